package app.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.zalredor.secretshoot.MyApplication;
import com.zalredor.secretshoot.base.AppBaseDlgFrag;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.service.GooglePayService;

import ui.AdManager2;
import ui.AppNavigator;

public class ProbationDialog extends AppBaseDlgFrag {
    public String message;

    public static ProbationDialog newInstance(String message) {
        ProbationDialog dialog = new ProbationDialog();
        dialog.message = message;
        return dialog;
    }

    public static boolean isPurchasedOrShow(FragmentManager fragmentManager) {
        return isPurchasedOrShowWithMessage(fragmentManager, "");
    }

    public static boolean isPurchasedOrShowWithMessage(FragmentManager fragmentManager, String message) {
        if (AdManager2.getInstance().isPurchased()) {
            return true;
        }

        newInstance(message).show(fragmentManager);
        return false;
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_Cancel:
                        break;

                    case R.id.btn_Buy:
                        AppNavigator.openBuyVip(mContext);
                        break;

                    case R.id.btn_Refresh:
                        if(AdManager2.getInstance().isLoggedIn()){
                            MyApplication.getInstance().refreshUserInfo();
                        }else{
                            GooglePayService.queryPurchase(mContext);
                        }
                        break;
                }
                ProbationDialog.this.dismiss();
            }
        };
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.dialog_probation_invalid;
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        View buyButton = rootView.<Button>findViewById(R.id.btn_Buy);

        View.OnClickListener listener = createClickListener();
        buyButton.setOnClickListener(listener);
        rootView.findViewById(R.id.tv_Cancel).setOnClickListener(listener);
        rootView.findViewById(R.id.btn_Refresh).setOnClickListener(listener);

        TextView contentText = rootView.findViewById(R.id.tv_Content);
        if (!TextUtils.isEmpty(message)) {
            contentText.setText(message);
        }
    }

    @Override
    public void setupWindowAttr(View v) {
        super.setupWindowAttr(v);
        getDialog().setCanceledOnTouchOutside(false);
    }

}
