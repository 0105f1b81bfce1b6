/*
 * Drives the screen where a new form is built locally before it is sent, keeping every row in the
 * inherited contents list instead of fetching it from a server. That list is flat and mixed: a
 * FORM_DETAIL_TOP Integer header, then for each group a FormGroupInfo, the shared columnItems list
 * as that group's column header, and that group's FormDataInfo rows. Pasting, saving a cell and
 * auto-creating rows all gather every row, regroup and resort them with SortManager.sortForm using
 * the grouping and sorting settings held in the CreateFormRequestBody, and rebuild contents in the
 * same layout before redrawing. createForm then copies the rows into that request body and submits
 * it through ChatApi.
 */
package im.huoban.ui.form.presenter;

import android.app.Activity;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.SortManager;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.ColumnType;
import im.huoban.hbclient.model.enums.FormGroupRule;
import im.huoban.hbclient.model.enums.FormSortRule;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.CreateFormRequestBody;
import im.huoban.hbclient.model.normal.FormColumnItem;
import im.huoban.hbclient.model.normal.FormColumnValue;
import im.huoban.hbclient.model.normal.FormDataInfo;
import im.huoban.hbclient.model.normal.FormGroupInfo;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.form.adapter.FormDetailAdapter;
import im.huoban.ui.form.view.BaseFormDetailView;
import im.huoban.ui.form.view.FormActivity;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FormInitPresenter extends BaseFormPresenter {

    /**
     * Serves as the source of title, limits, grouping and sorting settings, and is also the object
     * that createForm fills with rows and submits.
     */
    private CreateFormRequestBody requestBody;

    /**
     * The column definitions come from the request body and go to the view before initData builds
     * any rows. The same list instance later sits in contents as every group's column header.
     */
    public FormInitPresenter(int formId, int groupId, BaseFormDetailView baseFormDetailView, CreateFormRequestBody formRequestBody) {
        this.formId = formId;
        this.groupId = groupId;
        view = baseFormDetailView;
        requestBody = formRequestBody;

        columnItems = formRequestBody.getColumnItems();
        baseFormDetailView.setColumnItem(columnItems);
    }

    public void initData() {
        // leading header entry of the content list
        contents.add(Integer.valueOf(FormDetailAdapter.FORM_DETAIL_TOP));

        // With manual grouping, each configured group gets its own empty section. With any other
        // rule, one section with group id 0 holds everything until a re-sort splits the rows.
        if (requestBody.getGroupRule() == FormGroupRule.GroupRuleManual) {
            List<FormGroupInfo> groupInfos = requestBody.getGroupInfos();
            for (int i = 0; i < groupInfos.size(); i++) {
                FormGroupInfo groupInfo = groupInfos.get(i);
                // Groups are numbered from 1 in list order, so three manual groups get ids 1, 2
                // and 3. Rows pasted or generated later refer to these ids.
                groupInfo.setFormGroupId(i + 1);
                contents.add(groupInfo);
                contents.add(columnItems);
            }
        } else {
            contents.add(new FormGroupInfo(0));
            contents.add(columnItems);
        }

        showContentType(BaseFormDetailView.ContentType.INIT_DATA);
    }

    @Override
    public List<Object> getContent() {
        return contents;
    }

    /**
     * Unregisters from EventBus and drops every reference. Because contents becomes null, no other
     * method of this presenter may run afterwards.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        view = null;
        requestBody = null;
        editFormDataInfo = null;
        contents.clear();
        contents = null;
    }

    /**
     * Always reports that the form is not deleted. isFinish and isNetError below likewise return
     * false unconditionally.
     */
    @Override
    public boolean isDelete() {
        return false;
    }

    @Override
    public boolean isFinish() {
        return false;
    }

    @Override
    boolean isNetError() {
        return false;
    }

    /**
     * Loading stays visible until the request answers. On error the rows remain in contents, so
     * the user can submit again.
     */
    public void createForm() {
        view.showLoading();

        List<FormDataInfo> dataInfos = new ArrayList<FormDataInfo>();
        // Only FormDataInfo entries are real rows. The header Integer, group headers and
        // column-header lists are skipped.
        for (Object object : contents) {
            if (object instanceof FormDataInfo) {
                dataInfos.add((FormDataInfo) object);
            }
        }
        requestBody.setItems(dataInfos);

        ChatApi.createForm(requestBody.toCreateFormRequest(), new HttpCallBack<HttpProtocol.HttpResponseBodyCreateForm>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyCreateForm result) {
                view.dismissLoading();
                // Closes the first FormActivity found in the activity stack before finishing this
                // view, so both screens leave together.
                for (Activity activity : ActivityManager.getInstance().getActivities()) {
                    if (activity instanceof FormActivity) {
                        activity.finish();
                        break;
                    }
                }
                view.finish();
            }

            @Override
            public void error(HttpError httpError) {
                view.dismissLoading();
                // The server's error text is shown as a toast. Nothing in contents or requestBody
                // is rolled back.
                AppToast.toastMsg(httpError.getErrorInfo());
            }
        });
    }

    @Override
    public void formResend() {

    }

    /**
     * Pasted rows beyond the form's remaining capacity are dropped. For example, with 4 slots left
     * and 6 pasted lines, only the first 4 become rows.
     */
    public void addPasteList(List<List<FormColumnValue>> pasteData, int groupId) {
        int remainderCount = getRemainderCount();
        if (pasteData.size() > remainderCount) {
            pasteData = pasteData.subList(0, remainderCount);
        }

        List<FormDataInfo> dataInfos = new ArrayList<>();
        // One base time is read and then incremented per row. Three pasted rows get t, t+1 and
        // t+2, so their creation order stays distinct and stable for time-based sorting.
        long createTimestamp = TimeManager.getInstance().getCurrentTimestamp();
        for (Object object : contents) {
            if (object instanceof FormDataInfo) {
                dataInfos.add((FormDataInfo) object);
            }
        }
        for (List<FormColumnValue> data : pasteData) {
            FormDataInfo dataInfo = new FormDataInfo();
            dataInfo.setFormGroupId(groupId);
            // Row ids come from the shared formDataInfoId counter, which is pre-incremented. They
            // continue after the ids of earlier pasted or generated rows and never repeat within
            // this presenter.
            dataInfo.setDataId(++formDataInfoId);
            dataInfo.setColumnValues(data);
            dataInfo.setCreateUserId(Account.getInstance().getUserId());
            dataInfo.setCreateTimestamp(createTimestamp++);
            dataInfo.setUpdateTimestamp(dataInfo.getCreateTimestamp());
            dataInfos.add(dataInfo);
        }

        FormColumnItem groupColumnItem = null;
        // A group column index is used only when it lies in 0..size-1. Otherwise sortForm receives
        // null for the group column item, and the same check applies to the sort column below.
        if (columnItems.size() > requestBody.getGroupColumn() && requestBody.getGroupColumn() >= 0) {
            groupColumnItem = columnItems.get(requestBody.getGroupColumn());
        }

        FormColumnItem sortColumnItem = null;
        if (columnItems.size() > requestBody.getSortColumn() && requestBody.getSortColumn() >= 0) {
            sortColumnItem = columnItems.get(requestBody.getSortColumn());
        }

        ArrayList<FormGroupInfo> sortedGroupInfos = SortManager.sortForm(requestBody.getGroupRule(),
                requestBody.getGroupInfos(), dataInfos, requestBody.getGroupColumn(), requestBody.getSortRule(),
                requestBody.getSortColumn(), groupColumnItem, sortColumnItem, columnItems);
        // The list is rebuilt from scratch in the fixed layout: header, then group header, column
        // header and rows for each group. Empty groups keep their two header entries.
        contents.clear();
        contents.add(Integer.valueOf(FormDetailAdapter.FORM_DETAIL_TOP));
        for (FormGroupInfo formGroupInfo : sortedGroupInfos) {
            contents.add(formGroupInfo);
            contents.add(columnItems);

            if (!EmptyUtils.isEmpty(formGroupInfo.getDataInfos())) {
                contents.addAll(formGroupInfo.getDataInfos());
            }
        }

        showContentType(BaseFormDetailView.ContentType.INIT_DATA);
    }

    @Override
    public void saveColumnDataInfo(String value) {
        // Saving restamps both timestamps and the creator, even for a row that already had them.
        if (editFormDataInfo != null) {
            long now = TimeManager.getInstance().getCurrentTimestamp();
            editFormDataInfo.setCreateTimestamp(now);
            editFormDataInfo.setUpdateTimestamp(now);
            editFormDataInfo.setCreateUserId(Account.getInstance().getUserId());
        }
        // Clears the row remembered by an earlier cancel in add mode.
        lastEditFormDataInfo = null;

        FormColumnItem columnItem = columnItems.get(editFormDataInfoColumn);
        // Only plain-entry column types take the typed string here. For other column types the
        // text is ignored, but the row is still restamped and re-sorted.
        if (editFormDataInfo != null && (columnItem.getType() == ColumnType.ColumnTypeNone || columnItem.getType() == ColumnType.ColumnTypeText
                || columnItem.getType() == ColumnType.ColumnTypeNumber
                || columnItem.getType() == ColumnType.ColumnTypeGroupAlias)) {
            // Writes through the column index, which assumes each row's columnValues list is in
            // the same order as columnItems.
            editFormDataInfo.getColumnValues().get(editFormDataInfoColumn).setValue(value);
        }

        FormColumnItem groupColumnItem = null;
        if (columnItems.size() > requestBody.getGroupColumn() && requestBody.getGroupColumn() >= 0) {
            groupColumnItem = columnItems.get(requestBody.getGroupColumn());
        }

        FormColumnItem sortColumnItem = null;
        if (columnItems.size() > requestBody.getSortColumn() && requestBody.getSortColumn() >= 0) {
            sortColumnItem = columnItems.get(requestBody.getSortColumn());
        }

        List<FormDataInfo> dataInfos = new ArrayList<FormDataInfo>();
        for (Object object : contents) {
            if (object instanceof FormDataInfo) {
                dataInfos.add((FormDataInfo) object);
            }
        }

        // The saved row may now belong to a different group or position, so all rows are regrouped
        // and resorted rather than patched in place.
        ArrayList<FormGroupInfo> sortedGroupInfos = SortManager.sortForm(requestBody.getGroupRule(),
                requestBody.getGroupInfos(), dataInfos, requestBody.getGroupColumn(), requestBody.getSortRule(),
                requestBody.getSortColumn(), groupColumnItem, sortColumnItem, columnItems);
        contents.clear();
        contents.add(Integer.valueOf(FormDetailAdapter.FORM_DETAIL_TOP));
        for (FormGroupInfo formGroupInfo : sortedGroupInfos) {
            contents.add(formGroupInfo);
            contents.add(columnItems);

            if (!EmptyUtils.isEmpty(formGroupInfo.getDataInfos())) {
                contents.addAll(formGroupInfo.getDataInfos());
            }
        }

        // Resets the edit target after the rebuild. Column 0 is the neutral value that
        // cancelEditFormDataInfo also uses.
        editFormDataInfo = null;
        editFormDataInfoColumn = 0;
        showContentType(BaseFormDetailView.ContentType.INIT_DATA);
    }

    /**
     * The clone is taken when entering modify mode or switching to another row. Later calls on the
     * same row while already modifying keep the first snapshot, so cancel restores the values from
     * before any edits.
     */
    @Override
    public void setEditFormDataInfo(FormDataInfo dataInfo, int column, BaseFormDetailView.ContentType type) {
        if (type == BaseFormDetailView.ContentType.INIT_MODIFY
                && (contentType != BaseFormDetailView.ContentType.INIT_MODIFY || dataInfo != editFormDataInfo)) {
            modifyOldDataInfo = dataInfo.clone();
        }

        editFormDataInfo = dataInfo;

        // The view is redrawn only when the mode or the column changes. Repeated calls for the
        // same mode and column just retarget editFormDataInfo.
        if (contentType != type || editFormDataInfoColumn != column) {
            contentType = type;
            editFormDataInfoColumn = column;
            showContentType(type);
        }
    }

    @Override
    public boolean cancelEditFormDataInfo() {
        // In add mode, the row being added is taken out of contents entirely. It is kept in
        // lastEditFormDataInfo until the next save.
        if (contentType == BaseFormDetailView.ContentType.INIT_ADD) {
            lastEditFormDataInfo = editFormDataInfo;
            int index = contents.indexOf(editFormDataInfo);
            if (index >= 0) {
                contents.remove(index);
                view.notifyItemRemoved(index);
            }
        } else if (modifyOldDataInfo != null) {
            int index = contents.indexOf(editFormDataInfo);
            if (index >= 0) {
                contents.set(index, modifyOldDataInfo);
                view.notifyItemChanged(index);
                modifyOldDataInfo = null;
            }
        }

        editFormDataInfo = null;
        editFormDataInfoColumn = 0;
        // Returns false when the screen was already in plain data mode, meaning nothing was being
        // edited. Otherwise it switches back and returns true.
        if (contentType == BaseFormDetailView.ContentType.INIT_DATA) {
            return false;
        }

        showContentType(BaseFormDetailView.ContentType.INIT_DATA);
        return true;
    }

    @Override
    public void formDelete() {

    }

    @Override
    public void formFinish() {

    }

    /**
     * The moved row adopts the id of the nearest group header above it. With [TOP, G1, cols, rowA,
     * G2, cols, rowB], moving position 6 scans 5 (cols), then 4 (G2), and takes G2's id. If no
     * header is found, the id stays 0.
     */
    @Override
    public void formMove(int position) {
        FormDataInfo dataInfo = (FormDataInfo) contents.get(position);
        int groupId = 0;
        for (position--; position >= 0; position--) {
            Object object = contents.get(position);
            if (object instanceof FormGroupInfo) {
                groupId = ((FormGroupInfo) object).getFormGroupId();
                break;
            }
        }
        dataInfo.setFormGroupId(groupId);

        // Rows are not reordered here; other listeners refresh on the event, and sections left
        // empty are then removed.
        ViewEvent.getViewEvent("FORM_LINE_REFRESH").post();
        removeAllNullGroup();
    }

    @Override
    public void formMoveSelect(String groupName) {
        // The target is the first group whose name matches. If no name matches, the group id stays
        // 0.
        int groupId = 0;
        for (Object object : contents) {
            if (!(object instanceof FormGroupInfo)) {
                continue;
            }
            FormGroupInfo groupInfo = (FormGroupInfo) object;
            if (groupInfo.getFormGroupName().equals(groupName)) {
                groupId = groupInfo.getFormGroupId();
                break;
            }
        }

        Iterator<Integer> iterator = selectDataInfoIds.iterator();
        List<FormDataInfo> temp = new ArrayList<FormDataInfo>();
        while (iterator.hasNext()) {
            int id = iterator.next();
            for (Object object : contents) {
                if (object instanceof FormDataInfo) {
                    FormDataInfo dataInfo = (FormDataInfo) object;
                    if (dataInfo.getDataId() == id) {
                        dataInfo.setFormGroupId(groupId);
                        temp.add(dataInfo);
                        // Removing from contents inside the for-each is followed immediately by
                        // break. Continuing the same iteration after the removal would throw
                        // ConcurrentModificationException.
                        contents.remove(object);
                        break;
                    }
                }
            }
        }

        FormGroupInfo findGroupInfo = null;
        boolean start = false;
        List<FormDataInfo> match = new ArrayList<FormDataInfo>();
        // Collects the rows already in the target group. Its section starts after the matching
        // header and ends at the next group header.
        for (int i = 0; i < contents.size(); i++) {
            Object object = contents.get(i);
            if (object instanceof FormGroupInfo) {
                if (start) {
                    break;
                }
                FormGroupInfo groupInfo = (FormGroupInfo) object;
                if (groupInfo.getFormGroupId() == groupId) {
                    start = true;
                    findGroupInfo = groupInfo;
                    continue;
                }
            }

            if (start && object instanceof FormDataInfo) {
                match.add((FormDataInfo) object);
            }
        }

        match.addAll(temp);
        // The existing rows of the target group are lifted out together with the moved rows. This
        // lets the whole group be resorted as one list and reinserted in one block.
        contents.removeAll(match);
        CommonProtocol.CommonFormColumnItem columnItem = null;
        // Any failure to read or convert the sort column, such as an out-of-range index, falls
        // back to a null column item for sortDataInfo.
        try {
            columnItem = FormColumnItem.convert(columnItems.get(requestBody.getSortColumn()));
        } catch (Exception e) {
            columnItem = null;
        }
        SortManager.sortDataInfo(CommonProtocol.CommonFormSortRule.forNumber(requestBody.getSortRule().getValue()),
                requestBody.getSortColumn(), match, columnItem);

        selectDataInfoIds.clear();
        // Rows are inserted two places after the group header, skipping the header and its
        // column-header list.
        contents.addAll(contents.indexOf(findGroupInfo) + 2, match);
        match.clear();

        removeAllNullGroup();
        showContentType(BaseFormDetailView.ContentType.INIT_DATA);
    }

    @Override
    public void formRemoveSelect() {
        // Deleting through the iterator avoids ConcurrentModificationException while scanning
        // contents.
        Iterator<Object> iterator = contents.iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();

            if (object instanceof FormDataInfo) {
                FormDataInfo dataInfo = (FormDataInfo) object;
                if (selectDataInfoIds.contains(dataInfo.getDataId())) {
                    iterator.remove();
                }
            }
        }
        selectDataInfoIds.clear();

        removeAllNullGroup();
        showContentType(BaseFormDetailView.ContentType.INIT_DATA);
        // Hides a loading indicator that the caller may have shown before the removal.
        view.dismissLoading();
    }

    @Override
    public void formAutoCreate(String nameDemo, final int formGroupId) {
        // The groupId field from the constructor selects whose members become rows. The members
        // are ordered by SortManager before one row is generated per member.
        List<GroupMember> groupMembers = GroupManager.getInstance().getNormalMembers(groupId);
        SortManager.sortGroupMemberNotFriend(groupMembers);

        List<FormDataInfo> dataInfos = new ArrayList<FormDataInfo>();
        for (Object object : contents) {
            if (object instanceof FormDataInfo) {
                dataInfos.add((FormDataInfo) object);
            }
        }

        long now = TimeManager.getInstance().getCurrentTimestamp();
        for (GroupMember groupMember : groupMembers) {
            FormDataInfo formDataInfo = new FormDataInfo();
            formDataInfo.setDataId(++formDataInfoId);
            formDataInfo.setFormGroupId(formGroupId);
            formDataInfo.setCreateUserId(Account.getInstance().getUserId());
            formDataInfo.setCreateTimestamp(now++);
            formDataInfo.setUpdateTimestamp(formDataInfo.getCreateTimestamp());

            List<FormColumnValue> values = new ArrayList<FormColumnValue>();
            for (FormColumnItem columnItem : columnItems) {
                FormColumnValue value = new FormColumnValue();
                value.setColumnName(columnItem.getName());
                // The column named by nameDemo receives the member's name. Alias columns receive
                // the current user's name in this group, and all other columns receive their
                // default value.
                if (nameDemo.equals(columnItem.getName())) {
                    value.setValue(groupMember.getName());
                } else if (columnItem.getType() == ColumnType.ColumnTypeGroupAlias) {
                    value.setValue(GroupManager.getInstance().getGroupMemberNameNotFriend(groupId, Account.getInstance().getUserId()));
                } else {
                    value.setValue(columnItem.getDefaultValue().getValue());
                }
                values.add(value);
            }
            formDataInfo.setColumnValues(values);

            dataInfos.add(formDataInfo);
        }

        // Existing rows come first in dataInfos, so truncation to the existing rows plus the
        // remaining capacity drops only generated rows.
        int remainderCount = getRemainderCount();
        int keepCount = dataInfos.size() - groupMembers.size() + remainderCount;
        // Example: 3 existing rows, 10 members and 5 free slots give 13 rows, so keepCount is 13 -
        // 10 + 5 = 8. The first 8 rows are kept: the 3 existing ones plus 5 generated ones.
        if (dataInfos.size() > keepCount) {
            dataInfos = dataInfos.subList(0, keepCount);
        }

        // An index outside columnItems makes get throw, and the catch turns that into null. This
        // gives the same result as the explicit range checks in the other methods.
        FormColumnItem groupColumnItem = null;
        try {
            groupColumnItem = columnItems.get(requestBody.getGroupColumn());
        } catch (Exception e) {
            groupColumnItem = null;
        }

        FormColumnItem sortColumnItem = null;
        try {
            sortColumnItem = columnItems.get(requestBody.getSortColumn());
        } catch (Exception e) {
            sortColumnItem = null;
        }

        ArrayList<FormGroupInfo> sortedGroupInfos = SortManager.sortForm(requestBody.getGroupRule(),
                requestBody.getGroupInfos(), dataInfos, requestBody.getGroupColumn(), requestBody.getSortRule(),
                requestBody.getSortColumn(), groupColumnItem, sortColumnItem, columnItems);
        contents.clear();
        contents.add(Integer.valueOf(FormDetailAdapter.FORM_DETAIL_TOP));
        for (FormGroupInfo formGroupInfo : sortedGroupInfos) {
            contents.add(formGroupInfo);
            contents.add(columnItems);

            if (!EmptyUtils.isEmpty(formGroupInfo.getDataInfos())) {
                contents.addAll(formGroupInfo.getDataInfos());
            }
        }

        showContentType(BaseFormDetailView.ContentType.INIT_DATA);
    }

    /**
     * Reports manual ordering only when the form's sort rule is FormSortRuleManual.
     */
    @Override
    public boolean isSort() {
        return requestBody.getSortRule() == FormSortRule.FormSortRuleManual;
    }

    @Override
    public int getMaxCount() {
        return requestBody.getMaxCount();
    }

    @Override
    public String getTitle() {
        return requestBody.getTitle();
    }

    @Override
    public String getDescription() {
        return requestBody.getDescription();
    }

    @Override
    long getEndTimestamp() {
        return requestBody.getEndTimestamp();
    }

    /**
     * Converts by numeric value to the protobuf enum. Protobuf's forNumber returns null for a
     * number it does not know.
     */
    @Override
    public CommonProtocol.CommonFormGroupRule getGroupRule() {
        return CommonProtocol.CommonFormGroupRule.forNumber(requestBody.getGroupRule().getValue());
    }

    /**
     * The form's sender is always the logged-in account, both for the name and for the id below.
     */
    @Override
    String getSenderName() {
        return Account.getInstance().getName();
    }

    @Override
    public int getSenderId() {
        return Account.getInstance().getUserId();
    }
}
