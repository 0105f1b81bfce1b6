/*
 * Identifies what a tab holds (an app grid, a link, or a web document), each with an int code.
 * valueOf uses the enum's own codes 0 to 3, while convert compares against the CommonTabType
 * protocol numbers, so each reader depends on its own numbering. vaule gives UNDEFINED's code for
 * null.
 */
package im.huoban.hbclient.model.enums;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

/**
 * Tab详情内容
 */
public enum TabType {


    UNDEFINED(0),   //未知
    APP(1),         //宫格样式
    LINK(2),        //链接样式
    HB_OFFICE(3);   //火伴office文档(web文档)


    private int value;

    TabType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 获取枚举值
     *
     * @param type
     * @return
     */
    public static int vaule(TabType type) {
        if (type == null) {
            return UNDEFINED.value;
        } else {
            return type.value;
        }
    }

    /**
     * int类型转enum
     *
     * @param value
     * @return
     */

    public static TabType valueOf(int value) {
        for (TabType tabType : values()) {
            if (value == tabType.value) {
                return tabType;
            }
        }

        return UNDEFINED;
    }

    /**
     * 拿到枚举
     *
     * @param value
     * @return
     */
    public static TabType convert(int value) {

        // The checks run in the order App, Link, HbOffice; an int matching none of the three
        // protocol numbers returns UNDEFINED.
        if (value == CommonProtocol.CommonTabType.CommonTabTypeApp.getNumber()) {
            return APP;
        }
        if (value == CommonProtocol.CommonTabType.CommonTabTypeLink.getNumber()) {
            return LINK;
        }
        if (value == CommonProtocol.CommonTabType.CommonTabTypeHbOffice.getNumber()) {
            return HB_OFFICE;
        }
        return UNDEFINED;
    }


}
