/*
 * A map unit whose hit points, progress and progressMax, depend on the current level and its type.
 * Its statTable row is copied into a one-row currentStats handed to Sprite.init. takeDamage lowers
 * progress; at zero it marks the unit dead, leaves a wreck and map value 31, and has the world
 * re-check the level goal. Damaged type 0 units instead step to types 1 and 2. paint draws the
 * unit at its isometric tile position, with a health bar while flashTimer runs.
 */
import javax.microedition.lcdui.Graphics;

public class Unit extends Sprite {

    public int type;
    public int[][] currentStats;
    public int diagonalDiff;
    public int diagonalSum;

    /**
     * Holds one row per unit type; paint subtracts columns 4 and 5 from the screen x and y.
     */
    public static int[][] statTable = {
        {0, 66, 26, 32, 13, 29},
        {26, 66, 26, 31, 12, 28},
        {52, 66, 15, 25, 6, 22},
        {67, 66, 24, 31, 13, 26},
        {92, 66, 24, 31, 13, 26},
        {116, 66, 23, 29, 12, 24},
        {165, 66, 22, 30, 12, 28},
        {139, 66, 26, 30, 13, 26},
        {204, 66, 22, 37, 12, 33},
        {182, 103, 21, 28, 10, 24},
        {203, 103, 23, 29, 13, 25},
        {115, 97, 28, 35, 14, 29},
        {226, 66, 26, 60, 13, 54},
        {188, 66, 7, 37, 4, 37},
        {22, 119, 6, 13, 3, 7},
        {71, 97, 41, 26, 21, 15},
        {0, 5, 23, 15, 12, 11},
        {71, 109, 14, 14, 7, 12},
        {85,109, 15, 14, 8, 12},
        {115, 3, 23, 17, 12, 13},
        {196, 66, 7, 37, 4, 37},
        {71, 97, 12, 12, 6, 13},
        {83, 97, 16, 12, 8, 9},
        {100,97, 6, 12, 7, 11},
        {101, 109, 8, 14, 0, 12},
        {109, 97, 5, 27, 2, 28},
        {143, 119, 17, 13, 7, 11},
        {143, 96, 12, 23, 6, 20},
        {155, 96, 11, 23, 5, 20},
        {166,98, 15, 34, 8, 31},
    };

    public Unit(int type, int tileX, int tileY) {
        this.currentStats = new int[][] {new int[6]};
        this.type = type;
        // Levels outside 1 to 10 match no case and leave progress and progressMax untouched here.
        switch (Game.currentLevel) {						//set base value of progressMax and progress 
        case 1:
        case 2:
        case 3:
    		this.progress = this.progressMax = 10;
        	if (type == 0) {
        		this.progress = this.progressMax = 5;
        	}
        	if ((type >= 17) && (type <= 24)) {
        		this.progress = this.progressMax = 15;
        	}
        	if (type == 13) {
        		this.progress = this.progressMax = 40;
        	}
        	if (type == 15) {
        		this.progress = this.progressMax = 2;
        	}
        	// Later checks override earlier ones, so type 20, which also falls inside 17 to 24,
        	// ends at 2 here. On level 5 it goes 30, then 90, then 5.
        	if (type == 20) {
        		this.progress = this.progressMax = 2;        		
        	}
            break;
        case 4:
        case 5:
        case 6:
        	this.progress = this.progressMax = 30;
        	if (type == 0) {
        		this.progress = this.progressMax = 15;
        	}
        	if ((type >= 17) && (type <= 24)) {
        		this.progress = this.progressMax = 90;
        	}
        	if (type == 13) {
        		this.progress = this.progressMax = 120;
        	}
        	if (type == 15) {
        		this.progress = this.progressMax = 5;
        	}
        	if (type == 20) {
        		this.progress = this.progressMax = 5;        		
        	}
        	break;
        case 7:
        case 8:
        case 9:
        case 10:
        	this.progress = this.progressMax = 70;
        	if (type == 0) {
        		this.progress = this.progressMax = 50;
        	}
        	if ((type >= 17) && (type <= 24)) {
        		this.progress = this.progressMax = 150;
        	}
        	if (type == 13) {
        		this.progress = this.progressMax = 380;
        	}
        	if (type == 15) {
        		this.progress = this.progressMax = 10;
        	}
        	if (type == 20) {
        		this.progress = this.progressMax = 25;        		
        	}	
        	break;
        }
        for (int i = 0; i < 6 ; i++) {
            this.currentStats[0][i] = statTable[type][i];
        }
        super.init(tileX, tileY, 1, this.currentStats);
        // These are the same tile differences and sums that paint uses for screen x and y.
        this.diagonalDiff = tileX - tileY;
        this.diagonalSum = tileX + tileY;
    }
    
    public final boolean takeDamage(int power) {
        this.progress -= power;
        // Returns true only on the killing hit. progress is clamped at 0 so the health bar never
        // goes negative.
        if (this.progress <= 0) {
            this.progress = 0;
            this.dead = true;
            this.active = false;
            // Types 0 to 2 leave wreck variant 0; all other types leave variant 1.
            Game.drawWreck(tileX, tileY, this.type <= 2 ? 0 : 1);
            Game.map[tileY][tileX] = 31;
            if (this.type == 13) {
                Game.canvas.world.targetX = tileX;
                Game.canvas.world.targetY = tileY;
                Game.canvas.world.gameOverTimer = 20;
            }
            // Runs after the tile and, for type 13, the world target and gameOverTimer are set, so
            // the goal check sees the final state.
            Game.canvas.world.checkLevelGoal();
            return true;
        } //switch to the next stage as progress drops
        if (this.type == 0) {
            // With progressMax 5, 2*5/3 is 3, so type 0 becomes 1 at progress 2 or below. Because
            // of the else-if, one hit advances at most one stage.
            if (this.progress < 2 * progressMax / 3) {
                this.type = 1;
                for (int i = 0; i < 6; i++) {
                    this.currentStats[0][i] = statTable[this.type][i];
                }
            }
        } else if (this.type == 1) {
            // With progressMax 5, 5/3 + 1 is 2, so type 1 becomes 2 at progress 1 and spawns an
            // effect on its tile.
            if (this.progress < progressMax / 3 + 1) {
                this.type = 2;
                Game.canvas.world.addEffect(tileX, tileY, 0, -4, 1, 10, 5);
                for (int i = 0; i < 6; i++) {
                    this.currentStats[0][i] = statTable[this.type][i];
                }
            }
        }
        return false;
    }

    public void paint(Graphics g) {
        if (!this.active) {
            return;
        }
        // Drawn half a tile, 12 px right and 6 px down, from the map tile of the same cell, minus
        // the stats offsets. currentStats has one row, so frameIndex must be 0.
        g.drawImage(Game.effectImages[this.type], ((-this.currentStats[this.frameIndex][4]) + ((tileX - this.tileY + 20) * 12) + 0 - 12), ((-this.currentStats[this.frameIndex][5]) + ((tileX + tileY + 1) * 6) + 0 - 126), 20);
       
        if (this.flashTimer > 0 && !this.dead) {
            this.flashTimer--;
            g.setColor(0);
            g.fillRect(((-this.currentStats[this.frameIndex][4]) + ((tileX - this.tileY + 20) * 12) - 12), ((-this.currentStats[this.frameIndex][5]) + ((tileX + tileY + 1) * 6) - 126), 24, 3);
            g.setColor(0, 255, 0);
            // The bar is a 24 by 3 black box with a green line from x+1 to x +
            // 24*progress/progressMax - 1; at 5 of 10 it ends at x+11.
            g.drawLine(((-this.currentStats[this.frameIndex][4]) + ((tileX - this.tileY + 20) * 12) - 12 + 1), ((-this.currentStats[this.frameIndex][5]) + ((tileX + tileY + 1) * 6) - 126 + 1), ((-this.currentStats[this.frameIndex][4]) + ((tileX - this.tileY + 20) * 12) - 12 + (24 * this.progress / this.progressMax - 1)), ((-this.currentStats[this.frameIndex][5]) + ((tileX + tileY + 1) * 6) - 126 + 1));
        }

    }
}
