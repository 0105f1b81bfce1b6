/*
 * EditText that applies a custom cursor drawable from the CursorEditText styleable. By default it
 * also keeps its parent from intercepting touches, so the text can scroll inside scrolling
 * containers.
 */
package im.huoban.widget.edittext;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import im.huoban.R;

import java.lang.reflect.Field;

/**
 *  自定义光标样式
 */
public class CursorEditText extends AppCompatEditText implements View.OnTouchListener {

    //是否禁止父控件拦截滑动事件
    private boolean hasTouch = true;

    /**
     * This constructor skips modifyCursorDrawable, so views built this way get neither the custom
     * cursor, the self-referencing focus id nor the touch listener.
     */
    public CursorEditText(Context context) {
        super(context);
    }

    public CursorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        modifyCursorDrawable(context, attrs);
    }

    public CursorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        modifyCursorDrawable(context, attrs);
    }

    private void modifyCursorDrawable(Context context, AttributeSet attrs) {
        // Pointing next-focus-down at its own id keeps downward focus on this view.
        setNextFocusDownId(getId());
        setOnTouchListener(this);
        TypedArray cursorDrawable = null;
        try {
            // 通过反射, 获取 TextView 属性为 Cursor 的字段
            cursorDrawable = context.obtainStyledAttributes(attrs,
                    R.styleable.CursorEditText);
            int resourceId = cursorDrawable.getResourceId(0, 0);
            // If the field is missing or cannot be written, the exception is swallowed and the
            // default cursor stays.
            if (resourceId != 0) {
                Field cursorField = TextView.class.getDeclaredField("mCursorDrawableRes");
                cursorField.setAccessible(true);
                // 将自定义的 drawable 设置给它
                cursorField.set(this, resourceId);
            }
        } catch (Exception ignored) {

        } finally {
            if (cursorDrawable != null)
                cursorDrawable.recycle();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While enabled, down and move claim the gesture and up releases it; when disabled, every
        // event releases it.
        if (hasTouch) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                //| 禁止父控件拦截事件
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                //| 禁止父控件拦截事件
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }

            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                //| 释放 允许父控件拦截事件
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        } else {
            v.getParent().requestDisallowInterceptTouchEvent(false);
        }
        // Returning false lets the EditText's own touch handling still run.
        return false;
    }

    public void setHasTouch(boolean hasTouch) {
        this.hasTouch = hasTouch;
    }
}
