package com.zalredor.secretshoot.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 音频后台录制
 *
 */
public class AudioRecorder {

    /**
     * Recorder log
     */
    private static final String LOG_TAG = "Recorder";

    /**
     * Set to true only after start() succeeds and cleared by either stop method.
     */
    public boolean recording;

    /**
     * The output file directory for recording files
     */
    public File outputDir;

    /**
     * Returns true unconditionally; the context is not consulted.
     */
    public static boolean isSupported(Context context) {
        return true;
    }

    /**
     * The output file name
     */
    public String outputName;

    /**
     * Audio file path
     */
    public File outputFile;
    /**
     * Recorder instance
     */
    public MediaRecorder recorder;
    /**
     * The error listener
     */
    public MediaRecorder.OnErrorListener errorListener;

    public AudioRecorder(MediaRecorder.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Create output file
     */
    public final File createOutputFile(File outputDir, String name) {
        try {
            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }
            return new File(outputDir, name);
        } catch (Exception e) {
            Log.d("MediaRecorder", "IOException preparing MediaRecorder: " + e.getMessage());
        }
        return null;
    }

    /**
     * Whether is recording
     *
     * @return True for start recording, false for stop resording
     */
    public boolean isRecording() {
        return this.recording;
    }

    /**
     * Prepare recorder
     *
     * @return 表示是否设置成功
     */
    public final boolean prepareRecorder() {
        try {
            recorder = new MediaRecorder();

            // MediaRecorder needs this order: source, then format, then encoder, and the output
            // file before prepare().
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

            outputFile = createOutputFile(outputDir, outputName);
            recorder.setOutputFile(outputFile.getPath());
            // For MediaRecorder a negative limit disables it, so recording runs with no size or
            // time cap.
            recorder.setMaxFileSize(-1);
            recorder.setMaxDuration(-1);

            if (null != errorListener) {
                recorder.setOnErrorListener(errorListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("MediaRecorder", "Exception prepareRecord: ");
            // Every failure path releases the recorder, so after a false result recorder is null.
            releaseRecorder();

            return false;
        }
        try {
            recorder.prepare();

            return true;
        } catch (IllegalStateException e) {
            Log.d("MediaRecorder", "IllegalStateException preparing MediaRecorder: " + e.getMessage());
            releaseRecorder();
            return false;
        } catch (IOException e) {
            Log.d("MediaRecorder", "IOException preparing MediaRecorder: " + e.getMessage());
            releaseRecorder();
            return false;
        }
    }

    /**
     * Release the recorder
     */
    public final void releaseRecorder() {
        // reset() comes before release(), and the field is nulled so a second call does nothing.
        if (null != recorder) {
            recorder.reset();
            recorder.release();
            recorder = null;

            Log.d(LOG_TAG, "release Recorder");
        }
    }

    /**
     * Stop recording if recording, otherwise start recording
     */
    public void toggleRecording() {
        // 如果在录制过程中，收到停止命令，就结束录制
        // 停止的时候，只需要释放硬件就OK了
        if (recording) {

            try {
                recorder.stop();

            } catch (RuntimeException e) {
                // 可能发生的异常，就是stop（）方法被立即调用，而此时可能什么数据都没有录到
                Log.d("MediaUtils", "RuntimeException: stop() is called immediately after start()");
                //noinspection ResultOfMethodCallIgnored
                outputFile.delete();
            }

            releaseRecorder();
            recording = false;

        } else {
            // 如果不在录制，就开始录制
            startRecording();
        }
    }

    /**
     * startRecord
     * 开始录制
     * start recording
     */
    public final void startRecording() {
        if (!prepareRecorder()) {
            return;
        }
        try {
            // If start() throws, recording stays false and the recorder is released.
            recorder.start();
            recording = true;
            Log.d(LOG_TAG, "Start Record");
        } catch (RuntimeException e) {
            releaseRecorder();
            Log.d(LOG_TAG, "RuntimeException: start() is called immediately after stop()");
        }
    }

    /**
     * Set audio save dir
     */
    public void setOutputDir(File dir) {
        this.outputDir = dir;
    }

    /**
     * set output file name
     */
    public void setOutputName(String name) {
        this.outputName = name;
    }

    /**
     * stopRecordSave
     * 录制结束 录制成功
     */
    public void stopAndSaveRecording() {
        Log.d(LOG_TAG, "stopRecordSave");

        if (recording) {
            // The flag is cleared before stop(), so a second call returns right away. Unlike
            // toggleRecording, the file is kept even if stop() throws.
            recording = false;

            try {
                recorder.stop();

                Log.d(LOG_TAG, this.outputFile.getPath());
            } catch (RuntimeException e) {
                // 可能发生的异常，就是stop（）方法被立即调用，而此时可能什么数据都没有录到
                Log.d(LOG_TAG, "RuntimeException: stop() is called immediately after start()");
            } finally {
                releaseRecorder();
            }
        }
    }
}
