package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A pop-up menu with a custom content view, shown below its anchor.
 */
public class BottomMenuBuilder {
    private final Context mContext;
    private boolean mCancelable = true;
    private int mOffsetDp;
    private float mAlpha = 1.0f;
    private boolean mFullWidth;
    private View mCustomView;
    private PopupWindow mPopupWindow;

    BottomMenuBuilder(Context context) {
        mContext = context;
    }

    /** Whether a touch outside or Back closes the menu. */
    public BottomMenuBuilder setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    /** Gap below the anchor in dp, and the opacity of the menu (0..1). */
    public BottomMenuBuilder setOffset(int offsetDp, float alpha) {
        mOffsetDp = offsetDp;
        mAlpha = alpha;
        return this;
    }

    public BottomMenuBuilder setFullWidth(boolean fullWidth) {
        mFullWidth = fullWidth;
        return this;
    }

    public BottomMenuBuilder setCustomView(View view) {
        mCustomView = view;
        return this;
    }

    public BottomMenuBuilder show(View anchor) {
        mCustomView.setAlpha(mAlpha);
        int width = mFullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        mPopupWindow = new PopupWindow(mCustomView, width, ViewGroup.LayoutParams.WRAP_CONTENT, mCancelable);
        mPopupWindow.setOutsideTouchable(mCancelable);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int offset = Math.round(mOffsetDp * mContext.getResources().getDisplayMetrics().density);
        mPopupWindow.showAsDropDown(anchor, 0, offset);
        return this;
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
