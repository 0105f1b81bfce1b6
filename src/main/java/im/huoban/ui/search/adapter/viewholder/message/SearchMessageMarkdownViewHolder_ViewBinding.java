/*
 * Binds the single content text view of SearchMessageMarkdownViewHolder after the base binding and
 * nulls it before the base unbind. A second unbind throws IllegalStateException because target is
 * already null at that point.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import im.huoban.R;

public class SearchMessageMarkdownViewHolder_ViewBinding extends SearchMessageBaseViewHolder_ViewBinding {
    private SearchMessageMarkdownViewHolder target;

    public SearchMessageMarkdownViewHolder_ViewBinding(SearchMessageMarkdownViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.mChatTextViewContent = Utils.findRequiredViewAsType(source, R.id.tv_chat_text_content, "field 'mChatTextViewContent'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchMessageMarkdownViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mChatTextViewContent = null;
        super.unbind();
    }
}
