package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.afollestad.easyvideoplayer.EasyAudioPlayer;
import com.zalredor.secretshoot.base.AppBaseDlgFrag;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;

import player.PlaybackCallback;

public class AudioPlayDialog extends AppBaseDlgFrag {

    private String bottomLabel;
    private EasyAudioPlayer player;
    private String audioUrl;

    public static AudioPlayDialog newInstance(String bottomLabel, String audioResUrl) {

        AudioPlayDialog dialog = new AudioPlayDialog();
        dialog.bottomLabel = bottomLabel;
        dialog.audioUrl = audioResUrl;

        return dialog;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.dialog_audio_play;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {

        player = view.findViewById(R.id.video_player);
        setupPlayer();
    }


    /**
     * A null or empty URL closes the dialog before the player is touched.
     */
    private void setupPlayer() {

        if (TextUtils.isEmpty(audioUrl)) {
            dismiss();
            return;
        }

        player.setSource(Uri.parse(audioUrl));
        player.setLeftAction(EasyAudioPlayer.LEFT_ACTION_NONE);
        player.setRightAction(EasyAudioPlayer.RIGHT_ACTION_CLOSE);
        player.setBottomLabelText(bottomLabel);

        player.setThemeColor(Color.WHITE);
        // A source action on the player closes the dialog.
        player.setCallback(new PlaybackCallback() {
            @Override
            public void onSourceAction(EasyAudioPlayer player, Uri source) {
                dismiss();
            }
        });
    }


    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();

        // Runs only after first becoming visible, and only when the auto-play preference is on,
        // with a 500 ms delay.
        if (PreferenceManager.getInstance().isEnableAudioAutoPlay()) {
            player.postDelayed(new Runnable() {
                @Override
                public void run() {
                    player.start();
                }
            }, 500);
        }
    }

    @Override
    public void setupWindowAttr(View mView) {
        super.setupWindowAttr(mView);

        // Full-width panel at the bottom with a transparent background and the screen behind
        // dimmed to half.
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimDefault;
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.dimAmount = 0.5f; //黑暗度
        window.setAttributes(wlp);
    }

    @Override
    public void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        player.release();
    }

    @Override
    public void onStop() {
        super.onStop();
        player.pause();
    }
}
