package callbacks;

/**
 * Gesture check: the stored gesture, failed attempts and the freeze after too many of them.
 */
public interface InputView {
    void freeze(final int seconds);

    int countFailedAttempt();

    String getStoredGesture();

    void resetAttempts();
}
