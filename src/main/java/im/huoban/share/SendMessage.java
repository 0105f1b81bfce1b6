/*
 * Defines the payload a client hands to Api for sharing: a Message subtype wrapped in a Req, with
 * a Res pairing a Req with an ErrorCode. Every class is Serializable so a Req can ride in an
 * intent extra. Req objects come only from buildReq and Res objects only from buildRes, because
 * their setters are private. The web message stores its thumbnail as raw ARGB_8888 pixel bytes
 * plus dimensions, since a Bitmap itself is not Serializable.
 */
package im.huoban.share;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * 分享的数据结构
 */
public class SendMessage implements Serializable {

    //分享消息类型
    public enum ShareMessageType implements Serializable {
        /**
         * Fallback that create returns for any unknown type number.
         */
        None(-1),
        WebShareUrl(0),//网址分享
        ;
        private int type;

        ShareMessageType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Maps a stored number back to its constant; for example, 0 gives WebShareUrl and 7 gives
         * None.
         */
        public static ShareMessageType create(int type) {
            for (ShareMessageType i : values()) {
                if (type == i.getType()) {
                    return i;
                }
            }
            return None;
        }

    }

    /**
     * 基础消息类型
     */
    public static abstract class Message implements Serializable {

        /**
         * Each concrete message reports its own type so a receiver can tell payloads apart.
         */
        public abstract ShareMessageType getShareMessageType();

    }


    /**
     * 网址分享消息
     */
    public static class WebShareUrlMessage extends Message {
        /**
         * Text fields start as empty strings, so check fails until each one is set.
         */
        private String title = "";      //标题
        private String describe = "";   //描述
        /**
         * Raw pixel bytes at 4 bytes per pixel, meaningful only together with width and height.
         */
        private byte[] thumbData = new byte[0]; //缩略图数据
        private int width;
        private int height;
        private String url = ""; //链接地址


        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        /**
         * Rebuilds a bitmap from the stored bytes; setThumbData must run first, since zero width
         * or height makes createBitmap throw.
         */
        public Bitmap getThumbData() {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(thumbData));
            return bitmap;
        }

        /**
         * Other configs are first copied to ARGB_8888 so the byte layout matches what getThumbData
         * expects; a 100×50 image becomes about 20000 bytes.
         */
        public void setThumbData(Bitmap bitmap) {

            if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            }
            ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
            // Width and height are recorded with the pixels, because the bytes alone cannot
            // restore the shape.
            bitmap.copyPixelsToBuffer(buffer);
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            this.thumbData = buffer.array();
        }

        @Override
        public ShareMessageType getShareMessageType() {
            return ShareMessageType.WebShareUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Returns false instead of throwing when the title, description, thumbnail or URL is
         * empty; the internal HBException is only printed.
         */
        public boolean check() {
            try {
                if (TextUtils.isEmpty(title)) {
                    throw new HBException(ErrorCode.PARAM_ERROR.getErrorInfo());
                }
                if (TextUtils.isEmpty(describe)) {
                    throw new HBException(ErrorCode.PARAM_ERROR.getErrorInfo());
                }
                if (thumbData == null || thumbData.length == 0) {
                    throw new HBException(ErrorCode.PARAM_ERROR.getErrorInfo());
                }
                if (TextUtils.isEmpty(url)) {
                    throw new HBException(ErrorCode.PARAM_ERROR.getErrorInfo());
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }


    }


    public static class Req implements Serializable {

        /**
         * Set only through buildReq, since setMessage is private.
         */
        private Message message;//消息体     
        private String appId;//应用app的id

        public Message getMessage() {
            return message;
        }

        private void setMessage(Message message) {
            this.message = message;
        }

        public String getAppId() {
            return appId;
        }

        /**
         * Package-private, so code outside this package cannot change the app id that Api stamps.
         */
        void setAppId(String appId) {
            this.appId = appId;
        }
    }

    /**
     * Pairs the original request with its outcome code; built only through buildRes.
     */
    public static class Res implements Serializable {

        private Req req;
        private ErrorCode errorCode;

        public ErrorCode getErrorCode() {
            return errorCode;
        }

        private void setErrorCode(ErrorCode errorCode) {
            this.errorCode = errorCode;
        }

        public Req getReq() {
            return req;
        }

        private void setReq(Req req) {
            this.req = req;
        }
    }

    public static Req buildReq(Message message) {
        Req req = new Req();
        req.setMessage(message);
        return req;
    }
    public static Res buildRes(ErrorCode errorCode, Req req) {
        Res res = new Res();
        res.setReq(req);
        res.setErrorCode(errorCode);
        return res;
    }


    /**
     * Returns the value 0 to 15 of an upper-case hex digit, or -1 for any other char, such as
     * lower-case 'a'.
     */
    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }


}
