/*
 * Shows a vertical list of four sample conversations through FontSizeAdapter, which receives the
 * shared font-size preferences. A font-size broadcast asks the adapter to change its text size,
 * and detaching asks it to save that size. The adapter therefore holds the size state for this
 * pane.
 */
package im.huoban.ui.me.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.hbclient.model.other.FontSize;
import im.huoban.ui.me.adapter.FontSizeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 字体显示范围
 */
public class FontSizeRightFragment extends FontSizeFragment {
    /**
     * Sizes the sample list, which getData fills with exactly this many items.
     */
    public static final int ITEM_COUNT = 4;

    private static final String TAG = "FontSizeRightFragment";

    @BindView(R.id.recyclerView) RecyclerView mRecyclerView;

    FontSizeAdapter mFontSizeAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Unlike the preview pane, this view is inflated and bound anew on each call.
        View view = inflater.inflate(R.layout.fragment_fontsize_right, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mFontSizeAdapter = new FontSizeAdapter(getContext(), getData());
        // This is the same "sp_fontsize" file the preview pane reads, so both panes work from one
        // stored size.
        mFontSizeAdapter.setSharedPreferences(mPreferences);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Tells the list its own bounds do not depend on adapter contents, so item changes skip a
        // full relayout of the list.
        mRecyclerView.setHasFixedSize(true);
        // With no item animator, size updates redraw items directly instead of animating the
        // change.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(mFontSizeAdapter);
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * 预览列表的示例数据
     */
    private List<FontSize> getData() {
        // Each sample item sets a date, username, message and avatar drawable, all from resources,
        // in display order.
        List<FontSize> mFontSizeList = new ArrayList<>(ITEM_COUNT);

        FontSize item1 = new FontSize();
        item1.setDate(getString(R.string.font_size_list_item1_date));
        item1.setUsername(getString(R.string.font_size_list_item1_name));
        item1.setMessage(getString(R.string.font_size_list_item1_text));
        item1.setDrawableId(R.drawable.zhaozilong);

        FontSize item2 = new FontSize();
        item2.setDate(getString(R.string.font_size_list_item2_date));
        item2.setUsername(getString(R.string.font_size_list_item2_name));
        item2.setMessage(getString(R.string.font_size_list_item2_text));
        item2.setDrawableId(R.drawable.chanpinshejiqun);

        FontSize item3 = new FontSize();
        item3.setDate(getString(R.string.font_size_list_item2_date));
        item3.setUsername(getString(R.string.font_size_list_item3_name));
        item3.setMessage(getString(R.string.font_size_list_item3_text));
        item3.setDrawableId(R.drawable.wenjianchuanshu);

        FontSize item4 = new FontSize();
        item4.setDate(getString(R.string.font_size_list_item2_date));
        item4.setUsername(getString(R.string.font_size_list_item4_name));
        item4.setMessage(getString(R.string.font_size_list_item4_text));
        item4.setDrawableId(R.drawable.emily);

        mFontSizeList.add(item1);
        mFontSizeList.add(item2);
        mFontSizeList.add(item3);
        mFontSizeList.add(item4);

        return mFontSizeList;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Hands saving to the adapter, which was given the preferences in onActivityCreated.
        mFontSizeAdapter.saveTextSize();
    }

    @Override
    protected void receive() {
        // Called for each "font_size_change" broadcast.
        mFontSizeAdapter.changeTextSize();
    }
}
