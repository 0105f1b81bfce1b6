package im.huoban.hbclient.model.normal;

import im.huoban.hbclient.model.enums.EvaluationType;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

import java.io.Serializable;

/**
 * One rated aspect of a service evaluation message: its type and label, the score (0 to 5 stars)
 * and whether it is shown.
 */
public class EvaluationItem implements Serializable {

    private EvaluationType type;
    private String name;
    private int score;
    private boolean show;

    public EvaluationType getType() {
        return type;
    }

    public void setType(EvaluationType type) {
        this.type = type;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public static EvaluationItem parse(CommonProtocol.CommonEvaluationItem item) {
        EvaluationItem evaluationItem = new EvaluationItem();
        evaluationItem.setType(EvaluationType.convert(item.getType()));
        evaluationItem.setName(item.getName());
        evaluationItem.setScore(item.getScore());
        evaluationItem.setShow(item.getIsShow());
        return evaluationItem;
    }

    public static CommonProtocol.CommonEvaluationItem convert(EvaluationItem item) {
        CommonProtocol.CommonEvaluationItem.Builder builder = CommonProtocol.CommonEvaluationItem.newBuilder();
        builder.setType(EvaluationType.reverse(item.getType()));
        builder.setName(item.getName());
        builder.setScore(item.getScore());
        builder.setIsShow(item.isShow());
        return builder.build();
    }
}
