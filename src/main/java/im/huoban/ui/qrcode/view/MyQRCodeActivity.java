/*
 * Shows the user's own QR code in one QrcodeFragment. If Account already holds a code, the
 * fragment is added at once; fresh data is then requested every time. When the request succeeds, a
 * task run after a 300 delay either adds the fragment (if none was added yet) or tells the
 * existing one to reload the account data. A failed request changes nothing on screen.
 */
package im.huoban.ui.qrcode.view;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.StringUtils;

/**
 * 自己二维码页面
 */
public class MyQRCodeActivity extends BaseCompatActivity {

    public static void create(Context context) {
        context.startActivity(new Intent(context, MyQRCodeActivity.class));
    }

    private QrcodeFragment qrcodeFragment;

    @Override
    protected void onCreate() {
        super.onCreate();
        loadQRCode();
    }

    private void loadQRCode() {
        if (!StringUtils.isEmpty(Account.getInstance().getQrCode())) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            qrcodeFragment = QrcodeFragment.newInstance();
            transaction.add(R.id.layout_container, qrcodeFragment);
            // commitNow attaches the fragment before the request is sent, so the callback can find
            // qrcodeFragment already set.
            transaction.commitNow();
        }
        Account.getInstance().getHttpMyQrCode(error -> {
            // Drops the reply if the activity was destroyed while the request was running.
            if (isDestroy()) {
                return;
            }
            // The delayed task is passed to addDisposable. The error is checked again inside it.
            addDisposable(MainThread.asyncDelay(() -> {
                // A non-null error leaves the page as it is, with no message shown.
                if (error == null) {
                    if (qrcodeFragment == null) {
                        FragmentManager manager = getSupportFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        qrcodeFragment = QrcodeFragment.newInstance();
                        transaction.add(R.id.layout_container, qrcodeFragment);
                        // A reply after the user has left the page still adds the code.
                        transaction.commitNowAllowingStateLoss();
                    } else {
                        qrcodeFragment.refreshAccountData();
                    }
                }
            }, 300));
        });
    }

    @Override
    protected void setTitleBar() {
        setTitle(getString(R.string.personal_info_row_my_qrcode));
        getActionBarView().setOnBackViewClickListener(view -> finish());
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_qrcode;
    }
}
