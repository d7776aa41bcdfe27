import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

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

    /** Starts the MIDlet, takes "Tiep tuc" and waits through the intro for the main menu. */
    static void startTrial() {
        start();
        select(0);
        waitUntil("the intro", () -> screen() == Game.canvas);
        waitState(MainCanvas.MODE_MAIN_MENU);
    }

    /** From the main menu, "chơi tiếp" (the item a trial starts on) opens the world map. */
    static void openMap() {
        press(Canvas.FIRE);
        waitState(1);
    }

    /** From the world map, starts the mission at the current node; returns the mission text shown. */
    static String startMission() {
        press(Canvas.FIRE);
        waitState(12);
        press(Canvas.FIRE);
        waitState(4);
        String mission = dialogText();
        dialogSelect();
        waitUntil("the level", () -> Game.canvas.gameState == 0 && Game.canvas.world.ticks > 0);
        return mission;
    }

    /** Starts the mission at node level from the world map; returns the mission text shown. */
    static String playLevel(int level) {
        Game.canvas.mapScreen.currentNode = level;
        return startMission();
    }

    /** In a level: fires once the gun is loaded and the tank stands still. */
    static void fire() {
        Level level = Game.canvas.world;
        waitUntil("the gun", () -> level.launchCooldown == 0 && level.player.state == 0);
        tap(Canvas.FIRE);
    }

    /** In a level: gives up through the pause menu and waits for the world map. */
    static void surrender() {
        softLeft();
        waitState(3);
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        waitState(4);
        dialogSelect();
        waitState(1);
    }

    /** Confirms the dialog on screen once it takes keys. */
    static void dialogSelect() {
        waitUntil("the dialog", () -> Game.canvas.dialog.fadeTimer == 0);
        press(Canvas.FIRE);
    }

    /** The text of the game's dialog box. */
    static String dialogText() {
        try {
            java.lang.reflect.Field text = TextBox2.class.getDeclaredField("text");
            text.setAccessible(true);
            return (String) text.get(Game.canvas.dialog);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Releases 9 that many times. */
    static void nine(int times) {
        for (int i = 0; i < times; i++) {
            Game.canvas.keyReleased(Canvas.KEY_NUM9);
        }
    }

    /** In a level: holds a key for exactly one frame. */
    static void tap(int gameAction) {
        int keyCode = Game.canvas.getKeyCode(gameAction);
        nextFrame();
        Game.canvas.keyPressed(keyCode);
        nextFrame();
        Game.canvas.keyReleased(keyCode);
    }

    /** Waits for the level's next frame. */
    static void nextFrame() {
        long tick = Game.canvas.world.ticks;
        long end = System.currentTimeMillis() + 5000;
        while (Game.canvas.world.ticks == tick) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the level stopped");
            }
            pause(1);
        }
    }

    /** Waits that many frames of the level. */
    static void frames(int count) {
        long end = Game.canvas.world.ticks + count;
        waitUntil(count + " frames", () -> Game.canvas.world.ticks >= end);
    }

    /** Record 1 of a record store. */
    static byte[] record(String store) {
        try {
            RecordStore rs = RecordStore.openRecordStore(store, false);
            byte[] data = rs.getRecord(1);
            rs.closeRecordStore();
            return data;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static boolean running() {
        return MIDletBridge.getCurrentMIDlet() instanceof MMidlet;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable screen() {
        DisplayAccess display = display();
        return display == null ? null : display.getCurrent();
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

    /** Holds a key down until the screen has taken it (a menu clears the keys it acts on). */
    static void key(int keyCode) {
        Game.canvas.keyPressed(keyCode);
        long end = System.currentTimeMillis() + 2000;
        pause(10);
        while (held() && System.currentTimeMillis() < end) {
            pause(2);
        }
        Game.canvas.keyReleased(keyCode);
    }

    private static boolean held() {
        for (boolean down : Game.canvas.keyStates) {
            if (down) {
                return true;
            }
        }
        return false;
    }

    static void press(int gameAction) {
        key(Game.canvas.getKeyCode(gameAction));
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
        waitUntil("game state " + gameState, () -> Game.canvas.gameState == gameState);
    }
}
