package com.zalredor.secretshoot.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.zalredor.secretshoot.bean.FileViewBean;
import com.zalredor.secretshoot.googleV2.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Media files under date headers: a thumbnail per picture or video, the name of a recording, and
 * in selection mode a check mark per file and a select-all mark per date.
 */
public class MediaFileAdapter extends BaseSectionQuickAdapter<MediaFileAdapter.MediaSection, BaseViewHolder> {
    private static final ExecutorService THUMB_LOADER = Executors.newSingleThreadExecutor();

    private final LruCache<String, Bitmap> mThumbCache = new LruCache<>(90);
    /** The selected files while in selection mode, null otherwise. */
    private Set mSelected;

    public MediaFileAdapter(Context context) {
        super(R.layout.item_media_file, R.layout.item_media_header, null);
        mContext = context;
    }

    /** The view type of the date headers. */
    public int getTagKey() {
        return SECTION_HEADER_VIEW;
    }

    /** The files of the section that holds position (a header or one of its files). */
    public List<FileViewBean> getSectionFiles(int position) {
        List<FileViewBean> files = new ArrayList<>();
        int start = Math.min(position, mData.size() - 1);
        while (start > 0 && !mData.get(start).isHeader) {
            start--;
        }
        for (int i = start; i < mData.size(); i++) {
            MediaSection section = mData.get(i);
            if (section.isHeader && i != start) {
                break;
            }
            if (!section.isHeader) {
                files.add(section.t);
            }
        }
        return files;
    }

    public void enterSelectionMode(Set selected) {
        mSelected = selected;
        notifyDataSetChanged();
    }

    public void exitSelectionMode() {
        mSelected = null;
        notifyDataSetChanged();
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MediaSection item) {
        // A date header is no file: taps on it do nothing, only its select-all mark acts.
        helper.itemView.setOnClickListener(null);
        helper.setText(R.id.tv_Date, item.header);
        helper.setGone(R.id.iv_SelectAll, mSelected != null);
        if (mSelected != null) {
            boolean all = mSelected.containsAll(getSectionFiles(mData.indexOf(item)));
            helper.setImageResource(R.id.iv_SelectAll, all ? R.drawable.ic_check_sel : R.drawable.ic_check_def);
        }
        helper.addOnClickListener(R.id.iv_SelectAll);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaSection item) {
        FileViewBean file = item.t;
        boolean audio = file.getMediaType() == FileViewBean.TYPE_AUDIO;
        helper.setGone(R.id.tv_Name, audio);
        helper.setText(R.id.tv_Name, file.getFileName());
        helper.setGone(R.id.iv_Play, file.getMediaType() != FileViewBean.TYPE_PICTURE);
        helper.setGone(R.id.iv_Check, mSelected != null);
        if (mSelected != null) {
            helper.setImageResource(R.id.iv_Check, mSelected.contains(file) ? R.drawable.ic_check_sel : R.drawable.ic_check_def);
        }
        ImageView thumb = helper.getView(R.id.iv_Thumb);
        if (audio) {
            thumb.setTag(null);
            thumb.setImageBitmap(null);
        } else {
            loadThumb(thumb, file);
        }
    }

    /** Shows the cached thumbnail at once, or makes it off the main thread. */
    private void loadThumb(final ImageView view, final FileViewBean file) {
        final String path = file.getFilePath();
        view.setTag(path);
        Bitmap cached = mThumbCache.get(path);
        view.setImageBitmap(cached);
        if (cached != null) {
            return;
        }
        THUMB_LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = file.getMediaType() == FileViewBean.TYPE_VIDEO
                        ? ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND)
                        : decodeThumb(path, 256);
                if (bitmap == null) {
                    return;
                }
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        mThumbCache.put(path, bitmap);
                        if (path.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /** The picture scaled down by a power of two to about size pixels. */
    private static Bitmap decodeThumb(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= size && options.outHeight / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** A date header, or one file of the list (in t). */
    public static class MediaSection extends SectionEntity<FileViewBean> {
        public MediaSection(boolean isHeader, String header) {
            super(isHeader, header);
        }

        public MediaSection(FileViewBean file) {
            super(file);
        }
    }
}
