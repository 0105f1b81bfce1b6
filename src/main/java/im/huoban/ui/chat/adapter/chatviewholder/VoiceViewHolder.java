/*
 * Renders a voice chat message and tracks its playback through VoiceManager. setMessageInfo starts
 * a download when the audio file is missing, shows the duration, sizes the bubble from the text
 * width and duration, draws the waveform, and shows the seek bar only while VoiceManager is
 * playing this message. Dragging the seek bar either seeks or, for a touch shorter than 100 ms,
 * cancels playback. onVoiceStatus and onMessageStatus redraw on playback and message events. A
 * translation panel is inflated on demand for message ids in a set that the caller shares across
 * holders.
 */
package im.huoban.ui.chat.adapter.chatviewholder;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.manager.DownloadManager;
import im.huoban.hbclient.manager.VoiceManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.event.MessageEvent;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.event.VoiceEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.VoiceBody;
import im.huoban.hblibrary.utils.ArrayUtils;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.widget.chat.WaveView;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceViewHolder extends ChatViewHolder implements SeekBar.OnSeekBarChangeListener {
    @BindView(R.id.wave_view) WaveView mWaveView;//波浪视图
    @BindView(R.id.tv_chat_voice_time)
    TextView mTvChatVoiceContent;//语音文本框
    @BindView(R.id.progress_voice_play)
    SeekBar progressVoicePlay;//语音播放进度
    @BindView(R.id.view_message_bottom)
    LinearLayout mViewMessageBottom;//语音转文字
    private ImageView mIvChatVoiceRedDot;//红点
    /**
     * True only while the user drags a visible seek bar; while it is set, playback progress events
     * do not move the bar.
     */
    private boolean touchProgress;
    private TextView mTranslationText;
    /**
     * The constructor replaces this empty set with the caller's set, so several holders can read
     * the same ids.
     */
    protected Set<String> mTranslationVoiceIds=new HashSet<>();//语音转文字 翻译消息ID SET集合

    /**
     *  @param itemView
     * @param isShowName      是否显示名字
     * @param isShowHeadPhoto 是否显示头像
     * @param isSecret        是否是密聊消息
     * @param mTranslationVoiceIds
     */
    public VoiceViewHolder(View itemView, boolean isShowName, boolean isShowHeadPhoto, boolean isSecret, Set<String> mTranslationVoiceIds) {
        super(itemView, isShowName, isShowHeadPhoto, isSecret);
        this.mTranslationVoiceIds = mTranslationVoiceIds;
        // The red dot is looked up directly rather than bound, and later code checks it for null.
        mIvChatVoiceRedDot= (ImageView) itemView.findViewById(R.id.iv_chat_unread_state);
        //设置语音播放时间监听
        progressVoicePlay.setOnSeekBarChangeListener(this);
        if (isSecret) {
            mWaveView.setLineColor(ResourceUtils.getColor(R.color.private_gray_999999));
            mTvChatVoiceContent.setTextColor(ResourceUtils.getColor(R.color.private_gray_eeeeee));
            // mIsLeft puts the icon on the left for left-side bubbles and on the right otherwise,
            // each with its matching private-chat background.
            if (mIsLeft){
                Drawable mLeftDrawable= ResourceUtils.getDrawable(R.drawable.secret_voice_play_left_three);
                // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be
                // set first or the icon has no size.
                mLeftDrawable.setBounds(0, 0, mLeftDrawable.getIntrinsicWidth(), mLeftDrawable.getIntrinsicHeight());
                mTvChatVoiceContent.setCompoundDrawables(mLeftDrawable, null, null, null);
                mContentView.setBackgroundResource(R.drawable.selector_private_chat_pop_text_white_from);
            }else {
                Drawable mRightDrawable= ResourceUtils.getDrawable(R.drawable.secret_voice_play_right_three);
                mRightDrawable.setBounds(0, 0, mRightDrawable.getIntrinsicWidth(), mRightDrawable.getIntrinsicHeight());
                mTvChatVoiceContent.setCompoundDrawables(null, null, mRightDrawable, null);
                mContentView.setBackgroundResource(R.drawable.selector_private_chat_pop_text_white_to);
            }
        }

    }

    @Override
    public void setMessageInfo() {
        VoiceBody body= (VoiceBody) mMessage.getMessageBody();
        // Starts a download through DownloadManager when the file is not present yet; the rest of
        // the method still runs with the body's metadata.
        if (!body.isFileExist()){
            DownloadManager.getInstance().download(mMessage);
        }
        setItemClickView(mContentView);
        setItemLongClickView(mContentView);
        //根据未读状态显示右上角小红点
        checkVoiceMessageRed();
        int length=body.getDuration();
        // Must run before the width is computed; it either shows the live progress or resets the
        // bar and hides the waveform.
        startVoice();
        String timeString= DateUtils.getLiveVoiceTimeLength(body.getDuration());
        mTvChatVoiceContent.setText(timeString);
        int width= getTimeWidth(timeString,length);
        mContentView.getLayoutParams().width=width;
        mContentView.requestLayout();
        mWaveView.setHasOver(true);
        mWaveView.putAllValue(ArrayUtils.bytes2List(body.getWave()));
        setVoiceTranslationTextInfo();
    }
    /**
     * Inflates the translation layout at most once per holder, because mTranslationText is kept
     * after the first inflate and reused when the holder is rebound. Messages whose id is not in
     * the set get the bottom panel hidden.
     */
    private void setVoiceTranslationTextInfo() {
            //语音转文字 设置展开的style
            if (mTranslationVoiceIds != null && !mTranslationVoiceIds.isEmpty() && mTranslationVoiceIds.contains(mMessage.getMessageId())) {
                if (mTranslationText==null){
                    // With attachToRoot true, inflate returns mViewMessageBottom itself, so the
                    // lookup below searches the panel that now holds the new layout.
                    View view=LayoutInflater.from(mViewMessageBottom.getContext()).inflate(R.layout.item_voice_tran_text,mViewMessageBottom, true);
                    mTranslationText=(TextView)view.findViewById(R.id.tv_translation);
                    setItemViewMaxWidth(mViewMessageBottom);
                }
                VoiceBody voiceBody= (VoiceBody) mMessage.getMessageBody();
                mTranslationText.setText(voiceBody.getTranslateText());
                mViewMessageBottom.setVisibility(View.VISIBLE);
                mViewMessageBottom.requestLayout();
            }
        else {
            mViewMessageBottom.setVisibility(View.GONE);
        }

    }

    /**
     * 当前消息正在播放时显示播放进度
     */
    private void startVoice() {
        // Only the message that VoiceManager reports as playing shows progress; every other holder
        // is reset through stopVoice.
        if (!mMessage.getMessageId().equals(VoiceManager.getInstance().getPlayMessageId())) {
            stopVoice();
            return;
        }
        checkWaveShow();
        checkVoiceMessageRed();
        progressVoicePlay.setVisibility(View.VISIBLE);
        VoiceManager manager = VoiceManager.getInstance();
        progressVoicePlay.setMax(manager.getVoicePlayTotalPosition());
        progressVoicePlay.setProgress(manager.getVoicePlayPosition());
    }

    /**
     * 语音播放后红点处理
     */
    private void checkVoiceMessageRed() {
        // The dot is shown only while the unread count is nonzero, and a dot that is INVISIBLE is
        // left as it is in both branches.
        if (mMessage.getUnread() == 0) {
            if (mIvChatVoiceRedDot != null) {
                if (mIvChatVoiceRedDot.getVisibility() == View.VISIBLE) {
                    mIvChatVoiceRedDot.setVisibility(View.GONE);
                }
            }
        } else {
            if (mIvChatVoiceRedDot != null) {
                if (mIvChatVoiceRedDot.getVisibility() == View.GONE) {
                    mIvChatVoiceRedDot.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 语音播放停止
     */
    private void stopVoice() {
        // Clearing touchProgress lets progress events update the bar again after a reset.
        touchProgress = false;
        progressVoicePlay.setProgress(0);
        progressVoicePlay.setVisibility(View.GONE);
        checkWaveShow();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        //隐藏时间和查看进度
        ViewEvent event = ViewEvent.getViewEvent("CAN_SHOW_TIME");
        event.setValue(1, false);
        event.post();
        downTimeMillis = System.currentTimeMillis();
        if (progressVoicePlay.getVisibility() == View.VISIBLE) {
            // Drags on a hidden bar do not block progress updates.
            touchProgress = true;
        }
    }
    /**
     * Time the touch started, compared in onStopTrackingTouch to tell a tap from a drag.
     */
    private long downTimeMillis;
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        touchProgress = false;
        ViewEvent event = ViewEvent.getViewEvent("CAN_SHOW_TIME");
        event.setValue(1, true);
        event.post();
        // A touch shorter than 100 ms counts as a tap, which cancels playback and resets this
        // view; a longer drag seeks to the bar position, and the view is reset if playAudio
        // returns false.
        if (System.currentTimeMillis() - downTimeMillis < 100) {
            VoiceManager.getInstance().cancelPlayAudio();
            stopVoice();
        } else if (progressVoicePlay.getVisibility() == View.VISIBLE) {
            if (VoiceManager.getInstance().playAudio(seekBar.getProgress())) {
            }else {
                stopVoice();
            }
        }
    }

    /**
     * 检测波形图显示
     */
    private void checkWaveShow() {
        // playVoiceMessageIds comes from the base class; when it is null, or lacks this id, the
        // waveform is hidden.
        if (null == playVoiceMessageIds || !playVoiceMessageIds.contains(mMessage.getMessageId())) {
            mWaveView.setVisibility(View.GONE);
        } else {
            mWaveView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据语音时间计算语音视图长度
     * @param time 语音时间
     * @return 语音长度
     */
    private int getTimeWidth(String time,int length) {
        // Width is the measured time text plus 46 dp, plus the first non-null compound drawable
        // (left, top, right, bottom order), plus 40 px. At density 3, text measuring 60 px with a
        // 45 px icon gives 60+138+45+40 = 283. ScreenUtils then fits that value to the screen
        // width minus getDimension, using the duration.
        float timeWidth = mTvChatVoiceContent.getPaint().measureText(time);
        Drawable[] compoundDrawables = mTvChatVoiceContent.getCompoundDrawables();
        Drawable drawable=null;
        for (Drawable compoundDrawable : compoundDrawables) {
            drawable=compoundDrawable;
            if (drawable!=null){
                break;
            }
        }
        int drawableWidth = (int) (timeWidth + ConvertUtils.dp2px(46)+(drawable!=null?drawable.getIntrinsicWidth():0));
        drawableWidth+= 40;
        drawableWidth= ScreenUtils.getVoiceViewHolderWidth((int) (ScreenUtils.getScreenWidth()-getDimension()),drawableWidth,length);
        return drawableWidth;
    }

    /**
     * 重写父类的获取消息最大宽度的计算
     * @return float
     */
    @Override
    protected float getDimension() {
        // Starts from a fixed padding plus twice the avatar width. In group-type chats, for the
        // sender's own message with unread readers, the unread checkbox plus 20 dp plus the count
        // text is compared with the avatar plus 20 dp. With a 120 px avatar and 20 dp = 60 px, the
        // limit is 180; a 60 px checkbox and 90 px of text give 210, so 30 px more is reserved.
        float padding=mWaveView.getContext().getResources().getDimension(R.dimen.normal_34);
        float width=padding+mHeadView.getLayoutParams().width*2;
        if (mConversationType != ConversationType.SINGLE &&mMessage.isMine()){
            int unReadCount=mMessage.getUnread();
            if (unReadCount>0){
                String countString=String.valueOf(unReadCount);
                int mTvUnReadCountW=(int) mTvUnreadCount.getPaint().measureText(countString);
                int headWidth=mHeadView.getLayoutParams().width+ ConvertUtils.dp2px(20);

                int unReadW=mCheckBoxUnreadState.getLayoutParams().width+ ConvertUtils.dp2px(20)+mTvUnReadCountW;
                if (unReadW>headWidth) width+=(unReadW-headWidth);
            }
        }
        return width;
    }

    /**
     * 消息状态变化时刷新语音信息
     */
    @Override
    public void onMessageStatus(MessageEvent event) {
        super.onMessageStatus(event);
         // After the base handling, events 1 and 13 for this message rerun setMessageInfo; a
         // payload that is not a Message is ignored.
         if (1 == event.getEvent() || 13 == event.getEvent()) {
                Object msgObject = event.getObject();
                if (!(msgObject instanceof Message))return;
                Message message = (Message) msgObject;
                if (message.getMessageId().equals(mMessage.getMessageId())) {
                    setMessageInfo();
                }
            }
    }

    /**
     * 语音获取进度
     * @param event 语音事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceStatus(VoiceEvent event) {
        // Event 10 redraws everything. Event 4 moves the bar only when it carries an Integer, the
        // bar is visible and no drag is active; otherwise it matches no branch and is dropped.
        // Event 0 starts the progress display, events 1 to 3 reset it, and event 12 refreshes the
        // translation panel when its payload equals the bound message.
        if (10 == event.getEvent()) {
            setMessageInfo();
        } else if (!touchProgress && 4 == event.getEvent() && event.getObject() instanceof Integer) {
            if (progressVoicePlay.getVisibility()==View.VISIBLE){
                progressVoicePlay.setProgress((Integer) event.getObject());
            }
        } else if (event.getEvent() == 0) {
            startVoice();
        } else if (3 == event.getEvent() || 2 == event.getEvent()
                || 1 == event.getEvent()) {
            stopVoice();
        }else if (12==event.getEvent()){
            if (mMessage.equals(event.getObject())){
                setVoiceTranslationTextInfo();
            }
        }
    }

    @Override
    boolean checkLayoutContentWidth() {
        return false;
    }
}
