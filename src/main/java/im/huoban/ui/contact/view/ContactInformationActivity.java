/*
 * Shows a user's profile card with name, avatar, account line, company memberships and action
 * buttons, or hands the request to a Flutter profile page. The static create methods open this
 * native screen only for cached system accounts or through createReal; other users go to
 * FlutterRouter. In onCreate the login is checked, then views are built and getData loads the user
 * id, and refreshContact draws from the local caches before asking the server. setContactData
 * redraws everything from ContactManager and CompanyManager, and a matching ContactEvent triggers
 * it again. Each action button stores an action code in its tag, which onViewClicked reads to add
 * a friend, open chat, start a call or send an invite.
 */
package im.huoban.ui.contact.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.external.share.ShareApi;
import im.huoban.flutter.FlutterRouter;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.logic.IContactLogic;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.AVChatManager;
import im.huoban.hbclient.manager.AddressBookManager;
import im.huoban.hbclient.manager.AppManager;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.AddFriendSource;
import im.huoban.hbclient.model.enums.AddFriendStatus;
import im.huoban.hbclient.model.enums.CallType;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.CompanyMember;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Conversation;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.network.http.ContactApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.helper.LiveHelper;
import im.huoban.listener.ActionCall;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.avchat.view.AVSingleChatActivity;
import im.huoban.ui.camera.view.BrowseMarkdownActivity;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.contact.adapter.FriendInformationCompanyAdapter;
import im.huoban.ui.live.FloatLiveChatService;
import im.huoban.ui.login.view.LoginActivity;
import im.huoban.utils.ScanCodeUtils;
import im.huoban.utils.UIUtil;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.ViewLine;
import im.huoban.widget.chat.LiveMediaController;
import im.huoban.widget.dialog.BrowserBottomDialog;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.model.BrowserBottomDialogModel;
import im.huoban.widget.dialog.model.LookImageModel;
import im.huoban.widget.scrollview.ScrollViewForClash;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements Translate so translate() can restyle its views, and ScrollViewListener so the outer
 * scroll view can report offsets to onScrollChanged.
 */
public class ContactInformationActivity extends BaseCompatActivity implements Translate,
        ScrollViewForClash.ScrollViewListener {
    /**
     * Intent key for the profile's user id; getData finishes the activity when the value is not a
     * valid id.
     */
    public static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    /**
     * Intent key for a serialized AddFriendSource; getData falls back to AddFriendSource.OTHER
     * when it is absent.
     */
    public static final String EXTRA_ADD_FRIEND_SOURCE = "EXTRA_ADD_FRIEND_SOURCE";
    /**
     * Intent key for an optional serialized CompanyMember; its company id decides which membership
     * setContactData moves to the top of the company list.
     */
    public static final String COMPANY_MEMBER = "COMPANY_MEMBER";

    /**
     * Action codes are stored as button tags and also used directly as indices into
     * ACTION_TEXT_RES_IDS, so the codes and the array order must change together.
     */
    private static final int ACTION_ADD_FRINED = 0;
    private static final int ACTION_SEND_MESSAGE = 1;
    private static final int ACTION_START_AVCHAT = 2;
    private static final int ACTION_INVITE_LOGIN = 3;
    private static final int[] ACTION_TEXT_RES_IDS = {R.string.friend_information_add_contact, R.string.friend_information_send_message,
            R.string.friend_information_start_avchat, R.string.friend_information_invite_login};

    @BindView(R.id.img_head)
    ImageView mImgHead;
    @BindView(R.id.img_star)
    ImageView mImgStar;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.img_sex)
    ImageView mImgSex;
    @BindView(R.id.tv_account)
    TextView mTvAccount;
    @BindView(R.id.view_line_nick_name)
    ViewLine mNickNameLine;
    @BindView(R.id.layout_linear_nick_name)
    LinearLayout mLinearLayoutNickName;
    @BindView(R.id.layout_linear_friend_info)
    LinearLayout mLinearLayoutFriendInfo;
    @BindView(R.id.tv_nick_name_left)
    TextView mTvNickNameLeft;
    @BindView(R.id.tv_nick_name)
    TextView mTvNickName;
    @BindView(R.id.tv_city_left)
    TextView mTvCityLeft;
    @BindView(R.id.tv_city)
    TextView mTvCity;
    @BindView(R.id.layout_linear_city)
    LinearLayout mLinearLayoutCity;
    @BindView(R.id.tv_sign_tag_left)
    TextView mTvSignTagLeft;
    @BindView(R.id.tv_sign_tag)
    TextView mTvSignTag;
    @BindView(R.id.layout_linear_sign_tag)
    LinearLayout mLinearLayoutSignTag;
    @BindView(R.id.layout_linear_friend_information_bottom)
    LinearLayout mLinearLayoutBottom;
    @BindView(R.id.tv_action_1)
    TextView mTvAction1;
    @BindView(R.id.tv_action_2)
    TextView mTvAction2;
    @BindView(R.id.tv_action_3)
    TextView mTvAction3;
    @BindView(R.id.tv_action_4)
    TextView mTvAction4;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    @BindView(R.id.rv_company)
    RecyclerView mRvCompany;
    @BindView(R.id.layout_scroll_root)
    ScrollViewForClash mScrollLayoutRoot;
    @BindView(R.id.tv_personage_info)
    TextView mTvPersonageInfo;
    @BindView(R.id.personage_info_line)
    View mPersonageInfoLine;
    @BindView(R.id.layout_relative_top)
    RelativeLayout mRelativeLayoutTop;
    @BindView(R.id.layout_linear_source)
    LinearLayout llSource;
    @BindView(R.id.tv_source_left)
    TextView tvSourceLeft;
    @BindView(R.id.tv_source)
    TextView tvSource;
    @BindView(R.id.view_line_1)
    ViewLine viewLine1;
    @BindView(R.id.view_line_source)
    ViewLine viewLineSource;

    /**
     * The adapter holds the same list object as mMembers, so that list is cleared and refilled in
     * place and never reassigned.
     */
    private FriendInformationCompanyAdapter mAdapter;
    private Contact mContact;
    private DefaultDialog mDefaultLogoutDialog;
    private DefaultDialog defaultDialog;
    private int mUserId;
    /**
     * Display list for the company RecyclerView, rebuilt by setContactData with the preferred
     * company first.
     */
    private List<CompanyMember> mMembers;
    private List<CompanyMember> mCompanyMembers;
    private String mCompanyId;
    /**
     * Membership used as a fallback for name, avatar and gender when no Contact is cached.
     */
    private CompanyMember mCompanyMember;
    private BrowserBottomDialog mBottomDialog;
    /**
     * Read from the "check_safe_password" extra; it switches to dark styling, selects private
     * conversation types and hides the video call button.
     */
    private boolean mIsPrivate;
    private boolean mIsMe;
    private AddFriendSource mAddFriendSource;

    /**
     * Taken only from the server response in refreshContact, so it stays 0 until that call
     * succeeds; gotoChat passes it to the conversation lookup and to the chat screen.
     */
    private int mMyExternalUserId;

    /**
     * Delegates with AddFriendSource.OTHER as the source.
     */
    public static void create(Context context, int userId) {
        create(context, userId, AddFriendSource.OTHER);
    }

    /**
     * Unlike the create methods, this always opens the native activity, whatever kind of account
     * the user is.
     */
    public static void createReal(Context context, boolean isPrivate, int userId) {
        Intent intent = new Intent(context, ContactInformationActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra("check_safe_password", isPrivate);
        // Private mode also stores the user id under "conversation_destroy"; this class never
        // reads that extra back.
        if (isPrivate) {
            intent.putExtra("conversation_destroy", userId);
        }
        context.startActivity(intent);
    }

    /**
     * Routing uses only the local ContactManager cache, so a user that is not cached yet is sent
     * to the Flutter page even if it is a system account.
     */
    public static void create(Context context, int userId, AddFriendSource addFriendSource) {
        Contact contact = ContactManager.getInstance().getContact(userId);
        if (contact != null && contact.isSystemAccount()) {
            Intent intent = new Intent(context, ContactInformationActivity.class);
            intent.putExtra(EXTRA_USER_ID, userId);
            intent.putExtra(EXTRA_ADD_FRIEND_SOURCE, addFriendSource);
            context.startActivity(intent);
        } else {
            // Group-chat sources are checked against the cached group; if the group is not cached,
            // the page opens without the check.
            if (addFriendSource == AddFriendSource.GROUP_CHAT) {
                Group group = GroupManager.getInstance().getGroup(addFriendSource.getGroupId());
                // The group admin has turned off viewing member info, so a toast is shown and
                // nothing opens.
                if (group != null && !group.isCanSeeMemberInfo()) {
                    //群管理员禁止群成员查看群成员资料
                    AppToast.toastMsg(R.string.chat_group_details_not_can_see_member_info);
                    return;
                }
                FlutterRouter.openContactInfoPageByGroup(context, userId, addFriendSource.getGroupId(),
                        AddFriendSource.reverse(addFriendSource),false);
                return;
            }

            // Non-group sources go straight to the Flutter page with private mode off.
            FlutterRouter.openContactInfoPage(context, userId, AddFriendSource.reverse(addFriendSource),false);
        }
    }

    /**
     * Delegates with AddFriendSource.OTHER as the source.
     */
    public static void create(Context context, boolean isPrivate, int userId) {
        create(context, isPrivate, userId, AddFriendSource.OTHER);
    }

    /**
     * The order matters: mMembers and mIsPrivate must exist before initView builds the adapter,
     * and initView must run before getData, because getData leads to setContactData, which calls
     * notifyDataSetChanged on that adapter.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        // Without a login, this opens the login screen and returns early, so no views or data are
        // initialised for a screen that is already finishing.
        if (!Account.getInstance().isLogin()) {
            LoginActivity.create(this, null);
            finish();
            return;
        }
        mMembers = new ArrayList<>();
        mIsPrivate = getIntent().getBooleanExtra("check_safe_password", false);
        initView();
        getData();
        initListener();
        register();
        translate();
    }

    /**
     * Same routing as the three-argument create, but it passes isPrivate to the Flutter pages and
     * adds the private extras when it opens this activity.
     */
    public static void create(Context context, boolean isPrivate, int userId, AddFriendSource addFriendSource) {
        Contact contact = ContactManager.getInstance().getContact(userId);
        if (contact != null && contact.isSystemAccount()) {
            Intent intent = new Intent(context, ContactInformationActivity.class);
            intent.putExtra(EXTRA_USER_ID, userId);
            intent.putExtra("check_safe_password", isPrivate);
            // Same "conversation_destroy" extra as createReal, added only in private mode.
            if (isPrivate) {
                intent.putExtra("conversation_destroy", userId);
            }
            intent.putExtra(EXTRA_ADD_FRIEND_SOURCE, addFriendSource);
            context.startActivity(intent);
        } else {
            if (addFriendSource == AddFriendSource.GROUP_CHAT) {
                Group group = GroupManager.getInstance().getGroup(addFriendSource.getGroupId());
                if (group != null && !group.isCanSeeMemberInfo()) {
                    //群管理员禁止群成员查看群成员资料
                    AppToast.toastMsg(R.string.chat_group_details_not_can_see_member_info);
                    return;
                }
                FlutterRouter.openContactInfoPageByGroup(context, userId, addFriendSource.getGroupId(),
                        AddFriendSource.reverse(addFriendSource),isPrivate);
                return;
            }

            FlutterRouter.openContactInfoPage(context, userId, AddFriendSource.reverse(addFriendSource),isPrivate);
        }
    }

    /**
     * Always opens the Flutter page with the company add-friend source and private mode off; the
     * native activity is never used here.
     */
    public static void create(Context context, int userId, CompanyMember companyMember) {
        FlutterRouter.openContactInfoPage(context, userId,
                CommonProtocol.CommonAddFriendSource.CommonAddFriendSourceCompany,false);
    }

    /**
     * Reads all intent extras before loading data; mUserId must be set before refreshContact,
     * because setContactData and the button logic key off it.
     */
    private void getData() {
        mUserId = getIntent().getIntExtra(EXTRA_USER_ID, 0);
        mCompanyMember = (CompanyMember) getIntent().getSerializableExtra(COMPANY_MEMBER);
        mAddFriendSource = (AddFriendSource) getIntent().getSerializableExtra(EXTRA_ADD_FRIEND_SOURCE);
        // A missing source becomes OTHER, so later calls such as mAddFriendSource.getGroupId()
        // never see null.
        if (mAddFriendSource == null) {
            mAddFriendSource = AddFriendSource.OTHER;
        }
        if (mCompanyMember != null) {
            mCompanyId = mCompanyMember.getCompanyId();
        }

        // An invalid id closes the screen without any network request.
        if (AppUtils.isValidId(mUserId)) {
            refreshContact(mUserId);
        } else {
            finish();
        }
    }

    /**
     * Draws twice: once at once from cached data, then again after the server reply. The loading
     * spinner appears only when nothing was cached, so a cached profile shows without a blocking
     * indicator.
     */
    private void refreshContact(int userId) {
        mIsMe = Account.getInstance().isMe(userId);
        setContactData();
        if (mContact == null) {
            showLoading();
        }
        // Both callbacks dismiss the loading state, including when showLoading was never called.
        ContactManager.getInstance().getContactFromService(userId, new HttpCallBack<Contact>() {
            @Override
            public void success(Contact contact) {
                dismissLoading();
                if (contact != null) {
                    // setContactData re-reads mContact from ContactManager's cache, so the screen
                    // shows the cached entry; only mMyExternalUserId is taken straight from this
                    // response.
                    mContact = contact;
                    mMyExternalUserId = contact.getMyExternalUserId();
                    setContactData();
                }
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                // On failure, the info block is hidden and the error shown only if no cached
                // contact exists, so cached data survives a failed refresh.
                if (mContact == null) {
                    mLinearLayoutFriendInfo.setVisibility(View.GONE);
                    AppToast.toastMsg(error.getErrorInfo());
                }
            }
        });
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_friend_information;
    }

    /**
     * Works together with the transparent title background set in initView and the fade in
     * onScrollChanged, so the header image sits under the title bar.
     */
    @Override
    protected boolean isTitleOverlap() {
        return true;
    }

    /**
     * Sets up the title bar, the company list and the private-mode styling; it depends on mMembers
     * and mIsPrivate being set first in onCreate.
     */
    protected void initView() {
        getActionBarView().hideDividerLine();
        getActionBarView().setTitleBackgroundColor(getResources().getColor(android.R.color.transparent));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvCompany.setLayoutManager(linearLayoutManager);
        // Nested scrolling is off so the list scrolls as part of ScrollViewForClash, whose offsets
        // drive the title fade.
        mRvCompany.setNestedScrollingEnabled(false);
        mAdapter = new FriendInformationCompanyAdapter(mMembers, mIsPrivate);
        mRvCompany.setAdapter(mAdapter);
        mScrollLayoutRoot.setScrollViewListener(this);

        // Private mode recolours every text, divider and background to the dark grey palette and
        // adds a watermark background when that layout view exists.
        if (mIsPrivate) {
            View view = findViewById(R.id.layout_water_mask);
            if (view != null) {
                WaterMarkUtils.setWaterMarkBackground(view, ResourceUtils.getColor(R.color.private_gray_222222));
            }
            mNickNameLine.setBlackStyle();
            viewLine1.setBlackStyle();
            viewLineSource.setBlackStyle();

            int privateGray_eeeeee = getResources().getColor(R.color.private_gray_eeeeee);
            mTvName.setTextColor(privateGray_eeeeee);
            mTvNickName.setTextColor(privateGray_eeeeee);
            mTvCity.setTextColor(privateGray_eeeeee);
            mTvSignTag.setTextColor(privateGray_eeeeee);

            int privateGray_666666 = getResources().getColor(R.color.private_gray_666666);
            mTvAccount.setTextColor(privateGray_666666);
            mTvPersonageInfo.setTextColor(privateGray_666666);
            mTvNickNameLeft.setTextColor(privateGray_666666);
            mTvCityLeft.setTextColor(privateGray_666666);
            mTvSignTagLeft.setTextColor(privateGray_666666);

            int privateGray_1b1b1b = getResources().getColor(R.color.private_gray_1b1b1b);
            mTvPersonageInfo.setBackgroundColor(privateGray_1b1b1b);
            rlRoot.setBackgroundColor(privateGray_1b1b1b);
            mRelativeLayoutTop.setBackgroundColor(privateGray_1b1b1b);
            mPersonageInfoLine.setBackgroundColor(privateGray_1b1b1b);
        }
    }

    /**
     * Back returns through backClick. The more button opens FriendOptionActivity, and
     * setButtonInfo decides whether that button is visible.
     */
    private void initListener() {
        getActionBarView().setOnBackViewClickListener(view -> backClick());
        getActionBarView().getCcvMore().setOnClickListener(view -> FriendOptionActivity.create(ContactInformationActivity.this, mUserId,mIsPrivate));
    }

    private void backClick() {
        finish();
    }

    /**
     * Re-reads the contact and memberships from the caches each time, so it can be called again
     * after any change. The member list is rebuilt before the setters run because setNameInfo,
     * setHeadImageInfo, setSexInfo and setPhoneNumberInfo use mCompanyMember or mCompanyMembers.
     */
    private void setContactData() {
        mContact = ContactManager.getInstance().getContact(mUserId);
        mCompanyMembers = CompanyManager.getInstance().getMemberInfoByUserId(mUserId);
        // With no memberships, a divider shows in place of the "personage info" header; the
        // adapter list is not cleared on this path.
        if (EmptyUtils.isEmpty(mCompanyMembers)) {
            mPersonageInfoLine.setVisibility(View.VISIBLE);
            mTvPersonageInfo.setVisibility(View.GONE);
        } else {
            mPersonageInfoLine.setVisibility(View.GONE);
            mTvPersonageInfo.setVisibility(View.VISIBLE);
            mMembers.clear();


            // With a preferred company, its membership is pulled out and the rest keep cache
            // order. Example: memberships A, B, C with mCompanyId B give mMembers B, A, C and
            // mCompanyMember B.
            if (AppUtils.isValidId(mCompanyId)) {
                for (CompanyMember member : mCompanyMembers) {
                    if (mCompanyId.equals(member.getCompanyId())) {
                        mCompanyMember = member;
                    } else {
                        mMembers.add(member);
                    }
                }
                // mCompanyMember keeps its earlier value when no membership matches, so a member
                // passed in the intent still goes first in the list.
                if (mCompanyMember != null) {
                    mMembers.add(0, mCompanyMember);
                } else {
                    // Falls back to the first cached membership when no member was set earlier.
                    mCompanyMember = mCompanyMembers.get(0);
                }
            } else {
                // Without a preferred company, the cache order is kept and the first membership
                // becomes the fallback.
                mMembers.addAll(mCompanyMembers);
                mCompanyMember = mCompanyMembers.get(0);
            }

            // Needed because mMembers was changed in place behind the adapter.
            mAdapter.notifyDataSetChanged();
        }
        setSexInfo();
        setStarInfo();
        setNameInfo();
        setHeadImageInfo();
        setPhoneNumberInfo();
        // Detail rows need a Contact; company-member-only profiles keep their default text.
        if (mContact != null) {
            setContactDetailsInfo();
        }

        // Buttons are recalculated on every redraw, since friendship, membership and join state
        // may have changed.
        setButtonInfo();
    }

    /**
     * Precondition: mContact is not null, as the caller checks.
     */
    private void setContactDetailsInfo() {
        // Stores the external owner id on this activity's own intent so later getIntent() readers
        // can find it.
        getIntent().putExtra("external_user_id",mContact.getMyExternalUserId());

        mTvCity.setText(TextUtils.isEmpty(mContact.getRegion()) ? getString(R.string.friend_information_city_none) : mContact.getRegion());
        // External contacts reuse the signature row as a "type" row and show a source row only
        // when a source title exists.
        if (mContact != null && mContact.isExternal()) {
            mTvSignTag.setText(R.string.friend_information_external_type);
            mTvSignTagLeft.setText(R.string.friend_information_type);
            if (StringUtils.isEmpty(mContact.getSourceTitle())) {
                llSource.setVisibility(View.GONE);
                viewLineSource.setVisibility(View.GONE);
            } else {
                llSource.setVisibility(View.VISIBLE);
                viewLineSource.setVisibility(View.VISIBLE);
                tvSource.setText(mContact.getSourceTitle());
                // Blue text marks a source with a URL; onViewClicked opens the link only in that
                // case.
                if (StringUtils.isEmpty(mContact.getSourceUrl())) {
                    tvSource.setTextColor(getResources().getColor(R.color.black));
                } else {
                    tvSource.setTextColor(getResources().getColor(R.color.blue));
                }
            }
        } else {
            mTvSignTagLeft.setText(R.string.friend_information_sign_tag);
            mTvSignTag.setText(TextUtils.isEmpty(mContact.getSignature()) ? getString(R.string.friend_information_sign_none) : mContact.getSignature());

            llSource.setVisibility(View.GONE);
            viewLineSource.setVisibility(View.GONE);
        }

        // Runs after the branches above, so system accounts and group robots always hide the
        // nickname, account, sex and city rows and relabel the signature row as a function
        // introduction.
        if (mContact != null && (mContact.isSystemAccount() || mContact.isGroupRobot())) {
            mNickNameLine.setVisibility(View.GONE);
            mLinearLayoutNickName.setVisibility(View.GONE);
            mTvAccount.setVisibility(View.GONE);
            mImgSex.setVisibility(View.GONE);
            mLinearLayoutCity.setVisibility(View.GONE);
            mTvSignTagLeft.setText(R.string.friend_information_function_is_introduced);
        }
    }

    /**
     * The star icon shows only for a cached contact marked as starred.
     */
    private void setStarInfo() {
        mImgStar.setVisibility(mContact != null && mContact.isStar() ? View.VISIBLE : View.GONE);
    }

    /**
     * The account line appears only when the contact has at least one of email, phone or account,
     * so the branches below always have something to append.
     */
    private void setPhoneNumberInfo() {
        if (mContact != null && (!TextUtils.isEmpty(mContact.getEmail()) || !TextUtils.isEmpty(mContact.getPhoneNumber()) || !TextUtils.isEmpty(mContact.getAccount()))) {
            // In this mode only a public account id is shown; phone and email are never used.
            if (CustomPackDataManager.getInstance().isClAccountSupport()) {
                if (!TextUtils.isEmpty(mContact.getAccount())) {
                    String account = getString(R.string.friend_information_public_account) + mContact.getAccount();
                    mTvAccount.setText(account);
                    mTvAccount.setVisibility(View.VISIBLE);
                } else {
                    mTvAccount.setVisibility(View.GONE);
                }
            } else {
                // An account id is preferred. Friends and co-workers see the full phone or email,
                // and anyone else sees the privacy-masked form. Example: a stranger with no
                // account id and a phone number gets the label plus Theme.formatPhoneNumberPrivacy
                // of that number.
                String account = getString(R.string.friend_information_account);
                if (!TextUtils.isEmpty(mContact.getAccount())) {
                    account = account + mContact.getAccount();
                } else if (mContact.isFriend() || !EmptyUtils.isEmpty(mCompanyMembers)) {
                    if (!TextUtils.isEmpty(mContact.getPhoneNumber())) {
                        account = account + mContact.getPhoneNumber();
                    } else if (!TextUtils.isEmpty(mContact.getEmail())) {
                        account = account + mContact.getEmail();
                    }
                } else {
                    // Phone wins over email when both are present.
                    if (!TextUtils.isEmpty(mContact.getPhoneNumber())) {
                        account = account + Theme.formatPhoneNumberPrivacy(mContact.getPhoneNumber());
                    } else if (!TextUtils.isEmpty(mContact.getEmail())) {
                        account = account + Theme.formatEmailPrivacy(mContact.getEmail());
                    }
                }

                mTvAccount.setText(account);
                mTvAccount.setVisibility(View.VISIBLE);
            }
        } else {
            mTvAccount.setVisibility(View.GONE);
        }
    }

    /**
     * The avatar comes from the contact, then the fallback membership; when neither exists, an
     * empty URL goes to the loader.
     */
    private void setHeadImageInfo() {
        String headImageUrl = "";
        if (mContact != null) {
            headImageUrl = mContact.getThumbAvatarUrl();
        } else if (mCompanyMember != null) {
            headImageUrl = mCompanyMember.getThumbAvatarUrl();
        }
        ImageLoadApi.setSingleAvatarImage(headImageUrl, mImgHead);
    }

    /**
     * The name comes from the contact, then the membership; when neither exists, both fields are
     * cleared so stale text from an earlier user is not shown.
     */
    private void setNameInfo() {
        if (mContact != null) {
            mTvName.setText(mContact.getDisplayName());
            mTvNickName.setText(mContact.getName());
        } else if (mCompanyMember != null) {
            mTvName.setText(mCompanyMember.getMemberName());
            mTvNickName.setText(mCompanyMember.getMemberName());
        } else {
            mTvName.setText("");
            mTvNickName.setText("");
        }

        mTvName.requestLayout();
    }

    /**
     * The icon is hidden when there is no data source or when the gender is neither female nor
     * male.
     */
    private void setSexInfo() {
        CommonProtocol.CommonUserGender gender = null;
        if (mContact != null) {
            gender = mContact.getGender();
        } else if (mCompanyMember != null) {
            gender = mCompanyMember.getGender();
        } else {
            mImgSex.setVisibility(View.GONE);
            return;
        }

        // Gender is compared by identity against the protocol enum constants, so a null gender
        // falls through to the hidden case.
        if (gender == CommonProtocol.CommonUserGender.CommonUserGenderFemale) {
            mImgSex.setVisibility(View.VISIBLE);
            mImgSex.setImageResource(R.drawable.friends_profile_icon_woman_normal);
        } else if (gender == CommonProtocol.CommonUserGender.CommonUserGenderMale) {
            mImgSex.setVisibility(View.VISIBLE);
            mImgSex.setImageResource(R.drawable.friends_profile_icon_man_normal);
        } else {
            mImgSex.setVisibility(View.GONE);
        }
    }

    /**
     * The first matching branch wins, and the order of codes in the list sets the button order.
     * Example: a friend, not private, with NRTC support who has not joined gives SEND, AVCHAT,
     * INVITE on buttons 1 to 3, and button 4 hidden.
     */
    private void setButtonInfo() {
        List<Integer> array = new ArrayList<>();
        // Your own profile only offers messaging.
        if (Account.getInstance().isMe(mUserId)) {
            array.add(ACTION_SEND_MESSAGE);
        } else if (mContact != null && mContact.isFriend()) {
            // Friends are handled before company members, so the company branch only covers
            // co-workers who are not cached as friends.
            array.add(ACTION_SEND_MESSAGE);
            // Video calls are never offered in private mode.
            if (!mIsPrivate && CustomPackDataManager.getInstance().isNrtcSupport()) {
                array.add(ACTION_START_AVCHAT);
            }

            // An invite button appears for users that ContactManager reports as not joined.
            if (!ContactManager.getInstance().isJoin(mUserId)) {
                array.add(ACTION_INVITE_LOGIN);
            }
        } else if (mContact != null && mContact.isSystemAccount()) {
            array.add(ACTION_SEND_MESSAGE);
        } else if (CompanyManager.getInstance().isCompanyMember(mUserId)) {
            // Co-workers can get all four actions, which is the most any branch adds.
            array.add(ACTION_SEND_MESSAGE);
            if (!mIsPrivate && CustomPackDataManager.getInstance().isNrtcSupport()) {
                array.add(ACTION_START_AVCHAT);
            }

            // Friendship is checked again through ContactManager, since mContact may be null on
            // this path.
            if (!ContactManager.getInstance().isFriend(mUserId)&&AppManager.getInstance().isAddFriendSupport()) {
                array.add(ACTION_ADD_FRINED);
            }

            if (!ContactManager.getInstance().isJoin(mUserId)) {
                array.add(ACTION_INVITE_LOGIN);
            }
        } else if (mContact != null && !mContact.isGroupRobot() && AppManager.getInstance().isAddFriendSupport()
                && !mContact.isExternal()) {
            // For strangers, add-friend is offered only to non-robot, non-external contacts when
            // the app supports it; otherwise the bar has no buttons.
            array.add(ACTION_ADD_FRINED);
        }


        // All four are hidden first, so buttons left over from an earlier, longer list disappear.
        mTvAction1.setVisibility(View.GONE);
        mTvAction2.setVisibility(View.GONE);
        mTvAction3.setVisibility(View.GONE);
        mTvAction4.setVisibility(View.GONE);
        // The list never holds more than four codes, so index 3 and above map to the fourth
        // button.
        for (int i = 0; i < array.size(); i++) {
            TextView textView;
            if (i == 0) {
                textView = mTvAction1;
            } else if (i == 1) {
                textView = mTvAction2;
            } else if (i == 2) {
                textView = mTvAction3;
            } else {
                textView = mTvAction4;
            }
            // The tag is the action code that onViewClicked reads back.
            textView.setTag(array.get(i));
            textView.setVisibility(View.VISIBLE);
            // The action code doubles as the index into ACTION_TEXT_RES_IDS.
            textView.setText(ACTION_TEXT_RES_IDS[array.get(i)]);
            // The first button gets the highlighted blue style; the others get the plain or
            // private style.
            if (i == 0) {
                textView.setTextColor(ResourceUtils.getColor(R.color.white));
                textView.setBackgroundResource(R.drawable.selector_blue_click_bg);
            } else {
                if (mIsPrivate) {
                    textView.setTextColor(ResourceUtils.getColor(R.color.private_gray_eeeeee));
                    textView.setBackgroundResource(R.drawable.selector_private_friend_information_add_contact);
                } else {
                    textView.setTextColor(ResourceUtils.getColor(R.color.black));
                    textView.setBackgroundResource(R.drawable.selector_friend_information_add_contact);
                }
            }
        }

        // For external contacts, the more menu shows only when the viewer owns the external
        // relationship and is not looking at their own profile.
        if (mContact != null && mContact.isExternal()) {
            if (!Account.getInstance().isMe(mContact.getUserId())
                    && Account.getInstance().isMe(mContact.getMyExternalUserId())) {
                getActionBarView().setMoreVisibility(View.VISIBLE);
            } else {
                getActionBarView().setMoreVisibility(View.GONE);
            }
        } else if (!mIsMe && CompanyManager.getInstance().isCompanyMember(mUserId)) {
            // Co-workers get the more menu even when they are not friends.
            getActionBarView().setMoreVisibility(View.VISIBLE);
        } else if (!mIsMe && (mContact == null || !mContact.isSystemAccount() && mContact.isFriend())) {
            // && binds tighter than ||, so this reads as "no contact, or a non-system friend"; a
            // missing contact still shows the menu.
            getActionBarView().setMoreVisibility(View.VISIBLE);
        } else {
            getActionBarView().setMoreVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread, so it can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(ContactEvent contactEvent) {
        // Other event types, and events for other users, are ignored.
        if (contactEvent.getEvent() == ContactEvent.EVENT_CONTACT_INFO_CHANGE && contactEvent.match(mUserId)) {
            setContactData();
        }
    }

    /**
     * Applies theme translation to every visible label, including the action buttons whose text
     * setButtonInfo may replace later.
     */
    @Override
    public void translate() {
        Theme.translateView(mImgHead);
        Theme.translateTextView(mTvName);
        Theme.translateTextView(mTvAccount);
        Theme.translateTextView(mTvNickNameLeft);
        Theme.translateTextView(mTvNickName);
        Theme.translateTextView(mTvCityLeft);
        Theme.translateTextView(mTvCity);
        Theme.translateTextView(mTvSignTagLeft);
        Theme.translateTextView(mTvSignTag);
        Theme.translateTextView(mTvPersonageInfo);
        Theme.translateTextView(mTvAction1);
        Theme.translateTextView(mTvAction2);
        Theme.translateTextView(mTvAction3);
        Theme.translateTextView(mTvAction4);
        Theme.translateTextView(tvSourceLeft);
        Theme.translateTextView(tvSource);
    }

    /**
     * Handles the avatar, the four action buttons and the source link through one ButterKnife
     * handler.
     */
    @OnClick({R.id.tv_action_1, R.id.tv_action_2, R.id.tv_action_3, R.id.tv_action_4, R.id.img_head,
                    R.id.tv_source})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The avatar viewer needs a cached contact for its URL and user id; without one, the
            // tap does nothing.
            case R.id.img_head:
                if (mContact == null) {
                    return;
                }
                LookImageModel model = new LookImageModel();
                int[] location = new int[2];
                // The on-screen position and size of the avatar go into the model, so the viewer
                // knows where the tapped image sits.
                view.getLocationOnScreen(location);
                model.setX(location[0]);
                model.setY(location[1]);
                model.setWidth(view.getWidth());
                model.setHeight(view.getHeight());
                model.setUrl(mContact.getAvatarUrl());
                BrowseMarkdownActivity.create(this, mContact.getUserId(),
                        mIsPrivate ? ConversationType.PRIVATE_SINGLE : ConversationType.SINGLE, model);

                break;
            case R.id.tv_action_1:
            case R.id.tv_action_2:
            case R.id.tv_action_3:
            case R.id.tv_action_4:
                // A button whose tag setButtonInfo never set is ignored.
                Object tag = view.getTag();
                if (!(tag instanceof Integer)) {
                    return;
                }
                int action = (int) tag;
                // Adding a friend needs two gates: the group's policy, then the target's
                // verification setting.
                if (action == ACTION_ADD_FRINED) {
                    //判断该用户所在的群，是否禁止群成员添加好友
                    if(mAddFriendSource.getGroupId() != 0){
                        Group group = GroupManager.getInstance().getGroup(mAddFriendSource.getGroupId());
                        if(group != null && group.isNotAllowAddFriend()){
                            //弹窗提示群禁止群成员添加好友
                            if (defaultDialog==null){
                                defaultDialog = DefaultDialog.build(this);
                            }
                            defaultDialog.setContent(HttpError.GroupNotSupportUserAddFriend.getErrorInfo())
                                    .hintCancelBtn().setOnSureClickListener(view1 -> {
                                if (defaultDialog!=null) defaultDialog.dismiss();
                            })
                                    .show();
                            return;
                        }
                    }

                    // The loading state stays on through addFriend when no verification is needed;
                    // its callbacks dismiss it.
                    showLoading();
                    ContactApi.getUserSettings(mUserId, new HttpCallBack<HttpProtocol.HttpResponseBodyGetUserSettings>() {
                        @Override
                        public void success(HttpProtocol.HttpResponseBodyGetUserSettings response) {
                            // Users who require verification get the request screen instead of an
                            // immediate add.
                            if (response.getSettings().getAddFriendVerify()) {
                                dismissLoading();
                                FriendSendRequestActivity.create(ContactInformationActivity.this, mUserId,mIsPrivate,mAddFriendSource);
                            } else {
                                addFriend();
                            }
                        }

                        @Override
                        public void error(HttpError error) {
                            dismissLoading();
                            AppToast.toastMsg(error.getErrorInfo());
                        }
                    });
                } else if (action == ACTION_SEND_MESSAGE) {
                    gotoChat();
                } else if (action == ACTION_START_AVCHAT) {
                    onSelectVoiceRequest();
                } else if (action == ACTION_INVITE_LOGIN) {
                    showInviteLoginDialog();
                }
                break;
            case R.id.tv_source:
                if (mContact != null && !StringUtils.isEmpty(mContact.getSourceUrl())) {
                    ScanCodeUtils.openLinkUrl(mContact.getSourceUrl(), this);
                }

        }


    }


    /**
     * Sends the request with an empty message and the source's group id. Any non-null status shows
     * a toast and closes the profile, while a null status shows an error and leaves the screen
     * open.
     */
    private void addFriend() {
        IContactLogic contactLogic = AppLogic.getContactLogic();
        contactLogic.addFriend(mUserId, "", mAddFriendSource,mAddFriendSource.getGroupId(), new HttpCallBack<AddFriendStatus>() {
            @Override
            public void success(AddFriendStatus addFriendStatus) {
                dismissLoading();

                // A null status is treated as failure.
                if (addFriendStatus == null) {
                    AppToast.toastMsg(getString(R.string.err_invitation));
                } else {
                    AddressBookManager.getInstance().updateClicked(mUserId);
                    String msg = "";
                    switch (addFriendStatus) {
                        case SEND:
                            msg = getString(R.string.invitation_send_ok);
                            break;
                        case IS_FRIEND:
                            msg = getString(R.string.invitation_al_friend);
                            break;
                        case ADD_SUCCESS:
                            msg = getString(R.string.invitation_add_success);
                            break;
                    }
                    AppToast.toastMsg(msg);
                    //个人主页添加好友后，finish当前页面
                    finish();
                }
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                // This error opens a modal dialog that cannot be cancelled by touch or back, so
                // the user must confirm; the reference is cleared on confirm.
                if (error == HttpError.UserNotSupportAddFriend) {
                    String errorTip = ResourceUtils.getString(R.string.invitation_not_support);
                    mDefaultLogoutDialog = DefaultDialog.build(ContactInformationActivity.this).setCanceledOnTouchOutside(false).setCancelable(false);
                    mDefaultLogoutDialog.setContent(errorTip).hintCancelBtn().show();
                    mDefaultLogoutDialog.setOnSureClickListener(view -> {
                        mDefaultLogoutDialog.dismiss();
                        mDefaultLogoutDialog = null;
                    });
                } else {
                    AppToast.toastMsg(error.getErrorInfo());
                }
            }
        });
    }

    /**
     * Opens a single chat and decides whether the conversation list should also appear under it.
     */
    private void gotoChat() {
        // The private flag decides between the private and the normal single conversation.
        ConversationType conversationType = mIsPrivate ? ConversationType.PRIVATE_SINGLE : ConversationType.SINGLE;

        Contact contact = this.mContact;
        // An external contact whose external owner is not the viewer cannot be messaged.
        if (contact != null && contact.isExternal()
                && !Account.getInstance().isMe(contact.getMyExternalUserId())) {

            // Shows this fixed toast and stops before any conversation lookup.
            AppToast.toastMsg("\u4f60\u548c\u5f53\u524d\u7528\u6237\u65e0\u5173\u7cfb\uff0c\u4e0d\u80fd\u53d1\u6d88\u606f");

            return;
        }

        // mMyExternalUserId is 0 until refreshContact's server call succeeds, so a tap before that
        // looks up the conversation with 0.
        Conversation conversation = ConversationMessageManager.getInstance().getConversation(mUserId,mMyExternalUserId, conversationType);
        // A conversation that is hidden and not pinned is opened without first going back to the
        // list screens.
        boolean isHide = conversation.isHide() && !conversation.isTop();
        if (!isHide) {
            // Private chats return to the private conversation list; others return to the main
            // screen, and the chat opens on top of it.
            if (mIsPrivate) {
                ActivityManager.getInstance().goToPrivateConversation(true);
            } else {
                ActivityManager.getInstance().goToMain();
            }
        }

        // Same hidden-and-unpinned test as isHide, passed on so the chat screen knows whether to
        // show the conversation list.
        boolean shouldShowConversation = true;
        if (conversation.isHide() && !conversation.isTop()) {
            shouldShowConversation = false;
        }

        //未发起会话，跳转到聊天页，不展示会话列表
        BaseChatActivity.create(ContactInformationActivity.this, mUserId, mMyExternalUserId, conversationType.getValue(), shouldShowConversation);
    }

    /**
     * Past the header height, the title text is set once. Inside the header, the title is cleared
     * and the title background becomes white with an alpha that grows with the scroll offset. An
     * offset of 0 leaves the background as it was.
     */
    @Override
    public void onScrollChanged(View v, int x, int y, int oldX, int oldY) {
        String titleText = getActionBarView().getTitleText();

        // The height of the top header sets where the title switches on.
        int topHeight = mRelativeLayoutTop.getHeight();
        // The string check avoids setting the same title on every scroll event.
        if (y >= topHeight && !getString(R.string.friend_information).equals(titleText)) {
            getActionBarView().setTitleText(R.string.friend_information);
        } else if (y < topHeight && y > 0) {
            if (!"".equals(titleText)) {
                getActionBarView().setTitleText("");
            }

            // Example: topHeight 400 and y 100 give 0.25 and 64, split into f 4 and s 0, then
            // "#40ffffff". Since y is below topHeight, min is at most 255, so both digits stay
            // within 0 to 15.
            float precent = (float) y / topHeight;
            int min = (int) (precent * 256);
            int f = min / 16;
            int s = min % 16;
            // The two digits form the alpha byte of an ARGB colour string for Color.parseColor.
            String string = String.format("#%s%sffffff", formattingH(f), formattingH(s));
            getActionBarView().getTitleLayout().setBackgroundColor(Color.parseColor(string));
        }
    }

    /**
     * Turns 0 to 15 into one lowercase hex digit, for example 12 becomes "c". Any other value
     * comes back as its decimal string, which onScrollChanged never passes.
     */
    public String formattingH(int h) {
        String s = String.valueOf(h);
        switch (h) {
            case 10:
                s = "a";
                break;
            case 11:
                s = "b";
                break;
            case 12:
                s = "c";
                break;
            case 13:
                s = "d";
                break;
            case 14:
                s = "e";
                break;
            case 15:
                s = "f";
                break;
        }

        return s;
    }

    /**
     * The back key is consumed and goes through backClick, just like the title-bar back button.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backClick();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Lets the adapter release its own resources when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
    }

    /**
     * Builds the call-type menu whose positions onMiddleListDialogItemClick maps back to call
     * types.
     */
    public void onSelectVoiceRequest() {
        // A non-empty result means a single call cannot start now; that message is shown and no
        // menu opens.
        String result = AVChatManager.getInstance().checkSingleChat();
        if (!TextUtils.isEmpty(result)) {
            AppToast.toastMsg(result);
            return;
        }
        // LinkedHashMap keeps insertion order, so voice is at position 0 and video at position 1.
        LinkedHashMap<Integer, String> map = new LinkedHashMap<>();
        map.put(R.drawable.chat_page_icon_popup_phone, ResourceUtils.getString(R.string.av_chat_audio));
        map.put(R.drawable.chat_page_icon_popup_video, ResourceUtils.getString(R.string.av_chat_video));
        showMiddleListDialog(map);
    }

    /**
     * Relies on the order from onSelectVoiceRequest: position 0 is voice, anything else is video.
     */
    @Override
    protected void onMiddleListDialogItemClick(View dialogView, String title, int position) {
        //在直播中点击视频聊天
        LiveMediaController videoView = LiveHelper.getInstance().getVideoViewNullable();
        // Any live video playing is released and its floating window service stopped before the
        // call, so the call does not compete with it.
        if (videoView != null) {
            LiveHelper.getInstance().releaseVideoView(videoView.getLivingGroupId());
            FloatLiveChatService.stopService(getApplicationContext());
        }
        CallType type = position == 0 ? CallType.VOICE : CallType.VIDEO;
        singleCall(type);
    }

    /**
     * Asks for both microphone and camera, even for a voice call, before starting it.
     */
    private void singleCall(CallType type) {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.RECORD_AUDIO);
        permissions.add(Manifest.permission.CAMERA);
        // A denied permission leads to onError, which shows a permissions dialog worded for the
        // call type.
        checkPermissions(permissions, 0x302, new ActionCall() {
            @Override
            public void action(boolean has) {
                // When permission is missing, nothing happens here; only a granted result starts
                // the call.
                if (has) {
                    showLoading();
                    AVChatManager.getInstance().singCall(mUserId, type, errorMsg -> {
                        dismissLoading();
                        if (!TextUtils.isEmpty(errorMsg)) {
                            AppToast.toastMsg(errorMsg);
                        } else {
                            AVSingleChatActivity.create(ContactInformationActivity.this);
                        }
                    });
                }
            }

            @Override
            public void onError(String errorMsg) {
                // The voice and video cases use different explanatory strings.
                String errorTip = type == CallType.VOICE ? ResourceUtils.getString(R.string.av_chat_voice_no_camera_permission) : ResourceUtils.getString(R.string.av_chat_video_no_permission);
                UIUtil.showPermissionsDialog(ContactInformationActivity.this, errorTip, null);
            }
        });
    }

    /**
     * The sheet is built once and cached; later taps only show it again, so its items reflect the
     * contact as it was when first built.
     */
    private void showInviteLoginDialog() {
        // Reusing the cached sheet skips rebuilding the item list.
        if (mBottomDialog != null) {
            mBottomDialog.show();
            return;
        }
        List<BrowserBottomDialogModel> itemList = new ArrayList<>();
        // WeChat, SMS and email entries appear only when supported or when the contact has that
        // detail.
        if (CustomPackDataManager.getInstance().isWechatShareSupport()) {
            itemList.add(new BrowserBottomDialogModel(R.drawable.popup_window_icon_wechat_normal, getString(R.string.friend_information_invite_wechat)));
        }
        if (mContact != null && !TextUtils.isEmpty(mContact.getPhoneNumber())) {
            itemList.add(new BrowserBottomDialogModel(R.drawable.popup_window_icon_sms_normal, getString(R.string.friend_information_invite_sms)));
        }
        if (mContact != null && !TextUtils.isEmpty(mContact.getEmail())) {
            itemList.add(new BrowserBottomDialogModel(R.drawable.popup_window_icon_mail_normal, getString(R.string.friend_information_invite_email)));
        }
        // The copy-link entry is always present.
        itemList.add(new BrowserBottomDialogModel(R.drawable.popup_window_icon_link_normal, getString(R.string.friend_information_invite_copy)));
        // Closable by outside touch or back.
        mBottomDialog = BrowserBottomDialog.build(this).setCanceledOnTouchOutside(true)
                .setCancelable(true).setTopContent(itemList)
                .setTitleContent(getString(R.string.friend_information_invite)).setOnItemCLickListener((view, text, position) -> {
                    mBottomDialog.dismiss();
                    // The item is matched by its label text: SMS passes the phone, email passes
                    // the address, and other items pass null.
                    ShareApi.checkInviteAction(ContactInformationActivity.this, text, (getString(R.string.friend_information_invite_sms).equals(text) ? mContact.getPhoneNumber() : (getString(R.string.friend_information_invite_email).equals(text) ? mContact.getEmail() : null)));
                }).show();
    }

}
