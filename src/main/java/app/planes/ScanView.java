package app.planes;

/**
 * The guidance shown while the camera scans for planes: an animation that {@link #restart()} plays
 * again from its start, and a prompt with a message for the user.
 */
public class ScanView {

    public final Prompt prompt = new Prompt();

    /** When the scan animation last started, in milliseconds. */
    public long startTime;

    public void restart() {
        startTime = System.currentTimeMillis();
    }

    /** The message over the scan animation; it shows while it has a message. */
    public static class Prompt {

        private String message;

        public boolean isVisible() {
            return message != null;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
