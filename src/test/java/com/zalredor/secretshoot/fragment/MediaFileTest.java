package com.zalredor.secretshoot.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.easyvideoplayer.EasyAudioPlayer;
import com.zalredor.secretshoot.MyApplication;
import com.zalredor.secretshoot.TestBackend;
import com.zalredor.secretshoot.activity.GesturePsdVerifyActivity;
import com.zalredor.secretshoot.activity.MainActivity;
import com.zalredor.secretshoot.activity.MediaFileActivity;
import com.zalredor.secretshoot.activity.PictureViewActivity;
import com.zalredor.secretshoot.activity.PlayerActivity;
import com.zalredor.secretshoot.adapter.MediaFileAdapter;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.dialog.AudioPlayDialog;
import app.dialog.CustomDialog;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import ui.FileManager;

/** The media tab of the home screen: lists, open, share, delete, edit mode, gesture lock. */
@RunWith(RobolectricTestRunner.class)
public class MediaFileTest {
    private static final long DAY = 24L * 3600 * 1000;
    private static final long DAY_A = 1704103200000L; // 2024-01-01 10:00 UTC
    private static final long DAY_B = DAY_A + 3 * DAY;

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private MediaFileFragment media;

    @Before
    public void setUp() {
        // Folder reads run at once, so none is left running into the next test's environment.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        TestBackend.start();
        PreferenceManager pm = PreferenceManager.getInstance();
        pm.setShowWelcomeDlg(false);
        pm.setShowGuideV1(false);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static File makeFile(String dirType, String name, long time) throws Exception {
        File file = new File(FileManager.getInstance().getMediaDir(dirType), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        assertTrue(file.setLastModified(time));
        return file;
    }

    /** Starts the home screen on its media tab, as content://midia does, and waits for the pages to load. */
    private void openMediaTab() {
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("content://midia"))).setup().visible();
        findMedia();
    }

    private void findMedia() {
        activity = controller.get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MediaFileFragment) {
                media = (MediaFileFragment) f;
            }
        }
        assertNotNull(media);
        TestBackend.await(() -> page(0) != null && page(2) != null && page(2).adapter != null);
        ShadowLooper.idleMainLooper();
        drainStarted();
    }

    private MediaListFragment page(int index) {
        return (MediaListFragment) media.getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.view_pager + ":" + index);
    }

    /** Rows of a page: "H:date" for headers, file names for files. */
    private List<String> rows(int index) {
        List<String> rows = new ArrayList<>();
        for (MediaFileAdapter.MediaSection s : page(index).adapter.getData()) {
            rows.add(s.isHeader ? "H:" + s.header : s.t.getFileName());
        }
        return rows;
    }

    private void awaitRows(int index, int count) {
        TestBackend.await(() -> page(index).adapter.getData().size() == count);
    }

    private View row(int index, int position) {
        return row(page(index), position);
    }

    private static View row(MediaListFragment page, int position) {
        page.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        page.recyclerView.layout(0, 0, 720, 1280);
        return page.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private void drainStarted() {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop what the start opened
        }
    }

    private static String date(long time) {
        return "H:" + DateUtils.formatDateTime(RuntimeEnvironment.getApplication(), time, DateUtils.FORMAT_SHOW_YEAR);
    }

    @Test
    public void filesOfTheMediaFoldersAppearOnTheirPageUnderTheirDate() throws Exception {
        makeFile(Environment.DIRECTORY_PICTURES, "IMG_a1.jpg", DAY_A);
        makeFile(Environment.DIRECTORY_PICTURES, "IMG_a2.jpg", DAY_A + 60000);
        makeFile(Environment.DIRECTORY_PICTURES, "IMG_b.jpg", DAY_B);
        makeFile(Environment.DIRECTORY_MOVIES, "VID_a.mp4", DAY_A);
        makeFile(Environment.DIRECTORY_MUSIC, "AUD_b.m4a", DAY_B);
        // From the launcher: the home tab first, then the media tab button.
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        controller.get().findViewById(R.id.rbtn_TAB2).performClick();
        findMedia();
        awaitRows(0, 5);
        assertEquals(List.of(date(DAY_B), "IMG_b.jpg", date(DAY_A), "IMG_a2.jpg", "IMG_a1.jpg"), rows(0));
        awaitRows(1, 2);
        assertEquals(List.of(date(DAY_A), "VID_a.mp4"), rows(1));
        awaitRows(2, 2);
        assertEquals(List.of(date(DAY_B), "AUD_b.m4a"), rows(2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the app's start runs: real picture decoding
    public void tappingAFileOpensItsViewer() throws Exception {
        File picture = makeFile(Environment.DIRECTORY_PICTURES, "IMG_1.png", DAY_A);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File video = makeFile(Environment.DIRECTORY_MOVIES, "VID_1.mp4", DAY_A);
        File audio = makeFile(Environment.DIRECTORY_MUSIC, "AUD_1.m4a", DAY_A);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(audio.getAbsolutePath())), new ShadowMediaPlayer.MediaInfo(5000, 0));
        openMediaTab();
        awaitRows(0, 2);
        awaitRows(1, 2);
        awaitRows(2, 2);

        row(0, 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(picture.getAbsolutePath(), next.getStringExtra(PictureViewActivity.INPUT_FILE_PATH));
        PictureViewActivity viewer = Robolectric.buildActivity(PictureViewActivity.class, next).setup().get();
        assertNotNull(((ImageView) viewer.findViewById(R.id.iv_Picture)).getDrawable());
        assertFalse(viewer.isFinishing());

        row(1, 1).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), next.getData().getPath());

        // A recording plays in the bottom player, by itself with the auto-play setting.
        row(2, 1).performClick();
        shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        AudioPlayDialog player = (AudioPlayDialog) page(2).getChildFragmentManager()
                .findFragmentByTag(AudioPlayDialog.class.getSimpleName());
        assertTrue(((EasyAudioPlayer) player.getView().findViewById(R.id.video_player)).isPlaying());
    }

    @Test
    public void longPressSharesTheFileThroughTheFileProvider() throws Exception {
        makeFile(Environment.DIRECTORY_PICTURES, "IMG_share.jpg", DAY_A);
        openMediaTab();
        awaitRows(0, 2);
        assertTrue(row(0, 1).performLongClick());
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(options).clickOnItem(1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.zalredor.secretshoot.FileProvider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("IMG_share.jpg"));
    }

    @Test
    public void longPressDeleteAsksThenRemovesTheFileFromDiskAndList() throws Exception {
        File keep = makeFile(Environment.DIRECTORY_MOVIES, "VID_keep.mp4", DAY_A);
        File gone = makeFile(Environment.DIRECTORY_MOVIES, "VID_gone.mp4", DAY_B);
        openMediaTab();
        awaitRows(1, 4);
        row(1, 1).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel keeps the file.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(gone.exists());

        row(1, 1).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(gone.exists());
        assertTrue(keep.exists());
        assertEquals(activity.getString(R.string.delete_success_hint), ShadowToast.getTextOfLatestToast());
        awaitRows(1, 2);
        assertEquals(List.of(date(DAY_A), "VID_keep.mp4"), rows(1));
    }

    @Test
    public void editModeSelectAllDeletesThePageAfterConfirmation() throws Exception {
        File a = makeFile(Environment.DIRECTORY_PICTURES, "IMG_x.jpg", DAY_A);
        File b = makeFile(Environment.DIRECTORY_PICTURES, "IMG_y.jpg", DAY_B);
        File video = makeFile(Environment.DIRECTORY_MOVIES, "VID_other.mp4", DAY_A);
        openMediaTab();
        awaitRows(0, 4);
        media.editButton.performClick();
        assertEquals(View.VISIBLE, media.selectAllButton.getVisibility());
        media.selectAllButton.performClick();
        assertEquals(2, page(0).getSelectedItems().size());
        media.deleteButton.performClick();
        ShadowLooper.idleMainLooper();
        CustomDialog dialog = (CustomDialog) media.getChildFragmentManager()
                .findFragmentByTag(CustomDialog.class.getSimpleName());
        assertNotNull(dialog);
        dialog.getView().findViewById(R.id.btn_Right).performClick();
        TestBackend.await(() -> !a.exists() && !b.exists() && page(0).adapter.getData().isEmpty());
        assertTrue(video.exists());
        assertFalse(media.editMode);
        assertEquals(activity.getString(R.string.delete_success_hint), ShadowToast.getTextOfLatestToast());
    }

    /** Draws a pattern such as "1235" on the 3x3 lock of the gesture view. */
    private void draw(String pattern) {
        View lock = media.gesturePsdView.findViewById(R.id.lock_GesturePsd);
        lock.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        lock.layout(0, 0, 300, 300);
        for (int i = 0; i <= pattern.length(); i++) {
            int node = pattern.charAt(Math.min(i, pattern.length() - 1)) - '1';
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == pattern.length() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            lock.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, node % 3 * 100 + 50, node / 3 * 100 + 50, 0));
        }
        shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    @Test
    public void gestureLockCoversTheMediaTabWhileMediaProtectionIsOn() {
        PreferenceManager.getInstance().setLocalGesturePsd("1235");
        PreferenceManager.getInstance().setProtectMedia(true);
        openMediaTab();
        assertEquals(View.VISIBLE, media.gesturePsdView.getVisibility());
        draw("123");
        assertEquals(View.VISIBLE, media.gesturePsdView.getVisibility());
        draw("1235");
        assertEquals(View.GONE, media.gesturePsdView.getVisibility());
        // It comes back whenever the screen returns.
        controller.pause().resume();
        assertEquals(View.VISIBLE, media.gesturePsdView.getVisibility());

        PreferenceManager.getInstance().setProtectMedia(false);
        controller.pause().resume();
        assertEquals(View.GONE, media.gesturePsdView.getVisibility());
    }

    @Test
    public void otherVersionScreenOpensOnTheAskedPageBehindTheLock() throws Exception {
        makeFile(Environment.DIRECTORY_MOVIES, "VID_o.mp4", DAY_A);
        PreferenceManager.getInstance().setProtectMedia(true);
        MediaFileActivity screen = Robolectric.buildActivity(MediaFileActivity.class,
                new Intent().putExtra(MediaFileActivity.INPUT_WHICH, MediaFileActivity.WHICH_VIDEO)).setup().get();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem());
        MediaListFragment videos = (MediaListFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        TestBackend.await(() -> videos.adapter.getData().size() == 2);
        // The lock is asked for; backing out of it closes the screen.
        ShadowActivity.IntentForResult lock = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1007, lock.requestCode);
        assertEquals(GesturePsdVerifyActivity.class.getName(), lock.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(lock.intent, android.app.Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void otherVersionScreenEditsAndDeletesAfterARotation() throws Exception {
        File picture = makeFile(Environment.DIRECTORY_PICTURES, "IMG_turn.jpg", DAY_A);
        ActivityController<MediaFileActivity> turned = Robolectric.buildActivity(MediaFileActivity.class).setup();
        turned.recreate();
        MediaFileActivity screen = turned.get();
        MediaListFragment pictures = (MediaListFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
        TestBackend.await(() -> pictures.adapter != null && pictures.adapter.getData().size() == 2);
        screen.findViewById(R.id.iv_Edit).performClick();
        row(pictures, 1).performClick();
        assertEquals(1, pictures.getSelectedItems().size());
        screen.findViewById(R.id.iv_Delete).performClick();
        ShadowLooper.idleMainLooper();
        CustomDialog dialog = (CustomDialog) screen.getSupportFragmentManager()
                .findFragmentByTag(CustomDialog.class.getSimpleName());
        dialog.getView().findViewById(R.id.btn_Right).performClick();
        TestBackend.await(() -> !picture.exists() && pictures.adapter.getData().isEmpty());
    }

    @Test
    public void editModeRules() throws Exception {
        File a = makeFile(Environment.DIRECTORY_PICTURES, "IMG_r1.jpg", DAY_A);
        makeFile(Environment.DIRECTORY_PICTURES, "IMG_r2.jpg", DAY_A);
        makeFile(Environment.DIRECTORY_PICTURES, "IMG_r3.jpg", DAY_B);
        openMediaTab();
        awaitRows(0, 5);
        // Delete with nothing selected shows no confirmation.
        media.editButton.performClick();
        media.deleteButton.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(media.getChildFragmentManager().findFragmentByTag(CustomDialog.class.getSimpleName()));
        // Edit mode hides the tab strip; a tap selects instead of opening, and the header mark
        // selects its whole date, a second time deselects it.
        assertEquals(View.INVISIBLE, media.magicIndicator.getVisibility());
        row(0, 1).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, page(0).getSelectedItems().size());
        row(0, 2).findViewById(R.id.iv_SelectAll).performClick();
        assertEquals(3, page(0).getSelectedItems().size());
        row(0, 2).findViewById(R.id.iv_SelectAll).performClick();
        assertEquals(1, page(0).getSelectedItems().size());
        // Select-all twice clears; leaving edit mode drops the selection.
        media.selectAllButton.performClick();
        media.selectAllButton.performClick();
        assertEquals(0, page(0).getSelectedItems().size());
        media.selectAllButton.performClick();
        media.returnButton.performClick();
        assertEquals(0, page(0).getSelectedItems().size());
        assertEquals(View.VISIBLE, media.magicIndicator.getVisibility());
        // A refused system delete (1014) reports failure.
        media.onActivityResult(1014, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.delete_failed_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(a.exists());
    }

    @Test
    public void newCaptureIsListedOnReturnAndTheHintCloseIsRemembered() throws Exception {
        openMediaTab();
        assertEquals(List.of(), rows(0));
        makeFile(Environment.DIRECTORY_PICTURES, "IMG_new.jpg", DAY_B);
        // Without the capture flag a return does not reload.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(page(0).adapter.getData().isEmpty());
        MyApplication.getInstance().addFlag(1);
        controller.pause().resume();
        awaitRows(0, 2);
        assertFalse(MyApplication.getInstance().hasFlag(1));

        assertEquals(View.VISIBLE, media.useHintView.getVisibility());
        media.getView().findViewById(R.id.iv_CloseMsg).performClick();
        shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(PreferenceManager.getInstance().isBottomMediaFileHint());
    }
}
