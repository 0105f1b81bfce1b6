/*
 * Static helpers for the app's look: they keep the chosen FontTheme in a private SharedPreferences
 * file and scale text sizes and view dimensions relative to Normal. They also map file extensions
 * to icons and format sizes, unread counts and masked contact details. init loads the saved step
 * into mFontTheme, which stays Normal until then; setFontTheme updates both memory and storage.
 * The translate methods read mFontTheme at call time, so views translated earlier keep their old
 * sizes until translated again.
 */
package im.huoban.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import im.huoban.R;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ConvertUtils;

public class Theme {

    private static final String THEME_INFO = "THEME_INFO";
    private static SharedPreferences getPreferences() {
        // Uses the application context from AppUtils.getApp(), so it is not tied to any activity's
        // lifetime.
        return AppUtils.getApp().getApplicationContext()
                .getSharedPreferences(THEME_INFO, Context.MODE_PRIVATE);
    }



    public static void init() {
        // A missing key reads as Normal's value 1, and an unknown stored value also becomes Normal
        // through FontTheme.create.
        mFontTheme = FontTheme.create(getPreferences().getInt(FONT_THEME, FontTheme.Normal.getValue()));
    }

    private static final String FONT_THEME = "FONT_THEME";
    private static FontTheme mFontTheme = FontTheme.Normal;


    /**
     *  根据文件扩展名返回文件类型
     * @param fileExt 文件扩展名
     * @return 文件类型
     */
    public static FileType getFileTypeWithFileExt(String fileExt) {

        // Matching ignores case, so "PNG" and "png" agree; the extension is expected without its
        // dot, and null throws.
        String ext = fileExt.toLowerCase();
        switch (ext) {
            case "png":
            case "webp":
                return FileType.PNG;

            case "gif":
            // jpg and jpeg land in GIF; PNG and GIF share the picture icon in getFileTypeResource,
            // so images show the same icon.
            case "jpg":
            case "jpeg":
                return FileType.GIF;

            case "xml":
                return FileType.XML;

            case "pdf":
                return FileType.PDF;

            case "zip":
                return FileType.ZIP;

            case "rar":
                return FileType.RAR;

            case "doc":
            case "docx":
                return FileType.DOC;

            case "word":
                return FileType.WORD;

            case "xls":
            case "xlsx":
                return FileType.XLS;

            case "ppt":
            case "pptx":
                return FileType.PPT;

            case "txt":
                return FileType.TXT;

            case "htm":
            case "html":
                return FileType.HTML;

            case "mp3":
                return FileType.MP3;

            // Every listed video format collapses to MP4 and so gets the video icon.
            case "rmvb":
            case "rm":
            case "avi":
            case "3gp":
            case "wmv":
            case "mp4":
            case "mpeg4":
                return FileType.MP4;

            default:
                return FileType.UNKNOWN;
        }


    }

    /**
     * @param fileType 文件类型
     * @return 文件类型对应的资源id
     */
    public static int getFileTypeResource(FileType fileType) {

        // JPG, XML, HTML and UNKNOWN have no case and fall to the default icon; a null fileType
        // throws.
        switch (fileType) {
            case WORD:
            case DOC:
                return R.drawable.chat_page_image_word;
            case XLS:
                return R.drawable.chat_page_image_xlsx;
            case PDF:
                return R.drawable.chat_page_image_pdf;
            case ZIP:
            case RAR:
                return R.drawable.chat_page_image_zip;
            case PPT:
                return R.drawable.chat_page_image_ppt;
            case MP3:
                return R.drawable.chat_page_image_mp3;
            case TXT:
                return R.drawable.chat_page_image_txt;
            case PNG:
            case GIF:
                return R.drawable.chat_page_image_picture;
            case MP4:
                return R.drawable.chat_page_image_video;
            default:
                return R.drawable.chat_page_image_exe;
        }


    }


    /**
     *
     * 格式化文件大小
     */
    public static String formatFileSize(long size) {

        // Two decimals, formatted with the default locale: 512 gives "0.50KB", 1536 gives "1.50KB"
        // and 1048576 gives "1.00MB".
        if (size <= 0) {
            return "0KB";
        }
        if (size < 1024 * 1024) {
            return String.format("%.02fKB", size * 1.0 / 1024);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format("%.02fMB", size * 1.0 / (1024 * 1024));
        } else {
            return String.format("%.02fGB", size * 1.0 / (1024 * 1024 * 1024));
        }
    }

    /**
     * 格式化大小
     */
    public static String formatImageSize(long size) {

        // Integer division truncates, so 1023 gives "0KB" and 1572864 gives "1MB".
        if (size <= 0) {
            return "0KB";
        }
        if (size < 1024 * 1024) {
            return String.format("%sKB", size / 1024);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format("%sMB", size / (1024 * 1024));
        } else {
            return String.format("%sGB", size / (1024 * 1024 * 1024));
        }

    }


    /**
     *
     * 格式化缓存大小
     */
    public static String formatCacheSize(long size) {
        // KB is truncated while MB and GB keep one decimal, so 2047 gives "1KB" and 1572864 gives
        // "1.5MB".
        if(size<=0) {
            return "0KB";
        }else if (size< 1024*1024){
            return String.format("%sKB",size/1024);
        }else {
            if (size < 1024 * 1024 * 1024) {
                return String.format("%.1fMB", size * 1.0 / (1024 * 1024));
            } else {
                return String.format("%.1fGB", size * 1.0 / (1024 * 1024 * 1024));
            }
        }

    }


    /**
     *
     * @param unreadNumb 未读消息数量 为0 显示空 大于99 显示 99+
     */
    public static String formatUnread(int unreadNumb) {
        // A negative count is not caught by either branch, so -3 gives "-3".
        if (unreadNumb > 99) {
            return "99+";
        } else if (unreadNumb == 0) {
            return "";
        }

        return String.format("%s", unreadNumb);
    }









    /**
     * 格式化手机号脱敏
     */
    public static String formatPhoneNumberPrivacy(String phone) {
        // Keeps the first 3 and last 4 characters around exactly four asterisks, so "12345678901"
        // becomes "123****8901"; input shorter than 4 characters throws.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
    /**
     * 格式化邮箱脱敏
     */
    public static String formatEmailPrivacy(String email) {
        StringBuilder newEmail = new StringBuilder();
        // Null, empty or '@'-free input comes back unchanged.
        if (email == null || email.length() <= 0 || email.indexOf("@") < 0) {
            return email;
        } else {
            int indexOfAt = email.indexOf("@");
            newEmail.append(formatAccountPrivacy(email.substring(0, indexOfAt)));
            newEmail.append(email.substring(indexOfAt));
        }

        return newEmail.toString();
    }



    /**
     * 格式帐号脱敏
     */
    public static String formatAccountPrivacy(String account) {
        // Null and one-character accounts come back unchanged.
        if (account == null || account.length() <= 1) {
            return account;
        }
        // The mask covers about a third of the characters, rounded up and capped at 4, and sits
        // centred with any odd spare on the left: "abcdefghij" gives len 4 and start 3, which is
        // "abc****hij".
        int len = Math.min((account.length() + 2) / 3, 4);//替换掉的长度
        int maskStart = (account.length() - len + 1) / 2;//开始的长度
        StringBuilder newStr = new StringBuilder();
        newStr.append(account.substring(0, maskStart));
        for (int i = 0; i < len; i++) {
            newStr.append("*");
        }
        // A tail is added only when characters remain after the mask; for "ab", len 1 and start 1
        // give "a*".
        if (account.length() > maskStart + len) {
            newStr.append(account.substring(maskStart + len));
        }
        return newStr.toString();
    }





    public static FontTheme getFontTheme() {
        return mFontTheme;
    }

    public static void setFontTheme(FontTheme fontTheme) {
        // Storage is written only on a real change; apply saves in the background.
        if (mFontTheme != fontTheme) {
            mFontTheme = fontTheme;
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putInt(FONT_THEME, fontTheme.getValue());
            editor.apply();
        }
    }





    public static void translateTextView(TextView textView) {
        // Starts from the view's current size, so each call stacks again: calling twice at Big1
        // adds 2 twice.
        float size = ConvertUtils.px2dp(textView.getTextSize());
        size = translateFontSize(size, true);
        // A 0 result means either Normal with nothing to do or a size that really computed to 0;
        // both leave the view untouched.
        if (size == 0.0f) {
            return;
        }
        textView.setTextSize(size);
    }

    /**
     * Works from a fixed base size in pixels and applies even at Normal, so repeated calls give
     * the same result and can restore the base.
     */
    public static void translateTextView(TextView textView, float baseSize) {
        float size = ConvertUtils.px2dp(baseSize);
        size = translateFontSize(size,false);

        // TextView.setTextSize(float) takes scaled pixels, so the dp figure is applied as sp.
        textView.setTextSize(size);
    }


    private static float translateFontSize(float size, boolean checkNormal) {
        if(mFontTheme.getValue() == FontTheme.Normal.getValue() && checkNormal) {
            return 0.0f;
        }
        // Adds 2 per step away from Normal: Small gives -2, Big2 gives +4 and Max gives +8.
        return  size + (float) 2 * (mFontTheme.getValue() - FontTheme.Normal.getValue());
    }




    public static void translateView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The current layout width is the base, so, as with text, repeated calls compound.
        int newWidth = translateWidth(params.width, true);
        // A width that translates to 0, or Normal with the check on, ends the method before the
        // height is touched or the params are re-applied.
        if (newWidth == 0) {
            return;
        }
        params.width = newWidth;

        int newHeight = translateHeight(params.height, true);
        if (newHeight == 0) {
            return;
        }
        params.height = newHeight;

        view.setLayoutParams(params);
    }
    /**
     * Scales from caller-supplied base dimensions and runs even at Normal, where the base comes
     * back unchanged.
     */
    public static void translateView(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();

        int newWidth = translateWidth(width, false);
        if (newWidth == 0) {
            return;
        }
        params.width = newWidth;

        int newHeight = translateHeight(height, false);
        if (newHeight == 0) {
            return;
        }
        params.height = newHeight;

        view.setLayoutParams(params);
    }
    public static int translateWidth(int width, boolean checkNormal) {
        if(mFontTheme.getValue() == FontTheme.Normal.getValue() && checkNormal) {
            return 0;
        }
        // Adds 12% per step away from Normal, truncated toward zero: 100 becomes 148 at Max and 88
        // at Small, while MATCH_PARENT (-1) and WRAP_CONTENT (-2) stay the same.
        return width+(int)((mFontTheme.getValue() - FontTheme.Normal.getValue()) * width * 0.12);

    }
    public static int translateHeight(int height, boolean checkNormal) {
        if(mFontTheme.getValue() == FontTheme.Normal.getValue() && checkNormal) {
            return 0;
        }
        // Same rule as translateWidth, applied to the height.
        return height+(int)((mFontTheme.getValue() - FontTheme.Normal.getValue()) * height * 0.12);
    }










}
