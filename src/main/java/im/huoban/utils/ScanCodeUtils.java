/*
 * Turns a scanned QR string into navigation, and opens links attached to chat views.
 * scanCodeJumpActivity sends the scanned text to the server through the common logic.
 * GetQrCodePath reduces the reply to a text, a path and an integer parameter, and a
 * ScanCodeCallBack acts on them. DefaultScanCodeCallBack picks a browser, router link,
 * login-approval or third-party-auth screen by the path's prefix. For chat views,
 * CommonLinkInfoClickListener forwards clicks to onCommonLinkInfoClick, which picks a target from
 * the view's tags, while openLinkUrl sends app-scheme links to the router and any other link to
 * the in-app browser. Server replies arrive asynchronously, so scan outcomes reach the caller only
 * through the callback.
 */
package im.huoban.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.github.mzule.activityrouter.router.Routers;

import im.huoban.R;
import im.huoban.flutter.FlutterRouter;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.browser.view.BrowserActivity;
import im.huoban.ui.browser.view.ThirdPartyAuthActivity;
import im.huoban.ui.login.view.AcceptAdminActivity;
import im.huoban.ui.login.view.AcceptWebLoginActivity;
import im.huoban.widget.toast.AppToast;

public class ScanCodeUtils {

    /**
     * Returns only the fixed query prefix, with neither a server id nor the server address that
     * the one-argument overload adds.
     */
    public static String getCompanyQrCode() {
        return "serverId=";
    }

    /**
     * Builds the center-server URL for a company QR code; the id is appended as given, with no
     * encoding.
     */
    public static String getCompanyQrCode(String serverId) {
        return ServerConfig.getInstance().getCenterServerUrl() + "/corporation/qrcode?serverId=" + serverId;

    }

    /**
     * Empty input fails at once with the parse-failure text and makes no request; any other text
     * is looked up on the server, and the result reaches callBack through GetQrCodePath.
     */
    public static void scanCodeJumpActivity(final String resultString, final ScanCodeCallBack callBack) {
        if (TextUtils.isEmpty(resultString)) {
            callBack.error(AppUtils.getApp().getString(R.string.parse_fail));

        } else {
            AppLogic.getCommonLogic().getQRCode(resultString, new GetQrCodePath(resultString, callBack));
        }
    }

    /**
     * Carries the scanned text and the caller's callback across the asynchronous request, and
     * turns the reply into exactly one success or error call.
     */
    private static class GetQrCodePath implements HttpCallBack<HttpProtocol.HttpResponseBodyGetQRCodePath> {

        private String resultString;
        private ScanCodeCallBack callBack;

        private GetQrCodePath(String resultString, ScanCodeCallBack callBack) {
            this.resultString = resultString;
            this.callBack = callBack;
        }

        @Override
        public void success(HttpProtocol.HttpResponseBodyGetQRCodePath body) {
            String qrCodePath = body.getQrCodePath();
            String redirectUrl = body.getRedirectUrl();
            // Fails only when the reply has neither a path nor a redirect and the scanned text is
            // empty as well.
            if (StringUtils.isEmpty(qrCodePath) && StringUtils.isEmpty(resultString) && StringUtils.isEmpty(redirectUrl)) {
                callBack.error(AppUtils.getApp().getString(R.string.parse_fail));
            } else {
                int paramI = 0;
                // A redirect URL wins over any path: the callback gets it with the marker path
                // "redirectUrl" and parameter 0, which DefaultScanCodeCallBack checks for to open
                // third-party auth.
                if (!StringUtils.isEmpty(redirectUrl)) {
                    resultString = redirectUrl;
                    callBack.success(redirectUrl, "redirectUrl", 0);
                } else {
                    // The parameter is read from map key 0, then from key 1; a missing or
                    // non-numeric value leaves it at 0, so "7" gives 7 and "x" gives 0 after the
                    // stack trace is printed.
                    String paramsString = body.getParamsOrDefault(0, null);
                    if (StringUtils.isEmpty(paramsString)) {
                        paramsString = body.getParamsOrDefault(1, null);
                    }
                    if (!StringUtils.isEmpty(paramsString)) {
                        try {
                            paramI = Integer.parseInt(paramsString);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // With no redirect the original scanned text is passed on, so a receiver given
                    // an empty path can still treat the text as a plain URL.
                    callBack.success(resultString, qrCodePath, paramI);

                }
            }
        }

        @Override
        public void error(HttpError error) {
            // Network and server failures use the same error channel as parse failures, carrying
            // the error's own text.
            callBack.error(error.getErrorInfo());
        }
    }


    /**
     * Receives the outcome of one scan: error with a message to show, or success with the text,
     * the server path (empty, a route, or the "redirectUrl" marker) and an integer parameter.
     */
    public interface ScanCodeCallBack {
        void error(String msg);

        void success(String resultString, String path, int params);
    }

    /**
     * Navigates from activity. When finish is set, the activity closes after any navigation;
     * failures keep it open, show a toast and report null to codeCallBack if one was given.
     */
    public static class DefaultScanCodeCallBack implements ScanCodeCallBack {

        private Activity activity;
        private boolean finish;
        private HasArgCallBack<String> codeCallBack;

        public DefaultScanCodeCallBack(Activity activity, boolean needFinish, HasArgCallBack<String> codeCallBack) {
            this.activity = activity;
            this.finish = needFinish;
            this.codeCallBack = codeCallBack;
        }

        @Override
        public void error(String msg) {
            AppToast.toastMsg(msg);
            if (codeCallBack != null) {
                codeCallBack.callback(null);
            }
        }

        @Override
        public void success(String resultString, String path, int params) {
            // With no path, the scanned text can only be opened when it is a valid URL.
            if (StringUtils.isEmpty(path)) {
                if (URLUtil.isValidUrl(resultString)) {
                    BrowserActivity.create(activity, resultString, false);
                    if (finish) {
                        activity.finish();
                    }
                } else {
                    AppToast.toastMsg(R.string.parse_fail);
                    if (codeCallBack != null) {
                        codeCallBack.callback(null);
                    }
                }
            } else if (path.startsWith("/user/info") || path.startsWith("/group/join")) {
                String linkUrl = String.format("%s:/%s", "cn.sdyxq.app", path);
                Routers.open(activity, linkUrl);
                if (finish) {
                    activity.finish();
                }
            } else if (path.startsWith("/qrcode/weblogin")) {
                // The token is everything after the last slash, so "/qrcode/weblogin/abc" gives
                // "abc"; params from the reply is passed on unchanged.
                String token = path.substring(path.lastIndexOf("/") + 1, path.length());
                AcceptWebLoginActivity.create(activity, token, params);
                if (finish) {
                    activity.finish();
                }
            } else if (path.startsWith("/qrcode/adminAuth")) {
                // Uses the same last-segment extraction as the web-login case, passed with params
                // to the admin-authorisation screen.
                String url = path.substring(path.lastIndexOf("/") + 1, path.length());
                AcceptAdminActivity.create(activity, url, params);
                if (finish) {
                    activity.finish();
                }
            } else if (StringUtils.isEquals("redirectUrl", path)) {
                // The marker set by GetQrCodePath for a redirect lands here, with resultString
                // holding the redirect URL.
                ThirdPartyAuthActivity.create(activity, resultString);
                if (finish) {
                    activity.finish();
                }
            } else if (URLUtil.isValidUrl(resultString)) {
                // Any other path falls back to opening the scanned text when it is a valid URL.
                BrowserActivity.create(activity, resultString, false);
                if (finish) {
                    activity.finish();
                }
            } else {
                AppToast.toastMsg(R.string.parse_fail);
                if (codeCallBack != null) {
                    codeCallBack.callback(null);
                }
            }
        }
    }

    public static void onCommonLinkInfoClick(View view, int conversationId, ConversationType conversationType) {
        // Both tags must be set on the view by the code that binds the link; the type tag holds
        // the protobuf number of the open type.
        String url = (String) view.getTag(R.id.link_info_url);
        // forNumber gives null for a number outside the enum, and then no branch below runs, so
        // the click does nothing.
        CommonProtocol.CommonLinkOpenType openType = CommonProtocol.CommonLinkOpenType.forNumber((Integer) view.getTag(R.id.link_info_type));

        if (openType == CommonProtocol.CommonLinkOpenType.CommonLinkOpenTypeAppScheme) {
            try {
                // Router exceptions are caught and only printed, so a bad app-scheme link does not
                // crash the click.
                Routers.open(view.getContext(), String.format("%s:/%s", "cn.sdyxq.app", url));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (openType == CommonProtocol.CommonLinkOpenType.CommonLinkOpenTypeComplaint) {
            // Complaint links ignore the url and open the complaint list for the conversation the
            // listener was built with.
            FlutterRouter.openComplaintListPage(view.getContext(), conversationId, conversationType);
        } else if (openType == CommonProtocol.CommonLinkOpenType.CommonLinkOpenTypeWebsite) {
            BrowserActivity.create(view.getContext(), url, false);
        }
    }

    public static void openLinkUrl(String url, Context context) {
        Uri uri = Uri.parse(url);
        // Only the huobanim scheme goes to the router, and the toast asking for an upgrade shows
        // when no route accepts the link; any other scheme opens in the in-app browser.
        if ("huobanim".equals(uri.getScheme())) {
            if (!Routers.open(context, uri)) {
                AppToast.toastMsg("当前版本不支持跳转，请升级版本");
            }
        } else {
            BrowserActivity.create(context, url, false);
        }

    }

    /**
     * Binds a conversation id and type to the shared click handler, so one listener can serve
     * every link view of that conversation.
     */
    public static class CommonLinkInfoClickListener implements View.OnClickListener {
        private int conversationId;
        private ConversationType conversationType;

        public CommonLinkInfoClickListener(int conversationId, ConversationType conversationType) {
            this.conversationId = conversationId;
            this.conversationType = conversationType;
        }

        @Override
        public void onClick(View v) {
            onCommonLinkInfoClick(v, conversationId, conversationType);
        }
    }
}
