/*
 * Checks the trial counter in byte 8 of the REGTank record. A fresh start holds 15, and choosing
 * Tiep tuc spends one and opens the game. With the byte forced to 0, a new registration refuses
 * with an alert and never starts the game thread.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class TrialTest {

    @Test
    public void tiepTucSpendsATrialStartAndNoneLeftRefuses() throws Exception {
        Phone.start();
        // Both nibbles hold the count: 15<<4|15 is 0xFF, stored as byte -1, and after one start
        // both fall to 14, which is 0xEE.
        assertEquals((byte) (15 << 4 | 15), Phone.record("REGTank")[8]);

        Phone.select(0);
        Phone.waitUntil("the game", () -> Phone.screen() == Game.canvas);
        assertEquals((byte) (14 << 4 | 14), Phone.record("REGTank")[8]);
        assertEquals(14, MainCanvas.trialCount);

        // the next start finds no trial start left
        byte[] regTank = Phone.record("REGTank");
        regTank[8] = 0;
        RecordStore store = RecordStore.openRecordStore("REGTank", false);
        store.setRecord(1, regTank, 0, regTank.length);
        store.closeRecordStore();
        // The thread is never started, so its state staying NEW shows that the refusal did not
        // start it.
        Thread game = new Thread();
        new SmsRegister(Game.midlet, Game.canvas, game);
        Phone.waitUntil("the registration menu", () -> Phone.screen() instanceof List);
        Phone.select(0);
        Phone.waitUntil("the alert", () -> Phone.screen() instanceof Alert);

        Alert alert = (Alert) Phone.screen();
        assertEquals("Ban da het han dung thu. Moi ban dang ky.", alert.getString());
        assertNotSame(Game.canvas, Phone.screen());
        assertSame(Thread.State.NEW, game.getState());
        assertEquals(0, Phone.record("REGTank")[8]);
    }
}
