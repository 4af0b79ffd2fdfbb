package presenter;

import com.zalredor.secretshoot.base.BaseObjectObserver;
import com.zalredor.secretshoot.base.BasePresenter;
import com.zalredor.secretshoot.http.ApiClient;
import com.zalredor.secretshoot.preferences.PreferenceManager;

import callbacks.AccountCallback;
import callbacks.ModifyView;
import io.reactivex.disposables.Disposable;

/**
 * Changes the logged-in user's password: modifyPassword(old password, new password).
 */
public class ModifyPsdPresenter extends BasePresenter<ModifyView> implements AccountCallback {

    public ModifyPsdPresenter(ModifyView view) {
    }

    @Override
    public void modifyPassword(String oldPassword, String newPassword) {
        String token = PreferenceManager.getInstance().getLoginToken();
        ApiClient.getApi().modifyPassword(token, oldPassword, newPassword).subscribe(new BaseObjectObserver<Boolean>(getView()) {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(Boolean changed) {
                super.onSuccess(changed);
                getView().onModifySuccess();
            }
        });
    }
}
