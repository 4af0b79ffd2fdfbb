package com.zalredor.secretshoot.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration;
import com.oushangfeng.pinnedsectionitemdecoration.callback.OnHeaderClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zalredor.secretshoot.MyApplication;
import com.zalredor.secretshoot.adapter.MediaFileAdapter;
import com.zalredor.secretshoot.bean.FileViewBean;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.utils.AppUtils;
import com.zalredor.secretshoot.utils.FileActionUtils;
import com.zalredor.secretshoot.widget.GridSectionAverageGapItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import callback.PermissionResultCallback;
import constants.PermissionConstants;
import callbacks.ItemsView;
import app.dialog.AudioPlayDialog;
import bus.EventBus;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import permission.PermissionUtils;
import presenter.MediaFilePresenter;
import ui.AppNavigator;

/**
 * Grid of media files grouped under date headers for one fragmentType, with a multi-select mode
 * whose selection is reported to a parent MediaFileFragment.
 */
public class MediaListFragment
        extends BaseSettingFragment {
    
    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_media_view;
    }
    
    /**
     * Always create through here: initVariables reads "input_fragment_type" from the arguments,
     * and a fragment built any other way has no arguments to read.
     */
    public static MediaListFragment newInstance(int fragmentType) {
        MediaListFragment fragment = new MediaListFragment();
        Bundle b = new Bundle();
        b.putInt("input_fragment_type", fragmentType);
        fragment.setArguments(b);
        return fragment;
    }
    
    public int fragmentType;
    
    public MediaFileAdapter adapter;
    
    public RecyclerView recyclerView;
    
    public SmartRefreshLayout refreshLayout;
    
    public boolean editMode;
    
    public boolean firstLoad;
    
    public Set selectedItems = new HashSet();
    
    @Override
    public ItemsView createPresenter() {
        return new MediaFilePresenter(this);
    }
    
    @Override
    public void initVariables() {
        // Fresh state for each start: the next onResume that finds the app flag set shows the
        // loading dialog once, and no items are selected.
        firstLoad = true;
        editMode = false;
        selectedItems = new HashSet();
        fragmentType = getArguments().getInt("input_fragment_type");
    }
    
    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.rv_ContentList);
        initAdapter();
        initRefreshLayout(view);
        // A file deleted from its long-press options leaves the list.
        deleteSubscription = EventBus.getDefault().ofType(File.class).subscribe(new Consumer<File>() {
            @Override
            public void accept(File file) {
                reloadFiles();
            }
        });
    }

    public Disposable deleteSubscription;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        deleteSubscription.dispose();
    }
    
    private void initAdapter() {
        adapter = new MediaFileAdapter(mContext);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSectionAverageGapItemDecoration(5.0f, 5.0f, 0.0f, 0.0f));
        // Header taps only act in edit mode. If every file of the section is already selected the
        // whole section is deselected, otherwise the missing ones are added.
        recyclerView.addItemDecoration(
                new PinnedHeaderItemDecoration.Builder(adapter.getTagKey()).setClickIds(R.id.iv_SelectAll).disableHeaderClick(false).setHeaderClickListener(new OnHeaderClickListener() {
                    @Override
                    public void onHeaderClick(final View view, final int clickId, final int position) {
                        if (editMode) {
                            final List sectionFiles = adapter.getSectionFiles(position);
                            if (selectedItems.containsAll(sectionFiles)) {
                                removeAllSelected(sectionFiles);
                                return;
                            }
                            addAllSelected(sectionFiles);
                        }
                    }
                }).create());
        // Three columns per row. Header rows come from MediaSection(true, header) in onMediaLoad.
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final BaseQuickAdapter baseQuickAdapter, final View view, final int position) {
                final MediaFileAdapter.MediaSection mediaSection = (MediaFileAdapter.MediaSection) adapter.getItem(position);
                final FileViewBean fileViewBean = (FileViewBean) mediaSection.t;
                // A row with no FileViewBean reports a load failure instead of opening or toggling
                // anything.
                if (fileViewBean == null) {
                    showToast(R.string.failed_to_load_file);
                    return;
                }
                final String filePath = fileViewBean.getFilePath();
                final String fileName = fileViewBean.getFileName();
                // In edit mode a tap toggles selection and never opens the file.
                if (editMode) {
                    if (selectedItems != null && selectedItems.contains(fileViewBean)) {
                        removeSelected(fileViewBean);
                    }
                    else {
                        addSelected(fileViewBean);
                    }
                }
                else {
                    final int mediaType = fileViewBean.getMediaType();
                    // 1 opens the picture viewer, 2 the player, 3 the audio dialog. Any other type
                    // ignores the tap.
                    switch (mediaType) {
                        case 1: {
                            AppNavigator.openSinglePictureView(mContext, filePath);
                            break;
                        }
                        case 2: {
                            AppNavigator.openPlayer(mContext, Uri.parse(filePath));
                            break;
                        }
                        case 3: {
                            AudioPlayDialog.newInstance(fileName, filePath).show(getViewFragmentManager());
                            break;
                        }
                    }
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final BaseQuickAdapter baseQuickAdapter, final View view, final int position) {
                final MediaFileAdapter.MediaSection mediaSection = (MediaFileAdapter.MediaSection) adapter.getItem(position);
                final FileViewBean fileViewBean = (FileViewBean) mediaSection.t;
                // Needs a bean with a non-empty path. Otherwise no options are shown, but the
                // press is still consumed.
                if (fileViewBean != null && !TextUtils.isEmpty(fileViewBean.getFilePath())) {
                    final File file = new File(fileViewBean.getFilePath());
                    switch (fileViewBean.getMediaType()) {
                        case 1: {
                            FileActionUtils.showImageOptions(mContext, file);
                            break;
                        }
                        case 2: {
                            FileActionUtils.showVideoOptions(mContext, file);
                            break;
                        }
                        case 3: {
                            FileActionUtils.showAudioOptions(mContext, file);
                            break;
                        }
                    }
                }
                // Returns true even when nothing was shown, so a long press is always consumed.
                return true;
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter baseQuickAdapter, final View view, final int position) {
                final List sectionFiles = adapter.getSectionFiles(position);
                if (selectedItems.containsAll(sectionFiles)) {
                    removeAllSelected(sectionFiles);
                }
                else {
                    addAllSelected(sectionFiles);
                }
            }
        });
        // The RecyclerView is passed only for layout params (attachToRoot false). The adapter
        // decides when the empty view appears.
        final View inflate = LayoutInflater.from(mContext).inflate(R.layout.component_empty_view, recyclerView, false);
        adapter.setEmptyView(inflate);
    }
    
    public final void initRefreshLayout(View view) {
        refreshLayout = view.findViewById(R.id.xrv_refresh_view);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads the whole list through reloadFiles.
                reloadFiles();
            }
            
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
            }
        });
    }
    
    @Override
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (editMode) {
            if (adapter != null) {
                adapter.enterSelectionMode(selectedItems);
            }
            return;
        }
        if (adapter != null) {
            adapter.exitSelectionMode();
        }
        selectedItems.clear();
    }
    
    @Override
    public Set getSelectedItems() {
        return selectedItems;
    }
    
    @Override
    public void refreshItems() {
    
    }

    /** Selects every file of the page, or clears the selection when all are selected already. */
    @Override
    public void selectAllItems() {
        final List all = new ArrayList();
        for (final MediaFileAdapter.MediaSection section : adapter.getData()) {
            if (!section.isHeader) {
                all.add(section.t);
            }
        }
        if (selectedItems.containsAll(all)) {
            removeAllSelected(all);
        }
        else {
            addAllSelected(all);
        }
    }
    
    /**
     * Every add or remove pushes the whole set back through enterSelectionMode. Removing the last
     * item keeps selection mode on; only setEditMode(false) leaves it.
     */
    public final void addSelected(final FileViewBean fileViewBean) {
        if (fileViewBean != null) {
            selectedItems.add(fileViewBean);
        }
        adapter.enterSelectionMode(selectedItems);
        updateSelectionCount();
    }
    
    public final void addAllSelected(List list) {
        selectedItems.addAll(list);
        adapter.enterSelectionMode(selectedItems);
        updateSelectionCount();
    }
    
    public final void removeSelected(final FileViewBean fileViewBean) {
        selectedItems.remove(fileViewBean);
        adapter.enterSelectionMode(selectedItems);
        updateSelectionCount();
    }
    
    public final void removeAllSelected(final List c) {
        selectedItems.removeAll(c);
        adapter.enterSelectionMode(selectedItems);
        updateSelectionCount();
    }
    
    /**
     * The count only reaches a MediaFileFragment parent. Under any other parent, or none, this
     * does nothing.
     */
    public final void updateSelectionCount() {
        final Fragment parentFragment = getParentFragment();
        if (parentFragment != null && parentFragment instanceof MediaFileFragment) {
            ((MediaFileFragment) parentFragment).onSelectionCountChanged(selectedItems.size());
        }
    }
    
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when request 1005 comes back with RESULT_OK.
        if (requestCode == 1005 && resultCode == Activity.RESULT_OK) {
            reloadFiles();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The reload is gated by the app-level flag for this fragmentType. Removing the flag stops
        // later resumes from reloading again until it is set once more.
        if (firstLoad || MyApplication.getInstance().hasFlag(fragmentType)) {
            if (firstLoad) {
                showLoadingDialog("");
                firstLoad = false;
            }
            reloadFiles();
            MyApplication.getInstance().removeFlag(fragmentType);
        }
    }
    
    @Override
    public void reloadFiles() {
        // Without a presenter there is nothing to load into, so the call is dropped.
        if (getPresenter() == null) {
            return;
        }
        // loadMedia is reached only from inside the PermissionResultCallback built for
        // MEDIA_PERMISSIONS, never directly from here.
        PermissionUtils.with(mContext).permission(PermissionConstants.MEDIA_PERMISSIONS).request(new PermissionResultCallback(mContext) {
            @Override
            public void onGranted(final List list, final boolean allGranted) {
                getPresenter().loadMedia(fragmentType);
            }
        });
    }
    
    public String lastDateHeader;
    
    @Override
    public void onMediaLoad(List fileViewBeans) {
        refreshLayout.finishRefresh(500);
        // The flag is cleared here as well, so a load that did not come from onResume also stops
        // the next resume from reloading.
        MyApplication.getInstance().removeFlag(fragmentType);
        adapter.getData().clear();
        // Reset so the previous load's last header cannot suppress the first header of this load.
        lastDateHeader = "";
        if (AppUtils.isListEmpty(fileViewBeans)) {
            // On an empty result only the view is refreshed. selectedItems and the parent's hint
            // are left as they were.
            adapter.notifyDataSetChanged();
            return;
        }
        if (!AppUtils.isListEmpty(fileViewBeans)) {
            // Group files under one header per creation date
            final ArrayList<MediaFileAdapter.MediaSection> list = new ArrayList<>();
            for (final FileViewBean next : (List<FileViewBean>) fileViewBeans) {
                Calendar.getInstance().setTimeInMillis(next.getCreateTime());
                final String formatDateTime = DateUtils.formatDateTime(mContext, next.getCreateTime(), DateUtils.FORMAT_SHOW_YEAR);
                // Only dates that follow each other are merged, so input should arrive ordered by
                // time. Dates A, A, B give 5 rows: header A, file, file, header B, file. Dates A,
                // B, A give header A twice.
                if (!formatDateTime.equals(this.lastDateHeader)) {
                    this.lastDateHeader = formatDateTime;
                    list.add(new MediaFileAdapter.MediaSection(true, formatDateTime));
                }
                list.add(new MediaFileAdapter.MediaSection(next));
            }
            adapter.addData(list);
            // The selection is dropped after a reload. The parent's count is not updated here.
            this.selectedItems.clear();
            final Fragment parentFragment = this.getParentFragment();
            if (parentFragment != null && parentFragment instanceof MediaFileFragment) {
                ((MediaFileFragment) parentFragment).refreshUseHint();
            }
        }
    }
    
    @Override
    public void onDelete(boolean success) {
        hideLoadingDialog();
        showToast(success ? R.string.delete_success_hint : R.string.delete_failed_hint);
        // Whether the delete succeeded or not, edit mode is left (clearing the selection) and the
        // list reloads.
        setEditMode(false);
        reloadFiles();
    }
}
