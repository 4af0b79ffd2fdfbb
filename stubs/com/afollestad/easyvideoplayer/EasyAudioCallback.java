// Stand-in for EasyVideoPlayer's audio player (not served): events of an EasyAudioPlayer.
package com.afollestad.easyvideoplayer;

import android.net.Uri;

public interface EasyAudioCallback {

    void onPrepared(EasyAudioPlayer player);

    void onStarted(EasyAudioPlayer player);

    void onPaused(EasyAudioPlayer player);

    void onCompletion(EasyAudioPlayer player);

    void onError(EasyAudioPlayer player, Exception e);

    /** The right action button was tapped. */
    void onSubmit(EasyAudioPlayer player, Uri source);
}
