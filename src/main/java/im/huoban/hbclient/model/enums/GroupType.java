package im.huoban.hbclient.model.enums;

/**
 * The numeric codes are the constructor arguments and must stay stable, since valueOf matches on
 * them.
 */
public enum GroupType {
    GroupTypeUndefined(0),// 未知
    GroupTypeGeneral(1),//系统默认的群（全员入群）
    GroupTypeCompany(2),//企业群 （除全员入群以外，在群组设置内展示，群各项操作同普通群一样）
    GroupTypeDepartment(3),//通讯录部门的群 （不在群组设置内展示; 成员勿删除; 不做下拉展示，只显示部门成员数; 各项操作同普通群）
    GroupTypeLive(4),//工作圈话题的群（不在群组设置内展示，成员勿删除;不做下拉展示，只显示话题参与者; 各项操作同普通群）
    GroupTypeSystem(5),//系统默认的群（不能删除退群，只显示消息内容，无法发送消息）
    GroupTypeRegion(6),// 行政区域部门的群（不做下拉展示，只显示部门成员数; 各项操作同普通群）
    GroupTypeAnswer(7),// 随问随答
    GroupTypeWecom(8),// 企业微信得
    ;
    int value;

    GroupType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 拿到枚举
     *
     * @param value
     * @return
     */
    public static GroupType valueOf(int value) {

        for (GroupType type : values()) {
            if (value == type.value) {
                return type;
            }
        }
        return GroupTypeUndefined;
    }
}
