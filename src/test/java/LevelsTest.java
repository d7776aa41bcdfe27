/*
 * Plays each of the ten missions and checks that the loaded level matches its resource files and
 * has what its goal counts. The tank start and tank count come from each level's .dat file, and
 * the 40 by 40 cell grid comes from its .map file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import org.junit.Test;

public class LevelsTest {

    @Test
    public void eachMissionShowsItsTextThenLoadsAndPlaysItsLevel() throws Exception {
        Phone.startTrial();
        Phone.openMap();
        for (int n = 1; n <= 10; n++) {
            assertEquals(Game.missionTexts[n - 1], Phone.playLevel(n));
            Phone.frames(20);

            Level level = Game.canvas.world;
            assertEquals(n, Game.currentLevel);
            // The first three bytes of the .dat file are the tank's column, its row and the number
            // of enemy tanks.
            InputStream dat = getClass().getResourceAsStream("/res/map/level" + n + ".dat");
            assertEquals(dat.read(), level.player.tileX);
            assertEquals(dat.read(), level.player.tileY);
            assertEquals(dat.read(), level.tankCount);
            // Cell value 6 marks the tank's own cell on the map.
            assertEquals(6, Game.map[level.player.tileY][level.player.tileX]);
            byte[] cells = new byte[40 * 40];
            assertEquals(cells.length, getClass().getResourceAsStream("/res/map/level" + n + ".map").read(cells));
            for (int i = 0; i < level.tankCount; i++) {
                Monster tank = level.tanks[i];
                // Every enemy tank starts on a .map cell whose value is above 18.
                assertTrue("level " + n + " tank " + i, cells[tank.startY * 40 + tank.startX] > 18);
                // each patrol walks a path of three waypoints or more
                assertTrue("level " + n + " patrol " + i, tank.defaultMode == 5 || tank.pathLength >= 8);
            }
            assertTrue(level.player.active && Game.canvas.running);
            // what each level's goal counts is there
            int enemyFlags = 0;
            for (int i = 0; i < level.blockCount; i++) {
                enemyFlags += level.blocks[i].type == 20 ? 1 : 0;
            }
            // Only levels 2 and 7 have an enemy flag, a block of type 20.
            assertEquals(n == 2 || n == 7 ? 1 : 0, enemyFlags);
            assertEquals(n == 3 ? 6 : 0, level.planeCount);
            assertEquals(n == 4 || n == 7 ? 4 : n == 5 ? 3 : 0, level.launcherCount);
            if (n == 6) {
                assertNotNull(level.ship);
                assertTrue(level.tankCount > 5);
            }
            if (n == 10) {
                assertNotNull(level.finalBoss);
                assertTrue(level.tankCount >= 5);
            }
            // Giving up returns to the world map, which the next pass of the loop needs.
            Phone.surrender();
        }
    }
}
