// Stands in for the app servers' form endpoints (/api/chat/form/*): the forms made in groups, with
// their columns, rules and the rows filled in so far. A form is posted into its group's chat as a
// form message, and again (its new row underlined) by each member who fills it in; changed and
// deleted rows are posted as form data messages, a finished form as a notice. Each change counts
// up the form's version, which the group's members are told of. Pasted text (formatFormData) is
// read a line a row, its values split at commas, '|' or white space, the last column taking the
// rest of the line; a value that does not fit its column's type is left empty and reported.
package stubserver;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;

import stubserver.ApiServer.ApiError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class FormService {

    static final int FORM_NOT_EXIST = 220;
    static final int FORM_DATA_NOT_EXIST = 221;
    static final int FORM_USER_NOT_SENDER = 222;
    static final int FORM_UPDATE_FAILED = 223;
    static final int FORM_FINISHED = 224;
    static final int FORM_LIMIT = 227;
    static final int FORM_NOT_FORMAT_DATA = 231;

    public static class Form {
        public int formId;
        public int groupId;
        public int senderId;
        public int version = 1;
        public boolean finished;
        public boolean deleted;
        public long startTimestamp;
        /** Title, description, end, row limit, columns, sort and group rules and groups, as last set. */
        public HttpProtocol.HttpRequestBodyCreateForm definition;
        public final List<CommonProtocol.CommonFormDataInfo> rows = new ArrayList<>();
        private int nextDataId = 1;
        private int nextFormGroupId = 1;
    }

    private final Store store;
    private final MessageHub hub;
    private final GroupService groups;
    public final Map<Integer, Form> forms = new LinkedHashMap<>();
    private int nextFormId = 1;

    public FormService(Store store, MessageHub hub, GroupService groups) {
        this.store = store;
        this.hub = hub;
        this.groups = groups;
    }

    public void register(ApiServer api) {
        api.register("HttpRequestBodyCreateForm", call -> {
            HttpProtocol.HttpRequestBodyCreateForm request = HttpProtocol.HttpRequestBodyCreateForm.parseFrom(call.data);
            if (request.getTitle().trim().isEmpty() || request.getColumnItemsCount() == 0) {
                throw new ApiError(ApiError.PARAM_ERROR, "表单标题和列不能为空");
            }
            Store.User me = call.requireUser();
            Store.Group group = groups.memberGroup(me, request.getGroupId());
            Form form = new Form();
            form.formId = nextFormId++;
            form.groupId = group.groupId;
            form.senderId = me.userId;
            form.startTimestamp = System.currentTimeMillis();
            form.definition = request.toBuilder().clearGroupInfos().addAllGroupInfos(formGroups(form, request.getGroupInfosList())).build();
            forms.put(form.formId, form);
            for (HttpProtocol.HttpFormColumnValueItem item : request.getItemsList()) {
                add(me, form, item.getFormGroupId(), item.getColumnValuesList());
            }
            post(me, form, 0);
            return HttpProtocol.HttpResponseBodyCreateForm.getDefaultInstance();
        });
        api.register("HttpRequestBodyGetForm", call -> {
            HttpProtocol.HttpRequestBodyGetForm request = HttpProtocol.HttpRequestBodyGetForm.parseFrom(call.data);
            Form form = groupsForm(call.requireUser(), request.getFormId(), request.getGroupId());
            HttpProtocol.HttpRequestBodyCreateForm d = form.definition;
            Store.User sender = store.users.get(form.senderId);
            return HttpProtocol.HttpResponseBodyGetForm.newBuilder()
                    .setFinish(form.finished).setSenderId(form.senderId).setVersion(form.version)
                    .setSenderName(sender == null ? "" : sender.name)
                    .setTitle(d.getTitle()).setDescription(d.getDescription()).setEndTimestamp(d.getEndTimestamp())
                    .setMaxCount(d.getMaxCount()).addAllColumnItems(d.getColumnItemsList())
                    .setSortRule(d.getSortRule()).setSortColumn(d.getSortColumn())
                    .setGroupRule(d.getGroupRule()).setGroupColumn(d.getGroupColumn())
                    .addAllGroupInfos(d.getGroupInfosList())
                    .addAllDataInfos(form.rows)
                    .build();
        });
        api.register("HttpRequestBodyGetFormState", call -> {
            HttpProtocol.HttpRequestBodyGetFormState request = HttpProtocol.HttpRequestBodyGetFormState.parseFrom(call.data);
            openForm(call.requireUser(), request.getFormId(), request.getGroupId());
            return HttpProtocol.HttpResponseBodyGetFormState.getDefaultInstance();
        });
        api.register("HttpRequestBodyCreateFormData", call -> {
            HttpProtocol.HttpRequestBodyCreateFormData request = HttpProtocol.HttpRequestBodyCreateFormData.parseFrom(call.data);
            Store.User me = call.requireUser();
            Form form = openForm(me, request.getFormId(), request.getGroupId());
            int dataId = add(me, form, request.getFormGroupId(), request.getColumnValuesList());
            return HttpProtocol.HttpResponseBodyCreateFormData.newBuilder().setVersion(filled(me, form, dataId)).build();
        });
        api.register("HttpRequestBodyBatchCreateFormData", call -> {
            HttpProtocol.HttpRequestBodyBatchCreateFormData request = HttpProtocol.HttpRequestBodyBatchCreateFormData.parseFrom(call.data);
            Store.User me = call.requireUser();
            Form form = openForm(me, request.getFormId(), request.getGroupId());
            if (form.rows.size() + request.getItemsCount() > form.definition.getMaxCount()) {
                throw new ApiError(FORM_LIMIT, "添加失败，已达行数上限");
            }
            int dataId = 0;
            for (HttpProtocol.HttpFormColumnValueItem item : request.getItemsList()) {
                dataId = add(me, form, request.getFormGroupId(), item.getColumnValuesList());
            }
            return HttpProtocol.HttpResponseBodyBatchCreateFormData.newBuilder().setVersion(filled(me, form, dataId)).build();
        });
        api.register("HttpRequestBodyUpdateFormData", call -> {
            HttpProtocol.HttpRequestBodyUpdateFormData request = HttpProtocol.HttpRequestBodyUpdateFormData.parseFrom(call.data);
            Store.User me = call.requireUser();
            Form form = openForm(me, request.getFormId(), request.getGroupId());
            int index = rowIndex(form, request.getDataId());
            CommonProtocol.CommonFormDataInfo origin = form.rows.get(index);
            form.rows.set(index, origin.toBuilder().setFormGroupId(request.getFormGroupId())
                    .clearColumnValues().addAllColumnValues(request.getColumnValuesList())
                    .setUpdateUserId(me.userId).setUpdateTimestamp(System.currentTimeMillis()).build());
            changed(me, form);
            postData(me, form, CommonProtocol.CommonFormActionType.CommonFormActionTypeUpdate, List.of(form.rows.get(index)), origin);
            return HttpProtocol.HttpResponseBodyUpdateFormData.newBuilder().setVersion(form.version).build();
        });
        api.register("HttpRequestBodyDeleteFormData", call -> {
            HttpProtocol.HttpRequestBodyDeleteFormData request = HttpProtocol.HttpRequestBodyDeleteFormData.parseFrom(call.data);
            Store.User me = call.requireUser();
            Form form = openForm(me, request.getFormId(), request.getGroupId());
            List<CommonProtocol.CommonFormDataInfo> removed = new ArrayList<>();
            for (int dataId : request.getDataIdsList()) {
                removed.add(form.rows.remove(rowIndex(form, dataId)));
            }
            changed(me, form);
            postData(me, form, CommonProtocol.CommonFormActionType.CommonFormActionTypeDelete, removed, null);
            return HttpProtocol.HttpResponseBodyDeleteFormData.newBuilder().setVersion(form.version).build();
        });
        api.register("HttpRequestBodyMoveFormData", call -> {
            HttpProtocol.HttpRequestBodyMoveFormData request = HttpProtocol.HttpRequestBodyMoveFormData.parseFrom(call.data);
            Store.User me = call.requireUser();
            Form form = openForm(me, request.getFormId(), request.getGroupId());
            List<CommonProtocol.CommonFormDataInfo> moved = new ArrayList<>();
            for (int dataId : request.getDataIdsList()) {
                moved.add(form.rows.remove(rowIndex(form, dataId)).toBuilder().setFormGroupId(request.getFormGroupId()).build());
            }
            // Before the row that holds the next sort index, or last when none does.
            int at = form.rows.size();
            for (int i = 0; i < form.rows.size(); i++) {
                if (request.getNextSortIndex() != 0 && form.rows.get(i).getSortIndex() == request.getNextSortIndex()) at = i;
            }
            form.rows.addAll(at, moved);
            changed(me, form);
            return HttpProtocol.HttpResponseBodyMoveFormData.newBuilder().setVersion(form.version).putAllFormDataMap(renumber(form)).build();
        });
        api.register("HttpRequestBodyUpdateFormDataGroup", call -> {
            HttpProtocol.HttpRequestBodyUpdateFormDataGroup request = HttpProtocol.HttpRequestBodyUpdateFormDataGroup.parseFrom(call.data);
            Store.User me = call.requireUser();
            Form form = openForm(me, request.getFormId(), request.getGroupId());
            for (int dataId : request.getDataIdsList()) {
                int index = rowIndex(form, dataId);
                form.rows.set(index, form.rows.get(index).toBuilder().setFormGroupId(request.getFormGroupId()).build());
            }
            changed(me, form);
            return HttpProtocol.HttpResponseBodyUpdateFormDataGroup.newBuilder().setVersion(form.version).putAllFormDataMap(renumber(form)).build();
        });
        api.register("HttpRequestBodyFinishForm", call -> {
            HttpProtocol.HttpRequestBodyFinishForm request = HttpProtocol.HttpRequestBodyFinishForm.parseFrom(call.data);
            Store.User me = call.requireUser();
            Form form = sendersForm(me, request.getFormId(), request.getGroupId());
            form.finished = true;
            changed(me, form);
            hub.notifyGroup(me.userId, store.groups.get(form.groupId), SocketProtocol.SocketBodyFormFinishMessage.newBuilder()
                    .setFormId(form.formId).setTitle(form.definition.getTitle()).build());
            return HttpProtocol.HttpResponseBodyFinishForm.newBuilder().setVersion(form.version).build();
        });
        api.register("HttpRequestBodyDeleteForm", call -> {
            HttpProtocol.HttpRequestBodyDeleteForm request = HttpProtocol.HttpRequestBodyDeleteForm.parseFrom(call.data);
            Store.User me = call.requireUser();
            Form form = sendersForm(me, request.getFormId(), request.getGroupId());
            form.deleted = true;
            changed(me, form);
            return HttpProtocol.HttpResponseBodyDeleteForm.newBuilder().setVersion(form.version).build();
        });
        api.register("HttpRequestBodyResendForm", call -> {
            HttpProtocol.HttpRequestBodyResendForm request = HttpProtocol.HttpRequestBodyResendForm.parseFrom(call.data);
            Store.User me = call.requireUser();
            Form form = groupsForm(me, request.getFormId(), request.getGroupId());
            post(me, form, 0);
            return HttpProtocol.HttpResponseBodyResendForm.getDefaultInstance();
        });
        api.register("HttpRequestBodyUpdateForm", call -> {
            HttpProtocol.HttpRequestBodyUpdateForm request = HttpProtocol.HttpRequestBodyUpdateForm.parseFrom(call.data);
            Store.User me = call.requireUser();
            Form form = sendersForm(me, request.getFormId(), request.getGroupId());
            if (!form.rows.isEmpty()) throw new ApiError(FORM_UPDATE_FAILED, "接龙修改失败，已有人填写内容");
            form.definition = form.definition.toBuilder().setTitle(request.getTitle()).setDescription(request.getDescription())
                    .setEndTimestamp(request.getEndTimestamp()).setMaxCount(request.getMaxCount())
                    .clearColumnItems().addAllColumnItems(request.getColumnItemsList())
                    .setSortRule(request.getSortRule()).setSortColumn(request.getSortColumn())
                    .setGroupRule(request.getGroupRule()).setGroupColumn(request.getGroupColumn())
                    .clearGroupInfos().addAllGroupInfos(formGroups(form, request.getGroupInfosList())).build();
            changed(me, form);
            return HttpProtocol.HttpResponseBodyUpdateForm.getDefaultInstance();
        });
        api.register("HttpRequestBodyUpdateFormGroupAndSort", call -> {
            HttpProtocol.HttpRequestBodyUpdateFormGroupAndSort request = HttpProtocol.HttpRequestBodyUpdateFormGroupAndSort.parseFrom(call.data);
            Store.User me = call.requireUser();
            Form form = sendersForm(me, request.getFormId(), request.getGroupId());
            form.definition = form.definition.toBuilder().setTitle(request.getTitle()).setDescription(request.getDescription())
                    .setSortRule(request.getSortRule()).setSortColumn(request.getSortColumn())
                    .setGroupRule(request.getGroupRule()).setGroupColumn(request.getGroupColumn())
                    .clearGroupInfos().addAllGroupInfos(formGroups(form, request.getGroupInfosList())).build();
            changed(me, form);
            return HttpProtocol.HttpResponseBodyUpdateFormGroupAndSort.getDefaultInstance();
        });
        api.register("HttpRequestBodyFormatFormData", call -> {
            HttpProtocol.HttpRequestBodyFormatFormData request = HttpProtocol.HttpRequestBodyFormatFormData.parseFrom(call.data);
            List<CommonProtocol.CommonFormColumnItem> columns = request.getColumnItemsList();
            HttpProtocol.HttpResponseBodyFormatFormData.Builder response = HttpProtocol.HttpResponseBodyFormatFormData.newBuilder();
            for (String line : request.getContent().split("\n")) {
                if (line.trim().isEmpty() || columns.isEmpty()) continue;
                String[] values = line.trim().split("\\s*[,，|]\\s*|\\s+", columns.size());
                HttpProtocol.HttpFormColumnValueItem.Builder item = HttpProtocol.HttpFormColumnValueItem.newBuilder();
                for (int i = 0; i < columns.size(); i++) {
                    String value = cellValue(columns.get(i), i < values.length ? values[i].trim() : "");
                    response.setExistErrorData(response.getExistErrorData() || value == null);
                    value = value == null ? "" : value;
                    item.addColumnValues(CommonProtocol.CommonFormColumnValue.newBuilder().setColumnName(columns.get(i).getName())
                            .setValue(value).setType(value.isEmpty() ? CommonProtocol.CommonColumnType.CommonColumnTypeNone : columns.get(i).getType()));
                }
                response.addItems(item);
            }
            if (response.getItemsCount() == 0) throw new ApiError(FORM_NOT_FORMAT_DATA, "没有可匹配的内容，无法导入");
            return response.build();
        });
    }

    /**
     * Pasted text as its column keeps it (a date, written 2026-12-01, as its epoch milliseconds in
     * the app's time zone), or null where it does not fit the column.
     */
    private static String cellValue(CommonProtocol.CommonFormColumnItem column, String text) {
        if (text.isEmpty()) return column.getIsRequired() ? null : text;
        switch (column.getType()) {
            case CommonColumnTypeNumber:
                return text.matches("\\d{1,18}") ? text : null;
            case CommonColumnTypeOption:
                return column.getOptionValuesList().contains(text) ? text : null;
            case CommonColumnTypeDate:
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                format.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
                try {
                    return String.valueOf(format.parse(text.replace('/', '-')).getTime());
                } catch (ParseException e) {
                    return null;
                }
            default:
                return text;
        }
    }

    /** The groups as given, each new one (id 0) numbered after the form's others. */
    private static List<CommonProtocol.CommonFormGroupInfo> formGroups(Form form, List<CommonProtocol.CommonFormGroupInfo> given) {
        for (CommonProtocol.CommonFormGroupInfo info : given) {
            form.nextFormGroupId = Math.max(form.nextFormGroupId, info.getFormGroupId() + 1);
        }
        List<CommonProtocol.CommonFormGroupInfo> result = new ArrayList<>();
        for (CommonProtocol.CommonFormGroupInfo info : given) {
            result.add(info.getFormGroupId() != 0 ? info : info.toBuilder().setFormGroupId(form.nextFormGroupId++).build());
        }
        return result;
    }

    /** A row filled in by the user, last in the form; returns its id. */
    private static int add(Store.User me, Form form, int formGroupId, List<CommonProtocol.CommonFormColumnValue> values) throws ApiError {
        if (form.rows.size() >= form.definition.getMaxCount()) throw new ApiError(FORM_LIMIT, "添加失败，已达行数上限");
        long now = System.currentTimeMillis();
        int dataId = form.nextDataId++;
        form.rows.add(CommonProtocol.CommonFormDataInfo.newBuilder().setDataId(dataId).setFormGroupId(formGroupId)
                .setSortIndex(dataId).addAllColumnValues(values).setCreateUserId(me.userId).setCreateTimestamp(now)
                .setUpdateUserId(me.userId).setUpdateTimestamp(now).build());
        return dataId;
    }

    private static int rowIndex(Form form, int dataId) throws ApiError {
        for (int i = 0; i < form.rows.size(); i++) {
            if (form.rows.get(i).getDataId() == dataId) return i;
        }
        throw new ApiError(FORM_DATA_NOT_EXIST, "保存失败，此行已被删除");
    }

    /** Each row's sort index is its place in the form again; returns them by row. */
    private static Map<Integer, Integer> renumber(Form form) {
        Map<Integer, Integer> sortIndexes = new LinkedHashMap<>();
        for (int i = 0; i < form.rows.size(); i++) {
            form.rows.set(i, form.rows.get(i).toBuilder().setSortIndex(i + 1).build());
            sortIndexes.put(form.rows.get(i).getDataId(), i + 1);
        }
        return sortIndexes;
    }

    /** The form has a new version; the group's members are told, and open form screens load it again. */
    private void changed(Store.User by, Form form) {
        form.version++;
        hub.notifyGroup(by.userId, store.groups.get(form.groupId), SocketProtocol.SocketBodyFormInfoUpdate.newBuilder()
                .setFormId(form.formId).setVersion(form.version).build());
    }

    /** Rows the user filled in are posted with the form, the last one underlined; returns the form's version. */
    private int filled(Store.User me, Form form, int lastDataId) {
        changed(me, form);
        post(me, form, lastDataId);
        return form.version;
    }

    /** The form as a message of its group's chat from the user, the row just filled in (if any) underlined. */
    private void post(Store.User sender, Form form, int highLightDataId) {
        HttpProtocol.HttpRequestBodyCreateForm d = form.definition;
        hub.chatInGroup(sender, store.groups.get(form.groupId), SocketProtocol.SocketBodyForm.newBuilder()
                .setFormId(form.formId).setTitle(d.getTitle()).setDescription(d.getDescription())
                .setStartTimestamp(form.startTimestamp).setEndTimestamp(d.getEndTimestamp()).setFinish(form.finished)
                .setMaxCount(d.getMaxCount()).setRemainderCount(d.getMaxCount() - form.rows.size())
                .addAllColumnItems(d.getColumnItemsList()).addAllDataInfos(form.rows).addAllGroupInfos(d.getGroupInfosList())
                .setSortRule(d.getSortRule()).setSortColumn(d.getSortColumn())
                .setGroupRule(d.getGroupRule()).setGroupColumn(d.getGroupColumn())
                .setHighLightDataId(highLightDataId).build());
    }

    /** Changed or deleted rows as a form data message of the group's chat from the user. */
    private void postData(Store.User sender, Form form, CommonProtocol.CommonFormActionType action,
                          List<CommonProtocol.CommonFormDataInfo> rows, CommonProtocol.CommonFormDataInfo origin) {
        SocketProtocol.SocketBodyFormData.Builder body = SocketProtocol.SocketBodyFormData.newBuilder()
                .setFormId(form.formId).setTitle(form.definition.getTitle()).setActionType(action)
                .addAllColumnItems(form.definition.getColumnItemsList()).addAllDataInfos(rows);
        if (origin != null) body.setOriginDataInfo(origin);
        hub.chatInGroup(sender, store.groups.get(form.groupId), body.build());
    }

    /** A form of a group the user is in. */
    private Form groupsForm(Store.User me, int formId, int groupId) throws ApiError {
        groups.memberGroup(me, groupId);
        Form form = forms.get(formId);
        if (form == null || form.deleted || form.groupId != groupId) throw new ApiError(FORM_NOT_EXIST, "接龙不存在或者已删除");
        return form;
    }

    /** A form whose rows the user may change: not finished nor past its end, unless the user sent it. */
    private Form openForm(Store.User me, int formId, int groupId) throws ApiError {
        Form form = groupsForm(me, formId, groupId);
        long end = form.definition.getEndTimestamp();
        boolean ended = form.finished || (end > 0 && end < System.currentTimeMillis());
        if (ended && form.senderId != me.userId) throw new ApiError(FORM_FINISHED, "接龙已结束");
        return form;
    }

    private Form sendersForm(Store.User me, int formId, int groupId) throws ApiError {
        Form form = groupsForm(me, formId, groupId);
        if (form.senderId != me.userId) throw new ApiError(FORM_USER_NOT_SENDER, "不是接龙发起人");
        return form;
    }
}
