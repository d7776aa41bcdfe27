import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class SmsTest {

    /** A private field of the registration, the listener of this screen. */
    private static Object field(Displayable screen, String name) throws Exception {
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        listener.setAccessible(true);
        Field field = SmsRegister.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(listener.invoke(screen));
    }

    @Test
    public void dangKyTriesTheSmsAndStaysUnpaidWhenItFails() throws Exception {
        Phone.start();
        Phone.select(1);
        Phone.waitUntil("the notice", () -> Phone.screen() instanceof Form);
        String notice = ((StringItem) ((Form) Phone.screen()).get(0)).getText();
        assertTrue(notice, notice.contains("8500"));

        Phone.command("Tro ve");
        Phone.waitUntil("the menu", () -> Phone.screen() instanceof List);

        Alert alert = (Alert) field(Phone.screen(), "alert");
        Phone.select(1);
        Phone.waitUntil("the notice", () -> Phone.screen() instanceof Form);
        Phone.command("Dong y");
        // the send fails at once here, so its alert may come before the menu the command shows
        Phone.waitUntil("the alert", () -> alert.getString() != null);
        assertTrue(alert.getString(), alert.getString().startsWith("Khong gui duoc tin nhan!"));
        assertFalse(MainCanvas.purchased);
        assertEquals(0, Phone.record("REGTank")[9]);

        // the send can be tried again: the notice shows once more
        Phone.waitUntil("the menu", () -> Phone.screen() instanceof List);
        Phone.select(1);
        Phone.waitUntil("the notice", () -> Phone.screen() instanceof Form);
    }
}
