package im.huoban.hblibrary.playerkit.sdk.model;

import im.huoban.hblibrary.playerkit.sdk.LivePlayer;

/**
 * A player's new state, with the cause code of an error state.
 */
public class StateInfo {
    private final LivePlayer.STATE state;
    private final int causeCode;

    public StateInfo(LivePlayer.STATE state, int causeCode) {
        this.state = state;
        this.causeCode = causeCode;
    }

    public LivePlayer.STATE getState() {
        return state;
    }

    @Override
    public String toString() {
        return "StateInfo{state=" + state + ", causeCode=" + causeCode + "}";
    }
}
