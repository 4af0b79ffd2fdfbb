/*
 * Declares the same two methods as DataListView: a typed item list and the load result flags.
 */
package callbacks;

import com.zalredor.secretshoot.base.IBaseView;

import java.util.List;

public interface DataView<T> extends IBaseView {
    /**
     * 加载成功
     */
    void onDataLoaded(boolean isLastPage, boolean success);

    /**
     * 获取数据列表
     *
     * @param beans
     */
    void onDataList(List<T> beans);
}
