/*
 * Moves the menu cursor down twice from where a trial starts, then pages through the four help
 * dialogs back to the main menu.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HelpTest {

    @Test
    public void showsTheFourHelpPagesThenTheMainMenu() {
        Phone.startTrial();
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        for (int page = 0; page < 4; page++) {
            Phone.waitState(4);
            assertEquals(Game.helpTexts[page], Phone.dialogText());
            Phone.dialogSelect();
        }
        Phone.waitState(MainCanvas.MODE_MAIN_MENU);
    }
}
