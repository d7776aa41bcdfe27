/*
 * Fails the first mission in two ways, once by running out of time and once by losing the last
 * life, and checks the failure dialog each time.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class LoseTest {

    private static final String FAILED = "chi\u1ebfn d\u1ecbch th\u1ea5t b\u1ea1i";

    @Test
    public void timeUpAndTheLastLifeLostFailTheMission() {
        Phone.startTrial();
        Phone.openMap();
        Phone.startMission();
        // Moving the level clock forward brings the time-up failure without playing the whole
        // level.
        Game.canvas.world.ticks = 4990;
        Phone.waitState(4);
        assertEquals(FAILED, Phone.dialogText());
        Phone.dialogSelect();
        Phone.waitState(1);

        // a life lost brings the tank back at its start; with none left the mission fails
        Phone.startMission();
        Level level = Game.canvas.world;
        Player2 tank = level.player;
        // Stepping off the start column makes the tank's return to column 12 visible after its
        // death.
        Phone.tap(Canvas.RIGHT);
        Phone.waitUntil("the step", () -> tank.tileX == 13 && tank.state == 0);
        Game.lives = 1;
        // One hit point with one life left means the next enemy hit costs the last life.
        tank.health = 1;
        Phone.waitUntil("the tank's death and return", () -> Game.lives == 0);
        assertEquals(12, tank.tileX);
        assertEquals(Game.maxHealth, tank.health);
        // The tank comes back at full health, so it is set low again for the final death that
        // fails the mission.
        tank.health = 1;
        Phone.waitState(4);
        assertEquals(FAILED, Phone.dialogText());
        Phone.dialogSelect();
        Phone.waitState(1);
        assertEquals(1, Game.canvas.mapScreen.currentNode);
    }
}
