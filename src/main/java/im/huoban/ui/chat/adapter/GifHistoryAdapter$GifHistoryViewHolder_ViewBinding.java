/*
 * Binds the five views of a GifHistoryViewHolder from its item layout and routes taps on the
 * clear-history text and the entry text to the holder's onViewClicked. The two clickable views are
 * also kept in fields. That lets unbind detach their listeners after nulling the holder's fields.
 * A second unbind call throws IllegalStateException.
 */
package im.huoban.ui.chat.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.ViewLine;

public class GifHistoryAdapter$GifHistoryViewHolder_ViewBinding implements Unbinder {
    private GifHistoryAdapter.GifHistoryViewHolder target;

    private View viewTvClearHistory;
    private View viewTvText;

    public GifHistoryAdapter$GifHistoryViewHolder_ViewBinding(final GifHistoryAdapter.GifHistoryViewHolder target, View source) {
        this.target = target;

        View view;
        target.tvSearchHistory = Utils.findRequiredViewAsType(source, R.id.tv_search_history, "field 'tvSearchHistory'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_clear_history, "field 'tvClearHistory' and method 'onViewClicked'");
        // castView checks the view already found against TextView and reports the field name on a
        // mismatch.
        target.tvClearHistory = Utils.castView(view, R.id.tv_clear_history, "field 'tvClearHistory'", TextView.class);
        viewTvClearHistory = view;
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double
        // tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_text, "field 'tvText' and method 'onViewClicked'");
        target.tvText = Utils.castView(view, R.id.tv_text, "field 'tvText'", TextView.class);
        viewTvText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // ViewLine is a custom type, and the lookup fails if the layout holds a different class at
        // this id.
        target.dividerLine = Utils.findRequiredViewAsType(source, R.id.divider_line, "field 'dividerLine'", ViewLine.class);
        target.llTips = Utils.findRequiredViewAsType(source, R.id.ll_tips, "field 'llTips'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        GifHistoryAdapter.GifHistoryViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvSearchHistory = null;
        target.tvClearHistory = null;
        target.tvText = null;
        target.dividerLine = null;
        target.llTips = null;

        // Clearing the listeners drops the anonymous listeners, which still hold the target
        // captured in the constructor.
        viewTvClearHistory.setOnClickListener(null);
        viewTvClearHistory = null;
        viewTvText.setOnClickListener(null);
        viewTvText = null;
    }
}
