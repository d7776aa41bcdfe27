/*
 * Shows the start-up logo, then blanks the screen, timed by paint calls. The first call
 * (splashTimer 20) fills white and draws the logo. The next 18 calls draw nothing, the 20th fills
 * black, and later calls only count down. Both image loads go through the shared Game.tilesetImage
 * field.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen {

    public int splashTimer;

    public SplashScreen() {
        splashTimer = 20;
    }

    public final void paint(Graphics g) {
        if (splashTimer == 20) {
            int width = Game.canvas.getWidth();
            int height = Game.canvas.getHeight();

            // Subtracting the current translation moves the origin back to the screen corner,
            // undoing any Camera translate.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(0, 0, width, height);
            g.setColor(0xffffff);

            g.fillRect(0, 0, width, height);

            try {
                Game.tilesetImage = Image.createImage("/res/png/logofmb.png");
            } catch (Exception e) {
                System.out.println("fptlogo.png err!!");
            }

            System.out.println("Draw Logo");

            g.drawImage(Game.tilesetImage, (width / 2) - 40, (height / 2) - 20, Graphics.TOP | Graphics.LEFT);

            // The logo is held in the shared field only for this one draw.
            Game.tilesetImage = null;
        }

        if (splashTimer == 1) {
            int width = Game.canvas.getWidth();
            int height = Game.canvas.getHeight();

            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(0, 0, width, height);
            g.setColor(0x000000);

            g.fillRect(0, 0, width, height);
        }

        splashTimer--;
    }

    public static void loadSplash() {
        try {
            Game.tilesetImage = Image.createImage("/res/png/Splash.png");
        } catch (Exception e) {
            System.out.println("Object.png err!!");
        }
    }
}
