// Stand-in for EasyVideoPlayer's audio player (not served): play/pause button, seek bar, times, a label and a close button around android.media.MediaPlayer.
package com.afollestad.easyvideoplayer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

public class EasyAudioPlayer extends FrameLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    public static final int LEFT_ACTION_NONE = 0;
    public static final int RIGHT_ACTION_NONE = 3;
    /** A "Close" button right of the label; a tap reaches EasyAudioCallback.onSubmit. */
    public static final int RIGHT_ACTION_CLOSE = 6;

    private MediaPlayer mPlayer;
    private boolean mPrepared;
    private boolean mAutoPlay;
    private Uri mSource;
    private EasyAudioCallback mCallback;

    private final ImageButton mPlayPause;
    private final TextView mPosition;
    private final SeekBar mSeeker;
    private final TextView mDuration;
    private final TextView mLabel;
    private final TextView mRightAction;

    private final Runnable mUpdater = new Runnable() {
        @Override
        public void run() {
            if (mPrepared) {
                int position = mPlayer.getCurrentPosition();
                mSeeker.setProgress(position);
                mPosition.setText(formatTime(position));
                if (mPlayer.isPlaying()) {
                    postDelayed(this, 200);
                }
            }
        }
    };

    public EasyAudioPlayer(Context context) {
        this(context, null);
    }

    public EasyAudioPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        addView(root, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        LinearLayout controls = new LinearLayout(context);
        controls.setGravity(Gravity.CENTER_VERTICAL);
        root.addView(controls, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mPlayPause = new ImageButton(context);
        mPlayPause.setBackground(null);
        mPlayPause.setImageResource(android.R.drawable.ic_media_play);
        mPlayPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        });
        controls.addView(mPlayPause);
        mPosition = new TextView(context);
        mPosition.setText(formatTime(0));
        controls.addView(mPosition);
        mSeeker = new SeekBar(context);
        mSeeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mPrepared) {
                    mPlayer.seekTo(progress);
                    mPosition.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        controls.addView(mSeeker, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mDuration = new TextView(context);
        mDuration.setText(formatTime(0));
        controls.addView(mDuration);

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        root.addView(bottom, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mLabel = new TextView(context);
        bottom.addView(mLabel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mRightAction = new TextView(context);
        mRightAction.setText("Close");
        mRightAction.setPadding(padding, padding / 2, 0, padding / 2);
        mRightAction.setVisibility(GONE);
        mRightAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onSubmit(EasyAudioPlayer.this, mSource);
                }
            }
        });
        bottom.addView(mRightAction);
    }

    private static String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Loads the source and prepares it; playback begins with start(). */
    public void setSource(Uri source) {
        release();
        mSource = source;
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        try {
            mPlayer.setDataSource(getContext(), source);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            if (mCallback != null) {
                mCallback.onError(this, e);
            }
        }
    }

    public void setCallback(EasyAudioCallback callback) {
        mCallback = callback;
    }

    /** Only LEFT_ACTION_NONE exists in this stand-in: there is no button left of the label. */
    public void setLeftAction(int action) {
    }

    public void setRightAction(int action) {
        mRightAction.setVisibility(action == RIGHT_ACTION_CLOSE ? VISIBLE : GONE);
    }

    public void setBottomLabelText(CharSequence text) {
        mLabel.setText(text);
    }

    public void setThemeColor(int color) {
        mPosition.setTextColor(color);
        mDuration.setTextColor(color);
        mLabel.setTextColor(color);
        mRightAction.setTextColor(color);
        mPlayPause.setColorFilter(color);
        mSeeker.setProgressTintList(ColorStateList.valueOf(color));
        mSeeker.setThumbTintList(ColorStateList.valueOf(color));
    }

    public boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    /** Plays now if prepared, otherwise as soon as preparing ends. */
    public void start() {
        if (!mPrepared) {
            mAutoPlay = true;
            return;
        }
        mPlayer.start();
        mPlayPause.setImageResource(android.R.drawable.ic_media_pause);
        post(mUpdater);
        if (mCallback != null) {
            mCallback.onStarted(this);
        }
    }

    public void pause() {
        mAutoPlay = false;
        if (!isPlaying()) {
            return;
        }
        mPlayer.pause();
        mPlayPause.setImageResource(android.R.drawable.ic_media_play);
        removeCallbacks(mUpdater);
        if (mCallback != null) {
            mCallback.onPaused(this);
        }
    }

    public void release() {
        mPrepared = false;
        mAutoPlay = false;
        removeCallbacks(mUpdater);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPlayPause.setImageResource(android.R.drawable.ic_media_play);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        mSeeker.setMax(mp.getDuration());
        mDuration.setText(formatTime(mp.getDuration()));
        if (mCallback != null) {
            mCallback.onPrepared(this);
        }
        if (mAutoPlay) {
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        removeCallbacks(mUpdater);
        mPlayPause.setImageResource(android.R.drawable.ic_media_play);
        mSeeker.setProgress(mSeeker.getMax());
        mPosition.setText(formatTime(mSeeker.getMax()));
        if (mCallback != null) {
            mCallback.onCompletion(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mCallback != null) {
            mCallback.onError(this, new Exception("Playback error " + what + " (" + extra + ")"));
        }
        return true;
    }
}
