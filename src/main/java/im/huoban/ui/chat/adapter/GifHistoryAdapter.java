/*
 * Lists GIF search history and hot-word suggestions in one RecyclerView, choosing each row's type
 * by the class of its entry. HistoryKeyItem or String entries become history rows, and a List
 * entry becomes one block of suggested words. Tapping a history row passes the row's entry to the
 * OnItemClickListener. The clear and change buttons pass negative constants instead. Word taps
 * inside the suggestion block come back through onClick as an int. isBlackStyle is handed to each
 * holder, which recolors its views once when created.
 */
package im.huoban.ui.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.hbclient.model.other.HistoryKeyItem;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.listener.OnItemClickListener;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.ViewLine;
import im.huoban.widget.layout.TipsGroupView;

import java.util.List;

public class GifHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        TipsGroupView.OnItemClick {

    /**
     * Values passed to the listener in place of an entry: -1 for clear history and -2 for change
     * hot words.
     */
    public static final int CLEAR_HISTORY_TYPE = -1;
    public static final int CHANGE_HOT_WORD_TYPE = -2;
    /**
     * View types returned by getItemViewType; an entry of any other class gets 0.
     */
    private static final int HISTORY_KEY_TYPE = 1;
    private static final int HOT_WORD_KEY_TYPE = 2;
    private Context mContext;
    /**
     * Mixed entries: HistoryKeyItem or String for history rows, and a List of Strings for a
     * suggestion block.
     */
    private List<Object> mKeyItems;
    private OnItemClickListener listener;
    private boolean isBlackStyle;

    /**
     * 历史搜索条目.
     *
     * @param context  the context
     * @param keyItems the key items
     */
    public GifHistoryAdapter(Context context, List<Object> keyItems, boolean isBlackStyle) {
        this.mContext = context;
        this.mKeyItems = keyItems;
        this.isBlackStyle = isBlackStyle;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == HISTORY_KEY_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_gif_history, parent,
                    false);
            holder = new GifHistoryViewHolder(view, isBlackStyle);
        } else if (viewType == HOT_WORD_KEY_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_gif_suggest, parent,
                    false);
            holder = new GifSuggestViewHolder(view, isBlackStyle);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GifHistoryViewHolder) {
            GifHistoryViewHolder gifHistoryViewHolder = (GifHistoryViewHolder) holder;
            // Only the last adapter row hides its divider; with five entries, only position 4
            // does.
            if (position == getItemCount() - 1) {
                gifHistoryViewHolder.dividerLine.setVisibility(View.GONE);
            } else {
                gifHistoryViewHolder.dividerLine.setVisibility(View.VISIBLE);
            }

            Object object = mKeyItems.get(position);

            if (object instanceof HistoryKeyItem) {
                HistoryKeyItem item = (HistoryKeyItem) mKeyItems.get(position);
                // Because String and HistoryKeyItem share one type, the header shows only at a
                // run's start. For example, [List, item, item] shows it at position 1 and hides it
                // at position 2.
                if (position == 0 || getItemViewType(position) != getItemViewType(position - 1)) {
                    gifHistoryViewHolder.llTips.setVisibility(View.VISIBLE);
                } else {
                    gifHistoryViewHolder.llTips.setVisibility(View.GONE);
                }
                gifHistoryViewHolder.tvText.setText(item.getKey());
            } else if (object instanceof String) {
                String item = (String) mKeyItems.get(position);
                gifHistoryViewHolder.llTips.setVisibility(View.GONE);
                gifHistoryViewHolder.tvText.setText(item);
            }

            // The entry itself is the tag, so onViewClicked hands the listener the HistoryKeyItem
            // or String rather than a position.
            gifHistoryViewHolder.tvText.setTag(object);

        } else if (holder instanceof GifSuggestViewHolder) {
            // The whole suggestion block is one adapter row; TipsGroupView lays out its words, and
            // their taps return through onClick below.
            List<String> mList = (List<String>) mKeyItems.get(position);
            GifSuggestViewHolder suggestViewHolder = (GifSuggestViewHolder) holder;
            suggestViewHolder.tgvList.initViews(mList, isBlackStyle);
            suggestViewHolder.tgvList.setOnItemClickListener(this);
        }

    }

    @Override
    public int getItemViewType(int position) {
        Object object = mKeyItems.get(position);
        if (object instanceof HistoryKeyItem) {
            return HISTORY_KEY_TYPE;
        }

        if (object instanceof String) {
            return HISTORY_KEY_TYPE;
        }

        // Any List matches here, so a block's entry must hold Strings for the cast in
        // onBindViewHolder to work.
        if (object instanceof List) {
            return HOT_WORD_KEY_TYPE;
        }


        return 0;
    }

    @Override
    public int getItemCount() {
        return mKeyItems.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(int position) {
        // A word tap from the suggestion block arrives with a null view and the int that
        // TipsGroupView reports, not an adapter position.
        if (listener != null) {
            listener.onItemClick(null, position);
        }
    }

    public class GifHistoryViewHolder extends RecyclerView.ViewHolder implements Translate {
        @BindView(R.id.tv_search_history)
        TextView tvSearchHistory;

        @BindView(R.id.tv_clear_history)
        TextView tvClearHistory;

        @BindView(R.id.tv_text)
        TextView tvText;

        @BindView(R.id.divider_line)
        ViewLine dividerLine;

        @BindView(R.id.ll_tips)
        LinearLayout llTips;

        public GifHistoryViewHolder(View view, boolean isBlackStyle) {
            super(view);
            ButterKnife.bind(this, view);
            // Theme.translateTextView is applied to all three text views once, when the holder is
            // created.
            translate();

            if (isBlackStyle) {
                tvSearchHistory.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
                tvClearHistory.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
                tvText.setTextColor(ResourceUtils.getColor(R.color.private_gray_eeeeee));
                tvText.setBackgroundResource(R.drawable.selector_private_item_click_bg);
                dividerLine.setBlackStyle();
            }

        }

        /**
         * Both texts share this handler and are told apart by view id.
         */
        @OnClick({R.id.tv_clear_history, R.id.tv_text})
        public void onViewClicked(View view) {
            switch (view.getId()) {
                case R.id.tv_clear_history:
                    if (listener != null) {
                        listener.onItemClick(view, GifHistoryAdapter.CLEAR_HISTORY_TYPE);
                    }
                    break;
                case R.id.tv_text:
                    if (listener != null) {
                        // Passes the tag set in onBindViewHolder, which is this row's entry.
                        listener.onItemClick(view, view.getTag());
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void translate() {
            Theme.translateTextView(tvText);
            Theme.translateTextView(tvSearchHistory);
            Theme.translateTextView(tvClearHistory);
        }
    }

    public class GifSuggestViewHolder extends RecyclerView.ViewHolder implements Translate {
        @BindView(R.id.tv_hot_search)
        TextView tvHotSearch;

        @BindView(R.id.tv_change_hot_word)
        TextView tvChangeHotWord;

        @BindView(R.id.tgv_list)
        TipsGroupView tgvList;

        public GifSuggestViewHolder(View view, boolean isBlackStyle) {
            super(view);
            ButterKnife.bind(this, view);
            translate();
            if (isBlackStyle) {
                // In dark style the whole block's background is recolored, not only its text.
                view.setBackgroundColor(ResourceUtils.getColor(R.color.private_gray_1b1b1b));
                tvHotSearch.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
                tvChangeHotWord.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
            }
        }

        @OnClick(R.id.tv_change_hot_word)
        public void onViewClicked(View view) {
            if (listener != null) {
                listener.onItemClick(view, CHANGE_HOT_WORD_TYPE);
            }
        }

        @Override
        public void translate() {
            Theme.translateTextView(tvHotSearch);
            Theme.translateTextView(tvChangeHotWord);
        }
    }
}
