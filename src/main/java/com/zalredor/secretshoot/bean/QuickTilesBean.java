/*
 * Keeps the list of quick-action tiles, where each tile pairs an action string with a default
 * drawable id, a selected-icon asset path and a label. defaultInstance builds the built-in tiles
 * from string and drawable resources. getActionInfo looks a tile up by its action string. It reads
 * through getTilesList, so a bean whose list was never set still works.
 */
package com.zalredor.secretshoot.bean;

import android.content.Context;
import android.text.TextUtils;

import com.zalredor.secretshoot.googleV2.R;

import java.util.ArrayList;
import java.util.List;

public class QuickTilesBean {
    private List<ItemBean> tilesList;

    /**
     * Needs the Context only to resolve the action and label strings. The order of the adds fixes
     * the tile order: front record, then rear record, then black mode.
     */
    public static QuickTilesBean defaultInstance(Context context) {
        QuickTilesBean bean = new QuickTilesBean();
        bean.tilesList = new ArrayList<>();
        bean.tilesList.add(new ItemBean(context.getString(R.string.quick_action_front_record),
                R.drawable.ic_quick_take_front_video, context.getString(R.string.quick_take_front_video)));
        bean.tilesList.add(new ItemBean(context.getString(R.string.quick_action_rear_record),
                R.drawable.ic_quick_take_rear_video, context.getString(R.string.quick_take_rear_video)));
        bean.tilesList.add(new ItemBean(context.getString(R.string.quick_action_black_mode),
                R.drawable.ic_quick_black_mode, context.getString(R.string.black_mode)));
        return bean;
    }

    /**
     * Scans the tiles in order and returns the first whose action matches, or null when none does.
     * TextUtils.equals counts two nulls as equal, so a null actionName matches a tile whose action
     * is null.
     */
    public ItemBean getActionInfo(String actionName) {
        for (ItemBean itemBean : getTilesList()) {
            if (TextUtils.equals(actionName, itemBean.getAction())) {
                return itemBean;
            }
        }
        return null;
    }

    /**
     * With no list set, each call returns a fresh empty list, so items added to it are lost. A
     * list that was set is returned as is and shared with the caller.
     */
    public List<ItemBean> getTilesList() {
        return tilesList == null ? new ArrayList<ItemBean>() : tilesList;
    }

    public void setTilesList(List<ItemBean> tilesList) {
        this.tilesList = tilesList;
    }

    public static class ItemBean {
        private String action;
        private int defaultResId;
        private String selIconAssetPath;
        private String lable;

        public ItemBean(String action, int defaultResId, String lable) {
            this.action = action;
            this.defaultResId = defaultResId;
            // A new tile starts with an empty asset path, not null, so callers can test it with
            // isEmpty checks.
            this.selIconAssetPath = "";
            this.lable = lable;
        }

        public String getAction() {
            return action;
        }

        public int getDefaultResId() {
            return defaultResId;
        }

        public String getLable() {
            return lable;
        }

        public String getSelIconAssetPath() {
            return selIconAssetPath;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setDefaultResId(int defaultResId) {
            this.defaultResId = defaultResId;
        }

        public void setLable(String lable) {
            this.lable = lable;
        }

        public void setSelIconAssetPath(String selIconAssetPath) {
            this.selIconAssetPath = selIconAssetPath;
        }
    }
}
