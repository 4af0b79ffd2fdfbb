package com.zalredor.secretshoot.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalredor.secretshoot.bean.UserInfoBean;
import com.zalredor.secretshoot.googleV2.R;

/**
 * Rows of invited users: the user's name (or mail, or phone) and the registration time.
 */
public class InvitedListAdapter extends BaseQuickAdapter<UserInfoBean, BaseViewHolder> {

    public InvitedListAdapter() {
        super(R.layout.item_invited_user);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserInfoBean item) {
        String name = item.getUsersName();
        if (TextUtils.isEmpty(name)) {
            name = TextUtils.isEmpty(item.getUserMail()) ? item.getTelephone() : item.getUserMail();
        }
        helper.setText(R.id.tv_UserName, name);
        helper.setText(R.id.tv_RegisterTime, mContext.getString(R.string.invited_register_time,
                item.getRegisterTime() == null ? "" : item.getRegisterTime()));
    }
}
