/*
 * Checks the code box reached from the first screen's row 2: it ignores an empty entry and answers
 * a wrong code with an alert, and trial mode stays off.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class CodeTest {

    @Test
    public void anEmptyBoxDoesNothingAndAWrongCodeIsRefused() {
        Phone.start();
        Phone.select(2);
        Phone.waitUntil("the code box", () -> Phone.screen() instanceof TextBox);
        TextBox box = (TextBox) Phone.screen();

        // With no text the command keeps the same box on screen.
        Phone.command("Dong y");
        Phone.pause(300);
        assertSame(box, Phone.screen());

        box.setString("1111");
        Phone.command("Dong y");
        Phone.waitUntil("the alert", () -> Phone.screen() instanceof Alert);
        assertEquals("Ma so khong hop le", ((Alert) Phone.screen()).getString());
        assertFalse(MainCanvas.trialMode);
    }
}
