/*
 * Serves Flutter method calls about the signed-in account: each public method takes a decoded
 * FlutterProtocol request and answers through the MethodChannel.Result with a serialized protobuf
 * response. Profile data comes from the Account singleton, and settings come from Account and
 * UserSharedPreferences. changeAccountSetting writes one setting and then answers with a fresh
 * snapshot from buildAccountSetting, so the caller sees the state after the change. logout answers
 * later, from the callback that Account.logout invokes.
 */
package im.huoban.flutter.plugin;

import im.huoban.hbclient.manager.SocketManager;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.protobuf.protocol.FlutterProtocol;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.push.PushMessageManager;
import im.huoban.theme.FontTheme;
import im.huoban.theme.Theme;
import im.huoban.ui.ActivityManager;

import io.flutter.plugin.common.MethodChannel;

public class AccountPlugin {
    public void logout(FlutterProtocol.LogoutRequest request, MethodChannel.Result result) {
        // The callback's argument is an error; null means the logout succeeded.
        Account.getInstance().logout(e -> {
            FlutterProtocol.LogoutResponse.Builder builder = FlutterProtocol.LogoutResponse.newBuilder();
            if (e == null) {
                // On success, local account data is released, push is unregistered and the login
                // screen is opened before Flutter gets its reply; on error none of these run and
                // only success false is sent.
                Account.getInstance().releaseData();

                PushMessageManager.unregister(AppUtils.getContext());

                ActivityManager.getInstance().gotoLogin();

                builder.setSuccess(true);
            } else {
                builder.setSuccess(false);
            }
            result.success(builder.build().toByteArray());
        });
    }

    /**
     * Copies the current account into a protocol message; strings pass through null2Empty because
     * generated protobuf setters throw on null.
     */
    public void getAccountInfo(FlutterProtocol.GetAccountRequest request, MethodChannel.Result result) {
        FlutterProtocol.GetAccountResponse.Builder builder = FlutterProtocol.GetAccountResponse.newBuilder();
        FlutterProtocol.Account.Builder account = FlutterProtocol.Account.newBuilder();
        Account currentAccount = Account.getInstance();
        account.setUserId(currentAccount.getUserId());
        account.setAccount(StringUtils.null2Empty(currentAccount.getAccount()));
        account.setPhoneNumber(StringUtils.null2Empty(currentAccount.getPhoneNumber()));
        account.setEmail(StringUtils.null2Empty(currentAccount.getEmail()));
        account.setGender(currentAccount.getGender());
        account.setName(StringUtils.null2Empty(currentAccount.getName()));
        account.setRegion(StringUtils.null2Empty(currentAccount.getRegion()));
        account.setSignature(StringUtils.null2Empty(currentAccount.getSignature()));
        // The cast narrows the stored avatar version to the message's int field.
        account.setAvatarVersion((int) currentAccount.getAvatarVersion());
        account.setToken(StringUtils.null2Empty(currentAccount.getToken()));
        account.setExpiredTimestamp(currentAccount.getExpiredTimestamp());
        account.setLoginTime(currentAccount.getLoginTime());
        account.setQrCode(StringUtils.null2Empty(currentAccount.getQrCode()));
        account.setManualModifyAccount(currentAccount.isManualModifyAccount());
        account.setIntroduction(currentAccount.getIntroduction());
        account.setAchievement(currentAccount.getAchievement());
        account.setSkill(currentAccount.getSkill());
        account.setAuthTag(currentAccount.getAuthTag());
        account.setPermissionSupport(currentAccount.isPermissionSupport());
        // Repeated fields are only filled when there is something to add, and the statistic
        // extension only when present, since a message setter rejects null.
        if (!EmptyUtils.isEmpty(currentAccount.getAuthExtensions())) {
            account.addAllAuthExtensions(currentAccount.getAuthExtensions());
        }
        if (currentAccount.getStatisticExtension()!=null) {
            account.setStatisticExtension(currentAccount.getStatisticExtension());
        }
        if (!EmptyUtils.isEmpty(currentAccount.getAuthExtensionItems())) {
            account.addAllAuthExtensionItems(currentAccount.getAuthExtensionItems());
        }
        account.setIsChannelMember(currentAccount.isChannelMember());

        builder.setAccount(account);
        result.success(builder.build().toByteArray());
    }

    public void getAccountSetting(FlutterProtocol.GetAccountSettingRequest request, MethodChannel.Result result) {
        FlutterProtocol.GetAccountSettingResponse.Builder builder = FlutterProtocol.GetAccountSettingResponse.newBuilder();
        builder.setSetting(buildAccountSetting());
        result.success(builder.build().toByteArray());
    }

    /**
     * The if chain handles Account settings, the adolescent-mode preferences and the web socket
     * toggle; the switch below handles the remaining preference types. A type matched by neither
     * changes nothing but still gets the snapshot reply.
     */
    public void changeAccountSetting(FlutterProtocol.ChangeAccountSettingRequest request, MethodChannel.Result result) {
        if (request.getType() == FlutterProtocol.AccountSettingType.AddFriendVerify) {
            Account.getInstance().setHttpAddFriendVerify(request.getBoolValue());
        } else if (request.getType() == FlutterProtocol.AccountSettingType.SearchPhone) {
            Account.getInstance().setHttpSearchPhoneNumber(request.getBoolValue());
        } else if (request.getType() == FlutterProtocol.AccountSettingType.SearchAccount) {
            Account.getInstance().setHttpSearchAccount(request.getBoolValue());
        } else if (request.getType() == FlutterProtocol.AccountSettingType.SearchEmail) {
            Account.getInstance().setHttpSearchEmail(request.getBoolValue());
        } else if (request.getType() == FlutterProtocol.AccountSettingType.GroupChatAddFriend) {
            Account.getInstance().setHttpGroupChatAddFriend(request.getBoolValue());
        } else if (request.getType() == FlutterProtocol.AccountSettingType.QrcodeAddFriend) {
            Account.getInstance().setHttpQrcodeAddFriend(request.getBoolValue());
        } else if (request.getType() == FlutterProtocol.AccountSettingType.PersonalCardAddFriend) {
            Account.getInstance().setHttpPersonalCardAddFriend(request.getBoolValue());
        } else if (request.getType() == FlutterProtocol.AccountSettingType.CompanyAddFriend) {
            Account.getInstance().setHttpCompanyAddFriend(request.getBoolValue());
        } else if (request.getType() == FlutterProtocol.AccountSettingType.NewMessageNotification) {
            Account.getInstance().setHttpNewMessageNotification(request.getBoolValue());
        } else if (request.getType() == FlutterProtocol.AccountSettingType.DisplayPushMessageDetail) {
            Account.getInstance().setHttpDisplayPushMessageDetail(request.getBoolValue());
        } else if (request.getType() == FlutterProtocol.AccountSettingType.NewMessageSound) {
            Account.getInstance().setHttpSound(request.getBoolValue());
        } else if (request.getType() == FlutterProtocol.AccountSettingType.NewMessageVibration) {
            Account.getInstance().setHttpVibration(request.getBoolValue());
        } else if (request.getType() == FlutterProtocol.AccountSettingType.NewMessageRemindMessageSound) {
            Account.getInstance().setHttpRemindMessageSound(request.getBoolValue());
        } else if (request.getType() == FlutterProtocol.AccountSettingType.MuteNotification) {
            // The mute setter takes the flag, start time and end time together, so each of the
            // three mute types passes the current values for the other two; for example,
            // MuteNotificationStartTime sends the request's string with the current flag and end
            // time.
            Account.getInstance().setHttpMuteNotification(request.getBoolValue(), Account.getInstance().getMuteNotificationStartTime(), Account.getInstance().getMuteNotificationEndTime());
        } else if (request.getType() == FlutterProtocol.AccountSettingType.MuteNotificationStartTime) {
            Account.getInstance().setHttpMuteNotification(Account.getInstance().isMuteNotification(), request.getStringValue(), Account.getInstance().getMuteNotificationEndTime());
        } else if (request.getType() == FlutterProtocol.AccountSettingType.MuteNotificationEndTime) {
            Account.getInstance().setHttpMuteNotification(Account.getInstance().isMuteNotification(), Account.getInstance().getMuteNotificationStartTime(), request.getStringValue());
        } else if (request.getType() == FlutterProtocol.AccountSettingType.AdolescentMode) {
            UserSharedPreferences.getInstance().setAdolescentMode(request.getBoolValue());
        } else if (request.getType() == FlutterProtocol.AccountSettingType.AdolescentModePassword) {
            UserSharedPreferences.getInstance().setAdolescentModePassword(request.getStringValue());
        } else if (request.getType() == FlutterProtocol.AccountSettingType.OpenWebSocket) {
            // The socket is disconnected, the thread pauses 200 ms, the new flag is stored and
            // only then is the socket reconnected, so connect runs under the new setting; an
            // interrupted pause is printed and the steps go on.
            SocketManager.getInstance().disconnect();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            UserSharedPreferences.getInstance().setOpenWebSocket(request.getBoolValue());
            SocketManager.getInstance().connect();

            FlutterProtocol.ChangeAccountSettingResponse.Builder builder = FlutterProtocol.ChangeAccountSettingResponse.newBuilder();
            builder.setSetting(buildAccountSetting());
            result.success(builder.build().toByteArray());
            // Returns early because this branch has already replied; falling through would send a
            // second reply for the same call.
            return;
        }
        // Types already handled by the if chain have no case here and fall through without effect.
        switch (request.getType()) {
            case ReceiverMode:
                UserSharedPreferences.getInstance().setReceiverMode(request.getBoolValue());
                break;
            case ChatBackground:
                UserSharedPreferences.getInstance().setBackground(request.getStringValue());
                break;
            case ImageSaveGallery:
                UserSharedPreferences.getInstance().setMediaSaveLocationImage(request.getBoolValue());
                break;
            case VideoSaveGallery:
                UserSharedPreferences.getInstance().setMediaSaveLocationVideo(request.getBoolValue());
                break;
            case NotificationKeepLive:
                UserSharedPreferences.getInstance().setNotificationKeepLive(request.getBoolValue());
                break;
            case FontSize:
                // The int value is turned into a font theme, and a view event is posted so open
                // screens can react to the new size.
                Theme.setFontTheme(FontTheme.create(request.getIntValue()));
                new ViewEvent("FONT_SIZE_SETTING_CHANGE").post();
                break;
            case UseNewVersionUI:
                UserSharedPreferences.getInstance().setUseNewVersionUI(request.getBoolValue());
                // A view event announces the UI switch so listeners can rebuild.
                new ViewEvent("NEW_VERSION_UI_CHANGE").post();
                break;
        }
        FlutterProtocol.ChangeAccountSettingResponse.Builder builder = FlutterProtocol.ChangeAccountSettingResponse.newBuilder();
        builder.setSetting(buildAccountSetting());
        result.success(builder.build().toByteArray());
    }

    /**
     * Returns the builder rather than a built message, so both setting replies can place it into
     * their response; values are read fresh on every call.
     */
    public FlutterProtocol.AccountSetting.Builder buildAccountSetting() {
        FlutterProtocol.AccountSetting.Builder setting = FlutterProtocol.AccountSetting.newBuilder();
        Account account = Account.getInstance();
        setting.setNewMessageNotification(account.isNewMessageNotification());
        setting.setDisplayPushMessageDetail(account.isDisplayPushMessageDetail());
        setting.setWebOnlinePhoneMuteNotification(account.isWebOnlinePhoneMuteNotification());
        setting.setSound(account.isSound());
        setting.setRemindMessageSound(account.isRemindMessageSound());
        setting.setVibration(account.isVibration());
        setting.setHbOfficeUserId(account.getHbOfficeUserId());
        setting.setHbOfficeToken(StringUtils.null2Empty(account.getHbOfficeToken()));
        setting.setBindHbOfficeAccount(StringUtils.null2Empty(account.getBindHbOfficeAccount()));
        setting.setMuteNotification(account.isMuteNotification());
        setting.setMuteNotificationStartTime(StringUtils.null2Empty(account.getMuteNotificationStartTime()));
        setting.setMuteNotificationEndTime(StringUtils.null2Empty(account.getMuteNotificationEndTime()));
        setting.setAddFriendVerify(account.isAddFriendVerify());
        setting.setSearchEmail(account.isSearchEmail());
        setting.setSearchPhoneNumber(account.isSearchPhoneNumber());
        setting.setSearchAccount(account.isSearchAccount());
        setting.setGroupChatAddFriend(account.isGroupChatAddFriend());
        setting.setPersonalCardAddFriend(account.isPersonalCardAddFriend());
        setting.setQrcodeAddFriend(account.isQrcodeAddFriend());
        setting.setCompanyAddFriend(account.isCompanyAddFriend());
        // Values after this point come from local preferences rather than from the Account object.
        UserSharedPreferences sharedPreferences = UserSharedPreferences.getInstance();
        setting.setReceiverMode(sharedPreferences.getReceiverMode());
        setting.setChatBackground(StringUtils.null2Empty(sharedPreferences.getBackground()));
        setting.setImageSaveGallery(sharedPreferences.isMediaSaveLocationImage());
        setting.setVideoSaveGallery(sharedPreferences.isMediaSaveLocationVideo());
        setting.setNotificationKeepLive(sharedPreferences.getNotificationKeepLive());
        // The current font theme value is mapped to the protocol enum by its number.
        setting.setFontSize(FlutterProtocol.FontSizeTheme.forNumber(Theme.getFontTheme().getValue()));
        setting.setSecretSafePassword(sharedPreferences.isOpenSecretSafePassword());
        setting.setSearchAccount(account.isSearchAccount());
        setting.setManualModifyAccount(account.isManualModifyAccount());
        setting.setUseNewVersionUI(sharedPreferences.getUseNewVersionUI());
        setting.setOpenWebSocket(sharedPreferences.isOpenWebSocket());
        setting.setAdolescentMode(sharedPreferences.isAdolescentMode());
        setting.setAdolescentModePassword(sharedPreferences.getAdolescentModePassword());
        return setting;
    }
}
