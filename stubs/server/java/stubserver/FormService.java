// Stands in for the app servers' form endpoints (/api/chat/form/createForm, getForm): the forms
// made in groups, with their columns, rules and the rows filled in so far.
package stubserver;

import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

import stubserver.ApiServer.ApiError;

import java.util.LinkedHashMap;
import java.util.Map;

public class FormService {

    public static class Form {
        public int formId;
        public int groupId;
        public int senderId;
        public int version = 1;
        public boolean finished;
        public HttpProtocol.HttpRequestBodyCreateForm definition;
    }

    private final Store store;
    public final Map<Integer, Form> forms = new LinkedHashMap<>();
    private int nextFormId = 1;

    public FormService(Store store) {
        this.store = store;
    }

    public void register(ApiServer api) {
        api.register("HttpRequestBodyCreateForm", call -> {
            HttpProtocol.HttpRequestBodyCreateForm request = HttpProtocol.HttpRequestBodyCreateForm.parseFrom(call.data);
            if (request.getTitle().trim().isEmpty() || request.getColumnItemsCount() == 0) {
                throw new ApiError(ApiError.PARAM_ERROR, "表单标题和列不能为空");
            }
            synchronized (store) {
                Store.User me = call.requireUser();
                member(me, request.getGroupId());
                Form form = new Form();
                form.formId = nextFormId++;
                form.groupId = request.getGroupId();
                form.senderId = me.userId;
                form.definition = request;
                forms.put(form.formId, form);
                return HttpProtocol.HttpResponseBodyCreateForm.getDefaultInstance();
            }
        });
        api.register("HttpRequestBodyGetForm", call -> {
            HttpProtocol.HttpRequestBodyGetForm request = HttpProtocol.HttpRequestBodyGetForm.parseFrom(call.data);
            synchronized (store) {
                member(call.requireUser(), request.getGroupId());
                Form form = forms.get(request.getFormId());
                if (form == null || form.groupId != request.getGroupId()) {
                    throw new ApiError(ApiError.PARAM_ERROR, "表单不存在");
                }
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
                        .build();
            }
        });
    }

    private Store.Group member(Store.User me, int groupId) throws ApiError {
        Store.Group group = store.groups.get(groupId);
        if (group == null) throw new ApiError(ApiError.GROUP_NOT_EXIST, "群不存在");
        if (!group.members.containsKey(me.userId)) throw new ApiError(ApiError.NOT_GROUP_MEMBER, "不是群成员");
        return group;
    }
}
