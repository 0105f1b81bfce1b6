/*
 * Renders a reward question message as a card tinted by its level, with the category, the
 * question, reward and share gift lists, a shareholder count and an optional button area.
 * setMessageInfo casts the inherited mMessage body to AnswerBody, fills the text and level images,
 * and rebuilds both gift lists through setGiftInfos. It then hands the body's button options to
 * setButtonExt, which shows either one detail row or a group of buttons built from views supplied
 * by the shared ButtonItemViewAdapter. Both click listeners read their model back from the clicked
 * view's tag, so each tag set during binding must match the listener on that view.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.model.message.BodyButtonExt;
import im.huoban.hbclient.model.message.normal.AnswerBody;
import im.huoban.hbclient.model.normal.TableIconInfo;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.JSONUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.utils.UIUtil;

import java.util.List;

public class AnswerViewHolder extends ChatViewHolder {
    @BindView(R.id.iv_answer_bg)
    ImageView ivAnswerBg;
    @BindView(R.id.iv_right_level)
    ImageView ivRightLevel;
    @BindView(R.id.iv_level2)
    ImageView ivLevel;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_people_count)
    TextView tvPeopleCount;
    @BindView(R.id.ll_answer_content)
    LinearLayout llAnswerContent;

    @BindView(R.id.ll_money_1)
    LinearLayout llMoney1;
    @BindView(R.id.ll_money_child_1)
    LinearLayout llMoneyChild1;
    @BindView(R.id.ll_money_2)
    LinearLayout llMoney2;
    @BindView(R.id.ll_money_child_2)
    LinearLayout llMoneyChild2;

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

    /**
     * Reads the BodyButtonExt that setButtonExt stored as the detail row's tag. A view without a
     * tag is ignored; otherwise the click goes to the inherited mChatDelegate together with the
     * current message.
     */
    private final View.OnClickListener mButtonDetailsClickListener = v -> {
        BodyButtonExt bodyButtonExt = (BodyButtonExt) v.getTag();
        if (bodyButtonExt == null) {
            return;
        }
        mChatDelegate.onButtonDetailsClick(bodyButtonExt, mMessage);
    };

    /**
     * Works the same way for group buttons: each child carries its own ButtonItem tag, which the
     * binding loop in setButtonExt sets.
     */
    private final View.OnClickListener mButtonItemsClickListener = v -> {
        BodyButtonExt.ButtonItem buttonItem = (BodyButtonExt.ButtonItem) v.getTag();
        if (buttonItem == null) {
            return;
        }
        mChatDelegate.onButtonItemClick(mMessage, buttonItem);
    };

    /**
     * Supplied by the caller. setButtonExt asks it for new button views and has it bind each item
     * to its view.
     */
    private final RichExtViewHolder.ButtonItemViewAdapter mButtonAdapter;

    public AnswerViewHolder(View itemView, boolean isLeft, boolean isShowTime, RichExtViewHolder.ButtonItemViewAdapter adapter, boolean showHead) {
        super(itemView, isLeft, isShowTime, showHead);
        mButtonAdapter = adapter;
    }

    @Override
    public void setMessageInfo() {
        // The content block, not the whole view, goes to the inherited setItemLongClickView.
        setItemLongClickView(llAnswerContent);
        // This cast assumes the holder is only bound to answer messages; any other body type
        // throws ClassCastException here.
        AnswerBody body = (AnswerBody) mMessage.getMessageBody();
        tvType.setText(String.format("悬赏分类：%s", body.getClassify()));
        tvContent.setText(String.format("悬赏问题：%s", body.getContent()));
        // The super set is the default. The switch replaces all three drawables together for Lv1
        // to Lv4, and any other background keeps the super set. For example, Lv3 shows
        // answer_three, answer_bg_three and answer_anim_three.
        Drawable levelDrawable = ResourceUtils.getDrawable(R.drawable.answer_super);
        Drawable levelBgDrawable = ResourceUtils.getDrawable(R.drawable.answer_bg_super);
        Drawable levelAnimDrawable = ResourceUtils.getDrawable(R.drawable.answer_anim_super);
        switch (body.getBackground()) {
            case CommonAnswerMessageBackgroundLv4:
                levelDrawable = ResourceUtils.getDrawable(R.drawable.answer_four);
                levelBgDrawable = ResourceUtils.getDrawable(R.drawable.answer_bg_four);
                levelAnimDrawable = ResourceUtils.getDrawable(R.drawable.answer_anim_four);
                break;
            case CommonAnswerMessageBackgroundLv3:
                levelDrawable = ResourceUtils.getDrawable(R.drawable.answer_three);
                levelBgDrawable = ResourceUtils.getDrawable(R.drawable.answer_bg_three);
                levelAnimDrawable = ResourceUtils.getDrawable(R.drawable.answer_anim_three);
                break;
            case CommonAnswerMessageBackgroundLv2:
                levelDrawable = ResourceUtils.getDrawable(R.drawable.answer_two);
                levelBgDrawable = ResourceUtils.getDrawable(R.drawable.answer_bg_two);
                levelAnimDrawable = ResourceUtils.getDrawable(R.drawable.answer_anim_two);
                break;
            case CommonAnswerMessageBackgroundLv1:
                levelDrawable = ResourceUtils.getDrawable(R.drawable.answer_one);
                levelBgDrawable = ResourceUtils.getDrawable(R.drawable.answer_bg_one);
                levelAnimDrawable = ResourceUtils.getDrawable(R.drawable.answer_anim_one);
                break;
        }
        ivLevel.setImageDrawable(levelDrawable);
        ivAnswerBg.setImageDrawable(levelBgDrawable);
        ivRightLevel.setImageDrawable(levelAnimDrawable);
        List<SocketProtocol.SocketBodyGift> rewardList = body.getRewardGifts();
        // An empty list hides its whole section with GONE, so no blank header stays behind; a
        // non-empty list rebuilds its child container.
        if (!EmptyUtils.isEmpty(rewardList)) {
            llMoney1.setVisibility(View.VISIBLE);
            setGiftInfos(rewardList, llMoneyChild1);
        } else {
            llMoney1.setVisibility(View.GONE);
        }
        List<SocketProtocol.SocketBodyGift> shareList = body.getShareGifts();
        if (!EmptyUtils.isEmpty(shareList)) {
            llMoney2.setVisibility(View.VISIBLE);
            setGiftInfos(shareList, llMoneyChild2);
        } else {
            llMoney2.setVisibility(View.GONE);
        }
        // The number is formatted with %s and shown as returned; 5 gives 参股人数：5人.
        tvPeopleCount.setText(String.format("参股人数：%s人", body.getShareholderNumber()));
        // Runs last. A null button option hides the whole button area.
        setButtonExt(body.getButtonOptions());
    }

    /**
     * Builds one horizontal row per gift: a 36×28 dp remote image with a 2 dp end gap, then the
     * name followed by " x " at 16 sp, then the count in bold at 20 sp. A gift named Rose with
     * number 3 reads "Rose x 3", with the 3 larger. The container is emptied first, so rebinding
     * never stacks rows from an earlier message.
     */
    private void setGiftInfos(List<SocketProtocol.SocketBodyGift> sources, LinearLayout linearLayout) {
        Context context = linearLayout.getContext();
        linearLayout.removeAllViews();
        for (SocketProtocol.SocketBodyGift gift : sources) {
            LinearLayout llItem = new LinearLayout(context);
            llItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            llItem.setOrientation(LinearLayout.HORIZONTAL);
            llItem.setGravity(Gravity.CENTER_VERTICAL);
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(ConvertUtils.dp2px(36), ConvertUtils.dp2px(28));
            ivParams.setMarginEnd(ConvertUtils.dp2px(2));
            imageView.setLayoutParams(ivParams);
            // The image URL is built from the gift id through ServerConfig.
            ImageLoadApi.setRemoteImage(context, ServerConfig.getInstance().getGiftAvatarUrl(gift.getGiftId()), imageView, 0, 0);
            llItem.addView(imageView);
            TextView tvName = new TextView(context);
            tvName.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tvName.setText(String.format("%s x ", gift.getName()));
            tvName.setTextColor(ResourceUtils.getColor(R.color.black));
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            llItem.addView(tvName);
            TextView tvNumber = new TextView(context);
            tvNumber.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tvNumber.setText(String.valueOf(gift.getNumber()));
            tvNumber.setTextColor(ResourceUtils.getColor(R.color.black));
            tvNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            tvNumber.setTypeface(Typeface.DEFAULT_BOLD);
            llItem.addView(tvNumber);
            linearLayout.addView(llItem);
        }
    }

    /**
     * Picks one of three layouts. TypeDetail with a detail present shows the detail row. TypeGroup
     * with a non-empty item list shows the button group. Anything else, including null, hides both
     * along with the divider line.
     */
    private void setButtonExt(BodyButtonExt bodyButtonExt) {
        if (null != this.mLlButtonGroup) {
            // The group is emptied on every bind, so the group branch below always starts from
            // zero children.
            this.mLlButtonGroup.removeAllViews();
        }
        if (bodyButtonExt != null && bodyButtonExt.getButtonType() == BodyButtonExt.ButtonType.TypeDetail && bodyButtonExt.getDetail() != null) {
            this.mViewLineButton.setVisibility(View.VISIBLE);
            this.mLlButtonDetail.setVisibility(View.VISIBLE);
            this.mLlButtonGroup.setVisibility(View.GONE);
            BodyButtonExt.SourceDetail detail = bodyButtonExt.getDetail();
            // A table icon in JSON form takes priority over a plain icon URL. If it doesn't parse
            // to a TableIconInfo with a non-empty id, no icon is shown at all, even when getIcon
            // has a value.
            if (!TextUtils.isEmpty(detail.getTableIcon())) {
                TableIconInfo tableIconInfo = JSONUtils.fromJson(detail.getTableIcon(), TableIconInfo.class);
                this.mIvDetailIcon.setVisibility(View.GONE);
                if (tableIconInfo != null && !StringUtils.isEmpty(tableIconInfo.getId())) {
                    this.mTvDetailIcon.setVisibility(View.VISIBLE);
                    UIUtil.setHBOfficeTableRoundRectIcon(this.mTvDetailIcon, tableIconInfo, ResourceUtils.getDimension(R.dimen.normal_2));
                } else {
                    this.mTvDetailIcon.setVisibility(View.GONE);
                }
            } else if (!TextUtils.isEmpty(detail.getIcon())) {
                this.mTvDetailIcon.setVisibility(View.GONE);
                this.mIvDetailIcon.setVisibility(View.VISIBLE);
                ImageLoadApi.setSingleAvatarImage(detail.getIcon(), this.mIvDetailIcon);
            } else {
                this.mTvDetailIcon.setVisibility(View.GONE);
                this.mIvDetailIcon.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(detail.getTitle())) {
                this.mTvDetailTitle.setVisibility(View.GONE);
            } else {
                this.mTvDetailTitle.setVisibility(View.VISIBLE);
                this.mTvDetailTitle.setText(detail.getTitle());
            }

            // The detail text appears only when a URL exists. Without text of its own it falls
            // back to the text_details string.
            if (TextUtils.isEmpty(detail.getUrl())) {
                this.mTvDetailText.setVisibility(View.GONE);
            } else {
                this.mTvDetailText.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(detail.getDetailText())) {
                    this.mTvDetailText.setText(R.string.text_details);
                } else {
                    this.mTvDetailText.setText(detail.getDetailText());
                }
            }
            // The tag must be the whole BodyButtonExt, because mButtonDetailsClickListener casts
            // it back to that type.
            this.mLlButtonDetail.setTag(bodyButtonExt);
            this.mLlButtonDetail.setOnClickListener(this.mButtonDetailsClickListener);
        } else if (bodyButtonExt != null && bodyButtonExt.getButtonType() == BodyButtonExt.ButtonType.TypeGroup && !EmptyUtils.isEmpty(bodyButtonExt.getItems())) {
            this.mLlButtonDetail.setVisibility(View.GONE);
            this.mLlButtonGroup.setVisibility(View.VISIBLE);
            this.mViewLineButton.setVisibility(View.VISIBLE);
            // Exactly two items sit side by side, with a vertical divider inset 8 dp and 12 dp of
            // inner spacing. Any other count stacks the items vertically with a horizontal divider
            // and no inset, so three items give three full-width rows.
            int dividerDrawableId;
            int horizontalSpace = 0;
            if (bodyButtonExt.getItems().size() == 2) {
                dividerDrawableId = R.drawable.divider_vertical_normal;
                horizontalSpace = ConvertUtils.dp2px(12);
                this.mLlButtonGroup.setOrientation(LinearLayout.HORIZONTAL);
                this.mLlButtonGroup.setDividerPadding(ConvertUtils.dp2px(8));
            } else {
                dividerDrawableId = R.drawable.divider_horizonal_normal;
                this.mLlButtonGroup.setOrientation(LinearLayout.VERTICAL);
                this.mLlButtonGroup.setDividerPadding(0);
            }

            this.mLlButtonGroup.setDividerDrawable(ResourceUtils.getDrawable(dividerDrawableId));
            int count = bodyButtonExt.getItems().size();
            // errCount is the gap between the existing children and the items. Because the group
            // was cleared above, 3 items give errCount 3 and isAddItem true, so three adapter
            // views are added.
            int errCount = Math.abs(this.mLlButtonGroup.getChildCount() - count);
            boolean isAddItem = this.mLlButtonGroup.getChildCount() < count;
            for (int i = 0; i < errCount; i++) {
                if (isAddItem) {
                    this.mLlButtonGroup.addView(this.mButtonAdapter.getView());
                } else {
                    this.mButtonAdapter.recycleView(this.mLlButtonGroup.getChildAt(i));
                }
            }
            // Each child gets its item as its tag and the shared listener. setClickable must
            // follow setOnClickListener, which turns clickability on, so that items marked
            // isDisable end up unclickable while still being bound.
            for (int i = 0; i < count; i++) {
                BodyButtonExt.ButtonItem item = bodyButtonExt.getItems().get(i);
                View itemView = this.mLlButtonGroup.getChildAt(i);
                itemView.setTag(item);
                itemView.setOnClickListener(this.mButtonItemsClickListener);
                itemView.setClickable(!item.isDisable());
                this.mButtonAdapter.bindView(itemView, item);
                // With two items the 12 dp is split: the first item takes it as right padding and
                // the second as left padding, giving 24 dp between their contents. Other counts
                // zero both sides. Top and bottom padding are always kept.
                if (count == 2) {
                    if (i == 0) {
                        itemView.setPadding(0, itemView.getPaddingTop(), horizontalSpace, itemView.getPaddingBottom());
                    } else {
                        itemView.setPadding(horizontalSpace, itemView.getPaddingTop(), 0, itemView.getPaddingBottom());
                    }
                } else {
                    itemView.setPadding(0, itemView.getPaddingTop(), 0, itemView.getPaddingBottom());
                }
            }
        } else {
            // Hiding the line together with both button views removes the whole button area.
            this.mViewLineButton.setVisibility(View.GONE);
            this.mLlButtonDetail.setVisibility(View.GONE);
            this.mLlButtonGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void translate() {
        super.translate();
    }
}
