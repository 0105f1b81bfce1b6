/*
 * Binds the three views of a GifSuggestViewHolder from its item layout and sends taps on the
 * change-hot-word text to the holder's onViewClicked. The clickable view is kept in a field so
 * unbind can detach its listener. unbind nulls the holder's fields and throws
 * IllegalStateException if called again.
 */
package im.huoban.ui.chat.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.layout.TipsGroupView;

public class GifHistoryAdapter$GifSuggestViewHolder_ViewBinding implements Unbinder {
    private GifHistoryAdapter.GifSuggestViewHolder target;

    private View viewTvChangeHotWord;

    public GifHistoryAdapter$GifSuggestViewHolder_ViewBinding(final GifHistoryAdapter.GifSuggestViewHolder target, View source) {
        this.target = target;

        View view;
        target.tvHotSearch = Utils.findRequiredViewAsType(source, R.id.tv_hot_search, "field 'tvHotSearch'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_change_hot_word, "field 'tvChangeHotWord' and method 'onViewClicked'");
        target.tvChangeHotWord = Utils.castView(view, R.id.tv_change_hot_word, "field 'tvChangeHotWord'", TextView.class);
        viewTvChangeHotWord = view;
        // The debounced listener ignores taps that come in quick succession, so rapid taps on the
        // change button do not repeat the request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tgvList = Utils.findRequiredViewAsType(source, R.id.tgv_list, "field 'tgvList'", TipsGroupView.class);
    }

    @Override
    public void unbind() {
        GifHistoryAdapter.GifSuggestViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvHotSearch = null;
        target.tvChangeHotWord = null;
        target.tgvList = null;

        // Detaching the listener releases the anonymous listener, which holds the target captured
        // in the constructor.
        viewTvChangeHotWord.setOnClickListener(null);
        viewTvChangeHotWord = null;
    }
}
