/*
 * Holds app-wide server settings. It fetches the server configuration by login id, stores it
 * through CustomPackDataManager, reloads the server URLs, and fetches the custom tab layout when
 * the stored tab version calls for it. A cached CommonConfig backs every getter. init loads it
 * from user preferences, and parseCommonConfig replaces it. Every getter returns a fixed fallback
 * when nothing is cached. parseCommonConfig compares the new config with the old one to decide on
 * side effects such as clearing group history bounds, re-adding companies and posting change
 * events. The cookie helpers write session tokens into the WebView cookie store or wipe it, and
 * cleanAppData deletes local files, per-user databases and preferences.
 */
package im.huoban.hbclient.manager;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;

import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.database.dao.AccountDao;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.GroupMemberGetHistoryType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.RemindMessageState;
import im.huoban.hbclient.model.enums.TabShowType;
import im.huoban.hbclient.model.enums.TabType;
import im.huoban.hbclient.model.event.SingleEvent;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.message.Rules.MessageCommonRules;
import im.huoban.hbclient.model.message.Rules.MessageRules;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Company;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.TabAppItemInfo;
import im.huoban.hbclient.model.normal.TabItemInfo;
import im.huoban.hbclient.model.other.CommonConfig;
import im.huoban.hbclient.model.other.ConversationTag;
import im.huoban.hbclient.model.response.GetServerConfigResponse;
import im.huoban.hbclient.network.http.CenterServerApi;
import im.huoban.hbclient.network.http.CommonApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.FlutterProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.JSONUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppManager {

    private static final String TAG = "AppManager";

    /**
     * Eager singleton built when the class loads; the private constructor below keeps it the only
     * instance.
     */
    private static final AppManager sInstance = new AppManager();
    public static AppManager getInstance() {
        return sInstance;
    }
    /**
     * 24*3600*1000 = 86,400,000 ms, one day, which still fits in an int. It is the fallback for
     * both message-cancel windows.
     */
    private static final long REVOKE_TIME_MAX_DELAY = 24*3600*1000;

    private AppManager() {}

    /**
     * Until this runs, or after release, commonConfig is null and every getter returns its
     * default.
     */
    public void init() {
        commonConfig = UserSharedPreferences.getInstance().getCommonConfig();
    }

    public void release() {
        commonConfig = null;
    }

    /**
     * Null until init or parseCommonConfig sets it, and again after release. Each getter checks
     * for null before reading it.
     */
    private CommonConfig commonConfig;

    /**
     * Non-public packs request the IM server config and go straight to the tab check. Public packs
     * first fetch the server config by login id. Both the success and error callbacks call
     * onConfigInit, so the tab check still runs when that fetch fails.
     */
    public void initApp() {
        if (!CustomPackDataManager.getInstance().isPublic()) {
            AppLogic.getMeLogic().getIMServerConfig();

            onConfigInit();
        }
        else {
            String preLoginId = AppSharedPreferences.getInstance().getCompanyLoginId();
            // The saved company login id wins when it is non-empty; otherwise the pack's default
            // server id is used.
            String loginId = TextUtils.isEmpty(preLoginId)
                    ? CustomPackDataManager.getInstance().getDefaultServerId() : preLoginId;

            CenterServerApi.getServerConfigById(loginId, new HttpCallBack<GetServerConfigResponse>() {
                @Override
                public void success(GetServerConfigResponse data) {
                    resetAppInfo(data.getSource());

                    onConfigInit();
                }

                @Override
                public void error(HttpError error) {
                    onConfigInit();
                }
            });
        }
    }

    /**
     * On success it resets the app info, runs the tab check with -1 and saves the server id the
     * response returns. On error it saves the requested loginId instead. The callback receives
     * null on both paths.
     */
    public void syncServerConfig(final String loginId, final HasArgCallBack<HttpError> callBack) {
        CenterServerApi.getServerConfigById(loginId, new HttpCallBack<GetServerConfigResponse>() {
            @Override
            public void success(GetServerConfigResponse data) {
                resetAppInfo(data.getSource());

                // -1 triggers a tab sync whenever the stored tab version is anything other than
                // -1.
                onAppTabUpdate(-1);

                // save login id
                AppSharedPreferences.getInstance().setCompanyLoginId(data.getServerId());

                if (callBack != null) {
                    callBack.callback(null);
                }
            }

            @Override
            public void error(HttpError error) {
                AppSharedPreferences.getInstance().setCompanyLoginId(loginId);

                if (callBack != null) {
                    callBack.callback(null);
                }
            }
        });
    }

    /**
     * Same flow as the overload above, but the lookup also passes source. On error it saves no
     * login id and hands the HttpError to the callback.
     */
    public void syncServerConfig(final String loginId, String source, final HasArgCallBack<HttpError> callBack) {
        CenterServerApi.getServerConfig(loginId, source, new HttpCallBack<GetServerConfigResponse>() {
            @Override
            public void success(GetServerConfigResponse data) {
                resetAppInfo(data.getSource());

                onAppTabUpdate(-1);

                // save login id
                AppSharedPreferences.getInstance().setCompanyLoginId(data.getServerId());

                if (callBack != null) {
                    callBack.callback(null);
                }
            }

            @Override
            public void error(HttpError error) {
                if (callBack != null) {
                    callBack.callback(error);
                }
            }
        });
    }

    /**
     * save must run before the URL getters are read, because those getters read what was just
     * saved. The server URLs are then reloaded with null as the fifth argument, and
     * DataCheckManager runs its check against the new configuration.
     */
    private void resetAppInfo(String source) {
        CustomPackDataManager customPackDataManager = CustomPackDataManager.getInstance();
        customPackDataManager.save(source);

        ServerConfig.getInstance().reload(customPackDataManager.getHttpUrl(), customPackDataManager.getSocketUrl()
                , customPackDataManager.getWebSocketUrl(), customPackDataManager.getFileUrl(), null);
        DataCheckManager.getInstance().check();
    }

    /**
     * Syncs tabs only when the stored tab version is below zero. Once a version has been saved,
     * later tab changes arrive through onAppTabUpdate.
     */
    public void onConfigInit() {

        if (AppSharedPreferences.getInstance().getCustomTabVersion() < 0) {
            syncAppTabInfo();
        }
    }

    /**
     * Example: a stored version of 3 and an incoming 4 trigger a sync, while an incoming 3 does
     * nothing. The fetched response is checked against the stored version again before anything is
     * saved.
     */
    public void onAppTabUpdate (int version) {

        if (version != AppSharedPreferences.getInstance().getCustomTabVersion()) {
            syncAppTabInfo();
        }
    }

    /**
     * The fetch is ignored when the response is null or its version equals the stored one.
     * Otherwise each tab is converted, the version and the JSON list are saved in that order, and
     * APP_CUSTOM_TAB_CHANGE is posted. Errors leave the stored values untouched, so a
     * still-negative version makes onConfigInit try again later.
     */
    private void syncAppTabInfo() {
        CommonApi.getTabInfo(new HttpCallBack<HttpProtocol.HttpResponseBodyGetTabInfo>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetTabInfo data) {

                int version = AppSharedPreferences.getInstance().getCustomTabVersion();
                if (data == null || version == data.getVersion()) {
                    return;
                }

                ArrayList<TabItemInfo> tabItems = new ArrayList<>();

                for (HttpProtocol.HttpTabItem item : data.getTabItemsList()) {
                    tabItems.add(convertHttpTabItem(item));
                }

                AppSharedPreferences.getInstance().setCustomTabVersion(data.getVersion());
                AppSharedPreferences.getInstance().setCustomTabInfo(JSONUtils.toJson(tabItems));

                SingleEvent.getSingleEvent(SingleEvent.APP_CUSTOM_TAB_CHANGE).post();
            }

            @Override
            public void error(HttpError error) {

            }
        });
    }

    /**
     * Returns null only for a null item. The nested app items are copied only for APP tabs with a
     * non-empty list; every other tab keeps whatever app-item value TabItemInfo starts with.
     */
    private TabItemInfo convertHttpTabItem(HttpProtocol.HttpTabItem item) {
        if (item == null) {
            return null;
        }

        TabItemInfo out = new TabItemInfo();

        out.setTabId(item.getTabId());
        out.setTabType(TabType.convert(item.getTabType()));
        out.setLink(item.getLink());
        out.setName(item.getName());
        out.setIconUrl(item.getIconUrl());
        out.setAppShowType(TabShowType.convert(item.getAppShowType()));

        // The type check uses the converted enum, so the app items are copied only when
        // TabType.convert yields APP.
        if (out.getTabType() == TabType.APP && !EmptyUtils.isEmpty(item.getAppItemsList())) {
            ArrayList<TabAppItemInfo> items = new ArrayList<>();

            for (HttpProtocol.HttpAppItem appItem : item.getAppItemsList()) {

                TabAppItemInfo appItemInfo = new TabAppItemInfo();
                appItemInfo.setTabId(appItem.getTabId());
                appItemInfo.setItemId(appItem.getItemId());
                appItemInfo.setDescription(appItem.getDescription());
                appItemInfo.setIconUrl(appItem.getIconUrl());
                appItemInfo.setLink(appItem.getLink());
                appItemInfo.setName(appItem.getName());

                items.add(appItemInfo);
            }

            out.setAppItems(items);
        }

        return out;
    }

    /**
     * All paths are built under the app data directory. Database and preference files are matched by
     * substring, so any name containing these markers is deleted.
     */
    public void cleanAppData() {
        // The parent of the files directory is the app's data directory, and the four paths below
        // are built from it.
        String rootPath = AppUtils.getApp().getFilesDir().getParent();
        String sharedPreferencePath = rootPath + "/shared_prefs";

        String filesPath = rootPath + "/files";
        String cachePath = rootPath + "/cache";

        String databasePath = rootPath + "/databases";

        // The files and cache directories are removed wholesale, with no filter.
        FileUtils.deleteDir(filesPath);
        FileUtils.deleteDir(cachePath);

        // A database file matches when its name contains "user_" or "chat_" anywhere.
        FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname != null && (pathname.getName().contains("user_") ||
                        pathname.getName().contains("chat_"));
            }
        };
        FileUtils.deleteFilesInDirWithFilter(databasePath, filter);

        filter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname != null && (pathname.getName().contains("user_share_preferences_"));
            }
        };
        FileUtils.deleteFilesInDirWithFilter(sharedPreferencePath, filter);

        // The account rows are emptied through the DAO rather than by deleting files, so the
        // account database itself stays in place.
        DBManager.getInstance().getDao(AccountDao.class).deleteAll();
    }

    /**
     * Errors are ignored, so the cached config and preferences keep their previous values.
     */
    public void syncCommonConfig() {

        CommonApi.getCommonConfig(new HttpCallBack<HttpProtocol.HttpResponseBodyGetCommonConfig>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetCommonConfig data) {
                parseCommonConfig(data);
            }

            @Override
            public void error(HttpError error) {

            }

        });

    }

    /**
     * A failure is only logged, with the error info used as both tag and message; the stored rules
     * stay unchanged.
     */
    public void syncCommonCopyRules(){
        CommonApi.getCommonCopyRules(new HttpCallBack<HttpProtocol.HttpResponseBodyGetMessageRules>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetMessageRules data) {
                parseCommonCopyRules(data);
            }

            @Override
            public void error(HttpError error) {
                LogUtils.i(error.getErrorInfo(),error.getErrorInfo());
            }
        });

    }

    /**
     * data must be non-null because its rule list is read directly. Each rule's regular expression
     * and type are copied into a new list, and the whole MessageRules object replaces the stored
     * one. An empty response therefore stores an empty list.
     */
    public void parseCommonCopyRules(HttpProtocol.HttpResponseBodyGetMessageRules data){

        List<MessageCommonRules> messageCommonRuleList = new ArrayList<>();
        MessageRules messageRules = new MessageRules();
        List<MessageCommonRules> list = new ArrayList<>();
        for(CommonProtocol.CommonMessageRule rule:data.getMessageRulesList()){
            MessageCommonRules messageCommonRules = new MessageCommonRules();
            messageCommonRules.setRegularExpression(rule.getRegularExpression());
            messageCommonRules.setType(rule.getType());
            list.add(messageCommonRules);

        }
        messageRules.setList(list);

        UserSharedPreferences.getInstance().setMessageRules(messageRules);

    }


    /**
     * Every comparison below reads the old commonConfig, so all of them must run before it is
     * replaced further down.
     */
    public void parseCommonConfig(HttpProtocol.HttpResponseBodyGetCommonConfig data)     {

        boolean needNotifyWatermarkChange = false;
        boolean needNotifyAddFriendSupportChange = false;
        // With no old config, the event fires only when the new watermark is on. With an old
        // config, it fires when the value differs. Example: old null and new watermark 0 means no
        // event; old true and new 0 means an event.
        if ( (commonConfig == null && ConvertUtils.int2boolean(data.getWatermark())) ||
                (commonConfig != null && commonConfig.isWatermark() != ConvertUtils.int2boolean(data.getWatermark()))) {
            needNotifyWatermarkChange = true;
        }
        // Unlike the watermark check, a missing old config always triggers this event, whatever
        // the new value is.
        if ( commonConfig == null || commonConfig.isAddFriendSupport() != ConvertUtils.int2boolean(data.getAddFriendSupport()) ) {
            needNotifyAddFriendSupportChange = true;
        }

        final CommonConfig temp = new CommonConfig(data.getGroupMemberHistory(), data.getGroupMemberHistoryRowCount(), data.getWatermark(),
                data.getCompanySortByMember(), data.getRemindMessageState(), data.getValidServiceAccoutCount(),
                data.getAddFriendSupport(), data.getUserAvatarSupport(), data.getUserNameSupport(), data.getUserSexSupport(),
                data.getUserRegionSupport(), data.getUserSignatureSupport(), data.getSuggestUrl(), data.getComplaintUrl(),
                data.getGroupCallLimit(), data.getLiveSupport(), data.getGroupUnreadSupport(), data.getSingleMessageUnreadDelayTime(),
                data.getGroupMessageUnreadDelayTime(), data.getCancelMessageTime(), data.getAdminCancelMessageTime()
                , data.getLiveBGWatermarkUrl(), data.getTencentTranslateAppId(), data.getTencentTranslateSecretId(),
                data.getTencentTranslateSecretKey(), data.getTrtcAppId());

        // The ICE server and live cost lists come from repeated fields, so they are parsed
        // separately rather than passed to the constructor.
        temp.setIceServers(CommonConfig.parseCommonWebRTCConfigs(data.getIceServersList()));
        temp.setLiveCostInfos(CommonConfig.parseCommonLiveCostInfo(data.getLiveCostInfosList()));

        if (commonConfig != null) {
            // Runs only for a direct switch between Row and All, in either direction. A change to
            // or from any other history type is skipped, as is the first config when there is no
            // old one.
            if ( (commonConfig.getGroupMemberHistory() == GroupMemberGetHistoryType.Row && temp.getGroupMemberHistory() == GroupMemberGetHistoryType.All)
                    || (commonConfig.getGroupMemberHistory() == GroupMemberGetHistoryType.All && temp.getGroupMemberHistory() == GroupMemberGetHistoryType.Row)) {
                // Each group allowed to read history from before it was joined gets a GROUP tag
                // with 0 in its third argument, and the minimum sequences are cleared only when at
                // least one tag was collected.
                List<Group> groups = GroupManager.getInstance().getValidGroups(false);
                List<ConversationTag> conversationTags = new ArrayList<ConversationTag>();
                for (Group group : groups) {
                    if (group.isCanGetHistoryBeforeJoinedTimestamp()) {
                        conversationTags.add(new ConversationTag(group.getGroupId(), ConversationType.GROUP, 0));
                    }
                }
                if (conversationTags.size() > 0) {
                    ConversationMessageManager.getInstance().clearConversationMinSequence(conversationTags);
                }
            }
        }
        // Runs when there is no old config and the new value is 1, or when the value changed. Each
        // company is re-added with its current members and departments. The company, member and
        // department lists are copied before the calls.
        if ((commonConfig == null && temp.getCompanySortByMember() == 1) ||
                (commonConfig != null && commonConfig.getCompanySortByMember() != temp.getCompanySortByMember())) {
            CompanyManager companyManager = CompanyManager.getInstance();

            List<Company> companies = new ArrayList<>(companyManager.getCompanies());
            for (Company company : companies) {
                ArrayList companyDepartments = new ArrayList<>(companyManager.getCompanyDepartments(company.getCompanyId()));
                companyManager.addCompany(company, new ArrayList<>(companyManager.getCompanyMembers(company.getCompanyId())), companyDepartments);
            }
        }
        // The new config is cached and saved before the events are posted, so listeners that call
        // the getters already see the new values.
        commonConfig = temp;
        UserSharedPreferences.getInstance().setCommonConfig(commonConfig);

        // broadcast
        if (needNotifyWatermarkChange) {
            ViewEvent.getViewEvent("WATERMARK_CHANGE").post();
        }
        if (needNotifyAddFriendSupportChange) {
            ViewEvent.getViewEvent("ADD_FRIEND_SUPPORT").post();
        }

        // The Flutter side is notified on every parse, even when nothing changed.
        HBClientManager.getInstance().onFlutterEvent(FlutterProtocol.FlutterEvent.OnCommonConfigChange, null);

    }

    public GroupMemberGetHistoryType getHistoryType() {
        // Falls back to NONE, and the row count getter below falls back to 0, when no config is
        // cached.
        return commonConfig == null ? GroupMemberGetHistoryType.NONE : commonConfig.getGroupMemberHistory();
    }

    public int getHistoryRowCount() {
        return commonConfig == null ? 0 : commonConfig.getGroupMemberHistoryRowCount();
    }

    public boolean isWatermark() {
        return commonConfig != null && commonConfig.isWatermark();
    }

    public boolean isCompanyMemberSortTop() {
        return commonConfig != null && commonConfig.getCompanySortByMember() == 1;
    }

    public int getRemindMessageState() {
        // Falls back to RemindMessageState.NONE's int value.
        return commonConfig != null ? commonConfig.getRemindMessageState()
                : RemindMessageState.NONE.getValue();
    }

    public int getValidServiceAccoutAcount() {
        return commonConfig != null ? commonConfig.getValidServiceAccoutAcount() : 0;
    }

    public boolean isAddFriendSupport() {
        return commonConfig != null && commonConfig.isAddFriendSupport();
    }

    public boolean isUserAvatarSupport() {
        return commonConfig != null && commonConfig.isUserAvatarSupport();
    }

    public boolean isUserNameSupport() {
        return commonConfig != null && commonConfig.isUserNameSupport();
    }

    public boolean isUserSexSupport() {
        return commonConfig != null && commonConfig.isUserSexSupport();
    }

    public boolean isUserRegionSupport() {
        return commonConfig != null && commonConfig.isUserRegionSupport();
    }

    public boolean isUserSignatureSupport() {
        return commonConfig != null && commonConfig.isUserSignatureSupport();
    }

    public List<CommonConfig.WebRTCConfig> getWebRTCConfigs() {
        // The list and URL getters return null rather than an empty value when no config is
        // cached.
        return  commonConfig == null ? null : commonConfig.getIceServers();
    }

    public String getSuggestUrl() {
        return commonConfig == null ? null : commonConfig.getSuggestUrl();
    }

    public String getComplaintUrl() {
        return commonConfig == null ? null : commonConfig.getComplaintUrl();
    }

    public List<CommonConfig.LiveCostInfo> getLiveCostInfos() {
        return commonConfig == null ? null : commonConfig.getLiveCostInfos();
    }

    public int getGroupCallLimit() {
        // Both a missing config and a server value of 0 give 9. The two unread-delay getters below
        // apply the same rule with 2 and 10.
        return commonConfig == null || commonConfig.getGroupCallLimit() == 0 ? 9 : commonConfig.getGroupCallLimit();
    }

    public boolean isLiveSupport() {
        return commonConfig != null && commonConfig.isLiveSupport();
    }

    public boolean isGroupUnreadSupport() {
        return commonConfig != null && commonConfig.isGroupUnreadSupport();
    }

    public String getLiveBGWatermarkUrl() {
        return commonConfig == null ? null : commonConfig.getLiveBGWatermarkUrl();
    }

    public int getSingleMessageUnreadDelayTime() {
        return commonConfig == null || commonConfig.getSingleMessageUnreadDelayTime() == 0 ? 2 : commonConfig.getSingleMessageUnreadDelayTime();
    }

    public int getGroupMessageUnreadDelayTime() {
        return commonConfig == null || commonConfig.getGroupMessageUnreadDelayTime() == 0 ? 10 : commonConfig.getGroupMessageUnreadDelayTime();
    }

    /*
    如果获取失败或服务器返回CancelMessageTime=0，则设置一个默认有效值24小时
     */
    public long getCancelMessageTime(){
        // The server value is treated as minutes. Example: 30 gives 30*60*1000 = 1,800,000 ms.
        // Zero or no config gives 86,400,000 ms.
        return commonConfig == null || commonConfig.getCancelMessageTime() == 0 ? REVOKE_TIME_MAX_DELAY : commonConfig.getCancelMessageTime()*60*1000;
    }

    /*
    如果获取失败或服务器返回AdminCancelMessageTime=0，则设置一个默认有效值24小时
     */
    public long getAdminCancelMessageTime(){
        // Same conversion as above. Example: 60 minutes gives 3,600,000 ms.
        return commonConfig == null || commonConfig.getAdminCancelMessageTime() == 0 ? REVOKE_TIME_MAX_DELAY : commonConfig.getAdminCancelMessageTime()*60*1000;
    }

    /**
     * The translate app id is held as a string. A value that won't parse as an int, and a missing
     * config, both give 0.
     */
    public int getTencentTranslateAppId() {
        if (commonConfig != null) {
            try {
                return Integer.parseInt(commonConfig.getTencentTranslateAppId());
            } catch (Exception e) {
                return 0;
            }
        }
        else {
            return 0;
        }
    }

    public String getTencentTranslateSecretId() {
        // The string getters here fall back to "" rather than null, unlike the URL getters above.
        return commonConfig == null ? "" : commonConfig.getTencentTranslateSecretId();
    }

    public String getTencentTranslateSecretKey() {
        return commonConfig == null ? "" : commonConfig.getTencentTranslateSecretKey();
    }

    public int getTrtcAppId() {
        // Falls back to 0 when no config is cached.
        return commonConfig == null ? 0 : commonConfig.getTrtcAppId();
    }
    /**
     * Builds a map with two entries. The office domain gets the access token, a domain attribute,
     * the path and an optional extra configured cookie string. The HTTP server host gets token,
     * uid, jwtToken and the path. Each string goes to setCookie on its own. Any exception is
     * printed and swallowed, which can leave only part of the cookies written.
     */
    public void syncCookie() {
        try {
            //这里获取cookie，然后会用于android webview使用进行同步操作
            Map<String, List<String>> cookie = new HashMap<>();
            // The leading dot widens the cookie domain to match subdomains of the host.
            String host = "." + CustomPackDataManager.getInstance().getHuobanOfficeDomainName();
            List<String> values = new ArrayList<>();
            values.add(String.format("access_token=%s;",Account.getInstance().getHbOfficeToken()));
            values.add(String.format("domain=%s;", host));
            values.add("path=/;");
            if (!StringUtils.isEmpty(CustomPackDataManager.getInstance().getHuobanOfficeDomainCookie())) {
                values.add(CustomPackDataManager.getInstance().getHuobanOfficeDomainCookie());
            }
            cookie.put(host, values);

            // The host is taken from the current HTTP URL, so the values set by
            // ServerConfig.reload in resetAppInfo apply here.
            String httpHost = "." + Uri.parse(ServerConfig.getInstance().getHttpUrl()).getHost();
            List<String> httpValues = new ArrayList<>();
            httpValues.add(String.format("token=%s;", Account.getInstance().getToken()));
            httpValues.add(String.format("uid=%s;", Account.getInstance().getUserId()));
            httpValues.add(String.format("jwtToken=%s;", JwtTokenManager.getInstance().getJwtToken()));
            httpValues.add("path=/;");
            cookie.put(httpHost, httpValues);

            //下面是开始系统内核的具体操作
            CookieSyncManager.createInstance(AppUtils.getApp());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            //这里会解析所有自己获取的cookie变量数据，并原样设置进去
            if (!EmptyUtils.isEmpty(cookie)) {
                Set<String> domains = cookie.keySet();
                for (String domain : domains) {
                    List<String> domainCookies = cookie.get(domain);
                    if(domainCookies == null) continue;
                    for (String choice : domainCookies) {
                        cookieManager.setCookie(domain, choice);
                    }
                }
            }
            // Lollipop and later persist cookies with flush; older versions use
            // CookieSyncManager.sync.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Static, so it needs no instance. It deletes all WebStorage data and then both session and
     * persistent cookies. flush runs on Lollipop and later, while sync runs on every version.
     * Exceptions are printed and swallowed.
     */
    @SuppressWarnings("deprecation")
    public static void clearCookie() {
        try {
            WebStorage.getInstance().deleteAllData();
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(AppUtils.getApp());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            }
            cookieSyncManager.sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
