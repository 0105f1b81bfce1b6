/*
 * Turns in-app link paths into page openings. handlerUrl checks a fixed list of path prefixes and
 * passes any other path to handleKnownUrl; when that returns false, the link opens in
 * BrowserActivity. handleKnownUrl maps "/app/openPage" links to pages chosen by a numeric pageId,
 * and it also handles introduction and chat paths. Its boolean tells the caller whether the link
 * was taken. openRegionGroup is reached only through pageId 80000; it loads region group options
 * over HTTP and shows them in a dialog. No state is kept between calls.
 */
package im.huoban.utils;

import android.content.Context;
import android.net.Uri;

import im.huoban.base.BaseCompatActivity;
import im.huoban.external.share.WeChatShareApi;
import im.huoban.flutter.FlutterRouter;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.UserType;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.network.http.ChannelApi;
import im.huoban.hbclient.network.http.GroupApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.IntentUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.browser.view.BrowserActivity;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.ui.contact.view.ServiceAccountInformationActivity;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.dialog.RegionGroupDialog;
import im.huoban.widget.toast.AppToast;

import java.util.List;

/**
 * Routes in-app link paths to native or Flutter pages; any path not recognised here or in
 * handleKnownUrl opens in the in-app browser.
 */
public class UrlHelper {

    /**
     * url must be non-null, since startsWith runs outside any try block. Prefixes are checked in
     * order, so "/user/update/introduction" and "/chat/" are handled here and never reach those
     * branches of handleKnownUrl from this method.
     */
    public static void handlerUrl(Context activity, String url) {
        // authType is preferred over webType. For "/user/auth/verifyShop?authType=2" the type is
        // 2. When both parameters are missing, parseInt(null) throws a NumberFormatException, so
        // the catch shows the unsupported-type toast.
        if (url.startsWith("/user/auth/verifyShop")) {
            //企业认证
            final LoadingDialog loadingDialog = LoadingDialog.build(activity);
            // The dialog is shown inside the try so that the catch below can dismiss it if parsing
            // fails.
            try {
                loadingDialog.show();
                Uri uri = Uri.parse(url);
                String webTypeStr = uri.getQueryParameter("authType");
                int webType;
                if (!StringUtils.isEmpty(webTypeStr)) {
                    webType = Integer.parseInt(webTypeStr);
                } else {
                    webType = Integer.parseInt(uri.getQueryParameter("webType"));
                }
                // The response body is not read. A successful request only allows opening the
                // verify-shop page with the type parsed above, and an error shows its message
                // instead.
                ServerConfig.getInstance().getAuthInfoUrl(webType, new HttpCallBack<HttpProtocol.HttpGetAuthInfoUrl>() {
                    @Override
                    public void success(HttpProtocol.HttpGetAuthInfoUrl obj) {
                        loadingDialog.dismiss();
                        BrowserActivity.createVerifyShop(activity, webType);
                    }

                    @Override
                    public void error(HttpError httpError) {
                        loadingDialog.dismiss();
                        AppToast.toastMsg(httpError.getErrorInfo());
                    }
                });
            } catch (Exception e) {
                // The exception may come before or after show(), so the dialog is dismissed only
                // if it is actually visible.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                AppToast.toastMsg("暂不支持的认证类型");
            }
        } else if (url.startsWith("/user/update/introduction")) {
            //修改个人自我介绍
            FlutterRouter.openContactIntroductionPage(activity);
        } else if (url.startsWith("/chat/")) {
            //打开对话
            try {
                // getPathSegments skips empty segments, so "/chat/1/42" gives ["chat","1","42"],
                // with the type at index 1 and the target at index 2. A shorter path throws
                // IndexOutOfBoundsException, and the catch at the end handles it.
                Uri uri = Uri.parse(url);
                List<String> pathElements = uri.getPathSegments();
                int conversationType = Integer.parseInt(pathElements.get(1));
                int targetId = Integer.parseInt(pathElements.get(2));
                // Stays 0 for every type other than channel, and 0 is what the chat page receives.
                int currentUserId = 0;
                if (conversationType == ConversationType.CHANNEL.getValue()) {
                    //渠道对话，直接把自己放进去
                    currentUserId = Account.getInstance().getUserId();
                    //对话消息，这里需要调openChannelConversation接口
                    int transferUserId = -1;
                    // Stays -1 when transferUserId is missing or not a number, because the parse
                    // failure is swallowed.
                    try {
                        transferUserId = Integer.parseInt(uri.getQueryParameter("transferUserId"));
                    } catch (Exception e) {

                    }
                    // The request is not awaited; the chat page opens right after it is sent,
                    // whatever the outcome.
                    ChannelApi.openChannelConversation(targetId, transferUserId, new HttpCallBack<HttpProtocol.HttpResponseBodyOpenChannelConversation>() {
                        @Override
                        public void error(HttpError error) {

                        }

                        @Override
                        public void success(HttpProtocol.HttpResponseBodyOpenChannelConversation obj) {

                        }
                    });
                    BaseChatActivity.create(activity, targetId, currentUserId, conversationType);
                } else if (conversationType == ConversationType.SINGLE.getValue() ||
                        conversationType == ConversationType.PRIVATE_SINGLE.getValue()) {
                    // For single and private chats, the chat opens only after the contact lookup
                    // succeeds. On failure, the error text is shown and no page opens.
                    final LoadingDialog loadingDialog = LoadingDialog.build(activity).show();
                    //单聊，要判断该用户是否存在
                    ContactManager.getInstance().getContact(targetId, new HttpCallBack<Contact>() {
                        @Override
                        public void success(Contact obj) {
                            loadingDialog.dismiss();
                            BaseChatActivity.create(activity, targetId, 0, conversationType);
                        }

                        @Override
                        public void error(HttpError error) {
                            loadingDialog.dismiss();
                            AppToast.toastMsg(error.getErrorInfo());
                        }
                    });
                } else {
                    // Any other conversation type opens directly, with currentUserId still 0.
                    BaseChatActivity.create(activity, targetId, currentUserId, conversationType);
                }

            } catch (Exception e) {
                // A malformed chat path is only logged. Nothing opens, and the browser fallback is
                // not used.
                e.printStackTrace();
            }
        } else {
            // handleKnownUrl returns false only for paths it does not recognise, including an
            // "/app/openPage" link whose pageId is missing, non-numeric or unknown.
            if (!handleKnownUrl(activity, url)) {
                BrowserActivity.create(activity, url, false);
            }
        }
    }

    /**
     * Returns true when the link was taken, even if opening then failed, and false when the caller
     * should open the link elsewhere. "/app/openPage?pageId=30000" returns true,
     * "/app/openPage?pageId=12345" matches no branch and returns false, and "/other" returns
     * false.
     */
    public static boolean handleKnownUrl(Context context, String url) {
        if (url.startsWith("/app/openPage")) {
            //应用内打开其他页面
            int pageId = -1;
            try {
                // A missing pageId makes parseInt(null) throw while pageId is still -1, so the
                // method returns false.
                pageId = Integer.parseInt(Uri.parse(url).getQueryParameter("pageId"));
                if (pageId == 10000) {
                    //购买和赚钱：任务中心
                    FlutterRouter.openMissionCenterPage(context);
                    return true;
                } else if (pageId == 20000) {
                    //查看联系人信息，userId groupId
                    int userId = Integer.parseInt(Uri.parse(url).getQueryParameter("userId"));
                    String groupString = Uri.parse(url).getQueryParameter("groupId");
                    int groupId = -1;
                    if (!StringUtils.isEmpty(groupString)) {
                        groupId = Integer.parseInt(groupString);
                    }
                    // A groupId query of "-1" is treated the same as no groupId.
                    if (groupId == -1) {
                        FlutterRouter.openContactInfoPage(context, userId, CommonProtocol.CommonAddFriendSource.CommonAddFriendSourceOther, false, true);
                    } else {
                        FlutterRouter.openContactInfoPageByGroup(context, userId, groupId, CommonProtocol.CommonAddFriendSource.CommonAddFriendSourceOther, false, true);
                    }
                    return true;
                } else if (pageId == 30000) {
                    //个人钱包首页
                    FlutterRouter.openPersonalWalletPage(context);
                    return true;
                } else if (pageId == 40000) {
                    //个人钱包充值页
                    FlutterRouter.openPersonalWalletRechargePage(context);
                    return true;
                } else if (pageId == 50000) {
                    //个人账户信息页
                    FlutterRouter.openPersonalInfoPage(context);
                    return true;
                } else if (pageId == 60000) {
                    //查看账号信息（个人/服务官方号）
                    int userId = Integer.parseInt(Uri.parse(url).getQueryParameter("userId"));
                    // userType is required as well. Only the service-account type opens the native
                    // page; every other type opens the Flutter contact page.
                    int userType = Integer.parseInt(Uri.parse(url).getQueryParameter("userType"));
                    if (userType == UserType.SERVICE_ACCOUNT.getValue()) {
                        ServiceAccountInformationActivity.create(context, userId, false, userId);
                    } else {
                        FlutterRouter.openContactInfoPage(context, userId, CommonProtocol.CommonAddFriendSource.CommonAddFriendSourceOther, false);
                    }
                    return true;
                } else if (pageId == 70000) {
                    //设置页
                    FlutterRouter.openSettingPage(context);
                    return true;
                } else if (pageId == 80000) {
                    // Counts as handled even without an activity of this type, because
                    // openRegionGroup needs that activity's showLoading and dismissLoading.
                    if (!(context instanceof BaseCompatActivity)) {
                        return true;
                    }
                    //区域群
                    openRegionGroup((BaseCompatActivity) context);
                    return true;
                } else if (pageId == 90000) {
                    //通知栏通知设置页
                    IntentUtils.openAppNotifySettingsPage(AppUtils.getContext());
                    return true;
                } else if (pageId == 100000) {
                    //添加微信好友
                    WeChatShareApi.getInstance().addWeiXinFriend(context);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A pageId above -1 was parsed before the failure, so the link counts as handled
                // and the caller does not fall back to the browser. For example, pageId=20000 with
                // no userId returns true.
                if (pageId != -1) {
                    return true;
                }
            }

        } else if (url.startsWith("/user/update/introduction")) {
            //修改个人自我介绍
            FlutterRouter.openContactIntroductionPage(context);
            return true;
        } else if (url.startsWith("/chat/")) {
            //打开对话
            try {
                Uri uri = Uri.parse(url);
                // split keeps the leading empty string: "/chat/1/42" becomes ["", "chat", "1",
                // "42"]. Indices 2 and 3 here therefore match indices 1 and 2 in handlerUrl.
                String[] pathElements = uri.getPath().split("/");
                int conversationType = Integer.parseInt(pathElements[2]);
                int targetId = Integer.parseInt(pathElements[3]);
                int currentUserId = 0;
                if (conversationType == ConversationType.CHANNEL.getValue()) {
                    //渠道对话，直接把自己放进去
                    currentUserId = Account.getInstance().getUserId();
                    //对话消息，这里需要调openChannelConversation接口
                    int transferUserId = -1;
                    try {
                        transferUserId = Integer.parseInt(Uri.parse(url).getQueryParameter("transferUserId"));
                    } catch (Exception e) {

                    }
                    ChannelApi.openChannelConversation(targetId, transferUserId, new HttpCallBack<HttpProtocol.HttpResponseBodyOpenChannelConversation>() {
                        @Override
                        public void error(HttpError error) {

                        }

                        @Override
                        public void success(HttpProtocol.HttpResponseBodyOpenChannelConversation obj) {

                        }
                    });
                }
                // Unlike handlerUrl, single chats open here without a contact lookup.
                BaseChatActivity.create(context, targetId, currentUserId, conversationType);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returns true even when parsing the chat path failed.
            return true;
        }
        return false;
    }

    private static void openRegionGroup(final BaseCompatActivity activity) {
        // The loading indicator is shown before the request, and both callbacks dismiss it.
        activity.showLoading();
        GroupApi.getRegionGroupCondition(new HttpCallBack<HttpProtocol.HttpResponseBodyGetRegionGroupCondition>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetRegionGroupCondition result) {
                activity.dismissLoading();
                // A null or empty result ends silently after loading is dismissed.
                if (result == null || result.getItemsCount() == 0)
                    return;
                RegionGroupDialog.build(activity).setContent(result.getItemsList()).show();
            }

            @Override
            public void error(HttpError error) {
                activity.dismissLoading();
            }
        });
    }
}
