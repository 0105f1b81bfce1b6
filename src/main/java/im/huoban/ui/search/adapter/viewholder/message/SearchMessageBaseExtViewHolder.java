/*
 * Renders a search-result row for a message whose body is a BaseExtBody. The base class first
 * fills in the avatar, name, time and click handling. This class then shows an optional source
 * header (icon plus a title highlighted by the search key) and at most one button area, either a
 * single detail row or a group of buttons. It sizes the bubble by whether the avatar is hidden and
 * sets the body as highlighted plain text or rendered Markdown. The source and button steps set
 * the text view's top and bottom margins, giving a 12dp gap wherever the header or buttons are
 * missing. Group button views come from, and go back to, the ButtonItemViewAdapter passed to the
 * constructor.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.callback.CallBack;
import im.huoban.hbclient.model.message.BodyButtonExt;
import im.huoban.hbclient.model.message.BodySourceExt;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageBody;
import im.huoban.hbclient.model.message.normal.BaseExtBody;
import im.huoban.hbclient.model.message.normal.MarkdownBody;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.normal.TableIconInfo;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.JSONUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.ui.chat.adapter.chatviewholder.RichExtViewHolder;
import im.huoban.utils.UIUtil;
import im.huoban.widget.markdown.MarkdownRenderer;
import im.huoban.widget.search.SearchFormatTextView;

public class SearchMessageBaseExtViewHolder extends SearchMessageBaseViewHolder {

    @BindView(R.id.layout_content)
    View mChatLayoutContent;
    @BindView(R.id.ll_source_ext)
    LinearLayout mLlSouceExt;
    @BindView(R.id.iv_source_icon)
    ImageView mIvSourceIcon;
    @BindView(R.id.tv_source_title)
    SearchFormatTextView mTvSouceTitle;
    @BindView(R.id.view_line_button)
    View mViewLineButton;
    @BindView(R.id.ll_button_detail)
    LinearLayout mLlButtonDetail;
    @BindView(R.id.iv_detail_icon)
    ImageView mIvDetailIcon;
    @BindView(R.id.tv_detail_icon)
    TextView mTvDetailIcon;
    @BindView(R.id.tv_detail_title)
    TextView mTvDetailTitle;
    @BindView(R.id.tv_detail_text)
    TextView mTvDetailText;
    @BindView(R.id.ll_button_group)
    LinearLayout mLlButtonGroup;
    @BindView(R.id.tv_chat_text_content)
    SearchFormatTextView mChatTextViewContent;

    /**
     * Margin of 12dp given to the text view's top or bottom edge when the source header or button
     * area is hidden; the visible case sets that edge to 0.
     */
    private int emptyMargin;
    /**
     * Supplies, binds and recycles the child views of mLlButtonGroup; it comes from the
     * constructor caller and may be shared between holders.
     */
    private RichExtViewHolder.ButtonItemViewAdapter mButtonAdapter;

    public SearchMessageBaseExtViewHolder(View itemView, RichExtViewHolder.ButtonItemViewAdapter buttonAdapter) {
        super(itemView);
        // The fields are already set here because ButterKnife.bind in the base constructor uses
        // the binding for the runtime class, which fills these subclass fields too. Replacing
        // clickView makes the listeners set in setData attach to the bubble layout.
        clickView = mChatLayoutContent;
        mButtonAdapter = buttonAdapter;
        emptyMargin = ConvertUtils.dp2px(12);
        mTvSouceTitle.setIsLeft(true);
        mChatTextViewContent.setIsLeft(true);
        mChatTextViewContent.setOnViewHasClick(false);
    }

    @Override
    public void setData(Message message , String searchKey) {
        // Must run first: it stores the message field that setBackground reads.
        super.setData(message,searchKey);
        MessageBody body = message.getMessageBody();
        // Bodies that are not ext bodies return here, so none of the ext views are touched for
        // them.
        if (!(body instanceof BaseExtBody)) return;
        BaseExtBody baseExtBody = (BaseExtBody) body;
        setSourceExt(baseExtBody,searchKey);
        setButtonExt(baseExtBody);
        setBackground();
        // A BaseExtBody that is neither a TextBody nor a MarkdownBody leaves the text view with
        // whatever the previous bind put there.
        if (body instanceof TextBody) {
            setContent((TextBody) body, mChatTextViewContent,searchKey);
        }else if (body instanceof MarkdownBody){
            setContent((MarkdownBody) body, mChatTextViewContent);
        }
    }

    /**
     * Overrides the width the base setData gave the same layout_content view. Hidden avatar: full
     * width, 10dp left and 20dp right margins, no-head background. Otherwise: chat width, zero
     * margins. Both branches set width, margins and visibility because the holder is reused.
     */
    private void setBackground(){
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mChatLayoutContent.getLayoutParams();
        if(message.isHiddenAvatar()){
            ivHeader.setVisibility(View.GONE);
            tvName.setVisibility(View.INVISIBLE);
            param.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            param.leftMargin = ConvertUtils.dp2px(10);
            param.rightMargin = ConvertUtils.dp2px(20);
            mChatLayoutContent.setBackgroundResource(R.drawable.selector_chat_pop_white_no_head);

        } else {
            param.leftMargin = 0;
            param.rightMargin = 0;
            param.width = ScreenUtils.getChatViewHolderWidth();
            ivHeader.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.VISIBLE);
            mChatLayoutContent.setBackgroundResource(R.drawable.shape_chat_package_pop);
        }
    }

    private void setContent(TextBody textContent, SearchFormatTextView textView,String searchKey) {
        textView.setText(textContent.getText(),searchKey, true);
    }

    private void setContent(final MarkdownBody markdownContent, final SearchFormatTextView textView) {
        // When the renderer calls this, the text view stops being clickable, focusable and
        // long-clickable, so it no longer consumes those touches.
        CallBack callBack = new CallBack() {
            @Override
            public void callback() {
                textView.setClickable(false);
                textView.setFocusable(false);
                textView.setLongClickable(false);
            }
        };
        textView.setSearchKey("");
        MarkdownRenderer.getInstance().setMarkdown(textView, markdownContent.getBody(), null, callBack);
    }

    private void setSourceExt(BaseExtBody extBody,String searchKey) {
        BodySourceExt ext = extBody.getSource();
        // A missing or invalid source hides the header and gives the text a 12dp top margin. A
        // valid one shows the header with no top margin.
        if (ext == null || !ext.isValid()) {
            mLlSouceExt.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) mChatTextViewContent.getLayoutParams()).topMargin = emptyMargin;
        } else {
            mLlSouceExt.setVisibility(View.VISIBLE);
            ((LinearLayout.LayoutParams) mChatTextViewContent.getLayoutParams()).topMargin = 0;
            // An empty icon URL hides the icon; otherwise the image is loaded with the
            // single-avatar loader.
            if (TextUtils.isEmpty(ext.getIcon())){
                mIvSourceIcon.setVisibility(View.GONE);
            }else {
                mIvSourceIcon.setVisibility(View.VISIBLE);
                ImageLoadApi.setSingleAvatarImage(extBody.getSource().getIcon(), mIvSourceIcon);
            }
            mTvSouceTitle.setText(extBody.getSource().getTitle(),searchKey,false);
        }
    }

    /**
     * Chooses one of three layouts. Detail needs TypeDetail and a non-null detail. Group needs
     * TypeGroup and a non-empty item list. Anything else, including null options, hides all button
     * views and gives the text a 12dp bottom margin.
     */
    private void setButtonExt(BaseExtBody extBody) {
        BodyButtonExt bodyButtonExt = extBody.getButtonOptions();
        if (bodyButtonExt != null && bodyButtonExt.getButtonType() == BodyButtonExt.ButtonType.TypeDetail && bodyButtonExt.getDetail() != null) { // 跳转详情
            mViewLineButton.setVisibility(View.VISIBLE);
            mLlButtonDetail.setVisibility(View.VISIBLE);
            mLlButtonGroup.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) mChatTextViewContent.getLayoutParams()).bottomMargin = 0;

            BodyButtonExt.SourceDetail detail = bodyButtonExt.getDetail();
            // Icon precedence: table icon JSON first, then image URL, then none. A table icon
            // string whose JSON parses to null or to an empty id shows no icon at all; it does not
            // fall back to the image URL.
            if (!TextUtils.isEmpty(detail.getTableIcon())) {
                TableIconInfo tableIconInfo = JSONUtils.fromJson(detail.getTableIcon(), TableIconInfo.class);
                mIvDetailIcon.setVisibility(View.GONE);
                if (tableIconInfo == null || StringUtils.isEmpty(tableIconInfo.getId())) {
                    mTvDetailIcon.setVisibility(View.GONE);
                }else {
                    mTvDetailIcon.setVisibility(View.VISIBLE);
                    UIUtil.setHBOfficeTableRoundRectIcon(mTvDetailIcon, tableIconInfo, ResourceUtils.getDimension(R.dimen.normal_2));
                }
            } else if (!TextUtils.isEmpty(detail.getIcon())){
                mTvDetailIcon.setVisibility(View.GONE);
                mIvDetailIcon.setVisibility(View.VISIBLE);
                ImageLoadApi.setSingleAvatarImage(detail.getIcon(), mIvDetailIcon);
            } else {
                mTvDetailIcon.setVisibility(View.GONE);
                mIvDetailIcon.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(detail.getTitle())) mTvDetailTitle.setVisibility(View.GONE);
            else {
                mTvDetailTitle.setVisibility(View.VISIBLE);
                mTvDetailTitle.setText(detail.getTitle());
            }

            // The detail label is shown only when a URL is present. It uses R.string.text_details
            // when no detail text is given.
            if (TextUtils.isEmpty(detail.getUrl())) mTvDetailText.setVisibility(View.GONE);
            else {
                mTvDetailText.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(detail.getDetailText())) mTvDetailText.setText(R.string.text_details);
                else mTvDetailText.setText(detail.getDetailText());
            }
            // The whole button options object, not only the detail, is stored as the detail row's
            // tag.
            mLlButtonDetail.setTag(bodyButtonExt);
        } else if (bodyButtonExt != null && bodyButtonExt.getButtonType() == BodyButtonExt.ButtonType.TypeGroup && !EmptyUtils.isEmpty(bodyButtonExt.getItems())) { // 显示按钮组
            mLlButtonDetail.setVisibility(View.GONE);
            mLlButtonGroup.setVisibility(View.VISIBLE);
            mViewLineButton.setVisibility(View.VISIBLE);
            ((LinearLayout.LayoutParams) mChatTextViewContent.getLayoutParams()).bottomMargin = 0;

            // Example: 2 items give ml = 12dp, so the first button gets 12dp right padding and the
            // second 12dp left padding. They sit side by side with a vertical divider inset by
            // 8dp. Any other count, 1 or 3 and more, stacks vertically with horizontal dividers
            // and no side padding.
            int ml; //（第一个 ExtButton 的 marginRight/第二个ExtButton 的marginLeft）
            int drawable;
            if (bodyButtonExt.getItems().size() == 2) {
                ml = ConvertUtils.dp2px(12);
                drawable = R.drawable.divider_vertical_normal;
                mLlButtonGroup.setOrientation(LinearLayout.HORIZONTAL);
                mLlButtonGroup.setDividerPadding(ConvertUtils.dp2px(8));
            } else {
                ml = ConvertUtils.dp2px(0);
                drawable = R.drawable.divider_horizonal_normal;
                mLlButtonGroup.setOrientation(LinearLayout.VERTICAL);
                mLlButtonGroup.setDividerPadding(0);
            }
            mLlButtonGroup.setDividerDrawable(ResourceUtils.getDrawable(drawable));

            int buttonNum = bodyButtonExt.getItems().size();
            // Brings the child count toward the item count. With 1 child and 3 items, diff is 2
            // and two adapter views are added. With 4 children and 2 items, recycleView is called
            // for children 0 and 1.
            int buttonDiff = Math.abs(mLlButtonGroup.getChildCount() - buttonNum);
            boolean isAddMore = mLlButtonGroup.getChildCount() < buttonNum; //新的数量更多，加入新的
            for (int i = 0; i < buttonDiff; i++) {
                if (isAddMore) {
                    mLlButtonGroup.addView(mButtonAdapter.getView());
                } else {
                    mButtonAdapter.recycleView(mLlButtonGroup.getChildAt(i));
                }
            }

            // Binds the first buttonNum children in item order. getChildAt returns null past the
            // last child, so the group must hold at least buttonNum children here.
            for (int i = 0; i < buttonNum; i++) {
                BodyButtonExt.ButtonItem buttonItem = bodyButtonExt.getItems().get(i);
                View v = mLlButtonGroup.getChildAt(i);
                // Each button view carries its own ButtonItem as its tag.
                v.setTag(buttonItem);
                mButtonAdapter.bindView(v, buttonItem);

                // Only the horizontal padding changes; the top and bottom padding of each view is
                // kept.
                if (buttonNum == 2) {
                    if (i == 0) {
                        v.setPadding(0, v.getPaddingTop(), ml, v.getPaddingBottom());
                    } else {
                        v.setPadding(ml, v.getPaddingTop(), 0, v.getPaddingBottom());
                    }
                } else {
                    v.setPadding(0, v.getPaddingTop(), 0, v.getPaddingBottom());
                }
            }
        } else {
            mViewLineButton.setVisibility(View.GONE);
            mLlButtonDetail.setVisibility(View.GONE);
            mLlButtonGroup.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) mChatTextViewContent.getLayoutParams()).bottomMargin = emptyMargin;
        }
    }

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
}
