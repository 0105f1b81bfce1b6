/*
 * Extends the base row binding with the five text views of the bundled-message row. The parent
 * constructor binds the shared header views, then this constructor binds its own.
 */
package im.huoban.ui.me.adapter.viewholder;

import android.view.View;

import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.search.SearchFormatTextView;

public class CollectChatPackageViewHolder_ViewBinding extends CollectBaseViewHolder_ViewBinding {
    private CollectChatPackageViewHolder target;

    public CollectChatPackageViewHolder_ViewBinding(CollectChatPackageViewHolder target, View source) {
        super(target, source);
        this.target = target;

        target.mTvContentTitle = Utils.findRequiredViewAsType(source, R.id.tv_content_title, "field 'mTvContentTitle'", SearchFormatTextView.class);
        target.mTvPackageOne = Utils.findRequiredViewAsType(source, R.id.tv_package_one, "field 'mTvPackageOne'", SearchFormatTextView.class);
        target.mTvPackageTwo = Utils.findRequiredViewAsType(source, R.id.tv_package_two, "field 'mTvPackageTwo'", SearchFormatTextView.class);
        target.mTvPackageThree = Utils.findRequiredViewAsType(source, R.id.tv_package_three, "field 'mTvPackageThree'", SearchFormatTextView.class);
        target.mTvPackageFour = Utils.findRequiredViewAsType(source, R.id.tv_package_four, "field 'mTvPackageFour'", SearchFormatTextView.class);
    }

    @Override
    public void unbind() {
        CollectChatPackageViewHolder target = this.target;
        // Calling unbind a second time throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // This class's own fields are cleared before the parent binding's unbind runs.
        target.mTvContentTitle = null;
        target.mTvPackageOne = null;
        target.mTvPackageTwo = null;
        target.mTvPackageThree = null;
        target.mTvPackageFour = null;

        super.unbind();
    }
}
