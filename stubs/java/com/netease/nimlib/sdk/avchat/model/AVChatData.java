// Stand-in for NetEase NIM (com.netease.nimlib): the call room that was joined.
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;

public class AVChatData {

    private final long chatId;
    private final String channelName;
    private final AVChatType chatType;

    public AVChatData(long chatId, String channelName, AVChatType chatType) {
        this.chatId = chatId;
        this.channelName = channelName;
        this.chatType = chatType;
    }

    public long getChatId() {
        return chatId;
    }

    public String getChannelName() {
        return channelName;
    }

    public AVChatType getChatType() {
        return chatType;
    }
}
