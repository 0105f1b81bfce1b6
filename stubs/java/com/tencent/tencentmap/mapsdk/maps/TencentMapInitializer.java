// Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps): whether the user agreed to the map's privacy terms; a map is only set up after that.
package com.tencent.tencentmap.mapsdk.maps;

public final class TencentMapInitializer {

    private static volatile boolean agreePrivacy;

    private TencentMapInitializer() {
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public static boolean getAgreePrivacy() {
        return agreePrivacy;
    }
}
