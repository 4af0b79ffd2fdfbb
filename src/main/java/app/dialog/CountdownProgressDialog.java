/*
 * Shows a non-cancelable progress dialog that fills its bar over a fixed number of seconds and
 * then closes itself. The length in seconds and an optional dismiss callback are set on the
 * instance by the factory method before it is shown. initViews builds and starts a CountDownTimer
 * whose ticks drive the bar. When the timer finishes it fires the callback and dismisses the
 * dialog, and onDismiss cancels the timer however the dialog closes.
 */
package app.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.zalredor.secretshoot.base.AppBaseDlgFrag;
import com.zalredor.secretshoot.googleV2.R;

import com.zalredor.secretshoot.utils.AppUtils;

public class CountdownProgressDialog extends AppBaseDlgFrag {

    public ProgressBar progressBar;
    public CountDownTimer countDownTimer;
    public int maxSeconds;//最大时间，单位为s
    public DialogInterface.OnDismissListener dismissListener;

    /**
     * The listener is called only when the countdown runs out, not when the dialog is closed some
     * other way.
     */
    public static CountdownProgressDialog newInstance(int maxSeconds, DialogInterface.OnDismissListener dismissListener) {
        CountdownProgressDialog dialog = new CountdownProgressDialog();
        dialog.dismissListener = dismissListener;
        dialog.maxSeconds = maxSeconds;
        return dialog;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.dialog_progress;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {

        progressBar = view.findViewById(R.id.pb_LoadProgress);
        //设置进度条时间
        progressBar.setMax(maxSeconds * 1000);

        //进度条动画
        countDownTimer = new CountDownTimer(maxSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows elapsed time as progress, so with maxSeconds 5 the max is 5000, and a tick
                // at 3000 ms remaining sets progress to 2000, a 40% full bar.
                progressBar.setProgress((int) (progressBar.getMax() - millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // No DialogInterface is at hand in the timer callback, so the listener receives
                // null.
                if (dismissListener != null) {
                    dismissListener.onDismiss(null);
                }
                // Skips dismissing once the fragment is detached; allowing state loss avoids an
                // exception if the countdown ends after the host saved its state.
                if (getFragmentManager() != null) {
                    dismissAllowingStateLoss();
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Stops further ticks and a later onFinish from touching the bar or calling the listener
        // after the dialog is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void setupWindowAttr(View rootView) {
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(AppUtils.dpToPx(
                mContext, 30.0F), 0, AppUtils.dpToPx(mContext, 30.0F), 0);
        // Together with setCancelable(false), neither an outside touch nor the back key can close
        // it before the countdown ends.
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
}
