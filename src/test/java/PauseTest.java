/*
 * Opens the in-level pause menu with the left soft key and tries each item. The items are
 * continue, restart, which counts as a loss, the mission text and the settings screen. The test
 * also checks that the right soft key backs out of the pause menu.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PauseTest {

    @Test
    public void thePauseMenuContinuesShowsTheMissionOpensSettingsAndGivesUp() {
        Phone.startTrial();
        Phone.openMap();
        Phone.startMission();

        open(0);
        Phone.waitState(0);

        open(2);
        Phone.waitState(4);
        assertEquals(Game.missionTexts[0], Phone.dialogText());
        Phone.dialogSelect();
        Phone.waitState(0);

        open(3);
        Phone.waitState(MainCanvas.MODE_OPTIONS);
        // returnState 0 shows that the settings screen will go back to the level.
        assertEquals(0, Game.canvas.optionsScreen.returnState);
        Phone.softRight();
        Phone.waitState(0);

        // The right soft key leaves the pause menu without picking an item.
        Phone.softLeft();
        Phone.waitState(3);
        Phone.softRight();
        Phone.waitState(0);

        // restarting counts as a loss
        open(1);
        Phone.waitState(4);
        assertEquals("chi\u1ebfn d\u1ecbch th\u1ea5t b\u1ea1i", Phone.dialogText());
        Phone.dialogSelect();
        Phone.waitState(1);
    }

    /**
     * Opens the pause menu, moves down to the item and checks the cursor landed there before it
     * fires.
     */
    private static void open(int item) {
        Phone.softLeft();
        Phone.waitState(3);
        for (int i = 0; i < item; i++) {
            Phone.press(Canvas.DOWN);
        }
        assertEquals(item, Game.canvas.pauseMenu.selected);
        Phone.press(Canvas.FIRE);
    }
}
