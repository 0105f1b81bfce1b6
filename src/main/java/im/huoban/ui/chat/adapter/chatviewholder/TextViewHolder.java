/*
 * Binds a chat text message to a list row. The row can show the message text with emotion
 * drawables and link spans, a quoted origin message, an attached voice clip with waveform and seek
 * bar, an @-mention reply bar with an OK emoji button, a shared-link card and a row of emoji-reply
 * tags. setMessageInfo runs on every bind and sets each section's visibility and the bubble width
 * from the current message body. The click listeners are built once per holder and read mMessage
 * when fired, so they follow rebinding. Voice state comes from VoiceManager and VoiceEvent
 * callbacks, which startVoice and stopVoice turn into seek bar and waveform visibility.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import im.huoban.R;
import im.huoban.hbclient.manager.DownloadManager;
import im.huoban.hbclient.manager.EmojiManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.VoiceManager;
import im.huoban.hbclient.model.enums.AddFriendSource;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.event.VoiceEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.ShareUrlBody;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.message.normal.VoiceBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.SystemNotice;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ArrayUtils;
import im.huoban.hblibrary.utils.ClipboardUtils;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ImageUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.hblibrary.utils.SizeUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.DoubleClick;
import im.huoban.theme.Theme;
import im.huoban.ui.browser.view.BrowserActivity;
import im.huoban.utils.EmotionUtils;
import im.huoban.utils.ScanCodeUtils;
import im.huoban.utils.UIUtil;
import im.huoban.widget.ChatLongClickItem;
import im.huoban.widget.EndBlankTextView;
import im.huoban.widget.chat.WaveView;
import im.huoban.widget.dialog.view.BrowserLinkDialog;
import im.huoban.widget.edittext.SelectedTextView;
import im.huoban.widget.layout.HandleClickLinearLayout;
import im.huoban.widget.toast.AppToast;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Row holder for one text message. It also receives popup requests from the selectable content
 * view and drag callbacks from the voice seek bar.
 */
public class TextViewHolder extends RichExtViewHolder implements SelectedTextView.OnShowPopupListener, SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.iv_chat_text_origin)
    ImageView mIvChatTextOrigin;
    @BindView(R.id.tv_chat_text_origin)
    EndBlankTextView mTvChatTextOrigin;
    @BindView(R.id.tv_chat_text_content)
    SelectedTextView mChatTextViewContent;
    @BindView(R.id.ll_chat_voice)
    LinearLayout mLlChatVoice;
    @BindView(R.id.progress_voice_play)
    SeekBar progressVoicePlay;
    @BindView(R.id.wave_view)
    WaveView mWaveView;
    @BindView(R.id.tv_chat_voice_time)
    TextView mTvChatVoiceTime;
    @BindView(R.id.layout_chat_reply)
    ViewGroup mLayoutChatReply;
    @BindView(R.id.rl_chat_text_origin)
    RelativeLayout mRlChatTextOrigin;
    @BindView(R.id.line_chat_text_origin)
    View mLineChatTextOrigin;
    @BindView(R.id.line_chat_text_reply)
    View mLineChatTextReply;
    @BindView(R.id.line_chat_voice)
    View mLineChatVoice;
    @BindView(R.id.tv_chat_text_reply)
    TextView mTvChatTextReply;
    @BindView(R.id.ll_chat_ok_reply)
    ViewGroup mLlChatOkReply;
    @BindView(R.id.iv_chat_ok_reply)
    ImageView mIvChatOkReply;
    @BindView(R.id.tv_chat_ok_reply)
    TextView mTvChatOkReply;
    @BindView(R.id.ll_chat_text_content)
    HandleClickLinearLayout mLlChatTextContent;
    @BindView(R.id.rl_text_link_info)
    RelativeLayout mRlTextLinkInfo;
    @BindView(R.id.iv_text_link_img)
    ImageView mIvTextLinkImg;
    @BindView(R.id.tv_text_link_img)
    TextView tvTextLinkImg;
    @BindView(R.id.tv_text_link_title)
    TextView mTvTextLinkTitle;
    @BindView(R.id.tv_text_link_content)
    TextView mTvTextLinkContent;

    /**
     * Emoji-reply tags under the bubble. A tap on the last position opens the emoji picker.
     */
    @BindView(R.id.id_flowlayout)
    TagFlowLayout tagFlowLayout;
    /**
     * Created lazily in getTagAdapter from the content view's context, then reused for every tag
     * view.
     */
    private LayoutInflater mInflater;

    private TagAdapter mTagAdapter;

    /**
     * True only while the user drags a visible seek bar. onVoiceStatus skips progress ticks
     * meanwhile, so playback updates do not fight the finger.
     */
    private boolean touchProgress;
    /**
     * Wall-clock time at drag start. onStopTrackingTouch treats a touch shorter than 100 ms as a
     * tap that cancels playback.
     */
    private long downTimeMillis;
    /**
     * The four click listeners below are built lazily, once per holder, and reused on every bind.
     */
    private View.OnClickListener mReplyClickListener;
    private View.OnClickListener mReplyClickOKListener;
    private View.OnClickListener mOriginMsgClickListener;
    private View.OnClickListener mTextLinkInfoClickListener;
    /**
     * Built on the first link-card click and reused for later clicks on this holder.
     */
    private BrowserLinkDialog linkDialog;

    public TextViewHolder(View itemView, boolean isLeft, boolean isPrivate, RecyclerView recyclerView,
                          ButtonItemViewAdapter buttonItemViewAdapter, boolean isServerSearch) {
        super(itemView, isLeft, isPrivate, buttonItemViewAdapter, isServerSearch);

        // Keeps the text-selection popup in step with the list. While scrolling, the selection
        // position is refreshed; once scrolling stops, showPopup offers the text menu again if a
        // selection still exists. Each holder adds its own listener to the shared RecyclerView.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mChatTextViewContent.updatePosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    showPopup();
                }
            }
        });
        // The origin icon sits at the end of the quote text, so the text reserves a blank tail as
        // wide as the icon plus the normal_8 dimension.
        int width = SizeUtils.getMeasuredWidth(mIvChatTextOrigin);
        int height = SizeUtils.getMeasuredHeight(mIvChatTextOrigin);
        mTvChatTextOrigin.setBlankWidth((int) (width + ResourceUtils.getDimension(R.dimen.normal_8)));

        // Bottom padding lines the icon up with the text. For example, a 42 px text size, a 30 px
        // icon and a density of 3 give (42 - 30) / 2 + 3 = 9 px.
        float drawableOffset = (mTvChatTextOrigin.getTextSize() - height) / 2 + ConvertUtils.dp2px(1);
        mIvChatTextOrigin.setPadding(0, 0, 0, (int) drawableOffset);


        setItemClickView(mLlChatTextContent);
        setItemClickView(mChatTextViewContent);
        mLlChatTextContent.setOnLongClickListener(this);
        mChatTextViewContent.setOnLongClickListener(this);

        // The seek bar reports drag start and end to this holder, which drives seeking and
        // cancelling.
        progressVoicePlay.setOnSeekBarChangeListener(this);
        progressVoicePlay.setOnClickListener(this);
        mTvChatTextOrigin.setOnLongClickListener(this);

        // Server-search rows use a fixed gray palette and the secret voice-play drawable, placed
        // left for incoming bubbles and right for outgoing ones.
        if (isServerSearch) {
            int color = ResourceUtils.getColor(R.color.private_gray_eeeeee);
            mChatTextViewContent.setTextColor(color);
            mTvChatVoiceTime.setTextColor(color);
            mTvTextLinkTitle.setTextColor(color);
            mTvTextLinkContent.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
            mWaveView.setLineColor(ResourceUtils.getColor(R.color.private_gray_999999));
            mLineChatVoice.setBackgroundColor(ResourceUtils.getColor(R.color.private_gray_333333));
            if (mIsLeft) {
                Drawable drawable = ResourceUtils.getDrawable(R.drawable.secret_voice_play_left_three);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                mTvChatVoiceTime.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = ResourceUtils.getDrawable(R.drawable.secret_voice_play_right_three);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                mTvChatVoiceTime.setCompoundDrawables(null, null, drawable, null);
            }
        }
        // Base text size is read once from the layout, before any bind. setMessageInfo may set the
        // view to double this value, so reading the view's size later would compound.
        textSize = mChatTextViewContent.getTextSize();

        // Only a tap on the last tag position is consumed and forwarded to the delegate. Other
        // positions return false, so the flow layout keeps its default handling.
        tagFlowLayout.setOnTagClickListener((view, position, parent) -> {
            if (position == mMessage.getEmojiReplyTextArray().size() - 1) {
                mChatDelegate.onMsgReplyEmojiClick(view, mMessage);
                return true;
            }
            return false;
        });

        tagFlowLayout.setOnLongClickListener(this);
    }

    private float textSize;

    /**
     * Returns false. This holder sets the bubble layout width itself in setMessageInfo.
     */
    @Override
    boolean checkLayoutContentWidth() {
        return false;
    }

    /**
     * Holders are recycled, so every section's visibility is set on each path rather than relying
     * on earlier state. The base bind runs first, and mMessage is read after it.
     */
    @Override
    public void setMessageInfo() {
        super.setMessageInfo();

        mHeadView.setVisibility(View.VISIBLE);
        mChatTextViewContent.setOnShowPopupListener(this);
        mChatTextViewContent.setIsLeft(mIsLeft);
        mChatTextViewContent.setIsPrivate(mMessage.isPrivate());
        // Usable bubble width is the screen width minus getDimension. For example, 1080 - 300
        // gives 780 px for the bubble and 780 - dp2px(30) as the text's maximum width.
        int maxWidth = (int) (ScreenUtils.getScreenWidth() - getDimension());
        mChatTextViewContent.setMaxWidth(maxWidth - ConvertUtils.dp2px(30));
        // Stays empty for non-text bodies, so the content view then shows empty text.
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        if (mMessage.getMessageBody() instanceof TextBody) {
            TextBody textBody = (TextBody) mMessage.getMessageBody();
            // Link spans come from the text and its link infos. Their clicks are bound to this
            // message's conversation id and type.
            spannable = SystemNotice.getLinkInfoSpan(textBody.getText(), textBody.getLinkInfos(), new ScanCodeUtils.CommonLinkInfoClickListener(mMessage.getConversationId(), mMessage.getConversationType()));
            // Set whenever an extra section is shown (origin quote, reply bar, link card or emoji
            // replies). Any of these forces the bubble to full maxWidth.
            boolean isText = false;
            Message originMessage = textBody.getOriginMessage();
            if (originMessage != null) {
                isText = true;
                mLineChatTextOrigin.setVisibility(View.VISIBLE);
                // The quote line is formatted from the origin sender's group member name and the
                // origin body's list description, then emotion-filtered at the quote view's text
                // size.
                String userName = GroupManager.getInstance().getGroupMemberName(originMessage.getConversationId(), originMessage.getSenderId());
                String content = originMessage.getMessageBody().conversationListDescription();
                String originContent = StringUtils.format(R.string.chat_reply_message_tip, userName, content);

                CharSequence charSequence = EmotionUtils.getInstance().filterEmotionItems(Editable.Factory.getInstance().newEditable(originContent), mTvChatTextOrigin.getTextSize());
                mTvChatTextOrigin.setText(charSequence);
                mRlChatTextOrigin.setVisibility(View.VISIBLE);
                mTvChatTextOrigin.setOnClickListener(getOriginMsgClickListener());
                // The voice section is hidden here. The voice block below shows it again and hides
                // the quote when a voice body exists, so voice wins when both are present.
                mLineChatVoice.setVisibility(View.GONE);
                mLlChatVoice.setVisibility(View.GONE);
                progressVoicePlay.setVisibility(View.GONE);
            } else {
                mRlChatTextOrigin.setVisibility(View.GONE);
                mLineChatTextOrigin.setVisibility(View.GONE);
                mLineChatVoice.setVisibility(View.GONE);
                mLlChatVoice.setVisibility(View.GONE);
                progressVoicePlay.setVisibility(View.GONE);
            }

            String duration = null;
            if (textBody.getVoiceBody() != null) {
                // Starts a download when the local audio file is missing. The waveform and
                // duration are still drawn from the body data.
                if (!textBody.isFileExist()) {
                    DownloadManager.getInstance().download(mMessage);
                }

                VoiceBody voiceBody = textBody.getVoiceBody();
                // Duration is stored in milliseconds and shown in whole seconds by integer
                // division. For example, 65400 ms shows as 65.
                duration = mTvChatVoiceTime.getContext().getString(R.string.fmt_time_length, voiceBody.getDuration() / 1000);
                mTvChatVoiceTime.setText(duration);
                // The waveform is cleared before loading this message's samples, so no values
                // remain from a recycled message.
                mWaveView.setHasOver(true);
                mWaveView.clearValue();
                mWaveView.putAllValue(ArrayUtils.bytes2List(voiceBody.getWave()));
                mLineChatVoice.setVisibility(View.VISIBLE);
                mLlChatVoice.setVisibility(View.VISIBLE);
                mRlChatTextOrigin.setVisibility(View.GONE);
                mLineChatTextOrigin.setVisibility(View.GONE);
                // Shows the seek bar only if this message is the one VoiceManager is playing;
                // otherwise it resets the bar.
                startVoice();
            }
            // && binds tighter than ||, so the bar shows for isAtMe, or for isAtAll sent by
            // someone else. This holds only outside server search, in non-private GROUP
            // conversations, and without ext buttons.
            if (!mIsServerSearch && !mMessage.isPrivate() && mMessage.getConversationType() == ConversationType.GROUP && (textBody.isAtMe()
                    || textBody.isAtAll() && !Account.getInstance().isMe(mMessage.getSenderId())) && !hasExtButton) {
                isText = true;
                mLayoutChatReply.setVisibility(View.VISIBLE);
                mLineChatTextReply.setVisibility(View.VISIBLE);
                mTvChatTextReply.setOnClickListener(getReplyClickListener());
                mLlChatOkReply.setOnClickListener(getReplyOKClickListener());
                String text = ResourceUtils.getString(R.string.text_reply_ok);

                Drawable drawable = ResourceUtils.getDrawable(R.drawable.expression_ok);
                // Default OK emoji. It is replaced below only when the body's emoji index is above
                // 0 and resolves to a drawable, so the drawable and the stored index always match.
                int index = EmotionUtils.getInstance().filterOKEmotionItems("[ok]");

                // The button text falls back to the default string when the body's button text is
                // empty.
                if (textBody.getEmojiButton() != null) {
                    if (!StringUtils.isEmpty(textBody.getEmojiButton().getText())) {
                        text = textBody.getEmojiButton().getText();
                    }
                    if (textBody.getEmojiButton().getEmojiIndex() > 0) {
                        String emoji = EmojiManager.getInstance().getEmojiByIndex(textBody.getEmojiButton().getEmojiIndex());
                        Drawable emojiDrawable = EmotionUtils.getInstance().getEmotionDrawable(emoji, mTvChatOkReply.getTextSize());
                        if (emojiDrawable != null) {
                            index = textBody.getEmojiButton().getEmojiIndex();
                            drawable = emojiDrawable;
                        }
                    }
                }

                mIvChatOkReply.setImageDrawable(drawable);
                // Stores the chosen emoji index on the image view, which is the view passed to the
                // delegate on an OK click.
                mIvChatOkReply.setTag(R.id.chat_ok_reply_emoji_index_tag, index);

                mTvChatOkReply.setText(EmotionUtils.getInstance().filterEmotionItems(text, mTvChatOkReply.getTextSize()));
            } else {
                mLayoutChatReply.setVisibility(View.GONE);
                mLineChatTextReply.setVisibility(View.GONE);
            }
            int minWidth = 0;
            // With the voice row shown, the text keeps a minimum width: duration text width + 16
            // dp + first compound drawable width + 40 px. For example, 60 + 48 + 36 + 40 = 184 px.
            if (mLineChatVoice.getVisibility() == View.VISIBLE) {
                float textWidth = mTvChatVoiceTime.getPaint().measureText(duration);
                Drawable durationDrawable = null;
                Drawable[] drawables = mTvChatVoiceTime.getCompoundDrawables();
                // Takes the first non-null compound drawable. In server search that is the left
                // one for incoming bubbles and the right one for outgoing ones.
                for (Drawable drawable : drawables) {
                    if (drawable != null) {
                        durationDrawable = drawable;
                        break;
                    }
                }
                minWidth = (int) (textWidth + ConvertUtils.dp2px(16) + (durationDrawable == null ? 0 : durationDrawable.getIntrinsicWidth())) + 40;
                mChatTextViewContent.setMinWidth(minWidth);
            } else {
                mChatTextViewContent.setMinWidth(0);
            }

            // Padding is saved because setBackgroundResource can replace it with the drawable's
            // padding. It is restored after the background is chosen.
            int pLeft = mLlChatTextContent.getPaddingLeft();
            int pTop = mLlChatTextContent.getPaddingTop();
            int pRight = mLlChatTextContent.getPaddingRight();
            int pBottom = mLlChatTextContent.getPaddingBottom();

            // With no share info, the plain bubble background is picked by direction and privacy,
            // and the link card is hidden.
            if (textBody.getShareInfo() == null) {

                if (mIsLeft) {
                    if (isPrivate) {
                        mLlChatTextContent.setBackgroundResource(R.drawable.selector_private_chat_pop_text_white_from);
                    } else {
                        mLlChatTextContent.setBackgroundResource(R.drawable.selector_chat_pop_text_white_from);
                    }
                } else {
                    if (isPrivate) {
                        mLlChatTextContent.setBackgroundResource(R.drawable.selector_private_chat_pop_text_white_to);
                    } else {
                        mLlChatTextContent.setBackgroundResource(R.drawable.selector_chat_pop_text_white_to);
                    }
                }

                mRlTextLinkInfo.setVisibility(View.GONE);
            } else {
                ShareUrlBody shareUrlBody = textBody.getShareInfo();
                // In private chats the link card gets its own background. In other chats the card
                // keeps its existing background.
                if (mIsLeft) {
                    if (isPrivate) {
                        mLlChatTextContent.setBackgroundResource(R.drawable.selector_private_chat_pop_text_link_white_from);
                        mRlTextLinkInfo.setBackgroundResource(R.drawable.selector_private_chat_pop_text_link_info_white_from);
                    } else {
                        mLlChatTextContent.setBackgroundResource(R.drawable.selector_chat_pop_text_link_white_from);
                    }
                } else {
                    if (isPrivate) {
                        mLlChatTextContent.setBackgroundResource(R.drawable.selector_private_chat_pop_text_link_white_to);
                        mRlTextLinkInfo.setBackgroundResource(R.drawable.selector_private_chat_pop_text_link_info_white_to);
                    } else {
                        mLlChatTextContent.setBackgroundResource(R.drawable.selector_chat_pop_text_link_white_to);
                    }
                }
                mRlTextLinkInfo.setVisibility(View.VISIBLE);
                // With no icon id, the remote link image is loaded with a placeholder. Otherwise
                // the icon is drawn into the text view with a corner radius of half its height.
                if (shareUrlBody.getImageIcon() == null || StringUtils.isEmpty(shareUrlBody.getImageIcon().getId())) {
                    tvTextLinkImg.setVisibility(View.GONE);
                    mIvTextLinkImg.setVisibility(View.VISIBLE);
                    ImageLoadApi.setRemoteNoHeaderImage(AppUtils.getContext(), shareUrlBody.getImageUrl(), mIvTextLinkImg, R.drawable.common_image_link_normal, R.drawable.common_image_link_normal);
                } else {
                    tvTextLinkImg.setVisibility(View.VISIBLE);
                    mIvTextLinkImg.setVisibility(View.GONE);
                    UIUtil.setHBOfficeTableRoundRectIcon(tvTextLinkImg, shareUrlBody.getImageIcon(), tvTextLinkImg.getLayoutParams().height / 2);
                }
                mTvTextLinkTitle.setText(shareUrlBody.getTitle());
                if (TextUtils.isEmpty(shareUrlBody.getBody())) {
                    mTvTextLinkContent.setVisibility(View.GONE);
                } else {
                    mTvTextLinkContent.setVisibility(View.VISIBLE);
                    mTvTextLinkContent.setText(shareUrlBody.getBody());
                }
                mRlTextLinkInfo.setOnClickListener(getTextLinkInfoClickListener());

                isText = true;
            }
            mLlChatTextContent.setPadding(pLeft, pTop, pRight, pBottom);
            // Emoji replies also need the full-width bubble so the tag row has room.
            if (!EmptyUtils.isEmpty(mMessage.getEmojiReply())) {
                isText = true;
            }

            if (isText || hasExtButton) {
                mLlChatTextContent.getLayoutParams().width = maxWidth;
            } else {
                mLlChatTextContent.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            }

            AddFriendSource addFriendSource = AddFriendSource.UNDEFINED;
            boolean showReadingTag;
            // Read-state tags show only for the user's own messages in GROUP or PRIVATE_GROUP
            // conversations that are not live. Mentions there carry a group-chat add-friend source
            // with this conversation id.
            if (mMessage.getConversationType() == ConversationType.PRIVATE_GROUP || mMessage.getConversationType() == ConversationType.GROUP) {
                showReadingTag = mMessage.isMine() && !isLive;
                addFriendSource = AddFriendSource.GROUP_CHAT;
                addFriendSource.setGroupId(mMessage.getConversationId());

            } else {
                showReadingTag = false;
            }

            mChatTextViewContent.setAtUserInfos(textBody.getAtUserInfos(), textBody.getAtReadUsers(), showReadingTag, addFriendSource);
        } else {
            mRlChatTextOrigin.setVisibility(View.GONE);
            mLineChatTextOrigin.setVisibility(View.GONE);
            mLineChatVoice.setVisibility(View.GONE);
            mLlChatVoice.setVisibility(View.GONE);
            mRlTextLinkInfo.setVisibility(View.GONE);
            mLayoutChatReply.setVisibility(View.GONE);
            mLineChatTextReply.setVisibility(View.GONE);
            mLlChatTextContent.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            progressVoicePlay.setVisibility(View.GONE);
            mChatTextViewContent.setAtUserInfos(null, null, false, AddFriendSource.UNDEFINED);
        }

        // A message made of a single emoji is drawn at twice the base size, and its emotion
        // drawables are sized to match.
        float contentTextSize = EmojiManager.getInstance().isSingleEmoji(spannable.toString()) ? textSize * 2 : textSize;
        // Emotion drawables are sized to the chosen content size, and the size is applied in
        // pixels to match textSize.
        CharSequence charSequence = EmotionUtils.getInstance().filterEmotionItems(Editable.Factory.getInstance().newEditable(spannable), contentTextSize);
        mChatTextViewContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);


        mChatTextViewContent.setText(charSequence);

        // The tag row is hidden when there are no emoji replies; otherwise a fresh adapter is set
        // on each bind.
        if (EmptyUtils.isEmpty(mMessage.getEmojiReply())) {
            tagFlowLayout.setVisibility(View.GONE);
        } else {
            tagFlowLayout.setVisibility(View.VISIBLE);
            tagFlowLayout.setAdapter(getTagAdapter());
        }
    }

    /**
     * Builds a new adapter over the message's emoji-reply texts on every call. The "more_emoji"
     * entry renders the expression icon and opens the picker itself; other entries render emotion
     * text and get no click listener of their own. Each tag view forwards long clicks to
     * onLongClick.
     */
    private TagAdapter getTagAdapter() {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(mChatTextViewContent.getContext());
        }
        mTagAdapter = new TagAdapter<String>(mMessage.getEmojiReplyTextArray()) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                View view = mInflater.inflate(R.layout.item_emoji_reply, parent, false);
                view.setOnLongClickListener(TextViewHolder.this);
                TextView textView = view.findViewById(R.id.tv_text);
                CharSequence label;
                if (s.equals("more_emoji")) {
                    label = ImageUtils.getImageSpanDrawable(R.drawable.chat_page_btn_expression_normal, textView.getTextSize());
                    textView.setOnClickListener(v -> mChatDelegate.onMsgReplyEmojiClick(view, mMessage));
                    textView.setTag("more_emoji");
                } else {
                    label = EmotionUtils.getInstance().filterEmotionItems(s, textView.getTextSize());
                    textView.setOnClickListener(null);
                }

                textView.setText(label);
                return view;
            }
        };
        return mTagAdapter;
    }

    /**
     * Single clicks are debounced: one within 1000 ms of the last accepted click is dropped. For
     * example, clicks at 5000, 5600 and 6100 ms trigger at 5000 and 6100. Double clicks go
     * straight to the delegate.
     */
    private View.OnClickListener getReplyClickListener() {
        if (mReplyClickListener == null) {
            mReplyClickListener = new DoubleClick() {
                private long mLastClickTime;

                @Override
                public void onDoubleClick(View v) {
                    if (mChatDelegate != null) {
                        mChatDelegate.onChatDoubleClick(v, mMessage);
                    }
                }

                @Override
                public void onSingleClick(View v) {
                    if (mChatDelegate != null) {
                        long currentTime = SystemClock.elapsedRealtime();
                        if ((currentTime - mLastClickTime) < 1000) {
                            return;
                        }
                        mChatDelegate.onMsgReplyClick(mMessage);
                        mLastClickTime = SystemClock.elapsedRealtime();
                    }
                }
            };
        }

        return mReplyClickListener;
    }

    /**
     * Uses the same 1000 ms debounce as the reply listener. It passes the OK image view, which
     * carries the emoji index tag, to the delegate.
     */
    private View.OnClickListener getReplyOKClickListener() {
        if (mReplyClickOKListener == null) {
            mReplyClickOKListener = new DoubleClick() {
                private long mLastClickTime;

                @Override
                public void onDoubleClick(View v) {
                    if (mChatDelegate != null) {
                        mChatDelegate.onChatDoubleClick(v, mMessage);
                    }
                }

                @Override
                public void onSingleClick(View v) {
                    if (mChatDelegate != null) {
                        long currentTime = SystemClock.elapsedRealtime();
                        if ((currentTime - mLastClickTime) < 1000) {
                            return;
                        }
                        mChatDelegate.onMsgReplyOkClick(mIvChatOkReply, mMessage);
                        mLastClickTime = SystemClock.elapsedRealtime();
                    }
                }
            };
        }

        return mReplyClickOKListener;
    }

    /**
     * Re-reads the origin message from the current mMessage at click time, so a recycled row opens
     * the right quote. The click time is recorded before that check.
     */
    private View.OnClickListener getOriginMsgClickListener() {
        if (mOriginMsgClickListener == null) {
            mOriginMsgClickListener = new DoubleClick() {
                private long mLastClickTime;

                @Override
                public void onDoubleClick(View v) {
                    if (mChatDelegate != null) {
                        mChatDelegate.onChatDoubleClick(v, mMessage);
                    }
                }

                @Override
                public void onSingleClick(View v) {
                    if (mChatDelegate == null) {
                        return;
                    }

                    long currentTime = SystemClock.elapsedRealtime();
                    if ((currentTime - mLastClickTime) < 1000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if (mMessage.getMessageBody() instanceof TextBody && ((TextBody) mMessage.getMessageBody()).getOriginMessage() != null) {
                        Message originMessage = ((TextBody) mMessage.getMessageBody()).getOriginMessage();
                        mChatDelegate.onMsgOriginClick(originMessage);
                    }
                }
            };
        }

        return mOriginMsgClickListener;
    }

    /**
     * Hides and zeroes the seek bar and ends any drag. It then decides waveform visibility from
     * playVoiceMessageIds.
     */
    private void stopVoice() {
        progressVoicePlay.setVisibility(View.GONE);
        progressVoicePlay.setProgress(0);
        touchProgress = false;
        checkSeekBarShow();
    }

    /**
     * Shows progress only for the message whose id matches VoiceManager's current play id. Max is
     * set before progress so the new position is not clamped to an old max.
     */
    private void startVoice() {
        if (!mMessage.getMessageId().equals(VoiceManager.getInstance().getPlayMessageId())) {
            stopVoice();
            return;
        }

        checkSeekBarShow();

        progressVoicePlay.setVisibility(View.VISIBLE);
        VoiceManager manager = VoiceManager.getInstance();
        progressVoicePlay.setMax(manager.getVoicePlayTotalPosition());
        progressVoicePlay.setProgress(manager.getVoicePlayPosition());
    }

    /**
     * Toggles the waveform, not the seek bar. A null playVoiceMessageIds counts as no played
     * messages.
     */
    private void checkSeekBarShow() {
        if (playVoiceMessageIds != null && playVoiceMessageIds.contains(mMessage.getMessageId())) {
            mWaveView.setVisibility(View.VISIBLE);
        } else {
            mWaveView.setVisibility(View.GONE);
        }
    }

    /**
     * The link card opens a dialog showing the URL, with copy and open actions. Open checks again
     * that share info and URL are present before launching the browser.
     */
    private View.OnClickListener getTextLinkInfoClickListener() {
        if (mTextLinkInfoClickListener == null) {
            mTextLinkInfoClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMessage != null && mMessage.getMessageBody() instanceof TextBody) {
                        TextBody textBody = (TextBody) mMessage.getMessageBody();
                        if (linkDialog == null) {
                            linkDialog = BrowserLinkDialog.build(v.getContext());
                        }
                        linkDialog.setSureText(getString(R.string.dialog_open))
                                .setContent(textBody.getShareInfo().getUrl())
                                .setOnCopyClickListener(v12 -> {
                                    linkDialog.dismiss();
                                    ClipboardUtils.copyText(textBody.getShareInfo().getUrl());
                                    AppToast.toastMsg(R.string.app_copy_success);
                                })
                                .setOnSureClickListener(v1 -> {
                                    linkDialog.dismiss();
                                    if (textBody.getShareInfo() != null && !TextUtils.isEmpty(textBody.getShareInfo().getUrl())) {
                                        BrowserActivity.create(v.getContext(), textBody.getShareInfo().getUrl(), false);
                                    }
                                }).show();

                    }
                }
            };
        }

        return mTextLinkInfoClickListener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Posts the view event with value false at key 1 for the whole drag. The drag counts as a seek
     * only if the bar was visible when it began.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        downTimeMillis = System.currentTimeMillis();
        ViewEvent event = ViewEvent.getViewEvent("CAN_SHOW_TIME");
        event.setValue(1, false);
        event.post();
        if (progressVoicePlay.getVisibility() == View.VISIBLE) {
            touchProgress = true;
        }
    }

    /**
     * Ends the drag and posts the same event with true. A touch shorter than 100 ms (for example,
     * down at 1000, up at 1070) cancels playback; a longer one seeks to the bar's progress, and a
     * failed seek resets the bar.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mLlChatTextContent.setPressed(false);
        touchProgress = false;
        ViewEvent event = ViewEvent.getViewEvent("CAN_SHOW_TIME");
        event.setValue(1, true);
        event.post();
        if (System.currentTimeMillis() - downTimeMillis < 100) {
            VoiceManager.getInstance().cancelPlayAudio();
            stopVoice();
        } else {
            if (progressVoicePlay.getVisibility() == View.VISIBLE) {
                if (!VoiceManager.getInstance().playAudio(seekBar.getProgress())) {
                    stopVoice();
                }
            }
        }
    }

    /**
     * Asks the delegate to show the text menu only when both selection ends have locations, that
     * is, while a selection exists.
     */
    @Override
    public void showPopup() {
        if (mChatDelegate != null && mMessage != null) {
            int[] start = mChatTextViewContent.getStartSelectLocation();
            int[] end = mChatTextViewContent.getEndSelectLocation();
            if (start != null && end != null) {
                mChatDelegate.onTextItemLongClick(mChatTextViewContent, mMessage, start, end);
            }
        }
    }

    /**
     * Runs on the main thread. Event 4 carrying an Integer moves a visible bar unless the user is
     * dragging; event 0 rechecks whether this message is playing; events 1, 2 and 3 reset the bar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceStatus(VoiceEvent event) {

        if (!touchProgress && 4 == event.getEvent() && event.getObject() instanceof Integer) {
            if (progressVoicePlay.getVisibility() == View.VISIBLE) {
                progressVoicePlay.setProgress((int) event.getObject());
            }
        } else if (0 == event.getEvent()) {
            startVoice();
        } else if (3 == event.getEvent() || 2 == event.getEvent() || 1 == event.getEvent()) {
            stopVoice();
        }
    }

    @Override
    public void translate() {
        super.translate();
        Theme.translateTextView(mTvChatTextReply);
        Theme.translateTextView(mTvChatTextOrigin);
        Theme.translateTextView(mChatTextViewContent);
        Theme.translateTextView(mTvTextLinkTitle);
        Theme.translateTextView(mTvTextLinkContent);
    }

    /**
     * Ignored while showingTime is set, and every long click is consumed. For the listed views,
     * private messages open the item menu at the touch point, taken from the long-clicked view if
     * it records one, else from the content view. Other messages select all text and pass the
     * selection ends.
     */
    @Override
    public boolean onLongClick(View v) {
        if (showingTime) return true;
        longClick = true;
        super.onLongClick(v);
        switch (v.getId()) {
            case R.id.ll_chat_text_content:
            case R.id.tv_chat_text_content:
            case R.id.tv_chat_text_origin:
            case R.id.id_flowlayout:
            case R.id.tv_text:
                if (mChatDelegate != null && mMessage != null) {
                    if (mMessage.isPrivate()) { // 私密会话显示弹框要弹到事件发生的位置
                        if (v instanceof ChatLongClickItem) {
                            ChatLongClickItem longClickView = (ChatLongClickItem) v;
                            mChatDelegate.onChatItemLongClick(mChatTextViewContent, mMessage, longClickView.getDownX(), longClickView.getDownY());
                        } else {
                            mChatDelegate.onChatItemLongClick(mChatTextViewContent, mMessage, mChatTextViewContent.getDownX(), mChatTextViewContent.getDownY());
                        }
                    } else {
                        mChatTextViewContent.selectAll();
                        mChatDelegate.onTextItemLongClick(mChatTextViewContent, mMessage, mChatTextViewContent.getStartSelectLocation(), mChatTextViewContent.getEndSelectLocation());
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Horizontal space the bubble cannot use: normal_34 plus two avatar widths. Own messages
     * outside SINGLE conversations with unread > 0 add the amount by which unread label + 20 dp +
     * checkbox width exceeds avatar + 20 dp. For example, with avatar 120, 20 dp = 60 and checkbox
     * 45: text 30 gives 135 < 180, adding nothing; text 90 gives 195, adding 15.
     */
    @Override
    protected float getDimension() {
        float width = ResourceUtils.getDimension(R.dimen.normal_34);

        width += mHeadView.getLayoutParams().width * 2;

        if (mConversationType != ConversationType.SINGLE && mMessage.isMine()) {
            int unreadCount = mMessage.getUnread();
            if (unreadCount > 0) {
                String unreadString = String.valueOf(unreadCount);

                int unreadWidth;

                // Without the unread view or its paint, the width is returned without the unread
                // adjustment.
                if (mTvUnreadCount == null) return width;

                TextPaint paint = mTvUnreadCount.getPaint();
                if (paint == null) return width;
                unreadWidth = (int) paint.measureText(unreadString);

                int width_20 = ConvertUtils.dp2px(20);
                int head = mHeadView.getLayoutParams().width;

                unreadWidth += width_20 + mCheckBoxUnreadState.getLayoutParams().width;

                if (unreadWidth > (head + width_20)) {
                    width += (unreadWidth - (head + width_20));
                }
            }
        }

        return width;
    }
}
