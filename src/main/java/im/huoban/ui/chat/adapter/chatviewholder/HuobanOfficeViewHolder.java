/*
 * Shows an HbOfficeBody message as a markdown text bubble with an optional table icon and the
 * table name below it. The constructor switches colors and drawables when the chat is private.
 * setMessageInfo registers the click areas and fills the three parts from the body.
 * setHeaderAndName builds on the base class's sender name and adds a robot tag and the body's
 * sender name when the author is a group robot.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.model.enums.UserType;
import im.huoban.hbclient.model.message.normal.HbOfficeBody;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.utils.UIUtil;
import im.huoban.widget.markdown.MarkdownRenderer;
import im.huoban.widget.markdown.expand.HBLinkSpan;

public class HuobanOfficeViewHolder extends ChatViewHolder {

    @BindView(R.id.layout_content)
    View mChatLayoutContent;
    @BindView(R.id.tv_chat_text_content)
    TextView mChatTextViewContent;
    @BindView(R.id.tv_table_icon)
    TextView mTvChatTableIcon;
    @BindView(R.id.tv_chat_hb_office_name)
    TextView mTvChatHbOfficeName;
    @BindView(R.id.tv_chat_hb_office_details)
    TextView mTvChatHbOfficeDetails;
    @BindView(R.id.iv_chat_office_right_icon)
    ImageView ivChatOfficeRightIcon;
    @BindView(R.id.view_line)
    View viewLine;


    /**
     * In private chats the bubble, the icon and name text colors, the arrow and the divider switch
     * to private-theme resources; otherwise the layout's own styling is kept.
     */
    public HuobanOfficeViewHolder(View itemView, boolean isSelf, boolean isGroup, boolean isPrivate) {
        super(itemView, isSelf, isGroup, isPrivate);
        if (isPrivate) {
            mContentView.setBackgroundResource(R.drawable.selector_private_chat_pop_text_white_from);
            mTvChatTableIcon.setTextColor(ResourceUtils.getColor(R.color.private_gray_222222));
            mTvChatHbOfficeName.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
            mTvChatHbOfficeDetails.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
            ivChatOfficeRightIcon.setImageResource(R.drawable.secret_common_icon_right_arrow_normal);
            viewLine.setBackgroundColor(ResourceUtils.getColor(R.color.private_gray_333333));
        }
    }

    @Override
    public void setMessageInfo() {
        // Both the layout and the text view are registered for click and long click, so either
        // area gets the same item handling.
        setItemClickView(mChatLayoutContent);
        setItemClickView(mChatTextViewContent);
        setItemLongClickView(mChatLayoutContent);
        setItemLongClickView(mChatTextViewContent);


        // The body is cast without a type check, so this holder expects only HbOfficeBody
        // messages.
        HbOfficeBody body = (HbOfficeBody) mMessage.getMessageBody();

        setContent(body, mChatTextViewContent);
        setTableIcon(body, mTvChatTableIcon);
        setSourceTitle(body, mTvChatHbOfficeName);
    }


    @Override
    protected void setHeaderAndName() {
        super.setHeaderAndName();

        // If the name is absent or hidden, the robot tag is hidden too and the name is left
        // unchanged.
        if (mUserName == null || mUserName.getVisibility() == View.GONE) {
            if (mTvGroupTobot != null) {
                mTvGroupTobot.setVisibility(View.GONE);
            }
            return;
        }

        int authorId = mMessage.getSenderId();

        // The sender is looked up by id; an unknown contact is treated as not a robot.
        Contact contact = ContactManager.getInstance().getContact(authorId);
        if (contact != null && contact.getUserType() == UserType.GROUP_ROBOT) {
            if (mTvGroupTobot != null) {
                mTvGroupTobot.setVisibility(View.VISIBLE);
            }
            HbOfficeBody body = (HbOfficeBody) mMessage.getMessageBody();
            String name = String.format("%s - %s", mUserName.getText(), body.getSenderName());
            mUserName.setText(name);
        } else {
            if (mTvGroupTobot != null) {
                mTvGroupTobot.setVisibility(View.GONE);
            }
        }
    }

    private void setContent(HbOfficeBody body, TextView textView) {
        // Only URL links are handled: they are passed on together with the message's private flag,
        // and other link tags are ignored.
        HBLinkSpan.Resolver resolver = new HBLinkSpan.Resolver() {
            @Override
            public void resolve(View pView, String pUrl, int pTag, Rect pRect) {
                if (pTag == HBLinkSpan.LINK_TYPE_URL) {
                    MarkdownRenderer.getInstance().checkLinkUrl(pUrl, pView.getContext(), mMessage.isPrivate());
                }
            }
        };
        MarkdownRenderer.getInstance().setMarkdown(textView, body.getContent(), resolver);
    }

    private void setTableIcon(HbOfficeBody body, TextView textView) {
        // The icon is shown only when it exists and has a non-empty id.
        if (body.getTableIcon() != null && !StringUtils.isEmpty(body.getTableIcon().getId())) {
            textView.setVisibility(View.VISIBLE);
            UIUtil.setHuobanOfficeTableIcon(textView, body.getTableIcon());
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private void setSourceTitle(HbOfficeBody body, TextView textView) {
        // The name is trimmed before the check, so a name of only spaces counts as empty.
        // INVISIBLE keeps the view's space in the layout, whereas GONE would not.
        String sourceTitle = body.getTableName().trim();
        if (StringUtils.isEmpty(sourceTitle)) {
            textView.setVisibility(View.INVISIBLE);
        } else {
            textView.setText(sourceTitle);
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void translate() {
        super.translate();
        Theme.translateTextView(mChatTextViewContent);
        Theme.translateTextView(mTvChatTableIcon);
        Theme.translateTextView(mTvChatHbOfficeName);
        Theme.translateTextView(mTvChatHbOfficeDetails);
    }
}
