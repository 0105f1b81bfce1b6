/*
 * Keeps the app's emoji catalogue in memory as three lists (normal, WeChat-style and system
 * emotions) plus lookup maps, and groups official GIFs by their group icon URL. initEmoji fills
 * these from the database, or from expression.json when the table is empty and then saves them. It
 * also starts a remote refresh, at most once a day per source. A successful refresh rebuilds every
 * list and map, keeps each emotion's last-use time, and rewrites the tables. addEmojiUseCount
 * stamps use times, which getAllUsedEmotion turns into a most-recent-first list.
 */
package im.huoban.hbclient.manager;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.database.dao.EmojiDao;
import im.huoban.hbclient.database.dao.OfficialGifDao;
import im.huoban.hbclient.model.enums.EmojiType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Emoji;
import im.huoban.hbclient.model.normal.Emoji.EmotionItem;
import im.huoban.hbclient.model.normal.Emoji.EmotionSystemItem;
import im.huoban.hbclient.model.normal.OfficialGif;
import im.huoban.hbclient.model.response.BaseResponse;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.network.http.HttpApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton; every collection below is shared state that initEmoji, initLocalEmoji
 * and onLoadHttpEmoji fill, and the getters hand out directly.
 */
public class EmojiManager {

    /**
     * Created lazily by the first getInstance call and kept for the life of the process.
     */
    private static EmojiManager manager;

    /**
     * Normal emotions in load order; an empty list is what tells initLocalEmoji it still needs to
     * parse the local file.
     */
    private final ArrayList<EmotionItem> emotionItems = new ArrayList<>();

    private final ArrayList<EmotionItem> emotionWeChatItems = new ArrayList<>();

    /**
     * System emotions have no drawable or regular text; they are keyed by name and matched by
     * index.
     */
    private final ArrayList<EmotionSystemItem> emotionSystemItems = new ArrayList<>();

    /**
     * Holds the regular text of normal and WeChat items and the name of each system item, so one
     * exact-match test covers all three kinds.
     */
    private final HashSet<String> emotionSet = new HashSet<>();

    /**
     * Normal and WeChat items share this map, so a WeChat item with the same regular text as a
     * normal one replaces it here.
     */
    private final HashMap<String, EmotionItem> localEmotionMap = new HashMap<>();

    /**
     * Shared by normal and WeChat items, so equal indices in both lists leave only the
     * later-loaded regular text.
     */
    private final HashMap<Integer, String> emotionIndexMap = new HashMap<>();

    /**
     * Concurrent map, because the refresh callback clears and refills it while the UI may be
     * reading it.
     */
    private final Map<String, List<OfficialGif>> officialGifGroups = new ConcurrentHashMap<>();

    private static final String EMOJI_PREFERENCES_NAME = "emoji_share_preferences";

    /**
     * Both timestamps are written only after a successful download, so a failed request is retried
     * on the next initHttpEmoji call.
     */
    private static final String LAST_LOAD_TIME = "last_load_time";

    private static final String LAST_LOAD_OFFICIAL_TIME = "last_load_official_time";

    /**
     * Resolved when the singleton is built, so AppUtils.getApp() must already return the
     * application by the first getInstance call.
     */
    private final SharedPreferences sharedPreferences = AppUtils.getApp().getSharedPreferences(EMOJI_PREFERENCES_NAME, Context.MODE_PRIVATE);

    /**
     * Assigned only in initEmoji; addEmojiUseCount and the refresh callback write through it.
     */
    private EmojiDao mEmojiDao;

    private OfficialGifDao mOfficialGifDao;

    private EmojiManager() {
    }

    /**
     * Unsynchronized lazy creation; the first caller builds the instance.
     */
    public static EmojiManager getInstance() {
        if (manager == null) {
            manager = new EmojiManager();
        }
        return manager;
    }

    /**
     * Call once at startup; calling it again after a database load appends the same rows to the
     * lists a second time.
     */
    public void initEmoji() {
        // The refresh is requested before the DAOs are fetched below, and its success callbacks
        // write through mEmojiDao and mOfficialGifDao.
        initHttpEmoji();
        mEmojiDao = DBManager.getInstance().getDao(EmojiDao.class);
        // A non-empty table wins over expression.json, so locally saved use times and server
        // updates survive a restart.
        ArrayList<Emoji> emojiList = mEmojiDao.selectAll();
        if (!EmptyUtils.isEmpty(emojiList)) {
            Application app = AppUtils.getApp();
            for (Emoji emoji : emojiList) {
                if (emoji.getEmojiType() == EmojiType.WECHAT) {
                    EmotionItem item = emoji.convertToEmotionItem();
                    if (!StringUtils.isEmpty(item.file)) {
                        // getIdentifier returns 0 when no drawable has that name, so a file
                        // without a bundled image gets resourceId 0.
                        item.resourceId = app.getResources().getIdentifier(item.file, "drawable", app.getPackageName());
                    }
                    emotionSet.add(item.regular);
                    emotionWeChatItems.add(item);
                    localEmotionMap.put(item.regular, item);
                    emotionIndexMap.put(item.index, item.regular);
                } else if (emoji.getEmojiType() == EmojiType.SYSTEM) {
                    EmotionSystemItem item = emoji.convertToEmotionSystemItem();
                    emotionSystemItems.add(item);
                    emotionSet.add(item.getName());
                } else {
                    EmotionItem item = emoji.convertToEmotionItem();
                    if (!StringUtils.isEmpty(item.file)) {
                        item.resourceId = app.getResources().getIdentifier(item.file, "drawable", app.getPackageName());
                    }
                    emotionSet.add(item.regular);
                    emotionItems.add(item);
                    localEmotionMap.put(item.regular, item);
                    emotionIndexMap.put(item.index, item.regular);
                }
            }
        } else {
            // First run or cleared table: parse the bundled file, then save all three lists so the
            // next start takes the database branch.
            initLocalEmoji();
            mEmojiDao.insert(Emoji.emotionItemsToEmoji(emotionItems, EmojiType.NORMAL));
            mEmojiDao.insert(Emoji.emotionItemsToEmoji(emotionWeChatItems, EmojiType.WECHAT));
            mEmojiDao.insert(Emoji.systemItemsToEmoji(emotionSystemItems));
        }

        mOfficialGifDao = DBManager.getInstance().getDao(OfficialGifDao.class);
        ArrayList<OfficialGif> gifList = mOfficialGifDao.selectAll();
        if (!EmptyUtils.isEmpty(gifList)) {
            for (OfficialGif officialGif : gifList) {
                // Rows come back flat; they are regrouped by icon URL, keeping table order inside
                // each group.
                List<OfficialGif> gifs = officialGifGroups.get(officialGif.getGroupGifIconUrl());
                if (gifs == null) {
                    gifs = new ArrayList<>();
                    officialGifGroups.put(officialGif.getGroupGifIconUrl(), gifs);
                }
                gifs.add(officialGif);
            }
        }
    }

    /**
     * Synchronized and guarded by the empty check so a second call cannot append the file's items
     * again.
     */
    private synchronized void initLocalEmoji() {
        if (emotionItems.size() == 0) {
            Application app = AppUtils.getApp();
            // The file's object holds three arrays, "expressions", "wechat_expressions" and
            // "systemEmotions", read in that order.
            String emojiData = FileUtils.getFileToJson(app, "expression.json");
            try {
                JSONObject jsonObjectTemp = new JSONObject(emojiData);
                JSONArray jsonArray = jsonObjectTemp.getJSONArray("expressions");
                // Each entry needs regular, name, file and index; getString and getInt throw
                // JSONException when one is missing.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                    EmotionItem emotion = new EmotionItem();
                    emotion.regular = jsonObj.getString("regular");
                    emotion.name = jsonObj.getString("name");
                    emotion.file = jsonObj.getString("file");
                    emotion.index = jsonObj.getInt("index");
                    if (!StringUtils.isEmpty(emotion.file)) {
                        emotion.resourceId = app.getResources().getIdentifier(emotion.file, "drawable", app.getPackageName());
                    }
                    emotionItems.add(emotion);
                    emotionSet.add(emotion.regular);
                    localEmotionMap.put(emotion.regular, emotion);
                    emotionIndexMap.put(emotion.index, emotion.regular);
                }

                jsonArray = jsonObjectTemp.getJSONArray("wechat_expressions");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                    EmotionItem emotion = new EmotionItem();
                    emotion.regular = jsonObj.getString("regular");
                    emotion.name = jsonObj.getString("name");
                    emotion.file = jsonObj.getString("file");
                    emotion.index = jsonObj.getInt("index");
                    if (!StringUtils.isEmpty(emotion.file)) {
                        emotion.resourceId = app.getResources().getIdentifier(emotion.file, "drawable", app.getPackageName());
                    }
                    emotionWeChatItems.add(emotion);
                    emotionSet.add(emotion.regular);
                    localEmotionMap.put(emotion.regular, emotion);
                    emotionIndexMap.put(emotion.index, emotion.regular);
                }


                // System entries carry only name, name_text and index, with no drawable lookup.
                jsonArray = jsonObjectTemp.getJSONArray("systemEmotions");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = (JSONObject) jsonArray.get(i);
                    EmotionSystemItem item = new EmotionSystemItem();
                    item.setName(jsonObj.getString("name"));
                    item.setNameText(jsonObj.getString("name_text"));
                    item.setIndex(jsonObj.getInt("index"));
                    emotionSystemItems.add(item);
                    emotionSet.add(item.getName());
                }

            } catch (JSONException e) {
                // A parse error stops loading where it happened: items already added stay, and the
                // later arrays are skipped.
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects every item with a last-use time above 0, newest first, capped at limitCount. WeChat
     * items join only when withWeChatEmoji is true.
     */
    public List<Object> getAllUsedEmotion(boolean withWeChatEmoji, int limitCount) {
        List<Object> items = new ArrayList<>();
        for (EmotionSystemItem item : emotionSystemItems) {
            if (item.getLastedUseTime() > 0) {
                items.add(item);
            }
        }

        for (EmotionItem item : emotionItems) {
            if (item.lastedUseTime > 0) {
                items.add(item);
            }
        }

        if (withWeChatEmoji) {
            for (EmotionItem item : emotionWeChatItems) {
                if (item.lastedUseTime > 0) {
                    items.add(item);
                }
            }
        }

        // The comparator reads the time from either item class. Returning 1 when rhs is newer puts
        // it first, so times 100, 300, 200 sort to 300, 200, 100. Collections.sort is stable, so
        // equal times keep the gather order: system, then normal, then WeChat.
        Collections.sort(items, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                long lhst, rhst;
                if (lhs instanceof EmotionSystemItem) {
                    lhst = ((EmotionSystemItem)lhs).getLastedUseTime();
                } else {
                    lhst = ((EmotionItem)lhs).lastedUseTime;
                }

                if (rhs instanceof EmotionSystemItem) {
                    rhst = ((EmotionSystemItem)rhs).getLastedUseTime();
                } else {
                    rhst = ((EmotionItem)rhs).lastedUseTime;
                }

                if (rhst > lhst) return 1;
                else if (rhst < lhst) return -1;
                else return 0;
            }
        });

        // subList returns a view over the sorted list, not a copy; with limitCount 2 and five used
        // items only the two newest remain.
        if (items.size() > limitCount) {
            return items.subList(0, limitCount);
        } else {
            return items;
        }
    }

    /**
     * Stamps the current time on the first item in the chosen list whose index matches and saves
     * that one row. An unknown index or another type changes nothing.
     */
    public void addEmojiUseCount(int index, EmojiType emojiType) {
        if (emojiType == EmojiType.SYSTEM) {
            for (EmotionSystemItem item : emotionSystemItems) {
                if (item.getIndex() == index) {
                    // The new time also changes the item's place in the next getAllUsedEmotion
                    // result, since items are shared objects.
                    item.setLastedUseTime(System.currentTimeMillis());
                    //保存进数据库
                    mEmojiDao.insert(Emoji.systemItemToEmoji(item));
                    postEmotionChange();
                    break;
                }
            }
        } else if (emojiType == EmojiType.NORMAL) {
            for (EmotionItem item : emotionItems) {
                if (item.index == index) {
                    item.lastedUseTime = System.currentTimeMillis();
                    //保存进数据库
                    mEmojiDao.insert(Emoji.emotionItemToEmoji(item, emojiType));
                    postEmotionChange();
                    break;
                }
            }
        } else if (emojiType == EmojiType.WECHAT) {
            for (EmotionItem item : emotionWeChatItems) {
                if (item.index == index) {
                    item.lastedUseTime = System.currentTimeMillis();
                    //保存进数据库
                    mEmojiDao.insert(Emoji.emotionItemToEmoji(item, emojiType));
                    postEmotionChange();
                    break;
                }
            }
        }
    }

    /**
     * Normal and WeChat indices only; the lookup yields null for an unknown index, which
     * null2Empty is given.
     */
    public String getEmojiByIndex(int index) {
        return StringUtils.null2Empty(emotionIndexMap.get(index));
    }

    /**
     * Returns the live list, so callers see later reloads and must not modify it.
     */
    public ArrayList<EmotionItem> getEmotions() {
        return emotionItems;
    }

    /**
     * Yields null when the text matches no normal or WeChat item; system emotions are not in this
     * map.
     */
    public EmotionItem getItemWithRegular(String regular) {
        return localEmotionMap.get(regular);
    }

    public ArrayList<EmotionSystemItem> getAllSystemEmotion() {
        return emotionSystemItems;
    }

    /**
     * True only when the whole string equals one known regular text or system name, not when it
     * merely contains one.
     */
    public boolean isSingleEmoji(String str) {
        return emotionSet.contains(str);
    }

    /**
     * Live concurrent map; a refresh can replace its contents while a caller iterates.
     */
    public Map<String, List<OfficialGif>> getOfficialGifGroups() {
        return officialGifGroups;
    }


    /**
     * Two independent throttled downloads, the emoji catalogue over JSON and the official GIF
     * groups over the chat API, each at most once per ONE_DAY_TIMESTAMP.
     */
    public void initHttpEmoji() {

        long lastLoadTime = sharedPreferences.getLong(LAST_LOAD_TIME, 0);

        // A stored 0 means never loaded; otherwise the request fires only once lastLoadTime plus
        // one day lies before now.
        if (lastLoadTime == 0 || lastLoadTime + DateUtils.ONE_DAY_TIMESTAMP < System.currentTimeMillis()) {
            String url = ServerConfig.getInstance().getHttpUrl() + "/intro/emoji";
            HttpApi.getInstance().getJson(url, HttpEmoji.class, new HttpCallBack<HttpEmoji>() {
                @Override
                public void success(HttpEmoji httpEmoji) {
                    // The catalogue is rebuilt before the time is saved, so an exception in the
                    // rebuild leaves the old time and the next call tries again.
                    onLoadHttpEmoji(httpEmoji);
                    sharedPreferences.edit()
                            .putLong(LAST_LOAD_TIME, System.currentTimeMillis())
                            .apply();
                }

                // Failures are ignored, and no time is stored.
                @Override
                public void error(HttpError httpError) {

                }
            });
        }

        lastLoadTime = sharedPreferences.getLong(LAST_LOAD_OFFICIAL_TIME, 0);

        if (lastLoadTime == 0 || lastLoadTime + DateUtils.ONE_DAY_TIMESTAMP < System.currentTimeMillis()) {
            ChatApi.getOfficialGifGroup(new HttpCallBack<HttpProtocol.HttpResponseBodyGetOfficialGifGroup>() {
                @Override
                public void success(HttpProtocol.HttpResponseBodyGetOfficialGifGroup response) {
                    // Conversion groups the response by icon URL; the in-memory map is then
                    // swapped in place instead of reassigned, so references from
                    // getOfficialGifGroups stay valid.
                    Map<String, List<OfficialGif>> map = OfficialGif.httpOfficialGifGroupsToOfficialItems(response.getGroupsList());
                    officialGifGroups.clear();
                    officialGifGroups.putAll(map);

                    // Flattens all groups into one list so the table can be replaced in a single
                    // insert.
                    List<OfficialGif> gifList = new ArrayList<>();
                    for (List<OfficialGif> group : map.values()) {
                        gifList.addAll(group);
                    }
                    // Clear-then-insert replaces the table, so groups dropped on the server vanish
                    // locally too.
                    mOfficialGifDao.deleteAll();
                    mOfficialGifDao.insert(gifList);

                    sharedPreferences.edit()
                            .putLong(LAST_LOAD_OFFICIAL_TIME, System.currentTimeMillis())
                            .apply();
                }

                @Override
                public void error(HttpError httpError) {

                }
            });
        }

    }

    /** Last use time of each emotion, by its regular text, so a reload keeps the recent order. */
    private static HashMap<String, Long> useTimesByRegular(List<EmotionItem> items) {
        // A duplicate regular text keeps the time of the last item with that text.
        HashMap<String, Long> useTimes = new HashMap<>();
        for (EmotionItem item : items) {
            useTimes.put(item.regular, item.lastedUseTime);
        }
        return useTimes;
    }

    /**
     * Rebuilds all three lists and the lookup structures from the server data, then replaces the
     * emoji table with them.
     */
    private void onLoadHttpEmoji(HttpEmoji httpEmoji) {
        // A null body or a missing emojiItem leaves the current catalogue untouched.
        if (httpEmoji == null || httpEmoji.emojiItem == null) {
            return;
        }

        // Use times are copied before the lists are cleared; an item from the server takes the old
        // time of the item with the same regular text (or name, for system items), and new items
        // start with their own value.
        HashMap<String, Long> normalUseTimes = useTimesByRegular(emotionItems);
        HashMap<String, Long> weChatUseTimes = useTimesByRegular(emotionWeChatItems);
        HashMap<String, Long> systemUseTimes = new HashMap<>();
        for (EmotionSystemItem old : emotionSystemItems) {
            systemUseTimes.put(old.getName(), old.getLastedUseTime());
        }

        // The set and both maps are emptied before the rebuild, so entries dropped by the server
        // stop matching.
        emotionSet.clear();
        localEmotionMap.clear();
        emotionIndexMap.clear();
        emotionItems.clear();
        Application app = AppUtils.getApp();
        if (!EmptyUtils.isEmpty(httpEmoji.emojiItem.expressions)) {
            for (EmotionItem item : httpEmoji.emojiItem.expressions) {
                if (!StringUtils.isEmpty(item.file)) {
                    //检查图片是否存在，如果不存在则重新下载
                    String name = item.file + ".png";
                    // A missing local image is requested from emojiDownloadUrl plus file plus
                    // ".png" and saved to the item's file path; for file "smile" the name is
                    // "smile.png".
                    String filePath = item.getFilePath();
                    if (!FileUtils.isFileExists(filePath)) {
                        DownloadManager.getInstance().download(httpEmoji.emojiDownloadUrl + name, filePath);
                    }

                    // resourceId is still looked up, giving 0 when no bundled drawable matches.
                    item.resourceId = app.getResources().getIdentifier(item.file, "drawable", app.getPackageName());
                }
                Long normalTime = normalUseTimes.get(item.regular);
                if (normalTime != null) {
                    item.lastedUseTime = normalTime;
                }
                emotionItems.add(item);
                emotionSet.add(item.regular);
                localEmotionMap.put(item.regular, item);
                emotionIndexMap.put(item.index, item.regular);
            }
        }

        // Cleared even when the server sends no WeChat list, which leaves the list empty.
        emotionWeChatItems.clear();
        if (!EmptyUtils.isEmpty(httpEmoji.emojiItem.wechat_expressions)) {
            for (EmotionItem item : httpEmoji.emojiItem.wechat_expressions) {
                if (!StringUtils.isEmpty(item.file)) {
                    //检查图片是否存在，如果不存在则重新下载
                    String name = item.file + ".png";
                    String filePath = item.getFilePath();
                    if (!FileUtils.isFileExists(filePath)) {
                        DownloadManager.getInstance().download(httpEmoji.emojiDownloadUrl + name, filePath);
                    }

                    item.resourceId = app.getResources().getIdentifier(item.file, "drawable", app.getPackageName());
                }
                Long weChatTime = weChatUseTimes.get(item.regular);
                if (weChatTime != null) {
                    item.lastedUseTime = weChatTime;
                }
                emotionWeChatItems.add(item);
                emotionSet.add(item.regular);
                localEmotionMap.put(item.regular, item);
                emotionIndexMap.put(item.index, item.regular);
            }
        }

        // System items only join the set and the list; they never enter the index or regular-text
        // maps.
        emotionSystemItems.clear();
        if (!EmptyUtils.isEmpty(httpEmoji.emojiItem.systemEmotions)) {
            for (EmotionSystemItem item : httpEmoji.emojiItem.systemEmotions) {
                Long systemTime = systemUseTimes.get(item.getName());
                if (systemTime != null) {
                    item.setLastedUseTime(systemTime);
                }
                emotionSet.add(item.getName());
                emotionSystemItems.add(item);
            }
        }

        // The whole table is replaced with the merged lists, so the kept use times are saved too.
        mEmojiDao.deleteAll();
        mEmojiDao.insert(Emoji.emotionItemsToEmoji(emotionItems, EmojiType.NORMAL));
        mEmojiDao.insert(Emoji.emotionItemsToEmoji(emotionWeChatItems, EmojiType.WECHAT));
        mEmojiDao.insert(Emoji.systemItemsToEmoji(emotionSystemItems));
    }


    private void postEmotionChange() {
    }

    /**
     * Response body for the catalogue request; it always reports HttpError.Success.
     */
    public static class HttpEmoji extends BaseResponse {
        public HttpEmojiMap emojiItem;
        public String emojiDownloadUrl;

        @Override
        public HttpError getHttpError() {
            return HttpError.Success;
        }
    }

    /**
     * Field names mirror the array keys read from expression.json.
     */
    public static class HttpEmojiMap {
        public List<EmotionItem> expressions;
        public List<EmotionItem> wechat_expressions;
        public List<EmotionSystemItem> systemEmotions;
    }


}
