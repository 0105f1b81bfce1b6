/*
 * Says whether tab details are shown as a grid or a list. Two int readers exist: valueOf matches
 * the enum's own codes, while convert matches the protocol's CommonTabAppShowType numbers, so the
 * two agree only while those numbers are 1 and 2. vaule returns the code, using UNDEFINED's for
 * null.
 */
package im.huoban.hbclient.model.enums;

import im.huoban.hbclient.protobuf.protocol.CommonProtocol;

/**
 * 详情展示方式
 */

public enum TabShowType {

    UNDEFINED(0),   //不存在
    GRID(1),        //宫格形式
    LIST(2);        //列表形式

    /**
     * 获取枚举值
     *
     * @param type
     * @return
     */
    public static int vaule(TabShowType type) {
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
    public static TabShowType valueOf(int value) {
        for (TabShowType showType : values()) {
            if (value == showType.value) {
                return showType;
            }
        }

        return UNDEFINED;
    }

    /**
     * 生成枚举
     *
     * @param value
     * @return
     */

    public static TabShowType convert(int value) {
        // convert given the grid number returns GRID, given the list number returns LIST, and any
        // other int, including the protocol's undefined number, returns UNDEFINED.
        if (value == CommonProtocol.CommonTabAppShowType.CommonTabAppShowTypeGrid.getNumber()) {
            return GRID;
        }
        if (value == CommonProtocol.CommonTabAppShowType.CommonTabAppShowTypeList.getNumber()) {
            return LIST;
        }

        return UNDEFINED;
    }

    private int value;

    TabShowType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
