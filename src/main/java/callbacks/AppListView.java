/*
 * View callback receiving the loaded app list as a raw, untyped List.
 */
package callbacks;

import com.zalredor.secretshoot.base.IBaseView;

import java.util.List;

public interface AppListView extends IBaseView {
    /**
     * 获取应用列表
     *
     * @param list 列表
     */
    public void onAllAppLoad(List list);
}
