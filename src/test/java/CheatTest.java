/*
 * Counts releases of 9 on the main menu: nothing happens up to the 29th, the 30th gives 500 money,
 * the 49th raises it to 10000 and the 50th clears every level flag. Each step is checked in both
 * memory and the saved record.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CheatTest {

    @Test
    public void fromTheThirtiethReleaseNineAddsMoneyThenOpensEveryNode() {
        Phone.startTrial();
        Phone.nine(29);
        assertEquals(0, Game.money);
        Phone.nine(1);
        assertEquals(500, Game.money);
        byte[] save = Phone.record("Tankwar");
        // Money is saved in two bytes as save[7]*200+save[2], for example 500 = 2*200+100.
        assertEquals(500, save[7] * 200 + save[2]);

        Phone.nine(19);
        assertEquals(10000, Game.money);
        assertEquals(1, Game.levelFlags[2]);
        Phone.nine(1);
        assertEquals(10000, Game.money);
        save = Phone.record("Tankwar");
        // Nodes 0 to 10 live in save bytes 9 to 19.
        for (int node = 0; node <= 10; node++) {
            assertEquals(0, Game.levelFlags[node]);
            assertEquals(0, save[9 + node]);
        }
        assertEquals(10000, save[7] * 200 + save[2]);
    }
}
