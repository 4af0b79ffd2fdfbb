package app.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalredor.secretshoot.base.AppBaseDlgFrag;
import com.zalredor.secretshoot.googleV2.R;

import callbacks.ActionCallback;
import callbacks.StepView;
import presenter.ProbationPresenter2;

public class NetworkInvalidDialog extends AppBaseDlgFrag<ActionCallback> implements StepView {

    public static NetworkInvalidDialog newInstance() {
        NetworkInvalidDialog dialog = new NetworkInvalidDialog();
        return dialog;
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_Known:
                        showLoadingDialog("");
                        getPresenter().onAction();
                        break;
                }
            }
        };
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.dialog_network_invalid;
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        setCancelable(false);
        Button enterButton = rootView.findViewById(R.id.btn_Known);
        enterButton.setOnClickListener(createClickListener());
    }

    @Override
    public ActionCallback createPresenter() {
        return new ProbationPresenter2(this);
    }

    @Override
    public void onStep() {
        dismiss();
    }

}
