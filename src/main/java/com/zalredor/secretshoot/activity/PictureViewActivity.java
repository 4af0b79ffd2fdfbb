package com.zalredor.secretshoot.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.googleV2.R;

/**
 * Shows one picture of the media library, scaled to the screen; a tap closes it.
 */
public class PictureViewActivity extends AppBaseActivity {
    public static final String INPUT_FILE_PATH = "input_file_path";

    @Override
    public Object createPresenter() {
        return null;
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_picture_view;
    }

    @Override
    public void initVariables() {
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ImageView pictureView = findViewById(R.id.iv_Picture);
        pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Bitmap bitmap = decode(getIntent().getStringExtra(INPUT_FILE_PATH));
        if (bitmap == null) {
            showToast(R.string.failed_to_load_file);
            finish();
            return;
        }
        pictureView.setImageBitmap(bitmap);
    }

    /** The picture scaled down by a power of two to no less than the screen size; null if unreadable. */
    private Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int size = Math.max(metrics.widthPixels, metrics.heightPixels);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
