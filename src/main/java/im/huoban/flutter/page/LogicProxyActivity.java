/*
 * Invisible proxy activity that serves one Flutter request, either picking an image (optionally
 * cropped) or picking contacts or group members. create stores the MethodChannel.Result in a
 * static field and passes the protobuf request as an intent extra. onCreate reads the request and
 * launches the matching picker for a result. onActivityResult turns each returned result into a
 * path, an id list or a failure, and may chain a crop step first. handlerResponse builds the
 * protobuf reply, sends its bytes to Flutter, clears the stored Result and finishes. onResume and
 * onDestroy make sure that leaving without a result still ends the activity and replies with
 * failure.
 */
package im.huoban.flutter.page;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.google.protobuf.GeneratedMessageV3;

import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.model.other.MediaItem;
import im.huoban.hbclient.protobuf.protocol.FlutterProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.listener.ActionCall;
import im.huoban.ui.camera.view.CameraActivity;
import im.huoban.ui.camera.view.CropImageAlumActivity;
import im.huoban.ui.camera.view.PhotoAlbumActivity;
import im.huoban.ui.group.view.CreateAndInviteGroupActivity;
import im.huoban.ui.group.view.GroupMemberSelectActivity;
import im.huoban.widget.camera.MediaConfig;
import im.huoban.widget.toast.AppToast;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LogicProxyActivity extends BaseCompatActivity {

    public static final String EXTRA_REQUEST = "EXTRA_REQUEST";
    public static final String CONVERSATION_ID = "CONVERSATION_ID";
    public static final String CONVERSATION_TYPE = "CONVERSATION_TYPE";
    public static final int REQUEST_CODE = 0x00000123;
    public static final int REQUEST_CODE_TAKE_PIC = 0X00000124;
    public static final int REQUEST_CODE_SHEAR = 0X00000125;

    public static final int REQUEST_CODE_SELECT_CONTACTS = 0X00000126;


    /**
     * A single static slot, so each create overwrites it. handlerResponse nulls it after replying,
     * which limits each Result to one reply.
     */
    private static MethodChannel.Result result;

    /**
     * isResult is set by onActivityResult so that the following onResume passes. isInit marks that
     * the first onResume has already happened.
     */
    private boolean isResult;
    private boolean isInit;
    /**
     * isCrop and aspectRatio are copied from the SelectImageRequest because onActivityResult needs
     * them after the picker returns.
     */
    private boolean isCrop;
    private double aspectRatio;
    private GeneratedMessageV3 request;

    public static void create(Context context, GeneratedMessageV3 request, MethodChannel.Result r) {
        Intent intent = new Intent(context, LogicProxyActivity.class);
        // NEW_TASK allows the start from a non-Activity context. The request travels as a
        // Serializable extra and is read back in onCreate.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_REQUEST, request);
        result = r;
        context.startActivity(intent);
    }

    @Override
    public int getLayoutName() {
        // Zero means no layout; the activity shows nothing of its own.
        return 0;
    }

    @Override
    protected void onCreate() {
        request = (GeneratedMessageV3) getIntent().getSerializableExtra(EXTRA_REQUEST);
        // Chooses the picker by request type. The GroupMember type opens the group member picker,
        // and every other contact type opens the contact picker. Any other request type launches
        // nothing here.
        if (request instanceof FlutterProtocol.SelectImageRequest) {
            handlerSelectImageRequest((FlutterProtocol.SelectImageRequest) request);
        } else if (request instanceof FlutterProtocol.SelectContactRequest) {
            FlutterProtocol.SelectContactRequest r = (FlutterProtocol.SelectContactRequest) request;
            if (r.getType() == FlutterProtocol.SelectContactType.GroupMember)
                handlerSelectGroupMemberRequest((FlutterProtocol.SelectContactRequest) request);
            else
                handlerSelectContactsRequest((FlutterProtocol.SelectContactRequest) request);
        }
    }

    private void handlerResponse(boolean isSuccess, Object selection) {
        // A null result means a reply was already sent, so the activity only finishes. This makes
        // the call from onDestroy harmless after a normal reply.
        if (result == null) {
            finish();
            return;
        }
        GeneratedMessageV3 resultResponse;
        if (request instanceof FlutterProtocol.SelectImageRequest) {
            resultResponse = handlerSelectImageResponse(isSuccess, selection);
        } else if (request instanceof FlutterProtocol.SelectContactRequest) {
            resultResponse = handlerSelectContactsResponse(isSuccess, selection);
        } else {
            // A request type with no response builder is answered with notImplemented.
            result.notImplemented();
            result = null;
            finish();
            return;
        }
        // The reply crosses the channel as serialized protobuf bytes. result is cleared before
        // finish, so the onDestroy call that follows sends nothing more.
        result.success(resultResponse.toByteArray());
        result = null;
        finish();
    }

    // region 头像选择与裁剪

    private void handlerSelectImageRequest(FlutterProtocol.SelectImageRequest request) {
        isCrop = request.getIsCrop();
        aspectRatio = request.getAspectRatio();
        // Gallery opens a single-choice album with no camera or video entries. Every other type
        // takes a photo after the CAMERA permission is granted under code 770.
        if (request.getType() == FlutterProtocol.SelectImageType.Gallery) {
            MediaConfig mMediaConfig = new MediaConfig();
            mMediaConfig.setShowCamera(false);
            mMediaConfig.setShowVideo(false);
            mMediaConfig.setSingleChoices(true);
            PhotoAlbumActivity.create(this, REQUEST_CODE, mMediaConfig, false, 0);
        } else {
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.CAMERA);
            checkPermissions(permissions, 770, new ActionCall() {
                @Override
                public void action(boolean granted) {
                    if (granted) {//打开相机
                        //打开仅限拍照
                        CameraActivity.create(LogicProxyActivity.this, REQUEST_CODE_TAKE_PIC, "ACTION_JUST_PHOTO", false, 0, 0);
                    }
                }

                @Override
                public void onError(String key) {
                    AppToast.toastPermissionMsg(key);
                    handlerSelectImageResponse(false, null);
                }
            });
        }

    }

    private GeneratedMessageV3 handlerSelectImageResponse(boolean isSuccess, Object imagePath) {
        FlutterProtocol.SelectChatBackgroundResponse.Builder resultResponse = FlutterProtocol.SelectChatBackgroundResponse.newBuilder();
        // Success needs both the flag and a String selection. For example, the failure call made
        // from onDestroy produces success=false with no file path.
        if (isSuccess && imagePath instanceof String) {
            resultResponse.setSuccess(true);
            resultResponse.setFilePath((String) imagePath);
        } else {
            resultResponse.setSuccess(false);
        }
        return resultResponse.build();
    }

    // endregion

    // region 选择联系人

    private void handlerSelectContactsRequest(FlutterProtocol.SelectContactRequest request) {
        // An empty list from the request is passed on as null rather than as an empty ArrayList;
        // the same holds for the three lines below.
        ArrayList<Integer> hideList = !EmptyUtils.isEmpty(request.getHideUserIdsList()) ? new ArrayList<>(request.getHideUserIdsList()) : null;
        ArrayList<Integer> shieldList = !EmptyUtils.isEmpty(request.getDisableUserIdsList()) ? new ArrayList<>(request.getDisableUserIdsList()) : null;
        ArrayList<Integer> checkList = !EmptyUtils.isEmpty(request.getSelectedUserIdsList()) ? new ArrayList<>(request.getSelectedUserIdsList()) : null;
        ArrayList<Integer> regularList = !EmptyUtils.isEmpty(request.getNotChangeUserIdsList()) ? new ArrayList<>(request.getNotChangeUserIdsList()) : null;
        CreateAndInviteGroupActivity.create(this
                , request.getMinCount()
                , request.getMaxCount()
                , request.getMaxCountTip()
                , request.getNotChangeUserTip()
                , hideList
                , shieldList
                , checkList
                , regularList
                , request.getIsMulti()
                , REQUEST_CODE_SELECT_CONTACTS);
    }

    private void handlerSelectGroupMemberRequest(FlutterProtocol.SelectContactRequest request) {
        ArrayList<Integer> selectedUserIds = !EmptyUtils.isEmpty(request.getSelectedUserIdsList()) ? new ArrayList<>(request.getSelectedUserIdsList()) : null;
        // Passes relyId and the preselected ids. The result comes back under the same
        // REQUEST_CODE_SELECT_CONTACTS as the contact picker, so both are answered by
        // handlerSelectContactsResponse.
        GroupMemberSelectActivity.createSelectGroupMembers(this, request.getRelyId(), selectedUserIds, REQUEST_CODE_SELECT_CONTACTS);
    }

    private GeneratedMessageV3 handlerSelectContactsResponse(boolean isSuccess, Object userIds) {
        FlutterProtocol.SelectContactResponse.Builder resultResponse = FlutterProtocol.SelectContactResponse.newBuilder();
        // The ids arrive as the "selectedUserIds" integer list. Any selection that is not a List
        // is reported as a failure.
        if (isSuccess && userIds instanceof List) {
            resultResponse.setSuccess(true);
            resultResponse.addAllSelectUserIds((List<Integer>) userIds);
        } else {
            resultResponse.setSuccess(false);
        }
        return resultResponse.build();
    }

    // endregion


    @SuppressWarnings("SuspiciousMethodCalls")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set before any branch, so the next onResume keeps the activity alive even when a crop
        // step has just been launched.
        isResult = true;
        // Both RESULT_OK and 914 pass this check; any other result code is answered with failure.
        if (resultCode != RESULT_OK && resultCode != 914) {
            handlerResponse(false, null);
            return;
        }
        if (requestCode == REQUEST_CODE) {//回调
            if (data == null) {
                handlerResponse(false, null);
                return;
            }
            // The chosen image is read from the static MediaConfig.sMediaConfig check list, not
            // from data; data is only checked for null. Only the first item is used, and its file
            // must exist.
            List<MediaItem> checList = MediaConfig.sMediaConfig.getCheckList();
            File file = new File(checList.get(0).getPath());
            if (!file.exists()) {
                handlerResponse(false, null);
                return;
            }
            String filePath = checList.get(0).getPath();
            // With isCrop, the reply is deferred: the crop screen's result returns under
            // REQUEST_CODE_SHEAR.
            if (isCrop) {
                CropImageAlumActivity.create(this, REQUEST_CODE_SHEAR, filePath, aspectRatio);
            } else {
                handlerResponse(true, filePath);
            }
        } else if (requestCode == REQUEST_CODE_TAKE_PIC) {
            if (data != null) {
                // The camera returns a MediaItem under the "RESULT" extra.
                MediaItem mediaItem = (MediaItem) data.getSerializableExtra("RESULT");
                if (isCrop) {
                    CropImageAlumActivity.create(this, REQUEST_CODE_SHEAR, mediaItem.getPath(), aspectRatio);
                } else {
                    handlerResponse(true, mediaItem.getPath());
                }
            } else {
                handlerResponse(false, null);
            }
        } else if (requestCode == REQUEST_CODE_SHEAR) {
            // The crop step needs exactly RESULT_OK. A 914 passes the outer check but ends here as
            // a failure.
            if (resultCode == RESULT_OK && data != null) {
                String imagePath = data.getStringExtra("IMAGE_PATH");
                handlerResponse(true, imagePath);
            } else {
                handlerResponse(false, null);
            }
        } else if (requestCode == REQUEST_CODE_SELECT_CONTACTS) {
            //选择联系人返回结果
            handlerResponse(true, data.getIntegerArrayListExtra("selectedUserIds"));
        } else
            handlerResponse(false, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracing the flags: the first onResume sets isInit, and an onResume after a delivered
        // result clears isResult and stays open.
        if (isResult) {
            isResult = false;
            return;
        }
        // Any later onResume with no result in between finishes the activity, and onDestroy then
        // replies with failure.
        if (isInit) {
            finish();
            return;
        }
        isInit = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends failure only if the Result is still pending; otherwise handlerResponse just calls
        // finish again.
        handlerResponse(false, null);
    }
}
