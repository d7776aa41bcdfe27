/*
 * Runs the game loop of a MIDP game canvas. Each frame calls updateState, which reads the key
 * flags and moves between numbered screen states, then render, which paints the current screen and
 * can itself change state when level timers run out, then flushes and waits out the frame time.
 * keyPressed and keyReleased only set and clear flags in keyStates, which both steps read. The
 * constructor loads or resets the save, but the menu, map, level and dialog objects are built only
 * in initScreen when the intro ends, so every state except the intro relies on that call.
 * loadLevel reads a level's tile map and enemy records and hands them to the level object.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public final class MainCanvas extends GameCanvas implements Runnable {
 /**
  * These index keyStates rather than naming directions: SELECT is the fire key, and LEFT and RIGHT
  * are the left and right soft keys.
  */
 private static final int SELECT = 4;
 private static final int LEFT = 5;
 private static final int RIGHT = 6;
 public static int checkResult;
 public boolean running;
 public int cursor;
 public static boolean softKeysSwapped = false;
 /**
  * Flag layout: 0 up, 1 down, 2 left, 3 right, 4 fire, 5 left soft key, 6 right soft key.
  */
 public boolean[] keyStates = new boolean[7];
 /**
  * Screen state read by updateState and render: 0 the level view, 1 the map, 2 a dialog answered
  * with either soft key, 3 the pause menu, 4 a dialog closed with the left soft key or fire, 6 the
  * main menu, 7 options, 8 the upgrade panel, 9 the intro, 12 the mission menu.
  */
 public int gameState;
 public static final int MODE_MAIN_MENU = 6;
 public static final int MODE_OPTIONS = 7;
 public static final int MODE_INTRO = 9;
 public static final int MODE_UPGRADE_TANK = 8;
 public static boolean trialMode;
 public static int trialCount;
 public static int trialLimit;
 public static boolean purchased;
 public int[][] blockSpawns;
 public int[] mapHeader;
 public int[][] enemyData;
 public Graphics graphics;
 public SplashScreen splash;
 public Level world;
 public TextBox2 dialog;
 public MapScreen mapScreen;
 public PauseMenu pauseMenu;
 public MainMenu mainMenu;
 public OptionsMenu optionsScreen;
 public OptionMenu missionMenu;
 public UpgradePanel upgradeScreen;
 /**
  * Counts releases of the 9 key; it is never reset, so after the thirtieth release each further
  * release pays out again.
  */
 public int pressCount = 0;

 /**
  * Saving right after the load or reset means a saved game exists from the first launch on. Only
  * the splash screen is built here; the other screens wait for initScreen.
  */
 public MainCanvas() {
  super(false);
  setFullScreenMode(true);
  this.graphics = getGraphics();
  Game.canvas = this;
  Game.newGame = !Game.hasSavedGame();
  if (!Game.newGame) {
   Game.loadGame();
   System.out.println(new StringBuffer().append("Map: ").append(Game.levelFlags[3]).toString());
  } else {
   Game.resetGame();
  }
  Game.saveGame();
  this.splash = new SplashScreen();
  this.gameState = MODE_INTRO;
  SplashScreen.loadSplash();
  this.running = true;
 }

 public final void stop() {
  this.running = false;
 }

 /**
  * Each frame updates, paints and flushes, then waits so a frame lasts 60 - Game.speed ms. Speed 1
  * gives 59 ms and speed 3 gives 57 ms, so a higher speed runs slightly faster.
  */
 public final void run() {
  long now = System.currentTimeMillis();
  // Game action 8 is Canvas.FIRE; when its key code is -20, the soft keys are read as -21 and -22
  // instead of -6 and -7.
  MainCanvas.softKeysSwapped = getKeyCode(8) == -20;

  while (this.running) {
   this.updateState();
   this.render();
   flushGraphics();
   long current;

   // idle until the frame duration has elapsed
   while ((current = System.currentTimeMillis()) - now < 60 - Game.speed) {
    Thread.yield();
   }

   // The next frame is timed from the end of this wait, so the time spent updating and painting
   // counts toward the frame length.
   now = current;
  }
 }

 /**
  * Only sets flags; a flag stays true until keyReleased or clearKeys resets it, and updateState
  * reads the flags once per frame.
  */
 public final void keyPressed(int keyCode) {
  if (softKeysSwapped) {
   if (keyCode == -21) {
    this.keyStates[5] = true;
   }

   if (keyCode == -22) {
    this.keyStates[6] = true;
   }
  } else {
   if (keyCode == -6) {
    this.keyStates[5] = true;
   }

   if (keyCode == -7) {
    this.keyStates[6] = true;
   }
  }

  if (this.getGameAction(keyCode) == Canvas.UP) {
   this.keyStates[0] = true;
  }

  if (this.getGameAction(keyCode) == Canvas.DOWN) {
   this.keyStates[1] = true;
  }

  if (this.getGameAction(keyCode) == Canvas.LEFT) {
   this.keyStates[2] = true;
  }

  if (this.getGameAction(keyCode) == Canvas.RIGHT) {
   this.keyStates[3] = true;
  }

  if (this.getGameAction(keyCode) == Canvas.FIRE) {
   this.keyStates[4] = true;
  }

 }

 /**
  * Clears the flags that keyPressed set; the direction flags are cleared only in the branch for
  * keys other than 9.
  */
 public final void keyReleased(int keyCode) {
  if (softKeysSwapped) {
   if (keyCode == -21) {
    this.keyStates[5] = false;
   }

   if (keyCode == -22) {
    this.keyStates[6] = false;
   }
  } else {
   if (keyCode == -6) {
    this.keyStates[5] = false;
   }

   if (keyCode == -7) {
    this.keyStates[6] = false;
   }
  }

  if (this.getGameAction(keyCode) == Canvas.FIRE) {
   this.keyStates[4] = false;
  }

  // hidden cheat: thirty presses of 9 add money
  if (keyCode == KEY_NUM9) {
   ++this.pressCount;
   if (this.pressCount < 30) {
    return;
   }

   // Each payout adds 500 up to 10000; a payout that passes the cap sets money to 10000 and zeroes
   // levelFlags 0 to 10, and the result is saved at once.
   Game.money += 500;
   if (Game.money > 10000) {
    Game.money = 10000;

    for (int i = 0; i <= 10; ++i) {
     Game.levelFlags[i] = 0;
    }
   }

   Game.saveGame();
   Game.hudDirty = true;
  } else {
   if (this.getGameAction(keyCode) == Canvas.UP) {
    this.keyStates[0] = false;
   }

   if (this.getGameAction(keyCode) == Canvas.DOWN) {
    this.keyStates[1] = false;
   }

   if (this.getGameAction(keyCode) == Canvas.LEFT) {
    this.keyStates[2] = false;
   }

   if (this.getGameAction(keyCode) == Canvas.RIGHT) {
    this.keyStates[3] = false;
   }

  }
 }

 /**
  * dialog.actionCode carries the action for the dialog states 2 and 4. In state 2 the right
  * soft key jumps straight to gameState = actionCode, so the code doubles as the state to
  * return to.
  */
 private void updateState() {
  // States other than 0 and the intro clear all flags after handling input, so a press acts once.
  // State 0 clears them only when a soft key opens a menu or dialog, so held directions keep
  // reaching world.handleInput.
  switch (this.gameState) {
   case 0:
    this.world.handleInput(this.keyStates);
    if (this.keyStates[LEFT]) {
     // The left soft key opens the pause menu on its first item; clearing the keys here also keeps
     // the right soft key check below from firing in the same frame.
     this.pauseMenu.selected = 0;
     this.gameState = 3;
     Game.hudDirty = true;
     this.clearKeys();
    }

    if (this.keyStates[RIGHT]) {
     // Quit prompt: action 0 makes the left soft key exit the app and the right soft key return to
     // state 0.
     this.dialog.actionCode = 0;
     this.gameState = 2;
     this.dialog.setup(-1, -1, 100, 45, "bạn có muốnnghỉ chơi ?");
     Game.hudDirty = true;
     this.clearKeys();
     return;
    }
    break;
   case 1:
    this.mapScreen.handleInput(this.keyStates);
    // Fire or the left soft key opens the mission menu for the selected map node; the right soft
    // key unloads images and goes back to the main menu.
    if (this.keyStates[LEFT] || this.keyStates[SELECT]) {
     this.gameState = 12;
     this.missionMenu.selected = 0;
    }

    if (this.keyStates[RIGHT]) {
     Game.unloadImages();
     MainMenu.loadSplash();
     this.gameState = MODE_MAIN_MENU;
    }

    Game.hudDirty = true;
    this.clearKeys();
    return;
   case 2:
    // While the dialog is fading, input is ignored and the flags are kept, so a press made then is
    // handled once fadeTimer is 0.
    if (this.dialog.fadeTimer > 0) {
     return;
    }

    if (this.keyStates[LEFT] || this.keyStates[SELECT]) {
     this.keyStates[LEFT] = false;
     if (this.dialog.actionCode == 14) {
      System.out.println("Register here!!!");
     }

     if (this.dialog.actionCode == 1) {
      this.gameState = 12;
     }

     if (this.dialog.actionCode == 0) {
      Game.midlet.exitApp();
     }

     if (this.dialog.actionCode == 8) {
      // The purchase result is shown as a message in state 4: action 11 then starts the level, and
      // action 12 returns to the upgrade panel.
      if (Game.purchaseTank()) {
       System.out.println("Upgrade OK!!");
       this.dialog.actionCode = 11;
       this.dialog.setup(-1, -1, 116, 45, new StringBuffer().append("nâng cấp xongbạn còn ").append(Game.money).append("$.").toString());
      } else {
       System.out.println("Upgrade Fail!!");
       this.dialog.actionCode = 12;
       this.dialog.setup(-1, -1, 100, 60, new StringBuffer().append("thiếu tiền.bạn chỉ có ").append(Game.money).append("$.").toString());
      }

      this.gameState = 4;
     }
    }

    if (this.keyStates[RIGHT]) {
     // For example, the quit prompt (action 0) returns to the level, and the upgrade prompt
     // (action 8) returns to the upgrade panel in state 8.
     this.gameState = this.dialog.actionCode;
     this.keyStates[RIGHT] = false;
    }

    Game.hudDirty = true;
    this.clearKeys();
    return;
   case 3:
    this.pauseMenu.handleInput(this.keyStates);
    if (this.keyStates[LEFT] || this.keyStates[SELECT]) {
     // Items: 0 resumes, 1 starts the game-over countdown, 2 shows the current mission text, and 3
     // opens options, which return to state 0.
     switch (this.pauseMenu.selected) {
      case 0:
       this.gameState = 0;
       break;
      case 1:
       // Render counts this down once per frame. At 8, track 3 is queued, and at 1, nine frames
       // after this point, the failure dialog with action 5 appears.
       this.world.gameOverTimer = 10;
       this.gameState = 0;
       break;
      case 2:
       this.dialog.actionCode = 3;
       // missionTexts is indexed from 0 while levels count from 1, so level 1 shows
       // missionTexts[0].
       this.dialog.setup(-1, -1, 128, 110, Game.missionTexts[Game.currentLevel - 1]);
       this.gameState = 4;
       break;
      case 3:
       this.optionsScreen.returnState = 0;
       this.optionsScreen.selected = 0;
       this.gameState = MODE_OPTIONS;
      default:
    	  break;
     }
    }

    if (this.keyStates[RIGHT]) {
     this.gameState = 0;
    }

    this.clearKeys();
    Game.hudDirty = true;
    return;
   case 4:
    if (this.dialog.fadeTimer > 0) {
     return;
    }

    if (this.keyStates[LEFT] || this.keyStates[SELECT]) {
     this.keyStates[LEFT] = false;
     // Action 5 follows a failed level: it goes back to the map with the same level's node
     // selected.
     if (this.dialog.actionCode == 5) {
      Game.unloadImages();
      MapScreen.loadMap();
      this.mapScreen.currentNode = Game.currentLevel;
      this.gameState = 1;
      this.clearKeys();
      return;
     }

     if (this.dialog.actionCode == 14) {
      Game.unloadImages();
      // Action 14 follows a won level. Level 10 shows the final message (action 40) instead of
      // unlocking and saving the next node.
      if (Game.currentLevel == 10) {
       this.dialog.actionCode = 40;
       this.dialog.setup(-1, -1, 128, 110, "chúc mừng bạn  đã hoàn thành  trò chơi!");
       this.gameState = 4;
      } else {
       MapScreen.loadMap();
       this.mapScreen.currentNode = Game.currentLevel + 1;
       Game.levelFlags[this.mapScreen.currentNode] = 0;
       Game.saveGame();
       this.gameState = 1;
      }

      this.clearKeys();
      return;
     }

     if (this.dialog.actionCode == 40) {
      MapScreen.loadMap();
      this.mapScreen.currentNode = 1;
      this.gameState = 1;
      this.clearKeys();
      return;
     }

     // Actions 11 and 1 both reset the level object and start the level on the selected map node;
     // they differ only in whether the images or the level data load first.
     if (this.dialog.actionCode == 11) {
      this.gameState = 0;
      Game.unloadImages();
      this.world.reset();
      Game.currentLevel = this.mapScreen.currentNode;
      this.loadLevel();
      Level.loadImages();
      return;
     }

     if (this.dialog.actionCode == 12) {
      this.gameState = MODE_UPGRADE_TANK;
     }

     if (this.dialog.actionCode == 1) {
      this.gameState = 0;
      Game.unloadImages();
      this.world.reset();
      Game.currentLevel = this.mapScreen.currentNode;
      Level.loadImages();
      this.loadLevel();
     }

     if (this.dialog.actionCode == 3) {
      this.gameState = 0;
     }

     // Help pages: the main menu starts at action 50 with helpTexts[0]. Each press moves to 51, 52
     // and 53, showing helpTexts[1] to helpTexts[3], and the press that reaches 54 returns to the
     // main menu.
     if (this.dialog.actionCode >= 50) {
      ++this.dialog.actionCode;
      if (this.dialog.actionCode == 54) {
       this.gameState = MODE_MAIN_MENU;
      } else {
       this.dialog.setup(-1, -1, 128, 110, Game.helpTexts[this.dialog.actionCode - 50]);
      }
     }
    }

    Game.hudDirty = true;
    this.clearKeys();
    return;
   case MODE_MAIN_MENU:
    this.mainMenu.handleKeys(this.keyStates);
    if (this.keyStates[LEFT] || this.keyStates[SELECT]) {
     // Item 0 starts a new game. In trial mode without a purchase it does nothing; otherwise it
     // resets the save and falls through into item 1, which opens the map at level 1 under the
     // same condition.
     switch (this.mainMenu.selectedItem) {
      case 0:
       if (trialMode && !purchased) {
        break;
       }

       Game.resetGame();
      case 1:
       if (!trialMode || purchased) {
        Game.unloadImages();
        this.world.reset();
        Game.currentLevel = 1;
        this.gameState = 1;
        MapScreen.loadMap();
        this.mapScreen.currentNode = Game.currentLevel;
       }
       break;
      case 2:
       this.optionsScreen.returnState = MODE_MAIN_MENU;
       this.optionsScreen.selected = 0;
       this.gameState = MODE_OPTIONS;
       break;
      case 3:
       this.dialog.actionCode = 50;
       this.dialog.setup(-1, -1, 128, 110, Game.helpTexts[0]);
       this.dialog.fadeTimer = 10;
       this.gameState = 4;
      default:
    	  break;
     }
    }

    if (this.keyStates[RIGHT]) {
     // The right soft key on the main menu exits the app.
     Game.midlet.exitApp();
    }

    Game.hudDirty = true;
    this.clearKeys();
    return;
   case MODE_OPTIONS:
    this.optionsScreen.handleInput(this.keyStates);
    if (this.keyStates[RIGHT]) {
     // Options return to whichever state opened them: 0 from the pause menu, or 6 from the main
     // menu.
     this.gameState = this.optionsScreen.returnState;
    }

    this.clearKeys();
    Game.hudDirty = true;
    return;
   case MODE_UPGRADE_TANK:
    this.upgradeScreen.handleInput(this.keyStates);
    // Only the left soft key asks to buy. The prompt uses action 8, so a right soft key answer
    // comes back here. For example, a hull cost of 300 and a gun cost of 200 show 500$.
    if (this.keyStates[LEFT]) {
     this.dialog.actionCode = 8;
     this.gameState = 2;
     // The shown price is the sum of the two upgrade costs picked on the panel.
     int cost = this.upgradeScreen.hullCost + this.upgradeScreen.gunCost;
     this.dialog.setup(-1, -1, 86, 45, new StringBuffer().append("nâng cấp?tốn:").append(cost).append("$.").toString());
    }

    // The right soft key leaves the panel without buying and reopens the map at the current level.
    if (this.keyStates[RIGHT]) {
     Game.unloadImages();
     MapScreen.loadMap();
     this.mapScreen.currentNode = Game.currentLevel;
     this.gameState = 1;
     this.clearKeys();
    }

    this.clearKeys();
    Game.hudDirty = true;
    return;
   case MODE_INTRO:
    if (this.keyStates[SELECT] || this.keyStates[LEFT] || this.keyStates[RIGHT]) {
     // Sets splashTimer to 1, just above the 0 that render waits for; keys are not cleared in this
     // state.
     this.splash.splashTimer = 1;
    }
    break;
   case 12:
    // Mission menu: item 0 shows the briefing, item 1 opens the upgrade panel, and the right soft
    // key returns to the map.
    this.missionMenu.handleInput(this.keyStates);
    if (this.keyStates[LEFT] || this.keyStates[SELECT]) {
     switch (this.missionMenu.selected) {
      case 0:
       this.dialog.actionCode = 1;
       // Action 1 shows the briefing for the selected node, and closing it in state 4 loads that
       // level.
       this.dialog.setup(-1, -1, 128, 110, Game.missionTexts[this.mapScreen.currentNode - 1]);
       this.gameState = 4;
       MusicPlayer.instance.stopAll();
       break;
      case 1:
       Game.unloadImages();
       UpgradePanel.loadTankImage();
       // Both slots start at the owned tank and weapon, which are also stored as the locked
       // values, with no costs chosen yet.
       this.upgradeScreen.slot1 = this.upgradeScreen.lockedSlot1 = Game.playerTankType;
       this.upgradeScreen.slot2 = this.upgradeScreen.lockedSlot2 = Game.weaponType;
       this.upgradeScreen.hullCost = 0;
       this.upgradeScreen.gunCost = 0;
       this.gameState = MODE_UPGRADE_TANK;
       System.out.println("Upgrade");
       break;
      default:
    	  break;
     }
    }

    if (this.keyStates[RIGHT]) {
     this.gameState = 1;
    }

    this.clearKeys();
    Game.hudDirty = true;
   default:
  }

 }

 private void render() {
  // Undoes any translation left by earlier drawing, clips to the play area and moves the origin to
  // its corner, so every screen draws from (0,0) of the centered area.
  this.graphics.translate(-this.graphics.getTranslateX(), -this.graphics.getTranslateY());
  this.graphics.setClip(Game.offsetX, Game.offsetY, Game.screenWidth, Game.screenHeight);
  this.graphics.translate(Game.offsetX, Game.offsetY);
  switch (this.gameState) {
   case 0:
    this.world.render(this.graphics);
    // The win countdown runs here rather than in updateState. While it runs, keys are cleared
    // every frame; track 2 is queued at 8, and at 1 the victory dialog with action 14 takes over.
    if (this.world.winTimer > 0) {
     this.clearKeys();
     --this.world.winTimer;
     if (this.world.winTimer == 1) {
      this.dialog.actionCode = 14;
      this.gameState = 4;
      this.dialog.setup(-1, -1, 90, 45, "chiến dịchhoàn thành");
     }

     if (this.world.winTimer == 8) {
      MusicPlayer.pendingTrack = 2;
     }
    }

    // The same countdown runs for a lost level, queuing track 3 and ending in the failure dialog
    // with action 5.
    if (this.world.gameOverTimer > 0) {
     this.clearKeys();
     --this.world.gameOverTimer;
     if (this.world.gameOverTimer == 1) {
      this.dialog.actionCode = 5;
      this.gameState = 4;
      this.dialog.setup(-1, -1, 90, 45, "chiến dịch thất bại");
     }

     if (this.world.gameOverTimer == 8) {
      MusicPlayer.pendingTrack = 3;
     }
    }
    break;
   case 1:
    this.mapScreen.paint(this.graphics);
    break;
   case 2:
   case 4:
    this.dialog.paint(this.graphics);
    break;
   case 3:
    this.pauseMenu.paint(this.graphics);
    break;
   case MODE_MAIN_MENU:
    this.mainMenu.paint(this.graphics);
    break;
   case MODE_OPTIONS:
    this.optionsScreen.paint(this.graphics);
    break;
   case MODE_UPGRADE_TANK:
    this.upgradeScreen.paint(this.graphics);
    break;
   case MODE_INTRO:
    this.splash.paint(this.graphics);
    // The intro queues track 0 at splashTimer 5. When the timer reaches 0, it builds all screens
    // before the main menu is first painted.
    if (this.splash.splashTimer == 5) {
     MusicPlayer.pendingTrack = 0;
    }

    if (this.splash.splashTimer == 0) {
     System.out.println("init now");
     this.initScreen();
     MainMenu.loadSplash();
     this.gameState = MODE_MAIN_MENU;
    }
    break;
   case 12:
    this.missionMenu.paint(this.graphics);
   default:
  }

  // The HUD is drawn last, over whichever screen was painted, and receives the current state.
  Game.drawHud(this.graphics, this.gameState);
 }

 private void initScreen() {
  try {
   // The play area is capped at 240 by 220 and centered; on a 240 by 320 screen the height becomes
   // 220, and offsetY is (320 - 220) / 2 = 50.
   Game.screenWidth = this.getWidth();
   Game.screenHeight = this.getHeight();
   if (Game.screenHeight > 220) {
    Game.screenHeight = 220;
   }

   if (Game.screenWidth > 240) {
    Game.screenWidth = 240;
   }

   Game.offsetX = (this.getWidth() - Game.screenWidth) / 2;
   Game.offsetY = (this.getHeight() - Game.screenHeight) / 2;
   // The screen objects are built after the size is known because they read it; OptionsMenu, for
   // example, positions itself from Game.screenWidth and Game.screenHeight.
   this.world = new Level();
   this.mapScreen = new MapScreen();
   this.dialog = new TextBox2();
   this.pauseMenu = new PauseMenu();
   this.mainMenu = new MainMenu();
   this.optionsScreen = new OptionsMenu();
   this.missionMenu = new OptionMenu();
   this.upgradeScreen = new UpgradePanel();
   // The HUD bar is drawn once into an off-screen image 32 pixels high, with the two barImage end
   // caps placed at x 0 and at the right edge minus 47.
   Game.softKeyBarImage = Image.createImage(Game.screenWidth, 17);
   Game.hudBarImage = Image.createImage(Game.screenWidth, 32);
   Game.softKeyBarImage.getGraphics();
   Graphics hudGraphics = Game.hudBarImage.getGraphics();
   hudGraphics.setColor(3945257);
   hudGraphics.fillRect(0, 0, Game.screenWidth, 32);
   hudGraphics.setColor(7760476);
   hudGraphics.drawLine(1, 32, Game.screenWidth - 2, 32);
   hudGraphics.setColor(16777215);
   hudGraphics.drawLine(48, 1, Game.screenWidth - 48, 1);
   hudGraphics.drawRegion(Game.barImage, 0, 0, 61, 32, 0, 0, 0, 20);
   hudGraphics.drawRegion(Game.barImage, 62, 0, 47, 32, 0, Game.screenWidth - 47, 0, 20);
   hudGraphics.setColor(11576469);
   // These fills and lines cover the gap between the 61 pixel left cap and the 47 pixel right cap.
   hudGraphics.fillRect(61, 2, Game.screenWidth - 47 - 61, 8);
   hudGraphics.setColor(7760476);
   hudGraphics.fillRect(61, 10, Game.screenWidth - 47 - 61, 13);
   hudGraphics.setColor(3945257);
   hudGraphics.fillRect(61, 25, Game.screenWidth - 47 - 61, 6);
   hudGraphics.setColor(0);
   hudGraphics.drawLine(61, 23, Game.screenWidth - 48, 23);
   hudGraphics.setColor(11576469);
   hudGraphics.drawLine(61, 24, Game.screenWidth - 48, 24);
   hudGraphics.setColor(7760476);
   hudGraphics.drawLine(61, 31, Game.screenWidth - 48, 31);
   hudGraphics.drawLine(61, 6, Game.screenWidth - 48, 6);
   hudGraphics.drawLine(61, 8, Game.screenWidth - 48, 8);
   // quit unless the startup check passed
   if (checkResult == 2) {
    return;
   }

   ((MIDlet)Game.midlet).notifyDestroyed();
  } catch (Exception ex) {
   System.out.println("Initialize fail!");
  }

 }

 /**
  * Draws a 100 by 24 box with the label and flushes at once, because loadLevel runs inside one
  * frame and the loop's own flush would come only after loading. The position uses half the
  * play-area size measured from the canvas origin, since the translation is reset.
  */
 public static void showLoading(String label) {
  Graphics g = Game.canvas.graphics;
  g.setClip(0, 0, 400, 400);
  g.translate(-g.getTranslateX(), -g.getTranslateY());
  g.setColor(7760476);
  g.fillRect(Game.screenWidth / 2 - 50, Game.screenHeight / 2 - 5, 100, 24);
  g.setColor(11576469);
  g.drawRect(Game.screenWidth / 2 - 50, Game.screenHeight / 2 - 5, 100, 24);
  Game.font.drawAlignedText(label, Game.screenWidth / 2, Game.screenHeight / 2, 2, g);
  Game.canvas.flushGraphics();
 }

 /**
  * Builds the level for Game.currentLevel from /res/map/levelN.map and levelN.dat, updating the
  * loading box between steps. Any exception, including a missing resource whose stream is null, is
  * caught and exits the app.
  */
 private void loadLevel() {
  showLoading("load info");
  if (!trialMode && trialCount >= trialLimit) {
   ((MIDlet)Game.midlet).notifyDestroyed();
  }

  try {
   this.clearKeys();
   this.world.reset();
   InputStream mapIn = this.getClass().getResourceAsStream(new StringBuffer().append("/res/map/level").append(Game.currentLevel).append(".map").toString());
   // Capacities are 100 blocks, 12 planes and 4 launchers. A map with more throws inside the try, and
   // loading then stops the midlet.
   this.blockSpawns = new int[100][3];
   int[][] planeCoords = new int[12][2];
   int[][] launcherCoords = new int[4][2];
   int blockCount = 0;
   int planeCount = 0;
   int launcherCount = 0;
   // cursor is a field, reused here as the row index and later as a counter while reading records.
   this.cursor = 0;

   // tile codes 50..79 mark spawn points and are replaced by ground tiles
   int i;
   // Reads 40 rows of 40 tile bytes. Code 65 becomes a plane on tile 27, code 76 becomes a launcher
   // on tile 44, and other codes become a block of type code - 50 on tile 31, so 53 gives type 3.
   for (int rowBuffer = 0; this.cursor < 40; ++this.cursor) {
    for (i = 0; i < 40; Game.map[this.cursor][i++] = rowBuffer) {
     rowBuffer = mapIn.read();
     if (rowBuffer >= 50 && rowBuffer < 80) {
      if (rowBuffer == 65) {
       planeCoords[planeCount][0] = i;
       planeCoords[planeCount][1] = this.cursor;
       rowBuffer = 27;
       ++planeCount;
      } else if (rowBuffer == 76) {
       launcherCoords[launcherCount][0] = i;
       launcherCoords[launcherCount][1] = this.cursor;
       rowBuffer = 44;
       ++launcherCount;
      } else {
       this.blockSpawns[blockCount][0] = rowBuffer - 50;
       this.blockSpawns[blockCount][1] = i;
       this.blockSpawns[blockCount][2] = this.cursor;
       rowBuffer = 31;
       ++blockCount;
      }
     }
    }
   }
   mapIn.close();

   System.gc();
   showLoading("init terrain");
   this.world.loadTiles();
   showLoading("init block");
   this.world.loadBlocks(blockCount, this.blockSpawns);
   showLoading("init item");
   this.world.loadPlanes(planeCount, planeCoords);
   this.world.loadLaunchers(launcherCount, launcherCoords);
   showLoading("init bullet");
   this.world.initPools();
   // The .dat layout starts with two bytes for the player spawn, stored in mapHeader[1] and
   // mapHeader[2] with mapHeader[0] fixed at 0, then the entry count, then the records.
   InputStream mapDat = this.getClass().getResourceAsStream(new StringBuffer().append("/res/map/level").append(Game.currentLevel).append(".dat").toString());
   this.mapHeader = new int[3];
   this.mapHeader[0] = 0;
   this.mapHeader[1] = mapDat.read();
   this.mapHeader[2] = mapDat.read();
   this.world.spawnPlayer(this.mapHeader);
   int entryCount = mapDat.read();
   // The loop below ends only when entry reaches entryCount, so the repeat counts of all records
   // should add up to it; a larger sum overflows enemyData and lands in the catch.
   this.enemyData = new int[entryCount][];
   showLoading("load enemy");
   int repeatCount;
   int dataLength;
   int value;
   int[] buffer = new int[12];
   int entry = 0;

   int j;
   while (true) {
    if (entry >= entryCount) {
     showLoading("init enemy");
     this.world.loadTanks(this.enemyData);
     if (Game.currentLevel == 6) {
      this.world.spawnShip(16, 20, 100);
     }

     if (Game.currentLevel == 10) {
      this.world.spawnFinalBoss();
     }

     showLoading("init object");
     this.world.buildSpriteList();
     this.world.gameOverTimer = 0;
     this.world.winTimer = 0;
     // Each load restores three lives, and the player's health is set to Game.maxHealth after
     // updateTankStats.
     Game.lives = 3;
     Game.updateTankStats();
     // Game.paused is true only for levels 1, 2, 4, 6, 8 and 10, and false for the rest.
     Game.paused = Game.currentLevel == 1 || Game.currentLevel == 6 || Game.currentLevel == 4 || Game.currentLevel == 2 || Game.currentLevel == 8 || Game.currentLevel == 10;
     if (Game.currentLevel == 8) {
      // On level 8 every tank is revived and activated after loading.
      for (i = 0; i < this.world.tankCount; ++i) {
       this.world.tanks[i].dead = false;
       this.world.tanks[i].active = true;
      }
     }

     this.world.player.health = Game.maxHealth;
     Game.hudDirty = true;
     MusicPlayer.pendingTrack = 1;
     showLoading("complete load");
     mapDat.close();
     break;
    }

    // each record: repeat count, data length, then data length + 2 values
    repeatCount = mapDat.read();
    dataLength = mapDat.read();

    for (this.cursor = 0; this.cursor < dataLength + 2; buffer[this.cursor++] = value) {
     value = mapDat.read();
    }

    this.cursor = 0;

    // Copies the record into repeatCount separate entries, so a record of 3, 4 fills three entries of six
    // values each. The buffer holds 12 values, so a data length of at most 10 fits.
    while (this.cursor < repeatCount) {
     this.enemyData[entry] = new int[dataLength + 2];

     for (j = 0; j < dataLength + 2; ++j) {
      this.enemyData[entry][j] = buffer[j];
     }

     ++entry;
     ++this.cursor;
    }
   }
  } catch (Exception ex) {
   System.out.println(new StringBuffer().append("Error loading map :").append(ex.getMessage()).toString());
   Game.midlet.exitApp();
  }

  System.gc();
 }

 /**
  * Resets all seven flags, so a key must be pressed again before it acts again.
  */
 private void clearKeys() {
  for (int i = 0; i < 7; ++i) {
   this.keyStates[i] = false;
  }

 }
}
