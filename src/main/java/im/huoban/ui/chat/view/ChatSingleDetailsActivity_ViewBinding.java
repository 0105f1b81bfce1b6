/*
 * Binds views from a single-chat details layout onto fields of ChatSingleDetailsActivity and
 * routes their clicks back to it. The two-argument constructor looks up each required view by id,
 * casts it to the field's type and assigns it on the target; eleven of those views also get a
 * debouncing click listener that calls into the activity. References to those eleven clickable
 * views are kept here so that unbind() can later detach their listeners. The order of use is
 * fixed: construct once, after the layout is inflated, then call unbind() exactly once, since a
 * second call throws.
 */
package im.huoban.ui.chat.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;
import im.huoban.widget.image.CircleImageView;
import im.huoban.widget.switchbutton.SwitchButton;

/**
 * Implements ButterKnife's Unbinder so the activity can hold this object and release every binding
 * in one call when it is torn down.
 */
public class ChatSingleDetailsActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind() nulls it and then uses it being null as the sign that
   * bindings are already cleared.
   */
  private ChatSingleDetailsActivity target;

  /**
   * Each view7f field holds a view that received a click listener, so unbind() can reach it again
   * to set its listener to null; the plain field bindings need no such handle.
   */
  private View view7f0902a5;

  private View view7f090585;

  private View view7f090591;

  private View view7f090586;

  private View view7f09058a;

  private View view7f090786;

  private View view7f0902a6;

  private View view7f0903aa;

  private View view7f0905f2;

  private View view7f09058b;

  private View view7f09036e;

  /**
   * Binds against the window's decor view, so every id must resolve somewhere in the activity's
   * window; calling this before setContentView leaves the ids unresolved and the first required
   * lookup fails.
   */
  public ChatSingleDetailsActivity_ViewBinding(ChatSingleDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The explicit source lets the same bindings run against any root view; every lookup below
   * searches only beneath this source.
   */
  public ChatSingleDetailsActivity_ViewBinding(final ChatSingleDetailsActivity target,
      View source) {
    this.target = target;

    // One local is reused for each clickable view: it is found, cast into the target's field,
    // stored in its view7f field and only then given its listener.
    View view;
    // findRequiredView throws an IllegalStateException that quotes this description when the id is
    // missing, so a layout change that drops any of these ids fails here at bind time, not later
    // as a null field.
    view = Utils.findRequiredView(source, R.id.layout_linear_chat_details_create_group, "field 'mLinearLayoutChatDetailsCreateGroup' and method 'onViewClicked'");
    // castView checks the found view against LinearLayout; a layout that uses another widget type
    // for this id makes binding throw instead of storing a wrong-typed field.
    target.mLinearLayoutChatDetailsCreateGroup = Utils.castView(view, R.id.layout_linear_chat_details_create_group, "field 'mLinearLayoutChatDetailsCreateGroup'", LinearLayout.class);
    view7f0902a5 = view;
    // The listener is an anonymous class that captures target, so while it stays attached the view
    // keeps a reference to the activity; unbind() clears it for that reason. The debouncing base
    // class drops a further click that arrives before its reset, so a fast double tap runs the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Ten of the eleven listeners call the same onViewClicked with the clicked view, so the
        // activity has to tell them apart by the view it receives, most likely its id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_chat_details_background, "field 'mTvChatDetailsBackground' and method 'onViewClicked'");
    target.mTvChatDetailsBackground = Utils.castView(view, R.id.tv_chat_details_background, "field 'mTvChatDetailsBackground'", TextView.class);
    view7f090585 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_chat_details_search_message, "field 'mTvChatDetailsSearchMessage' and method 'onViewClicked'");
    target.mTvChatDetailsSearchMessage = Utils.castView(view, R.id.tv_chat_details_search_message, "field 'mTvChatDetailsSearchMessage'", TextView.class);
    view7f090591 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_chat_details_clear_message, "field 'mTvChatDetailsClearMessage' and method 'onViewClicked'");
    target.mTvChatDetailsClearMessage = Utils.castView(view, R.id.tv_chat_details_clear_message, "field 'mTvChatDetailsClearMessage'", TextView.class);
    view7f090586 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views bound with findRequiredViewAsType get only a field and no listener, so unbind() nulls
    // their fields but never touches their listeners.
    target.mIvChatDetailsHead = Utils.findRequiredViewAsType(source, R.id.iv_chat_details_head, "field 'mIvChatDetailsHead'", CircleImageView.class);
    target.mTvChatDetailsName = Utils.findRequiredViewAsType(source, R.id.tv_chat_details_name, "field 'mTvChatDetailsName'", TextView.class);
    target.mTvChatDetailsCreateGroup = Utils.findRequiredViewAsType(source, R.id.tv_chat_details_create_group, "field 'mTvChatDetailsCreateGroup'", TextView.class);
    target.mTvChatDetailsMessageTop = Utils.findRequiredViewAsType(source, R.id.tv_chat_details_message_top, "field 'mTvChatDetailsMessageTop'", TextView.class);
    target.mSbChatDetailsMessageTop = Utils.findRequiredViewAsType(source, R.id.sb_chat_details_message_top, "field 'mSbChatDetailsMessageTop'", SwitchButton.class);
    target.mTvChatDetailsMessageNotDisturb = Utils.findRequiredViewAsType(source, R.id.tv_chat_details_message_not_disturb, "field 'mTvChatDetailsMessageNotDisturb'", TextView.class);
    target.mSbChatDetailsMessageNotDisturb = Utils.findRequiredViewAsType(source, R.id.sb_chat_details_message_not_disturb, "field 'mSbChatDetailsMessageNotDisturb'", SwitchButton.class);
    target.mTvChatDetailsCountDown = Utils.findRequiredViewAsType(source, R.id.tv_chat_details_count_down, "field 'mTvChatDetailsCountDown'", TextView.class);
    target.mTvChatDetailsCountDownTime = Utils.findRequiredViewAsType(source, R.id.tv_chat_details_count_down_time, "field 'mTvChatDetailsCountDownTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_chat_details_destroy, "field 'mTvChatDetailsDestroy' and method 'onViewClicked'");
    target.mTvChatDetailsDestroy = Utils.castView(view, R.id.tv_chat_details_destroy, "field 'mTvChatDetailsDestroy'", TextView.class);
    view7f09058a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llPrivate = Utils.findRequiredViewAsType(source, R.id.ll_private, "field 'llPrivate'", LinearLayout.class);
    target.llNotPrivate = Utils.findRequiredViewAsType(source, R.id.ll_not_private, "field 'llNotPrivate'", LinearLayout.class);
    // The description names onChatTaskClick instead of onViewClicked, which is the only handler
    // here that takes no view argument.
    view = Utils.findRequiredView(source, R.id.tv_task, "field 'tvTask' and method 'onChatTaskClick'");
    target.tvTask = Utils.castView(view, R.id.tv_task, "field 'tvTask'", TextView.class);
    view7f090786 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Because no view is passed, this handler serves tv_task alone and cannot be shared with
        // the other clickable views.
        target.onChatTaskClick();
      }
    });
    // These separator views are bound with findRequiredView and no type argument, so the fields
    // receive a plain View and no cast is checked.
    target.taskViewLine = Utils.findRequiredView(source, R.id.task_view_line, "field 'taskViewLine'");
    target.viewLinePublic = Utils.findRequiredView(source, R.id.view_line_public, "field 'viewLinePublic'");
    target.viewLineNotDisturb = Utils.findRequiredView(source, R.id.view_line_not_disturb, "field 'viewLineNotDisturb'");
    target.llNotDisturb = Utils.findRequiredViewAsType(source, R.id.ll_not_disturb, "field 'llNotDisturb'", LinearLayout.class);
    target.viewLineHeight1 = Utils.findRequiredView(source, R.id.view_line_height_1, "field 'viewLineHeight1'");
    // This is the second LinearLayout row that shares onViewClicked, next to the create-group row
    // bound first; both reach the same handler.
    view = Utils.findRequiredView(source, R.id.layout_linear_chat_details_information, "field 'layoutLinearChatDetailsInformation' and method 'onViewClicked'");
    target.layoutLinearChatDetailsInformation = Utils.castView(view, R.id.layout_linear_chat_details_information, "field 'layoutLinearChatDetailsInformation'", LinearLayout.class);
    view7f0902a6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewLine1 = Utils.findRequiredView(source, R.id.view_line_1, "field 'viewLine1'");
    target.viewLineHeight2 = Utils.findRequiredView(source, R.id.view_line_height_2, "field 'viewLineHeight2'");
    target.viewLineHeight3 = Utils.findRequiredView(source, R.id.view_line_height_3, "field 'viewLineHeight3'");
    target.viewLineHeight4 = Utils.findRequiredView(source, R.id.view_line_height_4, "field 'viewLineHeight4'");
    target.viewLineHeight6 = Utils.findRequiredView(source, R.id.view_line_height_6, "field 'viewLineHeight6'");
    view = Utils.findRequiredView(source, R.id.ll_private_destroy_time, "field 'llPrivateDestroyTime' and method 'onViewClicked'");
    target.llPrivateDestroyTime = Utils.castView(view, R.id.ll_private_destroy_time, "field 'llPrivateDestroyTime'", LinearLayout.class);
    view7f0903aa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewLine2 = Utils.findRequiredView(source, R.id.view_line_2, "field 'viewLine2'");
    target.viewLineHeight5 = Utils.findRequiredView(source, R.id.view_line_height_5, "field 'viewLineHeight5'");
    target.llRootView = Utils.findRequiredViewAsType(source, R.id.ll_root_view, "field 'llRootView'", LinearLayout.class);
    target.llConversationTop = Utils.findRequiredViewAsType(source, R.id.ll_conversation_top, "field 'llConversationTop'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_complaint, "field 'tvComplaint' and method 'onViewClicked'");
    target.tvComplaint = Utils.castView(view, R.id.tv_complaint, "field 'tvComplaint'", TextView.class);
    view7f0905f2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewLineDestroy = Utils.findRequiredView(source, R.id.view_line_destroy, "field 'viewLineDestroy'");
    view = Utils.findRequiredView(source, R.id.tv_chat_details_destroy_message, "field 'mTvChatDetailsDestroyMessage' and method 'onViewClicked'");
    target.mTvChatDetailsDestroyMessage = Utils.castView(view, R.id.tv_chat_details_destroy_message, "field 'mTvChatDetailsDestroyMessage'", TextView.class);
    view7f09058b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The last clickable binding; its two label fields bound just after it are plain text views
    // without listeners.
    view = Utils.findRequiredView(source, R.id.ll_gather, "field 'llGather' and method 'onViewClicked'");
    target.llGather = Utils.castView(view, R.id.ll_gather, "field 'llGather'", LinearLayout.class);
    view7f09036e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvGatherLeft = Utils.findRequiredViewAsType(source, R.id.tv_chat_details_gather_left, "field 'tvGatherLeft'", TextView.class);
    target.tvGatherRight = Utils.findRequiredViewAsType(source, R.id.tv_chat_details_gather_right, "field 'tvGatherRight'", TextView.class);
  }

  /**
   * Releases all bindings; it must follow the constructor and run at most once, because the second
   * call finds target already null and throws.
   */
  @Override
  public void unbind() {
    // Copies target to a local before clearing the field, so the field-nulling lines below can
    // still reach the activity after this object has dropped its own reference.
    ChatSingleDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else means a second call to unbind() fails at the check
    // above and does not reach the view7f fields, which are null by then and would throw a
    // NullPointerException.
    this.target = null;

    // Nulls every field the constructor assigned, 39 in all, so the activity no longer points at
    // views of a layout that is going away; a field added to the constructor without a matching
    // line here keeps its view reachable.
    target.mLinearLayoutChatDetailsCreateGroup = null;
    target.mTvChatDetailsBackground = null;
    target.mTvChatDetailsSearchMessage = null;
    target.mTvChatDetailsClearMessage = null;
    target.mIvChatDetailsHead = null;
    target.mTvChatDetailsName = null;
    target.mTvChatDetailsCreateGroup = null;
    target.mTvChatDetailsMessageTop = null;
    target.mSbChatDetailsMessageTop = null;
    target.mTvChatDetailsMessageNotDisturb = null;
    target.mSbChatDetailsMessageNotDisturb = null;
    target.mTvChatDetailsCountDown = null;
    target.mTvChatDetailsCountDownTime = null;
    target.mTvChatDetailsDestroy = null;
    target.llPrivate = null;
    target.llNotPrivate = null;
    target.tvTask = null;
    target.taskViewLine = null;
    target.viewLinePublic = null;
    target.viewLineNotDisturb = null;
    target.llNotDisturb = null;
    target.viewLineHeight1 = null;
    target.layoutLinearChatDetailsInformation = null;
    target.viewLine1 = null;
    target.viewLineHeight2 = null;
    target.viewLineHeight3 = null;
    target.viewLineHeight4 = null;
    target.viewLineHeight6 = null;
    target.llPrivateDestroyTime = null;
    target.viewLine2 = null;
    target.viewLineHeight5 = null;
    target.llRootView = null;
    target.llConversationTop = null;
    target.tvComplaint = null;
    target.viewLineDestroy = null;
    target.mTvChatDetailsDestroyMessage = null;
    target.llGather = null;
    target.tvGatherLeft = null;
    target.tvGatherRight = null;

    // Detaching each listener breaks the link from view back to activity through the captured
    // target; clearing the view7f field afterwards drops this object's own reference to the view.
    view7f0902a5.setOnClickListener(null);
    view7f0902a5 = null;
    view7f090585.setOnClickListener(null);
    view7f090585 = null;
    view7f090591.setOnClickListener(null);
    view7f090591 = null;
    view7f090586.setOnClickListener(null);
    view7f090586 = null;
    view7f09058a.setOnClickListener(null);
    view7f09058a = null;
    view7f090786.setOnClickListener(null);
    view7f090786 = null;
    view7f0902a6.setOnClickListener(null);
    view7f0902a6 = null;
    view7f0903aa.setOnClickListener(null);
    view7f0903aa = null;
    view7f0905f2.setOnClickListener(null);
    view7f0905f2 = null;
    view7f09058b.setOnClickListener(null);
    view7f09058b = null;
    // The last of the eleven clickable views; the count of pairs here must match the view7f fields
    // assigned in the constructor, or one listener stays attached.
    view7f09036e.setOnClickListener(null);
    view7f09036e = null;
  }
}
