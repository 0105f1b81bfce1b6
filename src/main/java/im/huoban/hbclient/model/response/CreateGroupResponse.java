package im.huoban.hbclient.model.response;

import im.huoban.hbclient.model.normal.Group;
import java.io.Serializable;
import java.util.ArrayList;

public class CreateGroupResponse implements Serializable {

    private Group group;
    private ArrayList<Integer> notFriendUserIds;

    public CreateGroupResponse() {
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public ArrayList<Integer> getNotFriendUserIds() {
        return notFriendUserIds;
    }

    public void setNotFriendUserIds(ArrayList<Integer> notFriendUserIds) {
        this.notFriendUserIds = notFriendUserIds;
    }
}
