/*
 * Encodes who a mention targets as the integer codes 0, 1 and 2.
 */
package im.huoban.hbclient.model.enums;

public enum AtType
{
    //0-无,1-我,2-所有人
    NONE(0),
    ME(1),
    ALL(2);
    private int value;
    AtType(int value){
        this.value = value;
    }

    /**
     * A code outside 0 to 2, such as 5, falls back to NONE.
     */
    public static AtType create(int value){
        for (AtType atType : values())
        {
            if(atType.getValue() == value){
                return atType;
            }
        }
        return NONE;
    }

    public int getValue()
    {
        return value;
    }
}
