/*
 * Payment screen view: gets the product list, untyped, then a pay outcome with a message.
 */
package callbacks;

import com.zalredor.secretshoot.base.IBaseView;

import java.util.List;

public interface PayView extends IBaseView {
    /**
     * 获取商品列表成功
     */
    void onProductSuccess(List productBeans);

    /**
     * 支付结果
     */
    void onPayResult(boolean result, String message);
}
