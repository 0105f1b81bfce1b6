/*
 * Defines the callbacks through which chat view holders report user actions to the owner of the
 * chat list. Each holder calls the method that matches its gesture and usually passes the Message
 * it is showing. AnswerViewHolder, for instance, sends detail row taps to onButtonDetailsClick and
 * group button taps to onButtonItemClick. showGroupMemberName is the one query that returns a
 * value; every other method is a notification with no result.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;

import im.huoban.hbclient.model.message.BodyButtonExt;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.TaskBody;
import im.huoban.hbclient.model.normal.GroupInvitedInfo;

import java.util.List;

/**
 * onButtonItemClick takes the message first, while onButtonDetailsClick takes it last.
 * Implementers must follow each signature rather than assume one order.
 */
public interface ChatDelegate {
    // 重发消息
    void onChatResendClick(View v, Message message);

    // 点击Head头像
    void onChatHeadItemClick(View v, Message message);

    // 长按头像
    void onChatHeadLongClick(View v, Message message);

    // 点击item
    void onChatItemClick(View v, Message message);

    // 双击item
    void onChatDoubleClick(View v, Message message);

    // 长按item
    void onChatItemLongClick(View v, Message message, int y, int height);

    // 长按文字
    void onTextItemLongClick(View v, Message message, int[] location, int[] resultArray);

    // 点击消息
    void onItemClick(Message message);

    // 点击系统提示中的可点部分
    void onTipItemClick(View v, Message message);

    // 协作邀请 点击 升级
    void onGroupUpgradeRequestClick(GroupInvitedInfo.GroupInviteDepartment department);

    // 点击了回复消息
    void onMsgReplyClick(Message message);

    // 回复点赞
    void onMsgReplyOkClick(View v, Message message);

    // 回复的表情
    void onMsgReplyEmojiClick(View v, Message message);

    // 评价/满意度
    void onEvaluationPost(Message message);

    // 去填写表单，去提醒的点击
    void onFormGoToWrite(Message message);

    // 点击提醒
    void onRemindPlayClick(Message message);

    // 点击了查看原文
    void onMsgOriginClick(Message message);

    // 点击了赠送
    void onSendGiftClick(int giftId);

    // 明细事件
    void onButtonDetailsClick(BodyButtonExt buttonExt, Message message);

    // 明细 按钮
    void onButtonItemClick(Message message, BodyButtonExt.ButtonItem buttonItem);

    // 投票项点击
    void onVoteOptionDetailClick(int position, String text, boolean isMaySelected, Message message);

    // 完成任务的点击
    void onTaskFinishClick(TaskBody body);

    // 群组成员展示
    boolean showGroupMemberName();

    // 投票提交时候调用
    void onVoteDoClick(Message message, List<Integer> optionIds);

    // 未读状态点击事件
    void onUnreadStateClick(Message message);
}
