package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.zalredor.secretshoot.activity.FloatBallOneKeyActivity;
import com.zalredor.secretshoot.activity.SuperBlackOneKeyActivity;
import com.zalredor.secretshoot.base.AppBaseDlgFrag;
import com.zalredor.secretshoot.googleV2.R;

/**
 * Bottom sheet offering the one-tap actions; the chosen one is asked to be pinned to the home
 * screen.
 */
public class AddShortcutDialog extends AppBaseDlgFrag {

    public static AddShortcutDialog newInstance() {
        return new AddShortcutDialog();
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.dialog_add_shortcut;
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        View.OnClickListener listener = createClickListener();
        rootView.findViewById(R.id.ll_FloatBallShortcut).setOnClickListener(listener);
        rootView.findViewById(R.id.ll_SuperBlackShortcut).setOnClickListener(listener);
        rootView.findViewById(R.id.tv_Cancel).setOnClickListener(listener);
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_FloatBallShortcut:
                        requestPin("one_tap_float_ball", R.string.shortcut_float_ball,
                                R.drawable.ic_backstage_camera_take_photo, FloatBallOneKeyActivity.class);
                        break;
                    case R.id.ll_SuperBlackShortcut:
                        requestPin("one_tap_super_black", R.string.shortcut_super_black,
                                R.drawable.ic_quick_black_mode, SuperBlackOneKeyActivity.class);
                        break;
                }
                dismiss();
            }
        };
    }

    private void requestPin(String id, int labelRes, int iconRes, Class<?> target) {
        Context context = mContext;
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            showToast(getString(R.string.shortcut_not_supported));
            return;
        }
        Intent intent = new Intent(context, target).setAction(Intent.ACTION_VIEW);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, id)
                .setShortLabel(getString(labelRes))
                .setIcon(IconCompat.createWithResource(context, iconRes))
                .setIntent(intent)
                .build();
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }

    @Override
    public void setupWindowAttr(View v) {
        super.setupWindowAttr(v);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimDefault;
        window.getAttributes().gravity = Gravity.BOTTOM;
    }
}
