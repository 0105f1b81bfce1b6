package im.huoban.widget.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical LinearLayoutManager whose automatic scrolling (to a child that takes focus or asks
 * to be shown, e.g. an input being rebound) can be switched off for a while. Scrolling by the
 * user and by explicit scroll calls is never blocked.
 */
public class ControlScrollLayoutManager extends LinearLayoutManager {

    private final RecyclerView mRecyclerView;
    private boolean isCanAutoScroll = true;

    public ControlScrollLayoutManager(Context context, RecyclerView recyclerView) {
        super(context, RecyclerView.VERTICAL, false);
        mRecyclerView = recyclerView;
    }

    public void setCanAutoScroll(boolean canAutoScroll) {
        isCanAutoScroll = canAutoScroll;
    }

    @Override
    public boolean requestChildRectangleOnScreen(@NonNull RecyclerView parent, @NonNull View child,
                                                 @NonNull Rect rect, boolean immediate, boolean focusedChildVisible) {
        if (!isCanAutoScroll || parent != mRecyclerView) {
            return false;
        }
        return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
    }

    @Override
    public boolean onRequestChildFocus(@NonNull RecyclerView parent, @NonNull RecyclerView.State state,
                                       @NonNull View child, View focused) {
        // true marks the request handled, so the RecyclerView does not scroll to the child.
        return !isCanAutoScroll || super.onRequestChildFocus(parent, state, child, focused);
    }
}
