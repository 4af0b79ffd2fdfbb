package callbacks;

/**
 * resetPassword passes four Strings by position, so argument order matters.
 */
public interface BindCallback {
    void fetchVerifyCode(String email);
    void resetPassword(String email, String password, String codeToken, String code);
}
