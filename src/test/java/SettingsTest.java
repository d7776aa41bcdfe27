/*
 * Walks the options screen from the main menu, toggling sound and vibration and cycling speed.
 * Each change is checked against the Game statics, the music player and bytes 3, 4 and 5 of the
 * Tankwar record.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

public class SettingsTest {

    @Test
    public void soundVibrationAndSpeedChangeAndAreSaved() {
        Phone.startTrial();
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        Phone.waitState(MainCanvas.MODE_OPTIONS);

        // sound off stops the music, on starts the menu track again
        Phone.press(Canvas.FIRE);
        assertFalse(Game.sfxEnabled);
        assertNull(MusicPlayer.instance.players[0]);
        assertEquals(0, Phone.record("Tankwar")[3]);
        Phone.press(Canvas.RIGHT);
        assertTrue(Game.sfxEnabled);
        assertEquals(1, Phone.record("Tankwar")[3]);
        // The track's state is polled for rather than asserted right after the key press.
        Phone.waitUntil("the menu track", () -> MusicPlayer.instance.players[0].getState() == Player.STARTED);

        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        assertTrue(Game.vibrateEnabled);
        assertEquals(1, Phone.record("Tankwar")[4]);

        // speed 1 to 3: right raises it and wraps to 1, left lowers it and wraps to 3
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.DOWN);
        // The first right press gives 1 and the fourth wraps from 3 back to 1; the left press
        // below then wraps 1 to 3, which byte 5 keeps.
        int[] after = {1, 2, 3, 1};
        for (int speed : after) {
            Phone.press(Canvas.RIGHT);
            assertEquals(speed, Game.speed);
        }
        Phone.press(Canvas.LEFT);
        assertEquals(3, Game.speed);
        assertEquals(3, Phone.record("Tankwar")[5]);

        // The right soft key leaves options for the main menu.
        Phone.softRight();
        Phone.waitState(MainCanvas.MODE_MAIN_MENU);
    }
}
