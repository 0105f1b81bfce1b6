/*
 * Turns a call event and the current call data into a ChatStateResult that tells the caller
 * whether to finish or refresh the call screen, which tip text to show and which sound to play.
 * parseChatState is the only entry point. It returns null when there is nothing to do, for example
 * a MSG_INFO event with no text or an event the switch does not list. The ringerType and errorInfo
 * fields of a result stay null when no sound or tip applies. Results can only be built inside this
 * class, through the private constructors.
 */
package im.huoban.ui.avchat.controll;

import im.huoban.R;
import im.huoban.hbclient.model.enums.CallAction;
import im.huoban.hbclient.model.normal.AVChatData;
import im.huoban.hbclient.model.normal.AVSingleChatData;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;

public class AVChatHelper {

    /**
     * Values stored in ChatStateResult.action. A result built by the no-argument constructor keeps
     * action 0, which matches neither value, so it asks for no screen change.
     */
    public static int CHAT_ACTION_UPDATE = 2;
    public static int CHAT_ACTION_FINISH = 1;

    /**
     * Read by the caller of parseChatState. A null ringerType means no sound should play, and a
     * null errorInfo means no tip should be shown.
     */
    public static class ChatStateResult {

        public AVChatSoundManager.RingerType ringerType;
        public int action;
        public String errorInfo;

        private ChatStateResult() {
        }

        private ChatStateResult(int action) {
            this.action = action;
        }

        private void setTipInfo(String errorInfo, AVChatSoundManager.RingerType ringerType) {
            this.errorInfo = errorInfo;
            this.ringerType = ringerType;
        }

    }

    /**
     * callAction must be non-null whenever data is non-null, because switching on a null enum
     * throws NullPointerException. For example, SINGLE_RECEIVER_REJECT gives the caller a FINISH
     * result with a tone and a tip, and gives the receiver a silent FINISH result.
     */
    public static ChatStateResult parseChatState(CallAction callAction, AVChatData data) {
        ChatStateResult result = null;
        // A missing call is treated as a hang-up. Checking it before the switch means the isCaller
        // calls below never run on null.
        if (data == null) {
            result = new ChatStateResult(CHAT_ACTION_FINISH);
            result.setTipInfo(ResourceUtils.getString(R.string.av_chat_hanguo_tip), AVChatSoundManager.RingerType.FINISH);
            return result;
        }
        switch (callAction) {
            case MSG_INFO:
                // 仅提示信息，不改变通话状态
                if (StringUtils.isEmpty(callAction.getErrorInfo())) {
                    return null;
                }
                // An info-only result: action stays 0 and ringerType stays null, so only the text
                // is shown.
                result = new ChatStateResult();
                result.errorInfo = callAction.getErrorInfo();
                break;
            case ERROR:
                result = new ChatStateResult(CHAT_ACTION_FINISH);
                result.setTipInfo(callAction.getErrorInfo(), AVChatSoundManager.RingerType.FINISH);
                break;
            case FLOAT_UPDATE:
                result = new ChatStateResult(CHAT_ACTION_UPDATE);
                break;
            case SINGLE_CALLER_CANCEL:
                result = new ChatStateResult(CHAT_ACTION_FINISH);
                // The side that cancelled needs no notice, so only the receiver gets the finish
                // tone and the cancel tip.
                if (!data.isCaller()) {
                    result.ringerType = AVChatSoundManager.RingerType.FINISH;
                    result.errorInfo = ResourceUtils.getString(R.string.av_chat_cancel_receiver_tip);
                }
                break;
            case SINGLE_RECEIVER_BUSY:
                result = new ChatStateResult(CHAT_ACTION_FINISH);
                result.ringerType = AVChatSoundManager.RingerType.FINISH;
                result.errorInfo = ResourceUtils.getString(R.string.av_chat_busy_caller_tip);
                break;
            case SINGLE_RECEIVER_NO_ANSWER:
                result = new ChatStateResult(CHAT_ACTION_FINISH);
                // No answer and reject only matter to the caller. The receiver gets a silent
                // finish.
                if (data.isCaller()) {
                    result.ringerType = AVChatSoundManager.RingerType.FINISH;
                    result.errorInfo = ResourceUtils.getString(R.string.av_chat_receiver_no_answer);
                }
                break;
            case SINGLE_RECEIVER_REJECT:
                result = new ChatStateResult(CHAT_ACTION_FINISH);
                if (data.isCaller()) {
                    result.ringerType = AVChatSoundManager.RingerType.FINISH;
                    result.errorInfo = ResourceUtils.getString(R.string.av_chat_reject_caller_tip);
                }
                break;
            case SINGLE_RECEIVER_HANGUP:
                result = new ChatStateResult(CHAT_ACTION_FINISH);
                result.ringerType = AVChatSoundManager.RingerType.FINISH;
                result.errorInfo = ResourceUtils.getString(R.string.av_chat_hanguo_tip);
                break;
            case SINGLE_CALL_FINISH:
                result = new ChatStateResult(CHAT_ACTION_FINISH);
                result.ringerType = AVChatSoundManager.RingerType.FINISH;
                result.errorInfo = ResourceUtils.getString(R.string.av_chat_hanguo_tip);
                break;
            case SINGLE_RECEIVER_ACCEPT:
                result = new ChatStateResult(CHAT_ACTION_UPDATE);
                result.ringerType = AVChatSoundManager.RingerType.ACCEPT;
                break;
            case SINGLE_CHANGE_CALL_TYPE:
                result = new ChatStateResult(CHAT_ACTION_UPDATE);
                // Assumes this event only arrives with single-call data. Any other AVChatData
                // subtype throws ClassCastException here.
                AVSingleChatData singleChatData = (AVSingleChatData) data;
                if (!Account.getInstance().isMe(singleChatData.getOperator()) && data.isCaller()) {
                    result.errorInfo = ResourceUtils.getString(R.string.av_chat_receiver_change_call_type);
                    break;
                }
                if (!Account.getInstance().isMe(singleChatData.getOperator())) {
                    result.errorInfo = ResourceUtils.getString(R.string.av_chat_caller_change_call_type);
                }
                break;
            case NRTC_USER_JOIN:
            case NRTC_USER_RENDER:
                result = new ChatStateResult(CHAT_ACTION_UPDATE);
                break;
            case GROUP_ACCEPT:
                result = new ChatStateResult(CHAT_ACTION_UPDATE);
                result.ringerType = AVChatSoundManager.RingerType.ACCEPT;
                break;
            case GROUP_DO_UPDATE:
                result = new ChatStateResult(CHAT_ACTION_UPDATE);
                break;
            case GROUP_DO_FINISH:
                result = new ChatStateResult(CHAT_ACTION_FINISH);
                result.ringerType = AVChatSoundManager.RingerType.FINISH;
                result.errorInfo = ResourceUtils.getString(R.string.av_chat_hanguo_tip);
                break;
        }
        return result;
    }
}
