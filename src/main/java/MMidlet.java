/*
 * The constructor creates a MusicPlayer and sets Game.midlet. Only the first startApp hands the
 * midlet, the MainCanvas and a new Thread on it to SmsRegister, because started is cleared at that
 * point.
 */
import javax.microedition.midlet.MIDlet;

public class MMidlet extends MIDlet {

    public MainCanvas game = new MainCanvas();
    public boolean started;

    public MMidlet() {
        new MusicPlayer();
        Game.midlet = this;
        started = true;
    }

    public void startApp() {
        if (started) {
            started = false;
            new SmsRegister(this, game, new Thread(game));
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean arg0) {
        exitApp();
    }

    public final void exitApp() {
        this.game.stop();
        Runtime.getRuntime().gc();
        notifyDestroyed();
    }
}
