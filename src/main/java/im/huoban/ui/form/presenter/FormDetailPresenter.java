/*
 * Presenter for a form detail screen that loads one form from the server, keeps the response as a
 * mutable builder in getForm, and flattens it into the inherited contents list the view renders: a
 * top marker, then for each group a header, the shared column-items list and that group's rows.
 * User actions (saving a row, dragging, regrouping or deleting selected rows, finishing, deleting,
 * resending, auto-filling from group members) each call ChatApi and then either patch contents and
 * the builder's version locally or reload through getForm. loadVersion records the newest form
 * version this presenter already knows about, and onFormStatus compares incoming FormEvents
 * against it to decide whether a delayed reload is needed. The constructor registers with
 * EventBus, so onDestroy must be called to unregister and to cancel the delayed reloads still
 * pending.
 */
package im.huoban.ui.form.presenter;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.SortManager;
import im.huoban.hbclient.model.enums.ColumnType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.FormEvent;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.FormColumnItem;
import im.huoban.hbclient.model.normal.FormColumnValue;
import im.huoban.hbclient.model.normal.FormDataInfo;
import im.huoban.hbclient.model.normal.FormGroupInfo;
import im.huoban.hbclient.model.normal.GroupMember;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol.CommonFormColumnItem;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol.CommonFormDataInfo;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol.CommonFormGroupRule;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol.CommonFormSortRule;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol.HttpResponseBodyBatchCreateFormData;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol.HttpResponseBodyCreateFormData;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol.HttpResponseBodyDeleteForm;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol.HttpResponseBodyDeleteFormData;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol.HttpResponseBodyFinishForm;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol.HttpResponseBodyGetForm;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol.HttpResponseBodyMoveFormData;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol.HttpResponseBodyResendForm;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol.HttpResponseBodyUpdateFormData;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol.HttpResponseBodyUpdateFormDataGroup;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.form.adapter.FormDetailAdapter;
import im.huoban.ui.form.view.BaseFormDetailView;
import im.huoban.widget.toast.AppToast;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FormDetailPresenter extends BaseFormPresenter {

    /**
     * Holds the delayed reload tasks scheduled by onFormStatus, so that onDestroy can cancel all
     * of them together.
     */
    private final CompositeDisposable pendingLoads = new CompositeDisposable();
    /**
     * Builder copy of the last successful getForm response, or null until one arrives. Local edits
     * write version and finish flags into it, and most getters below return defaults while it is
     * null.
     */
    private HttpResponseBodyGetForm.Builder getForm;
    /**
     * Set when the server reports the form as missing or deleted, or after formDelete succeeds.
     */
    private boolean isDelete;
    /**
     * Set only when getForm(true) fails with an error other than FormNotExistOrDelete.
     */
    private boolean isNetError;
    /**
     * 最近加载或同步到的表单版本号
     */
    private int loadVersion;

    /**
     * Starts in DETAIL_DATA. Callers are expected to trigger the first load with getForm.
     */
    public FormDetailPresenter(int formId, int groupId, BaseFormDetailView view) {
        this.formId = formId;
        this.groupId = groupId;
        this.view = view;
        this.contentType = BaseFormDetailView.ContentType.DETAIL_DATA;
        // Events can arrive before the first load. loadVersion is 0 then, so any matching event
        // whose value is above 0 schedules a getForm.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancels all pending delayed refreshes from onFormStatus so none calls getForm after the
        // view is gone.
        pendingLoads.dispose();
    }

    @Override
    public void saveColumnDataInfo(String updateColumnName) {
        CommonFormDataInfo commonFormDataInfo = null;
        for (CommonFormDataInfo formDataInfo : getForm.getDataInfosList()) {
            if (formDataInfo.getDataId() == editFormDataInfo.getDataId()) {
                commonFormDataInfo = formDataInfo;
                break;
            }
        }
        // No loaded row has this id, so the row has never been saved on the server and is created.
        if (commonFormDataInfo == null) {
            //新数据
            view.showLoading();
            ChatApi.createFormData(formId, groupId,
                    editFormDataInfo.getFormGroupId(), columnItems,
                    editFormDataInfo.getColumnValues(),
                    new HttpCallBack<HttpResponseBodyCreateFormData>() {
                        @Override
                        public void success(HttpResponseBodyCreateFormData data) {
                            // editFormDataInfo is cleared first, so cancelEditFormDataInfo finds
                            // no edited row to remove or restore and mainly returns the screen to
                            // DETAIL_DATA. The getForm reload that follows rebuilds contents from
                            // the server anyway.
                            editFormDataInfo = null;
                            cancelEditFormDataInfo();
                            // Recording the saved version before reloading means a FormEvent for
                            // this same change is not above loadVersion, so onFormStatus does not
                            // start a second reload.
                            loadVersion = data.getVersion();
                            // The loading indicator shown above is dismissed by getForm in both
                            // its success and error paths.
                            getForm(false);
                        }

                        @Override
                        public void error(HttpError error) {
                            // On failure the edit stays open so the user can retry without losing
                            // input.
                            view.dismissLoading();
                            AppToast.toastMsg(error.getErrorInfo());
                        }
                    });
        } else {
            view.showLoading();
            //更新表格数据
            ChatApi.updateFormData(formId, groupId, editFormDataInfo.getDataId(),
                    editFormDataInfo.getFormGroupId(),
                    editFormDataInfo.getColumnValues(),
                    columnItems,
                    new HttpCallBack<HttpResponseBodyUpdateFormData>() {
                        @Override
                        public void success(HttpResponseBodyUpdateFormData data) {
                            editFormDataInfo = null;
                            cancelEditFormDataInfo();
                            loadVersion = data.getVersion();
                            getForm(false);
                        }

                        @Override
                        public void error(HttpError error) {
                            view.dismissLoading();
                            AppToast.toastMsg(error.getErrorInfo());
                        }
                    });
        }
    }

    /**
     * Returns true when nothing is loaded yet, or when the form is finished and the current user
     * is not its sender; otherwise returns false. For example, a finished form whose sender is the
     * current user falls through the empty branch to the final return false, so its sender can
     * still edit it.
     */
    public boolean notEditForm() {
        if (getForm == null) {
            return true;
        }
        if (getForm.getFinish()) {
            if (getForm.getSenderId() == Account.getInstance().getUserId()) {

            } else {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    @Override
    public void setEditFormDataInfo(FormDataInfo formDataInfo, int columnItemIndex, BaseFormDetailView.ContentType contentType) {
        if (notEditForm()) {
            return;
        }
        if (contentType == BaseFormDetailView.ContentType.DETAIL_MODIFY &&
                this.contentType != BaseFormDetailView.ContentType.DETAIL_MODIFY) {
            modifyOldDataInfo = formDataInfo.clone();
        }
        editFormDataInfo = formDataInfo;
        if (this.contentType != contentType || this.editFormDataInfoColumn != columnItemIndex) {
            editFormDataInfoColumn = columnItemIndex;
            showContentType(contentType);
        }

    }

    @Override
    public boolean cancelEditFormDataInfo() {
        if (contentType == BaseFormDetailView.ContentType.DETAIL_ADD) {
            lastEditFormDataInfo = editFormDataInfo;
            int position = contents.indexOf(editFormDataInfo);
            if (position >= 0) {
                contents.remove(position);
                view.notifyItemRemoved(position);
            }
        } else if (modifyOldDataInfo != null) {
            int position = contents.indexOf(editFormDataInfo);
            if (position >= 0) {
                // Prefers the row as last loaded from the server over the local snapshot, so
                // changes made on the server since editing began are kept.
                CommonFormDataInfo dataInfo = getFormDataInfo(modifyOldDataInfo.getDataId());
                if (dataInfo != null) {
                    contents.set(position, new FormDataInfo().convert(dataInfo));
                } else {
                    contents.set(position, modifyOldDataInfo);
                }
                view.notifyItemChanged(position);
                // Cleared only when the edited row was found, so the snapshot survives if the row
                // is not in contents.
                modifyOldDataInfo = null;
            }
        }
        editFormDataInfo = null;
        editFormDataInfoColumn = 0;
        if (contentType == BaseFormDetailView.ContentType.DETAIL_DATA) {
            return false;
        }
        showContentType(BaseFormDetailView.ContentType.DETAIL_DATA);
        return true;
    }

    @Override
    public void formDelete() {
        view.showLoading();
        ChatApi.deleteForm(formId, groupId, new HttpCallBack<HttpResponseBodyDeleteForm>() {
            @Override
            public void success(HttpResponseBodyDeleteForm deleteForm) {
                // Writing the version into the builder and then copying it to loadVersion keeps
                // the two equal, so the FormEvent for this deletion does not cause a reload.
                getForm.setVersion(deleteForm.getVersion());
                loadVersion = getForm.getVersion();
                view.dismissLoading();
                contents.clear();
                isDelete = true;
                showContentType(BaseFormDetailView.ContentType.DETAIL_DELETE);
            }

            @Override
            public void error(HttpError error) {
                AppToast.toastMsg(error.getErrorInfo());
                view.dismissLoading();
            }
        });
    }

    @Override
    public void formFinish() {
        view.showLoading();
        ChatApi.finishForm(formId, groupId, new HttpCallBack<HttpResponseBodyFinishForm>() {
            @Override
            public void success(HttpResponseBodyFinishForm finishFormResp) {
                getForm.setVersion(finishFormResp.getVersion());
                // Writes the finished flag into the builder so the local copy matches the server
                // without fetching the form again.
                getForm.setFinish(true);
                loadVersion = getForm.getVersion();
                view.dismissLoading();
                showContentType(BaseFormDetailView.ContentType.DETAIL_FINISH);
            }

            @Override
            public void error(HttpError error) {
                AppToast.toastMsg(error.getErrorInfo());
                view.dismissLoading();
            }
        });
    }

    @Override
    public void formResend() {
        String noPermission = GroupManager.getInstance().meIsSendMessagePermission(groupId);
        if (!StringUtils.isEmpty(noPermission)) {
            AppToast.toastMsg(noPermission);
            return;
        }
        view.showLoading();
        ChatApi.resendForm(formId, groupId, new HttpCallBack<HttpResponseBodyResendForm>() {
            @Override
            public void success(HttpResponseBodyResendForm resendFormResp) {
                view.dismissLoading();
                view.finish();
            }

            @Override
            public void error(HttpError error) {
                AppToast.toastMsg(error.getErrorInfo());
                view.dismissLoading();
            }
        });
    }

    @Override
    public void formMove(int position) {
        view.showLoading();
        final FormDataInfo info = (FormDataInfo) contents.get(position);
        // This local shadows the chat group field, which is passed as this.groupId below.
        int groupId = 0;
        // Example: contents [TOP, G1, cols, A, G2, cols, B, C] with B at position 6. The upward
        // scan hits G2 at index 4, and the downward scan gives C's sort index as sortId.
        for (int i = position - 1; i >= 0; i--) {
            Object object = contents.get(i);
            if (object instanceof FormGroupInfo) {
                groupId = ((FormGroupInfo) object).getFormGroupId();
                break;
            }
        }
        int sortId = 0;
        for (int i = position + 1; i < contents.size(); i++) {
            Object object = contents.get(i);
            if (object instanceof FormDataInfo) {
                sortId = ((FormDataInfo) object).getSortIndex();
                break;
            }
        }
        final int fGroupId = groupId;
        ChatApi.moveFormData(formId, this.groupId, groupId, new ArrayList<Integer>() {
            {
                add(info.getDataId());
            }
        }, sortId, new HttpCallBack<HttpResponseBodyMoveFormData>() {
            @Override
            public void success(HttpResponseBodyMoveFormData moveFormResp) {
                //版本相差超过 1 时重新加载表单，否则在本地更新
                if (moveFormResp.getVersion() - getForm.getVersion() > 1) {
                    loadVersion = moveFormResp.getVersion();
                    // Loading is dismissed by getForm rather than here.
                    getForm(false);
                } else {
                    getForm.setVersion(moveFormResp.getVersion());
                    loadVersion = getForm.getVersion();
                    view.dismissLoading();
                    // The response maps data ids to new sort indexes. The row's current index is
                    // kept if its id is missing from that map.
                    info.setSortIndex(moveFormResp.getFormDataMapOrDefault(info.getDataId(), info.getSortIndex()));
                    info.setFormGroupId(fGroupId);
                    ViewEvent.getViewEvent("FORM_LINE_REFRESH").post();
                    removeAllNullGroup();
                }
            }

            @Override
            public void error(HttpError error) {
                // On failure the dragged row is moved back to touchSortPosition, and the view is
                // notified of that move.
                int position = contents.indexOf(info);
                if (position >= 0) {
                    contents.remove(position);
                    contents.add(touchSortPosition, info);
                    view.notifyItemMoved(position, touchSortPosition);
                }
                AppToast.toastMsg(error.getErrorInfo());
                view.dismissLoading();
            }
        });
    }

    @Override
    public void formMoveSelect(String groupName) {
        view.showLoading();
        int groupId = 0;
        for (Object object : contents) {
            if (object instanceof FormGroupInfo) {
                FormGroupInfo formGroupInfo = (FormGroupInfo) object;
                if (formGroupInfo.getFormGroupName().equals(groupName)) {
                    groupId = formGroupInfo.getFormGroupId();
                    break;
                }
            }
        }
        final int fGroupId = groupId;
        ChatApi.updateFormDataGroup(formId, this.groupId, groupId, selectDataInfoIds, new HttpCallBack<HttpResponseBodyUpdateFormDataGroup>() {
            @Override
            public void success(HttpResponseBodyUpdateFormDataGroup data) {
                //版本相差超过 1 时重新加载表单，否则在本地更新
                if (data.getVersion() - getForm.getVersion() > 1) {
                    loadVersion = data.getVersion();
                    showContentType(BaseFormDetailView.ContentType.DETAIL_DATA);
                    getForm(false);
                } else {
                    loadVersion = data.getVersion();
                    getForm.setVersion(loadVersion);
                    view.dismissLoading();
                    // Each selected row is removed from contents. Rows the response map contains
                    // get their new sort index and group and are collected in selectList for
                    // re-insertion. Rows absent from the map are removed and not added back.
                    List<FormDataInfo> selectList = new ArrayList<>();
                    for (int formDataId : selectDataInfoIds) {
                        boolean isContains = data.containsFormDataMap(formDataId);
                        for (Object object : contents) {
                            if (object instanceof FormDataInfo) {
                                FormDataInfo info = (FormDataInfo) object;
                                if (info.getDataId() == formDataId) {
                                    //这里修改排序，和分组
                                    if (isContains) {
                                        info.setSortIndex(data.getFormDataMapOrDefault(formDataId, info.getSortIndex()));
                                        info.setFormGroupId(fGroupId);
                                        selectList.add(info);
                                    }
                                    contents.remove(info);
                                    break;
                                }
                            }
                        }
                    }
                    // Collects the rows already in the target group by scanning from its header to
                    // the next header. The column-items entry after the header is not a
                    // FormDataInfo and is skipped.
                    CommonFormColumnItem sortColumnItem = null;
                    List<FormDataInfo> dataInfos = new ArrayList<>();
                    FormGroupInfo formGroupInfo = null;
                    boolean isTargetGroup = false;
                    for (int i = 0; i < contents.size(); i++) {
                        Object object = contents.get(i);
                        if (object instanceof FormGroupInfo) {
                            if (isTargetGroup) {
                                break;
                            }
                            FormGroupInfo info = (FormGroupInfo) object;
                            if (info.getFormGroupId() == fGroupId) {
                                formGroupInfo = info;
                                isTargetGroup = true;
                            }
                        } else {
                            if (isTargetGroup && object instanceof FormDataInfo) {
                                FormDataInfo info = (FormDataInfo) object;
                                dataInfos.add(info);
                            }
                        }
                    }
                    // The group's existing rows and the moved rows are merged, taken out of
                    // contents and sorted together with the form's sort rule and column before
                    // re-insertion.
                    dataInfos.addAll(selectList);
                    contents.removeAll(dataInfos);
                    // An out-of-range sort column makes getColumnItems throw. That is caught and
                    // leaves sortColumnItem null.
                    try {
                        sortColumnItem = getForm.getColumnItems(getForm.getSortColumn());
                    } catch (Exception e) {
                    }
                    SortManager.sortDataInfo(getForm.getSortRule(), getForm.getSortColumn(), dataInfos, sortColumnItem);
                    selectDataInfoIds.clear();
                    // Inserts at the header index plus 2, after the header and the column-items
                    // entry that refreshData puts after every header. If no header matched
                    // fGroupId, indexOf returns -1 and the rows land at index 1, just after the
                    // top marker.
                    contents.addAll(contents.indexOf(formGroupInfo) + 2, dataInfos);
                    // addAll has already copied the references into contents, so clearing the
                    // temporary list does not affect what is shown.
                    dataInfos.clear();
                    removeAllNullGroup();
                    showContentType(BaseFormDetailView.ContentType.DETAIL_DATA);
                }
            }

            @Override
            public void error(HttpError error) {
                AppToast.toastMsg(error.getErrorInfo());
                view.dismissLoading();
            }
        });
    }

    @Override
    public void formRemoveSelect() {
        view.showLoading();
        ChatApi.deleteFormData(formId, groupId, selectDataInfoIds, new HttpCallBack<HttpResponseBodyDeleteFormData>() {
            @Override
            public void success(HttpResponseBodyDeleteFormData data) {
                if (data.getVersion() - getForm.getVersion() > 1) {
                    loadVersion = data.getVersion();
                    showContentType(BaseFormDetailView.ContentType.DETAIL_DATA);
                    getForm(false);
                } else {
                    getForm.setVersion(data.getVersion());
                    loadVersion = getForm.getVersion();
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // scanning contents.
                    Iterator iterator = contents.iterator();
                    while (iterator.hasNext()) {
                        Object object = iterator.next();
                        if (object instanceof FormDataInfo) {
                            FormDataInfo info = (FormDataInfo) object;
                            if (selectDataInfoIds.contains(info.getDataId())) {
                                iterator.remove();
                            }
                        }
                    }
                    selectDataInfoIds.clear();
                    removeAllNullGroup();
                    showContentType(BaseFormDetailView.ContentType.DETAIL_DATA);
                    view.dismissLoading();
                }
            }

            @Override
            public void error(HttpError error) {
                AppToast.toastMsg(error.getErrorInfo());
                view.dismissLoading();
            }
        });
    }

    @Override
    public void formAutoCreate(String columnName, int formGroupInfoId) {
        List<GroupMember> groupMembers = GroupManager.getInstance().getNormalMembers(groupId);
        SortManager.sortGroupMemberNotFriend(groupMembers);
        List<FormDataInfo> formDataInfoList = new ArrayList<>();
        for (GroupMember groupMember : groupMembers) {
            FormDataInfo info = new FormDataInfo();
            info.setFormGroupId(formGroupInfoId);
            List<FormColumnValue> columnValueList = new ArrayList<>();
            for (FormColumnItem columnItem : columnItems) {
                FormColumnValue columnValue = new FormColumnValue();
                columnValue.setColumnName(columnItem.getName());
                if (columnName.equals(columnItem.getName())) {
                    columnValue.setValue(groupMember.getName());
                } else if (columnItem.getType() == ColumnType.ColumnTypeGroupAlias) {
                    columnValue.setValue(GroupManager.getInstance().getGroupMemberNameNotFriend(groupId, Account.getInstance().getUserId()));
                } else {
                    columnValue.setValue(columnItem.getDefaultValue().getValue());
                }
                columnValueList.add(columnValue);
            }
            info.setColumnValues(columnValueList);
            formDataInfoList.add(info);
        }
        view.showLoading();
        ChatApi.batchCreateFormData(formId, groupId, formGroupInfoId, columnItems, formDataInfoList,
                new HttpCallBack<HttpResponseBodyBatchCreateFormData>() {
                    @Override
                    public void success(HttpResponseBodyBatchCreateFormData data) {
                        // Recording the new version before the reload stops the matching FormEvent
                        // from triggering another one.
                        loadVersion = data.getVersion();
                        getForm(false);
                    }

                    @Override
                    public void error(HttpError error) {
                        view.dismissLoading();
                        AppToast.toastMsg(error.getErrorInfo());
                    }
                });
    }

    @Override
    public CommonFormGroupRule getGroupRule() {
        if (getForm == null) {
            return CommonFormGroupRule.CommonFormGroupRuleNone;
        }
        return getForm.getGroupRule();
    }

    @Override
    public String getDescription() {
        return getForm == null ? "" : getForm.getDescription();
    }

    @Override
    public String getTitle() {
        return getForm == null ? "" : getForm.getTitle();
    }

    @Override
    long getEndTimestamp() {
        return getForm == null ? 0 : getForm.getEndTimestamp();
    }

    @Override
    String getSenderName() {
        return getForm == null ? "" : getForm.getSenderName();
    }

    @Override
    public boolean isFinish() {
        return getForm == null ? false : getForm.getFinish();
    }

    @Override
    public boolean isDelete() {
        return isDelete;
    }

    @Override
    boolean isNetError() {
        return isNetError;
    }

    @Override
    public int getMaxCount() {
        return getForm == null ? 0 : getForm.getMaxCount();
    }

    @Override
    public int getSenderId() {
        return getForm == null ? 0 : getForm.getSenderId();
    }

    @Override
    public boolean isSort() {
        if (getForm == null) {
            return false;
        }
        return getForm.getSenderId() == Account.getInstance().getUserId() &&
                getForm.getSortRule() == CommonFormSortRule.CommonFormSortRuleManual;
    }

    /**
     * Linear search over the server copy. Returns null when nothing is loaded or no row has this
     * id.
     */
    public CommonFormDataInfo getFormDataInfo(int dataInfoId) {
        if (getForm == null) {
            return null;
        }
        for (CommonFormDataInfo formDataInfo : getForm.getDataInfosList()) {
            if (formDataInfo.getDataId() == dataInfoId) {
                return formDataInfo;
            }
        }
        return null;
    }

    /**
     * showNetError chooses how a general failure is shown: a full net-error screen that clears
     * contents, or just a toast. A finished form forces DETAIL_FINISH before refreshData, which
     * redraws with the current contentType.
     */
    public void getForm(boolean showNetError) {
        ChatApi.getForm(formId, groupId, new HttpCallBack<HttpResponseBodyGetForm>() {
            @Override
            public void success(HttpResponseBodyGetForm form) {
                getForm = form.toBuilder();
                // loadVersion follows the freshly loaded version, replacing any value callers
                // stored before the reload.
                loadVersion = getForm.getVersion();
                if (form.getFinish()) {
                    contentType = BaseFormDetailView.ContentType.DETAIL_FINISH;
                }
                refreshData(form);
                view.dismissLoading();
            }

            @Override
            public void error(HttpError error) {
                // Callers raise loadVersion before reloading. Resetting it to the local copy's
                // version after a failure lets a later FormEvent above that version trigger
                // another attempt.
                if (getForm != null) {
                    loadVersion = getForm.getVersion();
                }
                view.dismissLoading();
                // A deleted or missing form always shows the delete screen, whatever showNetError
                // says.
                if (error == HttpError.FormNotExistOrDelete) {
                    isDelete = true;
                    showContentType(BaseFormDetailView.ContentType.DETAIL_DELETE);
                } else if (showNetError) {
                    contents.clear();
                    isNetError = true;
                    showContentType(BaseFormDetailView.ContentType.DETAIL_NET_ERROR);
                } else {
                    AppToast.toastMsg(error.getErrorInfo());
                }
            }
        });
    }

    /**
     * Rebuilds contents from a response: a top marker, then for each group from
     * SortManager.sortForm its header, the shared column-items list and its rows. It also carries
     * an in-progress add or modify edit across the refresh, and prunes selected ids whose rows no
     * longer exist.
     */
    private void refreshData(HttpResponseBodyGetForm form) {
        getForm = form.toBuilder();
        contents.clear();
        List<FormColumnItem> cloneColumnItems = new ArrayList<>();
        for (CommonFormColumnItem commonFormColumnItem : form.getColumnItemsList()) {
            cloneColumnItems.add(FormColumnItem.convert(commonFormColumnItem));
        }
        boolean isChangeColumn = false;
        // Columns count as changed when the count differs or any pair at the same position is not
        // equal. For example, old [A, B] and new [A, B, C] differ by size alone.
        if (columnItems.size() != cloneColumnItems.size()) {
            isChangeColumn = true;
        } else {
            for (int i = 0; i < cloneColumnItems.size(); i++) {
                if (!columnItems.get(i).equals(cloneColumnItems.get(i))) {
                    isChangeColumn = true;
                    break;
                }
            }
        }
        // columnItems is refilled in place, so the same list instance stays referenced by the view
        // and by every column-items entry in contents.
        columnItems.clear();
        columnItems.addAll(cloneColumnItems);
        view.setColumnItem(columnItems);
        contents.add(FormDetailAdapter.FORM_DETAIL_TOP);
        CommonFormColumnItem groupColumnItem = null;
        // Only in-range group and sort column indexes are looked up. Otherwise null items are
        // passed to sortForm.
        if (form.getColumnItemsCount() > form.getGroupColumn() && form.getGroupColumn() >= 0) {
            groupColumnItem = form.getColumnItems(form.getGroupColumn());
        }
        CommonFormColumnItem columnItem = null;
        if (form.getColumnItemsCount() > form.getSortColumn() && form.getSortColumn() >= 0) {
            columnItem = form.getColumnItems(form.getSortColumn());
        }
        boolean isShowModify = false;
        List<FormGroupInfo> formGroupInfos = SortManager.sortForm(form.getGroupRule(),
                form.getGroupInfosList(), form.getDataInfosList(), form.getGroupColumn(),
                form.getSortRule(), form.getSortColumn(), groupColumnItem, columnItem);
        for (FormGroupInfo formGroupInfo : formGroupInfos) {
            contents.add(formGroupInfo);
            // The same list object follows every group header.
            contents.add(columnItems);
            if (!EmptyUtils.isEmpty(formGroupInfo.getDataInfos())) {
                contents.addAll(formGroupInfo.getDataInfos());
            }
            // An unsaved new row is appended after the existing rows of its own group.
            if (contentType == BaseFormDetailView.ContentType.DETAIL_ADD &&
                    editFormDataInfo != null &&
                    formGroupInfo.getFormGroupId() == editFormDataInfo.getFormGroupId()) {
                if (isChangeColumn) {
                    editFormDataInfoColumn = 0;
                    // With changed columns, the old input no longer matches the column layout, so
                    // the row is reset to default values and editing restarts at column 0.
                    editFormDataInfo.setColumnValues(getFormColumnDefaultValues());
                }
                contents.add(editFormDataInfo);
                view.notifyDataSetChanged();
                isShowModify = true;
            }
        }
        // If the new row's group no longer exists, the row is appended at the end of contents.
        if (!isShowModify
                && contentType == BaseFormDetailView.ContentType.DETAIL_ADD &&
                editFormDataInfo != null) {
            if (isChangeColumn) {
                editFormDataInfoColumn = 0;
                editFormDataInfo.setColumnValues(getFormColumnDefaultValues());
            }
            contents.add(editFormDataInfo);
            view.notifyDataSetChanged();
        } else if (contentType == BaseFormDetailView.ContentType.DETAIL_MODIFY &&
                editFormDataInfo != null) {
            for (int i = 0; i < contents.size(); i++) {
                Object object = contents.get(i);
                if (object instanceof FormDataInfo) {
                    FormDataInfo formDataInfo = (FormDataInfo) object;
                    if (formDataInfo.getDataId() == editFormDataInfo.getDataId()) {
                        // With changed columns, the server row becomes the edit target and unsaved
                        // input is dropped. Otherwise the edited copy replaces the server row, so
                        // unsaved input survives the refresh.
                        if (isChangeColumn) {
                            editFormDataInfoColumn = 0;
                            editFormDataInfo = formDataInfo;
                        } else {
                            contents.set(i, editFormDataInfo);
                        }
                        view.notifyDataSetChanged();
                        isShowModify = true;
                        break;
                    }
                }
            }
        }
        // The row being modified is gone from the server, so the edit is cancelled.
        // cancelEditFormDataInfo switches to DETAIL_DATA itself, which is why the pruning and
        // redraw below are skipped.
        if (!isShowModify && contentType == BaseFormDetailView.ContentType.DETAIL_MODIFY) {
            cancelEditFormDataInfo();
            return;
        }
        //去掉已不存在的选中数据
        if (contentType == BaseFormDetailView.ContentType.DETAIL_SELECT &&
                selectDataInfoIds.size() > 0) {
            // Each selected id is kept only if some data row in the rebuilt contents still has it.
            Iterator iterator = selectDataInfoIds.iterator();
            while (iterator.hasNext()) {
                Integer formDataId = (Integer) iterator.next();
                boolean isContain = false;
                for (Object object : contents) {
                    if (object instanceof FormDataInfo) {
                        FormDataInfo info = (FormDataInfo) object;
                        if (info.getDataId() == formDataId) {
                            isContain = true;
                            break;
                        }
                    }
                }
                if (!isContain) {
                    iterator.remove();
                }
            }
        }
        // Redraws with whatever content type is current after the rebuild.
        showContentType(contentType);
    }

    /**
     * Runs on the main thread and schedules its check 300 ms later. The version comparison runs
     * when the delay ends, so a save response that raises loadVersion during those 300 ms
     * suppresses the reload. Each event schedules its own task, and all of them are cancelled by
     * onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFormStatus(FormEvent event) {
        pendingLoads.add(MainThread.asyncDelay(() -> {
            if (event.getEvent() > loadVersion && event.getFormId() == formId) {
                getForm(false);
            }
        }, 300L));
    }

}
