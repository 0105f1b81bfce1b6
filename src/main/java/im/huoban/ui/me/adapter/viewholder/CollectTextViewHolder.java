/*
 * Binds one collected message into a list row: text, remind and task bodies show emotion-filtered
 * text, and voice bodies or text bodies carrying a voice attachment show a voice bar with
 * duration, waveform and seek bar. Playback state lives in the VoiceManager singleton, keyed by
 * message id. The holder reads that state in startVoice and reacts to VoiceEvent notifications on
 * the main thread to move, show or hide the seek bar. Tapping the voice bar toggles selection in
 * multi-choice mode, downloads a missing file, cancels the message that is playing, or starts this
 * one.
 */
package im.huoban.ui.me.adapter.viewholder;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.hbclient.manager.DownloadManager;
import im.huoban.hbclient.manager.VoiceManager;
import im.huoban.hbclient.model.event.VoiceEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.normal.RemindMessageBody;
import im.huoban.hbclient.model.message.normal.TaskBody;
import im.huoban.hbclient.model.message.normal.TextBody;
import im.huoban.hbclient.model.message.normal.VoiceBody;
import im.huoban.hblibrary.api.FileConfig;
import im.huoban.hblibrary.utils.ArrayUtils;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.utils.EmotionUtils;
import im.huoban.widget.chat.WaveView;
import im.huoban.widget.search.SearchFormatTextView;
import im.huoban.widget.toast.AppToast;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectTextViewHolder extends CollectBaseViewHolder implements SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.tv_content)
    SearchFormatTextView mTvContent;

    @BindView(R.id.ll_chat_voice)
    LinearLayout mLlChatVoice;

    @BindView(R.id.tv_chat_voice_time)
    TextView mTvChatVoiceTime;

    @BindView(R.id.wave_view)
    WaveView mWaveView;

    @BindView(R.id.progress_voice_play)
    SeekBar progressVoicePlay;


    /**
     * True while the user drags a visible seek bar, so onVoiceStatus does not overwrite the thumb
     * position under the finger.
     */
    private boolean touchProgress;
    /**
     * Time the drag began; onStopTrackingTouch compares it with 100 ms to tell a tap from a drag,
     * e.g. a release after 60 ms cancels playback while one after 400 ms seeks.
     */
    private long downTimeMillis;

    public CollectTextViewHolder(View itemView) {
        super(itemView);

        // The holder listens to its own seek bar; mViewClick is the row root that is handed to
        // mItemClick in multi-choice mode.
        progressVoicePlay.setOnSeekBarChangeListener(this);
        mViewClick = itemView.findViewById(R.id.ll_collect_root);

        mTvContent.setOnViewHasClick(false);
    }

    /**
     * Left empty so dragging does not seek continuously; the new position is applied once, in
     * onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        downTimeMillis = System.currentTimeMillis();
        // Only a visible bar counts as being touched, so touching a hidden bar cannot block
        // progress updates.
        if (progressVoicePlay.getVisibility() == View.VISIBLE) {
            touchProgress = true;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        touchProgress = false;
        // A short tap on the bar stops playback; a drag seeks to the new position.
        if (System.currentTimeMillis() - downTimeMillis < 100) {
            VoiceManager.getInstance().cancelPlayAudio();
            stopVoice();
        } else {
            if (progressVoicePlay.getVisibility() == View.VISIBLE) {
                // Seeks the current playback to the released position; if VoiceManager returns
                // false, the bar is reset and hidden.
                if (!VoiceManager.getInstance().playAudio(seekBar.getProgress())) {
                    stopVoice();
                }
            }
        }
    }

    @Override
    public void translate() {
        super.translate();
        Theme.translateTextView(mTvContent);
    }

    @Override
    public void setCollectMessageInfo() {
        mTvContent.setVisibility(View.VISIBLE);
        mLlChatVoice.setVisibility(View.GONE);
        if (mMessage.getMessage().getMessageBody() instanceof TextBody) {
            TextBody textBody = (TextBody) mMessage.getMessage().getMessageBody();
            if (textBody.getText() == null) {
                mTvContent.setText("");
                return;
            }

            SpannableString spannableString = EmotionUtils.getInstance().filterEmotionItems(Editable.Factory.getInstance().newEditable(textBody.getText()), mTvContent.getTextSize());
            mTvContent.setIsLeft(true);
            // Unlike the remind and task branches, plain text is set without mSearchKey
            // highlighting.
            mTvContent.setText(spannableString);
            if (textBody.getVoiceBody() != null) {
                mLlChatVoice.setVisibility(View.VISIBLE);
                initVoiceInfo(textBody.getVoiceBody());
            } else {
                // Resets a seek bar that may be left over from a recycled voice row.
                stopVoice();
                mLlChatVoice.setVisibility(View.GONE);
            }
        } else if (mMessage.getMessage().getMessageBody() instanceof RemindMessageBody) {
            RemindMessageBody remindMessageBody = (RemindMessageBody) mMessage.getMessage().getMessageBody();
            mLlChatVoice.setVisibility(View.GONE);
            if (remindMessageBody.getText() == null) {
                mTvContent.setText("");
                return;
            }
            SpannableString spannableString = EmotionUtils.getInstance().filterEmotionItems(Editable.Factory.getInstance().newEditable(remindMessageBody.getText()), mTvContent.getTextSize());
            mTvContent.setIsLeft(true);
            mTvContent.setText(spannableString, mSearchKey, true);
        } else if (mMessage.getMessage().getMessageBody() instanceof VoiceBody) {
            VoiceBody voiceBody = (VoiceBody) mMessage.getMessage().getMessageBody();
            mLlChatVoice.setVisibility(View.VISIBLE);
            mTvContent.setVisibility(View.GONE);
            initVoiceInfo(voiceBody);
        } else if (mMessage.getMessage().getMessageBody() instanceof TaskBody) {
            TaskBody taskBody = (TaskBody) mMessage.getMessage().getMessageBody();
            mLlChatVoice.setVisibility(View.GONE);
            if (taskBody.getContent() == null) {
                mTvContent.setText("");
                return;
            }
            SpannableString spannableString = EmotionUtils.getInstance().filterEmotionItems(Editable.Factory.getInstance().newEditable(taskBody.getContent()), mTvContent.getTextSize());
            mTvContent.setIsLeft(true);
            mTvContent.setText(spannableString, mSearchKey, true);
        } else {
            // Any other body type shows a fallback hint string.
            mTvContent.setText(R.string.collect_none_type_hint);
        }
    }

    @OnClick(R.id.ll_chat_voice)
    public void onVoiceClick(View view) {
        // In multi-choice mode a tap toggles the checkbox instead of playing. Checking is refused
        // once 100 messages are selected, but unchecking is always allowed.
        if (mIsMultipleChoice && mItemClick != null) {
            if (!mCbSelect.isChecked() && mMultiChoiceMessage.size() >= 100) {
                AppToast.toastMsg(R.string.chat_selected_more_than_limit);
            } else {
                mCbSelect.setChecked(!mCbSelect.isChecked());
                mItemClick.onClick(mViewClick);
            }
            return;
        }
        Message message = mMessage.getMessage();
        String filePath = message.getMessageBody().getLocalPath();
        // Without a local file the voice is downloaded from its URL into the private voice
        // directory, named by the URL's MD5; playback is not started here.
        if (!FileUtils.isFileExists(filePath)) {
            String url = null;
            if (message.getMessageBody() instanceof TextBody) {
                TextBody textBody = (TextBody) message.getMessageBody();
                url = textBody.getVoiceBody().getUrl();
            } else {
                // Every body other than TextBody is treated as a VoiceBody, matching the two cases
                // in which setCollectMessageInfo shows the voice bar.
                VoiceBody voiceBody = (VoiceBody) message.getMessageBody();
                url = voiceBody.getUrl();
            }
            String path = StringUtils.getUrlMd5(url);
            String localPath = FileConfig.getPrivateVoicePath() + File.separator + path;
            DownloadManager.getInstance().download(url, localPath);
        } else {
            // A tap on the message that is playing cancels it. Otherwise the id is recorded, which
            // makes checkSeekBarShow show the waveform, and playback starts.
            if (mMessage.getMessage().getMessageId().equals(VoiceManager.getInstance().getPlayMessageId())) {
                VoiceManager.getInstance().cancelPlayAudio();
            } else {
                playVoiceMessageIds.add(message.getMessageId());
                VoiceManager.getInstance().playAudio(filePath, message.getMessageId());
            }
        }
    }

    private void initVoiceInfo(VoiceBody body) {
        // The duration is in milliseconds and is truncated to whole seconds, e.g. 3500 becomes 3.
        String timeText = mTvChatVoiceTime.getContext().getString(R.string.fmt_time_length, (body.getDuration()) / 1000);
        mTvChatVoiceTime.setText(timeText);
        mWaveView.setHasOver(true);
        mWaveView.clearValue();
        mWaveView.putAllValue(ArrayUtils.bytes2List(body.getWave()));
        mLlChatVoice.setVisibility(View.VISIBLE);

        float textWidth = mTvChatVoiceTime.getPaint().measureText(timeText);
        Drawable drawable = null;
        // Takes the first non-null drawable in left, top, right, bottom order so its width is
        // counted in the bar width.
        for (Drawable drawableTemp : mTvChatVoiceTime.getCompoundDrawables()) {
            if (drawableTemp != null) {
                drawable = drawableTemp;
                break;
            }
        }
        // Example: text 60 px plus 40 dp at 3x (120 px) plus a 48 px icon plus 40 gives 268 px.
        // This minimum, the screen width less 32 dp, and the duration go to ScreenUtils to size
        // the bar.
        int viewWidth = (int) (textWidth + ConvertUtils.dp2px(40) + (drawable == null ? 0 : drawable.getIntrinsicWidth())) + 40;
        int maxViewWidth = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(32);
        int voiceViewWidth = ScreenUtils.getVoiceViewHolderWidth(maxViewWidth, viewWidth, body.getDuration());
        mLlChatVoice.getLayoutParams().width = voiceViewWidth;
        mLlChatVoice.requestLayout();

        // Restores the seek bar when a row is rebound while its message is still playing.
        startVoice();
    }

    /**
     * Hides and zeroes the bar and clears the drag flag. The waveform still follows
     * checkSeekBarShow, so it stays visible for messages tapped earlier.
     */
    private void stopVoice() {
        progressVoicePlay.setVisibility(View.GONE);
        progressVoicePlay.setProgress(0);
        touchProgress = false;

        checkSeekBarShow();
    }

    /**
     * Only the message VoiceManager reports as playing shows the bar, with its max and progress
     * taken from VoiceManager's total and current positions.
     */
    private void startVoice() {
        String playVoice = VoiceManager.getInstance().getPlayMessageId();
        if (!mMessage.getMessage().getMessageId().equals(playVoice)) {
            stopVoice();
            return;
        }
        checkSeekBarShow();
        progressVoicePlay.setVisibility(View.VISIBLE);
        VoiceManager voiceManager = VoiceManager.getInstance();
        progressVoicePlay.setMax(voiceManager.getVoicePlayTotalPosition());
        progressVoicePlay.setProgress(voiceManager.getVoicePlayPosition());
    }

    /**
     * Despite its name, this sets waveform visibility: shown only for ids in playVoiceMessageIds,
     * hidden when the set is null or lacks this id.
     */
    private void checkSeekBarShow() {
        if (playVoiceMessageIds != null && playVoiceMessageIds.contains(mMessage.getMessage().getMessageId())) {
            mWaveView.setVisibility(View.VISIBLE);
        } else {
            mWaveView.setVisibility(View.GONE);
        }

    }

    /**
     * Cancel, fail or finish resets this row whatever message ended. A start event lets startVoice
     * decide by id. Progress reaches only a visible bar, and only the playing row's bar is
     * visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceStatus(VoiceEvent event) {
        // Event 4 carries the play position, 0 starts playback, 1 to 3 end it.
        if (!touchProgress && VoiceEvent.VOICE_PLAYER_PROGRESS == event.getEvent() && event.getObject() instanceof Integer && progressVoicePlay.getVisibility() == View.VISIBLE) {
            progressVoicePlay.setProgress((Integer) event.getObject());
        } else if (event.getEvent() == VoiceEvent.VOICE_PLAYER_START) {
            startVoice();
        } else if (VoiceEvent.VOICE_PLAYER_CANCEL == event.getEvent() || VoiceEvent.VOICE_PLAYER_FAIL == event.getEvent() || VoiceEvent.VOICE_PLAYER_FINISH == event.getEvent()) {
            stopVoice();
        }
    }
}
