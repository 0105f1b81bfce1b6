/*
 * Drives a RecyclerView that edits a form definition: a header with title and description, group
 * rows, rows of up to four column cells, an add-group row, and a footer with sort rule, group
 * rule, end time and maximum line count. The shared content list mixes Integer markers,
 * FormGroupInfo objects and lists of FormColumnItem; getItemViewType maps each entry to a view
 * type, and onBindViewHolder fills the matching holder. Text edits write back into the adapter's
 * fields or the bound FormGroupInfo and then call listener.refreshTitleCreate, while clicks are
 * forwarded to OnFormItemClickListener. Group and footer holders register with the default
 * EventBus when created, refresh on ViewEvent strings, and unregister when FORM_ADAPTER_DESTROY is
 * posted.
 */
package im.huoban.ui.form.adapter;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.FormColumnItem;
import im.huoban.hbclient.model.normal.FormGroupInfo;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.form.view.FormActivity;
import im.huoban.widget.edittext.CursorEditText;
import im.huoban.widget.edittext.NoEntryInputFilter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FormAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * An Integer in content is returned unchanged as its view type, so the markers callers insert
     * for the header, footer and add-group rows must equal these values; group rows are recognised
     * by their class, so FORM_GROUP needs no marker.
     */
    public static final int FORM_TOP = 1;//顶部
    public static final int FORM_BOTTOM = 3;//底部
    public static final int FORM_ADD_GROUP_RULE = 4;//底部新建组
    public static final int FORM_COLUMN = 5;//列
    /**
     * Event keys compared with ViewEvent.getViewEvent() in the holders' onViewStatus subscribers;
     * posting one refreshes every registered holder at once without rebinding.
     */
    public static final String SORT_RULE_CHANGE = "SORT_RULE_CHANGE";
    public static final String GROUP_RULE_CHANGE = "GROUP_RULE_CHANGE";
    public static final String FORM_INDEX_CHANGE = "FORM_INDEX_CHANGE";//改变分组列的索引值
    public static final String COLUMN_DELETE_CAN_CLICK = "COLUMN_DELETE_CAN_CLICK";
    public static final String END_TIMESTAMP_CHANGE = "END_TIMESTAMP_CHANGE";
    public static final String FORM_ADAPTER_DESTROY = "FORM_ADAPTER_DESTROY";
    private static final int FORM_GROUP = 2;//分组
    /**
     * Length caps: the title uses a custom filter with this limit, the description uses a plain
     * LengthFilter, and group names go through NoEntryInputFilter with the 50 limit.
     */
    private static final int FORM_TITLE_MAX_LENGTH = 100;
    private static final int FORM_DESCRIPTION_MAX_LENGTH = 5000;
    private static final int FORM_GROUP_NAME_MAX_LENGTH = 50;
    /**
     * Latest text of the header and footer fields, written by their TextWatchers on every change
     * and pushed back into the views on each bind; the getters turn null into an empty string.
     */
    private String title = "";
    private String description = "";
    private String maxLines = "";
    private String sortRule = "";
    private String groupRule = "";
    /**
     * Held by reference from the constructor, so structural changes made by the caller must be
     * followed by the matching notify call for getItemCount and positions to agree.
     */
    private List<Object> content;
    private OnFormItemClickListener listener;
    /**
     * Zero means no end time is set; refreshEndTimestamp then shows a placeholder string instead
     * of a formatted date.
     */
    private long endTimestamp;
    /**
     * Read by refreshDeleteView on every bind and on COLUMN_DELETE_CAN_CLICK to enable or disable
     * each group's delete icon.
     */
    private boolean deleteGroupCanClick;
    private boolean isFinish;
    /**
     * When set, the footer hides llCreate and group hints are numbered one higher for the same
     * position.
     */
    private boolean isModify;

    public FormAdapter(List<Object> content) {
        this.content = content;
    }

    @Override
    public int getItemViewType(int position) {
        // Integer entries become their own value, FormGroupInfo becomes FORM_GROUP, and anything
        // else falls to FORM_COLUMN, which onBindViewHolder later casts to a List of
        // FormColumnItem.
        Object object = content.get(position);
        if (object instanceof Integer) {
            return (int) object;
        } else if (object instanceof FormGroupInfo) {
            return FORM_GROUP;
        }
        return FORM_COLUMN;
    }

    /**
     * These setters only store values and notify nothing; views pick the change up on the next
     * bind or when the matching ViewEvent is posted, such as SORT_RULE_CHANGE after setSortRule.
     */
    public void setDeleteGroupCanClick(boolean deleteGroupCanClick) {
        this.deleteGroupCanClick = deleteGroupCanClick;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setModify(boolean isModify) {
        this.isModify = isModify;
    }

    public boolean isModify() {
        return isModify;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public String getMaxLines() {
        return maxLines == null ? "" : maxLines;
    }

    public void setMaxLines(String maxLines) {
        this.maxLines = maxLines;
    }

    public void setSortRule(String sortRule) {
        this.sortRule = sortRule;
    }

    public void setGroupRule(String groupRule) {
        this.groupRule = groupRule;
    }

    public void setOnFormItemClickListener(OnFormItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A viewType that matches no case leaves holder null and returns it.
        RecyclerView.ViewHolder holder = null;
        View adapterView = null;
        switch (viewType) {
            case FORM_TOP:
                adapterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_form_create_top, parent, false);
                holder = new FormTopViewHolder(adapterView);
                break;
            case FORM_BOTTOM:
                adapterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_form_create_bottom, parent, false);
                holder = new FormBottomViewHolder(adapterView);
                break;
            case FORM_GROUP:
                adapterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_form_create_group, parent, false);
                holder = new FormGroupViewHolder(adapterView);
                break;
            case FORM_ADD_GROUP_RULE:
                adapterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_form_create_add_group_rule, parent, false);
                holder = new FormAddGroupViewHolder(adapterView);
                break;
            case FORM_COLUMN:
                adapterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_form_create_column, parent, false);
                holder = new FormColumnViewHolder(adapterView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof FormTopViewHolder) {// 顶部视图
            FormTopViewHolder holder = ((FormTopViewHolder) viewHolder);
            // setText fires the holder's TextWatcher, which writes the same text back into title
            // and calls refreshTitleCreate, so binding the header also triggers a refresh
            // callback.
            holder.etTitle.setText(title);
            holder.etDescription.setText(description);
        } else if (viewHolder instanceof FormBottomViewHolder) {// 底部视图
            FormBottomViewHolder holder = ((FormBottomViewHolder) viewHolder);
            if (isModify) {
                holder.llCreate.setVisibility(View.GONE);
            } else {
                holder.llCreate.setVisibility(View.VISIBLE);
            }
            // Passes the bind position so the footer can decide whether it is the last row and
            // needs bottom padding.
            holder.refreshGroupRule(position);
            holder.refreshEndTimestamp();
            holder.etMaxLine.setText(maxLines);
            holder.tvSortRule.setText(sortRule);
        } else if (viewHolder instanceof FormGroupViewHolder) {// 分组视图
            FormGroupViewHolder holder = (FormGroupViewHolder) viewHolder;
            Object object = content.get(position);
            // The tag must be set before setText below: the group TextWatcher reads the tag, finds
            // the same name already stored, and so skips both the update and the refresh callback.
            holder.itemView.setTag(object);
            holder.refreshDeleteView();
            holder.refreshTextHint();
            FormGroupInfo groupInfo = (FormGroupInfo) object;
            holder.etColumn.setText(groupInfo.getFormGroupName());
        } else if (viewHolder instanceof FormColumnViewHolder) {// Column视图
            FormColumnViewHolder holder = (FormColumnViewHolder) viewHolder;
            // Up to four cells are filled from the list; cells past its size are hidden together
            // with their divider. Example: a list of 2 shows cells one and two plus viewLineOne,
            // hides cells three and four, and shows the add cell; a list of 4 hides the add cell,
            // and items past index 3 are not shown.
            List<FormColumnItem> itemList = (List<FormColumnItem>) content.get(position);
            if (itemList.size() > 0) {
                setColumnType(itemList.get(0), holder.llColumnOne, holder.ivColumnOne, holder.tvColumnNameOne);
            } else {
                holder.llColumnOne.setVisibility(View.GONE);
            }
            if (itemList.size() > 1) {
                setColumnType(itemList.get(1), holder.llColumnTwo, holder.ivColumnTwo, holder.tvColumnNameTwo);
                holder.viewLineOne.setVisibility(View.VISIBLE);
            } else {
                holder.llColumnTwo.setVisibility(View.GONE);
                holder.viewLineOne.setVisibility(View.GONE);
            }
            if (itemList.size() > 2) {
                setColumnType(itemList.get(2), holder.llColumnThree, holder.ivColumnThree, holder.tvColumnNameThree);
                holder.viewLineTwo.setVisibility(View.VISIBLE);
            } else {
                holder.llColumnThree.setVisibility(View.GONE);
                holder.viewLineTwo.setVisibility(View.GONE);
            }
            if (itemList.size() > 3) {
                setColumnType(itemList.get(3), holder.llColumnFour, holder.ivColumnFour, holder.tvColumnNameFour);
                holder.viewLineThree.setVisibility(View.VISIBLE);
                holder.llColumnAdd.setVisibility(View.GONE);
                holder.viewLineAdd.setVisibility(View.GONE);
            } else {
                holder.llColumnFour.setVisibility(View.GONE);
                holder.viewLineThree.setVisibility(View.GONE);
                holder.llColumnAdd.setVisibility(View.VISIBLE);
                holder.viewLineAdd.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setColumnType(FormColumnItem columnItem, LinearLayout linearLayout, ImageView imageView, TextView textView) {
        // The tag carries the item to FormColumnViewHolder.onViewClicked, which casts it back when
        // the cell is tapped.
        linearLayout.setTag(columnItem);
        linearLayout.setVisibility(View.VISIBLE);
        textView.setText(columnItem.getName());
        switch (columnItem.getType()) {
            case ColumnTypeText:
                imageView.setImageResource(R.drawable.solitaire_icon_text_normal);
                break;
            case ColumnTypeNumber:
                imageView.setImageResource(R.drawable.solitaire_icon_digital_normal);
                break;
            case ColumnTypeOption:
                imageView.setImageResource(R.drawable.solitaire_icon_options_normal);
                break;
            case ColumnTypeDate:
                imageView.setImageResource(R.drawable.solitaire_icon_time_normal);
                break;
            case ColumnTypeGroupAlias:
                imageView.setImageResource(R.drawable.solitaire_icon_group_name_normal);
                break;
            case ColumnTypeNone:
                imageView.setImageResource(R.drawable.solitaire_icon_text_normal);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return content.size();
    }

    // 顶部
    public class FormTopViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.et_title)
        CursorEditText etTitle;
        @BindView(R.id.et_description)
        CursorEditText etDescription;

        public FormTopViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            etTitle.setHasTouch(false);
            etDescription.setHasTouch(false);
            etTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(FORM_TITLE_MAX_LENGTH) {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Room left after replacing the selected range. Example: 98 chars in dest,
                    // nothing selected, 5 chars pasted: keep = 100 - 98 = 2, so only source[start,
                    // start+2) survives; a dest already at 100 gives keep 0 and returns "".
                    int keep = FORM_TITLE_MAX_LENGTH - (dest.length() - (dend - dstart));
                    if (keep <= 0) {
                        return "";
                    } else if (keep >= end - start) {
                        // Even when everything fits, a new string is returned so that line feeds
                        // and carriage returns are stripped, keeping the title on one line.
                        return source.toString().replaceAll("\n", "").replaceAll("\r", "");
                    } else {
                        keep += start;
                        // If the cut would end on the high half of a surrogate pair, that half is
                        // dropped too, and if nothing is left the insert is refused with an empty
                        // string.
                        if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                            --keep;
                            if (keep == start) {
                                return "";
                            }
                        }
                        CharSequence charSequence = source.subSequence(start, keep);
                        charSequence = charSequence.toString().replaceAll("\n", "").replaceAll("\r", "");
                        return charSequence;
                    }
                }
            }});
            etTitle.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Stores on every keystroke, so getTitle reflects the field without reading
                    // the view.
                    title = s.toString();
                    if (listener != null) {
                        listener.refreshTitleCreate();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Only the standard length filter applies here, so unlike the title the description
            // may contain line breaks.
            etDescription.setFilters(new InputFilter[]{new InputFilter.LengthFilter(FORM_DESCRIPTION_MAX_LENGTH)});
            etDescription.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    description = s.toString();
                    if (listener != null) {
                        listener.refreshTitleCreate();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    // 分组
    public class FormGroupViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_column_delete)
        ImageView ivColumnDelete;
        @BindView(R.id.iv_column_order)
        ImageView ivColumnOrder;
        @BindView(R.id.et_column)
        public CursorEditText etColumn;
        @BindView(R.id.view_line)
        View viewLine;

        public FormGroupViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // 触摸排序按钮时开始拖动
            ivColumnOrder.setOnTouchListener((v, event) -> {
                if (listener != null) {
                    listener.onSortClick(this, itemView.getTag() instanceof FormColumnItem);
                }
                return false;
            });
            etColumn.setHasTouch(false);
            etColumn.setFilters(new InputFilter[]{new NoEntryInputFilter(FORM_GROUP_NAME_MAX_LENGTH)});
            etColumn.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The row item is read from the tag rather than by position because recycled
                    // holders are rebound to other rows; onBindViewHolder sets the tag for the
                    // current row.
                    Object object = itemView.getTag();
                    boolean isChange = false;
                    if (object instanceof FormGroupInfo) {
                        FormGroupInfo info = (FormGroupInfo) object;
                        String text = s.toString();
                        // Comparing first means a bind that sets the stored name causes no change
                        // and no callback; getFormGroupName must not return null here, since
                        // equals is called on it.
                        if (!info.getFormGroupName().equals(text)) {
                            isChange = true;
                            info.setFormGroupName(text);
                        }
                    }
                    if (isChange && listener != null) {
                        listener.refreshTitleCreate();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Each group holder registers once when created and stays registered, even while
            // recycled, until FORM_ADAPTER_DESTROY reaches it.
            EventBus.getDefault().register(this);
        }

        @OnClick({R.id.iv_column_delete})
        public void onViewClicked(View view) {
            // getAdapterPosition returns -1 while the row is removed or its layout is pending, and
            // the check below ignores taps in that state.
            int position = getAdapterPosition();
            switch (view.getId()) {
                case R.id.iv_column_delete:
                    if (listener != null && position >= 0) {
                        if (itemView.getTag() instanceof FormGroupInfo) {
                            listener.onGroupDeleteClick((FormGroupInfo) itemView.getTag(), position);
                        }
                    }
                    break;
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onViewStatus(ViewEvent viewEvent) {
            if (FORM_ADAPTER_DESTROY.equals(viewEvent.getViewEvent())) {
                EventBus.getDefault().unregister(this);
            } else if (COLUMN_DELETE_CAN_CLICK.equals(viewEvent.getViewEvent())) {
                refreshDeleteView();
                refreshTextHint();
            } else if (FORM_INDEX_CHANGE.equals(viewEvent.getViewEvent())) {
                refreshTextHint();
            }
        }

        private void refreshTextHint() {
            Object object = itemView.getTag();
            // Skips the hint while the holder has no adapter position, since the number is derived
            // from it.
            int position = getAdapterPosition();
            if (position < 0) {
                return;
            }
            if (object instanceof FormGroupInfo) {
                // Number shown in the hint: position minus 1, minus another 1 unless isModify.
                // Example: a group at position 3 shows 1 when creating, and a group at position 2
                // shows 1 when modifying.
                etColumn.setHint(String.format(ResourceUtils.getString(R.string.form_group_hint), position - 1 - (isModify ? 0 : 1)));
            }
        }

        private void refreshDeleteView() {
            if (deleteGroupCanClick) {
                ivColumnDelete.setEnabled(true);
            } else {
                ivColumnDelete.setEnabled(false);
            }
        }
    }

    // addView区域
    public class FormAddGroupViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_add_group)
        ImageView ivAddGroup;
        @BindView(R.id.tv_add_group)
        TextView tvAddGroup;

        public FormAddGroupViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.tv_add_group)
        public void onViewClicked() {
            if (listener != null) {
                listener.onAddGroupClick();
            }
        }
    }

    // Column区域
    public class FormColumnViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_column_name_one)
        TextView tvColumnNameOne;
        @BindView(R.id.view_line_one)
        View viewLineOne;
        @BindView(R.id.ll_column_one)
        LinearLayout llColumnOne;
        @BindView(R.id.tv_column_name_two)
        TextView tvColumnNameTwo;
        @BindView(R.id.view_line_two)
        View viewLineTwo;
        @BindView(R.id.ll_column_two)
        LinearLayout llColumnTwo;
        @BindView(R.id.tv_column_name_three)
        TextView tvColumnNameThree;
        @BindView(R.id.view_line_three)
        View viewLineThree;
        @BindView(R.id.ll_column_three)
        LinearLayout llColumnThree;
        @BindView(R.id.tv_column_name_four)
        TextView tvColumnNameFour;
        @BindView(R.id.ll_column_four)
        LinearLayout llColumnFour;
        @BindView(R.id.view_line_add)
        View viewLineAdd;
        @BindView(R.id.ll_column_add)
        LinearLayout llColumnAdd;
        @BindView(R.id.iv_column_one)
        ImageView ivColumnOne;
        @BindView(R.id.iv_column_two)
        ImageView ivColumnTwo;
        @BindView(R.id.iv_column_three)
        ImageView ivColumnThree;
        @BindView(R.id.iv_column_four)
        ImageView ivColumnFour;

        public FormColumnViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Each cell gets a quarter of the screen width minus 3 px, so four cells fit in one
            // row; a 1080 px screen gives (int)(1080/4f) - 3 = 267. One params object is shared by
            // all four cells.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (ScreenUtils.getScreenWidth() / 4f) - 3, LinearLayout.LayoutParams.WRAP_CONTENT);
            llColumnOne.setLayoutParams(params);
            llColumnTwo.setLayoutParams(params);
            llColumnThree.setLayoutParams(params);
            llColumnFour.setLayoutParams(params);
        }

        @OnClick({R.id.ll_column_one, R.id.ll_column_two, R.id.ll_column_three, R.id.ll_column_four, R.id.ll_column_add})
        public void onViewClicked(View view) {
            // Each cell passes the item stored in its tag by setColumnType together with its fixed
            // index 0 to 3 within the row, not the adapter position; the add cell takes no
            // arguments.
            if (listener == null) {
                return;
            }
            switch (view.getId()) {
                case R.id.ll_column_one:
                    listener.onColumnTypeClick((FormColumnItem) llColumnOne.getTag(), 0);
                    break;
                case R.id.ll_column_two:
                    listener.onColumnTypeClick((FormColumnItem) llColumnTwo.getTag(), 1);
                    break;
                case R.id.ll_column_three:
                    listener.onColumnTypeClick((FormColumnItem) llColumnThree.getTag(), 2);
                    break;
                case R.id.ll_column_four:
                    listener.onColumnTypeClick((FormColumnItem) llColumnFour.getTag(), 3);
                    break;
                case R.id.ll_column_add:
                    listener.onAddColumnClick();
                    break;
            }
        }
    }

    // 底部区域
    public class FormBottomViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_sort_rule_left)
        TextView tvSortRuleLeft;
        @BindView(R.id.tv_sort_rule)
        TextView tvSortRule;
        @BindView(R.id.ll_sort_rule)
        LinearLayout llSortRule;
        @BindView(R.id.tv_group_rule_left)
        TextView tvGroupRuleLeft;
        @BindView(R.id.tv_group_rule)
        TextView tvGroupRule;
        @BindView(R.id.ll_group_rule)
        LinearLayout llGroupRule;
        @BindView(R.id.tv_end_time_left)
        TextView tvEndTimeLeft;
        @BindView(R.id.tv_end_time)
        TextView tvEndTime;
        @BindView(R.id.view_line_end_time)
        View viewLineEndTime;
        @BindView(R.id.ll_end_time)
        LinearLayout llEndTime;
        @BindView(R.id.tv_max_line_left)
        TextView tvMaxLineLeft;
        @BindView(R.id.et_max_line)
        CursorEditText etMaxLine;
        @BindView(R.id.ll_create)
        LinearLayout llCreate;
        @BindView(R.id.ll_base_root)
        LinearLayout llBaseRoot;

        public FormBottomViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Registration happens once per footer holder and lasts until FORM_ADAPTER_DESTROY is
            // posted.
            EventBus.getDefault().register(this);
            etMaxLine.setHasTouch(false);
            etMaxLine.setHint(StringUtils.format(R.string.form_max_line_limit, FormActivity.LINE_COUNT_LIMIT));
            etMaxLine.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Normalises the count: leading zeros are stripped, then at most three digits
                    // are kept and a three-digit value above LINE_COUNT_LIMIT loses its last
                    // digit. Example: "0012" becomes "12". parseInt requires these three
                    // characters to be digits.
                    String text = s.toString();
                    while (text.startsWith("0")) {
                        text = text.replaceFirst("0", "");
                    }
                    if (text.length() == 3 && Integer.parseInt(text) > FormActivity.LINE_COUNT_LIMIT) {
                        text = text.substring(0, text.length() - 1);
                    }
                    if (text.length() > 3) {
                        text = text.substring(0, 3);
                        if (Integer.parseInt(text) > FormActivity.LINE_COUNT_LIMIT) {
                            text = text.substring(0, 2);
                        }
                    }
                    // If the text changed, setText re-enters this method with the cleaned text,
                    // which now passes the comparison and is stored in the else branch. The cursor
                    // goes one past the old selection start, clamped to the new length; typing "0"
                    // into an empty field yields "" with the cursor at 0.
                    if (!text.equals(s.toString())) {
                        int start1 = etMaxLine.getSelectionStart() + 1;
                        etMaxLine.setText(text);
                        if (start1 > text.length()) {
                            start1 = text.length();
                        }
                        etMaxLine.setSelection(start1);
                    } else {
                        // Reached only when the text is already clean, so maxLines never holds
                        // leading zeros or an over-limit value written by this watcher.
                        maxLines = s.toString();
                        if (listener != null) {
                            listener.refreshTitleCreate();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        @OnClick({R.id.ll_sort_rule, R.id.ll_group_rule, R.id.ll_end_time})
        public void onViewClicked(View view) {
            if (listener == null) {
                return;
            }
            switch (view.getId()) {
                case R.id.ll_sort_rule:
                    listener.onSortRuleClick();
                    break;
                case R.id.ll_group_rule:
                    listener.onGroupRuleClick();
                    break;
                case R.id.ll_end_time:
                    // Hands over the current value, which is 0 when no end time is set, so the
                    // listener can preset its picker.
                    listener.onEndTimeClick(endTimestamp);
                    break;
            }
        }

        public void refreshEndTimestamp() {
            // When isFinish is set, the end-time row and its divider are hidden and nothing is
            // formatted.
            if (isFinish) {
                llEndTime.setVisibility(View.GONE);
                viewLineEndTime.setVisibility(View.GONE);
            } else {
                llEndTime.setVisibility(View.VISIBLE);
                viewLineEndTime.setVisibility(View.VISIBLE);
                if (endTimestamp == 0) {
                    tvEndTime.setText(ResourceUtils.getString(R.string.friend_information_city_none));
                } else {
                    // The date text is built relative to the current timestamp from TimeManager,
                    // so a rebind or END_TIMESTAMP_CHANGE event updates it.
                    tvEndTime.setText(DateUtils.getFormTime(endTimestamp, TimeManager.getInstance().getCurrentTimestamp()));
                }
            }
        }

        public void refreshGroupRule(int position) {
            tvGroupRule.setText(groupRule);
            // Only the last row gets bottom padding of normal_16. On GROUP_RULE_CHANGE the
            // position comes from getAdapterPosition and may be -1, which counts as not last and
            // clears the padding.
            if (position == content.size() - 1) {
                llBaseRoot.setPadding(0, 0, 0, (int) ResourceUtils.getDimension(R.dimen.normal_16));
            } else {
                llBaseRoot.setPadding(0, 0, 0, 0);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onViewStatus(ViewEvent viewEvent) {
            if (FORM_ADAPTER_DESTROY.equals(viewEvent.getViewEvent())) {
                EventBus.getDefault().unregister(this);
            } else if (END_TIMESTAMP_CHANGE.equals(viewEvent.getViewEvent())) {
                refreshEndTimestamp();
            } else if (SORT_RULE_CHANGE.equals(viewEvent.getViewEvent())) {
                tvSortRule.setText(sortRule);
            } else if (GROUP_RULE_CHANGE.equals(viewEvent.getViewEvent())) {
                // The event carries no position, so the holder looks up its own position to
                // recompute the padding.
                int position = getAdapterPosition();
                refreshGroupRule(position);
            }
        }
    }

    /**
     * Callbacks for the screen hosting the adapter. refreshTitleCreate fires after every stored
     * edit to the title, description, a group name or the max line count, and the click methods
     * carry the row item or index where one applies.
     */
    public interface OnFormItemClickListener {
        void onAddGroupClick();

        void onAddColumnClick();

        void onColumnTypeClick(FormColumnItem item, int position);

        void onGroupDeleteClick(FormGroupInfo info, int position);

        /**
         * Receives the group holder from the order handle's touch listener on each touch event on
         * that handle.
         */
        void onSortClick(RecyclerView.ViewHolder holder, boolean isColumn);

        void onSortRuleClick();

        void onGroupRuleClick();

        void onEndTimeClick(long endTimestamp);

        void refreshTitleCreate();
    }
}
