/*
 * Drives a boss enemy through a per-frame state machine selected by the integer state. Each call
 * to updateAndPaint draws the boss, then advances that machine by one step. Position is a tile
 * (colX, rowY) plus pixel offsets and a lift height. These are projected isometrically: each
 * column adds 12 px across and 6 down, and each row subtracts 12 across and adds 6 down. The boss
 * attacks through the shared Level by claiming free bullet slots, placing explosions and debris on
 * its tile, and resetting dead tanks. takeDamage sets dead, and once state is nonzero that stops
 * the machine and plays a sinking animation.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Flying boss run one step per frame by updateAndPaint. Its state machine descends, lands, fires,
 * bombs the player's tile, releases dead tanks and returns home, then repeats the attack cycle.
 */
public final class Boss
{
  public int colX;
  public int rowY;
  public int hp;
  public int maxHp;
  public int stateTimer;
  public int state;
  /**
   * Pixel offsets within a tile step. Movement states add stepX/stepY until offsetX reaches 12 or
   * -12, then fold the step into colX or rowY and zero both.
   */
  public int offsetY;
  public int offsetX;
  public int hitDx;
  public int hitDy;
  /**
   * Home tile (20,12). The fall stops on this row, and states 7 and 14 walk back to it.
   */
  public int targetX;
  public int targetY;
  /**
   * Per-frame pixel step: (-4,2) walks to rowY+1, (4,2) to colX+1, (-4,-2) to colX-1 and (4,-2) to
   * rowY-1. Three frames make one tile.
   */
  public int stepX;
  public int stepY;
  /**
   * Bombs dropped in the current pass of state 6; the pass ends after the fourth.
   */
  public int bombCount;
  public Level world;
  public boolean dead;
  /**
   * Pixel height above the ground, subtracted from the body's y but not from the shadow or health
   * bar. hitTest ignores hits while it is above 14.
   */
  public int lift;
  public int barTimer;

  public Boss(Level p_level)
  {
    world = p_level;

    hp = 3500;
    maxHp = 3500;
    stateTimer = 0;
    state = 0;
    offsetY = 0;
    offsetX = 0;

    // Starts at row 0 of column 20. The fall walks rowY down to targetY: 12 rows at 6 frames each,
    // 72 frames.
    colX = 20;
    rowY = 0;
    targetX = 20;
    targetY = 10 + 2;
    // The boss falls at this height, and state 2 then lowers it 3 px per frame.
    lift = 20;
  }

  /**
   * Subtracts p_dmg from hp. Only when hp drops to 0 or below does it clamp hp, wipe the level's
   * first 10 effect slots, spawn the death effects over (p_x, p_y), set dead and let the level
   * re-check its goal.
   */
  public final void takeDamage(int p_x,int p_y, int p_dmg)
  {
    hp -= p_dmg;

    if (hp <= 0 )
    {
      hp = 0;
      for(int a=0;a<10;a++)
      {
        world.effectCount = 0;
        world.effects[a] = null;
      }
      // Each i adds a burst (kind 2) and a flame (kind 1) on rows p_y-4 to p_y. Bursts start 0, 2,
      // 4, 6 and 8 frames late. After a 20-frame delay the flames sit at offsets -10, -14, -18,
      // -10 and -14 for i=0..4.
      for(int i=0;i<5;i++)
      {
        world.addEffect(p_x,p_y - 4 + i ,0,-10,2,30,(i * 2));
        world.effects[world.effectCount-1].done = true;
        world.addEffect(p_x,p_y - 4 + i ,0,-10 - ((i % 3) * 4),1,1000,20);
        world.effects[world.effectCount-1].done = true;
      }
      dead = true;
      world.checkLevelGoal();
      return;
    }
  }

  /**
   * Accepts a point only when lift is at most 14 and the point lies in columns colX-2..colX+2 and
   * rows rowY-1..rowY+2. Example: with the boss at (20,12), point (21,14) hits and stores hitDx 1,
   * hitDy 2.
   */
  public final boolean hitTest(int p_x,int p_y)
  {
       if (lift > 8 + 6)
       {
        return false;
       }
      if (p_x < colX - 2) return false;
      if (p_x > colX + 2) return false;
      if (p_y > rowY + 2) return false;
      if (p_y < rowY - 1) return false;

    hitDx = p_x - colX;
    hitDy = p_y - rowY;

    return true;
  }

  /**
   * Draws the second 91x54 frame of bossImage without lift, so the shadow stays on the ground
   * while the body rises. Nothing is drawn in state 0 or after death.
   */
  public final void paintShadow(Graphics g)
  {
   if(dead) return;
   if(state != 0)  g.drawRegion(Game.bossImage, 91, 0, 91, 54, 0, -48 + ((colX) - (rowY) + 20) * 12 + offsetX - 12, -35 + ((colX) + (rowY) + 1) * 6 + offsetY - 126 + 4 - 2, 20);
  }

   /**
    * Many branches return right after changing state, so the new state's work starts on the next
    * call.
    */
   public final void updateAndPaint(Graphics g)
   {
    if(state != 0)
    {
      if(dead)
      {
        if(lift > 0)
        {
          lift -= 2;
        }
        // While dead, the third frame sinks 2 px per frame. The method returns before the health
        // bar and the switch, so no state runs again.
        g.drawRegion(Game.bossImage, 91*2, 0, 91, 54, 0, -48 + ((colX) - (rowY) + 20) * 12 + offsetX - 12, -35 + ((colX) + (rowY) + 1) * 6 + offsetY - 126- lift, 20);
        return;
      }
      g.drawRegion(Game.bossImage, 91*0, 0, 91, 54, 0, -48 + ((colX) - (rowY) + 20) * 12 + offsetX - 12, -35 + ((colX) + (rowY) + 1) * 6 + offsetY - 126- lift, 20);
    }
    if(barTimer > 0)
    {
          barTimer--;
          g.setColor(0);
          // A black 100x3 box 60 px left of the body. The green line inside ends 100*hp/maxHp-1 px
          // from its left edge, e.g. 49 for hp 1750 of 3500.
          g.fillRect(-48-12 + ((colX) - (rowY) + 20) * 12 + offsetX - 12,-30 + ((colX) + (rowY) + 1) * 6 + offsetY - 126, 1 + 98 + 1, 1 + 1 + 1);

          g.setColor(0xff00);
          g.drawLine(-48-12 + ((colX) - (rowY) + 20) * 12 + offsetX - 12 + 1,-30 + ((colX) + (rowY) + 1) * 6 + offsetY - 126 + 1, -48-12 + ((colX) - (rowY) + 20) * 12 + offsetX - 12 - 1 + 100 * hp / maxHp, -30 + ((colX) + (rowY) + 1) * 6 + offsetY - 126+ 1);
    }

    switch (state)
    {
      case 0: // Not visible yet

        // Hidden for 101 frames, then the fall starts.
        stateTimer++;
        if (stateTimer > 100)
        {
          stateTimer = 0;
          state = 1; // Fall down
          return;
        }

      break;
      case 1: // Fall down

          // Moves 2 px left and 1 px down per frame. After 6 frames the offset (-12,6) equals one
          // row step, so it folds into rowY++ without a visible jump.
          offsetX-=2;
          offsetY++;
          if(offsetX == -12)
          {
            offsetY = 0;offsetX = 0;
             rowY++;
             if (rowY == targetY)
             {
              state = 2;
              return;
             }
          }
      break;
///////////////////////////
      case 2: // Land

          // From lift 20 this takes 7 frames (20, 17, ..., 2, -1 clamped to 0). Entered from state
          // 14 at lift 41, it takes 14.
          lift-=3;

          if(lift <= 0)
          {
            lift= 0;
            state = 3;
            return;
          }

      break;
////////////////////////////////
      case 3: // Attack Startup

          stateTimer++;

          // At frames 10 and 20 one type-2 bullet leaves tile (colX, rowY+3). At frames 15 and 25
          // a pair of type-3 bullets leaves colX-1 and colX+1 on rowY+2.
          if(stateTimer == 10 || stateTimer == 20)
          {
            // Takes the first of the 5 bullet slots whose active3 is false. With none free the
            // shot is skipped and the frame ends, and a pair can lose its second bullet the same
            // way.
            int bullNo = -1;
            for(int i=0;i<5;i++)
                if(!world.bullets[i].active3)
                {
                  bullNo = i;
                  break;
                }
            if(bullNo == -1) return;
            world.bullets[bullNo].spawn(2,4*16,50);
            world.bullets[bullNo].tileX3 = colX;
            world.bullets[bullNo].tileY3 = rowY+3;
            world.bullets[bullNo].setDirection(4*16);
            world.bullets[bullNo].update();
            return;
          }
          if(stateTimer == 15 || stateTimer == 25)
          {

            for(int j=0;j<2;j++)
            {
              int bullNo = -1;
              for(int i=0;i<5;i++)
                  if(!world.bullets[i].active3)
                  {
                    bullNo = i;
                    break;
                  }
              if(bullNo == -1) return;
              world.bullets[bullNo].spawn(3,4*16,100);
              world.bullets[bullNo].tileX3 = colX - 1 + j*2;
              world.bullets[bullNo].tileY3 = rowY + 2;
              world.bullets[bullNo].setDirection(4*16);
              world.bullets[bullNo].update();
            }
            return;
          }

          if(stateTimer == 40)
          {
            stateTimer = 0;
            state = 4; // Attack
            return;
          }

        break;

////////////////////////////////
      case 4: // Drop explosions

          // Toggles offsetX 0, -1, 0 each frame, a one-pixel shake; states 5, 9, 10 and 13 use the
          // same toggle.
          if(offsetX % 2 == 0) offsetX--;
          else  offsetX++;

          stateTimer++;
             // Explosion slots 0, 1 and 2 are put on the boss tile at frames 8, 12 and 20.
             if(stateTimer == 8+0) // Launch 1 of 3
            {
                 world.explosions[0].tileX = colX ;
                 world.explosions[0].tileY = rowY ;
                 world.explosionTimers[0] = -1;

            }if(stateTimer == 12+0) // Launch 2 of 3
            {
                 world.explosions[1].tileX = colX ;
                 world.explosions[1].tileY = rowY ;
                 world.explosionTimers[1] = -1;

            }if(stateTimer == 20+0) // Launch 3 of 3
            {
                 world.explosions[2].tileX = colX ;
                 world.explosions[2].tileY = rowY ;
                 world.explosionTimers[2] = -1;

            }

            if(stateTimer == 40)
            {
              stateTimer = 0;
              state = 5; // Rise
              return;
             }
            break;

///////////////////////////////////
      case 5: // Rise

          if(offsetX % 2 == 0) offsetX--;
          else  offsetX++;
          // Rises 2 px per frame from 0 until lift passes 40, taking 21 frames and ending at 42.
          lift+=2;

          if(lift > 40)
           {
              offsetX = 0;
              offsetY = 0;
              // Each walk starts with one row step toward rowY+1, taken before any target is
              // compared.
              stepX = - 4;
              stepY = 2;

             state = 6;
             return;
          }
      break;

//////////////////////////////////
      case 6: // Pattern A Bombing

        offsetX += stepX;
        offsetY += stepY;

          // Each of the four offset pairs reached after three steps matches one tile move, so it
          // is folded into colX or rowY; states 7, 11 and 14 use the same rule.
          if (offsetX == (-12) && offsetY == (6))
          {
              rowY++;
          }else if (offsetX == (12) && offsetY == (6))
          {
              colX++;
          }else if (offsetX == (-12) && offsetY == (-6))
          {
              colX--;
          }else if (offsetX == (12) && offsetY == (-6))
          {
              rowY--;
          }
          if ((offsetX == 12) || (offsetX == -12))
           {
            offsetY = 0;
            offsetX = 0;
          // Closes the row gap to the player first, then the column gap. On the player's tile the
          // step is kept, so after a bomb the boss moves one more tile in its last direction.
          if (world.player.tileY > rowY) { stepX = -4;stepY = 2;}
          else if (world.player.tileY < rowY) { stepX = 4;stepY = -2;}
          else if (world.player.tileX > colX) { stepX = 4;stepY = 2;}
          else if (world.player.tileX < colX) { stepX = -4;stepY = -2;}
          else
            {

            // Drops debris on the first of 3 slots whose timer is 0 and counts it. When all three
            // are busy, no bomb is dropped or counted.
            for(int j=0;j<3;j++)
            {
              if(world.debrisTimers[j] == 0)
               {
                world.debrisTimers[j] = 1;
                world.debris[j].tileX = colX;
                world.debris[j].tileY = rowY;

                bombCount++;
                break;
               }
            }
            System.out.println("Boomb!!!!");
          }
          // Checked only at tile boundaries, so the fourth bomb ends the pass.
          if(bombCount > 3)
          {
            bombCount = 0;
            state = 7;
            return;
          }
        }
      break;
/////////////////////////
            case 7: // Go back to target

           offsetX += stepX;
           offsetY += stepY;

          if (offsetX == (-12) && offsetY == (6))
          {
              rowY++;
          }else if (offsetX == (12) && offsetY == (6))
          {
              colX++;
          }else if (offsetX == (-12) && offsetY == (-6))
          {
              colX--;
          }else if (offsetX == (12) && offsetY == (-6))
          {
              rowY--;
          }
          if ((offsetX == 12) || (offsetX == -12))
           {
            offsetY = 0;
            offsetX = 0;
          // Same walk aimed at the home tile. On arrival the boss holds its full lift until state
          // 8 lowers it.
          if (targetY > rowY) { stepX = - 4;stepY = 2;}
          else if (targetY < rowY) { stepX = 4;stepY = -2;}
          else if (targetX > colX) { stepX = 4;stepY = 2;}
          else if (targetX < colX) { stepX = -4;stepY = -2;}
          else  state = 8;
          }

      break;
/////////////////////////
      case 8: // Land

      // From lift 42 this takes 21 frames.
      lift -= 2;

          if(lift <= 0)
          {
            state = 9;
            lift = 0;
            return;
          }
      break;

/////////////////////////
      case 9: // Fire bullets while landed

          if(offsetX % 2 == 0) offsetX--;
          else  offsetX++;

         stateTimer++;

         // Every fifth frame, from 5 to 30 (six volleys), fires two type-3 bullets from colX-2 and
         // colX+3 on rowY, using the same free-slot search.
         if(stateTimer % 5==0)
          {
            for(int j=0;j<2;j++)
            {
              int bullNo = -1;
              for(int i=0;i<5;i++)
                  if(!world.bullets[i].active3)
                  {
                    bullNo = i;
                    break;
                  }
              if(bullNo == -1) return;
              world.bullets[bullNo].spawn(3,4*16,100);
              world.bullets[bullNo].tileX3 = colX - 2 + j*5;
              world.bullets[bullNo].tileY3 = rowY;
              world.bullets[bullNo].setDirection(4*16);
              world.bullets[bullNo].update();
            }
            return;
          }

          if(stateTimer == 32)
          {
            stateTimer = 0;
            state = 10;
            offsetX = 0;

            return;
          }
       
      break;
/////////////////////////
      case 10: // Straight Up

       if(offsetX % 2 == 0) offsetX--;
        else  offsetX++;

          // Climbs 1 px per frame, from 0 to 31.
          lift++;
          if(lift > 30)
           {
              offsetX = 0;
              offsetY = 0;
              stepX = - 4;
              stepY = 2;

             state = 11;
             return;
          }

      break;
/////////////////////////
      case 11: // Pattern B: fly to the tank release point

        offsetX += stepX;
        offsetY += stepY;

          if (offsetX == (-12) && offsetY == (6))
          {
              rowY++;
          }else if (offsetX == (12) && offsetY == (6))
          {
              colX++;
          }else if (offsetX == (-12) && offsetY == (-6))
          {
              colX--;
          }else if (offsetX == (12) && offsetY == (-6))
          {
              rowY--;
          }
          if ((offsetX == 12) || (offsetX == -12))
           {
            offsetY = 0;
            offsetX = 0;
          // Walks to the fixed tile (20,24), then hands over to state 12.
          if (24 > rowY) { stepX = -4;stepY = 2;}
          else if (24 < rowY) { stepX = 4;stepY = -2;}
          else if (20 > colX) { stepX = 4;stepY = 2;}
          else if (20 < colX) { stepX = -4;stepY = -2;}
          else  state = 12;
          }
      break;
/////////////////////////
      case 12: // Release Tank

          // Descends 1 px per frame from 31. At exactly 10, after 21 frames, dead tanks are reset
          // and the takeoff begins, so the boss never touches down here.
          lift--;

          if(lift == 10)
          {
            System.out.println("Release Tank Here!");
            // Slot 0 is skipped; only dead tanks 1 to 4 are released.
            for(int a =1;a<5;a++)
              if(world.tanks[a].dead)
            {
              world.tanks[a].resetToStart();
            }

             state = 13;
          }
      break;
/////////////////////////
     case 13: // Pattern B TakeOff!

        if(offsetX % 2 == 0) offsetX--;
        else  offsetX++;

          // From 10 to 41, 31 frames.
          lift++;
          if(lift > 40)
           {
              offsetX = 0;
              offsetY = 0;
              stepX = - 4;
              stepY = 2;

             state = 14;
             return;
          }

      break;

/////////////////////////
      case 14: // Go back to target

        offsetX += stepX;
        offsetY += stepY;

          if (offsetX == (-12) && offsetY == (6))
          {
              rowY++;
          }else if (offsetX == (12) && offsetY == (6))
          {
              colX++;
          }else if (offsetX == (-12) && offsetY == (-6))
          {
              colX--;
          }else if (offsetX == (12) && offsetY == (-6))
          {
              rowY--;
          }
          if ((offsetX == 12) || (offsetX == -12))
           {
            offsetY = 0;
            offsetX = 0;
          if (targetY > rowY) { stepX = - 4;stepY = 2;}
          else if (targetY < rowY) { stepX = 4;stepY = -2;}
          else if (targetX > colX) { stepX = 4;stepY = 2;}
          else if (targetX < colX) { stepX = -4;stepY = -2;}
          else
           {
            // Back home, the cycle restarts with the landing and then the attack startup.
            state = 2;
          }

          }

      break;
/////////////////////////
    }
  }
}
