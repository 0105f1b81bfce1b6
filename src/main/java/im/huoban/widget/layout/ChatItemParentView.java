/*
 * Relative layout for a chat row that reports each first-finger press reaching it to an optional
 * listener. While multiple choice is on, it takes all touches away from its children.
 */
package im.huoban.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ChatItemParentView extends RelativeLayout {

    public ChatItemParentView(Context context) {
        super(context);
    }

    public ChatItemParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatItemParentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private OnDownTouchListener onDownTouchListener;
    public void setOnDownTouchListener(OnDownTouchListener onDownTouchListener){
        this.onDownTouchListener = onDownTouchListener;
    }

    public interface OnDownTouchListener{
        void onDownTouchEvent(MotionEvent ev);
    }

    private boolean isMultipleChoice;
    public void setMultipleChoice(boolean multipleChoice) {
        this.isMultipleChoice = multipleChoice;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Called before the intercept decision, so the listener sees the press even when a child
        // goes on to handle the gesture.
        if (onDownTouchListener != null && ev.getAction() == MotionEvent.ACTION_DOWN){
            onDownTouchListener.onDownTouchEvent(ev);
        }
        if (isMultipleChoice){
            // Returning true keeps children from receiving the events; this layout's own
            // onTouchEvent gets them instead.
            return true;
        }else {
            return super.onInterceptTouchEvent(ev);
        }
    }
}
