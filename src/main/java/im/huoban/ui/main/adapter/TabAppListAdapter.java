/*
 * Shows app tab entries in a RecyclerView either as one row per entry or as grid cards of up to
 * eight entries, chosen once by isGrid at construction. onCreateViewHolder picks the holder kind
 * from isGrid, onBindViewHolder dispatches by holder class, and both bind paths read the shared
 * data list and report taps to the listener set through setOnItemClickListener. Each holder
 * registers on the default EventBus when created, rescales its text and icons on a font-size
 * event, and unregisters only when an event's value equals the adapter's eventKey.
 */
package im.huoban.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.TabAppItemInfo;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.OnItemClickListener;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabAppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Entries per grid card; the grid holder also looks up exactly this many numbered slot views.
     */
    private static final int GRID_CARD_ITEM_SIZE = 8;

    private int margin;
    private int width;

    private String eventKey;

    private List<TabAppItemInfo> data;
    private boolean isGrid;

    private Context context;
    private LayoutInflater mLayoutInflater;

    private OnItemClickListener mOnItemClickListener;

    public TabAppListAdapter(Context context, List<TabAppItemInfo> data, boolean isGrid) {
        this.data = data;
        this.isGrid = isGrid;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        // Margin is the screen width left over after four 48dp icons, as widened by
        // Theme.translateWidth, split ten ways; for a 1080px screen and 576px of icons it is (1080
        // - 576) / 10 = 50.
        margin = (ScreenUtils.getScreenWidth() - Theme.translateWidth(ConvertUtils.dp2px(48) * 4, false)) / 10;
        // Clamped to zero when the scaled icons are wider than the screen.
        if (margin < 0) {
            margin = 0;
        }

        // Width of one grid slot across four columns after a margin on each side; with 1080px and
        // margin 50 it is (1080 - 100) / 4 = 245.
        width = (ScreenUtils.getScreenWidth() - margin * 2) / 4;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // viewType is not used, so every holder this adapter creates is of the same kind.
        if (isGrid) {
            View gridView = mLayoutInflater.inflate(R.layout.item_tab_app_grid, parent, false);
            holder = new GridViewHolder(gridView);
        } else {
            View listView = mLayoutInflater.inflate(R.layout.item_tab_app_list, parent, false);
            holder = new ListViewHolder(listView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof GridViewHolder) {
            GridViewHolder gridViewHolder = (GridViewHolder) holder;
            onBindGridViewHolder(gridViewHolder, position);
        } else if (holder instanceof ListViewHolder) {
            ListViewHolder listViewHolder = (ListViewHolder) holder;
            onBindListViewHolder(listViewHolder, position);
        }
    }

    /**
     * Card at position covers entries position*8 to position*8+7; with 19 entries the third card
     * fills slots 0 to 2 from entries 16 to 18 and blanks slots 3 to 7.
     */
    private void onBindGridViewHolder(GridViewHolder holder, int position) {
        for (int i = 0; i < GRID_CARD_ITEM_SIZE; i++) {
            int itemPosition = position * GRID_CARD_ITEM_SIZE + i;
            if (itemPosition < data.size()) {
                final TabAppItemInfo itemInfo = data.get(itemPosition);
                holder.appLayouts.get(i).setVisibility(View.VISIBLE);
                holder.appTvs.get(i).setText(itemInfo.getName());
                ImageLoadApi.setRemoteImage(context, itemInfo.getIconUrl(), holder.appImgs.get(i), 0, 0);
                // The listener reads mOnItemClickListener at tap time, so a listener set after
                // binding still receives taps.
                holder.appLayouts.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(view, itemInfo);
                        }
                    }
                });
            } else {
                // A recycled slot loses its old listener and stays INVISIBLE, keeping its space so
                // the card's columns do not shift.
                holder.appLayouts.get(i).setOnClickListener(null);
                holder.appLayouts.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Rows are grouped in fours, each group framed by its own top padding and bottom divider.
     */
    private void onBindListViewHolder(final ListViewHolder holder, int position) {
        final TabAppItemInfo itemInfo = data.get(position);
        holder.tvApp.setText(itemInfo.getName());
        ImageLoadApi.setRemoteImage(context, itemInfo.getIconUrl(), holder.imgApp, 0, 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, itemInfo);
                }
            }
        });
        ViewGroup viewGroup = (ViewGroup) holder.itemView;
        // Rows 0, 4, 8 and so on start a group; the else branch resets padding and divider because
        // holders are recycled.
        if (position % 4 == 0) {
            holder.viewLineTop.setVisibility(View.GONE);
            viewGroup.setPadding(0, (int) ResourceUtils.getDimension(R.dimen.normal_16), 0, 0);
        }else {
            holder.viewLineTop.setVisibility(View.VISIBLE);
            viewGroup.setPadding(0, 0, 0, 0);
        }

        // The bottom divider closes each group at rows 3, 7, 11 and also the final row; with 6
        // entries it shows on rows 3 and 5.
        if ((position + 1) % 4 == 0 || position == (getItemCount() - 1)) {
            holder.viewLineBottom.setVisibility(View.VISIBLE);
        }else {
            holder.viewLineBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (EmptyUtils.isEmpty(data)) {
            return 0;
        }

        if (!isGrid) {
            return data.size();
        } else {
            // Ceiling division into cards: 19 entries give (19 + 7) / 8 = 3, 16 give 2.
            return (data.size() + GRID_CARD_ITEM_SIZE - 1) / GRID_CARD_ITEM_SIZE;
        }
    }


    /**
     * Holders compare every ViewEvent value against this key and unregister from EventBus on a
     * match, so it must be set before that event is posted.
     */
    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public class ListViewHolder extends RecyclerView.ViewHolder implements Translate {
        @BindView(R.id.view_line_top)
        View viewLineTop;
        @BindView(R.id.view_line_bottom)
        View viewLineBottom;
        @BindView(R.id.img_app)
        ImageView imgApp;
        @BindView(R.id.tv_app)
        TextView tvApp;

        /**
         * Base sizes read from the inflated layout, so each translate scales from the originals
         * instead of compounding earlier scaling.
         */
        private int mImgWidth;
        private int mImgHeight;
        private float mTextSize;

        ListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mTextSize = tvApp.getTextSize();
            mImgWidth = imgApp.getLayoutParams().width;
            mImgHeight = imgApp.getLayoutParams().height;
            translate();
            // From here EventBus holds this holder until an event matching eventKey arrives.
            EventBus.getDefault().register(this);
        }

        @Override
        public void translate() {
            Theme.translateTextView(tvApp, mTextSize);
            Theme.translateView(imgApp, mImgWidth, mImgHeight);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventStatus(ViewEvent viewEvent) {
            // A font-size change reapplies scaling from the stored base sizes.
            if ("FONT_SIZE_SETTING_CHANGE".equals(viewEvent.getViewEvent())) {
                translate();
            } else if (StringUtils.isEquals(eventKey, viewEvent.getViewEvent())) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    public class GridViewHolder extends RecyclerView.ViewHolder implements Translate {
        ArrayList<ViewGroup> appLayouts = new ArrayList<>();
        ArrayList<ImageView> appImgs = new ArrayList<>();
        ArrayList<TextView> appTvs = new ArrayList<>();

        private int mImgWidth;
        private int mImgHeight;
        private float mTextSize;

        GridViewHolder(View itemView) {
            super(itemView);
            for (int i = 0; i < GRID_CARD_ITEM_SIZE; i++) {
                // Slot views are resolved by built names layout_app_N, img_app_N and tv_app_N, so
                // the grid layout must define all eight of each.
                LinearLayout layoutApp = itemView.findViewById(ResourceUtils.getIdIdentifier("layout_app_" + i));
                appLayouts.add(layoutApp);
                appImgs.add((ImageView) itemView.findViewById(ResourceUtils.getIdIdentifier("img_app_" + i)));
                appTvs.add((TextView) itemView.findViewById(ResourceUtils.getIdIdentifier("tv_app_" + i)));

                // Each slot gets the computed column width; margins are reset first because only
                // the first column gets one.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutApp.getLayoutParams();
                layoutParams.width = width;
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;

                // Slots 0 and 4, the first column of each row of four, get the left margin.
                switch (i % 4) {
                    case 0:
                        layoutParams.leftMargin = margin;
                        break;
                    case 4:
                        layoutParams.rightMargin = margin;
                        break;
                }
            }
            if (appImgs.size() > 0) {
                // Base sizes come from slot 0 and are applied to all slots, so every slot is
                // expected to share the same icon and text size.
                mTextSize = appTvs.get(0).getTextSize();
                mImgWidth = appImgs.get(0).getLayoutParams().width;
                mImgHeight = appImgs.get(0).getLayoutParams().height;
            }

            translate();
            EventBus.getDefault().register(this);
        }

        @Override
        public void translate() {
            for (ImageView imgView : appImgs) {
                Theme.translateView(imgView, mImgWidth, mImgHeight);
            }
            for (TextView tvView : appTvs) {
                Theme.translateTextView(tvView, mTextSize);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventStatus(ViewEvent viewEvent) {
            if ("FONT_SIZE_SETTING_CHANGE".equals(viewEvent.getViewEvent())) {
                translate();
            } else if (StringUtils.isEquals(eventKey, viewEvent.getViewEvent())) {
                EventBus.getDefault().unregister(this);
            }
        }
    }
}
