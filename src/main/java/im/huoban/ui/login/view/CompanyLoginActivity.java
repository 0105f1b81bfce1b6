/*
 * Lets the user choose a company server in one of three ways: scanning a QR code with the camera,
 * decoding a QR code from a single album picture, or typing a company name and, when the server
 * asks, a password. The camera follows the activity lifecycle. onResume starts scanning, either at
 * once or after surfaceCreated. onPause closes the camera. checkCamera opens it only once
 * permissions are granted and then creates the CaptureHandler that passes decoded text to
 * handleDecode. Both QR paths meet in handleDecode, while typed input goes through
 * getServerConfigByName. A successful sync, or going back from name entry, opens LoginActivity and
 * finishes this screen.
 */
package im.huoban.ui.login.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.manager.AppManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.other.MediaItem;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.hblibrary.api.qrcode.CameraManager;
import im.huoban.hblibrary.api.qrcode.InactivityTimer;
import im.huoban.hblibrary.api.qrcode.QRCodeDecoder;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.listener.ActionCall;
import im.huoban.listener.DefaultTextWatcher;
import im.huoban.ui.camera.view.PhotoAlbumActivity;
import im.huoban.utils.ScanCodeUtils;
import im.huoban.widget.ScanBoxView;
import im.huoban.widget.camera.MediaConfig;
import im.huoban.widget.qrcode.CaptureHandler;
import im.huoban.widget.qrcode.IScanQrCode;
import im.huoban.widget.toast.AppToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CompanyLoginActivity extends BaseCompatActivity implements SurfaceHolder.Callback, View.OnClickListener,
        IScanQrCode {

    private static final String TAG = "CompanyLoginActivity";

    /**
     * How long, in milliseconds, the device vibrates after a QR result arrives, passed to
     * Vibrator.vibrate(long).
     */
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Passed to the album picker and matched in onActivityResult to recognise that picker's
     * result.
     */
    public static final int REQUEST_CODE_PICTURE = 0x123;

    /**
     * Starts this screen from any Context with a plain intent that carries no extras.
     */
    public static void create(Context context) {
        Intent intent = new Intent(context, CompanyLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * Camera preview surface whose holder callbacks let surfaceCreated open the camera.
     */
    @BindView(R.id.preview_view)
    SurfaceView mSurfaceView;

    /**
     * Scanning frame: its drawing rect's bottom is handed to CameraManager before the camera
     * opens, and getScanBoxView exposes it to the capture side.
     */
    @BindView(R.id.scan_box_view)
    ScanBoxView mScanBoxView;

    @BindView(R.id.tv_scan_qrcode)
    TextView mTvScanQrcode;

    /**
     * One field is reused for the company name and for the password; changeInputStatus switches
     * its hint and content between the two modes.
     */
    @BindView(R.id.et_company_input)
    EditText mEtCompanyInput;

    /**
     * Confirm button, enabled only while the input field is non-empty.
     */
    @BindView(R.id.tv_next)
    TextView mTvNext;

    /**
     * In password mode it returns to name entry; otherwise it clears the stored company login id
     * and opens the login page.
     */
    @BindView(R.id.tv_back)
    TextView mTvBack;

    /**
     * 是否有预览
     */
    private boolean hasSurface;
    /**
     * Non-null only between a successful camera open in checkCamera and the next stopScanCode;
     * getHandler returns it as is.
     */
    private CaptureHandler handler;
    /**
     * Told about each decoded result in handleDecode and shut down in onDestroy.
     */
    private InactivityTimer inactivityTimer;

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        // CameraManager must be initialised here, before onResume leads to CameraManager.get() in
        // checkCamera and stopScanCode.
        initSet();
    }

    private void initView() {
        getActionBarView().hideDividerLine();
        getActionBarView().setRightText(R.string.album);
        getActionBarView().setTitleText(R.string.title_company_login);
        // The action bar's back icon is hidden, so leaving this screen goes through mTvBack.
        getActionBarView().getBackImageView().setVisibility(View.GONE);
        getActionBarView().setTitleBackgroundColor(ResourceUtils.getColor(R.color.white));
        // The right-hand text, labelled as the album, opens the single-picture picker.
        getActionBarView().getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPictureFromAblum();
            }
        });

        // Reads the whole field on every change, so the button state follows the current text and
        // not the edit delta.
        mEtCompanyInput.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean isEnable = !TextUtils.isEmpty(mEtCompanyInput.getText().toString());
                mTvNext.setEnabled(isEnable);
                if (isEnable) {
                    mTvNext.setBackgroundResource(R.drawable.selector_blue_click_bg);
                } else {
                    mTvNext.setBackgroundResource(R.drawable.shape_btn_bg_login_enable);
                }
            }
        });

        mTvNext.setOnClickListener(this);
        mTvBack.setOnClickListener(this);

        // Starts in name mode; companyName is still null at this point.
        changeInputStatus(false);
        // Sizes the scan box to the screen height minus the normal_100 dimension; for example,
        // 1920 px minus 200 px gives 1720 px, and the cast drops any fraction.
        mScanBoxView.getLayoutParams().height = (int) (ScreenUtils.getScreenHeight() - ResourceUtils.getDimension(R.dimen.normal_100));
    }

    private void initSet() {
        CameraManager.init(getApplicationContext());

        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Scanning restarts on every resume and is paired with stopScanCode in onPause.
        startScanCode();
    }

    /**
     * Opens the camera at once when the preview surface already exists; otherwise it registers
     * this activity as the surface callback so that surfaceCreated opens it later.
     */
    private void startScanCode() {
        SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
        if (hasSurface) {
            // Activity在paused时但不会stopped,因此surface仍旧存在；
            // surfaceCreated()不会调用，因此在这里初始化camera
            checkCamera(surfaceHolder);
        } else {
            // 重置callback，等待surfaceCreated()来初始化camera
            surfaceHolder.addCallback(this);
            // Push-buffer surfaces are needed for camera preview before Android 3.0, and the
            // setting is ignored on later versions.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera whenever the activity leaves the foreground.
        stopScanCode();
    }

    private void stopScanCode() {
        if (handler != null) {
            // Nulling handler after it quits lets the next checkCamera build a fresh
            // CaptureHandler, and getHandler returns null in between.
            handler.quitSynchronously();
            handler = null;
        }
        // 关闭摄像头
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }
        // Closes any loading dialog still open from a pending sync or image decode.
        dismissLoading();
        super.onDestroy();
    }


    /**
     * Opens the album in photos-only, single-choice mode without the camera; onActivityResult
     * reads the choice from the shared MediaConfig check list.
     */
    public void pickPictureFromAblum() {
        MediaConfig config = new MediaConfig();
        config.setShowCamera(false);
        config.setShowVideo(false);
        config.setSingleChoices(true);

        PhotoAlbumActivity.create(this, REQUEST_CODE_PICTURE,
                config, false, 0);
    }

    /**
     * Path of the last picked picture, set only after that file is found to exist.
     */
    private String photo_path;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 获取图片路径
        if (requestCode == REQUEST_CODE_PICTURE && data != null) {
            // The picked item comes from the static MediaConfig.sMediaConfig; the intent is only
            // checked for being non-null.
            List<MediaItem> mediaItems = MediaConfig.sMediaConfig.getCheckList();
            final File file = new File(mediaItems.get(0).getPath());
            // A missing file stops here with a toast, before any decoding or loading dialog.
            if (!file.exists()) {
                AppToast.toastMsg(R.string.get_picture_fail_tips);
                return;
            }
            photo_path = mediaItems.get(0).getPath();
            if (TextUtils.isEmpty(photo_path)) {
                return;
            }
            // Both decode callbacks dismiss this dialog.
            showLoading(R.string.scaning);
            QRCodeDecoder.analyzeBitmap(photo_path, new QRCodeDecoder.AnalyzeCallback() {
                @Override
                public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                    dismissLoading();
                    // From here album results follow the camera path, including the prefix check
                    // and the server sync.
                    handleDecode(result);
                }

                @Override
                public void onAnalyzeFailed() {
                    dismissLoading();
                    AppToast.toastMsg(R.string.parse_fail);
                }
            });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the camera on the given surface once permissions are granted and then makes sure a
     * CaptureHandler exists; if opening fails, a toast is shown and handler is left as it was.
     */
    private void checkCamera(final SurfaceHolder surfaceHolder) {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Camera and storage are requested together under REQUEST_CODE_PERMISSIONS_CAMERA. The camera opens
        // only when both are granted.
        checkPermissions(permissions, REQUEST_CODE_PERMISSIONS_CAMERA, new ActionCall() {
            @Override
            public void action(boolean isSuccess) {
                if (isSuccess) {
                    // 获得权限后再打开摄像头
                    try {
                        Rect rect = new Rect();
                        // getDrawingRect gives the box's bounds in its own coordinates, so when
                        // unscrolled rect.bottom is its height, for example 1720 px after
                        // initView's sizing.
                        mScanBoxView.getDrawingRect(rect);
                        CameraManager.get().setVarTop(rect.bottom);
                        CameraManager.get().openDriver(surfaceHolder);
                    } catch (Exception e) {
                        toastCameraErrorTips();
                        // Returning here skips handler creation, so no decoding starts without an
                        // open camera.
                        return;
                    }
                    // An existing handler is reused, so a repeated grant does not start a second
                    // one.
                    if (handler == null) {
                        handler = new CaptureHandler(CompanyLoginActivity.this);
                    }
                }
            }

            @Override
            public void onError(String result) {
                AppToast.toastPermissionMsg(result);
            }
        });

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against a repeated callback opening the camera twice on the same surface.
        if (!hasSurface) {
            hasSurface = true;
            checkCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that the next startScanCode waits for surfaceCreated again instead of opening
        // the camera on a destroyed surface.
        hasSurface = false;
    }

    /**
     * IScanQrCode hook that gives the capture side the scan frame.
     */
    @Override
    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    /**
     * Returns null while scanning is stopped.
     */
    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * 震动效果
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(VIBRATE_DURATION);
    }


    /**
     * 打开摄像头失败提示
     */
    private void toastCameraErrorTips() {
        AppToast.toastMsg(getString(R.string.camera_open_fail));
    }

    /**
     * Receives text both from the camera's CaptureHandler and from the album decoder.
     */
    @Override
    public void handleDecode(String qrCodeSource) {
        // Scanning stops first so that no further result arrives while this one is handled; each
        // failure path below restarts it.
        stopScanCode();
        inactivityTimer.onActivity();
        // Every result, valid or not, gives one vibration of VIBRATE_DURATION.
        vibrate();
        String companyQrCodeHead = ScanCodeUtils.getCompanyQrCode();
        // An empty result, or one without the company prefix, is rejected with a toast and the
        // camera restarts, even when the text came from an album picture.
        if (TextUtils.isEmpty(qrCodeSource) || !qrCodeSource.contains(companyQrCodeHead)) {
            AppToast.toastMsg(R.string.parse_fail);
            startScanCode();
            return;
        }
        // The organization starts just after the first prefix match; for example, with prefix
        // "org=" and text "x?org=abc&y=1", the start is 2 + 4 = 6, the next '&' is at 9, and the
        // result is "abc".
        int organizationStartIndex = qrCodeSource.indexOf(companyQrCodeHead) + companyQrCodeHead.length();
        int organizationEndIndex = qrCodeSource.indexOf("&", organizationStartIndex);
        // With no '&' after the prefix, the organization runs to the end, so "x?org=abc" gives
        // "abc".
        if (organizationEndIndex == -1) {
            organizationEndIndex = qrCodeSource.length();
        }
        String organization = qrCodeSource.substring(organizationStartIndex, organizationEndIndex);
        // The full scanned text is passed along so that LoginActivity can receive it if the sync
        // succeeds.
        getServerConfigById(qrCodeSource, organization);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                getServerConfigByName();
                break;
            case R.id.tv_back:
                // Back from password mode returns to name entry; from name mode it stores an empty
                // company login id and opens the login page with no bundle.
                if (isPwdInput) {
                    changeInputStatus(false);
                } else {
                    AppSharedPreferences.getInstance().setCompanyLoginId("");
                    switchPage(null);
                }
                break;
        }
    }

    /**
     * Set by changeInputStatus; it decides whether the input field holds the name or the password.
     */
    private boolean isPwdInput;
    /**
     * Kept across the switch to password mode so that the name is sent with the password and
     * restored when the user goes back.
     */
    private String companyName;
    private String companyPwd;

    /**
     * Syncs the server config from typed input, sending either the name alone or the remembered
     * name plus the typed password.
     */
    private void getServerConfigByName() {
        if (isPwdInput) {
            companyPwd = mEtCompanyInput.getText().toString();
        } else {
            companyName = mEtCompanyInput.getText().toString();
            // Name mode always sends no password, so a new name never carries an earlier password.
            companyPwd = null;
        }
        showLoading(R.string.company_login_ing);
        AppManager.getInstance().syncServerConfig(companyName, companyPwd, new HasArgCallBack<HttpError>() {

            @Override
            public void callback(HttpError httpError) {
                dismissLoading();

                // In name mode a wrong-password error means a password is required, so the field
                // switches to password entry; in password mode the same error is shown as a toast.
                if (!isPwdInput && httpError == HttpError.CorporationServerPasswordIsWrong) {
                    changeInputStatus(true);
                } else if (httpError != null) {
                    AppToast.toastMsg(httpError.getErrorInfo());
                } else {
                    // A null error means the sync succeeded.
                    switchPage(null);
                }
            }
        });
    }

    /**
     * Syncs the server config by the organization taken from a QR code; on failure it toasts and
     * restarts scanning, and on success it passes the raw QR text on.
     */
    private void getServerConfigById(final String qrCodeSource, String organization) {
        showLoading(R.string.company_login_ing);
        AppManager.getInstance().syncServerConfig(organization, new HasArgCallBack<HttpError>() {
            @Override
            public void callback(HttpError httpError) {
                dismissLoading();
                if (httpError != null) {
                    AppToast.toastMsg(httpError.getErrorInfo());
                    startScanCode();
                    return;
                }
                Bundle bundle = new Bundle();
                // LoginActivity receives the raw scanned text under the key QR_CODE_SOURCE.
                bundle.putString("QR_CODE_SOURCE", qrCodeSource);
                switchPage(bundle);
            }
        });
    }


    /**
     * Opens LoginActivity with the given bundle, which may be null, and finishes this screen so
     * Back does not return to it.
     */
    private void switchPage(Bundle bundle) {
        LoginActivity.create(this, bundle);
        finish();
    }


    /**
     * Entering password mode clears the field, and leaving it restores companyName; each setText
     * also fires the text watcher, which updates mTvNext's enabled state.
     */
    private void changeInputStatus(boolean isPwdInput) {
        this.isPwdInput = isPwdInput;
        if (isPwdInput) {
            mEtCompanyInput.setText("");
            mEtCompanyInput.setHint(R.string.company_login_pwd_hint);
            mTvNext.setText(R.string.company_login);
            mTvBack.setText(R.string.company_login_back);
        } else {
            mEtCompanyInput.setText(companyName);
            mEtCompanyInput.setHint(R.string.company_login_id_hint);
            mTvNext.setText(R.string.app_sure);
            mTvBack.setText(R.string.login_default_server);
        }
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_company_login;
    }

    @Override
    protected boolean isTitleOverlap() {
        return true;
    }

}
