package im.huoban.external.share.sharemedia;

/**
 * Plain text to share.
 */
public class ShareTextMedia implements IShareMedia {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
