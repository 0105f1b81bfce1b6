/*
 * Fills a search-result row for a message whose body is an AnswerBody. It sizes the content area
 * from the screen width, picks level, background and animation images from the body's background
 * value, and builds two optional gift lists as child rows. It also renders an optional button
 * area, either a single detail block or a group of item buttons. setData first lets the base class
 * bind the shared fields, and the base class also holds the message that both click listeners read
 * back. Gift rows are rebuilt on every bind, while group button views come from one adapter shared
 * for the holder's whole life.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.model.message.BodyButtonExt;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.AnswerBody;
import im.huoban.hbclient.model.normal.TableIconInfo;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.JSONUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.chat.adapter.chatviewholder.RichExtViewHolder;
import im.huoban.utils.CustomButtonClickUtil;
import im.huoban.utils.UIUtil;

import java.util.List;

public class SearchMessageAnswerViewHolder extends SearchMessageBaseViewHolder {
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
     * One adapter per holder, made with the item view's context. It supplies new button item
     * views, binds a ButtonItem onto a view and takes views back through recycleView.
     */
    private final RichExtViewHolder.ButtonItemViewAdapter mButtonAdapter;

    public SearchMessageAnswerViewHolder(View itemView) {
        super(itemView);
        mButtonAdapter = new RichExtViewHolder.ButtonItemViewAdapter(itemView.getContext());
    }

    @Override
    public void setData(Message message, String key) {
        super.setData(message, key);
        // contentView and ivHeader come from the base class. The width is the screen width minus
        // the normal_34 margin minus twice the header width; for example 1080 - 90 - 2 * 120 = 750
        // px. The cast to int drops any fraction left by the float margin.
        if (contentView != null) {
            int width = ivHeader.getLayoutParams().width;
            float margin = ResourceUtils.getDimension(R.dimen.normal_34);
            int contentWith = (int) (ScreenUtils.getScreenWidth() - margin - width * 2);
            contentView.getLayoutParams().width = contentWith;
            contentView.requestLayout();
        }
        // The cast throws ClassCastException for any other body type, so this holder must only be
        // given answer messages.
        AnswerBody body = (AnswerBody) message.getMessageBody();
        tvType.setText(String.format("悬赏分类：%s", body.getClassify()));
        tvContent.setText(String.format("悬赏问题：%s", body.getContent()));
        // These images are the fallback: a background value that matches none of the four cases
        // below keeps them. A null background would throw NullPointerException at the switch,
        // since Java switches on an enum by calling its ordinal.
        Drawable ResLevel = ResourceUtils.getDrawable(R.drawable.answer_super);
        Drawable ResBg = ResourceUtils.getDrawable(R.drawable.answer_bg_super);
        Drawable ResAnim = ResourceUtils.getDrawable(R.drawable.answer_anim_super);
        switch (body.getBackground()) {
            case CommonAnswerMessageBackgroundLv1:
                ResLevel = ResourceUtils.getDrawable(R.drawable.answer_one);
                ResBg = ResourceUtils.getDrawable(R.drawable.answer_bg_one);
                ResAnim = ResourceUtils.getDrawable(R.drawable.answer_anim_one);
                break;
            case CommonAnswerMessageBackgroundLv2:
                ResLevel = ResourceUtils.getDrawable(R.drawable.answer_two);
                ResBg = ResourceUtils.getDrawable(R.drawable.answer_bg_two);
                ResAnim = ResourceUtils.getDrawable(R.drawable.answer_anim_two);
                break;
            case CommonAnswerMessageBackgroundLv3:
                ResLevel = ResourceUtils.getDrawable(R.drawable.answer_three);
                ResBg = ResourceUtils.getDrawable(R.drawable.answer_bg_three);
                ResAnim = ResourceUtils.getDrawable(R.drawable.answer_anim_three);
                break;
            case CommonAnswerMessageBackgroundLv4:
                ResLevel = ResourceUtils.getDrawable(R.drawable.answer_four);
                ResBg = ResourceUtils.getDrawable(R.drawable.answer_bg_four);
                ResAnim = ResourceUtils.getDrawable(R.drawable.answer_anim_four);
                break;
        }
        // All three images are set on every bind, so a reused holder never keeps the previous
        // message's level.
        ivLevel.setImageDrawable(ResLevel);
        ivAnswerBg.setImageDrawable(ResBg);
        ivRightLevel.setImageDrawable(ResAnim);

        // Each gift section is shown only when EmptyUtils reports its list non-empty, and it is
        // hidden otherwise. This keeps a reused holder from showing rows left over from an earlier
        // message.
        List<SocketProtocol.SocketBodyGift> rewards = body.getRewardGifts();
        if (!EmptyUtils.isEmpty(rewards)) {
            llMoney1.setVisibility(View.VISIBLE);
            setGiftInfos(rewards, llMoneyChild1);
        } else {
            llMoney1.setVisibility(View.GONE);
        }

        List<SocketProtocol.SocketBodyGift> shares = body.getShareGifts();
        if (!EmptyUtils.isEmpty(shares)) {
            llMoney2.setVisibility(View.VISIBLE);
            setGiftInfos(shares, llMoneyChild2);
        } else {
            llMoney2.setVisibility(View.GONE);
        }
        // The shareholder number is put into the format string as it is, with no check or change.
        tvPeopleCount.setText(String.format("参股人数：%s人", body.getShareholderNumber()));
        // setButtonExt accepts null and then hides the whole button area.
        setButtonExt(body.getButtonOptions());
    }

    /**
     * Clears the container first, so rebinding never piles up rows. It then adds one horizontal,
     * vertically centred row per gift, in list order. Each row holds a 36x28 dp remote image with
     * a 2 dp end margin, the gift name followed by " x " at 16 dp, and the bold gift number at 20
     * dp. The image URL comes from the gift id through ServerConfig.
     */
    private void setGiftInfos(List<SocketProtocol.SocketBodyGift> gifts, LinearLayout ll) {
        Context context = ll.getContext();
        ll.removeAllViews();
        for (SocketProtocol.SocketBodyGift g : gifts) {
            LinearLayout llChild = new LinearLayout(context);
            llChild.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            llChild.setOrientation(LinearLayout.HORIZONTAL);
            llChild.setGravity(Gravity.CENTER_VERTICAL);

            ImageView iv = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ConvertUtils.dp2px(36), ConvertUtils.dp2px(28));
            layoutParams.setMarginEnd(ConvertUtils.dp2px(2));
            iv.setLayoutParams(layoutParams);
            ImageLoadApi.setRemoteImage(context, ServerConfig.getInstance().getGiftAvatarUrl(g.getGiftId()), iv, 0, 0);
            llChild.addView(iv);

            TextView tvGiftNum = new TextView(context);
            tvGiftNum.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tvGiftNum.setText(String.format("%s x ", g.getName()));
            tvGiftNum.setTextColor(ResourceUtils.getColor(R.color.black));
            tvGiftNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            llChild.addView(tvGiftNum);


            TextView tvGiftName = new TextView(context);
            tvGiftName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            tvGiftName.setText(String.valueOf(g.getNumber()));
            tvGiftName.setTextColor(ResourceUtils.getColor(R.color.black));
            tvGiftName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tvGiftName.setTypeface(Typeface.DEFAULT_BOLD);
            llChild.addView(tvGiftName);

            ll.addView(llChild);
        }
    }

    /**
     * The detail block's tag is the BodyButtonExt that setButtonExt stores. A view without that
     * tag is ignored, and otherwise the click is passed on together with the bound message.
     */
    private final View.OnClickListener mButtonDetailsClickListener = v -> {
        BodyButtonExt buttonInfo = (BodyButtonExt) v.getTag();
        if (buttonInfo == null) {
            return;
        }
        CustomButtonClickUtil.onButtonDetailsClick(itemView.getContext(), buttonInfo, message);
    };
    /**
     * Each group button's tag is its ButtonItem, set in the binding loop below. A missing tag is
     * ignored.
     */
    private final View.OnClickListener mButtonItemsClickListener = v -> {
        BodyButtonExt.ButtonItem button = (BodyButtonExt.ButtonItem) v.getTag();
        if (button == null) {
            return;
        }
        CustomButtonClickUtil.onButtonItemClick(itemView.getContext(), message, button);
    };

    /**
     * Chooses one of three layouts. With type TypeDetail and a non-null detail, only the detail
     * block shows. With type TypeGroup and a non-empty items list, only the button group shows. In
     * every other case, including null, the divider line, the detail block and the group are all
     * hidden.
     */
    private void setButtonExt(BodyButtonExt bodyButtonExt) {
        if (mLlButtonGroup != null) {
            // Emptying the group here means its child count starts at zero for the count matching
            // further down.
            mLlButtonGroup.removeAllViews();
        }
        if (bodyButtonExt == null || bodyButtonExt.getButtonType() != BodyButtonExt.ButtonType.TypeDetail
                || bodyButtonExt.getDetail() == null) {
            if (bodyButtonExt == null || bodyButtonExt.getButtonType() != BodyButtonExt.ButtonType.TypeGroup
                    || EmptyUtils.isEmpty(bodyButtonExt.getItems())) {
                mViewLineButton.setVisibility(View.GONE);
                mLlButtonDetail.setVisibility(View.GONE);
                mLlButtonGroup.setVisibility(View.GONE);
            } else {
                mLlButtonDetail.setVisibility(View.GONE);
                mLlButtonGroup.setVisibility(View.VISIBLE);
                mViewLineButton.setVisibility(View.VISIBLE);

                int divider_res, divider_padding;
                // Exactly two items sit side by side with a vertical divider and 12 dp of padding
                // beside it. Any other count, such as one or three, stacks the buttons vertically
                // with horizontal dividers and no padding.
                if (bodyButtonExt.getItems().size() == 2) {
                    divider_res = R.drawable.divider_vertical_normal;
                    divider_padding = ConvertUtils.dp2px(12);
                    mLlButtonGroup.setOrientation(LinearLayout.HORIZONTAL);
                    mLlButtonGroup.setDividerPadding(ConvertUtils.dp2px(8));
                } else {
                    divider_res = R.drawable.divider_horizonal_normal;
                    divider_padding = ConvertUtils.dp2px(0);
                    mLlButtonGroup.setOrientation(LinearLayout.VERTICAL);
                    mLlButtonGroup.setDividerPadding(0);
                }
                mLlButtonGroup.setDividerDrawable(ResourceUtils.getDrawable(divider_res));

                // diff is the gap between the existing children and the items. When there are
                // fewer children, fresh views are added from the adapter; otherwise the first diff
                // children are handed to recycleView. After the clearing above, three items give
                // childCount 0, diff 3 and three getView calls, so every later getChildAt(i) has a
                // view.
                int childCount = mLlButtonGroup.getChildCount();
                int itemCount = bodyButtonExt.getItems().size();
                int diff = Math.abs(childCount - itemCount);
                boolean isAddView = childCount < itemCount;
                View childView;
                for (int i = 0; i < diff; i++) {
                    if (isAddView) {
                        mLlButtonGroup.addView(mButtonAdapter.getView());
                    } else {
                        childView = mLlButtonGroup.getChildAt(i);
                        mButtonAdapter.recycleView(childView);
                    }
                }

                BodyButtonExt.ButtonItem buttonItem;
                // Each child gets its item as tag, the shared item listener and the item's look
                // through the adapter. A disabled item keeps the listener but is made
                // non-clickable.
                for (int i = 0; i < itemCount; i++) {
                    buttonItem = bodyButtonExt.getItems().get(i);
                    childView = mLlButtonGroup.getChildAt(i);
                    childView.setTag(buttonItem);
                    childView.setOnClickListener(mButtonItemsClickListener);
                    childView.setClickable(!buttonItem.isDisable());
                    mButtonAdapter.bindView(childView, buttonItem);
                    // With two items, the first gets end padding and the second start padding,
                    // each 12 dp, so the divider has an even gap on both sides. Otherwise the side
                    // padding is reset to zero, which clears any padding left on a reused view;
                    // top and bottom padding are kept.
                    if (itemCount == 2) {
                        if (i == 0) {
                            childView.setPadding(0, childView.getPaddingTop(), divider_padding, childView.getPaddingBottom());
                        } else {
                            childView.setPadding(divider_padding, childView.getPaddingTop(), 0, childView.getPaddingBottom());
                        }
                    } else {
                        childView.setPadding(0, childView.getPaddingTop(), 0, childView.getPaddingBottom());
                    }
                }
            }
        } else {
            mViewLineButton.setVisibility(View.VISIBLE);
            mLlButtonDetail.setVisibility(View.VISIBLE);
            mLlButtonGroup.setVisibility(View.GONE);
            BodyButtonExt.SourceDetail detail = bodyButtonExt.getDetail();
            // A table icon string wins over a plain icon. It is parsed as JSON into a
            // TableIconInfo, and the text icon shows only when parsing gives an object with a
            // non-empty id. The image icon stays hidden in this branch.
            if (!TextUtils.isEmpty(detail.getTableIcon())) {
                TableIconInfo iconInfo = JSONUtils.fromJson(detail.getTableIcon(), TableIconInfo.class);
                mIvDetailIcon.setVisibility(View.GONE);
                if (iconInfo == null || StringUtils.isEmpty(iconInfo.getId())) {
                    mTvDetailIcon.setVisibility(View.GONE);
                } else {
                    mTvDetailIcon.setVisibility(View.VISIBLE);
                    UIUtil.setHBOfficeTableRoundRectIcon(mTvDetailIcon, iconInfo, ResourceUtils.getDimension(R.dimen.normal_2));
                }
            } else {
                // With no table icon, a non-empty icon string is loaded as an avatar image. With
                // neither, both icon views are hidden.
                if (!TextUtils.isEmpty(detail.getIcon())) {
                    mTvDetailIcon.setVisibility(View.GONE);
                    mIvDetailIcon.setVisibility(View.VISIBLE);
                    ImageLoadApi.setSingleAvatarImage(detail.getIcon(), mIvDetailIcon);
                } else {
                    mTvDetailIcon.setVisibility(View.GONE);
                    mIvDetailIcon.setVisibility(View.GONE);
                }
            }
            if (TextUtils.isEmpty(detail.getTitle())) {
                mTvDetailTitle.setVisibility(View.GONE);
            } else {
                mTvDetailTitle.setVisibility(View.VISIBLE);
                mTvDetailTitle.setText(detail.getTitle());
            }
            // The detail text shows only when the detail has a url. It uses the detail's own text
            // when there is one, and the text_details string resource otherwise.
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
            // The tag lets mButtonDetailsClickListener read this button data back when the block
            // is tapped.
            mLlButtonDetail.setTag(bodyButtonExt);
            mLlButtonDetail.setOnClickListener(mButtonDetailsClickListener);
        }
    }

    /**
     * Does nothing beyond the base class's translate.
     */
    @Override
    public void translate() {
        super.translate();
    }
}
