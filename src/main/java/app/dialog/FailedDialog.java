package app.dialog;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalredor.secretshoot.base.AppBaseDlgFrag;
import com.zalredor.secretshoot.googleV2.R;

public class FailedDialog extends AppBaseDlgFrag {
    public SpannableStringBuilder message;
    public String title;
    public String retryText;

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_Cancel:
                        dismiss();
                        break;

                    case R.id.btn_Retry:
                        FailedDialog.this.dismiss();
                        break;
                }
            }
        };
    }

    public static FailedDialog newInstance(String title, SpannableStringBuilder message, Callback callback) {
        FailedDialog dialog = new FailedDialog();
        dialog.title = title;
        dialog.message = message;
        return dialog;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.dialog_failed;
    }

    @Override
    public void initVariables() {
        super.initVariables();
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        Button retryButton = findViewFromLayout(rootView, R.id.btn_Retry);
        Button cancelButton = findViewFromLayout(rootView, R.id.btn_Cancel);
        TextView titleText = findViewFromLayout(rootView, R.id.tv_Title);
        TextView contentText = findViewFromLayout(rootView, R.id.tv_Content);
        if (TextUtils.isEmpty(message)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setText(message);
            contentText.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }

        if (!TextUtils.isEmpty(retryText)) {
            retryButton.setText(retryText);
        }

        View.OnClickListener listener = createClickListener();
        retryButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(listener);
    }

    @Override
    public void setupWindowAttr(View v) {
        super.setupWindowAttr(v);
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimDefault);
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);
    }

    public void setRetryText(String retryText) {
        this.retryText = retryText;
    }

    public static abstract class Callback {
    }

}
