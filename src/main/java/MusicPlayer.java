/*
 * Plays one of four MIDI tracks, loaded from /res/mid/0 to /res/mid/3, through a background
 * thread. The constructor builds and realizes all four players and starts that thread. playTrack
 * closes and rebuilds them, then publishes the track number in the static pendingTrack. run polls
 * pendingTrack every 20 ms, starts the matching player and clears the request, and after a failed
 * start it rebuilds that player and retries.
 */
import java.io.InputStream;

import javax.microedition.media.Player;

public final class MusicPlayer implements Runnable
{
  public static MusicPlayer instance;
  public Player[] players = new Player[4];
  public static boolean running = true;
  public static int pendingTrack = -1;

  public MusicPlayer()
  {
    instance = this;
    // One exception ends the loading loop, so the remaining slots stay null until run rebuilds the
    // one it needs.
    try
    {
      for(int i=0;i<4;i++)
      {
          InputStream is = getClass().getResourceAsStream("/res/mid/" + i);
          players[i] = javax.microedition.media.Manager.createPlayer(is,"audio/midi");
          players[i].realize();
      }
    }
    catch(Exception e)
    {
        System.out.println("Aud Err !!!!!!!!! " + e.getMessage());
    }

    (new Thread(this)).start();
  }

  public final void stopAll()
  {
       // The request is dropped before the players are closed, so the thread won't start a player
       // being torn down. An exception abandons the remaining players.
       pendingTrack = -1;
    try
    {
      for(int i=0;i<4;i++)
      {
        if(players[i] != null)
        {
          players[i].stop();
          players[i].close();
          players[i] = null;
        }
      }
    }
    catch(Exception e)
    {
    }
  }

  public final void playTrack(int p_track)
  {
    stopAll();
    try
    {
      // Fresh players are created because closed ones can't be started again.
      for(int i=0;i<4;i++)
      {
          InputStream is = getClass().getResourceAsStream("/res/mid/" + i);
          players[i] = javax.microedition.media.Manager.createPlayer(is,"audio/midi");
          players[i].realize();
      }
    }
    catch(Exception e)
    {
        System.out.println("Aud Err !!!!!!!!! " + e.getMessage());
    }
    // Set last, so the thread sees the request only after the players are rebuilt.
    pendingTrack = p_track;
  }

  public final void run()
  {
    while(running)
    {
        // Read once: stopAll on another thread may clear pendingTrack during the pass.
        int track = pendingTrack;
        try
        {
         if(track != -1)
         {
            (players[track]).start();
            // Cleared only after start succeeds. A failed start leaves it set, and the next pass
            // retries, at the same 20 ms pace as the polling.
            pendingTrack = -1;
            continue;
         }
          Thread.sleep(20L);
        }
        catch(Exception e)
        {
           try
           {
              Thread.sleep(20L);
           }
           catch(Exception e2)
           {
           }
           // A slot left null by a failed load is rebuilt here, and since pendingTrack is still
           // set, the next pass retries the start.
           if(players[track] == null)
           {
              try
              {
                  InputStream is = getClass().getResourceAsStream("/res/mid/" + track);
                  players[track] = javax.microedition.media.Manager.createPlayer(is,"audio/midi");
                  players[track].realize();
              }
              catch(Exception e2)
              {
              }
              continue;
           }
           // An unrealized or closed player is rebuilt before the retry.
           if(players[track].getState() == Player.UNREALIZED || players[track].getState() == Player.CLOSED)
           {
                try
                {
                  players[track].close();
                  InputStream is = getClass().getResourceAsStream("/res/mid/" + track);
                  players[track] = javax.microedition.media.Manager.createPlayer(is,"audio/midi");
                  players[track].realize();
                }
                catch(Exception e2)
                {
                }
           }
        }
    }
  }
}
