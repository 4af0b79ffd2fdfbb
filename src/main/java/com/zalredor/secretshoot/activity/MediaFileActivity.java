/*
 * Shows the user's pictures, videos and audio recordings in three swipeable tabs and lets them
 * select and delete files. initViews wires the top bar buttons, builds a pager with one
 * MediaListFragment per media type, and binds a tab indicator to it. onFirstVisible then jumps to
 * the tab asked for by the launching intent and may ask for a gesture password. Edit mode, turned
 * on and off by the edit and return buttons, swaps the top bar buttons, hides the tabs, locks
 * paging and passes the flag to the page on screen. Deleting asks for confirmation and hands the
 * selected paths to the presenter; onDelete then leaves edit mode and reloads that page.
 */
package com.zalredor.secretshoot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.snackbar.Snackbar;
import com.zalredor.secretshoot.MyApplication;
import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.widget.MyViewPager;

import adapter.TabNavigatorAdapter;
import presenter.MediaFilePresenter;
import callbacks.MediaView;
import app.dialog.CustomDialog;
import com.zalredor.secretshoot.fragment.MediaListFragment;
import ui.AppNavigator;
import com.zalredor.secretshoot.preferences.PreferenceManager;
import com.zalredor.secretshoot.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class MediaFileActivity extends AppBaseActivity<MediaFilePresenter> implements MediaView {
    /**
     * Intent extra naming the tab to open first, with WHICH_PIC as the default; its value is used
     * directly as a pager index, so it must be one of the three WHICH_* values.
     */
    public static final String INPUT_WHICH = "input_which";
    public static final int WHICH_PIC = 0;
    public static final int WHICH_VIDEO = 1;
    public static final int WHICH_AUDIO = 2;

    private ImageView editButton;
    private ImageView returnButton;
    private ImageView deleteButton;
    private View backButton;

    private MagicIndicator magicIndicator;
    private MediaFilePagerAdapter pagerAdapter;
    private MyViewPager viewPager;

    private FragmentContainerHelper indicatorHelper;

    /**
     * True while the top bar shows delete and return instead of edit and back; it is changed only
     * through setEditMode.
     */
    private boolean editMode;

    private int startPosition;    //0: media picture, 1: media video, 2: record audio.

    /**
     * String resource IDs for the tab titles; the array's length also gives the pager's page
     * count, so it must match the three fragments built in MediaFilePagerAdapter.
     */
    private final Integer[] tabTitles = {R.string.media_file_tab_1, R.string.media_file_tab_2, R.string.media_file_tab_3};

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_media_file;
    }

    @Override
    public void initVariables() {
        editMode = false;
        startPosition = getIntent().getIntExtra(INPUT_WHICH, WHICH_PIC);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // initTopBar must run before the listeners are set because it assigns the button fields,
        // and initViewPager must run before initIndicator, which binds the indicator to viewPager.
        initTopBar();

        View.OnClickListener onClickListener = createClickListener();
        backButton.setOnClickListener(onClickListener);
        editButton.setOnClickListener(onClickListener);
        deleteButton.setOnClickListener(onClickListener);
        returnButton.setOnClickListener(onClickListener);

        initViewPager();
        initIndicator();
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves all four top bar buttons and tells them apart by view id.
                switch (v.getId()) {
                    case R.id.iv_Left: {
                        onBackPressed();
                        break;
                    }
                    case R.id.iv_Edit: {
                        setEditMode(true);
                        break;
                    }
                    case R.id.iv_Return: {
                        setEditMode(false);
                        break;
                    }
                    case R.id.iv_Delete: {
                        // When nothing is selected, the delete button does nothing and no dialog
                        // opens.
                        Set<String> files = getSelectedFiles();
                        if (AppUtils.isCollectionNotEmpty(files)) {
                            showDeleteDialog(files);
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        };
    }

    /**
     * Builds the confirmation dialog; confirming shows a loading dialog and passes the set to the
     * presenter, and that loading dialog is hidden again in onDelete.
     */
    private void showDeleteDialog(final Set<String> selectedFiles) {
        final CustomDialog deleteDialog = new CustomDialog();
        // The number of selected files goes into the message; for example, three selected paths
        // format the confirm string with 3.
        deleteDialog.setContentText(getString(R.string.delete_media_file_confirm, selectedFiles.size()));

        deleteDialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
                showLoadingDialog(getString(R.string.deleting), false);
                getPresenter().deleteFiles(selectedFiles);
            }
        });

        deleteDialog.setRightTextRes(R.string.confirm);

        deleteDialog.setLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });

        deleteDialog.setLeftTextRes(R.string.cancel);
        deleteDialog.show(getViewFragmentManager(), CustomDialog.class.getSimpleName());
    }

    @Override
    public MediaFilePresenter createPresenter() {
        return new MediaFilePresenter(this);
    }

    /**
     * Hidden buttons use INVISIBLE, not GONE, so they keep their space and the top bar layout does
     * not shift when the mode changes.
     */
    private void setEditMode(boolean isEdit) {
        editMode = isEdit;
        if (editMode) {
            editButton.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            returnButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.INVISIBLE);
        } else {
            editButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);
            returnButton.setVisibility(View.INVISIBLE);
            backButton.setVisibility(View.VISIBLE);
        }

        magicIndicator.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
        viewPager.setCanScroll(!editMode);  //Disable ViewPager scroll during edit mode.

        // Only the page on screen gets the flag; because paging is locked while editing, that same
        // page later receives the false that ends edit mode.
        setFragmentEditMode(editMode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1007 matches the gesture check started in onFirstVisible; leaving that
        // check without RESULT_OK closes this screen. A 1014 result is reported as a delete
        // outcome that counts as success only on RESULT_OK.
        switch (requestCode) {
            case 1007: {
                if (resultCode != RESULT_OK) {
                    finish();
                }
                break;
            }
            case 1014: {
                onDelete(resultCode == RESULT_OK);
                break;
            }
        }
    }

    public void syncDeleteFileCount(int deleteFileCount) {
        //Do nothing.
    }

    /** The pages load their own files. */
    @Override
    public void onMediaLoad(List medias) {
    }

    /**
     * Hides the loading dialog shown before deleting, reports the outcome, and reloads the current
     * page so the removed files drop out of its list.
     */
    @Override
    public void onDelete(boolean isSuccess) {
        hideLoadingDialog();
        showToast(getString(isSuccess ? R.string.delete_success_hint : R.string.delete_failed_hint));
        setEditMode(false);
        refreshCurrentFragment();
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        // The requested tab is applied here, after the pager and indicator exist, rather than
        // during initViews.
        viewPager.setCurrentItem(startPosition);

        // The verification result comes back to onActivityResult under request code 1007.
        if (PreferenceManager.getInstance().isProtectMedia()) {
            AppNavigator.openGesturePsdVerify(mContext, true, 1007);
        }

        // The warning shows only when both the preference and the application flag are set;
        // tapping its action clears the application flag.
        if (PreferenceManager.getInstance().isBottomMediaFileHint() && MyApplication.getInstance().isFileWarningPending()) {
            showFileDisappearWarning(getString(R.string.file_disappear_warning));
        }
    }

    private void setFragmentEditMode(boolean isEdit) {
        // The current page is cast straight to MediaListFragment, since the adapter's list holds
        // only that type.
        MediaListFragment fragment = pagerAdapter.getFragments().get(viewPager.getCurrentItem());
        fragment.setEditMode(isEdit);
    }

    private Set<String> getSelectedFiles(){
        // If the current page is not a MediaListFragment, this returns an empty set, which keeps
        // the delete dialog from opening.
        Fragment fragment = pagerAdapter.getFragments().get(viewPager.getCurrentItem());
        if (fragment != null && fragment instanceof MediaListFragment) {
            return ((MediaListFragment)fragment).getSelectedItems();
        } else {
            return new HashSet<>();
        }
    }

    private void refreshCurrentFragment() {
        // Reloads only the visible page; the other tabs keep the lists they already loaded.
        MediaListFragment currentFragment = pagerAdapter.getFragments().get(viewPager.getCurrentItem());
        currentFragment.reloadFiles();
    }

    private void initIndicator() {
        magicIndicator = findViewById(R.id.magic_indicator);
        indicatorHelper = new FragmentContainerHelper(magicIndicator);

        List<Integer> titles = Arrays.asList(tabTitles);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdjustMode(false);

        TabNavigatorAdapter tabTitleAdapter = new TabNavigatorAdapter(mContext, titles, new TabNavigatorAdapter.TabSelectListener() {
            @Override
            public void onTabClick(int position) {
                // A tab click moves the pager and updates the indicator; swipes are kept in step
                // by ViewPagerHelper.bind at the end of this method.
                viewPager.setCurrentItem(position);
                indicatorHelper.handlePageSelected(position);
            }
        });

        tabTitleAdapter.setTextColor(R.color.textBlackColor);
        tabTitleAdapter.setTextSize(14.0f);
        // The 20 dp padding is converted to pixels for the current screen density before it is
        // applied.
        tabTitleAdapter.setTabPadding(AppUtils.dpToPx(mContext, 20.0f));
        commonNavigator.setAdapter(tabTitleAdapter);

        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initTopBar() {
        View topLayout = findViewById(R.id.rl_TopTitle);
        // The top padding equals the system bar height, so the bar's buttons sit below the status
        // bar.
        topLayout.setPadding(0, getSystemBarHeight(), 0, 0);

        backButton = findViewById(R.id.iv_Left);
        editButton = findViewById(R.id.iv_Edit);
        returnButton = findViewById(R.id.iv_Return);
        deleteButton = findViewById(R.id.iv_Delete);
    }

    private void initViewPager() {
        viewPager = findViewById(R.id.view_pager);
        pagerAdapter = new MediaFilePagerAdapter(getViewFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With the offscreen limit equal to the page count (3), every page stays alive while the
        // user switches tabs, so the fragments in the list stay in use.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
    }

    private void showFileDisappearWarning(String warningText) {
        // LENGTH_INDEFINITE keeps the warning on screen until its action is tapped.
        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), warningText, Snackbar.LENGTH_INDEFINITE);
        snackbar.setTextColor(mRes.getColor(R.color.textRedColor));
        snackbar.setAction(R.string.known, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar.dismiss();
                MyApplication.getInstance().markFileWarningKnown();
            }
        });
        snackbar.show();
    }

    /**
     * Keeps its own list of pages so the activity can reach the fragment at the pager's current
     * index.
     */
    private class MediaFilePagerAdapter extends FragmentPagerAdapter {
        private List<MediaListFragment> fragments;

        public MediaFilePagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new ArrayList<>();
            // Pages are built in the same order as tabTitles and the WHICH_* constants (pictures,
            // videos, recordings), so reordering any one of these breaks the mapping from
            // INPUT_WHICH to its tab.
            fragments.add(MediaListFragment.newInstance(TakeActivity.TYPE_PICTURE));
            fragments.add(MediaListFragment.newInstance(TakeActivity.TYPE_VIDEO));
            fragments.add(MediaListFragment.newInstance(TakeActivity.TYPE_AUDIO));
        }

        @Override
        public int getCount() {
            // Always 3, one page per entry in tabTitles.
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt page; the manager calls this only when it has no fragment saved
            // for that position.
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a recreation the manager hands back its restored page, which then stands in
            // the list in place of the new one.
            MediaListFragment fragment = (MediaListFragment) super.instantiateItem(container, position);
            // Without this swap, edit mode, selection and reloads would go to fragments that were
            // never added to the screen.
            fragments.set(position, fragment);
            return fragment;
        }

        /**
         * Returns the live list itself, so the activity always sees the instances swapped in by
         * instantiateItem.
         */
        public List<MediaListFragment> getFragments() {
            return fragments;
        }
    }
}
