package presenter;

import android.os.Environment;

import com.zalredor.secretshoot.base.BasePresenter;
import com.zalredor.secretshoot.bean.FileViewBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import callbacks.ItemsView;
import callbacks.MediaView;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import ui.FileManager;

/**
 * Reads and deletes the files of the app's media folders off the main thread. loadMedia(type)
 * loads one page type (1 pictures, 2 videos, 4 recordings) into onMediaLoad, newest first;
 * deleteFiles(files) deletes the given FileViewBeans (or paths) and answers onDelete(true) when
 * every one is gone.
 */
public class MediaFilePresenter extends BasePresenter<MediaView> implements ItemsView {

    public MediaFilePresenter(MediaView view) {
        attachView(view);
    }

    @Override
    public void loadMedia(final int type) {
        Single.fromCallable(new Callable<List<FileViewBean>>() {
            @Override
            public List<FileViewBean> call() {
                return listFiles(type);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<FileViewBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(List<FileViewBean> files) {
                        getView().hideLoadingDialog();
                        getView().onMediaLoad(files);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().hideLoadingDialog();
                        getView().onMediaLoad(new ArrayList<FileViewBean>());
                    }
                });
    }

    @Override
    public void deleteFiles(final Collection items) {
        Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                boolean allDeleted = true;
                for (Object item : items) {
                    File file = new File(item instanceof FileViewBean
                            ? ((FileViewBean) item).getFilePath() : String.valueOf(item));
                    allDeleted &= file.delete() || !file.exists();
                }
                return allDeleted;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(Boolean deleted) {
                        getView().onDelete(deleted);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().onDelete(false);
                    }
                });
    }

    /** The files of one page type, newest first; an unknown type or a missing folder gives none. */
    static List<FileViewBean> listFiles(int type) {
        List<FileViewBean> result = new ArrayList<>();
        String dirType;
        int mediaType;
        switch (type) {
            case 1:
                dirType = Environment.DIRECTORY_PICTURES;
                mediaType = FileViewBean.TYPE_PICTURE;
                break;
            case 2:
                dirType = Environment.DIRECTORY_MOVIES;
                mediaType = FileViewBean.TYPE_VIDEO;
                break;
            case 4:
                dirType = Environment.DIRECTORY_MUSIC;
                mediaType = FileViewBean.TYPE_AUDIO;
                break;
            default:
                return result;
        }
        File dir = FileManager.getInstance().getMediaDir(dirType);
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return result;
        }
        for (File file : files) {
            if (file.isFile()) {
                result.add(new FileViewBean(file.getAbsolutePath(), file.getName(), mediaType, file.lastModified()));
            }
        }
        // Newest first, so that files of one day follow each other under one date header.
        Collections.sort(result, new Comparator<FileViewBean>() {
            @Override
            public int compare(FileViewBean a, FileViewBean b) {
                return Long.compare(b.getCreateTime(), a.getCreateTime());
            }
        });
        return result;
    }
}
