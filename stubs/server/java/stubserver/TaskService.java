// Stands in for the app servers' task endpoints (/api/chat/task/*): each conversation's task list
// (tasks and task groups in sort order, finished ones kept apart), its version, the edit locks, the
// conversations that have tasks, and its settings: whether new and finished tasks are also posted
// into the conversation as task messages; several tasks pasted at once, a task turned into a group
// or back, tasks moved, and a task sent into the conversation.
package stubserver;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;

import stubserver.ApiServer.ApiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TaskService {

    /** How far apart the open tasks' sort indexes are set. */
    private static final int SORT_GAP = 1024;

    /** One conversation's tasks. */
    static class TaskList {
        int conversationId;
        CommonProtocol.CommonConversationType conversationType;
        int version;
        final List<Task> tasks = new ArrayList<>();
        boolean createdSync;
        boolean finishSync;
    }

    static class Task {
        int taskId;
        String content;
        CommonProtocol.CommonTaskType type;
        int sortIndex;
        int version = 1;
        long finishTimestamp;
        int lockToken;
        int lockUserId;
        final List<CommonProtocol.CommonAtUserInfo> receivers = new ArrayList<>();

        HttpDataStructure.HttpTaskInfo info() {
            return HttpDataStructure.HttpTaskInfo.newBuilder()
                    .setTaskId(taskId).setContent(content).setTaskType(type).setSortIndex(sortIndex)
                    .setVersion(version).setFinishTimestamp(finishTimestamp).addAllReceiverMemberIds(receivers)
                    .build();
        }
    }

    private final Store store;
    private final MessageHub hub;
    /** Conversation key to its task list; the key is the same for both members of a single chat. */
    private final Map<String, TaskList> lists = new LinkedHashMap<>();
    private final Map<Integer, Integer> nextLockTokens = new HashMap<>();
    private int nextTaskId = 1;

    public TaskService(Store store, MessageHub hub) {
        this.store = store;
        this.hub = hub;
    }

    public void register(ApiServer api) {
        api.register("HttpRequestBodyGetTaskConversationList", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpResponseBodyGetTaskConversationList.Builder reply = HttpProtocol.HttpResponseBodyGetTaskConversationList.newBuilder();
            synchronized (store) {
                for (Map.Entry<String, TaskList> entry : lists.entrySet()) {
                    TaskList list = entry.getValue();
                    if (list.tasks.isEmpty() || !canSee(me, entry.getKey(), list)) continue;
                    int id = isGroup(list.conversationType) ? list.conversationId : otherOf(me, entry.getKey());
                    reply.addConversationItems(HttpDataStructure.HttpTaskConversation.newBuilder()
                            .setConversationId(id).setConversationType(list.conversationType));
                }
            }
            return reply.build();
        });
        api.register("HttpRequestBodyGetUnFinishTasks", call -> {
            HttpProtocol.HttpRequestBodyGetUnFinishTasks request = HttpProtocol.HttpRequestBodyGetUnFinishTasks.parseFrom(call.data);
            synchronized (store) {
                Store.User me = call.requireUser();
                TaskList list = list(me, request.getConversationType(), request.getConversationId());
                HttpProtocol.HttpResponseBodyGetUnFinishTasks.Builder reply = HttpProtocol.HttpResponseBodyGetUnFinishTasks.newBuilder()
                        .setTaskConversationVersion(list.version);
                List<Task> open = new ArrayList<>(list.tasks);
                // Highest sort index first, as the app lists them.
                open.sort((a, b) -> Integer.compare(b.sortIndex, a.sortIndex));
                for (Task task : open) {
                    if (task.finishTimestamp == 0 && (!request.getOnlyMyTask() || receives(task, me))) {
                        reply.addTaskItems(task.info());
                    }
                }
                return reply.build();
            }
        });
        api.register("HttpRequestBodyGetFinishTasks", call -> {
            HttpProtocol.HttpRequestBodyGetFinishTasks request = HttpProtocol.HttpRequestBodyGetFinishTasks.parseFrom(call.data);
            synchronized (store) {
                Store.User me = call.requireUser();
                TaskList list = list(me, request.getConversationType(), request.getConversationId());
                List<Task> finished = new ArrayList<>();
                for (Task task : list.tasks) {
                    if (task.finishTimestamp != 0 && (!request.getOnlyMyTask() || receives(task, me))) finished.add(task);
                }
                // Newest finished first; a timestamp pages on to the older ones.
                finished.sort((a, b) -> Long.compare(b.finishTimestamp, a.finishTimestamp));
                int limit = request.getLimit() > 0 ? request.getLimit() : 20;
                HttpProtocol.HttpResponseBodyGetFinishTasks.Builder reply = HttpProtocol.HttpResponseBodyGetFinishTasks.newBuilder()
                        .setDirectionType(request.getDirectionType());
                int count = 0;
                for (Task task : finished) {
                    if (request.getTimestamp() > 0 && task.finishTimestamp >= request.getTimestamp()) continue;
                    if (count++ == limit) {
                        reply.setHasMore(true);
                        break;
                    }
                    reply.addTaskItems(task.info());
                }
                return reply.build();
            }
        });
        api.register("HttpRequestBodyCreateTask", call -> {
            HttpProtocol.HttpRequestBodyCreateTask request = HttpProtocol.HttpRequestBodyCreateTask.parseFrom(call.data);
            if (request.getContent().trim().isEmpty()) {
                throw new ApiError(ApiError.PARAM_ERROR, "任务内容不能为空");
            }
            synchronized (store) {
                Store.User me = call.requireUser();
                TaskList list = list(me, request.getConversationType(), request.getConversationId());
                Task task = new Task();
                task.taskId = nextTaskId++;
                task.content = request.getContent();
                task.type = request.getTaskType() == CommonProtocol.CommonTaskType.CommonTaskTypeNone
                        ? CommonProtocol.CommonTaskType.CommonTaskTypeTask : request.getTaskType();
                task.receivers.addAll(request.getReceiverMemberIdsList());
                task.sortIndex = sortIndexBelow(list, request.getPreSortIndex(), task);
                list.tasks.add(task);
                list.version++;
                if (list.createdSync) post(me, list, task);
                return HttpProtocol.HttpResponseBodyCreateTask.newBuilder()
                        .setTaskInfo(task.info()).setTaskConversationVersion(list.version).build();
            }
        });
        api.register("HttpRequestBodyUpdateTask", call -> {
            HttpProtocol.HttpRequestBodyUpdateTask request = HttpProtocol.HttpRequestBodyUpdateTask.parseFrom(call.data);
            synchronized (store) {
                Store.User me = call.requireUser();
                TaskList list = list(me, request.getConversationType(), request.getConversationId());
                Task task = task(list, request.getTaskId());
                if (task.lockUserId != 0 && (task.lockUserId != me.userId || task.lockToken != request.getLockToken())) {
                    throw new ApiError(ApiError.PARAM_ERROR, "任务正在被他人编辑");
                }
                task.content = request.getContent();
                task.receivers.clear();
                task.receivers.addAll(request.getReceiverMemberIdsList());
                task.version++;
                list.version++;
                return HttpProtocol.HttpResponseBodyUpdateTask.newBuilder()
                        .setTaskConversationVersion(list.version).setTaskInfo(task.info()).build();
            }
        });
        api.register("HttpRequestBodyUpdateTaskState", call -> {
            HttpProtocol.HttpRequestBodyUpdateTaskState request = HttpProtocol.HttpRequestBodyUpdateTaskState.parseFrom(call.data);
            synchronized (store) {
                Store.User me = call.requireUser();
                TaskList list = list(me, request.getConversationType(), request.getConversationId());
                Task task = task(list, request.getTaskId());
                task.finishTimestamp = request.getIsFinish() ? System.currentTimeMillis() : 0;
                if (!request.getIsFinish()) {
                    task.sortIndex = sortIndexBelow(list, request.getPreSortIndex(), task);
                }
                task.version++;
                list.version++;
                if (request.getIsFinish() && list.finishSync) post(me, list, task);
                return HttpProtocol.HttpResponseBodyUpdateTaskState.newBuilder().setTaskConversationVersion(list.version)
                        .setVersion(task.version).setSortIndex(task.sortIndex).build();
            }
        });
        api.register("HttpRequestBodyDeleteTask", call -> {
            HttpProtocol.HttpRequestBodyDeleteTask request = HttpProtocol.HttpRequestBodyDeleteTask.parseFrom(call.data);
            synchronized (store) {
                Store.User me = call.requireUser();
                TaskList list = list(me, request.getConversationType(), request.getConversationId());
                list.tasks.removeIf(task -> request.getTaskIdsList().contains(task.taskId));
                list.version++;
                return HttpProtocol.HttpResponseBodyDeleteTask.newBuilder().setTaskConversationVersion(list.version).build();
            }
        });
        api.register("HttpRequestBodyBatchCreateTask", call -> {
            HttpProtocol.HttpRequestBodyBatchCreateTask request = HttpProtocol.HttpRequestBodyBatchCreateTask.parseFrom(call.data);
            synchronized (store) {
                Store.User me = call.requireUser();
                TaskList list = list(me, request.getConversationType(), request.getConversationId());
                List<Task> created = new ArrayList<>();
                // A task a line, each below the one before.
                int above = request.getPreSortIndex();
                for (String line : request.getContent().split("\\r\\n|\\r|\\n")) {
                    if (line.trim().isEmpty()) continue;
                    Task task = new Task();
                    task.taskId = nextTaskId++;
                    task.content = line.trim();
                    task.type = CommonProtocol.CommonTaskType.CommonTaskTypeTask;
                    task.sortIndex = sortIndexBelow(list, above, task);
                    above = task.sortIndex;
                    list.tasks.add(task);
                    created.add(task);
                }
                list.version++;
                HttpProtocol.HttpResponseBodyBatchCreateTask.Builder reply = HttpProtocol.HttpResponseBodyBatchCreateTask.newBuilder();
                for (Task task : created) {
                    if (list.createdSync) post(me, list, task);
                    reply.addTaskInfo(task.info());
                }
                return reply.setTaskConversationVersion(list.version).build();
            }
        });
        api.register("HttpRequestBodyConvertTask", call -> {
            HttpProtocol.HttpRequestBodyConvertTask request = HttpProtocol.HttpRequestBodyConvertTask.parseFrom(call.data);
            synchronized (store) {
                TaskList list = list(call.requireUser(), request.getConversationType(), request.getConversationId());
                Task task = task(list, request.getTaskId());
                task.type = request.getTaskType();
                task.version++;
                list.version++;
                return HttpProtocol.HttpResponseBodyConvertTask.newBuilder()
                        .setTaskConversationVersion(list.version).setVersion(task.version).build();
            }
        });
        api.register("HttpRequestBodyMoveTask", call -> {
            HttpProtocol.HttpRequestBodyMoveTask request = HttpProtocol.HttpRequestBodyMoveTask.parseFrom(call.data);
            synchronized (store) {
                TaskList list = list(call.requireUser(), request.getConversationType(), request.getConversationId());
                HttpProtocol.HttpResponseBodyMoveTask.Builder reply = HttpProtocol.HttpResponseBodyMoveTask.newBuilder();
                // The tasks go below the one at pre_sort_index in the order given; a task no longer
                // there is left out of the reply.
                int above = request.getPreSortIndex();
                List<Task> moved = new ArrayList<>();
                for (int taskId : request.getTaskIdsList()) {
                    for (Task task : list.tasks) {
                        if (task.taskId != taskId) continue;
                        task.sortIndex = sortIndexBelow(list, above, task);
                        above = task.sortIndex;
                        task.version++;
                        moved.add(task);
                    }
                }
                for (Task task : moved) reply.putTaskSortIndexMap(task.taskId, task.sortIndex);
                list.version++;
                return reply.setTaskConversationVersion(list.version).build();
            }
        });
        api.register("HttpRequestBodySendTaskToConversation", call -> {
            HttpProtocol.HttpRequestBodySendTaskToConversation request = HttpProtocol.HttpRequestBodySendTaskToConversation.parseFrom(call.data);
            synchronized (store) {
                Store.User me = call.requireUser();
                TaskList list = list(me, request.getConversationType(), request.getConversationId());
                post(me, list, task(list, request.getTaskId()));
                return HttpProtocol.HttpResponseBodySendTaskToConversation.getDefaultInstance();
            }
        });
        api.register("HttpRequestBodySetTaskLockBegin", call -> {
            HttpProtocol.HttpRequestBodySetTaskLockBegin request = HttpProtocol.HttpRequestBodySetTaskLockBegin.parseFrom(call.data);
            synchronized (store) {
                Store.User me = call.requireUser();
                Task task = task(list(me, request.getConversationType(), request.getConversationId()), request.getTaskId());
                if (task.lockUserId != 0 && task.lockUserId != me.userId) {
                    throw new ApiError(ApiError.PARAM_ERROR, "任务正在被他人编辑");
                }
                int token = nextLockTokens.merge(me.userId, 1, Integer::sum);
                task.lockUserId = me.userId;
                task.lockToken = token;
                return HttpProtocol.HttpResponseBodySetTaskLockBegin.newBuilder().setLockToken(token).build();
            }
        });
        api.register("HttpRequestBodySetTaskLockEnd", call -> {
            HttpProtocol.HttpRequestBodySetTaskLockEnd request = HttpProtocol.HttpRequestBodySetTaskLockEnd.parseFrom(call.data);
            synchronized (store) {
                Store.User me = call.requireUser();
                Task task = task(list(me, request.getConversationType(), request.getConversationId()), request.getTaskId());
                if (task.lockUserId == me.userId && task.lockToken == request.getLockToken()) {
                    task.lockUserId = 0;
                    task.lockToken = 0;
                }
                return HttpProtocol.HttpResponseBodySetTaskLockEnd.getDefaultInstance();
            }
        });
        api.register("HttpRequestBodySetTaskCreatedSync", call -> {
            HttpProtocol.HttpRequestBodySetTaskCreatedSync request = HttpProtocol.HttpRequestBodySetTaskCreatedSync.parseFrom(call.data);
            synchronized (store) {
                list(call.requireUser(), request.getConversationType(), request.getConversationId()).createdSync = request.getCreatedSync();
                return HttpProtocol.HttpResponseBodySetTaskCreatedSync.getDefaultInstance();
            }
        });
        api.register("HttpRequestBodySetTaskFinishSync", call -> {
            HttpProtocol.HttpRequestBodySetTaskFinishSync request = HttpProtocol.HttpRequestBodySetTaskFinishSync.parseFrom(call.data);
            synchronized (store) {
                list(call.requireUser(), request.getConversationType(), request.getConversationId()).finishSync = request.getFinishSync();
                return HttpProtocol.HttpResponseBodySetTaskFinishSync.getDefaultInstance();
            }
        });
        api.register("HttpRequestBodyGetTaskSetting", call -> {
            HttpProtocol.HttpRequestBodyGetTaskSetting request = HttpProtocol.HttpRequestBodyGetTaskSetting.parseFrom(call.data);
            synchronized (store) {
                TaskList list = list(call.requireUser(), request.getConversationType(), request.getConversationId());
                return HttpProtocol.HttpResponseBodyGetTaskSetting.newBuilder()
                        .setCreatedSync(list.createdSync).setFinishSync(list.finishSync).build();
            }
        });
    }

    /**
     * The sort index for a task put right below the open task at {@code above} (0: at the top);
     * the app lists the open tasks highest first. Indexes are left apart so that a task goes between
     * two without moving the others; where no room is left, the open tasks are spaced again and
     * the list's version moves on once more, so that the apps load the list again.
     */
    private static int sortIndexBelow(TaskList list, int above, Task placed) {
        int highest = 0;
        int below = 0;
        Task aboveTask = null;
        List<Task> open = new ArrayList<>();
        for (Task other : list.tasks) {
            if (other == placed || other.finishTimestamp != 0) continue;
            open.add(other);
            highest = Math.max(highest, other.sortIndex);
            if (other.sortIndex == above) aboveTask = other;
            if (other.sortIndex < above) below = Math.max(below, other.sortIndex);
        }
        if (above == 0) return highest + SORT_GAP;
        if (above - below > 1) return (above + below) / 2;
        open.sort((a, b) -> Integer.compare(a.sortIndex, b.sortIndex));
        for (int i = 0; i < open.size(); i++) open.get(i).sortIndex = SORT_GAP * (i + 1);
        list.version++;
        return sortIndexBelow(list, aboveTask == null ? 0 : aboveTask.sortIndex, placed);
    }

    /** The task as a message of its conversation, from the user who made or finished it. */
    private void post(Store.User me, TaskList list, Task task) {
        if (!isGroup(list.conversationType) && list.conversationId == me.userId) return;
        SocketProtocol.SocketBodyTask body = SocketProtocol.SocketBodyTask.newBuilder()
                .setTaskId(task.taskId).setContent(task.content).setTaskType(task.type).setVersion(task.version)
                .setIsFinish(task.finishTimestamp > 0).addAllReceiverMemberIds(task.receivers)
                .setTaskConversationId(String.valueOf(list.conversationId))
                .build();
        hub.chatFrom(me, MessageHub.normal(me, list.conversationType, list.conversationId, body));
    }

    /** The conversation's list, made on first use; a group's only for its members. */
    private TaskList list(Store.User me, CommonProtocol.CommonConversationType type, int conversationId) throws ApiError {
        String key;
        if (isGroup(type)) {
            Store.Group group = store.groups.get(conversationId);
            if (group == null) throw new ApiError(ApiError.GROUP_NOT_EXIST, "群不存在");
            if (!group.members.containsKey(me.userId)) throw new ApiError(ApiError.NOT_GROUP_MEMBER, "不是群成员");
            key = "g:" + conversationId;
        } else {
            if (conversationId != me.userId && !me.friends.containsKey(conversationId)) {
                throw new ApiError(ApiError.NOT_YOUR_FRIEND, "对方不是你的好友");
            }
            key = "s:" + Math.min(me.userId, conversationId) + ":" + Math.max(me.userId, conversationId);
        }
        TaskList list = lists.get(key);
        if (list == null) {
            list = new TaskList();
            list.conversationId = conversationId;
            list.conversationType = type;
            lists.put(key, list);
        }
        return list;
    }

    private static Task task(TaskList list, int taskId) throws ApiError {
        for (Task task : list.tasks) {
            if (task.taskId == taskId) return task;
        }
        throw new ApiError(ApiError.PARAM_ERROR, "任务不存在");
    }

    private boolean canSee(Store.User me, String key, TaskList list) {
        if (isGroup(list.conversationType)) {
            Store.Group group = store.groups.get(list.conversationId);
            return group != null && group.members.containsKey(me.userId);
        }
        String[] parts = key.split(":");
        return parts[1].equals(String.valueOf(me.userId)) || parts[2].equals(String.valueOf(me.userId));
    }

    /** In a single chat's key "s:a:b", the member who is not me (me again for my own list). */
    private static int otherOf(Store.User me, String key) {
        String[] parts = key.split(":");
        int a = Integer.parseInt(parts[1]);
        int b = Integer.parseInt(parts[2]);
        return a == me.userId ? b : a;
    }

    private static boolean receives(Task task, Store.User me) {
        for (CommonProtocol.CommonAtUserInfo receiver : task.receivers) {
            if (receiver.getUserId() == me.userId) return true;
        }
        return false;
    }

    private static boolean isGroup(CommonProtocol.CommonConversationType type) {
        return type == CommonProtocol.CommonConversationType.CommonConversationTypeGroupChat
                || type == CommonProtocol.CommonConversationType.CommonConversationTypePrivateGroupChat;
    }
}
