package callbacks;

/**
 * onAccountInfo passes four Strings by position, so argument order matters.
 */
public interface BindCallback {
    void onTokenReceived(String token);
    void onAccountInfo(String qqToken, String weChatToken, String idCard, String name);
}
