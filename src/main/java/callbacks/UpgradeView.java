/*
 * Receives an UpgradeConfig for online upgrade, with no separate network-error callback.
 */
package callbacks;

import com.zalredor.secretshoot.base.IBaseView;
import com.zalredor.secretshoot.bean.UpgradeConfig;

public interface UpgradeView extends IBaseView {
    /**
     * 在线升级
     *
     * @param bean
     */
    void onUpgrade(UpgradeConfig bean);
}
