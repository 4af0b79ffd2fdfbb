package event;

/**
 * Posted on the event bus by FloatBallService: whether the floating ball is showing.
 */
public class ToggleEvent {
    private final boolean mState;

    public ToggleEvent(boolean state) {
        mState = state;
    }

    public boolean getState() {
        return mState;
    }
}
