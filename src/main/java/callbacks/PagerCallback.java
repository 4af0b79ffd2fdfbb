package callbacks;

/**
 * @class describe view pager 页面跳转回调接口
 *
 */
public interface PagerCallback {
    /**
     * 上一页面操作回调
     */
    void onPrev();

    /**
     * 下一页面操作回调
     */
    void onNext();
}
