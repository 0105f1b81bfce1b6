/*
 * Shows a group's invite QR code and invite link in two tabs, each a QrcodeFragment inside a
 * ViewPager. onCreate reads the group id and finishes at once if GroupManager does not know the
 * group; otherwise it registers, builds the pager and menu, and requests the group's short URL.
 * The first successful reply creates both fragments. Later replies, triggered by the "update link"
 * menu item or by GroupEvent messages, push the new URL, status and expiry into the existing
 * fragments and into an open QrcodeAndLinkSettingActivity. The more menu is shown only while the
 * current user manages the group.
 */
package im.huoban.ui.qrcode.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.GroupType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.GroupEvent;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.network.http.GroupApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.qrcode.adapter.GroupQrcodeFragmentPagerAdapter;
import im.huoban.utils.UIUtil;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.RightListDialog;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群二维码页面
 */
public class GroupQrcodeActivity extends BaseCompatActivity {

    /**
     * Intent key for the group id; onCreate reads it back with a default of -1.
     */
    public static final String GROUP_ID = "GROUP_ID";

    public static void create(Context context,
                              int groupId,
                              boolean checkSafePassword) {
        Intent intent = new Intent(context, GroupQrcodeActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        // Read back in refreshQrcode and handed to both fragments. The "conversation_destroy"
        // extra is added only when this flag is true.
        intent.putExtra("check_safe_password", checkSafePassword);
        if (checkSafePassword) {
            intent.putExtra("conversation_destroy", groupId);
        }
        context.startActivity(intent);
    }

    private int mGroupId;
    private Group mGroup;
    private RightListDialog mMoreDialog;
    private DefaultDialog defaultDialog;
    /**
     * Shared with the pager adapter. It stays empty until the first successful reply, which is how
     * refreshQrcode tells a first load from a refresh.
     */
    private List<QrcodeFragment> fragments = new ArrayList<>();
    private GroupQrcodeFragmentPagerAdapter adapter;
    /**
     * Latest server reply; null until the first success. The link-settings menu item reads its
     * status and expiry.
     */
    private HttpProtocol.HttpResponseBodyGetGroupQRCodeShortUrl shortUrl;

    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.layout_tab)
    TabLayout layoutTab;
    @BindView(R.id.view_line)
    View viewLine;

    @Override
    protected void onCreate() {
        super.onCreate();
        mGroupId = getIntent().getIntExtra(GROUP_ID, -1);
        mGroup = GroupManager.getInstance().getGroup(mGroupId);

        // Returning here also skips register() and the request, so nothing is set up for a group
        // that is unknown locally.
        if (mGroup == null) {
            finish();
            return;
        }
        if (mGroup.getGroupType() == GroupType.GroupTypeLive) {
            setTitle(R.string.group_live_qrcode);
        }else {
            setTitle(R.string.group_qrcode);
        }

        register();
        initView();
        // This passes false; true is sent only after the user confirms the "update link" dialog.
        refreshQrcode(false);

        if (isBlackStyle()) {
            layoutTab.setBackgroundColor(getResources().getColor(R.color.private_gray_1b1b1b));
            layoutTab.setTabTextColors(getResources().getColor(R.color.private_gray_999999), getResources().getColor(R.color.blue));
            viewLine.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setTitleBar() {
        getActionBarView().setMoreVisibility(View.GONE);

        getActionBarView().setOnBackViewClickListener(view -> finish());
    }

    private void initView() {
        // The adapter gets the still-empty fragments list, so refreshQrcode must call
        // notifyDataSetChanged after filling it.
        adapter = new GroupQrcodeFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        layoutTab.setupWithViewPager(viewPager);
        getActionBarView().setOnMoreViewClickListener(view -> {
            if (mMoreDialog == null) {
                mMoreDialog = RightListDialog.build(getWindow().getDecorView());
            }
            // Fixed two-item menu: position 0 opens link settings and position 1 asks to
            // regenerate the link.
            mMoreDialog.setContent(new ArrayList<String>() {{
                add(getString(R.string.group_qrcode_link_setting));
                add(getString(R.string.group_qrcode_link_update));
            }}).setOnItemCLickListener((view12, content, position) -> {
                mMoreDialog.dismiss();
                if (position == 0) {
                    // The more button becomes visible only in the success callback, after shortUrl
                    // is assigned, so shortUrl is set by the time this item can be picked.
                    QrcodeAndLinkSettingActivity.create(this, mGroupId, shortUrl.getQrcodeStatus(), shortUrl.getExpiredTimestamp(), isBlackStyle());
                } else if (position == 1) {
                    // Built once and reused. The request runs only when the user presses the sure
                    // button.
                    if (defaultDialog == null) {
                        defaultDialog = DefaultDialog.build(this);
                    }
                    defaultDialog.setContent(getString(R.string.group_qrcode_link_update_hint))
                            .setOnSureClickListener(view1 -> {
                                defaultDialog.dismiss();
                                refreshQrcode(true);
                            }).show();
                }
            }).show();
        });
    }

    private void refreshQrcode(boolean isUpdate) {
        GroupApi.getGroupQRCodeShortUrl(mGroupId, CustomPackDataManager.getInstance().isPublic(), isUpdate, new HttpCallBack<HttpProtocol.HttpResponseBodyGetGroupQRCodeShortUrl>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetGroupQRCodeShortUrl entity) {
                shortUrl = entity;
                // First reply: the two fragments get the same data and differ only in the fifth
                // argument (false, then true). Tab 0 is titled as the QR code and tab 1 as the
                // link.
                if (fragments.size() == 0) {
                    fragments.add(QrcodeFragment.newInstance(mGroupId, entity.getUrl(), entity.getQrcodeStatus(), entity.getExpiredTimestamp(), false, getIntent().getBooleanExtra("check_safe_password", false)));
                    fragments.add(QrcodeFragment.newInstance(mGroupId, entity.getUrl(), entity.getQrcodeStatus(), entity.getExpiredTimestamp(), true, getIntent().getBooleanExtra("check_safe_password", false)));
                    adapter.notifyDataSetChanged();

                    // The tabs exist only after setupWithViewPager sees the new adapter data, so
                    // the titles are set after notifyDataSetChanged. The null checks cover a
                    // missing tab.
                    TabLayout.Tab tab = layoutTab.getTabAt(0);
                    if (tab != null) {
                        tab.setText(R.string.personal_info_title_qrcode);
                    }
                    TabLayout.Tab tab1 = layoutTab.getTabAt(1);
                    if (tab1 != null) {
                        tab1.setText(R.string.search_message_link);
                    }
                    int screenWidth = ScreenUtils.getScreenWidth();
                    // Passes 8% of the screen width for both values; on a 1080 px wide screen that
                    // is (int) 86.4 = 86.
                    UIUtil.setIndicator(layoutTab, (int) (screenWidth * 0.08f), (int) (screenWidth * 0.08f));
                } else {
                    // Later replies update both existing fragments in place instead of adding new
                    // ones.
                    fragments.get(0).refreshGroupData(entity.getUrl(), entity.getQrcodeStatus(), entity.getExpiredTimestamp());
                    fragments.get(1).refreshGroupData(entity.getUrl(), entity.getQrcodeStatus(), entity.getExpiredTimestamp());
                }

                // Reads the group again on every reply because the user's manager role may have
                // changed since onCreate.
                Group group = GroupManager.getInstance().getGroup(mGroupId);
                if (group != null && group.meIsManager()) {
                    getActionBarView().setMoreVisibility(View.VISIBLE);
                } else {
                    getActionBarView().setMoreVisibility(View.GONE);
                }

                // Only the first QrcodeAndLinkSettingActivity found is updated, so a settings
                // screen that is already open shows the new status and expiry.
                for (Activity activity : ActivityManager.getInstance().getActivities()) {
                    if (activity instanceof QrcodeAndLinkSettingActivity) {
                        ((QrcodeAndLinkSettingActivity) activity).refreshQrcodeData(entity.getQrcodeStatus(), entity.getExpiredTimestamp());
                        break;
                    }
                }
            }

            @Override
            public void error(HttpError e) {
                // On failure, shortUrl and the fragments keep their previous data.
                AppToast.toastMsg(e.getErrorInfo());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverMessage(GroupEvent event) {
        // Reacts only to group or group-QR-code changes for this group. If the group has
        // disappeared the page closes; otherwise it refetches without regenerating the link.
        if (event.matchGroupChangeEvent(mGroupId) || event.matchGroupQrcodeChangeEvent(mGroupId)) {
            if (GroupManager.getInstance().getGroup(mGroupId) == null) {
                finish();
                return;
            }
            refreshQrcode(false);
        }
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_group_qrcode;
    }
}
