/*
 * Serves a Flutter SelectImageRequest from inside a host BaseCompatActivity. handlerRequest opens
 * either the album or the camera. The host passes its activity results to handlerResponse, which
 * consumes only this class's three request codes. A picked or captured image always goes through
 * the crop screen next, and only the crop result produces success. handlerResult wraps the outcome
 * in a SelectChatBackgroundResponse for mCallback.
 */
package im.huoban.flutter.page;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.google.protobuf.GeneratedMessageV3;

import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.model.other.MediaItem;
import im.huoban.hbclient.protobuf.protocol.FlutterProtocol;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.ActionCall;
import im.huoban.ui.camera.view.CameraActivity;
import im.huoban.ui.camera.view.CropImageAlumActivity;
import im.huoban.ui.camera.view.PhotoAlbumActivity;
import im.huoban.widget.camera.MediaConfig;
import im.huoban.widget.toast.AppToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片的代理,和Flutter端采用protobuf传输
 */
public class LogicSelectImage extends BaseLogicProxy {

    /**
     * These request codes have the same values as the ones in LogicProxyActivity.
     */
    public static final int REQUEST_CODE = 0x00000123;
    public static final int REQUEST_CODE_TAKE_PIC = 0X00000124;
    public static final int REQUEST_CODE_SHEAR = 0X00000125;
    public static final String CONVERSATION_ID = "CONVERSATION_ID";
    public static final String CONVERSATION_TYPE = "CONVERSATION_TYPE";

    public LogicSelectImage(BaseCompatActivity context, ReslutCallback reslutCallback) {
        super(context, reslutCallback);
    }

    @Override
    public void handlerRequest(GeneratedMessageV3 request) {
        // A request of any other type is answered with failure right away.
        if(!(request instanceof FlutterProtocol.SelectImageRequest)) {
            handlerResult(false, null);
            return;
        }
        // Gallery opens a single-choice album with no camera or video entries.
        if ( ((FlutterProtocol.SelectImageRequest)request).getType() == FlutterProtocol.SelectImageType.Gallery) {
            //相册
            MediaConfig mMediaConfig = new MediaConfig();
            mMediaConfig.setShowCamera(false);
            mMediaConfig.setShowVideo(false);
            mMediaConfig.setSingleChoices(true);
            PhotoAlbumActivity.create(mActivity, REQUEST_CODE, mMediaConfig, false, 0);
        } else {
            //请求权限
            List<String> permissions = new ArrayList<>();
            // The camera path asks for CAMERA and WRITE_EXTERNAL_STORAGE through the host's
            // checkPermissions under code 770. A denial shows a toast and replies with failure.
            permissions.add(Manifest.permission.CAMERA);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            mActivity.checkPermissions(permissions, 770, new ActionCall() {
                @Override
                public void action(boolean granted) {
                    if (granted) {//打开相机
                        //打开仅限拍照
                        CameraActivity.create(mActivity, REQUEST_CODE_TAKE_PIC, "ACTION_JUST_PHOTO", false, 0, 0);
                    }
                }

                @Override
                public void onError(String key) {
                    AppToast.toastPermissionMsg(key);
                    handlerResult(false, null);
                }
            });
        }
    }

    /**
     * 系统返回后处理
     */
    @Override
    public boolean handlerResponse(int requestCode, int resultCode, Intent data) {
        // Returns false for codes outside these three, leaving them to other handlers.
        if (requestCode != REQUEST_CODE &&
                requestCode != REQUEST_CODE_TAKE_PIC &&
                requestCode != REQUEST_CODE_SHEAR)
            return false;
        // Any result other than RESULT_OK, including a cancelled crop, replies with failure.
        if (resultCode != Activity.RESULT_OK) {
            handlerResult(false, null);
        } else {
            if (requestCode == REQUEST_CODE) {//回调
                if (data == null) {
                    handlerResult(false, null);
                    return true;
                }
                // The selection comes from the static MediaConfig.sMediaConfig check list, not
                // from data. Only the first item is used, and its file must exist.
                List<MediaItem> checList = MediaConfig.sMediaConfig.getCheckList();
                File file = new File(checList.get(0).getPath());
                if (!file.exists()) {
                    handlerResult(false, null);
                    return true;
                }
                String filePath = checList.get(0).getPath();
                // There is no isCrop choice here: the picked file always goes to the crop screen.
                // No reply is sent until that screen returns under REQUEST_CODE_SHEAR.
                CropImageAlumActivity.create(mActivity, REQUEST_CODE_SHEAR, false, filePath, 0, 0);
            } else if (requestCode == REQUEST_CODE_TAKE_PIC) {
                if (data != null) {
                    // The camera's MediaItem arrives under the "RESULT" extra and its path is sent
                    // to the crop screen.
                    MediaItem mediaItem = (MediaItem) data.getSerializableExtra("RESULT");
                    CropImageAlumActivity.create(mActivity, REQUEST_CODE_SHEAR, false, mediaItem.getPath(), 0, 0);
                } else {
                    handlerResult(false, null);
                }
            } else if (requestCode == REQUEST_CODE_SHEAR) {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The cropped file path is read from the "IMAGE_PATH" extra.
                    String imagePath = data.getStringExtra("IMAGE_PATH");
                    handlerResult(true, imagePath);
                } else {
                    handlerResult(false, null);
                }
            }
        }
        return true;
    }

    private void handlerResult(boolean isSuccess, String iamgePath) {
        FlutterProtocol.SelectChatBackgroundResponse.Builder resultResponse = FlutterProtocol.SelectChatBackgroundResponse.newBuilder();
        // Success needs a non-empty path. For example, a crop result without IMAGE_PATH becomes
        // success=false.
        if (isSuccess && !StringUtils.isEmpty(iamgePath)) {
            resultResponse.setSuccess(true);
            resultResponse.setFilePath(iamgePath);
        } else {
            resultResponse.setSuccess(false);
        }
        // Every outcome, whether success, denial, cancel or a wrong request type, is reported
        // through this single callback.
        mCallback.onResult(resultResponse.build());
    }

}
