/*
 * View told when an order status changes, with the status and expTime.
 */
package callbacks;

import com.zalredor.secretshoot.base.IBaseView;

public interface StatusView extends IBaseView {
    /**
     * 订单状态改变
     * @param status 订单状态
     */
    public void onStatusChange(int status, long expTime);
}
