package app.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalredor.secretshoot.base.AppBaseDlgFrag;
import com.zalredor.secretshoot.googleV2.R;

/**
 * Shows a message and closes itself after a delay; it cannot be cancelled by the user.
 */
public class AutoDismissDialog extends AppBaseDlgFrag {

    //文本内容
    private String message = "";
    private AutoDismissListener listener;

    //消失的默认时间
    private long delayMillis = 1500;

    public static AutoDismissDialog newInstance(String message, long delayMillis, AutoDismissListener listener){

        AutoDismissDialog dialog = new AutoDismissDialog();
        dialog.listener = listener;

        // Zero or negative delays keep the 1500 ms default.
        if (delayMillis > 0){
            dialog.delayMillis = delayMillis;
        }

        dialog.message = message;

        return dialog;
    }

    public interface AutoDismissListener{

        void onDismiss();
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.dialog_common_confirm;
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {

        TextView contentView = rootView.findViewById(R.id.tv_Content);

        // A null or empty message keeps the layout's own text.
        if (!TextUtils.isEmpty(message)){
            contentView.setText(message);
        }

        setCancelable(false);

        // Dismisses first, then notifies the listener, if any.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {

                dismiss();
                if (listener != null){
                    listener.onDismiss();
                }

            }
        }, delayMillis);
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
    }
}
