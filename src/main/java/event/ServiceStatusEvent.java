package event;

/**
 * Posted on the event bus by NotificationBarService: whether its notification is showing, and
 * whether the user still has to allow notifications for it to be seen.
 */
public class ServiceStatusEvent {
    private final boolean mEnabled;
    private final boolean mRequired;

    public ServiceStatusEvent(boolean enabled, boolean required) {
        mEnabled = enabled;
        mRequired = required;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public boolean isRequired() {
        return mRequired;
    }
}
