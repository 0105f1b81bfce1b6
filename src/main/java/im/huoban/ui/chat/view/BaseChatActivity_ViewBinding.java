/*
 * Binds views from a BaseChatActivity's layout to its fields and clears them again. The
 * two-argument constructor looks up each view by resource id under a source view and casts it to
 * the field's type. The one-argument form uses the window's decor view as that source. unbind then
 * nulls the same nine fields, so a binding can be cleared only once.
 */
package im.huoban.ui.chat.view;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.chat.ChatRecyclerParentView;
import im.huoban.widget.chat.CustomerChatFooter;

public class BaseChatActivity_ViewBinding implements Unbinder {
  private BaseChatActivity target;

  public BaseChatActivity_ViewBinding(BaseChatActivity target) {
    // The decor view is the root of the whole window, so ids anywhere in the activity's content
    // layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public BaseChatActivity_ViewBinding(BaseChatActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted field name goes into that error message.
    target.mRvChatting = Utils.findRequiredViewAsType(source, R.id.rv_chatting, "field 'mRvChatting'", RecyclerView.class);
    target.mChatFooter = Utils.findRequiredViewAsType(source, R.id.cc_chat_footer, "field 'mChatFooter'", CustomerChatFooter.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", LinearLayout.class);
    target.mLinearLayoutRvParent = Utils.findRequiredViewAsType(source, R.id.layout_linear_rv_parent, "field 'mLinearLayoutRvParent'", ChatRecyclerParentView.class);
    target.mVsNewLatest = Utils.findRequiredViewAsType(source, R.id.view_stub_new_latest, "field 'mVsNewLatest'", ViewStub.class);
    target.mVsLookEmotion = Utils.findRequiredViewAsType(source, R.id.view_stub_look_emotion, "field 'mVsLookEmotion'", ViewStub.class);
    target.mVsCollect = Utils.findRequiredViewAsType(source, R.id.view_stub_multi_choice, "field 'mVsCollect'", ViewStub.class);
    target.mVsDefraud = Utils.findRequiredViewAsType(source, R.id.view_stub_defraud, "field 'mVsDefraud'", ViewStub.class);
    target.mVSGroupNotice = Utils.findRequiredViewAsType(source, R.id.view_stub_chat_group_notice, "field 'mVSGroupNotice'", ViewStub.class);
  }

  @Override
  public void unbind() {
    BaseChatActivity target = this.target;
    // A second unbind call fails here because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first drops this object's reference to the activity, even before the fields
    // are nulled.
    this.target = null;

    target.mRvChatting = null;
    target.mChatFooter = null;
    target.mRootLayout = null;
    target.mLinearLayoutRvParent = null;
    target.mVsNewLatest = null;
    target.mVsLookEmotion = null;
    target.mVsCollect = null;
    target.mVsDefraud = null;
    target.mVSGroupNotice = null;
  }
}
