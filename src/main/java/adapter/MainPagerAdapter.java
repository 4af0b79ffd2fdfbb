package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalredor.secretshoot.fragment.MainFragment;
import com.zalredor.secretshoot.fragment.MediaFileFragment;
import com.zalredor.secretshoot.fragment.UserFragment;

/**
 * The home screen's three tabs: home, media, mine.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new MainFragment();
            case 1:
                return new MediaFileFragment();
            default:
                return new UserFragment();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
