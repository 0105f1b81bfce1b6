/*
 * Shows one file message and lets the user act on it, for both a server-stored file (FileBody) and
 * a peer-to-peer file (FileP2pBody). The create methods put the message and a source code into the
 * Intent, and onCreate reads them back in initData, which branches by body type to initFileView or
 * initFileP2pView. showFileStatus and showFileP2pStatus choose the visible widgets and store an
 * ACTION_ code as each clickable view's tag; onViewClick reads that tag to decide what to do. The
 * main-thread @Subscribe handlers redraw the screen when a message, upload, download or P2P event
 * carries the id held in mMsgId. mMessage and mMsgId are the shared state: they are replaced when
 * the send type changes or a matching message event arrives.
 */
package im.huoban.ui.chat.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.manager.ConversationMessageManager;
import im.huoban.hbclient.manager.DownloadManager;
import im.huoban.hbclient.manager.FileManager;
import im.huoban.hbclient.manager.SocketManager;
import im.huoban.hbclient.manager.UploadManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.FileP2pStatus;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.MessageSendStatus;
import im.huoban.hbclient.model.event.FileP2pEvent;
import im.huoban.hbclient.model.event.MessageDownloadEvent;
import im.huoban.hbclient.model.event.MessageEvent;
import im.huoban.hbclient.model.event.UploadEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.FileBody;
import im.huoban.hbclient.model.message.normal.FileP2pBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.network.webrtc.WebRtcManager;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.ActionCall;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.me.view.MessageHelper;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.image.RoundAngleImageView;
import im.huoban.widget.progress.RoundProgressBar;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件下载入口
 */
public class FileDownloadActivity extends BaseCompatActivity implements Translate {
    /**
     * Intent extra keys: create writes both values and initData reads them back under the same
     * keys.
     */
    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    private static final String EXTRA_SOURCE = "EXTRA_SOURCE";

    /**
     * Click codes stored as view tags by showProcessInfo, showSingleBtnText and
     * showMultipleBtnText, then matched in onViewClick; each value must stay distinct because one
     * switch handles the tags of every clickable view.
     */
    private static final int ACTION_OPEN = 1;
    private static final int ACTION_UPLOAD = 2;
    private static final int ACTION_DOWNLOAD = 3;
    private static final int ACTION_CHANGE_P2P = 4;
    private static final int ACTION_UPLOAD_PAUSE = 5;
    private static final int ACTION_DOWNLOAD_PAUSE = 6;
    private static final int ACTION_P2P_CANCEL = 7;
    private static final int ACTION_P2P_REJECT = 8;
    private static final int ACTION_P2P_RECEIVE = 9;
    private static final int ACTION_P2P_PAUSE = 10;
    private static final int ACTION_P2P_RESTART = 11;
    private static final int ACTION_CHANGE_SERVER = 12;

    @BindView(R.id.img_file_icon)
    RoundAngleImageView mImgFileIcon;
    @BindView(R.id.tv_file_name)
    TextView mTvFileName;

    /**
     * The action icon and the progress ring are shown and hidden together by showProcessInfo, and
     * the icon's tag decides what a tap on it does.
     */
    @BindView(R.id.iv_file_action)
    ImageView mIvFileAction;
    @BindView(R.id.pb_file_process)
    RoundProgressBar mPbFileProcess;

    @BindView(R.id.tv_file_state)
    TextView mTvFileState;

    /**
     * The two-button row is shown only for an incoming P2P file in Waiting (Reject and Receive);
     * when it is shown, the single button is hidden.
     */
    @BindView(R.id.ll_btn_multiple)
    LinearLayout mLLBtnMultiple;
    @BindView(R.id.tv_btn_left)
    TextView mTvBtnLeft;
    @BindView(R.id.tv_btn_right)
    TextView mTvBtnRight;
    @BindView(R.id.tv_btn_single)
    TextView mTvBtnSingle;
    @BindView(R.id.layout_content)
    LinearLayout mLayoutContent;

    /**
     * mMsgId is set only when the body is FileBody or FileP2pBody, so for any other message it
     * stays null and every event handler returns early.
     */
    private MessageHelper mMessageHelper;
    private FileManager mFileManager;
    private Message mMessage;
    private String mMsgId;
    /**
     * Built on first use in showCancelP2pMessageAlert and reused for later cancel prompts.
     */
    private DefaultDialog mDefaultDialog;
    /**
     * Read from the Intent with default 2; a value of 1 stops onDownloadStatus from sending the
     * downloaded notice.
     */
    private int mSource;

    /**
     * Uses source 2, the same value initData falls back to when the extra is missing.
     */
    public static void create(Context context, Message message) {
        create(context, message, 2);
    }

    /**
     * The message travels as a Serializable extra, which initData reads back with
     * getSerializableExtra.
     */
    public static void create(Context context, Message message, int source) {
        Intent intent = new Intent(context, FileDownloadActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_SOURCE, source);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        register();
        initData();
        initView();
        translate();

        WaterMarkUtils.setWaterMarkBackground(mLayoutContent, Color.WHITE);
    }

    private void initData() {
        // Defaults to 2 when the caller used an Intent without EXTRA_SOURCE.
        mSource = getIntent().getIntExtra(EXTRA_SOURCE, 2);
        mMessage = ((Message) getIntent().getSerializableExtra(EXTRA_MESSAGE));

        mMessageHelper = new MessageHelper(this, mSource);

        mFileManager = FileManager.getInstance();

        // Dispatches by body type, and only these two body types get a screen; a null message or
        // any other body shows a type-error toast and closes the activity.
        if (mMessage != null && mMessage.getMessageBody() instanceof FileBody) {
            mMsgId = mMessage.getMessageId();
            initFileView();
        } else if (mMessage != null && mMessage.getMessageBody() instanceof FileP2pBody) {
            mMsgId = mMessage.getMessageId();
            initFileP2pView();
        } else {
            AppToast.toastMsg(R.string.chat_package_message_type_error);
            finish();
        }
    }

    private void initView() {
        // The More button lists the helper's actions for the current mMessage; the chosen item
        // comes back through onRightListDialogItemClick.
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
    }

    /**
     * More is visible only for a FileBody that has been sent or received (SUCCESS or RECEIVE) and
     * is either not expired or already stored locally. For example, an expired file with a local
     * copy still shows More, while a file still SENDING never does, and a P2P body always hides
     * it.
     */
    private void initBarMoreView() {
        if (mMessage.getMessageBody() instanceof FileBody && (
                !((FileBody) mMessage.getMessageBody()).isExpire() || mMessage.getMessageBody().isFileExist()
        )
                && (mMessage.getSendStatus() == MessageSendStatus.SUCCESS || mMessage.getSendStatus() == MessageSendStatus.RECEIVE)
                ) {
            getActionBarView().getCcvMore().setVisibility(View.VISIBLE);
        } else {
            getActionBarView().getCcvMore().setVisibility(View.GONE);
        }
    }

    private void initFileView() {
        initBarMoreView();

        final FileBody fileBody = (FileBody) mMessage.getMessageBody();
        getActionBarView().setTitleText(fileBody.getFileName());

        String extension = FileUtils.getFileExtension(fileBody.getFileName());
        im.huoban.theme.FileType type = Theme.getFileTypeWithFileExt(extension);
        int res = Theme.getFileTypeResource(type);
        mImgFileIcon.setImageResource(res);

        mTvFileName.setText(StringUtils.format(R.string.file_down_name, fileBody.getFileName(), Theme.formatFileSize(fileBody.getFileSize())));

        // A server file never uses the two-button row, so it is hidden before the status is drawn.
        showMultipleBtnText(false, -1, -1, -1, -1);

        showFileStatus(fileBody);
    }

    /**
     * The branches are tried in order and the first match wins: failed send, sending, local copy
     * exists, expired for a non-super-admin, download running, download stopped part way, then a
     * fresh download offer. Because isFileExist is checked before isExpire, an expired file that
     * was already saved still gets the Open button, and a super admin reaches the download
     * branches even for expired files.
     */
    private void showFileStatus(FileBody fileBody) {
        if (mMessage.getSendStatus() == MessageSendStatus.FAIL) {
            // A failed upload is shown as paused, and its icon resends the message through
            // ACTION_UPLOAD.
            showStatusInfo(true, R.string.chat_file_send_pause);
            showProcessInfo(true, R.drawable.file_icon_upload, ACTION_UPLOAD);
            // Both upload states offer switching to P2P only when FileManager says this message
            // can be sent that way; the button then uses the contact-style look.
            if (mFileManager.isCanUploadByP2p(mMessage)) {
                showSingleBtnText(true, R.string.chat_file_change_to_p2p, ACTION_CHANGE_P2P, true);
            } else {
                showSingleBtnText(false, -1, -1, true);
            }
        } else if (mMessage.getSendStatus() == MessageSendStatus.SENDING) {
            // Passing -1 makes showStatusInfo show the current transfer speed instead of fixed
            // text.
            showStatusInfo(true, -1);
            showProcessInfo(true, R.drawable.file_icon_suspended, ACTION_UPLOAD_PAUSE);
            if (mFileManager.isCanUploadByP2p(mMessage)) {
                showSingleBtnText(true, R.string.chat_file_change_to_p2p, ACTION_CHANGE_P2P, true);
            } else {
                showSingleBtnText(false, -1, -1, true);
            }
        } else if (fileBody.isFileExist()) {
            showStatusInfo(false, -1);
            showProcessInfo(false, -1, -1);
            showSingleBtnText(true, R.string.message_action_open_by_other, ACTION_OPEN, false);
        } else if (fileBody.isExpire() && !Account.getInstance().isSuperAdmin()) {
            showStatusInfo(true, R.string.chat_file_expire);
            showProcessInfo(false, -1, -1);
            showSingleBtnText(false, -1, -1, false);
        } else if (mFileManager.isTransferring(mMessage)) {
            showStatusInfo(true, -1);
            showProcessInfo(true, R.drawable.file_icon_suspended, ACTION_DOWNLOAD_PAUSE);
            showSingleBtnText(false, -1, -1, false);
        } else if (mFileManager.isTransferred(mMessage)) {
            showStatusInfo(true, R.string.chat_file_send_pause);
            showProcessInfo(true, R.drawable.file_icon_download, ACTION_DOWNLOAD);
            showSingleBtnText(false, -1, -1, false);
        } else {
            showStatusInfo(false, -1);
            showProcessInfo(false, -1, -1);

            // With no local copy and no transfer record, only the start-download button is shown.
            showSingleBtnText(true, R.string.file_down_start, ACTION_DOWNLOAD, false);
        }
    }

    private void initFileP2pView() {
        initBarMoreView();

        final FileP2pBody fileP2pBody = (FileP2pBody) mMessage.getMessageBody();
        getActionBarView().setTitleText(fileP2pBody.getFileName());

        String extension = FileUtils.getFileExtension(fileP2pBody.getFileName());
        im.huoban.theme.FileType type = Theme.getFileTypeWithFileExt(extension);
        int res = Theme.getFileTypeResource(type);
        mImgFileIcon.setImageResource(res);

        mTvFileName.setText(StringUtils.format(R.string.file_down_name, fileP2pBody.getFileName(), Theme.formatFileSize(fileP2pBody.getFileSize())));

        showFileP2pStatus(fileP2pBody);

        // P2P messages never show More; initBarMoreView already hides it for non-FileBody bodies,
        // and this sets the same result again.
        getActionBarView().getCcvMore().setVisibility(View.GONE);
    }

    private void showFileP2pStatus(FileP2pBody fileP2pBody) {
        // The Reject/Receive row is reset on every redraw so it cannot stay visible after an
        // incoming Waiting message moves to another status.
        showMultipleBtnText(false, -1, -1, -1, -1);

        // Early exit: while isTransferred is false and the status is Accept, Pause or Success, or
        // Waiting on the user's own message, the screen shows only a side-specific text
        // (file_p2p_24 for the sender, file_p2p_25 for the receiver) with no progress ring. An
        // incoming Waiting message does not match, so the receiver still gets Reject/Receive,
        // while the sender's Waiting case below is reached only after isTransferred becomes true.
        if (!mFileManager.isTransferred(mMessage) && (
                fileP2pBody.getStatus() == FileP2pStatus.Accept ||
                        fileP2pBody.getStatus() == FileP2pStatus.Pause ||
                        fileP2pBody.getStatus() == FileP2pStatus.Success ||
                        (fileP2pBody.getStatus() == FileP2pStatus.Waiting && mMessage.isMine())
        )) {
            if (mMessage.isMine()) {
                showStatusInfo(true, R.string.file_p2p_24);
            } else {
                showStatusInfo(true, R.string.file_p2p_25);
            }
            showProcessInfo(false, -1, -1);
            showSingleBtnText(false, -1, -1, true);
            return;
        }

        if (mMessage.isMine()) {
            //自己发送的文件，p2p状态
            switch (fileP2pBody.getStatus()) {
                case Waiting:
                    showStatusInfo(true, R.string.file_p2p_sender_status_waiting);
                    showProcessInfo(true, R.drawable.file_icon_cancle, ACTION_P2P_CANCEL);
                    if (mFileManager.isCanUploadByServer(fileP2pBody.getFileSize())) {
                        showSingleBtnText(true, R.string.file_p2p_1, ACTION_CHANGE_SERVER, true);
                    } else {
                        showSingleBtnText(false, -1, -1, true);
                    }
                    break;
                case Accept:
                    // isWillTransfer is checked before isTransferring, so a transfer about to
                    // start shows file_p2p_3 and a running one shows the live speed.
                    if (mFileManager.isWillTransfer(mMessage)) {
                        showStatusInfo(true, R.string.file_p2p_3);
                        showProcessInfo(true, R.drawable.file_icon_cancle, ACTION_P2P_CANCEL);
                        if (mFileManager.isCanUploadByServer(fileP2pBody.getFileSize())) {
                            showSingleBtnText(true, R.string.file_p2p_1, ACTION_CHANGE_SERVER, true);
                        } else {
                            showSingleBtnText(false, -1, -1, true);
                        }
                    } else if (mFileManager.isTransferring(mMessage)) {
                        showStatusInfo(true, -1);
                        showProcessInfo(true, R.drawable.file_icon_cancle, ACTION_P2P_CANCEL);
                        if (mFileManager.isCanUploadByServer(fileP2pBody.getFileSize())) {
                            showSingleBtnText(true, R.string.file_p2p_1, ACTION_CHANGE_SERVER, true);
                        } else {
                            showSingleBtnText(false, -1, -1, true);
                        }
                    } else {
                        // In this fallback branch, switching to server upload is offered without
                        // checking the file size, unlike the other sender branches.
                        showStatusInfo(true, R.string.file_p2p_11);
                        showProcessInfo(true, R.drawable.file_icon_cancle, ACTION_P2P_CANCEL);
                        showSingleBtnText(true, R.string.file_p2p_1, ACTION_CHANGE_SERVER, true);
                    }
                    break;
                case Pause:
                    showStatusInfo(true, R.string.file_p2p_2);
                    showProcessInfo(true, R.drawable.file_icon_cancle, ACTION_P2P_CANCEL);
                    if (mFileManager.isCanUploadByServer(fileP2pBody.getFileSize())) {
                        showSingleBtnText(true, R.string.file_p2p_1, ACTION_CHANGE_SERVER, true);
                    } else {
                        showSingleBtnText(false, -1, -1, true);
                    }
                    break;
                case Cancel:
                    // The text depends on who cancelled; sendP2pFileMessageStatus records the
                    // current user as canceller when it cancels, so a local cancel shows
                    // file_p2p_7.
                    if (Account.getInstance().isMe(fileP2pBody.getCancelUserId())) {
                        showStatusInfo(true, R.string.file_p2p_7);
                    } else {
                        showStatusInfo(true, R.string.file_p2p_6);
                    }
                    showProcessInfo(false, -1, -1);
                    // In every terminal sender status (Cancel, Reject, Success, Failure), the Open
                    // button is kept.
                    showSingleBtnText(true, R.string.message_action_open_by_other, ACTION_OPEN, false);
                    break;
                case Reject:
                    showStatusInfo(true, R.string.file_p2p_5);
                    showProcessInfo(false, -1, -1);
                    showSingleBtnText(true, R.string.message_action_open_by_other, ACTION_OPEN, false);
                    break;
                case Success:
                    showStatusInfo(false, -1);
                    showProcessInfo(false, -1, -1);
                    showSingleBtnText(true, R.string.message_action_open_by_other, ACTION_OPEN, false);
                    break;
                case Failure:
                    showStatusInfo(true, R.string.file_p2p_8);
                    showProcessInfo(false, -1, -1);
                    showSingleBtnText(true, R.string.message_action_open_by_other, ACTION_OPEN, false);
                    break;
            }
        } else {
            //别人发送的文件，p2p状态
            switch (fileP2pBody.getStatus()) {
                case Waiting:
                    showStatusInfo(true, R.string.file_p2p_10);
                    showProcessInfo(false, -1, -1);
                    showSingleBtnText(false, -1, -1, true);
                    showMultipleBtnText(true, R.string.chat_file_reject, ACTION_P2P_REJECT, R.string.chat_file_receive, ACTION_P2P_RECEIVE);
                    break;
                case Accept:
                    // While the transfer is pending or running, the icon pauses it; otherwise the
                    // download icon restarts it through ACTION_P2P_RESTART.
                    if (mFileManager.isWillTransfer(mMessage)) {
                        showStatusInfo(true, R.string.file_p2p_3);
                        showProcessInfo(true, R.drawable.file_icon_suspended, ACTION_P2P_PAUSE);
                        showSingleBtnText(true, R.string.file_p2p_14, ACTION_P2P_CANCEL, true);
                    } else if (mFileManager.isTransferring(mMessage)) {
                        showStatusInfo(true, -1);
                        showProcessInfo(true, R.drawable.file_icon_suspended, ACTION_P2P_PAUSE);
                        showSingleBtnText(true, R.string.file_p2p_14, ACTION_P2P_CANCEL, true);
                    } else {
                        showStatusInfo(true, R.string.file_p2p_11);
                        showProcessInfo(true, R.drawable.file_icon_download, ACTION_P2P_RESTART);
                        showSingleBtnText(true, R.string.file_p2p_14, ACTION_P2P_CANCEL, true);
                    }
                    break;
                case Pause:
                    showStatusInfo(true, R.string.file_p2p_11);
                    showProcessInfo(true, R.drawable.file_icon_download, ACTION_P2P_RESTART);
                    showSingleBtnText(true, R.string.file_p2p_14, ACTION_P2P_CANCEL, true);
                    break;
                case Cancel:
                    if (Account.getInstance().isMe(fileP2pBody.getCancelUserId())) {
                        showStatusInfo(true, R.string.file_p2p_15);
                    } else {
                        showStatusInfo(true, R.string.file_p2p_13);
                    }
                    showProcessInfo(false, -1, -1);
                    showSingleBtnText(false, -1, -1, true);
                    break;
                case Reject:
                    showStatusInfo(true, R.string.file_p2p_121);
                    showProcessInfo(false, -1, -1);
                    showSingleBtnText(false, -1, -1, true);
                    break;
                case Success:
                    showStatusInfo(false, -1);
                    showProcessInfo(false, -1, -1);
                    showSingleBtnText(true, R.string.message_action_open_by_other, ACTION_OPEN, false);
                    break;
                case Failure:
                    // A failed incoming transfer shows failure text with no button, while the
                    // sender still gets Open in the same status.
                    showStatusInfo(true, R.string.file_p2p_8);
                    showProcessInfo(false, -1, -1);
                    showSingleBtnText(false, -1, -1, false);
                    break;
            }
        }
    }

    @OnClick({R.id.tv_btn_single, R.id.tv_btn_left, R.id.tv_btn_right, R.id.iv_file_action})
    public void onViewClick(View view) {
        // Only views whose tag is an Integer act; a view that has no tag yet, or a code with no
        // case, does nothing.
        Object tag = view.getTag();
        if (tag instanceof Integer) {
            int status = (int) tag;
            switch (status) {
                case ACTION_OPEN:
                    mMessageHelper.openByOther(mMessage);
                    break;
                case ACTION_UPLOAD:
                    // Resends the whole message; the screen changes only when the matching
                    // MessageEvent arrives later.
                    ConversationMessageManager.getInstance().resendMessage(mMessage);
                    break;
                case ACTION_DOWNLOAD:
                    startDownload();
                    break;
                case ACTION_CHANGE_P2P:
                    changeFileMessageSendType();
                    break;
                case ACTION_UPLOAD_PAUSE:
                    // Pausing an upload cancels it in UploadManager by message id; the message
                    // then shows as FAIL, which offers ACTION_UPLOAD to resend it.
                    UploadManager.getInstance().cancelUploadByMessage(mMsgId);
                    break;
                case ACTION_DOWNLOAD_PAUSE:
                    // Passes false; for a FileBody this cancels the download by URL and message
                    // id.
                    stopDownload(false);
                    break;
                case ACTION_P2P_CANCEL:
                    // Cancel is not sent at once: changeP2pFileMessageStatus first asks for
                    // confirmation in a dialog.
                    changeP2pFileMessageStatus(FileP2pStatus.Cancel);
                    break;
                case ACTION_P2P_REJECT:
                    changeP2pFileMessageStatus(FileP2pStatus.Reject);
                    break;
                case ACTION_P2P_RECEIVE:
                    changeP2pFileMessageStatus(FileP2pStatus.Accept);
                    break;
                case ACTION_P2P_PAUSE:
                    changeP2pFileMessageStatus(FileP2pStatus.Pause);
                    break;
                // Restart and receive both request Accept. sendP2pFileMessageStatus tells them
                // apart by the status held before the request.
                case ACTION_P2P_RESTART:
                    changeP2pFileMessageStatus(FileP2pStatus.Accept);
                    break;
                // Both switch directions share one method, which picks server-to-P2P or
                // P2P-to-server from the current body type.
                case ACTION_CHANGE_SERVER:
                    changeFileMessageSendType();
                    break;

            }
        }
    }

    /**
     * A FileBody is converted to P2P and a FileP2pBody to server upload. The loading indicator is
     * dismissed in both callbacks, and a failure only shows the error text while the screen stays
     * as it was.
     */
    private void changeFileMessageSendType() {
        if (mMessage.getMessageBody() instanceof FileBody) {
            showLoading();
            mFileManager.changeFileMessageByP2p(mMessage, new HttpCallBack<Message>() {
                @Override
                public void success(Message message) {
                    dismissLoading();
                    changeFileMessageSendType(message);
                }

                @Override
                public void error(HttpError e) {
                    dismissLoading();
                    AppToast.toastMsg(e.getErrorInfo());
                }
            });
        } else if (mMessage.getMessageBody() instanceof FileP2pBody) {
            showLoading();
            mFileManager.changeFileMessageByServer(mMessage, new HttpCallBack<Message>() {
                @Override
                public void success(Message message) {
                    dismissLoading();
                    changeFileMessageSendType(message);
                }

                @Override
                public void error(HttpError e) {
                    dismissLoading();
                    AppToast.toastMsg(e.getErrorInfo());
                }
            });
        }
    }

    private void changeFileMessageSendType(Message message) {
        // A null result leaves the current message and screen unchanged.
        if (message == null) {
            return;
        }

        // The converted message replaces mMessage, and mMsgId is read again from it, so later
        // events are matched against the converted message's id and the whole view is rebuilt for
        // the new body type.
        mMessage = message;

        if (mMessage.getMessageBody() instanceof FileBody) {
            mMsgId = mMessage.getMessageId();
            initFileView();
        } else if (mMessage.getMessageBody() instanceof FileP2pBody) {
            mMsgId = mMessage.getMessageId();
            initFileP2pView();
        }
    }

    private void startDownload() {
        // Asks for storage read and write permission with request code 769, starts the download
        // only when the result is granted, and shows a permission toast on error.
        List<String> permissions = new ArrayList<String>();
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        checkPermissions(permissions, 769, new ActionCall() {
            @Override
            public void action(boolean result) {
                if (result) {
                    DownloadManager.getInstance().download(mMessage);
                }
            }

            @Override
            public void onError(String message) {
                AppToast.toastPermissionMsg(message);
            }
        });
    }

    private void stopDownload(boolean isRevoked) {
        // A server file is cancelled in DownloadManager by URL and message id; a P2P file cancels
        // its WebRTC transfer by message id.
        if (mMessage.getMessageBody() instanceof FileBody) {
            DownloadManager.getInstance().cancelMessageDownload(((FileBody) mMessage.getMessageBody()).getUrl(), mMessage.getMessageId());
        } else if (mMessage.getMessageBody() instanceof FileP2pBody) {
            WebRtcManager.getInstance().cancelTransferByMessage(mMessage.getMessageId());
        }
    }

    private void changeP2pFileMessageStatus(FileP2pStatus status) {
        // Only Cancel goes through the confirmation dialog; Reject, Accept and Pause are sent to
        // the server at once.
        if (status == FileP2pStatus.Cancel) {
            showCancelP2pMessageAlert();
        } else {
            sendP2pFileMessageStatus(status);
        }
    }

    private void sendP2pFileMessageStatus(final FileP2pStatus status) {

        showLoading();

        FileP2pBody fileP2pBody = (FileP2pBody) mMessage.getMessageBody();
        // receive is decided from the status held before the request, because the success callback
        // overwrites it. For example, Pause followed by Accept gives true and calls
        // restarP2pFileMessage, while Waiting followed by Accept gives false and calls
        // changeP2pFileMessageStatus(Accept).
        final boolean receive;
        if (status == FileP2pStatus.Accept && (fileP2pBody.getStatus() == FileP2pStatus.Pause || fileP2pBody.getStatus() == FileP2pStatus.Accept)) {
            receive = true;
        } else {
            receive = false;
        }

        // The server is told first, and the local body changes only on success; on error, a toast
        // shows and the status stays as it was.
        ChatApi.setP2pFileMessageStatus(mMessage.getConversationId(), mMessage.getConversationType(), mMsgId, status, new HttpCallBack<HttpProtocol.HttpResponseBodySetP2pFileMessageStatus>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodySetP2pFileMessageStatus httpResponseBodySetP2pFileMessageStatus) {
                dismissLoading();

                // Updates the body held by mMessage in place, redraws from it, and only then lets
                // FileManager act on the new status.
                FileP2pBody fileP2pBody = (FileP2pBody) mMessage.getMessageBody();
                fileP2pBody.setStatus(status);
                if (status == FileP2pStatus.Cancel) {
                    // Records the current user as canceller, so the Cancel branch of
                    // showFileP2pStatus picks the cancelled-by-me text.
                    fileP2pBody.setCancelUserId(Account.getInstance().getUserId());
                }

                showFileP2pStatus(fileP2pBody);

                //自己的改变
                if (receive) {
                    mFileManager.restarP2pFileMessage(mMessage);
                } else {
                    mFileManager.changeP2pFileMessageStatus(mMessage, status);
                }
            }

            @Override
            public void error(HttpError e) {
                dismissLoading();
                AppToast.toastMsg(e.getErrorInfo());
            }
        });
    }

    public void showCancelP2pMessageAlert() {
        if (mDefaultDialog == null) {
            mDefaultDialog = DefaultDialog.build(this);
        }
        // The prompt text differs for the sender and the receiver; the sure listener is set again
        // on each call, replacing the one from the previous prompt.
        int res = mMessage.isMine() ? R.string.file_p2p_26 : R.string.file_p2p_27;
        mDefaultDialog.setTitle(getString(R.string.dialog_hint))
                .setContent(getString(res))
                .setSureText(getString(R.string.app_sure))
                .setCancelText(getString(R.string.text_cancel))
                .show();
        mDefaultDialog.setOnSureClickListener(new OnDialogSureClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request starts; the loading indicator then
                // covers the wait.
                mDefaultDialog.dismiss();

                sendP2pFileMessageStatus(FileP2pStatus.Cancel);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageStatus(MessageEvent event) {
        // Event codes 0, 1, 2, 13 and 14 carry an updated Message that replaces mMessage when the
        // ids match; code 6 stops the transfer, shows the file_down_revoke toast and closes the
        // screen.
        if (2 == event.getEvent()
                || 1 == event.getEvent()
                || 14 == event.getEvent()
                || 13 == event.getEvent()
                || 0 == event.getEvent()
                ) {
            Message message = ((Message) event.getObject());
            if (message == null) {
                return;
            }
            // Events for other messages are ignored; a match swaps in the event's Message object,
            // so later actions use its state.
            if (!message.getMessageId().equals(mMsgId)) {
                return;
            }
            mMessage = message;
            // The server-file path also refreshes the More button because the send status may have
            // changed; the P2P path keeps More hidden.
            if (mMessage.getMessageBody() instanceof FileBody) {
                initBarMoreView();
                showFileStatus((FileBody) mMessage.getMessageBody());
            } else if (mMessage.getMessageBody() instanceof FileP2pBody) {
                showFileP2pStatus((FileP2pBody) mMessage.getMessageBody());
            }
        } else if (6 == event.getEvent()) {
            // Here the event object is used as a Message right away, with no null check, unlike
            // the branch above.
            if (mMsgId == null || !mMsgId.equals(((Message) event.getObject()).getMessageId())) {
                return;
            }
            // The transfer is cancelled in FileManager and then stopped in DownloadManager or
            // WebRTC before the activity closes.
            mFileManager.cancelTransfer(mMessage);
            AppToast.toastMsg(R.string.file_down_revoke);
            stopDownload(true);
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadStatus(UploadEvent uploadEvent) {
        if (mMsgId == null || !mMsgId.equals(uploadEvent.getMessageId())) {
            return;
        }
        // Only upload event code 4 is handled; it switches the screen to live speed with a pause
        // icon, and other codes leave the screen as drawn.
        if (uploadEvent.getEvent() == 4) {
            showStatusInfo(true, -1);
            showProcessInfo(true, R.drawable.file_icon_suspended, ACTION_UPLOAD_PAUSE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadStatus(MessageDownloadEvent messageDownloadEvent) {
        // The event object is compared with the message id string, and the whole server-file
        // status is redrawn from mMessage.
        if (mMsgId == null || !mMsgId.equals(messageDownloadEvent.getObject())) {
            return;
        }
        FileBody fileBody = (FileBody) mMessage.getMessageBody();
        showFileStatus(fileBody);

        //通知对方文件已下载
        if (!mMessage.isMine() && mSource != 1
                && mMessage.getConversationType() == ConversationType.SINGLE) {
            SocketManager.getInstance().sendFileDownloaded(mMessage.getConversationId(), mMessage.getMessageId(), fileBody.getFileName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFileP2pStatus(FileP2pEvent fileP2pEvent) {
        if (mMsgId == null || !mMsgId.equals(fileP2pEvent.getObject())) {
            return;
        }
        // Only the event's id is read; the redraw uses the body held in mMessage, which
        // sendP2pFileMessageStatus may already have updated.
        showFileP2pStatus((FileP2pBody) mMessage.getMessageBody());
    }

    /**
     * 显示状态信息
     *
     * @param isShow true 显示 false 不显示
     * @param action 文字资源，-1 显示当前速度
     */
    private void showStatusInfo(boolean isShow, int action) {
        if (isShow) {
            mTvFileState.setVisibility(View.VISIBLE);
            if (action != -1) {
                mTvFileState.setText(action);
            } else {
                // The speed text comes from FileManager for mMsgId and is read only when this
                // method runs, so it updates on each event-driven redraw; hidden status uses
                // INVISIBLE, which keeps its layout space.
                mTvFileState.setText(mFileManager.getFileMessageSpeed(mMsgId));
            }
        } else {
            mTvFileState.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示进度信息
     *
     * @param isShow true 显示 false 不显示
     * @param res    图标
     * @param action 点击状态
     */
    private void showProcessInfo(boolean isShow, int res, int action) {
        if (isShow) {
            mIvFileAction.setVisibility(View.VISIBLE);
            mPbFileProcess.setVisibility(View.VISIBLE);
            // The tag written here is the code onViewClick later reads when the icon is tapped;
            // the progress value is read once per call, like the speed text.
            mIvFileAction.setTag(action);
            mIvFileAction.setImageResource(res);
            mPbFileProcess.setProgress(mFileManager.getFileMessageProcess(mMsgId));
        } else {
            mIvFileAction.setVisibility(View.INVISIBLE);
            mPbFileProcess.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Text and tag are set only when the button is shown; isContact picks black text on the
     * contact-style background, otherwise white text on the blue click background.
     */
    private void showSingleBtnText(boolean isShow, int text, int action, boolean isContact) {
        if (!isShow) {
            mTvBtnSingle.setVisibility(View.INVISIBLE);
        } else {
            mTvBtnSingle.setText(text);
            mTvBtnSingle.setTag(action);
            mTvBtnSingle.setVisibility(View.VISIBLE);
            int textRes, bgRes;
            if (isContact) {
                bgRes = R.drawable.selector_friend_information_add_contact;
                textRes = R.color.black;
            } else {
                bgRes = R.drawable.selector_blue_click_bg;
                textRes = R.color.white;
            }
            mTvBtnSingle.setBackgroundResource(bgRes);
            mTvBtnSingle.setTextColor(ResourceUtils.getColor(textRes));
        }
    }

    /**
     * Hiding uses GONE and does not bring back the single button; callers draw the single button
     * separately with showSingleBtnText afterwards.
     */
    private void showMultipleBtnText(boolean isShow, int text1, int action1, int text2, int action2) {
        if (!isShow) {
            mLLBtnMultiple.setVisibility(View.GONE);
        } else {
            mTvBtnSingle.setVisibility(View.GONE);
            mLLBtnMultiple.setVisibility(View.VISIBLE);

            mTvBtnLeft.setText(text1);
            mTvBtnLeft.setTag(action1);

            mTvBtnRight.setText(text2);
            mTvBtnRight.setTag(action2);
        }
    }

    @Override
    protected void onRightListDialogItemClick(View view, String text, int positon) {
        // Passes the chosen item's text to the helper, which acts on the current mMessage.
        mMessageHelper.onActionSelected(mMessage, text);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the helper created in initData when the activity is destroyed.
        if (mMessageHelper != null) {
            mMessageHelper.destroy();
        }
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_file_download;
    }

    @Override
    public void translate() {
        Theme.translateView(mImgFileIcon);
        Theme.translateView(mPbFileProcess);
        Theme.translateView(mIvFileAction);

        Theme.translateTextView(mTvFileName);
        Theme.translateTextView(mTvFileState);
        Theme.translateTextView(mTvBtnSingle);
        Theme.translateTextView(mTvBtnLeft);
        Theme.translateTextView(mTvBtnRight);
    }
}
