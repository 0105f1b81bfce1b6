package im.huoban.application;

import android.net.Uri;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import im.huoban.R;

/**
 * The app's Application as Robolectric hosts it (Robolectric uses a Test-prefixed Application of
 * the same package in the start and every test): the host's media player knows the app's raw
 * sounds, under both the id and the name forms of their android.resource URIs, so ringtones and
 * players made from them play.
 */
public class TestHBApplication extends HBApplication {

    @Override
    public void onCreate() {
        for (Field sound : R.raw.class.getFields()) {
            try {
                String base = "android.resource://" + getPackageName() + "/";
                ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(200, 0);
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(this, Uri.parse(base + sound.getInt(null))), info);
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(this, Uri.parse(base + "raw/" + sound.getName())), info);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        super.onCreate();
    }
}
