package app.dialog;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.zalredor.secretshoot.base.AppBaseDlgFrag;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.utils.AppUtils;

import constants.PermissionConstants;

import java.io.File;
import java.util.List;

import permission.PermissionListener;
import permission.PermissionUtils;

public class DownloadDialog extends AppBaseDlgFrag {
    public BroadcastReceiver completeReceiver;
    public String downloadUrl;

    public View browserButton;
    public View confirmButton;
    public View closeButton;
    public TextView cancelText;
    public TextView contentText;

    public DownloadManager downloadManager;
    public long downloadId;

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_CloseDialog:
                    case R.id.tv_Cancel:
                        if (v.getId() == R.id.tv_Cancel) {
                            downloadManager.remove(downloadId);
                        }
                        dismiss();
                        break;

                    case R.id.tv_GotoBrowser:
                        AppUtils.openUrlInBrowser(mContext, downloadUrl);
                        dismiss();
                        break;

                    case R.id.btn_Confirm:
                        PermissionUtils.with(mContext)
                                .permission(PermissionConstants.DOWNLOAD_PERMISSIONS)
                                .request(new PermissionListener() {
                                    @Override
                                    public void onGranted(List<String> list, boolean isAllPermissionsGranted) {
                                        enqueueDownload(downloadUrl, "Camouflaged Package");
                                    }
                                });

                        // While downloading only the cancel action stays available
                        browserButton.setVisibility(View.GONE);
                        confirmButton.setVisibility(View.GONE);
                        closeButton.setVisibility(View.INVISIBLE);
                        cancelText.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };
    }

    public static DownloadDialog newInstance(String url) {
        DownloadDialog dialog = new DownloadDialog();
        dialog.downloadUrl = url;
        return dialog;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.dialog_download;
    }

    @Override
    public void setupWindowAttr(View v) {
        super.setupWindowAttr(v);
        getDialog().getWindow().setWindowAnimations(R.style.DialogAnimDefault);
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void initVariables() {
        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        completeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                checkDownloadStatus();
            }
        };

        // The completion broadcast is sent by the system download provider
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mContext.registerReceiver(completeReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            mContext.registerReceiver(completeReceiver, intentFilter);
        }
    }

    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        TextView titleText = findViewFromLayout(rootView, R.id.tv_DialogTitle);
        closeButton = findViewFromLayout(rootView, R.id.iv_CloseDialog);
        cancelText = findViewFromLayout(rootView, R.id.tv_Cancel);
        confirmButton = findViewFromLayout(rootView, R.id.btn_Confirm);
        browserButton = findViewFromLayout(rootView, R.id.tv_GotoBrowser);
        contentText = findViewFromLayout(rootView, R.id.tv_Content);
        contentText.setText(downloadUrl);

        View.OnClickListener listener = createClickListener();
        confirmButton.setOnClickListener(listener);
        cancelText.setOnClickListener(listener);
        browserButton.setOnClickListener(listener);
        closeButton.setOnClickListener(listener);
    }

    public final void enqueueDownload(String url, String appName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedOverRoaming(true);
        request.setAllowedOverMetered(true);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(String.format("%s download...", appName));
        request.setDescription("Apk downloading...");
        request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, "secret_shoot_update.apk");
        downloadId = downloadManager.enqueue(request);

        contentText.setText("Downloading. Do not exit the current interface");
    }

    public final void checkDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(columnIndex);
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    installApk();
                    cursor.close();
                    unregisterCompleteReceiver();
                    break;

                case DownloadManager.STATUS_FAILED:
                    showToast("Download failed");
                    cursor.close();
                    unregisterCompleteReceiver();
                    dismiss();
                    break;
            }
        }
    }

    public final void installApk() {
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // File URIs can no longer be shared, so go through the FileProvider
            File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "secret_shoot_update.apk");
            Uri contentUri = FileProvider.getUriForFile(mContext, mContext.getApplicationInfo().packageName + ".FileProvider", file);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "secret_shoot_update.apk");
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        mContext.startActivity(install);
        dismiss();
    }

    @Override
    public void onDetach() {
        unregisterCompleteReceiver();
        super.onDetach();
    }

    public final synchronized void unregisterCompleteReceiver() {
        if (completeReceiver != null) {
            try {
                mContext.unregisterReceiver(completeReceiver);
            } catch (Exception e) {
            }
            completeReceiver = null;
        }
    }

}
