/*
 * A successful response runs BaseObjectObserver's own onSuccess before the UpgradeConfig reaches
 * onUpgrade on the view. A refused response goes to the base onWrong with its message replaced by
 * an empty string, so the server's text is never passed on from here.
 */
package presenter;

import com.zalredor.secretshoot.base.BaseObjectObserver;
import com.zalredor.secretshoot.base.BasePresenter;
import com.zalredor.secretshoot.bean.UpgradeConfig;
import com.zalredor.secretshoot.http.ApiClient;

import callbacks.UpgradeCheck;
import callbacks.UpgradeView;
import io.reactivex.disposables.Disposable;

/**
 * Implements checkUpgrade() by fetching the upgrade config and passing it to the view; the request's
 * disposable is handed to the presenter.
 */
public class UpgradePresenter extends BasePresenter<UpgradeView> implements UpgradeCheck {

    public UpgradePresenter(UpgradeView upgradeView) {
    }

    @Override
    public void checkUpgrade() {
        // The argument 1 is fixed and checkUpgrade takes no input, so every check sends the same
        // request.
        ApiClient.getInstance().getUpgradeConfig(1)
                .subscribe(new BaseObjectObserver<UpgradeConfig>(getView()) {
                    @Override
                    public void onSuccess(UpgradeConfig data) {
                        super.onSuccess(data);
                        getView().onUpgrade(data);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onWrong(int errCode, String msg) {
                        super.onWrong(errCode, "");
                    }
                });
    }

}
