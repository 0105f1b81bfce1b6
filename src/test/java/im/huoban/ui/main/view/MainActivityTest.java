package im.huoban.ui.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import im.huoban.R;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.widget.NoScrollViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private AppSession session;

    @After
    public void stop() {
        if (session != null) session.stop();
    }

    @Test
    public void tabsSwitchToContactsAndMe() throws Exception {
        session = AppSession.start();
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        NoScrollViewPager pager = main.findViewById(R.id.view_pager);

        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        Fragment contacts = current(main, pager);
        assertTrue(contacts instanceof FriendFragment);
        MainLooper.idleUntil(() -> AppSession.shows(contacts.getView(), "Bob"));

        tabs.getTabAt(tabs.getTabCount() - 1).select();
        ShadowLooper.idleMainLooper();
        Fragment me = current(main, pager);
        assertTrue(me instanceof PersonalFragment);
        assertTrue(AppSession.shows(me.getView(), "Alice"));

        tabs.getTabAt(0).select();
        ShadowLooper.idleMainLooper();
        assertEquals(0, pager.getCurrentItem());
    }

    private static Fragment current(MainActivity main, NoScrollViewPager pager) {
        // FragmentPagerAdapter tags each page with its item id, not its position.
        long itemId = ((FragmentPagerAdapter) pager.getAdapter()).getItemId(pager.getCurrentItem());
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + itemId);
    }
}
