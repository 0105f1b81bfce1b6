/*
 * Lets a user create a new form or edit an existing one in a conversation. It loads the form
 * through ChatApi when a non-zero form id is given; otherwise it starts from one new column. A
 * single RecyclerView is driven through the shared contents list, which mixes adapter marker
 * objects, the columnItems list as one row, FormGroupInfo rows and an add-group marker. Every edit
 * to columns or manual groups must therefore keep contents, columnItems, groupItems and the
 * adapter notifications in step. Dialog callbacks and FormColumnTypeActivity results change the
 * rules, end time and columns, and each change ends in refreshTitleCreate. That method decides
 * whether the save button is enabled; save then either creates the form, sends a full update, or
 * sends a group-and-sort-only update.
 */
package im.huoban.ui.form.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.ColumnType;
import im.huoban.hbclient.model.enums.FormGroupRule;
import im.huoban.hbclient.model.enums.FormSortRule;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.CreateFormRequestBody;
import im.huoban.hbclient.model.normal.FormColumnItem;
import im.huoban.hbclient.model.normal.FormGroupInfo;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.KeyboardUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.form.adapter.FormAdapter;
import im.huoban.widget.dialog.MiddleListDialog;
import im.huoban.widget.dialog.SelectTimeDialog;
import im.huoban.widget.dialog.SortRuleDialog;
import im.huoban.widget.recyclerview.ControlScrollLayoutManager;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the listener for the adapter's row clicks, the end-date dialog and both rule dialogs, so
 * every edit comes back into the fields below.
 */
public class FormActivity extends BaseCompatActivity
        implements FormAdapter.OnFormItemClickListener, SelectTimeDialog.OnCompleteClickListener, SortRuleDialog.OnCompleteClickListener {

    /**
     * Max row count that save and refreshTitleCreate use when the max-lines text is empty or is
     * not a valid integer.
     */
    public static final int LINE_COUNT_LIMIT = 500;
    /**
     * Intent extra keys written by create and read back in onCreate.
     */
    private static final String CONVERSATION_ID = "CONVERSATION_ID";
    private static final String FORM_ID = "FORM_ID";
    /**
     * Upper bound on manual groups; onAddGroupClick refuses to add past 20 and shows the limit in
     * a toast.
     */
    private static final int GROUP_COUNT_LIMIT = 20;

    @BindView(R.id.rv_content)
    RecyclerView rvContent;

    private FormAdapter formAdapter;
    /**
     * Row model handed to FormAdapter by reference, so changing this list and then notifying the
     * adapter is how the screen updates. It holds FORM_TOP, then the columnItems list itself as
     * one row when columns are editable, then FORM_BOTTOM. Only under manual grouping does it also
     * hold one FormGroupInfo per group, followed by FORM_ADD_GROUP_RULE.
     */
    private List<Object> contents = new ArrayList<>();

    private MiddleListDialog middleListDialog;
    private SortRuleDialog sortRuleDialog;
    private SelectTimeDialog selectTimeDialog;
    private SortRuleDialog groupRuleDialog;


    /**
     * Zero means a new form; any other value makes initData load the form and save update it
     * instead of creating one.
     */
    private int formId;
    /**
     * Highest group id known so far. initData raises it to the largest id from the server, and
     * each locally added group takes the next value; for example, server ids 4 and 7 make the next
     * new group 8.
     */
    private int formGroupId;
    /**
     * Index into columnItems that matters only for the column-based group rules (initial, option,
     * same value); the none and manual dialog entries carry 0.
     */
    private int formGroupColumn;
    /**
     * Index into columnItems used by the ASC, DESC and option sort rules; the manual and timestamp
     * dialog entries carry 0.
     */
    private int formSortColumn;
    private int conversationId;

    /**
     * These defaults describe a new form: manual sort and no grouping.
     */
    private FormSortRule formSortRule = FormSortRule.FormSortRuleManual;
    private FormGroupRule formGroupRule = FormGroupRule.GroupRuleNone;
    private ItemTouchHelper itemTouchHelper;
    private ControlScrollLayoutManager layoutManager;
    /**
     * Snapshot of the form as loaded from the server; it is null while creating and before the
     * load returns. refreshTitleCreate compares the current edits against it to decide whether
     * anything changed.
     */
    private HttpProtocol.HttpResponseBodyGetForm getForm;
    /**
     * End of the form in milliseconds. A value of 0 means no end time; onClearClick sets 0, and
     * refreshTitleCreate skips validation for it.
     */
    private long endTimestamp;
    /**
     * Columns being edited. This same list instance is also a row inside contents, so it is
     * cleared and refilled rather than replaced.
     */
    private List<FormColumnItem> columnItems = new ArrayList<>();
    /**
     * Manual groups in display order. They are kept when grouping switches away from manual, so
     * they reappear if manual is chosen again.
     */
    private List<FormGroupInfo> groupItems = new ArrayList<>();
    /**
     * Ids minted on this device for new groups; when an existing form is updated, save sends these
     * groups with id 0 instead.
     */
    private List<Integer> localCreateId = new ArrayList<>();

    /**
     * Starts this screen; passing formId 0 creates a new form in the conversation.
     */
    public static void create(Context context, int conversationId, int formId) {
        Intent intent = new Intent(context, FormActivity.class);
        intent.putExtra(CONVERSATION_ID, conversationId);
        intent.putExtra(FORM_ID, formId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Missing extras fall back to 0, and a formId of 0 selects create mode.
        conversationId = getIntent().getIntExtra(CONVERSATION_ID, 0);
        formId = getIntent().getIntExtra(FORM_ID, 0);
        // The order matters. initTitle reads formId, initView builds formAdapter and the touch
        // helper, and only then does initData fill contents and call methods on that adapter.
        initTitle();
        initView();
        initData();
    }

    private void initData() {
        if (formId != 0) {
            showLoading();
            // Loads the form; the callback rebuilds the adapter state and contents from the
            // response.
            ChatApi.getForm(formId, conversationId, new HttpCallBack<HttpProtocol.HttpResponseBodyGetForm>() {
                @Override
                public void success(HttpProtocol.HttpResponseBodyGetForm getForm) {
                    dismissLoading();
                    // Stored before anything else, so that refreshTitleCreate at the end of this
                    // callback compares against the loaded form.
                    FormActivity.this.getForm = getForm;
                    formAdapter.setTitle(getForm.getTitle());
                    formAdapter.setDescription(getForm.getDescription());
                    endTimestamp = getForm.getEndTimestamp();
                    formAdapter.setEndTimestamp(endTimestamp);
                    formAdapter.setMaxLines(String.valueOf(getForm.getMaxCount()));
                    // The sort rule must be set before getSortRuleStr runs below, because that
                    // method switches on formSortRule and indexes columnItems.
                    FormActivity.this.formSortRule = FormSortRule.convert(getForm.getSortRule());
                    FormActivity.this.formSortColumn = FormActivity.this.getForm.getSortColumn();
                    FormActivity.this.formGroupColumn = FormActivity.this.getForm.getGroupColumn();
                    // Cleared before refilling, because columnItems is the same list object that
                    // contents holds as a row.
                    columnItems.clear();
                    for (CommonProtocol.CommonFormColumnItem commonFormColumnItem : getForm.getColumnItemsList()) {
                        columnItems.add(FormColumnItem.convert(commonFormColumnItem));
                    }
                    groupItems.clear();
                    for (CommonProtocol.CommonFormGroupInfo commonFormGroupInfo : getForm.getGroupInfosList()) {
                        FormGroupInfo formGroupInfo = new FormGroupInfo(commonFormGroupInfo.getFormGroupId());
                        formGroupInfo.setFormGroupName(commonFormGroupInfo.getFormGroupName());
                        // Keeps formGroupId at the largest server id, so locally minted ids start
                        // above every existing one.
                        if (formGroupInfo.getFormGroupId() > formGroupId) {
                            formGroupId = formGroupInfo.getFormGroupId();
                        }
                        groupItems.add(formGroupInfo);
                    }
                    formAdapter.setSortRule(getSortRuleStr(getForm.getSortColumn()));
                    // Set before getGroupRuleStr, which switches on formGroupRule.
                    FormActivity.this.formGroupRule = FormGroupRule.convert(getForm.getGroupRule());
                    String groupRuleStr = getGroupRuleStr(getForm.getGroupColumn());
                    formAdapter.setGroupRule(groupRuleStr);
                    // Rebuilt from scratch so that a repeated load leaves no stale rows.
                    contents.clear();
                    contents.add(FormAdapter.FORM_TOP);
                    // With no data rows, the column row is shown for editing and modify is false.
                    // Once the form has data, the column row is left out and modify is true, which
                    // makes save send only the group-and-sort update.
                    if (getForm.getDataInfosCount() == 0) {
                        formAdapter.setModify(false);
                        contents.add(columnItems);
                    } else {
                        formAdapter.setModify(true);
                    }
                    contents.add(FormAdapter.FORM_BOTTOM);
                    // Group rows and the add-group marker exist in contents only under manual
                    // grouping.
                    if (formGroupRule == FormGroupRule.GroupRuleManual) {
                        contents.addAll(groupItems);
                        contents.add(FormAdapter.FORM_ADD_GROUP_RULE);
                        // Deleting is allowed only while at least two groups exist, so the last
                        // group cannot be removed.
                        formAdapter.setDeleteGroupCanClick(groupItems.size() >= 2);
                    }
                    formAdapter.setFinish(FormActivity.this.getForm.getFinish());
                    formAdapter.notifyDataSetChanged();
                    // Recomputes the save-button state against the freshly stored snapshot.
                    refreshTitleCreate();
                }

                @Override
                public void error(HttpError error) {
                    // The screen stays open with whatever rows it had; a toast is the only report
                    // of the error.
                    dismissLoading();
                    AppToast.toastMsg(error.getErrorInfo());
                }
            });
        } else {
            // A new form starts with manual sort, no grouping and one new column in the column
            // row.
            formAdapter.setModify(false);
            formSortRule = FormSortRule.FormSortRuleManual;
            formAdapter.setSortRule(getSortRuleStr(0));
            formGroupRule = FormGroupRule.GroupRuleNone;
            formAdapter.setGroupRule(getGroupRuleStr(0));
            contents.clear();
            contents.add(FormAdapter.FORM_TOP);
            FormColumnItem formColumnItem = new FormColumnItem();
            columnItems.clear();
            columnItems.add(formColumnItem);
            contents.add(columnItems);
            contents.add(FormAdapter.FORM_BOTTOM);
            formAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the label for the current group rule. None and manual have fixed text, while the
     * column rules format the column's name into their template. If column is past the end of
     * columnItems, the none text is returned; for example, column 3 with only 2 columns gives
     * none.
     */
    private String getGroupRuleStr(int column) {
        String rule = getString(R.string.friend_information_city_none);
        switch (formGroupRule) {
            case GroupRuleNone:
                break;
            case GroupRuleManual:
                rule = getString(R.string.form_group_type_manual);
                break;
            case GroupRuleOption:
                if (columnItems.size() > column) {
                    FormColumnItem formColumnItem = columnItems.get(column);
                    rule = String.format(getString(R.string.form_group_type_option), formColumnItem.getName());
                }
                break;
            case GroupRuleInitial:
                if (columnItems.size() > column) {
                    FormColumnItem formColumnItem = columnItems.get(column);
                    rule = String.format(getString(R.string.form_group_type_initial), formColumnItem.getName());
                }
                break;
            case GroupRuleSameValue:
                if (columnItems.size() > column) {
                    FormColumnItem formColumnItem = columnItems.get(column);
                    rule = String.format(getString(R.string.form_group_type_same_value), formColumnItem.getName());
                }
                break;
        }
        return rule;
    }

    /**
     * Builds the label for the current sort rule. Column rules format the name of the column at
     * that index into an ascending or descending template chosen by column type, and text, option
     * and group alias share the text template. A column index past the end, or a column of any
     * other type, leaves the none text.
     */
    private String getSortRuleStr(int column) {
        String rule = getString(R.string.friend_information_city_none);
        switch (formSortRule) {
            // A rule of none is labelled the same as manual.
            case FormSortRuleNone:
            case FormSortRuleManual:
                rule = getString(R.string.form_sort_type_manual);
                break;
            case FormSortRuleDESC:
                if (columnItems.size() > column) {
                    FormColumnItem formColumnItem = columnItems.get(column);
                    if (formColumnItem.getType() == ColumnType.ColumnTypeText
                            || formColumnItem.getType() == ColumnType.ColumnTypeOption
                            || formColumnItem.getType() == ColumnType.ColumnTypeGroupAlias) {
                        rule = String.format(getString(R.string.form_sort_type_text_desc), formColumnItem.getName());
                    } else if (formColumnItem.getType() == ColumnType.ColumnTypeNumber) {
                        rule = String.format(getString(R.string.form_sort_type_number_desc), formColumnItem.getName());
                    } else if (formColumnItem.getType() == ColumnType.ColumnTypeDate) {
                        rule = String.format(getString(R.string.form_sort_type_time_desc), formColumnItem.getName());
                    }
                }
                break;
            case FormSortRuleASC:
                if (columnItems.size() > column) {
                    FormColumnItem formColumnItem = columnItems.get(column);
                    if (formColumnItem.getType() == ColumnType.ColumnTypeText
                            || formColumnItem.getType() == ColumnType.ColumnTypeOption
                            || formColumnItem.getType() == ColumnType.ColumnTypeGroupAlias) {
                        rule = String.format(getString(R.string.form_sort_type_text_asc), formColumnItem.getName());
                    } else if (formColumnItem.getType() == ColumnType.ColumnTypeNumber) {
                        rule = String.format(getString(R.string.form_sort_type_number_asc), formColumnItem.getName());
                    } else if (formColumnItem.getType() == ColumnType.ColumnTypeDate) {
                        rule = String.format(getString(R.string.form_sort_type_time_asc), formColumnItem.getName());
                    }
                }
                break;
            // Option sorting reuses the group-by-option string template.
            case FormSortRuleOption:
                //根据选项排序
                if (columnItems.size() > column) {
                    FormColumnItem formColumnItem = columnItems.get(column);
                    rule = StringUtils.format(R.string.form_group_type_option, formColumnItem.getName());
                }
                break;
            // The timestamp rules do not depend on any column.
            case FormSortRuleCreateTimestampASC:
                rule = getString(R.string.form_sort_type_create_time_asc);
                break;
            case FormSortRuleCreateTimestampDESC:
                rule = getString(R.string.form_sort_type_create_time_desc);
                break;
            case FormSortRuleUpdateTimestampASC:
                rule = getString(R.string.form_sort_type_update_time_asc);
                break;
            case FormSortRuleUpdateTimestampDESC:
                rule = getString(R.string.form_sort_type_update_time_desc);
                break;

        }
        return rule;
    }

    /**
     * Wires up the list: the adapter over the shared contents list, this activity as the row
     * listener, and an ItemTouchHelper that reorders group rows.
     */
    private void initView() {
        layoutManager = new ControlScrollLayoutManager(this, rvContent);
        // Auto-scroll is on by default; the dialog callbacks turn it off briefly and turn it back
        // on afterwards.
        layoutManager.setCanAutoScroll(true);
        rvContent.setLayoutManager(layoutManager);
        formAdapter = new FormAdapter(contents);
        rvContent.setAdapter(formAdapter);
        // Sets the initial save-button state before any data arrives.
        refreshTitleCreate();
        formAdapter.setOnFormItemClickListener(this);
        //group向上向下拖动
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Allows vertical drags only; the 0 disables swiping.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder viewHolder1) {
                // These are adapter positions, and they match indexes in contents because the
                // adapter is built on that list.
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = viewHolder1.getAdapterPosition();
                // Data moves only when both rows are tagged with a FormGroupInfo; every other pair
                // leaves contents and groupItems untouched.
                if (viewHolder.itemView.getTag() instanceof FormGroupInfo && viewHolder1.itemView.getTag() instanceof FormGroupInfo) {
                    // contents and groupItems must be reordered the same way, since save() sends
                    // groupItems in this order. groupItems is indexed by the adapter position
                    // minus the position of the first group row, just after marker 3.
                    int groupOffset = contents.indexOf(FormAdapter.FORM_BOTTOM) + 1;
                    Object removeData = contents.remove(fromPosition);
                    contents.add(toPosition, removeData);
                    // For example, with FORM_BOTTOM at index 2, groupOffset is 3, so moving
                    // adapter row 4 to row 3 moves groupItems[1] to groupItems[0].
                    FormGroupInfo removeGroup = groupItems.remove(fromPosition - groupOffset);
                    groupItems.add(toPosition - groupOffset, removeGroup);
                    formAdapter.notifyItemMoved(fromPosition, toPosition);
                }
                // Returns false even though the data was moved here; the list updates and
                // notifyItemMoved above already did the work.
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public boolean isLongPressDragEnabled() {
                // 禁止长按拖拽
                return false;
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Runs when a drag ends. It tells other views that the order changed and re-checks
                // the save button, because group order counts as a change when editing.
                super.clearView(recyclerView, viewHolder);
                new ViewEvent("FORM_INDEX_CHANGE").post();
                refreshTitleCreate();
            }
        });
        itemTouchHelper.attachToRecyclerView(rvContent);

    }

    /**
     * The title and right-button text depend on create versus edit mode. The right button is wired
     * to save, and refreshTitleCreate controls whether it is enabled.
     */
    private void initTitle() {
        if (formId == 0) {
            setTitle(R.string.chat_more_form);
            getActionBarView().setRightText(R.string.vote_do);
        } else {
            setTitle(R.string.form_modify);
            getActionBarView().setRightText(R.string.form_save);
        }
        getActionBarView().setOnBackViewClickListener(view -> finish());
        getActionBarView().getTvRight().setOnClickListener(view -> save());
    }

    /**
     * Validates and submits the form. The max-lines text becomes maxCount and falls back to
     * LINE_COUNT_LIMIT when empty or unparsable; for example, "abc" or "" gives 500 and "120"
     * gives 120.
     */
    private void save() {
        KeyboardUtils.hideSoftInput(this);
        String maxLines = formAdapter.getMaxLines();
        int maxCount;
        if (!maxLines.isEmpty()) {
            try {
                maxCount = Integer.parseInt(maxLines);
            } catch (Exception e) {
                maxCount = FormActivity.LINE_COUNT_LIMIT;
            }
        } else {
            maxCount = FormActivity.LINE_COUNT_LIMIT;
        }
        //名称不能重复
        if (checkColumnAndGroupName()) {
            // checkColumnAndGroupName has already shown the reason in a toast.
            return;
        }

        if (formId != 0) {
            //如果是修改
            //如果此处点击创建过的组名需要设置creteId为零
            List<FormGroupInfo> groupInfos = new ArrayList<>();
            // Copies the groups for the request, replacing ids minted in onAddGroupClick or on
            // manual-rule selection with 0 and leaving server ids untouched; groupItems itself
            // keeps the local ids.
            for (FormGroupInfo formGroupInfo : groupItems) {
                if (localCreateId.contains(formGroupInfo.getFormGroupId())) {
                    FormGroupInfo create = new FormGroupInfo(0);
                    create.setFormGroupName(formGroupInfo.getFormGroupName());
                    groupInfos.add(create);
                } else {
                    groupInfos.add(formGroupInfo);
                }
            }
            // A form that already has data rows sends only title, description, sort and group
            // settings; columns, end time and max count go only through updateForm.
            if (formAdapter.isModify()) {
                showLoading();
                ChatApi.updateFormGroupAndSort(formId, conversationId, formAdapter.getTitle(), formAdapter.getDescription(), formSortRule, formSortColumn,
                        formGroupRule, formGroupColumn, groupInfos, new HttpCallBack<HttpProtocol.HttpResponseBodyUpdateFormGroupAndSort>() {
                            @Override
                            public void success(HttpProtocol.HttpResponseBodyUpdateFormGroupAndSort updateFormGroupAndSort) {
                                dismissLoading();
                                // finish runs only on success, so a failed save keeps the user's
                                // edits on screen.
                                finish();
                            }

                            @Override
                            public void error(HttpError error) {
                                AppToast.toastMsg(error.getErrorInfo());
                                dismissLoading();
                            }
                        });
            } else {
                showLoading();
                ChatApi.updateForm(formId, conversationId, formAdapter.getTitle(), formAdapter.getDescription(),
                        endTimestamp, maxCount, columnItems, formSortRule, formSortColumn,
                        formGroupRule, formGroupColumn, groupInfos, new HttpCallBack<HttpProtocol.HttpResponseBodyUpdateForm>() {
                            @Override
                            public void success(HttpProtocol.HttpResponseBodyUpdateForm updateForm) {
                                dismissLoading();
                                finish();
                            }

                            @Override
                            public void error(HttpError error) {
                                AppToast.toastMsg(error.getErrorInfo());
                                dismissLoading();
                                // Unlike the other errors here, this specific error also closes
                                // the screen.
                                if (error == HttpError.FormUpdateFailed) {
                                    finish();
                                }
                            }
                        });
            }
        } else {
            //如果是创建
            final String hasPermission = GroupManager.getInstance().meIsSendMessagePermission(conversationId);
            if (!StringUtils.isEmpty(hasPermission)) {
                AppToast.toastMsg(hasPermission);
            } else {
                // The dialog is built once and reused on later saves.
                if (middleListDialog == null) {
                    middleListDialog = MiddleListDialog.build(this);
                }
                // Copied into an effectively final local, because the lambda below cannot capture
                // maxCount, which is assigned in more than one branch.
                int finalMaxCount = maxCount;
                middleListDialog.setTitle(getString(R.string.form_create_init_data))
                        .setContent(Arrays.asList(getResources().getStringArray(R.array.form_create_init_data_list)))
                        .setOnItemCLickListener((view, content, position) -> {
                            middleListDialog.dismiss();
                            // Position 0 creates the form immediately. Position 1 instead hands
                            // every current setting to FormDetailActivity in a request body, with
                            // no server call here.
                            if (position == 0) {
                                createForm(finalMaxCount);
                            } else if (position == 1) {
                                CreateFormRequestBody createFormRequestBody = new CreateFormRequestBody();
                                createFormRequestBody.setGroupId(conversationId);
                                createFormRequestBody.setTitle(formAdapter.getTitle());
                                createFormRequestBody.setDescription(formAdapter.getDescription());
                                createFormRequestBody.setEndTimestamp(endTimestamp);
                                createFormRequestBody.setMaxCount(finalMaxCount);
                                createFormRequestBody.setColumnItems(columnItems);
                                createFormRequestBody.setSortRule(formSortRule);
                                createFormRequestBody.setSortColumn(formSortColumn);
                                createFormRequestBody.setGroupRule(formGroupRule);
                                createFormRequestBody.setGroupColumn(formGroupColumn);
                                createFormRequestBody.setGroupInfos(groupItems);
                                FormDetailActivity.create(this, createFormRequestBody);
                            }
                        })
                        .show();

            }
        }

    }

    /**
     * Sends the whole new form, including groupItems as they are, and closes the screen on
     * success; on error it only shows a toast and keeps the screen open.
     */
    private void createForm(int maxCount) {
        showLoading();
        ChatApi.createForm(conversationId, formAdapter.getTitle(), formAdapter.getDescription(),
                endTimestamp, maxCount, columnItems, formSortRule, formSortColumn,
                formGroupRule, formGroupColumn, groupItems, new HttpCallBack<HttpProtocol.HttpResponseBodyCreateForm>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodyCreateForm createForm) {
                        dismissLoading();
                        finish();
                    }

                    @Override
                    public void error(HttpError error) {
                        AppToast.toastMsg(error.getErrorInfo());
                        dismissLoading();
                    }
                });
    }

    /**
     * Returns true and shows a toast at the first repeated column name, or at the first repeated
     * group name under manual grouping. Names are compared with equals, so "A" and "A " do not
     * clash. Group names are checked only under the manual rule.
     */
    private boolean checkColumnAndGroupName() {
        List<String> columnNames = new ArrayList<>();
        for (FormColumnItem columnItem : columnItems) {
            if (columnNames.contains(columnItem.getName())) {
                AppToast.toastMsg(R.string.form_column_name_not_same);
                return true;
            } else {
                columnNames.add(columnItem.getName());
            }
        }
        if (formGroupRule == FormGroupRule.GroupRuleManual) {
            List<String> groupNames = new ArrayList<>();
            for (FormGroupInfo groupItem : groupItems) {
                if (groupNames.contains(groupItem.getFormGroupName())) {
                    AppToast.toastMsg(R.string.form_group_name_not_same);
                    return true;
                } else {
                    groupNames.add(groupItem.getFormGroupName());
                }
            }
        }
        return false;
    }

    /**
     * 根据是否修改刷新右键
     */
    @Override
    public void refreshTitleCreate() {
        boolean contentIsEmpty = false;
        //判断类别是否有空
        for (FormColumnItem columnItem : columnItems) {
            // A name that is blank after trimming counts as empty, so a name made only of spaces
            // blocks saving.
            if (StringUtils.stringTrim(columnItem.getName()).isEmpty()) {
                contentIsEmpty = true;
            }
        }
        //判断组别名称是否有空
        if (!contentIsEmpty) {
            if (formGroupRule == FormGroupRule.GroupRuleManual) {
                for (FormGroupInfo groupItem : groupItems) {
                    if (StringUtils.stringTrim(groupItem.getFormGroupName()).isEmpty()) {
                        contentIsEmpty = true;
                    }
                }
            }
        }
        //判断结束时间
        if (!contentIsEmpty) {
            // Checked only when getForm is null, so an existing form whose end time has passed can
            // still be saved; 0 is exempt because it means no end time.
            if (getForm == null && endTimestamp < TimeManager.getInstance().getCurrentTimestamp() && endTimestamp != 0) {//创建
                contentIsEmpty = true;
            }
        }

        boolean hasChanged;
        // Change detection runs only for a complete form being edited, and each branch below sets
        // hasChanged to true at the first difference found.
        if (!contentIsEmpty && getForm != null) {
            // Title, description, max-lines text, end time, sort rule and group rule must all
            // match the snapshot. The column index is compared only for rules that use one: a
            // different formSortColumn is ignored under manual sort but counts as a change under
            // ASC.
            if (formAdapter.getMaxLines().equals(String.valueOf(getForm.getMaxCount()))
                    && formAdapter.getTitle().equals(getForm.getTitle())
                    && formAdapter.getDescription().equals(getForm.getDescription())
                    && endTimestamp == getForm.getEndTimestamp() && formSortRule.getValue() == getForm.getSortRuleValue()
                    && ((formSortRule != FormSortRule.FormSortRuleOption
                    && formSortRule != FormSortRule.FormSortRuleDESC
                    && formSortRule != FormSortRule.FormSortRuleASC)
                    || formSortColumn == getForm.getSortColumn())
                    && (formGroupRule.getValue() == getForm.getGroupRuleValue()) &&
                    ((formGroupRule != FormGroupRule.GroupRuleInitial && formGroupRule != FormGroupRule.GroupRuleOption && formGroupRule != FormGroupRule.GroupRuleSameValue)
                            || formGroupColumn == getForm.getGroupColumn())) {
                //如果排序，分组规则，截至日期，标题，描述没有更改
                String maxLines = formAdapter.getMaxLines();
                // Uses the same empty-or-unparsable fallback to LINE_COUNT_LIMIT as save.
                int maxCount;
                if (!maxLines.isEmpty()) {
                    try {
                        maxCount = Integer.parseInt(maxLines);
                    } catch (Exception e) {
                        maxCount = FormActivity.LINE_COUNT_LIMIT;
                    }
                } else {
                    maxCount = FormActivity.LINE_COUNT_LIMIT;
                }
                //如果最大行数没有改变
                if (maxCount == getForm.getMaxCount()) {
                    //如果列数改变
                    boolean columnIsChange = false;
                    // A different column count is a change by itself. Otherwise columns are
                    // compared pair by pair at the same index, so reordering counts as a change.
                    if (columnItems.size() != getForm.getColumnItemsCount()) {
                        columnIsChange = true;
                    } else {
                        for (int i = 0; i < columnItems.size(); i++) {
                            FormColumnItem formColumnItem = columnItems.get(i);
                            // This local reuses the name columnItems and hides the field for the
                            // rest of the loop body; the loop condition above still reads the
                            // field.
                            CommonProtocol.CommonFormColumnItem columnItems = getForm.getColumnItems(i);
                            //名称、类型、是否必填或默认值不同则视为已修改(组别类型不比较默认值)
                            if (!formColumnItem.getName().equals(columnItems.getName())
                                    || formColumnItem.getType().getValue() != columnItems.getTypeValue()
                                    || formColumnItem.isRequired() != columnItems.getIsRequired()
                                    || formColumnItem.getType() != ColumnType.ColumnTypeGroupAlias
                                    && (StringUtils.isEmpty(formColumnItem.getDefaultValue().getValue())
                                    && columnItems.getDefaultValue() != null
                                    && !StringUtils.isEmpty(columnItems.getDefaultValue().getValue())
                                    || !StringUtils.isEmpty(formColumnItem.getDefaultValue().getValue())
                                    && (columnItems.getDefaultValue() == null
                                    || !formColumnItem.getDefaultValue().getValue().equals(columnItems.getDefaultValue().getValue())))) {
                                columnIsChange = true;
                                break;
                            }
                            // Option columns also compare their option lists by index. A different
                            // size is a change, and a null local option is skipped rather than
                            // compared.
                            if (formColumnItem.getType() == ColumnType.ColumnTypeOption) {
                                if (formColumnItem.getOptionValues().size() == columnItems.getOptionValuesCount()) {
                                    for (int j = 0; j < formColumnItem.getOptionValues().size(); j++) {
                                        String option = formColumnItem.getOptionValues().get(j);
                                        if (option != null && !option.equals(columnItems.getOptionValues(j))) {
                                            columnIsChange = true;
                                            break;
                                        }
                                    }
                                } else {
                                    columnIsChange = true;
                                    break;
                                }
                            }
                            // Carries the inner option loop's break out to this loop.
                            if (columnIsChange) {
                                break;
                            }
                        }
                    }
                    if (columnIsChange) {//如果列改变则可以保存
                        hasChanged = true;
                    } else {
                        // Groups count only under manual grouping; under other rules, a different
                        // group list does not enable saving.
                        if (formGroupRule == FormGroupRule.GroupRuleManual) {
                            //判断组长度是否相等,如果不相等则有更改
                            if (groupItems.size() == getForm.getGroupInfosCount()) {
                                //判断组名称是否相等
                                boolean groupIsChange = false;
                                for (int i = 0; i < groupItems.size(); i++) {
                                    FormGroupInfo formGroupInfo = groupItems.get(i);
                                    CommonProtocol.CommonFormGroupInfo groupInfos = getForm.getGroupInfos(i);
                                    // Name and id must both match at the same index, so
                                    // reordering, renaming or replacing a group each count as a
                                    // change.
                                    if (!(formGroupInfo.getFormGroupName().equals(groupInfos.getFormGroupName()) &&
                                            formGroupInfo.getFormGroupId() == groupInfos.getFormGroupId())) {
                                        groupIsChange = true;
                                        break;
                                    }
                                }
                                if (groupIsChange) {
                                    hasChanged = true;
                                } else {
                                    hasChanged = false;
                                }
                            } else {
                                hasChanged = true;
                            }
                        } else {
                            hasChanged = false;
                        }
                    }
                } else {
                    // Reached when the parsed max count differs from the stored one.
                    hasChanged = true;
                }
            } else {
                //如果排序，分组规则，截至日期，标题，描述一项变化
                hasChanged = true;
            }
        } else {
            //新建或内容不完整(字段名称或组别为空，截至时间出错)
            if (contentIsEmpty) {
                // Reached for a new form or an incomplete one. An incomplete form is never
                // savable, while a complete new form always counts as changed.
                hasChanged = false;
            } else {
                hasChanged = true;
            }
        }

        // A blank title disables the button regardless of the other checks; the grey text colour
        // marks the disabled state.
        if (StringUtils.stringTrim(formAdapter.getTitle()).isEmpty() || contentIsEmpty || !hasChanged) {
            getActionBarView().setRightTextColor(getResources().getColor(R.color.gray_cccccc));
            getActionBarView().getTvRight().setEnabled(false);
        } else {
            getActionBarView().setRightTextColor(getResources().getColor(R.color.gray_333333));
            getActionBarView().getTvRight().setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == FormColumnTypeActivity.FORM_COLUMN_RESULT_CODE) {
            FormColumnItem formColumnItem = (FormColumnItem) data.getSerializableExtra("FORM_COLUMN_ITEM");
            int position = data.getIntExtra("FORM_COLUMN_INDEX", 0);
            for (int i = 0; i < contents.size(); i++) {
                Object o = contents.get(i);
                // The only List placed in contents is the columnItems row, so items is the same
                // list as the field.
                if (o instanceof List) {
                    //按返回结果新增、替换或删除类别
                    List<FormColumnItem> items = (List<FormColumnItem>) o;
                    if (items.size() <= position && formColumnItem != null) {
                        items.add(formColumnItem);
                    } else if (formColumnItem != null) {
                        FormColumnItem replace = items.set(position, formColumnItem);
                        //如果类型改变，检查排序分组规则
                        if (replace.getType() != formColumnItem.getType()) {
                            checkSortRule(position);
                            checkGroupRule(position);
                        } else if (!replace.getName().equals(formColumnItem.getName())) {
                            formAdapter.setSortRule(getSortRuleStr(formSortColumn));
                            formAdapter.setGroupRule(getGroupRuleStr(formGroupColumn));
                            new ViewEvent("SORT_RULE_CHANGE").post();
                            new ViewEvent("GROUP_RULE_CHANGE").post();
                        }
                    } else {
                        items.remove(position);
                        // Deleting a column shifts later columns down by one, so a rule column
                        // after it moves with it. For example, sort column 3 with column 1 deleted
                        // becomes 2. A rule tied to the deleted column itself is reset.
                        if (position < formSortColumn) {
                            formSortColumn--;
                        } else {
                            // An equal position resets the rule if it targets the deleted column;
                            // a greater position leaves the rule alone.
                            checkSortRule(position);
                        }
                        if (position < formGroupColumn) {
                            formGroupColumn--;
                        } else {
                            checkGroupRule(position);
                        }
                    }
                    // Runs once for each List row found, which is the single column row.
                    refreshTitleCreate();
                    // Rebinds the whole column row rather than a single column.
                    formAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Broadcasts FORM_ADAPTER_DESTROY once the activity has been torn down.
        new ViewEvent("FORM_ADAPTER_DESTROY").post();
    }

    @Override
    public boolean getAutoHideSoftInput() {
        return false;
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_form;
    }

    @Override
    public void onColumnTypeClick(FormColumnItem formColumnItem, int index) {
        KeyboardUtils.hideSoftInput(this);
        // Opens the column editor with a clone of the column, and onActivityResult later writes
        // the returned item back at index. The boolean is true only when more than one column
        // exists.
        FormColumnTypeActivity.create(this, index, formColumnItem.clone(), columnItems.size() > 1);
    }

    @Override
    public void onAddColumnClick() {
        KeyboardUtils.hideSoftInput(this);
        // Appends to the same list the column row shows; index 1 is where initData places that
        // row.
        columnItems.add(new FormColumnItem());
        formAdapter.notifyItemChanged(1);
        refreshTitleCreate();
    }

    @Override
    public void onEndTimeClick(long endTime) {
        KeyboardUtils.hideSoftInput(this);
        if (selectTimeDialog == null) {
            // Built once with hours and minutes hidden; onCompleteClick(long) then moves the
            // picked day to its last millisecond.
            selectTimeDialog = SelectTimeDialog.build(this, false).hideHourAndMinute().setOnCompleteClickListener(this);
        }
        // Does nothing if the dialog is already showing.
        if (!selectTimeDialog.isShow()) {
            selectTimeDialog.show();
        }
    }

    @Override
    public void onSortRuleClick() {
        KeyboardUtils.hideSoftInput(this);
        if (sortRuleDialog == null) {
            sortRuleDialog = SortRuleDialog.build(this).setOnCompleteClickListener(this);
        }
        if (!sortRuleDialog.isShow()) {
            List<SortRuleDialog.ColumnRule> rules = new ArrayList<>();
            SortRuleDialog.ColumnRule manual = new SortRuleDialog.ColumnRule(0, getString(R.string.form_sort_type_manual));
            manual.setSortRule(FormSortRule.FormSortRuleManual);
            rules.add(manual);
            for (int i = 0; i < columnItems.size(); i++) {
                FormColumnItem formColumnItem = columnItems.get(i);
                // Columns without a name get no entries, so they cannot be picked as a sort key.
                if (!StringUtils.isEmpty(formColumnItem.getName())) {
                    if (formColumnItem.getType() == ColumnType.ColumnTypeText || formColumnItem.getType() == ColumnType.ColumnTypeGroupAlias) {
                        SortRuleDialog.ColumnRule upText = new SortRuleDialog.ColumnRule(i, StringUtils.format(R.string.form_sort_type_text_asc, formColumnItem.getName()));
                        upText.setSortRule(FormSortRule.FormSortRuleASC);
                        rules.add(upText);
                        SortRuleDialog.ColumnRule downText = new SortRuleDialog.ColumnRule(i, StringUtils.format(R.string.form_sort_type_text_desc, formColumnItem.getName()));
                        downText.setSortRule(FormSortRule.FormSortRuleDESC);
                        rules.add(downText);
                    } else if (formColumnItem.getType() == ColumnType.ColumnTypeDate) {
                        SortRuleDialog.ColumnRule upText = new SortRuleDialog.ColumnRule(i, StringUtils.format(R.string.form_sort_type_time_asc, formColumnItem.getName()));
                        upText.setSortRule(FormSortRule.FormSortRuleASC);
                        rules.add(upText);
                        SortRuleDialog.ColumnRule downText = new SortRuleDialog.ColumnRule(i, StringUtils.format(R.string.form_sort_type_time_desc, formColumnItem.getName()));
                        downText.setSortRule(FormSortRule.FormSortRuleDESC);
                        rules.add(downText);
                    } else if (formColumnItem.getType() == ColumnType.ColumnTypeNumber) {
                        SortRuleDialog.ColumnRule upText = new SortRuleDialog.ColumnRule(i, StringUtils.format(R.string.form_sort_type_number_asc, formColumnItem.getName()));
                        upText.setSortRule(FormSortRule.FormSortRuleASC);
                        rules.add(upText);
                        SortRuleDialog.ColumnRule downText = new SortRuleDialog.ColumnRule(i, StringUtils.format(R.string.form_sort_type_number_desc, formColumnItem.getName()));
                        downText.setSortRule(FormSortRule.FormSortRuleDESC);
                        rules.add(downText);
                    } else if (formColumnItem.getType() == ColumnType.ColumnTypeOption) {
                        //根据选项排序
                        SortRuleDialog.ColumnRule upText = new SortRuleDialog.ColumnRule(i, StringUtils.format(R.string.form_group_type_option, formColumnItem.getName()));
                        upText.setSortRule(FormSortRule.FormSortRuleOption);
                        rules.add(upText);
                    }
                }
            }
            // These entries carry column 0, which getSortRuleStr and refreshTitleCreate ignore for
            // timestamp rules.
            SortRuleDialog.ColumnRule upText = new SortRuleDialog.ColumnRule(0, getString(R.string.form_sort_type_create_time_asc));
            upText.setSortRule(FormSortRule.FormSortRuleCreateTimestampASC);
            rules.add(upText);
            SortRuleDialog.ColumnRule downText = new SortRuleDialog.ColumnRule(0, getString(R.string.form_sort_type_create_time_desc));
            downText.setSortRule(FormSortRule.FormSortRuleCreateTimestampDESC);
            rules.add(downText);
            upText = new SortRuleDialog.ColumnRule(0, getString(R.string.form_sort_type_update_time_asc));
            upText.setSortRule(FormSortRule.FormSortRuleUpdateTimestampASC);
            rules.add(upText);
            downText = new SortRuleDialog.ColumnRule(0, getString(R.string.form_sort_type_update_time_desc));
            downText.setSortRule(FormSortRule.FormSortRuleUpdateTimestampDESC);
            rules.add(downText);
            sortRuleDialog.setData(rules, true, getString(R.string.form_sort_rule)).show();
        }
    }

    @Override
    public void onGroupRuleClick() {
        // Group choices are none and manual, then for each named column: initial-letter and
        // same-value for text and group alias, same-value for date and number, and option grouping
        // for option columns.
        KeyboardUtils.hideSoftInput(this);
        if (groupRuleDialog == null) {
            groupRuleDialog = SortRuleDialog.build(this).setOnCompleteClickListener(this);
        }
        if (!groupRuleDialog.isShow()) {
            List<SortRuleDialog.ColumnRule> rules = new ArrayList<>();
            SortRuleDialog.ColumnRule none = new SortRuleDialog.ColumnRule(0, getString(R.string.friend_information_city_none));
            none.setGroupRule(FormGroupRule.GroupRuleNone);
            rules.add(none);
            SortRuleDialog.ColumnRule manual = new SortRuleDialog.ColumnRule(0, getString(R.string.form_group_type_manual));
            manual.setGroupRule(FormGroupRule.GroupRuleManual);
            rules.add(manual);
            for (int i = 0; i < columnItems.size(); i++) {
                FormColumnItem formColumnItem = columnItems.get(i);
                if (!StringUtils.isEmpty(formColumnItem.getName())) {
                    if (formColumnItem.getType() == ColumnType.ColumnTypeText || formColumnItem.getType() == ColumnType.ColumnTypeGroupAlias) {
                        SortRuleDialog.ColumnRule initial = new SortRuleDialog.ColumnRule(i, StringUtils.format(R.string.form_group_type_initial, formColumnItem.getName()));
                        initial.setGroupRule(FormGroupRule.GroupRuleInitial);
                        rules.add(initial);
                        SortRuleDialog.ColumnRule sameValue = new SortRuleDialog.ColumnRule(i, StringUtils.format(R.string.form_group_type_same_value, formColumnItem.getName()));
                        sameValue.setGroupRule(FormGroupRule.GroupRuleSameValue);
                        rules.add(sameValue);
                    } else if (formColumnItem.getType() == ColumnType.ColumnTypeDate || formColumnItem.getType() == ColumnType.ColumnTypeNumber) {
                        //根据相同值分组
                        SortRuleDialog.ColumnRule sameValue = new SortRuleDialog.ColumnRule(i, StringUtils.format(R.string.form_group_type_same_value, formColumnItem.getName()));
                        sameValue.setGroupRule(FormGroupRule.GroupRuleSameValue);
                        rules.add(sameValue);
                    } else if (formColumnItem.getType() == ColumnType.ColumnTypeOption) {
                        //根据选项分组
                        SortRuleDialog.ColumnRule upText = new SortRuleDialog.ColumnRule(i, StringUtils.format(R.string.form_group_type_option, formColumnItem.getName()));
                        upText.setGroupRule(FormGroupRule.GroupRuleOption);
                        rules.add(upText);
                    }
                }
            }
            groupRuleDialog.setData(rules, false, getString(R.string.form_group_rule)).show();
        }
    }


    /**
     * Resets grouping to none when a column-based rule points at position; manual and none are
     * left alone.
     */
    private void checkGroupRule(int position) {
        if (formGroupRule != FormGroupRule.GroupRuleManual && formGroupRule != FormGroupRule.GroupRuleNone && formGroupColumn == position) {
            formGroupColumn = 0;
            formGroupRule = FormGroupRule.GroupRuleNone;
            formAdapter.setGroupRule(getString(R.string.friend_information_city_none));
            ViewEvent.getViewEvent("GROUP_RULE_CHANGE").post();
        }
    }

    /**
     * Resets sorting to manual when an ASC, DESC or option rule points at position; timestamp and
     * manual rules are left alone.
     */
    private void checkSortRule(int position) {
        if ((formSortRule == FormSortRule.FormSortRuleASC || formSortRule == FormSortRule.FormSortRuleDESC
                || formSortRule == FormSortRule.FormSortRuleOption) && formSortColumn == position) {
            formSortColumn = 0;
            formSortRule = FormSortRule.FormSortRuleManual;
            formAdapter.setSortRule(getString(R.string.form_sort_type_manual));
            new ViewEvent("SORT_RULE_CHANGE").post();
        }
    }

    @Override
    public void onSortClick(RecyclerView.ViewHolder viewHolder, boolean isStickyToTop) {
        KeyboardUtils.hideSoftInput(this);
        // Starts a drag on the group row. Since long-press dragging is disabled, this is the only
        // place a drag begins.
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onAddGroupClick() {
        // Appends a blank group with a freshly minted id just before the last row of contents,
        // which under manual grouping is the add-group marker; the new id is recorded in
        // localCreateId.
        if (groupItems.size() >= GROUP_COUNT_LIMIT) {
            AppToast.toastMsg(StringUtils.format(R.string.form_add_group_limit, GROUP_COUNT_LIMIT));
        } else {
            // For example, with contents [top, columns, bottom, g1, add], index is 4, so the new
            // group lands between g1 and the marker.
            int index = contents.size() - 1;
            localCreateId.add(++formGroupId);
            FormGroupInfo formGroupInfo = new FormGroupInfo(formGroupId);
            contents.add(index, formGroupInfo);
            groupItems.add(formGroupInfo);
            formAdapter.notifyItemInserted(index);
            // The delete buttons follow the same two-group rule as initData.
            formAdapter.setDeleteGroupCanClick(groupItems.size() >= 2);
            new ViewEvent("COLUMN_DELETE_CAN_CLICK").post();
            // Moves keyboard focus to the new group's name field.
            showSoftInput(index);
            refreshTitleCreate();
        }
    }

    private void showSoftInput(int index) {
        // Posted so the inserted row has been laid out before it is looked up. If the row is off
        // screen, findViewByPosition returns null and no keyboard is shown.
        rvContent.post(() -> {
            View view = rvContent.getLayoutManager().findViewByPosition(index);
            if (view != null) {
                RecyclerView.ViewHolder viewHolder = rvContent.getChildViewHolder(view);
                if (viewHolder instanceof FormAdapter.FormGroupViewHolder) {
                    FormAdapter.FormGroupViewHolder groupViewHolder = (FormAdapter.FormGroupViewHolder) viewHolder;
                    KeyboardUtils.showSoftInput(groupViewHolder.etColumn);
                }
            }
        });
    }

    @Override
    public void onGroupDeleteClick(FormGroupInfo formGroupInfo, int index) {
        KeyboardUtils.hideSoftInput(this);
        if (groupItems.size() > 1) {
            // A negative index skips the row removal but still refreshes the button state.
            if (index >= 0) {
                contents.remove(index);
                // Removed by object rather than index, because groupItems positions are offset
                // from contents positions.
                groupItems.remove(formGroupInfo);
                formAdapter.notifyItemRemoved(index);
            }
            formAdapter.setDeleteGroupCanClick(groupItems.size() >= 2);
            new ViewEvent("COLUMN_DELETE_CAN_CLICK").post();
            refreshTitleCreate();
        }
    }


    @Override
    public void onCompleteClick(long timestamp) {
        // Auto-scroll is paused while the adapter rebinds and restored 300 ms later.
        layoutManager.setCanAutoScroll(false);
        // 86,399,999 ms is one day minus 1 ms, so a pick stamped at midnight becomes 23:59:59.999
        // of that day.
        endTimestamp = timestamp + 86399999;//时间为23:59:59:999
        formAdapter.setEndTimestamp(endTimestamp);
        new ViewEvent("END_TIMESTAMP_CHANGE").post();
        rvContent.postDelayed(() -> layoutManager.setCanAutoScroll(true), 300);
        refreshTitleCreate();
    }

    @Override
    public void onClearClick() {
        layoutManager.setCanAutoScroll(false);
        // A value of 0 clears the end time.
        endTimestamp = 0;
        formAdapter.setEndTimestamp(endTimestamp);
        new ViewEvent("END_TIMESTAMP_CHANGE").post();
        rvContent.postDelayed(() -> layoutManager.setCanAutoScroll(true), 300);
        refreshTitleCreate();
    }

    @Override
    public void onCompleteClick(SortRuleDialog.ColumnRule columnRule, int index, boolean _isSort) {
        layoutManager.setCanAutoScroll(false);
        KeyboardUtils.hideSoftInput(this);
        if (_isSort) {
            formAdapter.setSortRule(columnRule.getContent());
            new ViewEvent("SORT_RULE_CHANGE").post();
            // The column and rule are copied as a pair from the chosen entry, so the sort column
            // matches the rule that uses it.
            formSortColumn = columnRule.getColumn();
            formSortRule = columnRule.getSortRule();
        } else {
            formAdapter.setGroupRule(columnRule.getContent());
            new ViewEvent("GROUP_RULE_CHANGE").post();
            // The column is stored even for none or manual, which carry 0. Picking manual again
            // while manual is active keeps the group rows as they are and returns early.
            formGroupColumn = columnRule.getColumn();
            //之前与新规则都是手动分组时不刷新页面
            if (formGroupRule == FormGroupRule.GroupRuleManual && columnRule.getGroupRule() == formGroupRule) {
                refreshTitleCreate();
                rvContent.postDelayed(() -> layoutManager.setCanAutoScroll(true), 300);
                return;
            } else {
                // Switching to manual appends group rows after FORM_BOTTOM; switching away from
                // manual removes them.
                formGroupRule = columnRule.getGroupRule();
                if (formGroupRule == FormGroupRule.GroupRuleManual) {
                    //分组选择手动
                    int positionStart = contents.size();//第一个添加的组所在外层列表的位置
                    // For example, contents [top, columns, bottom] gives positionStart 3. With
                    // groups named a, blank and b, the blank one is dropped, a and b are added and
                    // the marker follows, so 3 rows are inserted starting at 3.
                    int itemCountChanged = 0;
                    //去掉为空的组别名
                    if (groupItems.size() > 0) {
                        // Blank groups are removed from groupItems itself, not just skipped, so
                        // they do not come back later.
                        Iterator<FormGroupInfo> iterator = groupItems.iterator();
                        while (iterator.hasNext()) {
                            FormGroupInfo next = iterator.next();
                            if (StringUtils.stringTrim(next.getFormGroupName()).isEmpty()) {
                                iterator.remove();
                            } else {
                                contents.add(next);
                                itemCountChanged++;
                            }
                        }
                    }
                    //如果没有组别则默认添加一个空组别
                    if (itemCountChanged == 0) {
                        // With no named group left, one blank group with a new local id is added,
                        // so manual grouping shows at least one group row.
                        localCreateId.add(++formGroupId);
                        FormGroupInfo formGroupInfo = new FormGroupInfo(formGroupId);
                        groupItems.add(formGroupInfo);
                        contents.add(formGroupInfo);
                        itemCountChanged++;
                    }
                    // The add-group marker goes last, which is where onAddGroupClick expects it.
                    contents.add(FormAdapter.FORM_ADD_GROUP_RULE);
                    itemCountChanged++;
                    formAdapter.notifyItemRangeInserted(positionStart, itemCountChanged);
                } else {
                    //非手动分组
                    if (groupItems.size() > 0) {
                        // groupItems keeps its entries in case the user switches back to manual.
                        contents.removeAll(groupItems);
                    }
                    // Passing an Integer selects List.remove(Object), so the marker is removed by
                    // value rather than by index.
                    contents.remove(Integer.valueOf(FormAdapter.FORM_ADD_GROUP_RULE));
                    formAdapter.notifyDataSetChanged();
                }
            }
        }
        // Every path reaches this except the early manual-to-manual return, which does the same
        // two steps itself.
        refreshTitleCreate();
        rvContent.postDelayed(() -> layoutManager.setCanAutoScroll(true), 300);
    }
}
