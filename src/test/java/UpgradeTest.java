/*
 * Buys a hull and gun upgrade from the map's upgrade screen. The first try has no money, so it is
 * refused and changes nothing. After Phone.nine the purchase goes through, is saved, and starts
 * the level.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class UpgradeTest {

    @Test
    public void tooLittleMoneyGoesBackAndEnoughBuysSavesAndStartsTheLevel() {
        Phone.startTrial();
        Phone.openMap();
        Phone.press(Canvas.FIRE);
        Phone.waitState(12);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        Phone.waitState(MainCanvas.MODE_UPGRADE_TANK);
        UpgradePanel panel = Game.canvas.upgradeScreen;

        // hull 2 and gun 2, each with its price; back to the owned one shows no price
        Phone.press(Canvas.RIGHT);
        assertEquals(Game.upgradeCosts[1], panel.hullCost);
        Phone.press(Canvas.LEFT);
        assertEquals(0, panel.hullCost);
        Phone.press(Canvas.RIGHT);
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.RIGHT);
        // slot1 and slot2 are zero-based, so 1 means the second hull and the second gun.
        assertEquals(1, panel.slot1);
        assertEquals(1, panel.slot2);
        assertEquals(Game.prices[1], panel.gunCost);

        Phone.softLeft();
        Phone.waitState(2);
        assertEquals("n\u00e2ng c\u1ea5p?t\u1ed1n:900$.", Phone.dialogText());
        Phone.dialogSelect();
        Phone.waitState(4);
        // With 0 money the buy is refused, and the tank type stays 0.
        assertEquals("thi\u1ebfu ti\u1ec1n.b\u1ea1n ch\u1ec9 c\u00f3 0$.", Phone.dialogText());
        assertEquals(0, Game.playerTankType);
        Phone.dialogSelect();
        Phone.waitState(MainCanvas.MODE_UPGRADE_TANK);

        Phone.nine(50);
        Phone.softLeft();
        Phone.waitState(2);
        Phone.dialogSelect();
        Phone.waitState(4);
        // 9100 left after the 900 price means that 10000 was there before the buy.
        assertEquals("n\u00e2ng c\u1ea5p xongb\u1ea1n c\u00f2n 9100$.", Phone.dialogText());
        byte[] save = Phone.record("Tankwar");
        assertEquals(1, save[0]);
        assertEquals(1, save[1]);
        // Money is split over two bytes and rebuilt here as save[7]*200 + save[2].
        assertEquals(9100, save[7] * 200 + save[2]);

        Phone.dialogSelect();
        // Closing the message starts node 1's level; the test waits for gameState 0 and a world
        // that has ticked.
        Phone.waitUntil("the level", () -> Game.canvas.gameState == 0 && Game.canvas.world.ticks > 0);
        assertEquals(1, Game.currentLevel);
        // Health and shot damage both match entry 1, the hull and gun just bought.
        assertEquals(Game.healthValues[1], Game.canvas.world.player.health);
        assertEquals(Game.shotDamageValues[1], Game.shotDamage);
    }
}
