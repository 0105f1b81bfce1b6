/*
 * Singleton that turns emotion codes written in square brackets into image spans or drawables,
 * using EmojiManager to map a code to its item and a concurrent cache of drawables keyed by item
 * index and pixel size. It also finds an emotion code at the end of a string and checks raw text
 * for Unicode emoji characters by fixed code ranges.
 */
package im.huoban.utils;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;

import im.huoban.hbclient.manager.EmojiManager;
import im.huoban.hbclient.model.normal.Emoji;
import im.huoban.hblibrary.api.image.CenterImageSpan;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ConvertUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionUtils {
    public static int EMOTION_REPLAY_OK = 0x445;
    /**
     * Keys are "index_size", so a shared drawable always gets the same bounds from setBounds;
     * entries are only ever added here.
     */
    private ConcurrentHashMap<String, Drawable> emotionCache = new ConcurrentHashMap<>();

    private static EmotionUtils instance = new EmotionUtils();

    private EmotionUtils() {

    }

    public static EmotionUtils getInstance() {
        return instance;
    }

    /**
     * Returns the item's index, or 0 when no item matches the code.
     */
    public int filterOKEmotionItems(String regular) {
        Emoji.EmotionItem emotionItem = EmojiManager.getInstance().getItemWithRegular(regular);
        if (emotionItem != null) {
            return emotionItem.index;
        }
        return 0;
    }

    /**
     * The pattern matches '[' followed by one or more characters other than ']' and then ']'.
     * Returns null if building the spans throws.
     */
    public SpannableString filterEmotionItems(CharSequence input, float fontSize) {
        Pattern pattern = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);
        SpannableString spannableString = null;
        try {
            spannableString = match(input, pattern, fontSize);
        } catch (Exception e) {
            Log.e("dealExpression", String.valueOf(e.getMessage()), e);
        }
        return spannableString;
    }

    private SpannableString match(CharSequence input, Pattern pattern, float fontSize) {
        SpannableString spannableString = new SpannableString(input);
        Matcher matcher = pattern.matcher(spannableString);
        // Codes with no matching item are left as plain text.
        while (matcher.find()) {
            String regular = matcher.group();

            Emoji.EmotionItem emotionItemWithRegular = EmojiManager.getInstance().getItemWithRegular(regular);
            if (emotionItemWithRegular == null) {
                continue;
            }
            // 计算表情尺寸及缓存键
            int emotionSize = (int) (((double) ConvertUtils.px2dp(fontSize)) * 1.175);
            int size = ConvertUtils.dp2px(emotionSize) + 10;
            String mapKey = emotionItemWithRegular.index + "_" + size;
            Drawable drawable = emotionCache.get(mapKey);
            if (drawable == null) {
                // A resourceId of 0 means the image is loaded from the item's file path instead of
                // app resources.
                if (emotionItemWithRegular.resourceId == 0) {
                    drawable = Drawable.createFromPath(emotionItemWithRegular.getFilePath());
                } else {
                    drawable = AppUtils.getApp().getResources().getDrawable(emotionItemWithRegular.resourceId);
                }
                if (drawable != null) {
                    emotionCache.put(mapKey, drawable);
                }
            }

            if (drawable == null) {
                continue;
            }
            drawable.setBounds(0, 0, size, size);
            // 创建一个 ImageSpan，然后进行替换
            CenterImageSpan span = new CenterImageSpan(drawable);
            // Equals matcher.end(), so the span covers exactly the bracketed code.
            int end = matcher.start() + regular.length();
            spannableString.setSpan(span, matcher.start(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }


    /**
     * Same lookup, sizing and caching as match, but returns a single drawable with bounds set, or
     * null when the code is unknown or the image fails to load.
     */
    public Drawable getEmotionDrawable(String regular, float fontSize) {
        Emoji.EmotionItem emotionItemWithRegular = EmojiManager.getInstance().getItemWithRegular(regular);
        if (emotionItemWithRegular == null) {
            return null;
        }
        // 计算表情尺寸及缓存键
        int emotionSize = (int) (((double) ConvertUtils.px2dp(fontSize)) * 1.175);
        int size = ConvertUtils.dp2px(emotionSize) + 10;
        String mapKey = emotionItemWithRegular.index + "_" + size;
        Drawable drawable = emotionCache.get(mapKey);
        if (drawable == null) {
            if (emotionItemWithRegular.resourceId == 0) {
                drawable = Drawable.createFromPath(emotionItemWithRegular.getFilePath());
            } else {
                drawable = AppUtils.getApp().getResources().getDrawable(emotionItemWithRegular.resourceId);
            }
            if (drawable != null) {
                emotionCache.put(mapKey, drawable);
            }
        }

        if (drawable == null) {
            return null;
        }
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    /**
     * Takes the first item, in getEmotions order, whose code ends the string; with no match the
     * range stays at start 0 and length 0.
     */
    public Range subStringSuffixEmotionRegular(String str) {
        Range range = new Range();
        for (Emoji.EmotionItem item : EmojiManager.getInstance().getEmotions()) {
            if (str.endsWith(item.regular)) {
                range.start = str.length() - item.regular.length();
                range.length = item.regular.length();
                break;
            }
        }

        return range;
    }

    /**

    * 判断字符串中是否包含emoji

    */

    public boolean containsEmoji(String source){
        int len = source.length();
        // Each char is tested in turn: the single-char ranges, then a high surrogate joined with
        // the following char, then any char followed by U+20E3, such as '1' followed by U+20E3.
        for(int i=0;i<len;i++){
            char codePoint = source.charAt(i);
            if(isEmojiCharacter(codePoint)){
                //判断到了这里表明，确认有表情字符

                return true;
            }else if((codePoint >= 0xD800) && (codePoint <= 0xDBFF)){

                //代理对的判定
                if(i < source.length() - 1) {
                    // Runs only when a following char exists, so a high surrogate at the very end
                    // is skipped.
                    int lowSurrogate =  source.charAt(i+1); //低位代理

                    int uHighPlaceValue = codePoint - 0xD800;
                    int uLowPlaceValue = lowSurrogate - 0xDC00;
                    // Example: 0xD83D 0xDE00 gives 0x3D * 0x400 + 0x200 + 0x10000 = 0x1F600, which
                    // is inside the accepted range.
                    int uSurrogate = (uHighPlaceValue * 0x0400) + uLowPlaceValue + 0x10000;
                    if ((uSurrogate >= 0x1D000) && (uSurrogate <= 0x1F77F)) {
                        return true;
                    }
                }
            }else if(source.length() > 1 && i < source.length() - 1 && source.charAt(i + 1) == '\u20e3'){
                //数字及其组合键的判定
                return true;
            }
        }
        return false;
    }

    /**
     * True for a fixed set of code ranges and single values, with 0x263B left out of the widest
     * range; anything else, including ordinary letters and digits, is false.
     */
    private boolean isEmojiCharacter(char codePoint){

        if (codePoint >= 0x2100 && codePoint <= 0x27ff && codePoint != 0x263b) {
            return true;

        } else if (codePoint >= 0x2b05 && codePoint <= 0x2b07) {
            return true;
        } else if (codePoint >= 0x2934 && codePoint <= 0x2935) {
            return true;
        } else if (codePoint >= 0x3297 && codePoint <= 0x3299) {
            return true;
        } else  if (codePoint == 0xa9 || codePoint == 0xae || codePoint == 0x303d || codePoint == 0x3030
                || codePoint == 0x2b55 || codePoint == 0x2b1c || codePoint == 0x2b1b || codePoint == 0x2b50 || codePoint == 0x231a) {
            return true;

        }
        return false;
    }



    /**
     * Result of subStringSuffixEmotionRegular; a length of 0 means no emotion code was found at
     * the end.
     */
    public static class Range {
        public int start = 0;
        public int length = 0;
    }
}
