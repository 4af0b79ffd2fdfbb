package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.zalredor.secretshoot.base.AppBaseDlgFrag;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;
import com.zalredor.secretshoot.utils.AppUtils;

public class GradeDialog extends AppBaseDlgFrag {
    public DialogInterface.OnDismissListener dismissListener;

    public static GradeDialog newInstance() {
        GradeDialog dialog = new GradeDialog();
        return dialog;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.dialog_grade_favor;
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        rootView.findViewById(R.id.btn_Grade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager.getInstance().dismissGradeFavor();
                AppUtils.openAppStore(mContext);
                dismiss();
            }
        });

        rootView.findViewById(R.id.btn_Cannel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
    }

    @Override
    public void setupWindowAttr(View v) {
        super.setupWindowAttr(v);
        getDialog().setCanceledOnTouchOutside(false);
    }

}
