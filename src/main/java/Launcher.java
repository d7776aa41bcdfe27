import javax.microedition.lcdui.Graphics;

/**
 * A map unit that, while active, counts its paint calls and fires on every 55th one. It fires only
 * if the player is within 9 tiles on both axes: it takes the first idle slot in the world's
 * explosion arrays and moves it to its own tile. After that it paints as an ordinary unit.
 */
public final class Launcher
        extends Unit
{

    public int fireTimer;

    public Launcher(int row, int col)
    {
        super(26, row, col);
        this.fireTimer = 0;
        // Both progress and its maximum scale with the level, so level 3 gives 60.
        this.progress = progressMax = 20 * Game.currentLevel;
    }

    public final void paint(Graphics g)
    {
        if (!this.active)
        {
            return;
        }
        this.fireTimer++;
        // The counter only advances while active and is reset after each check, so an attempt
        // comes every 55 active frames whether or not a slot was free.
        if (this.fireTimer == 55)
        {
            int i = 0;
            while (i < 3)
            {
                // The bounds are strict, so a player 10 tiles away on either axis is out of range.
                if (Game.canvas.world.player.tileX < this.tileX + 10
                        && Game.canvas.world.player.tileX > this.tileX - 10
                        && Game.canvas.world.player.tileY < this.tileY + 10
                        && Game.canvas.world.player.tileY > this.tileY - 10)
                {
                    // A zero timer marks a free slot, and -1 claims it. The break means at most
                    // one of the three slots is launched per cycle.
                    if (Game.canvas.world.explosionTimers[i] == 0)
                    {
                        System.out.println(new StringBuffer().append("lauchhhhh ").append(i).toString());
                        Game.canvas.world.explosionTimers[i] = -1;
                        Game.canvas.world.explosions[i].tileX = this.tileX;
                        Game.canvas.world.explosions[i].tileY = this.tileY;
                        break;
                    }
                }
                i++;
            }

            this.fireTimer = 0;
        }
        super.paint(g);
    }
}
