/*
 * Shows a search result whose body is an HbOfficeBody: the content is rendered as markdown with a
 * link handler, plus a table icon and a table name. When the sender is a group robot, the name
 * line also carries a robot tag. The combined name and sender text is then fitted into the width
 * left over once llName has been laid out. setNameAndHeader registers the holder as a
 * global-layout listener, and onGlobalLayout removes itself before fitting, so the fit runs once
 * per registration and only after measuring.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.model.enums.UserType;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.HbOfficeBody;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.utils.UIUtil;
import im.huoban.widget.markdown.MarkdownRenderer;
import im.huoban.widget.markdown.expand.HBLinkSpan;

public class SearchMessageHbOfficeViewHolder extends SearchMessageBaseViewHolder implements ViewTreeObserver.OnGlobalLayoutListener {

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

    @BindView(R.id.tv_group_robot)
    TextView tvGroupRobot;
    @BindView(R.id.ll_name)
    LinearLayout llName;

    public SearchMessageHbOfficeViewHolder(View root) {
        super(root);
    }

    @Override
    public void setData(Message message, String searchKey) {
        super.setData(message, searchKey);
        // The body is cast without a check, so this holder expects only HbOfficeBody messages.
        HbOfficeBody body = (HbOfficeBody) message.getMessageBody();
        setContent(message, body, mChatTextViewContent);
        setTableIcon(body, mTvChatTableIcon);
        setSourceTitle(body, mTvChatHbOfficeName);
    }

    @Override
    public void setNameAndHeader(String searchKey) {
        super.setNameAndHeader(searchKey);
        int senderId = message.getSenderId();
        Contact c = ContactManager.getInstance().getContact(senderId);
        // A missing contact is handled like a sender that is not a robot.
        if (c != null && c.getUserType() == UserType.GROUP_ROBOT) {
            llName.getViewTreeObserver().addOnGlobalLayoutListener(this);
            tvGroupRobot.setVisibility(View.VISIBLE);
        } else {
            // Removing the listener and restoring WRAP_CONTENT undoes the fixed width that
            // onGlobalLayout may have set for an earlier robot message shown in this holder.
            llName.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            tvGroupRobot.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams = tvName.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            tvName.setLayoutParams(layoutParams);
        }
    }

    private void setContent(Message message, HbOfficeBody body ,TextView textView){
        // Only URL links are handled, and their check is told whether the message is private;
        // other link types are ignored.
        HBLinkSpan.Resolver iRes =   (rvv, url, linkType, rect) -> {
            if(linkType == HBLinkSpan.LINK_TYPE_URL){
                MarkdownRenderer.getInstance().checkLinkUrl(url, rvv.getContext(), message.isPrivate());
            }
        };

        MarkdownRenderer.getInstance().setMarkdown(textView, body.getContent(), iRes);
    }

    private void setTableIcon(HbOfficeBody body, TextView textView) {
        // The icon is shown only when it is present with a non-empty id.
        if (body.getTableIcon() != null && !StringUtils.isEmpty(body.getTableIcon().getId())) {
            textView.setVisibility(View.VISIBLE);
            UIUtil.setHuobanOfficeTableIcon(textView, body.getTableIcon());
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private void setSourceTitle(HbOfficeBody body , TextView titleTextView){
        String title = body.getTableName().trim();

        if (!StringUtils.isEmpty(title)) {
            titleTextView.setText(title);
            titleTextView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the title's space in the layout.
            titleTextView.setVisibility(View.INVISIBLE);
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

    @Override
    public void onGlobalLayout() {
        llName.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        HbOfficeBody messageBody = (HbOfficeBody) message.getMessageBody();
        // The text already in tvName is joined with the body's sender name, e.g. "A - B".
        String name = String.format("%s - %s", tvName.getText(), messageBody.getSenderName());
        //name宽度超最大宽度，进行截取
        int maxNameWidth = (int) (llName.getWidth() - tvGroupRobot.getPaint().measureText(ResourceUtils.getString(R.string.group_robot)) - ResourceUtils.getDimension(R.dimen.normal_9) - 1);
        //name宽度
        float nameWidth = tvName.getPaint().measureText(name);
        float extraWidth = tvName.getPaint().measureText("…");
        if (nameWidth > maxNameWidth) {
            // Characters are dropped from the end until the text plus the ellipsis fits. With a
            // 230 limit and a 12-wide ellipsis, the text must shrink to 218 or less, or become
            // empty.
            do {
                name = name.substring(0, name.length() - 1);
            } while (!name.isEmpty() && tvName.getPaint().measureText(name) > maxNameWidth - extraWidth);
            name += "…";
        }
        ViewGroup.LayoutParams layoutParams = tvName.getLayoutParams();
        // The width is the measured text rounded down plus one, so rounding cannot clip the last
        // character.
        layoutParams.width = (int) (tvName.getPaint().measureText(name)) + 1;
        tvName.setLayoutParams(layoutParams);
        String finalName = name;
        // Posting moves setText to after the current layout pass, which this callback is still
        // running inside.
        tvName.post(()->tvName.setText(finalName, searchKey, false));
    }
}
