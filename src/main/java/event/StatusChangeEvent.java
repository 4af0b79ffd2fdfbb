package event;

/**
 * A status change (type and status value) for StatusPresenter's view.
 */
public class StatusChangeEvent {
    private final int mType;
    private final long mStatus;

    public StatusChangeEvent(int type, long status) {
        mType = type;
        mStatus = status;
    }

    public int getType() {
        return mType;
    }

    public long getStatus() {
        return mStatus;
    }
}
