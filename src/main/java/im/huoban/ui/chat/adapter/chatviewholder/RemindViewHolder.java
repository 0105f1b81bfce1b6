/*
 * Renders a chat reminder message in a chat list row. setMessageInfo reads the RemindMessageBody
 * of the holder's current message and fills in the text, the type label, the strength marks and
 * the voice icon. The voice icon animates only for the message whose id matches the one
 * RemindMessageManager reports as playing. While the holder is registered with EventBus,
 * RemindMessageEvent deliveries switch that animation on or off as playback changes.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.manager.RemindMessageManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.event.RemindMessageEvent;
import im.huoban.hbclient.model.message.normal.RemindMessageBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.RemindMessage;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.utils.EmotionUtils;
import im.huoban.widget.link.LinkTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RemindViewHolder extends ChatViewHolder {


  @BindView(R.id.tv_chat_remind_content)
  LinkTextView mChatTextViewContent;
  @BindView(R.id.tv_chat_remind_type)
  TextView mTvChatRemindType;
  @BindView(R.id.tv_chat_remind_strength)
  TextView mTvChatRemindStrength;
  @BindView(R.id.iv_chat_remind_voice)
  ImageView mIvChatRemindVoice;
  @BindView(R.id.layout_content_voice)
  LinearLayout mLlContentVoice;

  public RemindViewHolder(View view, boolean showHead, boolean showReadStatus, boolean showName) {
    super(view, showHead, showReadStatus, showName);

  }

  @Override
  public void setMessageInfo() {
    // The early return is needed because the cast further down works only on a RemindMessageBody.
    if (!(mMessage.getMessageBody() instanceof RemindMessageBody))
      return;

    setItemClickView(mContentView);
    setItemLongClickView(mContentView);

    // The check runs at click time because the listener stays attached after this method returns
    // and the holder may be rebound to another message.
    mLlContentVoice.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mChatDelegate != null && mMessage != null) {
          mChatDelegate.onRemindPlayClick(mMessage);

        }
      }
    });

    mChatTextViewContent.setIsLeft(true);
    mChatTextViewContent.setIsPrivate(mMessage.isPrivate());

    RemindMessageBody remindMessageBody = (RemindMessageBody) mMessage.getMessageBody();
    // Emotion codes in the raw text are turned into spans sized to the view's current text size.
    SpannableString spannableString = EmotionUtils.getInstance().filterEmotionItems(Editable.Factory.getInstance().newEditable(remindMessageBody.getText()), mChatTextViewContent.getTextSize());
    mChatTextViewContent.setText(spannableString);

    // The voice area is shown when the reminder targets everyone, lists the current user, was sent
    // by this user, or belongs to a one-to-one conversation. Otherwise it is hidden, and the
    // return leaves the type, strength and icon as they were.
    if (remindMessageBody.isRemindAll() || remindMessageBody.getRemindUsers().contains(Account.getInstance().getUserId())
            || mMessage.isMine() || mMessage.getConversationType() == ConversationType.PRIVATE_SINGLE || mMessage.getConversationType() == ConversationType.SINGLE) {
      mLlContentVoice.setVisibility(View.VISIBLE);
    } else {
      mLlContentVoice.setVisibility(View.GONE);
      return;
    }

    String remindTypeText;
    // A non-empty template text takes priority. Otherwise the label comes from the play type, and
    // any play type other than normal or voice falls through to the special ring type.
    if (StringUtils.isEmpty(remindMessageBody.getTemplateText())) {
      switch (remindMessageBody.getPlayType()) {
        case CommonRemindMessagePlayTypeNormal:
          remindTypeText = mTvChatRemindType.getResources().getString(R.string.chat_remind_normal);
          break;
        case CommonRemindMessagePlayTypeVoice:
          remindTypeText = mTvChatRemindType.getResources().getString(R.string.chat_remind_voice);

          break;
        default:
          switch (remindMessageBody.getSpecialRingType()) {
            case CommonRemindMessageSpecialRingTypeAssemble:
              remindTypeText = mTvChatRemindType.getResources().getString(R.string.special_assemble);
              break;
            case CommonRemindMessageSpecialRingTypeOffDuty:
              remindTypeText = mTvChatRemindType.getResources().getString(R.string.special_off_duty);

              break;
            case CommonRemindMessageSpecialRingTypeMeeting:
              remindTypeText = mTvChatRemindType.getResources().getString(R.string.special_meeting);
              break;
            case CommonRemindMessageSpecialRingTypeOnDuty:
              remindTypeText = mTvChatRemindType.getResources().getString(R.string.special_on_duty);
              break;
            case CommonRemindMessageSpecialRingTypeEat:
              remindTypeText = mTvChatRemindType.getResources().getString(R.string.special_eat);
              break;
            default:
              // Unknown ring types get the normal reminder label.
              remindTypeText = mTvChatRemindType.getResources().getString(R.string.chat_remind_normal);
          }
      }
    } else {
      remindTypeText = remindMessageBody.getTemplateText();
    }
    mTvChatRemindType.setText(remindTypeText);

    // One mark is the default. Important gives "!!" and emergency gives "!!!"; any other strength
    // keeps "!".
    String strength = "!";
    switch (remindMessageBody.getStrengthType()) {
      case CommonRemindMessageStrengthTypeImportant:
        strength = "!!";
        break;
      case CommonRemindMessageStrengthTypeEmergency:
        strength = "!!!";
        break;
      default:
    }
    mTvChatRemindStrength.setText(strength);

    // Recycled holders reset the icon on every bind, so only the row of the message that is
    // playing keeps animating.
    if (mMessage.getMessageId().equals(RemindMessageManager.getInstance().getPlayRemindMessageId())) {
      startAnim();
    } else {
      stopAnim();
    }
  }

  private void stopAnim() {
    // The still frame replaces the animation drawable, which also stops it.
    mIvChatRemindVoice.setImageResource(R.drawable.voice_play_left_three);
  }

  private void startAnim() {
    mIvChatRemindVoice.setImageResource(R.drawable.anim_chat_voice_left);
    // The cast depends on anim_chat_voice_left inflating to an AnimationDrawable.
    AnimationDrawable animationDrawable = (AnimationDrawable) mIvChatRemindVoice.getDrawable();
    animationDrawable.start();
  }


  @Override
  public void translate() {
    super.translate();
    Theme.translateTextView(mChatTextViewContent);
  }

  /**
   * Delivered on the main thread because the handler changes views.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRemindMessageStatus(RemindMessageEvent remindMessageEvent) {
    Object object = remindMessageEvent.getObject();
    // Event objects that are not a RemindMessage are ignored and leave the icon unchanged.
    if (object instanceof RemindMessage) {
      if (((RemindMessage) object).getMessageId().equals(mMessage.getMessageId())) {
        // event 0: playback of this remind message started
        if (remindMessageEvent.getEvent() == 0) {
          startAnim();
        } else {
          // Any event value other than 0 returns this row to the still icon.
          stopAnim();
        }
      } else {
        // Status changes for a different message stop this row's animation, so other rows do not
        // keep animating alongside the active one.
        stopAnim();
      }
    }
  }
}
