package im.huoban.hblibrary.api.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.bumptech.glide.load.model.GlideUrl;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadApiTest {

    @Before
    public void setUp() {
        ImageLoadApi.initCookie(null);
        ImageLoadApi.setNewHost(null);
        ImageLoadApi.setOldHosts(null);
    }

    @Test
    public void oldHostsMoveToTheNewHostWithItsPort() {
        assertNull(ImageLoadApi.getGlideUrl(""));
        // Without a new host nothing is rewritten.
        ImageLoadApi.setOldHosts(Collections.singletonList("old.example"));
        assertEquals("http://old.example/a.png", url("http://old.example/a.png"));

        ImageLoadApi.setNewHost("https://files.example:8443");
        ImageLoadApi.setOldHosts(Arrays.asList("old.example", "10.0.0.9"));
        // Host and port move; the scheme stays the image's own.
        assertEquals("http://files.example:8443/a.png", url("http://old.example/a.png"));
        assertEquals("http://files.example:8443/b.png", url("http://10.0.0.9:8080/b.png"));
        assertEquals("http://elsewhere.example/old.example/c.png", url("http://elsewhere.example/old.example/c.png"));
        // Host names are matched exactly, so another case is a foreign host.
        assertEquals("http://OLD.example/d.png", url("http://OLD.example/d.png"));

        ImageLoadApi.setNewHost("http://files.example");
        assertEquals("http://files.example/e.png", url("http://old.example:81/e.png"));
    }

    @Test
    public void cookieGoesOnlyToTheAppsOwnHosts() {
        ImageLoadApi.setNewHost("http://files.example");
        ImageLoadApi.setOldHosts(Collections.singletonList("old.example"));
        assertNull(ImageLoadApi.getGlideUrl("http://FILES.example/a.png").getHeaders().get("Cookie"));

        ImageLoadApi.initCookie("sid=1");
        assertEquals("sid=1", ImageLoadApi.getGlideUrl("http://FILES.example/a.png").getHeaders().get("Cookie"));
        assertEquals("sid=1", ImageLoadApi.getGlideUrl("http://old.example/a.png").getHeaders().get("Cookie"));
        assertNull(ImageLoadApi.getGlideUrl("http://cdn.example/a.png").getHeaders().get("Cookie"));
    }

    @Test
    public void authQueryDoesNotSplitTheImageCache() {
        GlideUrl first = ImageLoadApi.getGlideUrl("http://files.example/a.png?auth=one");
        GlideUrl second = ImageLoadApi.getGlideUrl("http://files.example/a.png?auth=two");
        assertEquals("http://files.example/a.png", first.getCacheKey());
        assertEquals(first.getCacheKey(), second.getCacheKey());
        assertNotEquals(ImageLoadApi.getGlideUrl("http://files.example/a.png?w=1").getCacheKey(),
                ImageLoadApi.getGlideUrl("http://files.example/a.png?w=2").getCacheKey());
    }

    private static String url(String imageUrl) {
        return ImageLoadApi.getGlideUrl(imageUrl).toStringUrl();
    }
}
