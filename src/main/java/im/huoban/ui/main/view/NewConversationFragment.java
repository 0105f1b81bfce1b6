package im.huoban.ui.main.view;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import im.huoban.R;
import im.huoban.base.BaseFragment;

/**
 * The conversation list of the new UI: one tagged page each for all conversations (type 0), group
 * chats (type 1) and single chats with channels (type 2).
 */
public class NewConversationFragment extends BaseFragment {

    private static final int[] TAG_NAMES = {
            R.string.main_conversation_tag_all,
            R.string.main_conversation_tag_group,
            R.string.main_conversation_tag_single
    };

    @Override
    protected int getLayoutName() {
        return R.layout.fragment_new_conversation;
    }

    @Override
    protected void initView(View rootView) {
        TabLayout tabLayout = rootView.findViewById(R.id.tab_conversation_tag);
        ViewPager viewPager = rootView.findViewById(R.id.vp_conversation_tag);
        viewPager.setOffscreenPageLimit(TAG_NAMES.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                NewConversationTagFragment fragment = new NewConversationTagFragment();
                Bundle arguments = new Bundle();
                arguments.putInt(NewConversationTagFragment.EXTRA_FRAGMENT_TYPE, position);
                fragment.setArguments(arguments);
                return fragment;
            }

            @Override
            public int getCount() {
                return TAG_NAMES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TAG_NAMES[position]);
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }
}
