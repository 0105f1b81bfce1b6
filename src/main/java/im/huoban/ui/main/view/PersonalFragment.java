/*
 * Shows the signed-in account's profile (name, avatar, account line, auth tag) above entry rows
 * that open other pages, and rescales its text and icons for the app font-size setting. initView
 * first records each text view's starting text size and each icon's layout width and height, then
 * calls translate(), which hands those recorded values to Theme on every call. Profile fields are
 * re-read from Account in initView, in onResume and on a USER_INFO_MODIFY event. The fragment
 * registers with EventBus at the end of initView and unregisters in onDestroy, and a ViewEvent
 * carrying FONT_SIZE_SETTING_CHANGE triggers translate() again.
 */
package im.huoban.ui.main.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseFragment;
import im.huoban.flutter.FlutterRouter;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.manager.AppManager;
import im.huoban.hbclient.model.event.UserEvent;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ClipboardUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.me.view.FavoriteActivity;
import im.huoban.utils.UIUtil;
import im.huoban.widget.toast.AppToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalFragment extends BaseFragment implements View.OnClickListener, Translate {

    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    @BindView(R.id.tv_setting)
    TextView tvSetting;
    @BindView(R.id.iv_qr_code)
    ImageView ivQrCode;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_auth_ag)
    TextView tvAuthTag;
    @BindView(R.id.img_red_packet)
    ImageView imgRedpacket;
    @BindView(R.id.tv_red_packet)
    TextView tvRedpacket;
    @BindView(R.id.tv_collect)
    TextView tvCollect;
    @BindView(R.id.img_collect)
    ImageView imgCollect;
    @BindView(R.id.layout_linear_red_packet)
    LinearLayout llRedPacket;
    @BindView(R.id.img_task)
    ImageView imgTask;
    @BindView(R.id.tv_task)
    TextView tvTask;
    @BindView(R.id.layout_linear_live)
    LinearLayout llView;
    @BindView(R.id.ll_red_packet_line)
    View redPacketLine;
    @BindView(R.id.iv_setting_flutter)
    ImageView ivSettingFlutter;
    @BindView(R.id.tv_setting_flutter)
    TextView tvSettingFlutter;
    @BindView(R.id.tv_live)
    TextView tvLiveCourse;
    @BindView(R.id.img_live)
    ImageView imgLiveCourse;
    /**
     * Baseline text sizes, in pixels as TextView.getTextSize returns them, captured once in
     * initView and reused by every translate() call.
     */
    private float tvSettingSize;
    private float tvNameSize;
    private float tvAccountSize;
    private float tvRedpacketSize;
    private float tvCollectSize;
    private float tvTaskSize;
    private float tvLiveCourseSize;
    /**
     * Baseline layout widths and heights read from LayoutParams; if the layout uses MATCH_PARENT
     * or WRAP_CONTENT these hold those negative constants rather than pixel sizes.
     */
    private int ivQrCodeWidth, ivQrCodeHeight;
    private int ivSettingWidth, ivSettingHeight;
    private int ivHeadWidth, ivHeadHeight;
    private int imgRedpacketWidth, imgRedpacketHeight;
    private int imgCollectWidth, imgCollectHeight;
    private int imgTaskWidth, imgTaskHeight;
    private int imgLiveCourseWidth, imgLiveCourseHeight;

    @Override
    protected int getLayoutName() {
        return R.layout.fragment_personal;
    }

    @Override
    protected void initView(View view) {
        // The baselines must be read before translate() below changes any view, otherwise later
        // calls would start from already-adjusted sizes.
        tvSettingSize = tvSetting.getTextSize();
        tvNameSize = tvName.getTextSize();
        tvAccountSize = tvAccount.getTextSize();
        tvRedpacketSize = tvRedpacket.getTextSize();
        tvCollectSize = tvCollect.getTextSize();
        tvTaskSize = tvTask.getTextSize();
        tvLiveCourseSize = tvLiveCourse.getTextSize();
        ivQrCodeWidth = ivQrCode.getLayoutParams().width;
        ivQrCodeHeight = ivQrCode.getLayoutParams().height;
        ivSettingWidth = ivSetting.getLayoutParams().width;
        ivSettingHeight = ivSetting.getLayoutParams().height;
        ivHeadWidth = ivHead.getLayoutParams().width;
        ivHeadHeight = ivHead.getLayoutParams().height;
        imgRedpacketWidth = imgRedpacket.getLayoutParams().width;
        imgRedpacketHeight = imgRedpacket.getLayoutParams().height;
        imgCollectWidth = imgCollect.getLayoutParams().width;
        imgCollectHeight = imgCollect.getLayoutParams().height;
        imgTaskWidth = imgTask.getLayoutParams().width;
        imgTaskHeight = imgTask.getLayoutParams().height;
        imgLiveCourseWidth = imgLiveCourse.getLayoutParams().width;
        imgLiveCourseHeight = imgLiveCourse.getLayoutParams().height;
        translate();
        initUserData();
        // The live course row's visibility is decided here once; onResume does not check
        // isLiveSupport again.
        if (AppManager.getInstance().isLiveSupport()) {
            llView.setVisibility(View.VISIBLE);
        } else {
            llView.setVisibility(View.GONE);
        }
        // Registered last, after the views are filled, so the subscriber methods below only run
        // once the baselines and profile fields exist.
        EventBus.getDefault().register(PersonalFragment.this);
    }

    /**
     * Fills the profile header from the Account singleton; called from initView, onResume and the
     * user-info event, so every step must set each field again rather than assume an earlier
     * state.
     */
    private void initUserData() {
        Account account = Account.getInstance();
        // trim() requires getName() to return a non-null value.
        tvName.setText(account.getName().trim());
        UIUtil.setContactTypeIcon(account, tvName);
        ImageLoadApi.setSingleAvatarImage(Account.getInstance().getThumbAvatarUrl(), ivHead);
        // Made visible first because an earlier call may have hidden it; each branch below hides
        // it again when it has nothing to show.
        tvAccount.setVisibility(View.VISIBLE);
        // With isClAccountSupport the line shows only the account id in the me_account_public
        // format; otherwise it falls back from account to phone to email in the me_account format.
        if (CustomPackDataManager.getInstance().isClAccountSupport()) {
            String accountNumber = account.getAccount();
            if (!TextUtils.isEmpty(accountNumber)) {
                tvAccount.setText(getString(R.string.me_account_public, accountNumber));
            } else {
                tvAccount.setVisibility(View.GONE);
            }
        } else {
            String mobile = account.getPhoneNumber();
            String email = account.getEmail();
            String accountWithoutClExistence = account.getAccount();
            // The first non-empty value wins: for example an empty account with phone and email
            // both set shows the phone number, and the email is not used.
            if (!TextUtils.isEmpty(accountWithoutClExistence)) {
                tvAccount.setText(getString(R.string.me_account, accountWithoutClExistence));
            } else if (!TextUtils.isEmpty(mobile)) {
                tvAccount.setText(getString(R.string.me_account, mobile));
            } else if (!TextUtils.isEmpty(email)) {
                tvAccount.setText(getString(R.string.me_account, email));
            } else {
                tvAccount.setVisibility(View.GONE);
            }
        }

        // The tag view is hidden for a null or empty tag; otherwise UIUtil decorates it from the
        // tag value.
        if (TextUtils.isEmpty(account.getAuthTag())) {
            tvAuthTag.setVisibility(View.GONE);
        } else {
            tvAuthTag.setVisibility(View.VISIBLE);
            UIUtil.setSdyLevelIcon(tvAuthTag, account.getAuthTag());
        }

    }

    /**
     * Re-reads Account on every resume, so edits made in pages opened from here appear when the
     * user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        initUserData();
    }

    /**
     * Re-applies Theme sizing to every text view and icon from the recorded baselines; the Flutter
     * setting row has no baselines of its own and reuses the tvSetting and ivSetting values, so
     * both setting rows scale the same way.
     */
    @Override
    public void translate() {
        Theme.translateTextView(tvSetting, tvSettingSize);
        Theme.translateTextView(tvName, tvNameSize);
        Theme.translateTextView(tvAccount, tvAccountSize);
        Theme.translateTextView(tvRedpacket, tvRedpacketSize);
        Theme.translateTextView(tvCollect, tvCollectSize);
        Theme.translateTextView(tvTask, tvTaskSize);
        Theme.translateTextView(tvLiveCourse, tvLiveCourseSize);
        Theme.translateTextView(tvSettingFlutter, tvSettingSize);
        Theme.translateView(ivQrCode, ivQrCodeWidth, ivQrCodeHeight);
        Theme.translateView(ivSetting, ivSettingWidth, ivSettingHeight);
        Theme.translateView(ivHead, ivHeadWidth, ivHeadHeight);
        Theme.translateView(imgRedpacket, imgRedpacketWidth, imgRedpacketHeight);
        Theme.translateView(imgCollect, imgCollectWidth, imgCollectHeight);
        Theme.translateView(imgTask, imgTaskWidth, imgTaskHeight);
        Theme.translateView(imgLiveCourse, imgLiveCourseWidth, imgLiveCourseHeight);
        Theme.translateView(ivSettingFlutter, ivSettingWidth, ivSettingHeight);
    }

    /**
     * Dispatches on the clicked view's id; an id that matches no case does nothing.
     */
    @OnClick({2131297184, 2131297229, 2131296966, 2131296937, 2131296977, 2131297230, 2131296960, 2131297577})
    @Override
    public void onClick(View v) {
        // 初始化各个点击事件
        switch (v.getId()) {
            case R.id.ll_personal_info: // 编辑基本信息
                FlutterRouter.openPersonalInfoPage(getContext());
                break;
            case R.id.layout_linear_red_packet:// 我的红包
                FlutterRouter.openPersonalWalletPage(getContext());
                break;
            case R.id.layout_linear_collect: // 收藏
                FavoriteActivity.create(getActivity());
                break;
            case R.id.layout_linear_task: // 任务
                FlutterRouter.openPersonalMissionPage(getContext());
                break;
            // Copies the value the account line shows: account id, else phone number, else email.
            case R.id.tv_account: { // 复制id
                Account account = Account.getInstance();
                String copyValue = account.getAccount();
                if (TextUtils.isEmpty(copyValue)) {
                    copyValue = account.getPhoneNumber();
                }
                if (TextUtils.isEmpty(copyValue)) {
                    copyValue = account.getEmail();
                }
                // The copy uses the fallback order even when isClAccountSupport is set, while the
                // displayed text in that mode is the account id alone.
                ClipboardUtils.copyText(copyValue);
                AppToast.toastMsg(R.string.app_copy_success);
                break;
            }
            case R.id.ll_setting_flutter:
                FlutterRouter.openSettingPage(getActivity());
                break;
            case R.id.layout_linear_live:
                FlutterRouter.openLiveCoursePage(getActivity());
                break;
        }
    }


    /**
     * Delivered on the main thread, so initUserData can touch views directly; other UserEvent
     * kinds are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(UserEvent event) {
        if (event.getEvent() == UserEvent.USER_INFO_MODIFY) {
            initUserData();
        }
    }


    /**
     * Only the font-size change string triggers a resize; other view events pass through
     * unchanged, also on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewStatus(ViewEvent event) {
        String viewEvent = event.getViewEvent();
        if ("FONT_SIZE_SETTING_CHANGE".equals(viewEvent)) {
            translate();
        }
    }

    /**
     * Without unregistering, EventBus keeps a reference to the destroyed fragment and still
     * delivers events to it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(PersonalFragment.this);
    }
}
