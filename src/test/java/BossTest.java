/*
 * Plays level 6 and level 10 through the Phone helper and checks that hits wear down the boss ship
 * and then the final boss, and that each death wins its level. Fifty releases of 9 give money and
 * clear the level flags, as CheatTest checks. Each win then moves the world map to the expected
 * node.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BossTest {

    @Test
    public void theShipAndTheFinalBossTakeHitsAndDieWhichWinsTheirLevels() {
        Phone.startTrial();
        Phone.nine(50);
        Game.playerTankType = 3;
        Game.weaponType = 3;
        Phone.openMap();

        // level 6: the ship comes down lane 15 into the tank's row
        Phone.playLevel(6);
        Level level = Game.canvas.world;
        BossShip ship = level.ship;
        // The ship must first reach row 17 or beyond, into the tank's row, before a shot can meet
        // it.
        Phone.waitUntil("the ship", () -> ship.row >= 17);
        fire();
        Phone.waitUntil("the hit", () -> ship.health < ship.maxHealth);
        // A single hit takes exactly one shot's damage off full health.
        assertEquals(ship.maxHealth - Game.shotDamage, ship.health);
        while (!ship.destroyed) {
            fire();
        }
        // State 4 is the game's dialog, which here shows the win text.
        Phone.waitState(4);
        assertEquals("chi\u1ebfn d\u1ecbchho\u00e0n th\u00e0nh", Phone.dialogText());
        Phone.dialogSelect();
        Phone.waitState(1);
        // Winning level 6 leaves the map cursor on node 7.
        assertEquals(7, Game.canvas.mapScreen.currentNode);

        // level 10: the boss lands on row 12, where the tank fires along
        Phone.playLevel(10);
        Boss boss = Game.canvas.world.finalBoss;
        // Two shots' worth of hp means the second hit is the one that kills the boss.
        boss.hp = 2 * Game.shotDamage;
        Phone.waitUntil("the boss to land", () -> boss.state == 3);
        fire();
        Phone.waitUntil("the hit", () -> boss.hp < 2 * Game.shotDamage);
        assertEquals(Game.shotDamage, boss.hp);
        fire();
        Phone.waitUntil("the boss's fall", () -> boss.dead);
        Phone.waitState(4);
        Phone.dialogSelect();
        // the end of the game, then the map at node 1
        Phone.waitUntil("the ending", () -> Game.canvas.dialog.actionCode == 40);
        assertTrue(Phone.dialogText().startsWith("ch\u00fac m\u1eebng"));
        Phone.dialogSelect();
        Phone.waitState(1);
        assertEquals(1, Game.canvas.mapScreen.currentNode);
    }

    /**
     * Phone.fire waits for a loaded gun and a still tank, and the ten frames let the shot play out
     * before the next check.
     */
    private static void fire() {
        Phone.fire();
        Phone.frames(10);
    }
}
