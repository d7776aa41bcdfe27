/*
 * Checks that each of the four music tracks starts its player: track 0 at the menu, 1 in a level,
 * 2 on a win and 3 after giving up. MusicPlayer picks up pendingTrack by polling. The test then
 * plants proxy players whose start always fails, to check how often a failing start is retried and
 * that a later track still plays after stopAll clears a failing one.
 */
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import org.junit.Test;

public class MusicTest {

    @Test
    public void theMenuLevelWinAndLoseTracksEachStartTheirPlayer() {
        Phone.startTrial();
        started(0);
        Phone.openMap();
        Phone.startMission();
        started(1);
        // A win timer of 10 brings the win, which starts track 2.
        Game.canvas.world.winTimer = 10;
        started(2);
        Phone.waitState(4);
        Phone.dialogSelect();
        Phone.waitState(1);

        Phone.startMission();
        // Giving up through the pause menu loses the mission, which starts track 3.
        Phone.softLeft();
        Phone.waitState(3);
        Phone.press(javax.microedition.lcdui.Canvas.DOWN);
        Phone.press(javax.microedition.lcdui.Canvas.FIRE);
        started(3);

        // a player that will not start, as with a busy sound device, is retried at the polling pace
        AtomicInteger starts = new AtomicInteger();
        // The player in slot 2 is replaced so every start of that track throws.
        MusicPlayer.instance.players[2] = failing(starts, false);
        MusicPlayer.pendingTrack = 2;
        Phone.pause(500);
        MusicPlayer.pendingTrack = -1;
        // Fewer than 100 tries in 500 ms means retries follow the polling pace and do not spin.
        assertTrue(starts.get() + " starts", starts.get() < 100);

        // stopAll, from another thread, clears the track while its start fails: later tracks still play
        MusicPlayer.instance.players[2] = failing(starts, true);
        MusicPlayer.pendingTrack = 2;
        Phone.pause(200);
        // Track 1 must still start even though the failed track 2 was cleared in the middle of its
        // start.
        MusicPlayer.instance.playTrack(1);
        started(1);
    }

    /**
     * Waits until that track's player exists and reports STARTED.
     */
    private static void started(int track) {
        Phone.waitUntil("track " + track, () -> MusicPlayer.instance.players[track] != null
                && MusicPlayer.instance.players[track].getState() == Player.STARTED);
    }

    /** A realized player whose start always fails; it counts the tries. */
    private static Player failing(AtomicInteger starts, boolean stopAllMeanwhile) {
        // The proxy reports REALIZED, counts and fails every start, and returns null for any other
        // call.
        return (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] {Player.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("getState")) {
                        return Player.REALIZED;
                    }
                    if (method.getName().equals("start")) {
                        starts.incrementAndGet();
                        if (stopAllMeanwhile) {
                            // Clearing pendingTrack inside start acts as stopAll would from
                            // another thread.
                            MusicPlayer.pendingTrack = -1;
                        }
                        throw new MediaException("busy");
                    }
                    return null;
                });
    }
}
