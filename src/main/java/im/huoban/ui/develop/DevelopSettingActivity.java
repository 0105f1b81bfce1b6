package im.huoban.ui.develop;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.widget.toast.AppToast;

/**
 * 开发者选项：服务器设置. Shows the HTTP, socket, websocket and file server addresses in use and
 * saves edited ones through ServerConfig, which keeps them for later starts. An emptied field
 * leaves that address unchanged.
 */
public class DevelopSettingActivity extends BaseCompatActivity {

    @BindView(R.id.et_http_url)
    EditText mEtHttpUrl;
    @BindView(R.id.et_socket_url)
    EditText mEtSocketUrl;
    @BindView(R.id.et_websocket_url)
    EditText mEtWebSocketUrl;
    @BindView(R.id.et_file_url)
    EditText mEtFileUrl;

    public static void create(Context context) {
        context.startActivity(new Intent(context, DevelopSettingActivity.class));
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ServerConfig config = ServerConfig.getInstance();
        mEtHttpUrl.setText(config.getHttpUrl());
        mEtSocketUrl.setText(config.getSocketUrl());
        mEtWebSocketUrl.setText(config.getWebSocketUrl());
        mEtFileUrl.setText(config.getFileUrl());
    }

    @Override
    protected void setTitleBar() {
        setTitle("服务器设置");
        getActionBarView().setOnBackViewClickListener(v -> finish());
        getActionBarView().setRightText(getString(R.string.save));
        getActionBarView().getTvRight().setOnClickListener(v -> save());
    }

    private void save() {
        ServerConfig.getInstance().reload(getText(mEtHttpUrl), getText(mEtSocketUrl),
                getText(mEtWebSocketUrl), getText(mEtFileUrl), null);
        // Open connections keep their old server until the app starts again.
        AppToast.toastMsg("已保存，重启应用后生效");
        finish();
    }

    private String getText(EditText editText) {
        return editText.getText().toString().trim();
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_develop_setting;
    }
}
