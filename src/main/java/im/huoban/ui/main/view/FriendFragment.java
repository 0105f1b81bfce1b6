package im.huoban.ui.main.view;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.huoban.R;
import im.huoban.base.BaseFragment;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.manager.SortManager;
import im.huoban.hbclient.model.event.CompanyEvent;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.Company;
import im.huoban.hbclient.model.normal.CompanyDepartment;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.listener.OnItemClickListener;
import im.huoban.ui.company.view.CompanyStructureActivity;
import im.huoban.ui.contact.view.ContactInformationActivity;
import im.huoban.ui.contact.view.NewFriendActivity;
import im.huoban.ui.contact.view.ServiceAccountListActivity;
import im.huoban.ui.group.view.MyGroupActivity;
import im.huoban.ui.main.adapter.FriendAndGroupAdapter;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.CTContactSideBar;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Contacts tab: the head row (new friends, my groups, service accounts), the user's companies, the
 * starred departments, the starred friends, then
 * every address-book friend by pinyin letter, and a count footer; the side bar jumps to a letter.
 */
public class FriendFragment extends BaseFragment implements OnItemClickListener, CTContactSideBar.OnTouchingLetterChangedListener {

    private RecyclerView mRvFriend;
    private CTContactSideBar mSideBar;
    private LinearLayoutManager mLayoutManager;
    private FriendAndGroupAdapter mAdapter;
    private final List<Object> mFriendList = new ArrayList<>();
    private boolean isDestroy;

    @Override
    protected int getLayoutName() {
        return R.layout.fragment_friend;
    }

    @Override
    protected void initView(View rootView) {
        mRvFriend = rootView.findViewById(R.id.rv_friend);
        mSideBar = rootView.findViewById(R.id.side_bar);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRvFriend.setLayoutManager(mLayoutManager);
        mAdapter = new FriendAndGroupAdapter(getContext(), mFriendList, false, true);
        mAdapter.setListener(this);
        mRvFriend.setAdapter(mAdapter);
        mSideBar.setOnTouchingLetterChangedListener(this);
        WaterMarkUtils.setWaterMarkBackground(mRvFriend);
        EventBus.getDefault().register(this);
        sortFriendList();
    }

    @Override
    public void onDestroy() {
        isDestroy = true;
        EventBus.getDefault().unregister(this);
        // The adapter's row holders listen for this to unregister themselves.
        new ViewEvent("FRIEND_FRAGMENT_DESTROY").post();
        super.onDestroy();
    }

    /**
     * Builds the rows on the common queue and applies them in one main-thread step. Starred friends
     * appear twice: in the star section and in their letter section.
     */
    private void sortFriendList() {
        QueueManager.getInstance().getCommonQueue().async(() -> {
            List<Contact> friends = ContactManager.getInstance().getAddressBooks();
            SortManager.sortContact(friends);
            List<Contact> starList = new ArrayList<>();
            LinkedHashSet<String> title = new LinkedHashSet<>();
            for (Contact contact : friends) {
                title.add(contact.getPinyinLetter() + "");
                if (contact.isStar()) {
                    starList.add(contact);
                }
            }
            List<Company> companies = CompanyManager.getInstance().getCompanies();
            SortManager.sortCompany(companies);
            List<CompanyDepartment> departments = new ArrayList<>();
            for (Company company : companies) {
                for (String departmentId : company.getStarDepartmentIds()) {
                    CompanyDepartment department = CompanyManager.getInstance().getCompanyDepartment(company.getCompanyId(), departmentId);
                    if (department != null) {
                        departments.add(department);
                    }
                }
            }
            SortManager.sortDepartment(departments);
            ArrayList<String> letters = new ArrayList<>(title);
            if (starList.size() > 0) {
                letters.add(0, "★");
            }
            MainThread.async(() -> {
                if (isDestroy) {
                    return;
                }
                mSideBar.setLetters(letters);
                mFriendList.clear();
                mFriendList.add(Integer.valueOf(FriendAndGroupAdapter.FRIEND_HEADER_TYPE));
                mFriendList.addAll(companies);
                mFriendList.addAll(departments);
                mFriendList.addAll(starList);
                mFriendList.addAll(friends);
                mFriendList.add(Integer.valueOf(FriendAndGroupAdapter.FOOTER_TYPE));
                // The head row, companies and departments count with the star section.
                mAdapter.setHeadAndStarCount(1 + companies.size() + departments.size() + starList.size());
                mAdapter.notifyDataSetChanged();
            });
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactStatus(ContactEvent event) {
        sortFriendList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompanyStatus(CompanyEvent event) {
        sortFriendList();
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        if ("★".equals(s)) {
            mLayoutManager.scrollToPositionWithOffset(0, 0);
        } else {
            int position = mAdapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                mLayoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
    }

    @Override
    public void onItemClick(View v, Object data) {
        if (data instanceof Contact) {
            ContactInformationActivity.create(getActivity(), ((Contact) data).getUserId());
        } else if (data instanceof Company) {
            CompanyStructureActivity.create(getActivity(), ((Company) data).getCompanyId());
        } else if (data instanceof CompanyDepartment) {
            CompanyDepartment department = (CompanyDepartment) data;
            CompanyStructureActivity.create(getActivity(), department.getCompanyId(), department.getDepartmentId());
        } else if (data instanceof Integer) {
            int item = (Integer) data;
            if (item == FriendAndGroupAdapter.NEW_FRIEND_ITEM_CLICK) {
                NewFriendActivity.create(getActivity());
            } else if (item == FriendAndGroupAdapter.MY_GROUP_ITEM_CLICK) {
                MyGroupActivity.create(getActivity());
            } else if (item == FriendAndGroupAdapter.MY_SERVICE_ITEM_CLICK) {
                ServiceAccountListActivity.create(getActivity(), false, false);
            }
        }
    }
}
