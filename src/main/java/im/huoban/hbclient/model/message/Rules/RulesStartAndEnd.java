package im.huoban.hbclient.model.message.Rules;

/**
 * Description:前端按规则处理后的一段可点击文本
 */

public class RulesStartAndEnd {
    /**
     * start and end are offsets in the text after the rule tags were removed. type 0 is a rule
     * link, 1 a coloured text and 2 a url link; originText is the removed tag content (the colour
     * for type 1, the url for type 2) and rulesText the text the click hands on.
     */
    private int start;
    private int end;
    private String originText;
    private String rulesText;
    private int type;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public String getOriginText() {
        return originText;
    }

    public void setOriginText(String originText) {
        this.originText = originText;
    }

    public String getRulesText() {
        return rulesText;
    }

    public void setRulesText(String rulesText) {
        this.rulesText = rulesText;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
