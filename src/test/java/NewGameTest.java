/*
 * Checks the two ways onto the world map from the main menu. New game resets money and level
 * flags, while continue keeps money that a further release of 9 adds. Both open the map at node 1.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class NewGameTest {

    @Test
    public void newGameResetsAndContinueKeepsBothOpenTheMapAtNodeOne() {
        Phone.startTrial();
        Phone.nine(50);
        assertEquals(10000, Game.money);

        // A trial's cursor starts on item 1, so UP reaches the new-game item.
        Phone.press(Canvas.UP);
        Phone.press(Canvas.FIRE);
        Phone.waitState(1);
        assertEquals(1, Game.canvas.mapScreen.currentNode);
        assertEquals(0, Game.money);
        // New game sets level flag 2 back to 1 after the fifty releases had cleared it.
        assertEquals(1, Game.levelFlags[2]);

        Phone.softRight();
        Phone.waitState(MainCanvas.MODE_MAIN_MENU);
        Phone.nine(1);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        Phone.waitState(1);
        assertEquals(1, Game.canvas.mapScreen.currentNode);
        // The one extra release of 9 gave 500, which continue keeps.
        assertEquals(500, Game.money);
    }
}
