package com.zalredor.secretshoot.bean;

import android.content.Context;
import android.text.TextUtils;

import com.zalredor.secretshoot.googleV2.R;

import java.util.ArrayList;
import java.util.List;

public class CameraControlBean {

    /**
     * Builds the ten default controls in this fixed order. Each action is the localized label
     * text, so the action string depends on the device language.
     */
    public static CameraControlBean defaultInstance(Context context) {
        CameraControlBean controlBean = new CameraControlBean();
        controlBean.controlList = new ArrayList<>();

        controlBean.controlList.add(new ItemBean(context.getString(R.string.action_take_photo), R.drawable.ic_backstage_camera_take_photo));
        controlBean.controlList.add(new ItemBean(context.getString(R.string.action_record_video), R.drawable.ic_backstage_camera_record_video));
        controlBean.controlList.add(new ItemBean(context.getString(R.string.action_front_camera), R.drawable.ic_backstage_camera_front));
        controlBean.controlList.add(new ItemBean(context.getString(R.string.action_rear_camera), R.drawable.ic_backstage_camera_rear));
        controlBean.controlList.add(new ItemBean(context.getString(R.string.action_session_switch), R.drawable.ic_backstage_camera_session_switch));
        controlBean.controlList.add(new ItemBean(context.getString(R.string.action_camera_flash), R.drawable.ic_backstage_camera_flash));
        controlBean.controlList.add(new ItemBean(context.getString(R.string.action_dark_screen), R.drawable.ic_backstage_camera_dark_screen));
        controlBean.controlList.add(new ItemBean(context.getString(R.string.action_camera_sleep), R.drawable.ic_backstage_camera_sleep));
        controlBean.controlList.add(new ItemBean(context.getString(R.string.action_camera_close), R.drawable.ic_backstage_camera_close));
        controlBean.controlList.add(new ItemBean(context.getString(R.string.action_show_preview), R.drawable.ic_backstage_camera_show_preview));

        return controlBean;
    }

    private List<ItemBean> controlList;

    /**
     * Matches on the action text and tolerates null on either side. Returns null when nothing
     * matches, including when no list was set.
     */
    public ItemBean getActionInfo(String action) {
        for (ItemBean bean : getControlList()) {
            if (TextUtils.equals(action, bean.action)) return bean;
        }
        return null;
    }

    public List<ItemBean> getControlList() {
        // When unset, a new empty list is returned on each call. Adding to that list stores
        // nothing, so call setControlList first.
        return controlList == null ? new ArrayList<>() : controlList;
    }

    public void setControlList(List<ItemBean> controlList) {
        this.controlList = controlList;
    }

    public static class ItemBean {
        private String action;
        private int defaultResId;// 默认图片
        private String selIconAssetPath;// 自定义图片

        public ItemBean(String action, int defaultResId) {
            this.action = action;
            this.defaultResId = defaultResId;

            // The custom image path starts empty rather than null, so string checks on it need no
            // null guard.
            this.selIconAssetPath = "";
        }

        public String getAction() {
            return action;
        }

        public int getDefaultResId() {
            return defaultResId;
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

        public void setSelIconAssetPath(String selIconAssetPath) {
            this.selIconAssetPath = selIconAssetPath;
        }
    }
}
