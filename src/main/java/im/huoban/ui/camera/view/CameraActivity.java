/*
 * Runs a full-screen camera that captures one photo or video through CameraView and returns the
 * captured MediaItem to the caller as the activity result. A caller starts it with create();
 * onCreate reads the extras, prepares the views, wires the click listeners and builds an
 * orientation listener. The shutter click goes to takePhoto or takeVideo, and their callbacks
 * store resultMedia and swap the shooting controls for the retake and send buttons. Send measures
 * the media, may copy it to a public folder, puts it under RESULT and finishes. The
 * isNeedDeleteFile flag decides whether onDestroy has CameraView delete its file, and only send
 * clears it.
 */
package im.huoban.ui.camera.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.model.other.MediaItem;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.api.FileConfig;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.widget.camera.CameraHorizontalPicker;
import im.huoban.widget.camera.CameraView;

import java.io.File;

/**
 * 相机
 */

public class CameraActivity extends BaseCompatActivity implements ICameraView {
    /**
     * ACTION 拍摄模式
     */
    public static final String ACTION = "ACTION";
    /**
     * The three mode values for the ACTION extra; initData turns an empty value into
     * ACTION_TAKE_ALL, and initView treats ACTION_JUST_PHOTO specially.
     */
    public static final String ACTION_TAKE_ALL = "ACTION_TAKE_ALL";
    public static final String ACTION_JUST_PHOTO = "ACTION_JUST_PHOTO";
    public static final String ACTION_JUST_VIDEO = "ACTION_JUST_VIDEO";

    /**
     * 结果媒体（图片或视频）
     */
    public static final String RESULT = "RESULT";
    public static final String SEND_STRING = "SEND_STRING";

    /**
     * 是否是聊天页面来的
     */
    public static final String EXTRA_IS_CHAT_REQUEST = "EXTRA_IS_CHAT_REQUEST";

    @BindView(R.id.camera_preview)
    CameraView mCameraPreview;
    @BindView(R.id.tv_time)
    TextView mTvTime; // 录制视频计时器
    @BindView(R.id.iv_flash)
    ImageView mIvFlash; // 闪光灯模式
    @BindView(R.id.iv_camera_change)
    ImageView mIvCameraChange; //前后切换
    @BindView(R.id.layout_linear_camera_action)
    LinearLayout mLayoutLinearCameraAction; // 相机功能
    @BindView(R.id.iv_finish)
    ImageView mIvFinish; //关闭按钮
    @BindView(R.id.layout_frame_tab_and_finish)
    FrameLayout mLayoutFrameTabAndFinish;//关闭按钮和 tab
    @BindView(R.id.v_take_media)
    View mVTakeMedia; // 拍摄按钮
    @BindView(R.id.civ_re_take)
    ImageView mIvReTake; // 重新录制
    @BindView(R.id.civ_send)
    ImageView mIvSend; //发送

    @BindView(R.id.chp_picker)
    CameraHorizontalPicker mChpPicker; //拍照/视频 选择

    /**
     * Launch mode, set once in initData, where an empty extra becomes ACTION_TAKE_ALL before
     * initView compares it.
     */
    private String mAction;
    /**
     * Recording length in seconds: reset to 0 by showTimeView, updated by recordProgress, and
     * shown through setVideoTime.
     */
    private int mTime; // 视频时间

    /**
     * 结果，图片地址，视频地址
     */
    private MediaItem resultMedia = new MediaItem();
    /**
     * Lets onResume skip mCameraPreview.onResume on the first resume after onCreate; onResume
     * clears it every time it runs.
     */
    private boolean isFirst = true;

    /**
     * 拍照，拍视频 布局显示动画时长
     */
    private long ANIMATION_DURATION = 250;

    /**
     * 控制当页面销毁的时候是否删除 生成的本地文件
     */
    private boolean isNeedDeleteFile = true;

    /**
     * Built in onCreate, enabled in onResume and disabled in onPause, so orientation callbacks
     * arrive only while the screen is resumed.
     */
    private OrientationEventListener orientationEventListener;
    private boolean mIsChat; // 是否从聊天页面来的
    /**
     * Last device angle rounded to a quarter turn (0, 90, 180 or 270); the orientation listener
     * keeps it equal to the value it passes to mCameraPreview.
     */
    private int rotationDegrees = 0;


    /**
     * @param requestCode             请求码
     * @param action                  拍摄模式，综合，拍照，视频
     * @param checkSafePassword       是否需要安全密码检测
     * @param conversationDestroyTime 如果需要检测，验证的截止时间
     */
    public static void create(Activity activity, int requestCode, String action, boolean checkSafePassword, int conversationDestroyTime, int externalUserId) {
        // Extras go to the new activity; conversation_destroy is added only when checkSafePassword
        // is true, and the result comes back to the caller under requestCode.
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(ACTION, action);
        intent.putExtra("external_user_id", externalUserId);
        intent.putExtra("check_safe_password", checkSafePassword);
        if (checkSafePassword) {
            intent.putExtra("conversation_destroy", conversationDestroyTime);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * @param isChat 是否从聊天页面来的
     */
    public static void create(Activity activity, int requestCode, String action, boolean checkSafePassword, int conversationDestroyTime, int externalUserId, boolean isChat) {
        // Same as the overload above, but it also writes EXTRA_IS_CHAT_REQUEST; without that
        // extra, initData reads false and saveChatMedia does nothing.
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(ACTION, action);
        intent.putExtra("external_user_id", externalUserId);
        intent.putExtra("check_safe_password", checkSafePassword);
        intent.putExtra(EXTRA_IS_CHAT_REQUEST, isChat);
        if (checkSafePassword) {
            intent.putExtra("conversation_destroy", conversationDestroyTime);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean isShowTitle() {
        return false;
    }

    @Override
    protected void onCreate() {
        // Order matters: initData must run before initView, because initView calls equals on
        // mAction.
        super.onCreate();
        initData();
        initView();
        initListener();
        initOrientationEventListener();
    }

    private void initOrientationEventListener() {
        orientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Rounds the raw 0–359 sensor angle to the nearest quarter turn, e.g. 100 → 90,
                // 200 → 180, 330 → 0; an unknown orientation (-1) matches no branch, so the
                // previous rotation is kept.
                if (orientation >= 0 && orientation < 45 || orientation >= 315) {
                    // 0度
                    mCameraPreview.setRotationDegrees(0);
                    rotationDegrees = 0;
                } else if (orientation >= 45 && orientation < 135) {
                    // 90 度
                    mCameraPreview.setRotationDegrees(90);
                    rotationDegrees = 90;
                } else if (orientation >= 135 && orientation < 225) {
                    // 180度
                    mCameraPreview.setRotationDegrees(180);
                    rotationDegrees = 180;
                } else if (orientation >= 225 && orientation < 315) {
                    // 270 度
                    mCameraPreview.setRotationDegrees(270);
                    rotationDegrees = 270;
                }
            }
        };
    }

    private void initData() {
        mAction = getIntent().getStringExtra(ACTION);

        // Only true when the chat overload of create was used; it gates the public copy in
        // saveChatMedia.
        mIsChat = getIntent().getBooleanExtra(EXTRA_IS_CHAT_REQUEST, false);

        if (StringUtils.isEmpty(mAction)) {
            mAction = ACTION_TAKE_ALL;
        }
    }

    private void initListener() {

        // 重新拍摄
        mIvReTake.setOnClickListener(v -> {
            // Retake puts the preview back into shooting state, brings back the shutter controls,
            // then has CameraView delete the file it had produced.
            mCameraPreview.resetCamera();
            hideReAndSend();
            showActionView();
            refreshTakeMediaView();
            refreshFlashIcon();
            mCameraPreview.deleteFile();
        });

        // 保存拍摄文件，返回结果
        mIvSend.setOnClickListener(v -> {
            // saveChatMedia comes first and returns at once unless the screen was opened from chat
            // and the matching save preference is on.
            saveChatMedia();
            if (resultMedia.isImage() || resultMedia.isGif()) {
                // With inJustDecodeBounds only the file header is decoded, so outWidth and
                // outHeight are filled without loading the pixels.
                BitmapFactory.Options justDecodeOptions = new BitmapFactory.Options();
                justDecodeOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(resultMedia.getPath(), justDecodeOptions);
                resultMedia.setWidth(justDecodeOptions.outWidth);
                resultMedia.setHeight(justDecodeOptions.outHeight);
            } else {
                // For video, one frame is pulled with getFrameAtTime and its bitmap size is used
                // as the video's width and height; an exception from release is only logged.
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                media.setDataSource(resultMedia.getPath());
                Bitmap bitmap = media.getFrameAtTime();
                try {
                    media.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                resultMedia.setWidth(bitmap.getWidth());
                resultMedia.setHeight(bitmap.getHeight());
            }
            Intent intent = new Intent();
            intent.putExtra(RESULT, resultMedia);
            setResult(RESULT_OK, intent);
            // Cleared just before finish so onDestroy keeps the file that the caller now receives
            // in RESULT.
            isNeedDeleteFile = false;
            finish();
        });

        // 取消
        mIvFinish.setOnClickListener(v -> {
            // 删除拍摄文件，可能是没有拍摄文件
            FileUtils.deleteFile(new File(resultMedia.getPath()));
            // Cancel deletes the file at resultMedia's path first; before any capture resultMedia
            // is the empty MediaItem created with the field.
            finish();
        });

        // 前后切换
        mIvCameraChange.setOnClickListener(v -> {
            // The switch button ignores taps for 1000 ms after a press, so quick repeated taps
            // each cannot start another camera switch.
            mIvCameraChange.setEnabled(false);
            mIvCameraChange.postDelayed(() -> mIvCameraChange.setEnabled(true), 1000);
            mCameraPreview.changeCameraPosition();
            // The flash button is shown only while the back camera is active; CameraView then
            // reapplies its flash setting.
            if (mCameraPreview.isBackCamera()) {
                mIvFlash.setVisibility(View.VISIBLE);
            } else {
                mIvFlash.setVisibility(View.GONE);
            }
            mCameraPreview.refreshFlash();
        });

        // 闪光灯模式
        mIvFlash.setOnClickListener(v -> setFlashModel());

        // 相机动作单击，获取照片或视频
        mVTakeMedia.setOnClickListener(v -> {
            // The shutter does one of three things: take a photo in photo mode, otherwise stop the
            // recording in progress or start a new one.
            if (mCameraPreview.isTakePhoto()) {
                takePhoto();
            } else if (mCameraPreview.isRecording()) {
                mCameraPreview.recordStop();
            } else {
                takeVideo();
            }
        });

        // 点击预览界面事件，拍照或拍视频切换
        mCameraPreview.setOnGestureListener(() -> {
            // A tap on the preview is ignored while recording; otherwise it selects picker index 1
            // from photo mode and index 0 from video mode.
            if (!mCameraPreview.isRecording()) {
                if (mCameraPreview.isTakePhoto()) {
                    mChpPicker.selected(1);
                } else {
                    mChpPicker.selected(0);
                }
            }
        });

        // 拍照或拍视频切换事件处理
        mChpPicker.setOnSelectedListener(mode -> {
            // Passes the picked mode to CameraView, then redraws the shutter and reapplies the
            // flash for that mode.
            mCameraPreview.changeMediaModel(mode);
            refreshTakeMediaView();
            mCameraPreview.refreshFlash();
        });
    }

    private void saveChatMedia() {
        // Copies only for chat launches; the public copy is a second file, and the original path
        // is still the one returned.
        if (resultMedia == null || !mIsChat) {
            return;
        }
        UserSharedPreferences sharedPreferences = UserSharedPreferences.getInstance();

        // Images need the image-save preference; anything else, where isImage is false, needs the
        // video-save preference.
        if ((resultMedia.isImage() && !sharedPreferences.isMediaSaveLocationImage()) || (!resultMedia.isImage() && !sharedPreferences.isMediaSaveLocationVideo())) {
            return;
        }

        // The copy keeps the original file name and goes into the public image or video folder
        // from FileConfig.
        String fileName = FileUtils.getFileName(resultMedia.getPath());
        String savePath;
        if (resultMedia.isImage()) {
            savePath = FileConfig.getPublicImagePath() + File.separator + fileName;
        } else {
            savePath = FileConfig.getPublicVideoPath() + File.separator + fileName;
        }
        FileUtils.copyFile(resultMedia.getPath(), savePath, () -> true);

        try {
            // ACTION_MEDIA_SCANNER_SCAN_FILE asks the system media scanner to index the copy so it
            // shows in gallery apps; a failure is only logged.
            Uri uri = Uri.fromFile(new File(savePath));
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置闪光灯模式
     */
    private void setFlashModel() {
        // CameraView changes its own flash mode; the icon is then redrawn from isFlashOpen.
        mCameraPreview.changeFlashModel();
        refreshFlashIcon();
    }

    /**
     * 刷新闪光灯图标
     */
    private void refreshFlashIcon() {
        if (mCameraPreview.isFlashOpen()) {
            mIvFlash.setImageResource(R.drawable.shooting_btn_flash_open);
        } else {
            mIvFlash.setImageResource(R.drawable.shooting_btn_flash_close);
        }
    }

    /**
     * 录像
     */
    private void takeVideo() {
        // Recording callbacks drive the UI: recordStart hides the controls and starts the timer at
        // 00:00:00, recordProgress updates it, onFinish stores the result and shows retake and
        // send, and onFail restores the shooting controls.
        mCameraPreview.startRecorder(new CameraView.onTakeVideoListener() {
            @Override
            public void recordStart() {
                refreshTakeMediaView();
                hideActionView();
                showTimeView();
            }

            @Override
            public void recordProgress(int time) {
                mTime = time;
                setVideoTime();
            }

            @Override
            public void onFinish(MediaItem mediaItem) {
                // Adds one to the last reported second before the final display, e.g. a last
                // progress of 4 shows 00:00:05.
                mTime = mTime + 1;
                setVideoTime();
                showReAndSend();
                hideTimeView();
                mVTakeMedia.setVisibility(View.GONE);
                resultMedia = mediaItem;
            }

            @Override
            public void onFail() {
                // After a failed recording no result is stored, and the screen returns to its
                // shooting layout.
                mCameraPreview.resetCamera();
                hideReAndSend();
                showActionView();
            }
        });
    }

    private void setVideoTime() {
        // Formats seconds as 00:00:SS, e.g. 7 → "00:00:07", 42 → "00:00:42"; any value of 60 or
        // more shows "00:01:00".
        if (mTime < 10) {
            mTvTime.setText("00:00:0" + mTime);
        } else if (mTime < 60) {
            mTvTime.setText("00:00:" + mTime);
        } else {
            mTvTime.setText("00:01:00");
        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // When the photo arrives, it becomes the result, the controls and shutter are hidden, and
        // retake and send slide in.
        mCameraPreview.takePhoto(mediaItem -> {
            resultMedia = mediaItem;
            hideActionView();
            mVTakeMedia.setVisibility(View.GONE);
            showReAndSend();
        });
    }

    private void initView() {
        refreshTakeMediaView();
        // Only the photo-only mode hides the mode picker and passes the mode to CameraView; the
        // other modes keep the picker.
        if (mAction.equals(ACTION_JUST_PHOTO)) {
            mChpPicker.setVisibility(View.GONE);
            mCameraPreview.setAction(ACTION_JUST_PHOTO);
        }
        // hideLeft is applied to the picker in every mode.
        mChpPicker.hideLeft();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers a view that is already unbound; the orientation listener is
        // stopped whenever the screen pauses.
        if (mCameraPreview != null) {
            mCameraPreview.onPause();
        }
        orientationEventListener.disable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On later resumes CameraView.onResume returns a status string, and the screen finishes
        // instead of resuming when it is "CAMERA_STATUS_SHOW_VIDEO".
        if (!isFirst && mCameraPreview != null) {
            String result = mCameraPreview.onResume();

            // 相机处于展示视频状态时结束当前界面
            if (result.equals("CAMERA_STATUS_SHOW_VIDEO")) {
                finish();
            }
        }
        isFirst = false;
        orientationEventListener.enable();
    }

    @Override
    protected void onDestroy() {
        // Cleanup is wrapped so that an exception from releasing the camera or stopping playback
        // is logged and super.onDestroy still runs.
        try {
            if (mCameraPreview != null) {
                mCameraPreview.releaseCamera();
                mCameraPreview.stopPlayVideo();
                // The capture file is deleted unless send cleared isNeedDeleteFile.
                if (isNeedDeleteFile) {
                    mCameraPreview.deleteFile();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back also deletes the file at resultMedia's path after the normal back handling.
        super.onBackPressed();
        // 删除生成文件，可能根本没生成文件
        FileUtils.deleteFile(new File(resultMedia.getPath()));
    }

    private void hideActionView() {
        // One fade-out is shared by both control layouts, and they are set GONE only when it ends
        // so the fade stays visible; callers hide the shutter separately.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLayoutFrameTabAndFinish.setVisibility(View.GONE);
                mLayoutLinearCameraAction.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLayoutFrameTabAndFinish.startAnimation(alphaAnimation);
        mLayoutLinearCameraAction.startAnimation(alphaAnimation);
    }

    private void showActionView() {
        // Views are made VISIBLE before the fade-in starts; the shutter fades in with the two
        // layouts.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(ANIMATION_DURATION);

        mLayoutFrameTabAndFinish.setVisibility(View.VISIBLE);
        mLayoutLinearCameraAction.setVisibility(View.VISIBLE);
        mVTakeMedia.setVisibility(View.VISIBLE);

        mLayoutFrameTabAndFinish.startAnimation(alphaAnimation);
        mLayoutLinearCameraAction.startAnimation(alphaAnimation);
        mVTakeMedia.startAnimation(alphaAnimation);
    }

    /**
     * 展示重新录制 和 发送按钮
     */
    private void showReAndSend() {
        mIvReTake.setVisibility(View.VISIBLE);
        mIvSend.setVisibility(View.VISIBLE);

        // Retake slides in from 80dp to the right and send from 80dp to the left, both ending at
        // their layout positions.
        TranslateAnimation translate1 = new TranslateAnimation(ConvertUtils.dp2px(80), 0, 0, 0);
        translate1.setDuration(ANIMATION_DURATION);
        mIvReTake.startAnimation(translate1);

        TranslateAnimation translate2 = new TranslateAnimation(-ConvertUtils.dp2px(80), 0, 0, 0);
        translate2.setDuration(ANIMATION_DURATION);
        mIvSend.startAnimation(translate2);
    }

    /**
     * 隐藏重新录制 和 发送按钮
     */
    private void hideReAndSend() {
        // 发送按钮
        TranslateAnimation translate1 = new TranslateAnimation(0, -ConvertUtils.dp2px(80), 0, 0);
        // Mirror of showReAndSend: send moves 80dp left and retake 80dp right while both fade out,
        // and each becomes GONE when its set ends; the set's duration applies to both child
        // animations.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        AnimationSet set1 = new AnimationSet(true);
        set1.setDuration(ANIMATION_DURATION);
        set1.addAnimation(translate1);
        set1.addAnimation(alphaAnimation);
        set1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIvSend.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mIvSend.startAnimation(set1);

        // 重新录制按钮
        TranslateAnimation translate2 = new TranslateAnimation(0, ConvertUtils.dp2px(80), 0, 0);
        AlphaAnimation alphaAnimation2 = new AlphaAnimation(1.0f, 0.0f);
        AnimationSet set2 = new AnimationSet(true);
        set2.setDuration(ANIMATION_DURATION);
        set2.addAnimation(alphaAnimation2);
        set2.addAnimation(translate2);
        set2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIvReTake.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mIvReTake.startAnimation(set2);
    }

    /**
     * 显示时间
     */
    private void showTimeView() {
        // mTime is reset before the first redraw so the timer fades in showing 00:00:00.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        mTime = 0;
        setVideoTime();
        mTvTime.setVisibility(View.VISIBLE);
        mTvTime.startAnimation(alphaAnimation);
    }

    /**
     * 隐藏时间
     */
    private void hideTimeView() {
        // The timer is set GONE only after the fade-out ends.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTvTime.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mTvTime.startAnimation(alphaAnimation);
    }

    /**
     * 刷新拍摄图标
     */
    private void refreshTakeMediaView() {
        // Three shutter looks: photo mode, video mode while recording, and video mode while idle.
        if (mCameraPreview.isTakePhoto()) {
            mVTakeMedia.setBackgroundResource(R.drawable.shape_camera_take_pic_bg);
        } else {
            if (mCameraPreview.isRecording()) {
                mVTakeMedia.setBackgroundResource(R.drawable.shape_camera_take_video_start_bg);
            } else {
                mVTakeMedia.setBackgroundResource(R.drawable.shape_camera_take_video_bg);
            }
        }
    }

    @Override
    public int getLayoutName() {
        // Layout inflated for this screen; the ids used by CameraActivity_ViewBinding must exist
        // in it.
        return R.layout.activity_camera;
    }

    @Override
    public boolean isShowStatusBar() {
        return false;
    }

}
