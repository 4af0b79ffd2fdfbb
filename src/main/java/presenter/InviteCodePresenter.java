/*
 * Makes a single API call wrapped in a BaseObjectObserver. The Disposable goes to addDisposable,
 * and a successful response calls onLoaded on the LoadView without reading the body. Failures are
 * left to BaseObjectObserver, which is given the same view.
 */
package presenter;

import com.zalredor.secretshoot.base.BaseObjectObserver;
import com.zalredor.secretshoot.base.BasePresenter;
import com.zalredor.secretshoot.http.ApiClient;
import com.zalredor.secretshoot.preferences.PreferenceManager;

import callbacks.LoadView;
import callbacks.TextCallback;
import io.reactivex.disposables.Disposable;

/**
 * Submits an invite code under the stored login token.
 */
public class InviteCodePresenter extends BasePresenter<LoadView> implements TextCallback {

    public InviteCodePresenter(LoadView inviteView) {
    }

    @Override
    public void submitInviteCode(String code) {
        // The token is read on every call and passed on unchecked.
        String token = PreferenceManager.getInstance().getLoginToken();

        ApiClient.getInstance().submitInviteCode(token, code)
                .subscribe(new BaseObjectObserver<Object>(getView()) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        super.onSuccess(data);
                        getView().onLoaded();
                    }
                });
    }

}
