/*
 * Delete-key callback; returning true consumes the key press.
 */
package im.huoban.widget.edittext;

public interface OnDelKeyEventListener {

    boolean onDeleteClick();
}
