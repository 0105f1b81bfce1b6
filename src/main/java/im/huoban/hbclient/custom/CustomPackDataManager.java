/*
 * Keeps one process-wide CustomPackData and answers feature and endpoint questions from it. init
 * reads pack_config.json through FileUtils and parses it with JSONUtils. save merges server JSON
 * into that same object by reflection and writes the whole object back out. The accessors read
 * mCustomPackData directly, so init must have succeeded before any of them runs, and values merged
 * by save are visible to them at once. Int switches become booleans either by a > 0 test or
 * through ConvertUtils.int2boolean, and a few answers come from AppUtils or AppManager rather than
 * from the config.
 */
package im.huoban.hbclient.custom;

import android.content.Context;
import android.text.TextUtils;

import im.huoban.hbclient.manager.AppManager;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.FileIOUtils;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.JSONUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.StringUtils;

import java.lang.reflect.Field;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 自定义打包配置管理类。
 *
 * 客户端本地实现的功能，根据这里的字段信息做不同的变化。
 */

public class CustomPackDataManager {

    private static final String TAG = "CustomPackDataManager";

    /**
     * Created eagerly when the class loads, so getInstance never returns null. The private
     * constructor below keeps this the only instance in the shown code.
     */
    private static final CustomPackDataManager mInstance = new CustomPackDataManager();

    public static CustomPackDataManager getInstance() {
        return mInstance;
    }

    /**
     * 登录控制
     */
    public static final int LOGIN_TYPE_HUOBAN = 0;

    /**
     * 存储配置文件
     */
    private static final String CONFIG_NAME = "pack_config.json";

    /**
     * Null until init parses the file. If the first init throws, it stays null: every accessor
     * that reads it then throws NullPointerException, and each key lookup in save fails and is
     * skipped.
     */
    private CustomPackData mCustomPackData;
    private CustomPackDataManager() {

    }

    /**
     * Loads the stored configuration and pushes the company-avatar flag into ImageLoadApi. If
     * anything in the block throws, the exception is printed and swallowed, and mCustomPackData
     * keeps whatever value it had before.
     */
    public void init(Context context) {
        try {
            String json = FileUtils.getFileToJson(context, CONFIG_NAME);
            mCustomPackData = JSONUtils.fromJson(json, CustomPackData.class);
            // In the shown code, this is the only place the avatar flag reaches ImageLoadApi.
            // save() can change is_use_company_avatar but does not repeat this call, so such a
            // change applies only after the next init.
            ImageLoadApi.setUseCompanyAvatar(mCustomPackData.isUseCompanyAvatar() > 0);
            LogUtils.d(TAG, "init: done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges a server response into the current configuration in place and persists it. Empty or
     * null input returns at once without writing anything.
     */
    public void save(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }

        // 键为lowerCamel格式，转换为下划线格式后按字段名写入配置
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Unwraps up to two levels. {"body":{"config":{...}}} uses the inner config object,
            // {"body":{...}} without config uses body, and any other shape is read as the config
            // itself. If body is not an object, getJSONObject throws, the key loop is skipped, and
            // the unchanged object is still written out below.
            if (jsonObject.has("body")) {
                jsonObject = jsonObject.getJSONObject("body");
                if (jsonObject.has("config")) {
                    jsonObject = jsonObject.getJSONObject("config");
                }
            }

            Iterator<String> iterators = jsonObject.keys();
            while (iterators.hasNext()) {
                String name = iterators.next();
                // An empty key ends the whole method, not just this iteration. Keys after it are
                // ignored, and the file write at the end is skipped too.
                if (TextUtils.isEmpty(name)) {
                    return;
                }

                // Converts lowerCamel to snake_case, so isUseCompanyAvatar becomes
                // is_use_company_avatar. A key starting with a capital gains a leading underscore
                // (HttpUrl gives _http_url) and matches no field. Keys already in snake_case pass
                // through unchanged.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < name.length(); i++) {
                    char c = name.charAt(i);
                    if (Character.isUpperCase(c)) {
                        sb.append("_").append(Character.toLowerCase(c));
                    } else {
                        sb.append(c);
                    }
                }

                try {
                    // getDeclaredField throws NoSuchFieldException for an unknown name. The inner
                    // catch prints it, so one unmatched key does not stop the remaining keys.
                    Field field = mCustomPackData.getClass().getDeclaredField(sb.toString());
                    field.setAccessible(true);
                    // Type names come from Type.toString: a primitive int field gives "int" and a
                    // String field gives "class java.lang.String", hence the uppercased
                    // comparisons. CustomPackData declares only int and String fields, so only the
                    // first two branches can match today.
                    String fieldType = field.getGenericType().toString().toUpperCase();
                    if (fieldType.equals("STRING") || fieldType.equals("CLASS JAVA.LANG.STRING")) {
                        field.set(mCustomPackData, jsonObject.getString(name));
                    } else if (fieldType.equals("INT") || fieldType.equals("CLASS JAVA.LANG.INTEGER")) {
                        // getInt accepts a JSON number or a numeric string and truncates
                        // fractions, so "1" and 1.9 both give 1. A value it cannot convert throws,
                        // and only that key is skipped.
                        field.set(mCustomPackData, jsonObject.getInt(name));
                    } else if (fieldType.equals("BOOLEAN") || fieldType.equals("CLASS JAVA.LANG.BOOLEAN")) {
                        field.set(mCustomPackData, jsonObject.getBoolean(name));
                    } else if (fieldType.equals("FLOAT") || fieldType.equals("CLASS JAVA.LANG.FLOAT")) {
                        field.set(mCustomPackData, (float) jsonObject.getDouble(name));
                    } else if (fieldType.equals("DOUBLE") || fieldType.equals("CLASS JAVA.LANG.DOUBLE")) {
                        field.set(mCustomPackData, jsonObject.getDouble(name));
                    } else if (fieldType.equals("LONG") || fieldType.equals("CLASS JAVA.LANG.LONG")) {
                        field.set(mCustomPackData, jsonObject.getLong(name));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Serialises the whole object, not just the keys received, so fields this call did not
            // touch are written with their current values.
            String data = JSONUtils.toJson(mCustomPackData);
            // Written by FileIOUtils using the bare name, while init reads through
            // FileUtils.getFileToJson with a Context. Both must resolve to the same file for a
            // saved change to be loaded by a later init.
            FileIOUtils.writeFileFromString(CONFIG_NAME, data);
            LogUtils.d(TAG, "save: done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switch accessors of this form treat any value above zero as true, so a field never set (0)
     * or a negative value means off.
     */
    public boolean isPublic() {
        return mCustomPackData.getIsPublic() > 0;
    }

    public String getDefaultServerId() {
        return mCustomPackData.getDefaultServerId();
    }

    public String getCenterServerUrl() {
        return mCustomPackData.getCenterServerUrl();
    }

    /**
     * Ignores the app_name field and asks AppUtils instead, so saving an appName key has no effect
     * on this result.
     */
    public String getAppName() {
        return AppUtils.getAppName();
    }

    public int getLoginType() {
        return mCustomPackData.getLoginType();
    }

    public boolean isGuideSupport() {
        return mCustomPackData.getGuideSupport() > 0;
    }

    public boolean isRegisterSupport() {
        return mCustomPackData.getRegisterSupport() > 0;
    }

    public boolean isChangePwdSupport() {
        return mCustomPackData.getChangePwSupport() > 0;
    }

    public boolean isHuobanOfficeLoginSupport() {
        return mCustomPackData.getHuobanOfficeLoginSupport() > 0;
    }

    public String getCopyright() {
        return mCustomPackData.getCopyright();
    }

    public String getVersionUpdateInfo() {
        return mCustomPackData.getVersionUpdateInfo();
    }

    public String getWechatAppId() {
        return mCustomPackData.getWechatAppId();
    }

    public String getBuglyId() {
        return mCustomPackData.getBuglyId();
    }

    public String getMiAppId() {
        return mCustomPackData.getMiAppId();
    }

    public String getMiAppKey() {
        return mCustomPackData.getMiAppKey();
    }

    public String getMiAppSecret() {
        return mCustomPackData.getMiAppSecret();
    }

    public boolean isHuaweiPushSupport() {
        return mCustomPackData.getHuaweiPushSupport() > 0;
    }

    public String getHuaweiAppId() {
        return mCustomPackData.getHuaweiAppId();
    }

    public String getHuaweiAppSecret() {
        return mCustomPackData.getHuaweiAppSecret();
    }


    public boolean isHonorPushSupport() {
        return mCustomPackData.getHonorPushSupport() > 0;
    }

    public String getHonorClientId() {
        return mCustomPackData.getHonorClientId();
    }

    public String getHonorClientSecret() {
        return mCustomPackData.getHonorClientSecret();
    }

    public boolean isOppoPushSupport() {
        return mCustomPackData.getOppoPushSupport() > 0;
    }

    public String getOppoAppId() {
        return mCustomPackData.getOppoAppId();
    }

    public String getOppoAppKey() {
        return mCustomPackData.getOppoAppKey();
    }

    public String getOppoAppSecret() {
        return mCustomPackData.getOppoAppSecret();
    }

    public String getOppoServerSecret() {
        return mCustomPackData.getOppoServerSecret();
    }

    public boolean isVivoPushSupport() {
        return mCustomPackData.getVivoPushSupport() > 0;
    }

    public String getVivoAppId() {
        return mCustomPackData.getVivoAppId();
    }

    public String getVivoAppKey() {
        return mCustomPackData.getVivoAppKey();
    }

    public String getVivoAppSecret() {
        return mCustomPackData.getVivoAppSecret();
    }

    public String getOtherLoginUrl() {
        return mCustomPackData.getLoginUrl();
    }

    public String getOtherLogoutUrl() {
        return mCustomPackData.getLogoutUrl();
    }

    public boolean isLicenseSupport() {
        return mCustomPackData.getLicenseSupport() > 0;
    }

    public boolean isUseCompanyAvatar() {
        return mCustomPackData.isUseCompanyAvatar() > 0;
    }

    public boolean isShowCheckVersion() {
        return mCustomPackData.isShowCheckVersion() > 0;
    }

    public boolean isHuobanOfficeFunctionSupport() {
        return mCustomPackData.getHoubanOfficeFunctionSupport() > 0;
    }

    public String getHuobanOfficeDomainName() {
        return mCustomPackData.getHuobanOfficeDomainName();
    }

    public String getHuobanOfficeDomainCookie() {
        return mCustomPackData.getHuobanOfficeDomainCookie();
    }

    public String getHttpUrl() {
        return mCustomPackData.getHttpUrl();
    }

    public String getSocketUrl() {
        return mCustomPackData.getSocketUrl();
    }

    public String getWebSocketUrl() {
        return mCustomPackData.getWebSocketUrl();
    }

    public String getFileUrl() {
        return mCustomPackData.getFileUrl();
    }

    public String getOfficialWebsite() {
        return mCustomPackData.getOfficialWebsite();
    }

    public boolean isRedPacketSupport() {
        return mCustomPackData.getRedPacketSupport() > 0;
    }

    public boolean getSendRedPacketSupport() {
        // Sending needs both switches above zero. For example, red_packet_support 0 with
        // send_red_packet_support 1 gives false.
        return isRedPacketSupport() && mCustomPackData.getSendRedPacketSupport() > 0;
    }

    public boolean isWechatShareSupport() {
        return mCustomPackData.getWechatShareSupport() > 0;
    }

    public boolean isAmapSupport() {
        return mCustomPackData.getAmapSupport() > 0 ;
    }

    public boolean isWalletTransferSupport() {
        return mCustomPackData.getWalletTransferSupport() > 0;
    }

    public String getJrmfKey() {
        return mCustomPackData.getJrmfKey();
    }

    public boolean isPrivateChatSupport() {
        return mCustomPackData.getPrivateChatSupport() > 0;
    }

    public boolean isNrtcSupport() {
        return mCustomPackData.getNrtcSupport() > 0;
    }

    public boolean isRemindMessageSupport() {
        return mCustomPackData.getRemindMessageSupport() > 0;
    }

    public boolean isTranslateSupport() {
        // Translation also depends on remind_message_support: translate_support 1 with
        // remind_message_support 0 gives false.
        return mCustomPackData.getTranslateSupport() > 0
                && mCustomPackData.getRemindMessageSupport() > 0 ;
    }

    public String getSpeechAppId() {
        return mCustomPackData.getSpeechAppId();
    }

    public boolean isSpeechSupport() {
        // Uses ConvertUtils.int2boolean instead of the > 0 test applied to the switches above. How
        // it treats values other than 0 and 1 is decided by that utility.
        return ConvertUtils.int2boolean(mCustomPackData.isSpeechSupport());
    }

    public boolean isBindAccountSupport() {
        return ConvertUtils.int2boolean(mCustomPackData.getBindAccountSupport());
    }

    public boolean isFlymePushSupport() {
        return ConvertUtils.int2boolean(mCustomPackData.getFlymePushSupport());
    }

    public String getFlymeAppId() {
        return mCustomPackData.getFlymeAppId();
    }

    public String getFlymeAppKey() {
        return mCustomPackData.getFlymeAppKey();
    }

    public String getFlymeAppSecret() {
        return mCustomPackData.getFlymeAppSecret();
    }

    public boolean isSuggestUrlSupport() {
        // Depends on AppManager's suggest URL, not on the config: it is enabled whenever that URL
        // is non-empty.
        return !StringUtils.isEmpty(getSuggestUrl());
    }

    public String getSuggestUrl() {
        return AppManager.getInstance().getSuggestUrl();
    }

    public boolean isGroupCompanySupport() {
        return ConvertUtils.int2boolean(mCustomPackData.getGroupCompanySupport());
    }

    public String getComplaintUrl() {
        return AppManager.getInstance().getComplaintUrl();
    }

    /**
     * Like isSuggestUrlSupport, this depends only on AppManager's URL and reads no CustomPackData
     * field.
     */
    public boolean isComplaintSupport() {
        return !StringUtils.isEmpty(getComplaintUrl());
    }

    public boolean isShareGroupLinkSupport() {
        return ConvertUtils.int2boolean(mCustomPackData.getShareGroupLinkSupport());
    }

    public boolean isAddMyWaySupport() {
        return ConvertUtils.int2boolean(mCustomPackData.getAddMyWaySupport());
    }

    public boolean isLiveSupport() {
        return ConvertUtils.int2boolean(mCustomPackData.getLive_support());
    }

    public boolean isForceBindPhoneNumber() {
        return ConvertUtils.int2boolean(mCustomPackData.getForceBindPhoneNumber());
    }

    public boolean isClAccountSupport() {
        // Calls getClAccountUupport, the getter name CustomPackData declares for
        // cl_account_support.
        return ConvertUtils.int2boolean(mCustomPackData.getClAccountUupport());
    }

    public String getTencentMapSecretKey() {
        return mCustomPackData.getTencentMapSecretKey();
    }

    public String getTencentMapApiKey() {
        return mCustomPackData.getTencentMapApiKey();
    }

    public String getSdyServiceId() {
        return mCustomPackData.getSdyServiceId();
    }

    /**
     * Returns info_http_url as stored, without normalising or checking it. The save() key that
     * updates it is infoHttpUrl.
     */
    public String getInfoHttpUrl() {
        return mCustomPackData.getInfoHttpUrl();
    }
}
