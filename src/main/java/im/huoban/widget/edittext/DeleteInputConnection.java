/*
 * Input connection wrapper that routes backspace to an optional listener that may consume it,
 * whether backspace arrives as a key event or as a one-character deletion.
 */
package im.huoban.widget.edittext;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public class DeleteInputConnection extends InputConnectionWrapper {

    private OnDelKeyEventListener delKeyEventListener;

    public DeleteInputConnection(InputConnection target, boolean mutable) {
        super(target, mutable);
    }


    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        // Only the key-down of delete is offered to the listener; a true result consumes it, while
        // key-up always reaches the target.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_DEL
                && delKeyEventListener != null) {
            if (delKeyEventListener.onDeleteClick()) {
                return true;
            }
        }
        return super.sendKeyEvent(event);
    }

    /**
     * <P>要删除选定字符前面的number1个字符和选定字符后面的number2个字符. </P>
     * <P>只删除前面一个字符时, 转为发送删除键事件.</P>
     *
     * @param number1 选定字符前面字符数.
     * @param number2 选定字符后面字符数.
     **/
    @Override
    public boolean deleteSurroundingText(int number1, int number2) {
        if (number1 == 1 && number2 == 0) {
            // The result is true only when both events report success; for example, a consumed
            // down still sends the up to the target.
            return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                    && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        }
        return super.deleteSurroundingText(number1,number2);
    }

    public void setDelKeyEventListener(OnDelKeyEventListener delKeyEventListener) {
        this.delKeyEventListener = delKeyEventListener;
    }

    public OnDelKeyEventListener getDelKeyEventListener() {
        return delKeyEventListener;
    }

}
