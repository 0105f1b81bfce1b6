/*
 * Shows a full-screen popup that does not take focus while a voice message is being recorded. It
 * shows whether releasing will send or cancel, a countdown near the time limit, a live amplitude
 * wave and, optionally, recognized text. Callers open it with showAtLocation, which resets it to
 * the normal state. While recording goes on, they feed it setAmplitude, setRecordLastTime,
 * setCancel and setText. setCancel, setRecordLastTime and setTextAndVoice each redraw through
 * setState, which reads the shared fields isCancel, recordLastTime and isTextAndVoice.
 */
package im.huoban.widget.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import im.huoban.R;
import im.huoban.hblibrary.utils.ResourceUtils;

public class VoiceStatePopup extends PopupWindow {

    private ImageView mIvState;
    private TextView mTvRecordHint;
    private WaveView mWaveView;
    private LinearLayout mLlRecordHint;
    private TextView mTvVoiceToText;
    private boolean isCancel;
    /**
     * Threshold in seconds. When the remaining time is at or below it, the normal hint shows a
     * countdown instead of the cancel instruction.
     */
    private static final int RECORD_LAST_TIME = 10;
    /**
     * Remaining whole seconds as shown in the hint. Integer.MAX_VALUE keeps the countdown hidden.
     */
    private int recordLastTime;
    private boolean isTextAndVoice = false;
    private boolean isPrivate;

    private enum State {
        Normal, Cancel
    }

    public static final String TAG = "VoiceStatePopup";

    public VoiceStatePopup(Context context, boolean isPrivate) {
        // The inflated layout fills the window in both directions, and the false flag keeps the
        // popup from taking focus.
        super(View.inflate(context, R.layout.view_record_window, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);

        this.isPrivate = isPrivate;
        initView();
    }

    public void setText(String text) {
        mTvVoiceToText.setText(text);
        // Line count and height are only known after the new text has been laid out, so the check
        // runs in a posted task. When the text exceeds its max lines, the view scrolls so the last
        // lines stay visible: 5 lines of 40 px in a 120 px view scroll by 80 px.
        mTvVoiceToText.post(new Runnable() {
            @Override
            public void run() {
                if (mTvVoiceToText.getLineCount() > mTvVoiceToText.getMaxLines()) {
                    int scrollAmount = mTvVoiceToText.getLineHeight() * mTvVoiceToText.getLineCount()
                            - mTvVoiceToText.getHeight();
                    mTvVoiceToText.scrollTo(0, scrollAmount);
                }
            }
        });
    }

    private void initView() {
        mTvRecordHint = (TextView) getContentView().findViewById(R.id.tv_record_hint);
        mWaveView = (WaveView) getContentView().findViewById(R.id.wave_view);
        mIvState = (ImageView) getContentView().findViewById(R.id.iv_state);
        mLlRecordHint = (LinearLayout) getContentView().findViewById(R.id.ll_record_hint);
        mTvVoiceToText = (TextView) getContentView().findViewById(R.id.tv_voice_to_text);
        // Private conversations swap in a different background for the content container.
        if (isPrivate) {
            getContentView().findViewById(R.id.ll_content_view)
                    .setBackgroundResource(R.drawable.shape_record_private_window_bg);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        setState(State.Normal);
        // Clears recognized text left from a previous recording, after setState has already run.
        mTvVoiceToText.setText("");
    }

    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
        updateState();
    }

    public boolean getCancel() {
        return isCancel;
    }

    public void setAmplitude(int amplitude) {
        mWaveView.putValue(amplitude);

    }

    public void setTextAndVoice(boolean isTextAndVoice) {
        this.isTextAndVoice = isTextAndVoice;
        // Switching mode starts a fresh wave and hides any countdown until setRecordLastTime is
        // called again.
        mWaveView.clearValue();
        recordLastTime = Integer.MAX_VALUE;
        setState(State.Normal);
    }

    public boolean isTextAndVoice() {
        return isTextAndVoice;
    }

    public void setRecordLastTime(long time) {
        // Divides the time by 1000 and adds one. So 9500 gives 10, which shows the countdown,
        // while 10000 gives 11, which shows the cancel hint. Any negative time becomes 0.
        if (time < 0) {
            recordLastTime = 0;
        } else {
            recordLastTime = (int) (time / 1000 + 1);
        }
        updateState();
    }

    private void updateState() {
        if (isCancel) {
            setState(State.Cancel);
        } else {
            setState(State.Normal);
        }
    }

    private void setState(State state) {
        // The recognized-text view is shown only in text-and-voice mode, whatever the state.
        if (isTextAndVoice) {
            mTvVoiceToText.setVisibility(View.VISIBLE);
        } else {
            mTvVoiceToText.setVisibility(View.GONE);
        }
        switch (state) {
            case Normal:
                mIvState.setImageResource(R.drawable.vote_text_icon_send_normal);
                if (recordLastTime <= RECORD_LAST_TIME) {
                    mTvRecordHint.setText(String.format(ResourceUtils.getString(R.string.chat_footer_time_remaining),
                            String.valueOf(recordLastTime)));
                } else {
                    mTvRecordHint.setText(R.string.chat_footer_cancel_rcd);
                }
                // Normal clears the highlighted hint background that the Cancel case sets.
                mLlRecordHint.setBackgroundResource(android.R.color.transparent);
                break;
            case Cancel:
                mIvState.setImageResource(R.drawable.vote_text_icon_withdraw_normal);
                mTvRecordHint.setText(R.string.chat_footer_undo_cancel_send);
                mLlRecordHint.setBackgroundResource(R.drawable.shape_record_window_hint_bg);
                break;
        }
    }
}
