/*
 * Evaluation message body that holds text, a finished flag and a list of EvaluationItem. It
 * converts to and from SocketBodyEvaluation, mapping each item through EvaluationItem.parse on the
 * way in and EvaluationItem.convert on the way out. The same text serves as search content,
 * conversation-list summary and push text.
 */
package im.huoban.hbclient.model.message.normal;

import im.huoban.hbclient.model.normal.EvaluationItem;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;

import java.util.ArrayList;
import java.util.List;

public class EvaluationBody extends NormalBody {
    private String text;
    /**
     * Mirrors the protobuf isFinish field through isFinish and setFinish.
     */
    private boolean isFinish;
    private List<EvaluationItem> items;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<EvaluationItem> getItems() {
        return items;
    }

    public void setItems(List<EvaluationItem> items) {
        this.items = items;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    @Override
    public String searchContent() {
        return getText();
    }

    @Override
    public String getSocketBodyType() {
        return SocketProtocol.SocketBodyEvaluation.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBody) {
        SocketProtocol.SocketBodyEvaluation socketEvaluation = (SocketProtocol.SocketBodyEvaluation) socketBody;
        setText(socketEvaluation.getText());
        setFinish(socketEvaluation.getIsFinish());
        // A fresh list is built on every call, so a protobuf with no items gives an empty list
        // rather than null.
        List<EvaluationItem> items = new ArrayList<>();
        for (CommonProtocol.CommonEvaluationItem item : socketEvaluation.getItemsList()) {
            items.add(EvaluationItem.parse(item));
        }
        setItems(items);
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyEvaluation.Builder socketEvaluation = SocketProtocol.SocketBodyEvaluation.newBuilder();
        socketEvaluation.setText(getText());
        socketEvaluation.setIsFinish(isFinish());
        List<CommonProtocol.CommonEvaluationItem> items = new ArrayList<>();
        // Iterates getItems(), so items must be set (as socketBodyToLocalBody does) before
        // converting back.
        for (EvaluationItem item : getItems()) {
            items.add(EvaluationItem.convert(item));
        }
        // All converted items are added to the repeated field in one addAll call, keeping their
        // original order.
        socketEvaluation.addAllItems(items);
        // The builder is returned unbuilt for the caller to finish.
        return socketEvaluation;
    }

    @Override
    public String conversationListDescription() {
        return getText();
    }

    @Override
    public String pushDescription() {
        return conversationListDescription();
    }
}
