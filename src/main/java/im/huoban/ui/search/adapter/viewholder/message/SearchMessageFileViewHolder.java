/*
 * Shows a file message as a search result: the highlighted file name, a formatted size, an icon
 * chosen from the extension, and a status line with an optional sector progress view. setData
 * stores the message id and dispatches on the body type, either a regular FileBody or a
 * FileP2pBody. Each status overload turns the send status and the FileManager transfer state into
 * a (show progress, string resource) pair. showFileStatusInfo(boolean, int) turns that pair into
 * view changes. Main-thread EventBus handlers re-run the status logic when an upload, download or
 * P2P event for this message arrives, once the holder is registered with the bus.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.manager.FileManager;
import im.huoban.hbclient.model.enums.FileP2pStatus;
import im.huoban.hbclient.model.event.FileP2pEvent;
import im.huoban.hbclient.model.event.MessageDownloadEvent;
import im.huoban.hbclient.model.event.UploadEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.FileBody;
import im.huoban.hbclient.model.message.normal.FileP2pBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.widget.image.RoundAngleImageView;
import im.huoban.widget.progress.SectorProgressView;
import im.huoban.widget.search.SearchFormatTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchMessageFileViewHolder extends SearchMessageBaseViewHolder {

    @BindView(R.id.iv_chat_file_icon)
    RoundAngleImageView mIvChatFileIcon;
    @BindView(R.id.tv_chat_file_name)
    SearchFormatTextView mTvChatFileName;
    @BindView(R.id.tv_chat_file_size)
    TextView mTvChatFileSize;
    /**
     * Bound to tv_expire, but it also shows send, receive and pause texts and the live transfer
     * speed.
     */
    @BindView(R.id.tv_expire)
    TextView mTvCHatFileStatus;

    @BindView(R.id.progress_view)
    SectorProgressView mProgressView;

    /**
     * A shared singleton queried for transfer state, progress percent and speed, keyed by the
     * message or its id.
     */
    private FileManager mFileManager = FileManager.getInstance();
    private String mMsgId;

    public SearchMessageFileViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(Message message, String keyword) {
        super.setData(message, keyword);
        // Stored before the status is drawn, because the progress and speed lookups in
        // showFileStatusInfo(boolean, int) read mMsgId.
        mMsgId = message.getMessageId();

        // A body of any other type leaves all file views as they were from the previous binding.
        if (message.getMessageBody() instanceof FileBody) {
            FileBody fileBody = (FileBody) message.getMessageBody();
            setFileBaseInfo(fileBody.getFileName(), fileBody.getFileSize(), keyword);
            showFileStatusInfo(fileBody);
        } else if (message.getMessageBody() instanceof FileP2pBody) {
            FileP2pBody fileP2pBody = (FileP2pBody) message.getMessageBody();
            setFileBaseInfo(fileP2pBody.getFileName(), fileP2pBody.getFileSize(), keyword);
            showFileStatusInfo(fileP2pBody);
        }
    }

    private void setFileBaseInfo(String fileName, long fileSize, String keyword) {
        mTvChatFileName.setText(fileName, keyword, false);
        mTvChatFileSize.setText(Theme.formatFileSize(fileSize));
        // The icon comes from the extension in two steps: the extension is mapped to a theme file
        // type, and that file type is mapped to a drawable.
        String ext = FileUtils.getFileExtension(fileName);
        im.huoban.theme.FileType fileType = Theme.getFileTypeWithFileExt(ext);
        int iconId = Theme.getFileTypeResource(fileType);
        mIvChatFileIcon.setImageResource(iconId);
    }

    /**
     * Re-reads the current message body so that the event handlers can refresh the status without
     * being given a body.
     */
    private void showFileStatusInfo() {
        if (message.getMessageBody() instanceof FileBody) {
            showFileStatusInfo((FileBody) message.getMessageBody());
        } else if (message.getMessageBody() instanceof FileP2pBody) {
            showFileStatusInfo((FileP2pBody) message.getMessageBody());
        }
    }

    private void showFileStatusInfo(FileBody file) {
        // The color is reset on every refresh because the P2P Waiting branch may have turned it
        // blue on a recycled holder.
        mTvCHatFileStatus.setTextColor(ResourceUtils.getColor(R.color.gray_999999));
        switch (message.getSendStatus()) {
            case FAIL:
                // A failed send always shows the pause text, and shows the progress sector only
                // while the file has no URL yet.
                showFileStatusInfo(StringUtils.isEmpty(file.getUrl()), R.string.chat_file_send_pause);
                break;
            case SENDING:
                // Passing -1 shows the progress sector together with the live speed instead of a
                // fixed text.
                showFileStatusInfo(true, -1);
                break;
            case SUCCESS:
            case RECEIVE:
                // A local copy of the file means the transfer is done, so the text depends only on
                // whether this user sent or received it.
                if (file.isFileExist()) {
                    if (message.isMine()) {
                        showFileStatusInfo(false, R.string.chat_file_send_success);
                    } else {
                        showFileStatusInfo(false, R.string.chat_file_receive_success);
                    }
                } else {

                    // Expiry is checked before any transfer state, and a super admin skips it, so
                    // a super admin can still see progress on an expired file.
                    if (file.isExpire() && !Account.getInstance().isSuperAdmin()) {
                        showFileStatusInfo(false, R.string.chat_file_expire);
                    } else if (mFileManager.isTransferring(message)) { //正在传输中
                        showFileStatusInfo(true, -1);
                    } else if (mFileManager.isTransferred(message)) {
                        showFileStatusInfo(true, R.string.chat_file_send_pause);
                    } else { //未下载的文件
                        // Passing 0 hides both the progress sector and the status text for a file
                        // that is not yet downloaded.
                        showFileStatusInfo(false, 0);
                    }
                }
        }
    }

    /**
     * Maps a P2P transfer to its status display, using the P2P status together with the
     * FileManager's view of this message.
     */
    private void showFileStatusInfo(FileP2pBody file) {
        mTvCHatFileStatus.setTextColor(ResourceUtils.getColor(R.color.gray_999999));
        switch (message.getSendStatus()) {
            // While the message itself is still sending or has failed, both the progress and the
            // status text are hidden.
            case SENDING:
            case FAIL:
                //在上传状态时
                showFileStatusInfo(false, 0);
                break;
            default:
                // && binds tighter than ||, so Waiting counts here only for the sender; Accept,
                // Pause and Success count for either side. When the FileManager has no completed
                // transfer for this message and one of these cases holds, only the pending text is
                // shown.
                if (!mFileManager.isTransferred(message) && (file.getStatus() == FileP2pStatus.Accept
                        || file.getStatus() == FileP2pStatus.Pause
                        || file.getStatus() == FileP2pStatus.Success
                        || file.getStatus() == FileP2pStatus.Waiting && message.isMine())) {//待发送
                    if (message.isMine()) {
                        showFileStatusInfo(false, R.string.file_p2p_24);
                    } else {
                        showFileStatusInfo(false, R.string.file_p2p_25);
                    }
                } else {
                    switch (file.getStatus()) {
                        case Waiting:
                            // The receiver's waiting prompt is drawn in blue; this is the only
                            // branch that changes the text color.
                            if (message.isMine()) {
                                showFileStatusInfo(false, R.string.file_p2p_16);
                            } else {
                                showFileStatusInfo(false, R.string.file_p2p_17);
                                mTvCHatFileStatus.setTextColor(ResourceUtils.getColor(R.color.blue));
                            }
                            break;
                        case Accept:
                            // An Accept that is neither about to transfer nor transferring falls
                            // through to Pause and shows the paused text with progress.
                            if (mFileManager.isWillTransfer(message)) {
                                showFileStatusInfo(true, R.string.file_p2p_3);
                                break;
                            } else if (mFileManager.isTransferring(message)) {
                                showFileStatusInfo(true, -1);
                                break;
                            }
                            //其余情况按暂停处理
                        case Pause:
                            if (message.isMine()) {
                                showFileStatusInfo(true, R.string.file_p2p_2);
                            } else {
                                showFileStatusInfo(true, R.string.file_p2p_11);
                            }
                            break;
                        case Cancel:
                            // The text depends on whether the current account cancelled the
                            // transfer, not on who sent the file.
                            if (Account.getInstance().isMe(file.getCancelUserId())) {
                                showFileStatusInfo(false, R.string.file_p2p_18);
                            } else {
                                showFileStatusInfo(false, R.string.file_p2p_19);
                            }
                            break;
                        case Reject:
                            if (message.isMine()) {
                                showFileStatusInfo(false, R.string.file_p2p_21);
                            } else {
                                showFileStatusInfo(false, R.string.file_p2p_20);
                            }
                            break;
                        case Success:
                            if (message.isMine()) {
                                showFileStatusInfo(false, R.string.file_p2p_23);
                            } else {
                                showFileStatusInfo(false, R.string.file_p2p_22);
                            }
                            break;
                        case Failure:
                            showFileStatusInfo(false, R.string.file_p2p_8);
                            break;
                    }
                }
                break;
        }
    }

    /**
     * statusStringRes uses two codes: -1 shows the current speed text, 0 hides the status line,
     * and any other value is shown as a string resource. For example, (true, -1) shows the sector
     * at the FileManager percent for mMsgId plus the speed.
     */
    private void showFileStatusInfo(boolean isShowProgress, int statusStringRes) {
        if (isShowProgress) {
            mProgressView.setPercent(mFileManager.getFileMessageProcess(mMsgId));
            mProgressView.setVisibility(View.VISIBLE);
        } else {
            mProgressView.setVisibility(View.GONE);
        }
        if (statusStringRes == -1) {
            mTvCHatFileStatus.setVisibility(View.VISIBLE);
            mTvCHatFileStatus.setText(mFileManager.getFileMessageSpeed(mMsgId));
        } else if (statusStringRes == 0) {
            mTvCHatFileStatus.setVisibility(View.GONE);
        } else {
            mTvCHatFileStatus.setVisibility(View.VISIBLE);
            mTvCHatFileStatus.setText(statusStringRes);
        }
    }


    /**
     * Only PROGRESS upload events for this exact message refresh the view; other upload events are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadStatus(UploadEvent event) {
        //只处理同类型的事件
        if (message.getMessageId().equals(event.getMessageId()) && event.getEvent() == UploadEvent.PROGRESS) {
            showFileStatusInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadStatus(MessageDownloadEvent event) {
        // The download event carries the message id as its object, so it is compared directly with
        // this message's id.
        if (message.getMessageId().equals(event.getObject())) {
            showFileStatusInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onP2pTransferStatus(FileP2pEvent event) {
        // A P2P event for another message is ignored; a matching one re-derives the whole status
        // from the current body.
        if (message.getMessageId().equals(event.getObject())) {
            showFileStatusInfo();
        }
    }

    @Override
    public void translate() {
        // The base views are themed first, then the icon, name, size and status views; the
        // progress view is not themed here.
        super.translate();
        Theme.translateView(mIvChatFileIcon);
        Theme.translateTextView(mTvChatFileName);
        Theme.translateTextView(mTvChatFileSize);
        Theme.translateTextView(mTvCHatFileStatus);
    }

}
