/*
 * Edits a single form column's type, option list and default value, then returns the edited item
 * to the caller through the activity result. contents holds the list rows: a top marker first, a
 * bottom marker last and option strings between them, so option i sits at index i + 1 and size 3
 * means exactly one option. The adapter reports clicks through the listener methods here, which
 * change contents and columnItem, notify the adapter and post ViewEvent strings naming what
 * changed. The confirm button in the title bar validates and normalizes the item before setting
 * the result; back closes without setting one.
 */
package im.huoban.ui.form.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.ColumnType;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.FormColumnItem;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.KeyboardUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.form.adapter.FormColumnTypeAdapter;
import im.huoban.widget.dialog.SelectTimeDialog;
import im.huoban.widget.dialog.SortRuleDialog;
import im.huoban.widget.dialog.SortRuleDialog.ColumnRule;
import im.huoban.widget.toast.AppToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FormColumnTypeActivity extends BaseCompatActivity implements FormColumnTypeAdapter.OnFormColumnOptionItemClickListener, SortRuleDialog.OnCompleteClickListener, SelectTimeDialog.OnCompleteClickListener {
    public static final int FORM_COLUMN_RESULT_CODE = 0x121;
    public static final String FORM_COLUMN_INDEX = "FORM_COLUMN_INDEX";
    public static final String FORM_COLUMN_ITEM = "FORM_COLUMN_ITEM";
    public static final String FORM_COLUMN_HAS_DELETE_BTN = "FORM_COLUMN_HAS_DELETE_BTN";
    /**
     * Maximum number of option rows; onAddOptionClick compares it with contents.size() minus the
     * two marker rows.
     */
    private static final int COLUMN_OPTION_LIMIT = 20;

    private FormColumnTypeAdapter adapter;
    /**
     * Top marker, option strings, bottom marker; the drag callbacks and option handlers rely on
     * this layout.
     */
    private List<Object> contents = new ArrayList<>();
    private int formColumnIndex;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    private LinearLayoutManager manager;
    private FormColumnItem columnItem;
    private ItemTouchHelper itemTouchHelper;
    private boolean hasDeleteBtn;
    private SortRuleDialog defaultDialog;
    private SortRuleDialog columnTypeDialog;
    /**
     * Option texts saved when the type switches away from options, so that switching back can
     * restore them.
     */
    private List<String> options = new ArrayList<>();
    private SelectTimeDialog selectTimeDialog;


    /**
     * @param hasDeleteBtn    是否需要删除按钮
     */
    public static void create(Activity activity, int formColumnIndex, FormColumnItem formColumnItem, boolean hasDeleteBtn) {
        Intent intent = new Intent(activity, FormColumnTypeActivity.class);
        intent.putExtra(FORM_COLUMN_INDEX, formColumnIndex);
        intent.putExtra(FORM_COLUMN_ITEM, formColumnItem);
        intent.putExtra(FORM_COLUMN_HAS_DELETE_BTN, hasDeleteBtn);
        // The request code and the result code this activity sets are both
        // FORM_COLUMN_RESULT_CODE.
        activity.startActivityForResult(intent, FORM_COLUMN_RESULT_CODE);
    }

    @Override
    public boolean getAutoHideSoftInput() {
        return false;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        formColumnIndex = getIntent().getIntExtra(FORM_COLUMN_INDEX, 0);
        columnItem = (FormColumnItem) getIntent().getSerializableExtra(FORM_COLUMN_ITEM);
        hasDeleteBtn = getIntent().getBooleanExtra(FORM_COLUMN_HAS_DELETE_BTN, false);

        //设置标题
        String titleStr = formColumnIndex == 0 ? getString(R.string.form_create_column_hint_one) :
                formColumnIndex == 1 ? getString(R.string.form_create_column_hint_two) :
                        formColumnIndex == 2 ? getString(R.string.form_create_column_hint_three) :
                                formColumnIndex == 3 ? getString(R.string.form_create_column_hint_four) : "";
        // Indexes 0 to 3 pick one of four hint strings as the title; any other index leaves the
        // title empty.
        setTitle(titleStr);
        // A date default is stored as a millisecond string and shown as formatted text while
        // editing; a value that doesn't parse as a long is kept unchanged.
        if (columnItem.getType() == ColumnType.ColumnTypeDate && !columnItem.getDefaultValue().getValue().isEmpty()) {
            try {
                long date = Long.parseLong(columnItem.getDefaultValue().getValue());
                columnItem.getDefaultValue().setValue(parseTime(date));
            } catch (Exception e) {

            }
        }

        initData();
    }

    private void initData() {
        // first row
        contents.add(FormColumnTypeAdapter.FORM_TOP);
        // Only an option column with existing values gets option rows; any other type starts with
        // just the two markers.
        if (columnItem.getType() == ColumnType.ColumnTypeOption && columnItem.getOptionValues().size() > 0) {
            contents.addAll(columnItem.getOptionValues());
        }
        // last row
        contents.add(FormColumnTypeAdapter.FORM_BOTTOM);

        adapter = new FormColumnTypeAdapter(contents, columnItem, hasDeleteBtn);
        adapter.setOnFormColumnOptionItemClickListener(this);
        // Deleting is allowed only while more than one option remains, which means more than three
        // rows.
        adapter.setDeleteCanClick(contents.size() > 3);

        manager = new LinearLayoutManager(this);
        rvContent.setLayoutManager(manager);
        rvContent.setAdapter(adapter);

        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // The marker rows can't be dragged, and onMove refuses drops onto them, so they
                // stay first and last.
                if (viewHolder.getAdapterPosition() == 0 || viewHolder.getAdapterPosition() == adapter.getItemCount() - 1) {
                    return 0;
                }
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();

                if (toPosition == 0 || toPosition == adapter.getItemCount() - 1) {
                    return false;
                }

                if (fromPosition != 0 && fromPosition != adapter.getItemCount() - 1) {
                    // The backing list is swapped together with the adapter notice, so positions
                    // stay in step with the rows shown.
                    Collections.swap(contents, fromPosition, toPosition);
                    adapter.notifyItemMoved(fromPosition, toPosition);
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            // Drags start only from onSortClick; a long press does nothing.
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Posted once the dragged row is dropped, after all of the onMove swaps.
                new ViewEvent("FORM_COLUMN_INDEX_CHANGE").post();
            }


        });
        itemTouchHelper.attachToRecyclerView(rvContent);
    }


    @Override
    public int getLayoutName() {
        return R.layout.activity_form_column_type;
    }

    @Override
    protected void setTitleBar() {
        //点击关闭的按钮
        getActionBarView().setOnBackViewClickListener(view -> onBackPressed());
        getActionBarView().setRightText(R.string.app_sure);
        //设置完成按钮
        getActionBarView().getTvRight().setOnClickListener(v -> {
            //点击完成触发的事件
            KeyboardUtils.hideSoftInput(FormColumnTypeActivity.this);

            if (columnItem.getType() == ColumnType.ColumnTypeOption) {
                //判断option 是否有重复的 是否有空值的
                ArrayList<String> cacheOptions = new ArrayList<>();
                // With one option only emptiness is checked; with several, each trimmed text must
                // also be distinct, so " a" and "a" are rejected as duplicates. The trimmed texts
                // are what gets saved.
                if (contents.size() == 3) {
                    //判断第一个选项是否为空
                    String optionContent = StringUtils.stringTrim((String) contents.get(1));
                    if (optionContent.isEmpty()) {
                        AppToast.toastMsg(R.string.form_option_not_null_hint);
                        return;
                    }
                    cacheOptions.add(optionContent);
                } else {
                    // With no option rows the loop runs zero times and an empty option list is
                    // saved.
                    for (int i = 1; i < contents.size() - 1; i++) {
                        String optionContent = StringUtils.stringTrim((String) contents.get(i));
                        if (optionContent.isEmpty()) {
                            AppToast.toastMsg(R.string.form_option_not_null_hint);
                            return;
                        }
                        if (cacheOptions.contains(optionContent)) {
                            AppToast.toastMsg(R.string.form_option_not_same_hint);
                            return;
                        }
                        cacheOptions.add(optionContent);
                    }
                }


                columnItem.setOptionValues(cacheOptions);
            } else if (columnItem.getType() == ColumnType.ColumnTypeDate) {
                if (!columnItem.getDefaultValue().getValue().isEmpty()) {
                    try {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日");
                        String value = columnItem.getDefaultValue().getValue();
                        // A value without "年" gets the current year from TimeManager in
                        // DateUtils.TIME_ZONE, so 3月5日 becomes <year>年3月5日 before parsing back to
                        // milliseconds. A value that doesn't fit the pattern, such as a plain
                        // millisecond string, makes parse throw and is left unchanged.
                        if (!value.contains("年")) {
                            Calendar instance = Calendar.getInstance(DateUtils.TIME_ZONE);
                            instance.setTimeInMillis(TimeManager.getInstance().getCurrentTimestamp());
                            value = instance.get(Calendar.YEAR) + "年" + value;
                        }

                        Date date = format.parse(value);
                        columnItem.getDefaultValue().setValue(String.valueOf(date.getTime()));
                    } catch (Exception e) {

                    }
                }
            } else if (columnItem.getType() == ColumnType.ColumnTypeGroupAlias) {
                // Group alias columns never keep a default value.
                columnItem.setDefaultValue("");
            } else {
                // Other types only have their name trimmed.
                FormColumnItem columnItem = this.columnItem;

                //去掉字符串前后的空格
                columnItem.setName(StringUtils.stringTrim(columnItem.getName()));

            }

            Intent intent = new Intent();
            intent.putExtra(FORM_COLUMN_ITEM, columnItem);
            intent.putExtra(FORM_COLUMN_INDEX, formColumnIndex);
            // The result carries the edited item and its index; onDeleteColumn sends the index
            // alone.
            setResult(FORM_COLUMN_RESULT_CODE, intent);
            finish();
        });
    }


    @Override
    public void onBackPressed() {
        KeyboardUtils.hideSoftInput(this);
        finish();
    }

    @Override
    public void onAddOptionClick() {
        // Two rows are markers, so 22 rows means the limit of 20 options has been reached.
        if (contents.size() >= COLUMN_OPTION_LIMIT + 2) {
            AppToast.toastMsg(StringUtils.format(R.string.form_add_column_option_limit, COLUMN_OPTION_LIMIT));
            return;
        }

        // The new empty option goes just above the bottom marker, for example at index 2 when
        // there are three rows.
        int index = contents.size() - 1;
        contents.add(index, "");

        adapter.setDeleteCanClick(contents.size() > 3);
        adapter.notifyItemInserted(index);
        ViewEvent.getViewEvent("FORM_COLUMN_INDEX_CHANGE").post();
        // The new row's view exists only after the next layout pass, so focusing its text field
        // waits for a posted runnable and is skipped if the row is off screen.
        rvContent.post(() -> {
            View view = manager.findViewByPosition(index);
            if (view != null) {
                RecyclerView.ViewHolder viewHolder = rvContent.getChildViewHolder(view);
                if (viewHolder instanceof FormColumnTypeAdapter.FormColumnContentViewHolder) {
                    KeyboardUtils.showSoftInput(((FormColumnTypeAdapter.FormColumnContentViewHolder) viewHolder).etColumn);
                }
            }
        });
    }

    @Override
    public void onDefaultClick() {
        KeyboardUtils.hideSoftInput(this);

        ColumnType type = columnItem.getType();
        if (type == ColumnType.ColumnTypeDate) {
            if (selectTimeDialog == null) {
                selectTimeDialog = SelectTimeDialog.build(this, true).hideTitle().setOnCompleteClickListener(this);
            }
            selectTimeDialog.show();
        } else {
            if (defaultDialog == null) {
                defaultDialog = SortRuleDialog.build(this).setOnCompleteClickListener(this);
            }

            String noneStr = getString(R.string.friend_information_city_none);
            List<ColumnRule> ruleList = new ArrayList<>();
            // Every non-date picker starts with a "none" entry, so text and number columns can
            // only choose none.
            ruleList.add(new ColumnRule(0, noneStr));

            // Returns before show, so group alias columns get no default picker.
            if (type == ColumnType.ColumnTypeGroupAlias) {
                // 组昵称不能设置默认值
                return;
            } else if (type == ColumnType.ColumnTypeOption) {
                for (int i = 1; i < contents.size() - 1; i++) {
                    Object obj = contents.get(i);
                    if (obj instanceof String) {
                        String content = (String) obj;
                        if (!StringUtils.stringTrim(content).isEmpty()) {
                            // Blank options are left out, and each entry carries its option index:
                            // options A and B give none(0), A(0), B(1).
                            ruleList.add(new ColumnRule(i - 1, content));
                        }
                    }
                }
            }

            defaultDialog.setData(ruleList, false, getString(R.string.form_column_default)).show();
        }


    }

    @Override
    public void onDeleteOptionClick(String text, int position) {
        // Pending item animations are ended before the position is used.
        rvContent.getItemAnimator().endAnimations();

        // At least one option row is kept, and positions outside the list are ignored.
        if (contents.size() <= 3 || position >= contents.size() || position < 0) {
            return;
        }
        contents.remove(position);
        adapter.notifyItemRemoved(position);
        adapter.setDeleteCanClick(contents.size() > 3);
        ViewEvent.getViewEvent("FORM_COLUMN_INDEX_CHANGE").post();
        KeyboardUtils.hideSoftInput(this);

        // Deleting the option that is the current default also clears the default.
        if (columnItem.getDefaultValue().getValue().equals(text)) {
            columnItem.setDefaultValue("");
            new ViewEvent("FORM_COLUMN_DEFAULT_CHANGE").post();
        }
    }

    @Override
    public void onColumnTypeClick() {
        KeyboardUtils.hideSoftInput(this);

        if (columnTypeDialog == null) {
            columnTypeDialog = SortRuleDialog.build(this).setOnCompleteClickListener(this);
        }
        // Returns while the dialog is already shown, so repeated taps don't reset it.
        if (columnTypeDialog.isShow()) {
            return;
        }

        List<ColumnRule> ruleList = new ArrayList<>();
        // All five type entries share id 0; onCompleteClick tells them apart by their ColumnType.
        ColumnRule textType = new ColumnRule(0, getString(R.string.form_text_type));
        textType.setColumnType(ColumnType.ColumnTypeText);
        ruleList.add(textType);
        ColumnRule numberType = new ColumnRule(0, getString(R.string.form_number_type));
        numberType.setColumnType(ColumnType.ColumnTypeNumber);
        ruleList.add(numberType);
        ColumnRule dateType = new ColumnRule(0, getString(R.string.search_message_date));
        dateType.setColumnType(ColumnType.ColumnTypeDate);
        ruleList.add(dateType);
        ColumnRule groupAliasType = new ColumnRule(0, getString(R.string.form_group_nickname_type));
        groupAliasType.setColumnType(ColumnType.ColumnTypeGroupAlias);
        ruleList.add(groupAliasType);

        ColumnRule optionType = new ColumnRule(0, getString(R.string.form_option_type));
        optionType.setColumnType(ColumnType.ColumnTypeOption);
        ruleList.add(optionType);


        columnTypeDialog.setData(ruleList, true, getString(R.string.form_type)).show();
    }

    @Override
    public void onSortClick(RecyclerView.ViewHolder viewHolder) {
        KeyboardUtils.hideSoftInput(this);
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onOptionTextChange(String oldContent) {
        if (columnItem == null) {
            return;
        }

        // Editing the option that was the default clears the default; an empty old text never
        // matches.
        if (columnItem.getDefaultValue().getValue().equals(oldContent) && !StringUtils.isEmpty(oldContent)) {
            //如果当前的默认值等于当前选项的值 就需要清空默认值
            columnItem.setDefaultValue("");
            new ViewEvent("FORM_COLUMN_DEFAULT_CHANGE").post();
        }
    }

    @Override
    public void onDeleteColumn() {
        Intent intent = new Intent();
        intent.putExtra(FORM_COLUMN_INDEX, formColumnIndex);
        setResult(FORM_COLUMN_RESULT_CODE, intent);
        finish();
    }


    @Override
    public void onCompleteClick(ColumnRule rule, int position, boolean isColumnType) {
        if (isColumnType) {
            ColumnType type = rule.getColumnType();

            // Picking the current type changes nothing, including the default.
            if (columnItem.getType() == type) {
                return;
            }

            columnItem.setType(type);
            columnItem.setDefaultValue("");
            new ViewEvent("FORM_COLUMN_TYPE_CHANGE").post();
            // Leaving the option type stashes the option texts in options and removes those rows,
            // so A, "", B removes three rows starting at index 1.
            if (type != ColumnType.ColumnTypeOption && contents.size() > 2) {
                for (int i = 1; i < contents.size() - 1; i++) {
                    Object object = contents.get(i);
                    if (object instanceof String) {
                        options.add((String) object);
                    }
                }
                contents.removeAll(options);
                adapter.notifyItemRangeRemoved(1, options.size());

            } else if (type == ColumnType.ColumnTypeOption && contents.size() == 2) {
                // Entering the option type with no option rows restores the stashed non-empty
                // texts, such as A and B from above, or a single empty row if none were stashed.
                List<String> optionResult = new ArrayList<>();
                if (options.size() > 0) {
                    for (String option : options) {
                        if (!StringUtils.isEmpty(option)) {
                            optionResult.add(option);
                        }
                    }
                    options.clear();
                }

                if (optionResult.size() <= 0) {
                    optionResult.add("");
                }

                contents.addAll(1, optionResult);
                adapter.notifyItemRangeInserted(1, optionResult.size());
            }
        } else {
            // Picking the "none" entry at position 0 clears the default; any other pick stores
            // that entry's text.
            if (position == 0 && getString(R.string.friend_information_city_none).equals(rule.getContent())) {
                columnItem.getDefaultValue().setValue("");
            } else {
                columnItem.getDefaultValue().setValue(rule.getContent());
            }
        }
        // Posted for both pickers, because a type change also cleared the default.
        new ViewEvent("FORM_COLUMN_DEFAULT_CHANGE").post();
    }

    @Override
    public void onCompleteClick(long value) {
        // The time dialog gives milliseconds, which are stored as a string, the same form the
        // confirm handler saves for dates.
        columnItem.getDefaultValue().setValue(String.valueOf(value));
        new ViewEvent("FORM_COLUMN_DEFAULT_CHANGE").post();
    }

    private String parseTime(long date) {
        // Formats the date against the current time from TimeManager; DateUtils decides how the
        // text looks.
        return DateUtils.getFormItemTime(date, TimeManager.getInstance().getCurrentTimestamp());
    }

    @Override
    public void onClearClick() {
        // An empty value means no default, and onCreate and the confirm handler skip date
        // conversion for it.
        columnItem.getDefaultValue().setValue("");
        new ViewEvent("FORM_COLUMN_DEFAULT_CHANGE").post();
    }
}
