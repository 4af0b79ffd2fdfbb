/*
 * User view with three states: loading started, request failed, or a loaded UserInfoBean to show.
 */
package callbacks;

import com.zalredor.secretshoot.base.IBaseView;
import com.zalredor.secretshoot.bean.UserInfoBean;

public interface UserView extends IBaseView {
    /**
     * 请求失败
     */
    void onUserFailed();

    /**
     * 开始加载
     */
    void onUserLoading();

    /**
     * 加载用户信息成功
     *
     * @param user
     */
    void showUserInfo(UserInfoBean user);
}
