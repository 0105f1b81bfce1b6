/*
 * Wraps the more-action panels in a ViewPager with a DotView indicator. The model list becomes one
 * MorePanel page, or two when it holds more than eight items. Dot taps move the pager through
 * onSelect, and page changes mark the matching dot through onPageSelected, keeping the two in
 * step. The height passed in is shared between the divider line, the dots and each panel's grid.
 */
package im.huoban.widget.chat.more;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import im.huoban.R;
import im.huoban.widget.DotView;
import im.huoban.widget.chat.adapter.MorePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MoreView extends LinearLayout implements DotView.OnSelectClickListener, ViewPager.OnPageChangeListener {

    /**
     * Eight items per page, which fills MorePanel's grid of four columns by two rows.
     */
    private static final int ONE_PAGER_COUNT = 8;

    private MorePanel.AppPanelItemClickListener mListener;
    private ViewPager mViewPager;
    private DotView mDotView;
    private boolean mIsPrivate;
    private List<MorePanelModel> mMorePanelModels;

    public MoreView(Context context, List<MorePanelModel> morePanelModels, MorePanel.AppPanelItemClickListener listener, int height, boolean isPrivate) {
        super(context);
        this.mListener = listener;
        this.mIsPrivate = isPrivate;
        this.mMorePanelModels = morePanelModels;
        inflate(context, R.layout.view_more, this);
        initView(height);
    }

    private void initView(int height) {
        RelativeLayout relativeLayout = (RelativeLayout) this.findViewById(R.id.rl_more);
        View lineView = this.findViewById(R.id.view_line);
        if (mIsPrivate) {
            lineView.setBackground(null);
        }
        int lineViewHeight = lineView.getLayoutParams().height;
        ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
        // The panel area gets the height left after the divider line. For example, 750 with a 50
        // px line leaves 700, and later panel sizing uses this reduced value.
        height = layoutParams.height = (height - lineViewHeight);
        relativeLayout.requestLayout();

        mViewPager = (ViewPager) findViewById(R.id.vp_more);
        mDotView = (DotView) findViewById(R.id.dv_more);
        mDotView.setPrivate(mIsPrivate);
        mDotView.setOnSelectClickListener(this);
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.addOnPageChangeListener(this);
        List<MorePanel> morePanels = new ArrayList<>();
        List<MorePanelModel> subsList;
        // The copy is what the subList views below are taken from. With more than eight items, the
        // first page gets items 0–7 and the second gets all the rest; for example, 11 items split
        // into 8 and 3.
        List<MorePanelModel> list = new ArrayList<>(mMorePanelModels);
        if (list.size() > ONE_PAGER_COUNT) {
            // Dots are shown only in this branch, so only here is their height taken out of each
            // panel's height.
            height -= mDotView.getLayoutParams().height;
            subsList = list.subList(0, ONE_PAGER_COUNT);
            morePanels.add(new MorePanel(getContext(), subsList, mListener, height));
            subsList = list.subList(ONE_PAGER_COUNT, list.size());
            morePanels.add(new MorePanel(getContext(), subsList, mListener, height));
            mDotView.setDotCount(2);
        } else {
            MorePanel morePanel = new MorePanel(getContext(), mMorePanelModels, mListener, height);
            morePanels.add(morePanel);
            // A single page needs no indicator, so the dots are hidden and their height is left to
            // the panel.
            mDotView.setVisibility(GONE);
        }
        MorePagerAdapter morePagerAdapter = new MorePagerAdapter(morePanels);
        mViewPager.setAdapter(morePagerAdapter);
    }

    @Override
    public void onSelect(int position) {
        mViewPager.setCurrentItem(position, true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the dot indicator on the page reached by swiping or by onSelect.
        mDotView.setSelectedDot(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
