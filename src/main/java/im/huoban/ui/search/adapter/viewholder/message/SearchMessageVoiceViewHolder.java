/*
 * Shows a voice message in search results as a duration label whose bubble width follows the clip
 * length, a waveform, and a seek bar shown only while this message is the one playing. The static
 * playingMessageId, shared by all holders, decides which row is live. setData calls startVoice,
 * which either resets the row through stopVoice or subscribes to EventBus and copies the current
 * position from VoiceManager. While subscribed, onVoiceStatus moves the seek bar and reacts to
 * start, cancel, fail and finish events. The touch callbacks pause those updates, post
 * CAN_SHOW_TIME view events, and then either stop playback on a quick tap or seek.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.manager.VoiceManager;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.event.VoiceEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.VoiceBody;
import im.huoban.hblibrary.utils.ArrayUtils;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.widget.chat.WaveView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 语音消息
 */

public class SearchMessageVoiceViewHolder extends SearchMessageBaseViewHolder implements SeekBar.OnSeekBarChangeListener{
    @BindView(R.id.tv_chat_voice_time)
    TextView mTvChatVoiceContent;
    @BindView(R.id.wave_view)
    WaveView mWaveView;
    @BindView(R.id.layout_content_voice)
    View mLayoutContent;
    @BindView(R.id.progress_voice_play)
    SeekBar progressVoicePlay;

    public static final String CAN_SHOW_TIME = "CAN_SHOW_TIME";
    /**
     * Key under which the CAN_SHOW_TIME view event carries its true or false flag.
     */
    public static final int CAN_SHOW_TIME_KEY = 1;


    /**
     * Press time of the seek bar; onStopTrackingTouch compares against it to tell a tap under 100
     * ms from a drag.
     */
    private long downTimeMillis;
    /**
     * True only while the user drags a visible seek bar, so incoming progress events don't move
     * the thumb under the finger.
     */
    private boolean touchProgress;

    /**
     * Id of the message now playing, set through setPlayingMessageId; null matches no row, so
     * every row then resets and hides its waveform.
     */
    static String playingMessageId;
    public SearchMessageVoiceViewHolder(View itemView) {
        super(itemView);
        // progressVoicePlay must already be bound when super returns, or this line throws.
        progressVoicePlay.setOnSeekBarChangeListener(this);
    }

    public static void setPlayingMessageId(String playingMessageId) {
        SearchMessageVoiceViewHolder.playingMessageId = playingMessageId;
    }

    @Override
    public void setData(Message message, String searchKey) {
        super.setData(message, searchKey);
        VoiceBody voiceBody = (VoiceBody) message.getMessageBody();
        int length =voiceBody.getDuration();
        // Integer division drops the remainder, so a length of 5300 is formatted as 5.
        String content = mTvChatVoiceContent.getContext().getString(R.string.fmt_time_length, length / 1000);
        setTimeWidth(length, content);
        mTvChatVoiceContent.setText(content);
        startVoice();
        mWaveView.setHasOver(true);
        mWaveView.putAllValue(ArrayUtils.bytes2List(voiceBody.getWave()));
    }

    /**
     * Wanted width is the text width plus dp2px(40) plus the width of the first non-null compound
     * drawable, plus 40 more px when passed on. The cap is the screen width minus 70dp.
     * ScreenUtils.getVoiceViewHolderWidth picks the final width from the cap, that wanted width
     * and the clip length.
     */
    private void setTimeWidth(int length, String content) {
        float timeTextWidth = mTvChatVoiceContent.getPaint().measureText(content);
        Drawable[] drawables = mTvChatVoiceContent.getCompoundDrawables();
        Drawable drawable = null;
        for (Drawable d : drawables) {
            if (d != null) {
                drawable = d;
                break;
            }
        }
        timeTextWidth += ConvertUtils.dp2px(40) + (drawable != null ? drawable.getIntrinsicWidth() : 0);
        int maxWidth = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(34) - ConvertUtils.dp2px(36);
        mLayoutContent.getLayoutParams().width = ScreenUtils.getVoiceViewHolderWidth(maxWidth, (int) timeTextWidth + 40, length);
        mLayoutContent.requestLayout();
    }

    private void startVoice() {
        // equals(null) is false, so with nothing playing every row takes the stop path.
        if(!message.getMessageId().equals(playingMessageId)) {
            stopVoice();
            return;
        }
        // EventBus rejects a second registration of the same subscriber, so rebinding the live row
        // must check first.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        checkWaveShow();
        progressVoicePlay.setVisibility(View.VISIBLE);
        VoiceManager voiceManager = VoiceManager.getInstance();
        progressVoicePlay.setMax(voiceManager.getVoicePlayTotalPosition());
        progressVoicePlay.setProgress(voiceManager.getVoicePlayPosition());
    }

    /**
     * Unsubscribing here means a recycled row that no longer shows the playing message stops
     * receiving playback events.
     */
    private void stopVoice() {
        touchProgress = false;
        progressVoicePlay.setProgress(0);
        progressVoicePlay.setVisibility(View.GONE);
        checkWaveShow();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }


    private void checkWaveShow() {
        if(playingMessageId!=null&&playingMessageId.equals(message.getMessageId())){
            mWaveView.setVisibility(View.VISIBLE);
        }else {
            mWaveView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Marks dragging only when the seek bar is visible, so touches on a hidden bar never block
     * progress updates.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        ViewEvent event = ViewEvent.getViewEvent(CAN_SHOW_TIME);
        event.setValue(CAN_SHOW_TIME_KEY,false);
        event.post();

        downTimeMillis = System.currentTimeMillis();
        if(progressVoicePlay.getVisibility() == View.VISIBLE) {
            touchProgress = true;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        touchProgress = false;
        ViewEvent event1 = ViewEvent.getViewEvent(CAN_SHOW_TIME);
        event1.setValue(CAN_SHOW_TIME_KEY,true);
        event1.post();
        // A press shorter than 100 ms counts as a tap and cancels playback. Otherwise playback
        // restarts from the dropped position, and a false result from playAudio resets the row.
        if(System.currentTimeMillis() - downTimeMillis < 100L) {
            VoiceManager.getInstance().cancelPlayAudio();
            stopVoice();
        } else {
            if(progressVoicePlay.getVisibility() == View.VISIBLE) {
                if(!VoiceManager.getInstance().playAudio(seekBar.getProgress())) {
                    stopVoice();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceStatus(VoiceEvent event) {
        // Integer progress events return here whether or not the bar is visible, so they never
        // reach the start and stop checks. While dragging, a progress event skips this branch and
        // falls to the checks below.
        if(!touchProgress && VoiceEvent.VOICE_PLAYER_PROGRESS == event.getEvent() && event.getObject() instanceof Integer) {
            if(progressVoicePlay.getVisibility() == View.VISIBLE) {
                progressVoicePlay.setProgress((Integer) event.getObject());
            }
            return;
        }
        // A start event reruns startVoice, which rechecks playingMessageId, so each subscribed row
        // either stays live or resets and unsubscribes itself.
        if(event.getEvent() == VoiceEvent.VOICE_PLAYER_START) {
            startVoice();
        }
        else if(VoiceEvent.VOICE_PLAYER_CANCEL == event.getEvent() ||
                VoiceEvent.VOICE_PLAYER_FAIL == event.getEvent() ||
                VoiceEvent.VOICE_PLAYER_FINISH == event.getEvent()) {
            stopVoice();
        }
    }
}
