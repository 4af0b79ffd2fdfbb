/*
 * User info screen view: a loaded profile or a failure, plus notifications after logout,
 * modification and deletion.
 */
package callbacks;

import com.zalredor.secretshoot.base.IBaseView;
import com.zalredor.secretshoot.bean.UserInfoBean;

public interface UserInfoView extends IBaseView {

    /**
     * 加载用户信息成功
     *
     * @param bean
     */
    void onUserInfoSuccess(UserInfoBean bean);

    /**
     * 请求失败
     */
    void onUserInfoFailed();

    void onLogout();

    void onModify();

    void onDelete();
}
