/*
 * Binds an AVChatVideoUI to its inflated video-call layout. The constructor looks up each required
 * view in source by resource id, casts it where the target field needs a narrower type, and stores
 * it on the target. Twelve of those views also get a DebouncingOnClickListener that forwards to
 * target.onClick, and each of them is kept in a private field here so unbind can detach it later.
 * unbind may run only once per binding: it nulls every bound field on the target, clears those
 * listeners and drops the target reference, so a second call throws.
 */
package im.huoban.ui.avchat.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;

public class AVChatVideoUI_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null here as the marker that bindings
   * were already cleared.
   */
  private AVChatVideoUI target;

  /**
   * Held only so unbind can remove the click listener set on this view; each other private View
   * field here plays the same role for its own id.
   */
  private View layoutLargePreviewView;

  private View ivCallerChangeAudioView;

  private View tvCallerChangeAudioView;

  private View ivCallerCancelView;

  private View tvCallerCancelView;

  private View layoutReceiverChangeAudioView;

  private View layoutReceiverRefuseView;

  private View layoutReceiverAcceptView;

  private View layoutSmallPreviewView;

  private View layoutCallingChangeAudioView;

  private View layoutCallingHangupView;

  private View layoutCallingChangeCameraView;

  /**
   * Every lookup is required, so source must contain all of these ids: a missing id or a view of
   * the wrong class makes the constructor throw, with the quoted description naming the field in
   * the message. No block depends on another, so their order does not matter.
   */
  public AVChatVideoUI_ViewBinding(final AVChatVideoUI target, View source) {
    this.target = target;

    // Reused for each view that needs a field, a click listener and a saved reference, so the same
    // instance serves all three.
    View view;
    target.mIvChatBg = Utils.findRequiredViewAsType(source, R.id.iv_chat_bg, "field 'mIvChatBg'", ImageView.class);
    // Looked up as a plain View first because the same instance is cast for the field, given the
    // listener and saved for unbind; the description names both the field and onClick so a failure
    // points at either use.
    view = Utils.findRequiredView(source, R.id.layout_large_preview, "field 'mLayoutLargePreview' and method 'onClick'");
    // castView checks that the found view is a ViewGroup before assigning it, so the layout's root
    // for this id must be a container.
    target.mLayoutLargePreview = Utils.castView(view, R.id.layout_large_preview, "field 'mLayoutLargePreview'", ViewGroup.class);
    layoutLargePreviewView = view;
    // All twelve listeners call the same target.onClick, so that method has to tell the clicked
    // view apart by v, typically by its id; the debouncing listener ignores clicks that follow too
    // quickly after one already being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLayoutWaiting = Utils.findRequiredViewAsType(source, R.id.layout_waiting, "field 'mLayoutWaiting'", ViewGroup.class);
    target.mIvTargetHead = Utils.findRequiredViewAsType(source, R.id.iv_target_head, "field 'mIvTargetHead'", ImageView.class);
    target.mTvTargetName = Utils.findRequiredViewAsType(source, R.id.tv_target_name, "field 'mTvTargetName'", TextView.class);
    target.mTvChatStatus = Utils.findRequiredViewAsType(source, R.id.tv_chat_status, "field 'mTvChatStatus'", TextView.class);
    // No castView here, so this target field takes the view as a plain View with no type check
    // beyond existing.
    target.mLayoutWaitingCaller = Utils.findRequiredView(source, R.id.layout_waiting_caller_bar, "field 'mLayoutWaitingCaller'");
    view = Utils.findRequiredView(source, R.id.iv_caller_change_audio, "field 'mIvCallerChangeAudio' and method 'onClick'");
    target.mIvCallerChangeAudio = Utils.castView(view, R.id.iv_caller_change_audio, "field 'mIvCallerChangeAudio'", ImageView.class);
    ivCallerChangeAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_caller_change_audio, "field 'mTvCallerChangeAudio' and method 'onClick'");
    target.mTvCallerChangeAudio = Utils.castView(view, R.id.tv_caller_change_audio, "field 'mTvCallerChangeAudio'", TextView.class);
    tvCallerChangeAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The caller bar binds the icon and the label of each action as separate clickable views, so
    // both route to onClick with different v.
    view = Utils.findRequiredView(source, R.id.iv_caller_cancel, "field 'mIvCallerCancel' and method 'onClick'");
    target.mIvCallerCancel = Utils.castView(view, R.id.iv_caller_cancel, "field 'mIvCallerCancel'", ImageView.class);
    ivCallerCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_caller_cancel, "field 'mTvCallerCancel' and method 'onClick'");
    target.mTvCallerCancel = Utils.castView(view, R.id.tv_caller_cancel, "field 'mTvCallerCancel'", TextView.class);
    tvCallerCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Like the caller bar, this container is bound only as a View and gets no listener of its own.
    target.mLayoutWaitingReceiver = Utils.findRequiredView(source, R.id.layout_waiting_receiver_bar, "field 'mLayoutWaitingReceiver'");
    // For the receiver and calling bars only the surrounding layout gets a listener; the icon and
    // label inside are bound just as fields, so taps on them reach onClick through this parent as
    // long as they are not made clickable themselves.
    view = Utils.findRequiredView(source, R.id.layout_receiver_change_audio, "field 'mLayoutReceiver_change_audio' and method 'onClick'");
    target.mLayoutReceiver_change_audio = view;
    layoutReceiverChangeAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIvReceiverChangeAudio = Utils.findRequiredViewAsType(source, R.id.iv_receiver_change_audio, "field 'mIvReceiverChangeAudio'", ImageView.class);
    // The resource id is tv_receive_change_audio while the field is mTvReceiverChangeAudio, so
    // renaming the id in the layout must keep this exact spelling in step.
    target.mTvReceiverChangeAudio = Utils.findRequiredViewAsType(source, R.id.tv_receive_change_audio, "field 'mTvReceiverChangeAudio'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_receiver_refuse, "field 'mLayoutReceiverRefuse' and method 'onClick'");
    target.mLayoutReceiverRefuse = view;
    layoutReceiverRefuseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIvReceiverRefuse = Utils.findRequiredViewAsType(source, R.id.iv_receiver_refuse, "field 'mIvReceiverRefuse'", ImageView.class);
    target.mTvReceiverRefuse = Utils.findRequiredViewAsType(source, R.id.tv_receiver_refuse, "field 'mTvReceiverRefuse'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_receiver_accept, "field 'mLayoutReceiverAccept' and method 'onClick'");
    target.mLayoutReceiverAccept = view;
    layoutReceiverAcceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIvReceiverAccept = Utils.findRequiredViewAsType(source, R.id.iv_receiver_accept, "field 'mIvReceiverAccept'", ImageView.class);
    target.mTvReceiverAccept = Utils.findRequiredViewAsType(source, R.id.tv_receiver_accept, "field 'mTvReceiverAccept'", TextView.class);
    // mLayoutCalling is cast to ViewGroup, unlike the calling bar below, which stays a plain View.
    target.mLayoutCalling = Utils.findRequiredViewAsType(source, R.id.layout_calling, "field 'mLayoutCalling'", ViewGroup.class);
    // The small preview is clickable on the whole container, as the large preview is, so both
    // previews deliver their own view to onClick.
    view = Utils.findRequiredView(source, R.id.layout_small_preview, "field 'mLayoutSmallPreview' and method 'onClick'");
    target.mLayoutSmallPreview = Utils.castView(view, R.id.layout_small_preview, "field 'mLayoutSmallPreview'", ViewGroup.class);
    layoutSmallPreviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound only as a field; nothing here sets its text or listener.
    target.mTvChatTime = Utils.findRequiredViewAsType(source, R.id.tv_chat_time, "field 'mTvChatTime'", TextView.class);
    target.mLayoutCallingBar = Utils.findRequiredView(source, R.id.layout_calling_bar, "field 'mLayoutCallingBar'");
    view = Utils.findRequiredView(source, R.id.layout_calling_change_audio, "field 'mLayoutCallingChangeAudio' and method 'onClick'");
    target.mLayoutCallingChangeAudio = view;
    layoutCallingChangeAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIvCallingChangeAudio = Utils.findRequiredViewAsType(source, R.id.iv_calling_change_audio, "field 'mIvCallingChangeAudio'", ImageView.class);
    target.mTvCallingChangeAudio = Utils.findRequiredViewAsType(source, R.id.tv_calling_change_audio, "field 'mTvCallingChangeAudio'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_calling_hangup, "field 'mLayoutCallingHangup' and method 'onClick'");
    target.mLayoutCallingHangup = view;
    layoutCallingHangupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIvCallingHangup = Utils.findRequiredViewAsType(source, R.id.iv_calling_hangup, "field 'mIvCallingHangup'", ImageView.class);
    target.mTvCallingHangup = Utils.findRequiredViewAsType(source, R.id.tv_calling_hangup, "field 'mTvCallingHangup'", TextView.class);
    // Last bound view; the constructor leaves twelve listener views saved and every target field
    // assigned.
    view = Utils.findRequiredView(source, R.id.layout_calling_change_camera, "field 'mLayoutCallingChangeCamera' and method 'onClick'");
    target.mLayoutCallingChangeCamera = view;
    layoutCallingChangeCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mIvCallingChangeCamera = Utils.findRequiredViewAsType(source, R.id.iv_calling_change_camera, "field 'mIvCallingChangeCamera'", ImageView.class);
    target.mTvCallingChangeCamera = Utils.findRequiredViewAsType(source, R.id.tv_calling_change_camera, "field 'mTvCallingChangeCamera'", TextView.class);
  }

  /**
   * Clears this.target before touching any field, so the null check at the top makes any later
   * call throw IllegalStateException instead of clearing twice.
   */
  @Override
  public void unbind() {
    AVChatVideoUI target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the target's references to every bound view so the views are no longer reachable
    // through the target after unbind.
    target.mIvChatBg = null;
    target.mLayoutLargePreview = null;
    target.mLayoutWaiting = null;
    target.mIvTargetHead = null;
    target.mTvTargetName = null;
    target.mTvChatStatus = null;
    target.mLayoutWaitingCaller = null;
    target.mIvCallerChangeAudio = null;
    target.mTvCallerChangeAudio = null;
    target.mIvCallerCancel = null;
    target.mTvCallerCancel = null;
    target.mLayoutWaitingReceiver = null;
    target.mLayoutReceiver_change_audio = null;
    target.mIvReceiverChangeAudio = null;
    target.mTvReceiverChangeAudio = null;
    target.mLayoutReceiverRefuse = null;
    target.mIvReceiverRefuse = null;
    target.mTvReceiverRefuse = null;
    target.mLayoutReceiverAccept = null;
    target.mIvReceiverAccept = null;
    target.mTvReceiverAccept = null;
    target.mLayoutCalling = null;
    target.mLayoutSmallPreview = null;
    target.mTvChatTime = null;
    target.mLayoutCallingBar = null;
    target.mLayoutCallingChangeAudio = null;
    target.mIvCallingChangeAudio = null;
    target.mTvCallingChangeAudio = null;
    target.mLayoutCallingHangup = null;
    target.mIvCallingHangup = null;
    target.mTvCallingHangup = null;
    target.mLayoutCallingChangeCamera = null;
    target.mIvCallingChangeCamera = null;
    target.mTvCallingChangeCamera = null;

    // Each listener captured target, so clearing it stops a later click from calling onClick on an
    // unbound target; the saved reference is then dropped so this binding holds no views.
    layoutLargePreviewView.setOnClickListener(null);
    layoutLargePreviewView = null;
    ivCallerChangeAudioView.setOnClickListener(null);
    ivCallerChangeAudioView = null;
    tvCallerChangeAudioView.setOnClickListener(null);
    tvCallerChangeAudioView = null;
    ivCallerCancelView.setOnClickListener(null);
    ivCallerCancelView = null;
    tvCallerCancelView.setOnClickListener(null);
    tvCallerCancelView = null;
    layoutReceiverChangeAudioView.setOnClickListener(null);
    layoutReceiverChangeAudioView = null;
    layoutReceiverRefuseView.setOnClickListener(null);
    layoutReceiverRefuseView = null;
    layoutReceiverAcceptView.setOnClickListener(null);
    layoutReceiverAcceptView = null;
    layoutSmallPreviewView.setOnClickListener(null);
    layoutSmallPreviewView = null;
    layoutCallingChangeAudioView.setOnClickListener(null);
    layoutCallingChangeAudioView = null;
    layoutCallingHangupView.setOnClickListener(null);
    layoutCallingHangupView = null;
    layoutCallingChangeCameraView.setOnClickListener(null);
    layoutCallingChangeCameraView = null;
  }
}
