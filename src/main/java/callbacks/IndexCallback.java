package callbacks;

/**
 * @class describe 冻结佣金记录分页加载接口
 *
 */
public interface IndexCallback {
    /**
     * Loads the given page of frozen commission records.
     */
    void loadFrozenRecords(int page);
}
