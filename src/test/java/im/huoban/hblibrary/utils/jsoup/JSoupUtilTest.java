package im.huoban.hblibrary.utils.jsoup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import im.huoban.hblibrary.utils.jsoup.model.UrlModel;
import im.huoban.hblibrary.utils.jsoup.model.UrlType;
import im.huoban.testing.MainLooper;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSoupUtilTest {

    @Test
    public void linksAreSortedBySiteAndUnloadableOnesFailAtOnce() {
        assertEquals(UrlType.WEI_XIN, JSoupUtil.getUrlType("https://mp.weixin.qq.com/s/abc"));
        assertEquals(UrlType.WANG_YI, JSoupUtil.getUrlType("http://music.163.com/song?id=1"));
        assertEquals(UrlType.QQ, JSoupUtil.getUrlType("https://c.y.qq.com/base/fcgi-bin/u?__=x"));
        assertEquals(UrlType.OTHER, JSoupUtil.getUrlType("https://example.org/page"));
        assertEquals(UrlType.OTHER, JSoupUtil.getUrlType("www.example.org"));
        assertEquals(UrlType.NONE, JSoupUtil.getUrlType("ftp://example.org"));
        assertEquals(UrlType.NONE, JSoupUtil.getUrlType("https://example.org/a b"));
        assertEquals(UrlType.NONE, JSoupUtil.getUrlType("https://example.org/中文"));
        assertEquals(UrlType.NONE, JSoupUtil.getUrlType(""));

        Result result = new Result();
        JSoupUtil.getHtmlData("not a link", result);
        MainLooper.idleUntil(() -> result.done);
        assertTrue(result.failed);
    }

    @Test
    public void pagesBecomeLinkCards() throws Exception {
        UrlModel page = parse("https://example.org/post", UrlType.OTHER, "<html><head><title>A post</title>"
                + "<meta name=\"description\" content=\"About things\"></head>"
                + "<body><img src=\"https://img.example.org/cover.JPG\"><img src=\"https://img.example.org/2.png\"></body></html>");
        assertEquals("A post", page.getTitle());
        assertEquals("About things", page.getSubTitle());
        assertEquals("https://img.example.org/cover.JPG", page.getImageUrl());

        // Nothing usable on the page: a fixed label, the link itself, no image.
        UrlModel bare = parse("https://example.org/empty", UrlType.OTHER, "<html><head><title></title></head><body>x</body></html>");
        assertEquals("[链接]", bare.getTitle());
        assertEquals("https://example.org/empty", bare.getSubTitle());
        assertEquals("", bare.getImageUrl());

        UrlModel song = parse("https://i.y.qq.com/v8/playsong.html", UrlType.QQ, "<html><head>"
                + "<meta itemprop=\"name\" content=\"Song\"><meta itemprop=\"description\" content=\"Singer\">"
                + "<meta itemprop=\"image\" content=\"//y.example/pic.jpg\"></head></html>");
        assertEquals("Song", song.getTitle());
        assertEquals("Singer", song.getSubTitle());
        assertEquals("https://y.example/pic.jpg", song.getImageUrl());
    }

    @Test
    public void weiXinCoverAddressKeepsItsEqualsSigns() throws Exception {
        UrlModel article = parse("https://mp.weixin.qq.com/s/abc", UrlType.WEI_XIN, "<html><head><script>\n"
                + "var msg_title = \"Title\";\nvar msg_desc = \"About\";\n"
                + "var msg_cdn_url = \"http://img.example.org/0?wx_fmt=jpeg\";\n</script></head></html>");
        assertEquals("Title", article.getTitle());
        assertEquals("http://img.example.org/0?wx_fmt=jpeg", article.getImageUrl());
    }

    private static UrlModel parse(String url, UrlType type, String html) throws Exception {
        Method parseHtml = JSoupUtil.class.getDeclaredMethod("parseHtml", String.class, String.class,
                JSoupUtil.ParseCallBack.class, UrlType.class);
        parseHtml.setAccessible(true);
        Result result = new Result();
        // The page's HTML as the WebView's script bridge hands it over.
        parseHtml.invoke(null, url, html, result, type);
        MainLooper.idleUntil(() -> result.done);
        assertNull(result.failed ? "parse failed" : null);
        return result.model;
    }

    private static class Result implements JSoupUtil.ParseCallBack {
        UrlModel model;
        boolean failed;
        volatile boolean done;

        @Override
        public void success(UrlModel urlModel) {
            model = urlModel;
            done = true;
        }

        @Override
        public void error() {
            failed = true;
            done = true;
        }
    }
}
