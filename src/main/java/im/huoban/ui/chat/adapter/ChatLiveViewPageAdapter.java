/*
 * Pages a live chat between message lists held in a map keyed by message area; each page is the
 * parent view of one RecyclerView. The page count is the map's size. getRecyclerView maps position
 * to area: 0 is the lecture area, 1 is the question area for a lecturer or the all area otherwise,
 * and any higher position is the all area.
 */
package im.huoban.ui.chat.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

import java.util.HashMap;

public class ChatLiveViewPageAdapter extends PagerAdapter {
    private boolean isLecturer;
    private HashMap<CommonProtocol.CommonMessageArea, RecyclerView> recyclerViewMap;

    public ChatLiveViewPageAdapter(HashMap<CommonProtocol.CommonMessageArea, RecyclerView> rvMap) {
        recyclerViewMap = rvMap;
    }

    public void setLecturer(boolean isLecturer) {
        this.isLecturer = isLecturer;
    }

    public boolean isLecturer() {
        return isLecturer;
    }

    @Override
    public int getCount() {
        return recyclerViewMap.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private RecyclerView getRecyclerView(int position) {
        RecyclerView recyclerView;
        if (position == 0) {
            recyclerView = recyclerViewMap.get(CommonProtocol.CommonMessageArea.CommonMessageAreaLecture);
        } else if (position == 1) {
            recyclerView =
                    isLecturer ? recyclerViewMap.get(CommonProtocol.CommonMessageArea.CommonMessageAreaQuestion)
                            : recyclerViewMap.get(CommonProtocol.CommonMessageArea.CommonMessageAreaAll);
        } else {
            recyclerView = recyclerViewMap.get(CommonProtocol.CommonMessageArea.CommonMessageAreaAll);
        }
        return recyclerView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecyclerView recyclerView = getRecyclerView(position);
        // The pager shows the RecyclerView's parent, so each list must already sit inside a
        // container view; that container is the object later matched by isViewFromObject.
        View view = (View) recyclerView.getParent();
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page, so setting the lecturer
        // flag and then notifying swaps the list on page 1.
        return POSITION_NONE;
    }
}
