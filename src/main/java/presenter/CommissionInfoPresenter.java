/*
 * Loads the commission screen's data from the API with the stored login token: a summary, a paged
 * list of records and the inviter total. Each result goes to CommissionView through its own
 * callback. Paging follows the caller's pageNo, and onDataLoaded tells the view whether the
 * request succeeded and whether the last page has been reached.
 */
package presenter;

import com.zalredor.secretshoot.base.BaseObjectObserver;
import com.zalredor.secretshoot.base.BasePresenter;
import com.zalredor.secretshoot.bean.CommissionBean;
import com.zalredor.secretshoot.bean.CommissionRecBean;
import com.zalredor.secretshoot.bean.InviterBean;
import com.zalredor.secretshoot.http.ApiClient;
import com.zalredor.secretshoot.preferences.PreferenceManager;

import callbacks.CommissionView;
import callbacks.ListActions;
import io.reactivex.disposables.Disposable;

public class CommissionInfoPresenter extends BasePresenter<CommissionView> implements ListActions {
    public CommissionInfoPresenter(CommissionView view) {
    }

    @Override
    public void loadCommissionInfo() {
        String token = PreferenceManager.getInstance().getLoginToken();
        ApiClient.getApi().getCommissionInfo(token).subscribe(new BaseObjectObserver<CommissionBean>(getView()) {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(CommissionBean dataBean) {
                super.onSuccess(dataBean);
                getView().onCommissionInfo(dataBean);
            }
        });
    }

    @Override
    public void loadCommissionRecords(int pageNo) {
        String token = PreferenceManager.getInstance().getLoginToken();
        // Pages hold 20 records, and the same 20 is used below to detect the last page.
        ApiClient.getApi().getCommissionRecords(token, 0, pageNo, 20).subscribe(new BaseObjectObserver<CommissionRecBean>(getView()) {
            // These flags live in the observer, so each page request starts with both false.
            private boolean isLastPage;
            private boolean failed;

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(CommissionRecBean dataBean) {
                super.onSuccess(dataBean);

                // Example: a page returning 7 records sets isLastPage to true. A page returning
                // exactly 20 leaves it false, so a further request may still come back empty.
                getView().onDataList(dataBean.getRecords());

                // fewer records than a full page means there is nothing more to load
                isLastPage = (dataBean.getRecords().size() < 20);
            }

            @Override
            public void onWrong(int code, String msg) {
                super.onWrong(code, msg);
                // Setting failed stops onComplete from also reporting success. isLastPage is still
                // false here unless onSuccess had already run.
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

    @Override
    public void loadInviterCount() {
        String token = PreferenceManager.getInstance().getLoginToken();
        // Only getTotal is read from the response, so the returned items themselves are not used.
        ApiClient.getApi().getInviters(token,1, 1).subscribe(new BaseObjectObserver<InviterBean>(getView()) {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(InviterBean dataBean) {
                super.onSuccess(dataBean);
                getView().onInviterCount(dataBean.getTotal());
            }
        });
    }
}
