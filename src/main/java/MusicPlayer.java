/*
 * Wraps one MIDI player built from a bundled resource and set to loop indefinitely. The
 * constructor does all setup; start and stop act only when a player exists, and the class listens
 * to its own player to print its state changes.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class MusicPlayer implements PlayerListener{

    public Player player;

    /**
     * Every failure is printed rather than thrown, so a missing or unplayable resource leaves
     * player null and the later start and stop calls do nothing.
     */
    public MusicPlayer(String filename) {
        InputStream is = getClass().getResourceAsStream(filename);
        if(is == null) {
            System.out.println(new StringBuffer().append("Error   creating   InputStream").append(filename).toString());
        }

        try {
            System.out.println("CREATE   PLAYER");
            player =   Manager.createPlayer(is, "audio/midi");
            System.out.println("END   CREAT   PLAYER");
            if (player == null) {
                System.out.println(new StringBuffer().append("Error   Create   Player").append(filename).toString());
            }else{
                player.addPlayerListener(this); //set the listener here
                // Realizing and prefetching here moves resource acquisition into construction, so
                // start has less to do; setLoopCount has to come before start because a started
                // player rejects it.
                player.realize();
                player.prefetch();
                player.setLoopCount(-1);    //Loop forever
                System.out.println(new StringBuffer().append("Realized   player:").append(filename).toString());
            }
        } catch(java.io.IOException ioe) {
            System.out.println(ioe);
        } catch(javax.microedition.media.MediaException me) {
            System.out.println(me);
        } catch(Exception e) {
            System.out.println(e);
        }

        if (player != null) {
            player.getControl("VolumeControl");
        }
    }

    /**
     * start the music
     */
    public final void start() {
        if (player != null) {
            try {
                player.start();
            } catch(javax.microedition.media.MediaException me) {
                System.out.println(me);
            }
        }
    }

    /**
     * stop the music
     */
    public final void stop() {
        if (player != null) {
            // Only a started player is stopped, so calling stop on an idle or merely prefetched
            // player does nothing.
            if (player.getState() == Player.STARTED) {
                try {
                    player.stop();
                } catch(javax.microedition.media.MediaException me) {
                    System.out.println(me);
                }
            }
        }
    }

    /**
     * log player events
     */
    public final void playerUpdate(Player player, String event, Object eventData) {
        // Only logs; events other than these five are ignored and no state changes here.
        if (event == PlayerListener.STARTED) {
            System.out.println("Player   started");
        } else if (event == PlayerListener.STOPPED) {
            System.out.println("Player   stoped");
        } else if (event == PlayerListener.END_OF_MEDIA) {
            System.out.println("Player   end   of   file");
        } else if (event == PlayerListener.VOLUME_CHANGED) {
            System.out.println("Player   volume   changed");
        } else if (event == PlayerListener.CLOSED) {
            System.out.println("Player   closed");
        }
    }
}
