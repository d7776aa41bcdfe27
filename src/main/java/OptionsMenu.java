/*
 * Shows and edits three saved settings (sound, vibration and game speed) in a framed box. paint
 * rebuilds the labels from the current Game values every frame and draws blinking arrows beside
 * the selected row, while handleInput moves the selection and changes the chosen setting.
 * returnState is set by the caller and picks which music track resumes when sound is turned on.
 */
import javax.microedition.lcdui.Graphics;

public final class OptionsMenu {
 public int left;
 public int top;
 public int width;
 public int height;
 /**
  * Entry 0 is the title; entries 1 to 3 are rebuilt on each paint and match selected values 0 to
  * 2.
  */
 public String[] labels = new String[]{"cấu hình", "", "", ""};
 public int selected = 0;
 public int returnState;
 public int blinkPhase;

 public OptionsMenu() {
  this.width = 120;
  this.height = 80;
  this.left = Game.screenWidth / 2 - 60;
  // The 120 by 80 box is centered horizontally, and its top is placed 47 pixels above the vertical
  // center.
  this.top = Game.screenHeight / 2 - 47;
  this.blinkPhase = 0;
 }

 public final void paint(Graphics g) {
  Game.drawFrame(this.left, this.top, this.width, this.height, g);
  this.labels[1] = "âm: ";
  if (Game.sfxEnabled) {
   this.labels[1] = new StringBuffer().append(this.labels[1]).append("bật").toString();
  } else {
   this.labels[1] = new StringBuffer().append(this.labels[1]).append("tắt").toString();
  }

  this.labels[2] = "rung: ";
  if (Game.vibrateEnabled) {
   this.labels[2] = new StringBuffer().append(this.labels[2]).append("bật").toString();
  } else {
   this.labels[2] = new StringBuffer().append(this.labels[2]).append("tắt").toString();
  }

  this.labels[3] = "tốc độ: ";
  this.labels[3] = new StringBuffer().append(this.labels[3]).append(Game.speed).toString();

  for(int i = 0; i < 4; ++i) {
   Game.font.drawAlignedText(this.labels[i], Game.screenWidth / 2, this.top + 10 + i * 15, 2, g);
  }

  // blinkPhase alternates between 0 and 1 on each paint, moving the arrows down one pixel and
  // switching their source row in frameImage between y 8 and y 0.
  ++this.blinkPhase;
  if (this.blinkPhase > 1) {
   this.blinkPhase = 0;
  }

  // Label i is drawn at top + 10 + i * 15, so the arrows for selected 0 sit beside label 1. The
  // right arrow uses transform 2, Sprite.TRANS_MIRROR, and anchor 20 is TOP | LEFT.
  g.drawRegion(Game.frameImage, 128, this.blinkPhase % 2 == 1 ? 0 : 8, 11, 8, 0, Game.screenWidth / 2 - 52, this.top + 28 + this.selected * 15 + this.blinkPhase, 20);
  g.drawRegion(Game.frameImage, 128, this.blinkPhase % 2 == 1 ? 0 : 8, 11, 8, 2, Game.screenWidth / 2 + 41, this.top + 28 + this.selected * 15 + this.blinkPhase, 20);
 }

 public final void handleInput(boolean[] keys) {
  // Up and down clamp the selection to 0..2 without wrapping.
  if (keys[0]) {
   --this.selected;
   if (this.selected < 0) {
    this.selected = 0;
   }
  }

  if (keys[1]) {
   ++this.selected;
   if (this.selected > 2) {
    this.selected = 2;
   }
  }

  // Left, right, fire and the left soft key all change the selected setting.
  if (keys[2] || keys[3] || keys[5] || keys[4]) {
   if (this.selected == 0) {
    Game.sfxEnabled = !Game.sfxEnabled;
    if (Game.sfxEnabled) {
     // Turning sound on restarts the menu track when opened from the main menu,
     // otherwise the in-game track.
     if (this.returnState == MainCanvas.MODE_MAIN_MENU) {
      MusicPlayer.instance.playTrack(0);
     } else {
      MusicPlayer.instance.playTrack(1);
     }
    } else {
     MusicPlayer.instance.stopAll();
    }
   }

   if (this.selected == 1) {
    Game.vibrateEnabled = !Game.vibrateEnabled;
   }

   if (this.selected == 2) {
    // Speed wraps within 1..3: left lowers it and the other keys raise it, so raising 3 gives 1.
    if (keys[2]) {
     --Game.speed;
     if (Game.speed < 1) {
      Game.speed = 3;
     }
    } else {
     ++Game.speed;
     if (Game.speed > 3) {
      Game.speed = 1;
     }
    }
   }

   // Every change is saved immediately.
   Game.saveGame();
  }

 }
}
