import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest {

    @Test
    public void theTankAimsTurnsStepsFiresAndFightsOnLevelOne() {
        Phone.startTrial();
        Phone.openMap();
        Phone.startMission();
        Level level = Game.canvas.world;
        Player2 tank = level.player;
        assertEquals(12, tank.tileX);
        assertEquals(20, tank.tileY);
        Unit above = null;
        for (int i = 0; i < level.blockCount; i++) {
            if (level.blocks[i].tileX == 12 && level.blocks[i].tileY == 19) {
                above = level.blocks[i];
            }
        }

        // up: the first press aims, the second turns, the third is blocked by the block above
        Phone.tap(Canvas.UP);
        assertEquals(2, tank.lastMoveDirection);
        assertEquals(32, tank.moveDirection);
        Phone.tap(Canvas.UP);
        assertEquals(2, tank.moveDirection);
        Phone.tap(Canvas.UP);
        Phone.frames(8);
        assertEquals(20, tank.tileY);

        // the missile flies up and damages the block
        Phone.tap(Canvas.FIRE);
        Unit block = above;
        Phone.waitUntil("the hit", () -> block.progress < block.progressMax);
        assertEquals(block.progressMax - Game.shotDamage, block.progress);

        // right onto free ground, once the gun's recoil is over
        Phone.waitUntil("the recoil", () -> tank.state == 0);
        Phone.tap(Canvas.RIGHT);
        Phone.tap(Canvas.RIGHT);
        Phone.tap(Canvas.RIGHT);
        Phone.waitUntil("the step", () -> tank.tileX == 13 && tank.state == 0);
        assertEquals(6, Game.map[20][13]);
        assertEquals(31, Game.map[20][12]);

        // the first enemy comes in the same row, turns to the tank and shoots it
        Phone.waitUntil("the enemy's hit", () -> tank.health < Game.maxHealth);
        Phone.tap(Canvas.FIRE);
        // its health is its kind's for the level: on level 1 it takes a second shot
        Monster enemy = level.tanks[0];
        Phone.waitUntil("the hit", () -> enemy.progress < enemy.progressMax);
        assertEquals(0, level.tankKills);
        int health = tank.health;
        Phone.waitUntil("the enemy's next hit", () -> tank.health < health);
        Phone.fire();
        Phone.waitUntil("the kill", () -> level.tankKills == 1);
        Phone.waitUntil("the recoil", () -> tank.state == 0);
        assertEquals(20, Game.money);

        // the wreck leaves money to pick up
        Phone.waitUntil("the pickup", () -> level.bullets[0].active3 && level.bullets[0].kind == 11);
        Phone.tap(Canvas.RIGHT);
        Phone.waitUntil("the step", () -> tank.tileX == 14 && tank.state == 0);
        Phone.tap(Canvas.RIGHT);
        Phone.waitUntil("the pickup taken", () -> Game.money == 20 + 12);
        assertFalse(level.bullets[0].active3);

        // pickups: a repair of half the tank, up to its maximum, and one more life
        tank.health = 1;
        pickUp(level, 5);
        Phone.waitUntil("the repair", () -> tank.health == 1 + Game.maxHealth / 2);
        tank.health = Game.maxHealth - 1;
        pickUp(level, 5);
        Phone.waitUntil("the repair", () -> !level.bullets[9].active3);
        assertEquals(Game.maxHealth, tank.health);
        int lives = Game.lives;
        pickUp(level, 10);
        Phone.waitUntil("the life", () -> Game.lives == lives + 1);

        // a patrolling enemy comes next and moves along its path
        Monster patrol = level.tanks[1];
        Phone.waitUntil("the patrol", () -> patrol.active && patrol.tileX != patrol.startX);
    }

    /** Lays a pickup of this kind on the tank's cell, as an enemy tank drops one. */
    private static void pickUp(Level level, int kind) {
        TileSprite pickup = level.bullets[9];
        pickup.tileX3 = level.player.tileX;
        pickup.tileY3 = level.player.tileY;
        pickup.spawn(kind, 32, 500);
    }
}
