package presenter;

import com.zalredor.secretshoot.base.BaseObjectObserver;
import com.zalredor.secretshoot.base.BasePresenter;
import com.zalredor.secretshoot.bean.InviterBean;
import com.zalredor.secretshoot.http.ApiClient;
import com.zalredor.secretshoot.preferences.PreferenceManager;

import callbacks.DataListView;
import callbacks.ProgressCallback;
import io.reactivex.disposables.Disposable;

/**
 * Loads one page (20 users) of the users who entered this user's invite code.
 */
public class InviterPresenter extends BasePresenter<DataListView> implements ProgressCallback {

    public InviterPresenter(DataListView view) {
    }

    @Override
    public void loadInviters(int page) {
        String token = PreferenceManager.getInstance().getLoginToken();
        ApiClient.getApi().getInviters(token, page, 20).subscribe(new BaseObjectObserver<InviterBean>(getView()) {
            private boolean isLastPage;
            private boolean failed;

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(InviterBean dataBean) {
                super.onSuccess(dataBean);
                getView().onDataList(dataBean.getRecords());
                isLastPage = dataBean.getRecords() == null || dataBean.getRecords().size() < 20;
            }

            @Override
            public void onWrong(int code, String msg) {
                super.onWrong(code, msg);
                failed = true;
                getView().onDataLoaded(isLastPage, false);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if (!failed) getView().onDataLoaded(isLastPage, true);
            }
        });
    }
}
