// Stand-in for NetEase NRTC (com.netease.nrtc): something a video stream is drawn to.
package com.netease.nrtc.video.render;

public interface IVideoRender {
}
