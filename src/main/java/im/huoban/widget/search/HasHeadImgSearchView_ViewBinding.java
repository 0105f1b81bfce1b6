/*
 * Fills the four view fields of HasHeadImgSearchView from a source view, matching each by id and
 * type, and sets them back to null on unbind. The one-argument constructor uses the target itself
 * as the source, so the lookup searches the views inflated into it.
 */
package im.huoban.widget.search;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.ViewLine;
import im.huoban.widget.edittext.DeleteListenerEditText;
import im.huoban.widget.recyclerview.FixWidthRecyclerView;

public class HasHeadImgSearchView_ViewBinding implements Unbinder {
    private HasHeadImgSearchView target;

    public HasHeadImgSearchView_ViewBinding(HasHeadImgSearchView target) {
        this(target, target);
    }

    public HasHeadImgSearchView_ViewBinding(HasHeadImgSearchView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted field name is used in that error.
        target.mRvSearch = Utils.findRequiredViewAsType(source, R.id.rv_search, "field 'mRvSearch'", FixWidthRecyclerView.class);
        target.mImgSearch = Utils.findRequiredViewAsType(source, R.id.img_search, "field 'mImgSearch'", ImageView.class);
        target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'mEtSearch'", DeleteListenerEditText.class);
        target.viewLine = Utils.findRequiredViewAsType(source, R.id.view_line, "field 'viewLine'", ViewLine.class);
    }

    @Override
    public void unbind() {
        HasHeadImgSearchView target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvSearch = null;
        target.mImgSearch = null;
        target.mEtSearch = null;
        target.viewLine = null;
    }
}
