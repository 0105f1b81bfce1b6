/*
 * Shows and edits the settings of one group robot whose id comes in through an intent extra.
 * initData fetches the robot and fills in the avatar, name, push switch, webhook or webhook token,
 * and creator line. The user can change the avatar (camera or album, then crop, then upload),
 * rename the robot, copy the webhook, open the template's settings page, toggle message push, or
 * delete the robot. After a successful push, avatar or event-driven change, initData runs again so
 * the screen matches the server. The "check_safe_password" flag passed to create is forwarded to
 * every screen this one launches.
 */
package im.huoban.ui.group.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.GroupRobot;
import im.huoban.hbclient.model.normal.GroupRobotTemplate;
import im.huoban.hbclient.model.other.MediaItem;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ClipboardUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.ActionCall;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.browser.view.BrowserActivity;
import im.huoban.ui.camera.view.CameraActivity;
import im.huoban.ui.camera.view.CropImageAlumActivity;
import im.huoban.ui.camera.view.PhotoAlbumActivity;
import im.huoban.widget.camera.MediaConfig;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.MiddleListDialog;
import im.huoban.widget.dialog.listener.OnDialogItemClickListener;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.image.CircleImageView;
import im.huoban.widget.switchbutton.SwitchButton;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupRobotSettingActivity extends BaseCompatActivity
    implements Translate, CompoundButton.OnCheckedChangeListener {

  /**
   * Key shared by create, which writes the robot id, and onCreate, which reads it back with -1 as
   * the "missing" value.
   */
  private static final String EXTRA_ROBOT_ID = "EXTRA_ROBOT_ID";
  @BindView(R.id.tv_robot_creator) TextView mTvRobotCreator;
  @BindView(R.id.tv_head_left) TextView mTvHeadLeft;
  @BindView(R.id.iv_head_right_icon) ImageView ivHeadRightIcon;
  @BindView(R.id.iv_head_right) CircleImageView mIvHead;
  @BindView(R.id.tv_robot_name_left) TextView mTvRobotNameLeft;
  @BindView(R.id.tv_robot_name) TextView mTvRobotName;
  @BindView(R.id.tv_msg_push_left) TextView mTvMsgPushLeft;
  @BindView(R.id.sb_msg_push) SwitchButton mSbMsgPush;
  @BindView(R.id.tv_robot_webhook_left) TextView mTvRobotWebhookLeft;
  @BindView(R.id.tv_robot_webhook) TextView mTvRobotWebhook;
  @BindView(R.id.tv_robot_webhook_copy) TextView mTvRobotWebhookCopy;
  @BindView(R.id.tv_settings_desc) TextView mTvSettingDesc;
  @BindView(R.id.tv_robot_delete) TextView mTvRobotDelete;
  @BindView(R.id.ll_robot_head) LinearLayout llRobotHead;
  @BindView(R.id.ll_robot_name) LinearLayout llRobotName;
  @BindView(R.id.iv_robot_setting) ImageView ivRobotSetting;
  @BindView(R.id.ll_robot_setting) LinearLayout llRobotSetting;
  @BindView(R.id.rl_webhook) RelativeLayout rlWebhook;
  @BindView(R.id.ll_msg_push) LinearLayout llMsgPush;
  /**
   * mRobot stays null and mGroupId stays 0 until the first successful fetch in initData; handlers
   * that need the robot check for null first.
   */
  private int mRobotId;
  private GroupRobot mRobot;
  private int mGroupId;
  /**
   * Filled either from GroupManager during initData or lazily by onRobotSettingClick; once set,
   * later settings clicks skip the network fetch.
   */
  private GroupRobotTemplate mRobotTemplate;
  private DefaultDialog mDeleteDialog;
  private MiddleListDialog mHeadCameraDialog;
  private ArrayList<String> headCameraOptions;

  /**
   * "conversation_destroy" is only added when checkSafePassword is true, so type is dropped
   * otherwise; the flag itself is always stored.
   */
  public static void create(Context context, int robotId, int type, boolean checkSafePassword) {
    Intent intent = new Intent(context, GroupRobotSettingActivity.class);
    intent.putExtra(EXTRA_ROBOT_ID, robotId);
    intent.putExtra("check_safe_password", checkSafePassword);
    if (checkSafePassword) {
      intent.putExtra("conversation_destroy", type);
    }
    context.startActivity(intent);
  }

  @Override protected void onCreate() {
    super.onCreate();
    mRobotId = getIntent().getIntExtra(EXTRA_ROBOT_ID, -1);
    // Without a robot id the method returns before loading, translating, registering or applying
    // the dark style, so the screen stays unfilled.
    if (mRobotId == -1) {
      return;
    }
    initView();
    initData();
    translate();
    register();
    // Dark style: recolors texts, arrows, row backgrounds and the switch in place of the layout's
    // defaults.
    if (isBlackStyle()) {
      mTvHeadLeft.setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
      ivHeadRightIcon.setImageResource(R.drawable.secret_common_icon_right_arrow_normal);
      ivRobotSetting.setImageResource(R.drawable.secret_common_icon_right_arrow_normal);
      mTvRobotNameLeft.setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
      mTvRobotName.setTextColor(getResources().getColor(R.color.private_gray_666666));
      mTvRobotCreator.setTextColor(getResources().getColor(R.color.private_gray_666666));
      mTvMsgPushLeft.setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
      mTvRobotWebhookLeft.setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
      mTvRobotWebhook.setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
      mTvSettingDesc.setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
      mTvRobotDelete.setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
      mSbMsgPush.setBackColorRes(R.color.ksw_private_bg_color);
      llRobotHead.setBackgroundResource(R.drawable.selector_private_item_click_bg);
      llRobotName.setBackgroundResource(R.drawable.selector_private_item_click_bg);
      llRobotSetting.setBackgroundResource(R.drawable.selector_private_item_click_bg);
      mTvRobotDelete.setBackgroundResource(R.drawable.selector_private_item_click_bg);
      rlWebhook.setBackgroundColor(getResources().getColor(R.color.private_gray_222222));
      llMsgPush.setBackgroundColor(getResources().getColor(R.color.private_gray_222222));
      mTvRobotWebhook.setBackgroundResource(R.drawable.shape_private_group_robot_webhook);
      Drawable drawable =
          getResources().getDrawable(R.drawable.secret_common_icon_right_arrow_normal);
      // setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
      // intrinsic size first or the arrow would have zero size.
      drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      mTvRobotName.setCompoundDrawables(null,null, drawable, null);
    }
  }

  private void initView() {
    getActionBarView().setTitleText(getString(R.string.group_robot_setting_title));
    getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
  }

  /**
   * Runs once on create and again after each successful push change, avatar upload or matching
   * contact event. Each run makes a second request for the creator's contact once the robot has
   * arrived.
   */
  private void initData() {
    ContactManager.getInstance().getGroupRobot(mRobotId, new HttpCallBack<GroupRobot>() {
      @Override public void success(GroupRobot robot) {
        // A null robot leaves all fields and views as they were.
        if (robot == null) {
          return;
        }
        mRobot = robot;
        mGroupId = mRobot.getGroupId();
        mTvRobotName.setText(mRobot.getName());
        // On the first load the change listener is attached only after the initial state is set,
        // so that state cannot trigger changeGroupRobotPush.
        mSbMsgPush.initChecked(mRobot.isSendMessage());
        mSbMsgPush.setOnCheckedChangeListener(GroupRobotSettingActivity.this);
        ImageLoadApi.setRobotAvatarImage(mRobot.getThumbAvatarUrl(), mIvHead);
        // May return null; then the plain webhook is shown and onRobotSettingClick fetches the
        // template list itself.
        mRobotTemplate =
            GroupManager.getInstance().getGroupRobotTemplate(mRobot.getTemplateId());
        // template type 3 shows the webhook token instead of the webhook
        if (mRobotTemplate != null
            && mRobotTemplate.getTemplateType() == 3) {
          mTvRobotWebhookLeft.setText(R.string.group_robot_setting_webhook_token);
          mTvRobotWebhook.setText(mRobot.getWebhookToken());
        } else {
          mTvRobotWebhook.setText(mRobot.getWebhook());
        }
        // The creator line is filled by this nested request; an error here only shows a toast and
        // leaves the rest of the screen filled.
        ContactManager.getInstance().getContact(mRobot.getCreatorId(), new HttpCallBack<Contact>() {
          @Override public void success(Contact contact) {
            mTvRobotCreator.setText(StringUtils.format(R.string.group_robot_details_create,
                contact.getDisplayName()));
          }

          @Override public void error(HttpError httpError) {
            AppToast.toastMsg(httpError.getErrorInfo());
          }
        });
      }

      @Override public void error(HttpError httpError) {
        AppToast.toastMsg(httpError.getErrorInfo());
      }
    });
  }

  @OnClick(R.id.ll_robot_head) public void onRobotHeadClick() {
    // The two labels are built once and reused; list position 0 takes a photo and position 1 picks
    // from the album, matching the branches below.
    if (headCameraOptions == null) {
      headCameraOptions = new ArrayList<>();
      headCameraOptions.add(getString(R.string.group_robot_add_head_camera_o1));
      headCameraOptions.add(getString(R.string.group_robot_add_head_camera_o2));
    }
    if (mHeadCameraDialog == null) {
      mHeadCameraDialog = MiddleListDialog.build(this);
    }
    // The item listener is set again on every click, replacing the earlier one on the same reused
    // dialog.
    mHeadCameraDialog.setContent(headCameraOptions)
        .setOnItemCLickListener(new OnDialogItemClickListener() {
          @Override public void onItemClick(View v, String content, int position) {
            mHeadCameraDialog.dismiss();
            if (position == 0) {
              takeImage();
            } else if (position == 1) {
              selectImage();
            }
          }
        });
    mHeadCameraDialog.show();
  }

  @OnClick(R.id.ll_robot_name) public void onRobotNameClick() {
    // mGroupId is the value from the last successful load, or 0 before any load.
    GroupRobotNameActivity.create(this, mRobotId, mGroupId,
        getIntent().getBooleanExtra("check_safe_password", false));
  }

  @OnClick(R.id.tv_robot_webhook_copy) public void onRobotWebhookCopyClick() {
    // Copies whatever the view shows, which is the webhook token for template type 3 and the
    // webhook otherwise.
    ClipboardUtils.copyText(mTvRobotWebhook.getText());
    AppToast.toastMsg(R.string.action_copy_finish);
  }

  @OnClick(R.id.ll_robot_setting) public void onRobotSettingClick() {
    // A known template opens its settings page at once; otherwise the full template list is
    // fetched and searched.
    if (mRobotTemplate != null) {
      BrowserActivity.create(this, mRobotTemplate.getSettingsIntroduceUrl(), true,
          getIntent().getBooleanExtra("check_safe_password", false));
      return;
    }
    showLoading();
    AppLogic.getGroupLogic().getGroupRobotTemplates(new HttpCallBack<List<GroupRobotTemplate>>() {
      @Override public void success(List<GroupRobotTemplate> groupRobotTemplates) {
        dismissLoading();
        // An empty list, or a robot that has not loaded yet, ends here with only the loading
        // indicator hidden.
        if (EmptyUtils.isEmpty(groupRobotTemplates) || mRobot == null) {
          return;
        }
        for (GroupRobotTemplate template : groupRobotTemplates) {
          // Matching is by template id; the first match is cached in mRobotTemplate. If nothing
          // matches, no page opens and the next click fetches again.
          if (template.getTemplateId() == mRobot.getTemplateId()) {
            mRobotTemplate = template;
            break;
          }
        }
        if (mRobotTemplate != null) {
          BrowserActivity.create(GroupRobotSettingActivity.this,
              mRobotTemplate.getSettingsIntroduceUrl(), true,
              getIntent().getBooleanExtra("check_safe_password", false));
        }
      }

      @Override public void error(HttpError httpError) {
        dismissLoading();
        AppToast.toastMsg(httpError.getErrorInfo());
      }
    });
  }

  @OnClick(R.id.tv_robot_delete) public void onRobotDeleteClick() {
    deleteRobot();
  }

  @Override public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    // The activity is the switch's listener, so the view id is checked before acting.
    if (compoundButton.getId() == R.id.sb_msg_push) {
      changeGroupRobotPush(isChecked);
    }
  }

  /**
   * On success initData reloads the robot, which refreshes the switch from the server. On failure
   * the switch is reset to the last loaded value: if it loaded as on and the user turns it off but
   * the request fails, it goes back to on.
   */
  private void changeGroupRobotPush(boolean checked) {
    showLoading(R.string.modify_loading_content);
    AppLogic.getGroupLogic().modifyGroupRobotSendMsg(mRobotId, checked, new HasArgCallBack<HttpError>() {
      @Override public void callback(HttpError httpError) {
        dismissLoading();
        if (httpError == null) {
          initData();
        } else {
          AppToast.toastMsg(httpError.getErrorInfo());
          mSbMsgPush.initChecked(mRobot.isSendMessage());
        }
      }
    });
  }

  private void deleteRobot() {
    if (mDeleteDialog == null) {
      // Built once, cancelable by back or by touching outside, and reused on later delete clicks.
      mDeleteDialog = DefaultDialog.build(this).setCancelable(true).setCanceledOnTouchOutside(true);
    }
    mDeleteDialog.setContent(getString(R.string.group_robot_setting_delete_content)).show();
    // The listener is set after show, which is fine because it only matters on a later tap of the
    // confirm button.
    mDeleteDialog.setOnSureClickListener(new OnDialogSureClickListener() {
      @Override public void onClick(View v) {
        mDeleteDialog.dismiss();
        if (mRobot == null) {
          return;
        }
        // Deletion uses the group id from the loaded robot; only success closes the screen, and
        // errors leave it open with a toast.
        showLoading(R.string.group_robot_setting_is_deleteing);
        AppLogic.getGroupLogic()
            .removeGroupRobot(mRobot.getGroupId(), mRobotId, new HasArgCallBack<HttpError>() {
              @Override public void callback(HttpError httpError) {
                dismissLoading();
                if (httpError != null) {
                  AppToast.toastMsg(httpError.getErrorInfo());
                } else {
                  finish();
                }
              }
            });
      }
    });
  }

  private void takeImage() {
    List<String> permissions = new ArrayList<>();
    permissions.add("android.permission.CAMERA");
    permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
    // Both camera and storage permissions are requested together under code 770. When they are
    // granted, the camera opens with request code 3, which onActivityResult treats as a taken
    // photo.
    checkPermissions(permissions, 770, new ActionCall() {
      @Override public void action(boolean permit) {
        if (permit) {
          CameraActivity.create(GroupRobotSettingActivity.this, 3,
              "ACTION_JUST_PHOTO",
              getIntent().getBooleanExtra("check_safe_password", false), mGroupId, 0);
        }
      }

      @Override public void onError(String errorMsg) {
        AppToast.toastPermissionMsg(errorMsg);
      }
    });
  }

  private void selectImage() {
    // Only storage permission is needed here (code 769). The album opens single-choice with no
    // camera tile or videos, under request code 4.
    checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", 769,
        new ActionCall() {
          @Override public void action(boolean permit) {
            if (permit) {
              MediaConfig mediaConfig = new MediaConfig();
              mediaConfig.setShowCamera(false);
              mediaConfig.setShowVideo(false);
              mediaConfig.setSingleChoices(true);
              PhotoAlbumActivity.create(GroupRobotSettingActivity.this,
                  4, mediaConfig,
                  getIntent().getBooleanExtra("check_safe_password", false), mGroupId);
            }
          }

          @Override public void onError(String errorMsg) {
            AppToast.toastPermissionMsg(errorMsg);
          }
        });
  }

  /**
   * The avatar flow chains through results: a photo (3) or album pick (4) opens the cropper with
   * code 5, and a cropped image (5) is uploaded.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 3: photo taken, 4: photo picked from album, 5: cropped image
    switch (requestCode) {
      case 3:
        // The camera returns a serializable MediaItem under "RESULT"; its path is what gets
        // cropped.
        if (resultCode == Activity.RESULT_OK && (data != null)) {
          CropImageAlumActivity.create(this, 5,
              ((MediaItem) data.getSerializableExtra("RESULT")).getPath(),
              true);
        }
        break;
      case 4:
        // The picked image's path is read from the first entry of the shared
        // MediaConfig.sMediaConfig check list, not from the returned intent; with single choice
        // that is the one selected image.
        if (data != null) {
          CropImageAlumActivity.create(this, 5,
              MediaConfig.sMediaConfig.getCheckList().get(0).getPath(), true);
        }
        break;
      case 5:
        // Uploading needs RESULT_OK and a non-null "IMAGE_PATH" from the cropper; otherwise the
        // avatar is left unchanged.
        if (Activity.RESULT_OK == resultCode && data != null
            && data.getStringExtra("IMAGE_PATH") != null) {
          uploadRobotHead(data.getStringExtra("IMAGE_PATH"));
        }
        break;
      default:
        break;
    }
  }

  /**
   * The path comes from the crop result. On success initData reloads the robot so the new
   * thumbnail URL is shown; on failure only a toast appears.
   */
  private void uploadRobotHead(String data) {
    showLoading(R.string.personal_info_uploading);
    AppLogic.getGroupLogic().modifyGroupRobotHead(mRobotId, data, new HasArgCallBack<HttpError>() {
      @Override public void callback(HttpError httpError) {
        dismissLoading();
        if (httpError != null) {
          AppToast.toastMsg(httpError.getErrorInfo());
        } else {
          initData();
        }
      }
    });
  }

  /**
   * Delivered on the main thread, so initData can update views directly.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveMessage(ContactEvent event) {
    // Only contact-info changes that match this robot's id trigger a reload; other events are
    // ignored.
    if (event.getEvent() == ContactEvent.EVENT_CONTACT_INFO_CHANGE && event.match(mRobotId)) {
      initData();
    }
  }

  /**
   * Applies Theme's text translation to each labeled view in the layout, including the value
   * views.
   */
  @Override public void translate() {
    Theme.translateTextView(mTvRobotCreator);
    Theme.translateTextView(mTvHeadLeft);
    Theme.translateTextView(mTvRobotNameLeft);
    Theme.translateTextView(mTvRobotName);
    Theme.translateTextView(mTvMsgPushLeft);
    Theme.translateTextView(mTvRobotWebhookLeft);
    Theme.translateTextView(mTvRobotWebhookCopy);
    Theme.translateTextView(mTvRobotWebhook);
    Theme.translateTextView(mTvSettingDesc);
    Theme.translateTextView(mTvRobotDelete);
  }

  /**
   * Layout resource id this screen returns to its base class.
   */
  @Override public int getLayoutName() {
    return R.layout.activity_group_robot_setting;
  }
}
