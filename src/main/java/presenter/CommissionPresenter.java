/*
 * Requests one page of 20 records, passes the list to the DataView, and then reports through
 * onDataLoaded whether that page was the last and whether the load succeeded. The anonymous
 * observer carries two flags between its callbacks: isLastPage, written in onSuccess, and failed,
 * written in onWrong. The failed flag stops onComplete from reporting a second time after onWrong
 * has already reported.
 */
package presenter;

import com.zalredor.secretshoot.base.BaseObjectObserver;
import com.zalredor.secretshoot.base.BasePresenter;
import com.zalredor.secretshoot.bean.CommissionRecBean;
import com.zalredor.secretshoot.http.ApiClient;
import com.zalredor.secretshoot.preferences.PreferenceManager;

import callbacks.DataView;
import callbacks.IndexCallback;
import io.reactivex.disposables.Disposable;

/**
 * Loads frozen commission records for the given page using the stored login token.
 */
public class CommissionPresenter extends BasePresenter<DataView> implements IndexCallback {

    public CommissionPresenter(DataView dataView) {
    }

    @Override
    public void loadFrozenRecords(int page) {
        String token = PreferenceManager.getInstance().getLoginToken();

        // The fixed 20 here is also the threshold compared at isLastPage; change both together.
        ApiClient.getInstance().getCommissionRecords(token, 1, page, 20)
                .subscribe(new BaseObjectObserver<CommissionRecBean>(getView()) {
                    // Stays false unless onSuccess ran, so a refused request reports the list as
                    // not finished.
                    private boolean isLastPage;
                    private boolean failed;

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(CommissionRecBean data) {
                        super.onSuccess(data);
                        getView().onDataList(data.getRecords());
                        // A short page ends the list: 13 records gives true, and exactly 20 gives
                        // false.
                        isLastPage = data.getRecords().size() < 20;
                    }

                    @Override
                    public void onWrong(int errCode, String msg) {
                        super.onWrong(errCode, msg);
                        failed = true;
                        getView().onDataLoaded(isLastPage, false);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // A refused request was already reported by onWrong.
                        if (!failed) getView().onDataLoaded(isLastPage, true);
                    }
                });
    }

}
