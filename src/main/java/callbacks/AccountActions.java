package callbacks;

/**
 * Every action passes its inputs as plain Strings, in the declared order.
 */
public interface AccountActions {
    // 通过第三方授权登录
    void onReceive(String data);

    // 通过邮箱和密码登录
    void onUpdate(String email, String password);

    // 通过手机号和验证码注册
    void onSignIn(String phone, String code, String password);

    // 发送验证码
    void onSendCode(String phone);
}
