/*
 * Starts the MIDlet, checks that its first screen is the three-row registration list, then uses
 * the Thoat command and waits for the MIDlet to stop running.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.List;

import org.junit.Test;

public class StartTest {

    @Test
    public void showsTheRegistrationMenuAndThoatEndsTheMidlet() {
        Phone.start();
        List menu = (List) Phone.screen();
        String[] rows = new String[menu.size()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = menu.getString(i);
        }
        assertArrayEquals(new String[] {"Tiep tuc", "Dang Ky", "Nhap ma DK"}, rows);

        Phone.command("Thoat");
        Phone.waitUntil("the MIDlet to end", () -> !Phone.running());
        assertFalse(Phone.running());
    }
}
