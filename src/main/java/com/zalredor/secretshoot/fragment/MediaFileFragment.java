/*
 * Hosts three media list pages in a swipeable pager under a tab bar, and routes the toolbar's
 * edit, select-all and delete actions to whichever page is current. Edit mode is kept in editMode
 * and pushed to the current page by setEditMode, which also hides the tabs and locks swiping while
 * it is on. Deleting runs confirm dialog, then presenter deleteFiles, then onDelete, which is also
 * reached from onActivityResult with request code 1014; onDelete leaves edit mode and reloads the
 * current page. On resume a gesture verification overlay covers the pages when media protection is
 * enabled, and a bottom hint slides in until the user closes it.
 */
package com.zalredor.secretshoot.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.preferences.PreferenceManager;
import com.zalredor.secretshoot.utils.AppUtils;
import com.zalredor.secretshoot.widget.GesturePsdVerifyView;
import com.zalredor.secretshoot.widget.MyViewPager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import listener.AnimationListenerAdapter;
import adapter.CommonFragmentPagerAdapter;
import adapter.TabNavigatorAdapter;
import callbacks.ItemsView;
import app.dialog.CustomDialog;
import presenter.MediaFilePresenter;

/**
 * 媒体文件界面Fragment
 */
public class MediaFileFragment extends BaseSettingFragment {
    /**
     * String resource ids for the tab labels; its length sets both the page count and the
     * offscreen limit, and its order must match the positions in getItem.
     */
    public final Integer[] tabTitles = {R.string.media_file_tab_1,R.string.media_file_tab_2,R.string.media_file_tab_3};

    /**
     * Written only by initVariables and setEditMode.
     */
    public boolean editMode; // 是否处于编辑模式

    public MyViewPager viewPager;
    public MagicIndicator magicIndicator;
    public FragmentContainerHelper indicatorHelper;
    public CommonFragmentPagerAdapter pagerAdapter;
    public TabNavigatorAdapter tabNavigatorAdapter;

    // 底部使用提示栏
    public View useHintView;
    // 手势密码验证
    public GesturePsdVerifyView gesturePsdView;
    // 删除按钮
    public ImageView deleteButton;
    // 返回按钮
    public ImageView returnButton;
    // 编辑按钮
    public ImageView editButton;
    // 全选按钮
    public ImageView selectAllButton;
    // 界面Adapter
    public class FilePagerAdapter extends CommonFragmentPagerAdapter{
        public FilePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Each tab position picks the argument passed to MediaListFragment.newInstance, so
            // position 0 gets 1, position 1 gets 2 and position 2 gets 4.
            switch (position){
                case 0:
                    return MediaListFragment.newInstance(1);
                case 1:
                    return MediaListFragment.newInstance(2);
                case 2:
                    return MediaListFragment.newInstance(4);
            }
            // Reached only for positions beyond 2, which getCount rules out because it returns
            // tabTitles.length, which is 3.
            return null;
        }
    }

    @Override
    public ItemsView createPresenter() {
        return new MediaFilePresenter(this);
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.fragment_all_file;
    }

    @Override
    public void initVariables() {
        editMode = false;
    }

    @Override
    public void initViews(View view,Bundle savedInstanceState) {
        adjustTopTitlePadding(view);

        useHintView = view.findViewById(R.id.ll_UseHint);
        gesturePsdView = view.findViewById(R.id.spvv_GesturePsdView);
        deleteButton = view.findViewById(R.id.iv_Delete);
        returnButton = view.findViewById(R.id.iv_Return);
        editButton = view.findViewById(R.id.iv_Edit);
        selectAllButton = view.findViewById(R.id.iv_SelAll);

        // One listener serves all five buttons and tells them apart by view id.
        View.OnClickListener listener = createToolbarClickListener();
        view.findViewById(R.id.iv_CloseMsg).setOnClickListener(listener);
        deleteButton.setOnClickListener(listener);
        returnButton.setOnClickListener(listener);
        editButton.setOnClickListener(listener);
        selectAllButton.setOnClickListener(listener);
        // The pager must exist before the indicator is built, because ViewPagerHelper.bind and the
        // tab click handler both use viewPager.
        initViewPager(view);
        initMagicIndicator(view);
    }

    /**
     * 按系统栏高度调整标题栏Padding
     */
    public final void adjustTopTitlePadding(View view){
        View statusBar = view.findViewById(R.id.rl_TopTitle);
        int statusBarHeight = getSystemBarHeight();
        // Top padding equals the system bar height so the title row sits below the status bar.
        statusBar.setPadding(0, statusBarHeight, 0, 0);
    }

    /**
     * 初始化Tab导航Indicator
     */
    public final void initMagicIndicator(View v) {
        magicIndicator = v.findViewById(R.id.magic_indicator);
        indicatorHelper = new FragmentContainerHelper(magicIndicator);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        tabNavigatorAdapter = new TabNavigatorAdapter(mContext, Arrays.asList(tabTitles),
                new TabNavigatorAdapter.TabSelectListener() {
                    @Override
                    public void onTabClick(int index) {
                        viewPager.setCurrentItem(index);
                        // A tab click moves the pager and tells the helper directly, so the
                        // indicator highlights the new tab.
                        indicatorHelper.handlePageSelected(index);
                    }
                });
        // 设置字体颜色
        tabNavigatorAdapter.setTextColor(R.color.textBlackColor);
        tabNavigatorAdapter.setTextSize(15);
        // Tab padding is 20 dp converted to pixels for this device's density.
        tabNavigatorAdapter.setTabPadding(AppUtils.dpToPx(mContext,20));
        // With adjust mode off, tabs keep their own widths instead of splitting the bar evenly.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(tabNavigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Binding makes swipes on the pager move the indicator as well.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * 初始化ViewPager
     */
    public final void initViewPager(View v) {
        viewPager = v.findViewById(R.id.view_pager);
        pagerAdapter = new FilePagerAdapter(getViewFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, 3, so no page's fragment is destroyed when the user
        // swipes away from it.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
    }

    /**
     * 获取当前Fragment
     */
    private BaseSettingFragment getCurrentFragment() {
        // The cast relies on every page being a BaseSettingFragment, which holds as long as
        // getItem only returns MediaListFragment instances.
        return (BaseSettingFragment) pagerAdapter.getCurrentFragment(viewPager);
    }

    /**
     * Toolbar 点击事件监听
     */
    private View.OnClickListener createToolbarClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.iv_Delete:
                        // The selection comes from the current page, not from this host, whose own
                        // getSelectedItems is always empty.
                        Set<String> selected = getCurrentSelectedFiles();
                        if(AppUtils.isCollectionNotEmpty(selected)){
                            // The count fills the confirm text, so three selected files format the
                            // string with 3.
                            String text = getString(R.string.delete_media_file_confirm,selected.size());
                            showDeleteConfirmDialog(text,selected);
                        }
                        break;
                    case R.id.iv_Return:
                        setEditMode(false);
                        break;
                    case R.id.iv_Edit:
                        setEditMode(true);
                        break;
                    case R.id.iv_SelAll:
                        selectAll();
                        break;
                    case R.id.iv_CloseMsg:
                        hideUseHint();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // Only this request code is handled; results for any other code are ignored.
            case 1014:
                // Only RESULT_OK counts as success; a cancelled or failed result shows the failure
                // toast.
                boolean result = resultCode == Activity.RESULT_OK;
                onDelete(result);
                break;
        }
    }

    @Override
    public void onDelete(boolean success) {
        // Closes the loading dialog opened when the user confirmed deletion.
        hideLoadingDialog();
        showToast(success ? R.string.delete_success_hint : R.string.delete_failed_hint);
        // Leaving edit mode first also clears edit mode on the current page before its files are
        // reloaded.
        setEditMode(false);
        reloadCurrentFiles();
    }

    public final void reloadCurrentFiles() {
        BaseSettingFragment fragment = (BaseSettingFragment) pagerAdapter.getCurrentFragment(viewPager);
        fragment.reloadFiles();
    }

    /**
     * 显示删除确认框
     */
    public final void showDeleteConfirmDialog(String text,Set<String> selected) {
        // The method is public, so it repeats the empty check its caller already made.
        if(AppUtils.isCollectionEmpty(selected)){
            return;
        }
        final CustomDialog dialog = new CustomDialog();
        dialog.setContentText(text);
        dialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog closes before the loading dialog appears, so the two are
                // never shown together.
                dialog.dismiss();
                showLoadingDialog(getString(R.string.deleting));
                getPresenter().deleteFiles(selected);
            }
        });
        dialog.setRightTextRes(R.string.confirm);
        dialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setLeftTextRes(R.string.cancel);
        // The class's simple name serves as the fragment tag for the dialog.
        dialog.show(getViewFragmentManager(), CustomDialog.class.getSimpleName());
    }

    @Override
    public void onFirstUserVisible() {
        // Only a successful verification hides the overlay; a failed one leaves it covering the
        // pages.
        gesturePsdView.setViewListener(new GesturePsdVerifyView.OnViewListener() {
            @Override
            public void onDismiss(boolean isSucceeded) {
                if(isSucceeded){
                    // 验证成功隐藏手势密码界面
                    hideGestureView();
                }
            }
        });
        // 隐藏GesturePsdView的关闭按钮
        gesturePsdView.invisibleCloseBtn();
        // Raises the overlay above the pager so it draws on top of the media lists.
        gesturePsdView.bringToFront();
        showUseHint();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing always drops edit mode, so the pages are back in normal mode when the user
        // returns.
        setEditMode(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        PreferenceManager pm = PreferenceManager.getInstance();
        // Checked on every resume, so the overlay appears again each time the fragment resumes
        // while protection is on.
        if(pm.isProtectMedia()){
            showGestureView();
        }else{
            gesturePsdView.setVisibility(View.GONE);
        }
    }

    /**
     * Empty hook; the host takes no action on selection count changes.
     */
    public void onSelectionCountChanged(int count){
    }

    @Override
    public void setEditMode(boolean active) {
        editMode = active;
        if(active){
            returnButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            selectAllButton.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden buttons' space in the toolbar, so the
            // layout does not shift.
            editButton.setVisibility(View.INVISIBLE);
        }else{
            selectAllButton.setVisibility(View.INVISIBLE);
            returnButton.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);
            editButton.setVisibility(View.VISIBLE);
        }
        // Hiding the tabs and locking swiping keep the same page current while edit mode is on,
        // which the delete and select-all handlers depend on.
        magicIndicator.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
        viewPager.setCanScroll(!editMode);
        // Only the current page receives the new state; the other pages are not told.
        syncEditModeToPage(editMode);
    }

    /**
     * 将状态发送到当前Page
     */
    public final void syncEditModeToPage(boolean activate) {
        getCurrentFragment().setEditMode(activate);
    }

    public final void selectAll(){
        getCurrentFragment().selectAllItems();
    }

    @Override
    public Set<String> getSelectedItems() {
        // Returns a new empty set on each call; the host has no selection of its own.
        return new HashSet<>();
    }

    public final Set<String> getCurrentSelectedFiles() {
        return getCurrentFragment().getSelectedItems();
    }

    @Override
    public void selectAllItems() {

    }

    @Override
    public void onMediaLoad(List items) {

    }

    @Override
    public void refreshItems() {

    }

    @Override
    public void reloadFiles() {
    }

    /**
     * Public entry that reapplies the preference check in showUseHint.
     */
    public void refreshUseHint(){
        showUseHint();
    }

    /**
     * 显示底部使用提示
     */
    public void showUseHint(){
        PreferenceManager pm = PreferenceManager.getInstance();
        boolean flag = pm.isBottomMediaFileHint();
        // The hint animates only when the preference allows it and it is not already visible, so
        // repeated calls do not replay the slide.
        if(flag){
            if(useHintView.getVisibility() != View.VISIBLE){
                Animation animation = AnimationUtils.loadAnimation(mContext,
                        R.anim.slide_in_from_bottom);
                animation.setAnimationListener(new AnimationListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Made visible when the animation starts so the slide-in can be seen.
                        useHintView.setVisibility(View.VISIBLE);
                    }
                });
                useHintView.startAnimation(animation);
            }
        }
    }

    /**
     * 隐藏底部提示
     */
    public void hideUseHint() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_to_bottom);
        animation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                useHintView.setVisibility(View.GONE);
                // The preference is cleared after the slide-out, so later showUseHint calls no
                // longer show the hint.
                PreferenceManager.getInstance().setBottomMediaFileHint(false);
            }
        });
        useHintView.startAnimation(animation);
    }

    /**
     * 隐藏手势验证界面
     */
    private void hideGestureView(){
        Animation animation = AnimationUtils.loadAnimation(mContext,
                R.anim.slide_out_to_bottom);
        animation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Set to GONE only at animation end so the overlay stays visible while it slides
                // out.
                gesturePsdView.setVisibility(View.GONE);
            }
        });
        gesturePsdView.startAnimation(animation);
    }

    /**
     * 显示手势验证界面
     */
    private void showGestureView(){
        // Shown at once, without an animation, so the pages are covered as soon as the fragment
        // resumes.
        gesturePsdView.setVisibility(View.VISIBLE);
    }
}
