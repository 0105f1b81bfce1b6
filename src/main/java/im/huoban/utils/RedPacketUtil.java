/*
 * Maps red packet types to display titles and converts money amounts between fen held as integers
 * and yuan strings with two decimals.
 */
package im.huoban.utils;

import android.text.TextUtils;

import im.huoban.R;
import im.huoban.hbclient.model.enums.RedpacketType;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class RedPacketUtil {
    /**
     * Types without a case here return null.
     */
    public static String getRedPacketType(RedpacketType type) {
        switch (type) {
            case PERSONAL:
                return ResourceUtils.getString(R.string.title_red_packet_single);
            case GROUP_NORMAL:
                return ResourceUtils.getString(R.string.title_red_packet_normal);
            case GROUP_RANDOM:
                return ResourceUtils.getString(R.string.title_red_packet_luck);
        }
        return null;

    }

    /**
     * Only the random type has a title; every other type returns null.
     */
    public static String getRedPacketType(CommonProtocol.CommonCoinRedpacketType type) {
        switch (type) {
            case CommonCoinRedpacketTypeRandom:
                return ResourceUtils.getString(R.string.title_red_packet_luck);
        }
        return null;

    }



    /**
     * 分 得到 元
     */
    public static String feeToYuan(Integer fee){
        if(fee == 0){
            return "0.00";
        }
        String regex = "^[1-9][0-9]*"; //不出现前导零
        // Positive amounts are divided by 100 and rounded down to two decimals, e.g. 12345 gives
        // "123.45" and 5 gives "0.05". Values that fail the pattern, such as -150, are returned
        // unchanged as "-150".
        if(Pattern.compile(regex).matcher(fee.toString()).matches()){
          return  new BigDecimal(fee).divide(new BigDecimal(100), 2,BigDecimal.ROUND_FLOOR).toString();
        }
        return fee.toString();
    }

    public static int yuanToFen(String yuan) {
        if (TextUtils.isEmpty(yuan)) {
            return 0;
        }
        // Any fraction of a fen is truncated, e.g. "12.345" becomes 1234.5 and then 1234. Text
        // that BigDecimal cannot parse throws NumberFormatException.
        BigDecimal t = new BigDecimal(yuan);
        t = t.multiply(new BigDecimal(100));
        return t.intValue();
    }


}
