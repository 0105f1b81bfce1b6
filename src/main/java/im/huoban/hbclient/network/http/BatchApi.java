/*
 * Sends a caller-built list of batch items as one request to the batch endpoint, with a flag for
 * concurrent handling. Items of this type are built by ChannelApi.batchGetChannelAllInfo(List).
 * The callback receives a List<Object> rather than one typed response.
 */
package im.huoban.hbclient.network.http;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

import java.util.List;

public class BatchApi {
    public static final String BATCH_PATH = "/api/batch";

    public static void batch(List<HttpProtocol.HttpRequestBodyBatchItem> items, boolean concurrent, HttpCallBack<List<Object>> callBack) {
        HttpProtocol.HttpRequestBodyBatch.Builder requestBuilder = HttpProtocol.HttpRequestBodyBatch.newBuilder();
        requestBuilder.setConcurrent(concurrent);
        // Items are appended in list order, so results can be matched to requests by position only
        // if the server keeps that order.
        requestBuilder.addAllItems(items);

        HttpApi.getInstance().send(BATCH_PATH, requestBuilder.build().toByteString(),HttpProtocol.HttpRequestBodyBatch.class,callBack);
    }

}
