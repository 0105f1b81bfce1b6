/*
 * Lists locations for picking one, highlighting the search query in each row and marking the
 * chosen row. onBindViewHolder formats the name, distance and address from a LocationBody, and
 * reports clicks with that whole LocationBody to the OnItemClickListener. selectedPosition and
 * query are plain state read at bind time, and their setters do not notify, so the caller must
 * refresh the list after changing them. isPrivate is fixed at construction and switches each
 * holder to the dark colour set.
 */
package im.huoban.ui.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.hbclient.model.message.normal.LocationBody;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.OnItemClickListener;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.utils.SpannableUtils;
import im.huoban.widget.ViewLine;

import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {
    private List<LocationBody> mLocationBodies;
    private String query = "";
    private Context mContext;
    /**
     * -1 means no row shows the choice mark, and any value matching no position has the same
     * effect.
     */
    private int selectedPosition = -1;
    private OnItemClickListener mOnItemClickListener;
    private boolean isPrivate;

    public LocationAdapter(Context context, List<LocationBody> lists, boolean isPrivate) {
        mContext = context;
        mLocationBodies = lists;
        this.isPrivate = isPrivate;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_locations, parent, false);
        return new LocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LocationViewHolder holder, final int position) {
        final LocationBody location = mLocationBodies.get(position);
        if (location == null) {
            return;
        }
        // Occurrences of query in the name are coloured blue. query starts as an empty string, not
        // null.
        holder.mTvLocationName.setText(SpannableUtils.setStringColor(location.getName(), query, R.color.blue));
        // When the address is empty or repeats the name, only the name line shows, and the text
        // block gets 16dp vertical padding instead of 8dp.
        if (StringUtils.isEmpty(location.getAddress()) || location.getAddress().equals(location.getName())) {
            holder.mLlText.setPadding(0, ConvertUtils.dp2px(16f), 0, ConvertUtils.dp2px(16f));
            holder.mTvAddress.setVisibility(View.GONE);
        } else {
            holder.mTvAddress.setVisibility(View.VISIBLE);
            String distance;
            // Distances under 100 m collapse to a fixed label, while larger ones are truncated to
            // whole metres; for example, 256.7 becomes "256m|". The prefix is joined to the
            // address before highlighting, so a query that matches the distance text is coloured
            // too.
            if (location.getDistance() < 100) {
                distance = "100m内|";
            } else {
                distance = (int) location.getDistance() + "m|";
            }
            holder.mTvAddress.setText(SpannableUtils.setStringColor(distance + location.getAddress(), query, R.color.blue));
            holder.mLlText.setPadding(0, ConvertUtils.dp2px(8f), 0, ConvertUtils.dp2px(8f));
        }
        // INVISIBLE keeps the mark's space in the layout whether or not this row is chosen.
        holder.mIvChooses.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setTag(position);
        // The listener gets the LocationBody captured for this bind, not the tag. It is read at
        // click time, so it may be set after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, location);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLocationBodies.size();
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder implements Translate {
        @BindView(R.id.tv_location_name)
        TextView mTvLocationName;
        @BindView(R.id.tv_location_street)
        TextView mTvAddress;
        @BindView(R.id.iv_chooses)
        ImageView mIvChooses;
        @BindView(R.id.ll_text)
        LinearLayout mLlText;
        @BindView(R.id.rl_root)
        RelativeLayout rlRoot;
        @BindView(R.id.view_line)
        ViewLine viewLine;
        
        public LocationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Theme translation runs first and the private colours after it, so in private mode
            // the explicit colours are the last ones set on the text views.
            translate();
            if (isPrivate) {
                rlRoot.setBackgroundResource(R.drawable.selector_private_item_click_bg);
                viewLine.setBlackStyle();
                mTvLocationName.setTextColor(ResourceUtils.getColor(R.color.private_gray_eeeeee));
                mTvAddress.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
            }
        }

        @Override
        public void translate() {
            Theme.translateTextView(mTvLocationName);
            Theme.translateTextView(mTvAddress);
            Theme.translateView(mIvChooses);
        }
    }
}
