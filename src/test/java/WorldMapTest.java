/*
 * Moves the map cursor with the arrows and checks that it only lands on nodes whose levelFlags
 * entry is 0.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class WorldMapTest {

    @Test
    public void arrowsMoveOnlyBetweenOpenNodes() {
        Phone.startTrial();
        Phone.openMap();
        int[] arrows = {Canvas.DOWN, Canvas.RIGHT, Canvas.LEFT, Canvas.UP};
        // From the start node 1, every arrow leaves the cursor on 1 while the other nodes stay
        // closed.
        for (int arrow : arrows) {
            Phone.press(arrow);
            assertEquals(1, Game.canvas.mapScreen.currentNode);
        }

        // node 2 opens: down goes there, up comes back
        Game.levelFlags[2] = 0;
        Phone.press(Canvas.DOWN);
        assertEquals(2, Game.canvas.mapScreen.currentNode);
        // Down from node 2 stays there, because no open node lies below it.
        Phone.press(Canvas.DOWN);
        assertEquals(2, Game.canvas.mapScreen.currentNode);
        Phone.press(Canvas.UP);
        assertEquals(1, Game.canvas.mapScreen.currentNode);

        Phone.softRight();
        Phone.waitState(MainCanvas.MODE_MAIN_MENU);
    }
}
