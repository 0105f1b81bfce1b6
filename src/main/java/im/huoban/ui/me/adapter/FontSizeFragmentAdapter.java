/*
 * Supplies the pages of the font-size screen to a pager. The page count comes from the
 * constructor, and getItem creates a new left or right fragment by position.
 */
package im.huoban.ui.me.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import im.huoban.ui.me.fragment.FontSizeLeftFragment;
import im.huoban.ui.me.fragment.FontSizeRightFragment;
import im.huoban.ui.me.view.FontSizeSettingActivity;

public class FontSizeFragmentAdapter extends FragmentPagerAdapter {
    private int mViewCount;

    public FontSizeFragmentAdapter(@NonNull FragmentManager fm, int count) {
        super(fm);
        mViewCount = count;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Only positions equal to FontSizeSettingActivity's LEFT_INDEX or RIGHT_INDEX get a
        // fragment; any other position returns null.
        switch (position) {
            case FontSizeSettingActivity.LEFT_INDEX:
                fragment = new FontSizeLeftFragment();
                break;
            case FontSizeSettingActivity.RIGHT_INDEX:
                fragment = new FontSizeRightFragment();
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mViewCount;
    }
}
