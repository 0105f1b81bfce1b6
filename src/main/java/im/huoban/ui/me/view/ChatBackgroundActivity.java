/*
 * Lets the user set a chat background from a preset list, a single album photo or a new camera
 * shot, then applies the cropped image. Album and camera results both come back through
 * onActivityResult, which passes the image path to the crop screen; the crop result then goes to
 * setBackground. A conversation id of zero stores the background in user preferences; any other id
 * saves it for that conversation and opens the chat screen. The private flag from the launching
 * intent switches the rows to the private style and is passed on to every screen started here.
 */
package im.huoban.ui.me.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.other.MediaItem;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.listener.ActionCall;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.camera.view.CameraActivity;
import im.huoban.ui.camera.view.CropImageAlumActivity;
import im.huoban.ui.camera.view.PhotoAlbumActivity;
import im.huoban.widget.ViewLine;
import im.huoban.widget.camera.MediaConfig;
import im.huoban.widget.toast.AppToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatBackgroundActivity extends BaseCompatActivity implements Translate{

    /**
     * Zero when started through create(Context), which adds no extras; setBackground treats zero
     * as the background for all chats.
     */
    private int conversationId;

    /**
     * The three codes tell onActivityResult which step returned (album pick, camera shot, crop),
     * so they must stay distinct.
     */
    public static final int REQUEST_CODE = 0x123;
    public static final int REQUEST_CODE_TAKE_PIC = 0x124;
    public static final int REQUEST_CODE_SHEAR = 0x125;

    /**
     * Null when the intent carries no CONVERSATION_TYPE extra, as with create(Context).
     */
    private  ConversationType conversationType;

    public static final String CONVERSATION_ID = "CONVERSATION_ID";
    public static final String CONVERSATION_TYPE = "CONVERSATION_TYPE";
    /**
     * Read from the "check_safe_password" extra and forwarded to each screen launched from here.
     */
    private boolean isPrivate;

    @BindView(R.id.tv_select_background)
    TextView tvSelectBackground;
    @BindView(R.id.tv_select_photo)
    TextView tvSelectPhoto;
    @BindView(R.id.tv_take_photo)
    TextView tvTakePhoto;
    @BindView(R.id.view_line)
    ViewLine viewLine;

    @OnClick({R.id.tv_select_background, R.id.tv_select_photo, R.id.tv_take_photo})
    public void onViewClicked(View view) {
        // Read from the intent on each click and not kept in a field; defaults to 0 when absent.
        int externalUserId = getIntent().getIntExtra("external_user_id",0);
        switch (view.getId()) {
            case R.id.tv_select_background:
                SelectBackgroundActivity.create(this,conversationId,externalUserId,conversationType,isPrivate);
                break;
            case R.id.tv_select_photo: {
                MediaConfig mediaConfig = new MediaConfig();
                // The album is limited to one still image, because onActivityResult reads only the
                // first checked item.
                mediaConfig.setShowCamera(false);
                mediaConfig.setShowVideo(false);
                mediaConfig.setSingleChoices(true);
                mediaConfig.setExternalUserId(externalUserId);
                PhotoAlbumActivity.create(this, REQUEST_CODE, mediaConfig,isPrivate,conversationId);
                break;
            }
            case R.id.tv_take_photo: {
                // The camera screen opens only when the permission check reports state true; on
                // error a toast shows the message and nothing is launched.
                List<String> permissions = new ArrayList<>();
                permissions.add("android.permission.RECORD_AUDIO");
                permissions.add("android.permission.CAMERA");
                permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
                checkPermissions(permissions, 770, new ActionCall() {
                    @Override
                    public void action(boolean state) {
                        if (state) {
                            CameraActivity.create(ChatBackgroundActivity.this, REQUEST_CODE_TAKE_PIC, "ACTION_JUST_PHOTO",isPrivate,conversationId,externalUserId);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        AppToast.toastPermissionMsg(message);
                    }
                });
                break;
            }
        }
    }

    /**
     * Without extras, conversationId stays 0 and isPrivate false, so a chosen image becomes the
     * global background.
     */
    public static void create(Context context) {
        Intent intent = new Intent(context, ChatBackgroundActivity.class);
        context.startActivity(intent);
    }

    public static void create(Context context, int conversationId,int userId,ConversationType conversationType,boolean isPrivate){
        Intent intent = new Intent(context, ChatBackgroundActivity.class);
        intent.putExtra(CONVERSATION_ID,conversationId);
        intent.putExtra(CONVERSATION_TYPE,conversationType);
        intent.putExtra("external_user_id",userId);
        intent.putExtra("check_safe_password",isPrivate);
        // This extra is added only for private conversations and is not read in this class.
        if (isPrivate){
            intent.putExtra("conversation_destroy",conversationId);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        translate();
        Intent intent = getIntent();
        conversationId = intent.getIntExtra(CONVERSATION_ID,0);
        conversationType = (ConversationType) intent.getSerializableExtra(CONVERSATION_TYPE);
        isPrivate = intent.getBooleanExtra("check_safe_password",false);
        initListener();
        if (isPrivate){
            int color = getResources().getColor(R.color.private_gray_eeeeee);
            tvSelectBackground.setTextColor(color);
            tvSelectPhoto.setTextColor(color);
            tvTakePhoto.setTextColor(color);
            tvSelectBackground.setBackgroundResource(R.drawable.selector_private_item_click_bg);
            tvSelectPhoto.setBackgroundResource(R.drawable.selector_private_item_click_bg);
            tvTakePhoto.setBackgroundResource(R.drawable.selector_private_item_click_bg);
            // setCompoundDrawables draws using the drawable's current bounds, so the bounds are
            // set first; one drawable instance is shared by all three rows.
            Drawable drawable = getResources().getDrawable(R.drawable.secret_common_icon_right_arrow_normal);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvSelectBackground.setCompoundDrawables(null,null,drawable,null);
            tvSelectPhoto.setCompoundDrawables(null,null,drawable,null);
            tvTakePhoto.setCompoundDrawables(null,null,drawable,null);
            viewLine.setBlackStyle();
        }
    }

    private void initListener(){
        // The action bar back button closes this screen.
        getActionBarView().setOnBackViewClickListener(v -> finish());
    }

    @Override
    protected void setTitleBar() {
        setTitle(getString(R.string.setting_item_chat_bg));
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_chat_backgroup;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The album result is read from the shared static MediaConfig selection, not from the
        // returned intent; resultCode is not checked here, only that data is present.
        if (requestCode==REQUEST_CODE){
            if (data==null)return ;
            List<MediaItem> array = MediaConfig.sMediaConfig.getCheckList();
            File file = new File(array.get(0).getPath());
            // If the picked file no longer exists on disk, nothing further happens.
            if (!file.exists()){
                return;
            }
            // The path goes to the crop screen, whose result comes back under REQUEST_CODE_SHEAR.
            String url = array.get(0).getPath();
            int externalUserId = getIntent().getIntExtra("external_user_id",0);
            CropImageAlumActivity.create(this,REQUEST_CODE_SHEAR,isPrivate,url,conversationId,externalUserId);
        }else if (requestCode == REQUEST_CODE_TAKE_PIC) {
            // A camera shot continues only on RESULT_OK with data; the photo arrives as a
            // MediaItem under the "RESULT" extra.
            if (resultCode==RESULT_OK && data!=null){
                MediaItem mediaItem = (MediaItem) data.getSerializableExtra("RESULT");
                int externalUserId = getIntent().getIntExtra("external_user_id",0);
                CropImageAlumActivity.create(this,REQUEST_CODE_SHEAR,isPrivate,mediaItem.getPath(),conversationId,externalUserId);
            }
        }else if (requestCode == REQUEST_CODE_SHEAR) {
            // The crop screen returns the final file path in "IMAGE_PATH".
            if (resultCode==RESULT_OK && data!=null){
                String path = data.getStringExtra("IMAGE_PATH");
                setBackground(path);
            }
        }
    }

    private void setBackground(String path){
        // For example, an id of 0 saves the path in user preferences and this screen stays open;
        // an id of 42 saves it for conversation 42 and its type, then navigates to the chat.
        if (conversationId == 0) {
            UserSharedPreferences.getInstance().setBackground(path);
        }
        else{
            ConversationMessageManager.getInstance().setConversationBackground(conversationId,conversationType,path);
            gotoChatActivity();
        }
    }

    @Override
    public void translate() {
        Theme.translateTextView(tvSelectBackground);
        Theme.translateTextView(tvSelectPhoto);
        Theme.translateTextView(tvTakePhoto);
    }

    private void gotoChatActivity(){
        // Reads the private flag from the intent again; it holds the same value as isPrivate.
        ActivityManager.getInstance().goToChat(getIntent().getBooleanExtra("check_safe_password",false));
    }
}
