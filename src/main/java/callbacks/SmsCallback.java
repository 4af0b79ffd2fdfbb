package callbacks;

/**
 * register passes five Strings by position, so argument order matters.
 */
public interface SmsCallback {
    void fetchRegisterCode(String account);
    void register(String account, String code, String password,
                  String signature, String codeToken);
}
