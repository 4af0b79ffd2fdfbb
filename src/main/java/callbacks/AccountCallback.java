package callbacks;

/**
 * Receives the old and the new password as Strings, in that order.
 */
public interface AccountCallback {
    /**
     * 修改登录密码
     *
     * @param oldPassword
     * @param newPassword
     */
    void modifyPassword(String oldPassword, String newPassword);
}
