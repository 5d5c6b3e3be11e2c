/*
 * Drives one MIDI player held in a static Player behind the singleton, with the current track name
 * also static. play swaps the loaded track only when the name changes and does not start it. start
 * begins or resumes playback, rebuilding a player from the current track if none exists. pause
 * stops but keeps the player, while stopPlayer closes and discards it. After a creation failure,
 * start only marks playing as true.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer implements PlayerListener {
    private boolean failed;
    private static Player player = null;
    private static MusicPlayer instance = null;
    private static String currentTrack = "bg";
    public boolean playing = false;
    private int loopCount = 1;
    private int volume = 70;

    /**
     * Loads /mid/<track>.mid, realizes it, loops it without end (-1) and sets the volume to 70.
     */
    private MusicPlayer(String trackName) {
        try {
            this.failed = false;
            player = Manager.createPlayer(this.getClass().getResourceAsStream("/mid/" + trackName + ".mid"), "audio/midi");
            player.realize();
            player.setLoopCount(-1);
            VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
            vc.setLevel(this.volume);
        } catch (Exception e) {
            this.failed = true;
        }

    }

    /**
     * Does nothing for the track that is already current, so a new loop count for it is ignored. A
     * different name closes the old player and prepares the new one, which start() must then
     * begin.
     */
    public final void play(String trackName, int loops) {
        try {
            this.failed = false;
            if (!currentTrack.equals(trackName)) {
                currentTrack = trackName;
                this.stopPlayer();
                player = Manager.createPlayer(this.getClass().getResourceAsStream("/mid/" + currentTrack + ".mid"), "audio/midi");
                this.loopCount = loops;
                player.realize();
                player.setLoopCount(loops);
                VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
                vc.setLevel(this.volume);
            }
        } catch (Exception e) {
            this.failed = true;
        }

    }

    /**
     * Builds a player only when none exists. The loop count is set only for endless looping (-1);
     * otherwise the player keeps its default single play.
     */
    private Player obtainPlayer() {
        this.stopPlayer();
        if (player == null) {
            try {
                player = Manager.createPlayer(this.getClass().getResourceAsStream("/mid/" + currentTrack + ".mid"), "audio/midi");
                player.realize();
                if (this.loopCount == -1) {
                    player.setLoopCount(-1);
                }

                VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
                vc.setLevel(this.volume);
            } catch (Exception e) {
                this.failed = true;
            }
        }

        return player;
    }

    public static MusicPlayer getInstance() {
        if (instance == null) {
            instance = new MusicPlayer(currentTrack);
        }

        return instance;
    }

    public final void stopPlayer() {
        if (player != null) {
            try {
                player.stop();
                player.close();
                // Nulling the field makes the next start() rebuild from currentTrack.
                player = null;
            } catch (Exception e) {
            }
        }

    }

    public final void start() {
        if (this.failed) {
            this.playing = true;
        } else {
            try {
                if (player != null) {
                    player.start();
                    this.playing = true;
                } else {
                    // The listener is added only on this rebuild path. If the rebuild failed, the
                    // null player throws here, the catch swallows it and playing is left
                    // unchanged.
                    player = this.obtainPlayer();
                    player.realize();
                    player.addPlayerListener(this);
                    player.start();
                    this.playing = true;
                }
            } catch (Exception e) {
            }

        }
    }

    public final void pause() {
        if (player != null) {
            try {
                // stop() keeps the player and its position, so a later start() resumes.
                player.stop();
                this.playing = false;
            } catch (Exception e) {
            }
        }

    }

    /**
     * Plays a resource once, replacing the current player; currentTrack becomes the path, so the
     * next play() of a track loads that track again.
     */
    public final void playFromStream(String path, String contentType) {
        try {
            this.stopPlayer();
            currentTrack = path;
            if (player == null) {
                player = Manager.createPlayer(
                        this.getClass().getResourceAsStream(path), contentType);
                player.realize();
                player.setLoopCount(1);
                VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
                vc.setLevel(this.volume);
            }

            // The stream starts at once, unlike a track prepared by play().
            player.start();
        } catch (Exception e) {
           e.printStackTrace();
        }

    }

    public final void playerUpdate(Player source, String event, Object eventData) {
        System.out.println("Player state value:" + event);
    }
}
