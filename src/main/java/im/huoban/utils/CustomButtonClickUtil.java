/*
 * Handles taps on the buttons attached to chat messages. An item with sub-items opens a list
 * dialog; otherwise its action type chooses between opening a link through MarkdownRenderer,
 * joining a system group when the link starts with "/group/joinByType", or posting a click
 * callback through ChatApi. Joining reads the type and authType query parameters; the region
 * variant first asks for location permissions and the device position. After a successful join the
 * group id is stored as the latest conversation, and after a one second delay the main screen and
 * then the group chat are opened.
 */
package im.huoban.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Address;
import android.net.Uri;
import android.text.TextUtils;

import im.huoban.R;
import im.huoban.base.BaseRequestPermitActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.message.BodyButtonExt;
import im.huoban.hbclient.model.message.BodyButtonExt.ButtonItem;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol.CommonCookieAuthType;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol.CommonGroupClassifyType;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol.HttpResponseBodyClickButtonActionCallbackUrl;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol.HttpResponseBodyJoinSystemGroup;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.helper.LocationHelper;
import im.huoban.listener.ActionCall;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.chat.view.BaseChatActivity;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.dialog.MiddleListDialog;
import im.huoban.widget.markdown.MarkdownRenderer;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

public class CustomButtonClickUtil {

    /**
     * Does nothing when the detail has no URL; otherwise builds the message-specific URL from the
     * message id and hands it to the link checker.
     */
    public static void onButtonDetailsClick(Context context, BodyButtonExt bodyButtonExt, Message data) {
        if (TextUtils.isEmpty(bodyButtonExt.getDetail().getUrl())) {
            return;
        }
        String url = bodyButtonExt.getDetail().getMessageUrl(data.getMessageId());
        MarkdownRenderer.getInstance().checkLinkUrl(url, context, data.isPrivate());
    }

    /**
     * Items without sub-items act at once; items with sub-items show a chooser of those sub-items.
     */
    public static void onButtonItemClick(final Context context, final Message data, final BodyButtonExt.ButtonItem buttonItem) {
        if (EmptyUtils.isEmpty(buttonItem.getItems())) {
            handleButtonItem(context, buttonItem, data);
        } else {
            showButtonItemDialog(context, data, buttonItem.getTitle(), buttonItem.getItems());
        }
    }

    private static void showButtonItemDialog(final Context context, final Message data, String title, List<ButtonItem> items) {

        final MiddleListDialog dialog = MiddleListDialog.build(context)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        List<MiddleListDialog.ColorContent> colorContents = new ArrayList<>();
        for (ButtonItem item : items) {
            // Defaults to white; disabled items get gray, and a colour string that
            // Color.parseColor rejects is caught so the item keeps white.
            int rgb =  Color.WHITE;
            try {
                if (item.isDisable()) {
                    rgb = ResourceUtils.getColor(R.color.gray_cccccc);
                } else if (!TextUtils.isEmpty(item.getRgb())) {
                    rgb = Color.parseColor(item.getRgb().trim());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Entries are added in the order of items, so a dialog position indexes straight back
            // into items.
            colorContents.add(new MiddleListDialog.ColorContent(rgb, item.getTitle()));
        }
        if (!TextUtils.isEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setColorContent(colorContents)
                .show();
        // A tap on a disabled item is ignored and the dialog stays open; any other tap closes it
        // and runs that item's action.
        dialog.setOnItemCLickListener((view, content, position) -> {
            ButtonItem buttonItem = items.get(position);
            if (buttonItem.isDisable()) {
               return;
            }
            dialog.dismiss();
            handleButtonItem(context, buttonItem, data);
        });
    }

    /**
     * Action types other than OpenUrl and TypeClick do nothing.
     */
    private static void handleButtonItem(Context context, ButtonItem buttonItem, Message data) {
        if (buttonItem.getActionType() == BodyButtonExt.ActionType.OpenUrl) {
            String messageUrl = buttonItem.getMessageUrl(data.getMessageId());
            if (messageUrl != null && messageUrl.startsWith("/group/joinByType")) {
                joinSystemGroup(context, messageUrl);
            } else {
                MarkdownRenderer.getInstance().checkLinkUrl(messageUrl, context, data.isPrivate());
            }
        } else if (buttonItem.getActionType() == BodyButtonExt.ActionType.TypeClick) {
            handleButtonExtClick(context, data, buttonItem);
        }
    }

    /**
     * The loading dialog is closed on both success and error; the success body is not read, and
     * errors are shown as a toast.
     */
    private static void handleButtonExtClick(Context context, Message data, ButtonItem buttonItem) {
        LoadingDialog loadingDialog = LoadingDialog.build(context);
        loadingDialog.show();
        ChatApi.clickButtonActionCallbackUrl(data.getConversationId(), data.getConversationType(), data.getMessageId(),
                buttonItem.getUrl(), buttonItem.getMessageBody(), new HttpCallBack<HttpResponseBodyClickButtonActionCallbackUrl>() {
                    @Override
                    public void success(HttpResponseBodyClickButtonActionCallbackUrl httpResponseBodyClickButtonActionCallbackUrl) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void error(HttpError httpError) {
                        loadingDialog.dismiss();
                        AppToast.toastMsg(httpError.getErrorInfo());
                    }
                });
    }

    /**
     * Public entry for "/group/joinByType" links: the type query parameter picks the level or
     * region join, and any other value does nothing.
     */
    public static void joinSystemGroup(final Context context, String url) {
        try {
            Uri uri = Uri.parse(url);
            String type = uri.getQueryParameter("type");
            // A missing or non-numeric authType falls back to 0 before being passed to
            // CommonCookieAuthType.forNumber.
            int auth = 0;
            try {
                auth = Integer.parseInt(uri.getQueryParameter("authType"));
            } catch (Exception e) {
            }
            final CommonCookieAuthType authType = CommonCookieAuthType.forNumber(auth);
            // The type parameter is compared with the enum's number written as a string, e.g.
            // type=3 matches only if getNumber() is 3.
            if (String.valueOf(CommonProtocol.CommonGroupClassifyType.CommonGroupClassifyTypeCateLevel.getNumber()).equals(type)) {
                joinSystemGroupByLevel(context, authType);
            } else if (String.valueOf(CommonProtocol.CommonGroupClassifyType.CommonGroupClassifyTypeRegion.getNumber()).equals(type)) {
                // The region join needs a BaseRequestPermitActivity to request location
                // permissions; any other context returns silently.
                if (!(context instanceof BaseRequestPermitActivity)) {
                    return;
                }
                BaseRequestPermitActivity permitActivity = (BaseRequestPermitActivity) context;
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                permitActivity.checkPermissions(permissions, BaseRequestPermitActivity.REQUEST_CODE_CHECK_LOCATION, new ActionCall() {
                    @Override
                    public void onError(String msg) {
                        AppToast.toastPermissionMsg(msg);
                    }

                    @Override
                    public void action(boolean success) {
                        // When success is false this callback does nothing.
                        if (success) {
                            LoadingDialog loadingDialog = LoadingDialog.build(context);
                            loadingDialog.show();
                            LocationHelper.getPosition(context, new HttpCallBack<Address>() {
                                @Override
                                public void success(Address address) {
                                    loadingDialog.dismiss();
                                    // A null address shows a location failure toast instead of
                                    // joining.
                                    if (address != null) {
                                        joinSystemGroupByRegion(context, authType, address.getAdminArea(),
                                                address.getLocality(), address.getLatitude(), address.getLongitude());
                                    } else {
                                        AppToast.toastMsg("定位失败！");
                                    }
                                }

                                @Override
                                public void error(HttpError httpError) {
                                    loadingDialog.dismiss();
                                    AppToast.toastMsg(httpError.getErrorInfo());
                                }
                            });
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception from parsing or dispatching the URL is printed and swallowed, so a bad
            // link leaves the screen unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Level joins send no location: null province and city and zero coordinates.
     */
    private static void joinSystemGroupByLevel(Context context, CommonCookieAuthType type) {
        joinSystemGroup(context, CommonGroupClassifyType.CommonGroupClassifyTypeCateLevel, type,
                null, null, 0, 0);
    }

    private static void joinSystemGroupByRegion(Context context, CommonCookieAuthType type,
                                                String province, String city, double latitude, double longitude) {
        joinSystemGroup(context, CommonGroupClassifyType.CommonGroupClassifyTypeRegion, type,
                province, city, latitude, longitude);
    }

    /**
     * Shared join request used by both the level and region variants; it owns the loading dialog
     * for the whole request.
     */
    private static void joinSystemGroup(final Context context, CommonGroupClassifyType groupClassifyType,
                                        CommonCookieAuthType authType, String province, String city, double latitude, double longitude) {
        final LoadingDialog loadingDialog = LoadingDialog.build(context);
        loadingDialog.show();

        AppLogic.getGroupLogic().joinSystemGroup(groupClassifyType, authType, province, city, latitude, longitude,
                new HttpCallBack<HttpResponseBodyJoinSystemGroup>() {

                    @Override
                    public void success(HttpResponseBodyJoinSystemGroup httpResponseBodyJoinSystemGroup) {
                        // The same loading dialog is reopened with new text so it stays visible
                        // during the 1000 ms delay before navigation.
                        loadingDialog.dismiss();
                        loadingDialog.setContent(ResourceUtils.getString(R.string.contact_get_into_contacting));
                        loadingDialog.show();
                        MainThread.asyncDelay(() -> {
                            loadingDialog.dismiss();
                            // The joined group's id comes from the response and is used both to
                            // record the latest conversation and to open the chat.
                            int groupId = httpResponseBodyJoinSystemGroup.getGroupsAllInfo().getGroup().getGroupId();
                            UserSharedPreferences.getInstance().addLatestConversationId(groupId);
                            // The main screen is opened first and the group chat created after it.
                            ActivityManager.getInstance().goToMain();
                            BaseChatActivity.create(context, groupId, 0, ConversationType.GROUP.getValue());
                            // A calling Activity is finished after navigation; other contexts are
                            // left alone.
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                        }, 1000);

                    }

                    @Override
                    public void error(HttpError httpError) {
                        loadingDialog.dismiss();
                        // A missing personal introduction gets a dialog with only a confirm
                        // button; every other error is a toast.
                        if (httpError == HttpError.GroupMemberPersonalIntroductionIsNull) {
                            DefaultDialog dialog = DefaultDialog.build(context);
                            dialog.setContent(context.getString(R.string.chat_join_system_group_error)).hintCancelBtn()
                                    .setOnSureClickListener(view -> {
                                        dialog.dismiss();
                                    }).show();
                        } else {
                            AppToast.toastMsg(httpError.getErrorInfo());
                        }
                    }
                });
    }
}
