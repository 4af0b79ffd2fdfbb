package presenter;

import com.zalredor.secretshoot.base.BaseObjectObserver;
import com.zalredor.secretshoot.base.BasePresenter;
import com.zalredor.secretshoot.bean.UserInfoBean;
import com.zalredor.secretshoot.http.ApiClient;
import com.zalredor.secretshoot.preferences.PreferenceManager;

import bus.EventBus;
import callbacks.AccountActions;
import callbacks.LoginView;
import event.LoginStateEvent;
import event.UserInfoEvent;
import io.reactivex.disposables.Disposable;

/**
 * Login by password, by email code or by a third-party ID token. Each login returns a login
 * token; the user info is fetched with it, both are stored and the view is told.
 */
public class LoginPresenter extends BasePresenter<LoginView> implements AccountActions {

    public LoginPresenter(LoginView view) {
    }

    @Override
    public void loginWithPassword(String email, String password) {
        ApiClient.getApi().login(email, password).subscribe(createLoginObserver());
    }

    @Override
    public void fetchLoginCode(String email) {
        ApiClient.getApi().fetchLoginCode(email).subscribe(new BaseObjectObserver<String>(getView()) {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(String codeToken) {
                super.onSuccess(codeToken);
                getView().onFetchCodeSuccess(codeToken);
            }

            @Override
            public void onWrong(int code, String msg) {
                super.onWrong(code, msg);
                getView().onFetchCodeFailed();
            }
        });
    }

    @Override
    public void loginWithCode(String email, String code, String codeToken) {
        ApiClient.getApi().loginWithCode(email, code, codeToken).subscribe(createLoginObserver());
    }

    @Override
    public void loginWithIdToken(String idToken) {
        ApiClient.getApi().loginWithIdToken(idToken).subscribe(createLoginObserver());
    }

    private BaseObjectObserver<String> createLoginObserver() {
        return new BaseObjectObserver<String>(getView()) {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(String loginToken) {
                fetchUserInfo(loginToken);
            }
        };
    }

    private void fetchUserInfo(final String loginToken) {
        ApiClient.getApi().getUserInfo(loginToken).subscribe(new BaseObjectObserver<UserInfoBean>(getView()) {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(UserInfoBean user) {
                super.onSuccess(user);
                // The token and the user are stored together, so a logged-in state always has
                // user info to show.
                PreferenceManager.getInstance().setUserInfo(user);
                PreferenceManager.getInstance().setLoginToken(loginToken);
                EventBus.getDefault().post(new UserInfoEvent(user));
                EventBus.getDefault().post(new LoginStateEvent(true));
                getView().onLoginSuccess();
            }
        });
    }
}
