package callbacks;

import com.zalredor.secretshoot.base.IBaseView;
import com.zalredor.secretshoot.bean.CommissionBean;

import java.util.List;

/**
 * Combines list paging flags, commission details and inviter count in one view. isLastPage and
 * success describe the finished load.
 */
public interface CommissionView extends IBaseView {
    /**
     * 请求成功
     *
     * @param beans
     */
    void onDataList(List beans);

    /**
     * 加载成功
     */
    void onDataLoaded(boolean isLastPage, boolean success);

    /**
     * 查询成功
     */
    void onCommissionInfo(CommissionBean bean);

    /**
     * 获取推荐人数成功
     */
    void onInviterCount(int count);
}
