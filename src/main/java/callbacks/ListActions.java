package callbacks;

/**
 * Loads the commission summary, one page of commission records and the inviter count.
 */
public interface ListActions {
    /**
     * 查询佣金信息
     */
    public void loadCommissionInfo();

    /**
     * 加载佣金记录
     *
     * @param page 页码
     */
    public void loadCommissionRecords(int page);

    /**
     * 查询邀请人数
     */
    public void loadInviterCount();
}
