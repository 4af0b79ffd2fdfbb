package callbacks;

import java.util.Map;

/**
 * Account actions of the account screen; profile fields go to modifyUserInfo as a map.
 */
public interface MapCallback {

    void deleteAccount();

    void logout();

    void modifyUserInfo(final Map data);

    void refreshUserInfo();
}
