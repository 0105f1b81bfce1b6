/*
 * Serializable settings and state for a media pick and preview flow: request and result codes,
 * intent extra keys, selection limits, display flags, the checked items and the items being
 * previewed. A single shared instance can be kept in the public static sMediaConfig. Most members
 * are plain accessors. setPreviewCurrentDataList copies its input, getExternalUserId maps the
 * logged-in user to 0, and checkImageMaxLength tests a file against an optional size limit.
 */
package im.huoban.widget.camera;

import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.other.MediaItem;
import im.huoban.hblibrary.utils.FileUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Media config
 */

public class MediaConfig implements Serializable{
  public static final String TAG = "MediaConfig";

  /**
   * All ten request and result codes are distinct values between 912 and 921, so a code alone
   * identifies the case.
   */
  public static final int REQUEST_CODE_TAKE_TAKE_CAMERA_PIC=912;// 拍照
  public static final int REQUEST_CODE_TAKE_MEDIA_ONE=913;  // 选择图片或视频    单选
  public static final int REQUEST_CODE_TAKE_MEDIA_LIST=914;// 选择图片或视频   多选
  public static final int REQUEST_CODE_PREVIEW=915;// 预览
  public static final int REQUEST_CODE_PREVIEW_VIDEO=921;// 预览  视频

  public static final int RESULT_CODE_CAMERA=919;// 预览 返回 选择相机
  public static final int RESULT_CODE_ITEMS=916;// 预览 返回选项完成
  public static final int RESULT_CODE_BACK=917;// 预览 返回
  public static final int RESULT_CODE_SEND=918;// 预览 发送

  public static final int REQUEST_CODE_SHEAR=920;// 裁剪

  public static final String PREVIEW_LIST="PREVIEW_LIST";// 预览//所有相册图片
  public static final String CHECK_LIST="CHECK_LIST";// 选中的图片 || 所有数据源  预览

  public static final String EXTRA_RESULT_ITEMS = "extra_result_items";


  /**
   * Shared, mutable and not initialised here; it stays null until some caller assigns it.
   */
  public static MediaConfig sMediaConfig;

  /**
   * At most nine items may be chosen unless a caller sets another limit.
   */
  private int maxChoicesCount =9;
  private MediaItem currentItem;
  private boolean isShowVideo =false;
  private boolean isShowGif =true;
  private boolean isShowCamera =false;

  private ArrayList<MediaItem> previewCurrentDataList =new ArrayList<>();


  private boolean isOrigin = false;
 /**
  * The setter stores the caller's list itself and the getter returns this same list, so changes on
  * either side are seen by both.
  */
 private ArrayList<MediaItem> checkList = new ArrayList<>();
  private boolean isSingleChoices=false;
  private boolean singleChoicesHasPreview = false;
  private boolean isShowOrigin=true;

  public MediaItem getCurrentItem() {
    return currentItem;
  }

  public boolean isSingleChoices() {
    return isSingleChoices;
  }

  public void setSingleChoices(boolean singleChoices) {
    isSingleChoices = singleChoices;
  }

  public void setCurrentItem(MediaItem currentItem) {
    this.currentItem = currentItem;
  }

  public boolean isOrigin() {
    return isOrigin;
  }

  public void setOrigin(boolean origin) {
    isOrigin = origin;
  }

  public boolean isShowOrigin() {
    return isShowOrigin;
  }

  public void setShowOrigin(boolean showOrigin) {
    isShowOrigin = showOrigin;
  }

  public ArrayList<MediaItem> getPreviewCurrentDataList() {
    return previewCurrentDataList;
  }

  public void setPreviewCurrentDataList(ArrayList<MediaItem> previewCurrentDataList) {
    // The items are copied into a new list, so later changes to the caller's list do not affect
    // this one, though the MediaItem objects are shared; a null argument throws
    // NullPointerException in the loop.
    ArrayList<MediaItem> list=new ArrayList<>();
    for (MediaItem item :previewCurrentDataList) {
      list.add(item);
    }
    this.previewCurrentDataList = list;
  }

  public ArrayList<MediaItem> getCheckList() {
    return checkList;
  }

  public void setCheckList(ArrayList<MediaItem> checkList) {
    this.checkList = checkList;
  }

  public boolean isShowCamera() {
    return isShowCamera;
  }

  public void setShowCamera(boolean showCamera) {
    isShowCamera = showCamera;
  }

  public int getMaxChoicesCount() {
    return maxChoicesCount;
  }

  public void setMaxChoicesCount(int maxChoicesCount) {
    this.maxChoicesCount = maxChoicesCount;
  }

  public boolean isShowVideo() {
    return isShowVideo;
  }

  public boolean isShowGif() {
    return isShowGif;
  }

  public void setShowGif(boolean showGif) {
    isShowGif = showGif;
  }

  public void setShowVideo(boolean showVideo) {
    isShowVideo = showVideo;
  }

  public boolean isSingleChoicesHasPreview() {
    return singleChoicesHasPreview;
  }

  public void setSingleChoicesHasPreview(boolean singleChoicesHasPreview) {
    this.singleChoicesHasPreview = singleChoicesHasPreview;
  }

  private String rightTitleText;

  public String getRightTitleText() {
    return rightTitleText;
  }

  public void setRightTitleText(String rightTitleText) {
    this.rightTitleText = rightTitleText;
  }


  private int externalUserId;

  public int getExternalUserId() {
    // An id equal to the current account's user id is reported as 0, so only another user's id is
    // ever returned.
    if(externalUserId == Account.getInstance().getUserId())return 0;
    return externalUserId;
  }

  public void setExternalUserId(int externalUserId) {
    this.externalUserId = externalUserId;
  }

  /**
   * Zero or a negative value means no size limit.
   */
  private long imageMaxLength;

  public boolean checkImageMaxLength(String path) {
    // Returns true only when a positive limit is set and the file is larger than it: with a limit
    // of 1000000, a 1500000-byte file gives true and a 1000000-byte file gives false.
    if(imageMaxLength<=0)return false;
    else {
      long length= FileUtils.getFileLength(path);
      return  length>imageMaxLength;
    }
  }

  public long getImageMaxLength() {
    return imageMaxLength;
  }

  public void setImageMaxLength(long imageMaxLength) {
    this.imageMaxLength = imageMaxLength;
  }
}
