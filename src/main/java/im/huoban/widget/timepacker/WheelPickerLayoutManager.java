package im.huoban.widget.timepacker;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays a wheel picker's rows out in one column of equal-height rows and scrolls them so that any
 * row, the first and last included, can sit on the centre line. The scroll offset is the
 * distance of the centred row from row 0, so row i is centred at offset i * rowHeight.
 */
public class WheelPickerLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    private final RecyclerView mRecyclerView;
    private int mVerticalOffset;
    private int mItemHeight;
    private int mPendingScrollPosition = RecyclerView.NO_POSITION;

    public WheelPickerLayoutManager(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            mVerticalOffset = 0;
            return;
        }
        if (mItemHeight <= 0) {
            View first = recycler.getViewForPosition(0);
            addView(first);
            measureChildWithMargins(first, 0, 0);
            mItemHeight = getDecoratedMeasuredHeight(first);
            removeAndRecycleView(first, recycler);
            if (mPendingScrollPosition != RecyclerView.NO_POSITION) {
                mVerticalOffset = mPendingScrollPosition * mItemHeight;
                mPendingScrollPosition = RecyclerView.NO_POSITION;
            }
        }
        clampOffset(state.getItemCount());
        fill(recycler, state.getItemCount());
    }

    private void fill(RecyclerView.Recycler recycler, int itemCount) {
        detachAndScrapAttachedViews(recycler);
        if (mItemHeight <= 0 || itemCount == 0) {
            return;
        }
        int space = getHeight() - getPaddingTop() - getPaddingBottom();
        int centerTop = getPaddingTop() + space / 2 - mItemHeight / 2;
        // Only the rows that overlap the view are laid out.
        int first = Math.max(0, (mVerticalOffset - centerTop) / mItemHeight - 1);
        for (int position = first; position < itemCount; position++) {
            int top = centerTop + position * mItemHeight - mVerticalOffset;
            if (top >= getHeight()) {
                break;
            }
            if (top + mItemHeight <= 0) {
                continue;
            }
            View child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int left = getPaddingLeft();
            int right = left + getDecoratedMeasuredWidth(child);
            layoutDecoratedWithMargins(child, left, top, right, top + mItemHeight);
        }
        // Scrapped rows that were not reused go back to the pool.
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || mItemHeight <= 0) {
            return 0;
        }
        int max = Math.max(0, (state.getItemCount() - 1) * mItemHeight);
        int target = Math.max(0, Math.min(max, mVerticalOffset + dy));
        int consumed = target - mVerticalOffset;
        mVerticalOffset = target;
        fill(recycler, state.getItemCount());
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        if (mItemHeight > 0) {
            mVerticalOffset = position * mItemHeight;
            clampOffset(getItemCount());
        } else {
            mPendingScrollPosition = position;
        }
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDyToMakeVisible(View view, int snapPreference) {
                // Scrolls the row onto the centre line, not just into view.
                int space = getHeight() - getPaddingTop() - getPaddingBottom();
                int center = getPaddingTop() + space / 2;
                int childCenter = (getDecoratedTop(view) + getDecoratedBottom(view)) / 2;
                return center - childCenter;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (getChildCount() == 0) {
            return null;
        }
        int direction = targetPosition * mItemHeight < mVerticalOffset ? -1 : 1;
        return new PointF(0, direction);
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return mVerticalOffset;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return Math.max(0, state.getItemCount() - 1) * mItemHeight + getHeight();
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getHeight();
    }

    /**
     * The row nearest the centre line, or NO_POSITION while there are no rows.
     */
    public int findCenterItemPosition() {
        int count = getItemCount();
        if (count == 0 || mItemHeight <= 0) {
            return RecyclerView.NO_POSITION;
        }
        int position = Math.round((float) mVerticalOffset / mItemHeight);
        return Math.max(0, Math.min(count - 1, position));
    }

    /**
     * Puts row targetPosition on the centre line at once. itemHeight is the row height the
     * adapter gives its rows.
     */
    public void scrollTargetPositionToCenter(int targetPosition, int itemHeight) {
        if (itemHeight > 0) {
            mItemHeight = itemHeight;
        }
        if (mItemHeight <= 0) {
            return;
        }
        int target = targetPosition * mItemHeight;
        if (getChildCount() > 0) {
            // Scrolling through the view reports the new centre to the picker's listeners.
            mRecyclerView.scrollBy(0, target - mVerticalOffset);
        } else {
            // Not laid out yet: the first layout places the row and reports it.
            mVerticalOffset = target;
            clampOffset(getItemCount());
            requestLayout();
        }
    }

    /**
     * Brings the offset back into range after the rows changed, e.g. a shorter day list.
     */
    public void checkVerticalOffsetBound() {
        clampOffset(getItemCount());
        requestLayout();
    }

    private void clampOffset(int itemCount) {
        int max = Math.max(0, (itemCount - 1) * mItemHeight);
        mVerticalOffset = Math.max(0, Math.min(max, mVerticalOffset));
    }
}
