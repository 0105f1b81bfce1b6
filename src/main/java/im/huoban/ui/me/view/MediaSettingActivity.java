/*
 * Shows two switches that control whether images and videos are saved locally, both backed by
 * UserSharedPreferences. initSet loads the stored flags into the switches and only then attaches
 * this activity as their listener. From then on, onCheckedChanged writes each toggle straight back
 * to preferences, so leaving the screen needs no save step. translate runs after setup and passes
 * the three labels through Theme.translateTextView.
 */
package im.huoban.ui.me.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.switchbutton.SwitchButton;

/**
 * Settings page for saving images and videos locally.
 */

public class MediaSettingActivity extends BaseCompatActivity implements Translate, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.tv_media_setting_tip)
    TextView tvMediaSettingTip;
    @BindView(R.id.tv_media_setting_image)
    TextView tvMediaSettingImage;
    @BindView(R.id.sb_media_setting_image)
    SwitchButton sbMediaSettingImage;
    @BindView(R.id.tv_media_setting_video)
    TextView tvMediaSettingVideo;
    @BindView(R.id.sb_media_setting_video)
    SwitchButton sbMediaSettingVideo;


    @Override
    public int getLayoutName() {
        return R.layout.activity_media_setting;
    }

    public static void create(Context context) {
        Intent intent = new Intent(context, MediaSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initSet();
        translate();
    }

    @Override
    protected void setTitleBar() {
        setTitle(getString(R.string.media_setting_title));
        // The back arrow only finishes the activity, because every change has already been stored
        // by onCheckedChanged.
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initSet() {
        boolean isSaveLocalImage = UserSharedPreferences.getInstance().isMediaSaveLocationImage();
        boolean isSaveLocalVideo = UserSharedPreferences.getInstance().isMediaSaveLocationVideo();
        // The switches are initialised before the listener is attached, so loading the stored
        // values does not write them back to preferences.
        sbMediaSettingImage.initChecked(isSaveLocalImage);
        sbMediaSettingVideo.initChecked(isSaveLocalVideo);
        sbMediaSettingImage.setOnCheckedChangeListener(this);
        sbMediaSettingVideo.setOnCheckedChangeListener(this);
    }

    @Override
    public void translate() {
        Theme.translateTextView(tvMediaSettingTip);
        Theme.translateTextView(tvMediaSettingImage);
        Theme.translateTextView(tvMediaSettingVideo);
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        // Both switches share this listener and are told apart by view id; any other id falls
        // through and changes nothing.
        switch (view.getId()) {
            case R.id.sb_media_setting_image:
                UserSharedPreferences.getInstance().setMediaSaveLocationImage(isChecked);
                break;
            case R.id.sb_media_setting_video:
                UserSharedPreferences.getInstance().setMediaSaveLocationVideo(isChecked);
                break;
        }
    }
}
