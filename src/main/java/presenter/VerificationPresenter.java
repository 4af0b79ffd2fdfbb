/*
 * Handles registration for a RegisterView. fetchRegisterCode asks the API to send an SMS code to a
 * phone number. register submits the phone, code, password and signature together with two tokens.
 * Results go back through the view's success and failure callbacks.
 */
package presenter;

import com.zalredor.secretshoot.base.BaseObjectObserver;
import com.zalredor.secretshoot.base.BasePresenter;
import com.zalredor.secretshoot.http.ApiClient;

import auth.AuthTokenProvider;
import callbacks.RegisterView;
import callbacks.SmsCallback;
import io.reactivex.disposables.Disposable;

public class VerificationPresenter extends BasePresenter<RegisterView> implements SmsCallback {
    public VerificationPresenter(RegisterView view) {
    }

    @Override
    public void fetchRegisterCode(String phone) {
        ApiClient.getApi().sendSmsCode(phone).subscribe(new BaseObjectObserver<String>(getView()){
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(String code) {
                super.onSuccess(code);
                // The string returned by the API is passed to the view unchanged.
                getView().onFetchCodeSuccess(code);
            }

            @Override
            public void onWrong(int code, String msg) {
                // Failure is reported to the view after the base observer's own handling.
                super.onWrong(code, msg);
                getView().onFetchCodeFailed();
            }
        });
    }

    @Override
    public void register(String phone, String code, String password, String signature, String token) {
        // tk comes from AuthTokenProvider, separate from the token argument. Both are sent, tk
        // before token.
        String tk = AuthTokenProvider.getInstance(getView().getContext()).getToken();
        ApiClient.getApi().register(phone, code, password, signature,tk,token).subscribe(new BaseObjectObserver<Boolean>(getView()){
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(Boolean bool) {
                super.onSuccess(bool);
                // The Boolean is not inspected, so any successful response counts as registration
                // success. Errors get no register-specific callback here.
                getView().onRegisterSuccess();
            }
        });
    }
}
