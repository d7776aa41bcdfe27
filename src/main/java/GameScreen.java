/*
 * Runs the game's main loop on a canvas, polling key flags and driving a numeric state machine
 * that switches between intro, title menu, level select, shop, upgrade menu, in-game stage, pause
 * menu, battle screen and modal dialogs. Each frame calls update then render then flushGraphics,
 * and both update and render may change state. Dialogs carry an action code that decides where a
 * confirm or the right soft key leads next. The screen objects are created in initUi, which runs
 * only once the intro finishes, so every state except the intro needs them. loadLevel reads a
 * level's map and enemy files into the stage.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements Runnable {
	/**
	 * Must equal 2 by the end of initUi, or the midlet is destroyed.
	 */
	public static int initStatus = 0;
	public static int maxLoads = 0;
	public static int loadCount = 0;
	/**
	 * Indices 0-3 are up, down, left, right, 4 is fire, and 5 and 6 are the two soft keys.
	 */
	public boolean[] keyStates = new boolean[7];
	public static boolean softKeysSwapped = false;
	public Graphics g;
	public boolean running;
	public static boolean hardMode;
	public Stage stage;
	public static boolean bonusEnabled;
	public int pressCount = 0;
	public LevelSelect levelSelect;
	public Dialog dialog;
	public RegisterScreen registerScreen;
	public TitleMenu titleMenu;
	public BattleScreen battleScreen;
	public ShopScreen shopScreen;
	public UpgradeMenu upgradeMenu;
	public IntroScreen introScreen;
	public int state;
	public int[][] blocks;
	/**
	 * Sets GameData.screen first because showLoading and other static code reach the canvas
	 * through it. Loads the save if one exists, otherwise starts a new game, then saves, so a save
	 * exists afterwards. Starts in state 9, the intro.
	 */
	public GameScreen() {
		super(false);
		setFullScreenMode(true);
		g = getGraphics();
		GameData.screen = this;
		GameData.noSave = !GameData.hasSave();
		if(!GameData.noSave) {
			GameData.loadGame();
			System.out.println("Map: " + GameData.progress[3]);
		} else {
			GameData.newGame();
		}
		GameData.save();
		introScreen = new IntroScreen();
		state = 9;
		IntroScreen.reset();
		running = true;
	}
	/**
	 * The run loop exits after the frame in progress.
	 */
	public void stop() {
		running = false;
	}
	/**
	 * Runs each frame, then busy-yields until 60 - GameData.frameOffset ms have passed since the
	 * last frame. With frameOffset 0, a frame takes at least 60 ms, about 16 frames per second.
	 */
	public void run()  {
		long last = System.currentTimeMillis();
		// Game action 8 is Canvas.FIRE, so a fire key code of -20 selects the -21/-22 soft key
		// codes instead of -6/-7.
		softKeysSwapped = (getKeyCode(8) == -20);
		while(running) {
			update();
			render();
			flushGraphics();
			long now = System.currentTimeMillis();
			while(now-last < 60-GameData.frameOffset) {
				Thread.yield();
				now = System.currentTimeMillis();
			}
			last = now;
		}
	}

	/**
	 * Only sets flags. Most states clear every flag after handling them, so each press acts once
	 * even while the key is held.
	 */
	public void keyPressed(int keyCode) {
		if(softKeysSwapped) {
			if(keyCode == -21) keyStates[5] = true; 
			if(keyCode == -22) keyStates[6] = true;
		} else {
			if(keyCode == -6) keyStates[5] = true; 
			if(keyCode == -7) keyStates[6] = true;
		}
		if(getGameAction(keyCode) == UP) keyStates[0] = true;
		if(getGameAction(keyCode) == DOWN) keyStates[1] = true;
		if(getGameAction(keyCode) == LEFT) keyStates[2] = true;
		if(getGameAction(keyCode) == RIGHT) keyStates[3] = true;
		if(getGameAction(keyCode) == FIRE) keyStates[4] = true;
	}

	/**
	 * Fire and soft keys are cleared before the key 57 check, but that check returns early, so
	 * directions are cleared only for other keys.
	 */
	public void keyReleased(int keyCode) {
		if(softKeysSwapped) {
			if(keyCode == -21) keyStates[5] = false; 
			if(keyCode == -22) keyStates[6] = false;
		} else {
			if(keyCode == -6) keyStates[5] = false; 
			if(keyCode == -7) keyStates[6] = false;
		}
		if(getGameAction(keyCode) == FIRE) keyStates[4] = false;

		// releasing key 9 thirty times starts granting money on each further release
		if(keyCode == 57) {
			pressCount++;
			if(pressCount < 30) return;
			GameData.money += 500;
			if(GameData.money > 10000) {
				GameData.money = 10000;
				for(int level = 0; level <= 10; level++) GameData.progress[level] = 0;
			}
			GameData.save();
			GameData.redraw = true;
			return;
		}
		if(getGameAction(keyCode) == UP) keyStates[0] = false;
		if(getGameAction(keyCode) == DOWN) keyStates[1] = false;
		if(getGameAction(keyCode) == LEFT) keyStates[2] = false;
		if(getGameAction(keyCode) == RIGHT) keyStates[3] = false;
	}

	public int cursor;
	/**
	 * Handles input for the current state. A state usually moves on when fire or soft key 5
	 * confirms, and soft key 6 goes back. State 9 touches only introScreen, because the other
	 * screens don't exist until initUi runs.
	 */
	private void update() {
		switch(state) {
		case 9:
			// Any confirm or back key sets the intro to step 1. render starts the title menu when
			// the intro reports step 0.
			if(keyStates[4]||keyStates[5]||keyStates[6])	introScreen.step = 1;
			
			break;
			// ----------------------------------------------------------------------------------------------------
		case 6:
			titleMenu.update(keyStates);

			if(keyStates[5]||keyStates[4]) {
				switch(titleMenu.option) {
				// Option 0 resets the game and then falls through into option 1's body to start at
				// level 1. In hard mode without the bonus, both options do nothing.
				case 0:
					if(!hardMode||bonusEnabled) {
						GameData.newGame();
					} else break;
				case 1:
					if(!hardMode||bonusEnabled) {
						GameData.resetLevel();
						stage.reset();
						GameData.currentLevel = 1;
						state = 1;
						LevelSelect.reset();
						levelSelect.selected = GameData.currentLevel;
					} break;
				case 2:
					// The battle screen returns to the title (state 6) when soft key 6 is pressed
					// there.
					battleScreen.nextState = 6;
					battleScreen.subState = 0;
					state = 7;
					break;
				case 3:
					// Action 50 starts a four-page text sequence, which state 4 steps through
					// endTexts[0..3] before returning to the title.
					this.dialog.action = 50;
					this.dialog.show(-1,-1, 128, 110, GameData.endTexts[0]);
					this.dialog.timer = 10;
					state = 4;
					break;
				}
			}
			if(keyStates[6]) {
				GameData.midlet.quit();
			}
			GameData.redraw = true;
			clearKeys();
			break;
			// ----------------------------------------------------------------------------------------------------
		case 1:
			levelSelect.update(keyStates);

			if(keyStates[5]||keyStates[4]) { 
				// Confirming a level opens the shop on its first option.
				state = 12;
				shopScreen.state = 0;
			}
			if(keyStates[6]) { 
				GameData.resetLevel();
				TitleMenu.reset();
				state = 6;
			}
			GameData.redraw = true;
			clearKeys();
			break;
			// ----------------------------------------------------------------------------------------------------
		case 2:
			// Returns before clearing keys, so a confirm pressed while the timer runs is still
			// acted on once it reaches 0.
			if(dialog.timer> 0) return;  
			if(keyStates[5]||keyStates[4]) {
				keyStates[5] = false;
				if(dialog.action == 14) {
					System.out.println("Register here!!!");

				}
				if(dialog.action == 1) {
					state = 12;
				}
				if(dialog.action == 0) {
					GameData.midlet.quit();  
				}
				if(dialog.action == 8) {
					// Action 8 is the upgrade confirmation. Success leads to a dialog with action
					// 11, which starts the level, and failure leads to action 12, which returns to
					// the upgrade menu.
					if(GameData.upgrade()) {
						System.out.println("Upgrade OK!!");
						dialog.action = 11;
						dialog.show(-1,-1, 116, 45, "nâng cấp xong" +
								"bạn còn " + GameData.money + "$."		);
					} else { 
						System.out.println("Upgrade Fail!!");
						dialog.action = 12;
						dialog.show(-1,-1, 100, 60, "thiếu tiền."+
								"bạn chỉ có "+GameData.money+"$."  );
					}
					// upgrade or fail here
					state = 4; // DIALOG
				}
			}
			if(keyStates[6]) {
				// The action code doubles as the state to return to. Action 0 resumes the stage,
				// action 8 returns to the upgrade menu and action 1 to level select.
				state = dialog.action;
				keyStates[6] = false;
			}
			GameData.redraw = true;
			clearKeys();
			break;
			// ----------------------------------------------------------------------------------------------------
		case 0: 
			// Keys are not cleared in normal play, so the stage sees held direction keys across
			// frames.
			stage.update(keyStates);
			if(keyStates[5]) {
				// Soft key 5 opens the in-game menu on its first option.
				this.registerScreen.state = 0;
				state = 3;
				GameData.redraw = true;
				clearKeys();
			}

			if(keyStates[6]) {
				// Action 0 means confirm quits the game and soft key 6 resumes play.
				this.dialog.action = 0;
				state = 2;
				this.dialog.show(-1,-1, 100, 45, 
						"b" +	"ạn có mu" + "ốn" + "nghỉ chơi ?"		);
				GameData.redraw = true;
				clearKeys();
				return; 
			}
			break;
			// ----------------------------------------------------------------------------------------------------
		case 3:
			registerScreen.update(keyStates);
			if(keyStates[5]||keyStates[4]) {
				switch(registerScreen.state) {
				case 0: state = 0; break;
				// render counts defeatTimer down from 10. At 8 it starts the defeat overlay, and
				// at 1, nine frames later, it shows the defeat dialog with action 5.
				case 1: stage.defeatTimer = 10;
				state = 0;
				//player get killed here
				break;       			
				case 2: dialog.action = 3;
				dialog.show(-1, -1, 128, 110, GameData.levelTitles[GameData.currentLevel-1]);
				state = 4;
				break;
				case 3: battleScreen.nextState = 0;
				battleScreen.subState = 0;
				state = 7;
				break;
				}
			}
			if(keyStates[6]) {
				state = 0;
			}
			clearKeys();
			GameData.redraw = true;
			break;
			// ----------------------------------------------------------------------------------------------------
		case 4:
			// State 4 handles dialogs whose confirm key chooses a follow-up by action code.
			// Several branches return early and skip the redraw flag.
			if(dialog.timer> 0) return;  
			if(keyStates[5]||keyStates[4]) {
				keyStates[5] = false;
				if(dialog.action == 5) { // killed
					GameData.resetLevel();
					LevelSelect.reset();
					levelSelect.selected = GameData.currentLevel;
					state = 1;
					clearKeys();
					return;
				}
				if(dialog.action == 14) {
					//NHAN XONG GAME THANH CONG
					GameData.resetLevel();
					// Level 10 is the last. Finishing it shows a final dialog with action 40,
					// which returns to level select at level 1. Otherwise level select moves to
					// the next level and that level's progress is zeroed and saved.
					if(GameData.currentLevel ==  10) {
						dialog.action = 40;
						dialog.show(-1, -1, 128, 110, "chúc mừng b" + "ạn " + " đã hoàn thành  trò chơi!");
						state = 4;

					} else {
						LevelSelect.reset();
						levelSelect.selected = GameData.currentLevel+1;
						GameData.progress[levelSelect.selected] = 0;
						GameData.save();
						state = 1;
					}
					clearKeys();
					return;
				}
				if(dialog.action == 40) { // finish
					LevelSelect.reset();
					levelSelect.selected = 1;
					state = 1;
					clearKeys();
					return;
				}
				if(dialog.action == 11) { // upgrade ok
					state = 0; 
					GameData.resetLevel();
					stage.reset();
					GameData.currentLevel = levelSelect.selected;
					// This branch loads the level before Stage.init, while action 1 below calls
					// Stage.init first.
					loadLevel();

					Stage.init();
					return;
				}
				if(dialog.action == 12) { // upgrade fail
					state = 8; 
				}
				if(dialog.action == 1) { // ok
					state = 0; 
					GameData.resetLevel();
					stage.reset();
					GameData.currentLevel = levelSelect.selected;
					Stage.init();
					loadLevel();

				}
				if(dialog.action == 3) { // back to the game
					state = 0; 
				}
				// Actions 50 to 53 page through endTexts. Each confirm increments the action, and
				// reaching 54 returns to the title, so there are four pages.
				if(dialog.action >= 50) {
					dialog.action++;
					if(dialog.action == 54) {
						state = 6;
					} else {
						dialog.show(-1, -1, 128, 110, GameData.endTexts[dialog.action-50]);
					}
				}
			}
			GameData.redraw = true;
			clearKeys();
			break;
			// ----------------------------------------------------------------------------------------------------
		case 12:
			shopScreen.update(keyStates);

			if(keyStates[5]||keyStates[4]) {
				switch(shopScreen.state) {
				case 0:
					// Action 1 shows the briefing for the selected level. Confirming it in state 4
					// loads and starts that level.
					dialog.action = 1;
					dialog.show(-1, -1, 128, 110, GameData.levelTitles[levelSelect.selected-1]);
					state =4;
					Overlay.effects.reset();
					break;
				case 1: 
					GameData.resetLevel();
					UpgradeMenu.reset();
					// Seeds old and new levels alike and zero costs, so the menu opens with no
					// pending upgrade.
					upgradeMenu.weaponOld = upgradeMenu.weaponNew = GameData.weaponLevel;
					upgradeMenu.armorOld  = upgradeMenu.armorNew  = GameData.armorLevel;
					upgradeMenu.weaponCost = upgradeMenu.armorCost = 0;
					state = 8;
					System.out.println("Upgrade");
					break;
				}
			}
			if(keyStates[6]) {
				state = 1;
			}
			clearKeys();
			GameData.redraw = true;
			break;
			// ----------------------------------------------------------------------------------------------------
		case 8:
			upgradeMenu.update(keyStates);
			if(keyStates[5]) {
				dialog.action = 8;
				state = 2;
				// The total cost of both pending upgrades is shown in the confirmation dialog.
				int cost = upgradeMenu.weaponCost + upgradeMenu.armorCost;
				dialog.show(-1, -1, 86, 45, "nâng cấp?tốn:"+cost+"$.");
			}
			if(keyStates[6]) {
				GameData.resetLevel();
				LevelSelect.reset();
				levelSelect.selected = GameData.currentLevel;
				state = 1;
				clearKeys();
			}
			clearKeys();
			GameData.redraw = true;
			break;
			// ----------------------------------------------------------------------------------------------------
		case 7:
			battleScreen.update(keyStates);
			if(keyStates[6]) {
				state = battleScreen.nextState;
			}

			clearKeys();
			GameData.redraw = true;
			break;
		}
	}

	private void render() {
		// Undoes any translation left from the previous frame, then clips and translates to the
		// centred play area, so screens draw at 0,0.
		g.translate(-g.getTranslateX(),-g.getTranslateY());
		g.setClip(GameData.offsetX, GameData.offsetY, GameData.screenWidth, GameData.screenHeight);
		g.translate(GameData.offsetX, GameData.offsetY);
		switch(state) {
		case 0:
			stage.paint(g);
			// Victory mirrors defeat. The timer counts down each frame, the overlay starts at 8
			// and the completion dialog with action 14 appears at 1.
			if(stage.victoryTimer > 0) {
				clearKeys();
				stage.victoryTimer--;
				if(stage.victoryTimer == 1) {
					dialog.action = 14;
					state =4;
					dialog.show(-1, -1, 90, 45, "chi" + "ến d"+"ịch"+"hoàn thành");
				}
				if(stage.victoryTimer == 8) {
					Overlay.mode = 2;
				}
			}

			if(stage.defeatTimer > 0) {
				clearKeys();
				stage.defeatTimer--;
				if(stage.defeatTimer == 1) {
					dialog.action = 5;
					state =4;
					dialog.show(-1, -1, 90, 45, "chi" + "ến d"+"ịch"+" thất b"+ "ại");
				}
				if(stage.defeatTimer == 8) {
					Overlay.mode = 3;
				}
			}
			break;
		case 9:
			introScreen.paint(g);
			if(introScreen.step == 5) {
				Overlay.mode = 0;
			}
			// Step 0 marks the intro as finished. The screen objects are created now, before the
			// title menu needs them.
			if(introScreen.step == 0) {
				System.out.println("init now");
                                this.initUi();
                                TitleMenu.reset();
				state = 6;
			}
			break;
		case 1:
			levelSelect.paint(g);
			break;
		case 2:
		case 4:
			dialog.paint(g);
			break;	
		case 3:
			registerScreen.paint(g);
			break;
		case 6:
			titleMenu.paint(g);
			break;
		case 7:
			battleScreen.paint(g);
			break;
		case 12:
			shopScreen.paint(g);
			break;
		case 8:
			upgradeMenu.paint(g);
			break;
		}

		// Draws GameData's shared layer on top of every state.
		GameData.paint(g, state);
	}

	
	/**
	 * Reads the 40x40 tile map, then the enemy data file, and hands both to the stage with a
	 * loading message between steps. Any exception, such as a missing resource or too many items,
	 * points, blocks or enemy rows, ends in quit.
	 */
	private void loadLevel() {
		showLoading("load info");	
		// Outside hard mode, the midlet is destroyed once loadCount reaches maxLoads.
		if(!hardMode && loadCount >= maxLoads) {
			GameData.midlet.notifyDestroyed();
		}
		try {
			clearKeys();
			stage.reset();
			InputStream mapData = getClass().getResourceAsStream("/res/map/level" + GameData.currentLevel + ".map");
			blocks = new int[100][3];// max 100 blocks
			int itemCount = 0;
			int itemIndex = 0;
			int[][] items = new int[12][2];
			int[][] points = new int[4][2];
			int pointIndex = 0;
			// The public field cursor serves as the row counter, and index is the column. Bytes
			// are read row by row.
			for(cursor = 0;  cursor < 40; cursor++) {
				for(int index = 0;  index < 40; index++) {
					int character = mapData.read();
					// codes 50..79 mark an item ('A'), a point ('L') or a block
					if(character >= 50 && character <  80) {
						if(character == 'A') {

							items[itemIndex][0] = index; items[itemIndex][1] = cursor; itemIndex++; 
							character = 27;
						} else if(character == 'L') {
							points[pointIndex][0] = index; points[pointIndex][1] = cursor; pointIndex++; 
							character = 44;
						} else {
							blocks[itemCount][0] = character - 50; blocks[itemCount][1] = index; blocks[itemCount][2] = cursor; itemCount++; 
							character = 31;
						}
					}
					GameData.tiles[cursor][index] = character; 

				}
			}
			mapData.close();

			System.gc();
			showLoading("init terrain");
			stage.initTerrain();
			showLoading("init block");
			stage.setBlocks(itemCount,blocks);//blocks
			showLoading("init item");
			stage.initItems(itemIndex, items);//item positions
			stage.initPoints(pointIndex, points);
			showLoading("init bullet");
			stage.initBullets();

			InputStream levelData = getClass().getResourceAsStream("/res/map/level" + GameData.currentLevel+".dat");
			// Header slot 0 is always 0, and the next two bytes of the file fill slots 1 and 2.
			header = new int[3];
			header[0] = 0;
			header[1] = levelData.read();
			header[2] = levelData.read();
			stage.setHeader(header);

			// rows is the total number of enemy rows. Each group gives a repeat count, a column
			// count and then columns+2 values, so columns can be at most 10 to fit line.
			int rows = levelData.read();
			int columns; int number;
			enemyData = new int[rows][];
			int line[] = new int[12];
			showLoading("load enemy");
			for(int index = 0; index < rows; index++) {
				number = levelData.read();
				columns = levelData.read();

				for(cursor = 0;  cursor < columns+2; cursor++) {
					line[cursor] = levelData.read();
				}
				// Copies the group into consecutive rows, each a fresh array. index is advanced
				// here and stepped back once so the outer loop's increment lands on the next free
				// row. For example, a group of 3 starting at row 0 fills rows 0-2, and the next
				// group starts at 3.
				for(cursor = 0;  cursor < number; cursor++) {
					enemyData[index] = new int[columns+2];
					for(int i = 0;  i < columns+2; i++) 
						enemyData[index][i] = line[i];
					index++;
				}
				index--;
			}
			levelData.close();
			showLoading("init enemy");
			stage.initEnemies(enemyData); // set enemy positions in tiles
			if(GameData.currentLevel == 6) stage.spawnBoss(16,20,100);
			if(GameData.currentLevel == 10) stage.initSpecial();
			showLoading("init object");
			stage.initObjects(); 
			stage.victoryTimer = stage.defeatTimer = 0;
			GameData.lives = 3;
			GameData.resetLevelState();
			// Only levels 1, 2, 4, 6, 8 and 10 run with a level timer.
			GameData.hasTimer =
				GameData.currentLevel == 1 ||
				GameData.currentLevel == 6 ||
				GameData.currentLevel == 4 ||
				GameData.currentLevel == 2 ||
				GameData.currentLevel == 8 ||
				GameData.currentLevel == 10;
			// On level 8 every enemy starts drawn but inactive.
			if(GameData.currentLevel == 8) for(int index = 0; index < stage.enemyCount; index++) {
				stage.enemies[index].active = false;
				stage.enemies[index].visible = true;
			}
			stage.audio.enabled = GameData.soundOn;
			GameData.redraw = true;
			Overlay.mode = 1;//level start
			showLoading("complete load");

		} catch(Exception e) {
			System.out.println("Error loading map :" + e.getMessage());
			GameData.midlet.quit();
		}
		System.gc();
	}

	public int[][] enemyData;
	public int[] header;
        /**
         * Caps the play area at 240x220 and centres it. On a 320x240 display the area is 240x220
         * at offset 40,10. Then it creates every screen object and draws the header bar image.
         * Exceptions only print a message, which can leave screens null.
         */
        private void initUi() {
            try {

                GameData.screenWidth = getWidth();
                GameData.screenHeight = getHeight();



                if(GameData.screenHeight > 220) GameData.screenHeight = 220;
                if(GameData.screenWidth > 240) GameData.screenWidth = 240;

                GameData.offsetX = (getWidth() - GameData.screenWidth) /2;
                GameData.offsetY = (getHeight() - GameData.screenHeight) /2;
                stage = new Stage();
                levelSelect= new LevelSelect();
                dialog = new Dialog();
                registerScreen = new RegisterScreen();
                titleMenu = new TitleMenu();
                battleScreen = new BattleScreen();
                shopScreen = new ShopScreen();
                upgradeMenu = new UpgradeMenu();

                GameData.statusBar = Image.createImage(GameData.screenWidth, 17);
                GameData.headerImage = Image.createImage(GameData.screenWidth, 32);

                Graphics gr = GameData.statusBar.getGraphics();

                gr = GameData.headerImage.getGraphics();

                gr.setColor(0x3C3329);
                gr.fillRect(0,0,GameData.screenWidth, 32);
                gr.setColor(0x766A5C);
                gr.drawLine(1, 32, GameData.screenWidth-2, 32);
                gr.setColor(0xFFFFFF);
                gr.drawLine(48, 1, GameData.screenWidth-48, 1);
                // Copies the 61-pixel-wide left icon and the 47-pixel-wide right icon from
                // GameData.icons. The bands between them span from x=61 over screenWidth-108
                // pixels, for example 61 to 192 on a 240-wide area.
                gr.drawRegion(GameData.icons,0,0,61,32,0,0,0,Graphics.TOP|Graphics.LEFT);
                gr.drawRegion(GameData.icons,62,0,47,32,0,GameData.screenWidth-47,0,Graphics.TOP|Graphics.LEFT);
                gr.setColor(0xB0A495);
                gr.fillRect(62-1,2,GameData.screenWidth-47-61,8);
                gr.setColor(0x766A5C);
                gr.fillRect(62-1,10,GameData.screenWidth-47-61,13);
                gr.setColor(0x3C3329);
                gr.fillRect(62-1,25,GameData.screenWidth-47-61,6);
                gr.setColor(0x000000);
                gr.drawLine(62-1,23,GameData.screenWidth-48,23);
                gr.setColor(0xB0A495);
                gr.drawLine(62-1,24,GameData.screenWidth-48,24);
                gr.setColor(0x766A5C);
                gr.drawLine(62-1,31,GameData.screenWidth-48,31);
                gr.drawLine(62-1,6,GameData.screenWidth-48,6);
                gr.drawLine(62-1,8,GameData.screenWidth-48,8);

                if(initStatus != 2) { GameData.midlet.notifyDestroyed(); }
            }catch(Exception e) {
                    System.out.println("Initialize fail!");
            }
    }
        /**
         * Draws a 100x24 box with the label and flushes at once. It is called from loadLevel,
         * which runs inside update, before the frame's normal render and flush.
         */
        public static void showLoading(String label) {
            Graphics g = GameData.screen.g;
            g.setClip(0,0,400,400);
            g.translate(-g.getTranslateX(),-g.getTranslateY());
            g.setColor(0x766A5C);
            g.fillRect(GameData.screenWidth/2-50, GameData.screenHeight /2-5, 100, 24);
            g.setColor(0xB0A495);
            g.drawRect(GameData.screenWidth/2-50, GameData.screenHeight /2-5, 100, 24);
            GameData.font.drawText(label, GameData.screenWidth/2, GameData.screenHeight /2, 2, g);
            GameData.screen.flushGraphics();
    }

	/**
	 * Clears all seven flags. A key must be pressed again to count.
	 */
	private void clearKeys() {
		for(int index = 0; index < 7; index++) keyStates[index] = false;
	}
}
