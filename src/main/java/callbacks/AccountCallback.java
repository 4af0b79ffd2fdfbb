package callbacks;

/**
 * Receives the account and the password as Strings, in that order.
 */
public interface AccountCallback {
    /**
     * 保存登录账号和密码
     *
     * @param account
     * @param password
     */
    void onAccountSaved(String account, String password);
}
