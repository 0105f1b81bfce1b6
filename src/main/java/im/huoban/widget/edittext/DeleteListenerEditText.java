/*
 * CursorEditText whose keyboard connections are wrapped in DeleteInputConnection, so a delete
 * listener set on the view hears backspace from both hardware keys and soft keyboards.
 */
package im.huoban.widget.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import im.huoban.R;

import java.lang.reflect.Field;

public class DeleteListenerEditText extends CursorEditText {

    private OnDelKeyEventListener delKeyEventListener;
    /**
     * Holds the latest connection handed to the keyboard; each call to onCreateInputConnection
     * replaces it.
     */
    private DeleteInputConnection deleteInputConnection;

    public DeleteListenerEditText(Context context) {
        super(context);
    }

    public DeleteListenerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs after the superclass constructor has already applied the same cursor
        // attribute.
        modifyCursorDrawable(context, attrs);
    }

    public DeleteListenerEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        modifyCursorDrawable(context, attrs);
    }


    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // 创建InputConnection对象
        deleteInputConnection = new DeleteInputConnection(super.onCreateInputConnection(outAttrs), true);
        // 设置键盘删除点击事件回调
        if (delKeyEventListener != null && deleteInputConnection.getDelKeyEventListener() == null) {
            deleteInputConnection.setDelKeyEventListener(delKeyEventListener);
        }
        // The wrapper, not the original connection, goes to the keyboard, so its sendKeyEvent and
        // deleteSurroundingText see every call.
        return deleteInputConnection;
    }


    /**
     * 设置键盘删除点击事件回调
     */
    public void setDelKeyEventListener(OnDelKeyEventListener listener) {
        // Kept on the view for connections created later, and handed to the current one if any.
        this.delKeyEventListener = listener;
        if (deleteInputConnection != null) {
            deleteInputConnection.setDelKeyEventListener(listener);
        }
    }


    /**
     * Same reflective cursor step as in CursorEditText, but here a failure prints a stack trace
     * instead of being ignored.
     */
    private void modifyCursorDrawable(Context context, AttributeSet attrs) {
        TypedArray typedArray = null;
        try {
            // 通过反射, 获取 TextView 属性为 Cursor 的字段
            typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.CursorEditText);
            int resourceId = typedArray.getResourceId(0, 0);
            if (resourceId != 0) {
                Field cursorField = TextView.class.getDeclaredField("mCursorDrawableRes");
                cursorField.setAccessible(true);
                // 将自定义的 drawable 设置给它
                cursorField.set(this, resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (typedArray != null)
                typedArray.recycle();
        }
    }
}
