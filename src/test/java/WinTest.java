import static org.junit.Assert.assertEquals;

import java.util.function.IntSupplier;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class WinTest {

    @Test
    public void theSixPlanesWinLevelThreeAndTheFourLaunchersLevelFour() {
        Phone.startTrial();
        Phone.nine(50);
        Game.levelFlags[4] = 1;
        Game.playerTankType = 3;
        Game.weaponType = 3;
        Phone.openMap();
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.DOWN);
        assertEquals(3, Game.canvas.mapScreen.currentNode);
        Phone.startMission();

        // the planes stand in a row to the right of the tank: one missile each
        Level level = Game.canvas.world;
        winByShooting("plane", 6, () -> level.planeKills);
        Phone.dialogSelect();
        Phone.waitState(1);
        assertEquals(4, Game.canvas.mapScreen.currentNode);
        assertEquals(0, Game.levelFlags[4]);
        assertEquals(0, Phone.record("Tankwar")[9 + 4]);

        // level 4: its four launchers stand in the tank's row as well, and the last one wins it
        Phone.startMission();
        winByShooting("launcher", 4, () -> level.launcherKills);
    }

    /** Fires one missile a target along the tank's row; the last kill shows the win. */
    private static void winByShooting(String target, int count, IntSupplier kills) {
        for (int n = 1; n <= count; n++) {
            Phone.fire();
            int killed = n;
            Phone.waitUntil(target + " " + n, () -> kills.getAsInt() == killed);
        }
        Phone.waitState(4);
        assertEquals("chi\u1ebfn d\u1ecbchho\u00e0n th\u00e0nh", Phone.dialogText());
    }
}
