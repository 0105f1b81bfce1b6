/*
 * Creates SpannableStringBuilders with foreground colour spans over chosen parts of a string. The
 * part is either the first occurrence of a literal substring, optionally inside an added prefix
 * and suffix, or every match of a regular expression. Colours come from app resources, with the
 * blue colour as the default.
 */
package im.huoban.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import im.huoban.R;
import im.huoban.hblibrary.utils.AppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpannableUtils {

    /**
     * Colours only the first occurrence, shifted by the prefix length: str "hello", replaceStr
     * "ll" and prefix "> " give a span from 4 to 6. The inclusive end lets text inserted right
     * after the match take the colour too.
     */
    public static SpannableStringBuilder setStringColor(String str, String replaceStr, String prefix, String suffix) {
        String str_colors = prefix + str + suffix;
        SpannableStringBuilder builder = new SpannableStringBuilder(str_colors);
        if (replaceStr != null && !"".equals(replaceStr) && str.contains(replaceStr)) {
            int start = str.indexOf(replaceStr) + prefix.length();
            ForegroundColorSpan span = new ForegroundColorSpan(AppUtils.getApp().getResources().getColor(R.color.blue));
            builder.setSpan(span, start, start + replaceStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return builder;
    }

    public static SpannableStringBuilder setStringColor(String str, String replaceStr) {
        return setStringColor(str, replaceStr, "", "");
    }

    public static SpannableStringBuilder setStringColor(String str, String regex, int colorId) {
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        Pattern p = Pattern.compile(regex);
        // Matches are found on the builder itself, so each span lines up with the original
        // offsets.
        Matcher m = p.matcher(style);
        while (m.find()) {
            int start = m.start();  // 起始索引包含
            int end = m.end();  // 终止索引不包含，参考String substring的索引规则
            //对匹配到的部分设置颜色
            style.setSpan(new ForegroundColorSpan(AppUtils.getApp().getResources().getColor(colorId)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return style;
    }

    public static SpannableStringBuilder setStringColorWidthFirst(String str, String regex, int colorId) {
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        // Despite the parameter name, the text is found literally with indexOf, and only its first
        // occurrence is coloured.
        int index = str.indexOf(regex);
        if (index >= 0) {
            ForegroundColorSpan span = new ForegroundColorSpan(AppUtils.getApp().getResources().getColor(colorId));
            style.setSpan(span, index, index + regex.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return style;
    }
}
