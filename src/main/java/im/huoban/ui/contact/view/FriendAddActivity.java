/*
 * Runs the "add friend" menu screen. It sets up the rows once in onCreate, sends each row tap to a
 * different screen or action, and keeps a badge with a pending address-book count up to date. The
 * badge is refreshed at startup and again whenever a matching NoticeEvent or ViewEvent is
 * delivered on the main thread. The count is read on a background queue and written to the badge
 * on the main thread. Some rows are hidden depending on feature flags and the service-account
 * count.
 */
package im.huoban.ui.contact.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.external.share.WeChatShareApi;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.manager.AddressBookManager;
import im.huoban.hbclient.manager.AppManager;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.model.event.NoticeEvent;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.qrcode.view.CaptureActivity;
import im.huoban.ui.qrcode.view.MyQRCodeActivity;
import im.huoban.widget.BadgeView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendAddActivity extends BaseCompatActivity implements Translate {

    @BindView(R.id.iv_add_friend)
    ImageView ivAddFriend;

    @BindView(R.id.tv_add_friend)
    TextView tvAddFriend;

    @BindView(R.id.tv_sub_add_friend)
    TextView tvSubAddFriend;

    /**
     * Holds the pending address-book count. It is declared as BadgeView but passed to
     * showAddressBookCount, which takes a TextView.
     */
    @BindView(R.id.tv_add_friend_count)
    BadgeView tvAddFriendCount;

    @BindView(R.id.iv_sweep_add_friend)
    ImageView ivSweepAddFriend;

    @BindView(R.id.tv_sweep_add_friend)
    TextView tvSweepAddFriend;

    @BindView(R.id.tv_sub_sweep_add_friend)
    TextView tvSubSweepAddFriend;

    @BindView(R.id.iv_weixin)
    ImageView ivWeixin;

    @BindView(R.id.tv_weixin_title)
    TextView tvWeixinTitle;

    @BindView(R.id.tv_weixin_subtitle)
    TextView tvWeixinSubtitle;

    @BindView(R.id.iv_search_icon)
    ImageView ivSearchIcon;

    @BindView(R.id.tv_search_hint)
    TextView tvSearchHint;

    @BindView(R.id.tv_my_qrcode)
    TextView tvMyQrCode;

    @BindView(R.id.iv_my_qrcode)
    ImageView ivMyQrCode;


    @BindView(R.id.rl_weixin_friend)
    RelativeLayout rlWeixinFriend;

    @BindView(R.id.iv_service_account)
    ImageView ivServiceAccount;

    @BindView(R.id.tv_service_account_title)
    TextView tvServiceAccountTitle;

    @BindView(R.id.tv_service_account_subtitle)
    TextView tvServiceAccountSubtitle;

    /**
     * Hidden in initView when there are no valid service accounts.
     */
    @BindView(R.id.rl_service_account)
    RelativeLayout rlServiceAccoun;

    /**
     * Starts this screen from any Context using a plain explicit Intent with no extras or flags.
     */
    public static void create(Context context) {
        Intent intent = new Intent(context, FriendAddActivity.class);
        context.startActivity(intent);
    }

    /**
     * initView runs before translate, so the search hint it picks is the text translate later
     * processes. The back-button listener and register follow once the views are configured.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        translate();
        initListener();
        register();
    }

    /**
     * The action-bar back view closes this activity without passing back any result.
     */
    private void initListener() {
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The badge fill happens asynchronously, so its text and visibility may change after this
     * method returns. The WeChat row is hidden when WeChat sharing is unsupported, and the
     * service-account row is hidden when the valid account count is 0. Either row stays visible
     * otherwise.
     */
    private void initView() {
        setTitle(getResources().getString(R.string.contact_status_add_friend));
        showAddressBookCount(tvAddFriendCount);
        tvAddFriendCount.setBadgeBackgroundColor(ResourceUtils.getColor(R.color.red_f74c31));
        if (!CustomPackDataManager.getInstance().isWechatShareSupport()) {
            rlWeixinFriend.setVisibility(View.GONE);
        }

        if (AppManager.getInstance().getValidServiceAccoutAcount() == 0) {
            rlServiceAccoun.setVisibility(View.GONE);
        }

        // The hint text changes with the account flag, but the tap on the search row always opens
        // the same search screen.
        if (CustomPackDataManager.getInstance().isClAccountSupport()) {
            tvSearchHint.setText(R.string.add_friend_public_phone_or_email);
        } else {
            tvSearchHint.setText(R.string.add_friend_phone_or_email);
        }
    }


    /**
     * All six bound ids have a case. A tap on any other view does nothing, because the switch has
     * no default branch.
     */
    @OnClick({R.id.rl_sweep_add_friend, R.id.rl_add_phone_contact, R.id.rl_weixin_friend, R.id.layout_linear_my_qr_code, R.id.layout_linear_search, R.id.rl_service_account})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_sweep_add_friend://扫一扫添加好友
                CaptureActivity.create(this);
                break;
            case R.id.rl_weixin_friend://微信好友
                WeChatShareApi.getInstance().addWeiXinFriend(this);
                break;
            case R.id.layout_linear_search://查找手机、邮箱里好友
                SearchAddressBookAndServerActivity.create(this);
                break;
            case R.id.layout_linear_my_qr_code://我的二维码
                MyQRCodeActivity.create(this);

                break;
            case R.id.rl_add_phone_contact://通讯录加好友
                AddFriendFromContactActivity.create(this);
                break;
            case R.id.rl_service_account://服务号
                ServiceAccountListActivity.create(this,false,true);
                break;


        }
    }

    /**
     * Both notice kinds trigger the same badge refresh. Any other notice event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(NoticeEvent event) {
        if (event.getEvent() == NoticeEvent.EVENT_NOTICE_NEW_PERSON_CHANGE) {
            showAddressBookCount(tvAddFriendCount);
            return;
        }

        if (event.getEvent() == NoticeEvent.EVENT_NOTICE_UNREAD_CHANGE) {
            showAddressBookCount(tvAddFriendCount);
            return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(ViewEvent event) {
        // Calling equals on the literal keeps a null view-event value from throwing.
        if ("ADDRESS_BOOK_UNREAD_CHANGE".equals(event.getViewEvent())) {
            showAddressBookCount(tvAddFriendCount);
        }
    }

    /**
     * Two hops: the count is read on the common background queue, and the captured value is then
     * posted back to the main thread through MainThread.async, whose result goes to addDisposable.
     * Example: a count of 150 shows "99+", 7 shows "7", and 0 or a negative value hides the badge.
     */
    private void showAddressBookCount(TextView view) {
        QueueManager.getInstance().getCommonQueue().async(() -> {
            int changePhoneAddress = AddressBookManager.getInstance().getChangePhoneAddress();
            addDisposable(MainThread.async(() -> {
                if (changePhoneAddress > 0) {
                    view.setVisibility(View.VISIBLE);
                    view.setText(changePhoneAddress > 99 ? "99+" : String.valueOf(changePhoneAddress));
                } else {
                    view.setVisibility(View.GONE);
                }
            }));
        });
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_add_friend;
    }

    /**
     * Applies Theme translation to the ten labels and six icons. The badge and the two row layouts
     * are left out.
     */
    @Override
    public void translate() {
        Theme.translateTextView(tvAddFriend);
        Theme.translateTextView(tvSubAddFriend);
        Theme.translateTextView(tvSweepAddFriend);
        Theme.translateTextView(tvSubSweepAddFriend);
        Theme.translateTextView(tvWeixinSubtitle);
        Theme.translateTextView(tvWeixinTitle);
        Theme.translateTextView(tvSearchHint);
        Theme.translateTextView(tvMyQrCode);
        Theme.translateTextView(tvServiceAccountTitle);
        Theme.translateTextView(tvServiceAccountSubtitle);

        Theme.translateView(ivAddFriend);
        Theme.translateView(ivSweepAddFriend);
        Theme.translateView(ivWeixin);
        Theme.translateView(ivSearchIcon);
        Theme.translateView(ivMyQrCode);
        Theme.translateView(ivServiceAccount);
    }
}
