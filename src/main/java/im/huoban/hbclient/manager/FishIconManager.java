/*
 * Keeps a user id to fish icon index map in memory, loaded from the database by init and replaced
 * wholesale when the server reports a new icon version. The version and the last update time are
 * stored in a SharedPreferences file named per logged-in user, so accounts do not share them.
 * After a refresh, a contact event lists every affected user so their icons redraw. Icon URLs are
 * built from the cached index.
 */
package im.huoban.hbclient.manager;

import android.content.Context;
import android.content.SharedPreferences;

import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.database.dao.UserFishIconDao;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.FishIcon;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class FishIconManager {
    public static final String FISH_ICON_VERSION = "version";
    public static final String FISH_ICON_UPDATE_TIME = "update_time";
    private static final String SHARE_PREFERENCES_NAME = "fish_icon";

    private static FishIconManager manager;
    private UserFishIconDao fishIconDao;

    /**
     * Creates the instance lazily without locking.
     */
    public static FishIconManager getInstance() {
        if (manager == null)
            manager = new FishIconManager();
        return manager;
    }

    // key is user id, value is fish icon index
    private final ConcurrentMap<Integer, Integer> fishIconUsers = new ConcurrentHashMap<>();

    /**
     * Must run before refreshAllFishIcon, which uses fishIconDao; release sets that DAO back to
     * null.
     */
    public void init() {
        fishIconDao = DBManager.getInstance().getDao(UserFishIconDao.class);
        ArrayList<FishIcon> users = fishIconDao.selectAll();
        fishIconUsers.clear();
        for (FishIcon fishIcon : users) {
            fishIconUsers.put(fishIcon.getUserId(), fishIcon.getFishIconIndex());
        }
    }

    public void release() {
        fishIconUsers.clear();
        fishIconDao = null;
    }

    // refresh user fish icon indexes
    public void refreshAllFishIcon(HttpProtocol.HttpResponseBodyGetFishIconUserInfos bodyGetFishIcons) {
        if (getFishIconVersion() == bodyGetFishIcons.getFishIconVersion())
            return;

        Set<Integer> tempIds = new TreeSet<>(fishIconUsers.keySet());

        fishIconUsers.clear();
        fishIconDao.deleteAll();

        if (bodyGetFishIcons.getItemsCount() > 0) {
            List<FishIcon> fishIconItems = new ArrayList<>();
            for (HttpDataStructure.HttpUserFishIconItem item : bodyGetFishIcons.getItemsList()) {
                fishIconUsers.put(item.getUserId(), item.getFishIconIndex());
                fishIconItems.add(new FishIcon(item.getUserId(), item.getFishIconIndex()));
            }
            fishIconDao.insert(fishIconItems);
            tempIds.addAll(fishIconUsers.keySet());
        }

        SharedPreferences preferences = AppUtils.getApp().getSharedPreferences(SHARE_PREFERENCES_NAME +
                Account.getInstance().getUserId(), Context.MODE_PRIVATE);
        // The two values are applied in separate edits, so each is written on its own.
        preferences.edit().putInt(FISH_ICON_VERSION, bodyGetFishIcons.getFishIconVersion()).apply();
        preferences.edit().putLong(FISH_ICON_UPDATE_TIME, TimeManager.getInstance().getCurrentTimestamp()).apply();

        ContactEvent.postEvent(new ArrayList<>(tempIds));
    }

    /**
     * Users without an entry get index 0: a user missing from the map yields a URL ending in
     * "/avatar/fishIcon/0".
     */
    public String getFishIconUrl(int userId) {
        Integer index = fishIconUsers.get(userId);
        index = index == null ? 0 : index;
        return ServerConfig.getInstance().getHttpUrl() + "/avatar/fishIcon/" + index;
    }

    public List<HttpDataStructure.HttpUserFishIconItem> getUserFishIconInfos() {
        List<HttpDataStructure.HttpUserFishIconItem> items = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : fishIconUsers.entrySet()) {
            HttpDataStructure.HttpUserFishIconItem.Builder builder = HttpDataStructure.HttpUserFishIconItem.newBuilder();
            builder.setUserId(entry.getKey());
            builder.setFishIconIndex(entry.getValue());
            items.add(builder.build());
        }
        return items;
    }

    /**
     * Returns 0 until a refresh has stored a version for the current user.
     */
    public int getFishIconVersion() {
        SharedPreferences preferences = AppUtils.getApp().getSharedPreferences(SHARE_PREFERENCES_NAME +
                Account.getInstance().getUserId(), Context.MODE_PRIVATE);
        return preferences.getInt(FISH_ICON_VERSION, 0);
    }

    public long getLastUpdateTime() {
        SharedPreferences preferences = AppUtils.getApp().getSharedPreferences(SHARE_PREFERENCES_NAME +
                Account.getInstance().getUserId(), Context.MODE_PRIVATE);
        return preferences.getLong(FISH_ICON_UPDATE_TIME, 0);
    }

    /**
     * Writing 0 matches the default read by getLastUpdateTime, so the time looks as if no refresh
     * had ever run.
     */
    public void clearLastUpdateTime() {
        SharedPreferences preferences = AppUtils.getApp().getSharedPreferences(SHARE_PREFERENCES_NAME +
                Account.getInstance().getUserId(), Context.MODE_PRIVATE);
        preferences.edit().putLong(FISH_ICON_UPDATE_TIME, 0).apply();
    }
}
