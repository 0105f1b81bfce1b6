// Stands in for the app servers' system settings (/api/system/getCommonConfig): the switches and
// limits the server hands every client, kept in memory and changeable by the process that runs it.
package stubserver;

import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

public class ConfigService {

    private final Store store;
    /** The common config every signed-in client gets; the switches the app's jobs need are on. */
    public final HttpProtocol.HttpResponseBodyGetCommonConfig.Builder commonConfig =
            HttpProtocol.HttpResponseBodyGetCommonConfig.newBuilder()
                    .setAddFriendSupport(1)
                    .setUserAvatarSupport(1)
                    .setUserNameSupport(1)
                    .setUserSexSupport(1)
                    .setUserRegionSupport(1)
                    .setUserSignatureSupport(1)
                    .setLiveSupport(1)
                    .setGroupUnreadSupport(1)
                    .setRemindMessageState(1)
                    .setGroupCallLimit(9)
                    .setCancelMessageTime(2)
                    .setAdminCancelMessageTime(60 * 24);

    public ConfigService(Store store) {
        this.store = store;
    }

    public void register(ApiServer api) {
        api.register("HttpRequestBodyGetCommonConfig", call -> {
            call.requireUser();
            synchronized (store) {
                return commonConfig.build();
            }
        });
    }
}
