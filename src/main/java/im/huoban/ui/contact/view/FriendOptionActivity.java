/*
 * Shows the options screen for one contact, whose user id comes from the launching intent.
 * onCreate reads the id, then runs initView, translate and initData in that order. initData picks
 * the visible rows from the cached Contact (external contact, friend or company member) and closes
 * the screen when none of these fits. Row clicks go through onClick and switch changes through
 * onCheckedChanged, which start contact-logic requests and put the blacklist switch back to the
 * cached state when a request fails or is cancelled. A contact-change event for this user reruns
 * initData, and the check_safe_password extra gives the screen a dark private style and is passed
 * on to the screens opened from here.
 */
package im.huoban.ui.contact.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.flutter.FlutterRouter;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.ContactSettingManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageCreator;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.forward.view.ForwardActivity;
import im.huoban.widget.ViewLine;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.switchbutton.SwitchButton;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendOptionActivity extends BaseCompatActivity implements View.OnClickListener, Translate, CompoundButton.OnCheckedChangeListener {

    /**
     * Intent extra key under which create stores the contact id; onCreate reads it back with -1 as
     * the default when it is absent.
     */
    public static final String FRIEND_ID = "FRIEND_ID";
    @BindView(R.id.tv_remark_left)
    TextView mTvRemarkLeft;
    @BindView(R.id.tv_remark)
    TextView mTvRemark;
    @BindView(R.id.layout_linear_remark)
    LinearLayout mLinearLayoutRemark;
    @BindView(R.id.tv_star)
    TextView mTvStar;
    @BindView(R.id.layout_linear_star)
    LinearLayout mLinearLayoutStar;
    @BindView(R.id.tv_recommend)
    TextView mTvRecommend;
    @BindView(R.id.tv_delete_friend)
    TextView mTvDeleteFriend;
    @BindView(R.id.switch_btn_star)
    SwitchButton mSwitchBtnStar;
    @BindView(R.id.divider_line_remark)
    ViewLine mRemarkDividerLine;
    @BindView(R.id.view_line_1)
    ViewLine viewLine1;
    @BindView(R.id.tv_complaint)
    TextView tvComplaint;
    @BindView(R.id.ll_black_list)
    LinearLayout llBackList;
    @BindView(R.id.tv_black_list)
    TextView tvBlackList;
    @BindView(R.id.sb_black_list)
    SwitchButton sbBlackList;
    /**
     * Contact id from the launching intent, or -1 when the extra was missing; every manager lookup
     * and network request on this screen is keyed by it.
     */
    private Integer mUserId;
    /**
     * Built lazily on the first delete click and reused afterwards; onDestroy dismisses it.
     */
    private DefaultDialog mDeleteFriendDialog;
    /**
     * Loading dialog shown while the remove-friend request runs; built once and reused.
     */
    private LoadingDialog mDeleteDialog;
    /**
     * Blacklist confirmation dialog, built on first use and reused for later toggles.
     */
    private DefaultDialog blackListDialog;

    /**
     * Starts this screen for userId and stores safe as check_safe_password, which selects the
     * private styling and is handed on to the remark, forward and post-delete navigation.
     */
    public static void create(Context context, int userId, boolean safe) {
        Intent intent = new Intent(context, FriendOptionActivity.class);
        intent.putExtra(FRIEND_ID, userId);
        intent.putExtra("check_safe_password", safe);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        mUserId = getIntent().getIntExtra(FRIEND_ID, -1);
        initView();
        translate();
        initData();
        register();
        // The private style only recolours views and swaps backgrounds and arrows; which rows are
        // visible was already decided by initData.
        boolean safePassword = getIntent().getBooleanExtra("check_safe_password", false);
        if (safePassword) {
            mRemarkDividerLine.setBlackStyle();
            viewLine1.setBlackStyle();
            mSwitchBtnStar.setBackColorRes(R.color.ksw_private_bg_color);
            sbBlackList.setBackColorRes(R.color.ksw_private_bg_color);
            int textColor = getResources().getColor(R.color.private_gray_eeeeee);
            mTvRemarkLeft.setTextColor(textColor);
            mTvStar.setTextColor(textColor);
            tvBlackList.setTextColor(textColor);
            mTvRecommend.setTextColor(textColor);
            tvComplaint.setTextColor(textColor);
            mTvRemark.setTextColor(getResources().getColor(R.color.private_gray_666666));
            // Compound drawables need explicit bounds, so the intrinsic size is set once and the
            // same Drawable instance is shared by the three arrow rows.
            Drawable drawableLeft = getResources().getDrawable(R.drawable.secret_common_icon_right_arrow_normal);
            drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
            mTvRecommend.setCompoundDrawables(null, null, drawableLeft, null);
            tvComplaint.setCompoundDrawables(null, null, drawableLeft, null);
            mTvRemark.setCompoundDrawables(null, null, drawableLeft, null);
            mLinearLayoutRemark.setBackgroundResource(R.drawable.selector_private_item_click_bg);
            mTvRecommend.setBackgroundResource(R.drawable.selector_private_item_click_bg);
            tvComplaint.setBackgroundResource(R.drawable.selector_private_item_click_bg);
            mLinearLayoutStar.setBackgroundColor(getResources().getColor(R.color.private_gray_222222));
            llBackList.setBackgroundColor(getResources().getColor(R.color.private_gray_222222));
        }
    }

    /**
     * Rebuilds the rows from cached settings and contact data; it runs at creation and again on
     * each matching contact-change event, so the switches are set here without sending requests.
     */
    private void initData() {
        mLinearLayoutStar.setVisibility(View.VISIBLE);
        boolean isStart = ContactSettingManager.getInstance().isStartUser(mUserId);
        // Animation is turned off and the listener detached while the cached star state is
        // applied, so restoring it neither animates nor calls modifyContactStar; both are restored
        // right after.
        mSwitchBtnStar.setAnimationDuration(0);
        mSwitchBtnStar.setOnCheckedChangeListener(null);
        mSwitchBtnStar.setChecked(isStart);
        mSwitchBtnStar.setOnCheckedChangeListener(this);
        mSwitchBtnStar.setAnimationDuration(250);

        Contact contact = ContactManager.getInstance().getContact(mUserId);
        if (contact == null) {
            finish();
            return;
        }
        // initChecked puts the blacklist switch in its cached state; the same call is used after
        // failed or cancelled requests to show the real state again.
        sbBlackList.initChecked(contact.isInContactBlackList());
        sbBlackList.setOnCheckedChangeListener(this);
        // Puts the external user id on this activity's own intent so it can be read back later
        // through getIntent().
        getIntent().putExtra("external_user_id", contact.getMyExternalUserId());
        boolean isWorkmate = CompanyManager.getInstance().isCompanyMember(mUserId);
        // Branch order matters: a contact marked external is handled here even if it is also a
        // friend or company member, and the friend case wins over the workmate case. External
        // contacts keep only the remark row, showing the current contact name, plus the complaint
        // row when the custom pack enables it.
        if (contact.isExternal()) {
            //外部人联系人
            mTvRecommend.setVisibility(View.GONE);
            viewLine1.setVisibility(View.GONE);
            mTvDeleteFriend.setVisibility(View.GONE);
            mLinearLayoutRemark.setVisibility(View.VISIBLE);
            mLinearLayoutStar.setVisibility(View.GONE);
            mRemarkDividerLine.setVisibility(View.GONE);
            mTvRemark.setText(ContactManager.getInstance().getContactName(mUserId));
            if (CustomPackDataManager.getInstance().isComplaintSupport()) {
                tvComplaint.setVisibility(View.VISIBLE);
            } else {
                tvComplaint.setVisibility(View.GONE);
            }
        } else if (contact.isFriend()) {
            //好友
            mLinearLayoutStar.setVisibility(View.VISIBLE);
            mTvRecommend.setVisibility(View.VISIBLE);
            mTvDeleteFriend.setVisibility(View.VISIBLE);
            mLinearLayoutRemark.setVisibility(View.VISIBLE);
            mRemarkDividerLine.setVisibility(View.VISIBLE);
            // Friends see every row; the star label uses the friend wording, and complaint follows
            // the same custom-pack flag as for external contacts.
            mTvStar.setText(R.string.friend_option_star_friend);
            mTvRemark.setText(ContactManager.getInstance().getContactName(mUserId));
            if (CustomPackDataManager.getInstance().isComplaintSupport()) {
                tvComplaint.setVisibility(View.VISIBLE);
            } else {
                tvComplaint.setVisibility(View.GONE);
            }
        } else if (isWorkmate) {
            //同事
            mLinearLayoutStar.setVisibility(View.VISIBLE);
            // Company members who are not friends can only be starred: remark, recommend, delete
            // and complaint are hidden, and the star label uses the workmate wording.
            mTvRecommend.setVisibility(View.GONE);
            mTvDeleteFriend.setVisibility(View.GONE);
            mLinearLayoutRemark.setVisibility(View.GONE);
            mRemarkDividerLine.setVisibility(View.GONE);
            mTvStar.setText(R.string.friend_option_star_workmate);
            tvComplaint.setVisibility(View.GONE);
        } else {
            //非法进入
            finish();
        }
    }

    protected void initView() {
        // The back view in the action bar just finishes this screen.
        getActionBarView().setTitleText(R.string.friend_option);
        getActionBarView().getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Opens the remark editor prefilled with the text currently shown, which initData filled from
     * the contact name, and passes the private flag on.
     */
    public void optionRemark() {
        String remark = mTvRemark.getText().toString();
        ModifyFriendRemarkActivity.create(this, mUserId, remark, getIntent().getBooleanExtra("check_safe_password", false));
    }


    /**
     * Shows the reused loading dialog and asks the contact logic to remove the friend. A null
     * error means success: with check_safe_password set it leaves for the private conversation,
     * otherwise it closes search and goes to main. NetError shows its own error text; any other
     * error shows a generic delete-failed message.
     */
    private void deleteFriend(int contactId) {
        if (mDeleteDialog == null) {
            mDeleteDialog = LoadingDialog.build(this);
        }
        mDeleteDialog.setContent(getString(R.string.friend_option_delete_friend_now)).show();
        AppLogic.getContactLogic().removeFriend(contactId, new HasArgCallBack<HttpError>() {
            @Override
            public void callback(HttpError httpError) {
                if (mDeleteDialog != null) {
                    mDeleteDialog.dismiss();
                }
                if (httpError == null) {
                    boolean check = getIntent().getBooleanExtra("check_safe_password", false);
                    if (check) {
                        //go to private
                        ActivityManager.getInstance().goToPrivateConversation(false);
                        return;
                    }
                    //go to main
                    ActivityManager.getInstance().closeSearchView();
                    ActivityManager.getInstance().goToMain();
                } else {
                    if (httpError == HttpError.NetError) {
                        AppToast.toastMsg(httpError.getErrorInfo());
                    } else {
                        AppToast.toastMsg(R.string.friend_option_delete_error);
                    }
                }
            }
        });
    }

    /**
     * Runs when the blacklist switch is turned on and asks for confirmation in a dialog that
     * neither back nor an outside touch can dismiss. Confirming sends the add request and returns
     * to main on success; an error or the cancel button resets the switch from the cached contact,
     * so turning it on has no lasting effect until the server agrees.
     */
    private void addBlackList() {
        if (blackListDialog == null) {
            blackListDialog = DefaultDialog.build(this);
        }
        blackListDialog
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setContent("加入黑名单，你将不再收到对方的消息，并且对方无法再添加你为好友")
                .setOnSureClickListener(v -> {
                    blackListDialog.dismiss();
                    showLoading(R.string.add_black_list_loading);
                    AppLogic.getContactLogic().addContactBlackList(mUserId, new HttpCallBack<HttpProtocol.HttpResponseBodyAddContactBlackList>() {
                        @Override
                        public void success(HttpProtocol.HttpResponseBodyAddContactBlackList httpResponseBodyAddContactBlackList) {
                            dismissLoading();
                            AppToast.toastMsg(R.string.friend_option_added_black_list);
                            ActivityManager.getInstance().goToMain();
                        }

                        @Override
                        public void error(HttpError httpError) {
                            dismissLoading();
                            AppToast.toastMsg(httpError.getErrorInfo());
                            // Rereads the cache instead of forcing the switch off, so the switch
                            // shows whatever state the cache holds; nothing is reset when the
                            // contact is no longer cached.
                            Contact contact = ContactManager.getInstance().getContact(mUserId);
                            if (contact != null) {
                                sbBlackList.initChecked(contact.isInContactBlackList());
                            }
                        }
                    });
                })
                .setOnCancelClickListener(() -> {
                    blackListDialog.dismiss();
                    Contact contact = ContactManager.getInstance().getContact(mUserId);
                    if (contact != null) {
                        sbBlackList.initChecked(contact.isInContactBlackList());
                    }
                })
                .show();
    }

    /**
     * Runs when the blacklist switch is turned off and sends the delete request at once, without
     * confirmation. Success only shows a toast and stays on this screen; failure resets the switch
     * from the cache, as addBlackList does.
     */
    public void removeBlackList() {
        showLoading(R.string.add_black_list_loading);
        AppLogic.getContactLogic().deleteContactBlackList(mUserId, new HttpCallBack<HttpProtocol.HttpResponseBodyDeleteContactBlackList>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyDeleteContactBlackList httpResponseBodyDeleteContactBlackList) {
                dismissLoading();
                AppToast.toastMsg(R.string.friend_option_deleted_black_list);
            }

            @Override
            public void error(HttpError httpError) {
                dismissLoading();
                AppToast.toastMsg(httpError.getErrorInfo());
                Contact contact = ContactManager.getInstance().getContact(mUserId);
                if (contact != null) {
                    sbBlackList.initChecked(contact.isInContactBlackList());
                }
            }
        });
    }

    /**
     * Delivered on the main thread; only contact-info changes that match this screen's user
     * rebuild the rows, and any other event or user is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(ContactEvent contactEvent) {
        if (contactEvent.getEvent() == ContactEvent.EVENT_CONTACT_INFO_CHANGE) {
            if (contactEvent.match(mUserId)) {
                initData();
            }
        }
    }

    @Override
    public void translate() {
        Theme.translateTextView(mTvDeleteFriend);
        Theme.translateTextView(mTvRemark);
        Theme.translateTextView(mTvRemarkLeft);
        Theme.translateTextView(mTvStar);
        Theme.translateTextView(tvBlackList);
        Theme.translateTextView(mTvRecommend);
    }

    /**
     * Receives clicks from the four rows named in the annotation, wired through ButterKnife.
     */
    @OnClick({R.id.layout_linear_remark, R.id.tv_recommend, R.id.tv_delete_friend, R.id.tv_complaint})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_linear_remark:
                //remark
                optionRemark();
                break;
            case R.id.tv_recommend:
                //recommend
                Contact contact = ContactManager.getInstance().getContact(mUserId);
                String name = "";
                if (contact != null) {
                    name = contact.getName();
                }
                Message recommendMessage = MessageCreator.createPersonalCardMessage(0, ConversationType.SINGLE, mUserId, name, CommonProtocol.CommonUserType.CommonUserTypeNormalUser);
                ArrayList<Message> recommendMessages = new ArrayList<>();
                recommendMessages.add(recommendMessage);
                ForwardActivity.create(this, recommendMessages, getIntent().getBooleanExtra("check_safe_password", false));
                break;
            case R.id.tv_delete_friend:
                //delete
                if (mDeleteFriendDialog == null) {
                    // The confirmation dialog is built once and can be cancelled by back or an
                    // outside touch; its content and sure listener are set again on each click,
                    // and confirming dismisses it before deleteFriend starts the request.
                    mDeleteFriendDialog = DefaultDialog.build(this)
                            .setCanceledOnTouchOutside(true)
                            .setCancelable(true);
                }
                mDeleteFriendDialog.setContent(getString(R.string.friend_option_delete_friend_hint)).show();
                mDeleteFriendDialog.setOnSureClickListener(new OnDialogSureClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDeleteFriendDialog.dismiss();
                        deleteFriend(mUserId);
                    }
                });
                break;
            case R.id.tv_complaint:
                //投诉
                FlutterRouter.openComplaintListPage(this, mUserId, ConversationType.SINGLE);
                break;
            default:
                break;
        }
    }

    /**
     * Both switches share this listener and are told apart by view id. The star change is sent
     * without waiting for a result; the blacklist switch starts the add flow when turned on and
     * the remove flow when turned off.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (R.id.switch_btn_star == buttonView.getId()) {
            AppLogic.getContactLogic().modifyContactStar(mUserId, isChecked);
        } else if (R.id.sb_black_list == buttonView.getId()) {
            if (isChecked) {
                addBlackList();
            } else {
                removeBlackList();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the delete dialogs so they do not stay attached to a destroyed activity
        // window.
        super.onDestroy();
        if (mDeleteFriendDialog != null) {
            mDeleteFriendDialog.dismiss();
        }
        if (mDeleteDialog != null) {
            mDeleteDialog.dismiss();
        }
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_friend_option;
    }
}
