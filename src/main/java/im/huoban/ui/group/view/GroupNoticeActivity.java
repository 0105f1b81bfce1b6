/*
 * Shows a group's notice and lets a group manager write, change or clear it. The static create
 * method starts the screen with a group id and a private flag. onCreate loads the group, closes
 * the screen if it is missing, and then sets up the views, listeners and private-mode colours. The
 * label of the right action-bar button records the mode: while it reads app_sure the notice is
 * being edited and the button confirms, otherwise it offers to start editing. onTextChanged
 * enables that button only when the trimmed text differs from the stored notice. mDefaultDialog is
 * shared by the send/clear confirmation and the unsaved-changes warning on leaving.
 */
package im.huoban.ui.group.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.GroupType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.KeyboardUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.ViewLine;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.edittext.CharLengthInputFilter;
import im.huoban.widget.edittext.CursorEditText;
import im.huoban.widget.image.CircleImageView;
import im.huoban.widget.toast.AppToast;

public class GroupNoticeActivity extends BaseCompatActivity implements Translate, TextWatcher {


    @BindView(R.id.et_notice)
    CursorEditText mEtGroupNotice;

    @BindView(R.id.img_head)
    CircleImageView mImgHead;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_time)
    TextView mTvTime;

    @BindView(R.id.view_line)
    ViewLine mViewLine;

    @BindView(R.id.layout_linear_head_info)
    LinearLayout mLinearLayoutHeadInfo;
    @BindView(R.id.view_line_height_1)
    View viewLineHeight1;

    private TextView mTvRight;
    private Group mGroup;
    private int mGroupId;
    /**
     * Intent extra key for the group id; onCreate reads it with a default of -1.
     */
    public final static String GROUP_ID = "GROUP_ID";
    private DefaultDialog mDefaultDialog;
    private boolean isPrivate;

    /**
     * The private flag travels under the "check_safe_password" key, and for private groups the id
     * is also stored under "conversation_destroy".
     */
    public static void create(Context context, int groupId, boolean isPrivate) {
        Intent intent = new Intent(context, GroupNoticeActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        intent.putExtra("check_safe_password", isPrivate);
        if (isPrivate){
            intent.putExtra("conversation_destroy",groupId);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_group_notice;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // A missing extra gives -1, which goes to getGroup like any other id; if no group comes
        // back the screen finishes before any view setup, so later code can assume mGroup is
        // non-null.
        mGroupId = getIntent().getIntExtra(GROUP_ID, -1);
        mGroup = GroupManager.getInstance().getGroup(mGroupId);
        // isPrivate must be read before initView, because initView already picks the button
        // colours from it.
        isPrivate = getIntent().getBooleanExtra("check_safe_password", false);
        if (mGroup == null) {
            finish();
            return;
        }
        initView();
        initListener();
        translate();
        if (isPrivate){
            mViewLine.setBlackStyle();
            mEtGroupNotice.setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
            mTvName.setTextColor(getResources().getColor(R.color.private_gray_999999));
            mTvTime.setTextColor(getResources().getColor(R.color.private_gray_666666));
            int color = getResources().getColor(R.color.private_gray_222222);
            View layoutBg = findViewById(R.id.layout_water_mask);
            WaterMarkUtils.setWaterMarkBackground(layoutBg, color);
            viewLineHeight1.setBackgroundColor(getResources().getColor(R.color.private_gray_1b1b1b));
        }
        // The notice is marked read only after the screen has been set up; a missing group returns
        // earlier and marks nothing.
        setNoticeRead();

    }

    private void setNoticeRead() {
        GroupManager.getInstance().setNoticeRead(mGroupId);
    }

    /**
     * With an empty notice the screen opens straight into edit mode with the header hidden and a
     * disabled confirm button. With a notice the text is read-only and only managers get an edit
     * button.
     */
    private void initView() {
        if (mGroup.getGroupType() == GroupType.GroupTypeLive) {
            getActionBarView().setTitleText(R.string.notice_live_title);
        } else {
            getActionBarView().setTitleText(R.string.notice_title);
        }

        mTvRight = getActionBarView().getTvRight();

        mEtGroupNotice.setHasTouch(false);
        if (StringUtils.isEmpty(mGroup.getGroupNotice())) {
            mLinearLayoutHeadInfo.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
            mTvRight.setVisibility(View.VISIBLE);
            mTvRight.setText(R.string.app_sure);
            if (isPrivate){
                mTvRight.setTextColor(getResources().getColor(R.color.private_gray_404040));
            }else {
                mTvRight.setTextColor(getResources().getColor(R.color.gray_cccccc));
            }
            mTvRight.setEnabled(false);
            mEtGroupNotice.setEnabled(true);
            KeyboardUtils.showSoftInput(mEtGroupNotice);
        } else {
            mEtGroupNotice.setEnabled(false);
            mEtGroupNotice.setText(mGroup.getGroupNotice());
            if (mGroup.meIsManager()) {
                mTvRight.setVisibility(View.VISIBLE);
                mTvRight.setText(R.string.notice_edit);

                if (isPrivate){
                    mTvRight.setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
                }else {
                    mTvRight.setTextColor(getResources().getColor(R.color.gray_333333));
                }

                mTvRight.setEnabled(true);
            } else {
                mTvRight.setVisibility(View.GONE);
            }
            // An updater id of 0 means there is no author to show, so the header and divider stay
            // hidden.
            if (mGroup.getGroupNoticeUpdateUserId() != 0) {
                initData();
            } else {
                mLinearLayoutHeadInfo.setVisibility(View.GONE);
                mViewLine.setVisibility(View.GONE);
            }
        }
        // The length filter is set in both branches, so it also limits edits made after pressing
        // the edit button.
        mEtGroupNotice.setFilters(new InputFilter[]{new CharLengthInputFilter(2000)});
    }

    private void initData() {

        mLinearLayoutHeadInfo.setVisibility(View.VISIBLE);
        mViewLine.setVisibility(View.VISIBLE);
        // An update time of 0 leaves the time blank; otherwise it is formatted against the clock
        // held by TimeManager.
        mTvTime.setText(mGroup.getGroupNoticeUpdateAt() == 0 ? "" : DateUtils.getChatTime(mGroup.getGroupNoticeUpdateAt(), TimeManager.getInstance().getCurrentTimestamp()));
        int groupNoticeUpdateUserId = mGroup.getGroupNoticeUpdateUserId();
        // The avatar comes from the locally known contact if there is one; otherwise a thumbnail
        // URL is built from the user id and 0L.
        Contact contact = ContactManager.getInstance().getContact(groupNoticeUpdateUserId);
        if (contact != null) {
            ImageLoadApi.setSingleAvatarImage(contact.getThumbAvatarUrl(), mImgHead);
        } else {
            ImageLoadApi.setSingleAvatarImage(ServerConfig.getInstance().getContactThumbAvatarUrl(groupNoticeUpdateUserId, 0L), mImgHead);
        }
        // The group member name is preferred. If it is empty, the contact is fetched, and the
        // callback sets both the name and the avatar, replacing the avatar set above; on error the
        // name is cleared and the default avatar is shown.
        String groupMemberName = GroupManager.getInstance().getGroupMemberName(mGroupId, groupNoticeUpdateUserId);
        if (!StringUtils.isEmpty(groupMemberName)) {
            mTvName.setText(groupMemberName);
        } else {
            ContactManager.getInstance().getContact(groupNoticeUpdateUserId, new HttpCallBack<Contact>() {
                @Override
                public void success(Contact response) {
                    mTvName.setText(response.getDisplayName());
                    ImageLoadApi.setSingleAvatarImage(response.getThumbAvatarUrl(), mImgHead);

                }

                @Override
                public void error(HttpError error) {
                    mTvName.setText("");
                    ImageLoadApi.setResIdImage(AppUtils.getApp(), R.drawable.common_default_avatar_single_normal, mImgHead);
                }
            });
        }
    }

    private void initListener() {
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityFinish();
            }
        });
        // The watcher is added after initView's setText, so loading the stored notice does not
        // fire onTextChanged.
        mEtGroupNotice.addTextChangedListener(this);
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's current label decides the action: app_sure means confirm the edit,
                // and any other label means switch into edit mode.
                String editOrFinish = mTvRight.getText().toString();
                if (editOrFinish.equals(getString(R.string.app_sure))) {
                    // A fresh dialog is built here on every use, because activityFinish also uses
                    // the field with different content and its own cancel label.
                    if (mDefaultDialog != null) {
                        mDefaultDialog.dismiss();
                    }
                    mDefaultDialog = DefaultDialog.build(GroupNoticeActivity.this)
                            .setCancelable(true).setCanceledOnTouchOutside(true);
                    // A blank trimmed text gets the clear prompt, so confirming it sends an empty
                    // notice.
                    if (mEtGroupNotice.getText().toString().trim().length() > 0) {
                        mDefaultDialog.setContent(getString(R.string.notice_setting_hint)).setSureText(getString(R.string.notice_send));
                    } else {
                        mDefaultDialog.setContent(getString(R.string.notice_clear_hint)).setSureText(getString(R.string.app_sure));
                    }
                    mDefaultDialog.show();
                    mDefaultDialog.setOnSureClickListener(new OnDialogSureClickListener() {
                        @Override
                        public void onClick(View v) {
                            modifyGroupNotice();
                        }
                    });
                } else {
                    // On entering edit mode the confirm button starts out disabled, and
                    // onTextChanged enables it once the text differs from the stored notice. The
                    // cursor is moved to the end of the existing text.
                    mTvRight.setText(R.string.app_sure);
                    if (isPrivate){
                        mTvRight.setTextColor(getResources().getColor(R.color.private_gray_404040));
                    }else {
                        mTvRight.setTextColor(getResources().getColor(R.color.gray_cccccc));
                    }
                    mTvRight.setEnabled(false);
                    mLinearLayoutHeadInfo.setVisibility(View.GONE);
                    mViewLine.setVisibility(View.GONE);
                    mEtGroupNotice.setEnabled(true);
                    mEtGroupNotice.setSelection(mEtGroupNotice.getText().length());
                    KeyboardUtils.showSoftInput(mEtGroupNotice);
                }
            }
        });
    }

    @Override
    public void translate() {
        Theme.translateTextView(mEtGroupNotice);
        Theme.translateTextView(mTvName);
        Theme.translateTextView(mTvTime);
        Theme.translateView(mImgHead);
    }

    /**
     * The trimmed text is sent. On success the screen closes; on error it stays open with the
     * edits intact and shows a toast, so the user can retry. Loading is dismissed on both paths.
     */
    private void modifyGroupNotice() {
        if (null != mDefaultDialog) {
            mDefaultDialog.dismiss();
        }
        showLoading(R.string.setting_loading);
        AppLogic.getGroupLogic().modifyGroupNotice(mGroup.getGroupId(), mEtGroupNotice.getText().toString().trim(), new HttpCallBack<Boolean>() {
            @Override
            public void success(Boolean response) {
                dismissLoading();
                finish();
            }

            @Override
            public void error(HttpError error) {
                dismissLoading();
                AppToast.toastMsg(error.getErrorInfo());
            }
        });

    }

    /**
     * The warning dialog appears only when the trimmed text differs from the stored notice, the
     * user is a manager, and the button is an enabled confirm button; every other case finishes at
     * once. For example, on an empty notice with nothing typed, the button is still disabled from
     * initView, so the screen finishes without asking.
     */
    private void activityFinish() {
        if (!mEtGroupNotice.getText().toString().trim().equals(mGroup.getGroupNotice())) {
            if (mGroup.meIsManager()) {
                String editOrFinish = mTvRight.getText().toString();
                if (editOrFinish.equals(getString(R.string.app_sure))) {
                    if (mTvRight.isEnabled()) {
                        // An existing dialog, such as one left over from the confirm click, is
                        // reused; its content, sure text and cancel text are all overwritten here.
                        if (mDefaultDialog == null) {
                            mDefaultDialog = DefaultDialog.build(this)
                                    .setCancelable(true).setCanceledOnTouchOutside(true);
                        }
                        // Here the sure button means leave (app_esc) and cancel means keep
                        // editing.
                        mDefaultDialog.setContent(getString(R.string.notice_finish_hint)).setSureText(getString(R.string.app_esc)).setCancelText(getString(R.string.notice_continue)).show();
                        mDefaultDialog.setOnSureClickListener(new OnDialogSureClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        activityFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed so its window does not stay attached to the destroyed activity.
        if (mDefaultDialog != null) {
            mDefaultDialog.dismiss();
            mDefaultDialog = null;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The button is hidden for non-managers viewing an existing notice, so their screen never
        // changes it.
        if (mTvRight.getVisibility() == View.VISIBLE) {
            // Only the trimmed text is compared, so adding surrounding spaces to the stored notice
            // still counts as no change and keeps the button disabled.
            if (s.toString().trim().equals(mGroup.getGroupNotice())) {

                if (isPrivate){
                    mTvRight.setTextColor(getResources().getColor(R.color.private_gray_404040));
                }else {
                    mTvRight.setTextColor(getResources().getColor(R.color.gray_cccccc));
                }
                mTvRight.setEnabled(false);
            } else {

                if (isPrivate){
                    mTvRight.setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
                }else {
                    mTvRight.setTextColor(getResources().getColor(R.color.gray_333333));
                }
                mTvRight.setEnabled(true);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
