package timer;

/**
 * Callbacks of MarkTimer.
 */
public interface MarkTimerCallback {

    /**
     * Receives the current time text on every tick.
     */
    interface TextSetter {
        void setText(String text);
    }
}
