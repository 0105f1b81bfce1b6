// Stand-in for the NetEase live player (com.netease.neliveplayer): the listeners that decoded frames are
// handed to.
package com.netease.neliveplayer.sdk;

import com.netease.neliveplayer.sdk.model.NEAudioRawData;
import com.netease.neliveplayer.sdk.model.NEVideoRawData;

public interface NELivePlayer {

    interface OnVideoFrameFilterListener {
        void onVideoFrameFilter(NEVideoRawData data);
    }

    interface OnAudioFrameFilterListener {
        void onAudioFrameFilter(NEAudioRawData data);
    }
}
