/*
 * Holds a time-separator row in the search list: binds tvTime and applies the theme as soon as it
 * is built, while callers set the text through the public field.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;

public class SearchMessageTimeViewHolder extends RecyclerView.ViewHolder implements Translate {
    @BindView(R.id.tv_time)
    public TextView tvTime;

    public SearchMessageTimeViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        translate();
    }

    @Override
    public void translate() {
        Theme.translateTextView(tvTime);
    }
}
