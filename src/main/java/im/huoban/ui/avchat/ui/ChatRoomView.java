/*
 * Lays out the item views of a RecyclerView.Adapter as a centred square grid of up to nine cells
 * on a first page one screen wide, puts any further items in rows of three on a page to its right,
 * and lets the user swipe between the pages. setAdapter registers an observer so each full data
 * change rebuilds all children in addChildView, reusing earlier ViewHolders by item id. onMeasure
 * and onLayout both take cell sizes and positions from parseChildLocation using the screen width.
 * Dragging moves the content through the GestureDetector, the Scroller snaps it to a page on
 * release, and the listener hears page index and page count changes.
 */
package im.huoban.ui.avchat.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatRoomView extends RelativeLayout {

    private static final String TAG = ChatRoomView.class.getSimpleName();
    /**
     * Holders currently shown as children, in adapter order; addChildView drains it for reuse and
     * refills it on every rebuild.
     */
    private List<ViewHolder> viewHolders = new ArrayList<>();
    private RecyclerView.Adapter<ViewHolder> mAdapter;
    private GestureDetector mGestureDetector;
    private Scroller mScroller;
    /**
     * Updated only on ACTION_MOVE and reset to 0 in notifyPageSizeChange; used as the start x of
     * every snap animation.
     */
    private int scrollX;
    /**
     * Read once at construction and used as both the width and the height of the square grid.
     */
    private int screenWidth;
    private int position;//记录当前查看界面的position，0和1
    /**
     * Last page index reported to the listener; starting at 0 means no callback until the page
     * first changes.
     */
    private int oldPosition;
    private int pageSize;
    /**
     * Last page count reported; starting at 0 makes the first measure report the count.
     */
    private int oldSize;
    /**
     * Only onChanged is handled, so the adapter must call notifyDataSetChanged for a rebuild;
     * item-range notifications reach the base class's empty methods.
     */
    private RecyclerView.AdapterDataObserver mAdapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            addChildView();
        }
    };

    public ChatRoomView(Context context) {
        this(context, null);
    }

    public ChatRoomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatRoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        screenWidth = ScreenUtils.getScreenWidth();
        mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the finger movement since the previous event, positive when
                // dragging left, so the content follows the finger at once; vertical movement is
                // ignored.
                scrollBy((int) distanceX, 0);
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
    }

    public void scrollToPosition(int position) {
        if (position >= 0 && position < pageSize) {
            // dx equals the target offset minus scrollX, e.g. width 1080, scrollX 300, position 1
            // gives dx 780. position and the listener are not updated here.
            mScroller.startScroll(scrollX, 0, -(scrollX - position * getWidth()), 0);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees each event first so a drag has already scrolled the content before the
        // page is worked out below.
        mGestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                scrollX = getScrollX();
                // For example width 1080: scroll 600 gives 1140 / 1080 = 1, so page 1 if more than
                // nine children exist, else 0; scroll 500 gives 1040 / 1080 = 0.
                int w = (getScrollX() + (getWidth() / 2));//已滚动距离加上半个宽度，超过一个宽度即切到下一页，否则仍为当前页
                position = w / getWidth();//得出需要显示的position
                if (position >= 1) {
                    position = getChildCount() > 9 ? 1 : 0;
                } else {
                    position = 0;
                }
                break;
            case MotionEvent.ACTION_UP:
                mScroller.startScroll(scrollX, 0, -(scrollX - position * getWidth()), 0);//scroller的startScroll方法，第一对的2个值代表着开始的x,y坐标，第二对的值代表着需要滚动的x,y的距离
                invalidate();
                notifyPagerChange();
                break;
        }
        // Returning true for every event, including ACTION_DOWN, keeps the following MOVE and UP
        // events coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {//返回true如果动画仍然进行
            scrollTo(mScroller.getCurrX(), 0);//如果动画进行的话，改变自身的横向坐标
            postInvalidate();//重新绘制，然后回调computeScroll方法
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        // Page count uses integer division: 9 children give 8 / 9 + 1 = 1, 10 give 2, and 0 give 1
        // since -1 / 9 is 0.
        notifyPageSizeChange((count - 1) / 9 + 1);
        LogUtils.i(TAG, "onMeasure childCount: " + getChildCount());
        // parseChildLocation throws for a count below 1, so zero children skip it.
        List<ChildLocation> childLocations = count == 0 ? new ArrayList<ChildLocation>() : parseChildLocation(count, screenWidth, 0);
        for (int i = 0; i < count; i++) {
            ChildLocation roomItem = childLocations.get(i);
            // Sizes are written into the layout params before super.onMeasure so RelativeLayout
            // measures each child at its grid cell size.
            getChildAt(i).getLayoutParams().width = roomItem.width;
            getChildAt(i).getLayoutParams().height = roomItem.height;
            LogUtils.i(TAG, "onMeasure i: " + i + ", roomItem: " + roomItem);
        }
        super.onMeasure(screenWidth, screenWidth);
        // The view ends up a screenWidth square whatever the parent offered.
        setMeasuredDimension(screenWidth, screenWidth);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        LogUtils.i(TAG, "onLayout");
        if (getChildCount() == 0) {
            LogUtils.i(TAG, "onLayout no: ");
            return;
        }
        int count = getChildCount();
        LogUtils.i(TAG, "onLayout childCount: " + getChildCount());
        List<ChildLocation> childLocations = parseChildLocation(count, screenWidth, 0);
        for (int i = 0; i < count; i++) {
            ChildLocation roomItem = childLocations.get(i);
            LogUtils.i(TAG, "onLayout i: " + i + ", roomItem: " + roomItem);
            View child = getChildAt(i);
            // Children on the second page get a left at or beyond screenWidth, so they are only
            // seen after scrolling right.
            child.layout(roomItem.left, roomItem.top, roomItem.left + roomItem.width, roomItem.top + roomItem.height);
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (mAdapter != null)
            mAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
        this.mAdapter = adapter;
        // setHasStableIds throws once the adapter has observers, which is why it runs before
        // registering; addChildView matches holders through getItemId.
        adapter.setHasStableIds(true);
        mAdapter.registerAdapterDataObserver(mAdapterDataObserver);
        addChildView();
    }

    private void addChildView() {
        int itemCount = mAdapter == null ? 0 : mAdapter.getItemCount();
        LogUtils.e(TAG, "addChildView+: " + getChildCount() + ", " + itemCount);
        // Children are removed first while the holders stay in viewHolders, so their item views
        // can be added again below.
        removeAllViews();
        if (mAdapter == null || itemCount == 0) {
            viewHolders.clear();
            return;
        }

        // 优先复用 itemId 相同的 ViewHolder，其余的按顺序复用或新建
        Map<Integer, ViewHolder> map = new HashMap<>();
        // Each position takes the first remaining holder with the same item id; removing it stops
        // one holder serving two positions, and the break leaves the loop right after the removal.
        for (int i = 0; i < itemCount; i++) {
            for (ViewHolder vh : viewHolders) {
                if (vh.getItemId() == mAdapter.getItemId(i)) {
                    map.put(i, vh);
                    viewHolders.remove(vh);
                    break;
                }
            }
        }
        // Positions without an id match take leftover holders in list order, or new ones created
        // for that position's view type once none are left.
        for (int i = 0; i < itemCount; i++) {
            if (map.get(i) == null) {
                if (EmptyUtils.isEmpty(viewHolders)) {
                    map.put(i, mAdapter.createViewHolder(this, mAdapter.getItemViewType(i)));
                } else {
                    map.put(i, viewHolders.remove(0));
                }
            }
        }
        // Holders not reused by any position are dropped here.
        viewHolders.clear();

        // Binding and adding in position order makes child index i equal adapter position i, which
        // onMeasure and onLayout rely on.
        for (int i = 0; i < itemCount; i++) {
            ViewHolder vh = map.get(i);
            mAdapter.bindViewHolder(vh, i);
            addView(vh.itemView);
            viewHolders.add(vh);
        }
        LogUtils.e(TAG, "addChildView-: " + getChildCount() + ", " + mAdapter.getItemCount());
    }

    /**
     * Worked example, width 1080, gap 0, count 5: rows 2, columns 3, cell 360; the last row holds
     * 5 % 3 = 2 cells, so startLeft = (1080 - 720) / 2 = 180 and startTop = (1080 - 720) / 2 =
     * 180; item 4 gets row 2, column 1, left 180, top 540.
     */
    private List<ChildLocation> parseChildLocation(int count, int widthSize, int gridSpace) {
        if (count < 1) {
            throw new RuntimeException("count must 1-9");
        }
        // 第一页最多排 9 个，多出的放到第二页
        int gridCount = count;
        if (count > 9) {
            gridCount = 9;
        }

        int rows;// 行数 row
        if (gridCount < 3) {
            rows = 1;
        } else if (gridCount < 7) {
            rows = 2;
        } else {
            rows = 3;
        }

        int columns;//列数 column
        if (gridCount == 1) {
            columns = 1;
        } else if (gridCount >= 5) {
            columns = 3;
        } else {
            columns = 2;
        }

        // The cell side is the width divided by the larger of rows and columns, so the whole grid
        // fits in the square; e.g. 3 items use 2 x 2 cells of 540.
        float gridWidth = (widthSize - (Math.max(rows, columns) - 1) * gridSpace) * 1.0f / (Math.max(rows, columns));//这里没有使用四舍五入
        List<ChildLocation> children = new ArrayList<>();

        // Only a partly filled last row is centred horizontally; full rows start at 0.
        int maxColumnCountInLastRow = gridCount % columns;
        float startLeft = 0;
        if (maxColumnCountInLastRow != 0) {
            startLeft = (widthSize - gridWidth * maxColumnCountInLastRow - (maxColumnCountInLastRow - 1) * gridSpace) / 2f;
        }
        // Centres the rows vertically, e.g. 2 items in one row of 540 start at top 270.
        float startTop = (widthSize - gridWidth * rows - (rows - 1) * gridSpace) / 2f;

        for (int i = 1; i <= gridCount; i++) {
            int mRow = (i + columns - 1) / columns;//第几行，从1开始
            int mColumn = i - ((mRow - 1) * columns);//第几列，从1开始
            float left;
            if (mRow == rows) {
                //计算left(距离父控件左边的距离)
                left = startLeft + (mColumn - 1) * (gridWidth + gridSpace);
            } else {
                //计算left(距离父控件左边的距离)
                left = (mColumn - 1) * (gridWidth + gridSpace);
            }
            children.add(new ChildLocation(left, startTop + (mRow - 1) * (gridWidth + gridSpace), gridWidth, gridWidth));
        }

        // Extra items fill rows of three with the same cell side, starting at top 0 and shifted
        // right by screenWidth; with cell 360, the third extra item gets left 1080 + 720.
        if (count > 9) {
            int size = count - 9;
            for (int i = 0; i < size; i++) {
                int mRow = i / 3 + 1;//第几行，从1开始
                int mColumn = i % 3 + 1;//第几列，从1开始
                float left;
                //计算left(距离父控件左边的距离)
                left = screenWidth + ((mColumn - 1) * gridWidth);
                children.add(new ChildLocation(left, (mRow - 1) * gridWidth, gridWidth, gridWidth));
            }
        }
        return children;
    }

    private void notifyPagerChange() {
        // Fires only when the page differs from the last reported one, and records it before
        // calling out.
        if (mOnPagerChangListener != null && oldPosition != position) {
            oldPosition = position;
            mOnPagerChangListener.onScrollToPager(oldPosition);
        }
    }

    private void notifyPageSizeChange(int pageSize) {
        this.pageSize = pageSize;
        // When the current page no longer exists, the view stops any animation and jumps straight
        // back to page 0, reporting that change.
        if (position >= pageSize) {
            mScroller.abortAnimation();
            position = 0;
            scrollX = 0;
            scrollTo(0, 0);
            notifyPagerChange();
        }

        if (mOnPagerChangListener != null && oldSize != pageSize) {
            oldSize = pageSize;
            mOnPagerChangListener.onPageSizeChange(oldSize);
        }
    }

    private OnPagerChangListener mOnPagerChangListener;

    public void setOnPagerChangListener(OnPagerChangListener onPagerChangListener) {
        this.mOnPagerChangListener = onPagerChangListener;
    }

    public interface OnPagerChangListener {
        void onScrollToPager(int position);

        void onPageSizeChange(int pageSize);
    }

    private class ChildLocation {
        private int left;
        private int top;
        private int width;
        private int height;

        /**
         * Positions are truncated to int, so a fractional cell side such as 1080 / 7 loses its
         * remainder.
         */
        private ChildLocation(float left, float top, float width, float height) {
            this.left = (int) left;
            this.top = (int) top;
            this.width = (int) width;
            this.height = (int) height;
        }

        @Override
        public String toString() {
            return "ChildLocation{" +
                    "left=" + left +
                    ", top=" + top +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }
    }
}
