/*
 * Shows local files, resources and remote URLs in ImageViews, or hands Bitmaps to callbacks, all
 * through Glide and a set of static settings shared by every call. Most remote loads first go
 * through getGlideUrl, which moves listed old hosts to the configured new host and adds a Cookie
 * header for app hosts. For that to work, initCookie, setOldHosts and setNewHost must run before
 * those loads. Empty input and synchronous exceptions fall back to setResIdImage or to the
 * callback's onLoadFailed. An optional SdyIconListener is told about most view loads through
 * checkSdyIcon, with the URL or with null.
 */
package im.huoban.hblibrary.api.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import im.huoban.hblibrary.R;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.StringUtils;

import io.reactivex.rxjava3.functions.Action;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class ImageLoadApi {

    /**
     * Sent as a Cookie header only for URLs that isAppHost accepts. Null or empty means no header
     * is added.
     */
    private static String sCookie;
    /**
     * Entries are compared with URL.getHost() in getGlideUrl, isAppHost and
     * setRemoteNoHeaderImage.
     */
    private static List<String> sOldHosts;
    /**
     * Parsed with new URL, so it needs a scheme. If parsing fails, getGlideUrl skips the rewrite
     * and isAppHost returns false for the new host.
     */
    private static String sNewHost;
    /**
     * Starts false, so setCompanyAvatarImage shows the default enterprise icon until this is set
     * to true.
     */
    private static boolean isUseCompanyAvatar;
    /**
     * One static listener for the whole process. Setting it again replaces it, and null turns it
     * off.
     */
    private static SdyIconListener mSdyIconListener;

    public static void initCookie(String cookie) {
        sCookie = cookie;
    }

    public static void setNewHost(String newHost) {
        sNewHost = newHost;
    }

    /**
     * The list is stored by reference, so later changes the caller makes to it are seen by every
     * load.
     */
    public static void setOldHosts(List<String> oldHosts) {
        sOldHosts = oldHosts;
    }

    public static void setUseCompanyAvatar(boolean useCompanyAvatar) {
        isUseCompanyAvatar = useCompanyAvatar;
    }

    /**
     * Returns null only for empty input, and callers read null as "show the default image".
     * Example: old hosts hold O, the new host is N with port 8443, and the URL has host O with
     * port 8080. Then "O:8080" becomes "N:8443", while the scheme and path stay as they were.
     */
    public static GlideUrl getGlideUrl(String imageUrl) {
        if (StringUtils.isEmpty(imageUrl)) {
            return null;
        }
        LazyHeaders.Builder lazyHeadersBuilder = null;
        //旧域名的图片地址替换为新域名（含端口）
        if (sOldHosts != null && sOldHosts.size() > 0 && sNewHost != null && sNewHost.length() > 0) {
            try {
                URL originURL = new URL(imageUrl);
                URL newURL = new URL(sNewHost);
                String host = originURL.getHost();
                // contains is an exact, case-sensitive match on the parsed host. isAppHost
                // compares the new host ignoring case.
                if (sOldHosts.contains(host)) {
                    int port = originURL.getPort();
                    int newPort = newURL.getPort();
                    // getPort is -1 when the URL has no port, so the colon part is left out.
                    // String.replace changes every occurrence of "host:port" anywhere in the URL,
                    // path and query included.
                    imageUrl = imageUrl.replace(host + (port>0?":"+port:""), newURL.getHost() +  (newPort>0?":"+newPort:""));
                }
            } catch (MalformedURLException e) {
                // Failing to parse the image URL or sNewHost leaves imageUrl unchanged, and the
                // cookie check still runs.
                e.printStackTrace();
            }
        }
        // Runs on the URL after the rewrite, so an old-host URL that was moved to the new host is
        // matched as the new host.
        if (!StringUtils.isEmpty(sCookie) && isAppHost(imageUrl)) {
            lazyHeadersBuilder = new LazyHeaders.Builder().addHeader("Cookie", sCookie);
        }
        return lazyHeadersBuilder != null ? new HBGlideUrl(imageUrl, lazyHeadersBuilder.build()) : new HBGlideUrl(imageUrl);
    }

    /**
     * True when the parsed host is in the old-host list, or equals the new host's host ignoring
     * case. An unparseable image URL or new host gives false.
     */
    private static boolean isAppHost(String imageUrl) {
        String host = getUrlHost(imageUrl);
        if (host == null) {
            return false;
        }
        if (sOldHosts != null && sOldHosts.contains(host)) {
            return true;
        }
        if (sNewHost != null && sNewHost.length() > 0) {
            try {
                return host.equalsIgnoreCase(new URL(sNewHost).getHost());
            } catch (MalformedURLException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns null instead of throwing for an unparseable URL, which callers treat as "no known
     * host".
     */
    private static String getUrlHost(String url) {
        try {
            return new URL(url).getHost();
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * 设置个人图像
     */
    public static void setSingleAvatarImage(String url, ImageView iv) {
        // Set before any branch, so the default avatar shown on the fallback paths is also
        // centered.
        iv.setScaleType(ImageView.ScaleType.CENTER);
        GlideUrl glideUrl = getGlideUrl(url);
        if (glideUrl == null) {
            // setResIdImage itself calls checkSdyIcon with null, so the listener still hears about
            // this view.
            setResIdImage(AppUtils.getApp(), R.drawable.common_default_avatar_single_normal, iv);
            return;
        }
        try {
            // The listener gets the caller's URL, not the rewritten one.
            checkSdyIcon(url, iv);
            // Uses the application context rather than the view's, so the request is tied to the
            // application in Glide rather than to a screen.
            GlideApp.with(AppUtils.getApp())
                    .asBitmap()
                    .disallowHardwareConfig()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .error(R.drawable.common_default_avatar_single_normal)//错误的情况下显示
                    .placeholder(R.drawable.common_default_avatar_single_normal)//缺省图
                    .load(glideUrl)
                    .into(iv);

        } catch (Exception e) {
            // Only catches exceptions thrown while the request is built. A failed download is
            // handled by the error drawable instead.
            setResIdImage(AppUtils.getApp(), R.drawable.common_default_avatar_single_normal, iv);
        }
    }

    /**
     * 设置机器人头像
     */
    public static void setRobotAvatarImage(String url, ImageView iv) {
        // Unlike setSingleAvatarImage, this leaves the view's scale type as it is.
        GlideUrl glideUrl = getGlideUrl(url);
        if (glideUrl == null) {
            setResIdImage(AppUtils.getApp(), R.drawable.common_default_avatar_robot_normal, iv);
            return;
        }
        try {
            // Passes null instead of the URL, so the listener can tell this load apart from person
            // avatars.
            checkSdyIcon(null, iv);
            GlideApp.with(AppUtils.getApp())
                    .asBitmap()
                    .disallowHardwareConfig()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .error(R.drawable.common_default_avatar_robot_normal)//错误的情况下显示
                    .placeholder(R.drawable.common_default_avatar_robot_normal)//缺省图
                    .load(glideUrl)
                    .into(iv);
        } catch (Exception e) {
            setResIdImage(AppUtils.getApp(), R.drawable.common_default_avatar_robot_normal, iv);
        }
    }

    /**
     * 设置多人头像
     *
     * @param url 图片路径
     * @param iv  ImageView
     */
    public static void setGroupAvatarImage(String url, ImageView iv) {
        // The raw URL goes straight to Glide without getGlideUrl. So there is no host rewrite,
        // no cookie and no empty check here.
        try {
            // The listener gets the group URL, the same way the single avatar passes its URL.
            checkSdyIcon(url, iv);
            GlideApp.with(AppUtils.getApp())
                    .asBitmap()
                    .disallowHardwareConfig()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .error(R.drawable.common_default_avatar_group_normal)//错误的情况下显示
                    .placeholder(R.drawable.common_default_avatar_group_normal)//缺省图
                    .load(url)
                    .into(iv);
        } catch (Exception e) {
            e.printStackTrace();
            setResIdImage(AppUtils.getApp(), R.drawable.common_default_avatar_group_normal, iv);
        }
    }

    public static void setCompanyAvatarImage(String url, ImageView iv) {
        GlideUrl glideUrl = getGlideUrl(url);
        // With the flag off, even a valid URL shows the default icon, and nothing is requested.
        if (glideUrl == null || !isUseCompanyAvatar) {
            setResIdImage(AppUtils.getApp(), R.drawable.contacts_enterprise_icon_default_contacts_normal, iv);
            return;
        }
        try {
            checkSdyIcon(null, iv);
            GlideApp.with(AppUtils.getApp())
                    .asBitmap()
                    .disallowHardwareConfig()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .error(R.drawable.contacts_enterprise_icon_default_contacts_normal)//错误的情况下显示
                    .placeholder(R.drawable.contacts_enterprise_icon_default_contacts_normal)//缺省图
                    .load(glideUrl)
                    .into(iv);
        } catch (Exception e) {
            setResIdImage(AppUtils.getApp(), R.drawable.contacts_enterprise_icon_default_contacts_normal, iv);
        }
    }

    /**
     * 设置本地图片
     *
     * @param context            上下文
     * @param pathName           图像本地路径
     * @param iv                 imageView
     * @param defaultPlaceholder 0表示默认也偶，-1表示无，其余表示指定
     * @param defaultError       大于0表示指定，其余表示无
     */
    public static void setLocalImage(Context context, String pathName, ImageView iv, int defaultPlaceholder, int defaultError) {
        // Loads with no center crop and no disk cache.
        setLocalImage(context, pathName, iv, defaultPlaceholder, defaultError, false, false);
    }

    /**
     * 设置本地图片
     *
     * @param context            上下文
     * @param pathName           图像本地路径
     * @param iv                 imageView
     * @param defaultPlaceholder 0表示默认也偶，-1表示无，其余表示指定
     * @param defaultError       大于0表示指定，其余表示无
     * @param isCenterCrop     是否centerCrop填充
     * @param isDiskCache        是否硬盘缓存
     */
    public static void setLocalImage(Context context, String pathName, ImageView iv, int defaultPlaceholder, int
            defaultError, boolean isCenterCrop, boolean isDiskCache) {
        // When defaultError is 0 or less, setResIdImage returns without touching the view, so the
        // view keeps what it showed before.
        if (StringUtils.isEmpty(pathName)) {
            setResIdImage(context, defaultError, iv);
            return;
        }
        try {
            // MaxBitmapTransformation cuts decoded files that exceed the Canvas size limits.
            GlideRequest<Bitmap> glideRequest = GlideApp.with(context)
                    .asBitmap()
                    .transform(new MaxBitmapTransformation())
                    .disallowHardwareConfig()
                    .dontAnimate()
                    .load(new File(pathName));
            if (isDiskCache) {
                glideRequest.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            } else {
                glideRequest.diskCacheStrategy(DiskCacheStrategy.NONE);
            }
            // For local images, defaultError 0 means no error drawable. For setRemoteImage, 0
            // means error_bg.
            if (defaultError > 0) {
                glideRequest = glideRequest.error(defaultError);//错误的情况下显示
            }
            if (isCenterCrop) {
                glideRequest = glideRequest.centerCrop();
            }
            // Placeholder rule shared by the load methods: above 0 is a resource id, exactly 0 is
            // the gray color, and below 0 (for example -1) means no placeholder at all.
            if (defaultPlaceholder > 0) {//缺省图
                glideRequest = glideRequest.placeholder(defaultPlaceholder);
            } else if (defaultPlaceholder == 0) {
                glideRequest = glideRequest.placeholder(R.color.place_holder_gray);//缺省图
            }
            glideRequest.into(iv);
        } catch (Exception e) {
            setResIdImage(context, defaultError, iv);
        }
    }

    /**
     * 设置本地图片带宽高
     *
     * @param context            上下文
     * @param pathName           图像本地路径
     * @param iv                 imageView
     * @param defaultPlaceholder 0表示默认也偶，-1表示无，其余表示指定
     * @param defaultError       大于0表示指定，其余表示无
     * @param overrideSize       宽高尺寸
     */
    public static void setLocalImage(Context context, String pathName, ImageView iv, int defaultPlaceholder, int
            defaultError, int overrideSize) {
        if (StringUtils.isEmpty(pathName)) {
            setResIdImage(context, defaultError, iv);
            return;
        }
        try {
            GlideRequest<Bitmap> glideRequest = GlideApp.with(context)
                    .asBitmap()
                    .transform(new MaxBitmapTransformation())
                    .disallowHardwareConfig()
                    .dontAnimate()
                    .load(new File(pathName));
            // The disk strategy is fixed to AUTOMATIC here, with no caller option.
            glideRequest.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            // A single size sets both width and height, so 200 asks for a 200x200 target. With 0
            // or less, Glide sizes the image from the view.
            if (overrideSize > 0) {
                glideRequest.override(overrideSize);
            }
            if (defaultError > 0) {
                glideRequest = glideRequest.error(defaultError);//错误的情况下显示
            }
            if (defaultPlaceholder > 0) {//缺省图
                glideRequest = glideRequest.placeholder(defaultPlaceholder);
            } else if (defaultPlaceholder == 0) {
                glideRequest = glideRequest.placeholder(R.color.place_holder_gray);//缺省图
            }
            glideRequest.into(iv);
        } catch (Exception e) {
            setResIdImage(context, defaultError, iv);
        }
    }

    /**
     * 本地图片：获取压缩的bitmap
     */
    public static void setLocalImage(Context context, String pathName, int defaultPlaceholder, int
            defaultError, ImageCallBack imageCallBack) {
        // imageCallBack must not be null. Empty input reports failure at once on the calling
        // thread.
        if (StringUtils.isEmpty(pathName)) {
            imageCallBack.onLoadFailed();
            return;
        }
        try {
            GlideRequest<Bitmap> glideRequest = GlideApp.with(context)
                    .asBitmap()
                    .transform(new MaxBitmapTransformation())
                    .disallowHardwareConfig()
                    .dontAnimate()
                    .load(new File(pathName));
            glideRequest.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            if (defaultError > 0) {
                glideRequest = glideRequest.error(defaultError);//错误的情况下显示
            }
            if (defaultPlaceholder > 0) {//缺省图
                glideRequest = glideRequest.placeholder(defaultPlaceholder);
            } else if (defaultPlaceholder == 0) {
                glideRequest = glideRequest.placeholder(R.color.place_holder_gray);//缺省图
            }
            // A SimpleTarget made with no size loads at the original size. The placeholder and
            // errorDrawable are not shown; only success or failure reaches imageCallBack.
            glideRequest.into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    imageCallBack.onLoadSuccess(resource);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    imageCallBack.onLoadFailed();
                }
            });
        } catch (Exception e) {
            imageCallBack.onLoadFailed();
        }
    }

    /**
     * 设置本地Gif
     *
     * @param context            上下文
     * @param pathName           图像本地路径
     * @param iv                 imageView
     * @param defaultPlaceholder 0表示默认也偶，-1表示无，其余表示指定
     * @param defaultError       大于0表示指定，其余表示无
     */
    public static void setLocalGifImage(Context context, String pathName, ImageView iv, int defaultPlaceholder, int
            defaultError) {
        if (StringUtils.isEmpty(pathName)) {
            setResIdImage(context, defaultError, iv);
            return;
        }
        try {
            // No asBitmap, so Glide decodes a Drawable and a GIF can animate. No
            // MaxBitmapTransformation and no disk cache are applied.
            GlideRequest<Drawable> glideRequest = GlideApp.with(context)
                    .load(new File(pathName))
                    .disallowHardwareConfig()
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            if (defaultError > 0) {
                glideRequest = glideRequest.error(defaultError);//错误的情况下显示
            }

            if (defaultPlaceholder > 0) {//缺省图
                glideRequest = glideRequest.placeholder(defaultPlaceholder);
            } else if (defaultPlaceholder == 0) {
                glideRequest = glideRequest.placeholder(R.color.place_holder_gray);//缺省图
            }
            glideRequest.into(iv);
        } catch (Exception e) {
            setResIdImage(context, defaultError, iv);
        }
    }

    /**
     * 设置远程图片
     *
     * @param context            上下文
     * @param url                图像路径
     * @param iv                 imageView
     * @param defaultPlaceholder 0表示默认也偶，-1表示无，其余表示指定
     * @param defaultError       0表示默认也偶，-1表示无，其余表示指定
     */
    public static void setRemoteImage(Context context, String url, ImageView iv, int defaultPlaceholder, int defaultError) {
        // Delegates with center crop off.
        setRemoteImage(context, url, iv, defaultPlaceholder, defaultError, false);
    }

    /**
     * 设置远程图片
     *
     * @param context            上下文
     * @param url                图像路径
     * @param iv                 imageView
     * @param defaultPlaceholder 0表示默认也偶，-1表示无，其余表示指定
     * @param defaultError       0表示默认也偶，-1表示无，其余表示指定
     * @param isCenterCrop       填充CenterCrop
     */
    public static void setRemoteImage(Context context, String url, ImageView iv, int defaultPlaceholder, int defaultError, boolean isCenterCrop) {
        GlideUrl glideUrl = getGlideUrl(url);
        if (glideUrl == null) {
            setResIdImage(context, defaultError, iv);
            return;
        }
        try {
            // The listener gets the caller's URL before any host rewrite.
            checkSdyIcon(url, iv);
            GlideRequest<Bitmap> glideRequest = GlideApp.with(context)
                    .asBitmap()
                    .disallowHardwareConfig()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .load(glideUrl);
            // Here defaultError 0 gives error_bg, and a negative value gives no error drawable.
            if (defaultError > 0) {
                glideRequest = glideRequest.error(defaultError);//错误的情况下显示
            } else if (defaultError == 0) {
                glideRequest = glideRequest.error(R.drawable.error_bg);
            }
            if (isCenterCrop) {
                glideRequest = glideRequest.centerCrop();
            }
            if (defaultPlaceholder > 0) {//缺省图
                glideRequest = glideRequest.placeholder(defaultPlaceholder);

            } else if (defaultPlaceholder == 0) {
                glideRequest = glideRequest.placeholder(R.color.place_holder_gray);//缺省图
            }

            glideRequest.into(iv);
        } catch (Exception e) {
            // With defaultError 0, setResIdImage returns at once because resId <= 0. So error_bg
            // only appears when Glide reports a failed load, not after an exception here.
            setResIdImage(context, defaultError, iv);
        }
    }

    /**
     * 设置远程图片
     *
     * @param context            上下文
     * @param url                图像路径
     * @param iv                 imageView
     * @param defaultPlaceholder 0表示默认也偶，-1表示无，其余表示指定
     * @param defaultError       大于0表示指定，其余表示无
     */
    public static void setRemoteNoMemoryCacheImage(Context context, String url, ImageView iv, int defaultPlaceholder, int defaultError) {
        GlideUrl glideUrl = getGlideUrl(url);
        if (glideUrl == null) {
            setResIdImage(context, defaultError, iv);
            return;
        }
        try {
            checkSdyIcon(url, iv);
            // skipMemoryCache makes every display read from the disk cache or the network, never
            // from Glide's memory cache.
            GlideRequest<Bitmap> glideRequest = GlideApp.with(context)
                    .asBitmap()
                    .disallowHardwareConfig()
                    .dontAnimate()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .load(glideUrl);
            if (defaultError > 0) {
                glideRequest = glideRequest.error(defaultError);//错误的情况下显示
            }
            if (defaultPlaceholder > 0) {//缺省图
                glideRequest = glideRequest.placeholder(defaultPlaceholder);
            } else if (defaultPlaceholder == 0) {
                glideRequest = glideRequest.placeholder(R.color.place_holder_gray);//缺省图
            }
            glideRequest.into(iv);
        } catch (Exception e) {
            setResIdImage(context, defaultError, iv);
        }
    }

    /**
     * 设置ResId
     *
     * @param context 上下文
     * @param resId   资源ID
     * @param iv      imageView
     */
    public static void setResIdImage(Context context, int resId, ImageView iv) {
        // A resource id of 0 or less leaves the view and the listener untouched. This is why
        // fallback calls with 0 or -1 keep the current image.
        if (resId <= 0) {
            return;
        }
        try {
            // The listener gets null, as it does for all resource images.
            checkSdyIcon(null, iv);
            GlideApp.with(context)
                    .asBitmap()
                    .disallowHardwareConfig()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .load(resId)//缺省图
                    .into(iv);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载远程图片的bitmap
     */
    public static void getRemoteImageBitmap(String url, Context context, ImageCallBack imageCallBack) {
        // Goes through getGlideUrl, so the host rewrite and cookie apply. By contrast,
        // getGroupAvatarImageBitmap and getRemoteNoHeaderImageBitmap load the raw URL.
        GlideUrl glideUrl = getGlideUrl(url);
        if (glideUrl == null) {
            imageCallBack.onLoadFailed();
            return;
        }
        try {
            GlideApp.with(context)
                    .asBitmap()
                    .disallowHardwareConfig()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .load(glideUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            imageCallBack.onLoadSuccess(resource);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            imageCallBack.onLoadFailed();
                        }
                    });
        } catch (Exception e) {
            imageCallBack.onLoadFailed();
        }
    }

    /**
     * 网络请求群组封面bitmap
     */
    public static void getGroupAvatarImageBitmap(String url, ImageCallBack imageCallBack) {
        // Loads the raw URL with no rewrite and no cookie, and caches only the source data on
        // disk.
        if (StringUtils.isEmpty(url)) {
            imageCallBack.onLoadFailed();
            return;
        }
        try {
            GlideApp.with(AppUtils.getApp())
                    .asBitmap()
                    .load(url)
                    .disallowHardwareConfig()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            imageCallBack.onLoadSuccess(resource);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            imageCallBack.onLoadFailed();
                        }
                    });
        } catch (Exception e) {
            imageCallBack.onLoadFailed();
        }
    }

    /**
     * 网络请求图片bitmap
     */
    public static void getRemoteNoHeaderImageBitmap(final String imagePath, final Context context, final ImageCallBack imageCallBack) {
        // Glide's into(target) must be called on the main thread. Calls from other threads are
        // handed to MainThread.async, and the callback then fires later.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainThread.async(new Action() {
                @Override
                public void run() throws Exception {
                    getRemoteNoHeaderImageBitmapByMain(imagePath, context, imageCallBack);
                }
            });
        } else {
            getRemoteNoHeaderImageBitmapByMain(imagePath, context, imageCallBack);
        }

    }

    /**
     * No disk cache and no header. An empty URL reports failure at once on the main thread.
     */
    private static void getRemoteNoHeaderImageBitmapByMain(String url, Context context, ImageCallBack imageCallBack) {
        if (StringUtils.isEmpty(url)) {
            imageCallBack.onLoadFailed();
            return;
        }
        try {
            GlideApp.with(context)
                    .asBitmap()
                    .disallowHardwareConfig()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .load(url)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            imageCallBack.onLoadSuccess(resource);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            imageCallBack.onLoadFailed();
                        }
                    });
        } catch (Exception e) {
            imageCallBack.onLoadFailed();
        }
    }


    /**
     * 设置远程图片无header的图片
     *
     * @param context            上下文
     * @param url                图像路径
     * @param iv                 imageView
     * @param defaultPlaceholder 0表示默认也偶，-1表示无，其余表示指定
     * @param defaultError       大于0表示指定，其余表示无
     */
    public static void setRemoteNoHeaderImage(Context context, String url, ImageView iv, int defaultPlaceholder, int defaultError) {
        // URLs that start with the new host or whose host is an old host go to setRemoteImage to get the rewrite
        // and cookie; there, an error code of 0 shows error_bg. sNewHost must be set before a
        // non-empty URL arrives here, since it is passed to startsWith.
        if (StringUtils.isEmpty(url)) {
            setResIdImage(context, defaultError, iv);
            return;
        } else if (url.startsWith(sNewHost)) {
            setRemoteImage(context, url, iv, defaultPlaceholder, defaultError);
            return;
        } else if (sOldHosts != null && sOldHosts.contains(getUrlHost(url))) {
            setRemoteImage(context, url, iv, defaultPlaceholder, defaultError);
            return;
        }
        try {
            // Loads a Drawable, not a Bitmap, so GIFs can animate. The URL keeps its original host
            // and has no cookie.
            GlideRequest<Drawable> glideRequest = GlideApp.with(context)
                    .load(url)
                    .disallowHardwareConfig()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.DATA);
            if (defaultPlaceholder > 0) {
                glideRequest = glideRequest.placeholder(defaultPlaceholder);

            } else if (defaultPlaceholder == 0) {
                glideRequest = glideRequest.placeholder(R.color.place_holder_gray);
            }
            if (defaultError > 0) {
                glideRequest = glideRequest.error(defaultError);//错误的情况下显示
            }
            glideRequest.into(iv);
        } catch (Exception e) {
            setResIdImage(context, defaultError, iv);
        }


    }

    /**
     * 设置远程gif图片
     *
     * @param context            上下文
     * @param url                图像路径
     * @param iv                 imageView
     * @param defaultPlaceholder 0表示默认也偶，-1表示无，其余表示指定
     * @param defaultError       大于0表示指定，其余表示无
     */
    public static void setRemoteGifImage(Context context, String url, ImageView iv, int defaultPlaceholder, int defaultError) {
        GlideUrl glideUrl = getGlideUrl(url);
        if (glideUrl == null) {
            setResIdImage(context, defaultError, iv);
            return;
        }
        try {
            // Goes through getGlideUrl for the rewrite and cookie, and loads a Drawable with
            // animation allowed.
            GlideRequest<Drawable> glideRequest = GlideApp.with(context).load(glideUrl).disallowHardwareConfig().diskCacheStrategy(DiskCacheStrategy.DATA);
            if (defaultError > 0) {
                glideRequest = glideRequest.error(defaultError);//错误的情况下显示
            }
            if (defaultPlaceholder > 0) {//缺省图
                glideRequest = glideRequest.placeholder(defaultPlaceholder);
            } else if (defaultPlaceholder == 0) {
                glideRequest = glideRequest.placeholder(R.color.place_holder_gray);
            }
            glideRequest.into(iv);
        } catch (Exception e) {
            setResIdImage(context, defaultError, iv);
        }
    }

    /**
     * 设置远程图片无header的gif图片
     *
     * @param context            上下文
     * @param url                图像路径
     * @param iv                 imageView
     * @param defaultPlaceholder 0表示默认也偶，-1表示无，其余表示指定
     * @param defaultError       大于0表示指定，其余表示无
     */
    public static void setRemoteGifNoHeaderImage(Context context, String url, ImageView iv, int defaultPlaceholder, int defaultError) {

        // The URL goes to Glide unchanged, with no rewrite, no cookie and no check on the host.
        if (StringUtils.isEmpty(url)) {
            setResIdImage(context, defaultError, iv);
            return;
        }

        try {
            GlideRequest<Drawable> glideRequest = GlideApp.with(context).load(url).disallowHardwareConfig().diskCacheStrategy(DiskCacheStrategy.DATA);
            if (defaultError > 0) {
                glideRequest = glideRequest.error(defaultError);//错误的情况下显示
            }
            if (defaultPlaceholder > 0) {//缺省图
                glideRequest = glideRequest.placeholder(defaultPlaceholder);
            } else if (defaultPlaceholder == 0) {
                glideRequest = glideRequest.placeholder(R.color.place_holder_gray);
            }
            glideRequest.into(iv);
        } catch (Exception e) {
            setResIdImage(context, defaultError, iv);
        }
    }

    /**
     * 根据路径读取图片文件
     *
     * @param imagePath 文件路径
     */
    public static File getImageToFile(Context context, String imagePath) {
        // get() blocks until the download ends. Glide throws if get() is called on the main
        // thread, and that exception is caught, so such a call returns null.
        if (StringUtils.isEmpty(imagePath)) {
            return null;
        }
        try {
            // imagePath is non-empty here, so getGlideUrl does not return null and the rewrite and
            // cookie apply.
            return GlideApp.with(context)
                    .load(getGlideUrl(imagePath))
                    .disallowHardwareConfig()
                    .getDownloadOnlyRequest()
                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();
        } catch (Exception e) {
        }
        // Reached after any failure, including interruption or a failed download. The exception
        // itself is dropped.
        return null;
    }

    /**
     * 根据路径读取Bitmap图片
     *
     * @param imagePath 文件路径
     */
    public static Bitmap getBitmap(String imagePath) {
        // Blocking like getImageToFile, so it must run off the main thread or it returns null.
        // submit() with no size decodes at the original size.
        if (StringUtils.isEmpty(imagePath)) {
            return null;
        }
        try {
            return GlideApp.with(AppUtils.getApp())
                    .asBitmap()
                    .disallowHardwareConfig()
                    .load(getGlideUrl(imagePath))
                    .submit()
                    .get();
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Methods run on the main thread when Glide delivers the result. For empty input they run at
     * once on the caller's thread.
     */
    public interface ImageCallBack {
        void onLoadSuccess(Bitmap bitmap);

        void onLoadFailed();
    }

    /**
     * Gets either the URL passed to the load or null, together with the target view.
     */
    public interface SdyIconListener {
        void onLoadImage(String url, ImageView imageView);
    }

    /**
     * Called before the Glide request starts, so the listener sees the view before the image
     * arrives.
     */
    private static void checkSdyIcon(String url, ImageView imageView) {
        if (mSdyIconListener != null)
            mSdyIconListener.onLoadImage(url, imageView);
    }

    public static void setSdyIconListener(SdyIconListener mSdyIconListener) {
        ImageLoadApi.mSdyIconListener = mSdyIconListener;
    }
}
