/*
 * Loads the child messages of a combined message into a list and opens each child according to its
 * body type. The caller passes the parent Message and an int source through the Intent. initData
 * checks the parent, then asks ChatApi for the children. The children are converted on the parser
 * queue and copied on the main thread into mMessageItems, the list that initView handed to the
 * adapter. Clicks reach onItemClick, which opens a file, location, media or web screen or plays
 * voice. Voice playback is tracked both in playingMessageId and in the static playing id of
 * SearchMessageVoiceViewHolder, and onDestroy clears both.
 */
package im.huoban.ui.chat.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.manager.AVChatManager;
import im.huoban.hbclient.manager.DownloadManager;
import im.huoban.hbclient.manager.LiveManager;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.manager.VoiceManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageBody;
import im.huoban.hbclient.model.message.normal.CombinedMessageBody;
import im.huoban.hbclient.model.message.normal.FileBody;
import im.huoban.hbclient.model.message.normal.ImageBody;
import im.huoban.hbclient.model.message.normal.LocationBody;
import im.huoban.hbclient.model.message.normal.MusicBody;
import im.huoban.hbclient.model.message.normal.ShareUrlBody;
import im.huoban.hbclient.model.message.normal.UrlWithButtonBody;
import im.huoban.hbclient.model.message.normal.VideoBody;
import im.huoban.hbclient.model.message.normal.VoiceBody;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.socket.MessageConvert;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.ActionCall;
import im.huoban.ui.browser.view.BrowserActivity;
import im.huoban.ui.camera.view.BrowseImgActivity;
import im.huoban.ui.me.view.MessageHelper;
import im.huoban.ui.search.adapter.SearchMessageAdapter;
import im.huoban.ui.search.adapter.viewholder.message.SearchMessageClickListener;
import im.huoban.ui.search.adapter.viewholder.message.SearchMessageImageViewHolder;
import im.huoban.ui.search.adapter.viewholder.message.SearchMessageVideoViewHolder;
import im.huoban.ui.search.adapter.viewholder.message.SearchMessageVoiceViewHolder;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.dialog.model.LookImageModel;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

public class CombinedMessageDetailActivity extends BaseCompatActivity implements SearchMessageClickListener {

    /**
     * Extra keys read back in initData; the source extra defaults to 2 both here in create and
     * when initData reads it.
     */
    private static final String EXTRA_SOURCE = "EXTRA_SOURCE";
    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

    @BindView(R.id.rv_chatting)
    RecyclerView rvChatting;

    /**
     * The combined parent; mMessageBody is its body cast once, and its item count is checked
     * against the loaded children.
     */
    private Message mMessage;
    private CombinedMessageBody mMessageBody;

    /**
     * The adapter is built over this same instance, so clearing it, filling it and calling
     * notifyDataSetChanged is all it takes to refresh the list; entries are typed Object and
     * getMediaMessages skips any that are not Message.
     */
    private ArrayList<Object> mMessageItems = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    private SearchMessageAdapter mMessageAdapter;
    private MessageHelper mMessageHelper;
    /**
     * An empty string means nothing is playing; it must not be null because playVoiceMessage calls
     * equals on it.
     */
    private String playingMessageId = "";//播放的语音id
    private String downliadingMessageId = "";//正在下载的语音id

    /**
     * Uses source 2, the same value initData falls back to.
     */
    public static void create(Context context, Message message) {
        create(context, message, 2);
    }

    public static void create(Context context, Message message, int source) {
        Intent intent = new Intent(context, CombinedMessageDetailActivity.class);
        // The message goes in as a Serializable extra, matching getSerializableExtra in initData.
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_SOURCE, source);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_chat_package;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        initData();
        initView();
    }

    private void initView() {

        getActionBarView().setMoreVisibility(View.VISIBLE);
        getActionBarView().setTitleText(R.string.chat_package);

        // The more button lists MessageHelper's actions for the parent; the chosen item comes back
        // through onRightListDialogItemClick.
        getActionBarView().getCcvMore().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRightListDialog(mMessageHelper.getActions(mMessage));
            }
        });

        getActionBarView().getBackView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLayoutManager = new LinearLayoutManager(this);
        rvChatting.setLayoutManager(mLayoutManager);
        // The adapter gets the shared mMessageItems, still empty here until the request finishes.
        mMessageAdapter = new SearchMessageAdapter(mMessageItems, true);
        mMessageAdapter.setOnItemClickListener(this);
        rvChatting.setAdapter(mMessageAdapter);
        WaterMarkUtils.setWaterMarkBackground(rvChatting, true);
    }

    private void initData() {
        mMessage = (Message) getIntent().getSerializableExtra(EXTRA_MESSAGE);

        // A missing extra or a non-combined body shows an error and closes the screen before any
        // request is made.
        if (mMessage == null || !(mMessage.getMessageBody() instanceof CombinedMessageBody)) {
            AppToast.toastMsg(R.string.chat_package_message_type_error);
            finish();
            return;
        }

        int source = getIntent().getIntExtra(EXTRA_SOURCE, 2);
        mMessageBody = (CombinedMessageBody) mMessage.getMessageBody();
        // The source value is handed to MessageHelper, which supplies the action menu and handles
        // the chosen action.
        mMessageHelper = new MessageHelper(this, source);
        // The dialog is dismissed either in error below or on the main thread after the children
        // are parsed.
        showLoading(R.string.chat_package_loading);

        ChatApi.getCombinedMessageItems(mMessage.getConversationId(), mMessage.getConversationType(), mMessage.getMessageId(), new HttpCallBack<HttpProtocol.HttpResponseBodyGetCombinedMessageItems>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetCombinedMessageItems response) {
                onLoadCombinedMessageItems(response);
            }

            @Override
            public void error(HttpError httpError) {
                dismissLoading();
                AppToast.toastMsg(httpError.getErrorInfo());
            }
        });
    }

    /**
     * 子消息加载
     */
    private void onLoadCombinedMessageItems(HttpProtocol.HttpResponseBodyGetCombinedMessageItems response) {

        // Converting the protobuf messages runs on the parser queue, off the main thread; only the
        // list update is posted back to the main thread, and that post is registered through
        // addDisposable.
        QueueManager.getInstance().getParserQueue().async(() -> {

            List<Message> messages = new ArrayList<>();

            for (CommonProtocol.CommonMessage message : response.getCombinedMessageItemsList()) {
                Message localMessage = MessageConvert.socketMessageToLocalMessage(message);
                // Messages that fail to convert are dropped here, which the count check below then
                // catches.
                if (localMessage != null) {
                    messages.add(localMessage);
                }
            }

            addDisposable(MainThread.async(() -> {
                dismissLoading();
                // Example: the body lists 5 items but only 4 converted, so an error shows and the
                // list stays empty; the loading dialog was already dismissed just above.
                if (messages.size() != mMessageBody.getItems().size()) {
                    AppToast.toastMsg(getString(R.string.chat_package_data_error));
                    return;
                }

                // clear then addAll replaces the whole content, so a repeated load cannot
                // duplicate rows.
                mMessageItems.clear();
                mMessageItems.addAll(messages);
                mMessageAdapter.notifyDataSetChanged();
            }));

        });

    }


    @Override
    protected void onRightListDialogItemClick(View view, String item, int position) {
        // Runs the chosen menu action on the parent message, not on a child.
        mMessageHelper.onActionSelected(mMessage, item);
    }

    @Override
    public void onItemClick(Message message, View view) {
        // Rows without a message or body ignore the click.
        if (message == null || message.getMessageBody() == null) {
            return;
        }

        MessageBody messageBody = message.getMessageBody();
        if (messageBody instanceof FileBody) {
            // The file and location screens get source 3 here, not this screen's own source.
            FileDownloadActivity.create(this, message, 3);
        } else if (messageBody instanceof LocationBody) {
            LocationInfoActivity.create(this, message, 3);
        } else if (messageBody instanceof ImageBody || messageBody instanceof VideoBody) {
            // Collects every image and video child, not only the clicked one; with none found the
            // click does nothing.
            ArrayList<LookImageModel> messageList = getMediaMessages();
            if (messageList.size() == 0) {
                return;
            }

            // The index counts within the media list only. Example: if the clicked image is the
            // third media child, position is 2 even when text rows come before it. If no id
            // matches, position stays 0.
            int position = 0;
            for (int i = 0; i < messageList.size(); i++) {
                if (messageList.get(i).getMessage().getMessageId().equals(message.getMessageId())) {
                    position = i;
                    break;
                }
            }

            // Conversation and external user ids come from the parent message, since the children
            // are browsed in the parent's context.
            BrowseImgActivity.createCombined(this, mMessage.getConversationId(), mMessage.getExternalUserId(), mMessage.getConversationType(), messageList, position);
        } else if (messageBody instanceof ShareUrlBody) {
            BrowserActivity.create(this, ((ShareUrlBody) messageBody).getUrl(), false);
        } else if (messageBody instanceof MusicBody) {
            BrowserActivity.create(this, ((MusicBody) messageBody).getUrl(), false);
        } else if (messageBody instanceof UrlWithButtonBody) {
            BrowserActivity.create(this, ((UrlWithButtonBody) messageBody).getButtonUrl(), false);
        } else if (message.getMessageBody() instanceof VoiceBody) {
            playVoiceMessage(message);//播放音频文件
        }
    }

    /**
     * 收集可预览的消息解析成需要的格式
     */
    private ArrayList<LookImageModel> getMediaMessages() {
        // Only rows inside this visible range can carry screen geometry; findFirst and findLast
        // return RecyclerView.NO_POSITION (-1) when nothing is laid out, which puts every index
        // outside the range.
        int startPosition = mLayoutManager.findFirstVisibleItemPosition();
        int endPosition = mLayoutManager.findLastVisibleItemPosition();
        ArrayList<LookImageModel> messageList = new ArrayList<>();

        for (int i = 0; i < mMessageItems.size(); i++) {
            if (!(mMessageItems.get(i) instanceof Message)) {
                continue;
            }

            Message message = (Message) mMessageItems.get(i);
            if (!(message.getMessageBody() instanceof ImageBody) && !(message.getMessageBody() instanceof VideoBody)) {
                continue;
            }

            // Example: if rows 3 to 7 are visible, a media child at row 10 is added with only its
            // message and no position or size.
            if (i < startPosition || i > endPosition) {
                LookImageModel imageMessage = new LookImageModel();
                imageMessage.setMessage(message);
                messageList.add(imageMessage);
                continue;
            }

            // A row can be in range and still have no view attached; it is then added without
            // geometry, just like an off-screen row.
            View view = mLayoutManager.findViewByPosition(i);
            if (view == null) {
                LookImageModel imageMessage = new LookImageModel();
                imageMessage.setMessage(message);
                messageList.add(imageMessage);
                continue;
            }

            // For an on-screen image or video row, the thumbnail's window position and size are
            // recorded beside the message. A media row whose holder is neither type, or whose
            // image view is null, is left out of the list.
            RecyclerView.ViewHolder holder = rvChatting.getChildViewHolder(view);
            if (holder instanceof SearchMessageImageViewHolder) {
                ImageView imageView = ((SearchMessageImageViewHolder) holder).getImageView();
                LookImageModel imageMessage = new LookImageModel();
                if (imageView != null) {
                    int[] location = new int[2];
                    imageView.getLocationInWindow(location);
                    imageMessage.setX(location[0]);
                    imageMessage.setY(location[1]);
                    imageMessage.setWidth(imageView.getWidth());
                    imageMessage.setHeight(imageView.getHeight());
                    imageMessage.setMessage(message);
                    messageList.add(imageMessage);
                }
            } else if (holder instanceof SearchMessageVideoViewHolder) {
                ImageView imageView = ((SearchMessageVideoViewHolder) holder).getImageView();
                LookImageModel imageMessage = new LookImageModel();
                if (imageView != null) {
                    int[] location = new int[2];
                    imageView.getLocationInWindow(location);
                    imageMessage.setX(location[0]);
                    imageMessage.setY(location[1]);
                    imageMessage.setWidth(imageView.getWidth());
                    imageMessage.setHeight(imageView.getHeight());
                    imageMessage.setMessage(message);
                    messageList.add(imageMessage);
                }
            }
        }

        return messageList;

    }

    /**
     * Long clicks do nothing on this screen.
     */
    @Override
    public void onItemLongClick(Message message, View view) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // mMessageHelper is null when initData closed the screen early, so it is checked first.
        if (mMessageHelper != null) {
            mMessageHelper.destroy();
        }

        // The playing id in SearchMessageVoiceViewHolder is static, so it is reset here along with
        // the audio; the adapter destroy event is posted last.
        VoiceManager.getInstance().cancelPlayAudio();
        SearchMessageVoiceViewHolder.setPlayingMessageId(null);
        // 销毁事件
        ViewEvent.getViewEvent("SEARCH_MESSAGE_ADAPTER_DESTROY").post();
    }


    /**
     * 播放语音
     */
    public void playVoiceMessage(Message message) {


        // An audio file that is not yet local starts a download, after any earlier download error
        // for this id is cleared. This click plays nothing.
        if (!message.getMessageBody().isFileExist()) {

            downliadingMessageId = message.getMessageId();
            DownloadManager myDownloadManager = DownloadManager.getInstance();
            myDownloadManager.removeDownloadErrorId(message.getMessageId());
            myDownloadManager.download(message);
            return;
        }
        downliadingMessageId = "";
        // Clicking the message that is already playing acts as a stop toggle.
        if (playingMessageId.equals(message.getMessageId())) {//说明正在播放 执行停止
            VoiceManager.getInstance().cancelPlayAudio();
            playingMessageId = "";//清除id记录
            SearchMessageVoiceViewHolder.setPlayingMessageId(null);
            return;
        } else {//说明在 展开语音前 没有播放语音或者正在播放语音
            // A different message is playing. It is stopped first and the holder's static id is
            // cleared, so the old item redraws as stopped.
            if (!StringUtils.isEmpty(playingMessageId)) {//说明正在播放语音
                playingMessageId = "";//先清除 id 并通知 adapter 刷新界面
                VoiceManager.getInstance().cancelPlayAudio();//停止播放语音
                SearchMessageVoiceViewHolder.setPlayingMessageId(null);
                mMessageAdapter.notifyDataSetChanged();
            }
        }


        // These guards run after any earlier playback was stopped, so a click blocked by a call,
        // live session or mic still stops the current audio.
        if (AVChatManager.getInstance().isCalling()) {
            AppToast.toastMsg(getString(R.string.voice_chater_is_calling_not_do));
            return;
        }
        if (LiveManager.getInstance().isLiving(true)) {
            AppToast.toastMsg(getString(R.string.voice_chater_is_living_not_do));
            return;
        }
        if (LiveManager.getInstance().isLiveUpMic()) {
            AppToast.toastMsg(getString(R.string.voice_chater_is_micing_not_do));
            return;
        }

        // Storage permissions are requested with code 769. Only on grant is playback started, the
        // id recorded and the holder's static id set, so a denial leaves everything stopped and
        // shows a toast for the denied permission.
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        checkPermissions(permissions, 769, new ActionCall() {

            @Override
            public void action(boolean success) {
                if (success) {
                    VoiceManager.getInstance().playAudio(message.getMessageBody().getLocalPath(), message.getMessageId());
                    playingMessageId = message.getMessageId();
                    // 展开语音
                    SearchMessageVoiceViewHolder.setPlayingMessageId(playingMessageId);
                    mMessageAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onError(String permission) {
                AppToast.toastPermissionMsg(permission);
            }
        });
    }
}
