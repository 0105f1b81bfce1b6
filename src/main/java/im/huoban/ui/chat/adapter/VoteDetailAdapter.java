package im.huoban.ui.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import im.huoban.R;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;

import java.util.List;

/**
 * Detail of an (older) vote: row 0 is the header, rows 1..n the options. In selection mode a tap
 * on an option asks the listener to pick or drop it (the listener keeps the picks in the list given
 * here and applies the limit); otherwise the options show their results, and a tap on one of a
 * named vote opens its voters.
 */
public class VoteDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int OPTION_HEADER = 0;
    private static final int OPTION_CONTENT = 1;

    private final List<Integer> selectOptionIds;
    private HttpProtocol.HttpResponseBodyGetVote getVote;
    private int allVoteCount;
    private boolean isSelect;
    private OnOptionClickListener listener;

    public VoteDetailAdapter(List<Integer> selectOptionIds) {
        this.selectOptionIds = selectOptionIds;
    }

    public void setOnOptionClickListener(OnOptionClickListener l) {
        listener = l;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * No change notification is sent here; the caller refreshes the list.
     */
    public void setGetVote(HttpProtocol.HttpResponseBodyGetVote getVote) {
        this.getVote = getVote;
        allVoteCount = 0;
        for (CommonProtocol.CommonVoteOptionDetail option : getVote.getDetailOptionsList()) {
            allVoteCount += option.getVoteCount();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? OPTION_HEADER : OPTION_CONTENT;
    }

    @Override
    public int getItemCount() {
        return getVote == null ? 0 : getVote.getDetailOptionsCount() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == OPTION_HEADER) {
            return new VoteDetailHeaderViewHolder(inflater.inflate(R.layout.adapter_vote_detail_header, parent, false));
        }
        return new VoteDetailContentViewHolder(inflater.inflate(R.layout.adapter_vote_detail_content_new, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VoteDetailHeaderViewHolder) {
            ((VoteDetailHeaderViewHolder) holder).initData();
        } else if (holder instanceof VoteDetailContentViewHolder) {
            ((VoteDetailContentViewHolder) holder).setOptionDetail(getVote.getDetailOptions(position - 1));
        }
    }

    class VoteDetailHeaderViewHolder extends RecyclerView.ViewHolder implements Translate {
        private final TextView tvTitle;
        private final TextView tvCreateName;
        private final TextView tvVoteType;
        private final TextView tvNotVote;

        VoteDetailHeaderViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvCreateName = itemView.findViewById(R.id.tv_create_name);
            tvVoteType = itemView.findViewById(R.id.tv_vote_type);
            tvNotVote = itemView.findViewById(R.id.tv_not_vote);
            translate();
        }

        void initData() {
            tvTitle.setText(getVote.getTitle());
            tvCreateName.setText(getVote.getSenderName().trim());
            int selectCount = getVote.getSelectCount();
            String msg;
            if (selectCount <= 1) {
                msg = ResourceUtils.getString(R.string.vote_type_one);
            } else if (selectCount == getVote.getDetailOptionsCount()) {
                msg = ResourceUtils.getString(R.string.vote_type_more_than);
            } else {
                msg = StringUtils.format(R.string.vote_type_two, selectCount);
            }
            msg += ResourceUtils.getString(getVote.getAnonymous() ? R.string.vote_anonymous : R.string.vote_not_anonymous);
            tvVoteType.setText(msg);
            tvNotVote.setVisibility(View.GONE);
        }

        @Override
        public void translate() {
            Theme.translateTextView(tvTitle);
            Theme.translateTextView(tvCreateName);
            Theme.translateTextView(tvVoteType);
        }
    }

    class VoteDetailContentViewHolder extends RecyclerView.ViewHolder implements Translate {
        private final View viewBlue;
        private final View viewTransparent;
        private final TextView tvOption;
        private final TextView tvOptionCount;
        private final ImageView ivVoteSelect;
        private final LinearLayout llOption;
        private CommonProtocol.CommonVoteOptionDetail optionDetail;

        VoteDetailContentViewHolder(View itemView) {
            super(itemView);
            viewBlue = itemView.findViewById(R.id.view_blue);
            viewTransparent = itemView.findViewById(R.id.view_transparent);
            tvOption = itemView.findViewById(R.id.tv_option);
            tvOptionCount = itemView.findViewById(R.id.tv_option_count);
            ivVoteSelect = itemView.findViewById(R.id.iv_vote_select);
            llOption = itemView.findViewById(R.id.ll_option);
            llOption.setOnClickListener(v -> onOptionClick());
            translate();
        }

        private void onOptionClick() {
            if (listener == null || optionDetail == null) {
                return;
            }
            if (isSelect) {
                listener.onOptionClick(optionDetail.getOptionId(), !selectOptionIds.contains(optionDetail.getOptionId()));
                notifyDataSetChanged();
            } else {
                listener.onItemClick(optionDetail.getOptionId(), optionDetail.getDescription());
            }
        }

        void setOptionDetail(CommonProtocol.CommonVoteOptionDetail optionDetail) {
            this.optionDetail = optionDetail;
            tvOption.setText(optionDetail.getDescription());
            if (isSelect) {
                // Choosing: a box per option, no results.
                tvOptionCount.setVisibility(View.GONE);
                ivVoteSelect.setVisibility(View.VISIBLE);
                ivVoteSelect.setImageResource(selectOptionIds.contains(optionDetail.getOptionId())
                        ? R.drawable.icon_task_box_selected : R.drawable.icon_task_box_normal);
                llOption.setEnabled(true);
                setBar(0);
                return;
            }
            boolean showResult = getVote.getSenderId() == Account.getInstance().getUserId() || getVote.getOpen();
            float share = showResult && allVoteCount > 0 ? (float) optionDetail.getVoteCount() / allVoteCount : 0;
            if (showResult) {
                tvOptionCount.setVisibility(View.VISIBLE);
                tvOptionCount.setText(String.format("%s票 (%s%%)", optionDetail.getVoteCount(), Math.round(share * 100)));
                tvOptionCount.setTextColor(ResourceUtils.getColor(optionDetail.getVoteMemberIdsCount() > 0 ? R.color.gray_666666 : R.color.gray_cccccc));
                llOption.setEnabled(!getVote.getAnonymous());
            } else {
                tvOptionCount.setVisibility(View.GONE);
                llOption.setEnabled(false);
            }
            ivVoteSelect.setImageResource(R.drawable.icon_task_box_selected);
            ivVoteSelect.setVisibility(getVote.getMyVoteOptionIdsList().contains(optionDetail.getOptionId()) ? View.VISIBLE : View.GONE);
            setBar(share);
        }

        /**
         * The blue bar takes the option's share of the row.
         */
        private void setBar(float share) {
            ViewGroup.LayoutParams blue = viewBlue.getLayoutParams();
            ViewGroup.LayoutParams transparent = viewTransparent.getLayoutParams();
            if (blue instanceof LinearLayout.LayoutParams && transparent instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) blue).weight = share;
                ((LinearLayout.LayoutParams) transparent).weight = 1 - share;
                viewBlue.setLayoutParams(blue);
                viewTransparent.setLayoutParams(transparent);
            }
        }

        @Override
        public void translate() {
            Theme.translateTextView(tvOption);
            Theme.translateTextView(tvOptionCount);
        }
    }

    public interface OnOptionClickListener {
        void onOptionClick(int optionId, boolean isSel);

        void onItemClick(int optionId, String optionName);
    }
}
