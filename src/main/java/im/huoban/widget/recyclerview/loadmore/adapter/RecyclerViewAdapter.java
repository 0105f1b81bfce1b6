package im.huoban.widget.recyclerview.loadmore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * An adapter of typed items with an optional load-more footer after them. A subclass creates
 * the item holders (the view type is the item's getType()) and binds items and the footer.
 */
public abstract class RecyclerViewAdapter<T extends RecyclerViewAdapter.Item> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** An item of the list; its type is the view type of its holder. */
    public interface Item {
        int getType();
    }

    protected static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private final Context mContext;
    protected final List<T> mItems;
    private int mFooterLayoutId;

    public RecyclerViewAdapter(Context context, List<T> items) {
        mContext = context;
        mItems = items;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Shows the layout as the footer after the items; 0 removes the footer.
     */
    public void setFooterView(int layoutId) {
        if (mFooterLayoutId == layoutId) {
            return;
        }
        boolean had = mFooterLayoutId != 0;
        int footerPosition = getDataCount();
        mFooterLayoutId = layoutId;
        if (had && layoutId == 0) {
            notifyItemRemoved(footerPosition);
        } else if (!had) {
            notifyItemInserted(footerPosition);
        } else {
            notifyItemChanged(footerPosition);
        }
    }

    public abstract RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType);

    /**
     * Binds a header view. This adapter places no header before its items, so a subclass
     * leaves it empty.
     */
    protected abstract void onBindHeaderView(View view);

    protected abstract void onBindFooterView(View view);

    protected abstract void onBindItemView(RecyclerView.ViewHolder viewHolder, T data);

    private int getDataCount() {
        return mItems == null ? 0 : mItems.size();
    }

    protected boolean isFooter(int viewType) {
        return viewType == TYPE_FOOTER + mFooterLayoutId;
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= getDataCount()) {
            return TYPE_FOOTER + mFooterLayoutId;
        }
        return mItems.get(position).getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (isFooter(viewType)) {
            View view = LayoutInflater.from(parent.getContext()).inflate(mFooterLayoutId, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isFooter(holder.getItemViewType())) {
            onBindFooterView(holder.itemView);
        } else {
            onBindItemView(holder, mItems.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return getDataCount() + (mFooterLayoutId != 0 ? 1 : 0);
    }
}
