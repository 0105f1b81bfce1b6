/*
 * Singleton entry point for wallet actions. The working path reports an expired transfer as
 * returned: it passes the transfer id, the RETURN status, the amount in fen and the current
 * timestamp to ChatApi.
 */
package im.huoban.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.enums.TransferProcessingStatus;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.network.http.ChatApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.EncryptUtils;
import im.huoban.utils.RedPacketUtil;

/**
 * 钱包管理者
 */

public class WalletManager {

    private final static String TAG = WalletManager.class.getSimpleName();
    /**
     * Created eagerly when the class loads. Together with the private constructor, getInstance
     * always returns this one object.
     */
    private final static WalletManager INSTANCE = new WalletManager();

    private WalletManager() {

    }

    public static WalletManager getInstance() {
        return INSTANCE;
    }


    /**
     * 用户名与头像地址拼接后的MD5
     */
    private String getJrmfUserInfo() {

        Account account = Account.getInstance();

        String userName = account.getName();
        String userIcon = account.getThumbAvatarUrl();
        return EncryptUtils.encryptMD5ToString(userName + userIcon);
    }

    /**
     * 接收已过期转账
     */
    public void receiveExpiredTransfer(String transferId, String transPrice) {
        // transPrice is a yuan string converted to fen by RedPacketUtil.yuanToFen before sending.
        // Both callbacks are empty, so success and failure are neither reported to the caller nor
        // retried.
        ChatApi.receiveTransfer(transferId, TransferProcessingStatus.RETURN.getValue(), RedPacketUtil.yuanToFen(transPrice), TimeManager.getInstance().getCurrentTimestamp(), new HttpCallBack<HttpProtocol.HttpResponseBodyReceiveTransfer>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyReceiveTransfer receiveTransferResponseBody) {

            }

            @Override
            public void error(HttpError httpError) {

            }
        });
    }

    /**
     * 发红包页面
     */
    public void openSendRedPacketPage(Context context, ConversationType conversationType, int appointId) {

    }

    /**
     * 零钱界面
     */
    public void intentWalletView(Activity context) {
    }

    /**
     * （存钱）转账后续页面
     */
    public void transAccountForResult(Activity context, int appointId, int rechargeRequestCode) {
    }


    /**
     * 转账返回处理
     */
    public void onTransAccountResult(int resultCode, Intent result) {
    }

    /**
     * 进入转账详情页面
     */
    public void openTransDetail(Activity context, String transferId) {
    }

}
