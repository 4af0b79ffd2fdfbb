package com.zalredor.secretshoot.fragment;

import com.zalredor.secretshoot.base.AppBaseFragment;

import java.util.Set;

import callbacks.ItemsView;
import callbacks.MediaView;

/**
 * This is the shared contract for setting pages.
 */
public abstract class BaseSettingFragment extends AppBaseFragment<ItemsView> implements MediaView {

    public abstract void refreshItems();
    public abstract void setEditMode(boolean active);
    public abstract void reloadFiles();
    public abstract void selectAllItems();
    /**
     * This returns the items currently selected on the page.
     */
    public abstract Set getSelectedItems();

}
