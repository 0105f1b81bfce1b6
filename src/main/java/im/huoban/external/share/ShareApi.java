/*
 * Sends a friend invitation through one of four channels chosen by a menu title: a WeChat web
 * share, an SMS, an email, or the clipboard. checkInviteAction shows a loading dialog and asks
 * Account for the user's QR code. Once the code arrives it calls sendInviteMessage, which builds
 * the channel's text from the app name and the QR code link. The dialog sits in one static field
 * shared by every call, and dismissLoadingDialog both closes it and clears the field, so a second
 * dismissal does nothing.
 */
package im.huoban.external.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import im.huoban.R;
import im.huoban.external.share.sharemedia.ShareWebMedia;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ClipboardUtils;
import im.huoban.hblibrary.utils.IntentUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.toast.AppToast;

public class ShareApi {

    /**
     * Set by checkInviteAction and cleared by dismissLoadingDialog; a new call overwrites it, so
     * only the most recent dialog can be dismissed through it.
     */
    private static LoadingDialog loadingDialog;

    public static void checkInviteAction(Context context,String title, String target){
        loadingDialog=LoadingDialog.build(context);
        loadingDialog.show();

        // The QR code is read back from Account inside the callback. An empty code means the
        // request failed, and a null error then falls back to the generic unknown-error text.
        Account.getInstance().getHttpMyQrCode(httpError -> {
            String qrCode=Account.getInstance().getQrCode();
            if(StringUtils.isEmpty(qrCode)){
                if(httpError==null){
                    AppToast.toastMsg(HttpError.Unknown.getErrorInfo());
                }else {
                    AppToast.toastMsg(httpError.getErrorInfo());
                }

                dismissLoadingDialog();

            }else {

                sendInviteMessage(context,title,target,qrCode);

            }

        });
    }


    private static void sendInviteMessage(Context context,String title, String target,String qrCode){

        String appName= AppUtils.getAppName();

        // The title is matched against localized string resources, so a title that equals none of
        // the four sends nothing and only reaches the dismissal at the end.
        if(ResourceUtils.getString(R.string.friend_information_invite_wechat).equals(title)){
            ShareWebMedia shareWebMedia=new ShareWebMedia();
            shareWebMedia.setWebPageUrl(qrCode);
            shareWebMedia.setTitle(StringUtils.format(R.string.friend_invite_wechat_title,appName));
            shareWebMedia.setDescription(ResourceUtils.getString(R.string.friend_invite_wechat_content));

            // WeChat needs a thumbnail, so the share waits for the avatar. Whether the avatar
            // loads or fails, this dialog is closed before handing over to WeChatShareApi, which
            // shows its own sharing dialog.
            ImageLoadApi.getRemoteNoHeaderImageBitmap(Account.getInstance().getThumbAvatarUrl(), AppUtils.getApp(), new ImageLoadApi.ImageCallBack() {

                @Override
                public void onLoadSuccess(Bitmap bitmap) {
                    shareWebMedia.setThumb(bitmap);
                    dismissLoadingDialog();
                    WeChatShareApi.getInstance().doShare(context,shareWebMedia);

                }

                @Override
                public void onLoadFailed() {
                    shareWebMedia.setThumb(BitmapFactory.decodeResource(context.getResources(), R.drawable
                            .common_default_avatar_single_normal));
                    dismissLoadingDialog();
                    WeChatShareApi.getInstance().doShare(context,shareWebMedia);
                }
            });
            // the dialog is dismissed by the image callback
            return;

        }else if(ResourceUtils.getString(R.string.friend_information_invite_sms).equals(title)){

            String text = StringUtils.format(R.string.friend_invite_sms_content, Account.getInstance().getName(), appName, appName, qrCode);

            try {
                // Any exception from starting the activity, such as no app handling the intent, is
                // reported with a toast instead of ending the flow.
                context.startActivity(IntentUtils.getSendSmsIntent(target, text));
            } catch (Exception e) {
                e.printStackTrace();
                AppToast.toastMsg(R.string.not_sms_client);
            }

        }else if(ResourceUtils.getString(R.string.friend_information_invite_email).equals(title)){
            String subject = StringUtils.format(R.string.friend_invite_email_subject, Account.getInstance().getName(), appName);
            String text = StringUtils.format(R.string.friend_invite_email_text, Account.getInstance().getName(), appName, appName, qrCode);
            try {
                context.startActivity(IntentUtils.getSendEmailIntent(target, subject, text));
            } catch (Exception e) {
                e.printStackTrace();
                AppToast.toastMsg(R.string.invite_not_email_client);
            }

        }else if(ResourceUtils.getString(R.string.friend_information_invite_copy).equals(title)){

            // The copied text reuses the SMS message format with the same four arguments.
            ClipboardUtils.copyText(StringUtils.format(R.string.friend_invite_sms_content, Account.getInstance().getName(), appName, appName, qrCode));
            AppToast.toastMsg(R.string.friend_invite_copy_success);
        }

        dismissLoadingDialog();

    }

    private static void dismissLoadingDialog(){
        if(loadingDialog!=null){
            loadingDialog.dismiss();
            loadingDialog=null;
        }
    }
}
