/*
 * Shows the members currently in a group's live room and lets the user grab or leave the mic,
 * toggle mic control, and open, close or drop another member's mic. Rows are grouped as current
 * lecturer, lecturer, assistants, guests, and then the remaining members sorted under index
 * letters. onCreate resolves the group from the id passed to create, and initData builds the
 * ordered list on a background queue. It then hands the list, section positions and side-bar
 * letters to the main thread. Both adapters draw on mGroupMembers: the main list shows it in full,
 * and the search list shows matches copied into mSearchGroupMembers. Group and contact events
 * rebuild the list through initData, while each network action shows a loading view until the
 * reply and toasts any error.
 */
package im.huoban.ui.group.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.manager.SearchManager;
import im.huoban.hbclient.manager.SortManager;
import im.huoban.hbclient.model.enums.AddFriendSource;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.event.GroupEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.model.normal.LiveCourse;
import im.huoban.hbclient.model.normal.LiveRoomMember;
import im.huoban.hbclient.network.http.GroupApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.OnItemClickListener;
import im.huoban.ui.contact.view.ContactInformationActivity;
import im.huoban.ui.group.adapter.LiveConnectMicAdapter;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.CTContactSideBar;
import im.huoban.widget.EmptyView;
import im.huoban.widget.FullScreenSearchView;
import im.huoban.widget.dialog.RightListDialog;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own search text watcher, side-bar listener and item-click listener for both
 * adapters; both onItemClick forms end at the same contact-page opener.
 */
public class GroupLiveConnectMicMemberActivity extends BaseCompatActivity implements TextWatcher,
        CTContactSideBar.OnTouchingLetterChangedListener, LiveConnectMicAdapter.OnItemClickListener, OnItemClickListener {

    /**
     * Intent extra key under which create stores the group id that onCreate reads back.
     */
    private static final String GROUP_ID = "GROUP_ID";

    @BindView(R.id.rv_check_group_member)
    RecyclerView mRvCheckGroupMember;
    @BindView(R.id.side_bar)
    CTContactSideBar mSideBar;
    @BindView(R.id.fssv_search_view)
    FullScreenSearchView mFssvSearchView;
    @BindView(R.id.ev_no_data)
    EmptyView evNoData;
    @BindView(R.id.tv_live_tip)
    TextView tvLiveTip;
    @BindView(R.id.tv_live_grab_mic)
    TextView tvGrabMic;
    @BindView(R.id.tv_live_switch_mic)
    TextView tvLiveSwitchMic;
    @BindView(R.id.ll_top)
    LinearLayout llTop;

    /**
     * Kept so side-bar touches can scroll the main list to a chosen row with zero offset.
     */
    private LinearLayoutManager mManager;

    private LiveConnectMicAdapter mAdapter;
    /**
     * Ordered rows of the main list, refilled on the main thread after each initData run; searches
     * also filter this list.
     */
    private List<GroupMember> mGroupMembers = new ArrayList<>();
    /**
     * Positions of letter headers in the main list, filled by the sort helper during initData.
     */
    private List<Integer> mCatalogPositions = new ArrayList<>();

    private LiveConnectMicAdapter mSearchAdapter;
    /**
     * Matches for the current query, cleared and refilled on every text change.
     */
    private List<GroupMember> mSearchGroupMembers = new ArrayList<>();

    private Group mGroup;

    private int mGroupId;

    private RightListDialog mDialog;

    /**
     * The id must belong to a group that GroupManager knows, or onCreate closes the screen
     * straight away.
     */
    public static void create(Context context, int groupID) {
        Intent intent = new Intent(context, GroupLiveConnectMicMemberActivity.class);
        intent.putExtra(GROUP_ID, groupID);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_live_connect_mic;
    }

    @Override
    protected int getTitleViewIndex() {
        return 1;
    }

    @Override
    protected boolean isTitleOverlap() {
        return true;
    }

    /**
     * A missing extra yields -1, and any id without a known group ends the activity before views,
     * data or registration are set up.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        mGroupId = getIntent().getIntExtra(GROUP_ID, -1);
        mGroup = GroupManager.getInstance().getGroup(mGroupId);
        if (mGroup == null) {
            finish();
            return;
        }
        initView();
        initData();
        register();
        if (isBlackStyle()) {
            evNoData.setBlackStyle(R.drawable.secret_blank_page_no_linkman_normal);
        }
    }

    /**
     * Sets up two lists: search results inside the full-screen search view, and the main member
     * list with its letter side bar.
     */
    protected void initView() {
        getActionBarView().setSearchVisibility(View.VISIBLE);
        setTitle(R.string.chat_group_details_live_connect_mic);
        getActionBarView().getBackView().setOnClickListener(view -> onBackPressed());
        mFssvSearchView.setTriggerView(getActionBarView().getCcvSearch());
        mFssvSearchView.setHint(R.string.search_message_edittext_hint);

        mSearchAdapter = new LiveConnectMicAdapter(this, mSearchGroupMembers, null);
        mSearchAdapter.setOnItemClickListener(this);
        mSearchAdapter.setSearch(true);
        mFssvSearchView.addTextChangedListener(this);
        RecyclerView mSearchList = mFssvSearchView.getRvResult();
        // Lets the search result list keep up to 20 recycled views for each of view types 0 to 19.
        for (int i = 0; i < 20; i++) {
            mSearchList.getRecycledViewPool().setMaxRecycledViews(i, 20);
        }
        mFssvSearchView.getRvResult().setLayoutManager(new LinearLayoutManager(this));
        mFssvSearchView.getRvResult().setAdapter(mSearchAdapter);

        // While search is open, the action bar is made INVISIBLE rather than GONE, so it keeps its
        // layout space.
        mFssvSearchView.setOnCloseChangeListener(isClose -> getActionBarView().setVisibility(isClose ? View.VISIBLE : View.INVISIBLE));
        // Tapping the search icon opens the search view and clears any earlier query text.
        getActionBarView().getCcvSearch().setOnClickListener(view -> {
            mFssvSearchView.openSearchView();
            mFssvSearchView.clearQuery();
        });

        // Only the main adapter receives catalog positions; the search adapter was built with null
        // for them and flagged as a search list.
        mAdapter = new LiveConnectMicAdapter(this, mGroupMembers, mCatalogPositions);
        mAdapter.setOnItemClickListener(this);
        mManager = new LinearLayoutManager(this);
        mManager.setOrientation(RecyclerView.VERTICAL);
        // The main list caps only view type 0 at 20 recycled views.
        mRvCheckGroupMember.getRecycledViewPool().setMaxRecycledViews(0, 20);
        mRvCheckGroupMember.setLayoutManager(mManager);
        mRvCheckGroupMember.setAdapter(mAdapter);
        mSideBar.setOnTouchingLetterChangedListener(this);
        WaterMarkUtils.setWaterMarkBackground(mRvCheckGroupMember);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Each edit reruns the search on the whole current text.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        final String content = s.toString();
        searchContent(content);
    }

    /**
     * 搜索
     */
    private void searchContent(String content) {
        // Results are cleared first, so an empty query ends with an empty result list instead of
        // stale matches. Only GroupMember items from SearchManager are kept, and the trimmed
        // keyword is also passed to the search adapter through setSearchKey.
        final String keyword = content.trim();
        mSearchGroupMembers.clear();
        if (!StringUtils.isEmpty(content)) {
            List<Object> searchResult = SearchManager.getInstance().searchGroupMember(keyword, mGroupMembers, false);
            if (searchResult.size() > 0) {
                mSearchAdapter.setSearchKey(keyword);
                for (Object o : searchResult) {
                    if (o instanceof GroupMember) {
                        mSearchGroupMembers.add((GroupMember) o);
                    }
                }
                mFssvSearchView.showSearchResult();
            } else {
                mFssvSearchView.showSearchNoData();
            }
        } else {
            mFssvSearchView.showSearchResult();
        }
        // Runs in every branch, including the cleared empty-query case.
        mSearchAdapter.notifyDataSetChanged();
    }

    /**
     * The live course and own user id are read on the calling thread, and the lists are built as
     * locals on the common queue. Views and the shared lists are touched only inside the
     * main-thread block, so the background part never changes what the adapters are showing.
     */
    private void initData() {
        LiveCourse liveCourse = mGroup.getLiveCourse();
        int userId = Account.getInstance().getUserId();
        QueueManager.getInstance().getCommonQueue().async(() -> {
            ArrayList<String> letters = new ArrayList<>();
            List<Integer> catalogPositions = new ArrayList<>();
            List<LiveRoomMember> roomMembers = mGroup.getRoomMembers();
            List<GroupMember> groupMembers = new ArrayList<>();
            List<GroupMember> manageMembers = new ArrayList<>();
            List<GroupMember> visitorMembers = new ArrayList<>();
            boolean microUp = false;
            GroupMember currentLecturer = null;
            GroupMember lecturer = null;
            if (!EmptyUtils.isEmpty(roomMembers)) {
                for (LiveRoomMember roomMember : roomMembers) {
                    // Room members that GroupManager does not know as members of this group are
                    // skipped and never shown.
                    GroupMember groupMember = GroupManager.getInstance().getGroupMember(mGroupId, roomMember.getUserId());
                    if (groupMember == null) {
                        continue;
                    }

                    // The current lecturer is checked apart from the role chain below, so one
                    // member can fill both the current-lecturer and the lecturer slot.
                    if (liveCourse.getCurrentLecturerId() == groupMember.getUserId()) {
                        currentLecturer = groupMember;
                    }
                    // Roles are exclusive in this order: lecturer, then assistant, then guest, and
                    // everyone else goes into groupMembers.
                    if (liveCourse.getLecturerId() == groupMember.getUserId()) {
                        lecturer = groupMember;
                    } else if (liveCourse.getAssistantIds().contains(groupMember.getUserId())) {
                        manageMembers.add(groupMember);
                    } else if (liveCourse.getGuestIds().contains(groupMember.getUserId())) {
                        visitorMembers.add(groupMember);
                    } else {
                        groupMembers.add(groupMember);
                    }

                    // microUp marks that the signed-in user is among the room members; it later
                    // picks the buttons and the grab label.
                    if (groupMember.getUserId() == userId) {
                        microUp = true;
                    }
                }
            }
            boolean finalMicroUp = microUp;
            final GroupMember finalLecturer = lecturer;
            final GroupMember finalCurrentLecturer = currentLecturer;
            // 分组顺序：当前主讲、讲师、助教、嘉宾、其他成员
            int catalogSum = 0;
            // catalogSum counts every row placed ahead of the lettered members: one each for the
            // current lecturer and the lecturer, plus every assistant and every guest. Example:
            // both lecturers, 2 assistants and 3 guests give 1+1+2+3 = 7, so the lettered rows
            // start at index 7.
            int currentLecturerCatalogPosition = -1;
            if (finalCurrentLecturer != null) {
                catalogSum++;
            }
            int ownerCatalogPosition = -1;
            if (finalLecturer != null) {
                catalogSum++;
            }
            int manageCatalogPosition = -1;
            if (manageMembers.size() > 0) {
                catalogSum += manageMembers.size();
            }
            int visitCatalogPosition = -1;
            if (visitorMembers.size() > 0) {
                catalogSum += visitorMembers.size();
            }
            if (groupMembers.size() > 0) {
                // Plain members are sorted and their letters collected before any role rows are
                // inserted at the front, which is why catalogSum is handed to the sort helper
                // here.
                letters.addAll(SortManager.sortGroupMemberWithLetters(groupMembers, catalogPositions, catalogSum));
            }
            // Role blocks are inserted at index 0 in reverse display order (guests, assistants,
            // lecturer, current lecturer), and each insert shifts every section already placed by
            // the block's size. A position of -1 marks an absent section and is never shifted.
            // Tracing the example above: guests start at 0; assistants move guests to 2; the
            // lecturer moves assistants to 1 and guests to 3; the current lecturer ends at 0,
            // lecturer at 1, assistants at 2, guests at 4.
            if (visitorMembers.size() > 0) {
                SortManager.sortGroupMember(visitorMembers);
                groupMembers.addAll(0, visitorMembers);
                visitCatalogPosition = 0;
            }
            if (manageMembers.size() > 0) {
                SortManager.sortGroupMember(manageMembers);
                groupMembers.addAll(0, manageMembers);
                if (visitCatalogPosition >= 0) {
                    visitCatalogPosition += manageMembers.size();
                }
                manageCatalogPosition = 0;
            }
            if (finalLecturer != null) {
                groupMembers.add(0, finalLecturer);
                if (manageCatalogPosition >= 0) {
                    manageCatalogPosition += 1;
                }
                if (visitCatalogPosition >= 0) {
                    visitCatalogPosition += 1;
                }
                ownerCatalogPosition = 0;
            }
            if (finalCurrentLecturer != null) {
                groupMembers.add(0, finalCurrentLecturer);
                if (ownerCatalogPosition >= 0) {
                    ownerCatalogPosition += 1;
                }
                if (manageCatalogPosition >= 0) {
                    manageCatalogPosition += 1;
                }
                if (visitCatalogPosition >= 0) {
                    visitCatalogPosition += 1;
                }
                currentLecturerCatalogPosition = 0;
            }
            int finalOwnerCatalogPosition = ownerCatalogPosition;
            int finalManageCatalogPosition = manageCatalogPosition;
            int finalVisitCatalogPosition = visitCatalogPosition;
            int finalCurrentLecturerCatalogPosition = currentLecturerCatalogPosition;
            // Everything in this block runs on the main thread.
            addDisposable(MainThread.async(() -> {
                llTop.setVisibility(View.VISIBLE);
                // The current lecturer or lecturer sees only the mic-control toggle. Assistants,
                // guests, or anyone already in the room see only the grab button, and everyone
                // else sees neither. The earlier branches win, so a lecturer who is in the room
                // still gets the toggle.
                if (liveCourse.getCurrentLecturerId() == userId) {
                    tvGrabMic.setVisibility(View.GONE);
                    tvLiveSwitchMic.setVisibility(View.VISIBLE);
                } else if (liveCourse.getLecturerId() == userId) {
                    tvGrabMic.setVisibility(View.GONE);
                    tvLiveSwitchMic.setVisibility(View.VISIBLE);
                } else if (liveCourse.getAssistantIds().contains(userId) || liveCourse.getGuestIds().contains(userId)) {
                    tvGrabMic.setVisibility(View.VISIBLE);
                    tvLiveSwitchMic.setVisibility(View.GONE);
                } else if (finalMicroUp) {
                    tvGrabMic.setVisibility(View.VISIBLE);
                    tvLiveSwitchMic.setVisibility(View.GONE);
                } else {
                    tvGrabMic.setVisibility(View.GONE);
                    tvLiveSwitchMic.setVisibility(View.GONE);
                }
                // The grab label also stores state: grabMic reads it back to choose between
                // joining and leaving the room.
                if (finalMicroUp) {
                    tvGrabMic.setText("下麦");
                } else {
                    tvGrabMic.setText("抢麦");
                }
                // The toggle's label names the opposite of the current mode, and switchMic reads
                // it back to pick the value it sends.
                if (liveCourse.isDisableMicrophone()) {
                    tvLiveTip.setText("当前为控麦状态");
                    tvLiveSwitchMic.setText("放麦");
                } else {
                    tvLiveTip.setText("当前为放麦状态");
                    tvLiveSwitchMic.setText("控麦");
                }
                // A current lecturer id of 0 disables the toggle and gives it the disabled
                // background.
                if (liveCourse.getCurrentLecturerId() == 0) {
                    tvLiveSwitchMic.setBackgroundResource(R.drawable.shape_live_disable_mic);
                    tvLiveSwitchMic.setEnabled(false);
                } else {
                    tvLiveSwitchMic.setBackgroundResource(R.drawable.shape_live_switch_mic);
                    tvLiveSwitchMic.setEnabled(true);
                }
                mAdapter.setGroup(mGroup);
                mSearchAdapter.setGroup(mGroup);
                // The shared lists are cleared and refilled, not replaced, so they stay the same
                // objects that were handed to the adapters at construction.
                mGroupMembers.clear();
                mGroupMembers.addAll(groupMembers);
                mCatalogPositions.clear();
                mCatalogPositions.addAll(catalogPositions);
                mAdapter.setCurrentLecturerCatalogPosition(finalCurrentLecturerCatalogPosition);
                mAdapter.setOwnerCatalogPosition(finalOwnerCatalogPosition);
                mAdapter.setManagerCatalogPosition(finalManageCatalogPosition);
                mAdapter.setGuestCatalogPosition(finalVisitCatalogPosition);
                mAdapter.notifyDataSetChanged();
                // The empty view appears only when no room member resolved to a group member.
                if (groupMembers.size() == 0) {
                    evNoData.setVisibility(View.VISIBLE);
                    evNoData.setEmptyText(R.string.no_member);
                } else {
                    // An up-arrow entry goes first in the side bar, and onTouchingLetterChanged
                    // treats it as a jump to the top.
                    letters.add(0, "↑");
                    evNoData.setVisibility(View.GONE);
                }
                mSideBar.setLetters(letters);
                // An open search is rerun against the new list so its matches do not go stale.
                if (mFssvSearchView.isOpen()) {
                    searchContent(mFssvSearchView.getSearchText());
                }
            }));
        });
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // The up arrow always goes to row 0. Any other entry is looked up by its first character,
        // and -1 from the adapter means no such section, leaving the scroll unchanged.
        if ("↑".equals(s)) {
            mManager.scrollToPositionWithOffset(0, 0);
            return;
        }
        int position = mAdapter.getPositionForSection(s.charAt(0));
        if (position != -1) {
            mManager.scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * Butterknife routes clicks on both top buttons here.
     */
    @OnClick({R.id.tv_live_grab_mic, R.id.tv_live_switch_mic})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_live_grab_mic:
                grabMic();
                break;
            case R.id.tv_live_switch_mic:
                switchMic();
                break;
        }
    }

    private void switchMic() {
        showLoading();
        // Sends true when the label is "控麦", which initData shows when the course does not disable
        // the microphone. The toggle therefore requests the opposite of the current state. Success
        // only hides the loading view; the labels change only when a later initData run picks up
        // the new course state.
        boolean disableMicrophoneSupport = "控麦".equals(tvLiveSwitchMic.getText().toString());
        GroupApi.setDisableMicrophoneSupport(mGroupId, disableMicrophoneSupport, new HttpCallBack<HttpProtocol.HttpResponseBodySetDisableMicrophoneSupport>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetDisableMicrophoneSupport response) {
                dismissLoading();
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    private void grabMic() {
        showLoading();
        // Chooses join or leave from the label set in initData, so the label must stay in step
        // with microUp.
        if ("抢麦".equals(tvGrabMic.getText().toString())) {
            GroupApi.joinLiveRoom(mGroupId, Account.getInstance().getUserId(), new HttpCallBack<HttpProtocol.HttpResponseBodyJoinLiveRoom>() {
                @Override
                public void success(HttpProtocol.HttpResponseBodyJoinLiveRoom response) {
                    AppToast.toastMsg("抢麦成功");
                    dismissLoading();
                }

                @Override
                public void error(HttpError error) {
                    dismissLoading();
                    AppToast.toastMsg(error.getErrorInfo());
                }
            });
        } else {
            GroupApi.leaveLiveRoom(mGroupId, Account.getInstance().getUserId(), new HttpCallBack<HttpProtocol.HttpResponseBodyLeaveLiveRoom>() {
                @Override
                public void success(HttpProtocol.HttpResponseBodyLeaveLiveRoom response) {
                    AppToast.toastMsg("下麦成功");
                    dismissLoading();
                }

                @Override
                public void error(HttpError error) {
                    dismissLoading();
                    AppToast.toastMsg(error.getErrorInfo());
                }
            });
        }
    }

    /**
     * Adapter callback for a member tap; opens that member's contact page.
     */
    @Override
    public void onItemClick(GroupMember groupMember) {
        lookGroupMemberInfo(groupMember);
    }

    /**
     * Adapter callbacks act on another member's mic: this one and onOpenMic set that user's
     * microphone state, and onDownMic removes the user from the live room. Each one only hides the
     * loading view on success.
     */
    @Override
    public void onCloseMic(int userId) {
        showLoading();
        GroupApi.setUserMicrophoneState(mGroupId, userId, CommonProtocol.CommonLiveMicrophoneState.CommonLiveMicrophoneStateClose, new HttpCallBack<HttpProtocol.HttpResponseBodySetUserMicrophoneState>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetUserMicrophoneState response) {
                dismissLoading();
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    /**
     * Same flow as onCloseMic, with the open state.
     */
    @Override
    public void onOpenMic(int userId) {
        showLoading();
        GroupApi.setUserMicrophoneState(mGroupId, userId, CommonProtocol.CommonLiveMicrophoneState.CommonLiveMicrophoneStateOpen, new HttpCallBack<HttpProtocol.HttpResponseBodySetUserMicrophoneState>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetUserMicrophoneState response) {
                dismissLoading();
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    /**
     * Uses the same leave call as grabMic, but with the chosen member's id instead of the own
     * account's.
     */
    @Override
    public void onDownMic(int userId) {
        showLoading();
        GroupApi.leaveLiveRoom(mGroupId, userId, new HttpCallBack<HttpProtocol.HttpResponseBodyLeaveLiveRoom>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyLeaveLiveRoom response) {
                dismissLoading();
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    /**
     * Opens the contact page with GROUP_CHAT as the source, tagged with this group's id.
     */
    private void lookGroupMemberInfo(GroupMember groupMember) {
        // 查看群成员详情
        ContactInformationActivity.create(this, false, groupMember.getUserId(),
                AddFriendSource.GROUP_CHAT.setGroupId(mGroupId));
    }

    /**
     * Any change event for this group reloads it: the screen closes if the group is gone, and
     * otherwise the list is rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(GroupEvent event) {
        if (event.matchGroupChangeEvent(mGroupId)) {
            mGroup = GroupManager.getInstance().getGroup(mGroupId);
            if (mGroup == null) {
                finish();
                return;
            }
            initData();
        }
    }

    /**
     * 更新群成员
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(ContactEvent event) {
        // Only online-status and contact-info changes count. The list is rebuilt only when the
        // event matches a member currently shown, so changes to unrelated contacts cause no
        // reload.
        if (ContactEvent.EVENT_ONLINE_STATUS_CHANGE == event.getEvent() || event.getEvent() == ContactEvent.EVENT_CONTACT_INFO_CHANGE) {
            mGroup = GroupManager.getInstance().getGroup(mGroupId);
            if (mGroup == null) {
                finish();
                return;
            }
            List<Integer> groupMemberIds = new ArrayList<>();
            for (GroupMember groupMember : mGroupMembers) {
                groupMemberIds.add(groupMember.getUserId());
            }
            if (event.match(groupMemberIds)) {
                initData();
            }
        }
    }

    /**
     * mAdapter is null only when onCreate returned early, and mSearchAdapter is null then too, so
     * one check guards both.
     */
    @Override
    protected void onDestroy() {
        if (mAdapter != null) {
            mAdapter.destroyAdapter();
            mSearchAdapter.destroyAdapter();
        }
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Data that is not a GroupMember is ignored.
     */
    @Override
    public void onItemClick(View view, Object data) {
        if (data instanceof GroupMember) {
            lookGroupMemberInfo((GroupMember) data);
        }
    }

    /**
     * Of the TextWatcher callbacks only onTextChanged does work; this one and afterTextChanged
     * stay empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
