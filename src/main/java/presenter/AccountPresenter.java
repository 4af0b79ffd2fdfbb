/*
 * Sends the password-reset and verification-code requests through the shared ApiClient and hands
 * each successful result to the ResetView from getView(). In both calls the RxJava Disposable goes
 * to addDisposable in onSubscribe, so the presenter base class holds it. Failures are left to
 * BaseObjectObserver, which is built with the same view. A view must be attached through
 * BasePresenter before either method runs.
 */
package presenter;

import com.zalredor.secretshoot.base.BaseObjectObserver;
import com.zalredor.secretshoot.base.BasePresenter;
import com.zalredor.secretshoot.http.ApiClient;

import callbacks.BindCallback;
import callbacks.ResetView;
import io.reactivex.disposables.Disposable;

public class AccountPresenter extends BasePresenter<ResetView> implements BindCallback {

    public AccountPresenter(ResetView resetView) {
    }

    @Override
    public void resetPassword(String email, String password, String codeToken, String code) {
        ApiClient.getInstance().modifyAccount(email, password, codeToken, code)
                .subscribe(new BaseObjectObserver<Boolean>(getView()) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(Boolean data) {
                        super.onSuccess(data);
                        // The Boolean body is not inspected: any successful response, true or
                        // false, ends in onModifySuccess.
                        getView().onModifySuccess();
                    }
                });
    }

    @Override
    public void fetchVerifyCode(String email) {
        ApiClient.getInstance().fetchVerifyCode(email)
                .subscribe(new BaseObjectObserver<String>(getView()) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        getView().onFetchCodeSuccess(data);
                    }
                });
    }

}
