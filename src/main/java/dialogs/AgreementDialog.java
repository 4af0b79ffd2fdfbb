package dialogs;

import android.os.Bundle;
import android.view.View;

import com.zalredor.secretshoot.base.AppBaseDlgFrag;
import com.zalredor.secretshoot.base.BasePresenter;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;

import ui.AppNavigator;

/**
 * The welcome dialog of the first start: the user agrees to the user protocol and privacy policy
 * to go on, or leaves the app. It shows again until the user agrees.
 */
public class AgreementDialog extends AppBaseDlgFrag<BasePresenter> {

    public static AgreementDialog newInstance() {
        return new AgreementDialog();
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.dialog_agreement;
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        setCancelable(false);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_UserProtocol:
                        AppNavigator.openUserProtocol(mContext);
                        break;
                    case R.id.tv_PrivacyPolicy:
                        AppNavigator.openPrivacyPolicy(mContext);
                        break;
                    case R.id.btn_Agree:
                        PreferenceManager.getInstance().setShowWelcomeDlg(false);
                        dismiss();
                        break;
                    case R.id.btn_Disagree:
                        dismiss();
                        mContext.finish();
                        break;
                }
            }
        };
        for (int id : new int[]{R.id.tv_UserProtocol, R.id.tv_PrivacyPolicy, R.id.btn_Agree, R.id.btn_Disagree}) {
            rootView.findViewById(id).setOnClickListener(listener);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
