/*
 * A plane on the isometric tile map that serves both as a two-tile ground target with health and
 * as a flyer. As a flyer, launch sends it across the map from an edge, and animateDrop spawns
 * debris near a target line. Screen position is (tileX - tileY + 20) * 12 across and (tileX +
 * tileY + 1) * 6 down. stepX/stepY times frameTick add a half-tile step between tile moves.
 * takeDamage and checkTarget act on the cells (tileX, tileY) and (tileX - 1, tileY). state is 0
 * while idle and 1 while flying.
 */
import javax.microedition.lcdui.Graphics;

public final class Plane
extends Sprite
{
    /**
     * Source rectangles in the order x, y, width, height, followed by two anchor offsets that are
     * subtracted from the projected position.
     */
    public static int[] planeFrames;
    public static int[] bombFrames;
    /**
     * Pixels per frameTick. Two ticks cover one tile move: 12 across and 6 down.
     */
    public int stepX;
    public int stepY;
    public int frameTick;
    public int targetCol;
    public int targetRow;
    public int flip;
    public int bombOffset;
    public int direction;
    public Level world;
    public boolean visible;
    public boolean destroyed;
    public int state;
    public int health;
    public int maxHealth;
    public int flashTimer2;

    public final void drawShadow(Graphics g)
    {
        g.drawRegion(Game.planeImage, planeFrames[0], planeFrames[1], planeFrames[2],
                planeFrames[3], this.flip,
                (-planeFrames[4] + (this.tileX - this.tileY + 20) * 12 + this.stepX * this.frameTick) - 12,
                (-planeFrames[5] + (this.tileX + this.tileY + 1) * 6 + this.stepY * this.frameTick) - 126, 20);
    }

    /**
     * Every hit starts a 10-frame shake. At health 0 or below, health is clamped and the plane is
     * hidden. Both occupied cells get wreck graphics and map value 31, and the world rechecks its
     * goal. For example, from 5 health, hits of 2 leave 3 and then 1, and the third hit destroys
     * it and returns true.
     */
    public final boolean takeDamage(int i)
    {
        this.health -= i;
        Game.shakeTimer = 10;
        if (this.health <= 0)
        {
            this.health = 0;
            this.destroyed = true;
            this.visible = false;
            Game.drawWreck(this.tileX, this.tileY, 1);
            Game.drawWreck(this.tileX - 1, this.tileY, 1);
            Game.map[this.tileY][this.tileX] = 31;
            Game.map[this.tileY][this.tileX - 1] = 31;
            Game.canvas.world.checkLevelGoal();
            return true;
        }
        return false;
    }

    /**
     * Returns false once destroyed. A hit on either occupied cell counts, and bombOffset records
     * which one was hit: 0 for tileX, -1 for tileX - 1.
     */
    public final boolean checkTarget(int col, int row)
    {
        if (this.destroyed)
        {
            return false;
        }
        if (row == this.tileY)
        {
            if (col == this.tileX)
            {
                this.bombOffset = 0;
                return true;
            }
            if (col == this.tileX - 1)
            {
                this.bombOffset = -1;
                return true;
            }
        }
        return false;
    }

    /**
     * The first coordinate goes into tileX and the second into tileY, whatever the parameter names
     * say. The plane starts idle and visible with 5 of 5 health.
     */
    public Plane(Level game, int row, int col)
    {
        this.state = 0;
        this.world = game;
        this.tileX = row;
        this.tileY = col;
        this.maxHealth = 5;
        this.health = 5;
        this.destroyed = false;
        this.visible = true;
    }

    /**
     * Moves one tile on every second unpaused call while flying. The first call draws at a half
     * step, and the second resets frameTick and advances the tile.
     */
    public final void animateDrop(Graphics g)
    {
        if (Game.paused)
        {
            return;
        }
        if (this.state != 1)
        {
            return;
        }
        g.drawRegion(Game.planeImage, bombFrames[0], bombFrames[1], bombFrames[2],
                bombFrames[3], this.flip,
                (-bombFrames[4] + (this.tileX - this.tileY + 20) * 12 + this.stepX * this.frameTick) - 12,
                (-bombFrames[5] + (this.tileX + this.tileY + 1) * 6 + this.stepY * this.frameTick) - 126, 20);

        this.frameTick++;
        if (this.frameTick <= 1)
        {
            return;
        }
        this.frameTick = 0;
        switch (this.direction)
        {
            case 0:
                this.tileX++;
                // Within one tile of the target column, the slot index tileX - targetCol + 1 runs
                // through 0, 1 and 2. With targetCol 10, tiles 9, 10 and 11 fire slots 0, 1 and 2,
                // so the world's debris arrays need three entries.
                if (this.tileX == this.targetCol - 1 || this.tileX == this.targetCol
                        || this.tileX == this.targetCol + 1)
                {
                    System.out.println("booom");
                    this.world.debrisTimers[(this.tileX - this.targetCol) + 1] = 1;
                    this.world.debris[(this.tileX - this.targetCol) + 1].tileX = this.tileX;
                    this.world.debris[(this.tileX - this.targetCol) + 1].tileY = this.tileY;
                    this.world.debris[(this.tileX - this.targetCol) + 1].sumXY = this.tileX + this.tileY;
                }
                break;
            case 1:
                // The same three-slot rule applied to rows for a flight along y.
                this.tileY++;
                if (this.tileY == this.targetRow - 1 || this.tileY == this.targetRow
                        || this.tileY == this.targetRow + 1)
                {
                    this.world.debrisTimers[(this.tileY - this.targetRow) + 1] = 1;
                    this.world.debris[(this.tileY - this.targetRow) + 1].tileX = this.tileX;
                    this.world.debris[(this.tileY - this.targetRow) + 1].tileY = this.tileY;
                    this.world.debris[(this.tileY - this.targetRow) + 1].sumXY = this.tileX + this.tileY;
                }
                break;
            // Direction 2 does not change the tile.
            case 2:
                break;
        }
        // Leaving the 40x40 grid makes the plane idle again, and only then does launch accept a
        // new flight.
        if (this.tileX > 39 || this.tileY > 39)
        {
            this.state = 0;
        }
    }

    public final void paint(Graphics g)
    {
        if (!this.visible)
        {
            return;
        }
        g.drawRegion(Game.planeImage, 0, 0, 41,
                26, 0,
                (-30 + (this.tileX - this.tileY + 20) * 12 + this.stepX * this.frameTick) - 12,
                (-25 + (this.tileX + this.tileY + 1) * 6 + this.stepY * this.frameTick) - 126, 20);

        if (this.flashTimer2 <= 0)
        {
            return;
        }
        this.flashTimer2--;
        g.setColor(0);
        g.fillRect((-30 + (this.tileX - this.tileY + 20) * 12) - 12,
                (-20 + (this.tileX + this.tileY + 1) * 6) - 126, 40, 3);
        g.setColor(0xff00);
        g.drawLine(((-30 + (this.tileX - this.tileY + 20) * 12) - 12) + 1,
                ((-20 + (this.tileX + this.tileY + 1) * 6) - 126) + 1,
                (-30 + (this.tileX - this.tileY + 20) * 12 - 1 + 40 * this.health / this.maxHealth) - 12,
                (-20 + (this.tileX + this.tileY + 1) * 6) - 126 + 1);
    }

    /**
     * Ignored unless idle. Direction 0 enters at tileX 0 on the target row, moving down-right on
     * screen. Direction 1 enters at tileY 0 on the target column, moving down-left with a mirrored
     * sprite. Any other direction keeps the previous position and steps.
     */
    public final void launch(int col, int row, int dir)
    {
        if (this.state != 0)
        {
            return;
        }
        System.out.println("Start fly");
        this.state = 1;
        this.targetCol = col;
        this.targetRow = row;
        this.direction = dir;
        if (this.direction == 0)
        {
            this.tileX = 0;
            this.tileY = row;
            this.flip = 0;
            this.stepX = 6;
            this.stepY = 3;
        }
        if (this.direction == 1)
        {
            this.tileX = col;
            this.tileY = 0;
            this.flip = 2;
            this.stepX = -6;
            this.stepY = 3;
        }
        this.frameTick = 0;
    }

    /**
     * Both frames are 41x26, taken from source x 0 and 41. The anchors differ in vertical offset:
     * 70 for the flight frame and 20 for the shadow.
     */
    static
    {
        bombFrames = new int[] {0, 0, 41, 26, 20, 70};
        planeFrames = new int[] {41, 0, 41, 26, 20, 20};
    }
}
