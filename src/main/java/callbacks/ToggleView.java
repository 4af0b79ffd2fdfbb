/*
 * VIP state toggle view; onToggle carries the boolean isDemo.
 */
package callbacks;

import com.zalredor.secretshoot.base.IBaseView;

public interface ToggleView extends IBaseView {
    /**
     * 切换VIP状态
     */
    void onToggle(boolean isDemo);
}
