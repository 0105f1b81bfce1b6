/*
 * Lets the user pick forward targets for the messages passed in the intent, then sends a copy of
 * every message to each target. Targets come from recent conversations, a friends or groups panel,
 * a company tree or a search overlay. In single-select mode a tap replaces the selection and calls
 * forward(), which opens a confirm dialog whose sure button runs sendMessage(). In multi-select
 * mode a tap toggles the target in both mSelectedConversationIds and mSelectedConversations,
 * updates the head chips and the company tree, and calls refreshTopButtons(). The isCompany and
 * isOther flags, with sMultiSelect, decide what the back key does.
 */
package im.huoban.ui.forward.view;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.config.AppConfig;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.manager.SearchManager;
import im.huoban.hbclient.manager.SortManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageBody;
import im.huoban.hbclient.model.message.MessageCreator;
import im.huoban.hbclient.model.message.normal.CombinedMessageBody;
import im.huoban.hbclient.model.message.normal.EmotionBody;
import im.huoban.hbclient.model.message.normal.FileBody;
import im.huoban.hbclient.model.message.normal.ImageBody;
import im.huoban.hbclient.model.message.normal.LocationBody;
import im.huoban.hbclient.model.message.normal.MusicBody;
import im.huoban.hbclient.model.message.normal.ShareUrlBody;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.message.normal.VideoBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Company;
import im.huoban.hbclient.model.normal.CompanyDepartment;
import im.huoban.hbclient.model.normal.CompanyMember;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.model.normal.ServiceAccount;
import im.huoban.hbclient.model.other.ForwardConversation;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.ImageUtils;
import im.huoban.hblibrary.utils.KeyboardUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.OnItemClickListener;
import im.huoban.ui.forward.adapter.ForwardAdapter;
import im.huoban.ui.search.adapter.SearchAdapter;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.CTContactSideBar;
import im.huoban.widget.company.CompanyStructure;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.dialog.MiddleMarginDialog;
import im.huoban.widget.edittext.CursorEditText;
import im.huoban.widget.layout.TipsGroupHeadsView;
import im.huoban.widget.search.HasHeadImgSearchView;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the company tree callbacks (whole-batch check and member tap), the sidebar letter
 * callback and the search adapter item callback, so each of those widgets reports straight to this
 * activity.
 */
public class ForwardActivity extends BaseCompatActivity implements CompanyStructure.onAllCheckedOnClickListener,
        CompanyStructure.onMemberOnClickListener, CTContactSideBar.OnTouchingLetterChangedListener, OnItemClickListener {
    /**
     * Event name posted from onDestroy so that other views can react when this screen goes away.
     */
    public static final String FORWARD_ACTIVITY_DESTROY = "FORWARD_ACTIVITY_DESTROY";
    /**
     * Length in milliseconds of each panel slide. It is also the delay before the panel underneath
     * is hidden or the outgoing panel is removed.
     */
    public static final long ANIM_DURATION = 300;
    public static final String FORWARD_SUCCESS = "FORWARD_SUCCESS";
    public static final String MULTI_SELECT_CHANGE = "MULTI_SELECT_CHANGE";
    public static final String SELECT_CHANGE_POST = "SELECT_CHANGE_POST";
    /**
     * Intent extra key for the serializable message list that create() writes and initView() reads
     * back.
     */
    public static final String MESSAGES = "MESSAGE";
    /**
     * Largest number of targets an account without permission support may select. Accounts with
     * permission support get ADMIN_MAX_SELECT_LIMIT (100) instead, and the search adapter receives
     * the matching value in initRecyclerView().
     */
    public static final int MAX_SELECT_LIMIT = 9;
    public static final int ADMIN_MAX_SELECT_LIMIT = 100;
    /**
     * Static multi-select flag. It is reset to false in onCreate so a new screen always starts in
     * single-select mode, whatever an earlier instance left behind.
     */
    public static boolean sMultiSelect = false;
    private static final String TAG = "ForwardActivity";
    /**
     * Starts the screen with the messages to forward. The check flag is stored under
     * "check_safe_password", and onCreate reads it into isPrivate, which switches every panel to
     * the dark style.
     */
    public static void create(Context context, ArrayList<Message> messages, boolean check) {
        Intent intent = new Intent(context, ForwardActivity.class);
        intent.putExtra(MESSAGES, messages);
        intent.putExtra("check_safe_password", check);
        context.startActivity(intent);
    }
    /**
     * Messages to forward, copied from the intent in initView(). sendMessage() clones each one per
     * target, and initDialog() uses its size to choose between a count text and a preview of the
     * single message.
     */
    protected ArrayList<Message> mMessageList = new ArrayList<>();
    @BindView(R.id.sv_create_group)
    HasHeadImgSearchView mSvHeadSearchView;
    @BindView(R.id.company_structure)
    CompanyStructure mCompanyStructure;

    /**
     * True while the friends/groups panel is shown. isCompany is true while the company tree is
     * shown. finishActivity() checks these to close the top panel before doing anything else.
     */
    private boolean isOther = false;
    private boolean isCompany = false;
    /**
     * Targets keyed by id, used for the dialog heads, the send loop and the "send(n)" count. In
     * multi-select mode it is kept in step with mSelectedConversationIds. Single-select taps only
     * clear and refill this map.
     */
    protected SparseArray<ForwardConversation> mSelectedConversations = new SparseArray<>();
    /**
     * Selected ids as a list. It is handed to the adapters and the company tree for check state,
     * and it is the list the selection limits are measured against.
     */
    protected ArrayList<Integer> mSelectedConversationIds = new ArrayList<Integer>();
    /**
     * Mixed rows for the main list: the Integer markers 0 and 1, then Company objects, then
     * ForwardConversation entries, in the order setData() adds them.
     */
    private ArrayList<Object> mForwardConversations = new ArrayList<>();
    /**
     * Contacts or groups for the sliding panel; setFriendData() or setGroupData() replaces the
     * whole content.
     */
    private ArrayList<Object> mForwardOthers = new ArrayList<>();
    /**
     * Search results, each section led by a String header that names it, followed by the matching
     * objects.
     */
    private ArrayList<Object> mForwardSearches = new ArrayList<>();
    private boolean isPrivate;

    /**
     * The order matters here. initRecyclerView() creates the adapters that setData() and
     * refreshTopButtons() use, and the private styling below also calls into
     * mForwardSearchAdapter.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        sMultiSelect = false;
        isPrivate = getIntent().getBooleanExtra("check_safe_password", false);
        initView();
        initRecyclerView();
        initListener();
        setData();
        refreshTopButtons();
        // The private mode paints the three lists with a dark watermark and dark panel
        // backgrounds. Otherwise the lists get the default watermark.
        if (isPrivate){
            int color = getResources().getColor(R.color.private_gray_222222);
            WaterMarkUtils.setWaterMarkBackground(mRvConversation,color);
            WaterMarkUtils.setWaterMarkBackground(mRvOther,color);
            WaterMarkUtils.setWaterMarkBackground(mRvSearch,color);
            mSvHeadSearchView.setBlackStyle();
            mCompanyStructure.setBlackStyle();
            mForwardSearchAdapter.setPrivate(true);
            mFlOther.setBackgroundColor(getResources().getColor(R.color.private_gray_1b1b1b));
            flConversation.setBackgroundColor(getResources().getColor(R.color.private_gray_1b1b1b));
            flForwardSearch.setBackgroundColor(getResources().getColor(R.color.private_gray_1b1b1b));
        }else {
            WaterMarkUtils.setWaterMarkBackground(mRvConversation);
            WaterMarkUtils.setWaterMarkBackground(mRvOther);
            WaterMarkUtils.setWaterMarkBackground(mRvSearch);
        }
    }
    @BindView(R.id.fl_forward_search)
    FrameLayout flForwardSearch;
    private SearchAdapter mForwardSearchAdapter;
    @BindView(R.id.rv_forward_search)
    RecyclerView mRvSearch;
    /**
     * Builds the three lists. The conversation list and the friends/groups panel both use
     * ForwardAdapter with the shared selection id list, and the search list uses SearchAdapter.
     */
    private void initRecyclerView() {
        // Lets the recycled view pool keep up to 20 views for each view type 0 to 9 in all three
        // lists, so scrolling mixed rows reuses views instead of inflating new ones.
        for (int i = 0; i < 10; i++) {
            mRvConversation.getRecycledViewPool().setMaxRecycledViews(i,20);
            mRvOther.getRecycledViewPool().setMaxRecycledViews(i,20);
            mRvSearch.getRecycledViewPool().setMaxRecycledViews(i,20);
        }
        mRvConversation.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        mForwardConversationAdapter = new ForwardAdapter(this, mForwardConversations,mSelectedConversationIds,isPrivate);
        mForwardConversationAdapter.setOnItemClickListener(mForwardConversationClickListener);
        mRvConversation.setAdapter(mForwardConversationAdapter);

        // Keeps this layout manager in a field because the Integer-marker click and the sidebar
        // scroll this panel through it.
        mForwardOtherManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        mRvOther.setLayoutManager(mForwardOtherManager);
        mForwardOtherAdapter = new ForwardAdapter(this,mForwardOthers,
                mSelectedConversationIds,isPrivate);
        mForwardOtherAdapter.setOnItemClickListener(mOtherClickListener);
        mRvOther.setAdapter(mForwardOtherAdapter);

        mSideBar.setOnTouchingLetterChangedListener(this);

        mForwardSearchAdapter = new SearchAdapter(this, mForwardSearches);
        mForwardSearchAdapter.setSelectIds(mSelectedConversationIds);
        // The search adapter gets the selection limit and the toast text that fit the account: 100
        // with the admin text when permission is supported, otherwise 9.
        if (Account.getInstance().isPermissionSupport()) {
            mForwardSearchAdapter.setSelectLimitCount(ADMIN_MAX_SELECT_LIMIT,getString(R.string.forward_admin_max_number));
        }else {
            mForwardSearchAdapter.setSelectLimitCount(MAX_SELECT_LIMIT,getString(R.string.forward_max_number));
        }
        mForwardSearchAdapter.setOnItemClickListener(this);
        // Checkboxes start hidden; refreshTopButtons() turns them on or off as multi-select
        // changes.
        mForwardSearchAdapter.setShowCheckBox(false);
        mRvSearch.setLayoutManager(new LinearLayoutManager(this));
        mRvSearch.setAdapter(mForwardSearchAdapter);
    }
    /**
     * Fills the main list from the valid conversations. The system notification conversation is
     * dropped. A single chat with a service account is kept only when that account is found and
     * allows replies. Example: with two companies and five usable conversations, the list is 0, 1,
     * companyA, companyB and then the five conversations.
     */
    private void setData() {
        List<Conversation> conversations = ConversationMessageManager.getInstance().
                getValidConversation(true);
        List<ForwardConversation> datas = new ArrayList<>();
        for (Conversation conversation : conversations) {
            // the system conversation cannot be a forward target
            if (conversation.getConversationId() == AppConfig.SYSTEM_ROBOT_NOTIFICATION) {
                continue;
            }
            if (conversation.getConversationType() == ConversationType.SINGLE) {
                Contact contact = ContactManager.getInstance().getContact(conversation.getConversationId());
                if (contact != null && contact.isServiceAccount()) {
                    ServiceAccount serviceAccount = ContactManager.getInstance().getServiceAccount(contact.getUserId());
                    // A missing service account record is treated the same as one that does not
                    // allow replies, so the conversation is skipped.
                    if (serviceAccount == null || !serviceAccount.isReply()) continue;
                }
            }
            datas.add(new ForwardConversation(conversation.getConversationId(), conversation.getConversationType()));
        }
        // These two Integer markers are the entry rows. The click listener maps 0 to the friends
        // panel and 1 to the groups panel.
        mForwardConversations.add(0);
        mForwardConversations.add(1);
        mForwardConversations.addAll(CompanyManager.getInstance().getCompanies());
        mForwardConversations.addAll(datas);
        mForwardConversationAdapter.notifyDataSetChanged();
    }
    /**
     * Empty hook that finishActivity() calls just before finish(); being protected, a subclass can
     * fill it.
     */
    protected void cancel() {
    }
    private LinearLayoutManager mForwardOtherManager;
    /**
     * Handles taps in the main list by the type of the row: an Integer opens the friends or groups
     * panel, a ForwardConversation is selected, and a Company opens its tree.
     */
    public OnItemClickListener mForwardConversationClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View v, Object o) {
            if (o instanceof Integer) {
                int type = (int) o;
                // The panel loads asynchronously and slides in when the data is ready. The scroll
                // below only resets whatever the panel already holds.
                if (type == 0) {
                    setFriendData();
                } else if (type == 1) {
                    setGroupData();
                }
                if (mForwardOthers.size() > 0) {
                    mForwardOtherManager.scrollToPosition(0);
                }
            } else if (o instanceof ForwardConversation) {
                ForwardConversation forwardConversation = (ForwardConversation) o;
                // In single-select mode the tapped conversation becomes the only target, and the
                // confirm dialog opens at once.
                if (!sMultiSelect) {
                    mSelectedConversations.clear();
                    mSelectedConversations.put(forwardConversation.getConversationId(), forwardConversation);
                    forward();
                } else {
                    if (mSelectedConversationIds.contains(forwardConversation.getConversationId())) {
                        // Casting to Integer makes this call ArrayList.remove(Object), which
                        // removes the id itself. Passing an int would remove by index instead.
                        mSelectedConversationIds.remove((Integer) forwardConversation.getConversationId());
                        mSelectedConversations.remove(forwardConversation.getConversationId());
                        mSvHeadSearchView.removePerson(forwardConversation);
                    } else {
                        mSelectedConversationIds.add(forwardConversation.getConversationId());
                        mSelectedConversations.put(forwardConversation.getConversationId(), forwardConversation);
                        mSvHeadSearchView.addPerson(forwardConversation);
                    }
                    refreshTopButtons();
                }
            } else if (o instanceof Company) {
                Company company = (Company) o;
                // The tree opens with member checkboxes only in multi-select mode and receives the
                // current id list so already chosen members show as checked.
                mCompanyStructure.setData(company,   sMultiSelect?CompanyStructure.CompanyTreeType.Select_Member: CompanyStructure.CompanyTreeType.No_Select, mSelectedConversationIds,
                        null, null, null, null, null);
                showCompanyStructure();
            }
        }
    };
    /**
     * Handles taps on contacts and groups in the sliding panel. It uses the same single-select and
     * toggle rules as the main list, with contacts becoming SINGLE targets and groups GROUP
     * targets.
     */
    public OnItemClickListener mOtherClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View v, Object o) {
            if (o instanceof Contact) {
                Contact contact = (Contact) o;
                if (!sMultiSelect) {
                    mSelectedConversations.clear();
                    mSelectedConversations.put(contact.getUserId(), new ForwardConversation(contact.getUserId(), ConversationType.SINGLE));
                    forward();
                    return;
                } else {
                    if (mSelectedConversationIds.contains(contact.getUserId())) {
                        mSelectedConversationIds.remove((Integer) contact.getUserId());
                        mSelectedConversations.remove(contact.getUserId());
                        mSvHeadSearchView.removePerson(contact);
                    } else {
                        mSelectedConversationIds.add(contact.getUserId());
                        mSelectedConversations.put(contact.getUserId(), new ForwardConversation(contact.getUserId(), ConversationType.SINGLE));
                        mSvHeadSearchView.addPerson(contact);
                    }
                    // Posts the toggled id so other views can refresh that row's check state.
                    ViewEvent viewEvent = new ViewEvent(SELECT_CHANGE_POST);
                    viewEvent.setObject(contact.getUserId());
                    viewEvent.post();
                }
            } else if (o instanceof Group) {
                Group group = (Group) o;
                if (!sMultiSelect) {
                    mSelectedConversations.clear();
                    mSelectedConversations.put(group.getGroupId(), new ForwardConversation(group.getGroupId(), ConversationType.GROUP));
                    forward();
                    return;
                } else {
                    if (mSelectedConversationIds.contains(group.getGroupId())) {
                        mSelectedConversationIds.remove((Integer) group.getGroupId());
                        mSelectedConversations.remove(group.getGroupId());
                        mSvHeadSearchView.removePerson(group);
                    } else {
                        mSelectedConversationIds.add(group.getGroupId());
                        mSelectedConversations.put(group.getGroupId(), new ForwardConversation(group.getGroupId(), ConversationType.GROUP));
                        mSvHeadSearchView.addPerson(group);
                    }

                    ViewEvent viewEvent = new ViewEvent(SELECT_CHANGE_POST);
                    viewEvent.setObject(group.getGroupId());
                    viewEvent.post();
                }

            }
            // Only the multi-select paths reach this point, because the single-select branches
            // return right after forward().
            refreshTopButtons();
        }
    };
    /**
     * Sets the title, shows the right-hand "more select" text, copies the messages from the intent
     * and registers this activity as the company tree's listener.
     */
    private void initView() {
        setTitle(getString(R.string.forward));
        getActionBarView().showRightText();
        getActionBarView().getTvRight().setText(getString(R.string.forward_more_select));
        ArrayList<Message> messages = (ArrayList<Message>) getIntent().getSerializableExtra(MESSAGES);
        // A missing extra leaves mMessageList empty rather than null.
        if (messages != null) {
            mMessageList.addAll(messages);
        }
        mCompanyStructure.setOnAllCheckedOnClickListener(this);
        mCompanyStructure.setOnMemberOnClickListener(this);

    }
    private void initListener() {
        // The action bar's back view steps out the same way as the hardware back key.
        getActionBarView().setOnBackViewClickListener(v -> {
            finishActivity();
        });
        // The right-hand text has two jobs. In multi-select mode it sends. Otherwise it enters
        // multi-select mode: it clears both selection structures and the chips, sets the flag,
        // tells listeners, and shows the tree's member checkboxes.
        getActionBarView().getTvRight().setOnClickListener(v -> {
            if (sMultiSelect) {
                forward();
            } else {
                mSelectedConversationIds.clear();
                mSelectedConversations.clear();
                sMultiSelect = true;
                new ViewEvent(MULTI_SELECT_CHANGE).post();
                refreshTopButtons();
                mSvHeadSearchView.removeAllPerson();
                mCompanyStructure.showMemberCheckBox(true);
            }

        });

        // Rebuilds the search results on every text change from the trimmed query. Each non-empty
        // result group is added behind a String header: friends, then each company's members under
        // the company name, then groups, the two service-account searches, and channels.
        // Integer.MAX_VALUE asks for every match.
        mSvHeadSearchView.addTextChangeListener((s, start, before, count) -> {
            String trim = s.toString().trim();
            mForwardSearches.clear();
            if (!StringUtils.isEmpty(trim)) {
                mForwardSearchAdapter.setSearchKey(trim);
                flForwardSearch.setVisibility(View.VISIBLE);
                SearchManager searchManager = SearchManager.getInstance();
                List<Object> objects;
                objects = searchManager.searchFriend(trim, true, Integer.MAX_VALUE);
                if (objects.size() > 0) {
                    mForwardSearches.add(getString(R.string.search_friend_chat));
                    mForwardSearches.addAll(objects);
                }
                List<Company> companies = CompanyManager.getInstance().getCompanies();
                for (Company company : companies) {
                    objects = searchManager.searchCompanyMember(trim, company.getCompanyId(), Integer.MAX_VALUE);
                    if (objects.size() > 0) {
                        mForwardSearches.add(company.getCompanyName());
                        mForwardSearches.addAll(objects);
                    }
                }
                objects = searchManager.searchGroup(trim, Integer.MAX_VALUE, false);
                if (objects.size() > 0) {
                    mForwardSearches.add(getString(R.string.search_group_chat));
                    mForwardSearches.addAll(objects);
                }
                objects = searchManager.searchServiceAccount(trim, Integer.MAX_VALUE, false);
                if (objects.size() > 0) {
                    mForwardSearches.add(getString(R.string.search_robot_chat));
                    mForwardSearches.addAll(objects);
                }
                objects = searchManager.searchServiceAccount(trim, Integer.MAX_VALUE, true);
                if (objects.size() > 0) {
                    mForwardSearches.add(getString(R.string.search_robot_app_chat));
                    mForwardSearches.addAll(objects);
                }
                objects = searchManager.searchChannel(trim, Integer.MAX_VALUE);
                if (objects.size() > 0) {
                    mForwardSearches.add(getString(R.string.search_channel));
                    mForwardSearches.addAll(objects);
                }
            } else {
                // A blank or whitespace-only query hides the search overlay; the list was already
                // cleared above.
                flForwardSearch.setVisibility(View.GONE);
            }
            mForwardSearchAdapter.notifyDataSetChanged();
        });

        // Runs when the user removes a chip from the head search view. It works out the id from
        // the removed object's type, drops it from both selection structures, and refreshes the
        // buttons and the tree's check state for that id.
        mSvHeadSearchView.addRemovePersonListener(o -> {
            int id = 0;
            if (o instanceof ForwardConversation) {
                ForwardConversation forwardConversation = (ForwardConversation) o;
                mSelectedConversationIds.remove((Integer) forwardConversation.getConversationId());
                mSelectedConversations.remove(forwardConversation.getConversationId());
                id = forwardConversation.getConversationId();
            } else if (o instanceof Contact) {
                Contact contact = (Contact) o;
                mSelectedConversationIds.remove((Integer) contact.getUserId());
                mSelectedConversations.remove(contact.getUserId());
                id = contact.getUserId();
            } else if (o instanceof Group) {
                Group group = (Group) o;
                mSelectedConversationIds.remove((Integer) group.getGroupId());
                mSelectedConversations.remove(group.getGroupId());
                id = group.getGroupId();
            } else if (o instanceof CompanyMember) {
                CompanyMember member = (CompanyMember) o;
                mSelectedConversationIds.remove((Integer) member.getUserId());
                mSelectedConversations.remove(member.getUserId());
                id = member.getUserId();
            } else if (o instanceof GroupMember) {
                GroupMember groupMember = (GroupMember) o;
                mSelectedConversationIds.remove((Integer) groupMember.getGroupId());
                mSelectedConversations.remove(groupMember.getGroupId());
                id = groupMember.getGroupId();
            } else if (o instanceof Conversation) {
                Conversation conversation = (Conversation) o;
                mSelectedConversationIds.remove((Integer) conversation.getConversationId());
                mSelectedConversations.remove(conversation.getConversationId());
                id = conversation.getConversationId();
            }
            // An object of any other type leaves id at 0, but listeners are still told and the
            // buttons still refresh.
            new ViewEvent(MULTI_SELECT_CHANGE).post();
            refreshTopButtons();
            mCompanyStructure.setCheckedList(mSelectedConversationIds, null, id, null);
        });
    }
    @BindView(R.id.rv_other)
    RecyclerView mRvOther;
    @BindView(R.id.fl_other)
    FrameLayout mFlOther;
    @BindView(R.id.rv_conversation)
    RecyclerView mRvConversation;
    @BindView(R.id.fl_conversation)
    FrameLayout flConversation;
    @BindView(R.id.side_bar)
    CTContactSideBar mSideBar;
    /**
     * Back steps out one layer at a time: the company tree first, then the friends/groups panel,
     * then multi-select mode, and only then the screen. Example: in multi-select mode with the
     * tree open, the first back hides the tree, the second leaves multi-select and clears the
     * selection, and the third finishes.
     */
    private void finishActivity() {
        if (isCompany) {
            hideCompanyStructure();
        } else if (isOther) {
            hideFlOther();
        } else {
            if (sMultiSelect) {
                sMultiSelect = false;
                new ViewEvent(MULTI_SELECT_CHANGE).post();
                refreshTopButtons();
                mSelectedConversationIds.clear();
                mSelectedConversations.clear();
                mSvHeadSearchView.removeAllPerson();
                mCompanyStructure.showMemberCheckBox(false);
            } else {
                cancel();
                finish();
            }
        }
    }

    /**
     * In multi-select mode the right-hand text reads "send" plus a count taken from
     * mSelectedConversations, for example "send(3)" for three targets. It is dimmed when nothing
     * is selected, and the search rows show checkboxes. Otherwise it reads "more select" in the
     * normal color and the checkboxes are hidden.
     */
    private void refreshTopButtons() {
        if (sMultiSelect) {
            int selectNum = mSelectedConversations.size();
            String buttonText = getString(R.string.forward_send);
            if (selectNum > 0) {
                buttonText = getString(R.string.forward_send) + "(" + selectNum + ")";
                if (isPrivate) {
                    getActionBarView().setRightTextColor(getResources().getColor(R.color.private_gray_eeeeee));
                }else {
                    getActionBarView().setRightTextColor(getResources().getColor(R.color.gray_333333));
                }
            } else {
                if (isPrivate) {
                    getActionBarView().setRightTextColor(getResources().getColor(R.color.private_gray_404040));
                }else {
                    getActionBarView().setRightTextColor(getResources().getColor(R.color.gray_cccccc));
                }
            }
            getActionBarView().getTvRight().setText(buttonText);
            mForwardSearchAdapter.setShowCheckBox(true);
            mForwardSearchAdapter.notifyDataSetChanged();
        } else {
            getActionBarView().getTvRight().setText(getString(R.string.forward_more_select));
            if (isPrivate) {
                getActionBarView().setRightTextColor(getResources().getColor(R.color.private_gray_eeeeee));
            }else {
                getActionBarView().setRightTextColor(getResources().getColor(R.color.gray_333333));
            }
            mForwardSearchAdapter.setShowCheckBox(false);
            mForwardSearchAdapter.notifyDataSetChanged();
        }

    }

    private MiddleMarginDialog mForwardDialog;
    private View mDialogForwardView;
    private TipsGroupHeadsView mDialogForwardHeads;
    private TextView mDialogForwardCancel;
    private TextView mDialogForwardSure;
    private ImageView mDialogForwardImage;
    private TextView mDialogForwardMsg;
    private CursorEditText mDialogForwardMessage;
    private LoadingDialog mLoadingDialog;
    /**
     * Prepares the confirm dialog. The view and dialog are inflated once and reused, while the
     * heads, the click handlers and the preview are set again on each call. The sure button checks
     * the limit again, shows a loading dialog and then sends.
     */
    private void initDialog() {
        if (mDialogForwardView == null) {
            mDialogForwardView = View.inflate(this, R.layout.dialog_forward, null);
            mDialogForwardHeads = mDialogForwardView.findViewById(R.id.layout_linear_heads);
            mDialogForwardCancel = mDialogForwardView.findViewById(R.id.tv_cancel);
            mDialogForwardSure = mDialogForwardView.findViewById(R.id.tv_sure);
            mDialogForwardImage = mDialogForwardView.findViewById(R.id.iv_image);
            mDialogForwardMsg = mDialogForwardView.findViewById(R.id.tv_message);
            mDialogForwardMessage = mDialogForwardView.findViewById(R.id.csv_message);
        }
        // The dialog is built only once, around the view inflated above, so a later forward() call
        // reuses it.
        if (mForwardDialog == null) {
            mForwardDialog = MiddleMarginDialog.build(this)
                    .setContentView(mDialogForwardView);
        }
        mDialogForwardMessage.setFocusableInTouchMode(true);
        mDialogForwardMessage.setCursorVisible(true);
        // The heads come from mSelectedConversations, so the dialog always shows the targets that
        // sendMessage() will use.
        mDialogForwardHeads.initViews(mSelectedConversations);
        // Cancel drops focus and hides the keyboard before dismissing, so the note field does not
        // hold the keyboard open.
        mDialogForwardCancel.setOnClickListener((view) -> {
            mDialogForwardMessage.clearFocus();
            mDialogForwardMessage.setFocusableInTouchMode(false);
            KeyboardUtils.hideSoftInput(mDialogForwardMessage);
            mForwardDialog.dismiss();
        });
        mDialogForwardSure.setOnClickListener((view) -> {
            KeyboardUtils.hideSoftInput(mDialogForwardMessage);
            mForwardDialog.dismiss();
            // Accounts with permission support skip this check, and no upper bound is checked here
            // for them.
            if (!Account.getInstance().isPermissionSupport()) {
                if (mSelectedConversationIds.size() > MAX_SELECT_LIMIT) {
                    AppToast.toastMsg(R.string.forward_max_number);
                    return;
                }
            }
            if (mLoadingDialog == null) {
                mLoadingDialog = LoadingDialog.build(this);
            }
            mLoadingDialog.setContent(getString(R.string.gif_send_ing)).show();
            sendMessage();
        });
        // Several messages are summarised as a count. A single message gets a preview that depends
        // on its body type, with the body's own conversation-list description used for any type
        // not listed.
        if (mMessageList.size() > 1) {
            mDialogForwardMsg.setVisibility(View.VISIBLE);
            mDialogForwardMsg.setText(getString(R.string.forward_by_item, String.valueOf(mMessageList.size())));

        }else {
            Message message = mMessageList.get(0);
            if (message.getMessageBody() instanceof TextBody) {
                TextBody textBody = (TextBody) message.getMessageBody();
                mDialogForwardMsg.setText(textBody.getText());
                mDialogForwardMsg.setVisibility(View.VISIBLE);
            }else if (message.getMessageBody() instanceof LocationBody){
                LocationBody locationBody = (LocationBody)message.getMessageBody();
                mDialogForwardMsg.setText(getString(R.string.forward_location_text,locationBody.getName()));
                mDialogForwardMsg.setVisibility(View.VISIBLE);
            } else if (message.getMessageBody() instanceof ShareUrlBody) {
                ShareUrlBody shareUrlBody = (ShareUrlBody)message.getMessageBody();
                String Url = shareUrlBody.getTitle();
                // A share with a null or empty title falls back to showing its URL.
                if (Url == null || "".equals(Url)){
                    Url = shareUrlBody.getUrl();
                }
                mDialogForwardMsg.setText(getString(R.string.forward_Url_text,Url));
                mDialogForwardMsg.setVisibility(View.VISIBLE);
            } else if (message.getMessageBody() instanceof  VideoBody){
                mDialogForwardMsg.setText(R.string.forward_video_text);
                mDialogForwardMsg.setVisibility(View.VISIBLE);
            }else if (message.getMessageBody() instanceof ImageBody) {
                ImageBody imageBody = (ImageBody) message.getMessageBody();
                // The image view is sized from the original dimensions before loading. The local
                // file is used when it exists, otherwise the remote thumbnail.
                resize(imageBody.getWidth(),imageBody.getHeight(),mDialogForwardImage);
                if (imageBody.isFileExist()){
                    ImageLoadApi.setLocalImage(this,imageBody.getLocalPath(),mDialogForwardImage,0,0);
                }else {
                    ImageLoadApi.setRemoteImage(this,imageBody.getThumbImage().getUrl(),mDialogForwardImage,0,0);
                }
                mDialogForwardImage.setVisibility(View.VISIBLE);
            }else if (message.getMessageBody() instanceof EmotionBody){
                EmotionBody emotionBody = (EmotionBody) message.getMessageBody();
                // Emotions are shown as GIFs, loaded from the local file when it exists and
                // otherwise from the emotion URL.
                resize(emotionBody.getEmotion().getWidth(),emotionBody.getEmotion().getHeight(),mDialogForwardImage);
                if (emotionBody.isFileExist()){
                    ImageLoadApi.setLocalGifImage(this,emotionBody.getLocalPath(),mDialogForwardImage,0,0);
                }else {
                    ImageLoadApi.setRemoteGifImage(this,emotionBody.getEmotion().getUrl(),mDialogForwardImage,0,0);
                }
                mDialogForwardImage.setVisibility(View.VISIBLE);
            }else if (message.getMessageBody() instanceof MusicBody){
                MusicBody musicBody = (MusicBody)message.getMessageBody();
                mDialogForwardMsg.setText(getString(R.string.forward_music_text,musicBody.getSongName()));
                mDialogForwardMsg.setVisibility(View.VISIBLE);
            }else if (message.getMessageBody() instanceof CombinedMessageBody){
                CombinedMessageBody combinedMessageBody = (CombinedMessageBody)message.getMessageBody();
                mDialogForwardMsg.setText(getString(R.string.forward_chat_package_text,
                        getString(R.string.chat_package_title,combinedMessageBody.getChatName())));
                mDialogForwardMsg.setVisibility(View.VISIBLE);
            }else if (message.getMessageBody() instanceof FileBody) {
                FileBody fileBody = (FileBody)message.getMessageBody();
                mDialogForwardMsg.setText(getString(R.string.forward_file_text,fileBody.getFileName()));
                mDialogForwardMsg.setVisibility(View.VISIBLE);
            } else {
                MessageBody messageBody = message.getMessageBody();
                mDialogForwardMsg.setText(messageBody.conversationListDescription());
                mDialogForwardMsg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends a fresh copy of every message to each target, followed by the optional note as a text
     * message. SparseArray iterates keys in ascending order, so targets are served by increasing
     * id. Success is reported after everything has been handed to forwardMessage().
     */
    private void sendMessage() {
        String note = "";
        if (mDialogForwardMessage != null) {
            note = mDialogForwardMessage.getText().toString().trim();
        }
        // A single timestamp is increased after every sent item so that order is kept within and
        // across targets. Example: two targets, three messages and a note starting at t: the first
        // target gets t, t+1, t+2 and the note at t+3, and the second gets t+4 to t+7.
        long time = TimeManager.getInstance().getCurrentTimestamp();
        for (int i = 0; i < mSelectedConversations.size(); i++) {
            ForwardConversation forwardConversation = mSelectedConversations.valueAt(i);
            for (Message message : mMessageList) {
                // Each clone gets a new message id and the target's conversation, with the current
                // account as sender, so the original message is left unchanged.
                Message newMessage = message.clone();
                newMessage.resetMessageId();
                newMessage.setConversationType(forwardConversation.getConversationType());
                newMessage.setConversationId(forwardConversation.getConversationId());
                newMessage.setSenderId(Account.getInstance().getUserId());
                newMessage.setTimestamp(time);
                ConversationMessageManager.getInstance().forwardMessage(newMessage);
                time++;
            }
            // A note that is empty after trimming is not sent.
            if (!StringUtils.isEmpty(note)) {
                Message message = MessageCreator.createTextMessage(forwardConversation.getConversationId(), 0,
                        forwardConversation.getConversationType(), note, null);
                message.setTimestamp(time);
                ConversationMessageManager.getInstance().forwardMessage(message);
                time++;
            }
        }
        forwardMessageSuccess();
    }

    /**
     * Opens the confirm dialog when at least one target is chosen. For accounts without permission
     * support it first refuses more than 9 selected ids with a toast.
     */
    public void forward() {
        if (!Account.getInstance().isPermissionSupport()) {
            if (mSelectedConversationIds.size() > MAX_SELECT_LIMIT) {
                AppToast.toastMsg(R.string.forward_max_number);
                return;
            }
        }
        if (mSelectedConversations.size() > 0) {
            initDialog();
            mForwardDialog.show();
        }
    }

    /**
     * Announces the forward, shows a toast and closes the screen.
     */
    public void forwardMessageSuccess() {
        new ViewEvent(FORWARD_SUCCESS).post();
        AppToast.toastMsg(R.string.forward_success);
        finish();
    }
    /**
     * 图片按比例显示
     *
     * @param width       原图宽度
     * @param height      原图高度
     */
    private void resize(int width, int height, View imageView) {
        // ImageUtils works out the display size from the original width and height. The view's
        // layout params are changed in place, so requestLayout() is needed for the new size to
        // take effect.
        ImageUtils.PictureWidthAndHeight pictureWidthAndHeight = ImageUtils.getPictureWidthAndHeight(width, height);
        imageView.getLayoutParams().width = pictureWidthAndHeight.getWidth();
        imageView.getLayoutParams().height = pictureWidthAndHeight.getHeight();
        imageView.requestLayout();
    }
    /**
     * Registering a click handler makes both views clickable, so taps on them are consumed there
     * instead of reaching the list underneath. The handler itself does nothing.
     */
    @OnClick({R.id.fl_other,R.id.iv_forward_member})
    public void onViewClick(View view) {
    }

    /**
     * Tells listeners the screen is going away and dismisses both dialogs before the window is
     * torn down. It also lets the company tree release its own resources.
     */
    @Override
    protected void onDestroy() {
        new ViewEvent(FORWARD_ACTIVITY_DESTROY).post();
        if (mForwardDialog != null) {
            mForwardDialog.dismiss();
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        if (mCompanyStructure != null) {
            mCompanyStructure.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is consumed and routed through finishActivity(), so it closes panels and
        // leaves multi-select before it finishes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    private ForwardAdapter mForwardConversationAdapter;
    private ForwardAdapter mForwardOtherAdapter;

    /**
     * Slides the friends/groups panel in from the right, from one full width of its own to zero.
     * The main list stays visible during the slide and is hidden once ANIM_DURATION has passed.
     */
    private void showFlOther() {
        isOther = true;
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(ANIM_DURATION);
        mFlOther.setVisibility(View.VISIBLE);
        mFlOther.setAnimation(animation);
        mRvOther.postDelayed(new Runnable() {
            @Override
            public void run() {
                flConversation.setVisibility(View.GONE);
            }
        },  ANIM_DURATION);
    }

    /**
     * Shows the main list again at once and refreshes it so changes made in the panel appear. The
     * panel slides out to the right and is removed after the animation.
     */
    private void hideFlOther() {
        isOther = false;
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(ANIM_DURATION);
        mForwardConversationAdapter.notifyDataSetChanged();
        flConversation.setVisibility(View.VISIBLE);
        mFlOther.setAnimation(animation);
        mFlOther.postDelayed(new Runnable() {
            @Override
            public void run() {
                mFlOther.setVisibility(View.GONE);
            }
        },  ANIM_DURATION);
    }
    /**
     * Slides the company tree in from the right and hides the main list once the slide is over.
     */
    private void showCompanyStructure() {
        isCompany = true;
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(ANIM_DURATION);
        mCompanyStructure.setVisibility(View.VISIBLE);
        mCompanyStructure.setAnimation(animation);
        mCompanyStructure.postDelayed(new Runnable() {
            @Override
            public void run() {
                flConversation.setVisibility(View.GONE);
            }
        },  ANIM_DURATION);
    }
    /**
     * Shows and refreshes the main list at once, then removes the tree after its slide-out
     * finishes.
     */
    private void hideCompanyStructure() {
        isCompany = false;
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(ANIM_DURATION);
        mForwardConversationAdapter.notifyDataSetChanged();
        flConversation.setVisibility(View.VISIBLE);
        mCompanyStructure.setAnimation(animation);
        mCompanyStructure.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCompanyStructure.setVisibility(View.GONE);
            }
        },  ANIM_DURATION);
    }

    /**
     * Builds the friends panel on the sort queue: star friends first, then the address book sorted
     * with its section letters. When any star friend exists, "★" goes at the front of the letters.
     * The lists and sidebar are updated on the main thread, and the panel then slides in.
     */
    private void setFriendData() {
        QueueManager.getInstance().getSortQueue().async(() -> {
            List<Contact> starFriends = ContactManager.getInstance().getStarFriends();
            ArrayList<Contact> addressBooks = ContactManager.getInstance().getAddressBooks();
            ArrayList<String> letters = SortManager.sortContactWithLetters(addressBooks);
            if (starFriends.size() > 0) {
                letters.add(0, "\u2605");
            }
            // The main-thread task is registered with addDisposable, and both the sidebar and the
            // adapter are changed inside it.
            addDisposable(MainThread.async(() -> {
                mSideBar.setLetters(letters);
                mForwardOthers.clear();
                mForwardOthers.addAll(starFriends);
                mForwardOthers.addAll(addressBooks);
                // The adapter is told how many star rows lead the list, so those rows are kept
                // apart from the letter sections.
                mForwardOtherAdapter.setStarCount(starFriends.size());
                mForwardOtherAdapter.notifyDataSetChanged();
                showFlOther();
            }));
        });
    }

    /**
     * Builds the groups panel the same way. Starred groups are picked out of the same list, so
     * each starred group appears twice: once in the star section and once under its letter.
     */
    private void setGroupData() {
        QueueManager.getInstance().getSortQueue().async(() -> {
            List<Group> groups = GroupManager.getInstance().getValidGroups(false);
            List<Group> groupStars = new ArrayList<>();
            for (Group group : groups) {
                if (group.isStar()) {
                    groupStars.add(group);
                }
            }
            ArrayList<String> letters = SortManager.sortGroupWithLetters(groups);
            if (groupStars.size() > 0) {
                letters.add(0, "\u2605");
            }
            addDisposable(MainThread.async(() -> {
                mSideBar.setLetters(letters);
                mForwardOthers.clear();
                mForwardOthers.addAll(groupStars);
                mForwardOthers.addAll(groups);
                mForwardOtherAdapter.setStarCount(groupStars.size());
                mForwardOtherAdapter.notifyDataSetChanged();
                showFlOther();
            }));
        });
    }

    /**
     * Selects or deselects a whole batch of company members. Before adding, the check adds the
     * full batch size to the current count, counting members already selected too. Example: with 8
     * selected and a batch of 2, 10 > 9 is refused for a standard account.
     */
    @Override
    public void onAllChecked(ArrayList<CompanyMember> members, ArrayList<CompanyDepartment> departments, boolean isChoose) {
        if (isChoose){
            if (Account.getInstance().isPermissionSupport()) {
                if (mSelectedConversationIds.size() + members.size() > ADMIN_MAX_SELECT_LIMIT) {
                    AppToast.toastMsg(R.string.forward_admin_max_number);
                    return;
                }
            }else {
                if (mSelectedConversationIds.size() + members.size() > MAX_SELECT_LIMIT) {
                    AppToast.toastMsg(R.string.forward_max_number);
                    return;
                }
            }
            // Null members and ids already present are skipped, so selecting twice adds no
            // duplicates.
            for (CompanyMember member : members) {
                if (member != null) {
                    if (!mSelectedConversationIds.contains(member.getUserId())){
                        mSelectedConversationIds.add(member.getUserId());
                        mSelectedConversations.put(member.getUserId(), new ForwardConversation(member.getUserId(), ConversationType.SINGLE));
                        mSvHeadSearchView.addPerson(member);
                    }
                }
            }
        }else {
            for ( CompanyMember member : members) {
                if (member != null) {
                    if (mSelectedConversationIds.contains(member.getUserId())){
                        mSelectedConversationIds.remove((Integer) member.getUserId());
                        mSelectedConversations.remove(member.getUserId());
                        mSvHeadSearchView.removePerson(member);
                    }
                }
            }
        }
        // Passing -1 asks the tree to refresh its check state from the list without naming one
        // changed id.
        mCompanyStructure.setCheckedList(mSelectedConversationIds, null, -1, null);
        refreshTopButtons();
    }

    /**
     * A member tap in the company tree. In single-select mode the member becomes the only target
     * and the dialog opens. In multi-select mode the member is toggled, and an addition is refused
     * once the limit would be passed: with 9 selected, a standard account cannot add a 10th.
     */
    @Override
    public void onMemberClick(CompanyMember member) {
        if (member == null) return;
        if (!sMultiSelect) {
            mSelectedConversations.clear();
            mSelectedConversations.put(member.getUserId(), new ForwardConversation(member.getUserId(), ConversationType.SINGLE));
            forward();
        } else {
            int selectId = member.getUserId();
            if (!mSelectedConversationIds.contains(member.getUserId())) {
                if (Account.getInstance().isPermissionSupport()) {
                    if (mSelectedConversationIds.size() + 1 > ADMIN_MAX_SELECT_LIMIT) {
                        AppToast.toastMsg(R.string.forward_admin_max_number);
                        return;
                    }
                }else {
                    if (mSelectedConversationIds.size() + 1 > MAX_SELECT_LIMIT) {
                        AppToast.toastMsg(R.string.forward_max_number);
                        return;
                    }
                }
                    mSelectedConversationIds.add(member.getUserId());
                    mSelectedConversations.put(member.getUserId(), new ForwardConversation(member.getUserId(), ConversationType.SINGLE));
                    mSvHeadSearchView.addPerson(member);
            } else {
                mSelectedConversationIds.remove((Integer) member.getUserId());
                mSelectedConversations.remove(member.getUserId());
                mSvHeadSearchView.removePerson(member);

            }
            mCompanyStructure.setCheckedList(mSelectedConversationIds, null, selectId, null);
            refreshTopButtons();
        }
    }

    /**
     * Department checks need no handling here; whole-batch selection arrives through
     * onAllChecked().
     */
    @Override
    public void onDepartmentCheck(CompanyDepartment department) {

    }

    /**
     * The sidebar's "★" scrolls the panel to the top, where the star rows are. Any other letter
     * scrolls to the first row of that section, and -1 means the section has no rows, so nothing
     * moves.
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        if (s.equals("\u2605")) {
            mForwardOtherManager.scrollToPositionWithOffset(0, 0);
        } else {
            int position = mForwardOtherAdapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                mForwardOtherManager.scrollToPositionWithOffset(position, 0);
            }
        }
    }
    @Override
    public int getLayoutName() {
        return R.layout.activity_forward;
    }

    /**
     * A tap on a search result. The type decides the target: contacts and company members become
     * SINGLE targets by user id, groups and group members GROUP targets by group id, and
     * conversations keep their own type. An object that gives no id (0) is ignored.
     */
    @Override
    public void onItemClick(View v, Object o) {
        int id = 0;
        ConversationType conversationType = ConversationType.SINGLE;
        if (o instanceof Contact) {
            id = ((Contact) o).getUserId();
        } else if (o instanceof CompanyMember) {
            id = ((CompanyMember) o).getUserId();
        } else if (o instanceof Group) {
            id = ((Group) o).getGroupId();
            conversationType = ConversationType.GROUP;
        } else if (o instanceof GroupMember) {
            id = ((GroupMember) o).getGroupId();
            conversationType = ConversationType.GROUP;
        }else if (o instanceof Conversation) {
            Conversation conversation = (Conversation)o;
            id = conversation.getConversationId();
            conversationType = conversation.getConversationType();
        }
        if (id == 0) return;
        // In single-select mode the search text is cleared and the result becomes the only target
        // before the dialog opens.
        if (!sMultiSelect) {
            mSelectedConversations.clear();
            mSelectedConversations.put(id, new ForwardConversation(id, conversationType));
            mSvHeadSearchView.clearEditText();
            forward();
        } else {
            // In multi-select mode the result is toggled. The overlay is then closed and the query
            // cleared so the user returns to the lists, and the id is posted so other views can
            // refresh that row.
            if (!mSelectedConversationIds.contains(id)) {
                mSelectedConversationIds.add(id);
                mSelectedConversations.put(id, new ForwardConversation(id, conversationType));
                mSvHeadSearchView.addPerson(o);
            } else {
                mSelectedConversationIds.remove((Integer) id);
                mSelectedConversations.remove(id);
                mSvHeadSearchView.removePerson(o);
            }
            refreshTopButtons();
            mCompanyStructure.setCheckedList(mSelectedConversationIds, null, id, null);
            mSvHeadSearchView.clearEditText();
            flForwardSearch.setVisibility(View.GONE);
            ViewEvent viewEvent = new ViewEvent(SELECT_CHANGE_POST);
            viewEvent.setObject(id);
            viewEvent.post();
        }
    }
}
