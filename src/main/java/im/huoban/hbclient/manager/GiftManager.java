/*
 * Keeps an in-memory map from gift id to gift info, filled either from a Base64-encoded protobuf
 * list stored in SharedPreferences or from the server. init decodes the stored list and replaces
 * the map's contents. loadGiftInfosByServer asks the server asynchronously, merges the returned
 * entries into the map and stores the raw response for the next init. getGiftInfo only reads the
 * map, so it returns null for unknown ids or before either path has filled it.
 */
package im.huoban.hbclient.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure.HttpGiftInfo;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol.HttpResponseBodyGetGiftInfoList;
import im.huoban.hblibrary.utils.AppUtils;

import java.util.concurrent.ConcurrentHashMap;

public class GiftManager {

    private static final GiftManager GIFT_MANAGER = new GiftManager();
    /**
     * Keyed by gift id, so a later entry with the same id overwrites an earlier one.
     */
    private final ConcurrentHashMap<Integer, HttpGiftInfo> giftInfos = new ConcurrentHashMap<>();
    private static final String SHARE_PREFERENCES_NAME = "gift_infos_pb_share_preferences";
    private static final String SHARE_PREFERENCES_KEY = "gift_infos_pb";

    public static GiftManager getInstance() {
        return GIFT_MANAGER;
    }

    private GiftManager() {
    }

    private SharedPreferences getSharedPreferences() {
        return AppUtils.getApp().getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }


    /**
     * 初始化本地的礼物protobuf
     */
    public void init() {
        // 初始化的时候直接读取sp缓存到内存，如果更新是起异步更新
        String data = getSharedPreferences().getString(SHARE_PREFERENCES_KEY, null);
        // With nothing stored yet, the map is left as it is.
        if(data != null) {
            try {
                HttpResponseBodyGetGiftInfoList info = HttpResponseBodyGetGiftInfoList.
                        parseFrom(Base64.decode(data, Base64.NO_WRAP));
                // Clearing happens only after parseFrom succeeds, so corrupt stored data leaves
                // the current entries in place.
                giftInfos.clear();
                for (HttpGiftInfo giftInfo: info.getGiftInfoListList()) {
                    giftInfos.put(giftInfo.getGiftId(), giftInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据礼物id获得礼物信息
     * @param giftId 礼物id
     * @return 礼物结构体
     */
    public HttpGiftInfo getGiftInfo(int giftId) {
        return giftInfos.get(giftId);
    }

    /**
     * 主动去异步更新礼物proto缓存
     */
    public void loadGiftInfosByServer() {
        ChatApi.getGiftInfoList(new HttpCallBack<HttpResponseBodyGetGiftInfoList>() {
            @Override
            public void success(HttpResponseBodyGetGiftInfoList response) {
                // Entries are merged without clearing, so gifts absent from this response stay in
                // memory until the next init reloads the saved list.
                for (HttpGiftInfo giftInfo: response.getGiftInfoListList()) {
                    // 放到缓存中
                    giftInfos.put(giftInfo.getGiftId(), giftInfo);
                }
                // The whole response is saved, not the merged map; apply writes in the background.
                getSharedPreferences().edit()
                        .putString(
                                SHARE_PREFERENCES_KEY,
                                // 再保存在本地
                                Base64.encodeToString(response.toByteArray(), Base64.NO_WRAP)
                        )
                        .apply();
            }

            // A failed request leaves both the map and the stored copy unchanged.
            @Override
            public void error(HttpError error) {

            }
        });
    }
}
