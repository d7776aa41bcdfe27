import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs MMidlet in MicroEmulator headless, in this JVM, and works its screens as a
 * user does, through commands and keys.
 */
final class Phone {

    private Phone() {
    }

    /** Starts the MIDlet and waits for its first screen. */
    static void start() {
        Thread host = new Thread(new Runnable() {
            public void run() {
                Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "MMidlet"});
            }
        });
        host.setDaemon(true);
        host.start();
        waitUntil("the MIDlet to start", () -> MIDletBridge.getCurrentMIDlet() instanceof MMidlet && screen() != null);
    }

    /** Starts the MIDlet, takes "Tiep tuc", skips the intro and waits for the main menu. */
    static void startTrial() {
        start();
        select(0);
        waitUntil("the intro", () -> screen() == Game.world);
        waitUntil("the main menu", () -> {
            softRight();
            return Game.world.gameState == MainCanvas.MODE_SPLASH;
        });
    }

    static boolean running() {
        return MIDletBridge.getCurrentMIDlet() instanceof MMidlet;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable screen() {
        return display().getCurrent();
    }

    /** Picks row index of the current List. */
    static void select(int index) {
        List list = (List) screen();
        list.setSelectedIndex(index, true);
        display().commandAction(List.SELECT_COMMAND, list);
    }

    /** Gives the current screen the command with this label. */
    static void command(String label) {
        Displayable screen = screen();
        try {
            Method commands = Displayable.class.getDeclaredMethod("getCommands");
            commands.setAccessible(true);
            for (Object command : (Vector<?>) commands.invoke(screen)) {
                if (((Command) command).getLabel().equals(label)) {
                    display().commandAction((Command) command, screen);
                    return;
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no command " + label + " on " + screen);
    }

    /** Holds a key down for two frames. */
    static void key(int keyCode) {
        Game.world.keyPressed(keyCode);
        pause(130);
        Game.world.keyReleased(keyCode);
        pause(70);
    }

    static void press(int gameAction) {
        key(Game.world.getKeyCode(gameAction));
    }

    static void softLeft() {
        key(-6);
    }

    static void softRight() {
        key(-7);
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pause(20);
        }
    }

    /** Waits for a state of the game's canvas. */
    static void waitState(int gameState) {
        waitUntil("game state " + gameState, () -> Game.world.gameState == gameState);
    }
}
