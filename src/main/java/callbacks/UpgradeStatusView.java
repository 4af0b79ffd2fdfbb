/*
 * Upgrade check view: onNetworkInvalid on network trouble, onUpgrade with the fetched
 * UpgradeConfig.
 */
package callbacks;

import com.zalredor.secretshoot.base.IBaseView;
import com.zalredor.secretshoot.bean.UpgradeConfig;

public interface UpgradeStatusView extends IBaseView {
    /**
     * 网络错误
     */
    void onNetworkInvalid();

    /**
     * 检测更新
     */
    void onUpgrade(UpgradeConfig bean);
}
