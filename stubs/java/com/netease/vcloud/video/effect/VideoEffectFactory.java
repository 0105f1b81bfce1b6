// Stand-in for NetEase vcloud video effects (com.netease.vcloud.video.effect): makes the effect engine.
package com.netease.vcloud.video.effect;

public final class VideoEffectFactory {

    private VideoEffectFactory() {
    }

    public static VideoEffect getVCloudEffect() {
        return new VideoEffect();
    }
}
