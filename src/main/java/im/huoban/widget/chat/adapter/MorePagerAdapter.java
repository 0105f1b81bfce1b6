/*
 * Pages through a fixed list of already-built MorePanel views. A panel is added when the pager
 * asks for its position and removed when the pager discards it. Each page object is the panel view
 * itself, which is what isViewFromObject compares.
 */
package im.huoban.widget.chat.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import im.huoban.widget.chat.more.MorePanel;

import java.util.List;

/**
 * MorePager适配器
 */

public class MorePagerAdapter extends PagerAdapter {

    private List<MorePanel> mMorePanels;

    public MorePagerAdapter(List<MorePanel> pools) {
        mMorePanels = pools;
    }

    @Override
    public int getCount() {
        return mMorePanels.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Looks the panel up again by position instead of using object, so the list must not shift
        // between add and remove.
        MorePanel panelContainer = mMorePanels.get(position);
        container.removeView(panelContainer);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MorePanel gridView = mMorePanels.get(position);
        container.addView(gridView);

        return gridView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
