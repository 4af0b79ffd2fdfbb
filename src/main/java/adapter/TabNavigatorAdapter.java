package adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zalredor.secretshoot.googleV2.R;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Text tabs from string resources with a line under the selected one; a tap reports its index.
 */
public class TabNavigatorAdapter extends CommonNavigatorAdapter {
    private final Context mContext;
    private final List<Integer> mTitles;
    private final TabSelectListener mListener;
    private int mTextColorRes = R.color.textBlackColor;
    private float mTextSizeSp = 14;
    private int mTabPadding;

    public interface TabSelectListener {
        void onTabClick(int index);
    }

    public TabNavigatorAdapter(Context context, List<Integer> titles, TabSelectListener listener) {
        mContext = context;
        mTitles = titles;
        mListener = listener;
    }

    /** The colour resource of the selected title and of the line. */
    public void setTextColor(int colorRes) {
        mTextColorRes = colorRes;
    }

    public void setTextSize(float sp) {
        mTextSizeSp = sp;
    }

    public void setTabPadding(int px) {
        mTabPadding = px;
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        SimplePagerTitleView titleView = new SimplePagerTitleView(context);
        titleView.setText(mTitles.get(index));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp);
        titleView.setPadding(mTabPadding, 0, mTabPadding, 0);
        titleView.setSelectedColor(ContextCompat.getColor(mContext, mTextColorRes));
        titleView.setNormalColor(ContextCompat.getColor(mContext, R.color.textGrayColor3));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onTabClick(index);
                }
            }
        });
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setColors(ContextCompat.getColor(mContext, mTextColorRes));
        return indicator;
    }
}
