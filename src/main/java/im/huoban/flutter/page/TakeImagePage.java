/*
 * Lets a Flutter caller pick an image, either from the photo album (type 0) or by taking a photo
 * with the camera (any other type), then passes it through a crop screen and answers once with a
 * serialized SelectChatBackgroundResponse. create stores the caller's MethodChannel.Result in a
 * static field and starts this screen, which has no content of its own. onResume opens the first
 * child screen on its first run, onActivityResult chains album or camera into crop, and
 * setBackground sends the reply, clears the field and finishes. isResult and isInit let onResume
 * tell a return from a child screen from the user coming back with nothing, which closes the page.
 */
package im.huoban.flutter.page;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.model.other.MediaItem;
import im.huoban.hbclient.protobuf.protocol.FlutterProtocol;
import im.huoban.listener.ActionCall;
import im.huoban.ui.camera.view.CameraActivity;
import im.huoban.ui.camera.view.CropImageAlumActivity;
import im.huoban.ui.camera.view.PhotoAlbumActivity;
import im.huoban.widget.camera.MediaConfig;
import im.huoban.widget.toast.AppToast;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TakeImagePage extends BaseCompatActivity {
    public static final int REQUEST_CODE = 291;
    public static final int REQUEST_CODE_TAKE_PIC = 292;
    public static final int REQUEST_CODE_SHEAR = 293;

    public static final String CONVERSATION_TYPE = "CONVERSATION_TYPE";
    public static final String CONVERSATION_ID = "CONVERSATION_ID";

    /**
     * Set whenever control returns from a child screen or the permission dialog, so the resume
     * that follows is skipped exactly once.
     */
    private boolean isResult;
    /**
     * Marks that the child screen has been opened; a later resume without isResult means the user
     * came back with nothing, and the page finishes.
     */
    private boolean isInit;

    @Override
    public int getLayoutName() {
        return 0;
    }

    /**
     * Shared between create and setBackground across instances; a second create call before a
     * reply replaces the still-pending result.
     */
    private static MethodChannel.Result result;

    public static void create(Context context, int type, MethodChannel.Result result) {
        Intent intent = new Intent(context, TakeImagePage.class);
        // Needed because the context may not be an Activity, and Android requires a new task when
        // starting an activity from such a context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        // Stored before startActivity so the result is already in place when the new instance runs
        // its lifecycle.
        TakeImagePage.result = result;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isResult) {
            isResult = false;
        } else {
            if (isInit) {
                // finish leads to onDestroy, which answers the caller with success false if no
                // reply was sent yet.
                finish();
            } else {
                isInit = true;
                if (getIntent().getIntExtra("type", 0) == 0) {
                    // Single-choice album with no camera or video tiles, so exactly one image
                    // comes back in the shared check list.
                    MediaConfig config = new MediaConfig();
                    config.setShowCamera(false);
                    config.setShowVideo(false);
                    config.setSingleChoices(true);
                    PhotoAlbumActivity.create(this, REQUEST_CODE, config, false, 0);
                } else {
                    List<String> permission = new ArrayList<>();
                    permission.add(android.Manifest.permission.RECORD_AUDIO);
                    permission.add(android.Manifest.permission.CAMERA);
                    permission.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    checkPermissions(permission, 770, new ActionCall() {
                        @Override
                        public void action(boolean agree) {
                            if (agree) {
                                // The resume that follows the permission dialog is not a return
                                // without a result, so it is skipped like a child activity return.
                                isResult = true;
                                CameraActivity.create(TakeImagePage.this, REQUEST_CODE_TAKE_PIC, "ACTION_JUST_PHOTO", false, 0, 0);
                            }
                        }

                        @Override
                        public void onError(String error) {
                            AppToast.toastPermissionMsg(error);
                            // A refused or failed permission request answers with success false
                            // and closes the page.
                            TakeImagePage.this.setBackground(null);
                        }

                    });
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Marks the coming onResume as a return from a child screen, so it does not finish the
        // page while the crop screen is being opened.
        isResult = true;
        if (requestCode == REQUEST_CODE) {
            if (data == null) {
                setBackground(null);
            } else {
                // The album hands its choice back through the static MediaConfig check list rather
                // than through data; only the first item is used because selection is
                // single-choice.
                List<MediaItem> list = MediaConfig.sMediaConfig.getCheckList();
                File f = new File(list.get(0).getPath());
                if (!f.exists()) {
                    setBackground(null);
                } else {
                    CropImageAlumActivity.create(this, REQUEST_CODE_SHEAR, false, list.get(0).getPath(), 0, 0);
                }
            }
        } else if (requestCode == REQUEST_CODE_TAKE_PIC) {
            if (resultCode == RESULT_OK && data != null) {
                // The camera screen returns its photo as a serialized MediaItem under "RESULT";
                // its path goes straight to the crop screen.
                MediaItem item = (MediaItem) data.getSerializableExtra("RESULT");
                CropImageAlumActivity.create(this, REQUEST_CODE_SHEAR, false, item.getPath(), 0, 0);
            } else {
                setBackground(null);
            }
        } else if (requestCode == REQUEST_CODE_SHEAR) {
            if (resultCode == RESULT_OK && data != null) {
                // An empty or missing IMAGE_PATH also ends as success false, because setBackground
                // treats an empty path as failure.
                setBackground(data.getStringExtra("IMAGE_PATH"));
            } else {
                setBackground(null);
            }
        } else {
            setBackground(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarantees the caller is answered if the page closes before any reply; after a reply
        // result is null, so this only calls finish.
        setBackground(null);
    }

    private void setBackground(String path) {
        // A null result means the reply was already sent, or none was requested, so the page only
        // closes.
        if (result == null) {
            finish();
        } else {
            FlutterProtocol.SelectChatBackgroundResponse.Builder builder = FlutterProtocol.SelectChatBackgroundResponse.newBuilder();
            if (TextUtils.isEmpty(path)) {
                builder.setSuccess(false);
            } else {
                builder.setSuccess(true);
                builder.setFilePath(path);
            }
            result.success(builder.build().toByteArray());
            // Cleared so later calls, such as the one from onDestroy, cannot answer the same
            // Flutter call twice.
            result = null;
            finish();
        }
    }
}
