package adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Fragment pager adapter that remembers the page shown. Subclasses give getCount and getItem.
 */
public abstract class CommonFragmentPagerAdapter extends FragmentPagerAdapter {
    private Fragment mCurrentFragment;

    public CommonFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        mCurrentFragment = (Fragment) object;
    }

    /** The fragment of the pager's current page; null before the pager has laid out a page. */
    public Fragment getCurrentFragment(ViewPager viewPager) {
        return mCurrentFragment;
    }
}
