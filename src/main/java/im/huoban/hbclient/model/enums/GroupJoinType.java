/*
 * Records how a member joined a group chat: by invitation, by QR code or through a shared web
 * link, with 0 for undefined.
 */
package im.huoban.hbclient.model.enums;

public enum GroupJoinType
{

    // 未定义
    GroupJoinTypeUndefined(0),

    // 1 通过邀请方式加入群聊
    GroupJoinTypeByInvitation(1),

    // 2 通过扫描群的二维码加入群
    GroupJoinTypeByQRCode(2),

    // 3 通过分享的微信网页连接加入群
    GroupJoinTypeByWechatShareUrl(3)
    ;

    private int value;

    GroupJoinType(int value)
    {
        this.value = value;
    }

    /**
     * An unknown code such as 4 falls back to GroupJoinTypeUndefined.
     */
    public static GroupJoinType create(int value)
    {
        for(GroupJoinType joinType : values()){
            if (value == joinType.value){
                return joinType;
            }
        }
        return GroupJoinTypeUndefined;
    }

    public int getValue()
    {
        return value;
    }

}
