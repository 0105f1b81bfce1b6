/*
 * Turns chat message text into styled, clickable spans. filterLink copies the mention positions
 * and passes the plain text to filterRulesLink. That method strips three kinds of inline markup:
 * brace parts of server type-1 rule matches, quoted color tags and quoted url tags. It records
 * each stripped region as a RulesStartAndEnd and shifts the copied mentions left. addSpanLink then
 * matches server type-0 rules plus URL, email and phone patterns on the stripped text, and adds
 * spans for the recorded rules and the mentions. Both methods read the rule list from
 * UserSharedPreferences at call time. filterLinkNoClick and the two-argument addSpanLink only
 * color matches.
 */
package im.huoban.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import im.huoban.R;
import im.huoban.hbclient.model.message.Rules.MessageCommonRules;
import im.huoban.hbclient.model.message.Rules.RulesStartAndEnd;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.other.AtId;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.hblibrary.api.image.CenterImageSpan;
import im.huoban.hblibrary.api.image.CustomImageSpan;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkUtils {
    public static final String URL = "((http[s]{0,1}|ftp)://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z0-9]{0,20})(:\\d+)?([a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z0-9]{0,20})(:\\d+)?([a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)";

    /**
     * The look-behind and look-ahead stop an address from matching when it directly follows or
     * precedes a digit. The final label must be 2 to 4 letters.
     */
    public static final String EMAIL = "((?<![0-9])([A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4})(?![0-9]))";

    /**
     * Alternates a fixed list of short digit strings with two other forms. One is an 11-digit
     * number starting 13, 14, 15, 17, 18 or 19, with an optional leading 0. The other is a 3-4-4
     * digit grouping with an optional 0, +86 or 0086 prefix and optional dash or space separators.
     */
    public static final String MOBILE = "(10000)|(10010)|(10018)|(10011)|(10050)|(10070)|(10086)|(110)|(112)|(113)|(114)|(116)|(119)|(120)|(121)|(12117)|(12121)|(122)|(1251)|(12580)|(12312)|(12315)|(12319)|(12348)|(12358)|(12365)|(12366)|(12369)|(95511)|(95502)|(95505)|(95508)|(95511)|(95515)|(95516)|(95518)|(95519)|(95522)|(95528)|(95533)|(95555)|(95558)|(95559)|(95561)|(95566)|(95567)|(95568)|(95569)|(95577)|(95585)|(95588)|(95590)|(95595)|(95596)|(95599)|(95598)|(96100)|(96118)|(96178)|(96198)|(96310)|(95105366)|(95105768)|" +
            "0?(13|14|15|17|18|19)[0-9]{9}|(((?<![0-9])((0|\\+\\s?86|0086)\\s?)?1[0-9][0-9]-?\\s?[0-9]{4}-?\\s?[0-9]{4}(?![0-9])))";

    /**
     * Matches 7 or 8 digits with an optional area code (0 plus 2 or 3 digits, optionally in
     * parentheses, optionally followed by a dash), or the same 11-digit number form used in
     * MOBILE.
     */
    public static final String PHS = "(?<![0-9])(\\(?0[0-9]{2,3}\\)?-?)?[0-9]{7,8}(?![0-9])|0?(13|14|15|17|18|19)[0-9]{9}";

    /**
     * Group 1 is the quoted text and group 2 is the 3- or 6-digit hex color in the tag that
     * follows it.
     */
    private static final String COLOR_REGEX = "'([^']*)'\\{#([0-9a-fA-F]{3}|[0-9a-fA-F]{6})\\}";
    /**
     * The quoted part allows only letters and digits. Because the pattern is compiled
     * CASE_INSENSITIVE, the lowercased text it runs on still matches [A-Z0-9].
     */
    private static final String URL_REGEX = "'([A-Z0-9]+)'\\{url:(https?://[^}]+)\\}";
    private static final String COMBINED_REGEX = "('([^']*)'(?:\\{#([0-9a-fA-F]{6})\\})?)|(\\{url:([^}]*)\\})";
    public static final String Rule = "\\{[a-zA-z]+://[^\\s]*\\}";
    public static final String RuleFront = " (?<=,|，|\\n)[^,\\\\n]*?";

    /**
     * Sent to the listener to say what was tapped. User comes only from AtClickableSpan. Rules
     * comes from server type-0 rule matches and from color rules.
     */
    public enum LinkType {
        PhoneNumber,
        Link,
        Email,
        User,
        Rules,
    }

    /**
     * For regex matches, originText and copyText are the same substring. For recorded rules they
     * differ, such as a url paired with its quoted label.
     */
    public interface OnLinkClickListener {
        void onClick(LinkType linkType, String originText, String copyText);
    }

    /**
     * Returns a new SpannableString built from the stripped text, with its links, rules and
     * mentions made clickable. A null source gives an empty string.
     */
    public static SpannableString filterLink(CharSequence sourceText, final OnLinkClickListener onClickListener, final int resId, List<AtId> atIds, List<AtId> originAtIds, List<Integer> readUserIds, boolean messageReadCount) {
        if (sourceText == null) {
            return new SpannableString("");
        }
        // The SpannableString constructor keeps the source's spans, so the image spans can be read
        // back from result after the builder has been rebuilt from plain text.
        SpannableString result = new SpannableString(sourceText);

        String str = sourceText.toString();
        List<RulesStartAndEnd> rules = new ArrayList<>();
        // Copies are made so that filterRulesLink can shift their offsets without changing the
        // caller's AtId objects.
        List<AtId> oldAtId = new ArrayList<>();
        // 创建新的 AtId 对象并复制属性值
        if (!EmptyUtils.isEmpty(atIds)) {
            for (AtId at : atIds) {
                AtId newAt = new AtId(at.getUserId(), at.getStart(), at.getEnd());
                oldAtId.add(newAt);
            }
        }
        //前端处理规则一发的规则消息
        String matchStr = LinkUtils.filterRulesLink(str, rules, atIds, oldAtId);

        // The builder starts from plain stripped text. No span of the source survives here, which
        // is why the image loop below re-attaches them.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(matchStr);
        //前端处理规则二发的各类正则
        addSpanLink(rules, stringBuilder, onClickListener, resId, oldAtId, readUserIds, messageReadCount);

        int length = result.length();
        // Only CenterImageSpan instances are carried over. Other spans of the source are not
        // re-applied.
        CenterImageSpan[] spans = result.getSpans(0, length, CenterImageSpan.class);
        for (CenterImageSpan centerImageSpan : spans) {
            int start = result.getSpanStart(centerImageSpan);
            int end = result.getSpanEnd(centerImageSpan);
            // Each rule that ends before the image's shifted start pulls the image left by
            // removedLength. For example, a color rule holding "#f00" removes 8 chars; an image at
            // 30 with the rule ending at 10 gives 30 - 8 = 22, which is at least 10, so the image
            // moves to 22.
            if(rules.size() > 0 ) {//如果有规则
                for (RulesStartAndEnd rule : rules) {//位于规则之后的图片需要按去掉的文本长度左移
                    int removed = removedLength(rule);
                    if (start - removed < rule.getEnd()) {
                        //removed就是该规则去掉的全部字符数，所以整个移动后的起始点位置即(start - removed)。
                    } else {
                        start -= removed;
                        end -= removed;
                    }
                }
            }
            stringBuilder.setSpan(centerImageSpan,start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return new SpannableString(stringBuilder);
    }

    /**
     * 给链接、邮箱、号码着色（不可点击）
     */
    public static SpannableString filterLinkNoClick(CharSequence string, int resId) {
        // A null input returns an empty SpannableString.
        if (string == null) {
            return new SpannableString("");
        }

        SpannableString result;
        // A SpannableString input is colored in place and the same object is returned. Any other
        // CharSequence is copied first, so the caller's object is left untouched.
        if (string instanceof SpannableString) {
            result = (SpannableString) string;
            addSpanLink((Spannable) string, resId);
        } else {
            result = new SpannableString(string);
            addSpanLink(result, resId);
        }
        return result;
    }

    /**
     * 前端处理规则一发的规则消息<br/>
     */
    public static String filterRulesLink(String str, List<RulesStartAndEnd> rules, List<AtId> atIds, List<AtId> oldAtId) {
        // hasAtId becomes true when some entry in atIds matches a copy in oldAtId by user id and
        // start. Only then are the copies shifted in the three passes below.
        Boolean hasAtId = false;
        if (!EmptyUtils.isEmpty(atIds)) {
            for (AtId newAtId : atIds) {
                for (AtId atId : oldAtId) {
                    if (newAtId.getUserId() == atId.getUserId() && newAtId.getStart() == atId.getStart()) {
                        hasAtId = true;
                    }
                }
            }
        }
        // 已去掉的文本，用于修正后续匹配的位置
        String removedText = "";
        // Joins every type-1 rule expression with "|", putting later rules in front: rules A then
        // B give "B|A". With no type-1 rules the pattern is empty, so it matches only empty
        // strings, no brace is found, and nothing is removed.
        List<MessageCommonRules> rulesList = UserSharedPreferences.getInstance().getMessageRules().getList();
        String format = "";
        for (MessageCommonRules rule : rulesList) {
            if (rule.getType() == 1) {//去掉{}的规则
                if (format.isEmpty()) {
                    format = String.format("%s", rule.getRegularExpression());
                } else {
                    format = String.format("%s|%s", rule.getRegularExpression(), format);
                }
            }
        }
        Pattern pttn = Pattern.compile(format, Pattern.CASE_INSENSITIVE);
        // Runs on a lowercased copy of str. Every group taken from this matcher is therefore
        // lowercase, including originText and rulesText.
        Matcher matcher = pttn.matcher(str.toString().toLowerCase());
        while (matcher.find()) {
            String group = matcher.group();
            // 只查找第一个匹配的 {.*?}
            Pattern pttnFirstMatch = Pattern.compile("\\{(.*?)\\}");
            Matcher firstMatcher = pttnFirstMatch.matcher(group);
            if (firstMatcher.find()) {
                String originText = firstMatcher.group();
                // The matcher runs over the original text while str shrinks with every removal, so
                // subtracting the length of what was already removed (removedText) maps the match back
                // into str. For example, after "{abc}" (5 chars) is removed, a brace found at 30
                // in the original is cut at 25.
                str = removeSubstring(str, firstMatcher.start() + matcher.start() - removedText.length(), originText.length());
                // start and end are in the shortened text. The span covers the visible part of the
                // match that came before the removed brace pair.
                RulesStartAndEnd end = new RulesStartAndEnd();
                end.setStart(matcher.start() - removedText.length());
                end.setEnd(firstMatcher.start() + matcher.start() - removedText.length());
                end.setOriginText(originText);//实际内容
                end.setRulesText(group);
                end.setType(0);
                rules.add(end);
                // Mentions that begin after this match start move left by the removed brace text.
                if (!EmptyUtils.isEmpty(oldAtId) && hasAtId) {
                    for (AtId at : oldAtId) {
                        if (at.getStart() > matcher.start() - removedText.length()) {//大于起点位置
                            at.setStart(at.getStart() - originText.length());
                            at.setEnd(at.getEnd() - originText.length());
                        }
                    }
                }
                // Only the length of removedText is ever used. Its content is just a running total
                // of removed chars.
                removedText = originText + removedText;
            }
        }
        // 查找所有形如 '...'{#RRGGBB} 的颜色表示
        Pattern colorPattern = Pattern.compile(COLOR_REGEX, Pattern.CASE_INSENSITIVE);
        // The color pass scans str after the brace removals and starts its own removal count from
        // zero.
        Matcher colorMatcher = colorPattern.matcher(str.toLowerCase());
        removedText = "";
        while (colorMatcher.find()) {
            String group = colorMatcher.group();
            // 查找第一次出现的 {#RRGGBB} 字符的位置并截取
            Pattern pttnFirstColorMatch = Pattern.compile("\\{#([0-9a-fA-F]{3}|[0-9a-fA-F]{6})\\}");
            Matcher firstColorMatcher = pttnFirstColorMatch.matcher(group);
            if (firstColorMatcher.find()) {
                String originText = firstColorMatcher.group();
                // The tag is cut before the quotes. The quotes sit before the tag, so their
                // positions stay valid for the next call.
                str = removeSubstring(str, firstColorMatcher.start() + colorMatcher.start() - removedText.length(), originText.length());
                // Drops the opening and closing quotes around the text. With "'hi'{#f00}" at 0,
                // the tag is at offset 4; cutting it leaves "'hi'", and the quote removal leaves
                // "hi".
                str = removeSinglQuoSubstring(str, colorMatcher.start() - removedText.length(), firstColorMatcher.start());
                RulesStartAndEnd end = new RulesStartAndEnd();
                end.setStart(colorMatcher.start() - removedText.length());
                // The end is start plus the quoted length minus its two quotes. In the "'hi'"
                // example, the span is 0 to 2.
                end.setEnd(firstColorMatcher.start() + colorMatcher.start() - removedText.length() - 2);
                // Keeps "#f00" or "#ff0000" without braces. toLongColor and Color.parseColor read
                // it when the span is drawn.
                end.setOriginText(originText.replaceAll("[{}]", ""));//实际内容
                // Takes the text between the first two quotes of the group. Since the group comes
                // from the lowercased copy, this text is lowercase.
                String ruleText = group.substring(group.indexOf("'") + 1, group.indexOf("'", group.indexOf("'") + 1));
                end.setRulesText(ruleText);
                end.setType(1);
                rules.add(end);
                if (!EmptyUtils.isEmpty(oldAtId) && hasAtId) {
                    for (AtId at : oldAtId) {
                        if (at.getStart() > colorMatcher.start() - removedText.length()) {
                            // Mentions after the match shift by the tag length plus the two
                            // removed quotes.
                            at.setStart(at.getStart() - originText.length() - 2);
                            at.setEnd(at.getEnd() - originText.length() - 2);
                        }
                    }
                }
                // removedText counts every removed char, the tag plus its two quotes. For "{#ff0000}" that
                // is 9 + 2 = 11, so later color matches shift left by 11.
                removedText = originText + removedText + "''";
            }
        }
        // 查找所有形如 '...'{url:url} 的URL表示
        Pattern urlPattern = Pattern.compile(URL_REGEX, Pattern.CASE_INSENSITIVE);
        // The url matcher runs over str after the color removals, so only url removals shift its
        // positions.
        removedText = "";
        // A copy taken before any url removal. The url can then be read back in its original case,
        // since group comes from the lowercased text.
        String urlSource = str;
        Matcher urlMatcher = urlPattern.matcher(str.toLowerCase());
        while (urlMatcher.find()) {
            String group = urlMatcher.group();
            // 查找第一次出现的 {url:} 字符的位置并截取
            Pattern pttnFirstUrlMatch = Pattern.compile("\\{url:(https?://[^}]+)\\}");
            Matcher firstUrlMatcher = pttnFirstUrlMatch.matcher(group);
            if (firstUrlMatcher.find()) {
                String originText = firstUrlMatcher.group();
                str = removeSubstring(str, firstUrlMatcher.start() + urlMatcher.start() - removedText.length(), originText.length());
                str = removeSinglQuoSubstring(str, urlMatcher.start() - removedText.length(), firstUrlMatcher.start());
                RulesStartAndEnd end = new RulesStartAndEnd();
                end.setStart(urlMatcher.start() - removedText.length());
                end.setEnd(firstUrlMatcher.start() + urlMatcher.start() - removedText.length() - 2);
                // Adds the match start to group 1's offsets inside the group to find the bare url
                // in urlSource, without "{url:" and "}".
                end.setOriginText(urlSource.substring(urlMatcher.start() + firstUrlMatcher.start(1), urlMatcher.start() + firstUrlMatcher.end(1)));//实际内容
                String ruleText = group.substring(group.indexOf("'") + 1, group.indexOf("'", group.indexOf("'") + 1));
                end.setRulesText(ruleText);
                end.setType(2);
                rules.add(end);
                if (!EmptyUtils.isEmpty(oldAtId) && hasAtId) {
                    for (AtId at : oldAtId) {
                        if (at.getStart() > urlMatcher.start() - removedText.length()) {
                            at.setStart(at.getStart() - originText.length() - 2);
                            at.setEnd(at.getEnd() - originText.length() - 2);
                        }
                    }
                }
                // removedText grows by the removed tag plus two chars for the quotes.
                removedText = originText + removedText + "{}";
            }
        }
        return str;
    }

    /**
     * Counts the chars a rule removed: the stored text plus the braces, prefix and quotes dropped
     * with it.
     */
    private static int removedLength(RulesStartAndEnd rule) {
        // For type 1, "#f00" gives 4 + 4 = 8: "{#f00}" is 6 chars plus 2 quotes. For type 2, a
        // 20-char url gives 28: "{url:" plus the url plus "}" plus 2 quotes. Type 0 originText
        // already includes its braces.
        int length = rule.getOriginText().length();
        if (rule.getType() == 1) {
            return length + 4;
        } else if (rule.getType() == 2) {
            return length + 8;
        }
        return length;
    }

    /**
     * Expands a short color such as "#f0a" to "#ff00aa". Any other length is returned unchanged.
     */
    private static String toLongColor(String color) {
        if (color.length() == 4) {
            return "#" + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2) + color.charAt(3) + color.charAt(3);
        }
        return color;
    }

    /**
     * Returns the trimmed text between a leading "{" and the first ":"; "{ url :x}" gives "url".
     * Null input, no leading brace, no colon, or an empty key such as "{:x}" all return null.
     */
    public static String getKeyFast(String ruleText) {
        if (ruleText == null) {
            return null;
        }
        ruleText = ruleText.trim();
        if (ruleText.startsWith("{")) {
            if (ruleText.contains(":")) {
                int idx = ruleText.indexOf(':');
                if (idx <= 1) {
                    return null;
                }
                return ruleText.substring(1, idx).trim();
            } else {
                return null;
            }
        }
        return null;
    }

    public static String removeSubstring(String str, int start, int length) {
        // An out-of-range start or a negative length returns str unchanged. The caller must keep
        // start + length within str.
        if (start >= 0 && start < str.length() && length >= 0) {
            return str.substring(0, start) + str.substring(start + length);
        }
        return str;
    }

    /*替换单引号*/
    public static String removeSinglQuoSubstring(String str, int start, int offset) {
        // Keeps the text strictly between position start and position start + offset - 1, dropping
        // both of those chars. offset must be at least 2, and start + offset must not exceed the
        // length.
        if (start >= 0 && start < str.length() && offset >= 0) {
            int end = start + offset;
            str = str.substring(0, start) + str.substring(start + 1, end - 1) + str.substring(end, str.length());
        }
        return str;
    }

    /*替换两个单引号*/
    public static String removeBigSubstring(String str, int start, int end) {
        if (start >= 0 && start < str.length() && end >= 0) {
            // Drops the char at start and everything from end - 1 to the end of the string.
            // "a'bc'd" with start 1 and end 5 gives "abc".
            str = str.substring(0, start) + str.substring(start + 1, end - 1);
        }
        return str;
    }
    /*前端处理正则二发的各类匹配消息 部分*/
    public static void addSpanLink(List<RulesStartAndEnd> rules, SpannableStringBuilder stringBuilder, final OnLinkClickListener onClickListener, final int resId, final List<AtId> atIds, List<Integer> readUserIds, boolean messageReadCount) {
        // Each type-0 expression is put in front with a trailing "|"; rules A then B give "B|A|".
        // Appending the fixed patterns then yields "B|A|URL|EMAIL|MOBILE". At the same start, the
        // first alternative that matches wins, so server rules come before URLs, emails and
        // phones.
        String format = "";
        List<MessageCommonRules> list = UserSharedPreferences.getInstance().getMessageRules().getList();
        for (MessageCommonRules messageCommonRules : list) {
            if (messageCommonRules.getType() == 0) {
                format = String.format("%s|%s", messageCommonRules.getRegularExpression(), format);
            }
        }
        Pattern pattern = Pattern.compile(String.format("%s%s|%s|%s", format, URL, EMAIL, LinkUtils.MOBILE), Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(stringBuilder.toString().toLowerCase());
        while (matcher.find()) {
            final String link = matcher.group();
            final int start = matcher.start();
            final int end = matcher.end();
            // Both strings are cut from the builder, not the lowercased copy, so they keep the
            // original case.
            final String linkText = stringBuilder.toString().substring(matcher.start(), end);//实际内容
            final String copyText = stringBuilder.toString().substring(start, end);
            // The trailing "|" adds an empty alternative that matches only an empty string. With
            // no type-0 rules, the format is empty and no non-empty link ever counts as a rule.
            final String finalMessageRules = format;
            ClickableSpan recommendSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    // Server-rule matches get a fixed blue. Every other match gets the resId
                    // color.
                    if (link.matches(finalMessageRules)) {
                        ds.setColor(AppUtils.getApp().getResources().getColor(R.color.blue_306AAD));
                        ds.setUnderlineText(false);
                    } else {
                        ds.setColor(AppUtils.getApp().getResources().getColor(resId));
                        ds.setUnderlineText(false);
                    }
                }

                @Override
                public void onClick(View view) {
                    if (onClickListener == null) {
                        return;
                    }
                    // Re-checks the whole lowercased match in order: rules, URL, email. Anything
                    // else is reported as a phone number.
                    if (link.matches(finalMessageRules)) {
                        onClickListener.onClick(LinkType.Rules, linkText, copyText);
                    } else if (link.matches(URL)) {
                        onClickListener.onClick(LinkType.Link, linkText, copyText);
                    } else if (link.matches(EMAIL)) {
                        onClickListener.onClick(LinkType.Email, linkText, copyText);
                    } else {
                        onClickListener.onClick(LinkType.PhoneNumber, linkText, copyText);
                    }
                }
            };
            stringBuilder.setSpan(recommendSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//点击事件
        }
        if(rules.size() > 0){//前端处理的普遍正则
            // Type 0 draws in the resId color and reports the brace text as a Link, with braces
            // and parentheses stripped: "{abc}" gives "abc". Type 1 draws in its own color and
            // reports the quoted text as Rules. Type 2 is underlined and reports the url with its
            // quoted label.
            for (final RulesStartAndEnd startAndEnd : rules) {
                ClickableSpan recommendSpan = new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            if (startAndEnd.getType() == 0) {
                                ds.setColor(AppUtils.getApp().getResources().getColor(resId));
                                ds.setUnderlineText(false);
                            } else if (startAndEnd.getType() == 1) {
                                ds.setColor(Color.parseColor(toLongColor(startAndEnd.getOriginText())));
                                ds.setUnderlineText(false);
                            } else if (startAndEnd.getType() == 2) {
                                ds.setColor(AppUtils.getApp().getResources().getColor(resId));
                                ds.setUnderlineText(true);
                            }
                        }

                        @Override
                        public void onClick(View view) {
                            if (onClickListener == null) {
                                return;
                            }
                            if (startAndEnd.getType() == 0) {
                                String link = startAndEnd.getOriginText().replaceAll("[\\{\\}\\(\\)]", "");
                                onClickListener.onClick(LinkType.Link, link, startAndEnd.getOriginText());
                            } else if (startAndEnd.getType() == 1) {
                                String rulesText = startAndEnd.getRulesText();
                                onClickListener.onClick(LinkType.Rules, rulesText, rulesText);
                            } else if (startAndEnd.getType() == 2) {
                                String originText = startAndEnd.getOriginText();
                                String rulesText = startAndEnd.getRulesText();
                                onClickListener.onClick(LinkType.Link, originText, rulesText);
                            }
                        }
                    };
                // Rule positions are already in stripped-text coordinates, so they are applied
                // without adjustment.
                stringBuilder.setSpan(recommendSpan, startAndEnd.getStart(), startAndEnd.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//点击事件
            }
        }
        // Any exception while adding mentions stops the remaining mentions and is only printed.
        // Spans already set remain.
        try {
            if (!EmptyUtils.isEmpty(atIds)) {
                for (AtId atId : atIds) {
                    if (atId == null) {
                        continue;
                    }
                    AtClickableSpan atClickableSpan = new AtClickableSpan(atId, resId, onClickListener);
                    Context context = AppUtils.getContext();
                    int blue = ResourceUtils.getColor(R.color.blue);
                    int white = ResourceUtils.getColor(R.color.white);
                    int endIdx = atId.getEnd();
                    while (stringBuilder.subSequence(endIdx - 1, endIdx).toString().trim().length() == 0) endIdx--;
                    // In read-count mode, the last visible char becomes a read or unread icon,
                    // depending on whether readUserIds contains the mentioned user.
                    if (messageReadCount) {//获取@未读已读状态
                        int resource = R.drawable.message_user_unread;
                        if (readUserIds != null && readUserIds.contains(atId.getUserId())) {
                            resource = R.drawable.message_user_read;
                        }
                        stringBuilder.setSpan(new CustomImageSpan(context, resource, R.dimen.normal_10, 0, blue, false),
                                endIdx - 1,
                                endIdx,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    } else if (Account.getInstance().getUserId() == atId.getUserId()) {
                        stringBuilder.setSpan(new CustomImageSpan(context, 0, 0, blue, white, true),
                                atId.getStart(),
                                atId.getStart() + 1,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        stringBuilder.setSpan(new CustomImageSpan(context, 0, 0, blue, white, false),
                                endIdx - 1,
                                endIdx,
                                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        BackgroundColorSpan blueBgColorSpan = new BackgroundColorSpan(blue);
                        ForegroundColorSpan whiteFgColorSpan = new ForegroundColorSpan(white);
                        stringBuilder.setSpan(blueBgColorSpan, atId.getStart() + 1, endIdx - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        stringBuilder.setSpan(whiteFgColorSpan, atId.getStart() + 1, endIdx - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    // The click span covers the whole mention up to the trimmed end, including any
                    // icon spans.
                    stringBuilder.setSpan(atClickableSpan, atId.getStart(), endIdx, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a tap on a mention as LinkType.User, with the user id as both strings. A user id of
     * 0 is ignored.
     */
    private static class AtClickableSpan extends ClickableSpan {
        private AtId atId;
        private int resId;
        private OnLinkClickListener onClickListener;

        public AtClickableSpan(AtId atId, int resId, OnLinkClickListener onClickListener) {
            this.atId = atId;
            this.resId = resId;
            this.onClickListener = onClickListener;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The current user's mention is drawn white so it shows on the blue background set in
            // addSpanLink. Other mentions use resId.
            if (Account.getInstance().getUserId() != atId.getUserId()) {
                ds.setColor(AppUtils.getApp().getResources().getColor(resId));
            } else {
                ds.setColor(AppUtils.getApp().getResources().getColor(R.color.white));
            }
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            if (onClickListener == null) {
                return;
            }
            if (atId.getUserId() != 0) {
                onClickListener.onClick(LinkType.User, String.valueOf(atId.getUserId()), String.valueOf(atId.getUserId()));
            }
        }
    }

    public static void addSpanLink(Spannable string, int resId) {
        // Only foreground color is added, with no click handling and no server rules.
        String regex = String.format("%s|%s|%s", URL, EMAIL, MOBILE);
        Pattern patten = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = patten.matcher(string.toString().toLowerCase());
        while (matcher.find()) {
            final int start = matcher.start();
            final int end = matcher.end();
            string.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(resId)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Returns null for null or empty content. Otherwise it returns every URL match in order and in
     * original case, which may be an empty list.
     */
    public static List<String> getTextUrls(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        List<String> list = new ArrayList<>();
        Pattern pattern = Pattern.compile(URL, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(content);

        while (matcher.find()) {
            String group = matcher.group();
            list.add(group);
        }
        return list;
    }

    public static void addSpanLink(SpannableStringBuilder stringBuilder, final OnLinkClickListener onClickListener, final int resId) {
        List<RulesStartAndEnd> rules = new ArrayList<>();
        // Passes no rules, mentions or read state. Server type-0 rules still apply, because the
        // inner method reads them itself.
        addSpanLink(rules,stringBuilder, onClickListener, resId, null ,null, false);
    }
}
