/*
 * Announces a new app version with a list of change notes and lets the user upgrade or close. The
 * version name, notes and force flag travel in the fragment arguments set by newInstance and are
 * read back in initVariables, while the listener is kept in a field. A forced upgrade hides the
 * close button, its spacer and the ignore checkbox, leaving the upgrade button as the only way
 * out. The dialog cannot be cancelled by back or an outside touch, and the listener decides
 * whether the upgrade click closes it.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.zalredor.secretshoot.base.AppBaseDlgFrag;
import com.zalredor.secretshoot.base.BasePresenter;
import com.zalredor.secretshoot.googleV2.R;

import java.util.Arrays;
import java.util.List;

public class UpgradeDialog extends AppBaseDlgFrag {
    public String upgradeContent;
    public String newVersionName;
    public UpgradeListener listener;
    public boolean isForce = false;
    public LayoutInflater inflater;
    public CheckBox ignoreCheckBox;

    @Override
    public int getContentViewLayoutID() {
        return R.layout.dialog_upgrade;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initVariables() {
        super.initVariables();
        // addUpgradeContentItems uses the inflater built here to create one row per change note.
        inflater = LayoutInflater.from(getActivity());
        upgradeContent = getArguments().getString("input_upgrade_content");
        newVersionName = getArguments().getString("input_new_version_name");
        isForce = getArguments().getBoolean("input_is_force");
    }

    @Override
    public void initViews(View contentView, Bundle savedInstanceState) {
        LinearLayout upgradeContentContainer = findViewFromLayout(contentView, R.id.ll_UpgradeContent);
        TextView newVersionNameView = findViewFromLayout(contentView, R.id.tv_NewVersionName);
        Space topSpace = findViewFromLayout(contentView, R.id.space);
        ImageView closeButton = findViewFromLayout(contentView, R.id.iv_CloseDialog);
        Button upgradeButton = findViewFromLayout(contentView, R.id.btn_Upgrade);
        ignoreCheckBox = findViewFromLayout(contentView, R.id.cb_IgnoreUpgrade);

        View.OnClickListener onClickListener = createClickListener();
        upgradeButton.setOnClickListener(onClickListener);
        closeButton.setOnClickListener(onClickListener);

        // Appends to whatever text the layout already holds, so the version name follows that
        // text.
        newVersionNameView.append(newVersionName);
        addUpgradeContentItems(upgradeContentContainer, upgradeContent);

        closeButton.setVisibility(isForce ? View.GONE : View.VISIBLE);
        topSpace.setVisibility(isForce ? View.GONE : View.VISIBLE);
        ignoreCheckBox.setVisibility(isForce ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setupWindowAttr(View view) {
        super.setupWindowAttr(view);
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimDefault);
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_CloseDialog:
                        if (listener != null) {
                            // Reports whether the user ticked "ignore this version" before
                            // closing.
                            listener.onUpgradeDismissed(ignoreCheckBox.isChecked());
                        }
                        dismiss();
                        break;
                    case R.id.btn_Upgrade:
                        // Without a listener the dialog closes; with one, a false return keeps it
                        // open.
                        boolean dismiss = true;
                        if (listener != null) {
                            dismiss = listener.onUpgradeClicked(isForce);
                        }
                        if (dismiss) {
                            dismiss();
                        }
                        break;
                }
            }
        };
    }

    public final void addUpgradeContentItems(LinearLayout contentContainer, String upgradeContent) {
        // Notes are separated by the full-width semicolon, so "Fix crash；Faster start" gives two
        // rows. Trailing empty pieces are dropped by split, so a string made only of separators
        // yields no rows and the method returns early.
        List<String> contentItems = Arrays.asList(upgradeContent.split("；"));
        if (contentItems.size() == 0) {
            return;
        }

        for (String item : contentItems) {
            // With a null parent the row root's own layout attributes are not applied, so addView
            // gives it the container's default layout params.
            View contentItemView = inflater.inflate(R.layout.component_new_version_upgrade_content, null);
            TextView contentView = contentItemView.findViewById(R.id.tv_ItemContent);
            contentView.setText(item);
            contentContainer.addView(contentItemView);
        }
    }

    public static UpgradeDialog newInstance(String versionName, String content, boolean isForce, UpgradeListener listener) {
        UpgradeDialog dialog = new UpgradeDialog();
        dialog.listener = listener;

        Bundle bundle = new Bundle();
        bundle.putString("input_upgrade_content", content);
        bundle.putString("input_new_version_name", versionName);
        bundle.putBoolean("input_is_force", isForce);
        dialog.setArguments(bundle);
        return dialog;
    }

    public interface UpgradeListener {
        // 升级弹窗点击了升级，返回false时不关闭弹窗
        boolean onUpgradeClicked(boolean isForceUpgrade);

        // 升级弹窗点击了关闭，isIgnoreChecked：是否勾选了忽略此版本
        void onUpgradeDismissed(boolean isIgnoreChecked);
    }
}
