/*
 * Connects each annotated view field of AVChatAudioUI to the view with the matching id under the
 * given root, and attaches a click listener that forwards to AVChatAudioUI.onClick on the six
 * button layouts. ButterKnife.bind in AVChatAudioUI.initView creates one instance per binding.
 * unbind reverses the work: it nulls every field on the target and removes each listener, and it
 * throws if called a second time.
 */
package im.huoban.ui.avchat.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import im.huoban.R;

public class AVChatAudioUI_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null marks bindings that have already been
   * released.
   */
  private AVChatAudioUI target;

  /**
   * The six clickable views are kept here as well as on the target, so unbind can still remove
   * their listeners after it has nulled the target's fields.
   */
  private View callerCancelClickView;
  private View receiverRefuseClickView;
  private View receiverAcceptClickView;
  private View callingMuteClickView;
  private View callingHangupClickView;
  private View callingSpeakerClickView;

  /**
   * Every lookup is required: a missing id, or a view of the wrong type, fails at bind time with a
   * message that names the field, so layout changes break as soon as binding runs.
   */
  public AVChatAudioUI_ViewBinding(final AVChatAudioUI target, View source) {
    this.target = target;

    target.mIvChatBg = Utils.findRequiredViewAsType(source, R.id.iv_chat_bg, "field 'mIvChatBg'", ImageView.class);
    target.mIvTargetHead = Utils.findRequiredViewAsType(source, R.id.iv_target_head, "field 'mIvTargetHead'", ImageView.class);
    target.mTvTargetName = Utils.findRequiredViewAsType(source, R.id.tv_target_name, "field 'mTvTargetName'", TextView.class);
    target.mTvChatStatus = Utils.findRequiredViewAsType(source, R.id.tv_chat_status, "field 'mTvChatStatus'", TextView.class);
    target.mTvChatTime = Utils.findRequiredViewAsType(source, R.id.tv_chat_time, "field 'mTvChatTime'", TextView.class);
    View view;
    // The description names both the field and onClick, since this one view feeds a field and is
    // also a click source.
    view = Utils.findRequiredView(source, R.id.layout_caller_cancel, "field 'mLayoutCallerCancel' and method 'onClick'");
    target.mLayoutCallerCancel = view;
    callerCancelClickView = view;
    // The debouncing listener drops a click that arrives while an earlier debounced click is still
    // pending, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvCallerCancel = Utils.findRequiredViewAsType(source, R.id.iv_caller_cancel, "field 'mIvCallerCancel'", ImageView.class);
    target.mTvCallerCancel = Utils.findRequiredViewAsType(source, R.id.tv_caller_cancel, "field 'mTvCallerCancel'", TextView.class);
    // The receiver bar and the calling bar get no listener; they are only containers whose
    // visibility AVChatAudioUI switches.
    target.mLayoutReceiverBar = Utils.findRequiredView(source, R.id.layout_receiver_bar, "field 'mLayoutReceiverBar'");
    view = Utils.findRequiredView(source, R.id.layout_receiver_refuse, "field 'mLayoutReceiverRefuse' and method 'onClick'");
    target.mLayoutReceiverRefuse = view;
    receiverRefuseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvReceiverRefuse = Utils.findRequiredViewAsType(source, R.id.iv_receiver_refuse, "field 'mIvReceiverRefuse'", ImageView.class);
    target.mTvReceiverRefuse = Utils.findRequiredViewAsType(source, R.id.tv_receiver_refuse, "field 'mTvReceiverRefuse'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_receiver_accept, "field 'mLayoutReceiverAccept' and method 'onClick'");
    target.mLayoutReceiverAccept = view;
    receiverAcceptClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvReceiverAccept = Utils.findRequiredViewAsType(source, R.id.iv_receiver_accept, "field 'mIvReceiverAccept'", ImageView.class);
    target.mTvReceiverAccept = Utils.findRequiredViewAsType(source, R.id.tv_receiver_accept, "field 'mTvReceiverAccept'", TextView.class);
    target.mLayoutCallingBar = Utils.findRequiredView(source, R.id.layout_calling_bar, "field 'mLayoutCallingBar'");
    view = Utils.findRequiredView(source, R.id.layout_calling_mute, "field 'mLayoutCallingMute' and method 'onClick'");
    target.mLayoutCallingMute = view;
    callingMuteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvCallingMute = Utils.findRequiredViewAsType(source, R.id.iv_calling_mute, "field 'mIvCallingMute'", ImageView.class);
    target.mTvCallingMute = Utils.findRequiredViewAsType(source, R.id.tv_calling_mute, "field 'mTvCallingMute'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_calling_hangup, "field 'mLayoutCallingHangup' and method 'onClick'");
    target.mLayoutCallingHangup = view;
    callingHangupClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvCallingHangup = Utils.findRequiredViewAsType(source, R.id.iv_calling_hangup, "field 'mIvCallingHangup'", ImageView.class);
    target.mTvCallingHangup = Utils.findRequiredViewAsType(source, R.id.tv_calling_hangup, "field 'mTvCallingHangup'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_calling_speaker, "field 'mLayoutCallingSpeaker' and method 'onClick'");
    target.mLayoutCallingSpeaker = view;
    callingSpeakerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIvCallingSpeaker = Utils.findRequiredViewAsType(source, R.id.iv_calling_speaker, "field 'mIvCallingSpeaker'", ImageView.class);
    target.mTvCallingSpeaker = Utils.findRequiredViewAsType(source, R.id.tv_calling_speaker, "field 'mTvCallingSpeaker'", TextView.class);
  }

  /**
   * Clears the target reference first, so a second unbind call hits the null check and throws
   * instead of repeating the work.
   */
  @Override
  public void unbind() {
    AVChatAudioUI target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvChatBg = null;
    target.mIvTargetHead = null;
    target.mTvTargetName = null;
    target.mTvChatStatus = null;
    target.mTvChatTime = null;
    target.mLayoutCallerCancel = null;
    target.mIvCallerCancel = null;
    target.mTvCallerCancel = null;
    target.mLayoutReceiverBar = null;
    target.mLayoutReceiverRefuse = null;
    target.mIvReceiverRefuse = null;
    target.mTvReceiverRefuse = null;
    target.mLayoutReceiverAccept = null;
    target.mIvReceiverAccept = null;
    target.mTvReceiverAccept = null;
    target.mLayoutCallingBar = null;
    target.mLayoutCallingMute = null;
    target.mIvCallingMute = null;
    target.mTvCallingMute = null;
    target.mLayoutCallingHangup = null;
    target.mIvCallingHangup = null;
    target.mTvCallingHangup = null;
    target.mLayoutCallingSpeaker = null;
    target.mIvCallingSpeaker = null;
    target.mTvCallingSpeaker = null;

    // The listeners are detached through the saved views, because the target's fields that held
    // the same views are already null at this point.
    callerCancelClickView.setOnClickListener(null);
    callerCancelClickView = null;
    receiverRefuseClickView.setOnClickListener(null);
    receiverRefuseClickView = null;
    receiverAcceptClickView.setOnClickListener(null);
    receiverAcceptClickView = null;
    callingMuteClickView.setOnClickListener(null);
    callingMuteClickView = null;
    callingHangupClickView.setOnClickListener(null);
    callingHangupClickView = null;
    callingSpeakerClickView.setOnClickListener(null);
    callingSpeakerClickView = null;
  }
}
