package com.zalredor.secretshoot.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalredor.secretshoot.MyApplication;
import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.bean.ProductBean;
import com.zalredor.secretshoot.googleV2.R;

import java.util.List;

import callbacks.PayView;
import callbacks.ShareCallback;
import presenter.PurchasePresenter;

/**
 * The VIP purchase screen: the products Play finds for the server's product ids, buying one with
 * a tap, and restoring earlier purchases. VIP comes only from the server's verdict on a purchase;
 * after a verified one the user info is read again.
 */
public class PurchaseActivity extends AppBaseActivity<ShareCallback> implements PayView {
    private BaseQuickAdapter<ProductBean, BaseViewHolder> adapter;

    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_purchase;
    }

    @Override
    public ShareCallback createPresenter() {
        return new PurchasePresenter(this);
    }

    @Override
    public void initVariables() {
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_TitleName)).setText(R.string.purchase_title);
        findViewById(R.id.iv_Left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_Restore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().onCancel();
            }
        });

        RecyclerView productList = findViewById(R.id.rv_Products);
        productList.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new BaseQuickAdapter<ProductBean, BaseViewHolder>(R.layout.item_product) {
            @Override
            protected void convert(BaseViewHolder helper, ProductBean item) {
                helper.setText(R.id.tv_ProductName, item.getProductName());
                helper.setText(R.id.tv_Price, item.getPrice());
                helper.setText(R.id.tv_Period, item.isSub() ? item.getSubscriptionPeriod() : getString(R.string.purchase_one_time));
                helper.setGone(R.id.tv_Trial, !TextUtils.isEmpty(item.getFreeTrialPeriod()));
                helper.setText(R.id.tv_Trial, getString(R.string.purchase_free_trial, item.getFreeTrialPeriod()));
                helper.setGone(R.id.tv_BestDeal, item.isBestDeal());
            }
        };
        adapter.setEmptyView(R.layout.component_empty_view, productList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                getPresenter().onShare(PurchaseActivity.this, adapter.getItem(position).getProductId());
            }
        });
        productList.setAdapter(adapter);
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        showLoadingDialog("");
        getPresenter().onFail();
    }

    @Override
    public void onProductSuccess(List productBeans) {
        adapter.setNewData(productBeans);
    }

    @Override
    public void onPayResult(boolean result, String message) {
        if (result) {
            showToast(R.string.purchase_verified);
            MyApplication.getInstance().refreshUserInfo();
            finish();
        } else {
            showToast(TextUtils.isEmpty(message) ? getString(R.string.purchase_not_verified) : message);
        }
    }
}
