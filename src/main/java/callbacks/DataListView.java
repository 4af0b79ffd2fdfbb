/*
 * Paged list view: onDataList receives items of T, onDataLoaded reports success and whether the
 * page was last.
 */
package callbacks;

import com.zalredor.secretshoot.base.IBaseView;

import java.util.List;

public interface DataListView<T> extends IBaseView {

    /**
     * 加载成功
     */
    void onDataLoaded(boolean isLastPage, boolean success);

    /**
     * 获取列表
     *
     * @param beans
     */
    void onDataList(List<T> beans);
}
