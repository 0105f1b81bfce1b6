// Stands in for the app servers' start-up and system settings (/api/system/getCommonConfig,
// /api/me/setting/getIMServerConfig, /api/tab/getTabInfo, /api/hbOffice/getListenConfig,
// /api/contact/user/getFishIconUserInfos, /api/app/getAuthInfoUrl, /api/me/setting/checkVersion,
// /api/me/setting/getBackgroundImages, /api/system/getRemindMessageTemplates) and the pages its tabs
// link to (/tab/...): the switches, addresses, tabs, releases and chat backgrounds the server hands
// every client, kept in memory and changeable by the process that runs it; and the signed-in
// user's JSON web token (/api/jwt/getJwtToken), signed HS256 with the server's key.
package stubserver;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class ConfigService {

    /** The chat backgrounds the server offers: plain colours, four light and one dark, as original and thumbnail. */
    private static final Color[] BACKGROUND_COLORS = {
            new Color(0xDCEBF7), new Color(0xE2F2E0), new Color(0xF6EEDC), new Color(0xECE4F4), new Color(0x2B2F36)};

    private final Store store;
    private final FileServer files;
    /** This server's own addresses, as the app's pack config names them. */
    public final HttpProtocol.HttpResponseBodyGetIMServerConfig imServerConfig;
    /** The common config every signed-in client gets; the switches the app's jobs need are on. */
    public final HttpProtocol.HttpResponseBodyGetCommonConfig.Builder commonConfig =
            HttpProtocol.HttpResponseBodyGetCommonConfig.newBuilder()
                    .setAddFriendSupport(1)
                    .setUserAvatarSupport(1)
                    .setUserNameSupport(1)
                    .setUserSexSupport(1)
                    .setUserRegionSupport(1)
                    .setUserSignatureSupport(1)
                    .setLiveSupport(1)
                    .setGroupUnreadSupport(1)
                    .setRemindMessageState(1)
                    .setGroupCallLimit(9)
                    .setTrtcAppId(1400000001)
                    .setCancelMessageTime(2)
                    .setAdminCancelMessageTime(60 * 24);
    /**
     * The main screen's tabs between the app's own (conversations and contacts first, me last):
     * a grid of the company's web apps and its website. A change takes a new version.
     */
    public final HttpProtocol.HttpResponseBodyGetTabInfo.Builder tabInfo;
    /** Users' fish icons (user id to icon index), and the version clients compare. */
    public final Map<Integer, Integer> fishIcons = new LinkedHashMap<>();
    public int fishIconVersion;
    /** The web types whose sign-in pages the app may read cookies from. */
    public final List<HttpProtocol.HttpGetAuthInfoUrl> authInfoUrls = new ArrayList<>();
    /** The newest release for each device type; the current app's at start. */
    public final Map<CommonProtocol.CommonUserDeviceType, HttpProtocol.HttpResponseBodyCheckVersion> releases =
            new EnumMap<>(CommonProtocol.CommonUserDeviceType.class);
    private final List<HttpDataStructure.HttpBackgroundImage> backgroundImages = new ArrayList<>();
    /** The texts a reminder may be sent with, offered under the reminder's own text. */
    public final List<String> remindTemplates = new ArrayList<>(List.of("请尽快回复消息", "会议马上开始，请准时参加", "请查收并处理文件"));

    /** How long a JSON web token lasts, in milliseconds. */
    private static final long JWT_LIFETIME = 2 * 60 * 60 * 1000L;

    private final String jwtKey;

    public ConfigService(Store store, FileServer files, HttpProtocol.HttpResponseBodyGetIMServerConfig imServerConfig) {
        this.store = store;
        this.jwtKey = store.randomHex(32);
        this.files = files;
        this.imServerConfig = imServerConfig;
        String pages = imServerConfig.getHttp() + "/tab/";
        tabInfo = HttpProtocol.HttpResponseBodyGetTabInfo.newBuilder()
                .setVersion(1)
                .addTabItems(HttpProtocol.HttpTabItem.newBuilder()
                        .setTabId(1).setName("工作台").setTabType(CommonProtocol.CommonTabType.CommonTabTypeApp_VALUE)
                        .setAppShowType(CommonProtocol.CommonTabAppShowType.CommonTabAppShowTypeGrid_VALUE)
                        .addAppItems(HttpProtocol.HttpAppItem.newBuilder().setTabId(1).setItemId(1)
                                .setName("公告").setDescription("公司的通知与公告").setLink(pages + "1/1"))
                        .addAppItems(HttpProtocol.HttpAppItem.newBuilder().setTabId(1).setItemId(2)
                                .setName("规章制度").setDescription("考勤、报销与休假制度").setLink(pages + "1/2")))
                .addTabItems(HttpProtocol.HttpTabItem.newBuilder()
                        .setTabId(2).setName("官网").setTabType(CommonProtocol.CommonTabType.CommonTabTypeLink_VALUE)
                        .setLink(pages + "2"));
        for (CommonProtocol.CommonUserDeviceType device : new CommonProtocol.CommonUserDeviceType[]{
                CommonProtocol.CommonUserDeviceType.CommonUserDeviceTypeAndroid, CommonProtocol.CommonUserDeviceType.CommonUserDeviceTypeiOS}) {
            releases.put(device, HttpProtocol.HttpResponseBodyCheckVersion.newBuilder()
                    .setDeviceType(device).setNewVersion("1.23.1").setNewBuild(949)
                    .setDownloadUrl(pages.replace("/tab/", "/download/") + device.getNumber()).build());
        }
    }

    public void register(ApiServer api) {
        api.register("HttpRequestBodyGetCommonConfig", call -> {
            call.requireUser();
            int serviceAccounts = 0;
            for (Store.User user : store.users.values()) {
                if (user.serviceAccount != null) serviceAccounts++;
            }
            return commonConfig.setValidServiceAccoutCount(serviceAccounts).build();
        });
        api.register("HttpRequestBodyGetIMServerConfig", call -> imServerConfig);
        api.register("HttpRequestBodyGetRemindMessageTemplates", call -> {
            call.requireUser();
            return HttpProtocol.HttpResponseBodyGetRemindMessageTemplates.newBuilder().addAllTemplates(remindTemplates).build();
        });
        // The tabs are the server's, the same for everyone: the app asks for them before sign-in too.
        api.register("HttpRequestBodyGetTabInfo", call -> tabInfo.build());
        api.register("HttpRequestBodyGetListenConfig", call -> {
            call.requireUser();
            return HttpProtocol.HttpResponseBodyGetListenConfig.getDefaultInstance();
        });
        api.register("HttpRequestBodyGetFishIconUserInfos", call -> {
            call.requireUser();
            HttpProtocol.HttpResponseBodyGetFishIconUserInfos.Builder icons =
                    HttpProtocol.HttpResponseBodyGetFishIconUserInfos.newBuilder().setFishIconVersion(fishIconVersion);
            if (HttpProtocol.HttpRequestBodyGetFishIconUserInfos.parseFrom(call.data).getFishIconVersion() != fishIconVersion) {
                fishIcons.forEach((userId, index) -> icons.addItems(
                        HttpDataStructure.HttpUserFishIconItem.newBuilder().setUserId(userId).setFishIconIndex(index)));
            }
            return icons.build();
        });
        api.register("HttpRequestBodyGetAuthInfoUrl", call -> {
            call.requireUser();
            return HttpProtocol.HttpResponseBodyGetAuthInfoUrl.newBuilder().addAllItems(authInfoUrls).build();
        });
        api.register("HttpRequestBodyCheckVersion", call -> {
            CommonProtocol.CommonUserDeviceType device = HttpProtocol.HttpRequestBodyCheckVersion.parseFrom(call.data).getDeviceType();
            HttpProtocol.HttpResponseBodyCheckVersion release = releases.get(device);
            if (release == null) {
                throw new ApiServer.ApiError(ApiServer.ApiError.PARAM_ERROR, "没有这种设备的版本");
            }
            return release;
        });
        api.register("HttpRequestBodyGetBackgroundImages", call -> {
            call.requireUser();
            if (backgroundImages.isEmpty()) {
                for (Color color : BACKGROUND_COLORS) {
                    backgroundImages.add(HttpDataStructure.HttpBackgroundImage.newBuilder()
                            .setOriginalImageUrl(files.urlOf(files.storeWhole(plainImage(color, 720, 1280), "png",
                                    CommonProtocol.CommonFileType.CommonFileTypeImage)))
                            .setThumbImageUrl(files.urlOf(files.storeWhole(plainImage(color, 180, 320), "png",
                                    CommonProtocol.CommonFileType.CommonFileTypeImage)))
                            .build());
                }
            }
            return HttpProtocol.HttpResponseBodyGetBackgroundImages.newBuilder().addAllBackgroundImages(backgroundImages).build();
        });
        api.registerPage("/tab/", "text/html", (exchange, body) -> {
            String[] ids = exchange.getRequestURI().getPath().substring("/tab/".length()).split("/");
            synchronized (store) {
                for (HttpProtocol.HttpTabItem tab : tabInfo.getTabItemsList()) {
                    if (!String.valueOf(tab.getTabId()).equals(ids[0])) {
                        continue;
                    }
                    for (HttpProtocol.HttpAppItem item : tab.getAppItemsList()) {
                        if (ids.length > 1 && String.valueOf(item.getItemId()).equals(ids[1])) {
                            return page(item.getName(), item.getDescription());
                        }
                    }
                    return page(tab.getName(), "");
                }
            }
            return page("页面不存在", "");
        });
        api.registerPage("/download/", "text/html", (exchange, body) -> {
            String device = exchange.getRequestURI().getPath().substring("/download/".length());
            synchronized (store) {
                for (HttpProtocol.HttpResponseBodyCheckVersion release : releases.values()) {
                    if (String.valueOf(release.getDeviceType().getNumber()).equals(device)) {
                        return page("版本 " + release.getNewVersion(), release.getUpdateDescription());
                    }
                }
            }
            return page("没有这种设备的版本", "");
        });
        api.register("HttpRequestBodyGetJwtToken", call -> {
            Store.User me = call.requireUser();
            long expiredTime = System.currentTimeMillis() + JWT_LIFETIME;
            return HttpProtocol.HttpResponseBodyGetJwtToken.newBuilder()
                    .setJwtToken(jwt("{\"sub\":\"" + me.userId + "\",\"exp\":" + expiredTime / 1000 + "}"))
                    .setExpiredTime(expiredTime)
                    .build();
        });
    }

    /** header.payload.signature, each part base64url without padding. */
    private String jwt(String payload) {
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        String signed = base64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(jwtKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return signed + "." + base64.encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain HTML page with a title and a line of text. */
    static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1><p>" + escape(text) + "</p></body></html>";
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] plainImage(Color color, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
