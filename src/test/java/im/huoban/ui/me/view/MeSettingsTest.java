package im.huoban.ui.me.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import im.huoban.R;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.widget.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The media settings switches and the name field's rules, on the screens themselves. */
@RunWith(RobolectricTestRunner.class)
public class MeSettingsTest {

    @Test
    public void mediaSwitchIsStoredAndShownAgain() {
        ActivityController<MediaSettingActivity> first = Robolectric.buildActivity(MediaSettingActivity.class).setup();
        SwitchButton image = first.get().findViewById(R.id.sb_media_setting_image);
        SwitchButton video = first.get().findViewById(R.id.sb_media_setting_video);
        assertTrue("saving images defaults to on", image.isChecked());

        image.performClick();
        assertFalse(UserSharedPreferences.getInstance().isMediaSaveLocationImage());
        assertTrue("the other switch is untouched", UserSharedPreferences.getInstance().isMediaSaveLocationVideo());
        first.pause().stop().destroy();

        MediaSettingActivity again = Robolectric.buildActivity(MediaSettingActivity.class).setup().get();
        assertFalse(((SwitchButton) again.findViewById(R.id.sb_media_setting_image)).isChecked());
        assertTrue(((SwitchButton) again.findViewById(R.id.sb_media_setting_video)).isChecked());
    }

    @Test
    public void nameFieldDropsLineBreaksAndSaveFollowsTheText() {
        PersonalNameActivity activity = Robolectric.buildActivity(PersonalNameActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.et_personal_name);
        TextView save = activity.getActionBarView().getTvRight();

        name.setText("");
        name.append("Ann\nLee\r");
        assertEquals("AnnLee", name.getText().toString());
        assertTrue(save.isEnabled());

        name.setText("   ");
        assertFalse("blank text cannot be saved", save.isEnabled());
        name.getText().insert(0, "Bo\n");
        assertEquals("Bo   ", name.getText().toString());
        assertTrue(save.isEnabled());
    }
}
