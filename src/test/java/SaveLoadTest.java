/*
 * Checks that money, tank, gun, the sound and vibration settings and the open map nodes survive a
 * restart. The test sets the values, lets the options screen save them, then overwrites the
 * statics and builds a new MainCanvas, which reads the save back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SaveLoadTest {

    @Test
    public void moneyTankGunOptionsAndOpenNodesComeBackAfterARestart() {
        Phone.startTrial();
        Phone.nine(50);
        Game.money = 8399;
        Game.playerTankType = 2;
        Game.weaponType = 1;
        // settings: sound off, vibration on; each change saves the game
        Phone.press(Canvas.DOWN);
        // Down then fire opens options from the main menu; there fire toggles sound, and down then
        // fire toggles vibration.
        Phone.press(Canvas.FIRE);
        Phone.waitState(MainCanvas.MODE_OPTIONS);
        Phone.press(Canvas.FIRE);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);

        // as a restart does: the game is built anew and reads its save
        Game.money = 0;
        Game.playerTankType = 0;
        Game.weaponType = 0;
        Game.sfxEnabled = true;
        Game.vibrateEnabled = false;
        // Closing node 5 in memory before the reload proves that the flags checked below come from
        // the save.
        Game.levelFlags[5] = 1;
        new MainCanvas();
        // newGame false shows that the constructor found a save record.
        assertFalse(Game.newGame);
        assertEquals(8399, Game.money);
        assertEquals(2, Game.playerTankType);
        assertEquals(1, Game.weaponType);
        assertFalse(Game.sfxEnabled);
        assertTrue(Game.vibrateEnabled);
        for (int node = 0; node <= 10; node++) {
            assertEquals(0, Game.levelFlags[node]);
        }
    }
}
