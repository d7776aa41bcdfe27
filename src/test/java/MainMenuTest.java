import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MainMenuTest {

    @Test
    public void aKeySkipsTheIntroAndTheMenuHasFourItems() {
        Phone.start();
        Phone.select(0);
        // the intro shows the logo and counts 20 frames down
        Phone.waitUntil("the intro", () -> Phone.screen() == Game.canvas && Game.canvas.splash.splashTimer < 20);
        assertEquals(MainCanvas.MODE_INTRO, Game.canvas.gameState);
        int left = Game.canvas.splash.splashTimer;
        int fire = Game.canvas.getKeyCode(Canvas.FIRE);
        long pressed = System.currentTimeMillis();
        Game.canvas.keyPressed(fire);
        // let go as soon as the intro has taken the key, before the menu would take it too
        while (Game.canvas.splash.splashTimer > 1) {
            Phone.pause(1);
        }
        Game.canvas.keyReleased(fire);
        Phone.waitState(MainCanvas.MODE_MAIN_MENU);
        long took = System.currentTimeMillis() - pressed;
        // the countdown alone would have taken at least 60 ms a frame
        assertTrue("skipped in " + took + " ms with " + left + " frames left", left > 12 && took < (left - 3) * 60);

        assertArrayEquals(new String[] {"ch\u01a1i m\u1edbi", "ch\u01a1i ti\u1ebfp", "c\u1ea5u h\u00ecnh", "ch\u1ec9 d\u1eabn"},
                Game.canvas.mainMenu.menuItems);
        // a trial starts on "chơi tiếp"; the cursor stops at both ends
        assertEquals(1, Game.canvas.mainMenu.selectedItem);
        Phone.press(Canvas.UP);
        Phone.press(Canvas.UP);
        assertEquals(0, Game.canvas.mainMenu.selectedItem);
        for (int i = 0; i < 4; i++) {
            Phone.press(Canvas.DOWN);
        }
        assertEquals(3, Game.canvas.mainMenu.selectedItem);

        Phone.softRight();
        Phone.waitUntil("the MIDlet to end", () -> !Phone.running());
    }
}
