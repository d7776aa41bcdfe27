/*
 * Holds the game's shared static state (loaded images, screen size, the 40 by 40 tile map, money,
 * lives, tank and weapon indexes, option flags) and the routines that act on it. saveGame and
 * loadGame move progress to and from a single 20-byte record in the "Tankwar" record store, and
 * hasSavedGame checks that the store exists. updateTankStats derives health, shot damage and
 * reload time from the tank and weapon indexes, which purchaseTank changes before saving.
 * drawFrame, drawHud and drawWreck paint a tiled dialog frame, the bottom bar and wreck sprites,
 * the last into bufferImage with the same isometric projection Player2 uses.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class Game {

	/**
	 * Each row is source x, source y, width, height, then the anchor offsets that drawWreck
	 * subtracts from the draw position. Row 4 is all zeros.
	 */
	public static int spriteRegions[][] = { { 54, 91, 10, 8, 4, 6 }, // 0
			{ 42, 117, 27, 15, 15, 8 }, // 1
			{ 89, 123, 17, 9, 8, 6 }, // 2
			{ 106, 124, 10, 8, 5, 3 }, // 3
			new int[6] };

	/**
	 * Read by purchaseTank for the upgrade selection and by drawHud for the world's ticks and
	 * player health, so it must be set before either runs.
	 */
	public static MainCanvas canvas;

	/**
	 * Supplies the Display that vibrate uses.
	 */
	public static MMidlet midlet;

	public static Image tilesetImage;

	public static Image[] effectImages = new Image[30];

	public static Image tankImage;

	public static Image bossImage;

	public static Image planeImage;

	public static Image itemImage;

	public static Image bulletImage;

	/**
	 * Target of drawWreck, so wrecks are drawn into this image rather than onto the screen
	 * Graphics.
	 */
	public static Image bufferImage;

	/**
	 * These initializers run when the class loads; loadBitmap turns a missing resource into a null
	 * field instead of an exception.
	 */
	public static Image explosionImage = loadBitmap("/res/png/explosion.png");

	public static Image flameImage = loadBitmap("/res/png/flame.png");

	/**
	 * drawHud places its bars relative to screenWidth and screenHeight.
	 */
	public static int screenWidth;

	public static int screenHeight;

	public static int offsetX;

	public static int offsetY;

	public static Image frameImage = loadBitmap("/res/png/frame.png");

	public static Image barImage = loadBitmap("/res/png/bar.png");

	public static BitmapFont font = new BitmapFont(
			loadBitmap("/res/png/font.png"), 7, 13);

	public static Image softKeyBarImage;

	public static Image hudBarImage;

	/**
	 * Indexed as map[tileY][tileX]. Player2 writes 6 into its own cell, writes 31 when it leaves
	 * or dies, and only spawns on a cell whose value is above 18.
	 */
	public static int[][] map = new int[40][40];

	/**
	 * Eleven entries, saved as bytes 9 to 19 of the record. resetGame sets the first two to 0 and
	 * the rest to 1.
	 */
	public static int levelFlags[] = new int[] { 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, };

	public static final String[] missionTexts = {
			"   Nhi" + "\u1ec7" + "m v" + "\u1ee5" + "    "
					+ "-di" + "\u1ec7" + "t 10 t" + "\u0103" + "ng. "
					+ "-b" + "\u1ea3" + "o v" + "\u1ec7" + " c" + "\u1edd"
					+ " qu" + "\u00e2" + "nta.", // 1
			"   Nhi" + "\u1ec7" + "m v" + "\u1ee5" + "    "
					+ "-di" + "\u1ec7" + "t 20 t" + "\u0103" + "ng. "
					+ "-b" + "\u1eaf" + "n h" + "\u1ea1" + " c" + "\u1edd"
					+ " xanh-b" + "\u1ea3" + "o v" + "\u1ec7" + " c"
					+ "\u1edd" + " qu" + "\u00e2" + "nta.", // 2
			"   Nhi" + "\u1ec7" + "m v" + "\u1ee5" + "    "
					+ "-B" + "\u1eaf" + "n h" + "\u1ea1" + " to" + "\u00e0"
					+ "n b" + "\u1ed9" + "m" + "\u00e1" + "y bay trong "
					+ " s" + "\u00e2" + "n bay. "
					+ "      -b" + "\u1ea3" + "o v" + "\u1ec7" + " c"
					+ "\u1edd" + " qu" + "\u00e2" + "nta.", // 3
			"   Nhi" + "\u1ec7" + "m v" + "\u1ee5" + "    "
					+ "-Ph" + "\u00e1" + " h" + "\u1ee7" + "y c"
					+ "\u00e1" + "c" + " " + "\u1ee5" + " ph"
					+ "\u00e1" + "o c" + "\u1ee7" + "a " + "\u0111"
					+ "\u1ecb" + "ch.", // 4
			"   Nhi" + "\u1ec7" + "m v" + "\u1ee5" + "    "
					+ "-di" + "\u1ec7" + "t 20 t" + "\u0103" + "ng. "
					+ "-Ph" + "\u00e1" + " h" + "\u1ee7" + "y c"
					+ "\u00e1" + "c " + "\u1ee5" + " ph" + "\u00e1" + "o.", // 5
			"   Nhi" + "\u1ec7" + "m v" + "\u1ee5" + "    "
					+ "-ti" + "\u00ea" + "u di" + "\u1ec7" + "t t"
					+ "\u00e0" + "u chi" + "\u1ebf" + "n.   " + "      "
					+ "-b" + "\u1ea3" + "o v" + "\u1ec7" + " c" + "\u1edd"
					+ " qu" + "\u00e2" + "nta.", // 6
			"   Nhi" + "\u1ec7" + "m v" + "\u1ee5" + "    "
					+ "-" + "\u0111" + "\u00e1" + "nh v" + "\u00e0"
					+ "o c" + "\u1ea3" + "ng -di" + "\u1ec7" + "t h"
					+ "\u1ebf" + "t ph" + "\u00e1" + "o -" + "\u0111"
					+ "\u00e1" + "nh s" + "\u1ead" + "p c" + "\u1edd "
					+ "  qu" + "\u00e2" + "n " + "\u0111" + "\u1ecb"
					+ "ch", // 7
			"   Nhi" + "\u1ec7" + "m v" + "\u1ee5" + "    "
					+ "-" + "\u0111" + "\u00e1" + "nh s" + "\u1ead"
					+ "p to" + "\u00e0" + "n b" + "\u1ed9" + " ra"
					+ "\u0111" + "a. " + "      -di" + "\u1ec7" + "t 20 t"
					+ "\u0103" + "ng.", // 8
			"   Nhi" + "\u1ec7" + "m v" + "\u1ee5" + "              "
					+ "     " + "-b" + "\u1ea3" + "o v" + "\u1ec7" + " s"
					+ "\u00e2" + "n bay" + "-di" + "\u1ec7" + "t 25 t"
					+ "\u0103" + "ng", // 9
			"   Nhi" + "\u1ec7" + "m v" + "\u1ee5" + "              "
					+ "     " + "-ti" + "\u00ea" + "u di" + "\u1ec7" + "t c"
					+ "\u0103" + "n c" + "\u1ee9" + " bay c"
					+ "\u1ee7" + "a " + "\u0111" + "\u1ecb" + "ch" };

	public static final String[] helpTexts = {
			"\u0111i" + "\u1ec1" + "u khi" + "\u1ec3" + "n:                   "
					+ "di chuy" + "\u1ec3" + "n:        ph"
					+ "\u00ed" + "m 2 4 6 8               b"
					+ "\u1eaf" + "n: ph" + "\u00ed" + "m 5",
			" ph" + "\u00e1" + "t tri" + "\u1ec3" + "n b" + "\u1edf" + "i     "
					+ " qrs        acme corp.                  -devaa"
					+ "  -devbbb-devccc -devddd",
			"m" + "\u1ecd" + "i g" + "\u00f3" + "p " + "\u00fd"
					+ " th" + "\u1eaf" + "c m" + "\u1eaf" + "c xin li"
					+ "\u00ea" + "n h" + "\u1ec7" + "                 ph"
					+ "\u00f2" + "ng qrs:   ym: demouser1  www.site.example",
			" s" + "\u1ea3" + "n xu" + "\u1ea5" + "t n" + "\u0103" + "m       2007" };

	public static int lives;

	public static int money;

	public static int maxHealth;

	public static int reloadTime;

	public static int shotDamage;

	public static int playerTankType;

	public static int weaponType;

	public static int[] prices = { 100, 500, 1500, 4500 };

	public static int[] upgradeCosts = { 100, 400, 1200, 3600 };

	/**
	 * healthValues and shotDamageValues are indexed by playerTankType and weaponType in
	 * updateTankStats, so both indexes must stay within 0 to 3.
	 */
	public static int[] healthValues = { 15, 45, 100, 160 };

	public static int[] shotDamageValues = { 1, 15, 45, 100 };

	public static boolean sfxEnabled = true;

	public static boolean vibrateEnabled;

	public static int speed;

	public static boolean paused;

	public static boolean newGame;

	/**
	 * drawHud paints only while this is set and clears it; Player2 sets it on each hit and on
	 * respawn.
	 */
	public static boolean hudDirty;

	public static int currentLevel = 1;

	public static boolean quakeShakeTimerSwitch;

	/**
	 * Player2.takeDamage sets this to 10 on each hit.
	 */
	public static int shakeTimer = 0;

	/**
	 * Leaves currentLevel and the option flags unchanged. maxHealth 5 and reloadTime 12 hold only
	 * until updateTankStats replaces them from the tables.
	 */
	public static void resetGame() {
		int i;
		lives = 1;
		money = 0;
		maxHealth = 5;
		reloadTime = 12;
		shotDamage = 1;
		weaponType = 0;
		playerTankType = 0;
		for (i = 0; i <= 1; ++i) {
			levelFlags[i] = 0;
		}
		for (i = 2; i <= 10; ++i) {
			levelFlags[i] = 1;
		}
	}

	public static void vibrate() {
		// Vibration is skipped whenever MainCanvas.softKeysSwapped is set, even with the option
		// on; the argument is the duration in milliseconds.
		if (vibrateEnabled && !MainCanvas.softKeysSwapped) {
			Display.getDisplay(midlet).vibrate(1);
		}
	}

	public static void saveGame() {
		try {
			// Record layout: 0 tank type, 1 weapon, 2 and 7 money, 3 sound, 4 vibrate, 5 speed, 6
			// current level, 8 always 0, 9 to 19 levelFlags[0..10].
			byte[] savebuff = new byte[20];
			savebuff[0] = (byte) playerTankType;
			savebuff[1] = (byte) weaponType;
			savebuff[2] = (byte) (money % 200);
			savebuff[3] = (byte) (sfxEnabled ? 1 : 0);
			savebuff[4] = (byte) (vibrateEnabled ? 1 : 0);
			savebuff[5] = (byte) speed;
			savebuff[6] = (byte) currentLevel;
			// Money is split as money/200 in byte 7 and money%200 in byte 2, so 1234 is saved as 6
			// and 34. Both are read back unsigned, so the pair restores money exactly up to 51199.
			savebuff[7] = (byte) (money / 200);
			savebuff[8] = 0;
			int i = 0;
			while (i < 11) {
				savebuff[9 + i] = (byte) levelFlags[i];
				++i;
			}
			// Opening with true creates the store on the first save; the one record is added once
			// and afterwards overwritten as record 1.
			RecordStore rc = RecordStore.openRecordStore(
					"Tankwar", true);
			if (rc.getNumRecords() < 1) {
				rc.addRecord(savebuff, 0, savebuff.length);
			} else {
				rc.setRecord(1, savebuff, 0, savebuff.length);
			}
			rc.closeRecordStore();
			System.out.println("Saving RMS xong!");
		} catch (Exception ex) {
			System.out.println("Save RMS Error! " + ex.toString());
		}
	}

	public static void loadGame() {
		// If opening or reading fails, this zero-filled buffer stays and every field, including
		// all levelFlags, loads as 0.
		byte[] savebuff = new byte[20];
		try {
			RecordStore rc = RecordStore.openRecordStore(
					"Tankwar", false);
			savebuff = rc.getRecord(1);
			rc.closeRecordStore();
		} catch (Exception ex) {
		}
		// Apart from money, bytes are read signed, which matches the small values saveGame writes.
		playerTankType = savebuff[0];
		weaponType = savebuff[1];
		sfxEnabled = savebuff[3] == 1;
		vibrateEnabled = savebuff[4] == 1;
		speed = savebuff[5];
		currentLevel = savebuff[6];
		// both parts are stored unsigned, the low one as 0..199
		money = (savebuff[7] & 0xFF) * 200 + (savebuff[2] & 0xFF);
		for (int i = 0; i < 11; ++i) {
			levelFlags[i] = savebuff[9 + i];
		}
		System.out.println("Completet load RMS! " + savebuff[5]);
	}

	/**
	 * Opening with false throws when the store does not exist, so true means the store exists, not
	 * that record 1 can be read.
	 */
	public static final boolean hasSavedGame() {
		try {
			RecordStore rc = RecordStore.openRecordStore(
					"Tankwar", false);
			rc.closeRecordStore();
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	public static void updateTankStats() {
		// For tank type 2 and weapon 1 this gives maxHealth 100, shotDamage 15 and reloadTime 12 -
		// 3 = 9; reloadTime therefore ranges from 12 down to 6.
		maxHealth = healthValues[playerTankType];
		shotDamage = shotDamageValues[weaponType];
		reloadTime = 12 - (playerTankType + weaponType);
	}

	public static boolean purchaseTank() {
		int cost;
		// The price is the hull and gun cost together; money exactly equal to it is enough.
		if ((cost = canvas.upgradeScreen.hullCost
				+ canvas.upgradeScreen.gunCost) > money) {
			return false;
		}
		money -= cost;
		// The upgrade screen's two slots become the new tank and weapon. The save stores them with
		// the reduced money, and stats are recomputed after.
		playerTankType = canvas.upgradeScreen.slot1;
		weaponType = canvas.upgradeScreen.slot2;
		saveGame();
		updateTankStats();
		return true;
	}

	/**
	 * Drops only the per-level images; the frame, bar, font, explosion, flame and buffer images
	 * stay loaded.
	 */
	public static void unloadImages() {
		tankImage = null;
		tilesetImage = null;
		Game.bossImage = null;
		Game.planeImage = null;
		Game.itemImage = null;
		Game.bulletImage = null;
		for (int i = 0; i < 30; ++i) {
			effectImages[i] = null;
		}
		System.gc();
	}

	private static Image loadBitmap(String path) {
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Builds the frame from 16-pixel pieces on the top row of frameImage: x 0, 16, 32 and 48 are
	 * the top-left, top-right, bottom-left and bottom-right corners; 64 and 80 are the top and
	 * bottom edges; 96 and 112 are the left and right edges. w and h need to be at least 32.
	 */
	public static void drawFrame(int x, int y, int w, int h, Graphics g) {
		try {
			g.setColor(0xb4a691);
			g.fillRect(x + 16, y + 16, w - 32, h - 32);
			// Edge tiles step by 16, so the last one can run into a corner. With w 40 the only top
			// tile covers x + 16 to x + 32, and the corner drawn later at x + 24 covers the
			// overlap, which is why corners come last.
			for (int i = 16; i < w - 16; i += 16) {
				g.drawRegion(Game.frameImage, 64, 0, 16, 16, 0, x + i, y,
						Graphics.TOP | Graphics.LEFT);
				g.drawRegion(Game.frameImage, 80, 0, 16, 16, 0, x + i, y
						+ h - 16, Graphics.TOP | Graphics.LEFT);
			}

			for (int i = 16; i < h - 16; i += 16) {
				g.drawRegion(Game.frameImage, 96, 0, 16, 16, 0, x, y + i,
						Graphics.TOP | Graphics.LEFT);
				g.drawRegion(Game.frameImage, 112, 0, 16, 16, 0, x + w
						- 16, y + i, Graphics.TOP | Graphics.LEFT);
			}

			g.drawRegion(Game.frameImage, 0, 0, 16, 16, 0, x, y, Graphics.TOP
					| Graphics.LEFT);
			g.drawRegion(Game.frameImage, 16, 0, 16, 16, 0, x + w - 16, y,
					Graphics.TOP | Graphics.LEFT);
			g.drawRegion(Game.frameImage, 32, 0, 16, 16, 0, x, y + h - 16,
					Graphics.TOP | Graphics.LEFT);
			g.drawRegion(Game.frameImage, 48, 0, 16, 16, 0, x + w - 16, y
					+ h - 16, Graphics.TOP | Graphics.LEFT);
		} catch (Exception e) {
			System.out.println("draw Frame err!!");
		}

	}

	public static void drawHud(Graphics g, int hudIndex) {
		// Clearing the flag first means the bar is redrawn only after something marks it dirty
		// again.
		if (!hudDirty) {
			return;
		}
		hudDirty = false;
		int l = 5;
		int offset;

		// These indexes get a 17-pixel soft-key bar. Every other index gets the 32-pixel in-game
		// HUD with lives, money, timer bar and health.
		if (hudIndex == 6 || hudIndex == 7 || hudIndex == 1 || hudIndex == 4
				|| hudIndex == 2 || hudIndex == 8 || hudIndex == 12) {
			// Soft-key layout: a 17-pixel strip made of a dark 8-pixel band and two 46 by 17 bar
			// pieces at the screen edges.
			g.setClip(0, screenHeight - 17, screenWidth, 17);
			g.setColor(0x3c3329);
			g.fillRect(0, screenHeight - 8, screenWidth, 8);
			g.setColor(0xb0a495);
			g.drawLine(1, screenHeight - 8, screenWidth - 2,
					screenHeight - 8);
			offset = screenHeight - 1;
			g
					.drawRegion(barImage, 0, l + 10, 46, 17, 0, 0, screenHeight - 17,
							Graphics.TOP | Graphics.LEFT);
			g.drawRegion(barImage, 63, 10 + l, 46, 17, 0, screenWidth
					- 46, screenHeight - 17, Graphics.TOP | Graphics.LEFT);
			g.setColor(0x766a5c);
			g.drawLine(1, offset, screenWidth - 2, offset);
		} else {
			// In-game layout: the HUD image over the bottom 32 pixels, lives at the right, money
			// centred, the health percentage at the left.
			g.setClip(0, screenHeight - 32, screenWidth, 32);
			g.drawImage(hudBarImage, 0, screenHeight - 32, 20);
			font.drawAlignedText(lives + "", screenWidth - 16, screenHeight
					- 32, 0, g);
			font.drawAlignedText(money + "$", screenWidth / 2, screenHeight
					- 22, Graphics.VCENTER, g);
			// ticks moves the red channel from 100 at 0 to 250 at 5000, and the bar width from 0
			// to screenWidth - 96. On a 176-pixel screen that is 80 pixels at 5000.
			g.setColor((int) canvas.world.ticks * 150 / 5000 + 100, 0, 0);
			g
					.drawRect(48, screenHeight - 25, (int) ((screenWidth - 96)
							* canvas.world.ticks / 5000L), 0);
			// Integer percentage: health 7 of maxHealth 15 shows 46%.
			font.drawAlignedText(canvas.world.player.health * 100 / maxHealth
					+ "%", 14, screenHeight - 32, 0, g);
		}

		// Adds soft-key labels for indexes 0, 1, 2, 3, 4, 6, 7, 8 and 12. Index 4 gets only a left
		// label, and any other index gets none.
		switch (hudIndex) {
			case 7 :
			case 12 :
			case 8 :
			case 3 :
				font.drawAlignedText("ch" + "\u1ecd" + "n", 7, screenHeight
						- 15, 0, g);
				font.drawAlignedText("\u0111" + "\u00f3" + "ng",
						screenWidth - 36, screenHeight - 15, 0, g);
				break;
			case 6 :
			case 1 :
				font.drawAlignedText("ch" + "\u1ecd" + "n", 7, screenHeight
						- 15, 0, g);
				font.drawAlignedText("tho" + "\u00e1" + "t", screenWidth
						- 40, screenHeight - 15, 0, g);
				break;
			case 0 :
				font.drawAlignedText("menu", 7, screenHeight - 15, 0, g);
				font.drawAlignedText("tho" + "\u00e1" + "t", screenWidth
						- 40, screenHeight - 15, 0, g);
				break;
			case 4 :
				font.drawAlignedText("ti" + "\u1ebf" + "p", 7, screenHeight
						- 15, 0, g);
				break;
			case 2 :
				font.drawAlignedText("c" + "\u00f3", 7, screenHeight - 15,
						0, g);
				font.drawAlignedText("kh" + "\u00f4" + "ng", screenWidth
						- 40, screenHeight - 15, 0, g);
				break;
		}
	}

	/**
	 * Projects map cell (row, col) to screen space. Each row step moves +12 x and +6 y, and each
	 * col step moves -12 x and +6 y. Cell (0,0) lands at x 228, y -120 before the offsetX/offsetY
	 * shift and the anchor. It draws into bufferImage, not a screen Graphics.
	 */
	public static void drawWreck(int tileX, int tileY, int offsetX, int offsetY,
			int frameIndex) {
		// frameIndex picks a spriteRegions row. For tile (5, 3) with no offsets, the region lands
		// at x 252 and y -72, minus that row's anchor.
		Game.bufferImage.getGraphics().drawRegion(tilesetImage,
				spriteRegions[frameIndex][0], spriteRegions[frameIndex][1],
				spriteRegions[frameIndex][2], spriteRegions[frameIndex][3], 0,
				-spriteRegions[frameIndex][4] + (tileX - tileY + 20) * 12
						- 12 + offsetX,
				-spriteRegions[frameIndex][5] + (tileX + tileY + 1) * 6
						- 126 + offsetY, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Same wreck drawing with no pixel offset from the tile position.
	 */
	public static void drawWreck(int tileX, int tileY, int frameIndex) {
		drawWreck(tileX, tileY, 0, 0, frameIndex);
	}

}
