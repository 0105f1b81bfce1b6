// Stands in for the app servers' account endpoints (/api/login/*, /api/me/profile/*,
// /api/me/setting/* (getSettings and the notification, privacy and online-status switches),
// /api/me/extend/*, /api/contact/user/getUserInfo, the /intro/register page): sign-in by password, by
// verification code and by a partner's sign-in token, register, reset and change password, binding
// and unbinding a phone or email, the signed-in user's info and settings, the extending service accounts.
package stubserver;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.protobuf.protocol.SocketProtocol;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

import stubserver.ApiServer.ApiError;

/**
 * Verification codes are made per request, six random digits, and written to the server log
 * (there is no SMS or mail here). A sign-in from a device the account has not used before asks
 * for such a code first when the server runs with the new-device check on.
 */
public class AccountService {

    private static final int MIN_PASSWORD_LENGTH = 6;

    private final Store store;
    private final FileServer files;
    private final MessageHub hub;
    private final boolean newDeviceCheck;

    /** A switch request's one flag. */
    private interface SwitchValue {
        boolean of(ByteString data) throws InvalidProtocolBufferException;
    }

    /** Where a switch is kept in the user's settings. */
    private interface SwitchSetting {
        void set(Store.Settings settings, boolean on);
    }

    public AccountService(Store store, FileServer files, MessageHub hub, boolean newDeviceCheck) {
        this.store = store;
        this.files = files;
        this.hub = hub;
        this.newDeviceCheck = newDeviceCheck;
    }

    public void register(ApiServer api) {
        // A user's QR code is a short link on this server; scanning it asks the server which app
        // path it stands for (/user/info/ID).
        api.register("HttpRequestBodyGetMyQRCodeShortUrl", call -> {
            Store.User user = call.requireUser();
            String url = api.url() + "/q/u" + Integer.toString(user.userId, 36);
            store.qrCodes.put(url, HttpProtocol.HttpResponseBodyGetQRCodePath.newBuilder().setQrCodePath("/user/info/" + user.userId).build());
            return HttpProtocol.HttpResponseBodyGetMyQRCodeShortUrl.newBuilder().setUrl(url).build();
        });
        api.register("HttpRequestBodyGetQRCodePath", call -> {
            call.requireUser();
            String url = HttpProtocol.HttpRequestBodyGetQRCodePath.parseFrom(call.data).getQrCodeUrl().trim();
            return store.qrCodes.getOrDefault(url, HttpProtocol.HttpResponseBodyGetQRCodePath.getDefaultInstance());
        });
        api.register("HttpRequestBodyLogin", call -> {
            HttpProtocol.HttpRequestBodyLogin request = HttpProtocol.HttpRequestBodyLogin.parseFrom(call.data);
            Store.User user;
            if (request.getPhoneNumber().isEmpty() && request.getEmail().isEmpty() && request.getAccount().isEmpty()) {
                // HuobanAuth: a sign-in token in the password field, for the account it was issued to.
                user = store.users.get(store.signInTokens.getOrDefault(request.getPasswordHash(), 0));
                if (user == null) {
                    throw new ApiError(ApiError.ACCOUNT_NOT_EXISTED, "账号不存在");
                }
            } else {
                user = firstUser(request.getPhoneNumber(), request.getEmail(), request.getAccount());
                checkPassword(user, request.getPasswordHash());
            }
            if (newDeviceCheck && !user.knownDevices.isEmpty() && !user.knownDevices.contains(request.getDeviceId())
                    && !user.phoneNumber.isEmpty()) {
                throw new ApiError(ApiError.LOGIN_CHECK_SMS, "全新设备登录，请先认证身份");
            }
            return HttpProtocol.HttpResponseBodyLogin.newBuilder()
                    .setToken(signIn(user, request.getDeviceId()))
                    .setUserId(user.userId)
                    .setServerId("local")
                    .setExpiredTimestamp(expiry())
                    .setServerAccountType(CommonProtocol.CommonServerAccountType.CommonServerAccountTypeBasic)
                    .build();
        });
        api.register("HttpRequestBodyGetLoginVerificationCode", call -> {
            HttpProtocol.HttpRequestBodyGetLoginVerificationCode request = HttpProtocol.HttpRequestBodyGetLoginVerificationCode.parseFrom(call.data);
            existing(request.getPhoneNumber());
            sendCode("login", request.getPhoneNumber());
            return HttpProtocol.HttpResponseBodyGetLoginVerificationCode.getDefaultInstance();
        });
        api.register("HttpRequestBodyCheckLoginVerificationCode", call -> {
            HttpProtocol.HttpRequestBodyCheckLoginVerificationCode request = HttpProtocol.HttpRequestBodyCheckLoginVerificationCode.parseFrom(call.data);
            Store.User user = existing(request.getPhoneNumber());
            checkPassword(user, request.getPasswordHash());
            if (!store.checkVerificationCode("login", request.getPhoneNumber(), request.getVerificationCode(), true)) {
                throw new ApiError(ApiError.REGISTER_CODE_ERROR, "你输入的验证码错误，请重新输入");
            }
            String lastDevice = user.lastDeviceId;
            return HttpProtocol.HttpResponseBodyCheckLoginVerificationCode.newBuilder()
                    .setToken(signIn(user, request.getDeviceId()))
                    .setUserId(user.userId)
                    .setServerId("local")
                    .setExpiredTimestamp(expiry())
                    .setServerAccountType(CommonProtocol.CommonServerAccountType.CommonServerAccountTypeBasic)
                    .setLastDeviceId(lastDevice)
                    .build();
        });
        api.register("HttpRequestBodyGetRegisterVerificationCode", call -> {
            HttpProtocol.HttpRequestBodyGetRegisterVerificationCode request = HttpProtocol.HttpRequestBodyGetRegisterVerificationCode.parseFrom(call.data);
            sendRegisterCode(request.getPhoneNumber(), request.getEmail());
            return HttpProtocol.HttpResponseBodyGetRegisterVerificationCode.getDefaultInstance();
        });
        api.register("HttpRequestBodyGetRegisterVoiceVerificationCode", call -> {
            sendRegisterCode(HttpProtocol.HttpRequestBodyGetRegisterVoiceVerificationCode.parseFrom(call.data).getPhoneNumber(), "");
            return HttpProtocol.HttpResponseBodyGetRegisterVoiceVerificationCode.getDefaultInstance();
        });
        api.register("HttpRequestBodyCheckRegisterVerificationCode", call -> {
            HttpProtocol.HttpRequestBodyCheckRegisterVerificationCode request = HttpProtocol.HttpRequestBodyCheckRegisterVerificationCode.parseFrom(call.data);
            if (!store.checkVerificationCode("register", target(request.getPhoneNumber(), request.getEmail()), request.getVerificationCode(), false)) {
                throw new ApiError(ApiError.REGISTER_CODE_ERROR, "你输入的验证码错误，请重新输入");
            }
            return HttpProtocol.HttpResponseBodyCheckRegisterVerificationCode.getDefaultInstance();
        });
        api.register("HttpRequestBodyRegister", call -> {
            HttpProtocol.HttpRequestBodyRegister request = HttpProtocol.HttpRequestBodyRegister.parseFrom(call.data);
            registerAccount(request.getPhoneNumber(), request.getEmail(), request.getPassword(), request.getVerificationCode(), request.getName());
            return HttpProtocol.HttpResponseBodyRegister.getDefaultInstance();
        });
        // The sign-in screen's 新用户注册 page: a phone number, the code sent to it, a name and a password.
        api.registerPage("/intro/register", "text/html", (exchange, body) -> {
            java.util.Map<String, String> form = ApiServer.parameters(exchange, body);
            String phone = form.getOrDefault("phone", "").trim();
            String result = "";
            synchronized (store) {
                try {
                    if ("code".equals(form.get("action"))) {
                        sendRegisterCode(phone, "");
                        result = "验证码已发送";
                    } else if ("register".equals(form.get("action"))) {
                        registerAccount(phone, "", form.getOrDefault("password", ""), form.getOrDefault("code", "").trim(), form.getOrDefault("name", "").trim());
                        result = "注册成功，请回到应用登录";
                    }
                } catch (ApiError e) {
                    result = e.getMessage();
                }
            }
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>注册</title></head><body><h1>注册</h1><p>"
                    + ConfigService.escape(result) + "</p><form method=\"post\">"
                    + "<p><input name=\"phone\" placeholder=\"手机号\" value=\"" + ConfigService.escape(phone) + "\">"
                    + "<button name=\"action\" value=\"code\">获取验证码</button></p>"
                    + "<p><input name=\"code\" placeholder=\"验证码\"></p><p><input name=\"name\" placeholder=\"昵称\"></p>"
                    + "<p><input name=\"password\" type=\"password\" placeholder=\"密码（至少6位）\"></p>"
                    + "<p><button name=\"action\" value=\"register\">注册</button></p></form></body></html>";
        });
        api.register("HttpRequestBodyGetForgetVerificationCode", call -> {
            HttpProtocol.HttpRequestBodyGetForgetVerificationCode request = HttpProtocol.HttpRequestBodyGetForgetVerificationCode.parseFrom(call.data);
            String target = target(request.getPhoneNumber(), request.getEmail());
            existing(target);
            sendCode("forget", target);
            return HttpProtocol.HttpResponseBodyGetForgetVerificationCode.getDefaultInstance();
        });
        api.register("HttpRequestBodyGetForgetVoiceVerificationCode", call -> {
            String phone = HttpProtocol.HttpRequestBodyGetForgetVoiceVerificationCode.parseFrom(call.data).getPhoneNumber();
            existing(phone);
            sendCode("forget", phone);
            return HttpProtocol.HttpResponseBodyGetForgetVoiceVerificationCode.getDefaultInstance();
        });
        api.register("HttpRequestBodyCheckForgetVerificationCode", call -> {
            HttpProtocol.HttpRequestBodyCheckForgetVerificationCode request = HttpProtocol.HttpRequestBodyCheckForgetVerificationCode.parseFrom(call.data);
            if (!store.checkVerificationCode("forget", target(request.getPhoneNumber(), request.getEmail()), request.getVerificationCode(), false)) {
                throw new ApiError(ApiError.FORGET_CODE_ERROR, "你输入的验证码错误，请重新输入");
            }
            return HttpProtocol.HttpResponseBodyCheckForgetVerificationCode.getDefaultInstance();
        });
        api.register("HttpRequestBodyForgetPassword", call -> {
            HttpProtocol.HttpRequestBodyForgetPassword request = HttpProtocol.HttpRequestBodyForgetPassword.parseFrom(call.data);
            String target = target(request.getPhoneNumber(), request.getEmail());
            Store.User user = existing(target);
            checkNewPassword(request.getNewPassword());
            if (!store.checkVerificationCode("forget", target, request.getVerificationCode(), true)) {
                throw new ApiError(ApiError.FORGET_CODE_ERROR, "你输入的验证码错误，请重新输入");
            }
            user.password = request.getNewPassword();
            store.revokeTokens(user);
            StubServer.log("password reset for user " + user.userId);
            return HttpProtocol.HttpResponseBodyForgetPassword.getDefaultInstance();
        });
        api.register("HttpRequestBodyModifyPassword", call -> {
            HttpProtocol.HttpRequestBodyModifyPassword request = HttpProtocol.HttpRequestBodyModifyPassword.parseFrom(call.data);
            Store.User user = call.requireUser();
            if (!user.password.equals(request.getOldPassword())) {
                throw new ApiError(ApiError.PASSWORD_ERROR, "密码错误");
            }
            if (request.getOldPassword().equals(request.getNewPassword())) {
                throw new ApiError(ApiError.NEW_PASSWORD_EQUALS_OLD, "新旧密码相同");
            }
            checkNewPassword(request.getNewPassword());
            user.password = request.getNewPassword();
            return HttpProtocol.HttpResponseBodyModifyPassword.getDefaultInstance();
        });
        api.register("HttpRequestBodyLogout", call -> {
            store.revokeTokens(call.requireUser());
            return HttpProtocol.HttpResponseBodyLogout.getDefaultInstance();
        });
        api.register("HttpRequestBodyRefreshToken", call -> {
            Store.User user = call.requireUser();
            return HttpProtocol.HttpResponseBodyRefreshToken.newBuilder()
                    .setToken(store.issueToken(user))
                    .setExpiredTimestamp(expiry())
                    .build();
        });
        api.register("HttpRequestBodyGetUserInfo", call -> {
            HttpProtocol.HttpRequestBodyGetUserInfo request = HttpProtocol.HttpRequestBodyGetUserInfo.parseFrom(call.data);
            Store.User me = call.requireUser();
            Store.User user = store.lookupUser(request.getUserId());
            if (user == null || (user != me && !searchable(user, request.getUserId()))) {
                throw new ApiError(ApiError.ACCOUNT_NOT_EXISTED, "账号不存在");
            }
            return HttpProtocol.HttpResponseBodyGetUserInfo.newBuilder().setUser(userInfo(me, user)).build();
        });
        api.register("HttpRequestBodyGetSettings", call -> settings(call.requireUser().settings));
        registerSwitch(api, "SetNewMessageNotification", data -> HttpProtocol.HttpRequestBodySetNewMessageNotification.parseFrom(data).getState(), (s, on) -> s.newMessageNotification = on);
        registerSwitch(api, "SetDisplayPushMessageDetail", data -> HttpProtocol.HttpRequestBodySetDisplayPushMessageDetail.parseFrom(data).getState(), (s, on) -> s.displayPushMessageDetail = on);
        registerSwitch(api, "SetSound", data -> HttpProtocol.HttpRequestBodySetSound.parseFrom(data).getState(), (s, on) -> s.sound = on);
        registerSwitch(api, "SetRemindMessageSound", data -> HttpProtocol.HttpRequestBodySetRemindMessageSound.parseFrom(data).getState(), (s, on) -> s.remindMessageSound = on);
        registerSwitch(api, "SetVibration", data -> HttpProtocol.HttpRequestBodySetVibration.parseFrom(data).getState(), (s, on) -> s.vibration = on);
        registerSwitch(api, "SetAddFriendVerify", data -> HttpProtocol.HttpRequestBodySetAddFriendVerify.parseFrom(data).getAddFriendVerify(), (s, on) -> s.addFriendVerify = on);
        registerSwitch(api, "SetSearchEmail", data -> HttpProtocol.HttpRequestBodySetSearchEmail.parseFrom(data).getSearchEmail(), (s, on) -> s.searchEmail = on);
        registerSwitch(api, "SetSearchPhoneNumber", data -> HttpProtocol.HttpRequestBodySetSearchPhoneNumber.parseFrom(data).getSearchPhoneNumber(), (s, on) -> s.searchPhoneNumber = on);
        registerSwitch(api, "SetSearchAccount", data -> HttpProtocol.HttpRequestBodySetSearchAccount.parseFrom(data).getSearchAccount(), (s, on) -> s.searchAccount = on);
        registerSwitch(api, "SetGroupChatAddFriend", data -> HttpProtocol.HttpRequestBodySetGroupChatAddFriend.parseFrom(data).getGroupChatAddFriend(), (s, on) -> s.groupChatAddFriend = on);
        registerSwitch(api, "SetQrcodeAddFriend", data -> HttpProtocol.HttpRequestBodySetQrcodeAddFriend.parseFrom(data).getQrcodeAddFriend(), (s, on) -> s.qrcodeAddFriend = on);
        registerSwitch(api, "SetPersonalCardAddFriend", data -> HttpProtocol.HttpRequestBodySetPersonalCardAddFriend.parseFrom(data).getPersonalCardAddFriend(), (s, on) -> s.personalCardAddFriend = on);
        registerSwitch(api, "SetCompanyAddFriend", data -> HttpProtocol.HttpRequestBodySetCompanyAddFriend.parseFrom(data).getCompanyAddFriend(), (s, on) -> s.companyAddFriend = on);
        // A customer-service member's 工作中 / 离开N分钟 (leave_time in seconds).
        api.register("HttpRequestBodySetMyOnlineStatus", call -> {
            HttpProtocol.HttpRequestBodySetMyOnlineStatus request = HttpProtocol.HttpRequestBodySetMyOnlineStatus.parseFrom(call.data);
            Store.Settings settings = call.requireUser().settings;
            settings.onlineStatus = request.getOnlineStatus();
            settings.leaveTime = request.getLeaveTime();
            return HttpProtocol.HttpResponseBodySetMyOnlineStatus.getDefaultInstance();
        });
        // Binding a phone number or email to the signed-in account, by a code sent to it.
        api.register("HttpRequestBodyGetBindAccountVerificationCode", call -> {
            call.requireUser();
            HttpProtocol.HttpRequestBodyGetBindAccountVerificationCode request = HttpProtocol.HttpRequestBodyGetBindAccountVerificationCode.parseFrom(call.data);
            sendBindCode(target(request.getPhoneNumber(), request.getEmail()));
            return HttpProtocol.HttpResponseBodyGetBindAccountVerificationCode.getDefaultInstance();
        });
        api.register("HttpRequestBodyGetBindAccountVoiceVerificationCode", call -> {
            call.requireUser();
            sendBindCode(target(HttpProtocol.HttpRequestBodyGetBindAccountVoiceVerificationCode.parseFrom(call.data).getPhoneNumber(), ""));
            return HttpProtocol.HttpResponseBodyGetBindAccountVoiceVerificationCode.getDefaultInstance();
        });
        api.register("HttpRequestBodyBindAccount", call -> {
            Store.User user = call.requireUser();
            HttpProtocol.HttpRequestBodyBindAccount request = HttpProtocol.HttpRequestBodyBindAccount.parseFrom(call.data);
            String target = target(request.getPhoneNumber(), request.getEmail());
            if (store.findUser(target) != null) {
                throw new ApiError(ApiError.ACCOUNT_EXISTED, "用户已经存在");
            }
            if (!store.checkVerificationCode("bind", target, request.getVerificationCode(), true)) {
                throw new ApiError(ApiError.REGISTER_CODE_ERROR, "你输入的验证码错误，请重新输入");
            }
            if (request.getPhoneNumber().isEmpty()) {
                user.email = target;
            } else {
                user.phoneNumber = target;
            }
            accountChanged(user, "bound " + target);
            return HttpProtocol.HttpResponseBodyBindAccount.getDefaultInstance();
        });
        api.register("HttpRequestBodyUnbindAccount", call -> {
            Store.User user = call.requireUser();
            HttpProtocol.HttpRequestBodyUnbindAccount request = HttpProtocol.HttpRequestBodyUnbindAccount.parseFrom(call.data);
            String target = target(request.getPhoneNumber(), request.getEmail());
            if (target.equals(user.phoneNumber)) {
                user.phoneNumber = "";
            } else if (target.equalsIgnoreCase(user.email)) {
                user.email = "";
            } else {
                throw new ApiError(ApiError.PARAM_ERROR, "参数错误");
            }
            accountChanged(user, "unbound " + target);
            return HttpProtocol.HttpResponseBodyUnbindAccount.getDefaultInstance();
        });
        api.register("HttpRequestBodySetGlobalMuteNotification", call -> {
            HttpProtocol.HttpRequestBodySetGlobalMuteNotification request = HttpProtocol.HttpRequestBodySetGlobalMuteNotification.parseFrom(call.data);
            Store.Settings settings = call.requireUser().settings;
            settings.muteNotification = request.getMuteNotification();
            settings.muteNotificationStart = request.getMuteNotificationStart();
            settings.muteNotificationEnd = request.getMuteNotificationEnd();
            settings.timezone = request.getTimezone();
            return settings(settings);
        });
        // Service accounts that extend every user's app (extension "extend"), each on or off for the user.
        api.register("HttpRequestBodyGetExtendServiceAccount", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpResponseBodyGetExtendServiceAccount.Builder extend = HttpProtocol.HttpResponseBodyGetExtendServiceAccount.newBuilder();
            for (Store.User service : store.users.values()) {
                if (service.serviceAccount != null && service.serviceAccount.getExtend()) {
                    HttpDataStructure.HttpUserInfo.Builder info = userInfo(me, service).toBuilder();
                    info.getServiceAccountExtensionBuilder().setDisableStatus(me.disabledServiceAccounts.contains(service.userId));
                    extend.addUsers(info);
                }
            }
            return extend.build();
        });
        api.register("HttpRequestBodyDisableServiceAccount", call -> {
            Store.User me = call.requireUser();
            HttpProtocol.HttpRequestBodyDisableServiceAccount request = HttpProtocol.HttpRequestBodyDisableServiceAccount.parseFrom(call.data);
            Store.User service = store.users.get(request.getServiceAccountId());
            if (service == null || service.serviceAccount == null || !service.serviceAccount.getExtend()) {
                throw new ApiError(ApiError.ACCOUNT_NOT_EXISTED, "服务号不存在");
            }
            if (request.getDisableStatus()) {
                me.disabledServiceAccounts.add(service.userId);
            } else {
                me.disabledServiceAccounts.remove(service.userId);
            }
            return HttpProtocol.HttpResponseBodyDisableServiceAccount.getDefaultInstance();
        });
        api.register("HttpRequestBodySetMyName", call -> {
            Store.User user = call.requireUser();
            String name = HttpProtocol.HttpRequestBodySetMyName.parseFrom(call.data).getName().trim();
            if (name.isEmpty()) {
                throw new ApiError(ApiError.PARAM_ERROR, "参数错误");
            }
            user.name = name;
            user.version++;
            return HttpProtocol.HttpResponseBodySetMyName.getDefaultInstance();
        });
        api.register("HttpRequestBodySetMySignature", call -> {
            Store.User user = call.requireUser();
            user.signature = HttpProtocol.HttpRequestBodySetMySignature.parseFrom(call.data).getSignature();
            user.version++;
            return HttpProtocol.HttpResponseBodySetMySignature.getDefaultInstance();
        });
        api.register("HttpRequestBodySetMyGender", call -> {
            Store.User user = call.requireUser();
            user.gender = HttpProtocol.HttpRequestBodySetMyGender.parseFrom(call.data).getGender();
            user.version++;
            return HttpProtocol.HttpResponseBodySetMyGender.getDefaultInstance();
        });
        api.register("HttpRequestBodyUploadMyAvatar", call -> {
            Store.User user = call.requireUser();
            byte[] image = HttpProtocol.HttpRequestBodyUploadMyAvatar.parseFrom(call.data).getData().toByteArray();
            if (image.length == 0) {
                throw new ApiError(ApiError.PARAM_ERROR, "参数错误");
            }
            Store.StoredFile file = files.storeWhole(image, "jpg", CommonProtocol.CommonFileType.CommonFileTypeImage);
            user.avatarUrl = files.urlOf(file);
            user.avatarVersion = System.currentTimeMillis();
            user.version++;
            return HttpProtocol.HttpResponseBodyUploadMyAvatar.newBuilder().setAvatarVersion(user.avatarVersion).build();
        });
    }

    /**
     * A switch of the user's settings: its request's flag kept on the user, handed back by getSettings;
     * the reply is the settings as they now stand (the app holds no reply type of its own for a switch).
     */
    private static void registerSwitch(ApiServer api, String name, SwitchValue value, SwitchSetting setting) {
        api.register("HttpRequestBody" + name, call -> {
            Store.Settings settings = call.requireUser().settings;
            setting.set(settings, value.of(call.data));
            return settings(settings);
        });
    }

    static HttpProtocol.HttpResponseBodyGetSettings settings(Store.Settings s) {
        return HttpProtocol.HttpResponseBodyGetSettings.newBuilder().setSettings(HttpProtocol.HttpUserSettings.newBuilder()
                .setAddFriendVerify(s.addFriendVerify)
                .setNewMessageNotification(s.newMessageNotification)
                .setDisplayPushMessageDetail(s.displayPushMessageDetail)
                .setSound(s.sound)
                .setVibration(s.vibration)
                .setTimezone(s.timezone)
                .setWebOnlinePhoneMuteNotification(s.webOnlinePhoneMuteNotification)
                .setMuteNotification(s.muteNotification)
                .setMuteNotificationStart(s.muteNotificationStart)
                .setMuteNotificationEnd(s.muteNotificationEnd)
                .setSearchEmail(s.searchEmail)
                .setSearchPhoneNumber(s.searchPhoneNumber)
                .setSearchAccount(s.searchAccount)
                .setGroupChatAddFriend(s.groupChatAddFriend)
                .setPersonalCardAddFriend(s.personalCardAddFriend)
                .setQrcodeAddFriend(s.qrcodeAddFriend)
                .setRemindMessageSound(s.remindMessageSound)
                .setCompanyAddFriend(s.companyAddFriend)
                .setOnlineStatus(s.onlineStatus)
                .setLeaveTime(s.leaveTime))
                .build();
    }

    private void sendBindCode(String target) throws ApiError {
        if (store.findUser(target) != null) {
            throw new ApiError(ApiError.ACCOUNT_EXISTED, "用户已经存在");
        }
        sendCode("bind", target);
    }

    /** The user's phone or email changed: its devices hear of it and read the user's info again. */
    private void accountChanged(Store.User user, String change) {
        user.version++;
        hub.push(user, SocketProtocol.SocketBodyFriendInfoUpdate.newBuilder().setUserId(user.userId).setUser(userInfo(user, user)).build());
        StubServer.log("user " + user.userId + " " + change);
    }

    private void sendRegisterCode(String phone, String email) throws ApiError {
        String target = target(phone, email);
        if (store.findUser(target) != null) {
            throw new ApiError(ApiError.ACCOUNT_EXISTED, "用户已经存在");
        }
        sendCode("register", target);
    }

    /** A new account for the phone or email, by the code sent to it. */
    private void registerAccount(String phone, String email, String password, String code, String name) throws ApiError {
        String target = target(phone, email);
        if (store.findUser(target) != null) {
            throw new ApiError(ApiError.ACCOUNT_EXISTED, "用户已经存在");
        }
        checkNewPassword(password);
        if (!store.checkVerificationCode("register", target, code, true)) {
            throw new ApiError(ApiError.REGISTER_CODE_ERROR, "你输入的验证码错误，请重新输入");
        }
        Store.User user = store.createUser("", phone, email, password, name);
        StubServer.log("registered user " + user.userId + " (" + target + ")");
    }

    /** The user as another user (or the user itself) sees it. */
    public HttpDataStructure.HttpUserInfo userInfo(Store.User viewer, Store.User user) {
        HttpDataStructure.HttpUserBasicInfo.Builder basic = HttpDataStructure.HttpUserBasicInfo.newBuilder()
                .setUserId(user.userId)
                .setAccount(user.account)
                .setName(user.name)
                .setPhoneNumber(user.phoneNumber)
                .setEmail(user.email)
                .setSignature(user.signature)
                .setRegion(user.region)
                .setGender(user.gender)
                .setAvatarUrl(user.avatarUrl)
                .setThumbAvatarUrl(user.avatarUrl)
                .setAvatarVersion(user.avatarVersion)
                .setVersion(user.version)
                .setJoined(true)
                .setUserType(user.userType)
                .setIsChannelMember(store.channels.values().stream().anyMatch(channel -> channel.members.containsKey(user.userId)));
        HttpDataStructure.HttpUserInfo.Builder info = HttpDataStructure.HttpUserInfo.newBuilder().setUserBasicInfo(basic);
        if (user.serviceAccount != null) {
            info.setServiceAccountExtension(user.serviceAccount);
        }
        String alias = viewer.friends.get(user.userId);
        if (alias != null) {
            info.setFriendExtension(HttpDataStructure.HttpFriendInfoExtension.newBuilder().setAlias(alias));
        }
        return info.build();
    }

    /** Whether a search by this key may find the user, by the user's search settings. */
    private static boolean searchable(Store.User user, String key) {
        if (key.equals(String.valueOf(user.userId))) return true;
        if (key.equals(user.phoneNumber)) return user.settings.searchPhoneNumber;
        if (key.equalsIgnoreCase(user.email)) return user.settings.searchEmail;
        return user.settings.searchAccount;
    }

    private String signIn(Store.User user, String deviceId) {
        user.lastDeviceId = deviceId;
        user.knownDevices.add(deviceId);
        String token = store.issueToken(user);
        StubServer.log("user " + user.userId + " signed in on device " + deviceId);
        return token;
    }

    private void sendCode(String purpose, String target) {
        String code = store.newVerificationCode(purpose, target);
        StubServer.log("verification code (" + purpose + ") for " + target + ": " + code);
    }

    private Store.User firstUser(String... keys) throws ApiError {
        for (String key : keys) {
            Store.User user = store.findUser(key);
            if (user != null) return user;
        }
        throw new ApiError(ApiError.ACCOUNT_NOT_EXISTED, "账号不存在");
    }

    private Store.User existing(String key) throws ApiError {
        Store.User user = store.findUser(key);
        if (user == null) {
            throw new ApiError(ApiError.ACCOUNT_NOT_EXISTED, "账号不存在");
        }
        return user;
    }

    private static void checkPassword(Store.User user, String password) throws ApiError {
        if (user.password == null || !user.password.equals(password)) {
            throw new ApiError(ApiError.PASSWORD_ERROR, "密码错误");
        }
    }

    private static void checkNewPassword(String password) throws ApiError {
        if (password == null || password.length() < MIN_PASSWORD_LENGTH) {
            throw new ApiError(ApiError.PASSWORD_TOO_SHORT, "密码太短");
        }
    }

    private static String target(String phone, String email) throws ApiError {
        if (phone != null && !phone.isEmpty()) return phone;
        if (email != null && !email.isEmpty()) return email;
        throw new ApiError(ApiError.PARAM_ERROR, "参数错误");
    }

    private static long expiry() {
        // Milliseconds, as the client compares it with its clock (Account.isLogin).
        return System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
    }
}
