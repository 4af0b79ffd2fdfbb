/*
 * Fetches probation data for a StepView when an action is triggered, and moves the view to its
 * next step once the request succeeds. The token comes from AuthTokenProvider using the view's
 * context, not from the stored login preferences.
 */
package presenter;

import com.zalredor.secretshoot.base.BaseObjectObserver;
import com.zalredor.secretshoot.base.BasePresenter;
import com.zalredor.secretshoot.bean.ProbationBean;
import com.zalredor.secretshoot.http.ApiClient;

import auth.AuthTokenProvider;
import callbacks.ActionCallback;
import callbacks.StepView;
import io.reactivex.disposables.Disposable;

public class ProbationPresenter2 extends BasePresenter implements ActionCallback {
    public ProbationPresenter2(StepView view) {
    }

    @Override
    public void onAction() {
        String token = AuthTokenProvider.getInstance(((StepView)getView()).getContext()).getToken();
        ApiClient.getApi().getProbation(token).subscribe(new BaseObjectObserver<ProbationBean>(getView()){
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(ProbationBean dataBean) {
                // The returned ProbationBean is not read: success alone advances the step, and
                // errors are left to the base observer.
                super.onSuccess(dataBean);
                ((StepView)getView()).onStep();
            }
        });
    }
}
