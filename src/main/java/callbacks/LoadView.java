/*
 * View with a single notification fired once data loading completes.
 */
package callbacks;

import com.zalredor.secretshoot.base.IBaseView;

public interface LoadView extends IBaseView {

    /**
     * 数据加载完成
     */
    void onLoaded();
}
