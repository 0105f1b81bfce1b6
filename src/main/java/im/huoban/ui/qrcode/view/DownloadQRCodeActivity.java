/*
 * Shows a QR code for downloading the app and lets the user switch it between the Android and iOS
 * builds. onCreate shows loading and asks for the download entries of both platforms in one
 * request. On success it stores them in qrcodes, shows the action bar "more" button and adds a
 * QrcodeFragment built from isAndroid and the URL that getQrcodeUrl picks. After that, the more
 * dialog flips isAndroid and pushes the newly picked URL into that same fragment. isAndroid and
 * qrcodes are shared by the click listener, the request callback and getQrcodeUrl.
 */
package im.huoban.ui.qrcode.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.widget.dialog.RightListDialog;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载App二维码页面
 */
public class DownloadQRCodeActivity extends BaseCompatActivity {

    public static void create(Context context) {
        context.startActivity(new Intent(context, DownloadQRCodeActivity.class));
    }

    /**
     * Starts true, so the first code shown is the Android one; each pick in the more dialog
     * inverts it.
     */
    private boolean isAndroid = true;
    private RightListDialog mMoreDialog;
    private QrcodeFragment qrcodeFragment;
    /**
     * Filled once, in the success callback, and only read afterwards by getQrcodeUrl.
     */
    private List<HttpProtocol.HttpResponseBodyCheckVersion> qrcodes = new ArrayList<>();

    @Override
    protected void onCreate() {
        super.onCreate();
        initListener();
        getQrcode();
    }

    private void initListener() {
        getActionBarView().setOnMoreViewClickListener(view -> {
            List<String> contents = new ArrayList<>();
            // The dialog lists only the platform that is not being shown, so its single item, at
            // position 0, always means "switch".
            if (isAndroid) {
                contents.add(0, ResourceUtils.getString(R.string.download_qrcode_os_ios));
            } else {
                contents.add(0, ResourceUtils.getString(R.string.download_qrcode_os_android));
            }

            // Built on the first click and reused, then dismissed in onDestroy.
            if (mMoreDialog == null) {
                mMoreDialog = RightListDialog.build(getWindow().getDecorView());
            }
            // content and position are ignored because the list never holds more than one item.
            mMoreDialog.setContent(contents).setOnItemCLickListener((view1, content, position) -> {
                isAndroid = !isAndroid;
                qrcodeFragment.refreshAppDownloadData(isAndroid, getQrcodeUrl());
                mMoreDialog.dismiss();
            }).show();
        });

        getActionBarView().setOnBackViewClickListener(view -> finish());
    }

    private void getQrcode() {
        showLoading();
        AppLogic.getBatchLogic()
                .getAndroidAndIOSAppDownloadQrcode(new HttpCallBack<List<HttpProtocol.HttpResponseBodyCheckVersion>>() {
                    @Override
                    public void success(List<HttpProtocol.HttpResponseBodyCheckVersion> entities) {
                        dismissLoading();
                        getActionBarView().setMoreVisibility(View.VISIBLE);
                        // getQrcode runs only from onCreate, so this append happens once and the
                        // list holds just this reply.
                        qrcodes.addAll(entities);
                        FragmentManager manager = getSupportFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        // getQrcodeUrl runs after addAll above; called earlier, it would find no
                        // entries and return an empty string.
                        qrcodeFragment = QrcodeFragment.newInstance(isAndroid, getQrcodeUrl());
                        transaction.add(R.id.layout_container, qrcodeFragment);
                        // commitNowAllowingStateLoss attaches the fragment before returning, so
                        // qrcodeFragment can be used as soon as the button shows; a reply after the
                        // user has left still adds it, and one after destroy is dropped.
                        transaction.commitNowAllowingStateLoss();
                    }

                    @Override
                    public void error(HttpError error) {
                        dismissLoading();
                        AppToast.toastMsg(error.getErrorInfo());
                    }
                });
    }

    /**
     * Scans every entry and keeps the URL of the last one whose device type matches isAndroid. For
     * example, with [Android "a", iOS "b"] and isAndroid false it returns "b". If nothing matches,
     * it returns an empty string.
     */
    private String getQrcodeUrl() {
        String url = "";
        for (HttpProtocol.HttpResponseBodyCheckVersion entity : qrcodes) {
            if (isAndroid && entity.getDeviceType() == CommonProtocol.CommonUserDeviceType.CommonUserDeviceTypeAndroid) {
                url = entity.getDownloadUrl();
            }
            if (!isAndroid && entity.getDeviceType() == CommonProtocol.CommonUserDeviceType.CommonUserDeviceTypeiOS) {
                url = entity.getDownloadUrl();
            }
        }
        return url;
    }

    @Override
    protected void setTitleBar() {
        // The title resource is a format string that takes the app name from
        // CustomPackDataManager.
        setTitle(String.format(getString(R.string.title_download_app), CustomPackDataManager.getInstance().getAppName()));
        getActionBarView().setMoreVisibility(View.GONE);
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_qrcode;
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the activity is torn down so that its window does not
        // outlive the activity.
        if (mMoreDialog != null) mMoreDialog.dismiss();
        super.onDestroy();
    }
}
