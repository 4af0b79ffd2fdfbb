package callbacks;

import com.zalredor.secretshoot.base.IBaseView;

/**
 * onFetchCodeSuccess receives the code token that is sent back with the reset.
 */
public interface ResetView extends IBaseView {
    /**
     * 获取验证码成功
     */
    void onFetchCodeSuccess(String codeToken);

    /**
     * 修改密码成功
     */
    void onModifySuccess();
}
