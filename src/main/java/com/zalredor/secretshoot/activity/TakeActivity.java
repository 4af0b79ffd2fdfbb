package com.zalredor.secretshoot.activity;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mellavo.cameraxview.CameraException;
import com.mellavo.cameraxview.controls.Facing;
import com.mellavo.cameraxview.controls.Mode;
import com.zalredor.secretshoot.MyApplication;
import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;
import com.zalredor.secretshoot.service.OriLocationService;
import com.zalredor.secretshoot.utils.AudioRecorder;
import com.zalredor.secretshoot.widget.SelfCameraView;

import java.io.File;

import camera.view.support.CameraCapabilities;
import camera.view.support.CameraListener;
import ui.FileManager;

/**
 * Capture from the home screen: a photo or a video with the rear camera, or a sound recording,
 * saved to the media library. A tap on the screen takes the photo or starts / stops the
 * recording; leaving the screen stops a recording and keeps what was recorded.
 */
public class TakeActivity extends AppBaseActivity {
    /** What to take: a MyApplication media flag, 1 picture, 2 video, 4 audio. */
    public static final String INPUT_TAKE_TYPE = "input_take_type";
    /** Start recording as soon as the camera is open. */
    public static final String INPUT_AUTO_START = "input_auto_start";
    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 4;

    public int takeType;
    public boolean autoStart;
    public TextView hintText;
    public SelfCameraView cameraView;
    public AudioRecorder audioRecorder;
    public boolean recordFailed;

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_take;
    }

    @Override
    public void initVariables() {
        takeType = getIntent().getIntExtra(INPUT_TAKE_TYPE, TYPE_PICTURE);
        autoStart = getIntent().getBooleanExtra(INPUT_AUTO_START, false);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        hintText = findViewById(R.id.tv_TakeHint);
        findViewById(R.id.fl_TakeRoot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTap();
            }
        });
        if (takeType == TYPE_AUDIO) {
            startAudio();
        } else {
            openCamera((FrameLayout) findViewById(R.id.fl_CameraLayout));
        }
    }

    private void openCamera(FrameLayout cameraLayout) {
        // The watermark's location comes from the location service while the camera is open.
        OriLocationService.startService(mContext);
        cameraView = new SelfCameraView(mContext);
        cameraLayout.addView(cameraView);
        cameraView.setCameraMode(takeType == TYPE_VIDEO ? Mode.VIDEO : Mode.PICTURE);
        cameraView.init(PreferenceManager.getInstance().getVideoOrientationSel(), Facing.BACK);
        cameraView.setSelfClickable(false);
        cameraView.setupCameraListener(new CameraListener() {
            @Override
            public void onCameraOpened(CameraCapabilities capabilities) {
                hintText.setText(takeType == TYPE_VIDEO ? R.string.take_hint_video : R.string.take_hint_picture);
                if (takeType == TYPE_VIDEO && autoStart && !cameraView.isTakingVideo()) {
                    cameraView.startRecord();
                }
            }

            @Override
            public void onCameraError(CameraException exception) {
                // A failed recording (5) still ends with onVideoRecordingEnd, but nothing was saved.
                recordFailed = exception.getCode() == 5;
                hintText.setText(R.string.take_hint_failed);
            }

            @Override
            public void onPictureSave(File picture) {
                saved(TYPE_PICTURE);
            }

            @Override
            public void onVideoRecordingStatus(String formattedDuration) {
                hintText.setText(getString(R.string.take_hint_recording, formattedDuration));
            }

            @Override
            public void onVideoRecordingStart() {
                // Without "preview while recording" the preview is hidden until the recording ends.
                if (!PreferenceManager.getInstance().isEnableVideoPreview()) {
                    cameraView.setAlpha(0f);
                }
            }

            @Override
            public void onVideoRecordingEnd() {
                cameraView.setAlpha(1f);
                if (recordFailed) {
                    recordFailed = false;
                    return;
                }
                saved(TYPE_VIDEO);
                hintText.setText(R.string.take_hint_video);
            }
        });
        cameraView.open();
    }

    private void startAudio() {
        audioRecorder = new AudioRecorder(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                audioRecorder.stopAndSaveRecording();
                hintText.setText(R.string.take_hint_failed);
            }
        });
        File audioFile = FileManager.getInstance().createAudioFile();
        audioRecorder.setOutputDir(audioFile == null ? null : audioFile.getParentFile());
        audioRecorder.setOutputName(audioFile == null ? null : audioFile.getName());
        audioRecorder.startRecording();
        hintText.setText(audioRecorder.isRecording() ? R.string.take_hint_audio : R.string.take_hint_failed);
    }

    private void onTap() {
        if (audioRecorder != null) {
            if (audioRecorder.isRecording()) {
                audioRecorder.stopAndSaveRecording();
                saved(TYPE_AUDIO);
                finish();
            }
        } else if (cameraView != null && cameraView.isOpened()) {
            if (takeType == TYPE_VIDEO) {
                cameraView.startOrStopRecord();
            } else if (!cameraView.isTakingPicture()) {
                cameraView.takePicture();
            }
        }
    }

    /** Tells the media library that it has a new file of this type. */
    private void saved(int type) {
        MyApplication.getInstance().addFlag(type);
        showToast(R.string.take_saved);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (audioRecorder != null && audioRecorder.isRecording()) {
            audioRecorder.stopAndSaveRecording();
            saved(TYPE_AUDIO);
        }
        if (cameraView != null && cameraView.isTakingVideo()) {
            cameraView.stopRecord();
        }
    }

    @Override
    public void onDestroy() {
        if (cameraView != null) {
            cameraView.close();
            cameraView.destroy();
            OriLocationService.stopService(mContext);
        }
        super.onDestroy();
    }
}
