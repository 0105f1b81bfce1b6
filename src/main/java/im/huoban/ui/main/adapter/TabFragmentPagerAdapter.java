/*
 * Supplies the main screen's pages to a ViewPager: position 0 is a conversation page, 1 the friend
 * page, then one page per custom tab, and the last position the personal page. getCount adds the
 * custom tab count to the core count passed at construction, and getItem and getItemId derive each
 * page from its position against that total. getItemPosition returns POSITION_NONE so every page
 * is recreated after notifyDataSetChanged, and setTabItemInfo draws a new random offset so custom
 * pages get fresh item ids rather than reusing fragments stored under the old ones.
 */
package im.huoban.ui.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import im.huoban.R;
import im.huoban.base.BaseFragment;
import im.huoban.hbclient.model.enums.TabType;
import im.huoban.hbclient.model.normal.TabItemInfo;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.ui.main.view.ConversationFragment;
import im.huoban.ui.main.view.FriendFragment;
import im.huoban.ui.main.view.NewConversationFragment;
import im.huoban.ui.main.view.PersonalFragment;
import im.huoban.ui.main.view.TabAppFragment;
import im.huoban.ui.main.view.TabLinkFragment;

import java.util.List;
import java.util.Random;

public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
    private int mTabCount;

    private int offset;

    private List<TabItemInfo> mCustomTabInfo;

    public TabFragmentPagerAdapter(FragmentManager fm, int coreTabCount) {
        super(fm);
        mTabCount = coreTabCount;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment;
        if (position == 0) {
            // The preference picks which conversation page is built; getItemId gives the two kinds
            // different ids so switching does not reuse the other kind's fragment.
            if (UserSharedPreferences.getInstance().getUseNewVersionUI()) {
                fragment = new NewConversationFragment();
            } else {
                fragment = new ConversationFragment();
            }
        } else if (position == 1) {
            fragment = new FriendFragment();
        } else {
            // With core count 3 and two custom tabs the total is 5: positions 2 and 3 are custom
            // tabs 0 and 1, and position 4 is the personal page.
            if (position < getCount() - 1) {
                TabItemInfo tabItemInfo = mCustomTabInfo.get(position - 2);
                if (tabItemInfo.getTabType() == TabType.APP) {
                    TabAppFragment appFragment = new TabAppFragment();
                    appFragment.setTabItemInfo(tabItemInfo);
                    fragment = appFragment;
                }else {
                    TabLinkFragment linkFragment = new TabLinkFragment();
                    // Link pages also receive their pager position.
                    linkFragment.setTabItemInfo(position, tabItemInfo);
                    fragment = linkFragment;
                }
            } else {
                fragment = new PersonalFragment();
            }
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return mTabCount + getCustomTabCount();
    }

    /**
     * position indexes the custom tab list directly, not the pager.
     */
    public View getCustomTagView(ViewGroup parent, int position) {
        TabItemInfo itemInfo = mCustomTabInfo.get(position);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_custom, parent, false);
        TextView tvTab = (TextView) view.findViewById(R.id.tv_tab);
        tvTab.setText(itemInfo.getName());
        ImageView imgTab = (ImageView) view.findViewById(R.id.img_tab);
        // Icon size scales with screen density: 480 dpi gives 72px and 320 dpi gives 48px.
        int size = (int) (ScreenUtils.getScreenDensityDpi() * 72D / 480D);
        imgTab.getLayoutParams().width = size;
        imgTab.getLayoutParams().height = size;

        ImageLoadApi.setRemoteImage(parent.getContext(), itemInfo.getIconUrl(), imgTab, R.color.place_holder_gray, R.color.place_holder_gray);
        return view;
    }

    private int getCustomTabCount() {
        return mCustomTabInfo == null ? 0 : mCustomTabInfo.size();
    }

    public void setTabItemInfo(List<TabItemInfo> tabItemInfo) {
        mCustomTabInfo = tabItemInfo;
        // Each new tab list gets a new offset, changing the item ids of all custom pages.
        offset = new Random().nextInt();
    }

    @Override
    public long getItemId(int position) {
        if (position == 0) {
            if (UserSharedPreferences.getInstance().getUseNewVersionUI()) {
                return 999;
            }else {
                return 1000;
            }
        }else if (position == 1) {
            return 1001;
        }else if (position < getCount() - 1) {
            // Custom page ids combine position with the offset, while the core pages keep fixed
            // ids.
            return 2000 + position + offset;
        }
        return 1002;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
