/*
 * Shared row holder for search results that show an avatar, a name, a message line and an optional
 * selection checkbox. Subclasses call initData first to reset the recycled row, then fill the
 * views and call initSelect with the row's id. The row's data object rides on rlClick's tag, which
 * onViewClicked reads back and passes to the listener together with the checkbox state. The
 * selection lists selectIds, notSelectIds and defaultSelectIds, the listeners and isPrivate come
 * from SearchBaseViewHolder; the setters here only tune how clicks and selection behave.
 */
package im.huoban.ui.search.adapter.viewholder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import im.huoban.R;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.ViewLine;
import im.huoban.widget.image.CircleImageView;
import im.huoban.widget.toast.AppToast;

public abstract class SearchItemBaseViewHolder extends SearchBaseViewHolder implements Translate {

    @BindView(R.id.cb_contact_check)
    CheckBox cbContactCheck;
    @BindView(R.id.iv_contact_head)
    CircleImageView ivContactHead;
    @BindView(R.id.tv_contact_name)
    TextView tvContactName;
    @BindView(R.id.tv_contact_msg)
    TextView tvContactMsg;
    @BindView(R.id.tv_contact_status)
    TextView tvContactStatus;
    @BindView(R.id.v_divider)
    ViewLine vDivider;
    @BindView(R.id.rl_click)
    RelativeLayout rlClick;
    @BindView(R.id.tv_contact_time)
    TextView tvContactTime;
    @BindView(R.id.iv_contact_right)
    ImageView ivContactRight;

    protected String searchKey;
    /**
     * Zero means no limit; otherwise an unchecked row can't be selected once selectIds holds this
     * many ids.
     */
    private int selectLimitCount;
    private String toastContent;
    boolean showCheckBox = true;
    boolean groupClickLookMember;
    boolean showUserOnlineStatus;

    public SearchItemBaseViewHolder(View paramView, boolean isPrivate) {
        super(paramView, isPrivate);
        ButterKnife.bind(this, paramView);
        // Runs after bind because it styles bound views, which are null before ButterKnife.bind.
        translate();
        if (isPrivate) {
            tvContactName.setTextColor(ResourceUtils.getColor(R.color.private_gray_eeeeee));
            tvContactMsg.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
            ivContactRight.setImageResource(R.drawable.secret_common_icon_right_arrow_normal);
            rlClick.setBackgroundResource(R.drawable.selector_private_item_click_bg_water_mark);
            vDivider.setBlackStyle();
        }

    }

    @Override
    public void initData(Object paramObj) {
        // Each bind first clears state a recycled row may carry: the trailing name icon, time,
        // status and arrow are removed or hidden, and subclasses turn back on what they need.
        tvContactName.setCompoundDrawables(null,null,null,null);
        tvContactTime.setVisibility(View.GONE);
        rlClick.setTag(paramObj);
        tvContactStatus.setVisibility(View.GONE);
        // The box never takes touches itself; only a tap on the row toggles it, through
        // onViewClicked.
        cbContactCheck.setEnabled(false);
        // With no selection list the box is hidden, and initSelect then returns at once.
        if (selectIds == null || !showCheckBox) {
            cbContactCheck.setVisibility(View.GONE);
        } else {
            cbContactCheck.setVisibility(View.VISIBLE);
        }
        ivContactRight.setVisibility(View.GONE);
    }

    public void setDividerLineVisibility(int visibility) {
        vDivider.setVisibility(visibility);
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    @OnClick(R.id.rl_click)
    public void onViewClicked(View view) {
        if (this.cbContactCheck.getVisibility() == View.VISIBLE) {
            // The limit blocks only new selections, so a checked row can still be unchecked.
            // Example with limit 3 and three ids in selectIds: tapping an unchecked row shows
            // toastContent, if set, and returns without toggling or calling the listener.
            if (!cbContactCheck.isChecked() && selectLimitCount != 0
                    && selectIds.size() >= selectLimitCount
            ) {
                if (!StringUtils.isEmpty(toastContent)) {
                    AppToast.toastMsg(toastContent);
                }
                return;
            }
            // 当群聊为一条数据，并且需要点击群成员看群成员列表时，不设置checkbox的选中状态
            if (view.getTag() instanceof Group) {
                // When groupClickLookMember is set, a group row keeps its box as it is and the tap
                // only reaches the listener.
                if (!groupClickLookMember) {
                    cbContactCheck.setChecked(!cbContactCheck.isChecked());
                }
            } else {
                cbContactCheck.setChecked(!cbContactCheck.isChecked());
            }
        }
        if (listener != null) {
            // The checked state after the toggle travels on the view under search_select_status
            // for the listener to read; this holder does not change selectIds itself.
            view.setTag(R.id.search_select_status, cbContactCheck.isChecked());
            listener.onItemClick(view, view.getTag());
        }
    }

    @OnLongClick(R.id.rl_click)
    public boolean onViewLongClicked(View view) {
        if (longClickListener != null) {
            // The listener's return value decides whether the long press is consumed; with no
            // listener it is not.
            return longClickListener.onItemLongClick(view, view.getTag());
        }
        return false;
    }

    public void setShowUserOnlineStatus(boolean showUserOnlineStatus) {
        this.showUserOnlineStatus = showUserOnlineStatus;
    }

    /**
     * 设置最大选择条目限制，达到个数后提示 toastContent
     */
    public void setSelectLimitCount(int count, String toastContent) {
        selectLimitCount = count;
        this.toastContent = toastContent;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    /**
     * Returns null when searchText is not found in text. Text is the pinyin of allText, and the
     * match is highlighted on the characters of allText it was made from.
     */
    SpannableStringBuilder initSearchSpanString(String text,String searchText,String allText){
        SpannableStringBuilder ssb = null;
        // The index and count from StringUtils.indexOf are used as the span's start and end
        // offsets in allText, so they must fall within allText or setSpan throws.
        StringUtils.SearchIndex index = StringUtils.indexOf(text, searchText, '\0');
        if (index != null) {
            ssb = new SpannableStringBuilder(allText);
            ForegroundColorSpan foregroundColorSpan
                    = new ForegroundColorSpan(AppUtils.getApp().getResources().getColor(R.color.blue));
            ssb.setSpan(foregroundColorSpan, index.getIndex(), index.getIndex() + index.getCount(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    void initSelect(int conversationId){
        // Must run after initData, which decides the box's visibility.
        if (cbContactCheck.getVisibility() == View.GONE) {
            return;
        }
        // notSelectIds is checked first, so an id in both lists gets this look: the row stays
        // clickable, the box shows a disabled style, and its checked state is not set here.
        if (notSelectIds != null && notSelectIds.contains(conversationId)) {
            rlClick.setEnabled(true);
            if (isPrivate) {
                cbContactCheck.setBackgroundResource(R.drawable.secret_message_btn_circle_2_disabled);
            } else {
                cbContactCheck.setBackgroundResource(R.drawable.message_btn_circle_2_disabled);
            }
        } else if (defaultSelectIds != null && defaultSelectIds.contains(conversationId)) {
            // Default-selected ids get a disabled row, so taps never reach onViewClicked and can't
            // unselect them.
            rlClick.setEnabled(false);
            if (isPrivate) {
                cbContactCheck.setBackgroundResource(R.drawable.secret_message_btn_circle_disabled);
            } else {
                cbContactCheck.setBackgroundResource(R.drawable.message_btn_circle_disabled);
            }
        } else {
            rlClick.setEnabled(true);
            if (isPrivate) {
                cbContactCheck.setBackgroundResource(R.drawable.selector_private_contact_checkbox);
            } else {
                cbContactCheck.setBackgroundResource(R.drawable.selector_contact_checkbox);
            }
            // Only normal rows take their checked state from selectIds.
            cbContactCheck.setChecked(selectIds.contains(conversationId));
        }
    }

    // 设置如果当群聊为一条数据时，需要点击查看群成员
    public void setGroupClickLookMember(boolean can){
        groupClickLookMember = can;
    }

    @Override
    public void translate() {
        Theme.translateView(ivContactHead);
        Theme.translateTextView(tvContactName);
        Theme.translateTextView(tvContactMsg);
    }
}
