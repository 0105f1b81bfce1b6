/*
 * Lists vote-type choices, one row per datas entry, and shows the check icon only on the row whose
 * entry equals voteType. The first row always shows the single-choice text and the last row the
 * vote_type_more_than text. Middle rows format their entry as a number. A click reports position +
 * 1 rather than the entry, so the reported type equals the entry only when datas holds consecutive
 * values starting at 1.
 */
package im.huoban.ui.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.ResourceUtils;

import java.util.List;

/**
 * 投票类型适配器
 */
public class VoteTypeAdapter extends RecyclerView.Adapter<VoteTypeAdapter.VoteTypeViewHolder> {

    /**
     * The rows are shown in list order, and the list is kept by reference.
     */
    private List<Integer> datas;
    /**
     * The current selection. It is set only in the constructor here, so a tap does not move the
     * check icon.
     */
    private int voteType;

    private OnVoteTypeClickListener listener;

    public VoteTypeAdapter(List<Integer> datas, int voteType) {
        this.datas = datas;
        this.voteType = voteType;
    }

    @Override
    public VoteTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vote_type_item, parent, false);
        return new VoteTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VoteTypeViewHolder holder, int position) {
        Integer type = datas.get(position);
        // Comparing int with Integer unboxes the entry, so a null entry throws
        // NullPointerException.
        if (voteType == type) {
            holder.ivVoteTypeOne.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the row's layout.
            holder.ivVoteTypeOne.setVisibility(View.INVISIBLE);
        }

        // The first-row case is checked first, so a one-element list gets first-row styling and
        // its divider stays visible.
        if (position == 0) {
            // The first row gets 16dp of top padding and the last row 16dp of bottom padding.
            // Middle rows reset to zero because holders are recycled.
            holder.llVoteType.setPadding(0, ConvertUtils.dp2px(16), 0, 0);
            holder.tvVoteTypeOne.setText(R.string.vote_type_one);
            holder.viewLine.setVisibility(View.VISIBLE);
        } else if (position == datas.size() - 1) {
            holder.llVoteType.setPadding(0, 0, 0, ConvertUtils.dp2px(16));
            holder.tvVoteTypeOne.setText(R.string.vote_type_more_than);
            holder.viewLine.setVisibility(View.GONE);
        } else {
            holder.llVoteType.setPadding(0, 0, 0, 0);
            holder.tvVoteTypeOne.setText(String.format(ResourceUtils.getString(R.string.vote_type_two), type));
            holder.viewLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setOnVoteTypeClickListener(OnVoteTypeClickListener listener) {
        this.listener = listener;
    }

    public class VoteTypeViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_vote_type)
        TextView tvVoteTypeOne;
        @BindView(R.id.iv_vote_type)
        ImageView ivVoteTypeOne;
        @BindView(R.id.view_line)
        View viewLine;
        @BindView(R.id.ll_vote_type)
        LinearLayout llVoteType;

        public VoteTypeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.rl_vote_type)
        public void onViewClicked() {
            if(listener != null){
                // Position 0 reports 1, so with three rows the types reported are 1, 2 and 3.
                listener.onClick(getAdapterPosition() + 1);
            }
        }
    }

    public interface OnVoteTypeClickListener{
        void onClick(int type);
    }
}
