package callbacks;

/**
 * @class describe 文本文字改变的回调接口
 */
public interface TextCallback {
    /**
     * Called with the filter text as it stands after the change.
     */
    void onTextChanged(String filterText);
}
