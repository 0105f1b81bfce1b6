/*
 * Binds a chat message whose body is an ext body to one row. The row has a source header with icon
 * and title, a markdown content area that may carry a picture, emoji reply tags, and either a
 * single detail button or a group of option buttons. setMessageInfo drives the bind: it first
 * decides whether the body is text, then fills the source header, the buttons and finally the
 * content. The source and button steps read isText to set the text's top and bottom margins, so
 * isText must be set before them. Group button views come from a ButtonItemViewAdapter passed in
 * by the caller, which keeps a small cache of reusable TextViews. Button, image and emoji taps and
 * long presses go to mChatDelegate with the current mMessage, while other markdown links go to
 * MarkdownRenderer.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import im.huoban.R;
import im.huoban.hbclient.callback.CallBack;
import im.huoban.hbclient.model.message.BodyButtonExt;
import im.huoban.hbclient.model.message.BodySourceExt;
import im.huoban.hbclient.model.message.MessageBody;
import im.huoban.hbclient.model.message.normal.BaseExtBody;
import im.huoban.hbclient.model.message.normal.MarkdownBody;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.normal.TableIconInfo;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ImageUtils;
import im.huoban.hblibrary.utils.JSONUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.utils.EmotionUtils;
import im.huoban.utils.UIUtil;
import im.huoban.widget.link.LinkTextView;
import im.huoban.widget.markdown.MarkdownRenderer;
import im.huoban.widget.markdown.expand.HBLinkSpan;

import java.util.LinkedList;

/**
 * 文字、图文、按钮、标签类型
 */

public class RichExtViewHolder extends ChatViewHolder {
    private boolean isText;//主体是否是文字 控制有标签或按钮时候的间距
    @BindView(R.id.tv_chat_text_content)
    LinkTextView mChatTextViewContent;
    @BindView(R.id.layout_content)
    View mChatLayoutContent;

    @BindView(R.id.ll_source_ext)
    LinearLayout mLlSouceExt;
    @BindView(R.id.iv_source_icon)
    ImageView mIvSourceIcon;
    @BindView(R.id.tv_source_title)
    TextView mTvSouceTitle;

    @BindView(R.id.view_line_button)
    View mViewLineButton;
    @BindView(R.id.ll_button_detail)
    LinearLayout mLlButtonDetail;
    @BindView(R.id.tv_detail_title)
    TextView mTvDetailTitle;
    @BindView(R.id.tv_detail_text)
    TextView mTvDetailText;
    @BindView(R.id.iv_detail_icon)
    ImageView mIvDetailIcon;
    @BindView(R.id.tv_detail_icon)
    TextView mTvDetailIcon;
    @BindView(R.id.ll_button_group)
    LinearLayout mLlButtonGroup;
    @BindView(R.id.iv_chat_text_image)
    ImageView mIvChatTextImage;
    private ButtonItemViewAdapter mButtonAdapter;
    /**
     * Twelve dp in pixels, computed once in the constructor; used as the markdown text's top
     * margin when no source header shows and as its bottom margin when no button area shows.
     */
    private int emptyMargin;
    /**
     * Reset to false at the start of every bind and set true only when a detail button or a
     * non-empty button group is shown; subclasses can read it.
     */
    protected boolean hasExtButton;
    @BindView(R.id.id_flowlayout)
    TagFlowLayout tagFlowLayout;
    /**
     * Replaced by a fresh adapter each time getTagAdapter runs.
     */
    private TagAdapter mTagAdapter;

    /**
     * The button adapter is only stored here; setButtonExt takes group button views from it.
     */
    public RichExtViewHolder(View itemView,
                             boolean isLeft,
                             boolean isShowHead,//显示头像
                             ButtonItemViewAdapter adapter,//按钮容器适配器
                             boolean isShowTime) {
        super(itemView, isLeft, isShowHead, isShowTime);
        mButtonAdapter = adapter;
        emptyMargin = ConvertUtils.dp2px(12f);
        // isLeft is fixed for the holder's lifetime, so the text view is told the side once, here.
        mChatTextViewContent.setIsLeft(isLeft);
    }

    @Override
    public void setMessageInfo() {
        MessageBody body = mMessage.getMessageBody();
        // Cleared before the type check so that a holder reused for a non-ext message does not
        // keep a stale true.
        hasExtButton = false;
        if (!(body instanceof BaseExtBody)) return;
        // Must be computed before the three calls below, which all branch on it.
        isText = mMessage.getMessageBody() instanceof TextBody;
        BaseExtBody extBody = (BaseExtBody)body;
        // Each step sets its own views independently; for markdown bodies the source step owns the
        // text's top margin and the button step its bottom margin.
        setSourceExt(extBody);
        setButtonExt(extBody);
        setChatLayoutContent(extBody);
    }

    private void setChatLayoutContent(BaseExtBody extBody) {
        // For text bodies nothing below runs, so only the source and button parts of the bind
        // apply.
        if(isText){
            return;
        }
        setBackground();
        // The bubble and the emoji tag area both route long presses to this holder's onLongClick,
        // which forwards them to the delegate.
        setItemClickView(mChatLayoutContent);
        setItemLongClickView(mChatLayoutContent);
        mChatLayoutContent.setOnLongClickListener(this);
        setItemLongClickView(tagFlowLayout);
        tagFlowLayout.setOnLongClickListener(this);
        // Hide the picture and clear its tag first, so a recycled row shows no previous image and
        // any download still pending for an old url is ignored when it returns.
        mIvChatTextImage.setVisibility(View.GONE);
        mIvChatTextImage.setTag(null);
        mChatTextViewContent.setVisibility(View.VISIBLE);
        // Any non-text ext body reaching this point must be a MarkdownBody, or this cast throws.
        MarkdownBody markdownBody = (MarkdownBody) extBody;
        // Only these two templates show a picture; any other template leaves it hidden.
        if (markdownBody.getTemplateType() == CommonProtocol.CommonMarkdownTemplateType.CommonMarkdownTemplateTypeImageButton
                || markdownBody.getTemplateType() == CommonProtocol.CommonMarkdownTemplateType.CommonMarkdownTemplateTypeTextImageButton) {//文字和图片的显示
            if (markdownBody.getImageInfo() != null) {
                String url = "";
                int width = 0, height = 0;
                // Picks the first of the middle, origin and thumb images that has a non-empty url,
                // together with that image's declared size.
                if (markdownBody.getImageInfo().getMiddleImageInfo() != null && !StringUtils.isEmpty(markdownBody.getImageInfo().getMiddleImageInfo().getUrl())) {
                    CommonProtocol.CommonImageInfo image = markdownBody.getImageInfo().getMiddleImageInfo();
                    url = image.getUrl();
                    width = image.getWidth();
                    height = image.getHeight();
                } else if (markdownBody.getImageInfo().getOriginImageInfo() != null && !StringUtils.isEmpty(markdownBody.getImageInfo().getOriginImageInfo().getUrl())) {
                    CommonProtocol.CommonImageInfo image = markdownBody.getImageInfo().getOriginImageInfo();
                    url = image.getUrl();
                    width = image.getWidth();
                    height = image.getHeight();
                } else if (markdownBody.getImageInfo().getThumbImageInfo() != null && !StringUtils.isEmpty(markdownBody.getImageInfo().getThumbImageInfo().getUrl())) {
                    CommonProtocol.CommonImageInfo image = markdownBody.getImageInfo().getThumbImageInfo();
                    url = image.getUrl();
                    width = image.getWidth();
                    height = image.getHeight();
                }

                final String finalUrl = url;
                // The url tag ties the view to this bind; the download callback compares against
                // it before touching the view.
                mIvChatTextImage.setTag(url);
                // Without a usable declared size the bitmap is fetched first so its real size can
                // drive the height; the view stays hidden until then.
                if (width <= 0 || height <= 0) {//尺寸不正确需要从网络加载
                    ImageLoadApi.getRemoteImageBitmap(url, mIvChatTextImage.getContext(), new ImageLoadApi.ImageCallBack() {
                        @Override
                        public void onLoadSuccess(Bitmap resource) {
                            // If the row was rebound to another message meanwhile, the tag no
                            // longer matches and the result is dropped.
                            if (finalUrl.equals(mIvChatTextImage.getTag())) {
                                mIvChatTextImage.setVisibility(View.VISIBLE);
                                mIvChatTextImage.setImageBitmap(resource);
                                int layoutWidth = getContentWidth();
                                // Keeps the picture's aspect at full content width, e.g. width 900
                                // and a 600 x 400 bitmap give 900 * 400 / 600 = 600; multiplying
                                // first keeps integer division from losing the fraction.
                                mIvChatTextImage.getLayoutParams().height = layoutWidth * resource.getHeight() / resource.getWidth();
                                mIvChatTextImage.requestLayout();
                            }
                        }

                        // A failed load leaves the picture hidden.
                        @Override
                        public void onLoadFailed() {
                        }
                    });
                } else {
                    mIvChatTextImage.setVisibility(View.VISIBLE);
                    // With a known size the height is fixed before loading, so the row does not
                    // change size when the image arrives; e.g. content width 960 and a declared
                    // 800 x 1200 image give 960 * 1200 / 800 = 1440.
                    mIvChatTextImage.getLayoutParams().height = getContentWidth() * height / width;
                    mIvChatTextImage.requestLayout();
                    ImageLoadApi.setRemoteImage(mIvChatTextImage.getContext(), url, mIvChatTextImage, 0, 0);
                }
            }
        }
        //正文
        setContent(markdownBody, mChatTextViewContent);
    }

    /**
     * 设置背景
     */
    private void setBackground() {
        // Sizes and skins the bubble. With the avatar hidden, the bubble spans the row (width -1
        // is MATCH_PARENT) inside equal side margins, drops the head and nickname, and is
        // registered as checkTimeView with those margins. Otherwise the head shows and the bubble
        // gets a fixed width of the screen less getDimension(), with only the background differing
        // by side.
        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) mChatLayoutContent.getLayoutParams();
        // Defaults to true and is turned off only in the hidden-avatar branch.
        isShowNickName = true;
        if (mMessage.isHiddenAvatar()) {
            mHeadView.setVisibility(View.GONE);
            if(mUserName!=null) mUserName.setVisibility(View.GONE);
            lps.width = -1;
            lps.rightMargin = lps.leftMargin = (int) ResourceUtils.getDimension(R.dimen.normal_20);
            mChatLayoutContent.setBackgroundResource(R.drawable.selector_chat_pop_white_no_head);
            checkTimeView = mChatLayoutContent;
            checkTimeViewMarginLeft = lps.leftMargin;
            checkTimeViewMarginRight = lps.rightMargin;
            isShowNickName = false;
        } else {
            if (mIsLeft) {
                mHeadView.setVisibility(View.VISIBLE);
                lps.leftMargin = 0;
                lps.rightMargin = 0;
                lps.width = (int) (ScreenUtils.getScreenWidth() - getDimension());
                mChatLayoutContent.setBackgroundResource(R.drawable.selector_chat_pop_text_white_from);
                // Clearing checkTimeView matters for reused holders that last showed a
                // hidden-avatar message.
                checkTimeView = null;
            } else {
                lps.leftMargin = 0;
                lps.rightMargin = 0;
                lps.width = (int) (ScreenUtils.getScreenWidth() - getDimension());
                mHeadView.setVisibility(View.VISIBLE);
                mChatLayoutContent.setBackgroundResource(R.drawable.selector_chat_pop_markdown_white_to);
                checkTimeView = null;
            }
        }
    }

    /**
     * 设置markdown内容
     */
    private void setContent(final MarkdownBody markdownBody, final TextView contentText) {
        // An empty body hides the emoji reply tags. Their click listener and adapter are updated
        // only when the body is not empty.
        if (StringUtils.isEmpty(markdownBody.getBody())) {
            // Text is cleared as well as hidden so a reused row keeps no old content.
            contentText.setText("");
            contentText.setVisibility(View.GONE);
            tagFlowLayout.setVisibility(View.GONE);
        } else {//正文不为空
            // Image links set their url on the body before reporting an item click, so the url is
            // already on the body when the delegate runs; any other link type is handed to
            // MarkdownRenderer, which is told whether the chat is private.
            HBLinkSpan.Resolver resolver = new HBLinkSpan.Resolver() {
                @Override
                public void resolve(View widget, String url, int type, Rect coords) {
                    if (type == HBLinkSpan.LINK_TYPE_IMG) {//图片
                        markdownBody.setImageUrl(url);
                        mChatDelegate.onChatItemClick(widget, mMessage);
                    } else {//跳转
                        MarkdownRenderer.getInstance().checkLinkUrl(url, widget.getContext(), mMessage.isPrivate());
                    }
                }
            };
            // Passed to MarkdownRenderer along with the text; when invoked it makes the text view
            // non-clickable, non-focusable and non-long-clickable.
            CallBack callBack = new CallBack() {
                @Override
                public void callback() {
                    contentText.setClickable(false);
                    contentText.setFocusable(false);
                    contentText.setLongClickable(false);
                }
            };
            MarkdownRenderer.getInstance().setMarkdown(contentText, markdownBody.getBody(), resolver, callBack);
            //自己封装的表情回复点击事件
            tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View v, int position, FlowLayout parent) {
                    // Only a tap on the last tag position is handled here, reported through
                    // onMsgReplyEmojiClick; other positions return false so the flow layout treats
                    // them as unhandled.
                    if (position == mMessage.getEmojiReplyTextArray().size() - 1) {
                        mChatDelegate.onMsgReplyEmojiClick(v,mMessage);
                        return true;
                    }
                    return false;
                }
            });
            // Visibility follows getEmojiReply, while the tags themselves come from
            // getEmojiReplyTextArray; a new adapter is set on every bind.
            if(EmptyUtils.isEmpty(mMessage.getEmojiReply())){
                tagFlowLayout.setVisibility(View.GONE);
            }else {
                tagFlowLayout.setVisibility(View.VISIBLE);
                tagFlowLayout.setAdapter(getTagAdapter());
            }
        }
    }

    /**
     * 设置来源
     */
    private void setSourceExt(BaseExtBody extBody) {
        // A source counts only when it is present and isValid. Then the header shows and markdown
        // text sits directly under it with no top margin; without one, markdown text gets
        // emptyMargin at the top instead.
        BodySourceExt source = extBody.getSource();
        if (source != null && source.isValid()) {
            mLlSouceExt.setVisibility(View.VISIBLE);
            if (!isText) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mChatTextViewContent.getLayoutParams();
                lp.topMargin = 0;
            }
            // An empty icon hides the image rather than leaving the previous row's icon showing.
            if (TextUtils.isEmpty(source.getIcon())) {
                mIvSourceIcon.setVisibility(View.GONE);
            } else {
                mIvSourceIcon.setVisibility(View.VISIBLE);
                ImageLoadApi.setSingleAvatarImage(extBody.getSource().getIcon(), mIvSourceIcon);
            }
            mTvSouceTitle.setText(extBody.getSource().getTitle());
        } else {
            mLlSouceExt.setVisibility(View.GONE);
            if (!isText) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mChatTextViewContent.getLayoutParams();
                lp.topMargin = emptyMargin;
            }
        }
    }

    /**
     * 设置按钮
     */
    private void setButtonExt(BaseExtBody extBody) {
        // Shows at most one of the detail button or the option group. Each branch sets the bottom
        // margin of markdown text: zero when a button area follows, emptyMargin when none does.
        BodyButtonExt buttonExt = extBody.getButtonOptions();
        // The group is emptied on every bind, so the group branch below always starts with no
        // children.
        if (mLlButtonGroup != null) this.mLlButtonGroup.removeAllViews();
        if (buttonExt != null && buttonExt.getButtonType() == BodyButtonExt.ButtonType.TypeDetail && buttonExt.getDetail() != null) {
            hasExtButton = true;
            mViewLineButton.setVisibility(View.VISIBLE);
            mLlButtonDetail.setVisibility(View.VISIBLE);
            this.mLlButtonGroup.setVisibility(View.GONE);
            if (!isText) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mChatTextViewContent.getLayoutParams();
                lp.bottomMargin = 0;
            }
            BodyButtonExt.SourceDetail detail = buttonExt.getDetail();
            // A table icon wins over a plain icon: it is parsed from JSON and drawn as a text icon
            // only when it has an id, and the image icon is hidden either way.
            if (!TextUtils.isEmpty(detail.getTableIcon())) {
                TableIconInfo icon = JSONUtils.fromJson(detail.getTableIcon(), TableIconInfo.class);
                mIvDetailIcon.setVisibility(View.GONE);
                if (icon != null && !StringUtils.isEmpty(icon.getId())) {
                    mTvDetailIcon.setVisibility(View.VISIBLE);
                    UIUtil.setHBOfficeTableRoundRectIcon(mTvDetailIcon, icon, ResourceUtils.getDimension(R.dimen.normal_2));
                } else {
                    mTvDetailIcon.setVisibility(View.GONE);
                }
            } else if (!TextUtils.isEmpty(detail.getIcon())) {
                mTvDetailIcon.setVisibility(View.GONE);
                mIvDetailIcon.setVisibility(View.VISIBLE);
                ImageLoadApi.setSingleAvatarImage(detail.getIcon(), mIvDetailIcon);
            } else {
                mTvDetailIcon.setVisibility(View.GONE);
                mIvDetailIcon.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(detail.getTitle())) {
                mTvDetailTitle.setVisibility(View.GONE);
            } else {
                mTvDetailTitle.setVisibility(View.VISIBLE);
                mTvDetailTitle.setText(detail.getTitle());
            }

            // The detail label shows only when the detail has a url, falling back to the
            // text_details string when no label text is given.
            if (TextUtils.isEmpty(detail.getUrl())) {
                mTvDetailText.setVisibility(View.GONE);
            } else {
                mTvDetailText.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(detail.getDetailText())) {
                    mTvDetailText.setText(R.string.text_details);
                } else {
                    mTvDetailText.setText(detail.getDetailText());
                }
            }
            // The detail click listener reads the button options back from this tag.
            mLlButtonDetail.setTag(buttonExt);
            mLlButtonDetail.setOnClickListener(mButtonDetailsClickListener);
        } else if (buttonExt != null && buttonExt.getButtonType() == BodyButtonExt.ButtonType.TypeGroup && !EmptyUtils.isEmpty(buttonExt.getItems())) {
            // Group branch, reached only with a non-empty item list.
            hasExtButton = true;
            mLlButtonDetail.setVisibility(View.GONE);
            this.mLlButtonGroup.setVisibility(View.VISIBLE);
            mViewLineButton.setVisibility(View.VISIBLE);
            if (!isText) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mChatTextViewContent.getLayoutParams();
                lp.bottomMargin = 0;
            }
            int padding;
            int drawableId;
            // Exactly two items sit side by side with a vertical divider; any other count stacks
            // them with horizontal dividers.
            if (buttonExt.getItems().size() == 2) {
                padding = ConvertUtils.dp2px(12);
                drawableId = R.drawable.divider_vertical_normal;
                this.mLlButtonGroup.setOrientation(LinearLayout.HORIZONTAL);
                this.mLlButtonGroup.setDividerPadding(ConvertUtils.dp2px(8));
            } else {
                padding = ConvertUtils.dp2px(0);
                drawableId = R.drawable.divider_horizonal_normal;
                this.mLlButtonGroup.setOrientation(LinearLayout.VERTICAL);
                this.mLlButtonGroup.setDividerPadding(0);
            }
            //设置分割线
            this.mLlButtonGroup.setDividerDrawable(ResourceUtils.getDrawable(drawableId));
            //设置选项标签
            int itemSize = buttonExt.getItems().size();
            // Because the group was emptied above, its child count is 0 here, so shouldAddToGroup
            // is true and the loop takes itemSize views from the adapter; e.g. 3 items give j = |0
            // - 3| = 3 additions.
            boolean shouldAddToGroup = this.mLlButtonGroup.getChildCount() < itemSize;
            for (int i = 0, j = Math.abs(this.mLlButtonGroup.getChildCount() - itemSize); i < j; i++) {
                if (shouldAddToGroup) {
                    this.mLlButtonGroup.addView(mButtonAdapter.getView());
                } else {
                    View itemView = this.mLlButtonGroup.getChildAt(i);
                    mButtonAdapter.recycleView(itemView);
                }
            }
            // Child i shows item i; the item is kept in the tag for the click listener, and
            // disabled items are made non-clickable.
            for (int i = 0; i < itemSize; i++) {
                BodyButtonExt.ButtonItem item = buttonExt.getItems().get(i);
                View view = this.mLlButtonGroup.getChildAt(i);
                view.setTag(item);
                view.setOnClickListener(mButtonItemsClickListener);
                view.setClickable(!item.isDisable());
                mButtonAdapter.bindView(view, item);
                // With two buttons the padding goes on the sides facing the divider, 12 dp each:
                // the first gets it on the right, the second on the left. Otherwise horizontal
                // padding is zeroed, which also clears any padding left from a view's earlier use.
                if (itemSize == 2) {
                    if (i == 0) {
                        view.setPadding(0, view.getPaddingTop(), padding, view.getPaddingBottom());
                    } else {
                        view.setPadding(padding, view.getPaddingTop(), 0, view.getPaddingBottom());
                    }
                } else {
                    view.setPadding(0, view.getPaddingTop(), 0, view.getPaddingBottom());
                }
            }
        } else {
            // No usable button options: hide the divider line and both button areas.
            mViewLineButton.setVisibility(View.GONE);
            mLlButtonDetail.setVisibility(View.GONE);
            this.mLlButtonGroup.setVisibility(View.GONE);
            if (!isText) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mChatTextViewContent.getLayoutParams();
                lp.bottomMargin = emptyMargin;
            }
        }
    }

    /**
     * Reads the options stored in the detail row's tag; a missing tag is ignored.
     */
    private View.OnClickListener mButtonDetailsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BodyButtonExt buttonExt = (BodyButtonExt) view.getTag();
            if (buttonExt == null) {
                return;
            }
            mChatDelegate.onButtonDetailsClick(buttonExt, mMessage);
        }
    };

    private View.OnClickListener mButtonItemsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The item comes from the tag set during binding; a view with no tag does nothing.
            BodyButtonExt.ButtonItem button = (BodyButtonExt.ButtonItem) view.getTag();
            if (button == null) {
                return;
            }
            mChatDelegate.onButtonItemClick(mMessage, button);
        }
    };

    /**
     * Makes and reuses the TextViews that fill a button group. getView and recycleView are
     * synchronized on the adapter, so its cache stays consistent if one adapter is shared;
     * bindView works on any view getView produced.
     */
    public static class ButtonItemViewAdapter {
        /**
         * Idle views, taken from the front and returned to the back; recycleView caps it at 20.
         */
        private LinkedList<View> mViewCache = new LinkedList<>();
        private Context mContext;
        private int padding;

        public ButtonItemViewAdapter(Context context) {
            this.mContext = context;
            this.padding = (int) ResourceUtils.getDimension(R.dimen.normal_9);
        }

        /**
         * Returns a cached view when one exists, otherwise builds a fresh one.
         */
        public synchronized View getView() {
            if (!mViewCache.isEmpty()) {
                return mViewCache.removeFirst();
            } else {
                // Width MATCH_PARENT with weight 1 lets two buttons in a horizontal group split
                // the row evenly, and fills the row in a vertical group.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1;
                TextView textView = new TextView(this.mContext);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(16);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setPadding(0, padding, 0, padding);
                textView.setLayoutParams(layoutParams);
                textView.setLongClickable(false);
                Theme.translateTextView(textView);
                return textView;
            }
        }

        /**
         * Detaches the view from its parent and, while fewer than 20 are cached, clears its click
         * listener and keeps it; further views are dropped. Null is ignored.
         */
        public synchronized void recycleView(View view) {
            if (view == null) {
                return;
            }
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (this.mViewCache.size() < 20) {
                view.setOnClickListener(null);
                mViewCache.addLast(view);
            }
        }

        /**
         * Requires a TextView, as produced by getView.
         */
        public void bindView(View view, BodyButtonExt.ButtonItem item) {
            TextView textView = (TextView) view;
            int normalColor = 0;
            // Disabled items are grey whatever their rgb. Enabled items default to blue and use
            // the item's rgb when it parses, after trimming surrounding spaces; an unparsable
            // value leaves blue.
            if (item.isDisable()) {
                normalColor = ResourceUtils.getColor(R.color.gray_cccccc);
            } else {
                normalColor = ResourceUtils.getColor(R.color.blue);
                if (!TextUtils.isEmpty(item.getRgb())) {
                    try {
                        normalColor = Color.parseColor(item.getRgb().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            textView.setTextColor(normalColor);
            textView.setText(item.getTitle());
        }
    }

    /**
     * While the time label is showing, long presses are consumed and ignored. Otherwise the base
     * handling runs first. Presses on the tag area, the bubble or the text view are then reported
     * through onChatItemLongClick, anchored on the text view at the raw touch coordinates. The
     * press is always consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (showingTime) return true;
        longClick = true;
        super.onLongClick(v);
        if((v.getId()==R.id.id_flowlayout || v.getId()==R.id.layout_content || v.getId()==R.id.tv_chat_text_content) && mChatDelegate!=null && mMessage!=null){
            mChatDelegate.onChatItemLongClick(mChatTextViewContent,mMessage,rawX,rawY);
        }
        return true;
    }

    /**
     * Re-applies the theme to this holder's own icons and texts after the base views.
     */
    @Override
    public void translate() {
        super.translate();
        Theme.translateView(mIvSourceIcon);
        Theme.translateView(mIvDetailIcon);
        Theme.translateTextView(mTvSouceTitle);
        Theme.translateTextView(mTvDetailText);
        Theme.translateTextView(mTvDetailTitle);
        Theme.translateTextView(mChatTextViewContent);
    }

    private LayoutInflater mInflater;
    /**
     * Builds a new tag adapter over the message's emoji reply texts on each call; the inflater is
     * created once, from the text view's context.
     */
    private TagAdapter getTagAdapter() {
        if(mInflater==null) mInflater = LayoutInflater.from(mChatTextViewContent.getContext());
        mTagAdapter = new TagAdapter<String>(mMessage.getEmojiReplyTextArray()) {
            @Override
            public View getView(FlowLayout parent, int position, String emoji){
                View view = mInflater.inflate(R.layout.item_emoji_reply,parent,false);
                // Long presses on a tag go to this holder's onLongClick.
                view.setOnLongClickListener(RichExtViewHolder.this);
                TextView tv = view.findViewById(R.id.tv_text);
                CharSequence text;
                // The more_emoji entry shows the expression icon sized to the text and reports
                // taps through onMsgReplyEmojiClick; every other entry shows emoji text converted
                // by EmotionUtils at the same size.
                if(emoji.equals("more_emoji")){
                    tv.setOnClickListener(v->mChatDelegate.onMsgReplyEmojiClick(view,mMessage));
                    tv.setTag("more_emoji");
                    text = ImageUtils.getImageSpanDrawable(R.drawable.chat_page_btn_expression_normal,tv.getTextSize());
                }else {
                    tv.setOnClickListener(null);
                    text = EmotionUtils.getInstance().filterEmotionItems(emoji,tv.getTextSize());
                }
                tv.setText(text);
                return view;
            }
        };
        return mTagAdapter;
    }

    /**
     * Width available to the picture is an explicit positive bubble width. For MATCH_PARENT,
     * WRAP_CONTENT or zero it is the screen width less both side margins, e.g. a 1080 px screen
     * with 60 px margins on each side gives 960.
     */
    private int getContentWidth() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mChatLayoutContent.getLayoutParams();
        if (lp.width > 0) return lp.width;
        return ScreenUtils.getScreenWidth() - lp.leftMargin - lp.rightMargin;
    }

    /**
     * Answers false for every message.
     */
    @Override
    boolean checkLayoutContentWidth() {
        return false;
    }
}
