package app.dialog;

import android.os.Bundle;
import android.view.View;

import com.zalredor.secretshoot.base.AppBaseDlgFrag;
import com.zalredor.secretshoot.base.BasePresenter;
import com.zalredor.secretshoot.googleV2.R;

/**
 * Asks whether to clear the forgotten gesture password. Confirm calls the listener and closes.
 */
public class ForgetGesturePsdDialog extends AppBaseDlgFrag {

    private OnConfirmListener listener;

    public static ForgetGesturePsdDialog newInstance(OnConfirmListener listener) {
        ForgetGesturePsdDialog dialog = new ForgetGesturePsdDialog();
        dialog.listener = listener;
        return dialog;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.dialog_forget_gesture_psd;
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        findViewFromLayout(rootView, R.id.btn_Cannel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewFromLayout(rootView, R.id.btn_Confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }
}
