package app.dialog;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalredor.secretshoot.base.AppBaseDlgFrag;
import com.zalredor.secretshoot.googleV2.R;

public class PermissionDialog extends AppBaseDlgFrag {
    public PermissionCallback listener;
    public SpannableStringBuilder message;

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_Cancel:
                        if (listener != null) {
                            listener.onCancel();
                        }
                        PermissionDialog.this.dismiss();
                        break;

                    case R.id.btn_Confirm:
                        if (listener != null) {
                            listener.onConfirm();
                        }
                        PermissionDialog.this.dismiss();
                        break;
                }
            }
        };
    }

    public static PermissionDialog newInstance(SpannableStringBuilder message, PermissionCallback callback) {
        PermissionDialog dialog = new PermissionDialog();
        dialog.listener = callback;
        dialog.message = message;
        return dialog;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.dialog_permission;
    }

    @Override
    public void initVariables() {
        super.initVariables();
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        Button confirmButton = findViewFromLayout(rootView, R.id.btn_Confirm);
        TextView contentText = findViewFromLayout(rootView, R.id.tv_Content);
        contentText.setText(message);

        View.OnClickListener listener = createClickListener();
        confirmButton.setOnClickListener(listener);
        rootView.findViewById(R.id.tv_Cancel).setOnClickListener(listener);
    }

    @Override
    public void setupWindowAttr(View v) {
        super.setupWindowAttr(v);
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimDefault);
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);
    }

    public static abstract class PermissionCallback {
        public void onCancel() {
        }

        public abstract void onConfirm();
    }

}
