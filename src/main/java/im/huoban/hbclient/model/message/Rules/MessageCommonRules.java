/*
 * Serializable rule for matching a message: a regular-expression string paired with an int type
 * code, both read and written through plain accessors.
 */
package im.huoban.hbclient.model.message.Rules;

/**
 * Description:一条消息匹配的规则
 */

public class MessageCommonRules implements java.io.Serializable {
    private String regularExpression;
    int type;

    public String getRegularExpression() {
        return regularExpression;
    }

    public void setRegularExpression(String regularExpression) {
        this.regularExpression = regularExpression;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
