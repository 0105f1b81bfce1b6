/*
 * Builds and sends the protobuf requests for login, registration, password recovery, account
 * binding and verification codes, each to a path under /api/login. Every method fills a request
 * builder from its arguments, serializes it and passes the bytes, the request class and the
 * callback to HttpApi.getInstance().send, fetching the instance on each call instead of caching
 * it. The two login calls also attach device details: the Android device type, model and
 * manufacturer, plus the app version for password login. Phone number, email and account are
 * optional only where a null check guards them; every other string argument must be non-null,
 * because generated protobuf setters throw on null.
 */
package im.huoban.hbclient.network.http;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.DeviceUtils;
import im.huoban.hblibrary.utils.StringUtils;

public class LoginApi {
    private static final String LOGIN_PATH = "/api/login";

    /**
     * Example: "logout" becomes "/api/login/logout".
     */
    private static String getLoginPath(String path) {
        return String.format("%s/%s", LOGIN_PATH, path);
    }

    /**
     * The caller chooses the identifier by passing phone number, email or account; each null one
     * is left unset. The device id comes from the caller here, whereas checkLoginVerificationCode
     * reads it from AppSharedPreferences.
     */
    public static void login(String phoneNumber, String email, String account, String passwordHash, String deviceId, final HttpCallBack<HttpProtocol.HttpResponseBodyLogin> httpCallBack) {
        HttpProtocol.HttpRequestBodyLogin.Builder builder = HttpProtocol.HttpRequestBodyLogin.newBuilder();
        if (phoneNumber != null)
            builder.setPhoneNumber(phoneNumber);
        if (email != null)
            builder.setEmail(email);
        if (account != null)
            builder.setAccount(account);
        // Device id and password hash are set without a null check, so both must be non-null.
        builder.setDeviceId(deviceId);
        builder.setPasswordHash(passwordHash);
        // The device type is fixed to Android, and version, model and brand are read from the
        // running device, never from the arguments.
        builder.setDeviceType(CommonProtocol.CommonUserDeviceType.CommonUserDeviceTypeAndroid);
        builder.setAppVersion(AppUtils.getVersionName());
        builder.setPhoneModel(DeviceUtils.getModel());
        builder.setPhoneBrand(DeviceUtils.getManufacturer());
        HttpApi.getInstance().send(getLoginPath("login"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyLogin.class, httpCallBack);
    }

    /**
     * All five fields are set unconditionally, so a caller registering with only a phone number or
     * only an email still has to pass a non-null value for the other.
     */
    public static void register(String phoneNumber, String email, String verificationCode, String password, String name, final HttpCallBack<HttpProtocol.HttpResponseBodyRegister> httpCallBack) {
        HttpProtocol.HttpRequestBodyRegister.Builder builder = HttpProtocol.HttpRequestBodyRegister.newBuilder();
        // The password is sent exactly as passed; unlike login, no field here is named as a hash
        // and nothing is hashed in this class.
        builder.setEmail(email);
        builder.setPhoneNumber(phoneNumber);
        builder.setPassword(password);
        builder.setVerificationCode(verificationCode);
        builder.setName(name);
        HttpApi.getInstance().send(getLoginPath("register"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyRegister.class, httpCallBack);
    }

    /**
     * Passes the captcha ticket and random string from the caller unchanged, alongside the phone
     * number and email the code is requested for.
     */
    public static void getRegisterVerificationCode(String phoneNumber, String email, String captchaTicket, String captchaRandstr, final HttpCallBack<HttpProtocol.HttpResponseBodyGetRegisterVerificationCode> httpCallBack) {
        HttpProtocol.HttpRequestBodyGetRegisterVerificationCode.Builder builder = HttpProtocol.HttpRequestBodyGetRegisterVerificationCode.newBuilder();
        builder.setEmail(email);
        builder.setPhoneNumber(phoneNumber);
        builder.setCaptchaTicket(captchaTicket);
        builder.setCaptchaRandstr(captchaRandstr);
        HttpApi.getInstance().send(getLoginPath("getRegisterVerificationCode"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetRegisterVerificationCode.class, httpCallBack);
    }

    /**
     * The voice variant takes only a phone number and has no captcha fields.
     */
    public static void getRegisterVoiceVerificationCode(String phoneNumber, final HttpCallBack<HttpProtocol.HttpResponseBodyGetRegisterVoiceVerificationCode> httpCallBack) {
        HttpProtocol.HttpRequestBodyGetRegisterVoiceVerificationCode.Builder builder = HttpProtocol.HttpRequestBodyGetRegisterVoiceVerificationCode.newBuilder();
        builder.setPhoneNumber(phoneNumber);
        HttpApi.getInstance().send(getLoginPath("getRegisterVoiceVerificationCode"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetRegisterVoiceVerificationCode.class, httpCallBack);
    }

    /**
     * Checks a registration code for the same phone number or email it was requested for; both
     * must be non-null.
     */
    public static void checkRegisterVerificationCode(String phoneNumber, String email, String verificationCode, final HttpCallBack<HttpProtocol.HttpResponseBodyCheckRegisterVerificationCode> httpCallBack) {
        HttpProtocol.HttpRequestBodyCheckRegisterVerificationCode.Builder builder = HttpProtocol.HttpRequestBodyCheckRegisterVerificationCode.newBuilder();
        builder.setEmail(email);
        builder.setPhoneNumber(phoneNumber);
        builder.setVerificationCode(verificationCode);
        HttpApi.getInstance().send(getLoginPath("checkRegisterVerificationCode"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyCheckRegisterVerificationCode.class, httpCallBack);
    }

    /**
     * Sends the new password with the code in one request, so no separate check call is required
     * before it.
     */
    public static void forgetPassword(String phoneNumber, String email, String newPassword, String verificationCode, final HttpCallBack<HttpProtocol.HttpResponseBodyForgetPassword> httpCallBack) {
        HttpProtocol.HttpRequestBodyForgetPassword.Builder builder = HttpProtocol.HttpRequestBodyForgetPassword.newBuilder();
        builder.setEmail(email);
        builder.setPhoneNumber(phoneNumber);
        builder.setNewPassword(newPassword);
        builder.setVerificationCode(verificationCode);
        HttpApi.getInstance().send(getLoginPath("forgetPassword"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyForgetPassword.class, httpCallBack);
    }

    /**
     * Mirrors getRegisterVerificationCode field for field but targets the password-recovery
     * endpoint.
     */
    public static void getForgetVerificationCode(String phoneNumber, String email, String captchaTicket, String captchaRandstr, final HttpCallBack<HttpProtocol.HttpResponseBodyGetForgetVerificationCode> httpCallBack) {
        HttpProtocol.HttpRequestBodyGetForgetVerificationCode.Builder builder = HttpProtocol.HttpRequestBodyGetForgetVerificationCode.newBuilder();
        builder.setEmail(email);
        builder.setPhoneNumber(phoneNumber);
        builder.setCaptchaTicket(captchaTicket);
        builder.setCaptchaRandstr(captchaRandstr);
        HttpApi.getInstance().send(getLoginPath("getForgetVerificationCode"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetForgetVerificationCode.class, httpCallBack);
    }

    /**
     * Phone-only voice variant of getForgetVerificationCode, with no captcha fields.
     */
    public static void getForgetVoiceVerificationCode(String phoneNumber, final HttpCallBack<HttpProtocol.HttpResponseBodyGetForgetVoiceVerificationCode> httpCallBack) {
        HttpProtocol.HttpRequestBodyGetForgetVoiceVerificationCode.Builder builder = HttpProtocol.HttpRequestBodyGetForgetVoiceVerificationCode.newBuilder();
        builder.setPhoneNumber(phoneNumber);
        HttpApi.getInstance().send(getLoginPath("getForgetVoiceVerificationCode"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetForgetVoiceVerificationCode.class, httpCallBack);
    }

    /**
     * Same fields as checkRegisterVerificationCode, sent to the recovery endpoint.
     */
    public static void checkForgetVerificationCode(String phoneNumber, String email, String verificationCode, final HttpCallBack<HttpProtocol.HttpResponseBodyCheckForgetVerificationCode> httpCallBack) {
        HttpProtocol.HttpRequestBodyCheckForgetVerificationCode.Builder builder = HttpProtocol.HttpRequestBodyCheckForgetVerificationCode.newBuilder();
        builder.setEmail(email);
        builder.setPhoneNumber(phoneNumber);
        builder.setVerificationCode(verificationCode);
        HttpApi.getInstance().send(getLoginPath("checkForgetVerificationCode"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyCheckForgetVerificationCode.class, httpCallBack);
    }

    /**
     * The body carries only the old and new password; no phone number, email or account is set.
     */
    public static void modifyPassword(String oldPassword, String newPassword, final HttpCallBack<HttpProtocol.HttpResponseBodyModifyPassword> httpCallBack) {
        HttpProtocol.HttpRequestBodyModifyPassword.Builder builder = HttpProtocol.HttpRequestBodyModifyPassword.newBuilder();
        builder.setOldPassword(oldPassword);
        builder.setNewPassword(newPassword);
        HttpApi.getInstance().send(getLoginPath("modifyPassword"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyModifyPassword.class, httpCallBack);
    }

    /**
     * Sends a request with no fields, so the path alone selects the operation.
     */
    public static void logout(final HttpCallBack<HttpProtocol.HttpResponseBodyLogout> httpCallBack) {
        HttpProtocol.HttpRequestBodyLogout.Builder builder = HttpProtocol.HttpRequestBodyLogout.newBuilder();
        HttpApi.getInstance().send(getLoginPath("logout"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyLogout.class, httpCallBack);
    }

    /**
     * Like logout, the request body is empty and only the endpoint path differs.
     */
    public static void refreshToken(final HttpCallBack<HttpProtocol.HttpResponseBodyRefreshToken> httpCallBack) {
        HttpProtocol.HttpRequestBodyRefreshToken.Builder builder = HttpProtocol.HttpRequestBodyRefreshToken.newBuilder();
        HttpApi.getInstance().send(getLoginPath("refreshToken"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyRefreshToken.class, httpCallBack);
    }

    /**
     * Unlike the register and recovery code requests, phone number and email are optional here,
     * and no captcha fields are sent.
     */
    public static void getBindAccountVerificationCode(String phoneNumber, String email, final HttpCallBack<HttpProtocol.HttpResponseBodyGetBindAccountVerificationCode> httpCallBack) {
        HttpProtocol.HttpRequestBodyGetBindAccountVerificationCode.Builder builder = HttpProtocol.HttpRequestBodyGetBindAccountVerificationCode.newBuilder();
        if (phoneNumber != null)
            builder.setPhoneNumber(phoneNumber);
        if (email != null)
            builder.setEmail(email);
        HttpApi.getInstance().send(getLoginPath("getBindAccountVerificationCode"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetBindAccountVerificationCode.class, httpCallBack);
    }

    /**
     * Requires a non-null phone number, since the setter is not guarded.
     */
    public static void getBindAccountVoiceVerificationCode(String phoneNumber, final HttpCallBack<HttpProtocol.HttpResponseBodyGetBindAccountVoiceVerificationCode> httpCallBack) {
        HttpProtocol.HttpRequestBodyGetBindAccountVoiceVerificationCode.Builder builder = HttpProtocol.HttpRequestBodyGetBindAccountVoiceVerificationCode.newBuilder();
        builder.setPhoneNumber(phoneNumber);
        HttpApi.getInstance().send(getLoginPath("getBindAccountVoiceVerificationCode"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetBindAccountVoiceVerificationCode.class, httpCallBack);
    }

    /**
     * Phone number and email are optional, but the verification code is set unconditionally and
     * must be non-null.
     */
    public static void bindAccount(String phoneNumber, String email, String verificationCode, final HttpCallBack<HttpProtocol.HttpResponseBodyBindAccount> httpCallBack) {
        HttpProtocol.HttpRequestBodyBindAccount.Builder builder = HttpProtocol.HttpRequestBodyBindAccount.newBuilder();
        if (phoneNumber != null)
            builder.setPhoneNumber(phoneNumber);
        if (email != null)
            builder.setEmail(email);
        builder.setVerificationCode(verificationCode);
        HttpApi.getInstance().send(getLoginPath("bindAccount"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyBindAccount.class, httpCallBack);
    }

    /**
     * Sends only the identifier to unbind; no verification code is included.
     */
    public static void unbindAccount(String phoneNumber, String email, final HttpCallBack<HttpProtocol.HttpResponseBodyUnbindAccount> httpCallBack) {
        HttpProtocol.HttpRequestBodyUnbindAccount.Builder builder = HttpProtocol.HttpRequestBodyUnbindAccount.newBuilder();
        if (phoneNumber != null)
            builder.setPhoneNumber(phoneNumber);
        if (email != null)
            builder.setEmail(email);
        HttpApi.getInstance().send(getLoginPath("unbindAccount"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyUnbindAccount.class, httpCallBack);
    }

    /**
     * Takes only a phone number plus the captcha pair; there is no email path for login codes.
     */
    public static void getLoginVerificationCode(String phoneNumber, String captchaTicket, String captchaRandstr, final HttpCallBack<HttpProtocol.HttpResponseBodyGetLoginVerificationCode> httpCallBack) {
        HttpProtocol.HttpRequestBodyGetLoginVerificationCode.Builder builder = HttpProtocol.HttpRequestBodyGetLoginVerificationCode.newBuilder();
        builder.setPhoneNumber(phoneNumber);
        builder.setCaptchaTicket(captchaTicket);
        builder.setCaptchaRandstr(captchaRandstr);
        HttpApi.getInstance().send(getLoginPath("getLoginVerificationCode"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyGetLoginVerificationCode.class, httpCallBack);
    }

    /**
     * Completes code-based login, so it sends the same device type, model and brand as login but
     * no app version.
     */
    public static void checkLoginVerificationCode(String phoneNumber, String passwordHash, String verificationCode, final HttpCallBack<HttpProtocol.HttpResponseBodyCheckLoginVerificationCode> httpCallBack) {
        HttpProtocol.HttpRequestBodyCheckLoginVerificationCode.Builder builder = HttpProtocol.HttpRequestBodyCheckLoginVerificationCode.newBuilder();
        builder.setPhoneNumber(phoneNumber);
        builder.setPasswordHash(passwordHash);
        builder.setVerificationCode(verificationCode);
        builder.setDeviceType(CommonProtocol.CommonUserDeviceType.CommonUserDeviceTypeAndroid);
        builder.setPhoneModel(DeviceUtils.getModel());
        builder.setPhoneBrand(DeviceUtils.getManufacturer());
        // The device id comes from AppSharedPreferences and is set only when StringUtils.isEmpty
        // reports it non-empty; otherwise the field stays unset and the request is still sent.
        String deviceId = AppSharedPreferences.getInstance().getDeviceId();
        if (!StringUtils.isEmpty(deviceId))
            builder.setDeviceId(deviceId);
        HttpApi.getInstance().send(getLoginPath("checkLoginVerificationCode"), builder.build().toByteString(), HttpProtocol.HttpRequestBodyCheckLoginVerificationCode.class, httpCallBack);
    }
}
