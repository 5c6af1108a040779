package ui.listener;

import com.google.android.exoplayer2.Player;

/**
 * The controls of a video player view: the player they drive (null until one is attached) and the
 * host told when its control is clicked (ControlClickListener kind 0); the other controls toggle
 * the player between playing and paused.
 */
public class VideoPlayerController {

    /** Told of a click on the player's control. */
    public interface Host {
        void onControlClick();
    }

    public final Host host;
    public Player player;

    public VideoPlayerController(Host host) {
        this.host = host;
    }
}
