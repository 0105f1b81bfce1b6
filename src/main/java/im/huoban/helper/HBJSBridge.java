package im.huoban.helper;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import im.huoban.flutter.FlutterRouter;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.ThirdPartyManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.MessageEvent;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageCreator;
import im.huoban.hbclient.model.message.normal.ShareUrlBody;
import im.huoban.hbclient.model.message.sendScript.SendScript;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.ThirdParty;
import im.huoban.hbclient.network.http.CommonApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.DeviceUtils;
import im.huoban.hblibrary.utils.EncryptUtils;
import im.huoban.hblibrary.utils.IntentUtils;
import im.huoban.hblibrary.utils.JSONUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.browser.view.BrowserActivity;
import im.huoban.ui.browser.view.ThirdPartyAuthActivity;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.forward.view.ForwardActivity;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.toast.AppToast;

import io.reactivex.rxjava3.functions.Action;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is tied to one Activity, but the WebView is passed in per call, so one bridge can
 * answer calls from any WebView it is given.
 */
public class HBJSBridge {

    private static final String LOG_TAG = HBJSBridge.class.getSimpleName();
    /**
     * Every bridge URL must start with this prefix; callJava ignores any other URL and returns
     * null without replying.
     */
    private static final String PROTOCAL_HEAD = "sardine://hybrid";
    private static final String PARAM_ACTION = "action";
    private static final String PARAM_PARAMS = "params";
    private static final String PARAM_CALLBACK = "callback";
    private static final String ACTION_LOGIN_SUCCESS = "loginSuccess";
    private static final String ACTION_LOGIN_CANCEL = "loginCancel";
    private static final String ACTION_GET_SDK_TOKEN = "getSDKToken";
    private static final String ACTION_TEMP_TOKEN = "tempToken";
    private static final String ACTION_WIFI = "wifi";
    private static final String ACTION_LOCATION = "location";
    private static final String ACTION_CUSTOM_SHARE = "customShare";
    private static final String ACTION_GET_SECURITY_TOKEN = "getSecurityToken";
    private static final String ACTION_SEND_SCRIPT = "sendScript";
    private static final String ACTION_OPEN_WEBVIEW = "openWebview";
    private static final String ACTION_SEND_GET_WE_WORK_ID = "getWeWorkId";
    private static final String ACTION_OPEN_SYSTEM_SETTING = "openSystemAppSetting";
    private static final String ACTION_OPEN_CHAT = "openChat";
    private static final String ACTION_CLOSE_WEB_VIEW = "closeWebView";
    private static final String ACTION_OPEN_SHOP_AUTH = "openShopAuth";
    private static final String ACTION_OPEN_WALLET = "openWallet";

    /**
     * The first %s is the quoted callback id and the second is the result JSON's text. For
     * example, id 7 with a success result gives javascript:HBIM.bridgeCallback("7",
     * {"code":200,"msg":...});
     */
    private static final String CALLBACK_JS_FORMAT = "javascript:HBIM.bridgeCallback(%s, %s);";


    /**
     * Used for the ThirdPartyAuthActivity checks in loginSuccess and loginCancel, for the location
     * lookup and for launching the forward and browser screens; other handlers use the top
     * activity from ActivityManager instead.
     */
    private Activity mActivity;

    public HBJSBridge(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public String callJava(WebView webView, String jsUrl) {
        if (TextUtils.isEmpty(jsUrl)) {
            return null;
        }
        if (!jsUrl.startsWith(PROTOCAL_HEAD)) {
            return null;
        }
        Uri uri = Uri.parse(jsUrl);
        // The page URL is read from the WebView, not from the bridge URL, and handlers pass it on
        // as the page identity for domain checks and server token requests.
        String currentUrl = webView.getUrl();
        String action = uri.getQueryParameter(PARAM_ACTION);
        String params = uri.getQueryParameter(PARAM_PARAMS);
        String callbackId = uri.getQueryParameter(PARAM_CALLBACK);
        LogUtils.i(LOG_TAG, "callJava action: " + action);
        // Built for every call, including loginSuccess and loginCancel, which never use it.
        Callback callback = new Callback(webView, callbackId);
        // A missing action becomes "" so the string switch cannot throw, and it falls to default,
        // which answers ACTION_NOT_SUPPORT (code 106).
        switch (action != null ? action : "") {
            case ACTION_LOGIN_SUCCESS:
                loginSuccess(params);
                break;
            case ACTION_LOGIN_CANCEL:
                loginCancel();
                break;
            case ACTION_GET_SDK_TOKEN:
                getBrownSDKToken(currentUrl, params, callback);
                break;
            case ACTION_TEMP_TOKEN:
                getTempToken(currentUrl, params, callback);
                break;
            case ACTION_WIFI:
                getWifi(currentUrl, params, callback);
                break;
            case ACTION_LOCATION:
                getLocation(currentUrl, params, callback);
                break;
            case ACTION_CUSTOM_SHARE:
                shareMessage(currentUrl, params, callback);
                break;
            case ACTION_GET_SECURITY_TOKEN:
                getSecurityToken(currentUrl, params, callback);
                break;
            case ACTION_SEND_SCRIPT:
                sendScriptMessage(currentUrl, params, callback);
                break;
            case ACTION_OPEN_WEBVIEW:
                openWebview(currentUrl, params, callback);
                break;
            case ACTION_SEND_GET_WE_WORK_ID:
                getWeWorkIdMessage(currentUrl, params, callback);
                break;
            case ACTION_OPEN_SYSTEM_SETTING:
                openSystemAppSetting(params, callback);
                break;
            case ACTION_OPEN_CHAT:
                openChat(params, callback);
                break;
            case ACTION_CLOSE_WEB_VIEW:
                closeWebView(webView, callback);
                break;
            case ACTION_OPEN_SHOP_AUTH:
                openShopAuth(params, callback);
                break;
            case ACTION_OPEN_WALLET:
                openWallet(params, callback);
                break;
            default:
                JSONObject json = new JSONObject();
                handleResult(json, Error.ACTION_NOT_SUPPORT, callback);
                break;
        }

        return null;
    }


    /**
     * Timer of the newest getSecurityToken call, guarded by synchronized on this bridge; starting
     * a new call cancels the previous timer, so only the latest request keeps polling.
     */
    private Timer mGetSecurityTokenTimer;

    // Field names are the JSON keys of the serialized token
    private class SecurityToken {
        /**
         * t carries the server's security token and s the "seconds-xor" signature built in
         * getSecurityTokenByIP.
         */
        String t;
        String s;

        public SecurityToken(String t, String s) {
            this.t = t;
            this.s = s;
        }
    }


    private String paramsString;
    private Callback getSecurityTokenCallBack;

    /**
     * Clears the stored IP address first so the poll below cannot pick up one left over from an
     * earlier call. For http(s) pages it then starts ResolveDomainTask with the page URL and
     * params, and polls for a new IP before requesting the token.
     */
    private void getSecurityToken(String currentUrl, String params, Callback callback) {
        AppSharedPreferences.getInstance().setIpAddress("");
        // The "http" test also accepts every "https" URL; anything else, such as a file: URL, is
        // answered at once with PARAMS_ERROR and no timer starts.
        if (currentUrl.startsWith("https") || currentUrl.startsWith("http")) {
            new ResolveDomainTask().execute(new String[]{currentUrl, params});
        } else {
            handleResult(new JSONObject(), Error.PARAMS_ERROR, callback);
            return;
        }
        // 开始计时
        final Timer timer = new Timer();
        // The swap is done under the lock so that two quick calls cannot both leave a live timer
        // in the field.
        synchronized (this) {
            if (mGetSecurityTokenTimer != null) {
                mGetSecurityTokenTimer.cancel();
                mGetSecurityTokenTimer = null;
            }
            mGetSecurityTokenTimer = timer;
        }

        // The first check runs 500 ms after scheduling and then every 500 ms until a non-empty IP
        // address has been stored. The check runs on the Timer's own thread, so
        // getSecurityTokenByIP is called off the main thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                String ipAddress = AppSharedPreferences.getInstance().getIpAddress();
                if (!StringUtils.isEmpty(ipAddress)) {
                    // Cancelling inside run stops later runs, so each timer requests the token at
                    // most once.
                    timer.cancel();
                    synchronized (HBJSBridge.this) {
                        // The field is cleared only if it still points at this timer, because a
                        // newer call may already have replaced it.
                        if (mGetSecurityTokenTimer == timer) {
                            mGetSecurityTokenTimer = null;
                        }
                    }
                    getSecurityTokenByIP(currentUrl, params, callback);
                }
            }
        }, 500, 500);

    }

    /**
     * Refuses with PARAMS_ERROR when the hosts file contains either of two fixed host names.
     * Otherwise it derives a key from the current time, encrypts the IP and page URL with it, and
     * asks the server for a token. The reply data holds the serialized SecurityToken and the
     * appId.
     */
    private void getSecurityTokenByIP(String currentUrl, String params, Callback callback) {

        String encryptedCurrentUrl = "";
        JSONObject json = new JSONObject();

        Boolean ischeck;
        ischeck = checkHostFileDoaim();

        if (ischeck) {
            handleResult(json, Error.PARAMS_ERROR, callback);
            return;
        }

        String ipAddress = AppSharedPreferences.getInstance().getIpAddress();
        // The key is the lowercase MD5 of the Unix time in whole seconds; for example,
        // currentTimeMillis 1234567 hashes the text "1234".
        String timeString = EncryptUtils.encryptMD5ToString(String.valueOf(System.currentTimeMillis() / 1000)).toLowerCase();
        String encryptedIpAddress = "";
        try {
            encryptedIpAddress = EncryptUtils.encryptStr(ipAddress, timeString);
            encryptedCurrentUrl = EncryptUtils.encryptStr(currentUrl, timeString);
            // Saved only when both encryptions succeed. If one throws, any value it did not
            // produce stays "", and the request is still sent with it.
            AppSharedPreferences.getInstance().setAESEncryptTime(timeString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JSONObject paramsJson = new JSONObject(params);
            // appId is checked explicitly, but sdkToken is read with getString, so a missing
            // sdkToken throws JSONException and is also answered with PARAMS_ERROR.
            if (!paramsJson.has("appId")) {
                handleResult(json, Error.PARAMS_ERROR, callback);
                return;
            }
            String appId = paramsJson.getString("appId");

            String sdkToken = paramsJson.getString("sdkToken");
            CommonApi.getSecurityToken(appId, encryptedCurrentUrl, sdkToken, encryptedIpAddress, new HttpCallBack<CommonApi.GetSecurityTokenResponse>() {

                @Override
                public void success(CommonApi.GetSecurityTokenResponse response) {
                    String securityToken = response.token.getSecurityToken();
                    long timeStamp = System.currentTimeMillis() / 1000;
                    // The signature joins the current seconds with the lowercased XOR of the token
                    // and that time; at 1234 seconds it reads "1234-" followed by that output.
                    String signature = timeStamp + "-" + EncryptUtils.securityTokenXor(securityToken, timeStamp).toLowerCase();
                    // The token object is stored as JSON text, so data.securityToken arrives at
                    // the page as a string that must be parsed again, not as a nested object.
                    String securityTokenDataString = JSONUtils.toJson(new SecurityToken(securityToken, signature));
                    putResultData(json, "securityToken", securityTokenDataString);
                    putResultData(json, "appId", appId);
                    handleResult(json, Error.SUCCESS, callback);
                }

                @Override
                public void error(HttpError httpError) {
                    handleHttpErrorResult(json, httpError, callback);

                }

            });


        } catch (JSONException e) {
            handleResult(json, Error.PARAMS_ERROR, callback);
        }

    }



    /**
     * Takes no params and opens the app's notification settings from the top activity; any
     * exception while opening is reported as PARAMS_ERROR.
     */
    private void openSystemAppSetting(String params, Callback callback) {
        JSONObject json = new JSONObject();
        try {
            IntentUtils.openAppNotifySettingsPage(ActivityManager.getInstance().topActivity());
            handleResult(json, Error.SUCCESS, callback);
        } catch (Exception e) {
            handleResult(json, Error.PARAMS_ERROR, callback);
        }

    }


    /**
     * Needs an integer authType. It shows a loading dialog on the top activity while ServerConfig
     * fetches the auth info, then opens the shop verification browser with that authType and
     * reports SUCCESS. On failure it shows the server message as a toast and maps the error
     * through handleHttpErrorResult.
     */
    private void openShopAuth(String params, Callback callback) {
        JSONObject json = new JSONObject();
        try {
            JSONObject paramsJson = new JSONObject(params);
            if (!paramsJson.has("authType")) {
                handleResult(json, Error.PARAMS_ERROR, callback);
                return;
            }

            Activity topActivity = ActivityManager.getInstance().topActivity();

            LoadingDialog loadingDialog = LoadingDialog.build(topActivity).show();

            // org.json's getInt also accepts numeric strings, so "2" and 2 both work; non-numeric
            // text throws and is caught below as PARAMS_ERROR.
            int authType = paramsJson.getInt("authType");

            ServerConfig.getInstance().getAuthInfoUrl(authType, new HttpCallBack<HttpProtocol.HttpGetAuthInfoUrl>() {
                @Override
                public void success(HttpProtocol.HttpGetAuthInfoUrl httpGetAuthInfoUrl) {
                    // The dialog is dismissed on both outcomes before anything else, so it does
                    // not stay over the next screen.
                    loadingDialog.dismiss();

                    // 跳转 WebView
                    BrowserActivity.createVerifyShop(topActivity, authType);
                    handleResult(json, Error.SUCCESS, callback);

                }

                @Override
                public void error(HttpError httpError) {
                    loadingDialog.dismiss();
                    String error_msg = httpError.getErrorInfo();
                    AppToast.toastMsg(error_msg);
                    handleHttpErrorResult(json, httpError, callback);


                }
            });
        } catch (Exception e) {
            handleResult(json, Error.PARAMS_ERROR, callback);
        }

    }


    /**
     * Runs no checks and reads no params; SUCCESS is sent as soon as the wallet page has been
     * requested.
     */
    private void openWallet(String params, Callback callback) {
        FlutterRouter.openPersonalWalletPage(ActivityManager.getInstance().topActivity());
        handleResult(new JSONObject(), Error.SUCCESS, callback);
    }

    /**
     * Needs integer conversationId and conversationType. For GROUP and PRIVATE_GROUP it looks up
     * the group, otherwise the contact, loading it from the server when the local cache has none.
     * On success the chat opens but the page gets no reply; only a failed load replies, with
     * UNKNOWN_ERROR and the server's error text.
     */
    private void openChat(String params, Callback callback) {
        JSONObject json = new JSONObject();
        try {
            JSONObject paramsJson = new JSONObject(params);
            if (!paramsJson.has("conversationId") || !paramsJson.has("conversationType")) {
                handleResult(json, Error.PARAMS_ERROR, callback);
                return;
            }
            int conversationId = paramsJson.getInt("conversationId");
            int conversationType = paramsJson.getInt("conversationType");
            if (conversationType == ConversationType.GROUP.getValue() || conversationType == ConversationType.PRIVATE_GROUP.getValue()) {
                Group group = GroupManager.getInstance().getGroup(conversationId);
                if (group == null) {
                    AppLogic.getGroupLogic().getGroupAllInfo(conversationId, new HttpCallBack<Group>() {
                        @Override
                        public void success(Group group) {
                            gotoChat(conversationId, conversationType);
                        }

                        @Override
                        public void error(HttpError httpError) {
                            handleResultWithMsg(json, Error.UNKNOWN_ERROR, httpError.getErrorInfo(), callback);
                        }
                    });
                } else {
                    gotoChat(conversationId, conversationType);
                }
            } else {
                Contact contact = ContactManager.getInstance().getContact(conversationId);
                if (contact == null) {
                    ContactManager.getInstance().getContact(conversationId, new HttpCallBack<Contact>() {
                        @Override
                        public void success(Contact contact) {
                            gotoChat(conversationId, conversationType);
                        }

                        @Override
                        public void error(HttpError httpError) {
                            handleResultWithMsg(json, Error.UNKNOWN_ERROR, httpError.getErrorInfo(), callback);
                        }
                    });
                } else {
                    gotoChat(conversationId, conversationType);
                }
            }

        } catch (JSONException e) {
            handleResult(json, Error.PARAMS_ERROR, callback);
        }
    }

    /**
     * Returns to the main screen first and then reads the top activity again, so the chat is
     * opened from the main screen.
     */
    private void gotoChat(int conversationId, int conversationType) {
        ActivityManager.getInstance().goToMain();
        Activity topActivity = ActivityManager.getInstance().topActivity();
        BaseChatActivity.create(topActivity, conversationId, 0, conversationType);
    }

    /**
     * The reply is queued before the page is closed. If the WebView's context is an Activity, that
     * Activity finishes; otherwise the WebView goes back one page, and it does nothing when there
     * is no history. Exceptions are only printed.
     */
    private void closeWebView(WebView webView, Callback callback) {
        try {
            Context context = webView.getContext();
            JSONObject json = new JSONObject();
            handleResult(json, Error.SUCCESS, callback);
            if (context instanceof Activity) {
                ((Activity) context).finish();
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 处理浏览器登录后回调, 浏览器登录成功后 会回调 loginSuccess 通知app端处理
     *
     * @param params body 中的参数 包含登录成功的token
     */
    private void loginSuccess(String params) {
        // Only a ThirdPartyAuthActivity host handles this; in any other activity the action is
        // ignored with no reply.
        if (!(mActivity instanceof ThirdPartyAuthActivity)) {
            return;
        }
        // The token defaults to "", so params that are bad or lack "token" still call
        // onLoginSuccess, with an empty token.
        String token = "";
        try {
            JSONObject paramsJson = new JSONObject(params);
            if (paramsJson.has("token")) {
                token = paramsJson.getString("token");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((ThirdPartyAuthActivity) mActivity).onLoginSuccess(token);
    }

    /**
     * 取消登录
     */
    private void loginCancel() {
        // No reply is sent, and nothing happens outside ThirdPartyAuthActivity.
        if (mActivity instanceof ThirdPartyAuthActivity) {
            ((ThirdPartyAuthActivity) mActivity).onLoginCancel();
        }
    }

    /**
     * Needs appId. The optional "callback" inside params is a URL for the server and is not the
     * bridge callback id; optString yields "" when it is absent. This action runs no domain check
     * and sends the page URL to the server instead.
     */
    private void getTempToken(String currentUrl, String params, Callback callback) {
        JSONObject json = new JSONObject();

        try {
            JSONObject paramsJson = new JSONObject(params);
            if (!paramsJson.has("appId")) {
                handleResult(json, Error.PARAMS_ERROR, callback);
                return;
            }
            String appId = paramsJson.getString("appId");
            String callbackUrl = paramsJson.optString(PARAM_CALLBACK);
            CommonApi.getBrownAppAuthToken(appId, currentUrl, callbackUrl, new HttpCallBack<HttpProtocol.HttpResponseBodyGetBrownAppAuthToken>() {
                @Override
                public void success(HttpProtocol.HttpResponseBodyGetBrownAppAuthToken httpResponseBodyGetBrownAppAuthToken) {
                    putResultData(json, "token", httpResponseBodyGetBrownAppAuthToken.getToken());
                    handleResult(json, Error.SUCCESS, callback);
                }

                @Override
                public void error(HttpError httpError) {
                    handleHttpErrorResult(json, httpError, callback);
                }
            });
        } catch (JSONException e) {
            handleResult(json, Error.PARAMS_ERROR, callback);
        }
    }

    private void getWeWorkIdMessage(String currentUrl, String params, Callback callback) {
        JSONObject json = new JSONObject();

        try {
            JSONObject paramsJson = new JSONObject(params);
            if (!paramsJson.has("appId")) {
                handleResult(json, Error.PARAMS_ERROR, callback);
                return;
            }
            String appId = paramsJson.getString("appId");
            String callbackUrl = paramsJson.optString(PARAM_CALLBACK);

            // Conversation id and type are read from preferences when the call arrives, before any
            // network step, so later changes do not affect this request.
            String conversationId = UserSharedPreferences.getInstance().getConversationId();
            int conversationType = UserSharedPreferences.getInstance().getConversationType();

            // The WeCom id is requested only after the domain check passes; a check error is sent
            // back unchanged.
            checkDomainValidity(appId, currentUrl, new HasArgCallBack<Error>() {
                @Override
                public void callback(Error error) {
                    if (error != null) {
                        handleResult(json, error, callback);
                        return;
                    }
                    CommonApi.getWecomId(conversationId, conversationType, callbackUrl, new HttpCallBack<HttpProtocol.HttpResponseBodyGetWecomId>() {

                        @Override
                        public void success(HttpProtocol.HttpResponseBodyGetWecomId httpResponseBodyGetWecomId) {
                            // conversationType in the reply is the value from preferences, not one
                            // from the server.
                            putResultData(json, "conversationType", conversationType);
                            putResultData(json, "wxUserId", httpResponseBodyGetWecomId.getWxUserId());
                            putResultData(json, "wxCustomerId", httpResponseBodyGetWecomId.getWxCustomerId());
                            handleResult(json, Error.SUCCESS, callback);
                        }


                        @Override
                        public void error(HttpError httpError) {
                            handleHttpErrorResult(json, httpError, callback);
                        }
                    });
                }
            });
        } catch (JSONException e) {
            handleResult(json, Error.PARAMS_ERROR, callback);
        }
    }

    /**
     * Runs "cat /etc/hosts" and joins its lines with "\n". It blocks until the process ends and
     * returns "" when the command cannot run or fails before any output.
     */
    public String checkHostsFile() {
        Process process = null;
        String outString = "";
        try {
            process = Runtime.getRuntime().exec("cat /etc/hosts");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                outString += line + "\n";
            }
            reader.close();
            process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return outString;
    }
    /**
     * True when the hosts text contains either of two fixed host names; a plain substring test, so
     * any line mentioning them counts.
     */
    public Boolean checkHostFileDoaim() {
        Boolean ischeck = false;
        String hosts = checkHostsFile();
        if (hosts.contains("cktools.cn") || hosts.contains("cy1788.com")) {
            ischeck = true;
        }
        return ischeck;
    }


    /**
     * 第三方应用获取本APP的登录token 用来识别用户登录
     */
    private void getBrownSDKToken(String currentUrl, String params, Callback callback) {
        JSONObject json = new JSONObject();

        try {

            JSONObject paramsJson = new JSONObject(params);
            if (!paramsJson.has("appId")) {
                handleResult(json, Error.PARAMS_ERROR, callback);
                return;
            }
            String appId = paramsJson.getString("appId");

            // No domain check here; the server gets the appId and page URL and returns the token,
            // its expiry timestamp and the user id, which go into data.
            CommonApi.getBrownSDKToken(appId, currentUrl, new HttpCallBack<HttpProtocol.HttpResponseBodyGetBrownSDKToken>() {
                @Override
                public void success(HttpProtocol.HttpResponseBodyGetBrownSDKToken httpResponseBodyGetBrownSDKToken) {
                    putResultData(json, "token", httpResponseBodyGetBrownSDKToken.getToken());
                    putResultData(json, "expiredTimestamp", httpResponseBodyGetBrownSDKToken.getExpiredTimestamp());
                    putResultData(json, "userId", httpResponseBodyGetBrownSDKToken.getUserId());
                    handleResult(json, Error.SUCCESS, callback);
                }

                @Override
                public void error(HttpError httpError) {
                    handleHttpErrorResult(json, httpError, callback);
                }
            });
        } catch (JSONException e) {
            handleResult(json, Error.PARAMS_ERROR, callback);
        }
    }

    /**
     * Needs appId; the Wi-Fi data is read only after checkDomainValidity reports no error.
     */
    private void getWifi(String currentUrl, String params, Callback callback) {
        JSONObject json = new JSONObject();

        try {
            JSONObject paramsJson = new JSONObject(params);
            if (!paramsJson.has("appId")) {
                handleResult(json, Error.PARAMS_ERROR, callback);
                return;
            }
            String appId = paramsJson.getString("appId");
            checkDomainValidity(appId, currentUrl, new HasArgCallBack<Error>() {
                @Override
                public void callback(Error error) {
                    if (error == null) {
                        handleWifiResult(json, callback);
                    } else {
                        handleResult(json, error, callback);
                    }
                }
            });
        } catch (JSONException e) {
            handleResult(json, Error.PARAMS_ERROR, callback);
        }

    }

    /**
     * Reads the SSID from WifiManager and the MAC from DeviceUtils. When getConnectionInfo returns
     * null, SUCCESS is still sent, without data. Android returns a UTF-8 SSID wrapped in double
     * quotes, and the quotes are passed through as they are.
     */
    private void handleWifiResult(JSONObject json, Callback callback) {
        WifiManager wifiManager = (WifiManager)
                AppUtils.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            String name = wifiInfo.getSSID();
            String mac = DeviceUtils.getMacAddress();
            putResultData(json, "name", name);
            putResultData(json, "mac", mac);
        }

        handleResult(json, Error.SUCCESS, callback);
    }

    /**
     * Same pattern as getWifi: appId, then the domain check, then the device lookup.
     */
    private void getLocation(String currentUrl, String params, Callback callback) {
        JSONObject json = new JSONObject();

        try {
            JSONObject paramsJson = new JSONObject(params);
            if (!paramsJson.has("appId")) {
                handleResult(json, Error.PARAMS_ERROR, callback);
                return;
            }
            String appId = paramsJson.getString("appId");
            checkDomainValidity(appId, currentUrl, new HasArgCallBack<Error>() {
                @Override
                public void callback(Error error) {
                    if (error == null) {
                        handleLocationResult(json, callback);
                    } else {
                        handleResult(json, error, callback);
                    }
                }
            });
        } catch (JSONException e) {
            handleResult(json, Error.PARAMS_ERROR, callback);
        }
    }

    /**
     * Asks LocationHelper for a position using the bridge's Activity. Every failure, whatever its
     * cause, is reported as LOCATION_ERROR (107).
     */
    private void handleLocationResult(JSONObject json, Callback callback) {
        LocationHelper.getPosition(mActivity, new HttpCallBack<Address>() {
            @Override
            public void success(Address address) {
                putResultData(json, "latitude", address.getLatitude());
                putResultData(json, "longitude", address.getLongitude());
                handleResult(json, Error.SUCCESS, callback);
            }

            @Override
            public void error(HttpError error) {
                handleResult(json, Error.LOCATION_ERROR, callback);
            }
        });
    }

    /**
     * Needs appId and a "data" object; getJSONObject throws when data is not an object, which is
     * answered with PARAMS_ERROR.
     */
    private void shareMessage(String currentUrl, String params, Callback callback) {
        JSONObject json = new JSONObject();
        try {
            JSONObject paramsJson = new JSONObject(params);
            if (!paramsJson.has("appId") || !paramsJson.has("data")) {
                handleResult(json, Error.PARAMS_ERROR, callback);
                return;
            }
            String appId = paramsJson.getString("appId");
            JSONObject data = paramsJson.getJSONObject("data");
            checkDomainValidity(appId, currentUrl, new HasArgCallBack<Error>() {
                @Override
                public void callback(Error error) {
                    if (error == null) {
                        handleShareMessageResult(appId, json, data, callback);
                    } else {
                        handleResult(json, error, callback);
                    }
                }
            });
        } catch (JSONException e) {
            handleResult(json, Error.PARAMS_ERROR, callback);
        }
    }

    /**
     * When the WebView has been collected, this returns without replying. type defaults to 1, and
     * only type 1 (a URL card that needs title and url) is handled; for example, {"type":2} gets
     * ACTION_NOT_SUPPORT. SUCCESS means the forward screen opened, not that anything was sent.
     */
    private void handleShareMessageResult(String appId, JSONObject json, JSONObject data, Callback callback) {
        if (callback.getWebView() == null) {
            return;
        }
        int type = data.optInt("type", 1);
        String title = data.optString("title");
        String desc = data.optString("desc");
        String url = data.optString("url");
        String imgUrl = data.optString("imgUrl");
        if (type == 1) {
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
                handleResult(json, Error.PARAMS_ERROR, callback);
                return;
            }
            ArrayList<Message> messageList = new ArrayList<>();
            // Conversation 0 with UNDEFINED type leaves the target open; the user picks it in
            // ForwardActivity.
            Message message = MessageCreator.createShareUrlMessage(0, ConversationType.UNDEFINED, url, title, desc, imgUrl, appId, null);
            // The keep-all and Jsoup flags are set only when the body really is a ShareUrlBody.
            if (message != null && message.getMessageBody() instanceof ShareUrlBody) {
                ((ShareUrlBody) message.getMessageBody()).setKeepAll(true);
                ((ShareUrlBody) message.getMessageBody()).setNeedJsoup(true);
            }
            messageList.add(message);
            ForwardActivity.create(mActivity, messageList, false);
        } else {
            handleResult(json, Error.ACTION_NOT_SUPPORT, callback);
            return;
        }
        handleResult(json, Error.SUCCESS, callback);
    }

    /**
     * Same checks as shareMessage: appId and a data object, then the domain check before the
     * script is handled.
     */
    private void sendScriptMessage(String currentUrl, String params, Callback callback) {
        JSONObject json = new JSONObject();
        try {
            JSONObject paramsJson = new JSONObject(params);
            if (!paramsJson.has("appId") || !paramsJson.has("data")) {
                handleResult(json, Error.PARAMS_ERROR, callback);
                return;
            }
            String appId = paramsJson.getString("appId");
            JSONObject data = paramsJson.getJSONObject("data");
            checkDomainValidity(appId, currentUrl, new HasArgCallBack<Error>() {
                @Override
                public void callback(Error error) {
                    if (error == null) {
                        handleSendScriptResult(appId, json, data, callback);
                    } else {
                        handleResult(json, error, callback);
                    }
                }
            });
        } catch (JSONException e) {
            handleResult(json, Error.PARAMS_ERROR, callback);
        }
    }

    /**
     * Converts data into a SendScript through a JSON round trip, stores the appId in user
     * preferences and posts SEND_SCRIPT_EVENT_CHANGE for subscribers; SUCCESS follows at once.
     * Like the share handler, it skips the reply when the WebView is gone.
     */
    private void handleSendScriptResult(String appId, JSONObject json, JSONObject data, Callback callback) {
        if (callback.getWebView() == null) {
            return;
        }
        int type = data.optInt("type", 1);
        SendScript sendScript = JSONUtils.fromJson(data.toString(), SendScript.class);
        UserSharedPreferences.getInstance().setSendScriptAppId(appId);
        new MessageEvent(MessageEvent.SEND_SCRIPT_EVENT_CHANGE, sendScript).post();
        handleResult(json, Error.SUCCESS, callback);
    }

    /**
     * appId must be present but only url is used; no domain check is made before the browser
     * opens.
     */
    private void openWebview(String currentUrl, String params, Callback callback) {
        JSONObject json = new JSONObject();
        try {
            JSONObject paramsJson = new JSONObject(params);
            if (!paramsJson.has("appId") || !paramsJson.has("url")) {
                handleResult(json, Error.PARAMS_ERROR, callback);
                return;
            }
            String appId = paramsJson.getString("appId");
            String urlLink = paramsJson.getString("url");
            handleOpenWebviewResult(json, urlLink, callback);
        } catch (JSONException e) {
            handleResult(json, Error.PARAMS_ERROR, callback);
        }
    }

    /**
     * The reply is sent before BrowserActivity starts, while the calling page is still in front.
     */
    private void handleOpenWebviewResult(JSONObject json, String url, Callback callback) {
        if (callback.getWebView() == null) {
            return;
        }
        handleResult(json, Error.SUCCESS, callback);
        BrowserActivity.create(mActivity, url, false);
    }

    /**
     * send the result to the web page callback
     *
     * @param json data need to encode
     * @param error error data
     */
    private static void handleResult(JSONObject json, Error error, Callback callback) {
        // Uses the enum constant's own message text as msg.
        handleResultWithMsg(json, error, error.msg, callback);
    }

    /**
     * Writes code and msg at the top level next to any "data" and sends the result. Any exception
     * is printed and the reply is dropped, so the page gets nothing. Example shape:
     * {"data":{...},"code":101,"msg":...}.
     */
    private static void handleResultWithMsg(JSONObject json, Error error, String msg, Callback callback) {
        try {
            json.put("code", error.code);
            json.put("msg", msg);
            callback.apply(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps three server auth errors to PERMISSION_ERROR (103), DOMAIN_NOT_MATCH (104) and
     * TOKEN_ERROR (102); every other HttpError becomes UNKNOWN_ERROR (100).
     */
    private static void handleHttpErrorResult(JSONObject json, HttpError httpError, Callback callback) {
        Error error;
        if (httpError == HttpError.AppAuthorizationError) {
            error = Error.PERMISSION_ERROR;
        } else if (httpError == HttpError.AppAuthorizationDomainNotMatch) {
            error = Error.DOMAIN_NOT_MATCH;
        } else if (httpError == HttpError.AppAuthTokenError) {
            error = Error.TOKEN_ERROR;
        } else {
            error = Error.UNKNOWN_ERROR;
        }
        handleResult(json, error, callback);
    }


    /**
     * Creates "data" on first use and adds to it on later calls. For example, "name" then "mac"
     * give {"data":{"name":...,"mac":...}}. A JSON error is printed and the field is skipped.
     */
    private static void putResultData(JSONObject json, String key, Object value) {
        try {
            JSONObject dataJson;
            if (json.has("data")) {
                dataJson = json.getJSONObject("data");
            } else {
                dataJson = new JSONObject();
                json.put("data", dataJson);
            }
            dataJson.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the WebView weakly, so a pending server reply does not keep a closed page in memory;
     * once the view is collected, replies are dropped silently.
     */
    public static class Callback {

        /**
         * Read through getWebView, which gives null when the view has been collected.
         */
        private WeakReference<WebView> mWebViewRef;
        private String mCallbackId;

        private Callback(WebView webView, String callbackId) {
            mWebViewRef = new WeakReference<>(webView);
            mCallbackId = callbackId;
        }

        /**
         * Checks the view before posting and again on the main thread, because it can be collected
         * in between. Below KitKat the script runs through loadUrl; newer versions use
         * evaluateJavascript and ignore its return value.
         */
        private void apply(JSONObject json) {
            if (getWebView() == null) {
                return;
            }

            MainThread.async(new Action() {
                @Override
                public void run() throws Exception {
                    if (getWebView() == null) {
                        return;
                    }
                    // A missing callback id becomes the text "null" and is quoted, so the page
                    // receives "null" as the id. The JSON is inserted through its toString form.
                    String callbackUrl = String.format(CALLBACK_JS_FORMAT, JSONObject.quote(String.valueOf(mCallbackId)), json);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        mWebViewRef.get().loadUrl(callbackUrl);
                    } else {
                        mWebViewRef.get().evaluateJavascript(callbackUrl, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    }
                }
            });
        }

        private WebView getWebView() {
            return mWebViewRef == null ? null : mWebViewRef.get();
        }
    }

    /**
     * Sends both code and msg to the page. Codes are not in declaration order, since
     * LOCATION_ERROR is 107 and ACTION_NOT_SUPPORT is 106.
     */
    public enum Error {
        SUCCESS(200, "成功"),
        UNKNOWN_ERROR(100, "未知错误"),
        PARAMS_ERROR(101, "参数错误"),
        TOKEN_ERROR(102, "认证过期"),
        PERMISSION_ERROR(103, "权限错误"),
        DOMAIN_NOT_MATCH(104, "域名不匹配"),
        NETWORK_ERROR(105, "网络错误"),
        LOCATION_ERROR(107, "定位错误，请检查定位权限是否开启"),
        ACTION_NOT_SUPPORT(106, "此版本不支持此协议");

        int code;
        String msg;

        Error(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        /**
         * Constants are shared singletons, so a changed msg applies to every later reply that uses
         * the same constant.
         */
        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * Fetches the app's info and caches it as a ThirdParty whether or not the domain matches. The
     * callback gets null when the page host fits the registered domain, and DOMAIN_NOT_MATCH when
     * it does not. It gets UNKNOWN_ERROR when no domain is registered or the request fails.
     */
    private static void checkDomainValidity(String appId, final String urlString, final HasArgCallBack<Error> callBack) {
        CommonApi.getAppInfo(appId, new HttpCallBack<HttpProtocol.HttpResponseBodyGetAppInfo>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetAppInfo httpResponseBodyGetAppInfo) {
                ThirdParty thirdParty = new ThirdParty();
                thirdParty.setAppKey(httpResponseBodyGetAppInfo.getAppId());
                thirdParty.setAppName(httpResponseBodyGetAppInfo.getAppName());
                thirdParty.setIconRemoteUrl(httpResponseBodyGetAppInfo.getAppIcon());
                ThirdPartyManager.getInstance().addThirdPart(thirdParty);
                if (TextUtils.isEmpty(httpResponseBodyGetAppInfo.getDomain())) {
                    callBack.callback(Error.UNKNOWN_ERROR);
                } else if (matchesDomain(urlString, httpResponseBodyGetAppInfo.getDomain())) {
                    callBack.callback(null);
                } else {
                    callBack.callback(Error.DOMAIN_NOT_MATCH);
                }
            }

            @Override
            public void error(HttpError httpError) {
                callBack.callback(Error.UNKNOWN_ERROR);
            }
        });
    }

    private static boolean matchesDomain(String urlString, String domain) {
        if (urlString == null || domain == null) {
            return false;
        }
        String host = Uri.parse(urlString).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String expected = domain.trim().toLowerCase(Locale.ROOT);
        // A domain stored as a full URL is reduced to its host; a bare "app.test" has no host when
        // parsed and is used as it is.
        String expectedHost = Uri.parse(expected).getHost();
        if (!TextUtils.isEmpty(expectedHost)) {
            expected = expectedHost;
        }
        if (expected.isEmpty()) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals(expected) || host.endsWith("." + expected);
    }

}
