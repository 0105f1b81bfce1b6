/*
 * Holds the integer codes 0 to 2 for NONE, Row and All.
 */
package im.huoban.hbclient.model.enums;

public enum GroupMemberGetHistoryType {
    NONE(0),
    Row(1),
    All(2);
    private int value;

    GroupMemberGetHistoryType(int value){
        this.value = value;
    }

    /**
     * An unmatched code falls back to NONE; for example, 3 gives NONE.
     */
    public static GroupMemberGetHistoryType create(int value){
        for (GroupMemberGetHistoryType type : values()){
            if (type.getValue() == value){
                return type;
            }
        }
        return NONE;
    }

    public int getValue()
    {
        return value;
    }
}
