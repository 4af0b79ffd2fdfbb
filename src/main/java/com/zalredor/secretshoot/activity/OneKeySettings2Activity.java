/*
 * Lists the app's pinned home-screen shortcuts and offers to add new ones. initViews sets up the
 * title menu, the add button that opens AddShortcutDialog, and a RecyclerView. On API 25 and
 * above, that list is refilled from ShortcutManager after every onResume. The canRefresh flag,
 * cleared in onStop and set after each reload, decides how long that reload waits. A tips line
 * with a clickable part leads to the app's system settings page, and the title menu links to the
 * basic settings screen and a remotely configured tutorial URL.
 */
package com.zalredor.secretshoot.activity;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalredor.secretshoot.adapter.ShortcutListAdapter;
import com.zalredor.secretshoot.base.AppBaseActivity;
import com.zalredor.secretshoot.googleV2.R;

import config.RemoteConfig;

import app.dialog.AddShortcutDialog;

import java.util.List;

import popup.BottomMenuBuilder;
import popup.BottomMenuFactory;

import ui.AppNavigator;

public class OneKeySettings2Activity extends AppBaseActivity {

    public static final String INTENT_ICON_RES_ID = "intent_icon_res_id";
    public static final String INTENT_ICON_PATH = "intent_icon_path";

    public View addShortcutButton;
    public TextView tipsText;

    public RecyclerView shortcutList;
    public ShortcutListAdapter shortcutAdapter;
    public ImageView rightIcon;

    /**
     * False until the first reload after a resume has run, and reset in onStop.
     */
    public boolean canRefresh;


    @Override
    public int getContentViewLayoutID() {
        return R.layout.activity_one_key_new;
    }

    private void initTitle() {
        LinearLayout layout = findViewById(R.id.rl_Title);
        TextView titleName = layout.findViewById(R.id.tv_TitleName);
        titleName.setText(getString(R.string.function_one_key));

        ImageView leftIcon = layout.findViewById(R.id.iv_Left);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Looked up on the activity rather than on the title layout; it is also the anchor for the
        // more menu.
        rightIcon = findViewById(R.id.iv_Right);
        rightIcon.setImageResource(R.drawable.ic_title_more);
        rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMoreMenu();
            }
        });

    }

    @Override
    public void initVariables() {
        canRefresh = false;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initTitle();
        addShortcutButton = findViewById(R.id.btn_AddShortcut);
        tipsText = findViewById(R.id.tv_Tips1);

        initRecyclerView();

        View.OnClickListener listener = createAddClickListener();
        addShortcutButton.setOnClickListener(listener);
    }


    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        setupTipsText();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The delay is 0 on the first resume or after onStop, and 500 ms when resuming from a
        // pause that did not stop the activity, because only then is canRefresh still true from
        // the last reload.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // getPinnedShortcuts needs API 25, so on lower versions the list stays empty and
                // the empty view shows.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                    loadPinnedShortcuts();
                }
                canRefresh = true;
            }
        }, canRefresh ? 500 : 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Makes the next resume after leaving the screen reload without delay.
        canRefresh = false;
    }

    @Override
    public Object createPresenter() {
        return null;
    }

    private View.OnClickListener createAddClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_AddShortcut:
                        AddShortcutDialog.newInstance().show(getViewFragmentManager());
                        break;
                }
            }
        };
    }


    private void initRecyclerView() {
        shortcutList = findViewById(R.id.rv_list);
        shortcutAdapter = new ShortcutListAdapter(mContext);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        shortcutList.setLayoutManager(layoutManager);
        shortcutList.setAdapter(shortcutAdapter);

        shortcutAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps only explain that shortcuts are removed from the launcher; the list cannot
                // be edited here.
                showToast("Not editable. Deleted by long pressing the shortcut on the desktop");
            }
        });

        // Inflated with the list as parent for layout params but not attached; the adapter shows
        // it whenever its data is empty.
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.component_empty_view, shortcutList, false);
        // Below API 25 the list is never filled, so the hint explains why it stays empty.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            TextView emptyHint = emptyView.findViewById(R.id.tv_EmptyHint);
            emptyHint.setText("The Android version is too low to display a list of shortcuts");
        }
        shortcutAdapter.setEmptyView(emptyView);
    }


    //API25直接获取shortcut列表
    public final void loadPinnedShortcuts() {
        // Replaces the adapter's whole data set with the current pinned shortcuts on each call.
        List<ShortcutInfo> shortcuts = ((ShortcutManager) getSystemService(Context.SHORTCUT_SERVICE)).getPinnedShortcuts();
        shortcutAdapter.setNewData(shortcuts);
    }

    /**
     * Builds the tips as tips_1 followed by tips_2, where all of tips_2 is one link. setText
     * resets first, so repeated calls do not stack copies.
     */
    public final void setupTipsText() {
        tipsText.setText(R.string.one_tap_tips_1);

        String raw = getString(R.string.one_tap_tips_2);
        SpannableString spannable = new SpannableString(raw);
        ClickableSpan settingsSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppNavigator.openAppDetailsSettings(mContext);
                showToastCenter(getString(R.string.one_tap_toast));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the superclass underline but replaces its link colour and adds fake bold.
                ds.setColor(mRes.getColor(R.color.textGrayColor3));
                ds.setFakeBoldText(true);
            }
        };
        // The span covers all of tips_2, so a tap anywhere on it opens the app settings page.
        spannable.setSpan(settingsSpan, 0, spannable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsText.append(spannable);
        // Without LinkMovementMethod, the ClickableSpan would not receive taps.
        tipsText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void openMoreMenu() {
        BottomMenuBuilder builder = BottomMenuFactory.create(mContext);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_one_tap_title_more, null);
        // Both entries dismiss the menu after acting; builder is captured by the listeners, so it
        // must stay effectively final.
        contentView.findViewById(R.id.ll_Deprecated).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.openOneKeySettingsBasic(mContext);
                builder.dismiss();
            }
        });
        contentView.findViewById(R.id.ll_Tutorial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = RemoteConfig.getInstance().getString("one_tap_help_url");
                // An empty or missing URL only closes the menu.
                if (!TextUtils.isEmpty(url)) {
                    AppNavigator.openWebUrl(mContext, url, 0);
                }
                builder.dismiss();
            }
        });
        builder.setCancelable(true)
                .setOffset(10, 1.0f)
                .setFullWidth(true)
                .setCustomView(contentView).show(rightIcon);
    }

}
