package com.zalredor.secretshoot.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.zalredor.secretshoot.googleV2.R;

import java.io.File;
import java.util.Locale;

import bus.EventBus;

/**
 * The long-press options of a media file: open it in another app, share it, or delete it after a
 * confirmation. Other apps get the file through the app's FileProvider. A deleted file is posted
 * on the EventBus, so the lists that show it reload.
 */
public class FileActionUtils {
    public static final int OPTION_OPEN = 0;
    public static final int OPTION_SHARE = 1;
    public static final int OPTION_DELETE = 2;

    public static void showImageOptions(Context context, File file) {
        showOptions(context, file, "image/*");
    }

    public static void showVideoOptions(Context context, File file) {
        showOptions(context, file, "video/*");
    }

    public static void showAudioOptions(Context context, File file) {
        showOptions(context, file, "audio/*");
    }

    private static void showOptions(final Context context, final File file, final String defaultType) {
        String[] options = {context.getString(R.string.file_option_open),
                context.getString(R.string.file_option_share), context.getString(R.string.file_option_delete)};
        new AlertDialog.Builder(context)
                .setTitle(file.getName())
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case OPTION_OPEN:
                                Intent view = new Intent(Intent.ACTION_VIEW)
                                        .setDataAndType(getUri(context, file), getMimeType(file, defaultType));
                                startChooser(context, view, R.string.file_option_open);
                                break;
                            case OPTION_SHARE:
                                Intent send = new Intent(Intent.ACTION_SEND).setType(getMimeType(file, defaultType))
                                        .putExtra(Intent.EXTRA_STREAM, getUri(context, file));
                                startChooser(context, send, R.string.file_option_share);
                                break;
                            case OPTION_DELETE:
                                confirmDelete(context, file);
                                break;
                        }
                    }
                })
                .show();
    }

    private static void confirmDelete(Context context, final File file) {
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.delete_media_file_confirm, 1))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean deleted = file.delete();
                        ToastUtils.showShortResource(deleted ? R.string.delete_success_hint : R.string.delete_failed_hint);
                        if (deleted) {
                            EventBus.getDefault().post(file);
                        }
                    }
                })
                .show();
    }

    /** A content uri of the app's FileProvider that other apps may read. */
    public static Uri getUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", file);
    }

    private static String getMimeType(File file, String defaultType) {
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? defaultType : type;
    }

    private static void startChooser(Context context, Intent intent, int titleRes) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(titleRes)));
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShortResource(R.string.no_app_to_open_file);
        }
    }
}
