/*
 * Pages through emotion groups in a ViewPager, giving each page a RecyclerView grid driven by an
 * EmotionGridAdapter. Grids are created once per page position and kept in mGradViews, each tagged
 * with its position. getGridView reuses the grid for a position and rebinds it to whatever group
 * now sits there, so replacing the list through setGroupList refreshes pages in place. While a
 * long-press drag is under way, onMoveClick and onMoveCancel find the current page's grid and
 * forward the finger position or the cancel to its adapter.
 */
package im.huoban.widget.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import im.huoban.R;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.widget.chat.emotion.EmotionGroup;

import java.util.ArrayList;

public class EmotionPagerAdapter extends PagerAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<EmotionGroup> mGroupList;
    private EmotionGridAdapter.EmotionGridAdapterListener mListener;

    // 表情列数
    public static final int EMOTION_ITEM_COLUMN = 8;
    /**
     * This is the column count for Animation and Official groups; the animated cell holder divides
     * the screen width by it.
     */
    public static final int ANIMATION_EMOTION_COLUMN = 4;
    // gridview
    private ArrayList<RecyclerView> mGradViews = new ArrayList<>();
    private ViewPager mViewPager;
    private boolean isPrivate;

    public EmotionPagerAdapter(ViewPager viewPager, Context context, ArrayList<EmotionGroup> list, EmotionGridAdapter.EmotionGridAdapterListener listener, boolean isPrivate) {
        mViewPager = viewPager;
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mGroupList = list;
        mListener = listener;
        this.isPrivate = isPrivate;
    }

    /**
     * Notifies first so the pager reads the new count, then takes out views whose position is past
     * the end. The pages the pager keeps are bound to their new groups.
     */
    public void setGroupList(ArrayList<EmotionGroup> groupList) {
        mGroupList = groupList;
        notifyDataSetChanged();
        removeExceededViews();
        for (RecyclerView grid : mGradViews) {
            // Grids past the new end were taken out of the pager above but stay in the cache,
            // where getExistGridView finds them again if the list grows back.
            int viewPosition = (int) grid.getTag(R.id.emotion_pager_position_tag);
            if (viewPosition < mGroupList.size()) {
                getGridView(viewPosition);
            }
        }
    }

    /**
     * Each cached grid whose position is no longer valid is removed from the pager: shrinking from
     * five groups to three removes the grids tagged 3 and 4.
     */
    public void removeExceededViews() {
        int position = mGroupList.size();
        for (View oldView : mGradViews) {
            int viewPosition = (int) oldView.getTag(R.id.emotion_pager_position_tag);
            if (viewPosition >= position) {
                mViewPager.removeView(oldView);
            }
        }
    }

    public ArrayList<EmotionGroup> getGroupList() {
        return mGroupList;
    }

    @Override
    public int getCount() {
        return mGroupList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page's grid leaves the pager but stays in the cache, so instantiating the same
        // position later reuses it; Glide's memory cache is cleared each time a page goes.
        Glide.get(mContext).clearMemory();
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The grid itself is returned as the page key, since isViewFromObject compares by
        // identity; both calls resolve to the same cached grid.
        container.addView(getGridView(position));
        return getGridView(position);
    }

    public EmotionGroup getItem(int position) {
        return mGroupList.get(position);
    }

    /**
     * This returns the cached grid for a position or builds one, then always reapplies column
     * count, padding and group, because a cached grid may now show a different group than the one
     * it was built for.
     */
    public View getGridView(int position) {
        RecyclerView recyclerView = getExistGridView(position);
        EmotionGroup group = getItem(position);
        // Animation and Official groups use four columns; every other type uses eight.
        int column = group.getGroupType() == EmotionGroup.GroupType.Animation
                || group.getGroupType() == EmotionGroup.GroupType.Official
                ? ANIMATION_EMOTION_COLUMN
                : EMOTION_ITEM_COLUMN;
        if (recyclerView == null) {
            View layout = mInflater.inflate(R.layout.adapter_system_emotion_gridview_item, null);
            recyclerView = layout.findViewById(R.id.grid_view_item);
            GridLayoutManager manager = new GridLayoutManager(mContext, column);
            EmotionGridAdapter adapter = new EmotionGridAdapter(group, mContext, mListener, isPrivate);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Title items take the full span count so each section header sits on its own
                    // row; every other item takes one column.
                    return adapter.getItemViewType(position) == EmotionGridAdapter.TYPE_EMOTION_TITLE ? manager.getSpanCount() : 1;
                }
            });
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
            layout.setTag(R.id.emotion_pager_position_tag, position);
            layout.setTag(R.id.emotion_pager_adapter_tag, adapter);
            recyclerView.setTag(R.id.emotion_pager_position_tag, position);
            mGradViews.add(recyclerView);
        }
        ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(column);
        if (group.getGroupType() == EmotionGroup.GroupType.System) {
            // System groups get 8dp on each side, which is the 16dp the text and image cell
            // holders subtract before splitting the width.
            int padding = ConvertUtils.dp2px(8);
            recyclerView.setPadding(padding, 0, padding, 0);
        } else {
            recyclerView.setPadding(0, 0, 0, 0);
        }
        EmotionGridAdapter adapter = (EmotionGridAdapter) recyclerView.getTag(R.id.emotion_pager_adapter_tag);
        adapter.setEmotionGroup(group);
        // Notifying after setEmotionGroup makes the grid redraw from the new group's items.
        adapter.notifyDataSetChanged();
        return recyclerView;
    }

    private RecyclerView getExistGridView(int position) {
        RecyclerView grid = null;
        for (RecyclerView gridTmp : mGradViews) {
            int gridViewPosition = (int) gridTmp.getTag(R.id.emotion_pager_position_tag);
            if (position == gridViewPosition) {
                grid = gridTmp;
                break;
            }
        }
        return grid;
    }

    /**
     * x and y must be window coordinates, since they are compared with each child's
     * getLocationInWindow. The bounds are strict, so a point on a cell edge matches no cell and
     * nothing is sent. The first cell that contains the point is forwarded to its adapter and the
     * search stops.
     */
    public void onMoveClick(float x, float y) {
        int index = mViewPager.getCurrentItem();
        for (RecyclerView grid : mGradViews) {
            int gridViewPosition = (int) grid.getTag(R.id.emotion_pager_position_tag);
            if (index != gridViewPosition) {
                continue;
            }
            for (int i = 0; i < grid.getChildCount(); i++) {
                View child = grid.getChildAt(i);
                int[] location = new int[2];
                child.getLocationInWindow(location);
                if (x > location[0] && x < location[0] + child.getWidth()) {
                    if (y > location[1] && y< location[1] + child.getHeight()) {
                        EmotionGridAdapter adapter = (EmotionGridAdapter) grid.getAdapter();
                        if (adapter != null) {
                            adapter.onMoveClick(child);
                        }
                        return;
                    }
                }
            }
        }
    }

    public void onMoveCancel() {
        // Only the adapter of the page now shown is told, and the search stops at the first grid
        // found for that page that has an adapter.
        int index = mViewPager.getCurrentItem();
        for (RecyclerView grid : mGradViews) {
            int gridViewPosition = (int) grid.getTag(R.id.emotion_pager_position_tag);
            if (index != gridViewPosition) {
                continue;
            }
            EmotionGridAdapter adapter = (EmotionGridAdapter) grid.getAdapter();
            if (adapter != null) {
                adapter.onMoveCancel();
                break;
            }
        }
    }


}
