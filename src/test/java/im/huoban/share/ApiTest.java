package im.huoban.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    @Test
    public void builderRefusesMissingActivityOrAppId() {
        HBException e = assertThrows(HBException.class, () -> Api.builder(null, "app"));
        assertEquals(ErrorCode.PARAM_ERROR.getErrorInfo(), e.getMessage());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertThrows(HBException.class, () -> Api.builder(activity, null));
    }

    @Test
    public void findsTheAppsOwnShareScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Api api = Api.builder(activity, "app");
        assertTrue(api.isInstalledApp());
        InstalledInfo info = api.getPublicIMAppInfo();
        assertEquals(Api.PUBLIC_PACKAGE_NAME, info.getPackageName());
        assertEquals("im.huoban.ui.forward.view.ShareExportActivity", info.getActivityName());
    }
}
