/*
 * Declares channel lookups by numeric id: the single-channel reads answer through HttpCallBack,
 * while batchGetChannelAllInfo takes a list of ids and no callback.
 */
package im.huoban.hbclient.logic;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;

import java.util.List;

public interface IChannelLogic {

    void getChannelAllInfo(int channelId, HttpCallBack<HttpDataStructure.HttpChannelAllInfo> callback);

    void getChannelInfo(int channelId, HttpCallBack<HttpDataStructure.HttpChannelInfo> callback);

    void getChannelMemberInfo(int channelId, HttpCallBack<List<HttpDataStructure.HttpChannelMemberInfo>> callback);

    void batchGetChannelAllInfo(List<Integer> channelIds);
}
