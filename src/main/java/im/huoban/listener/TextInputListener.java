/*
 * Callbacks for text input: each change delivers the full current content, and onAtInput signals
 * an @ mention being typed.
 */
package im.huoban.listener;

public interface TextInputListener {
    void onTextChange(String content);

    void onAtInput();
}
