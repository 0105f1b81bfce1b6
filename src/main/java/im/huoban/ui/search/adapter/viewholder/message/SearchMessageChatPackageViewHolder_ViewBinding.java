/*
 * Binds the views of the combined-message search holder for ButterKnife. The constructor runs the
 * base binding first, then looks up six views by id and assigns them to the holder's fields.
 * unbind nulls those fields and then calls the base unbind, and it can run only once per binding.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.search.SearchFormatTextView;

public class SearchMessageChatPackageViewHolder_ViewBinding extends SearchMessageBaseViewHolder_ViewBinding {
    /**
     * Kept so that unbind can clear the holder's fields; set to null once unbinding starts.
     */
    private SearchMessageChatPackageViewHolder target;

    public SearchMessageChatPackageViewHolder_ViewBinding(SearchMessageChatPackageViewHolder target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup throws if the id is missing from the item layout or the view has a different
        // type, and the quoted field name goes into that error message.
        target.mTvChatPackageTitle = Utils.findRequiredViewAsType(source, R.id.tv_chat_package_title, "field 'mTvChatPackageTitle'", SearchFormatTextView.class);
        target.mTvChatPackageContentOne = Utils.findRequiredViewAsType(source, R.id.tv_chat_package_content_one, "field 'mTvChatPackageContentOne'", SearchFormatTextView.class);
        target.mTvChatPackageContentTwo = Utils.findRequiredViewAsType(source, R.id.tv_chat_package_content_two, "field 'mTvChatPackageContentTwo'", SearchFormatTextView.class);
        target.mTvChatPackageContentThree = Utils.findRequiredViewAsType(source, R.id.tv_chat_package_content_three, "field 'mTvChatPackageContentThree'", SearchFormatTextView.class);
        target.mTvChatPackageContentFour = Utils.findRequiredViewAsType(source, R.id.tv_chat_package_content_four, "field 'mTvChatPackageContentFour'", SearchFormatTextView.class);
        target.mTvChatPackageSource = Utils.findRequiredViewAsType(source, R.id.tv_chat_package_source, "field 'mTvChatPackageSource'", TextView.class);
    }

    @Override
    public void unbind() {
        SearchMessageChatPackageViewHolder target = this.target;
        // A second unbind call fails fast here instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvChatPackageTitle = null;
        target.mTvChatPackageContentOne = null;
        target.mTvChatPackageContentTwo = null;
        target.mTvChatPackageContentThree = null;
        target.mTvChatPackageContentFour = null;
        target.mTvChatPackageSource = null;

        // The base class's fields are cleared only after this class's own fields.
        super.unbind();
    }
}
