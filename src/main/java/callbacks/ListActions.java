package callbacks;

/**
 * onSelect receives a position. onEmpty and onRefresh take no arguments.
 */
public interface ListActions {
    /**
     * 刷新列表
     */
    public void onRefresh();

    /**
     * 选中item
     *
     * @param position 选中位置
     */
    public void onSelect(int position);

    /**
     * 数据为空
     * 加载数据为空时，加载空布局
     */
    public void onEmpty();
}
