/*
 * Binds the views of the file-message search holder for ButterKnife. The constructor runs the base
 * binding, then looks up five required views by id, including the progress view, and assigns them
 * to the holder. unbind nulls those fields and then unbinds the base, and a second call throws
 * IllegalStateException.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.image.RoundAngleImageView;
import im.huoban.widget.progress.SectorProgressView;
import im.huoban.widget.search.SearchFormatTextView;

public class SearchMessageFileViewHolder_ViewBinding extends SearchMessageBaseViewHolder_ViewBinding {
    /**
     * Held only so that unbind can clear the holder's fields; null once unbinding starts.
     */
    private SearchMessageFileViewHolder target;

    public SearchMessageFileViewHolder_ViewBinding(SearchMessageFileViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.mIvChatFileIcon = Utils.findRequiredViewAsType(source, R.id.iv_chat_file_icon, "field 'mIvChatFileIcon'", RoundAngleImageView.class);
        target.mTvChatFileName = Utils.findRequiredViewAsType(source, R.id.tv_chat_file_name, "field 'mTvChatFileName'", SearchFormatTextView.class);
        target.mTvChatFileSize = Utils.findRequiredViewAsType(source, R.id.tv_chat_file_size, "field 'mTvChatFileSize'", TextView.class);
        // The status field is bound to the tv_expire id; a layout without that id, or with a
        // non-TextView under it, makes this lookup throw.
        target.mTvCHatFileStatus = Utils.findRequiredViewAsType(source, R.id.tv_expire, "field 'mTvCHatFileStatus'", TextView.class);
        target.mProgressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'mProgressView'", SectorProgressView.class);
    }

    @Override
    public void unbind() {
        SearchMessageFileViewHolder target = this.target;
        // This guard makes unbind one-shot for each binding instance.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvChatFileIcon = null;
        target.mTvChatFileName = null;
        target.mTvChatFileSize = null;
        target.mTvCHatFileStatus = null;
        target.mProgressView = null;

        // The base fields are released only after this class's own views.
        super.unbind();
    }
}
