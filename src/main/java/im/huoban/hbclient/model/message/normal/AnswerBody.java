/*
 * Answer message body that carries a question id, classify, content text, reward and share gift
 * lists, a shareholder count, a background and button options. socketBodyToLocalBody copies every
 * field from a protobuf SocketBodyAnswer into local fields. localBodyToSocketBody writes them back
 * onto a new builder. Button options pass through BodyButtonExt.convert on the way in and
 * BodyButtonExt.reverse on the way out. Push text reuses the conversation-list summary, which
 * formats the content into a string resource, while search content is null, so answers give no
 * text to search.
 */
package im.huoban.hbclient.model.message.normal;

import im.huoban.hbclient.R;
import im.huoban.hbclient.model.message.BodyButtonExt;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ResourceUtils;

import java.util.List;

public class AnswerBody extends NormalBody {
    private String questionId;
    private String classify;
    private String content;
    /**
     * Gift entries stay as protobuf messages, so they can be appended straight back onto the
     * builder without conversion.
     */
    private List<SocketProtocol.SocketBodyGift> rewardGifts;
    private List<SocketProtocol.SocketBodyGift> shareGifts;
    private int shareholderNumber;
    private CommonProtocol.CommonAnswerMessageBackground background;
    private BodyButtonExt buttonOptions;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<SocketProtocol.SocketBodyGift> getRewardGifts() {
        return rewardGifts;
    }

    public void setRewardGifts(List<SocketProtocol.SocketBodyGift> rewardGifts) {
        this.rewardGifts = rewardGifts;
    }

    public List<SocketProtocol.SocketBodyGift> getShareGifts() {
        return shareGifts;
    }

    public void setShareGifts(List<SocketProtocol.SocketBodyGift> shareGifts) {
        this.shareGifts = shareGifts;
    }

    public int getShareholderNumber() {
        return shareholderNumber;
    }

    public void setShareholderNumber(int shareholderNumber) {
        this.shareholderNumber = shareholderNumber;
    }

    public CommonProtocol.CommonAnswerMessageBackground getBackground() {
        return background;
    }

    public void setBackground(CommonProtocol.CommonAnswerMessageBackground background) {
        this.background = background;
    }

    public BodyButtonExt getButtonOptions() {
        return buttonOptions;
    }

    public void setButtonOptions(BodyButtonExt buttonOptions) {
        this.buttonOptions = buttonOptions;
    }

    @Override
    public String pushDescription() {
        return conversationListDescription();
    }

    @Override
    public String searchContent() {
        // Returning null gives answer messages no text for search.
        return null;
    }

    @Override
    public String getSocketBodyType() {
        // The body-type key is the simple class name of SocketBodyAnswer, which ties this local
        // body to that protobuf type.
        return SocketProtocol.SocketBodyAnswer.class.getSimpleName();
    }

    @Override
    public void socketBodyToLocalBody(Object socketBody) {
        // The cast throws ClassCastException for any other protobuf type, so callers must pass a
        // body matching getSocketBodyType.
        SocketProtocol.SocketBodyAnswer body = (SocketProtocol.SocketBodyAnswer) socketBody;
        setBackground(body.getBackground());
        // Local button options use the BodyButtonExt form; the matching BodyButtonExt.reverse call
        // in localBodyToSocketBody turns them back into the protobuf form.
        setButtonOptions(BodyButtonExt.convert(body.getButtonOptions()));
        setClassify(body.getClassify());
        setContent(body.getContent());
        setQuestionId(body.getQuestionId());
        setRewardGifts(body.getRewardGiftsList());
        setShareGifts(body.getShareGiftsList());
        setShareholderNumber(body.getShareholderNumber());
    }

    @Override
    public Object localBodyToSocketBody() {
        SocketProtocol.SocketBodyAnswer.Builder body = SocketProtocol.SocketBodyAnswer.newBuilder();
        // Generated protobuf builder setters reject null, so background, classify, content and
        // question id need values before this conversion runs.
        body.setBackground(getBackground());
        body.setButtonOptions(BodyButtonExt.reverse(getButtonOptions()));
        body.setClassify(getClassify());
        body.setContent(getContent());
        body.setQuestionId(getQuestionId());
        List<SocketProtocol.SocketBodyGift> rewardGifts = getRewardGifts();
        // A gift list is appended only when it is not empty; otherwise the repeated field is left
        // with no entries.
        if (!EmptyUtils.isEmpty(rewardGifts))
            body.addAllRewardGifts(rewardGifts);
        List<SocketProtocol.SocketBodyGift> shareGifts = getShareGifts();
        if (!EmptyUtils.isEmpty(shareGifts))
            body.addAllShareGifts(shareGifts);
        body.setShareholderNumber(getShareholderNumber());
        // The builder itself is returned, not a built message, so the caller finishes the build.
        return body;
    }

    @Override
    public String conversationListDescription() {
        // The content is placed into the brief_message_answer format; pushDescription returns this
        // same string.
        return String.format(ResourceUtils.getString(R.string.brief_message_answer), getContent());
    }
}
