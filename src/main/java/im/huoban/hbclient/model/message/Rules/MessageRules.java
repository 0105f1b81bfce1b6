/*
 * Serializable wrapper around a list of MessageCommonRules; the setter stores the given list
 * reference as it is, and a null list stays null.
 */
package im.huoban.hbclient.model.message.Rules;

import java.io.Serializable;
import java.util.List;

public class MessageRules implements Serializable {
    private List<MessageCommonRules> list;

    public List<MessageCommonRules> getList() {
        return list;
    }

    public void setList(List<MessageCommonRules> list) {
        this.list = list;
    }
}
