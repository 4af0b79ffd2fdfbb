package callbacks;

/**
 * onRegisterInfo passes five Strings by position, so argument order matters.
 */
public interface SmsCallback {
    void onSmsSent(String to);
    void onRegisterInfo(String message, String phone, String code,
                        String prefixNumber, String header);
}
