import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest {

    /** Per level: its number, tank kills, enemy flags, planes, launchers its goal asks for. */
    private static final int[][] GOALS = {
        {1, 10, 0, 0, 0}, {2, 20, 1, 0, 0}, {3, 0, 0, 6, 0}, {4, 0, 0, 0, 4}, {5, 20, 0, 0, 3},
        {7, 0, 1, 0, 4}, {8, 20, 0, 0, 0}, {9, 25, 0, 0, 0}};

    @BeforeClass
    public static void atTheMainMenu() {
        Phone.startTrial();
        // the level's images, which a falling block draws its ruin from
        Level.loadImages();
    }

    @Test
    public void eachLevelIsWonByItsGoalAlone() {
        Level level = Game.canvas.world;
        for (int[] goal : GOALS) {
            Game.currentLevel = goal[0];
            assertEquals("level " + goal[0], 10, winTimer(level, goal, -1));
            for (int short1 = 1; short1 <= 4; short1++) {
                if (goal[short1] > 0) {
                    assertEquals("level " + goal[0] + " short of " + short1, 0, winTimer(level, goal, short1));
                }
            }
        }
        // a level starts again from no kills
        Game.currentLevel = 4;
        level.launcherKills = 4;
        level.reset();
        level.checkLevelGoal();
        assertEquals(0, level.winTimer);

        // no win while the game-over countdown runs
        Game.currentLevel = 1;
        level.reset();
        level.tankKills = 10;
        level.gameOverTimer = 5;
        level.checkLevelGoal();
        assertEquals(0, level.winTimer);

        Game.currentLevel = 6;
        level.reset();
        level.spawnShip(16, 20, 100);
        level.checkLevelGoal();
        assertEquals(0, level.winTimer);
        level.ship.destroyed = true;
        level.checkLevelGoal();
        assertEquals(10, level.winTimer);

        Game.currentLevel = 10;
        level.reset();
        level.spawnFinalBoss();
        level.checkLevelGoal();
        assertEquals(0, level.winTimer);
        level.finalBoss.dead = true;
        level.checkLevelGoal();
        assertEquals(10, level.winTimer);
    }

    private static int winTimer(Level level, int[] goal, int short1) {
        level.reset();
        level.tankKills = goal[1] - (short1 == 1 ? 1 : 0);
        level.flagKills = goal[2] - (short1 == 2 ? 1 : 0);
        level.planeKills = goal[3] - (short1 == 3 ? 1 : 0);
        level.launcherKills = goal[4] - (short1 == 4 ? 1 : 0);
        level.checkLevelGoal();
        return level.winTimer;
    }

    @Test
    public void hitsWearBlocksTanksAndEnemiesDown() {
        Level level = Game.canvas.world;
        level.reset();
        level.initPools();
        Game.currentLevel = 1;

        // a building shows more damage as it goes, and leaves ground when it falls
        Unit building = new Unit(0, 5, 25);
        assertEquals(5, building.progressMax);
        assertFalse(building.takeDamage(3));
        assertEquals(1, building.type);
        assertFalse(building.takeDamage(1));
        assertEquals(2, building.type);
        assertTrue(building.takeDamage(1));
        assertTrue(building.dead);
        assertEquals(31, Game.map[25][5]);

        // losing the own flag fails the mission and shows where
        Unit flag = new Unit(13, 6, 26);
        assertFalse(flag.takeDamage(39));
        assertTrue(flag.takeDamage(1));
        assertEquals(20, level.gameOverTimer);
        assertEquals(6, level.targetX);
        assertEquals(26, level.targetY);

        // the tank shrugs off hits while it blinks in, and once it is dying
        Game.maxHealth = 15;
        Player2 tank = new Player2(20, 20);
        assertFalse(tank.takeDamage(5));
        assertEquals(15, tank.health);
        tank.phase = 0;
        assertFalse(tank.takeDamage(5));
        assertEquals(10, tank.health);
        assertTrue(tank.takeDamage(10));
        assertEquals(4, tank.state);
        assertFalse(tank.takeDamage(5));
        assertEquals(0, tank.health);

        // an enemy tank dies on the hit that empties it, and a dying one takes no more
        Monster enemy = new Monster(level, 1, 5, 20, 22);
        assertFalse(enemy.takeDamage(3));
        assertTrue(enemy.takeDamage(1));
        assertFalse(enemy.takeDamage(1));
        assertTrue(enemy.dead);

        // its wreck checks the level's goal, even while all five shot slots are taken
        level.gameOverTimer = 0;
        level.tankKills = 10;
        for (int i = 0; i < 5; i++) {
            level.bullets[i].active3 = true;
        }
        Graphics g = Image.createImage(240, 320).getGraphics();
        for (int frame = 0; frame < 40; frame++) {
            enemy.paint(g);
        }
        assertEquals(10, level.winTimer);
    }

    @Test
    public void aPatrolTurnedBackTwiceInARowStaysOnItsPath() {
        Level level = Game.canvas.world;
        level.reset();
        Game.currentLevel = 1;
        for (int col = 19; col <= 25; col++) {
            Game.map[20][col] = 31;
        }
        Monster patrol = new Monster(level, 0, 4, 20, 20);
        patrol.setPath(new int[] {0, 4, 20, 20, 22, 20, 24, 20});
        patrol.resetToStart();
        Graphics g = Image.createImage(240, 320).getGraphics();

        // out to the far end and one step back, then walled in on both sides
        for (int frame = 0; !(patrol.tileX == 23 && patrol.pathIndex == 2 && patrol.state == 0); frame++) {
            assertTrue("the walk back", frame < 500);
            patrol.paint(g);
        }
        Game.map[20][22] = 10;
        Game.map[20][24] = 10;
        for (int frame = 0; frame < 60; frame++) {
            patrol.paint(g);
        }
        assertEquals(23, patrol.tileX);

        // once the far end is free, it goes on there
        Game.map[20][24] = 31;
        for (int frame = 0; patrol.tileX != 24; frame++) {
            assertTrue("the far end", frame < 100);
            patrol.paint(g);
        }
    }
}
