/*
 * Answers the Flutter request for all conversation classifications from the classify manager,
 * ignoring the request body.
 */
package im.huoban.flutter.plugin;

import im.huoban.hbclient.manager.ConversationClassifyManager;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;

public class ConversationPlugin {

    public void getAllConversationClassify(HttpProtocol.HttpRequestBodyGetConversationClassifyList getConversationClassifyList, MethodChannel.Result result) {

        // Whatever the manager holds is copied into the response and sent as protobuf bytes.
        ArrayList<HttpDataStructure.HttpConversationClassify> list = ConversationClassifyManager.getInstance().getAllClassify();
        HttpProtocol.HttpResponseBodyGetConversationClassifyList.Builder builder = HttpProtocol.HttpResponseBodyGetConversationClassifyList.newBuilder();
        builder.addAllItems(list);
        result.success(builder.build().toByteArray());
    }
}
