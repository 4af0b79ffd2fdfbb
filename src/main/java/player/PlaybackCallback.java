package player;

import android.net.Uri;

import com.afollestad.easyvideoplayer.EasyAudioCallback;
import com.afollestad.easyvideoplayer.EasyAudioPlayer;

/**
 * A player callback that only reports the action button (onSourceAction); the other events are
 * ignored.
 */
public abstract class PlaybackCallback implements EasyAudioCallback {

    public abstract void onSourceAction(EasyAudioPlayer player, Uri source);

    @Override
    public void onSubmit(EasyAudioPlayer player, Uri source) {
        onSourceAction(player, source);
    }

    @Override
    public void onPrepared(EasyAudioPlayer player) {
    }

    @Override
    public void onStarted(EasyAudioPlayer player) {
    }

    @Override
    public void onPaused(EasyAudioPlayer player) {
    }

    @Override
    public void onCompletion(EasyAudioPlayer player) {
    }

    @Override
    public void onError(EasyAudioPlayer player, Exception e) {
    }
}
