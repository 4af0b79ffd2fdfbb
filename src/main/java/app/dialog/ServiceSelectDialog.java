/*
 * Shows a bottom-anchored, full-width sheet offering a contact option and a cancel option. The
 * clickable views are found and wired in onViewCreated rather than initViews, which is left empty.
 * Choosing the contact row takes an address from the app configuration in PreferenceManager,
 * falling back to a built-in address when none is set. It then opens an app chooser for sending
 * mail to that address, and every click on either view closes the dialog.
 */
package app.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalredor.secretshoot.base.AppBaseDlgFrag;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;

public class ServiceSelectDialog extends AppBaseDlgFrag {

    public LinearLayout weixinLayout;
    public TextView cancelButton;

    public static ServiceSelectDialog newInstance() {
        ServiceSelectDialog dialog = new ServiceSelectDialog();
        return dialog;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.dialog_service_select;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        weixinLayout = view.findViewById(R.id.ll_Weixin);
        cancelButton = view.findViewById(R.id.tv_Cancel);

        View.OnClickListener mClickListener = createClickListener();
        weixinLayout.setOnClickListener(mClickListener);
        cancelButton.setOnClickListener(mClickListener);
    }

    @Override
    public void setupWindowAttr(View rootView) {
        super.setupWindowAttr(rootView);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);//设置弹出的Dialog宽度铺满屏幕
        window.getAttributes().windowAnimations = R.style.DialogAnimDefault;//设置弹出动画
        // Anchors the sheet to the bottom of the screen.
        window.getAttributes().gravity = Gravity.BOTTOM;
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                    case R.id.ll_Weixin:

                        // Guards against a missing configuration object before asking it for the
                        // address, so an absent config is treated like an empty address.
                        String weixinCustomer = PreferenceManager.getInstance().getAppConfiguration() == null ? null : PreferenceManager.getInstance().getAppConfiguration().getWeixinCustomer();

                        // Covers both a null and an empty configured value.
                        if (TextUtils.isEmpty(weixinCustomer)) {
                            weixinCustomer = "support@service.example";
                        }
                        sendEmail(weixinCustomer);

                        break;

                    case R.id.tv_Cancel:
                        // Cancel needs no work of its own; the shared dismiss below closes the
                        // dialog.
                        break;
                }
                // Runs after every branch, so the dialog closes whichever view was clicked.
                dismiss();
            }
        };
    }

    public void sendEmail(String mail) {
        Uri uri = Uri.parse("mailto:" + mail);
        // ACTION_SENDTO with a mailto: URI limits the matching apps to those that handle mail
        // addresses, and the chooser lets the user pick one.
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        startActivity(Intent.createChooser(intent, "Select app"));
    }
}
