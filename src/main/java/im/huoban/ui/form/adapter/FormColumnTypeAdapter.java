/*
 * Drives a RecyclerView that edits one form column. contents holds the Integer markers FORM_TOP
 * and FORM_BOTTOM for the header and footer rows, and a String option text for each row in
 * between. The header and footer holders write name, required flag and default value straight into
 * the shared FormColumnItem, while option rows write their text back into contents. Every holder
 * registers itself on the default EventBus when it is built, redraws on the change events and
 * unregisters only on FORM_COLUMN_TYPE_DESTROY. Actions that need the hosting screen go out
 * through one OnFormColumnOptionItemClickListener.
 */
package im.huoban.ui.form.adapter;

import android.text.Editable;
import android.text.InputFilter;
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
import im.huoban.hbclient.model.enums.ColumnType;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.FormColumnItem;
import im.huoban.hbclient.model.normal.FormColumnValue;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.KeyboardUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.widget.edittext.CursorEditText;
import im.huoban.widget.edittext.NoEntryInputFilter;
import im.huoban.widget.switchbutton.SwitchButton;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FormColumnTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * FORM_TOP and FORM_BOTTOM are also the Integer values stored in contents to mark the header
     * and footer rows, so getItemViewType returns them unchanged.
     */
    public static final int FORM_TOP = 1;
    private static final int FORM_CONTENT = 2;
    public static final int FORM_BOTTOM = 3;
    private static final int OPTION_MAX_LENGTH=100;
    /**
     * The caller shares this list. Content holders overwrite its String entries in place as the
     * user types.
     */
    private List<Object> contents;
    /**
     * This flag is read only when a bottom holder is created, so changing it later does not affect
     * an existing footer.
     */
    private boolean hasDeleteBtn;
    /**
     * The flag takes effect only at bind time and when FORM_COLUMN_INDEX_CHANGE arrives. After
     * changing it, rebind the rows or post that event.
     */
    private boolean deleteCanClick;

    //刷新界面的消息事件
    public static final String FORM_COLUMN_TYPE_CHANGE="FORM_COLUMN_TYPE_CHANGE";
    public static final String FORM_COLUMN_DEFAULT_CHANGE="FORM_COLUMN_DEFAULT_CHANGE";
    public static final String FORM_COLUMN_TYPE_DESTROY="FORM_COLUMN_TYPE_DESTROY";
    public static final String FORM_COLUMN_INDEX_CHANGE="FORM_COLUMN_INDEX_CHANGE";

    /**
     * The holders read and mutate this object directly, so it always reflects the current edits.
     */
    private FormColumnItem columnItem;


    /**
     * This may be null. Every call site checks it before use.
     */
    private OnFormColumnOptionItemClickListener listener;

    public FormColumnTypeAdapter(List<Object> contents, FormColumnItem columnItem, boolean hasDeleteBtn) {
        this.contents = contents;
        this.columnItem=columnItem;
        this.hasDeleteBtn = hasDeleteBtn;
    }

    public void setDeleteCanClick(boolean deleteCanClick) {
        this.deleteCanClick = deleteCanClick;
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-Integer entry becomes an option row. For example, an entry of Integer 3 yields
        // FORM_BOTTOM and an entry "Red" yields FORM_CONTENT.
        Object object = contents.get(position);
        if (object instanceof Integer) {
            return (int) object;
        } else {
            return FORM_CONTENT;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A viewType outside the three cases matches no branch, and null is returned.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case FORM_TOP:
                View topView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_form_column_top, parent, false);
                viewHolder = new FormColumnTopViewHolder(topView);
                break;
            case FORM_CONTENT:
                View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_form_column_content, parent, false);
                viewHolder = new FormColumnContentViewHolder(contentView);
                break;
            case FORM_BOTTOM:
                View bottomView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_form_column_bottom, parent, false);
                viewHolder = new FormColumnBottomViewHolder(bottomView,hasDeleteBtn);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof FormColumnTopViewHolder) {
            FormColumnTopViewHolder topViewHolder=((FormColumnTopViewHolder) holder);
            topViewHolder.refreshColumnType();
            // setText fires the name watcher, which writes the same name back into columnItem.
            topViewHolder.etColumnName.setText(columnItem.getName());
            // Puts the cursor at the end of the restored name.
            topViewHolder.etColumnName.setSelection(topViewHolder.etColumnName.length());
        } else if (holder instanceof FormColumnContentViewHolder) {
            FormColumnContentViewHolder contentViewHolder=((FormColumnContentViewHolder) holder);
            // This cast relies on every non-Integer entry in contents being a String.
            final String realText = (String) contents.get(position);
            // The tag keeps the option's current text, and the delete and edit callbacks report it
            // as the option's value.
            contentViewHolder.itemView.setTag(realText);
            // The holder is its own TextWatcher. Detaching it around setText stops a recycled
            // holder from reporting an edit and rewriting contents for text it only displays, and
            // it also prevents the watcher from being added twice.
            contentViewHolder.etColumn.removeTextChangedListener(contentViewHolder);
            contentViewHolder.etColumn.setText(realText);
            contentViewHolder.etColumn.addTextChangedListener(contentViewHolder);
            if (deleteCanClick) {
                contentViewHolder.ivColumnDelete.setEnabled(true);
            } else {
                contentViewHolder.ivColumnDelete.setEnabled(false);
            }
            // The hint number is the adapter position, which counts the header row. If the header
            // sits at position 0, the first option is labelled 1.
            contentViewHolder.etColumn.setHint(StringUtils.format(R.string.form_option_hint,position));
        } else if (holder instanceof FormColumnBottomViewHolder) {
            FormColumnBottomViewHolder bottomViewHolder=((FormColumnBottomViewHolder) holder);
            bottomViewHolder.sbRequired.initChecked(columnItem.isRequired());
            bottomViewHolder.refreshColumnType(columnItem.getDefaultValue());
        }
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    /**
     * Header row showing the column's name and type label. Every keystroke in the name field is
     * stored in columnItem.
     */
    public class FormColumnTopViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_column_name_left)
        TextView tvColumnNameLeft;
        @BindView(R.id.et_column_name)
        CursorEditText etColumnName;
        @BindView(R.id.tv_column_type_left)
        TextView tvColumnTypeLeft;
        @BindView(R.id.tv_column_type)
        TextView tvColumnType;

        public FormColumnTopViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The subscription outlives recycling and ends only when FORM_COLUMN_TYPE_DESTROY is
            // posted, so that event must be posted when the screen is done.
            EventBus.getDefault().register(this);
            etColumnName.setFilters(new InputFilter[]{new NoEntryInputFilter(20)});
            etColumnName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // This also runs for the programmatic setText in onBindViewHolder.
                    columnItem.setName(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        @OnClick(2131297102)
        public void onViewClicked() {
            // This is the only route to onColumnTypeClick. Without a listener the tap does
            // nothing.
            if (listener != null) {
                listener.onColumnTypeClick();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onViewStatus(ViewEvent viewEvent) {
            // A type change touches only the label here. The name field is left as typed.
            if (FORM_COLUMN_TYPE_CHANGE.equals(viewEvent.getViewEvent())){
                refreshColumnType();
            }else if (FORM_COLUMN_TYPE_DESTROY.equals(viewEvent.getViewEvent())){
                EventBus.getDefault().unregister(this);
            }

        }
        /**
         * ColumnTypeText, and any type without a case here, keeps the form_text_type label.
         */
        private void refreshColumnType(){
            String name= ResourceUtils.getString(R.string.form_text_type);
            switch (columnItem.getType()) {
                case ColumnTypeText:
                    break;
                case ColumnTypeOption:
                    name=ResourceUtils.getString(R.string.form_option_type);
                    break;
                case ColumnTypeNumber:
                    name=ResourceUtils.getString(R.string.form_number_type);
                    break;
                case ColumnTypeDate:
                    name=ResourceUtils.getString(R.string.search_message_date);
                    break;
                case ColumnTypeGroupAlias:
                    name=ResourceUtils.getString(R.string.form_group_nickname_type);
                    break;
            }
            tvColumnType.setText(name);
        }

    }

    /**
     * Footer row holding the add-option button, the required switch, the default-value editors and
     * an optional delete-column button.
     */
    public class FormColumnBottomViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_add_column)
        ImageView ivAddColumn;
        @BindView(R.id.tv_add_column)
        TextView tvAddColumn;
        @BindView(R.id.ll_form_add_column)
        LinearLayout llFormAddColumn;
        @BindView(R.id.tv_required_left)
        TextView tvRequiredLeft;
        @BindView(R.id.sb_required)
        SwitchButton sbRequired;
        @BindView(R.id.tv_column_default_left)
        TextView tvColumnDefaultLeft;
        @BindView(R.id.tv_column_default)
        TextView tvColumnDefault;
        @BindView(R.id.et_column_default_number)
        CursorEditText etColumnDefaultNumber;
        @BindView(R.id.et_column_default_text)
        CursorEditText etColumnDefaultText;
        @BindView(R.id.tv_delete_column)
        TextView tvDeleteColumn;

        public FormColumnBottomViewHolder(View view,boolean hasDeleteBtn) {
            super(view);
            ButterKnife.bind(this, view);
            EventBus.getDefault().register(this);
            sbRequired.setOnCheckedChangeListener((button, isChecked) -> {
                columnItem.setRequired(isChecked);
                KeyboardUtils.hideSoftInput(sbRequired);
            });
            // One watcher serves both default-value fields. Edits in either field, including the
            // setText calls in refreshColumnType, replace columnItem's default value.
            TextWatcher textWatcher=new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    columnItem.setDefaultValue(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            etColumnDefaultNumber.addTextChangedListener(textWatcher);
            // The number field uses FormDetailAdapter's length constant, while the text field uses
            // OPTION_MAX_LENGTH.
            etColumnDefaultNumber.setFilters(new InputFilter[]{new NoEntryInputFilter(FormDetailAdapter.CONTENT_NUMBER_MAX_LENGTH)});
            etColumnDefaultNumber.setHasTouch(false);
            etColumnDefaultText.addTextChangedListener(textWatcher);
            etColumnDefaultText.setFilters(new InputFilter[]{new NoEntryInputFilter(OPTION_MAX_LENGTH)});
            etColumnDefaultText.setHasTouch(false);
            // Visibility is decided once at creation from the adapter's flag.
            if (hasDeleteBtn){
                tvDeleteColumn.setVisibility(View.VISIBLE);
            }else{
                tvDeleteColumn.setVisibility(View.GONE);
            }
        }

        /**
         * Shows the default-value widget that suits the column type. Text and None get the
         * editable text field, Number gets the number field, and Option and Date get the read-only
         * tvColumnDefault label. GroupAlias gets a disabled text field with fixed text, and a type
         * with no case leaves the widgets as they were.
         */
        private void refreshColumnType(FormColumnValue columnValue){
            if (columnItem.getType()== ColumnType.ColumnTypeOption){
                // Only option columns can add options, so the add row appears only for them.
                llFormAddColumn.setVisibility(View.VISIBLE);
            }else{
                llFormAddColumn.setVisibility(View.GONE);
            }
            switch (columnItem.getType()) {
                case ColumnTypeText:
                case ColumnTypeNone:
                    tvColumnDefault.setVisibility(View.GONE);
                    etColumnDefaultNumber.setVisibility(View.GONE);
                    etColumnDefaultText.setVisibility(View.VISIBLE);
                    // Re-enabled because an earlier GroupAlias refresh may have disabled this
                    // field.
                    etColumnDefaultText.setEnabled(true);
                    etColumnDefaultText.setText(columnValue.getValue());
                    break;
                case ColumnTypeOption:
                    tvColumnDefault.setVisibility(View.VISIBLE);
                    etColumnDefaultNumber.setVisibility(View.GONE);
                    etColumnDefaultText.setVisibility(View.GONE);
                    String optionValue=columnValue.getValue();
                    // An empty option default falls back to the friend_information_city_none
                    // string.
                    if (StringUtils.isEmpty(optionValue)) {
                        optionValue = ResourceUtils.getString(R.string.friend_information_city_none);
                    }
                    tvColumnDefault.setText(optionValue);
                    break;
                case ColumnTypeNumber:
                    tvColumnDefault.setVisibility(View.GONE);
                    etColumnDefaultNumber.setVisibility(View.VISIBLE);
                    etColumnDefaultText.setVisibility(View.GONE);
                    etColumnDefaultNumber.setText(columnValue.getValue());
                    break;
                case ColumnTypeDate:
                    tvColumnDefault.setVisibility(View.VISIBLE);
                    etColumnDefaultNumber.setVisibility(View.GONE);
                    etColumnDefaultText.setVisibility(View.GONE);
                    String dateValue=columnValue.getValue();
                    if (!StringUtils.isEmpty(dateValue)) {
                        // A non-empty value is parsed as a numeric timestamp and formatted against
                        // TimeManager's current time. For example, "12345" is formatted, while
                        // "abc" throws in parseLong and shows the same fallback as an empty value.
                        try {
                            long timeStamp = Long.parseLong(dateValue);
                            dateValue = DateUtils.getFormItemTime(timeStamp, TimeManager.getInstance().getCurrentTimestamp());
                        } catch (Exception e) {
                            e.printStackTrace();
                            dateValue = ResourceUtils.getString(R.string.friend_information_city_none);
                        }
                    } else {
                        dateValue = ResourceUtils.getString(R.string.friend_information_city_none);
                    }
                    tvColumnDefault.setText(dateValue);
                    break;
                case ColumnTypeGroupAlias:
                    // This setText also passes through the shared watcher, so the alias text
                    // becomes columnItem's default value.
                    etColumnDefaultText.setText(R.string.form_alias);
                    etColumnDefaultText.setEnabled(false);
                    etColumnDefaultText.setVisibility(View.VISIBLE);
                    etColumnDefaultNumber.setVisibility(View.GONE);
                    tvColumnDefault.setVisibility(View.GONE);
                    break;
            }
        }

        @OnClick({R.id.ll_form_add_column, R.id.ll_column_default, R.id.tv_delete_column})
        public void onViewClicked(View view) {
            // Without a listener, even the branches that only open the keyboard are skipped.
            if (listener==null){
                return;
            }
            switch (view.getId()) {
                case R.id.ll_form_add_column:
                    listener.onAddOptionClick();
                    break;
                case R.id.ll_column_default:
                    // Tapping the default row opens the keyboard on whichever edit field is
                    // visible. Only when both are hidden, as for Option and Date, does the
                    // listener get to choose a value.
                    if (etColumnDefaultText.getVisibility()==View.VISIBLE){
                        KeyboardUtils.showSoftInput(etColumnDefaultText);
                    }else if (etColumnDefaultNumber.getVisibility()==View.VISIBLE){
                        KeyboardUtils.showSoftInput(etColumnDefaultNumber);
                    }else{
                        listener.onDefaultClick();
                    }
                    break;
                case R.id.tv_delete_column:
                    listener.onDeleteColumn();
                    break;

            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onViewStatus(ViewEvent viewEvent) {
            if (FORM_COLUMN_TYPE_CHANGE.equals(viewEvent.getViewEvent())) {
                // A type change and a default change both rebuild the widgets from columnItem's
                // latest default value.
                refreshColumnType(columnItem.getDefaultValue());
            }else if(FORM_COLUMN_DEFAULT_CHANGE.equals(viewEvent.getViewEvent())){
                refreshColumnType(columnItem.getDefaultValue());
            }else if (FORM_COLUMN_TYPE_DESTROY.equals(viewEvent.getViewEvent())){
                EventBus.getDefault().unregister(this);
            }
        }
    }

    /**
     * Implementing TextWatcher on the holder itself gives onBindViewHolder one stable instance it
     * can detach and reattach.
     */
    public class FormColumnContentViewHolder extends RecyclerView.ViewHolder implements TextWatcher {
        @BindView(R.id.iv_column_order)
        ImageView ivColumnOrder;
        @BindView(R.id.et_column)
        public CursorEditText etColumn;
        @BindView(R.id.iv_column_delete)
        ImageView ivColumnDelete;
        @BindView(R.id.view_line)
        View viewLine;

        public FormColumnContentViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            EventBus.getDefault().register(this);
            // Every touch event on the order icon reports this holder, not just the first press.
            // Returning false leaves the event unconsumed.
            ivColumnOrder.setOnTouchListener((v, event) -> {
                if (listener != null) {
                    listener.onSortClick(FormColumnContentViewHolder.this);
                }
                return false;
            });
            etColumn.setFilters(new InputFilter[]{new NoEntryInputFilter(OPTION_MAX_LENGTH)});
            etColumn.setHasTouch(false);
        }

        @OnClick(R.id.iv_column_delete)
        public void onViewClicked() {
            // getAdapterPosition is -1 while the holder is detached or pending removal, and clicks
            // are ignored during that time.
            if (listener != null&&getAdapterPosition()>=0) {
                listener.onDeleteOptionClick((String) itemView.getTag(), getAdapterPosition());
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onViewStatus(ViewEvent viewEvent) {
            if (FORM_COLUMN_INDEX_CHANGE.equals(viewEvent.getViewEvent())){
                if (getAdapterPosition()>=0){
                    // Lets visible rows renumber their hint and refresh the delete state after a
                    // reorder or removal without a rebind.
                    etColumn.setHint(StringUtils.format(R.string.form_option_hint,getAdapterPosition()));
                    if (deleteCanClick) {
                        ivColumnDelete.setEnabled(true);
                    } else {
                        ivColumnDelete.setEnabled(false);
                    }
                }

            }else if (FORM_COLUMN_TYPE_DESTROY.equals(viewEvent.getViewEvent())){
                EventBus.getDefault().unregister(this);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The tag still holds the text from before this edit, because the tag is updated only
            // a few lines below.
            if (listener != null) {
                listener.onOptionTextChange((String) itemView.getTag());
            }
            String text = s.toString();
            // contents stays the source of option texts. The entry at the holder's layout position
            // is replaced, and the tag then follows the new text.
            contents.set(getLayoutPosition(), text);
            itemView.setTag(text);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }


    public interface OnFormColumnOptionItemClickListener {
        void onDeleteOptionClick(String option, int position);

        void onSortClick(RecyclerView.ViewHolder holder);

        /**
         * Called on every edit with the option's text from before that edit.
         */
        void onOptionTextChange(String hashCode);

        void onColumnTypeClick();

        void onDefaultClick();

        void onAddOptionClick();

        void onDeleteColumn();

    }


    /**
     * Holders read the field each time they call it, so a listener set after rows exist still
     * receives their events.
     */
    public void setOnFormColumnOptionItemClickListener(OnFormColumnOptionItemClickListener listener) {
        this.listener = listener;
    }


}
