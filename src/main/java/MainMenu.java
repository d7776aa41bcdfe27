/*
 * Paints the title screen and tracks the menu cursor. Each paint fills the screen black with a 24
 * px grid and draws the splash that loadSplash stores in Game.tilesetImage, so loadSplash must run
 * first. During the first seven paints an intro slides the four labels up and grows an underline.
 * After that, paintMenu draws the settled menu with a blinking pair of cursors. handleKeys keeps
 * selectedItem within 0 to 3 and steps over item 1 in trial mode.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenu {

    public boolean introActive;
    public int introFrame;
    public int menuY;
    public int cursorFrame;
    public int selectedItem;
    public String[] menuItems = new String[]{"ch\u01a1i m\u1edbi", "ch\u01a1i ti\u1ebfp", "c\u1ea5u h\u00ecnh", "ch\u1ec9 d\u1eabn"};

    public MainMenu() {
        this.introActive = true;
        this.introFrame = 0;
        this.selectedItem = 0;
        this.menuY = Game.screenHeight / 2 - 40;
        this.cursorFrame = 0;
        // Outside trial mode the cursor starts on item 1, the one item that trial mode never lets
        // the cursor reach.
        if (!MainCanvas.trialMode) {
            this.selectedItem = 1;
        }

    }

    public static void loadSplash() {
        MainCanvas.showLoading("init menu");
        
        try {
                Game.tilesetImage = Image.createImage("/res/png/Splash.png");
        } catch (Exception ex) {
           System.out.println("Map.png err!!");
        }
        
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        g.setColor(1591576);

        int i;
        for(i = 0; i < Game.screenHeight; i += 24) {
            g.drawLine(0, i, Game.screenWidth, i);
        }

        for(i = 0; i < Game.screenWidth; i += 24) {
            g.drawLine(i, 0, i, Game.screenHeight);
        }

        if(this.introActive) {
            // introFrame is raised before drawing, so the intro shows frames 1 to 7. The call that
            // reaches 7 still draws the intro, and the next call switches to paintMenu.
            this.introFrame++;
            if(this.introFrame == 7) {
                this.introActive = false;
            }

            g.drawImage(Game.tilesetImage, Game.screenWidth / 2 - 64 , Game.screenHeight / 2 - 80, 20);
            if(this.introFrame < 8) {
                for(i = 0; i < 4; ++i) {
                    // Labels start (7 - introFrame) * 4 px lower, which is 24 px at frame 1, and
                    // reach an offset of 0 at frame 7.
                    Game.font.drawAlignedText(this.menuItems[i], Game.screenWidth / 2, Game.screenHeight / 2 + (7 - this.introFrame) * 4 + i * 13, 2, g);
                }

                g.setColor(156, 183, 207);
                // The underline grows 12 px per frame, to 84 px at frame 7, while the marker taken
                // from frameImage moves 10 px per frame.
                g.drawLine(Game.screenWidth / 2 - 50, this.menuY + 22, Game.screenWidth / 2 - 50 + this.introFrame * 12, this.menuY + 22);
                g.setColor(72, 93, 115);
                g.drawLine(Game.screenWidth / 2 - 50, this.menuY + 23, Game.screenWidth / 2 - 50 + this.introFrame * 12, this.menuY + 23);
                g.drawRegion(Game.frameImage, 145, 0, 20, 12, 0, Game.screenWidth / 2 - 50 + this.introFrame * 10, this.menuY + 15, 20);
                return;
            }
        } else {
            this.paintMenu(g); //paint Menu here
        }
    }

 
    
    private void paintMenu(Graphics g) {
        g.drawImage(Game.tilesetImage, Game.screenWidth / 2 - 64 , Game.screenHeight / 2 - 80, 20);
        g.setColor(156, 183, 207);
        g.drawLine(Game.screenWidth / 2 - 50, this.menuY + 22, Game.screenWidth / 2 + 40, this.menuY + 22);
        g.setColor(72, 93, 115);
        g.drawLine(Game.screenWidth / 2 - 50, this.menuY + 23, Game.screenWidth / 2 + 40, this.menuY + 23);
        g.drawRegion(Game.frameImage, 145, 0, 20, 12, 0, Game.screenWidth / 2 + 40 , this.menuY + 15, 20);
        int i;
        for(i = 0; i < 4; ++i) {
            Game.font.drawAlignedText(this.menuItems[i], Game.screenWidth / 2, this.menuY + 30 + i * 13, 2, g);
        }
        // cursorFrame alternates between 0 and 1 on each paint. This picks one of two 8 px rows of
        // the cursor graphic and bobs it by 1 px.
        ++this.cursorFrame;
        if(this.cursorFrame > 1) {
            this.cursorFrame = 0;
        }

        g.drawRegion(Game.frameImage, 128, this.cursorFrame % 2 == 1 ? 0 : 8, 11, 8, 0, Game.screenWidth / 2 - 52, this.menuY + 33 + this.selectedItem * 13 + this.cursorFrame, 20);
        // The same cursor on the right side, drawn with transform 2, which is the MIDP mirror
        // transform.
        g.drawRegion(Game.frameImage, 128, this.cursorFrame % 2 == 1 ? 0 : 8, 11, 8, 2, Game.screenWidth / 2 + 41, this.menuY + 33 + this.selectedItem * 13 + this.cursorFrame, 20);

    }

    public final void handleKeys(boolean[] keys) {
        if(keys[0]) {
            --this.selectedItem;
            // In trial mode item 1 is jumped over: moving up from 2 lands on 0, and the down
            // branch does the reverse. Clamping holds both ends to 0 and 3.
            if(MainCanvas.trialMode && this.selectedItem == 1) {
                this.selectedItem = 0;
            }

            if(this.selectedItem < 0) {
                this.selectedItem = 0;
            }
        }

        if(keys[1]) {
            ++this.selectedItem;
            if(MainCanvas.trialMode && this.selectedItem == 1) {
                this.selectedItem = 2;
            }

            if(this.selectedItem > 3) {
                this.selectedItem = 3;
            }
        }

    }
}
