/*
 * Shares content to WeChat through its open SDK and launches WeChat mini programs, using one
 * lazily created singleton that registers the app id once in its constructor. doShare and
 * doShareFriends show a sharing dialog on the caller's thread, then run share on the common
 * background queue to build the message and shrink images, and post the dismissal to the main
 * thread. share itself posts the actual sendReq and every toast to the main thread.
 * addWeiXinFriend first fetches the user's QR code and avatar and then calls doShare. All these
 * paths share one dialog field, and showSharing reuses a dialog that is still showing.
 */
package im.huoban.external.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import im.huoban.R;
import im.huoban.external.share.sharemedia.IShareMedia;
import im.huoban.external.share.sharemedia.ShareImageMedia;
import im.huoban.external.share.sharemedia.ShareTextMedia;
import im.huoban.external.share.sharemedia.ShareWebMedia;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ImageUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.toast.AppToast;

public class WeChatShareApi {

    private IWXAPI iwxapi;
    private LoadingDialog loadingDialog;

    private WeChatShareApi(){

        String appId= CustomPackDataManager.getInstance().getWechatAppId();

        iwxapi= WXAPIFactory.createWXAPI(AppUtils.getApp(), appId);

        iwxapi.registerApp(appId);
    }

    private static WeChatShareApi weChatShareApi;

    /**
     * Synchronized so that concurrent first calls cannot create two instances and register the app
     * twice.
     */
    public synchronized static WeChatShareApi getInstance(){

        if(weChatShareApi==null){
            weChatShareApi=new WeChatShareApi();
        }

        return weChatShareApi;

    }

    public IWXAPI getIwxapi() {
        return iwxapi;
    }

    /**
     * Sends to a single chat; doShareFriends differs only in sending to the timeline scene.
     */
    public void doShare(Context context,IShareMedia shareMedia){
        showSharing(context);
        QueueManager.getInstance().getCommonQueue().async(() -> {

            share(shareMedia,SendMessageToWX.Req.WXSceneSession);
            MainThread.async(this::dismissSharing);
        });
    }
    private void dismissSharing() {
        if(loadingDialog != null){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    /**
     * Returns early when a dialog is already showing. So when addWeiXinFriend has opened one, the
     * doShare it later calls keeps that same dialog, and its background dismissal closes it.
     */
    private void showSharing(Context context){
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            return;
        }
        loadingDialog=LoadingDialog.build(context);
        loadingDialog.setContent(ResourceUtils.getString(R.string.larger_img_is_sharing)).show();
    }

    public void doShareFriends(Context context,IShareMedia shareMedia){
        showSharing(context);
        QueueManager.getInstance().getCommonQueue().async(() -> {

            share(shareMedia,SendMessageToWX.Req.WXSceneTimeline);
            MainThread.async(this::dismissSharing);
        });
    }

    /**
     * Runs its checks on the calling thread and posts only sendReq to the main thread; any failure
     * is reported with a toast and nothing is returned to the caller.
     */
    public void launchMiniProgram(String userName,String path){

        if(!iwxapi.isWXAppInstalled()){
            toast("没有安装微信");
            return;
        }

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页

        // 可选打开 开发版，体验版和正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;

        if(!req.checkArgs()){
            toast("不合法的请求");
            return;
        }

        MainThread.async(() -> {

            if(!iwxapi.sendReq(req)){
                toast("分享失败");
            }
        });
    }

    public void addWeiXinFriend(Context context){


        showSharing(context);

        // An empty QR code after the request is treated as failure, with the same unknown-error
        // fallback as ShareApi, and the dialog is dismissed. Otherwise the avatar is loaded and
        // the dialog stays open until doShare's background work ends.
        Account.getInstance().getHttpMyQrCode(httpError -> {

            String qrCode=Account.getInstance().getQrCode();
            if(StringUtils.isEmpty(qrCode)){
                if(httpError==null){
                    AppToast.toastMsg(HttpError.Unknown.getErrorInfo());
                }else {
                    AppToast.toastMsg(httpError.getErrorInfo());
                }
                dismissSharing();

            }else {

                ShareWebMedia shareWebMedia=new ShareWebMedia();
                shareWebMedia.setTitle("我正在示例社区，快来联系我。");
                shareWebMedia.setDescription("这里都是电商商家，没有其它乱七八糟的人，快来快来，我等你！");
                shareWebMedia.setWebPageUrl(qrCode);

                ImageLoadApi.getRemoteImageBitmap(Account.getInstance().getThumbAvatarUrl(), AppUtils.getApp(), new ImageLoadApi.ImageCallBack() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap) {
                        shareWebMedia.setThumb(bitmap);
                        doShare(context,shareWebMedia);
                    }

                    @Override
                    public void onLoadFailed() {
                        // Falls back to the default avatar resource's bitmap as the thumbnail.
                        Drawable drawable=context.getResources().getDrawable(R.drawable.common_default_avatar_single_normal);
                        BitmapDrawable bd=(BitmapDrawable) drawable;
                        Bitmap bp=bd.getBitmap();
                        shareWebMedia.setThumb(bp);
                        doShare(context,shareWebMedia);
                    }
                });

            }

        });
    }

    /**
     * Builds a WXMediaMessage for the media's type, keeping it within WeChat's size limits, then
     * queues sendReq on the main thread. It runs on the background queue, so every user message
     * goes through toast. Unknown media types and a missing WeChat app end with a toast and no
     * request.
     */
    private void share(IShareMedia shareMedia,int scence){
        if(!iwxapi.isWXAppInstalled()){
            toast("没有安装微信");
            return;
        }

        WXMediaMessage msg=null;
        String type=null;
        Bitmap bitmap;
        if (shareMedia instanceof ShareWebMedia) {
            type="webpage";

            ShareWebMedia shareWebMedia=(ShareWebMedia)shareMedia;
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareWebMedia.getWebPageUrl();
            msg = new WXMediaMessage(webpage);
            msg.title = shareWebMedia.getTitle();
            // Titles and descriptions longer than the SDK limits are cut to exactly the limit;
            // shorter or empty values pass unchanged.
            if(!StringUtils.isEmpty(msg.title)&&msg.title.length()>WXMediaMessage.TITLE_LENGTH_LIMIT){
                msg.title=msg.title.substring(0,WXMediaMessage.TITLE_LENGTH_LIMIT);
            }
            msg.description = shareWebMedia.getDescription();
            if(!StringUtils.isEmpty(msg.description)&&msg.description.length()>WXMediaMessage.DESCRIPTION_LENGTH_LIMIT){
                msg.description=msg.description.substring(0,WXMediaMessage.DESCRIPTION_LENGTH_LIMIT);
            }

            bitmap = shareWebMedia.getThumb();
            // Works on a copy so the passed thumb, which may be shared, is never recycled here.
            if(bitmap!=null){
                bitmap=bitmap.copy(Bitmap.Config.ARGB_8888,false);
            }

            // Shrinks the thumbnail to a square 10 pixels smaller per pass until it fits in 32768
            // bytes. For example, a 100×100 ARGB_8888 bitmap is 40000 bytes, so one pass scales it
            // to 90×90, which is 32400 bytes, and the loop ends. The size check stops before a
            // dimension would reach zero.
            while (bitmap!=null&&bitmap.getByteCount()>32768){
                int size=Math.min(bitmap.getWidth(),bitmap.getHeight())-10;
                if(size<=0){
                    break;
                }
                bitmap= ImageUtils.scale(bitmap,size,size,true);
            }

            if(bitmap!=null){
                // Transparent areas of the thumbnail become white. The helper recycles the scaled
                // copy and returns a new bitmap, which is recycled here once set on the message.
                bitmap=drawableBitmapOnWhiteBg(AppUtils.getContext(),bitmap);
                msg.setThumbImage(bitmap);
                bitmap.recycle();
            }
        } else if (shareMedia instanceof ShareTextMedia) {

            ShareTextMedia shareTextMedia=(ShareTextMedia)shareMedia;

            type="text";

            // Text over 10240 characters is cut to 10240, and the shortened text is written back
            // into the passed media object.
            if(!StringUtils.isEmpty(shareTextMedia.getText())&&shareTextMedia.getText().length()>10240){
                shareTextMedia.setText(shareTextMedia.getText().substring(0,10240));
            }
            WXTextObject textObject=new WXTextObject(shareTextMedia.getText());
            msg=new WXMediaMessage();
            msg.mediaObject=textObject;
            // Text and image messages get the current time in milliseconds as their description.
            msg.description=String.valueOf(System.currentTimeMillis());
        } else if(shareMedia instanceof ShareImageMedia){
            type="img";

            ShareImageMedia shareImageMedia=(ShareImageMedia)shareMedia;
            // The bitmap is loaded through getSmallBitmap with 1024 and shrunk by 10 pixels per
            // pass while it is above 10 * 1024 * 1024 bytes, then placed in the image object. The
            // loop that follows shrinks it further for the thumbnail, below 32768 bytes.
            bitmap= ImageUtils.getSmallBitmap(shareImageMedia.getImagePath(),1024);
            while (bitmap!=null&&bitmap.getByteCount()>10 * 1024 * 1024){
                bitmap= ImageUtils.scale(bitmap,Math.min(bitmap.getWidth(),bitmap.getHeight())-10,true);
            }
            msg=new WXMediaMessage();
            WXImageObject imageObject=new WXImageObject(bitmap);
            msg.mediaObject=imageObject;
            while (bitmap!=null&&bitmap.getByteCount()>32768){
                int max=Math.min(bitmap.getWidth(),bitmap.getHeight())-10;
                if(max<=0){
                    break;
                }
                bitmap= ImageUtils.scale(bitmap,max,true);
            }
            // A null bitmap here ends the share with a failure toast and no request.
            if(bitmap==null){
                toast("分享失败");
                return;
            }

            msg.setThumbImage(bitmap);
            bitmap.recycle();
            msg.description=String.valueOf(System.currentTimeMillis());
        }else {
            toast("分享失败");
            return;
        }

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // The transaction is the type name followed by the current millisecond count, such as
        // "text" plus that number; checkArgs then rejects a message the SDK considers invalid.
        req.transaction = buildTransaction(type);
        req.scene =scence;

        if(!req.checkArgs()){
            toast("不合法的请求");
            return;
        }

        MainThread.async(() -> {

            if(!iwxapi.sendReq(req)){
                toast("分享失败");
            }
        });
    }

    private void toast(String msg){
        MainThread.async(() -> AppToast.toastMsg(msg));
    }

    /**
     * A null type yields only the millisecond count.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Paints the source onto an opaque white ARGB_8888 bitmap of the same size, then recycles the
     * source, so callers must use only the returned bitmap.
     */
    private Bitmap drawableBitmapOnWhiteBg(Context context, Bitmap bitmap) {

        Bitmap newBitmap=Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(newBitmap);
        canvas.drawColor(context.getResources().getColor(android.R.color.white));
        canvas.drawBitmap(bitmap,0,0,new Paint());
        bitmap.recycle();
        return newBitmap;
    }
}
