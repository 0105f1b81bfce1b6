/*
 * Shows the current account's avatar in a zoomable view and lets the user replace it or save it to
 * the gallery. The avatar is loaded from the account's URL, and either outcome makes the
 * action-bar "more" button visible. That button asks for camera and storage permissions, then
 * offers a three-item list. Camera and album picks route through onActivityResult to a crop
 * screen, and the cropped file is JPEG-encoded and uploaded before the avatar reloads. Saving
 * writes a kept copy on a background queue, and pendingSaves with destroyed decides whether
 * onDestroy or the last finishing save recycles that copy.
 */
package im.huoban.ui.me.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.github.chrisbanes.photoview.PhotoView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.other.MediaItem;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.ImageUtils;
import im.huoban.listener.ActionCall;
import im.huoban.ui.camera.view.CameraActivity;
import im.huoban.ui.camera.view.CropImageAlumActivity;
import im.huoban.ui.camera.view.PhotoAlbumActivity;
import im.huoban.widget.camera.MediaConfig;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.dialog.RightListDialog;
import im.huoban.widget.dialog.listener.OnDialogItemClickListener;
import im.huoban.widget.toast.AppToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PersonalHeaderActivity extends BaseCompatActivity {

    @BindView(R.id.photo_view)
    PhotoView photoView;

    /**
     * Built on first use and reused; its item listener is set again on each selectPhoto call.
     */
    private RightListDialog mListDialog;
    /**
     * Shared by the save and upload flows: saveImage reuses an existing instance, while
     * setPicToView always builds a new one.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Null until a load succeeds; each later successful load, including the one after an upload,
     * replaces it.
     */
    private Bitmap headBitmap;
    // Guarded by this activity: saves still writing, and whether onDestroy has run.
    private int pendingSaves;
    /**
     * Set once in onDestroy and never cleared.
     */
    private boolean destroyed;

    public static void create(Context context) {
        Intent intent = new Intent(context, PersonalHeaderActivity.class);
        context.startActivity(intent);
    }


    @Override
    public int getLayoutName() {
        return R.layout.activity_personal_header;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        photoView.setZoomable(true);
        // Lets the user zoom up to ten times the fitted size.
        photoView.setMaximumScale(10);
        setTitle(R.string.personal_header);
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        getActionBarView().getCcvMore().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.CAMERA);
                // Request code 0x301 is also used by selectImage for its storage-only check.
                checkPermissions(permissions, 0x301, new ActionCall() {
                    @Override
                    public void action(boolean isAgreePermission) {
                        if(isAgreePermission) {
                            selectPhoto();
                        }
                    }

                    @Override
                    public void onError(String errorPermission) {
                        AppToast.toastPermissionMsg(errorPermission);
                    }
                });
            }
        });

        getHeadPhoto();

    }



    /**
     * On failure headBitmap is left as it was, so before any successful load the save option in
     * the menu does nothing.
     */
    private void getHeadPhoto() {
        ImageLoadApi.getRemoteImageBitmap(Account.getInstance().getAvatarUrl(), this, new ImageLoadApi.ImageCallBack() {
            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                // The copy kept for saving has the full size of the loaded image. The view shows
                // the loaded bitmap itself.
                headBitmap = bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
                getActionBarView().setMoreVisibility(View.VISIBLE);
                photoView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed() {
                // The menu is still made visible with only the default image, so a new avatar can
                // be set even when the old one cannot be fetched.
                photoView.setImageResource(R.drawable.common_default_avatar_single_normal);
                getActionBarView().setMoreVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Items are matched by position in the list built here: 0 takes a picture, 1 opens the album,
     * and any other position saves.
     */
    public void selectPhoto() {
        List<String> optional = new ArrayList<>();
        optional.add(getString(R.string.take_picture));
        optional.add(getString(R.string.from_album_choose));
        optional.add(getString(R.string.larger_img_save_to_album));

        if (mListDialog == null) {
            mListDialog = RightListDialog.build(getWindow().getDecorView())
                    .setCanceledOnTouchOutside(true);
        }

        mListDialog.setContent(optional)
                .show();
        mListDialog.setOnItemCLickListener(new OnDialogItemClickListener() {
            @Override
            public void onItemClick(View view, String data, int position) {
                mListDialog.dismiss();
                if (position == 0) {
                    takeImage();
                } else if (position == 1) {
                    selectImage();
                } else {
                    if(headBitmap != null) {
                        saveImage(headBitmap);
                    }
                }
            }
        });
    }

    /**
     * pendingSaves is raised on the calling thread before the task is queued. If onDestroy runs
     * before the task starts, it then sees a nonzero count and leaves the bitmap for the task to
     * recycle.
     */
    private void saveImage(Bitmap mBitmap) {
        if(mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.build(PersonalHeaderActivity.this);
        }

        mLoadingDialog.setContent(getString(R.string.video_save_file)).show();
        synchronized (this) {
            pendingSaves++;
        }
        QueueManager.getInstance().getCommonQueue().async(() -> {
            // Runs on the common queue; success is judged only by whether a file exists at the
            // returned path.
            String url = ImageUtils.writePublicBitmap(mBitmap);
            synchronized (PersonalHeaderActivity.this) {
                // Only the last save to finish after destroy recycles. With two saves pending at
                // destroy, the first drops the count to 1 and keeps the bitmap; the second drops
                // it to 0 and recycles it.
                if (--pendingSaves == 0 && destroyed && !mBitmap.isRecycled()) {
                    mBitmap.recycle();
                }
            }

            if (FileUtils.isFileExists(url)) {
                Uri uri = Uri.fromFile(new File(url));
                // The media-scanner broadcast makes the new file show up in gallery apps.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                // The toast and dialog dismissal are posted to the main thread because this code
                // runs on the queue thread.
                addDisposable(MainThread.async(() -> {
                    AppToast.toastMsg(R.string.larger_img_save_to_album_su);
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                }));
            } else {
                addDisposable(MainThread.async(() -> {
                    AppToast.toastMsg(R.string.err_larger_img_save_to_album);
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                }));
            }
        });
    }

    /**
     * 拍照
     */
    private void takeImage() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Request code 0x302 keeps this check apart from the menu's 0x301 checks.
        checkPermissions(permissions, 0x302, new ActionCall() {
            @Override
            public void action(boolean isAgreePermission) {
                if(isAgreePermission) {
                    startCamera();
                }
            }

            @Override
            public void onError(String errorPermission) {
                AppToast.toastPermissionMsg(errorPermission);
            }
        });
    }

    /**
     * Expects the crop result to carry the image path under "IMAGE_PATH"; a missing or empty path
     * returns before any dialog is shown. Decoding, JPEG compression and the start of the upload
     * all happen on the calling thread.
     */
    private void setPicToView(Intent picdata) {

        String path = picdata.getStringExtra("IMAGE_PATH");

        if (TextUtils.isEmpty(path)) {
            return;
        }

        mLoadingDialog = LoadingDialog.build(PersonalHeaderActivity.this);
        mLoadingDialog.setContent(getString(R.string.personal_info_uploading)).show();

        Bitmap mBitmap = BitmapFactory.decodeFile(path);

        final byte[] bytes = ImageUtils.bitmap2Bytes(mBitmap, Bitmap.CompressFormat.JPEG);
        Account.getInstance().uploadMyAvatar(bytes, new HasArgCallBack<HttpError>() {
            @Override
            public void callback(HttpError error) {
                if (error != null) {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    AppToast.toastMsg(error.getErrorInfo());

                } else {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }

                    // Reloading on success replaces both the shown image and headBitmap with the
                    // new avatar.
                    getHeadPhoto();

                }
            }
        });
    }


    /**
     * The camera uses 3, the album 4 and the crop screen 5; the codes must stay distinct for the
     * switch in onActivityResult.
     */
    private final static int REQUEST_CAMERA = 3;

    /**
     * 进入相机界面
     */
    private void startCamera() {
        CameraActivity.create(this, REQUEST_CAMERA, "ACTION_JUST_PHOTO", false, 0, 0);

    }

    /**
     * 访问图库
     */
    private void selectImage() {
        checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0x301, new ActionCall() {
            @Override
            public void action(boolean isAgreePermission) {
                if(isAgreePermission) {
                    // Single choice, with no camera or video entries, so the album returns exactly
                    // one picture for cropping.
                    MediaConfig mediaConfig = new MediaConfig();
                    mediaConfig.setShowCamera(false);
                    mediaConfig.setShowVideo(false);
                    mediaConfig.setSingleChoices(true);
                    PhotoAlbumActivity.create(PersonalHeaderActivity.this, 4, mediaConfig, false, 0);
                }

            }

            @Override
            public void onError(String errorPermission) {
                AppToast.toastPermissionMsg(errorPermission);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CAMERA:
                if (resultCode == RESULT_OK && data != null) {
                    // The camera returns a serialized MediaItem under "RESULT"; its path is passed
                    // to the crop screen under request 5.
                    CropImageAlumActivity.create(this, 5, ((MediaItem) data.getSerializableExtra("RESULT")).getPath(), true);
                }
                break;
            case 4:
                // The album case checks only that data is non-null, not resultCode, and takes the
                // path from the first entry of the static MediaConfig.sMediaConfig check list, not
                // from the intent.
                if (data != null) {
                    CropImageAlumActivity.create(this, 5, MediaConfig.sMediaConfig.getCheckList().get(0).getPath(), true);
                }
                break;
            case 5:
                // A cancelled crop is ignored, so no upload starts.
                if(RESULT_OK == resultCode) {
                    setPicToView(data);
                }

                break;
            default:
                break;
        }


    }

    @Override
    protected void onDestroy() {
        // headBitmap is recycled once the activity goes away, after the check that it is still
        // live, unless a save is still writing it; the save then recycles it when done.
        synchronized (this) {
            // The flag is set and the count read under the same lock the save task uses. A save
            // finishing at the same moment therefore sees either the flag or a count still above
            // zero.
            destroyed = true;
            if (pendingSaves == 0 && headBitmap != null && !headBitmap.isRecycled()) {
                headBitmap.recycle();
            }
        }

        // Dialogs still showing are dismissed here so they do not outlive the activity's window.
        if(mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }

        if(mListDialog != null) {
            mListDialog.dismiss();
        }

        super.onDestroy();
    }
}
