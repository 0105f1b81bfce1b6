/*
 * Keeps name and icon info for third-party apps, keyed by app key and backed by a database table
 * and a remote app-info API. An in-memory map is filled from the database on first use. Lookups
 * hit the map first and fall back to a single HTTP request, while a batch refresh re-fetches every
 * cached key and rewrites both the map and the table. Every public method calls init first, so
 * callers need no set-up step.
 */
package im.huoban.hbclient.manager;

import android.text.TextUtils;

import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.database.dao.ThirdPartyDao;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.ThirdParty;
import im.huoban.hbclient.network.http.BatchApi;
import im.huoban.hbclient.network.http.CommonApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ThirdPartyManager {
    private static ThirdPartyManager sThirdPartyManager;
    /**
     * Set once the database has been loaded into the cache, so repeated init calls return at once.
     */
    private boolean isInit;
    /**
     * Maps app key to its record; addThirdPart never adds a record with an empty key.
     */
    private HashMap<String, ThirdParty> mCacheThirdParty = new HashMap<>();
    /**
     * The DAO is looked up once, when the single instance is first created.
     */
    private final ThirdPartyDao mThirdPartyDao = DBManager.getInstance().getDao(ThirdPartyDao.class);

    private ThirdPartyManager() {
    }

    public static ThirdPartyManager getInstance() {
        if (sThirdPartyManager == null) {
            sThirdPartyManager = new ThirdPartyManager();
        }
        return sThirdPartyManager;
    }

    public void init() {
        if (isInit) {
            return;
        }

        isInit = true;
        ArrayList<ThirdParty> thirdParties = mThirdPartyDao.selectAll();
        for (ThirdParty thirdParty : thirdParties) {
            mCacheThirdParty.put(thirdParty.getAppKey(), thirdParty);
        }
    }

    public void addThirdPart(ThirdParty thirdParty) {
        init();
        // Null records and records without an app key are ignored, because the app key is what the
        // cache is keyed on.
        if (thirdParty == null || TextUtils.isEmpty(thirdParty.getAppKey())) {
            return;
        }

        mCacheThirdParty.put(thirdParty.getAppKey(), thirdParty);
        mThirdPartyDao.insert(thirdParty);
    }

    public void getThirdParty(String thirdPartyKey, final HasArgCallBack<ThirdParty> callBack) {
        init();

        // A cache hit answers the callback before this method returns; a miss answers it later
        // from the HTTP callback.
        final ThirdParty thirdParty = mCacheThirdParty.get(thirdPartyKey);
        if (thirdParty != null) {
            callBack.callback(thirdParty);
            return;
        }

        CommonApi.getAppInfo(thirdPartyKey, new HttpCallBack<HttpProtocol.HttpResponseBodyGetAppInfo>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetAppInfo appInfo) {
                ThirdParty thirdParty = new ThirdParty();
                thirdParty.setAppKey(appInfo.getAppId());
                thirdParty.setAppName(appInfo.getAppName());
                thirdParty.setIconRemoteUrl(appInfo.getAppIcon());
                // Caches and stores the fetched record under the app id the server returns, so the
                // next lookup for that key needs no request.
                addThirdPart(thirdParty);
                callBack.callback(thirdParty);
            }

            @Override
            public void error(HttpError error) {
                // On failure the caller gets null and nothing is cached, so a later call for the
                // same key sends the request again.
                callBack.callback(null);
            }
        });
    }

    public void updateThirdParty() {
        init();

        int size = mCacheThirdParty.size();
        if (size <= 0) {
            return;
        }

        Set<String> keys = mCacheThirdParty.keySet();
        List<HttpProtocol.HttpRequestBodyBatchItem> items = new ArrayList<>();
        // One batch item per cached key: with three cached apps, a single batch request carries
        // three app-info queries.
        for (String key : keys) {
            items.add(CommonApi.getAppInfoBatchItem(key));
        }

        BatchApi.batch(items, true, new HttpCallBack<List<Object>>() {
            @Override
            public void success(List<Object> objects) {
                // The refresh time is taken from TimeManager's clock and recorded before the
                // results are processed.
                AppSharedPreferences.getInstance().setUpdateThirdPartyTimestamp(
                        TimeManager.getInstance().getCurrentTimestamp());

                // The cache is rebuilt from the response, so afterwards it holds only the keys the
                // server answered with app info; results of any other type are skipped.
                mCacheThirdParty.clear();
                for (Object object : objects) {
                    if (object instanceof HttpProtocol.HttpResponseBodyGetAppInfo) {
                        HttpProtocol.HttpResponseBodyGetAppInfo appInfo = (HttpProtocol.HttpResponseBodyGetAppInfo) object;
                        ThirdParty thirdParty = new ThirdParty();
                        thirdParty.setAppKey(appInfo.getAppId());
                        thirdParty.setAppName(appInfo.getAppName());
                        thirdParty.setIconRemoteUrl(appInfo.getAppIcon());
                        mCacheThirdParty.put(thirdParty.getAppKey(), thirdParty);
                    }
                }
                // All refreshed records are written back to the table in one insert.
                mThirdPartyDao.insert(new ArrayList<>(mCacheThirdParty.values()));
            }

            // On failure the cache, the table and the stored update time all stay as they were.
            @Override
            public void error(HttpError error) {

            }
        });
    }
}
