/*
 * View with a single callback to advance to the next step.
 */
package callbacks;

import com.zalredor.secretshoot.base.IBaseView;

public interface StepView extends IBaseView {
    /**
     * 下一步
     */
    public void onStep();
}
