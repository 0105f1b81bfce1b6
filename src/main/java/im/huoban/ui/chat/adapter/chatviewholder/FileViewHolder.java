/*
 * Shows a file message, either an ordinary FileBody or a point-to-point FileP2pBody, as an icon,
 * name, size, a sector progress view and a status line. setMessageInfo records the message id and
 * dispatches by body type to a showFileStatusInfo overload. That overload picks a progress flag
 * and a status code and passes them to showFileStatusInfo(boolean, int) to update the views. Three
 * main-thread EventBus handlers filter upload, download and P2P events by message id and rerun the
 * no-argument showFileStatusInfo, which dispatches by body type again. setMessageState replaces
 * the base send-state display for file messages.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.manager.FileManager;
import im.huoban.hbclient.model.enums.FileP2pStatus;
import im.huoban.hbclient.model.event.FileP2pEvent;
import im.huoban.hbclient.model.event.MessageDownloadEvent;
import im.huoban.hbclient.model.event.UploadEvent;
import im.huoban.hbclient.model.message.normal.FileBody;
import im.huoban.hbclient.model.message.normal.FileP2pBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.widget.image.RoundAngleImageView;
import im.huoban.widget.progress.SectorProgressView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：文件消息
 */
public class FileViewHolder extends ChatViewHolder {

    @BindView(R.id.iv_chat_file_icon)
    RoundAngleImageView mIvChatFileIcon;
    @BindView(R.id.tv_chat_file_name)
    TextView mTvChatFileName;
    @BindView(R.id.tv_chat_file_size)
    TextView mTvChatFileSize;
    @BindView(R.id.progress_view)
    SectorProgressView mProgressView;
    @BindView(R.id.tv_expire)
    TextView mTvCHatFileStatus;

    /**
     * FileManager singleton that answers transfer state, progress and speed for a message.
     */
    private FileManager mFileManager;
    /**
     * Message id cached by setMessageInfo; the progress and speed lookups use it, so
     * setMessageInfo must run before any status refresh.
     */
    private String mMsgId;

    public FileViewHolder(View itemView, boolean isServerSearch, boolean isPin, boolean isNumber) {
        super(itemView, isServerSearch, isPin, isNumber);
        mFileManager = FileManager.getInstance();
    }

    @Override
    public void setMessageInfo() {
        mMsgId = mMessage.getMessageId();
        // Bodies of any other type leave the views as the previous bind left them.
        if (mMessage.getMessageBody() instanceof FileBody) {
            FileBody fileBody = (FileBody) mMessage.getMessageBody();
            setFileBaseInfo(fileBody.getFileName(), fileBody.getFileSize());
            showFileStatusInfo(fileBody);
        } else if (mMessage.getMessageBody() instanceof FileP2pBody) {
            FileP2pBody fileP2pBody = (FileP2pBody) mMessage.getMessageBody();
            setFileBaseInfo(fileP2pBody.getFileName(), fileP2pBody.getFileSize());
            showFileStatusInfo(fileP2pBody);
        }
    }

    /**
     * 设置文件基础信息
     */
    private void setFileBaseInfo(String fileName, long fileSize) {
        mTvChatFileName.setText(fileName);
        mTvChatFileSize.setText(Theme.formatFileSize(fileSize));
        // The icon is chosen from the file extension through the theme's file-type mapping.
        String fileExt = FileUtils.getFileExtension(fileName);
        im.huoban.theme.FileType type = Theme.getFileTypeWithFileExt(fileExt);
        int resId = Theme.getFileTypeResource(type);
        mIvChatFileIcon.setImageResource(resId);
    }

    /**
     * 展示文件状态
     */
    private void showFileStatusInfo() {
        // Entry point for the event handlers; it re-reads the current body so refreshes use its
        // latest state.
        if (mMessage.getMessageBody() instanceof FileBody) {
            showFileStatusInfo((FileBody) mMessage.getMessageBody());
        }else if (mMessage.getMessageBody() instanceof FileP2pBody) {
            showFileStatusInfo((FileP2pBody) mMessage.getMessageBody());
        }
    }

    /**
     * 展示文件状态
     */
    private void showFileStatusInfo(FileBody fileBody) {
        initMessageStateView();
        mTvCHatFileStatus.setTextColor(ResourceUtils.getColor(R.color.gray_999999));
        // The status is driven by the message's send status. Each branch ends in
        // showFileStatusInfo(boolean, int), where -1 means show the transfer speed and 0 means
        // hide the status line.
        switch (mMessage.getSendStatus()) {
            case FAIL:
                // A failed send shows progress only while the body has no URL yet, and always
                // shows the pause text.
                showFileStatusInfo(StringUtils.isEmpty(fileBody.getUrl()), R.string.chat_file_send_pause);
                break;
            case SENDING:
                showFileStatusInfo(true, -1);
                break;
            case SUCCESS:
            case RECEIVE:
                // Expiry hides the file only from non-super-admins; a super admin falls through to
                // the same local-file checks as an unexpired file.
                if (fileBody.isExpire() && !Account.getInstance().isSuperAdmin()) {
                    //文件过期
                    showFileStatusInfo(false, R.string.chat_file_expire);
                } else {
                    if (fileBody.isFileExist()) {
                        if (mMessage.isMine()) {
                            showFileStatusInfo(false, R.string.chat_file_send_success);
                        } else {
                            showFileStatusInfo(false, R.string.chat_file_receive_success);
                        }
                    } else {
                        // With no local file, an ongoing transfer shows progress and speed, an
                        // interrupted one shows progress with the pause text, and any other case
                        // shows nothing.
                        if (mFileManager.isTransferring(mMessage)) {
                            //传输中
                            showFileStatusInfo(true, -1);
                        } else if (mFileManager.isTransferred(mMessage)) {
                            //传输中断
                            showFileStatusInfo(true, R.string.chat_file_send_pause);
                        } else {
                            showFileStatusInfo(false, 0);
                        }
                    }
                }
                break;
        }
    }

    /**
     * 展示文件状态
     */
    private void showFileStatusInfo(FileP2pBody fileP2pBody) {
        // The colour is reset to gray on every call, because the incoming Waiting case below turns
        // it blue and a recycled holder would keep that colour.
        mTvCHatFileStatus.setTextColor(ResourceUtils.getColor(R.color.gray_999999));
        //发送消息失败或发送中
        switch (mMessage.getSendStatus()) {
            case FAIL:
            case SENDING:
                showFileStatusInfo(false, 0);
                return;
        }

        //文件已接收，或 发送文件时候邀请消息
        if (!mFileManager.isTransferred(mMessage) && (fileP2pBody.getStatus() == FileP2pStatus.Accept
                || fileP2pBody.getStatus() == FileP2pStatus.Pause || fileP2pBody.getStatus() == FileP2pStatus.Success
                || fileP2pBody.getStatus() == FileP2pStatus.Waiting && mMessage.isMine())) {

            if (mMessage.isMine()) {
                showFileStatusInfo(false, R.string.file_p2p_24);
            } else {
                showFileStatusInfo(false, R.string.file_p2p_25);
            }
            return;
        }

        // Because of the early return above, Accept, Pause and Success reach this switch only when
        // isTransferred is true; Waiting reaches it when the message is incoming or isTransferred
        // is true.
        switch (fileP2pBody.getStatus()) {
            case Waiting:
                if (mMessage.isMine()) {
                    showFileStatusInfo(false, R.string.file_p2p_16);
                } else {
                    showFileStatusInfo(false, R.string.file_p2p_17);
                    mTvCHatFileStatus.setTextColor(ResourceUtils.getColor(R.color.blue));
                }
                break;
            case Accept:
                // Accept without a pending or ongoing transfer has no break and falls through to
                // the Pause display.
                if (mFileManager.isWillTransfer(mMessage)) {
                    //等待传输
                    showFileStatusInfo(true, R.string.file_p2p_3);
                    break;
                } else if (mFileManager.isTransferring(mMessage)) {
                    //传输中
                    showFileStatusInfo(true, -1);
                    break;
                }
            case Pause:
                //暂停
                if (mMessage.isMine()) {
                    showFileStatusInfo(true, R.string.file_p2p_2);
                } else {
                    showFileStatusInfo(true, R.string.file_p2p_11);
                }
                break;
            case Cancel:
                // The Cancel text depends on who cancelled, compared with the current account, not
                // on who sent the message.
                if (Account.getInstance().isMe(fileP2pBody.getCancelUserId())) {
                    showFileStatusInfo(false, R.string.file_p2p_18);
                } else {
                    showFileStatusInfo(false, R.string.file_p2p_19);
                }
                break;
            case Reject:
                if (mMessage.isMine()) {
                    showFileStatusInfo(false, R.string.file_p2p_21);
                } else {
                    showFileStatusInfo(false, R.string.file_p2p_20);
                }
                break;
            case Success:
                if (mMessage.isMine()) {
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

    private void showFileStatusInfo(boolean showProgress, int id) {
        if (showProgress) {
            // Both the progress percent and the speed come from FileManager, looked up by the
            // cached message id.
            mProgressView.setPercent(mFileManager.getFileMessageProcess(mMsgId));
            mProgressView.setVisibility(View.VISIBLE);
        } else {
            mProgressView.setVisibility(View.GONE);
        }
        // id is a status code: -1 shows the current transfer speed, 0 hides the status line, and
        // any other value is used as a string resource id.
        if (id == -1) {
            mTvCHatFileStatus.setVisibility(View.VISIBLE);
            mTvCHatFileStatus.setText(mFileManager.getFileMessageSpeed(mMsgId));
        } else if (id == 0) {
            mTvCHatFileStatus.setVisibility(View.GONE);
        } else {
            mTvCHatFileStatus.setVisibility(View.VISIBLE);
            mTvCHatFileStatus.setText(id);
        }

    }

    /**
     * Null-safe helper, because the base state views passed to it may be null.
     */
    private void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    protected void setMessageState() {
        initMessageStateView();
        // The unread-state row is hidden for file messages whenever it is showing.
        if ((mLinearLayoutUnreadState != null) && (mLinearLayoutUnreadState.getVisibility() == View.VISIBLE)) {
            mLinearLayoutUnreadState.setVisibility(View.GONE);
        }

        switch (mMessage.getSendStatus()) {
            case FAIL:
                //显示失败
                setVisibility(mSendFailure, View.VISIBLE);

                //隐藏其他
                setVisibility(mSendPause, View.GONE);
                setVisibility(mProgressView, View.GONE);
                break;
            case SENDING:
                //显示发送中
                setVisibility(mSendFailure, View.GONE);

                // While sending, an ordinary file shows the pause control and a P2P file shows the
                // progress view instead.
                if (mMessage.getMessageBody() instanceof FileBody) {
                    setVisibility(mSendPause, View.VISIBLE);
                    setVisibility(mProgressView, View.GONE);
                } else {
                    setVisibility(mSendPause, View.GONE);
                    setVisibility(mProgressView, View.VISIBLE);
                }
                break;
            case SUCCESS:
            case RECEIVE:
                setVisibility(mSendFailure, View.GONE);
                //隐藏其他
                setVisibility(mSendPause, View.GONE);
                setVisibility(mProgressView, View.GONE);

                break;
        }
    }

    /**
     * 上传文件的信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadStatus(UploadEvent uploadEvent) {
        // Only upload events for this message with code 4 trigger a refresh; other codes are
        // ignored.
        if (!mMessage.getMessageId().equals(uploadEvent.getMessageId())) {
            return;
        }
        switch (uploadEvent.getEvent()) {
            case 4:
                showFileStatusInfo();
                break;
        }
    }

    /**
     * 下载文件的信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadStatus(MessageDownloadEvent downloadEvent) {
        // Download and P2P events carry the message id as their object, which is compared with
        // equals against this holder's message id.
        if (!mMessage.getMessageId().equals(downloadEvent.getObject())) {
            return;
        }
        showFileStatusInfo();
    }

    /**
     * 点对点传输的信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onP2pTransferStatus(FileP2pEvent fileP2pEvent) {
        if (!mMessage.getMessageId().equals(fileP2pEvent.getObject())) {
            return;
        }
        showFileStatusInfo();
    }

    @Override
    public void translate() {
        super.translate();
        Theme.translateView(mIvChatFileIcon);
        Theme.translateTextView(mTvChatFileName);
        Theme.translateTextView(mTvChatFileSize);
        Theme.translateTextView(mTvCHatFileStatus);
    }
}
