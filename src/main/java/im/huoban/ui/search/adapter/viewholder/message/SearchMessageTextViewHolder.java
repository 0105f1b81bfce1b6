/*
 * Renders one matched message in search results for text-like bodies (plain text, markdown,
 * reminders, tasks, office notifications, answers), highlighting the search key, with an optional
 * quoted-reply line, voice-duration bar, group-robot label and a row of emoji-reply tags. setData
 * resets the name width, calls the base binding, lets setOriginInfo fill or hide the quoted
 * message, then picks the content text by body type and finally shows or hides the tag row. For an
 * HbOfficeBody from a group-robot sender, setNameAndHeader registers the holder as a global layout
 * listener on llName, and onGlobalLayout later shortens the name to fit beside the label and
 * unregisters. The isCombined flag, fixed at construction, switches between the combined variant
 * (emotion-filtered copy text, markdown title prefix, no quote) and the normal one.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import im.huoban.R;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.UserType;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageBody;
import im.huoban.hbclient.model.message.normal.AnswerBody;
import im.huoban.hbclient.model.message.normal.HbOfficeBody;
import im.huoban.hbclient.model.message.normal.MarkdownBody;
import im.huoban.hbclient.model.message.normal.RemindMessageBody;
import im.huoban.hbclient.model.message.normal.TaskBody;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.message.normal.VoiceBody;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.hblibrary.utils.SizeUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.utils.EmotionUtils;
import im.huoban.widget.EndBlankTextView;
import im.huoban.widget.markdown.MarkdownRenderer;
import im.huoban.widget.search.SearchFormatTextView;

public class SearchMessageTextViewHolder extends SearchMessageBaseViewHolder
        implements ViewTreeObserver.OnGlobalLayoutListener {

    @BindView(R.id.tv_origin)
    EndBlankTextView tvOrigin;

    @BindView(R.id.iv_origin)
    ImageView ivOrigin;

    @BindView(R.id.line_origin)
    View lineOrigin;

    @BindView(R.id.tv_content)
    SearchFormatTextView tvContent;

    @BindView(R.id.ll_chat_voice)
    LinearLayout llChatVoice;

    @BindView(R.id.tv_chat_voice_time)
    TextView tvChatVoiceTime;

    @BindView(R.id.rl_content)
    View rlContent;

    @BindView(R.id.tv_group_robot)
    TextView tvGroupRobot;

    @BindView(R.id.ll_name)
    LinearLayout llName;

    @BindView(R.id.id_flowlayout)
    TagFlowLayout tagFlowLayout;

    /**
     * Created on the first getTagAdapter call and reused for every emoji-reply item after that.
     */
    private LayoutInflater mInflater;

    /**
     * Replaced with a fresh adapter on each bind that has emoji replies.
     */
    private TagAdapter mTagAdapter;

    /**
     * Shared by the quoted text and its icon; setOriginInfo stores the quoted Message in their
     * tags, so a click reports that quoted message, not the row's own one, and a cleared tag makes
     * the click do nothing.
     */
    private View.OnClickListener mOriginMsgClickListener = v -> {
        if (v.getTag() != null && v.getTag() instanceof Message) {
            Message msg = (Message) v.getTag();
            if (msg != null && SearchMessageTextViewHolder.this.clickListener != null) {
                SearchMessageTextViewHolder.this.clickListener.onItemClick(msg, v);
            }
        }
    };

    /**
     * Fixed for the life of the holder and read on every bind.
     */
    private boolean isCombined;

    public SearchMessageTextViewHolder(View itemView, boolean isCombined) {
        super(itemView);
        this.clickView = rlContent;
        this.isCombined = isCombined;
        // The icon's measured size drives both the blank space reserved in the origin text and the
        // icon's padding below.
        int width = SizeUtils.getMeasuredWidth(ivOrigin);
        int height = SizeUtils.getMeasuredHeight(ivOrigin);

        // Blank width equals the icon width plus a normal_8 gap.
        tvOrigin.setBlankWidth((int) (width + ResourceUtils.getDimension(R.dimen.normal_8)));
        // Half the gap between text size and icon height, plus 1dp, lifts the icon onto the text
        // line; e.g. text size 42px and icon height 36px give (42 − 36) / 2 = 3px plus dp2px(1).
        float minusImagePadding = (tvOrigin.getTextSize() - height) / 2 + ConvertUtils.dp2px(1);
        ivOrigin.setPadding(0, 0, 0, (int) (minusImagePadding));

        tvOrigin.setOnClickListener(mOriginMsgClickListener);
        ivOrigin.setOnClickListener(mOriginMsgClickListener);

        // Only the non-combined layout turns this off on the content view.
        if (!isCombined) {
            tvContent.setOnViewHasClick(false);
        }
    }


    @Override
    public void setData(Message message, String searchKey) {
        // onGlobalLayout may have fixed the name to an exact width for an earlier robot message; a
        // recycled holder would keep that width without this reset.
        ViewGroup.LayoutParams layoutParams = tvName.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        tvName.setLayoutParams(layoutParams);

        super.setData(message, searchKey);
        MessageBody body = message.getMessageBody();

        setOriginInfo(body);
        // Hidden by default; only setVoiceToTextInfo shows it again.
        llChatVoice.setVisibility(View.GONE);
        tvContent.setIsLeft(true);
        if (body instanceof TextBody) {
            TextBody textBody = (TextBody) body;
            // Combined mode shows the copy text with emotion codes turned into spans; the normal
            // mode caps the text at three lines and adds the voice bar.
            if (this.isCombined) {
                SpannableString spannableString = EmotionUtils.getInstance().filterEmotionItems(textBody.getCopyText(), tvContent.getTextSize());
                tvContent.setText(spannableString, searchKey, true);
            } else {
                tvContent.setMaxLines(3);
                tvContent.setText(textBody.getText(), searchKey, true);
                setVoiceToTextInfo(textBody);
            }
        } else if (body instanceof MarkdownBody) {
            MarkdownBody markdownBody = (MarkdownBody) body;
            tvContent.setTag(markdownBody);
            CharSequence markdownText = MarkdownRenderer.getInstance().parse(markdownBody.getBody());
            // In combined mode a non-empty source title is put on its own line above the rendered
            // markdown.
            if (this.isCombined) {
                if (markdownBody.getSource() != null
                        && !TextUtils.isEmpty(markdownBody.getSource().getTitle())) {
                    markdownText = markdownBody.getSource().getTitle() + "\n" + markdownText;
                }
            }
            if (markdownBody.equals(tvContent.getTag())) {
                tvContent.setText(markdownText, searchKey, true);
            }
        } else if (body instanceof RemindMessageBody) {
            RemindMessageBody remindMessageBody = (RemindMessageBody) body;
            tvContent.setText(remindMessageBody.getText(), searchKey, true);
        } else if (body instanceof TaskBody) {
            TaskBody taskBody = (TaskBody) body;
            tvContent.setText(taskBody.getContent(), searchKey, true);
        } else if (body instanceof HbOfficeBody) {
            HbOfficeBody hbNotificationBody = (HbOfficeBody) body;
            tvContent.setTag(hbNotificationBody);
            CharSequence charSequence = MarkdownRenderer.getInstance().parse(hbNotificationBody.getContent());
            tvContent.setText(charSequence, searchKey, true);
        } else if (body instanceof AnswerBody) {
            AnswerBody answerBody = (AnswerBody) body;

            // Answers show their conversation-list description, with false as the third argument,
            // unlike the other branches.
            tvContent.setText(answerBody.conversationListDescription(), searchKey, false);
        } else {
            // Unknown body types show a fixed notice with an empty search key.
            tvContent.setText(tvContent.getResources().getString(R.string.brief_message_not_support_type), "", false);
        }

        // The tag row is shown only when emoji replies exist, and a new adapter is built for each
        // such bind.
        if (EmptyUtils.isEmpty(message.getEmojiReply())) {
            tagFlowLayout.setVisibility(View.GONE);
        } else {
            tagFlowLayout.setVisibility(View.VISIBLE);
            tagFlowLayout.setAdapter(getTagAdapter());
        }
    }

    @Override
    public void setNameAndHeader(String searchKey) {
        super.setNameAndHeader(searchKey);
        MessageBody body = message.getMessageBody();
        // Hidden first so a recycled holder does not keep the label from an earlier robot message.
        tvGroupRobot.setVisibility(View.GONE);
        if (!(body instanceof HbOfficeBody)) {
            return;
        }
        int senderId = message.getSenderId();
        Contact sender = ContactManager.getInstance().getContact(senderId);
        // The name can only be trimmed once llName has a real width, so the work waits for the
        // next layout pass.
        if (sender != null && sender.getUserType() == UserType.GROUP_ROBOT) {
            llName.getViewTreeObserver().addOnGlobalLayoutListener(this);
            tvGroupRobot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the voice bar only when the text came with a voice body.
     */
    private void setVoiceToTextInfo(TextBody body) {
        if (body.getVoiceBody() == null) {
            return;
        }

        VoiceBody voiceBody = body.getVoiceBody();
        llChatVoice.setVisibility(View.VISIBLE);
        // Duration is in milliseconds and is turned into whole seconds by integer division; e.g.
        // 12500 gives 12.
        String timeLength = tvChatVoiceTime.getContext().getString(R.string.fmt_time_length,
                voiceBody.getDuration() / 1000);
        tvChatVoiceTime.setText(timeLength);
        float textWidth = tvChatVoiceTime.getPaint().measureText(timeLength);
        Drawable icon = null;
        Drawable[] drawables = tvChatVoiceTime.getCompoundDrawables();
        // Takes the first non-null compound drawable, in left, top, right, bottom order, as the
        // icon whose width counts.
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                icon = drawable;
                break;
            }
        }
        // Wanted width is text width plus 40dp, plus the icon width if any, plus 40px.
        int width = (int) (textWidth + ConvertUtils.dp2px(40) + (icon != null ? icon.getIntrinsicWidth()
                : 0) + 40);
        // Upper bound is the screen width minus 34dp and minus the header image width.
        int maxWidth = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(34)
                - ivHeader.getWidth();
        // ScreenUtils combines the bound, the wanted width and the duration into the bar's final
        // width.
        this.llChatVoice.getLayoutParams().width = ScreenUtils
                .getVoiceViewHolderWidth(maxWidth, width, voiceBody.getDuration());
        this.llChatVoice.requestLayout();
    }

    /**
     * A quote appears only in the normal mode, for a TextBody that carries an origin message.
     */
    private void setOriginInfo(MessageBody messageBody) {
        if (!isCombined && messageBody instanceof TextBody) {
            TextBody textBody = (TextBody) messageBody;
            Message originMsg = textBody.getOriginMessage();
            if (originMsg != null) {
                // The tip is formatted from the origin sender's member name in the origin
                // conversation and the origin body's list description.
                String replyContent = StringUtils.format(R.string.chat_reply_message_tip, GroupManager.getInstance()
                                .getGroupMemberName(originMsg.getConversationId(), originMsg.getSenderId())
                        , originMsg.getMessageBody().conversationListDescription());
                Editable.Factory factory = Editable.Factory.getInstance();
                Editable edit = factory.newEditable(replyContent);
                SpannableString spannableString = EmotionUtils.getInstance().filterEmotionItems(edit, tvOrigin.getTextSize());
                tvOrigin.setText(spannableString);
                tvOrigin.setVisibility(View.VISIBLE);
                ivOrigin.setVisibility(View.VISIBLE);
                lineOrigin.setVisibility(View.VISIBLE);
                // These tags feed mOriginMsgClickListener.
                tvOrigin.setTag(originMsg);
                ivOrigin.setTag(originMsg);
                return;
            }
        }
        // Otherwise all three views hide and the tags clear, so a recycled holder cannot report a
        // stale quoted message.
        tvOrigin.setVisibility(View.GONE);
        ivOrigin.setVisibility(View.GONE);
        lineOrigin.setVisibility(View.GONE);
        tvOrigin.setTag(null);
        ivOrigin.setTag(null);
    }


    @Override
    public void translate() {
        super.translate();

        Theme.translateView(ivOrigin);
        Theme.translateTextView(tvOrigin);
        Theme.translateTextView(tvContent);
    }


    @Override
    public void onGlobalLayout() {
        // Removed first so the trim runs once per registration; the width change below starts
        // another layout pass that would otherwise call back in.
        llName.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // The cast relies on setNameAndHeader registering the listener only for HbOfficeBody
        // messages.
        HbOfficeBody hbNotificationBody = (HbOfficeBody) message.getMessageBody();
        String title = String.format("%s - %s", tvName.getText(), hbNotificationBody.getSenderName());
        float groupRobotLabelWidth = tvGroupRobot.getPaint().measureText(ResourceUtils.getString(R.string.group_robot));
        // Room for the title is llName's width minus the robot label's text width, minus normal_9,
        // minus 1px.
        int totalWidth = (int) (llName.getWidth() - groupRobotLabelWidth - ResourceUtils.getDimension(R.dimen.normal_9)) - 1;
        float titleWidth = tvName.getPaint().measureText(title);
        float ellipsisWidth = tvName.getPaint().measureText("…");
        // Trim the title until it fits next to the robot label, then append an ellipsis
        if (titleWidth > totalWidth) {
            // Example: with room 200 and an ellipsis width of 10, characters drop until the title
            // measures at most 190, so the title plus "…" fits in 200; the loop also stops on an
            // empty title.
            do {
                title = title.substring(0, title.length() - 1);
            } while (!title.isEmpty() && tvName.getPaint().measureText(title) > totalWidth - ellipsisWidth);

            title = title + "…";
        }
        ViewGroup.LayoutParams layoutParams = tvName.getLayoutParams();
        // The width is set to the measured title plus 1px, so the label sits right after the name.
        layoutParams.width = (int) tvName.getPaint().measureText(title) + 1;
        tvName.setLayoutParams(layoutParams);
        final String finalTitle = title;
        // Posted, so the text is set after the current layout pass ends.
        tvName.post(() -> {
            tvName.setText(finalTitle, searchKey, false);
        });
    }

    /**
     * Each emoji-reply string becomes an inflated item whose text has emotion codes turned into
     * spans; the item's own click listener is cleared.
     */
    private TagAdapter getTagAdapter() {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(tagFlowLayout.getContext());
        }
        mTagAdapter = new TagAdapter<String>(message.getEmojiReplyTextArray(false)) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                View view = mInflater.inflate(R.layout.item_emoji_reply, parent, false);
                TextView tv = (TextView) view.findViewById(R.id.tv_text);
                tv.setOnClickListener(null);
                SpannableString spannableString = EmotionUtils.getInstance().filterEmotionItems(s, tv.getTextSize());
                tv.setText(spannableString);
                return view;
            }
        };
        return mTagAdapter;
    }

}
