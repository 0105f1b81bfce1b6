/*
 * Shows the profile of one service account and lets the user follow or unfollow it, enable or
 * disable it, pin or mute its conversation, search or clear its messages, and open its gather
 * page. Startup reads the account id from the launching Intent, fetches the account asynchronously
 * and renders it through setRobotInfo, which is also rerun after every successful change and on
 * contact-change events. The main button's caption acts as the screen's state: setRobotInfo and
 * setServiceData choose the caption, and onViewClicked picks the action by comparing it against
 * the same string resources. The fetched account is held in mRobot, shared by every handler, and
 * stays null until the first fetch succeeds.
 */
package im.huoban.ui.contact.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.flutter.FlutterRouter;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.ContactSettingManager;
import im.huoban.hbclient.manager.ConversationClassifyManager;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.event.ConversationEvent;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageCreator;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.ServiceAccount;
import im.huoban.hbclient.network.http.MeApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.camera.view.BrowseMarkdownActivity;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.forward.view.ForwardActivity;
import im.huoban.ui.search.view.SearchMessageActivity;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.dialog.RightListDialog;
import im.huoban.widget.dialog.listener.OnDialogItemClickListener;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.dialog.model.LookImageModel;
import im.huoban.widget.image.CircleImageView;
import im.huoban.widget.scrollview.ScrollViewForClash;
import im.huoban.widget.switchbutton.SwitchButton;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also implements the scroll listener that fades the title bar in, and the checked-change listener
 * for the pin and mute switches.
 */
public class ServiceAccountInformationActivity extends BaseCompatActivity implements Translate, ScrollViewForClash.ScrollViewListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Intent extra key that carries the account id; onCreate reads it with a default of -1.
     */
    public static final String ROBOT_ID = "ROBOT_ID";
    /**
     * Name of the ViewEvent posted with the account id after the disable status changes on the
     * server.
     */
    public static final String EVENT_SERVICE_ACCOUNT_DISABLE_STATUS_CHANGE = "EVENT_SERVICE_ACCOUNT_DISABLE_STATUS_CHANGE";
    @BindView(R.id.img_head)
    CircleImageView mImgHead;
    @BindView(R.id.tv_send_message)
    TextView mTvSendMessage;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_account)
    TextView mTvAccount;
    @BindView(R.id.tv_info_left)
    TextView mTvInfoLeft;
    @BindView(R.id.tv_info)
    TextView mTvInfo;
    @BindView(R.id.layout_linear_source)
    LinearLayout mLinearLayoutSource;
    @BindView(R.id.tv_city_left)
    TextView mTvSourceLeft;
    @BindView(R.id.tv_city)
    TextView mTvSource;
    @BindView(R.id.layout_linear_service_info)
    LinearLayout mLinearLayoutServiceInfo;
    @BindView(R.id.layout_linear_service_setting)
    LinearLayout mLinearLayoutServiceSetting;
    @BindView(R.id.tv_message_top)
    TextView mTvMessageTop;
    @BindView(R.id.sb_message_top)
    SwitchButton mSbMessageTop;
    @BindView(R.id.tv_message_not_disturb)
    TextView mTvMessageNotDisturb;
    @BindView(R.id.sb_message_not_disturb)
    SwitchButton mSbMessageNotDisturb;
    @BindView(R.id.layout_linear_message_setting)
    LinearLayout mLinearLayoutMessageSetting;
    @BindView(R.id.tv_chat_details_search_message)
    TextView mTvSearch;
    @BindView(R.id.tv_chat_details_clear_message)
    TextView mTvClear;
    @BindView(R.id.layout_scroll_root)
    ScrollViewForClash layoutScrollRoot;
    @BindView(R.id.layout_relative_top)
    RelativeLayout mRelativeLayoutTop;
    @BindView(R.id.line_linear_service_disturb)
    View mViewDisturbLine;
    @BindView(R.id.view_line_nick_name)
    View mViewSourceLine;
    @BindView(R.id.layout_linear_service_disturb)
    LinearLayout mLinearLayoutServiceDisturb;
    private RightListDialog mRightListDialog;
    private DefaultDialog mDefaultDialog;
    private LoadingDialog mLoadingDialog;

    /**
     * Id of the displayed account. It is set once in onCreate and used for every server call and
     * for event matching.
     */
    private int mRobotId;
    @BindView(R.id.ll_gather)
    LinearLayout llGather;
    @BindView(R.id.tv_chat_details_gather_left)
    TextView tvGatherLeft;
    @BindView(R.id.tv_chat_details_gather_right)
    TextView tvGatherRight;

    /**
     * Latest known account data. It is replaced by each fetch or matching contact event and
     * patched locally after a disable-status change.
     */
    private ServiceAccount mRobot;


    @Override
    public int getLayoutName() {
        return R.layout.activity_service_information;
    }

    /**
     * Builds the launching Intent. The account id goes under ROBOT_ID and the check flag under
     * "check_safe_password". The conversation type is stored only when check is true. Later the
     * flag picks PRIVATE_SINGLE for the avatar viewer and is passed on to the forward screen.
     */
    public static void create(Context context, int robotId, boolean check, int conversationType) {
        Intent robot = new Intent(context, ServiceAccountInformationActivity.class);
        robot.putExtra(ROBOT_ID, robotId);
        robot.putExtra("check_safe_password", check);
        // With check false no "conversation_destroy" extra is written at all.
        if (check) {
            robot.putExtra("conversation_destroy", conversationType);
        }
        context.startActivity(robot);
    }

    /**
     * Wires the back button and the scroll listener, then starts the account fetch. translate,
     * register and setClassifyInfo run right away, before that fetch has returned. The account
     * rows appear only once the fetch callback calls setRobotInfo.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        layoutScrollRoot.setScrollViewListener(this);
        getActionBarView().hideDividerLine();
        // A missing extra gives -1, which is still passed to the fetch; that fetch's error path
        // then closes the screen.
        mRobotId = getIntent().getIntExtra(ROBOT_ID, -1);
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initData();
        translate();
        register();
        setClassifyInfo();
    }


    /**
     * Dismisses any dialog still showing so none outlives the activity window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDefaultDialog != null) {
            mDefaultDialog.dismiss();
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        if (mRightListDialog != null) {
            mRightListDialog.dismiss();
        }

    }


    /**
     * Fetches the account by id. On success the result is stored and rendered. On failure the
     * server's error text is toasted and the screen closes, because nothing can be shown without
     * the account. Also called again after a successful follow to refresh the view.
     */
    private void initData() {
        ContactManager.getInstance().getServiceAccount(mRobotId, new HttpCallBack<ServiceAccount>() {
            @Override
            public void success(ServiceAccount robot) {
                mRobot = robot;
                setRobotInfo();
            }

            @Override
            public void error(HttpError error) {
                AppToast.toastMsg(error.getErrorInfo());
                finish();
            }
        });
    }

    /**
     * Fills the gather row with the name of the classify group that holds this single
     * conversation. When the conversation is in none, it falls back to the dialog_permission_set
     * string. The lookup is synchronous through ConversationClassifyManager.
     */
    private void setClassifyInfo() {
        HttpDataStructure.HttpConversationClassify conversationClassify = ConversationClassifyManager.getInstance().getClassifyByConversationId(mRobotId, ConversationType.SINGLE);
        if (conversationClassify != null) {
            tvGatherRight.setText(conversationClassify.getClassifyName());
        } else {
            tvGatherRight.setText(R.string.dialog_permission_set);
        }
    }

    /**
     * Renders mRobot into every view and decides which sections and which main-button caption to
     * show. Safe to call repeatedly; it returns early while mRobot is null.
     */
    private void setRobotInfo() {
        if (mRobot == null) {
            return;
        }
        // Each switch's listener is detached while setChecked runs and animation is turned off.
        // Otherwise loading the server state would fire onCheckedChanged and send a pin or mute
        // request echoing the value just read. Animation goes back to 250 ms afterwards for user
        // taps.
        mSbMessageNotDisturb.setAnimationDuration(0);
        mSbMessageNotDisturb.setOnCheckedChangeListener(null);
        mSbMessageNotDisturb.setChecked(mRobot.isMuteNotifications());
        mSbMessageNotDisturb.setOnCheckedChangeListener(this);
        mSbMessageNotDisturb.setAnimationDuration(250);
        mSbMessageTop.setAnimationDuration(0);
        mSbMessageTop.setOnCheckedChangeListener(null);
        mSbMessageTop.setChecked(mRobot.isTop());
        mSbMessageTop.setOnCheckedChangeListener(this);
        mSbMessageTop.setAnimationDuration(250);
        mRelativeLayoutTop.setVisibility(View.VISIBLE);
        mTvSendMessage.setVisibility(View.VISIBLE);
        getActionBarView().setTitleBackgroundColor(getResources().getColor(android.R.color.transparent));
        ImageLoadApi.setSingleAvatarImage(mRobot.getThumbAvatarUrl(), mImgHead);
        mTvAccount.setText(String.format(getString(R.string.me_account), mRobot.getAccount()));
        mTvName.setText(mRobot.getName());
        String authenticationEntityInfo = mRobot.getAuthenticationEntityInfo();
        if (StringUtils.isEmpty(authenticationEntityInfo)) {
            mLinearLayoutSource.setVisibility(View.GONE);
            mViewSourceLine.setVisibility(View.GONE);
        } else {
            mLinearLayoutSource.setVisibility(View.VISIBLE);
            mViewSourceLine.setVisibility(View.VISIBLE);
            mTvSource.setText(authenticationEntityInfo);
        }

        mTvInfo.setText(mRobot.getSignature());

        if (mRobot.isFollowServiceAccount()) {
            llGather.setVisibility(View.VISIBLE);
        } else {
            llGather.setVisibility(View.GONE);
        }

        // && binds tighter than ||, so the full section shows either when the account is extended
        // and not disabled, or when it is not extended and followed. For example, extended and
        // disabled fails both sides and falls into the else branch with the enable caption. Not
        // extended and not followed gets the attention caption instead.
        if (mRobot.isExtend() && !mRobot.isDisableStatus() || (!mRobot.isExtend() && mRobot.isFollowServiceAccount())) {
            setServiceData();
        } else {
            mTvSearch.setVisibility(View.GONE);
            mLinearLayoutServiceSetting.setVisibility(View.GONE);
            mLinearLayoutMessageSetting.setVisibility(View.GONE);
            // These two captions are what onViewClicked matches to call
            // changeServiceAccountDisableStatus(false) or followRobot(true).
            if (mRobot.isExtend()) {
                mTvSendMessage.setText(R.string.robot_information_enable);
            } else {
                mTvSendMessage.setText(R.string.robot_information_attention);
            }
            mTvSendMessage.setBackgroundResource(R.drawable.selector_blue_click_bg);
        }
        // For an official account, the do-not-disturb row and its divider are hidden whenever the
        // signed-in user has a non-empty auth tag, whatever branch ran above.
        if (mRobot.isOfficial() && !StringUtils.isEmpty(Account.getInstance().getAuthTag())) {
            mLinearLayoutServiceDisturb.setVisibility(View.GONE);
            mViewDisturbLine.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the search, setting, info and message-setting sections, then sets the main button and
     * the action-bar "more" menu. Extended accounts get the disable caption with the delete-style
     * background and no "more" button. Others get the go-to-chat caption and the "more" button.
     */
    private void setServiceData() {
        mTvSearch.setVisibility(View.VISIBLE);
        mLinearLayoutServiceSetting.setVisibility(View.VISIBLE);
        mLinearLayoutServiceInfo.setVisibility(View.VISIBLE);
        mLinearLayoutMessageSetting.setVisibility(View.VISIBLE);
        if (mRobot.isExtend()) {
            mTvSendMessage.setBackgroundResource(R.drawable.selector_friend_option_delete_friend);
            mTvSendMessage.setText(R.string.robot_information_disable);
            getActionBarView().setMoreVisibility(View.GONE);
        } else {
            mTvSendMessage.setBackgroundResource(R.drawable.selector_blue_click_bg);
            mTvSendMessage.setText(R.string.robot_information_goto_robot);
            getActionBarView().setMoreVisibility(View.VISIBLE);
        }
        // The click listener is attached in both cases but only reachable when the "more" button
        // is visible. The item list is rebuilt on each click so it reflects mRobot's current
        // unfollow flag.
        getActionBarView().getCcvMore().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightListDialog == null) {
                    mRightListDialog = RightListDialog.build(getWindow().getDecorView());
                }
                mRightListDialog.setCanceledOnTouchOutside(true);
                List<String> items = new ArrayList<>();
                items.add(getString(R.string.follow_robot_recommend));
                // The unfollow entry is added only when the account is not already unfollowed.
                // With it absent the list has one item, so position 0 always means recommend.
                if (!mRobot.isUnfollow()) {
                    items.add(getString(R.string.follow_robot_unfollow));
                }
                mRightListDialog.setContent(items).setOnItemCLickListener(new OnDialogItemClickListener() {
                    @Override
                    public void onItemClick(View view, String value, int position) {
                        if (mRightListDialog != null) {
                            mRightListDialog.dismiss();
                        }
                        // Recommend forwards a personal-card message for this account through
                        // ForwardActivity. Any other position is the unfollow entry, which asks
                        // for confirmation before calling followRobot(false).
                        if (position == 0) {
                            ArrayList<Message> list = new ArrayList<>();
                            Message message = MessageCreator.createPersonalCardMessage(0, ConversationType.UNDEFINED, mRobot.getUserId(), mRobot.getName(), CommonProtocol.CommonUserType.CommonUserTypeServiceAccount);
                            list.add(message);
                            ForwardActivity.create(ServiceAccountInformationActivity.this, list, getIntent().getBooleanExtra("check_safe_password", false));
                        } else {
                            mDefaultDialog = DefaultDialog.build(ServiceAccountInformationActivity.this);
                            mDefaultDialog.setCanceledOnTouchOutside(true).setCancelable(true).hideTitle();
                            mDefaultDialog.setSureText(getString(R.string.follow_robot_not_follow));
                            mDefaultDialog.setContent(String.format(getString(R.string.robot_information_no_attention_hint), mRobot.getName())).show();
                            mDefaultDialog.setOnSureClickListener(new OnDialogSureClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (mDefaultDialog != null) {
                                        mDefaultDialog.dismiss();
                                    }
                                    followRobot(false);
                                }
                            });
                        }
                    }
                }).show();
            }
        });
    }

    /**
     * Sends a follow or unfollow request behind a loading dialog. Errors stop here. A network
     * error opens an acknowledge-only dialog with the not-permission hint, and any other error is
     * toasted. On success an unfollow leaves for the main screen and a follow re-fetches the
     * account.
     */
    private void followRobot(final boolean follow) {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.build(this);
        }
        mLoadingDialog.setContent(getString(R.string.robot_information_follow_loading)).show();
        AppLogic.getContactLogic().followServiceAccount(mRobotId, follow, new HasArgCallBack<HttpError>() {
            @Override
            public void callback(HttpError error) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                if (error != null) {
                    if (HttpError.NetError.equals(error)) {
                        mDefaultDialog = DefaultDialog.build(ServiceAccountInformationActivity.this).setCanceledOnTouchOutside(true).setCancelable(true);
                        mDefaultDialog.showTitle();
                        mDefaultDialog.setSureText(getString(R.string.app_i_know)).setOnSureClickListener(new OnDialogSureClickListener() {
                            @Override
                            public void onClick(View view) {
                                mDefaultDialog.dismiss();
                            }
                        }).hintCancelBtn().setContent(String.format(getString(R.string.follow_robot_not_permission), mRobot.getName())).show();
                    } else {
                        AppToast.toastMsg(error.getErrorInfo());
                    }
                    return;
                }

                // On unfollow of a muted account, the contact mute setting is updated through
                // ContactSettingManager before the screen is left.
                if (!follow && mRobot.isMuteNotifications()) {
                    ContactSettingManager.getInstance().updateContactMuteNotification(mRobotId, 0, true);
                }

                // After an unfollow this profile no longer applies, so the search view is closed
                // and the app returns to the main screen. After a follow the account is fetched
                // again, so the full section appears.
                if (!follow) {
                    ActivityManager.getInstance().closeSearchView();
                    ActivityManager.getInstance().goToMain();
                } else {
                    initData();
                }
            }
        });
    }

    /**
     * Applies the current theme to every text view and to the avatar; called once from onCreate.
     */
    @Override
    public void translate() {
        Theme.translateTextView(mTvSendMessage);
        Theme.translateTextView(mTvName);
        Theme.translateTextView(mTvAccount);
        Theme.translateTextView(mTvInfoLeft);
        Theme.translateTextView(mTvInfo);
        Theme.translateTextView(mTvSourceLeft);
        Theme.translateTextView(mTvSource);
        Theme.translateTextView(mTvMessageTop);
        Theme.translateTextView(mTvMessageNotDisturb);
        Theme.translateTextView(mTvSearch);
        Theme.translateTextView(mTvClear);
        Theme.translateTextView(tvGatherLeft);
        Theme.translateTextView(tvGatherRight);
        Theme.translateView(mImgHead);
    }

    /**
     * Fades the title bar in as the header scrolls away. While y is strictly between 0 and the
     * header height, the title text is cleared and the background alpha follows the scroll
     * fraction. At or past the header height the title switches to the friend_information text. At
     * y 0 nothing changes.
     */
    @Override
    public void onScrollChanged(View scrollView, int x, int y, int oldX, int oldY) {
        String titleText = getActionBarView().getTitleText();
        int height = mRelativeLayoutTop.getHeight();
        String hexadecimal = null;
        // The equals check avoids resetting the same title on every scroll step.
        if (y >= height && !getString(R.string.friend_information).equals(titleText)) {
            getActionBarView().setTitleText(R.string.friend_information);
        } else if (y < height && y > 0) {
            if (!"".equals(titleText)) {
                getActionBarView().setTitleText("");
            }


            // scroll progress mapped to the alpha of the title background
            int alpha = (int) ((float) y / height * 256);
            // alpha = y / height * 256 stays within 0..255 because y < height. It is split into
            // two hex digits to build an ARGB colour with white RGB. For example, height 400 and y
            // 100 give alpha 64, H 4 and h 0, so the colour is "#40ffffff".
            int H = alpha / 16;
            int h = alpha % 16;
            String hH = formattingH(H);
            String hh = formattingH(h);
            hexadecimal = String.format("#%s%sffffff", hH, hh);
            getActionBarView().getTitleLayout().setBackgroundColor(Color.parseColor(hexadecimal));
        }
    }

    /**
     * Turns a value from 0 to 15 into one lowercase hex digit: 0–9 stay as decimal text and 10–15
     * become a–f. Input is in range here because alpha never reaches 256.
     */
    public String formattingH(int input) {
        String h = String.valueOf(input);
        switch (input) {
            case 10:
                h = "a";
                break;
            case 11:
                h = "b";
                break;
            case 12:
                h = "c";
                break;
            case 13:
                h = "d";
                break;
            case 14:
                h = "e";
                break;
            case 15:
                h = "f";
                break;
        }
        return h;
    }

    /**
     * Single click handler bound by ButterKnife for the avatar, main button, search, clear and
     * gather views.
     */
    @OnClick({R.id.img_head, R.id.tv_send_message, R.id.tv_chat_details_search_message, R.id.tv_chat_details_clear_message, R.id.ll_gather})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_head:
                //查看头像
                LookImageModel model = new LookImageModel();
                // The avatar's on-screen position and size, plus the full-size URL, go into a
                // LookImageModel for the image viewer.
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                model.setX(x);
                model.setY(y);
                model.setWidth(view.getWidth());
                model.setHeight(view.getHeight());
                model.setUrl(mRobot.getAvatarUrl());
                BrowseMarkdownActivity.create(this, mRobot.getUserId(), getIntent().getBooleanExtra("check_safe_password", false) ? ConversationType.PRIVATE_SINGLE : ConversationType.SINGLE, model);
                break;
            case R.id.tv_send_message:
                // The action comes from the caption set by setRobotInfo or setServiceData.
                // Go-to-chat opens the conversation, attention follows, and enable or disable
                // changes the disable status. A caption matching none of them does nothing.
                String string = mTvSendMessage.getText().toString();

                if (getString(R.string.robot_information_goto_robot).equals(string)) {
                    ActivityManager.getInstance().goToMain();
                    BaseChatActivity.create(this, mRobotId, 0, ConversationType.SINGLE.getValue());
                } else if (getString(R.string.robot_information_attention).equals(string)) {
                    followRobot(true);
                } else if (getString(R.string.robot_information_enable).equals(string)) {
                    changeServiceAccountDisableStatus(false, true);
                } else if (getString(R.string.robot_information_disable).equals(string)) {
                    changeServiceAccountDisableStatus(true, true);
                }
                break;
            case R.id.tv_chat_details_search_message:
                SearchMessageActivity.create(this, mRobotId, 0, ConversationType.SINGLE);
                break;
            case R.id.tv_chat_details_clear_message:
                clearMessage();
                break;
            case R.id.ll_gather:
                FlutterRouter.openGatherPage(this, mRobotId, ConversationType.SINGLE);
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation, then clears this single conversation's messages behind a loading
     * dialog. Only a failure is reported, as a toast. An existing mDefaultDialog is reused and
     * re-titled rather than rebuilt.
     */
    public void clearMessage() {
        if (mDefaultDialog == null) {
            mDefaultDialog = DefaultDialog.build(this);
        }
        mDefaultDialog.setTitle(getString(R.string.chat_details_make_sure_clear_message_title)).setContent(getString(R.string.chat_details_make_sure_clear_message_content)).setSureText(getString(R.string.chat_details_make_sure_clear_message_sure)).setCancelText(getString(R.string.text_cancel)).show();
        // The sure listener is set after show(); it replaces whatever listener the reused dialog
        // carried.
        mDefaultDialog.setOnSureClickListener((view) -> {
            // 清空聊天记录
            mLoadingDialog = LoadingDialog.build(this);
            mLoadingDialog.setContent(getString(R.string.chat_details_clear_message_loading)).show();
            mDefaultDialog.dismiss();
            ConversationMessageManager.getInstance().clearConversation(mRobotId, 0, ConversationType.SINGLE, e -> {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                if (e != null) {
                    AppToast.toastMsg(e.getErrorInfo());
                }
            });
        });
    }


    /**
     * Changes the disable status on the server. status true means disable and needs confirmation
     * first. The alert's sure button calls back with isConfirm false so the request runs. Enabling
     * skips the alert.
     */
    private void changeServiceAccountDisableStatus(boolean status, boolean isConfirm) {
        // Example: tapping disable calls (true, true), which shows the alert and returns.
        // Confirming calls (true, false), which sends the request.
        if (status && isConfirm) {
            showAlertDialog(getString(R.string.robot_disable_alert), getString(R.string.text_cancel), null, getString(R.string.app_sure),
                    v -> changeServiceAccountDisableStatus(status, false));

            return;
        }

        showLoading();
        MeApi.disableServiceAccount(mRobotId, status, new HttpCallBack<HttpProtocol.HttpResponseBodyDisableServiceAccount>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyDisableServiceAccount httpResponseBody) {
                dismissLoading();
                // The local copy is patched instead of re-fetched. setRobotInfo then switches the
                // caption and sections to match the new status.
                mRobot.setDisableStatus(status);
                setRobotInfo();

                // The updated account is written back to the contact store. The ViewEvent then
                // tells other screens which account id changed.
                ContactManager.getInstance().addContact(mRobot);

                //广播数据改变的事件
                ViewEvent.getViewEvent(EVENT_SERVICE_ACCOUNT_DISABLE_STATUS_CHANGE).setObject(mRobotId).post();
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }


    /**
     * Handles user taps on the two switches; programmatic changes in setRobotInfo are kept out by
     * detaching this listener. Pinning waits on the server and restores the previous value with
     * initChecked on error. Muting is sent through the contact logic without a loading dialog,
     * callback or rollback.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.sb_message_top:
                showLoading();
                AppLogic.getContactLogic().modifyContactTop(mRobotId, 0, isChecked, new HttpCallBack<HttpProtocol.HttpResponseBodySetTop>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodySetTop httpResponseBody) {
                        dismissLoading();
                    }

                    @Override
                    public void error(HttpError error) {
                        dismissLoading();
                        AppToast.toastMsg(error.getErrorInfo());
                        // Puts the switch back to its value before the tap, since the server
                        // rejected the change.
                        mSbMessageTop.initChecked(!isChecked);
                    }
                });
                break;
            case R.id.sb_message_not_disturb:
                AppLogic.getContactLogic().modifyContactMute(mRobotId, 0, isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * On a contact-info change for this id, reloads the account through the synchronous
     * ContactManager lookup and re-renders. A null result keeps the current data. Runs on the main
     * thread so it can touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(ContactEvent event) {
        if (event.getEvent() == ContactEvent.EVENT_CONTACT_INFO_CHANGE) {
            if (event.match(mRobotId)) {
                ServiceAccount robot = ContactManager.getInstance().getServiceAccount(mRobotId);
                if (robot != null) {
                    mRobot = robot;
                    setRobotInfo();
                }
            }
        }
    }

    /**
     * Refreshes the gather row whenever conversation classify groups change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClassifyMessage(ConversationEvent event) {
        if (ConversationEvent.CONVERSATION_CLASSIFY_CHANGE == event.getEvent()) {
            setClassifyInfo();
        }
    }

    /**
     * Returns true; together with the transparent title background set in setRobotInfo, this puts
     * the title bar over the header that onScrollChanged fades it over.
     */
    @Override
    protected boolean isTitleOverlap() {
        return true;
    }
}
