package event;

import com.zalredor.secretshoot.bean.UserInfoBean;

/**
 * Result of a user-info refresh, posted on the event bus. A null user info means the refresh
 * failed.
 */
public class UserInfoEvent {
    private final UserInfoBean mUserInfo;

    public UserInfoEvent(UserInfoBean userInfo) {
        mUserInfo = userInfo;
    }

    public UserInfoBean getUserInfo() {
        return mUserInfo;
    }
}
