/*
 * A mutable pair of display text and emoji index; the no-argument constructor allows building it
 * empty and filling it through setters.
 */
package im.huoban.hbclient.model.other;

public class EmojiButton {

    private String text;
    private int emojiIndex;

    public EmojiButton() {
    }

    public EmojiButton(String text, int emojiIndex) {
        this.text = text;
        this.emojiIndex = emojiIndex;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getEmojiIndex() {
        return emojiIndex;
    }

    public void setEmojiIndex(int emojiIndex) {
        this.emojiIndex = emojiIndex;
    }
}
