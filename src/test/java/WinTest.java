import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class WinTest {

    @Test
    public void theSixTurretsWinLevelThreeAndOpenTheNextNode() {
        Phone.startTrial();
        Phone.nine(50);
        Game.levelFlags[4] = 1;
        Game.playerTankType = 3;
        Game.weaponType = 3;
        Phone.openMap();
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.DOWN);
        assertEquals(3, Game.world.menu.currentNode);
        Phone.startMission();

        // the turrets stand in a row to the right of the tank: one missile each
        Level level = Game.world.world;
        for (int kills = 1; kills <= 6; kills++) {
            Phone.fire();
            int killed = kills;
            Phone.waitUntil("turret " + kills, () -> level.turretKills == killed);
        }
        Phone.waitState(4);
        assertEquals("chi\u1ebfn d\u1ecbchho\u00e0n th\u00e0nh", Phone.dialogText());
        Phone.dialogSelect();
        Phone.waitState(1);
        assertEquals(4, Game.world.menu.currentNode);
        assertEquals(0, Game.levelFlags[4]);
        assertEquals(0, Phone.record("Tankwar")[9 + 4]);
    }
}
