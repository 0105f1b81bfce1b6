package im.huoban.ui.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import im.huoban.R;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.ui.browser.view.BrowserActivity;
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

        Fragment contacts = select(main, 1);
        assertTrue(contacts instanceof FriendFragment);
        MainLooper.idleUntil(() -> AppSession.shows(contacts.getView(), "Bob"));

        Fragment me = select(main, tabs.getTabCount() - 1);
        assertTrue(me instanceof PersonalFragment);
        assertTrue(AppSession.shows(me.getView(), "Alice"));

        tabs.getTabAt(0).select();
        ShadowLooper.idleMainLooper();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void serverTabsShowTheirAppsAndTheirPage() throws Exception {
        session = AppSession.start();
        MainActivity main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        MainLooper.idleUntil(() -> tabs.getTabCount() == 5);
        assertTrue(AppSession.shows(tabs, "工作台"));
        assertTrue(AppSession.shows(tabs, "官网"));

        Fragment apps = select(main, 2);
        assertTrue(apps instanceof TabAppFragment);
        MainLooper.idleUntil(() -> AppSession.shows(apps.getView(), "规章制度"));
        ((View) text(apps.getView(), "公告").getParent()).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(session.server.config.imServerConfig.getHttp() + "/tab/1/1", page.getStringExtra("EXTRA_URL"));

        Fragment link = select(main, 3);
        assertTrue(link instanceof TabLinkFragment);
        assertEquals(session.server.config.imServerConfig.getHttp() + "/tab/2",
                shadowOf((android.webkit.WebView) link.getView().findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** The text view under the root that shows exactly the text. */
    private static TextView text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Selects the tab at the index and returns the page it shows. */
    private static Fragment select(MainActivity main, int index) {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(index).select();
        ShadowLooper.idleMainLooper();
        return current(main, main.findViewById(R.id.view_pager));
    }

    private static Fragment current(MainActivity main, NoScrollViewPager pager) {
        // FragmentPagerAdapter tags each page with its item id, not its position.
        long itemId = ((FragmentPagerAdapter) pager.getAdapter()).getItemId(pager.getCurrentItem());
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + itemId);
    }
}
