/*
 * Holds the current JWT and its expiry, loaded from UserSharedPreferences at construction, and
 * fetches a new one from the server when it is missing or close to expiring. The fetch is
 * asynchronous, so getJwtToken returns whatever is held at that moment, an empty string until the
 * first fetch lands. isRefreshing keeps a single request in flight, and mLogoutCount lets a
 * response that arrives after a logout be thrown away. Finishing login triggers a check, and
 * logging out clears the token in memory and storage.
 */
package im.huoban.hbclient.manager;

import android.text.TextUtils;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.network.http.CommonApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.utils.StringUtils;

public class JwtTokenManager {
    /**
     * Refresh margin of five minutes (300,000 ms) before the stored expiry.
     */
    private static final long DELAY_EXPIRED_TIME = 5 * 60 * 1000L;

    private static final String TAG = "JwtTokenManager";

    private static final JwtTokenManager sInstance = new JwtTokenManager();

    //当前获取到的jwt令牌
    private String mJwtToken;

    //令牌的失效时间
    private long mExpiredTime;

    /**
     * Set before a request starts and cleared on every callback path, including discarded
     * responses.
     */
    private volatile boolean isRefreshing;

    //退出登录的次数，用于丢弃退出前发起的刷新结果
    private volatile int mLogoutCount;

    public static JwtTokenManager getInstance() {
        return sInstance;
    }

    private JwtTokenManager() {
        mJwtToken = UserSharedPreferences.getInstance().getJwtToken();
        mExpiredTime = UserSharedPreferences.getInstance().getJwtTokenExpired();
        HBClientManager.getInstance().registerHBClientLifeCallback(new HBClientManager.BaseHBClientLifeCallback() {
            @Override
            public void onAccountLoginFinish() {
                checkToken();
            }

            @Override
            public void onAccountLogout() {
                // 清空内存和sp的jwt
                mLogoutCount++;
                // The expiry is left as is; an empty token alone is enough to trigger a refresh.
                mJwtToken = null;
                UserSharedPreferences.getInstance().setJwtToken(null);
            }
        });
    }

    /**
     * 获取jwt
     */
    public String getJwtToken() {
        checkToken();
        return StringUtils.null2Empty(mJwtToken);
    }

    /**
     * 检查jwt是否过期，如果过期了就去刷新
     */
    public void checkToken() {
        if (TextUtils.isEmpty(mJwtToken)) {
            refreshToken();
        } else if (mExpiredTime - DELAY_EXPIRED_TIME < TimeManager.getInstance().getCurrentTimestamp()) {
            refreshToken();
        }
    }

    /**
     * 刷新jwt
     */
    public void refreshToken() {
        if (isRefreshing) {
            return;
        }
        // Without a logged-in account no request is sent and the held token is kept.
        if (!Account.getInstance().isLogin()) {
            return;
        }
        isRefreshing = true;
        // Snapshot compared in success; any logout during the request changes mLogoutCount.
        final int logoutCount = mLogoutCount;
        CommonApi.getJwtToken(new HttpCallBack<HttpProtocol.HttpResponseBodyGetJwtToken>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetJwtToken response) {
                // A logout happened while waiting, so this token belongs to the old session and is
                // dropped.
                if (logoutCount != mLogoutCount) {
                    isRefreshing = false;
                    return;
                }
                mJwtToken = response.getJwtToken();
                mExpiredTime = response.getExpiredTime();
                // Persisted so the next construction starts with this token and expiry.
                UserSharedPreferences.getInstance().setJwtToken(mJwtToken);
                UserSharedPreferences.getInstance().setJwtTokenExpired(mExpiredTime);
                isRefreshing = false;
            }

            @Override
            public void error(HttpError error) {
                // The token is kept; clearing the flag lets the next check retry.
                isRefreshing = false;
            }
        });
    }
}
