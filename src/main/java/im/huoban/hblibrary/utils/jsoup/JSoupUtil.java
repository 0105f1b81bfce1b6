/*
 * Builds a link preview (title, subtitle, image) by loading the URL in an off-screen WebView and
 * parsing the page with Jsoup. getHtmlData switches to MainThread.async, classifies the link with
 * getUrlType and, for a supported type, sets up a WebView whose client injects script after each
 * page finish; the script passes the HTML back through the java_obj bridge into one HtmlCallBack.
 * The first success or error wins. A success goes to one site-specific parser, which fills a
 * UrlModel, fills gaps in checkUrlModelNull and reports through callbackSuccess. The WebView is
 * then destroyed in a later MainThread.async action.
 */
package im.huoban.hblibrary.utils.jsoup;

import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.hblibrary.utils.jsoup.model.UrlModel;
import im.huoban.hblibrary.utils.jsoup.model.UrlType;

import io.reactivex.rxjava3.functions.Action;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class JSoupUtil {

    private static final String TAG = "JSoupUtil";

    /**
     * Entry point. The WebView must be created and driven from the action given to
     * MainThread.async, so nothing is done on the caller's thread. The ParseCallBack gets at most
     * one result, always from inside a MainThread.async action, and gets none if the page neither
     * finishes nor fails.
     */
    public static void getHtmlData(final String url, final ParseCallBack callBack) {

        MainThread.async(new Action() {
            @Override
            public void run() {
                initWebView(url, callBack);
            }
        });
    }

    /**
     * A NONE link is rejected before any WebView exists, so error is reported at once without a
     * load.
     */
    private static void initWebView(final String url, final ParseCallBack callBack) {
        final UrlType urlType = getUrlType(url);
        if (urlType == UrlType.NONE) {
            callBack.error();
            return;
        }

        final WebView webView = new WebView(AppUtils.getApp());

        // One instance is shared by the JS bridge and the WebViewClient. Redirects and reloads can
        // make both fire more than once, so the compareAndSet guard lets only the first call
        // through and keeps the WebView from being released twice.
        final HtmlCallBack htmlCallBack = new HtmlCallBack() {
            private final AtomicBoolean handled = new AtomicBoolean(false);

            @Override
            public void success(String html) {
                if (!handled.compareAndSet(false, true)) {
                    return;
                }
                // This runs on the bridge thread that called getSource, not the main thread.
                // parseHtml reports through its own MainThread.async posts, and only the release
                // is posted here.
                parseHtml(url, html, callBack, urlType);
                MainThread.async(new Action() {
                    @Override
                    public void run() {
                        releaseWebView(webView);
                    }
                });
            }

            @Override
            public void error() {
                if (!handled.compareAndSet(false, true)) {
                    return;
                }
                MainThread.async(new Action() {
                    @Override
                    public void run() {
                        callBack.error();
                        releaseWebView(webView);
                    }
                });
            }
        };

        // JavaScript must be on, or the script injected in onPageFinished never runs. Images are
        // off because only the markup is read.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(false);

        // The name "java_obj" must match the window.java_obj reference in the injected script.
        webView.addJavascriptInterface(new InJavaScriptLocalObj(htmlCallBack), "java_obj");
        webView.setWebViewClient(new CustomWebViewClient(htmlCallBack));

        webView.loadUrl(url.startsWith("www.") ? "http://" + url : url);

    }

    /**
     * Instances are not reused: each request gets its own client, so the isError flag covers a
     * single load.
     */
    private static class CustomWebViewClient extends WebViewClient {

        private boolean isError;
        private HtmlCallBack callBack;
        private CustomWebViewClient(HtmlCallBack callBack) {
            this.callBack = callBack;
        }

        /**
         * Returning true after loading the URL into the same view keeps redirects inside this
         * WebView. Each redirected page then ends in its own onPageFinished.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 要在 WebView client 中处理跳转网页 默认情况下 WebView 会选择用第三方浏览器打开这个链接
            view.loadUrl(url);
            return true;
        }

        /**
         * Skipped once the main frame has failed, so an error page is never parsed as content. The
         * script wraps the html element's innerHTML in head tags before passing it to getSource.
         */
        @Override
        public void onPageFinished(WebView view, String url) {

            if (!isError) {
                // 需要在 onPageFinished 中调用 JavaScript 来获取 html, 所有的东西一定要在 onPageFinished 被调用以后再进行
                view.loadUrl("javascript:window.java_obj.getSource(" +
                        "'<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }

            super.onPageFinished(view, url);
        }


        /**
         * Sub-resource failures such as a missing script are ignored. Only a main-frame failure
         * marks the load as failed and reports error.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (!request.isForMainFrame()) {
                return;
            }
            isError = true;
            this.callBack.error();
        }
    }

    private static class InJavaScriptLocalObj {
        private HtmlCallBack callBack;
        private InJavaScriptLocalObj(HtmlCallBack callBack) {
            this.callBack = callBack;
        }
        @JavascriptInterface
        public void getSource(String html) {
            LogUtils.d(TAG, html);
            callBack.success(html);
        }
    }

    private static String getImagePath(String html) {

        String img = "";

        String REGEX_IMG = "[a-zA-z]+://[^\\s]*(.JPEG|.jpeg|.JPG|.jpg|.PNG|.png)";
        Pattern p_image = Pattern.compile(REGEX_IMG, Pattern.CASE_INSENSITIVE);
        Matcher m_image = p_image.matcher(html);
        try {
            while (m_image.find()) {
                // 第一个匹配到的图片地址
                img = m_image.group();
                if(!StringUtils.isEmpty(img)){
                    return img;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Takes the content of a description meta tag written exactly as name="description",
     * optionally followed by itemprop="description". The greedy .* runs to the last quote on that
     * line, so `content="Hi" />` gives "Hi", but further quotes on the same line are included.
     * Returns "" if there is no match.
     */
    private static String getHtmlDescription(String html) {
        String description = "";

        String REGEX_IMG = "(?<=<meta name=\"description\"(| itemprop=\"description\") content=\\\").*(?=\")";

        Pattern p_image = Pattern.compile(REGEX_IMG, Pattern.CASE_INSENSITIVE);
        Matcher m_image = p_image.matcher(html);

        while (m_image.find()) {
            // 得到 description meta 的 content 内容
            description = m_image.group();
            if(!StringUtils.isEmpty(description)){
                return description;
            }
        }

        return "";
    }

    /**
     * Runs inside MainThread.async actions, after the result has been handled, so the view is
     * stopped and destroyed only once.
     */
    private static void releaseWebView(WebView webView) {
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * Any exception thrown by a parser, for example from substring on unexpected text, is caught
     * here and turned into a single error callback. Each parser calls callbackSuccess only as its
     * last step, so success and error are never both sent.
     */
    private static void parseHtml(String url, String html, ParseCallBack callBack, UrlType urlType) {
        try {
            Document doc = Jsoup.parse(html);
            UrlModel urlModel = new UrlModel();

            if (urlType == UrlType.WANG_YI) {// 网易云音乐
                parseWangYiUrl(urlModel, doc, callBack, url);

            } else if (urlType == UrlType.QQ) {
                parseQQUrl(urlModel, doc, callBack, url);

            } else if (urlType == UrlType.WEI_XIN) {
                parseWeiXinUrl(urlModel, doc, callBack, url);

            } else if (urlType == UrlType.OTHER) {
                parseOtherUrl(urlModel, doc, callBack, url);

            } else {
                callbackError(callBack); // 解析出错
            }
        } catch (Exception e) {
            e.printStackTrace();
            callbackError(callBack); // 解析出错
        }
    }

    private static void callbackError(final ParseCallBack callBack) {
        MainThread.async(new Action() {
            @Override
            public void run() {
                callBack.error();
            }
        });
    }

    private static void callbackSuccess(final UrlModel urlModel, final ParseCallBack callBack) {
        MainThread.async(new Action() {
            @Override
            public void run() {
                callBack.success(urlModel);
            }
        });
    }

    /**
     * Generic page. The title comes from the first title tag, with a fixed fallback text. The
     * image is the first image URL found anywhere in the serialized document.
     */
    private static void parseOtherUrl(UrlModel urlModel, Document doc, ParseCallBack callBack, String url) {
        // 解析出title
        Elements titles = doc.getElementsByTag("title");
        String title;
        if (titles.size() > 0) {
            title = titles.get(0).text();
        } else {
            title = "链接";
        }
        urlModel.setTitle(title);

        // 解析出 imageUrl
        String imgUrl = getImagePath(doc.toString());
        // Image URLs that do not start with "http" get an "https:" prefix.
        if (null != imgUrl && imgUrl.length() > 0 && !imgUrl.startsWith("http")) {
            imgUrl = "https:" + imgUrl;
        }
        urlModel.setImageUrl(imgUrl);

        // 解析出 subTitle
        String description = null;
        Elements elements = doc.getElementsByTag("meta");
        for (int i = 0; i < elements.size(); i++) {
            Element element = elements.get(i);
            // The first meta tag whose name or itemprop is "description" wins, even with empty
            // content. In that case the subtitle stays unset and checkUrlModelNull fills it.
            if ((element.hasAttr("name") && "description".equals(element.attr("name")))
                    || (element.hasAttr("itemprop") && "description".equals(element.attr("itemprop")))) {
                description = element.attr("content");
                break;
            }
        }
        if (null != description && description.length() > 0) {
            urlModel.setSubTitle(description);
        }

        checkUrlModelNull(urlModel, UrlType.OTHER, url, doc.toString());
        callbackSuccess(urlModel, callBack);
    }

    /**
     * Fills empty fields from the serialized document. An image comes from getImagePath. A
     * subtitle comes from the description regex, else the raw URL. A title is a fixed label chosen
     * by type, with one more label for URLs containing either of the two hosts below.
     */
    private static void checkUrlModelNull(UrlModel urlModel, UrlType urlType, String url, String docString) {
        // 防止模型内某些数据为空 做出的补救措施
        if (StringUtils.isEmpty(urlModel.getImageUrl())) {
            urlModel.setImageUrl(getImagePath(docString));
        }

        if (StringUtils.isEmpty(urlModel.getSubTitle())) {
            String htmlDescription = getHtmlDescription(docString);

            if (!StringUtils.isEmpty(htmlDescription)) {
                urlModel.setSubTitle(htmlDescription);
            } else {
                urlModel.setSubTitle(url);
            }
        }

        if (StringUtils.isEmpty(urlModel.getTitle())) {
            if (urlType == UrlType.WANG_YI || urlType == UrlType.QQ) {
                urlModel.setTitle("[音乐]");
            } else if (url.contains("://m2.dev.app.example") || url.contains("://m.app.example")) {
                urlModel.setTitle("示例云");
            } else {
                urlModel.setTitle("[链接]");
            }
        }
    }

    /**
     * Scans the data (script text) of every element for one holding all three msg_ keys and an
     * "=". It splits that text on "var" and splits each piece at its first "=" into a key and a
     * value.
     */
    private static void parseWeiXinUrl(UrlModel urlModel, Document doc, ParseCallBack callBack, String url) {
        Elements elements = doc.getAllElements();
        for (int i = 0; i < elements.size(); i++) {
            Element element = elements.get(i);
            String context = element.data();

            if (context.contains("msg_cdn_url") && context.contains("msg_title")
                    && context.contains("msg_desc") && context.contains("=")) {
                String[] result = context.split("var");
                for (String s : result) {
                    String[] keyValue = s.trim().split("=", 2);
                    if (keyValue[0].trim().equals("msg_cdn_url")) {
                        String imageUrl = keyValue[1];
                        // The trimmed value is cut from its second character to three short of the
                        // untrimmed length, to drop an opening quote and trailing characters. A
                        // value too short for this throws, and parseHtml reports error.
                        urlModel.setImageUrl(imageUrl.trim().substring(1, imageUrl.length() - 3));
                    } else if (keyValue[0].trim().equals("msg_title")) {
                        String title = "";
                        // Everything after the first "=" is one piece, so title text after an
                        // "=" is kept together with the "=" signs.
                        for (int j = 1; j < keyValue.length; j++) {
                            title += keyValue[j];
                        }

                        urlModel.setTitle(title.trim().substring(1, title.length() - 3));
                    } else if (keyValue[0].trim().equals("msg_desc")) {
                        String subTitle = keyValue[1];
                        urlModel.setSubTitle(subTitle.trim().substring(1, subTitle.length() - 3));
                    }
                }
            }
        }

        checkUrlModelNull(urlModel, UrlType.WEI_XIN, url, doc.toString());
        callbackSuccess(urlModel, callBack);
    }

    /**
     * Uses itemprop meta tags: name gives the title, description the subtitle, and image the image
     * URL with "https:" prepended. A repeated itemprop overwrites the earlier value until all
     * three are set.
     */
    private static void parseQQUrl(UrlModel urlModel, Document doc, ParseCallBack callBack, String url) {

        Elements metaElements = doc.getElementsByTag("meta");

        for (int i = 0; i < metaElements.size(); i++) {
            Element meta = metaElements.get(i);
            // 从 meta 中获取
            Attributes attrs = meta.attributes();

            if (attrs != null && attrs.toString() != null) {
                if (attrs.hasKey("itemprop")) {
                    String itemProp = attrs.get("itemprop");

                    if ("name".equals(itemProp)) {
                        urlModel.setTitle(attrs.get("content"));

                    } else if ("description".equals(itemProp)) {
                        urlModel.setSubTitle(attrs.get("content"));

                    } else if ("image".equals(itemProp)) {
                        String imgUrl = attrs.get("content");
                        urlModel.setImageUrl("https:" + imgUrl);

                    }
                }

                // Stops scanning once all three fields are non-empty. Later meta tags can no
                // longer overwrite them.
                if (urlModel.getSubTitle() != null && urlModel.getSubTitle().length() > 0
                        && urlModel.getImageUrl() != null && urlModel.getImageUrl().length() > 0
                        && urlModel.getTitle() != null && urlModel.getTitle().length() > 0) {
                    break;
                }
            }
        }

        checkUrlModelNull(urlModel, UrlType.QQ, url, doc.toString());
        callbackSuccess(urlModel, callBack);
    }

    /**
     * Reads the page state from a script containing window.REDUX_STATE. It falls back to the share
     * meta tags for the image and title, and to the title tag text for the subtitle.
     */
    private static void parseWangYiUrl(UrlModel urlModel, Document doc, ParseCallBack callBack, String url) {

        Elements elements = doc.getElementsByTag("script");
        for (Element script : elements) {
            String str = script.toString();
            if (!str.contains("window.REDUX_STATE")) {
                continue;
            }

            // Picks the image between the `:"` and the `",` that follow the first "_pic". For
            // example `"x_pic":"u",` gives u. If either marker is missing, the start/end checks
            // skip it.
            int index = str.indexOf("_pic");
            if (index > 0) {
                int start = str.indexOf(":\"", index) + 2;
                int end = str.indexOf("\",", index);
                if (start > 0 && end > 0 && start < end) {
                    String picUrl = str.substring(start, end);
                    urlModel.setImageUrl(picUrl); // 获得图片url
                }
            }

            int simpBegin = str.indexOf("_simp");
            if (simpBegin > 0) {
                // The braces are searched from the position found for "_pic". The text between the
                // first "{" and the next "}" after it is split on commas.
                int begin = str.indexOf("{", index);
                int simpEnd = str.indexOf("}", index);
                if (begin > 0 && simpEnd > 0 && begin < simpEnd) {
                    String name = str.substring(begin, simpEnd);
                    String[] names = name.split(",");
                    for (String simp : names) {
                        if (simp.contains("songName")) {
                            // The value sits between the last two quotes of the piece. For example
                            // `"songName":"Song"` gives Song. Later matches overwrite earlier
                            // ones.
                            int end = simp.lastIndexOf("\"");
                            int start = simp.lastIndexOf("\"", end - 1) + 1;
                            urlModel.setTitle(simp.substring(start, end)); // 获得歌名
                        }
                        if (simp.contains("singerName")) {
                            int end = simp.lastIndexOf("\"");
                            int start = simp.lastIndexOf("\"", end - 1) + 1;
                            urlModel.setSubTitle(simp.substring(start, end)); // 获得歌手
                        }
                    }
                }
            }

            if (urlModel.getSubTitle() != null && urlModel.getSubTitle().length() > 0
                    && urlModel.getTitle() != null && urlModel.getTitle().length() > 0
                    && urlModel.getImageUrl() != null && urlModel.getImageUrl().length() > 0) {
                break;
            }
        }

        // Meta fallback, used only if the image or title is still empty. A share image always
        // overwrites the current image, while the share description fills the title only when it
        // is empty.
        if (urlModel.getImageUrl() == null || urlModel.getImageUrl().length() == 0
                || urlModel.getTitle() == null || urlModel.getTitle().length() == 0) {
            // 从 meta 中获取
            Elements metaElements = doc.getElementsByTag("meta");
            for (Element meta : metaElements) {
                if (meta.hasAttr("name") && "yixin-share-image".equals(meta.attr("name"))) {
                    urlModel.setImageUrl(meta.attr("content"));
                }

                if (meta.hasAttr("name") && "yixin-share-desc".equals(meta.attr("name"))) {
                    if (urlModel.getTitle() == null || urlModel.getTitle().length() == 0) {
                        urlModel.setTitle(meta.attr("content"));
                    }
                }

                if (urlModel.getImageUrl() != null && urlModel.getImageUrl().length() > 0
                        && urlModel.getTitle() != null && urlModel.getTitle().length() > 0) {
                    break;
                }
            }
        }

        if (urlModel.getSubTitle() == null || urlModel.getSubTitle().length() == 0) {
            // text() of all title elements joined, or "" if there are none. An empty result is
            // left for checkUrlModelNull.
            urlModel.setSubTitle(doc.getElementsByTag("title").text());
        }

        checkUrlModelNull(urlModel, UrlType.WANG_YI, url, doc.toString());
        callbackSuccess(urlModel, callBack);
    }

    public static UrlType getUrlType(String url) {

        if (url.length() <= 0) {
            return UrlType.NONE;
        }

        if (hasContainChinese(url) || url.contains(" ")) {// 存在中文和空格
            return UrlType.NONE;
        }

        if (url.startsWith("http://mp.weixin.qq.com") || url.startsWith("https://mp.weixin.qq.com")) {
            return UrlType.WEI_XIN;

        } else if (url.startsWith("http://music.163.com") || url.startsWith("https://music.163.com")) {
            return UrlType.WANG_YI;

        } else if (url.startsWith("http://i.y.qq.com") || url.startsWith("https://i.y.qq.com")
                || url.startsWith("http://c.y.qq.com") || url.startsWith("https://c.y.qq.com")) {
            return UrlType.QQ;

        } else if (!url.startsWith("http") && !url.startsWith("www.")) {
            return UrlType.NONE;
        }

        return UrlType.OTHER;
    }

    private static boolean hasContainChinese(String str) {
        String regex="[\u4e00-\u9fa5]";
        Pattern pattern=Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    /**
     * Results may arrive more than once, one per loaded or failed main-frame page; only the
     * first is handled.
     */
    private interface HtmlCallBack {
        void success(String html);
        void error();
    }

    /**
     * Caller's result sink. Both methods are always called from within a MainThread.async action,
     * and only one of them is called per getHtmlData request.
     */
    public interface ParseCallBack {
        void success(UrlModel urlModel);
        void error();
    }

}
