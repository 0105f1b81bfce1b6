/*
 * QR code scanning screen that decodes either the live camera preview or a picture the user picks
 * from the album. onResume starts scanning: if the preview surface already exists, the camera is
 * opened after a permission check; otherwise surfaceCreated does this once the surface is ready.
 * Opening the camera creates a CaptureHandler, and onPause quits it and closes the driver. A
 * decoded string from either source goes to handleDecode, which stops scanning, vibrates and
 * passes the string to ScanCodeUtils. When ScanCodeUtils calls back through callback, scanning
 * restarts 500 ms later.
 */
package im.huoban.ui.qrcode.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.manager.AppManager;
import im.huoban.hbclient.model.other.MediaItem;
import im.huoban.hblibrary.api.qrcode.CameraManager;
import im.huoban.hblibrary.api.qrcode.InactivityTimer;
import im.huoban.hblibrary.api.qrcode.QRCodeDecoder;
import im.huoban.listener.ActionCall;
import im.huoban.ui.camera.view.PhotoAlbumActivity;
import im.huoban.utils.ScanCodeUtils;
import im.huoban.widget.ScanBoxView;
import im.huoban.widget.camera.MediaConfig;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.qrcode.CaptureHandler;
import im.huoban.widget.qrcode.IScanQrCode;
import im.huoban.widget.toast.AppToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CaptureActivity extends BaseCompatActivity implements SurfaceHolder.Callback,
    IScanQrCode, HasArgCallBack<String> {

  /**
   * Vibration length in milliseconds after a successful decode.
   */
  private static final long VIBRATE_DURATION = 200L;

  /**
   * Created once the camera driver opens, and nulled in stopScanCode, so it is null whenever
   * scanning is stopped; getHandler returns it as is.
   */
  private CaptureHandler handler;

  private ScanBoxView mScanBoxView;
  private TextView mTvMyQrcode;
  private SurfaceView mSurfaceView;

  /**
   * True between surfaceCreated and surfaceDestroyed; startScanCode uses it to decide between
   * opening the camera now and waiting for the surface.
   */
  private boolean hasSurface;

  private InactivityTimer inactivityTimer;

  private static final String TAG = CaptureActivity.class.getSimpleName();

  /**
   * Request code for the album picker, matched in onActivityResult.
   */
  public static final int REQUEST_CODE_PICTURE = 291;
  /**
   * Milliseconds to wait before restarting scanning after a scan result has been handled.
   */
  private static final long SCAN_CODE_DELAY = 500L;

  private LoadingDialog mDialog;

  public static void create(Context context){
    context.startActivity(new Intent(context, CaptureActivity.class));
  }

  @Override
  protected boolean isTitleOverlap() {
    return true;
  }

  @Override
  public int getLayoutName() {
    return R.layout.camera;
  }

  @Override
  protected void onCreate() {
    super.onCreate();

    findView();

    initListener();

    initSet();

  }

  /**
   * 设置标题栏
   */
  @Override
  protected void setTitleBar() {
    getActionBarView().setTitleText(R.string.dialog_main_scan);
    getActionBarView().setTitleTextColor(Color.WHITE);
    getActionBarView().hideDividerLine();
    getActionBarView().setBackBtnStyle(1);
    getActionBarView().setTitleBackgroundColor(Color.TRANSPARENT);
    getActionBarView().setRightText(R.string.album);
    getActionBarView().setRightTextColor(Color.WHITE);
  }

  private void initListener() {
    getActionBarView().setOnBackViewClickListener(
        v -> finish());

    getActionBarView().getTvRight().setOnClickListener(
        v -> checkPhoto()
    );

    mTvMyQrcode.setOnClickListener(
        v -> MyQRCodeActivity.create(this)
    );
  }

  protected void findView() {
    mScanBoxView = findViewById(R.id.viewfinder_view);
    mTvMyQrcode = findViewById(R.id.tvMyQrcode);
    mSurfaceView = findViewById(R.id.preview_view);

    // The link to the user's own QR code is shown only when AppManager reports that adding friends
    // is supported.
    if(AppManager.getInstance().isAddFriendSupport()) {
      mTvMyQrcode.setVisibility(View.VISIBLE);
    } else {
      mTvMyQrcode.setVisibility(View.GONE);
    }
  }

  private void initSet() {
    // Runs in onCreate, so CameraManager is initialised before onResume and the later
    // CameraManager.get() calls here.
    CameraManager.init(getApplicationContext());
    hasSurface = false;
    inactivityTimer = new InactivityTimer(this);
  }

  /**
   * 启动拍摄
   */
  @Override
  protected void onResume() {
    super.onResume();
    startScanCode();

  }

  private void startScanCode() {
    SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
    // When the surface still exists, surfaceCreated has already run, so the camera is opened here
    // directly. Otherwise this activity registers for surface callbacks and surfaceCreated opens
    // it.
    if (hasSurface) {
      checkCamera(surfaceHolder);
    } else {
      surfaceHolder.addCallback(this);
      surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }
  }

  /**
   * 取消拍摄
   */
  @Override
  protected void onPause() {
    super.onPause();
    stopScanCode();
  }

  private void stopScanCode() {
    // The handler is quit before the driver closes and is then nulled, so the next successful
    // checkCamera builds a fresh one.
    if (handler != null) {
      handler.quitSynchronously();
      handler = null;
    }
    CameraManager.get().closeDriver();
  }

  @Override
  protected void onDestroy() {

    // Teardown shuts the inactivity timer, dismisses any loading dialog, then stops the preview
    // and closes the camera driver.
    if (inactivityTimer != null) {
      inactivityTimer.shutdown();
      inactivityTimer = null;
    }
    super.onDestroy();

    // 销毁对话框
    if (mDialog != null) {
      mDialog.dismiss();
    }
    CameraManager.get().stopPreview();
    CameraManager.get().closeDriver();
  }

  @Override
  public void handleDecode(String result) {
    // Scanning is stopped before the result is handled and stays stopped until callback restarts
    // it.
    stopScanCode();
    if (inactivityTimer != null) {
      inactivityTimer.onActivity();
    }
    vibrate();
    // This activity is passed in as the HasArgCallBack, so ScanCodeUtils can restart scanning
    // through callback once it has handled the result.
    ScanCodeUtils.scanCodeJumpActivity(result, new ScanCodeUtils.DefaultScanCodeCallBack(this, true, this));
  }

  /**
   * 跳转到相册
   */
  public void pickPictureFromAblum() {
    // The album is opened for choosing a single picture, with no camera entry and no videos.
    MediaConfig mediaConfig = new MediaConfig();
    mediaConfig.setShowCamera(false);
    mediaConfig.setShowVideo(false);
    mediaConfig.setSingleChoices(true);

    PhotoAlbumActivity.create(this,REQUEST_CODE_PICTURE, mediaConfig, false, 0);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only the request code and a non-null data are checked. The selection is read from the static
    // MediaConfig.sMediaConfig checked list rather than from data, and only its first item is
    // used.
    if (requestCode == REQUEST_CODE_PICTURE && data != null) {
      // 从相册获取到的图片
      List<MediaItem> list = MediaConfig.sMediaConfig.getCheckList();

      File file = new File(list.get(0).getPath());
      // A missing file shows a toast and returns before any loading dialog appears.
      if (!file.exists()) {
        // 图片不存在
        AppToast.toastMsg(R.string.get_picture_fail_tips);
        return;
      }
      String matchPicture = list.get(0).getPath();
      if (TextUtils.isEmpty(matchPicture)) {
        return;
      }
      // The loading dialog is built once, reused for later picks, and dismissed in onDestroy.
      if (mDialog == null) {
        mDialog = LoadingDialog.build(this);
      }
      mDialog.setContent(getString(R.string.scaning));
      mDialog.show();
      // On success the dialog closes and the result takes the same handleDecode path as a camera
      // scan; on failure only a toast is shown.
      QRCodeDecoder.analyzeBitmap(matchPicture, new QRCodeDecoder.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
          mDialog.dismiss();
          handleDecode(result);
        }

        @Override
        public void onAnalyzeFailed() {
          mDialog.dismiss();
          AppToast.toastMsg(getString(R.string.parse_fail));
        }
      });

    }
    // The superclass receives every result, whether or not it came from the album request.
    super.onActivityResult(requestCode, resultCode, data);
  }

  private void checkPhoto (){
    List<String> permissions = new ArrayList<>();
    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // Storage permission is requested before the album opens. The album opens only when the
    // permission is granted, and an error message is shown as a permission toast.
    checkPermissions(permissions, 770, new ActionCall() {
      @Override
      public void action(boolean success) {
        if(success) {
          pickPictureFromAblum();
        }
      }

      @Override
      public void onError(String msg) {
        AppToast.toastPermissionMsg(msg);
      }
    });
  }

  private void checkCamera(SurfaceHolder surfaceHolder) {
    List<String> permissions = new ArrayList<>();
    permissions.add(Manifest.permission.CAMERA);
    checkPermissions(permissions, REQUEST_CODE_PERMISSIONS_CAMERA, new ActionCall() {
      @Override
      public void action(boolean success) {
        if(success) {
          try {
            // The scan box's drawing rectangle is measured, and its bottom edge is passed to
            // CameraManager.setVarTop before the driver opens.
            Rect mCropRect = new Rect();
            mScanBoxView.getDrawingRect(mCropRect);
            CameraManager.get().setVarTop(mCropRect.bottom);
            CameraManager.get().openDriver(surfaceHolder);
          } catch (Exception e) {
            // If opening fails, no handler is created, so nothing is decoded until startScanCode
            // runs again.
            toastCameraErrorTips();
            return;
          }
          // The handler is created only if none exists, so a repeated permission grant does not
          // start a second one.
          if (handler == null) {
            handler = new CaptureHandler(CaptureActivity.this);
          }

        }
      }

      @Override
      public void onError(String msg) {
        AppToast.toastPermissionMsg(msg);
      }
    });

  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    // The guard ensures that only the first surfaceCreated for a surface opens the camera.
    if (!hasSurface) {
      hasSurface = true;
      checkCamera(holder);
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    // Clearing the flag makes the next onResume wait for a new surface instead of opening the
    // camera on a destroyed one.
    hasSurface = false;
  }

  @Override
  public ScanBoxView getScanBoxView() {
    return mScanBoxView;
  }

  @Override
  public Handler getHandler() {
    return handler;
  }

  private void vibrate() {
    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    // getSystemService may return null, for example on a device without a vibrator, and the
    // vibration is then skipped.
    if (vibrator != null) {
      vibrator.vibrate(VIBRATE_DURATION);
    }
  }

  private void toastCameraErrorTips() {
    AppToast.toastMsg(getString(R.string.camera_open_fail));
  }

  @Override
  public void callback(String callbackArg) {
    // The callback argument is ignored, and scanning is restarted SCAN_CODE_DELAY ms later on the
    // preview view's message queue.
    mSurfaceView.postDelayed(this::startScanCode, SCAN_CODE_DELAY);
  }

}
