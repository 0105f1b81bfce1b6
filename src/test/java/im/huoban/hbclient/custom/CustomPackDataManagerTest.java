package im.huoban.hbclient.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import im.huoban.hbclient.config.ServerConfig;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomPackDataManagerTest {

    private final CustomPackDataManager manager = CustomPackDataManager.getInstance();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void shippedConfigStartsTheAppAgainstLocalServers() {
        // The Application read the pack config and handed its servers to ServerConfig.
        assertEquals("http://127.0.0.1:18080", ServerConfig.getInstance().getHttpUrl());
        assertEquals("http://127.0.0.1:18081", ServerConfig.getInstance().getSocketUrl());
        assertEquals("ws://127.0.0.1:18081", ServerConfig.getInstance().getWebSocketUrl());
        assertEquals("http://127.0.0.1:18082", ServerConfig.getInstance().getFileUrl());
        assertEquals(CustomPackDataManager.LOGIN_TYPE_HUOBAN, manager.getLoginType());
        assertTrue(manager.isPublic());
        assertEquals("local", manager.getDefaultServerId());
        assertTrue(manager.isRegisterSupport());
        assertTrue(manager.isChangePwdSupport());
        assertTrue(manager.isLicenseSupport());
        assertTrue(manager.isPrivateChatSupport());
        assertTrue(manager.isGuideSupport());
        assertTrue(manager.isHuobanOfficeLoginSupport());
        assertFalse(manager.isShowCheckVersion());
        assertFalse(manager.isRedPacketSupport());
    }

    @Test
    public void savedServerConfigIsMergedAndReadBackOnTheNextStart() {
        manager.init(app);
        manager.save("{\"body\":{\"config\":{\"sendRedPacketSupport\":1,\"clusterSocketUrl\":\"http://10.0.0.2:81\","
                + "\"noSuchSetting\":1,\"register_support\":0,\"guideSupport\":\"not a number\"}}}");
        assertEquals("http://10.0.0.2:81", manager.getSocketUrl());
        assertFalse(manager.isRegisterSupport());
        assertTrue("an unreadable value keeps the shipped one", manager.isGuideSupport());
        // Sending red packets needs red packets as a whole.
        assertFalse(manager.getSendRedPacketSupport());
        manager.save("{\"redPacketSupport\":1,\"remindMessageSupport\":0,\"translateSupport\":1}");
        assertTrue(manager.getSendRedPacketSupport());
        assertFalse(manager.isTranslateSupport());

        assertTrue(new File(app.getFilesDir(), "pack_config.json").isFile());
        manager.init(app);
        assertEquals("http://10.0.0.2:81", manager.getSocketUrl());
        assertTrue(manager.getSendRedPacketSupport());
        assertFalse(manager.isRegisterSupport());
        assertEquals("http://127.0.0.1:18080", manager.getHttpUrl());
    }
}
