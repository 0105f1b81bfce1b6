/*
 * Builds the shared title bar. It inflates a fixed layout into this RelativeLayout, binds the
 * child views with ButterKnife, and then offers setters for the title, the icons, the status
 * indicators and the right-hand text. Clicks on the listed buttons go to onTitleViewClick, which
 * passes each one to the listener stored by the matching setOn…ClickListener; storing a listener
 * does not touch the view. Online status comes either from a given OnlineState or from contact
 * info looked up through ContactSettingManager. When no device is online, both paths fall back to
 * a last-online-time text.
 */
package im.huoban.widget.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.hbclient.manager.ContactSettingManager;
import im.huoban.hbclient.model.enums.OnlineState;
import im.huoban.hbclient.model.normal.ContactOnlineInfo;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.utils.UIUtil;

/**
 * 公用 ActionBar
 */
public class ActionBarView extends RelativeLayout {
    /**
     * Values accepted by setBackBtnStyle; any other value leaves the back image as the layout set
     * it.
     */
    public final static int STYLE_BACK_WHITE = 1;
    public final static int STYLE_BACK_GRAY = 2;
    public final static int STYLE_BACK_DELETE = 3;

    @BindView(R.id.divider_line)
    View mDividerLine;          //分割线
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.img_add)
    ImageView imgAdd;
    @BindView(R.id.img_more)
    ImageView imgMore;
    @BindView(R.id.img_list)
    ImageView imgList;
    @BindView(R.id.img_details)
    ImageView imgDetails;
    @BindView(R.id.img_search)
    ImageView imgSearch;
    @BindView(R.id.img_secret)
    ImageView imgSecret;
    @BindView(R.id.fl_secret)
    FrameLayout flSecret;
    @BindView(R.id.img_unread_secret)
    ImageView imgUnreadSecret;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_title)
    ActionBarTextView tvTitle;

    @BindView(R.id.tv_mobile_state)
    TextView tvMobileState;
    @BindView(R.id.line_mobile_state)
    View lineMobileState;
    @BindView(R.id.tv_pc_state)
    TextView tvPcState;
    @BindView(R.id.tv_online_state)
    TextView tvOnlineState;
    @BindView(R.id.iv_online_state)
    ImageView ivOnlineState;
    @BindView(R.id.iv_title)
    ImageView imgTitle;
    @BindView(R.id.iv_title_text_right_icon)
    ImageView ivTitleTextRightIcon;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.iv_source_icon)
    ImageView ivSourceIcon;
    @BindView(R.id.iv_all_unread_clear)
    ImageView ivAllUnReadClear;
    @BindView(R.id.iv_telephone_receiver)
    ImageView ivTelephoneReceiver;
    @BindView(R.id.iv_mute)
    ImageView ivMute;
    @BindView(R.id.tv_auth_ag)
    TextView tvAuthTag;
    @BindView(R.id.tv_sdy_level)
    TextView tvSdyLevel;

    /**
     * Each listener is null until its setter is called, and clicks on its view are ignored while
     * it is null.
     */
    private OnClickListener searchClickListener;
    private OnClickListener secretClickListener;
    private OnClickListener backClickListener;
    private OnClickListener addClickListener;
    private OnClickListener moreClickListener;
    private OnClickListener listClickListener;
    private OnClickListener detailsClickListener;
    private OnClickListener unReadClearClickListener;

    public ActionBarView(Context context) {
        super(context);
        initView();
    }

    public ActionBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The layout must be inflated into this view before ButterKnife.bind runs, because binding
     * looks up the child ids in this view and fills every bound field; setters used before this
     * would hit null fields.
     */
    private void initView() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(getContext(), R.layout.view_title_layout, this);
        ButterKnife.bind(this);
        setBackgroundResource(R.color.white);
    }

    // 回退
    public void setBackBtnStyle(int style) {
        switch (style) {
            case STYLE_BACK_WHITE:
                imgBack.setImageResource(R.drawable.common_nav_btn_back_white_normal);
                break;
            case STYLE_BACK_GRAY:
                imgBack.setImageResource(R.drawable.common_nav_btn_back_gray_normal);
                break;
            case STYLE_BACK_DELETE:
                imgBack.setImageResource(R.drawable.common_nav_btn_closed_two_normal);
                break;
        }
    }

    public void setTitleBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public ImageView getBackView() {
        return imgBack;
    }


    public void setOnBackViewClickListener(OnClickListener l) {
        this.backClickListener = l;
    }

    public void setAddImageResource(int resId) {
        imgAdd.setImageResource(resId);
    }

    public void setSearchImageResource(int resId) {
        imgSearch.setImageResource(resId);
    }

    @OnClick({R.id.img_back, R.id.img_add, R.id.img_more, R.id.img_list, R.id.img_details, R
            .id.img_search, R.id.img_secret, R.id.iv_all_unread_clear, R.id.tv_title})
    public void onTitleViewClick(View view) {
        // Each listener is checked for null before the click is forwarded.
        switch (view.getId()) {
            case R.id.img_back:
                if (backClickListener != null)
                    backClickListener.onClick(view);
                break;
            case R.id.img_add:
                if (addClickListener != null)
                    addClickListener.onClick(view);
                break;
            case R.id.img_more:
                if (moreClickListener != null)
                    moreClickListener.onClick(view);
                break;
            case R.id.img_list:
                if (listClickListener != null)
                    listClickListener.onClick(view);
                break;
            case R.id.img_details:
                if (detailsClickListener != null)
                    detailsClickListener.onClick(view);
                break;
            case R.id.img_search:
                if (searchClickListener != null)
                    searchClickListener.onClick(view);
                break;
            case R.id.img_secret:
                if (secretClickListener != null)
                    secretClickListener.onClick(view);
                break;
            // The clear-all icon and the title share one listener, so both clicks reach
            // unReadClearClickListener.
            case R.id.iv_all_unread_clear:
            case R.id.tv_title:
                if (unReadClearClickListener != null)
                    unReadClearClickListener.onClick(view);
                break;
        }
    }

    public ActionBarTextView getTvTitle() {
        return tvTitle;
    }

    /**
     * Title and subtitle are joined with no separator.
     */
    public String getTitleText() {
        return tvTitle.getText();
    }

    /**
     * Passing null subtitle and drawable makes the title view store an empty trailing text and
     * drop any drawable.
     */
    public void setTitleText(String title) {
        tvTitle.setText(title, null, null);
    }

    public void setTitleText(int resId) {
        tvTitle.setText(getResources().getString(resId), null, null);
    }

    /**
     * The subtitle is drawn right after the title; when space runs out, only the title part is
     * trimmed with an ellipsis.
     */
    public void setTitleText(String title, String subTitle) {
        tvTitle.setText(title, subTitle, null);
    }

    public void setTitleTextColor(int color) {
        tvTitle.setTextColor(color);
    }

    public void setTitleTextDrawRight(Drawable drawRight) {
        tvTitle.setDrawRight(drawRight);
    }

    public void hideDividerLine() {
        mDividerLine.setVisibility(GONE);
    }

    /**
     * The icon image is chosen only when the view is shown, using the secret variant when isSecret
     * is set; hidden calls leave the image unchanged.
     */
    public void setMuteVisibility(int visibility, boolean isSecret) {
        ivMute.setVisibility(visibility);
        if (visibility == View.VISIBLE && isSecret) {
            ivMute.setImageResource(R.drawable.secret_common_icon_mute_two_normal);
        }else if(visibility == View.VISIBLE){
            ivMute.setImageResource(R.drawable.common_icon_mute_two_normal);
        }
    }

    /**
     * The image is replaced only for the shown, secret case; otherwise the current image stays.
     */
    public void setTelephoneReceiverVisibility(int visibility, boolean isSecret) {
        ivTelephoneReceiver.setVisibility(visibility);
        if (isSecret && visibility == View.VISIBLE) {
            ivTelephoneReceiver.setImageResource(R.drawable.secret_title_view_icon_telephone_receiver_n);
        }
    }

    public ImageView getIvTelephoneReceiver() {
        return ivTelephoneReceiver;
    }

    /**
     * Same pattern as the receiver icon: only a shown, secret call swaps the image.
     */
    public void setAllUnReadClearVisibility(int visibility, boolean isSecret) {
        ivAllUnReadClear.setVisibility(visibility);
        if (isSecret && visibility == View.VISIBLE) {
            ivAllUnReadClear.setImageResource(R.drawable.chat_all_unread_clear);
        }
    }
    public ImageView getIvAllUnReadClear() {
        return ivAllUnReadClear;
    }

    /**
     * Checks run in order: hidden or null state, then blacklist, then PC, mobile and external
     * states, then the last-online time. Any visibility other than GONE, including INVISIBLE, goes
     * through the checks.
     */
    public void setOnLineState(int visibility, OnlineState onlineState, long lastOnlineTime, boolean isSecret){
        if(visibility == View.GONE || onlineState == null){
            ivOnlineState.setVisibility(View.GONE);
            tvOnlineState.setVisibility(View.GONE);
        }else if (onlineState.isInBlackList()) {
            ivOnlineState.setVisibility(View.GONE);
            if (isSecret) {
                // The grey colour is set only in secret mode and is never set back by this method,
                // so it persists on later calls.
                tvOnlineState.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
            }
            tvOnlineState.setVisibility(View.VISIBLE);
            tvOnlineState.setText(R.string.app_user_in_black_list);
        } else if (onlineState == OnlineState.PC_ONLINE) {
            ivOnlineState.setVisibility(View.VISIBLE);
            if (isSecret) {
                ivOnlineState.setImageResource(R.drawable.secret_icon_online_computer_normal);
            } else {
                ivOnlineState.setImageResource(R.drawable.icon_online_computer_normal);
            }
            tvOnlineState.setVisibility(View.GONE);
        } else if (onlineState == OnlineState.MOBILE_PHONE) {
            ivOnlineState.setVisibility(View.VISIBLE);
            if (isSecret) {
                ivOnlineState.setImageResource(R.drawable.secret_icon_online_phone_normal);
            } else {
                ivOnlineState.setImageResource(R.drawable.icon_online_phone_normal);
            }
            tvOnlineState.setVisibility(View.GONE);
        } else if (onlineState == OnlineState.EXTERNAL) {
            ivOnlineState.setVisibility(View.VISIBLE);
            ivOnlineState.setImageResource(R.drawable.common_icon_small_program_normal);
            tvOnlineState.setVisibility(View.GONE);
        } else {
            ivOnlineState.setVisibility(View.GONE);
            // A time of zero or less means no known last-online time, so the text is hidden.
            if (lastOnlineTime <= 0) {
                tvOnlineState.setVisibility(View.GONE);
            } else {
                if (isSecret) {
                    tvOnlineState.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
                }
                tvOnlineState.setVisibility(View.VISIBLE);
                // The timestamp is turned into display text by DateUtils; its format is decided
                // there.
                String userOnlineTime = DateUtils.getUserOnlineTime(lastOnlineTime);
                tvOnlineState.setText(userOnlineTime);
            }
        }
    }

    /**
     *  新版本好板用户在线状态
     */
    public void setOnLineStateNew(int visibility, int contactId, long lastOnlineTime, boolean isSecret){
        // The contact info is fetched before the visibility check, so the lookup happens even when
        // the call only hides the views.
        ContactOnlineInfo contactOnlineInfo = ContactSettingManager.getInstance().getContactOnlineInfo(contactId);
        if(visibility == View.GONE || contactOnlineInfo == null){
            ivOnlineState.setVisibility(View.GONE);
            tvOnlineState.setVisibility(View.GONE);
            tvPcState.setVisibility(View.GONE);
            tvMobileState.setVisibility(View.GONE);
            lineMobileState.setVisibility(View.GONE);
        }else if ((contactOnlineInfo.getPcStatus() != null && contactOnlineInfo.getPcStatus() != OnlineState.OFFLINE)
                || (contactOnlineInfo.getMobileStatus() != null && contactOnlineInfo.getMobileStatus() != OnlineState.OFFLINE)) {
            tvOnlineState.setVisibility(View.GONE);
            ivOnlineState.setVisibility(View.GONE);
            tvPcState.setVisibility(View.VISIBLE);
            tvMobileState.setVisibility(View.VISIBLE);
            UIUtil.setUserOnlineStateNew(contactId, tvPcState, tvMobileState, lineMobileState, isSecret);
        }else {
            ivOnlineState.setVisibility(View.GONE);
            tvPcState.setVisibility(View.GONE);
            tvMobileState.setVisibility(View.GONE);
            lineMobileState.setVisibility(View.GONE);
            if (lastOnlineTime <= 0) {
                tvOnlineState.setVisibility(View.GONE);
            } else {
                tvOnlineState.setVisibility(View.VISIBLE);
                String userOnlineTime = DateUtils.getUserOnlineTime(lastOnlineTime);
                tvOnlineState.setText(userOnlineTime);
            }
        }
    }

    public void setOnLineStateText(String statusText, boolean isSecret){
        // An empty status both clears and hides the text, so a later visibility change alone shows
        // nothing.
        if(StringUtils.isEmpty(statusText)){
            tvOnlineState.setText("");
            tvOnlineState.setVisibility(GONE);
        }else{
            tvOnlineState.setVisibility(VISIBLE);
            if (isSecret) {
                // As in setOnLineState, the grey colour is applied only in secret mode and is not
                // reset afterwards.
                tvOnlineState.setTextColor(getResources().getColor(R.color.private_gray_666666));
            }
            tvOnlineState.setText(statusText);
        }
    }
    public void setLiveStatus(int resId, String statusText){
        tvOnlineState.setVisibility(VISIBLE);
        // Bounds must be set by hand because setCompoundDrawables draws the drawable at the bounds
        // it already has. The icon stays on the status text until another compound drawable
        // replaces it.
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvOnlineState.setCompoundDrawables(drawable, null, null, null);
        tvOnlineState.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.normal_4));
        tvOnlineState.setText(statusText);
    }

    public void setSearchVisibility(int visibility) {
        imgSearch.setVisibility(visibility);
    }

    public void setOnSearchViewClickListener(OnClickListener l) {
        this.searchClickListener = l;
    }

    public void setSecretVisibility(int visibility) {
        imgSecret.setVisibility(View.GONE);
        flSecret.setVisibility(View.GONE);
    }

    public void setSecretUnreadVisibility(int visibility) {
        imgUnreadSecret.setVisibility(visibility);
    }

    public void setOnSecretViewClickListener(OnClickListener l) {
        this.secretClickListener = l;
    }


    public void setAddVisibility(int visibility) {
        imgAdd.setVisibility(visibility);
    }

    public void setOnAddViewClickListener(OnClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    public void setMoreVisibility(int visibility) {
        imgMore.setVisibility(visibility);
    }

    public void setListVisibility(int visibility) {
        imgList.setVisibility(visibility);
    }

    public void setMoreImageResource(int resId) {
        imgMore.setImageResource(resId);
    }

    public void setOnMoreViewClickListener(OnClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    public void setOnListViewClickListener(OnClickListener listClickListener) {
        this.listClickListener = listClickListener;
    }

    public void setDetailsImageDrawable(int resId) {
        imgDetails.setImageResource(resId);
    }

    public void setDetailVisibility(int visibility) {
        imgDetails.setVisibility(visibility);
    }

    public void setOnDetailViewClickListener(OnClickListener detailsClickListener) {
        this.detailsClickListener = detailsClickListener;
    }

    public void setOnUnReadClearViewClickListener(OnClickListener unReadClearClickListener) {
        this.unReadClearClickListener = unReadClearClickListener;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    public void setRightText(String rightText) {
        tvRight.setText(rightText);
        showRightText();
    }

    public void setRightText(int resId) {
        tvRight.setText(resId);
        showRightText();
    }

    /**
     * Visibility is only changed when it differs, so repeated setRightText calls do not reset it.
     */
    public void showRightText() {
        if (tvRight.getVisibility() != View.VISIBLE)
            tvRight.setVisibility(View.VISIBLE);
    }

    public void hideRightText() {
        if (tvRight.getVisibility() != GONE)
            tvRight.setVisibility(View.GONE);
    }

    public void setRightTextColor(int color) {
        tvRight.setTextColor(color);
    }

    public ImageView getCcvSearch() {
        return imgSearch;
    }

    public ImageView getCcvAdd() {
        return imgAdd;
    }

    public ImageView getCcvMore() {
        return imgMore;
    }

    public ImageView getCcvDetails() {
        return imgDetails;
    }

    public ImageView getBackImageView() {
        return imgBack;
    }

    /**
     * Switches the title area to the image title: the text title is hidden and the status text
     * loses its padding.
     */
    public void setImgTitleMosaics() {
        tvOnlineState.setPadding(0, 0, 0, 0);
        tvTitle.setVisibility(GONE);
        imgTitle.setVisibility(VISIBLE);
    }

    /**
     * The up and down arrows share one icon slot; tvTitleRightHasImg reports whether either is
     * showing.
     */
    public void showTaskTopArrow() {
        ivTitleTextRightIcon.setImageResource(R.drawable.me_icon_task_top_arrow_normal);
        ivTitleTextRightIcon.setVisibility(VISIBLE);
    }

    public void showTaskUnderArrow() {
        ivTitleTextRightIcon.setImageResource(R.drawable.me_icon_task_under_arrow_normal);
        ivTitleTextRightIcon.setVisibility(VISIBLE);
    }

    public void hideTaskArrow() {
        ivTitleTextRightIcon.setVisibility(GONE);
    }

    public boolean tvTitleRightHasImg() {
        return ivTitleTextRightIcon.getVisibility() == VISIBLE;
    }

    /**
     * This replaces the click listener the binding put on the title, so after this call title
     * clicks no longer reach onTitleViewClick or unReadClearClickListener.
     */
    public void setOnTvTitleClickListener(OnClickListener l) {
        tvTitle.setOnClickListener(l);
    }

    public void setTitleProgressVisibility(int visible) {
        progressBar.setVisibility(visible);
    }

    public boolean titleProgressIsShow() {
        return progressBar.getVisibility() == VISIBLE;
    }

    public void setSourceIcon(int resId) {
        // A resource id of 0 means no icon, so the view is hidden instead of being given an empty
        // image.
        if (resId == 0) {
            ivSourceIcon.setVisibility(View.GONE);
        } else {
            ivSourceIcon.setImageResource(resId);
            ivSourceIcon.setVisibility(View.VISIBLE);
        }
    }

    public TextView getTvSdyLevel() {
        return tvSdyLevel;
    }

    public TextView getTvAuthTag() {
        return tvAuthTag;
    }

    /**
     * The bar is its own title layout, so callers get this view itself.
     */
    public View getTitleLayout() {
        return this;
    }
}
