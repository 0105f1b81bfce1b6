/*
 * Feeds a RecyclerView that shows a form's details as a table: a header block, group titles,
 * column-header rows and data rows of up to four cells. The contents list holds mixed entry types,
 * and each entry's type picks both its row kind and the holder that draws it. Titles, selection,
 * sort and edit state all come from the presenter, which must be set before any row is bound; taps
 * leave through the item listener. Data-row holders register on the default EventBus when created.
 * On a refresh or edit-change event they redraw their row number, edit markers and cells, and on
 * the destroy event they unregister.
 */
package im.huoban.ui.form.adapter;

import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import im.huoban.R;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.FormColumnItem;
import im.huoban.hbclient.model.normal.FormDataInfo;
import im.huoban.hbclient.model.normal.FormGroupInfo;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.browser.view.BrowserActivity;
import im.huoban.ui.form.presenter.BaseFormPresenter;
import im.huoban.utils.LinkUtils;
import im.huoban.widget.link.LinkTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FormDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types, one per row layout. getItemViewType returns an Integer entry of contents as its
     * own type, so such an entry must hold one of these values for onCreateViewHolder to build a
     * holder.
     */
    public static final int FORM_DETAIL_TOP = 1;
    public static final int FORM_DETAIL_CONTENT = 2;
    public static final int FORM_DETAIL_CONTENT_TOP = 3;
    public static final int FORM_DETAIL_CONTENT_COLUMN = 4;

    /**
     * Event names compared with ViewEvent.getViewEvent() in onViewStatus. The first two make bound
     * data rows redraw through refreshLine; the third unregisters them from the EventBus.
     */
    public static final String FORM_LINE_REFRESH = "FORM_LINE_REFRESH";
    public static final String FORM_DETAIL_EDIT_CHANGE = "FORM_DETAIL_EDIT_CHANGE";
    public static final String FORM_DETAIL_DESTROY = "FORM_DETAIL_DESTROY";

    public static final int CONTENT_TEXT_MAX_LENGTH = 100;
    public static final int CONTENT_NUMBER_MAX_LENGTH = 18;

    /**
     * Select mode. When true, data rows show a checkbox instead of their row number. Combined with
     * presenter.isSort(), it also shows the sort handle and the fourth divider on both header and
     * data rows.
     */
    private boolean isSelected;
    private FormDetailItemClickListener listener;
    private BaseFormPresenter presenter;

    /**
     * Row model read by position in getItemViewType, onBindViewHolder and refreshLine. It holds
     * Integer view types, Lists of column headers, FormGroupInfo group titles and FormDataInfo
     * data rows.
     */
    private List<Object> contents;
    /**
     * Column definitions for data rows. refreshLine reads index n here for each cell n it shows,
     * so this list needs at least as many entries as a row has column values.
     */
    private List<FormColumnItem> columnItems;

    /**
     * Both lists are kept by reference, so later changes the caller makes to them show up on the
     * next bind or count.
     */
    public FormDetailAdapter(List<Object> contents, List<FormColumnItem> columnItems) {
        this.contents = contents;
        this.columnItems = columnItems;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setFormDetailItemClickListener(FormDetailItemClickListener listener) {
        this.listener = listener;
    }

    public void setFormPresenter(BaseFormPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public int getItemViewType(int position) {
        Object object = contents.get(position);
        if (object instanceof Integer) {
            return (int) object;
        } else if (object instanceof List) {
            return FORM_DETAIL_CONTENT_COLUMN;
        } else if (object instanceof FormGroupInfo) {
            return FORM_DETAIL_CONTENT_TOP;
        } else {
            return FORM_DETAIL_CONTENT;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Each type inflates its own layout against parent without attaching it, because
        // RecyclerView attaches the row itself.
        switch (viewType) {
            case FORM_DETAIL_TOP:
                View topView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_form_detail_header, parent, false);
                holder = new FormDetailTopViewHolder(topView);
                break;
            case FORM_DETAIL_CONTENT:
                View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_form_detail_content, parent, false);
                holder = new FormDetailContentViewHolder(contentView);
                break;
            case FORM_DETAIL_CONTENT_TOP:
                View contentTopView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_form_detail_content_title, parent, false);
                holder = new FormDetailContentTopViewHolder(contentTopView);
                break;
            case FORM_DETAIL_CONTENT_COLUMN:
                View contentColumnView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_form_detail_content_column, parent, false);
                holder = new FormDetailContentColumnViewHolder(contentColumnView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object object = contents.get(position);
        // The bound entry is stored as the row's tag. Click handlers and onViewStatus read the
        // entry back from the tag instead of looking it up by position.
        holder.itemView.setTag(object);
        if (holder instanceof FormDetailTopViewHolder) { // 数据详情头部顶部
            FormDetailTopViewHolder topHolder = (FormDetailTopViewHolder) holder;
            topHolder.tvTitle.setText(presenter.getTitle());
            SpannableString spannableString = presenter.getCreateName();
            topHolder.tvCreateName.setText(spannableString);

            String description = presenter.getDescription();
            // A blank or whitespace-only description hides the text, its "show all" link and the
            // divider. Otherwise only the text and the divider are shown here; the "show all" link
            // is switched by the ellipsize listener set up in the holder.
            if (StringUtils.stringTrim(description).isEmpty()) {
                topHolder.tvDescription.setVisibility(View.GONE);
                topHolder.tvDescriptionAll.setVisibility(View.GONE);
                topHolder.viewLine.setVisibility(View.GONE);
            } else {
                topHolder.tvDescription.setText(description);
                topHolder.tvDescription.setVisibility(View.VISIBLE);
                topHolder.viewLine.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof FormDetailContentTopViewHolder) {  // 数据分组标题
            FormDetailContentTopViewHolder formDetailContentTopViewHolder = (FormDetailContentTopViewHolder) holder;
            FormGroupInfo groupInfo = (FormGroupInfo) object;
            // Group titles with an empty name keep the row but hide its title text.
            if (StringUtils.isEmpty(groupInfo.getFormGroupName())) {
                formDetailContentTopViewHolder.tvTitle.setVisibility(View.GONE);
            } else {
                formDetailContentTopViewHolder.tvTitle.setVisibility(View.VISIBLE);
                formDetailContentTopViewHolder.tvTitle.setText(groupInfo.getFormGroupName());
            }
        } else if (holder instanceof FormDetailContentColumnViewHolder) { // 数据标题
            FormDetailContentColumnViewHolder columnViewHolder = (FormDetailContentColumnViewHolder) holder;
            // Any List entry is taken to be column headers.
            List<FormColumnItem> formColumnItems = (List<FormColumnItem>) object;

            // Each of the four title slots shows only if the list reaches that index, and the
            // divider before titles two to four goes with it. For example, three headers show
            // titles one to three with dividers one and two, and hide title four and divider
            // three.
            if (formColumnItems.size() > 0) {
                columnViewHolder.tvTitleOne.setText(formColumnItems.get(0).getName());
                columnViewHolder.tvTitleOne.setVisibility(View.VISIBLE);
            } else {
                columnViewHolder.tvTitleOne.setVisibility(View.GONE);
            }

            if (formColumnItems.size() > 1) {
                columnViewHolder.tvTitleTwo.setText(formColumnItems.get(1).getName());
                columnViewHolder.tvTitleTwo.setVisibility(View.VISIBLE);
                columnViewHolder.viewLineOne.setVisibility(View.VISIBLE);
            } else {
                columnViewHolder.tvTitleTwo.setVisibility(View.GONE);
                columnViewHolder.viewLineOne.setVisibility(View.GONE);
            }

            if (formColumnItems.size() > 2) {
                columnViewHolder.tvTitleThree.setText(formColumnItems.get(2).getName());
                columnViewHolder.tvTitleThree.setVisibility(View.VISIBLE);
                columnViewHolder.viewLineTwo.setVisibility(View.VISIBLE);
            } else {
                columnViewHolder.tvTitleThree.setVisibility(View.GONE);
                columnViewHolder.viewLineTwo.setVisibility(View.GONE);
            }

            if (formColumnItems.size() > 3) {
                columnViewHolder.tvTitleFour.setText(formColumnItems.get(3).getName());
                columnViewHolder.tvTitleFour.setVisibility(View.VISIBLE);
                columnViewHolder.viewLineThree.setVisibility(View.VISIBLE);
            } else {
                columnViewHolder.tvTitleFour.setVisibility(View.GONE);
                columnViewHolder.viewLineThree.setVisibility(View.GONE);
            }

            // Uses the same condition that data rows use for their sort handle and viewLineFour.
            if (isSelected && presenter.isSort()) {
                columnViewHolder.viewLineFour.setVisibility(View.VISIBLE);
            } else {
                columnViewHolder.viewLineFour.setVisibility(View.GONE);
            }
        } else if (holder instanceof FormDetailContentViewHolder) { // 数据内容
            FormDetailContentViewHolder contentViewHolder = (FormDetailContentViewHolder) holder;
            FormDataInfo formDataInfo = (FormDataInfo) object;
            // In select mode the checkbox is checked when the presenter's selected ids contain
            // this row's data id, the number is hidden, and the first cell turns white. Outside
            // select mode that cell is gray. Both branches set every one of these views, so a
            // recycled holder keeps nothing from its previous mode.
            if (isSelected) {
                contentViewHolder.cbSelect.setVisibility(View.VISIBLE);
                List<Integer> selectDataInfoIds = presenter.getSelectDataInfoIds();
                contentViewHolder.cbSelect.setChecked(selectDataInfoIds.contains(formDataInfo.getDataId()));
                contentViewHolder.tvNumber.setVisibility(View.GONE);
                contentViewHolder.flColumnFirst.setBackgroundColor(ResourceUtils.getColor(R.color.white));
            } else {
                contentViewHolder.cbSelect.setVisibility(View.GONE);
                contentViewHolder.tvNumber.setVisibility(View.VISIBLE);
                contentViewHolder.flColumnFirst.setBackgroundColor(ResourceUtils.getColor(R.color.gray_fafafa));
            }
            if (isSelected && presenter.isSort()) {
                contentViewHolder.ivOrder.setVisibility(View.VISIBLE);
                contentViewHolder.viewLineFour.setVisibility(View.VISIBLE);
            } else {
                contentViewHolder.ivOrder.setVisibility(View.GONE);
                contentViewHolder.viewLineFour.setVisibility(View.GONE);
            }

            // Rows created by the current account get a tinted background on all four cells, and
            // other rows get white. Both branches set all four cells so a recycled holder never
            // keeps the previous row's tint.
            if (formDataInfo.getCreateUserId() == Account.getInstance().getUserId()) {
                contentViewHolder.tvColumnOne.setBackgroundColor(ResourceUtils.getColor(R.color.blue_f8fcff));
                contentViewHolder.tvColumnTwo.setBackgroundColor(ResourceUtils.getColor(R.color.blue_f8fcff));
                contentViewHolder.tvColumnThree.setBackgroundColor(ResourceUtils.getColor(R.color.blue_f8fcff));
                contentViewHolder.tvColumnFour.setBackgroundColor(ResourceUtils.getColor(R.color.blue_f8fcff));
            } else {
                contentViewHolder.tvColumnOne.setBackgroundColor(ResourceUtils.getColor(R.color.white));
                contentViewHolder.tvColumnTwo.setBackgroundColor(ResourceUtils.getColor(R.color.white));
                contentViewHolder.tvColumnThree.setBackgroundColor(ResourceUtils.getColor(R.color.white));
                contentViewHolder.tvColumnFour.setBackgroundColor(ResourceUtils.getColor(R.color.white));
            }

            // The row number, edit markers and cell texts are drawn by refreshLine, which the
            // EventBus handler also calls to redraw a row without a full rebind.
            contentViewHolder.refreshLine(position, formDataInfo);
        }

    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    public class FormDetailTopViewHolder extends RecyclerView.ViewHolder implements LinkUtils.OnLinkClickListener {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_create_name)
        TextView tvCreateName;
        @BindView(R.id.tv_description)
        LinkTextView tvDescription;
        @BindView(R.id.tv_description_all)
        TextView tvDescriptionAll;
        @BindView(R.id.view_line)
        View viewLine;

        public FormDetailTopViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The "show all" link is visible only while the description is cut short by
            // ellipsizing. Tapping it is passed on to listener.onDescriptionAllClick when a
            // listener is set.
            tvDescription.setOnEllipsizeListener(ellipsized -> {
                if (ellipsized) {
                    tvDescriptionAll.setVisibility(View.VISIBLE);
                } else {
                    tvDescriptionAll.setVisibility(View.GONE);
                }
            });
        }

        @OnClick(R.id.tv_description_all)
        public void onViewClick(View view) {
            if (listener != null) {
                listener.onDescriptionAllClick();
            }
        }

        @Override
        public void onClick(LinkUtils.LinkType linkType, String linkText, String rawLinkText) {
            // Only links of type Link open the in-app browser; other link types are ignored.
            if (linkType == LinkUtils.LinkType.Link)
                BrowserActivity.create(itemView.getContext(), linkText, false);
        }

    }

    public class FormDetailContentTopViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.view_line)
        View viewLine;

        public FormDetailContentTopViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class FormDetailContentColumnViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title_one)
        TextView tvTitleOne;
        @BindView(R.id.view_line_one)
        View viewLineOne;
        @BindView(R.id.tv_title_two)
        TextView tvTitleTwo;
        @BindView(R.id.view_line_two)
        View viewLineTwo;
        @BindView(R.id.tv_title_three)
        TextView tvTitleThree;
        @BindView(R.id.view_line_three)
        View viewLineThree;
        @BindView(R.id.tv_title_four)
        TextView tvTitleFour;
        @BindView(R.id.view_line_four)
        View viewLineFour;

        public FormDetailContentColumnViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Data-row holder. Each of the four cells has a container (llColumnX), a text view and an edit
     * marker (viewLineSelectX). Dividers viewLineOne to viewLineThree come before cells two to
     * four, and viewLineFour goes with the sort handle.
     */
    public class FormDetailContentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_select)
        CheckBox cbSelect;
        @BindView(R.id.tv_number)
        TextView tvNumber;
        @BindView(R.id.fl_column_first)
        FrameLayout flColumnFirst;
        @BindView(R.id.tv_column_one)
        TextView tvColumnOne;
        @BindView(R.id.view_line_select_one)
        View viewLineSelectOne;
        @BindView(R.id.fl_column_one)
        FrameLayout llColumnOne;
        @BindView(R.id.view_line_one)
        View viewLineOne;
        @BindView(R.id.tv_column_two)
        TextView tvColumnTwo;
        @BindView(R.id.view_line_select_two)
        View viewLineSelectTwo;
        @BindView(R.id.fl_column_two)
        FrameLayout llColumnTwo;
        @BindView(R.id.view_line_two)
        View viewLineTwo;
        @BindView(R.id.tv_column_three)
        TextView tvColumnThree;
        @BindView(R.id.view_line_select_three)
        View viewLineSelectThree;
        @BindView(R.id.fl_column_three)
        FrameLayout llColumnThree;
        @BindView(R.id.view_line_three)
        View viewLineThree;
        @BindView(R.id.tv_column_four)
        TextView tvColumnFour;
        @BindView(R.id.view_line_select_four)
        View viewLineSelectFour;
        @BindView(R.id.fl_column_four)
        FrameLayout llColumnFour;
        @BindView(R.id.view_line_four)
        View viewLineFour;
        @BindView(R.id.iv_order)
        ImageView ivOrder;

        public FormDetailContentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The touch listener runs for every MotionEvent, so one drag on the handle can call
            // onSortClick several times. Returning false leaves each event to any other handlers.
            ivOrder.setOnTouchListener((View v, MotionEvent event) -> {
                if (listener != null) {
                    listener.onSortClick(this);
                }
                return false;
            });

            // Each data holder registers when it is created. Only the FORM_DETAIL_DESTROY event in
            // onViewStatus unregisters it; recycling does not.
            EventBus.getDefault().register(this);
        }

        @OnClick({R.id.fl_column_first, R.id.tv_column_one, R.id.tv_column_two, R.id.tv_column_three, R.id.tv_column_four, R.id.cb_select})
        public void onViewClicked(View view) {
            // Reads the row's entry from the tag set in onBindViewHolder. A tap on cell n passes
            // index n (0 to 3) to onDataInfoClick. The boolean it returns is shown on the checkbox
            // only while the checkbox is visible, that is, in select mode.
            FormDataInfo formDataInfo = (FormDataInfo) itemView.getTag();
            switch (view.getId()) {
                case R.id.tv_column_one: {
                    boolean isSelect = listener.onDataInfoClick(formDataInfo, 0);
                    if (cbSelect.getVisibility() == View.VISIBLE) {
                        cbSelect.setChecked(isSelect);
                    }
                    break;
                }
                case R.id.tv_column_two: {
                    boolean isSelect = listener.onDataInfoClick(formDataInfo, 1);
                    if (cbSelect.getVisibility() == View.VISIBLE) {
                        cbSelect.setChecked(isSelect);
                    }
                    break;
                }
                case R.id.tv_column_three: {
                    boolean isSelect = listener.onDataInfoClick(formDataInfo, 2);
                    if (cbSelect.getVisibility() == View.VISIBLE) {
                        cbSelect.setChecked(isSelect);
                    }
                    break;
                }
                case R.id.tv_column_four: {
                    boolean isSelect = listener.onDataInfoClick(formDataInfo, 3);
                    if (cbSelect.getVisibility() == View.VISIBLE) {
                        cbSelect.setChecked(isSelect);
                    }
                    break;
                }
                // The number cell and the checkbox only react in select mode, where they toggle
                // the row as column 0.
                case R.id.fl_column_first:
                // In select mode, the number cell and the checkbox select the row just like a tap
                // on cell 0.
                case R.id.cb_select: {
                    if (cbSelect.getVisibility() == View.VISIBLE) {
                        boolean isSelect = listener.onDataInfoClick(formDataInfo, 0);
                        cbSelect.setChecked(isSelect);
                    }
                    break;
                }
            }
        }

        /**
         * A long press on any cell reports the whole row. Returning true consumes the press, so no
         * click follows it.
         */
        @OnLongClick({R.id.tv_column_one, R.id.tv_column_two, R.id.tv_column_three, R.id.tv_column_four})
        public boolean onViewLongClick(View view) {
            if (listener != null) {
                listener.onLongClick((FormDataInfo) itemView.getTag());
            }
            return true;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onViewStatus(ViewEvent viewEvent) {
            if (FORM_LINE_REFRESH.equals(viewEvent.getViewEvent())
                    || FORM_DETAIL_EDIT_CHANGE.equals(viewEvent.getViewEvent())) {
                Object object = itemView.getTag();
                if (!(object instanceof FormDataInfo)) {
                    return;
                }

                FormDataInfo formDataInfo = (FormDataInfo) object;
                refreshLine(getAdapterPosition(), formDataInfo);
            } else if (FORM_DETAIL_DESTROY.equals(viewEvent.getViewEvent())) {
                EventBus.getDefault().unregister(this);
            }
        }

        private void refreshLine(int adapterPosition, FormDataInfo formDataInfo) {
            // getAdapterPosition returns -1 while the holder has no position, and nothing is
            // redrawn then.
            if (adapterPosition < 0) {
                return;
            }

            // The row number counts back to the nearest column-header List above this row. For
            // example, a header at position 2 and this row at position 5 give 3. With no header
            // above, the number stays 0.
            int number = 0;
            for (int i = adapterPosition - 1; i >= 0; i--) {
                if (contents.get(i) instanceof List) {
                    number = adapterPosition - i;
                    break;
                }
            }

            tvNumber.setText(String.valueOf(number));

            // Every edit marker is cleared first. The marker for the edited cell then shows only
            // if this row has the presenter's edit data id, and a column outside 0 to 3 shows
            // none.
            if (formDataInfo.getColumnValues() != null) {
                viewLineSelectOne.setVisibility(View.GONE);
                viewLineSelectTwo.setVisibility(View.GONE);
                viewLineSelectThree.setVisibility(View.GONE);
                viewLineSelectFour.setVisibility(View.GONE);
                FormDataInfo editDataInfo = presenter.getEditFormDataInfo();
                if (editDataInfo != null && editDataInfo.getDataId() == formDataInfo.getDataId()) {
                    int editDataInfoColumn = presenter.getEditFormDataInfoColumn();
                    if (editDataInfoColumn == 0) {
                        viewLineSelectOne.setVisibility(View.VISIBLE);
                    } else if (editDataInfoColumn == 1) {
                        viewLineSelectTwo.setVisibility(View.VISIBLE);
                    } else if (editDataInfoColumn == 2) {
                        viewLineSelectThree.setVisibility(View.VISIBLE);
                    } else if (editDataInfoColumn == 3) {
                        viewLineSelectFour.setVisibility(View.VISIBLE);
                    }
                }

                // Cell n appears only if the row has more than n column values. Its hint marks the
                // column as required or not. The row being edited gets its text from
                // getContentNullable, and every other row from getContent.
                if (formDataInfo.getColumnValues().size() > 0) {
                    if (columnItems.get(0).isRequired()) {
                        tvColumnOne.setHint(R.string.form_required);
                    } else {
                        tvColumnOne.setHint(R.string.form_required_not);
                    }

                    String content;
                    if (editDataInfo != null && editDataInfo.getDataId() == formDataInfo.getDataId()) {
                        content = formDataInfo.getContentNullable(columnItems, 0);
                    } else {
                        content = formDataInfo.getContent(columnItems, 0);
                    }
                    tvColumnOne.setText(content);
                    llColumnOne.setVisibility(View.VISIBLE);
                } else {
                    llColumnOne.setVisibility(View.GONE);
                }

                // Same pattern as the first cell, with divider viewLineOne shown or hidden along
                // with it. For example, a row with a single value shows just the first cell and no
                // dividers.
                if (formDataInfo.getColumnValues().size() > 1) {
                    if (columnItems.get(1).isRequired()) {
                        tvColumnTwo.setHint(R.string.form_required);
                    } else {
                        tvColumnTwo.setHint(R.string.form_required_not);
                    }

                    String content;
                    if (editDataInfo != null && editDataInfo.getDataId() == formDataInfo.getDataId()) {
                        content = formDataInfo.getContentNullable(columnItems, 1);
                    } else {
                        content = formDataInfo.getContent(columnItems, 1);
                    }
                    tvColumnTwo.setText(content);
                    llColumnTwo.setVisibility(View.VISIBLE);
                    viewLineOne.setVisibility(View.VISIBLE);
                } else {
                    llColumnTwo.setVisibility(View.GONE);
                    viewLineOne.setVisibility(View.GONE);
                }

                // The third cell carries viewLineTwo, and the fourth cell below carries
                // viewLineThree, in the same way.
                if (formDataInfo.getColumnValues().size() > 2) {
                    if (columnItems.get(2).isRequired()) {
                        tvColumnThree.setHint(R.string.form_required);
                    } else {
                        tvColumnThree.setHint(R.string.form_required_not);
                    }

                    String content;
                    if (editDataInfo != null && editDataInfo.getDataId() == formDataInfo.getDataId()) {
                        content = formDataInfo.getContentNullable(columnItems, 2);
                    } else {
                        content = formDataInfo.getContent(columnItems, 2);
                    }
                    tvColumnThree.setText(content);
                    llColumnThree.setVisibility(View.VISIBLE);
                    viewLineTwo.setVisibility(View.VISIBLE);
                } else {
                    llColumnThree.setVisibility(View.GONE);
                    viewLineTwo.setVisibility(View.GONE);
                }

                if (formDataInfo.getColumnValues().size() > 3) {
                    if (columnItems.get(3).isRequired()) {
                        tvColumnFour.setHint(R.string.form_required);
                    } else {
                        tvColumnFour.setHint(R.string.form_required_not);
                    }

                    String content;
                    if (editDataInfo != null && editDataInfo.getDataId() == formDataInfo.getDataId()) {
                        content = formDataInfo.getContentNullable(columnItems, 3);
                    } else {
                        content = formDataInfo.getContent(columnItems, 3);
                    }
                    tvColumnFour.setText(content);
                    llColumnFour.setVisibility(View.VISIBLE);
                    viewLineThree.setVisibility(View.VISIBLE);
                } else {
                    llColumnFour.setVisibility(View.GONE);
                    viewLineThree.setVisibility(View.GONE);
                }
            } else {
                // With no column values, all cells and dividers are hidden. This includes
                // viewLineFour, which onBindViewHolder set just before calling here.
                llColumnOne.setVisibility(View.GONE);
                llColumnTwo.setVisibility(View.GONE);
                llColumnThree.setVisibility(View.GONE);
                llColumnFour.setVisibility(View.GONE);
                viewLineOne.setVisibility(View.GONE);
                viewLineTwo.setVisibility(View.GONE);
                viewLineThree.setVisibility(View.GONE);
                viewLineFour.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Callbacks out of the adapter. onDataInfoClick gets the tapped column index (0 to 3) and
     * returns whether the row should appear checked. onSortClick gets the holder whose sort handle
     * was touched.
     */
    public interface FormDetailItemClickListener {

        void onDescriptionAllClick();

        boolean onDataInfoClick(FormDataInfo dataInfo, int column);

        void onLongClick(FormDataInfo dataInfo);

        void onSortClick(RecyclerView.ViewHolder viewHolder);
    }

}
