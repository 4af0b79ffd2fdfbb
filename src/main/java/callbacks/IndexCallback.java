package callbacks;

/**
 * @class describe 当前索引位置改变回调接口
 *
 */
public interface IndexCallback {
    /**
     * Called with the new index after it changes.
     */
    void onIndexChanged(int index);
}
