package event;

/**
 * Result of a purchase query or restore, posted on the event bus. Code 0 and 1 carry no message
 * to show; other codes carry an error message.
 */
public class PaymentResultEvent {
    private final int mCode;
    private final String mMessage;

    public PaymentResultEvent(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
