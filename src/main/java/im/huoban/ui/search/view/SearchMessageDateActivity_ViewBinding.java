/*
 * ButterKnife binding for the date activity. It looks up the root layout and the date list by id
 * and assigns them to the activity's fields, and unbind nulls them.
 */
package im.huoban.ui.search.view;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;

public class SearchMessageDateActivity_ViewBinding implements Unbinder {
    private SearchMessageDateActivity target;

    public SearchMessageDateActivity_ViewBinding(SearchMessageDateActivity activity) {
        // Binding against the window's decor view makes the whole activity content available to
        // the lookups.
        this(activity, activity.getWindow().getDecorView());
    }

    public SearchMessageDateActivity_ViewBinding(SearchMessageDateActivity target, View source) {
        this.target = target;

        // Throws if either id is missing from the layout or has a different view type.
        target.llBaseRoot = Utils.findRequiredViewAsType(source, R.id.ll_search_message_base_root, "field 'llBaseRoot'", LinearLayout.class);
        target.rvDate = Utils.findRequiredViewAsType(source, R.id.rv_date, "field 'rvDate'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SearchMessageDateActivity target = this.target;
        // A second unbind throws, because the first one cleared the target.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llBaseRoot = null;
        target.rvDate = null;
    }
}
