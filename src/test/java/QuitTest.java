/*
 * In a level the right soft key asks whether to quit. Answering with the right soft key returns to
 * the level, and answering with the left soft key ends the MIDlet.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QuitTest {

    @Test
    public void khongReturnsToTheLevelAndCoEndsTheMidlet() {
        Phone.startTrial();
        Phone.openMap();
        Phone.startMission();

        Phone.softRight();
        Phone.waitState(2);
        assertEquals("b\u1ea1n c\u00f3 mu\u1ed1nngh\u1ec9 ch\u01a1i ?", Phone.dialogText());
        // The dialog takes keys only once its fade is over.
        Phone.waitUntil("the dialog", () -> Game.canvas.dialog.fadeTimer == 0);
        Phone.softRight();
        Phone.waitState(0);

        Phone.softRight();
        Phone.waitState(2);
        Phone.waitUntil("the dialog", () -> Game.canvas.dialog.fadeTimer == 0);
        // The left soft key confirms, so the MIDlet stops running.
        Phone.softLeft();
        Phone.waitUntil("the MIDlet to end", () -> !Phone.running());
    }
}
