/*
 * Email login actions: fetch a code, then sign in by password, emailed code with token, or ID
 * token.
 */
package callbacks;

public interface AccountActions {
    // 发送登录验证码
    void fetchLoginCode(String email);

    // 通过邮箱和密码登录
    void loginWithPassword(String email, String password);

    // 通过邮箱和验证码登录
    void loginWithCode(String email, String code, String codeToken);

    // 通过第三方授权登录
    void loginWithIdToken(String idToken);
}
