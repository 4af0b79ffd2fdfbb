package callbacks;

import com.zalredor.secretshoot.base.IBaseView;

/**
 * A code fetch success carries the code token. A failure carries nothing.
 */
public interface LoginView extends IBaseView {

    /**
     * 获取验证码成功
     */
    public void onFetchCodeSuccess(String codeToken);

    /**
     * 获取验证码失败
     */
    public void onFetchCodeFailed();

    /**
     * 登录成功
     */
    public void onLoginSuccess();
}
