package callbacks;

import com.zalredor.secretshoot.base.IBaseView;

/**
 * onFetchCodeSuccess receives a message String, whereas RegisterView's version receives a phone.
 */
public interface ResetView extends IBaseView {
    /**
     * 获取验证码成功
     */
    void onFetchCodeSuccess(String message);

    /**
     * 修改密码成功
     */
    void onModifySuccess();
}
