package callbacks;

/**
 * @class describe 提交邀请码接口
 */
public interface TextCallback {
    /**
     * Submits the given invite code.
     */
    void submitInviteCode(String code);
}
