/*
 * Runs a boss enemy that covers several rows of one column on the owner Level's isometric grid.
 * paint both draws it and advances its state machine once per call, so every timer and counter
 * here counts paint calls. The mode field picks the step: modes 0 and 1 slide the ship one row at
 * a time toward targetRow, mode 2 runs the attack schedule, and modes 3 to 7 act on the Level's
 * tanks, bullets and explosions before handing back to mode 2. Other code reports hits through
 * checkHit, which records rowDelta, and takeDamage, which at zero health marks the ship destroyed
 * and loads the wreck image.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BossShip {

    public Level owner;
    public int flashTimer;
    public int targetRow;
    public int health;
    public int maxHealth;
    /**
     * Grid column of the ship, one less than the startCol given to the constructor; checkHit
     * matches only this column.
     */
    public int lane;
    public int phaseTimer;
    /**
     * Grid row of the ship's anchor tile; hits register from row-4 to row+3.
     */
    public int row;
    public int missileCount;
    /**
     * Pixel offsets used while sliding between rows; the movement modes need offsetX to start at
     * an even value, normally zero, so that it lands exactly on -12 or 12.
     */
    public int offsetX;
    public int offsetY;
    public int rowDelta;
    public int mode;
    /**
     * Only its parity matters: paint flips it each call to alternate two sprite rows.
     */
    public int animFrame;
    public boolean destroyed;

    public BossShip(Level owner, int startCol, int targetRow, int offsetRow) {
        this.owner = owner;
        this.targetRow = targetRow;
        // maxHealth is the divisor for the health bar width, so it must stay nonzero.
        health = 450;
        maxHealth = 450;
        lane = startCol - 1;
        row = 0;
        // Mode 0 from row 0 makes the ship first advance one row at a time until row equals
        // targetRow, and only then does the attack schedule start.
        mode = 0;
        phaseTimer = 0;
        offsetY = 0;
        offsetX = 0;
        destroyed = false;
    }

    public final void takeDamage(int col, int row, int damage) {
        health -= damage;
        // Health is clamped at zero so the health bar never draws with a negative length.
        if (health <= 0) {
            health = 0;
            // Empties the first ten effect slots and resets the count, so the ten burst effects
            // added below start from an empty list.
            for (int i = 0; i < 10; i++) {
                owner.effectCount = 0;
                owner.effects[i] = null;
            }
            for (int i = 0; i < 5; i++) {
                // The five passes cover rows row-2 to row+2, and the last argument of the first
                // effect steps through 0, 2, 4, 6 and 8.
                owner.addEffect(col, (row - 2) + i, 0, -10, 2, 30, i * 2);
                owner.addEffect(col, (row - 2) + i, 0, -10 - ((i % 2) * 3), 1, 1000, 20);
            }
            destroyed = true;
            owner.checkLevelGoal();
            // The old bitmap is released and a collection requested before the wreck image loads;
            // if the load fails the exception is ignored and bossImage stays null.
            try {
                Game.bossImage = null;
                System.gc();
                Game.bossImage = Image.createImage("/res/png/ship2.png");
            } catch (Exception e) {
            }
        }
    }

    public final boolean checkHit(int col, int row) {
        // Example: with this.row 10, hits on rows 6 through 13 in the ship's lane count, so row 7
        // gives rowDelta -3 and row 14 misses.
        if (!destroyed && col == lane && row <= this.row + 3 && row >= this.row - 4) {
            rowDelta = row - this.row;
            return true;
        } else {
            return false;
        }
    }

    public final void paint(Graphics g) {
        if (destroyed) {
            // Isometric placement: x = -60 + (lane-row+20)*12 + offsetX - 12 and y = -30 +
            // (lane+row+1)*6 + offsetY - 126, so lane 5, row 3 gives (192, -102). Anchor 20 is
            // TOP|LEFT, and the right half sits 55 px to the right.
            g.drawRegion(Game.bossImage, 0, 0, 55, 40, 0, (-60 + (((lane - row) + 20) * 12)) + offsetX - 12, (-30 + (((lane + row) + 1) * 6)) + offsetY - 126 + 7, 20);
            g.drawRegion(Game.bossImage, 55, 0, 48, 40, 0, ((-60 + (((lane - row) + 20) * 12)) + offsetX - 12) + 55, (-30 + (((lane + row) + 1) * 6)) + offsetY - 126 - 12, 20);
            return;
        }
        // An even animFrame draws the top sprite row and becomes odd, and an odd one draws the row
        // at y 49 and becomes even, so the two frames alternate on every paint.
        if (animFrame % 2 == 0) {
            animFrame++;
            g.drawRegion(Game.bossImage, 0, 0, 55, 49, 0, (-60 + (((lane - row) + 20) * 12)) + offsetX - 12, (-30 + (((lane + row) + 1) * 6)) + offsetY - 126, 20);
            g.drawRegion(Game.bossImage, 55, 0, 55, 49, 0, ((-60 + (((lane - row) + 20) * 12)) + offsetX - 12) + 55, (-30 + (((lane + row) + 1) * 6)) + offsetY - 126 - 21, 20);
        } else {
            animFrame--;
            g.drawRegion(Game.bossImage, 0, 49, 55, 49, 0, (-60 + (((lane - row) + 20) * 12)) + offsetX - 12, (-30 + (((lane + row) + 1) * 6)) + offsetY - 126, 20);
            g.drawRegion(Game.bossImage, 55, 49, 55, 49, 0, ((-60 + (((lane - row) + 20) * 12)) + offsetX - 12) + 55, (-30 + (((lane + row) + 1) * 6)) + offsetY - 126 - 21, 20);
        }
        // The bar is 100 px wide with a green line of about health*100/maxHealth px, so 225 of 450
        // health draws from x+1 to x+49.
        if (flashTimer > 0) {
            flashTimer--;
            g.setColor(0);
            g.fillRect(-60 + (((lane - row) + 20) * 12) + offsetX - 12, (-30 + (((lane + row) + 1) * 6)) + offsetY - 126, 100, 3);
            g.setColor(65280);
            g.drawLine(((-60 + (((lane - row) + 20) * 12)) + offsetX - 12) + 1, (-30 + (((lane + row) + 1) * 6)) + offsetY - 126 + 1, ((-60 + (((lane - row) + 20) * 12)) + offsetX - 12) - 1 + ((health * 100) / maxHealth), (-30 + (((lane + row) + 1) * 6)) + offsetY - 126 + 1);
        }
        switch (mode) {
            case 0:
                // Each call moves the ship 2 px left and 1 px down, which over 6 calls covers one
                // row step (12 px left, 6 px down). Then the offsets reset and row advances, so
                // the sprite lands exactly where the new row places it.
                offsetX -= 2;
                offsetY++;
                if (offsetX == -12) {
                    offsetY = 0;
                    offsetX = 0;
                    row++;
                    if (row == targetRow) {
                        mode = 2;
                        return;
                    }
                    return;
                }
                return;
            case 1:
                // The mirror of mode 0: after 6 calls the offsets reach one row back, then reset,
                // and row decreases.
                offsetX += 2;
                offsetY--;
                if (offsetX == 12) {
                    offsetY = 0;
                    offsetX = 0;
                    row--;
                    if (row == targetRow) {
                        mode = 2;
                        return;
                    }
                    return;
                }
                return;
            case 2:
                // Attack schedule driven by phaseTimer
                phaseTimer++;
                // phaseTimer advances only in mode 2, so action and movement modes pause the
                // schedule. Cycle: 10 volley, 20 side tanks, 30 and 60 volleys, 40 tank 4, 50
                // forward three rows, 70 missiles, 80 second volley, 90 back three rows, 100
                // restart. The row ends each cycle where it began.
                if (phaseTimer == 10) {
                    mode = 4;
                }
                if (phaseTimer == 20) {
                    mode = 3;
                }
                if ((phaseTimer == 30) || (phaseTimer == 60)) {
                    mode = 4;
                }
                if (phaseTimer == 40) {
                    mode = 5;
                }
                if (phaseTimer == 50) {
                    targetRow = row + 3;
                    mode = 0;
                }
                if (phaseTimer == 70) {
                    // The first three explosions are placed one column left of the lane and two
                    // rows up before missile mode starts counting.
                    for (int i = 0; i < 3; i++) {
                        owner.explosions[i].tileX = lane - 1;
                        owner.explosions[i].tileY = row - 2;
                    }
                    missileCount = 0;
                    mode = 6;
                }
                if (phaseTimer == 80) {
                    mode = 7;
                }
                if (phaseTimer == 90) {
                    targetRow = row - 3;
                    mode = 1;
                }
                if (phaseTimer == 100) {
                    phaseTimer = 0;
                    return;
                }
                return;
            case 3:
                // Revives at most one dead tank among 0–1 and one among 2–3 per pass.
                for (int i = 0; i < 2; i++) {
                    if (owner.tanks[i].dead) {
                        owner.tanks[i].resetToStart();
                        break;
                    }
                }
                for (int j = 2; j < 4; j++) {
                    if (owner.tanks[j].dead) {
                        owner.tanks[j].resetToStart();
                        break;
                    }
                }
                mode = 2;
                return;
            case 4:
                // Each of the four shots takes the first inactive bullet among the first five,
                // aimed at rows row-3, row-1, row+1 and row+3.
                for (int i = 0; i < 4; i++) {
                    int slot = -1;
                    int i2 = 0;
                    while (true) {
                        if (i2 >= 5) {
                            break;
                        } else if (!owner.bullets[i2].active3) {
                            slot = i2;
                            break;
                        } else {
                            i2++;
                        }
                    }
                    if (slot == -1) {
                        // When no bullet is free the method returns with mode still 4, so the
                        // volley resumes on a later paint and the schedule stays paused until
                        // then.
                        return;
                    }
                    owner.bullets[slot].spawn(3, 32, 30);
                    owner.bullets[slot].tileX3 = lane;
                    owner.bullets[slot].tileY3 = (row - 3) + (i * 2);
                    owner.bullets[slot].setDirection(32);
                    owner.bullets[slot].update();
                }
                mode = 2;
                return;
            case 5:
                // Tank 4 is revived only if it is dead; either way control returns to the
                // schedule.
                if (owner.tanks[4].dead) {
                    owner.tanks[4].resetToStart();
                }
                mode = 2;
                return;
            case 6:
                System.out.println(new StringBuffer("fire missile ").append(missileCount).toString());
                // offsetX alternates between 0 and -1 on each call as a shake. After the even
                // number of 24 calls it is back at 0, which the movement modes need.
                offsetX = offsetX % 2 == 0 ? offsetX - 1 : offsetX + 1;
                missileCount++;
                // The 8th, 12th and 16th calls write -1 to explosion timers 0, 1 and 2 in turn,
                // and the 24th returns to the schedule.
                if (missileCount == 8) {
                    owner.explosionTimers[0] = -1;
                }
                if (missileCount == 12) {
                    owner.explosionTimers[1] = -1;
                }
                if (missileCount == 16) {
                    owner.explosionTimers[2] = -1;
                }
                if (missileCount == 24) {
                    mode = 2;
                    return;
                }
                return;
            case 7:
                // Same slot search as mode 4 but with two shots at rows row-1 and row+3; if no
                // slot is free it stays in mode 7 and retries.
                for (int i = 0; i < 2; i++) {
                    int slot = -1;
                    int i2 = 0;
                    while (true) {
                        if (i2 >= 5) {
                            break;
                        } else if (!owner.bullets[i2].active3) {
                            slot = i2;
                            break;
                        } else {
                            i2++;
                        }
                    }
                    if (slot == -1) {
                        return;
                    }
                    owner.bullets[slot].spawn(4, 32, 50);
                    owner.bullets[slot].tileX3 = lane;
                    owner.bullets[slot].tileY3 = (row - 1) + (i * 4);
                    owner.bullets[slot].setDirection(32);
                    owner.bullets[slot].update();
                }
                mode = 2;
                return;
            default:
                return;
        }
    }
}
