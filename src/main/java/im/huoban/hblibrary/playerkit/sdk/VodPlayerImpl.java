package im.huoban.hblibrary.playerkit.sdk;

import android.content.Context;
import android.media.PlaybackParams;

import im.huoban.hblibrary.playerkit.sdk.model.VideoOptions;

/**
 * A player of recordings: a live player that can also pause, seek and change speed.
 */
class VodPlayerImpl extends LivePlayerImpl implements VodPlayer {
    private float mSpeed = 1f;

    VodPlayerImpl(Context context, String url, VideoOptions options) {
        super(context, url, options);
    }

    @Override
    public void pause() {
        if (mPlayer != null && mState == STATE.PLAYING) {
            mPlayer.pause();
            setState(STATE.PAUSED, 0);
        }
    }

    @Override
    public void seekTo(long position) {
        if (mPlayer != null && (mState == STATE.PLAYING || mState == STATE.PAUSED || mState == STATE.PREPARED)) {
            mPlayer.seekTo((int) Math.max(0, position));
        }
    }

    /**
     * Takes effect at once while playing, and from the next start otherwise.
     */
    @Override
    public void setPlaybackSpeed(float speed) {
        mSpeed = speed;
        applySpeed();
    }

    @Override
    protected void setState(STATE state, int cause) {
        super.setState(state, cause);
        if (state == STATE.PLAYING) {
            applySpeed();
        }
    }

    private void applySpeed() {
        if (mPlayer != null && mState == STATE.PLAYING) {
            try {
                PlaybackParams params = mPlayer.getPlaybackParams();
                mPlayer.setPlaybackParams(params.setSpeed(mSpeed));
            } catch (IllegalStateException | IllegalArgumentException ignored) {
                // Not every source can change speed.
            }
        }
    }
}
