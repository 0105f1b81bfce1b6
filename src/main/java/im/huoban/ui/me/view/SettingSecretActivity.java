/*
 * Privacy settings screen with a switch for friend-request verification and, when the custom pack
 * allows it, a row leading to the add-friend-type screen. The switch starts from the Account's
 * current value, and each change is handed back to Account. translate applies theme text to the
 * two labels.
 */
package im.huoban.ui.me.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.switchbutton.SwitchButton;

public class SettingSecretActivity extends BaseCompatActivity implements Translate,CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.tv_add_friend_verify)
    TextView tvAddFriendVerify;
    @BindView(R.id.sb_add_friend_verify)
    SwitchButton sbAddFriendVerify;
    @BindView(R.id.layout_ll_add_friend_type)
    LinearLayout llAddFriendType;
    @BindView(R.id.tv_add_friend_type)
    TextView tvAddFriendType;
    @BindView(R.id.view_line)
    View viewLine;

    public static void create(Context context){
        context.startActivity(new Intent(context,SettingSecretActivity.class));
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();

       translate();
    }

    private void initView(){

        setTitle(getString(R.string.setting_item_secret));
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingSecretActivity.this.finish();
            }
        });
        sbAddFriendVerify.setOnCheckedChangeListener(this);
        sbAddFriendVerify.initChecked(Account.getInstance().isAddFriendVerify());

        // The divider and the add-type row share visibility, so they appear or disappear together.
        if(CustomPackDataManager.getInstance().isAddMyWaySupport()){
            viewLine.setVisibility(View.VISIBLE);
            llAddFriendType.setVisibility(View.VISIBLE);
        }else {
            viewLine.setVisibility(View.GONE);
            llAddFriendType.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The id check keeps any other button that uses this listener from changing the
        // verification setting.
        if(buttonView.getId()==R.id.sb_add_friend_verify){
            Account.getInstance().setHttpAddFriendVerify(isChecked);
        }
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_setting_secret;
    }

    @Override
    public void translate() {
        Theme.translateTextView(tvAddFriendType);
        Theme.translateTextView(tvAddFriendVerify);
    }

    @OnClick({R.id.layout_ll_add_friend_type})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_ll_add_friend_type:
                SettingSecretAddTypeActivity.create(this);
                break;
        }
    }
}
