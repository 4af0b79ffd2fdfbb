/*
 * Drives the account screen. Logout, account deletion and profile edits each send the stored login
 * token to the API and report back to the UserInfoView. User-info updates arrive separately, as
 * UserInfoEvent objects on the app's event bus. Every request's Disposable and the bus
 * Subscription are handed to the base presenter through addDisposable and addSubscription. Logout
 * and deletion both end by clearing the stored login through PreferenceManager and posting
 * LoginStateEvent(false), so other bus listeners learn the user is signed out.
 */
package presenter;

import com.google.firebase.auth.FirebaseAuth;
import com.zalredor.secretshoot.MyApplication;
import com.zalredor.secretshoot.base.BaseObjectObserver;
import com.zalredor.secretshoot.base.BasePresenter;
import com.zalredor.secretshoot.http.ApiClient;
import com.zalredor.secretshoot.preferences.PreferenceManager;

import java.util.Map;

import callbacks.MapCallback;
import callbacks.UserInfoView;
import event.LoginStateEvent;
import event.UserInfoEvent;
import bus.EventBus;
import bus.RxSubscriber;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import org.reactivestreams.Subscription;

public class AccountManagePresenter extends BasePresenter<UserInfoView> implements MapCallback {
    /**
     * The bus subscription opens at construction, so user-info events posted later reach this
     * presenter without any further call.
     */
    public AccountManagePresenter(UserInfoView view) {
        subscribeUserInfo();
    }

    @Override
    public void logout() {
        String token = PreferenceManager.getInstance().getLoginToken();
        // Each request reads the token at call time, so it uses whatever login is stored at that
        // moment.
        ApiClient.getApi().logout(token).subscribe(new BaseObjectObserver(getView()) {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Firebase sign-out sits in onComplete, apart from the success and error paths
                // that clear local state.
                FirebaseAuth.getInstance().signOut();
            }

            @Override
            public void onSuccess(Object dataBean) {
                super.onSuccess(dataBean);
                PreferenceManager.getInstance().logout();
                getView().onLogout();

                EventBus.getDefault().post(new LoginStateEvent(false));
            }

            @Override
            public void onWrong(int code, String msg) {
                super.onWrong(code, "");
                PreferenceManager.getInstance().logout();
                getView().onLogout();

                EventBus.getDefault().post(new LoginStateEvent(false));
            }
        });
    }

    @Override
    public void deleteAccount() {
        String token = PreferenceManager.getInstance().getLoginToken();
        // Only the success path is overridden here. On an error the local login stays in place and
        // the view gets no onDelete.
        ApiClient.getApi().deleteAccount(token).subscribe(new BaseObjectObserver(getView()) {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(Object dataBean) {
                super.onSuccess(dataBean);
                PreferenceManager.getInstance().logout();
                getView().onDelete();

                EventBus.getDefault().post(new LoginStateEvent(false));
            }
        });
    }

    @Override
    public void modifyUserInfo(Map map) {
        String token = PreferenceManager.getInstance().getLoginToken();
        // The map is forwarded as-is. On success the view is told through onModify, and no
        // user-info refresh is started here.
        ApiClient.getApi().modifyUserInfo(token, map).subscribe(new BaseObjectObserver(getView()) {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);

                getView().onModify();
            }
        });
    }

    @Override
    public void refreshUserInfo() {
        MyApplication.getInstance().refreshUserInfo();
    }

    /**
     * Declared final because the constructor calls it, so a subclass cannot change what runs
     * during construction. observeOn moves event handling to the Android main thread, where the
     * view may be touched.
     */
    public final void subscribeUserInfo(){
        EventBus.getDefault().ofType(UserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<UserInfoEvent>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        addSubscription(s);
                        // Requesting Long.MAX_VALUE asks for unbounded delivery, so events are
                        // never held back by backpressure.
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(UserInfoEvent e) {
                        handleUserInfo(e);
                    }
                });
    }

    private void handleUserInfo(UserInfoEvent event){
        // A null user info counts as failure. Either way the loading dialog is hidden afterwards.
        if(event.getUserInfo() == null) {
            getView().onUserInfoFailed();
        } else {
            getView().onUserInfoSuccess(event.getUserInfo());
        }
        getView().hideLoadingDialog();
    }
}
