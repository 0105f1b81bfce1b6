/*
 * Answers Flutter method-channel calls about contacts by building protobuf responses and sending
 * them back as bytes through result.success, even when a network request fails. Contact lookups
 * read the local cache first and ask the server only for ids it lacks, and only when the request
 * allows it. addFriend replies at once with an empty response, then runs the native flow: a
 * group-permission dialog, a check of the target user's settings, and then either the request
 * screen or a direct add. Outcomes of that flow are shown as toasts and dialogs, not returned to
 * Flutter.
 */
package im.huoban.flutter.plugin;

import im.huoban.R;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.AddressBookManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.ContactSettingManager;
import im.huoban.hbclient.manager.FishIconManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.AddFriendSource;
import im.huoban.hbclient.model.enums.AddFriendStatus;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.network.http.ContactApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.FlutterProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.ui.ActivityManager;
import im.huoban.ui.contact.view.FriendSendRequestActivity;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.toast.AppToast;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

public class ContactPlugin {

    /**
     * 获取联系人信息
     * 优先在本地查找，如果有指定从服务器获取的情况，即会去请求服务器，在返回数据
     *
     * @param contactInfo
     */
    public void getContactInfo(FlutterProtocol.GetContactInfoRequest contactInfo, MethodChannel.Result result) {
        // The builder collects cached contacts in request order; server results are appended after
        // them, so the response order can differ from the request order.
        FlutterProtocol.GetContactInfoResponse.Builder builder = FlutterProtocol.GetContactInfoResponse.newBuilder();
        // Ids missing from the cache are kept as strings because that is the list type the batch
        // server request takes.
        List<String> nullUserIds = new ArrayList<>();
        for(int id:contactInfo.getUserIdsList()){
            Contact contact = ContactManager.getInstance().getContact(id);
            if(contact != null) {
                builder.addUserInfoList(contact.convertHttpUserInfo());
            } else {
                nullUserIds.add(String.valueOf(id));
            }
        }


        // Reply now when every id was cached or no server fallback was asked for; e.g. ids [1, 2]
        // with only 1 cached and isNullFromServer false gives a response holding only user 1, and
        // user 2 is simply absent.
        if(EmptyUtils.isEmpty(nullUserIds) || !contactInfo.getIsNullFromServer()){
            result.success(builder.build().toByteArray());
            return;
        }

        // The users the server knows are added to the local ones; on failure the Flutter side
        // still gets a reply with what is known locally.
        ContactApi.batchGetUserInfo(nullUserIds, new HttpCallBack<HttpProtocol.HttpResponseBodyBatchGetUserInfo>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyBatchGetUserInfo body) {
                // The callback appends to the same builder that already holds the cached entries,
                // so one response carries both.
                builder.addAllUserInfoList(body.getUsersList());
                result.success(builder.build().toByteArray());
            }

            @Override
            public void error(HttpError error) {
                // The error is dropped and only the locally found users are sent.
                result.success(builder.build().toByteArray());
            }
        });
    }

    /**
     * 获取鱼塘
     *
     * @param getFishIconUserInfosRequest
     */
    public void getFishIconUserInfos(FlutterProtocol.GetFishIconUserInfosRequest getFishIconUserInfosRequest, MethodChannel.Result result) {

        // Reads the fish icon infos from the manager and replies at once; no field of the request
        // is used.
        FlutterProtocol.GetFishIconUserInfosResponse.Builder builder = FlutterProtocol.GetFishIconUserInfosResponse.newBuilder();
        builder.addAllItems(FishIconManager.getInstance().getUserFishIconInfos());
        result.success(builder.build().toByteArray());
    }


    public void addFriend(FlutterProtocol.AddFriendRequest addFriendRequest, MethodChannel.Result result) {

        // The empty reply is sent before any check, so Flutter is never told whether the request
        // was sent, blocked or failed.
        result.success(FlutterProtocol.AddFriendResponse.newBuilder().build().toByteArray());
        // Only group-chat sources are checked, and for them conversationId is read as a group id.
        if(addFriendRequest.getCommonAddFriendSource() == CommonProtocol.CommonAddFriendSource.CommonAddFriendSourceGroupChat.getNumber()) {
            Group group = GroupManager.getInstance().getGroup(Integer.parseInt(addFriendRequest.getConversationId()));
            // A group missing from the local cache passes this check and the flow goes on to the
            // settings request.
            if (group != null && group.isNotAllowAddFriend()) {
                DefaultDialog dialog = DefaultDialog.build(ActivityManager.getInstance().topActivity());
                dialog.setContent(HttpError.GroupNotSupportUserAddFriend.getErrorInfo()).hintCancelBtn().setOnSureClickListener(view -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }).show();
                // Stops here so the settings request and the friend request are never made for a
                // group that forbids adding friends.
                return;
            }
        }
        // The target user's settings decide the path: addFriendVerify true opens the request
        // screen, false adds directly.
        ContactApi.getUserSettings(Integer.parseInt(addFriendRequest.getUserId()), new HttpCallBack<HttpProtocol.HttpResponseBodyGetUserSettings>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetUserSettings body) {
                if (body.getSettings().getAddFriendVerify()){
                    FriendSendRequestActivity.create(ActivityManager.getInstance().topActivity(), Integer.parseInt(addFriendRequest.getUserId()), false, AddFriendSource.convert(CommonProtocol.CommonAddFriendSource.forNumber(addFriendRequest.getCommonAddFriendSource())));
                }else {
                    addFriendDirectly(addFriendRequest);
                }
            }

            @Override
            public void error(HttpError error) {
                // When the settings cannot be loaded, the error is toasted and no friend request
                // is sent.
                AppToast.toastMsg(error.getErrorInfo());
            }
        });
    }

    /**
     * Returns 0 for any string Integer.parseInt rejects; e.g. "123" gives 123, while "abc" or
     * "3000000000", which overflows int, gives 0.
     */
    static int parseConversationId(String conversationId) {
        try {
            return Integer.parseInt(conversationId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Sends the request with an empty message. conversationId is parsed here for every source; an
     * empty or non-numeric id is sent as 0.
     */
    private void addFriendDirectly(FlutterProtocol.AddFriendRequest addFriendRequest){
        // Kept for the callback, which marks this user in the address book.
        int mUserId = Integer.parseInt(addFriendRequest.getUserId());
        AppLogic.getContactLogic().addFriend(Integer.parseInt(addFriendRequest.getUserId()), "", AddFriendSource.convert(CommonProtocol.CommonAddFriendSource.forNumber(addFriendRequest.getCommonAddFriendSource())),
                parseConversationId(addFriendRequest.getConversationId()), new HttpCallBack<AddFriendStatus>() {
                    @Override
                    public void success(AddFriendStatus status) {

                        // A null status counts as failure: an error toast is shown and the address
                        // book is not updated.
                        if (status == null) {
                            AppToast.toastMsg(ResourceUtils.getString(R.string.err_invitation));
                            return;
                        }

                        // Reached only for a non-null status, whichever of the statuses it is.
                        AddressBookManager.getInstance().updateClicked(mUserId);
                        String msg = "";
                        // Statuses other than these three leave msg empty, and the empty string is
                        // still toasted.
                        switch (status) {
                            case SEND:
                                msg = ResourceUtils.getString(R.string.invitation_send_ok);
                                break;
                            case IS_FRIEND:
                                msg = ResourceUtils.getString(R.string.invitation_al_friend);
                                break;
                            case ADD_SUCCESS:
                                msg = ResourceUtils.getString(R.string.invitation_add_success);
                                break;

                        }
                        AppToast.toastMsg(msg);

                    }

                    @Override
                    public void error(HttpError error) {
                        // This error gets a modal dialog that cannot be cancelled by back or
                        // outside touch and has its cancel button hidden, so only the confirm
                        // button closes it.
                        if (error == HttpError.UserNotSupportAddFriend) {

                            final String msg = ResourceUtils.getString(R.string.invitation_not_support);
                            DefaultDialog dialog = DefaultDialog.build(ActivityManager.getInstance().topActivity()).setCanceledOnTouchOutside(false).setCancelable(false);
                            dialog.setContent(msg).hintCancelBtn().show();
                            dialog.setOnSureClickListener(view -> {
                                dialog.dismiss();
                            });
                            return;
                        }
                        // Every other error is shown as a toast with its own text.
                        AppToast.toastMsg(error.getErrorInfo());
                    }
                });
    }

    /**
     * 获取用户在线状态
     *
     * @param getUserOnlineStatusRequest
     * @param result
     */
    public void getUserOnlineStatus(FlutterProtocol.GetUserOnlineStatusRequest getUserOnlineStatusRequest, MethodChannel.Result result) {
        // The builder stays empty if loading fails, so Flutter then receives a response with no
        // statuses.
        FlutterProtocol.GetUserOnlineStatusResponse.Builder builder = FlutterProtocol.GetUserOnlineStatusResponse.newBuilder();
        // Every call goes to the settings manager with the requested ids.
        ContactSettingManager.getInstance().loadOnlineState(getUserOnlineStatusRequest.getUserIdsList(), new HttpCallBack<HttpProtocol.HttpResponseBodyBatchGetUserOnlineStatus>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyBatchGetUserOnlineStatus body) {
                builder.addAllUserOnlineStatusList(body.getUsersOnlineStatusList());
                result.success(builder.build().toByteArray());
            }

            @Override
            public void error(HttpError error) {
                result.success(builder.build().toByteArray());
            }
        });
    }
}
