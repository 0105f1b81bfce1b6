/*
 * Binds ForwardActivity's views to its fields with Butter Knife and sends clicks on the two frame
 * layouts to its onViewClick method. The constructor looks up every view and attaches the
 * listeners. unbind() undoes all of it and may be called once only. The two view7f… fields keep
 * the clicked views so their listeners can be removed later.
 */
package im.huoban.ui.forward.view;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.CTContactSideBar;
import im.huoban.widget.company.CompanyStructure;
import im.huoban.widget.search.HasHeadImgSearchView;

public class ForwardActivity_ViewBinding implements Unbinder {
    private ForwardActivity target;
    /**
     * Kept so that unbind can remove the listener from the same view it was attached to.
     */
    private View view7f090126;
    private View view7f09012d;

    public ForwardActivity_ViewBinding(ForwardActivity target) {
        // Uses the window's decor view as the root, so the lookups search the activity's whole
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    public ForwardActivity_ViewBinding(final ForwardActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view is of another class;
        // the quoted text names the field in that error.
        target.mRvConversation = Utils.findRequiredViewAsType(source, R.id.rv_conversation, "field 'mRvConversation'", RecyclerView.class);
        target.mSvHeadSearchView = Utils.findRequiredViewAsType(source, R.id.sv_create_group, "field 'mSvHeadSearchView'", HasHeadImgSearchView.class);
        target.mRvOther = Utils.findRequiredViewAsType(source, R.id.rv_other, "field 'mRvOther'", RecyclerView.class);
        target.mFlOther = Utils.findRequiredViewAsType(source, R.id.fl_other, "field 'mFlOther'", FrameLayout.class);
        target.mSideBar = Utils.findRequiredViewAsType(source, R.id.side_bar, "field 'mSideBar'", CTContactSideBar.class);
        target.mRvSearch = Utils.findRequiredViewAsType(source, R.id.rv_forward_search, "field 'mRvSearch'", RecyclerView.class);
        target.mCompanyStructure = Utils.findRequiredViewAsType(source, R.id.company_structure, "field 'mCompanyStructure'", CompanyStructure.class);
        View view;
        // The view is looked up first as a plain View, so one reference serves both the field cast
        // and the listener.
        view = Utils.findRequiredView(source, R.id.fl_conversation, "field 'flConversation' and method 'onViewClick'");
        target.flConversation = Utils.castView(view, R.id.fl_conversation, "field 'flConversation'", FrameLayout.class);
        view7f090126 = view;
        // The debouncing listener drops rapid repeat taps before calling onViewClick; both frames
        // share that method, which receives the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_forward_search, "field 'flForwardSearch' and method 'onViewClick'");
        target.flForwardSearch = Utils.castView(view, R.id.fl_forward_search, "field 'flForwardSearch'", FrameLayout.class);
        view7f09012d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ForwardActivity target = this.target;
        // A second unbind finds target already null and throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvConversation = null;
        target.mSvHeadSearchView = null;
        target.mRvOther = null;
        target.mFlOther = null;
        target.mSideBar = null;
        target.mRvSearch = null;
        target.mCompanyStructure = null;
        target.flConversation = null;
        target.flForwardSearch = null;

        // The listener is removed before the reference is dropped, so the view no longer calls
        // back into the released activity.
        view7f090126.setOnClickListener(null);
        view7f090126 = null;
        view7f09012d.setOnClickListener(null);
        view7f09012d = null;
    }
}
