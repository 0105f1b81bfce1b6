/*
 * Drives a vote-editing list: row 0 edits the title, rows 1 to n show the n option strings, and
 * the last row holds add-option, vote-type and the anonymity and result switches. A row maps to
 * its option by subtracting one, so row p shows options.get(p - 1). The adapter never changes
 * options itself. Every edit, delete, reorder touch, click and switch change goes out through
 * OnVoteClickListener. Title, voteType, anonymous and openResult are adapter fields that the
 * header and footer read back on each bind.
 */
package im.huoban.ui.chat.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.edittext.CursorEditText;
import im.huoban.widget.edittext.HasDelBtnEditText;
import im.huoban.widget.switchbutton.SwitchButton;

import java.util.List;

/**
 * 投票选项适配器
 */
public class VoteOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is kept by reference and only read, so changes the caller makes appear
     * once the rows are rebound.
     */
    private List<String> options;
    /**
     * Backing state for the header and footer. The setters write these fields, and typing in the
     * header also writes title. initData reads them on every bind.
     */
    private String title;
    private int voteType;
    private boolean openResult;
    private boolean anonymous;
    private OnVoteClickListener listener;

    /**
     * These view type values only have to differ from each other; onCreateViewHolder uses them to
     * pick the layout.
     */
    private static final int OPTION_HEADER = 0;
    private static final int OPTION_CONTENT = 1;
    private static final int OPTION_FOOTER = 2;

    public VoteOptionAdapter(List<String> options, OnVoteClickListener listener) {
        this.options = options;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is tested first. With no options the count is 2, so row 0 is the header and
        // row 1 the footer. With 3 options the count is 5: 0 header, 1 to 3 content, 4 footer.
        if (position == 0) {
            return OPTION_HEADER;
        } else if (position == getItemCount() - 1) {
            return OPTION_FOOTER;
        }
        return OPTION_CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == OPTION_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vote_option_header, parent, false);
            return new VoteOptionHeaderViewHolder(view);
        } else if (viewType == OPTION_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vote_option_footer, parent, false);
            return new VoteOptionFooterViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vote_option_content, parent, false);
        return new VoteOptionContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Rows are told apart by holder class. The content row at position p shows options.get(p -
        // 1), so position 1 shows the first option.
        if(holder instanceof VoteOptionContentViewHolder){
            String content = options.get(position - 1);
            VoteOptionContentViewHolder contentHolder = (VoteOptionContentViewHolder) holder;
            // Color and hint are set on every bind because holders are recycled. The hint is
            // formatted with the row position, which equals the 1-based option number, for example
            // 2 for the second option.
            contentHolder.tvOption.setTextColor(ResourceUtils.getColor(R.color.gray_111111));
            contentHolder.tvOption.setHint(String.format(ResourceUtils.getString(R.string.vote_option), position));
            // setText fires this holder's TextWatcher, so the listener already gets
            // onOptionTextChangeListener with the bound text during binding.
            contentHolder.tvOption.setText(content);
            contentHolder.tvOption.clearFocus();

            // 投票的选项只剩两条时,不可删除
            if (options.size() == 2) {
                contentHolder.ivOption.setImageResource(R.drawable.vote_icon_delete_disabled);
            } else {
                contentHolder.ivOption.setImageResource(R.drawable.vote_icon_delete_normal);
            }
        }else if(holder instanceof VoteOptionHeaderViewHolder){
            VoteOptionHeaderViewHolder headerViewHolder = (VoteOptionHeaderViewHolder) holder;
            headerViewHolder.initData();
        }else if(holder instanceof VoteOptionFooterViewHolder){
            VoteOptionFooterViewHolder footerViewHolder = (VoteOptionFooterViewHolder) holder;
            footerViewHolder.initData();
        }
    }

    @Override
    public int getItemCount() {
        // One extra row each for the header and the footer.
        return options.size() + 2;
    }

    /**
     * 设置投票类型
     */
    public void setVoteType(int voteType) {
        // The value is only stored, with no notify call, so the footer shows it after its row is
        // next bound. The same holds for the other setters.
        this.voteType = voteType;
    }

    /**
     * 设置是否公开结果
     */
    public void setOpenResult(boolean openResult) {
        this.openResult = openResult;
    }

    /**
     * 设置是否匿名
     */
    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    /**
     * 设置投票标题
     */
    public void setTitle(String title) {
        // Typing in the header also overwrites this field, so the last write wins.
        this.title = title;
    }

    /**
     * The header holder edits the adapter's title directly and forwards every change to the
     * listener.
     */
    public class VoteOptionHeaderViewHolder extends RecyclerView.ViewHolder implements TextWatcher,Translate {

        @BindView(R.id.et_title)
        HasDelBtnEditText etTitle;

        public VoteOptionHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The watcher is attached in the constructor, so it also sees the setText done in
            // initData.
            etTitle.addTextChangedListener(this);
            translate();
        }

        public void initData(){
            // This setText triggers onTextChanged, which writes the same title back and notifies
            // the listener.
            etTitle.setText(title);
            // Drops any focus the recycled view held from earlier use.
            etTitle.clearFocus();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Stores each keystroke in the adapter, so a later rebind of the header restores what
            // was typed.
            title = s.toString();
            if(listener != null){
                listener.onHeaderTextChangeListener(title);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void translate() {
            Theme.translateTextView(etTitle);
        }
    }

    /**
     * A content row reports text edits, delete clicks and touches on the order icon. It never
     * changes options itself.
     */
    public class VoteOptionContentViewHolder extends RecyclerView.ViewHolder implements TextWatcher, View.OnTouchListener,Translate{

        @BindView(R.id.iv_option)
        ImageView ivOption;
        @BindView(R.id.tv_option)
        public CursorEditText tvOption;
        @BindView(R.id.view_line)
        View viewLine;
        @BindView(R.id.iv_option_order)
        ImageView ivOptionOrder;

        public VoteOptionContentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            tvOption.addTextChangedListener(this);
            tvOption.setHasTouch(false);
            // The order icon reports touches, not clicks, so the listener hears about it at the
            // moment of the press.
            ivOptionOrder.setOnTouchListener(this);
            translate();
        }

        @OnClick(R.id.iv_option)
        public void onViewClicked(View view) {
            if(listener == null){
                return;
            }
            switch (view.getId()) {
                case R.id.iv_option:
                    // Row position minus one gives the options index, so row 3 reports index 2.
                    listener.onDeleteOptionClick(getAdapterPosition() - 1);
                    break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 通知投票选项发生改变
            if(listener != null){
                // Uses the same row-to-index mapping. It fires on every change, including the
                // setText done during bind.
                listener.onOptionTextChangeListener(s.toString(), getAdapterPosition() - 1);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Only ACTION_DOWN is passed on, so one press gives one callback however many move
            // events follow.
            if(event.getAction() == MotionEvent.ACTION_DOWN && listener != null){
                listener.onOptionOrderClickListener(this);
            }
            // Returning false leaves the event unconsumed, so other handlers on the icon still
            // receive it.
            return false;
        }

        @Override
        public void translate() {
            Theme.translateTextView(tvOption);
        }
    }

    /**
     * The footer shows the vote type and the two switches from adapter state, and reports clicks
     * and switch changes to the listener.
     */
    public class VoteOptionFooterViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener,Translate{
        @BindView(R.id.tv_add_option)
        TextView tvAddOption;
        @BindView(R.id.tv_vote_type_left)
        TextView tvVoteTypeLeft;
        @BindView(R.id.tv_vote_type)
        TextView tvVoteType;
        @BindView(R.id.tv_vote_anonymous_left)
        TextView tvVoteAnonymousLeft;
        @BindView(R.id.sb_vote_anonymous)
        SwitchButton sbVoteAnonymous;
        @BindView(R.id.tv_vote_open_result_left)
        TextView tvVoteOpenResultLeft;
        @BindView(R.id.sb_vote_open_result)
        SwitchButton sbVoteOpenResult;

        public VoteOptionFooterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The switch listeners are set once, in the constructor, and stay for the holder's
            // lifetime.
            sbVoteAnonymous.setOnCheckedChangeListener(this);
            sbVoteOpenResult.setOnCheckedChangeListener(this);
            translate();
        }

        @OnClick({R.id.ll_vote_add_option, R.id.layout_linear_vote_type})
        public void onViewClicked(View view) {
            if(listener == null){
                return;
            }
            // Only the two ids bound by @OnClick reach this method. Any other id falls through the
            // switch with no callback.
            switch (view.getId()) {
                case R.id.ll_vote_add_option:   // 添加选项
                    listener.onAddOptionClick();
                    break;
                case R.id.layout_linear_vote_type:  // 选择投票类型
                    listener.onVoteTypeClick();
                    break;
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if(listener == null){
                return;
            }
            // Changing a switch only notifies the listener. The adapter's anonymous and openResult
            // fields change only through their setters.
            switch (buttonView.getId()) {
                case R.id.sb_vote_anonymous:    // 打开/关闭 匿名投票
                    listener.onVoteAnonymousCheck(isChecked);
                    break;
                case R.id.sb_vote_open_result:  // 打开/关闭 公开投票结果
                    listener.onVoteOpenResultCheck(isChecked);
                    break;
            }
        }

        public void initData(){

            // 投票类型
            if (voteType == 1) {
                // The cases are tested in order: 1 gives the single-choice text, a value equal to
                // the option count gives the vote_type_more_than text, and anything else is
                // formatted into vote_type_two. With 4 options: 1 gives single, 4 gives the
                // more_than text, and 3 gives vote_type_two with 3.
                tvVoteType.setText(R.string.vote_type_one);
            } else if (voteType == options.size()) {
                tvVoteType.setText(R.string.vote_type_more_than);
            } else {
                tvVoteType.setText(String.format(ResourceUtils.getString(R.string.vote_type_two), voteType));
            }

            // The switch states come from the adapter fields, so a rebind shows the values last
            // passed to setAnonymous and setOpenResult.
            sbVoteAnonymous.initChecked(anonymous);
            sbVoteOpenResult.initChecked(openResult);
        }

        @Override
        public void translate() {
            // Only the text labels are passed to theme translation; the switches are not.
            Theme.translateTextView(tvVoteTypeLeft);
            Theme.translateTextView(tvVoteType);
            Theme.translateTextView(tvVoteAnonymousLeft);
            Theme.translateTextView(tvVoteOpenResultLeft);
            Theme.translateTextView(tvAddOption);
        }
    }

    /**
     * Every user action leaves the adapter through these callbacks. The positions passed are
     * options indices (row minus one), and onOptionOrderClickListener receives the touched holder
     * itself.
     */
    public interface OnVoteClickListener{
        void onAddOptionClick();
        void onVoteTypeClick();
        void onVoteAnonymousCheck(boolean checked);
        void onVoteOpenResultCheck(boolean checked);
        void onOptionTextChangeListener(String text, int position);
        void onDeleteOptionClick(int position);
        void onOptionOrderClickListener(RecyclerView.ViewHolder viewHolder);
        void onHeaderTextChangeListener(String text);
    }
}
