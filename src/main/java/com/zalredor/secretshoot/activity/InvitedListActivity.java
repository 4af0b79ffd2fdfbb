/*
 * Lists the user's inviters in a pull-to-refresh, load-more list, requesting pages from
 * InviterPresenter by pageIndex. The presenter reports back through two callbacks. onDataList
 * replaces the rows on the first page or appends them on later pages. onDataLoaded ends the
 * refresh or load-more animation and moves to the next page only after a load that succeeded. The
 * first page is loaded when the screen first becomes visible, and a refresh starts again from page
 * 1.
 */
package com.zalredor.secretshoot.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.DataListView;
import callbacks.ProgressCallback;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalredor.secretshoot.adapter.InvitedListAdapter;
import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.bean.UserInfoBean;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.utils.AppUtils;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.List;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import presenter.InviterPresenter;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class InvitedListActivity
        extends AppBaseActivity<ProgressCallback>
        implements DataListView<UserInfoBean> {
    /**
     * The 1-based page to request next. It is reset to 1 on refresh and advanced in onDataLoaded
     * after each load that succeeded.
     */
    public int pageIndex;

    public SmartRefreshLayout refreshLayout;
    public RecyclerView listView;
    public InvitedListAdapter adapter;

    @Override
    public ProgressCallback createPresenter() {
        // The presenter receives this activity as the DataListView that onDataList and
        // onDataLoaded are called on.
        return new InviterPresenter(this);
    }

    private void initRecyclerView() {
        listView = findViewById(R.id.rv_list);
        adapter = new InvitedListAdapter();

        // 初始化列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        // The adapter shows this empty layout whenever it has no rows, which is what a cleared
        // first page ends up displaying.
        adapter.setEmptyView(R.layout.component_empty_view, listView);
    }

    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.xrv_refresh_view);
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageIndex = 1;
                // Setting pageIndex back to 1 makes onDataList clear the old rows instead of
                // appending to them.
                loadPage();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Requests the current pageIndex, which onDataLoaded has already moved past the
                // last page that loaded successfully. For example, after page 1 succeeds,
                // pageIndex is 2.
                loadPage();
            }
        });
    }

    private void initTitleBar() {
        LinearLayout titleLayout = findViewById(R.id.rl_Title);
        titleLayout.setFitsSystemWindows(true);

        TextView tvTitleName = findViewById(R.id.tv_TitleName);
        tvTitleName.setText("邀请人列表");
        // Add click callback
        ImageView backIcon = findViewById(R.id.iv_Left);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InvitedListActivity.this.onBackPressed();
            }
        });
    }

    private void loadPage() {
        // Every load goes through here, so the page requested is always whatever pageIndex holds
        // at that moment.
        getPresenter().loadInviters(pageIndex);
    }

    @Override
    public void initVariables() {
        this.pageIndex = 1;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initTitleBar();
        initRecyclerView();
        initRefreshLayout();
    }

    @Override
    public void onDataList(List<UserInfoBean> dataList) {
        // 第一页, 表示刷新
        if (pageIndex == 1) {
            // 清除数据
            adapter.getData().clear();
            if (AppUtils.isListEmpty(dataList)) {
                adapter.notifyDataSetChanged();
                // notifyDataSetChanged is needed here because the rows were cleared directly on
                // the data list, and the empty view only appears once the adapter is told.
                return;
            }
        }

        if (AppUtils.isListEmpty(dataList)) {
            // An empty later page leaves the existing rows untouched. The end of the list is
            // signalled through isLastPage in onDataLoaded, not here.
            return;
        }
        adapter.addData(dataList);
    }

    /**
     * After a failed load pageIndex stays the same, so a later load-more requests that same page
     * again.
     */
    @Override
    public void onDataLoaded(boolean isLastPage, boolean success) {
        // Stop refresh and load
        if (pageIndex == 1) {
            refreshLayout.finishRefresh();
            // A load-more after a failed first page asks for page 1 again.
            refreshLayout.finishLoadMore();
        } else {
            if (isLastPage) {
                // Stops any further load-more for this list until the next refresh resets the
                // state.
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }

        if (success) {
            // Inc page index
            pageIndex++;
        }
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();

        // The first request always uses page 1, set in initVariables.
        showLoadingDialog("");
        // Load data
        loadPage();
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_invited_list;
    }
}
