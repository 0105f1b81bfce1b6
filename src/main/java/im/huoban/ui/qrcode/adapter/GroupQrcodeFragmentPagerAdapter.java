package im.huoban.ui.qrcode.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import im.huoban.ui.qrcode.view.QrcodeFragment;

import java.util.List;

/**
 * Pages of the group QR code screen: the QR code tab and the link tab. The list is owned by the
 * activity, which fills it once the link arrives and then calls notifyDataSetChanged.
 */
public class GroupQrcodeFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<QrcodeFragment> mFragments;

    public GroupQrcodeFragmentPagerAdapter(@NonNull FragmentManager fm, List<QrcodeFragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }
}
