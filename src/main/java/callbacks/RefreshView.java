/*
 * View notified at the beginning and end of a refresh cycle.
 */
package callbacks;

import com.zalredor.secretshoot.base.IBaseView;

public interface RefreshView extends IBaseView {

    void onBegin();

    void onEnd();

}
