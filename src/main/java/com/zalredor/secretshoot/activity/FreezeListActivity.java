/*
 * Paged list of frozen-amount records, shown in a RecyclerView inside a SmartRefreshLayout.
 * requestList asks the CommissionPresenter for page pageIndex. Results arrive through onDataList,
 * which replaces the adapter contents on page 1 and appends on later pages, and through
 * onDataLoaded, which ends the refresh or load-more animation and advances pageIndex when the load
 * succeeded. For each load, onDataList must run before onDataLoaded, because both read pageIndex
 * and only onDataLoaded changes it. Pull-to-refresh resets pageIndex to 1, while load-more
 * requests the current pageIndex as it stands.
 */
package com.zalredor.secretshoot.activity;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zalredor.secretshoot.adapter.FreezeAdapter;
import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.bean.CommissionRecBean;
import com.zalredor.secretshoot.googleV2.R;
import com.zalredor.secretshoot.utils.AppUtils;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import callbacks.DataView;
import callbacks.IndexCallback;

import presenter.CommissionPresenter;

/**
 * 功能：冻结金额列表界面<br>
 */
public class FreezeListActivity extends AppBaseActivity<IndexCallback> implements DataView<CommissionRecBean.RecordsBean> {
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public FreezeAdapter adapter;
    /**
     * The page to request next. It starts at 1 and advances after each load that succeeded.
     */
    public int pageIndex;

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_invited_list;
    }

    /**
     * 初始化头部标题栏
     */
    private void initTitleBar() {
        LinearLayout titleLayout = findViewById(R.id.rl_Title);
        titleLayout.setFitsSystemWindows(true);
        //标题名称
        TextView textView = findViewById(R.id.tv_TitleName);
        textView.setText("冻结资金列表");
        //返回键
        ImageView ivLeft = findViewById(R.id.iv_Left);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initVariables() {
        // The first request, made in onFirstVisible, asks for page 1.
        pageIndex = 1;
    }

    @Override
    public IndexCallback createPresenter() {
        return new CommissionPresenter(this);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initTitleBar();
        initRecyclerView();
        initRefreshLayout();

    }

    /**
     * 初始化冻结列表
     */
    public final void initRecyclerView() {
        recyclerView = findViewById(R.id.rv_list);
        adapter = new FreezeAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Inflated with recyclerView as the parent so its layout params resolve, but not attached;
        // the adapter receives it through setEmptyView.
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.component_empty_view, recyclerView, false);
        TextView emptyHint = emptyView.findViewById(R.id.tv_EmptyHint);
        emptyHint.setText("空空如也，快去邀请好友赚佣金吧");
        adapter.setEmptyView(emptyView);
    }

    /**
     * 初始化下拉刷新布局
     */
    public final void initRefreshLayout() {
        refreshLayout = findViewById(R.id.xrv_refresh_view);
        refreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            //下拉刷新，从第一页重新加载
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting before the request makes onDataList replace the list instead of
                // appending to it.
                pageIndex = 1;
                requestList();
            }

            //上拉加载下一页
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // No increment here: onDataLoaded has already advanced pageIndex past the last
                // page that loaded.
                requestList();
            }
        });
    }

    /**
     * 请求数据
     */
    public final void requestList() {
        getPresenter().loadFrozenRecords(pageIndex);
    }

    @Override
    public void onDataList(List<CommissionRecBean.RecordsBean> list) {
        if (pageIndex == 1){
            // Old rows are dropped before the new page-1 data is added. An empty page 1 still
            // needs notifyDataSetChanged, because the list was cleared without any addData call.
            adapter.getData().clear();
            if (AppUtils.isListEmpty(list)) {
                adapter.notifyDataSetChanged();
                return;
            }
        }
        // An empty later page leaves the rows that are already shown unchanged.
        if (AppUtils.isListEmpty(list)) return;
        adapter.addData(list);
    }

    @Override
    public void onDataLoaded(boolean isLastPage, boolean success) {
        // Branches on whether the finished load was the first page. Only later pages can end the
        // list.
        if (pageIndex == 1) {
            refreshLayout.finishRefresh();
            // A load-more after a failed first page asks for page 1 again.
            refreshLayout.finishLoadMore();
        } else {
            // isLastPage is honoured only here, so the "no more data" footer can appear only after
            // at least one page beyond the first.
            if (isLastPage) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
        // After a failed load pageIndex stays the same, so another load-more asks for that page
        // again.
        if (success) {
            pageIndex++;
        }
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        // The first load runs here rather than in initViews, behind a loading dialog.
        showLoadingDialog("");
        requestList();
    }
}
