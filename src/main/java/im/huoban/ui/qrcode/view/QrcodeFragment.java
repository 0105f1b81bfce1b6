/*
 * Shows one of four QR code kinds with the actions that fit it: a group's code or invite link, an
 * app download code, a company code, or the user's account code. The actions are saving the image
 * to the album, sending a card to friends, copying the link and sharing to WeChat. A factory
 * method fills the argument Bundle, onCreate copies it into fields, and onCreateView picks the
 * kind and sets which buttons are visible. The refresh methods redraw the code after the host
 * supplies new data, and group managers get callbacks that open the settings screen with the
 * current status and expiry.
 */
package im.huoban.ui.qrcode.view;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import im.huoban.R;
import im.huoban.base.BaseRequestPermitActivity;
import im.huoban.external.share.WeChatShareApi;
import im.huoban.external.share.sharemedia.ShareImageMedia;
import im.huoban.external.share.sharemedia.ShareWebMedia;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.GroupType;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageCreator;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.LiveCourse;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ClipboardUtils;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.ImageUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.ActionCall;
import im.huoban.ui.forward.view.ForwardActivity;
import im.huoban.widget.qrcode.QrcodeView;
import im.huoban.widget.toast.AppToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QrcodeFragment extends Fragment implements QrcodeView.OnQrcodeClickListener {
  /**
   * Argument keys. Each factory writes only the keys of its own kind, and absent keys read back as
   * 0, false or null, which sends onCreateView past the kinds that were not requested.
   */
  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";
  private static final String ARG_PARAM3 = "param3";
  private static final String ARG_PARAM4 = "param4";
  private static final String ARG_PARAM5 = "param5";
  private static final String ARG_PARAM6 = "param6";
  private static final String ARG_PARAM7 = "param7";
  private static final String ARG_PARAM8 = "param8";
  private static final String ARG_PARAM9 = "param9";
  @BindView(R.id.qrcode_view)
  QrcodeView qrcodeView;
  @BindView(R.id.tv_save_to_album)
  TextView tvSaveToAlbum;
  @BindView(R.id.tv_send_to_friend)
  TextView tvSendToFriend;
  @BindView(R.id.tv_copy)
  TextView tvCopy;
  @BindView(R.id.tv_share_to_wechat)
  TextView tvShareToWechat;
  Unbinder unbinder;

  /**
   * Zero means no group; onCreateView and shareWeiXin use it to tell the group kind from the rest.
   */
  private int groupId;
  /**
   * Group link or code content; the copy action copies it and group sharing uses it as the page
   * link.
   */
  private String url;
  private boolean qrcodeStatus;
  private long qrcodeExpiredTimestamp;
  private boolean isLink;
  private boolean isAndroidQrcode;
  private String androidOrIOSQrcode;
  private boolean isAppDownloadQrcode;
  private boolean isCompanyQrcode;
  /**
   * Stored under "check_safe_password" rather than a numbered key; it changes the button styling
   * and is passed on to the group card and the settings screen.
   */
  private boolean isPrivate;

  /**
   * For a group's QR code (isLink false) or invite link (isLink true); keys 6 to 9 stay unset, so
   * the app-download and company flags read false.
   */
  public static QrcodeFragment newInstance(int groupId, String url, boolean qrcodeStatus,
      long qrcodeExpiredTimestamp, boolean isLink, boolean isPrivate) {
    QrcodeFragment fragment = new QrcodeFragment();
    Bundle args = new Bundle();
    args.putBoolean("check_safe_password", isPrivate);
    args.putInt(ARG_PARAM1, groupId);
    args.putString(ARG_PARAM2, url);
    args.putBoolean(ARG_PARAM3, qrcodeStatus);
    args.putLong(ARG_PARAM4, qrcodeExpiredTimestamp);
    args.putBoolean(ARG_PARAM5, isLink);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Empty arguments make groupId read 0 and every flag false, so onCreateView shows the account QR
   * code.
   */
  public static QrcodeFragment newInstance() {
    QrcodeFragment fragment = new QrcodeFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Sets only the company flag; with groupId 0 and no app-download flag, onCreateView reaches the
   * company branch.
   */
  public static QrcodeFragment newInstanceCompany() {
    QrcodeFragment fragment = new QrcodeFragment();
    Bundle args = new Bundle();
    args.putBoolean(ARG_PARAM9, true);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * ARG_PARAM8 marks an app download code, ARG_PARAM6 picks Android (true) or iOS, and ARG_PARAM7
   * carries the code content handed to the view.
   */
  public static QrcodeFragment newInstance(boolean isAndroidQrcode, String androidOrIOSQrcode) {
    QrcodeFragment fragment = new QrcodeFragment();
    Bundle args = new Bundle();
    args.putBoolean(ARG_PARAM6, isAndroidQrcode);
    args.putString(ARG_PARAM7, androidOrIOSQrcode);
    args.putBoolean(ARG_PARAM8, true);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments every field keeps its default, which leads to the account code.
    if (getArguments() != null) {
      groupId = getArguments().getInt(ARG_PARAM1);
      url = getArguments().getString(ARG_PARAM2);
      qrcodeStatus = getArguments().getBoolean(ARG_PARAM3);
      qrcodeExpiredTimestamp = getArguments().getLong(ARG_PARAM4);
      isLink = getArguments().getBoolean(ARG_PARAM5);
      isAndroidQrcode = getArguments().getBoolean(ARG_PARAM6);
      androidOrIOSQrcode = getArguments().getString(ARG_PARAM7);
      isAppDownloadQrcode = getArguments().getBoolean(ARG_PARAM8);
      isCompanyQrcode = getArguments().getBoolean(ARG_PARAM9);
      isPrivate = getArguments().getBoolean("check_safe_password");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_qrcode, container, false);
    // Binding has to happen before any bound view is touched below; the unbinder is released in
    // onDestroyView.
    unbinder = ButterKnife.bind(this, view);
    // The order of the checks matters: a group id wins over the other flags. For example, groupId
    // 5 with ARG_PARAM8 true still shows the group code.
    if (groupId != 0) {
      Group group = GroupManager.getInstance().getGroup(groupId);
      // If the group is not cached, the code view and button visibility are left as inflated; only
      // the private styling below still applies.
      if (group != null) {
        // Link mode offers copy and, when the build supports it, WeChat sharing. Code mode offers
        // save and send-to-friend instead.
        if (isLink) {
          qrcodeView.showGroupLink(group, url, qrcodeStatus, qrcodeExpiredTimestamp, isPrivate);
          tvCopy.setVisibility(View.VISIBLE);
          if (CustomPackDataManager.getInstance().isWechatShareSupport()) {
            tvShareToWechat.setVisibility(View.VISIBLE);
          } else {
            tvShareToWechat.setVisibility(View.GONE);
          }
          tvSaveToAlbum.setVisibility(View.GONE);
          tvSendToFriend.setVisibility(View.GONE);
        } else {
          qrcodeView.showGroupQrcode(group, url, qrcodeStatus, qrcodeExpiredTimestamp, isPrivate);
          tvCopy.setVisibility(View.GONE);
          tvShareToWechat.setVisibility(View.GONE);
          tvSaveToAlbum.setVisibility(View.VISIBLE);
          tvSendToFriend.setVisibility(View.VISIBLE);
        }
        // Only managers get the modify and open callbacks that lead to the settings screen.
        if (group.meIsManager()) {
          qrcodeView.setOnQrcodeClickListener(this);
        }
      }
      // Runs even when the group lookup returned null.
      if (isPrivate) {
        tvSaveToAlbum.setTextColor(ResourceUtils.getColor(R.color.private_gray_eeeeee));
        tvCopy.setTextColor(ResourceUtils.getColor(R.color.private_gray_eeeeee));
        tvSaveToAlbum.setBackgroundResource(
            R.drawable.selector_private_friend_information_add_contact);
        tvCopy.setBackgroundResource(R.drawable.selector_private_friend_information_add_contact);
      }
    } else if (isAppDownloadQrcode) {
      if (isAndroidQrcode) {
        qrcodeView.showAndroidAppDownloadQrcode(androidOrIOSQrcode);
      } else {
        qrcodeView.showIOSAppDownloadQrcode(androidOrIOSQrcode);
      }
      if (CustomPackDataManager.getInstance().isWechatShareSupport()) {
        tvShareToWechat.setVisibility(View.VISIBLE);
      } else {
        tvShareToWechat.setVisibility(View.GONE);
      }
      tvCopy.setVisibility(View.GONE);
      tvSaveToAlbum.setVisibility(View.VISIBLE);
      tvSendToFriend.setVisibility(View.GONE);
    } else if (isCompanyQrcode) {
      qrcodeView.showCompanyQrcode();
      tvCopy.setVisibility(View.GONE);
      if (CustomPackDataManager.getInstance().isWechatShareSupport()) {
        tvShareToWechat.setVisibility(View.VISIBLE);
      } else {
        tvShareToWechat.setVisibility(View.GONE);
      }
      tvSaveToAlbum.setVisibility(View.VISIBLE);
      tvSendToFriend.setVisibility(View.GONE);
    } else {
      qrcodeView.showAccountQrcode();
      tvCopy.setVisibility(View.GONE);
      if (CustomPackDataManager.getInstance().isWechatShareSupport()) {
        tvShareToWechat.setVisibility(View.VISIBLE);
      } else {
        tvShareToWechat.setVisibility(View.GONE);
      }
      tvSaveToAlbum.setVisibility(View.VISIBLE);
      tvSendToFriend.setVisibility(View.GONE);
    }
    return view;
  }

  /**
   * Fields are updated before the group lookup, so later settings clicks pass the new status and
   * expiry even when the group is missing and nothing is redrawn. It touches qrcodeView, so call
   * it only while the view is bound.
   */
  public void refreshGroupData(String url, boolean qrcodeStatus, long qrcodeExpiredTimestamp) {
    this.qrcodeStatus = qrcodeStatus;
    this.url = url;
    this.qrcodeExpiredTimestamp = qrcodeExpiredTimestamp;
    Group group = GroupManager.getInstance().getGroup(groupId);
    if (group == null) {
      return;
    }
    if (isLink) {
      qrcodeView.showGroupLink(group, url, qrcodeStatus, qrcodeExpiredTimestamp, isPrivate);
    } else {
      qrcodeView.showGroupQrcode(group, url, qrcodeStatus, qrcodeExpiredTimestamp, isPrivate);
    }
  }

  /**
   * Only redraws; no stored field changes.
   */
  public void refreshAccountData() {
    qrcodeView.showAccountQrcode();
  }

  /**
   * Storing the values first means a later onCreateView, after the view is recreated, shows the
   * new code rather than the original argument.
   */
  public void refreshAppDownloadData(boolean isAndroidQrcode, String androidOrIOSQrcode) {
    this.isAndroidQrcode = isAndroidQrcode;
    this.androidOrIOSQrcode = androidOrIOSQrcode;
    if (isAndroidQrcode) {
      qrcodeView.showAndroidAppDownloadQrcode(androidOrIOSQrcode);
    } else {
      qrcodeView.showIOSAppDownloadQrcode(androidOrIOSQrcode);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the bound views; the refresh methods must not be called after this.
    unbinder.unbind();
  }

  @OnClick({
      R.id.tv_save_to_album, R.id.tv_send_to_friend, R.id.tv_copy, R.id.tv_share_to_wechat
  })
  public void onViewClicked(View view) {
    // Each case matches one of the four ids listed in @OnClick.
    switch (view.getId()) {
      case R.id.tv_save_to_album:
        saveToAlbum();
        break;
      case R.id.tv_copy:
        // Copies the current url field, which refreshGroupData may have replaced since creation.
        ClipboardUtils.copyText(url);
        AppToast.toastMsg(R.string.app_copy_success);
        break;
      case R.id.tv_send_to_friend:
        sendToFriend();
        break;
      case R.id.tv_share_to_wechat:
        shareWeiXin();
        break;
    }
  }

  /**
   * Builds one message and opens the forward screen. A live group with a course sends a live
   * course card; any other case sends a group card. The card's name comes from the group, or from
   * a generic group-chat string when the group is not cached. The message is created with
   * conversation id 0 and UNDEFINED type rather than tied to a conversation.
   */
  private void sendToFriend() {
    String groupName;
    Message message;
    Group group = GroupManager.getInstance().getGroup(groupId);
    if (group != null) {
      groupName = group.getGroupName();
    } else {
      groupName = getString(R.string.search_group_chat);
    }
    if (group != null && group.isLive() && group.getLiveCourse() != null) {
      LiveCourse liveCourse = group.getLiveCourse();
      message = MessageCreator.createLiveCourseCard(0, ConversationType.UNDEFINED,
          liveCourse.getCourseId(), liveCourse.getTitle(), liveCourse.getCoverUrl(),
          liveCourse.getPreStartTimestamp(), liveCourse.isFixedLive());
    } else {
      message = MessageCreator.createGroupCardMessage(0, ConversationType.UNDEFINED, groupId,
          groupName, isPrivate);
    }
    // Stops without forwarding when the fragment is detached.
    FragmentActivity activity = getActivity();
    if (activity == null) {
      return;
    }
    // The private flag for forwarding is read from the host activity's intent, not from isPrivate.
    ForwardActivity.create(getContext(), new ArrayList<Message>() {
      {
        add(message);
      }
    }, activity.getIntent().getBooleanExtra("check_safe_password", false));
  }

  /**
   * Storage permission is requested through the host, which must be a BaseRequestPermitActivity or
   * the cast fails. The save runs only when the callback reports success.
   */
  private void saveToAlbum() {
    List<String> permissionArray = new ArrayList<>();
    permissionArray.add(Manifest.permission.READ_EXTERNAL_STORAGE);
    permissionArray.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    ((BaseRequestPermitActivity) getActivity()).checkPermissions(permissionArray,
        BaseRequestPermitActivity.REQUEST_CODE_PERMISSIONS_WRITE_EXTERNAL_STORAGE, new ActionCall() {
          @Override
          public void onError(String message) {
            AppToast.toastPermissionMsg(message);
          }

          @Override
          public void action(boolean success) {
            if (success) {
              Bitmap originBitmap = qrcodeView.getQrcodeImg();
              // Writes the image to public storage, then recycles the bitmap, since only the file
              // is needed afterwards.
              String savePath = ImageUtils.writePublicBitmap(originBitmap);
              if (!originBitmap.isRecycled()) {
                originBitmap.recycle();
              }
              // Success is judged by a file existing at the returned path.
              if (FileUtils.isFileExists(savePath)) {
                File file = new File(savePath);
                Uri uri = Uri.fromFile(file);
                //图片扫描
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                // The media-scan broadcast for the file's Uri lets the gallery list the new image.
                getContext().sendBroadcast(intent);
                AppToast.toastMsg(getString(R.string.group_qrcode_image_save_success));
              } else {
                AppToast.toastMsg(getString(R.string.group_qrcode_image_save_error));
              }
            }
          }
        });
  }

  /**
   * Non-group kinds (groupId 0) share the QR image saved to private storage. A group shares a web
   * page made from url, a title, a description and a thumbnail.
   */
  private void shareWeiXin() {
    if (groupId == 0) {
      Bitmap originBitmap = qrcodeView.getQrcodeImg();
      String savePath = ImageUtils.writePrivateBitmap(originBitmap);
      if (originBitmap != null && !originBitmap.isRecycled()) {
        originBitmap.recycle();
      }
      ShareImageMedia shareImageMedia = new ShareImageMedia(savePath);
      WeChatShareApi.getInstance().doShare(getContext(), shareImageMedia);
    } else {
      final ShareWebMedia shareMedia = new ShareWebMedia();
      Group group = GroupManager.getInstance().getGroup(groupId);
      String title;
      String description;
      // For a live-type group with a course, the title combines the app name and course title, and
      // the description is the course introduction or fixed text when that is empty. Otherwise the
      // title includes the group name only when one is set.
      if (group.getGroupType() == GroupType.GroupTypeLive && group.getLiveCourse() != null) {
        LiveCourse liveCourse = group.getLiveCourse();
        title = String.format(getString(R.string.create_or_invite_group_invite_weixin_live),
            getString(R.string.app_name), liveCourse.getTitle());
        description = liveCourse.getIntroduction();
        if (StringUtils.isEmpty(description)) {
          description = getString(R.string.create_or_invite_group_invite_weixin_live_no_desc);
        }
      } else {
        if (group.isSetGroupName()) {
          title = String.format(getString(R.string.create_or_invite_group_invite_weixin),
              getString(R.string.app_name), group.getGroupName());
        } else {
          title = String.format(getString(R.string.create_or_invite_group_invite_weixin_no_name),
              getString(R.string.app_name));
        }
        description = getString(R.string.create_or_invite_group_invite_weixin_description);
      }
      shareMedia.setTitle(title);
      shareMedia.setDescription(description);
      shareMedia.setWebPageUrl(url);

      // The thumbnail is the group avatar unless the group is live with a course; then it is the
      // course's thumbnail cover. Each callback shares exactly once.
      if (!group.isLive() || group.getLiveCourse() == null) {
        ImageLoadApi.getGroupAvatarImageBitmap(group.getAvatarUrl(),
            new ImageLoadApi.ImageCallBack() {
              @Override
              public void onLoadSuccess(Bitmap bitmap) {
                shareMedia.setThumb(bitmap);
                WeChatShareApi.getInstance().doShare(getContext(), shareMedia);
              }

              @Override
              public void onLoadFailed() {
                shareMedia.setThumb(
                    ImageUtils.getBitmap(R.mipmap.logo));
                WeChatShareApi.getInstance().doShare(getContext(), shareMedia);
              }
            });
      } else {
        ImageLoadApi.getRemoteImageBitmap(group.getLiveCourse().getThumbCoverUrl(),
            getContext(), new ImageLoadApi.ImageCallBack() {
              @Override
              public void onLoadSuccess(Bitmap bitmap) {
                shareMedia.setThumb(bitmap);
                WeChatShareApi.getInstance().doShare(getContext(), shareMedia);
              }

              @Override
              public void onLoadFailed() {
                shareMedia.setThumb(
                    ImageUtils.getBitmap(R.mipmap.logo));
                WeChatShareApi.getInstance().doShare(getContext(), shareMedia);
              }
            });
      }
    }
  }

  @Override
  public void onModifyClick() {
    QrcodeAndLinkSettingActivity.create(getContext(), groupId, qrcodeStatus, qrcodeExpiredTimestamp,
        isPrivate);
  }

  @Override
  public void onOpenClick() {
    // Same as onModifyClick; the view decides which of the two it calls.
    QrcodeAndLinkSettingActivity.create(getContext(), groupId, qrcodeStatus, qrcodeExpiredTimestamp,
        isPrivate);
  }
}
