/*
 * Shows a vote's details as a list: a header row at position 0, then one row per vote option, all
 * read from the vote passed to setGetVote. setGetVote must come before any row binds, because it
 * also sums every option's vote count into allVoteCount, which divides each option's count to give
 * its percentage and bar width. The header shows the title, the creator, the selection and
 * anonymity rules, and a not-voted count. Option rows show counts and a bar depending on whether
 * the current user is the sender and on getOpen. Clicks on an enabled option row or on the
 * not-voted text go to the registered OnOptionClickListener.
 */
package im.huoban.ui.chat.adapter;

import android.text.SpannableString;
import android.text.Spanned;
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
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.api.image.CenterImageSpan;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;

public class VoteDetailNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so position 0 gets the header layout and every
        // other position gets the option layout.
        if (viewType == OPTION_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vote_detail_header, parent, false);
            return new VoteDetailHeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vote_detail_content_new, parent, false);
            return new VoteDetailContentViewHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VoteDetailHeaderViewHolder) {
            ((VoteDetailHeaderViewHolder) holder).initData();
        } else if (holder instanceof VoteDetailContentViewHolder) {
            // The header takes position 0, so adapter position p maps to option index p - 1; for
            // example, position 3 binds index 2.
            CommonProtocol.CommonVoteOptionDetail detailOptions = getVote.getDetailOptions(position - 1);
            ((VoteDetailContentViewHolder) holder).setOptionDetail(detailOptions);
        }
    }

    public class VoteDetailHeaderViewHolder extends RecyclerView.ViewHolder implements Translate {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_create_name)
        TextView tvCreateName;
        @BindView(R.id.tv_vote_type)
        TextView tvVoteType;
        @BindView(R.id.tv_not_vote)
        TextView tvNotVote;

        public VoteDetailHeaderViewHolder(View itemView) {
            super(itemView);
            // Binding must happen first, because translate and the listener below both use the
            // bound fields.
            ButterKnife.bind(this, itemView);
            translate();
            // The adapter's listener field is read at click time, so a listener set after this
            // holder exists still gets the click; with no listener the click does nothing.
            tvNotVote.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onNotVoteClick();
                }
            });
        }

        /**
         * Reads getVote on every bind, so the header reflects the vote most recently passed to
         * setGetVote.
         */
        public void initData() {
            tvTitle.setText(getVote.getTitle());
            String senderName = getVote.getSenderName().trim();
            CenterImageSpan mCenterImageSpan = new CenterImageSpan(AppUtils.getApp(), R.drawable.vote_icon_usere_normal);
            // The leading '#' is a placeholder: the span on range 0..1 draws the user icon in its
            // place, followed by a space and the trimmed sender name.
            String mContentPost = "# " + senderName;
            SpannableString ss = new SpannableString(mContentPost);
            ss.setSpan(mCenterImageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvCreateName.setText(ss);

            // A selectCount of 0 or 1 picks vote_type_one, and a count equal to the number of
            // options picks vote_type_more_than. Any other count is formatted into vote_type_two;
            // for example, 3 of 5 options gives vote_type_two with 3.
            int selectCount = getVote.getSelectCount();
            String msg;
            if (selectCount <= 1) {
                msg = ResourceUtils.getString(R.string.vote_type_one);
            } else if (selectCount == getVote.getDetailOptionsCount()) {
                msg = ResourceUtils.getString(R.string.vote_type_more_than);
            } else {
                msg = StringUtils.format(R.string.vote_type_two, selectCount);
            }
            // The anonymity text is appended to whichever selection text was chosen, so tvVoteType
            // always shows both parts.
            if (!getVote.getAnonymous()) {
                //非匿名
                msg += ResourceUtils.getString(R.string.vote_not_anonymous);
            } else {
                //匿名
                msg += ResourceUtils.getString(R.string.vote_anonymous);
            }
            tvVoteType.setText(msg);
            // 未投票人数
            int notVoteMemberCount = getVote.getNotVoteMemberCount();
            // When nobody is left to vote, the text turns gray and the view is disabled, so its
            // click listener does not fire. Otherwise the text shows the count in blue and stays
            // clickable.
            if (getVote.getNotVoteMemberCount() == 0) {
                tvNotVote.setTextColor(ResourceUtils.getColor(R.color.gray_999999));
                tvNotVote.setText(ResourceUtils.getString(R.string.vote_detail_all_do));
                tvNotVote.setEnabled(false);
            } else {
                tvNotVote.setTextColor(ResourceUtils.getColor(R.color.blue));
                tvNotVote.setText(StringUtils.format(R.string.vote_detail_do_not, notVoteMemberCount));
                tvNotVote.setEnabled(true);
            }

        }

        @Override
        public void translate() {
            Theme.translateTextView(tvTitle);
            Theme.translateTextView(tvCreateName);
            Theme.translateTextView(tvVoteType);
            Theme.translateTextView(tvNotVote);
        }
    }

    public class VoteDetailContentViewHolder extends RecyclerView.ViewHolder implements Translate {
        /**
         * Set in setOptionDetail and read in onViewClicked, so a click reports the option this
         * holder was last bound to.
         */
        private CommonProtocol.CommonVoteOptionDetail optionDetail;

        @BindView(R.id.view_blue)
        View viewBlue;
        @BindView(R.id.view_transparent)
        View viewTransparent;
        @BindView(R.id.tv_option)
        TextView tvOption;
        @BindView(R.id.tv_option_count)
        TextView tvOptionCount;
        @BindView(R.id.iv_vote_select)
        ImageView ivVoteSelect;
        @BindView(R.id.ll_option)
        LinearLayout llOption;

        public VoteDetailContentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            translate();
        }

        /**
         * The ll_option row is enabled only for non-anonymous votes where the user is the sender
         * or getOpen is true, so clicks arrive only in those cases.
         */
        @OnClick(R.id.ll_option)
        public void onViewClicked() {
            if (listener != null) {
                listener.onItemClick(optionDetail.getOptionId(), optionDetail.getDescription());
            }
        }

        void setOptionDetail(CommonProtocol.CommonVoteOptionDetail optionDetail) {
            this.optionDetail = optionDetail;
            tvOption.setText(optionDetail.getDescription());
            // count is this option's share of allVoteCount. For example, 3 of 4 total votes gives
            // 0.75, shown as "3票 (75%)", with the blue bar weighted 0.75 and the transparent
            // filler weighted 0.25.
            float count = 0;
            int userId = Account.getInstance().getUserId();
            //是发表者
            if (getVote.getSenderId() == userId) {
                // Dividing only when allVoteCount is positive avoids a zero divisor; when there
                // are no votes at all, count stays 0.
                if (allVoteCount > 0) {
                    count = ((float) optionDetail.getVoteCount()) / allVoteCount;
                } else {
                    count = allVoteCount;
                }
                tvOptionCount.setVisibility(View.VISIBLE);
                // Math.round gives a whole percent; for example, 1 of 3 votes is 0.333, shown as
                // 33%.
                tvOptionCount.setText(String.format("%s票 (%s%%)", optionDetail.getVoteCount(), String.valueOf(Math.round(count * 100))));
                // The darker gray marks options that have recorded voter ids, and the lighter gray
                // marks options with none.
                if (optionDetail.getVoteMemberIdsCount() > 0) {
                    //给人投票
                    tvOptionCount.setTextColor(ResourceUtils.getColor(R.color.gray_666666));
                } else {
                    //给人没有投票
                    tvOptionCount.setTextColor(ResourceUtils.getColor(R.color.gray_cccccc));
                }
                //非匿名
                if (!getVote.getAnonymous()) {
                    // Non-anonymous votes show a right arrow and enable the row, so its click
                    // reaches onViewClicked. Anonymous votes clear the arrow and disable the row.
                    tvOptionCount.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtils.getDrawable(R.drawable.contacts_enterprise_icon_right_arrow_gray_normal), null);
                    llOption.setEnabled(true);
                } else {
                    tvOptionCount.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    llOption.setEnabled(false);
                }
                // The check icon appears only on options whose voter ids include the current user.
                if (optionDetail.getVoteMemberIdsList().contains(userId)) {
                    ivVoteSelect.setVisibility(View.VISIBLE);
                } else {
                    ivVoteSelect.setVisibility(View.GONE);
                }
                // The cast assumes both bar views sit in a LinearLayout. Weights of count and 1 -
                // count split the row width by the option's share.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewBlue.getLayoutParams();
                layoutParams.weight = count;
                viewBlue.setLayoutParams(layoutParams);
                LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) viewTransparent.getLayoutParams();
                layoutParam.weight = 1 - count;
                viewTransparent.setLayoutParams(layoutParam);
            } else {
                //不是创建者
                if (getVote.getOpen()) {
                    if (allVoteCount > 0) {
                        count = ((float) optionDetail.getVoteCount()) / allVoteCount;
                    } else {
                        count = allVoteCount;
                    }
                    tvOptionCount.setVisibility(View.VISIBLE);
                    tvOptionCount.setText(String.format("%s票 (%s%%)", optionDetail.getVoteCount(), String.valueOf(Math.round(count * 100))));
                    if (optionDetail.getVoteMemberIdsCount() > 0) {
                        tvOptionCount.setTextColor(ResourceUtils.getColor(R.color.gray_666666));
                    } else {
                        tvOptionCount.setTextColor(ResourceUtils.getColor(R.color.gray_cccccc));
                    }
                    //非匿名
                    if (!getVote.getAnonymous()) {
                        tvOptionCount.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtils.getDrawable(R.drawable.contacts_enterprise_icon_right_arrow_gray_normal), null);
                        llOption.setEnabled(true);
                    } else {
                        tvOptionCount.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        llOption.setEnabled(false);
                    }
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewBlue.getLayoutParams();
                    layoutParams.weight = count;
                    viewBlue.setLayoutParams(layoutParams);
                    LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) viewTransparent.getLayoutParams();
                    layoutParam.weight = 1 - count;
                    viewTransparent.setLayoutParams(layoutParam);
                } else {
                    tvOptionCount.setVisibility(View.GONE);
                    llOption.setEnabled(false);
                    LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) viewBlue.getLayoutParams();
                    layoutParams1.weight = 0;
                    viewBlue.setLayoutParams(layoutParams1);
                    LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) viewTransparent.getLayoutParams();
                    layoutParams2.weight = 1;
                    viewTransparent.setLayoutParams(layoutParams2);
                }
                // Non-senders get the selected marker whether or not the vote is open.
                if (optionDetail.getVoteMemberIdsList().contains(Account.getInstance().getUserId())) {
                    ivVoteSelect.setVisibility(View.VISIBLE);
                } else {
                    ivVoteSelect.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void translate() {
            Theme.translateTextView(tvOption);
            Theme.translateTextView(tvOptionCount);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Compares position with OPTION_HEADER, whose value is 0, so this matches only because the
        // header sits at position 0.
        if (position == OPTION_HEADER) {
            return OPTION_HEADER;
        } else {
            return OPTION_CONTENT;
        }
    }

    /**
     * These constants also serve as the view types that onCreateViewHolder switches on.
     */
    private static final int OPTION_HEADER = 0;
    private static final int OPTION_CONTENT = 1;
    /**
     * Null until setGetVote is called; getItemCount returns 0 until then, so no row binds against
     * it.
     */
    private HttpProtocol.HttpResponseBodyGetVote getVote;
    /**
     * The sum of every option's vote count, recomputed on each setGetVote call.
     */
    private int allVoteCount;
    private OnOptionClickListener listener;

    @Override
    public int getItemCount() {
        // Adds one row for the header; for example, 4 options give 5 items.
        return getVote == null ? 0 : getVote.getDetailOptionsCount() + 1;
    }

    public void setOnOptionClickListener(OnOptionClickListener l) {
        listener = l;
    }

    /**
     * No notify call is made here, so rows already on screen keep their old data until the adapter
     * is notified.
     */
    public void setGetVote(HttpProtocol.HttpResponseBodyGetVote getVote) {
        this.getVote = getVote;
        allVoteCount = 0;
        for (CommonProtocol.CommonVoteOptionDetail commonVoteOptionDetail : getVote.getDetailOptionsList()) {
            allVoteCount += commonVoteOptionDetail.getVoteCount();
        }
    }

    /**
     * onItemClick receives the clicked option's id and description; onNotVoteClick fires from the
     * header's not-voted text.
     */
    public interface OnOptionClickListener {
        void onItemClick(int optionId, String optionName);

        void onNotVoteClick();
    }
}
