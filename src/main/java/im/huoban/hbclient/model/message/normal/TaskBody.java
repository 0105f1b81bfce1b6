/*
 * Models a task message: task id, text, finished and deleted flags, a version, the conversation
 * the task belongs to, a task type, and the members it is assigned to as @-mention ranges. It
 * converts to and from the SocketBodyTask protobuf. It also builds summary and push texts, and the
 * push text gets a personal form when the current account is one of the receivers.
 */
package im.huoban.hbclient.model.message.normal;

import im.huoban.hbclient.R;
import im.huoban.hbclient.model.enums.TaskType;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.other.AtId;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class TaskBody extends NormalBody {

    private int taskId;
    private String content;
    private boolean isFinish;
    private boolean isDelete;
    private int version;
    private String taskConversationId;
    private TaskType taskType;
    /**
     * Each AtId carries a user id plus a start and end position, which are sent as
     * CommonAtUserInfo entries.
     */
    private List<AtId> receiverMemberIds;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        // Line breaks become spaces, and null is stored as "". For example, "buy\r\nmilk" becomes
        // "buy  milk" with two spaces. This keeps the task on one line wherever it is shown or
        // searched.
        this.content = content == null ? "" : content.replaceAll("\n", " ").replaceAll("\r", " ");
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getTaskConversationId() {
        return taskConversationId;
    }

    public void setTaskConversationId(String taskConversationId) {
        this.taskConversationId = taskConversationId;
    }

    public TaskType getTaskType() {
        return taskType;
    }

    public void setTaskType(TaskType taskType) {
        this.taskType = taskType;
    }

    public List<AtId> getReceiverMemberIds() {
        return receiverMemberIds;
    }

    public void setReceiverMemberIds(List<AtId> receiverMemberIds) {
        this.receiverMemberIds = receiverMemberIds;
    }

    /**
     * True only when some receiver's user id equals the logged-in account's user id. A null or
     * empty receiver list gives false.
     */
    public boolean isAtMe() {
        if (!EmptyUtils.isEmpty(getReceiverMemberIds())) {
            int userId = Account.getInstance().getUserId();
            for (AtId id : getReceiverMemberIds()) {
                if (id.getUserId() == userId) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyTask.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object body) {
        SocketProtocol.SocketBodyTask socketBodyTask = (SocketProtocol.SocketBodyTask) body;
        setContent(socketBodyTask.getContent());
        if (socketBodyTask.getReceiverMemberIdsCount() > 0) {
            List<AtId> atIds = new ArrayList<>();
            for (CommonProtocol.CommonAtUserInfo idInfo : socketBodyTask.getReceiverMemberIdsList()) {
                atIds.add(new AtId(idInfo.getUserId(), idInfo.getStartPosition(), idInfo.getEndPosition()));
            }
            setReceiverMemberIds(atIds);
        }
        setDelete(socketBodyTask.getIsDelete());
        setFinish(socketBodyTask.getIsFinish());
        setTaskConversationId(socketBodyTask.getTaskConversationId());
        setTaskId(socketBodyTask.getTaskId());
        setTaskType(TaskType.convert(socketBodyTask.getTaskType()));
        setVersion(socketBodyTask.getVersion());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyTask.Builder socketBodyTask = SocketProtocol.SocketBodyTask.newBuilder();
        socketBodyTask.setContent(getContent());
        if (!EmptyUtils.isEmpty(getReceiverMemberIds())) {
            // Each receiver becomes its own CommonAtUserInfo entry in list order, keeping the
            // mention's start and end positions.
            for (AtId atId : getReceiverMemberIds()) {
                CommonProtocol.CommonAtUserInfo.Builder commonAtUserInfo = CommonProtocol.CommonAtUserInfo.newBuilder();
                commonAtUserInfo.setUserId(atId.getUserId());
                commonAtUserInfo.setStartPosition(atId.getStart());
                commonAtUserInfo.setEndPosition(atId.getEnd());
                socketBodyTask.addReceiverMemberIds(commonAtUserInfo);
            }
        }
        socketBodyTask.setIsDelete(isDelete());
        socketBodyTask.setIsFinish(isFinish());
        socketBodyTask.setTaskConversationId(getTaskConversationId());
        socketBodyTask.setTaskId(getTaskId());
        socketBodyTask.setTaskType(CommonProtocol.CommonTaskType.forNumber(getTaskType().getValue()));
        socketBodyTask.setVersion(getVersion());
        return socketBodyTask;
    }

    @Override
    public String conversationListDescription() {
        return String.format(ResourceUtils.getString(R.string.brief_message_task), getContent());
    }

    @Override
    public String pushDescription() {
        // A member named as receiver gets the personal push wording. Everyone else gets the same
        // text as the conversation list.
        if (isAtMe()) {
            return String.format(ResourceUtils.getString(R.string.brief_message_task_personal), getContent());
        } else {
            return conversationListDescription();
        }
    }

    @Override
    public String searchContent() {
        return getContent();
    }
}
