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
        Game.world.world.cooldown = 10;
        started(2);
        Phone.waitState(4);
        Phone.dialogSelect();
        Phone.waitState(1);

        Phone.startMission();
        Phone.softLeft();
        Phone.waitState(3);
        Phone.press(javax.microedition.lcdui.Canvas.DOWN);
        Phone.press(javax.microedition.lcdui.Canvas.FIRE);
        started(3);
    }

    private static void started(int track) {
        Phone.waitUntil("track " + track, () -> MusicPlayer.instance.players[track] != null
                && MusicPlayer.instance.players[track].getState() == Player.STARTED);
    }
}
