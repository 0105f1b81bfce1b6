/*
 * Holds the per-build configuration that CustomPackDataManager loads from pack_config.json and
 * then patches from server JSON. No setter is declared. Fields are filled by JSONUtils.fromJson in
 * CustomPackDataManager.init and by reflection in CustomPackDataManager.save, which looks each
 * field up by its exact snake_case name. Feature switches are ints that the manager turns into
 * booleans; the other settings are Strings it passes through unchanged. Renaming a field changes
 * which camelCase key save() can update it with, so field names and server keys must stay in step.
 */
package im.huoban.hbclient.custom;

public class CustomPackData {
    /**
     * 服务器相关
     */
    private int is_public;
    /**
     * String settings stay null unless something sets them, and the manager hands them to callers
     * with no null check or default.
     */
    private String default_server_id;
    private String center_server_url;

    /**
     * 应用信息
     */
    private String app_name;
    /**
     * Like most int switches here, license_support is read by the manager as on only when it is
     * above zero. A field never set stays 0, and 0 or any negative value means off.
     */
    private int license_support; // 是否显示服务协议选项

    /**
     * 登录控制
     */
    private int login_type;
    /**
     * These reach callers through the manager's getOtherLoginUrl and getOtherLogoutUrl, not
     * through methods of matching names there.
     */
    private String login_url;
    private String logout_url;

    /**
     * 第三方推送信息
     */
    private String mi_app_id;
    /**
     * Unlike the other push credential groups, these three have no *_push_support switch, and the
     * manager returns them without any gate.
     */
    private String mi_app_key;
    private String mi_app_secret;

    /**
     * Each *_push_support switch is read by the manager's matching isXxxPushSupport method. The
     * credential getters beside it return their values whether the switch is on or not, so any
     * gating has to happen in the caller.
     */
    private int huawei_push_support;
    private String huawei_app_id;
    private String huawei_app_secret;

    private int honor_push_support;
    private String honor_client_id;
    private String honor_client_secret;

    private int oppo_push_support;
    private String oppo_app_id;
    private String oppo_app_key;
    private String oppo_app_secret;
    private String oppo_server_secret;

    private int vivo_push_support;
    private String vivo_app_id;
    private String vivo_app_key;
    private String vivo_app_secret;

    /**
     * amap_support is a switch, while the two tencent_map_* values below are plain strings with no
     * switch of their own.
     */
    private int amap_support;
    private String tencent_map_api_key;
    private String tencent_map_secret_key;

    private int private_chat_support;

    /**
     * Exposed as getLive_support, the exact name the manager's isLiveSupport calls.
     */
    private int live_support;

    /**
     * 微信支持
     */
    private int wechat_share_support; // 是否支持微信分享

    /**
     * 微信appid
     */
    private String wechat_app_id;

    /**
     * bugly 控制
     */
    private String bugly_id;

    /**
     * 注册登录相关控制
     */
    private int guide_support; // 是否展示引导页
    /**
     * Through save(), these switches are updated by the keys registerSupport, changePwSupport and
     * forceBindPhoneNumber, because each uppercase letter becomes an underscore plus its lowercase
     * form.
     */
    private int register_support; // 是否支持注册
    private int change_pw_support; // 是否支持修改密码
    private int force_bind_phone_number; //是否强制绑定手机号

    /**
     * 用户信息设置
     */
    private int is_use_company_avatar; // 是否自动使用公司头像

    /**
     * 内容相关
     */
    private int is_show_check_version; // 是否显示版本检查更新
    private String copyright;
    private String version_update_info; // 更新内容

    private int huoban_office_login_support;
    /**
     * The save() key that updates this field is houbanOfficeFunctionSupport, matching the field's
     * own spelling. A key spelled huobanOfficeFunctionSupport maps to
     * huoban_office_function_support, finds no field and is skipped.
     */
    private int houban_office_function_support;
    private String huoban_office_domain_name;
    private String huoban_office_domain_cookie;

    private String http_url;
    /**
     * Returned by getSocketUrl, so a server update must use the key clusterSocketUrl. The key
     * socketUrl would map to socket_url, which no field here declares.
     */
    private String cluster_socket_url;
    private String web_socket_url;
    private String file_url;

    private String official_website; // 官方网站

    private String jrmf_key;
    /**
     * send_red_packet_support counts only when red_packet_support is also above zero, because the
     * manager's getSendRedPacketSupport requires both.
     */
    private int red_packet_support;
    private int send_red_packet_support;
    private int wallet_transfer_support; // 是否显示转账功能

    private int nrtc_support;
    /**
     * remind_message_support also gates translation: the manager's isTranslateSupport is true only
     * when both translate_support and remind_message_support are above zero.
     */
    private int remind_message_support;
    private int translate_support;
    /**
     * Returned by isSpeechSupport, which gives back an int despite its prefix. The manager
     * converts it with ConvertUtils.int2boolean.
     */
    private int speech_support;

    private String speech_app_id;

    private String sdy_service_id;

    /**
     * Every switch from this one on is converted in the manager by ConvertUtils.int2boolean
     * instead of by the > 0 test used for the earlier switches.
     */
    private int bind_account_support;

    private int flyme_push_support;
    private String flyme_app_id;
    private String flyme_app_key;
    private String flyme_app_secret;

    private int group_company_support;
    private int share_group_link_support;
    private int add_my_way_support;

    private String info_http_url;

    /**
     * Read through getClAccountUupport, the exact spelling the manager's isClAccountSupport calls.
     */
    private int cl_account_support; // 是否支持CL帐号

    /**
     * The getters are plain reads with no defaults or conversion. Int switches come back raw, and
     * the manager decides how to interpret them.
     */
    public int getIsPublic() {
        return is_public;
    }

    public String getDefaultServerId() {
        return default_server_id;
    }

    public String getCenterServerUrl() {
        return center_server_url;
    }

    public String getAppName() {
        return app_name;
    }

    public int getLoginType() {
        return login_type;
    }

    public String getWechatAppId() {
        return wechat_app_id;
    }

    public String getMiAppId() {
        return mi_app_id;
    }

    public String getMiAppKey() {
        return mi_app_key;
    }

    public String getMiAppSecret() {
        return mi_app_secret;
    }

    public int getHuaweiPushSupport() {
        return huawei_push_support;
    }

    public String getHuaweiAppId() {
        return huawei_app_id;
    }

    public String getHuaweiAppSecret() {
        return huawei_app_secret;
    }

    public int getOppoPushSupport() {
        return oppo_push_support;
    }

    public String getOppoAppId() {
        return oppo_app_id;
    }

    public String getOppoAppKey() {
        return oppo_app_key;
    }

    public String getOppoAppSecret() {
        return oppo_app_secret;
    }

    public String getOppoServerSecret() {
        return oppo_server_secret;
    }

    public int getVivoPushSupport() {
        return vivo_push_support;
    }

    public String getVivoAppId() {
        return vivo_app_id;
    }

    public String getVivoAppKey() {
        return vivo_app_key;
    }

    public String getVivoAppSecret() {
        return vivo_app_secret;
    }

    public String getBuglyId() {
        return bugly_id;
    }

    public int getGuideSupport() {
        return guide_support;
    }

    public int getRegisterSupport() {
        return register_support;
    }

    public int getChangePwSupport() {
        return change_pw_support;
    }

    public int getHuobanOfficeLoginSupport() {
        return huoban_office_login_support;
    }

    public int getLicenseSupport() {
        return license_support;
    }

    /**
     * Returns an int despite the is prefix. CustomPackDataManager.init tests it with > 0 and
     * passes the result to ImageLoadApi.setUseCompanyAvatar.
     */
    public int isUseCompanyAvatar() {
        return is_use_company_avatar;
    }

    public int isShowCheckVersion() {
        return is_show_check_version;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getVersionUpdateInfo() {
        return version_update_info;
    }

    public String getLoginUrl() {
        return login_url;
    }

    public String getLogoutUrl() {
        return logout_url;
    }

    public int getHoubanOfficeFunctionSupport() {
        return houban_office_function_support;
    }

    public String getHuobanOfficeDomainName() {
        return huoban_office_domain_name;
    }

    public String getHuobanOfficeDomainCookie() {
        return huoban_office_domain_cookie;
    }

    public String getHttpUrl() {
        return http_url;
    }

    /**
     * Backed by cluster_socket_url, not by a field named socket_url.
     */
    public String getSocketUrl() {
        return cluster_socket_url;
    }

    public String getWebSocketUrl() {
        return web_socket_url;
    }

    public String getFileUrl() {
        return file_url;
    }

    public String getOfficialWebsite() {
        return official_website;
    }

    public int getRedPacketSupport() {
        return red_packet_support;
    }

    public int getSendRedPacketSupport() {
        return send_red_packet_support;
    }

    public int getWalletTransferSupport() {
        return wallet_transfer_support;
    }

    public int getWechatShareSupport() {
        return wechat_share_support;
    }

    public int getAmapSupport() {
        return amap_support;
    }

    public String getJrmfKey() {
        return jrmf_key;
    }

    public int getPrivateChatSupport() {
        return private_chat_support;
    }

    public int getNrtcSupport() {
        return nrtc_support;
    }

    public int getRemindMessageSupport() {
        return remind_message_support;
    }

    public int getTranslateSupport() {
        return translate_support;
    }

    public String getSpeechAppId() {
        return speech_app_id;
    }

    public int isSpeechSupport() {
        return speech_support;
    }

    public int getBindAccountSupport() {
        return bind_account_support;
    }

    public int getFlymePushSupport() {
        return flyme_push_support;
    }

    public String getFlymeAppId() {
        return flyme_app_id;
    }

    public String getFlymeAppKey() {
        return flyme_app_key;
    }

    public String getFlymeAppSecret() {
        return flyme_app_secret;
    }

    public int getGroupCompanySupport() {
        return group_company_support;
    }

    public int getShareGroupLinkSupport() {
        return share_group_link_support;
    }

    public int getAddMyWaySupport() {
        return add_my_way_support;
    }

    public int getLive_support() {
        return live_support;
    }

    public int getForceBindPhoneNumber() {
        return force_bind_phone_number;
    }

    public int getClAccountUupport() {
        return cl_account_support;
    }

    public int getHonorPushSupport() {
        return honor_push_support;
    }

    public String getHonorClientId() {
        return honor_client_id;
    }

    public String getHonorClientSecret() {
        return honor_client_secret;
    }

    public String getTencentMapSecretKey() {
        return tencent_map_secret_key;
    }

    public String getTencentMapApiKey() {
        return tencent_map_api_key;
    }

    public String getSdyServiceId() {
        return sdy_service_id;
    }

    public String getInfoHttpUrl() {
        return info_http_url;
    }

    @Override
    public String toString() {
        // Builds a one-line dump by concatenation. Int fields print bare, string fields print
        // inside single quotes, and a null string prints as 'null'. For example, a fresh object
        // starts "CustomPackData{is_public=0, default_server_id='null', ...". The fields follow an
        // order of their own rather than declaration order.
        return "CustomPackData{" +
                "is_public=" + is_public +
                ", default_server_id='" + default_server_id + '\'' +
                ", center_server_url='" + center_server_url + '\'' +
                ", app_name='" + app_name + '\'' +
                ", login_type=" + login_type +
                ", login_url='" + login_url + '\'' +
                ", logout_url='" + logout_url + '\'' +
                ", mi_app_id='" + mi_app_id + '\'' +
                ", mi_app_key='" + mi_app_key + '\'' +
                ", mi_app_secret='" + mi_app_secret + '\'' +
                ", huawei_push_support=" + huawei_push_support +
                ", huawei_app_id='" + huawei_app_id + '\'' +
                ", huawei_app_secret='" + huawei_app_secret + '\'' +
                ", honor_push_support='" + honor_push_support + '\'' +
                ", honor_client_id='" + honor_client_id + '\'' +
                ", honor_client_secret='" + honor_client_secret + '\'' +
                ", oppo_push_support=" + oppo_push_support +
                ", oppo_app_id='" + oppo_app_id + '\'' +
                ", oppo_app_key='" + oppo_app_key + '\'' +
                ", oppo_app_secret='" + oppo_app_secret + '\'' +
                ", oppo_server_secret='" + oppo_server_secret + '\'' +
                ", vivo_push_support=" + vivo_push_support +
                ", vivo_app_id='" + vivo_app_id + '\'' +
                ", vivo_app_key='" + vivo_app_key + '\'' +
                ", vivo_app_secret='" + vivo_app_secret + '\'' +
                ", wechat_share_support=" + wechat_share_support +
                ", wechat_app_id='" + wechat_app_id + '\'' +
                ", bugly_id='" + bugly_id + '\'' +
                ", guide_support=" + guide_support +
                ", register_support=" + register_support +
                ", change_pw_support=" + change_pw_support +
                ", license_support=" + license_support +
                ", is_use_company_avatar=" + is_use_company_avatar +
                ", is_show_check_version=" + is_show_check_version +
                ", copyright='" + copyright + '\'' +
                ", version_update_info='" + version_update_info + '\'' +
                ", huoban_office_login_support=" + huoban_office_login_support +
                ", houban_office_function_support=" + houban_office_function_support +
                ", huoban_office_domain_name='" + huoban_office_domain_name + '\'' +
                ", huoban_office_domain_cookie='" + huoban_office_domain_cookie + '\'' +
                ", http_url='" + http_url + '\'' +
                ", cluster_socket_url='" + cluster_socket_url + '\'' +
                ", file_url='" + file_url + '\'' +
                ", official_website='" + official_website + '\'' +
                ", jrmf_key='" + jrmf_key + '\'' +
                ", red_packet_support=" + red_packet_support +
                ", send_red_packet_support=" + send_red_packet_support +
                ", wallet_transfer_support=" + wallet_transfer_support +
                ", amap_support=" + amap_support +
                ", private_chat_support=" + private_chat_support +
                ", nrtc_support=" + nrtc_support +
                ", remind_message_support=" + remind_message_support +
                ", translate_support=" + translate_support +
                ", speech_support=" + speech_support +
                ", speech_app_id='" + speech_app_id + '\'' +
                ", bind_account_support=" + bind_account_support +
                ", flyme_push_support=" + flyme_push_support +
                ", flyme_app_id='" + flyme_app_id + '\'' +
                ", tencent_map_secret_key='" + tencent_map_secret_key + '\'' +
                ", tencent_map_api_key='" + tencent_map_api_key + '\'' +
                ", flyme_app_secret='" + flyme_app_secret + '\'' +
                ", sdy_service_id='" + sdy_service_id + '\'' +
                ", info_http_url='" + info_http_url + '\'' +
                ", group_company_support=" + group_company_support +
                ", share_group_link_support=" + share_group_link_support +
                ", add_my_way_support=" + add_my_way_support +
                ", live_support=" + live_support +
                ", force_bind_phone_number=" + force_bind_phone_number +
                ", cl_account_support=" + cl_account_support +
                '}';
    }
}
