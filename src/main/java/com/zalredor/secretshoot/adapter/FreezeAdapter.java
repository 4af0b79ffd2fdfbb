package com.zalredor.secretshoot.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalredor.secretshoot.bean.CommissionRecBean;
import com.zalredor.secretshoot.googleV2.R;

/**
 * Rows of frozen commission records: subject, invitee, time left frozen and the amount.
 */
public class FreezeAdapter extends BaseQuickAdapter<CommissionRecBean.RecordsBean, BaseViewHolder> {

    public FreezeAdapter() {
        super(R.layout.item_freeze_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommissionRecBean.RecordsBean item) {
        helper.setText(R.id.tv_Subject, item.getSubject());
        helper.setText(R.id.tv_Invitee, mContext.getString(R.string.freeze_invitee, item.getInviteesTelephone()));
        helper.setText(R.id.tv_FreezeTime, mContext.getString(R.string.freeze_remaining_time, item.getFreezeRemainingTime()));
        helper.setText(R.id.tv_Amount, item.getCommissionAmount());
    }
}
