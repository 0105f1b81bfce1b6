/*
 * Header row for private chats that shows a system tip. The constructor binds the views, themes
 * the tip, adds 14dp of top padding and, in day mode, removes the tip's background and grays its
 * text. setConversationInfo picks the single-chat or group-chat tip. It fills the tip's
 * placeholder with an empty string when the destruction countdown is anything but NEVER, and with
 * the "no" string when it is NEVER.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.hbclient.manager.ContactSettingManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.MessageDestroyTimeSpaceType;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;

public class PrivateHeaderTipViewHolder extends RecyclerView.ViewHolder implements Translate {
    @BindView(R.id.tv_chat_tip)
    TextView mTvTip;

    @BindView(R.id.ll_root)
    LinearLayout mFlRoot;

    public PrivateHeaderTipViewHolder(View itemView, boolean isDayModel) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // Theming runs before the day-mode changes, so the day-mode gray overrides the themed text
        // color.
        translate();

        // dp2px converts 14dp to pixels for the current screen density; only the top padding is
        // set, and the other sides become zero.
        mFlRoot.setPadding(0, ConvertUtils.dp2px(14.0F), 0, 0);

        if (isDayModel) {
            mTvTip.setBackground(null);
            mTvTip.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
        }
    }

    public void setConversationInfo(int toContactOrGroupId, ConversationType conversationType) {
        String tip;
        boolean enableForward;
        if (conversationType == ConversationType.PRIVATE_SINGLE) {
            tip = AppUtils.getApp().getString(R.string.private_single_chat_system_message_tip);
            MessageDestroyTimeSpaceType messageDestroyTimeSpaceType = ContactSettingManager.getInstance().getPrivateCountDown(toContactOrGroupId);
            enableForward = messageDestroyTimeSpaceType != MessageDestroyTimeSpaceType.NEVER;
        } else {
            tip = AppUtils.getApp().getString(R.string.private_group_chat_system_message_tip);
            Group group = GroupManager.getInstance().getGroup(toContactOrGroupId);
            // A group that GroupManager does not know counts as having a countdown, so it gets the
            // empty filler.
            enableForward = group == null || group.getPrivateCountDown() != MessageDestroyTimeSpaceType.NEVER;
        }
        // The tip string is a format template with one argument; for example, NEVER fills it with
        // the "no" resource.
        mTvTip.setText(String.format(tip, enableForward ? "" : mTvTip.getResources().getString(R.string.no)));
    }

    @Override
    public void translate() {
        Theme.translateTextView(mTvTip);
    }
}
