/*
 * Fetches channel data through ChannelApi and stores each successful result in the ChannelManager
 * singleton before notifying the caller, so the cache is already updated by the time success runs.
 * Callbacks are optional: the single-item methods check for null, and with no callback only the
 * cache update happens. batchGetChannelAllInfo takes no callback at all. It caches every returned
 * item and then records the current DataVersion.CHANNEL version in UserSharedPreferences, marking
 * the local channel data as synced to that version.
 */
package im.huoban.hbclient.logic.impl;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.logic.IChannelLogic;
import im.huoban.hbclient.manager.ChannelManager;
import im.huoban.hbclient.model.enums.DataVersion;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.network.http.ChannelApi;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;

import java.util.List;

public class ChannelLogicImpl implements IChannelLogic {
    @Override
    public void getChannelInfo(final int channelId, final HttpCallBack<HttpDataStructure.HttpChannelInfo> callBack) {
        ChannelApi.getChannelInfo(channelId, new HttpCallBack<HttpProtocol.HttpResponseBodyGetChannelInfo>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetChannelInfo data) {
                // Caching before the callback lets a caller read ChannelManager inside its success
                // handler and already find the new info there.
                ChannelManager.getInstance().addChannelInfo(data.getChannelInfo());
                if (callBack != null) {
                    callBack.success(data.getChannelInfo());
                }
            }

            @Override
            public void error(HttpError error) {
                if (callBack != null) {
                    callBack.error(error);
                }
            }
        });
    }

    @Override
    public void getChannelAllInfo(int channelId, final HttpCallBack<HttpDataStructure.HttpChannelAllInfo> callBack) {
        ChannelApi.getChannelAllInfo(channelId, new HttpCallBack<HttpProtocol.HttpResponseBodyGetChannelAllInfo>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetChannelAllInfo data) {
                // Same order as getChannelInfo: the full info is cached first and then handed to
                // the optional callback.
                ChannelManager.getInstance().addChannelAllInfo(data.getAllInfo());
                if (callBack != null) {
                    callBack.success(data.getAllInfo());
                }
            }

            @Override
            public void error(HttpError error) {
                if (callBack != null) {
                    callBack.error(error);
                }
            }
        });
    }

    @Override
    public void batchGetChannelAllInfo(List<Integer> channelIds) {
        ChannelApi.batchGetChannelAllInfo(channelIds, new HttpCallBack<HttpProtocol.HttpResponseBodyBatchGetChannelAllInfo>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyBatchGetChannelAllInfo data) {
                // The count check only skips the loop when the reply is empty. The version below
                // is still stored, so an empty batch also counts as a completed sync.
                if (data.getItemsCount() > 0) {
                    for (HttpDataStructure.HttpChannelAllInfo channelAllInfo : data.getItemsList()) {
                        ChannelManager.getInstance().addChannelAllInfo(channelAllInfo);
                    }
                }
               // The version is written only on success. On error nothing is cached and the stored
               // version stays as it was.
               UserSharedPreferences.getInstance().setDataChannelVersion(DataVersion.CHANNEL.getVersion());
            }

            @Override
            public void error(HttpError error) {

            }
        });
    }

    @Override
    public void getChannelMemberInfo(final int channelId, final HttpCallBack<List<HttpDataStructure.HttpChannelMemberInfo>> callBack) {
        ChannelApi.getChannelMemberInfos(channelId, new HttpCallBack<HttpProtocol.HttpResponseBodyGetChannelMemberInfos>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetChannelMemberInfos data) {
                // The members are stored under the channelId captured from the request, the same
                // list that is then passed to the callback.
                ChannelManager.getInstance().addChannelMemberInfo(channelId, data.getMemberItemsList());
                if (callBack != null) {
                    callBack.success(data.getMemberItemsList());
                }
            }

            @Override
            public void error(HttpError error) {
                if (callBack != null) {
                    callBack.error(error);
                }
            }
        });
    }
}
