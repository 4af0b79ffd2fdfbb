package presenter;

import com.zalredor.secretshoot.base.BasePresenter;

import callbacks.RefreshView;
import callbacks.RetryCallback;
import ui.AdManager2;

/**
 * Reports the VIP state to the home screen: onEnd for a paid VIP, onBegin for everyone else (a
 * trial or nothing).
 */
public class ProbationPresenter extends BasePresenter<RefreshView> implements RetryCallback {

    public ProbationPresenter(RefreshView view) {
        attachView(view);
    }

    @Override
    public void onRetry() {
        if (!isViewAttached()) {
            return;
        }
        if (AdManager2.getInstance().isVip()) {
            getView().onEnd();
        } else {
            getView().onBegin();
        }
    }
}
