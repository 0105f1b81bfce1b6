package im.huoban.hblibrary.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scrolls a list so that an item comes to the top.
 */
public class RecyclerScrollUtils {

    private RecyclerScrollUtils() {
        throw new UnsupportedOperationException("can't instantiate RecyclerScrollUtils");
    }

    /**
     * Brings the item at position to the top of the list: an item above the visible ones or
     * below them is scrolled to directly, one already visible is moved up by its offset.
     */
    public static void moveToPosition(LinearLayoutManager manager, RecyclerView recyclerView, int position) {
        if (manager == null || recyclerView == null || position < 0) {
            return;
        }
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        if (position <= first || position > last) {
            manager.scrollToPositionWithOffset(position, 0);
        } else {
            int top = recyclerView.getChildAt(position - first).getTop();
            recyclerView.scrollBy(0, top);
        }
    }
}
