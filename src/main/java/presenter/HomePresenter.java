package presenter;

import com.zalredor.secretshoot.base.BaseObjectObserver;
import com.zalredor.secretshoot.base.BasePresenter;
import com.zalredor.secretshoot.bean.AppConfiguration;
import com.zalredor.secretshoot.bean.ProbationBean;
import com.zalredor.secretshoot.bean.UpgradeConfig;
import com.zalredor.secretshoot.http.ApiClient;
import com.zalredor.secretshoot.preferences.PreferenceManager;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import auth.AuthTokenProvider;
import callbacks.PagerCallback;
import callbacks.UpgradeStatusView;
import io.reactivex.disposables.Disposable;
import ui.AdManager2;

/**
 * Start-up checks of the home screen: onNext asks for an upgrade, onPrev for the trial state.
 */
public class HomePresenter extends BasePresenter<UpgradeStatusView> implements PagerCallback {

    public HomePresenter(UpgradeStatusView view) {
    }

    /** Reads the trial the server grants this device; without a network the view is told. */
    @Override
    public void onPrev() {
        String token = AuthTokenProvider.getInstance(getView().getContext()).getToken();
        ApiClient.getApi().getProbation(token).subscribe(new BaseObjectObserver<ProbationBean>(getView()) {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(ProbationBean data) {
                super.onSuccess(data);
                AdManager2.getInstance().setProbation(data);
            }

            @Override
            public void onWrong(int errCode, String msg) {
                AdManager2.getInstance().setProbation(null);
                super.onWrong(errCode, "");
            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof ConnectException || e instanceof UnknownHostException
                        || e instanceof SocketTimeoutException) {
                    getView().onNetworkInvalid();
                    return;
                }
                super.onError(e);
            }
        });
    }

    /** Also stores the app configuration (help, agreement and privacy links) the other screens read. */
    @Override
    public void onNext() {
        ApiClient.getInstance().getAppConfiguration().subscribe(new BaseObjectObserver<AppConfiguration>(getView()) {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(AppConfiguration data) {
                super.onSuccess(data);
                PreferenceManager.getInstance().setAppConfiguration(data);
            }

            @Override
            public void onWrong(int errCode, String msg) {
                super.onWrong(errCode, "");
            }
        });
        ApiClient.getInstance().getUpgradeConfig(1).subscribe(new BaseObjectObserver<UpgradeConfig>(getView()) {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(UpgradeConfig data) {
                super.onSuccess(data);
                getView().onUpgrade(data);
            }

            @Override
            public void onWrong(int errCode, String msg) {
                super.onWrong(errCode, "");
            }
        });
    }
}
