package event;

/**
 * Posted on the event bus when the user logs in or out.
 */
public class LoginStateEvent {
    private final boolean mLoggedIn;

    public LoginStateEvent(boolean loggedIn) {
        mLoggedIn = loggedIn;
    }

    public boolean isLoggedIn() {
        return mLoggedIn;
    }
}
