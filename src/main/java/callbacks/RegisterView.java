package callbacks;

import com.zalredor.secretshoot.base.IBaseView;

/**
 * A code fetch failure carries no detail. A success carries the code token.
 */
public interface RegisterView extends IBaseView {
    /**
     * 获取验证码失败
     */
    void onFetchCodeFailed();

    /**
     * 获取验证码成功
     */
    void onFetchCodeSuccess(String codeToken);

    /**
     * 注册成功
     */
    void onRegisterSuccess();
}
