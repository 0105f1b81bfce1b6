package im.huoban.ui.company.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import im.huoban.R;
import im.huoban.testing.AppSession;
import im.huoban.testing.MainLooper;
import im.huoban.ui.main.view.MainActivity;
import im.huoban.ui.me.view.PersonalCompanyInfoActivity;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class CompanyStructureTest {

    private AppSession session;
    private MainActivity main;
    private String companyId;
    private String otherCompanyId;

    /** alice in two companies, with bob's 移动组 starred and bob, her one friend, starred. */
    @Before
    public void setUp() throws Exception {
        session = AppSession.start();
        companyId = session.addCompany();
        otherCompanyId = session.server.addCompany("云海科技");
        session.server.addCompanyMember(otherCompanyId, AppSession.BOB, "", session.server.addDepartment(otherCompanyId, "市场部", null));
        session.server.addCompanyMember(otherCompanyId, AppSession.ALICE, "");
        synchronized (session.server.store) {
            Store.User alice = session.server.store.findUser(AppSession.ALICE);
            session.server.store.companies.get(companyId).members.get(alice.userId).starDepartmentIds.add("3");
            alice.starUserIds.add(session.server.store.findUser(AppSession.BOB).userId);
        }
        main = session.signIn(AppSession.ALICE, AppSession.ALICE_PASSWORD);
        session.waitUntilCompanyLoaded();
    }

    @After
    public void tearDown() {
        session.stop();
    }

    @Test
    public void contactsTabOpensMyCompaniesAndMyStarredDepartment() {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        RecyclerView friends = main.findViewById(R.id.rv_friend);
        MainLooper.idleUntil(() -> AppSession.shows(friends, "云海科技"));
        assertTrue(AppSession.shows(friends, "星辰科技"));
        assertTrue(AppSession.listShows(friends, "1个好友"));

        friends.scrollToPosition(0);
        AppSession.clickRow(friends, "云海科技");
        CompanyStructureActivity other = session.openNext(main, CompanyStructureActivity.class);
        assertEquals("云海科技", other.getActionBarView().getTitleText());
        MainLooper.idleUntil(() -> AppSession.shows(other.findViewById(R.id.company_structure), "市场部"));

        assertTrue(AppSession.listShows(friends, "移动组"));
        AppSession.clickRow(friends, "移动组");
        CompanyStructureActivity department = session.openNext(main, CompanyStructureActivity.class);
        MainLooper.idleUntil(() -> AppSession.shows(department.findViewById(R.id.company_structure), "Bob"));
        department.getActionBarView().getCcvDetails().performClick();
        CompanyContactActivity contacts = session.openNext(department, CompanyContactActivity.class);
        RecyclerView list = contacts.findViewById(R.id.rv_company_contact);
        MainLooper.idleUntil(() -> AppSession.shows(list, "Bob") && AppSession.shows(list, "Alice"));
    }

    @Test
    public void structureShowsTheDepartmentsAndTheContactsTheMembers() {
        CompanyStructureActivity.create(main, companyId);
        CompanyStructureActivity structure = session.openNext(main, CompanyStructureActivity.class);
        MainLooper.idleUntil(() -> AppSession.shows(structure.findViewById(R.id.company_structure), "研发部"));
        assertEquals("星辰科技", structure.getActionBarView().getTitleText());

        structure.getActionBarView().getCcvDetails().performClick();
        CompanyContactActivity contacts = session.openNext(structure, CompanyContactActivity.class);
        RecyclerView list = contacts.findViewById(R.id.rv_company_contact);
        MainLooper.idleUntil(() -> AppSession.shows(list, "Bob") && AppSession.shows(list, "Alice"));
    }

    @Test
    public void aDepartmentStarredInTheStructureIsKept() {
        CompanyStructureActivity.create(main, companyId);
        CompanyStructureActivity structure = session.openNext(main, CompanyStructureActivity.class);
        View tree = structure.findViewById(R.id.company_structure);
        MainLooper.idleUntil(() -> AppSession.textView(tree, "研发部") != null);
        View row = AppSession.textView(tree, "研发部");
        while (!row.isLongClickable()) row = (View) row.getParent();
        row.performLongClick();
        AppSession.clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), structure.getString(R.string.address_book_star_add));
        MainLooper.idleUntil(() -> {
            synchronized (session.server.store) {
                return session.server.store.companies.get(companyId).members
                        .get(session.server.store.findUser(AppSession.ALICE).userId).starDepartmentIds.contains("2");
            }
        });
    }

    @Test
    public void myCompanyCardShowsMyDepartmentAndPosition() {
        PersonalCompanyInfoActivity.create(main, companyId);
        PersonalCompanyInfoActivity card = session.openNext(main, PersonalCompanyInfoActivity.class);
        assertEquals("星辰科技", card.getActionBarView().getTitleText());
        assertTrue(AppSession.shows(card.getWindow().getDecorView(), "研发部"));
        assertTrue(AppSession.shows(card.getWindow().getDecorView(), "工程师"));
    }
}
