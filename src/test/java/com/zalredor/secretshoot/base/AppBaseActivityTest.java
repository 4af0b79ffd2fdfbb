package com.zalredor.secretshoot.base;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.TextView;

import com.zalredor.secretshoot.activity.AboutUsActivity;
import com.zalredor.secretshoot.activity.SystemNoticeActivity;
import com.zalredor.secretshoot.googleV2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppBaseActivityTest {

    @Test
    public void loadingDialogShowsAfter200msOnlyWhileVisible() {
        ActivityController<AboutUsActivity> controller = Robolectric.buildActivity(AboutUsActivity.class).setup();
        AboutUsActivity screen = controller.get();
        String deleting = screen.getString(R.string.deleting);

        screen.showLoadingDialog(deleting, true);
        ShadowLooper.idleMainLooper(199, MILLISECONDS);
        assertFalse(screen.mLoadingDialog.isShowing());
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        assertTrue(screen.mLoadingDialog.isShowing());
        TextView text = screen.mLoadingDialog.findViewById(R.id.tv_Content);
        assertEquals(deleting, text.getText().toString());
        screen.hideLoadingDialog();
        assertFalse(screen.mLoadingDialog.isShowing());

        // A load that ends within 200 ms never shows the dialog.
        screen.showLoadingDialog("");
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        screen.hideLoadingDialog();
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertFalse(screen.mLoadingDialog.isShowing());

        // Nor does one whose screen went out of sight.
        screen.showLoadingDialog("");
        controller.pause().stop();
        ShadowLooper.idleMainLooper(1000, MILLISECONDS);
        assertFalse(screen.mLoadingDialog.isShowing());
        controller.start().resume();

        // Cancelling the dialog leaves the screen (any but the main one).
        screen.showLoadingDialog("", false);
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.loading), text.getText().toString());
        screen.mLoadingDialog.cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void baseHooksRunOptionsThenLayoutThenVariablesThenViews() {
        Intent intent = new Intent().putExtra(SystemNoticeActivity.INPUT_MSG_CONFIG,
                "{\"title\":\"Maintenance tonight\",\"content\":\"<b>22:00</b>\"}");
        SystemNoticeActivity notice = Robolectric.buildActivity(SystemNoticeActivity.class, intent).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, notice.getRequestedOrientation());
        assertEquals("Maintenance tonight", ((TextView) notice.findViewById(R.id.tv_MsgTitle)).getText().toString());
        assertEquals("22:00", ((TextView) notice.findViewById(R.id.tv_MsgContent)).getText().toString());
        assertFalse(notice.isFinishing());
        assertTrue(notice.isActivityVisible());
    }
}
