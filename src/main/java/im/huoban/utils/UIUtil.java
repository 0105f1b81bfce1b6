/*
 * Static helpers that decorate Android views for chat screens: icon-font glyphs and colored
 * backgrounds on TextViews, state drawables for microphone levels, online and group type, avatar
 * badges, and permission dialogs. Glyph text for auth tags comes from a name-to-entity map loaded
 * once from the bundled "iconfont.json". Level and microphone icons come from fixed drawable
 * arrays. Two lazily created Typeface fields and one cached merged live-course drawable are static
 * and shared by every caller. Contact, group and online data are read from the singleton managers
 * at call time, so each method reflects their current state.
 */
package im.huoban.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import im.huoban.R;
import im.huoban.hbclient.callback.CallBack;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.manager.AppManager;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.ContactSettingManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.enums.GroupType;
import im.huoban.hbclient.model.enums.OnlineState;
import im.huoban.hbclient.model.message.normal.VideoBody;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.ContactOnlineInfo;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.ServiceAccount;
import im.huoban.hbclient.model.normal.TableIconInfo;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.IntentUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.widget.actionbar.ActionBarTextView;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.image.CircleImageView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description UI工具类
 */
public class UIUtil {


    /**
     * Maps each glyph "name" from iconfont.json to the text "&#x" followed by its "unicode" value;
     * setSdyLevelIcon renders that text with the iconfont typeface.
     */
    private static Map<String, String> sdyLevelMap = new HashMap<>();

    static {
        // Runs once when the class loads. Any failure while reading or parsing is swallowed, so
        // the map may be empty or hold only the entries read before the error, and auth tags then
        // simply stay hidden.
        String text = FileUtils.getFileToJson(AppUtils.getContext(), "iconfont.json");
        try {
            JSONObject obj = new JSONObject(text);
            JSONArray articles = obj.getJSONArray("glyphs");
            for (int i = 0; i < articles.length(); i++) {
                JSONObject article = articles.getJSONObject(i);
                sdyLevelMap.put(article.getString("name"), "&#x" + article.getString("unicode"));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fourteen level drawables. setContactTypeIcon and setContactTypeIconLeft clamp the platform
     * level into 0..13 and use it as the index here.
     */
    private static int[] sdyLevelTags = new int[]{
            R.drawable.sardinel_platform_level_icon_0,
            R.drawable.sardinel_platform_level_icon_1,
            R.drawable.sardinel_platform_level_icon_2,
            R.drawable.sardinel_platform_level_icon_3,
            R.drawable.sardinel_platform_level_icon_4,
            R.drawable.sardinel_platform_level_icon_5,
            R.drawable.sardinel_platform_level_icon_6,
            R.drawable.sardinel_platform_level_icon_7,
            R.drawable.sardinel_platform_level_icon_8,
            R.drawable.sardinel_platform_level_icon_9,
            R.drawable.sardinel_platform_level_icon_10,
            R.drawable.sardinel_platform_level_icon_11,
            R.drawable.sardinel_platform_level_icon_12,
            R.drawable.sardinel_platform_level_icon_13
    };

    /**
     * Six microphone-level drawables, indexed by the input level divided by 16 in the
     * setLiveMicState overloads.
     */
    private static int[] liveMicState = new int[]{
            R.drawable.live_mic_none,
            R.drawable.live_mic_one,
            R.drawable.live_mic_two,
            R.drawable.live_mic_three,
            R.drawable.live_mic_four,
            R.drawable.live_mic_five
    };

    /**
     * Six gray variants of the microphone-level drawables, indexed the same way as liveMicState by
     * setLiveMicStateGray.
     */
    private static int[] liveMicStateGray = new int[]{
            R.drawable.live_mic_no_bg,
            R.drawable.live_mic_no_bg_one,
            R.drawable.live_mic_no_bg_two,
            R.drawable.live_mic_no_bg_three,
            R.drawable.live_mic_no_bg_four,
            R.drawable.live_mic_no_bg_five
    };

    /**
     * Maps a level of up to 100 onto six images as level / 16, clamped to index 5. For example 50
     * gives 3, and both 80 and 100 give 5 (100 / 16 = 6, then clamped).
     */
    public static void setLiveMicStateGray(ImageView button, int temp) {
        int numParam = temp;
        if (temp > 100) {
            numParam = 100;
        }
        // The clamp is needed because 96..100 divide to 6, one past the last index.
        int position = Math.min(numParam / 16, liveMicStateGray.length - 1);
        button.setImageResource(liveMicStateGray[position]);
    }

    /**
     * Same level mapping as setLiveMicStateGray, but sets the colored image as the TextView
     * background.
     */
    public static void setLiveMicState(TextView button, int temp) {
        int numParam = temp;
        if (temp > 100) {
            numParam = 100;
        }
        int position = Math.min(numParam / 16, liveMicState.length - 1);
        button.setBackgroundResource(liveMicState[position]);
    }

    /**
     * Same level mapping, setting the colored image as the ImageView source.
     */
    public static void setLiveMicState(ImageView button, int temp) {
        int numParam = temp;
        if (temp > 100) {
            numParam = 100;
        }
        int position = Math.min(numParam / 16, liveMicState.length - 1);
        button.setImageResource(liveMicState[position]);
    }

    /**
     * 设置用户的权限标签
     */
    public static void setSdyAuthTag(Contact contact, TextView iv_auth_tag) {
        // Hidden when there is no contact or the current account lacks the auth flag. Otherwise
        // the tag is shown only for friend or normal contacts with a non-empty tag.
        // setSdyLevelIcon can still hide the view if none of the tag names resolve to a glyph.
        if (contact == null || !Account.getInstance().isSdyAuth()) {
            iv_auth_tag.setVisibility(View.GONE);
        } else {
            //normal 和 friend 才能显示
            if ((contact.isFriend() || contact.isNormal()) && TextUtils.isEmpty(contact.getAuthTag()) == false) {
                iv_auth_tag.setVisibility(View.VISIBLE);
                setSdyLevelIcon(iv_auth_tag, contact.getAuthTag());
            } else {
                iv_auth_tag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Iconfont typeface, created on first use by setSdyLevelIcon and reused afterwards.
     */
    private static Typeface mNewTypeface;

    /**
     * Accepts one tag name or a comma-separated list. Each name that has a glyph in sdyLevelMap
     * becomes a font span colored by getSdyLevelIconTextColor, followed by two spaces. Names
     * without a glyph are skipped. The view is hidden when nothing resolves, so a list of unknown
     * names behaves like an empty one.
     */
    public static void setSdyLevelIcon(TextView textView, String name) {
        if (textView == null) {
            return;
        }

        if (TextUtils.isEmpty(name)) {
            textView.setVisibility(View.GONE);
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        if (name.contains(",")) {
            String[] authTags = name.split(",");
            for (String s : authTags) {
                String icon = sdyLevelMap.get(s);
                if (!StringUtils.isEmpty(icon)) {
                    String authSpan = "<font color='" + getSdyLevelIconTextColor(s) + "'>" + icon + "  </font>";
                    stringBuilder.append(authSpan);
                }
            }
        } else {
            String icon = sdyLevelMap.get(name);
            if (!StringUtils.isEmpty(icon)) {
                String authSpan = "<font color='" + getSdyLevelIconTextColor(name) + "'>" + icon + "  </font>";
                stringBuilder.append(authSpan);
            }
        }

        if (TextUtils.isEmpty(stringBuilder.toString())) {
            textView.setVisibility(View.GONE);
            return;
        } else {
            textView.setVisibility(View.VISIBLE);
        }

        // The typeface is loaded from assets only once. Every later call reuses the same instance.
        if (mNewTypeface == null) {
            mNewTypeface = Typeface.createFromAsset(AppUtils.getApp().getAssets(), "fonts/" + "iconfont.ttf");
        }
        textView.setTypeface(mNewTypeface);
        // Html.fromHtml turns the accumulated font spans and entity text into styled text, which
        // the iconfont typeface draws as icons.
        textView.setText(Html.fromHtml(stringBuilder.toString()));
    }

    /**
     * Picks a hex color string for a tag after trimming it. For example " D-3" gives "#FF8800",
     * and "J-4" gives "#FE0000". Any name not listed, such as "B-4", falls through to "#FD0201".
     */
    private static String getSdyLevelIconTextColor(String name) {
        switch (name.trim()) {
            case "B-1":
            case "D-1":
            case "J-1":
            case "P-1":
            case "T-1":
            case "DR-1":
                return "#757170";
            case "B-2":
            case "D-2":
            case "J-2":
            case "P-2":
            case "T-2":
            case "DR-2":
                return "#51832F";
            case "B-3":
            case "D-5":
            case "J-4":
            case "P-5":
            case "T-5":
            case "DR-5":
            case "DR-6":
            case "DR-7":
            case "DR-8":
                return "#FE0000";
            case "D-3":
            case "J-3":
            case "P-3":
            case "T-3":
            case "DR-3":
                return "#FF8800";
            case "D-4":
            case "P-4":
            case "T-4":
            case "DR-4":
                return "#FF6461";
        }
        return "#FD0201";
    }

    /**
     * 用户icon状态
     */
    public static void setUserOnlineState(int userId, TextView nameTextView) {
        // Reads the contact's own online status. Only friend or normal contacts that are not
        // offline get a right-side drawable: a computer icon for PC_ONLINE or a phone icon for
        // MOBILE_PHONE.
        if (nameTextView == null) {
            return;
        }

        Contact contact = ContactManager.getInstance().getContact(userId);
        if (contact != null && (contact.isNormal() || contact.isFriend()) && contact.getOnlineStatus() != null && contact.getOnlineStatus() != OnlineState.OFFLINE) {
            OnlineState state = contact.getOnlineStatus();
            Drawable drawable = null;
            if (state == OnlineState.PC_ONLINE) {
                drawable = nameTextView.getResources().getDrawable(R.drawable.icon_online_computer_normal);
            } else if (state == OnlineState.MOBILE_PHONE) {
                drawable = nameTextView.getResources().getDrawable(R.drawable.icon_online_phone_normal);
            }
            // For any other non-offline state the drawable stays null, so setCompoundDrawables
            // clears the right icon.
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            // setCompoundDrawables uses the bounds set above. A drawable without bounds would not
            // be drawn at its intrinsic size.
            nameTextView.setCompoundDrawables(null, null, drawable, null);
            nameTextView.setCompoundDrawablePadding((int) ResourceUtils.getDimension(R.dimen.normal_4));
        } else {
            nameTextView.setCompoundDrawables(null, null, null, null);
            nameTextView.setCompoundDrawablePadding(0);
        }
    }

    /**
     * 用户icon状态新方法
     */
    public static void setUserOnlineStateNew(int userId, TextView nameTextView, TextView mobileTextView, View iconLayout, boolean isCustomPrivate) {
        // With either text view missing, only the optional icon layout is hidden and nothing else
        // changes.
        if (nameTextView == null || mobileTextView == null) {
            if (iconLayout != null) {
                iconLayout.setVisibility(View.GONE);
            }
            return;
        }

        if (isCustomPrivate) {
            nameTextView.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
            mobileTextView.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));
        }

        // The layout starts hidden. It becomes visible only when the PC status is PC_ONLINE and
        // the mobile status is MOBILE_PHONE.
        iconLayout.setVisibility(View.GONE);
        Contact contact = ContactManager.getInstance().getContact(userId);
        if (contact != null && (contact.isNormal() || contact.isFriend())) {
            // Unlike setUserOnlineState, this reads per-device status from ContactSettingManager,
            // so the PC and mobile indicators are decided separately.
            ContactOnlineInfo info = ContactSettingManager.getInstance().getContactOnlineInfo(userId);
            if (info != null && ((info.getMobileStatus() != null && info.getMobileStatus() != OnlineState.OFFLINE) || (info.getPcStatus() != null && info.getPcStatus() != OnlineState.OFFLINE))) {
                // 只有电脑和手机同时在线时才显示
                boolean isShowIconLayout = true;
                // PC status puts a computer icon to the right of the name. Private mode uses the
                // secret_ drawable variant.
                if (info.getPcStatus() == OnlineState.PC_ONLINE) {
                    Drawable drawable;
                    if (isCustomPrivate) {
                        drawable = nameTextView.getResources().getDrawable(R.drawable.secret_icon_online_computer_normal);
                    } else {
                        drawable = nameTextView.getResources().getDrawable(R.drawable.icon_online_computer_normal);
                    }

                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

                    nameTextView.setCompoundDrawables(null, null, drawable, null);
                    nameTextView.setCompoundDrawablePadding((int) ResourceUtils.getDimension(R.dimen.normal_4));
                } else {
                    nameTextView.setCompoundDrawables(null, null, null, null);
                    nameTextView.setCompoundDrawablePadding(0);
                    isShowIconLayout = false;
                }

                // Mobile status puts a phone icon to the left of the mobile text. The text is the
                // device model after the "来自" prefix, or empty when no model is known.
                if (info.getMobileStatus() == OnlineState.MOBILE_PHONE) {
                    Drawable drawable;
                    if (isCustomPrivate) {
                        drawable = nameTextView.getResources().getDrawable(R.drawable.secret_icon_online_phone_normal);
                    } else {
                        drawable = nameTextView.getResources().getDrawable(R.drawable.icon_online_phone_normal);
                    }
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    mobileTextView.setCompoundDrawables(drawable, null, null, null);
                    mobileTextView.setCompoundDrawablePadding((int) ResourceUtils.getDimension(R.dimen.normal_4));
                    if (StringUtils.isEmpty(info.getMobileDeviceModel())) {
                        mobileTextView.setText("");
                    } else {
                        mobileTextView.setText("来自" + info.getMobileDeviceModel());
                    }
                } else {
                    mobileTextView.setCompoundDrawables(null, null, null, null);
                    mobileTextView.setCompoundDrawablePadding(0);
                    mobileTextView.setText("");
                    isShowIconLayout = false;
                }

                iconLayout.setVisibility(isShowIconLayout ? View.VISIBLE : View.GONE);

            } else {
                nameTextView.setCompoundDrawables(null, null, null, null);
                nameTextView.setCompoundDrawablePadding(0);
            }
        } else {
            nameTextView.setCompoundDrawables(null, null, null, null);
            nameTextView.setCompoundDrawablePadding(0);
        }
    }


    /**
     * Delegates with alpha 255, a fully opaque background.
     */
    public static void setHuobanOfficeTableIcon(TextView mImageView, TableIconInfo icon) {

        setHuobanOfficeTableIcon(mImageView, icon, 255);

    }

    /**
     * appicon typeface, shared by the three table-icon methods and created by whichever of them
     * runs first.
     */
    private static Typeface mTypeface;

    /**
     * 圆形背景的表格图标设置
     */
    public static void setHuobanOfficeTableIcon(TextView mImageView, TableIconInfo icon, int alpha) {

        if (mImageView == null) {
            return;
        }

        if (mTypeface == null) {
            mTypeface = Typeface.createFromAsset(AppUtils.getApp().getAssets(), "fonts/" + "appicon.ttf");
        }
        mImageView.setTypeface(mTypeface);
        OvalShape mCircle = new OvalShape();
        ShapeDrawable mDrawable = new ShapeDrawable(mCircle);
        // Color.parseColor throws on a malformed color string. A null icon throws when getRgb is
        // called. Both cases fall back to the blue color resource.
        try {
            mDrawable.setAlpha(alpha);
            mDrawable.getPaint().setStyle(Paint.Style.FILL);
            mDrawable.getPaint().setColor(Color.parseColor(icon.getRgb()));
        } catch (Exception e) {
            mDrawable.getPaint().setColor(ResourceUtils.getColor(R.color.blue));
        }
        mImageView.setBackground(mDrawable);
        if (icon != null) {
            // The id is appended after "&#xe", so an id of "601" gives "&#xe601". A null icon uses
            // "&#xe600".
            mImageView.setText(Html.fromHtml("&#xe" + icon.getId()));
        } else {
            mImageView.setText(Html.fromHtml("&#xe600"));
        }


    }


    /**
     * Same glyph and color rules as the circular variant, but with a flat ColorDrawable background
     * and no alpha. Unlike the other variants, there is no null check on the view.
     */
    public static void setHbOfficeTableSquareIcon(TextView mImageView, TableIconInfo icon) {

        if (mTypeface == null) {
            mTypeface = Typeface.createFromAsset(AppUtils.getApp().getAssets(), "fonts/" + "appicon.ttf");
        }

        Drawable drawable = null;
        try {
            // A parse failure or a null icon lands in the catch block and uses the blue color
            // resource.
            drawable = new ColorDrawable(Color.parseColor(icon.getRgb()));
        } catch (Exception e) {
            drawable = new ColorDrawable(ResourceUtils.getColor(R.color.blue));
        }

        mImageView.setTypeface(mTypeface);
        mImageView.setBackground(drawable);
        if (icon != null) {
            mImageView.setText(Html.fromHtml("&#xe" + icon.getId()));
        } else {
            mImageView.setText(Html.fromHtml("&#xe600"));
        }


    }


    /**
     * Delegates with alpha 255.
     */
    public static void setHBOfficeTableRoundRectIcon(TextView textView, TableIconInfo tableIconInfo, float radius) {

        setHBOfficeTableRoundRectIcon(textView, tableIconInfo, 255, radius);
    }

    /**
     * Same as the circular variant, but the background is a rounded rectangle whose four corners
     * all use the given radius in pixels.
     */
    public static void setHBOfficeTableRoundRectIcon(TextView textView, TableIconInfo icon, int alpha, float radius) {

        if (textView == null) {
            return;
        }

        if (mTypeface == null) {
            mTypeface = Typeface.createFromAsset(AppUtils.getApp().getAssets(), "fonts/" + "appicon.ttf");
        }

        textView.setTypeface(mTypeface);
        float roundPx = radius;
        // RoundRectShape takes eight values, an x and a y radius for each of the four corners.
        // Here all eight are equal.
        float outerR[] = new float[]{roundPx, roundPx, roundPx, roundPx, roundPx, roundPx, roundPx, roundPx};
        //绘制圆角矩形
        RoundRectShape shape = new RoundRectShape(outerR, null, null);
        //通过Shape绘制Drawable
        ShapeDrawable drawable = new ShapeDrawable(shape);

        try {
            drawable.setAlpha(alpha);
            drawable.getPaint().setStyle(Paint.Style.FILL);
            drawable.getPaint().setColor(Color.parseColor(icon.getRgb()));
        } catch (Exception e) {
            drawable.getPaint().setColor(ResourceUtils.getColor(R.color.blue));
        }

        textView.setBackground(drawable);
        if (icon != null) {
            textView.setText(Html.fromHtml("&#xe" + icon.getId()));
        } else {
            textView.setText(Html.fromHtml("&#xe600"));
        }

    }


    /**
     * A modal dialog: it cannot be dismissed by back or by an outside touch, so one of the two
     * buttons must close it. The callback runs after either button. The sure button first opens
     * this app's system settings page.
     */
    public static void showPermissionsDialog(Context activity, String content, CallBack callBack) {
        final DefaultDialog dialog = DefaultDialog.build(activity)
                .setCanceledOnTouchOutside(false)
                .setContent(content)
                .setCancelable(false)
                .setCancelText(ResourceUtils.getString(R.string.app_cancel))
                .setSureText(ResourceUtils.getString(R.string.dialog_permission_set))
                .show();
        dialog.setOnCancelClickListener(new DefaultDialog.OnDialogCancelClickListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.callback();
                }
            }
        });
        dialog.setOnSureClickListener(new OnDialogSureClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The package name comes from the global application context, while the settings
                // intent is started from the context passed in.
                activity.startActivity(IntentUtils.getAppDetailsSettingsIntent(AppUtils.getContext().getPackageName()));
                if (callBack != null) {
                    callBack.callback();
                }
            }
        });
    }

    /**
     * 所有权限申请弹框
     */
    public static void showPermissionsDialog(Context activity, String content, String cancelText, DefaultDialog.OnDialogCancelClickListener onCancelClickListener,
                                             String sureText, OnDialogSureClickListener onSureClickListener) {
        // General form of the permission dialog with caller-chosen texts and listeners. It is also
        // modal.
        final DefaultDialog dialog = DefaultDialog.build(activity)
                .setCanceledOnTouchOutside(false)
                .setContent(content)
                .setCancelable(false)
                .setCancelText(cancelText)
                .setSureText(sureText)
                .show();
        // An empty cancel text hides the cancel button entirely instead of showing a blank one.
        if (TextUtils.isEmpty(cancelText)) {
            dialog.hintCancelBtn();
        }
        dialog.setOnCancelClickListener(new DefaultDialog.OnDialogCancelClickListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
                if (onCancelClickListener != null) {
                    onCancelClickListener.onCancel();
                }
            }
        });
        dialog.setOnSureClickListener(new OnDialogSureClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the listener runs. A caller-supplied sure
                // listener replaces the default action of opening the app settings page.
                dialog.dismiss();
                if (onSureClickListener != null) {
                    onSureClickListener.onClick(view);
                } else {
                    activity.startActivity(IntentUtils.getAppDetailsSettingsIntent(AppUtils.getContext().getPackageName()));
                }
            }
        });
    }


    /**
     * 视频会话缩略图
     *
     * @param body      视频文件的消息
     * @param imageView 需要设置图片的控件
     * @param width     图片的宽度
     * @param height    图片的高度
     */
    public static void setVideoImage(VideoBody body, ImageView imageView, int width, int height) {
        // Thumbnail source in order of preference: the local thumbnail file, then the remote
        // thumbnail URL, then the video file's own local path.
        String imagePath = body.getImageLocalPath();
        if (StringUtils.isEmpty(imagePath)) {
            if (StringUtils.isEmpty(body.getImageUrl())) {
                ImageLoadApi.setLocalImage(imageView.getContext(), body.getLocalPath(), imageView, width, height, true, false);
            } else {
                ImageLoadApi.setRemoteImage(imageView.getContext(), body.getImageUrl(), imageView, width, height);
            }
        } else {
            ImageLoadApi.setLocalImage(imageView.getContext(), imagePath, imageView, width, height, true, false);
        }
    }

    /**
     * 根据群的类型，显示对应ICON
     */
    public static void setGroupTypeIcon(Group group, TextView titleTV) {
        // System groups always get the system icon, whether or not company support is enabled. All
        // other types need isGroupCompanySupport.
        if (group.getGroupType() == GroupType.GroupTypeSystem) {
            Drawable dra = ResourceUtils.getDrawable(R.drawable.common_icon_system_normal);
            dra.setBounds(0, 0, dra.getIntrinsicWidth(), dra.getIntrinsicHeight());
            titleTV.setCompoundDrawablePadding((int) ResourceUtils.getDimension(R.dimen.normal_4));
            titleTV.setCompoundDrawables(null, null, dra, null);
            return;
        } else if (!CustomPackDataManager.getInstance().isGroupCompanySupport()) {
            //不支持部门或则组织，不需要添加icon
            titleTV.setCompoundDrawables(null, null, null, null);
            return;
        }
        Drawable drawable = null;
        // Company and department are checked before isLive, so a live group of one of those types
        // shows the company or department icon.
        if (group.getGroupType() == GroupType.GroupTypeCompany) {
            drawable = titleTV.getResources().getDrawable(R.drawable.common_icon_organization_normal);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } else if (group.getGroupType() == GroupType.GroupTypeDepartment) {
            drawable = titleTV.getResources().getDrawable(R.drawable.common_icon_department_normal);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } else if (group.isLive()) {
            if (group.getLiveCourse() != null && group.getLiveCourse().isFixedLive()) {
                // A fixed live course shows the live icon merged side by side with the fixed
                // marker. The merged bitmap is built once and cached in liveDrawable, using the
                // resources of the first caller's context.
                if (liveDrawable == null) {
                    Bitmap bitmap = margeBitmap(titleTV.getContext(), R.drawable.common_icon_live_lesson_normal, R.drawable.live_fixed, 7);
                    liveDrawable = new BitmapDrawable(titleTV.getContext().getResources(), bitmap);
                }
                drawable = liveDrawable;
            } else {
                drawable = titleTV.getResources().getDrawable(R.drawable.common_icon_live_lesson_normal);
            }
            // setBounds is applied to the shared cached drawable too. That is harmless because its
            // bounds are always its own intrinsic size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } else if (group.getGroupType() == GroupType.GroupTypeWecom) {
            // For group type GroupTypeWecom, any non-zero extension type selects the wecom_out
            // icon, and zero selects wecom_in.
            if (group.getGroupExtType() != 0) {
                drawable = titleTV.getResources().getDrawable(R.drawable.common_icon_wecom_out);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            } else {
                drawable = titleTV.getResources().getDrawable(R.drawable.common_icon_wecom_in);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
        }
        // A group type with no matching icon leaves the drawable null, which clears the icon and
        // its padding.
        if (drawable != null) {
            titleTV.setCompoundDrawablePadding((int) ResourceUtils.getDimension(R.dimen.normal_4));
        } else {
            titleTV.setCompoundDrawablePadding(0);
        }
        titleTV.setCompoundDrawables(null, null, drawable, null);
        return;
    }

    /**
     * Same icon selection as the TextView overload, but the icon goes through
     * ActionBarTextView.setDrawRight and no padding is set here.
     */
    public static void setGroupTypeIcon(Group group, ActionBarTextView titleTV) {
        if (group.getGroupType() == GroupType.GroupTypeSystem) {
            Drawable dra = ResourceUtils.getDrawable(R.drawable.common_icon_system_normal);
            dra.setBounds(0, 0, dra.getIntrinsicWidth(), dra.getIntrinsicHeight());
            titleTV.setDrawRight(dra);
            return;
        } else if (!CustomPackDataManager.getInstance().isGroupCompanySupport()) {
            //不支持部门或则组织，不需要添加icon
            titleTV.setDrawRight(null);
            return;
        }
        Drawable drawable = null;
        if (group.getGroupType() == GroupType.GroupTypeCompany) {
            drawable = titleTV.getResources().getDrawable(R.drawable.common_icon_organization_normal);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } else if (group.getGroupType() == GroupType.GroupTypeDepartment) {
            drawable = titleTV.getResources().getDrawable(R.drawable.common_icon_department_normal);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } else if (group.isLive()) {
            if (group.getLiveCourse() != null && group.getLiveCourse().isFixedLive()) {
                if (liveDrawable == null) {
                    Bitmap bitmap = margeBitmap(titleTV.getContext(), R.drawable.common_icon_live_lesson_normal, R.drawable.live_fixed, 7);
                    liveDrawable = new BitmapDrawable(titleTV.getContext().getResources(), bitmap);
                }
                drawable = liveDrawable;
            } else {
                drawable = titleTV.getResources().getDrawable(R.drawable.common_icon_live_lesson_normal);

            }
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        } else if (group.getGroupType() == GroupType.GroupTypeWecom) {
            if (group.getGroupExtType() != 0) {
                drawable = titleTV.getResources().getDrawable(R.drawable.common_icon_wecom_out);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            } else {
                drawable = titleTV.getResources().getDrawable(R.drawable.common_icon_wecom_in);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
        }
        titleTV.setDrawRight(drawable);
    }


    /**
     * Merged live-course icon shared by both setGroupTypeIcon overloads and created on first need.
     */
    private static Drawable liveDrawable;

    /**
     * Places the bitmap from res1 and then the bitmap from res2 in one row, with a gap of space dp
     * between them. The result is as tall as the taller image, and res2 is centered on res1's
     * height. For example, 40x40 and 20x24 images with space 7 at density 2 give a 14 px gap, a
     * 74x40 result, and res2 drawn at (54, 8).
     */
    private static Bitmap margeBitmap(Context context, int res1, int res2, int space) {
        int add = ConvertUtils.dp2px(space);
        // Bitmap.createBitmap(Bitmap) copies the decoded images, so the copies can be recycled
        // once drawn without touching the decoded originals.
        Bitmap b1 = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), res1));
        Bitmap b2 = Bitmap.createBitmap(BitmapFactory.decodeResource(context.getResources(), res2));
        // The output uses res1's pixel config.
        Bitmap bt = Bitmap.createBitmap(b1.getWidth() + b2.getWidth() + add, Math.max(b1.getHeight(), b2.getHeight()), b1.getConfig());
        Canvas can = new Canvas(bt);
        can.drawBitmap(b1, 0, 0, null);
        can.drawBitmap(b2, b1.getWidth() + add, (b1.getHeight() - b2.getHeight()) / 2.0f, null);
        // The sources are only needed for drawing, so they are freed right after both are drawn
        // onto the result.
        b1.recycle();
        b2.recycle();
        return bt;
    }

    /**
     * 设定社区会员icon
     */
    public static void setContactTypeIcon(Contact contact, TextView textView) {

        Drawable drawable = null;

        if (contact.isExternal()) {

            drawable = textView.getResources().getDrawable(R.drawable.common_icon_external_normal);
        } else if (contact instanceof ServiceAccount || contact.isServiceAccount()) {
            //Contact本身就是ServiceAccount时直接强转，否则从ContactManager中取
            ServiceAccount serviceAccount;
            // When the contact is not itself a ServiceAccount instance, it is looked up by user
            // id. If that lookup returns null, no service badge is set.
            if (contact instanceof ServiceAccount) {
                serviceAccount = (ServiceAccount) contact;
            } else {
                serviceAccount = ContactManager.getInstance().getServiceAccount(contact.getUserId());
            }

            if (serviceAccount != null && serviceAccount.isAppService()) {
                drawable = textView.getResources().getDrawable(R.drawable.common_icon_yyh_normal);
            } else if (serviceAccount != null && serviceAccount.isOfficial()) {
                drawable = textView.getResources().getDrawable(R.drawable.common_icon_guanfang_normal);
            } else if (serviceAccount != null) {
                drawable = textView.getResources().getDrawable(R.drawable.common_icon_dsf_normal);
            }
        } else if ((contact.isNormal() || contact.isFriend()) && contact.getStatisticExtension() != null) {
            // The level is clamped into 0..13 so it can index sdyLevelTags. For example, 20
            // becomes 13 and -3 becomes 0.
            int level = contact.getStatisticExtension().getPlatformLevel();
            if (level < 0) {
                level = 0;
            } else if (level >= sdyLevelTags.length) {
                level = sdyLevelTags.length - 1;
            }
            drawable = ResourceUtils.getDrawable(sdyLevelTags[level]);
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            textView.setCompoundDrawablePadding((int) ResourceUtils.getDimension(R.dimen.normal_4));
        } else {
            textView.setCompoundDrawablePadding(0);
        }
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 设定社区会员icon-左侧
     */
    public static void setContactTypeIconLeft(Contact contact, TextView textView) {

        Drawable drawable = null;

        if (contact.isExternal()) {

            drawable = textView.getResources().getDrawable(R.drawable.common_icon_external_normal);
        } else if (contact instanceof ServiceAccount || contact.isServiceAccount()) {
            //Contact本身就是ServiceAccount时直接强转，否则从ContactManager中取
            ServiceAccount serviceAccount;
            if (contact instanceof ServiceAccount) {
                serviceAccount = (ServiceAccount) contact;
            } else {
                serviceAccount = ContactManager.getInstance().getServiceAccount(contact.getUserId());
            }

            if (serviceAccount != null && serviceAccount.isAppService()) {
                drawable = textView.getResources().getDrawable(R.drawable.common_icon_yyh_normal);
            } else if (serviceAccount != null && serviceAccount.isOfficial()) {
                drawable = textView.getResources().getDrawable(R.drawable.common_icon_guanfang_normal);
            } else if (serviceAccount != null) {
                drawable = textView.getResources().getDrawable(R.drawable.common_icon_dsf_normal);
            }
        } else if ((contact.isNormal() || contact.isFriend()) && contact.getStatisticExtension() != null) {
            int level = contact.getStatisticExtension().getPlatformLevel();
            if (level < 0) {
                level = 0;
            } else if (level >= sdyLevelTags.length) {
                level = sdyLevelTags.length - 1;
            }
            drawable = ResourceUtils.getDrawable(sdyLevelTags[level]);
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            textView.setCompoundDrawablePadding((int) ResourceUtils.getDimension(R.dimen.normal_4));
        } else {
            textView.setCompoundDrawablePadding(0);
        }
        textView.setCompoundDrawables(drawable, null, null, null);
    }


    /**
     * For action bars only the service-account badges apply, looked up through ContactManager. Any
     * other contact clears the right drawable.
     */
    public static void setContactTypeIcon(Contact contact, ActionBarTextView textView) {
        Drawable drawable = null;
        if (contact.isServiceAccount()) {
            ServiceAccount serviceAccount = ContactManager.getInstance().getServiceAccount(contact.getUserId());
            if (serviceAccount != null && serviceAccount.isAppService()) {
                drawable = textView.getResources().getDrawable(R.drawable.common_icon_yyh_normal);
            } else if (serviceAccount != null && serviceAccount.isOfficial()) {
                drawable = textView.getResources().getDrawable(R.drawable.common_icon_guanfang_normal);
            } else if (serviceAccount != null) {
                drawable = textView.getResources().getDrawable(R.drawable.common_icon_dsf_normal);
            }
        }
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        textView.setDrawRight(drawable);
    }

    /**
     * Reaches the tab strip through the private field "slidingTabIndicator" using reflection.
     * getDeclaredField looks only at the runtime class itself, so if the field is not found there,
     * the method returns without changes.
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
        }

        if (tabStrip == null) {
            return;
        }

        tabStrip.setAccessible(true);
        LinearLayout ll_tab = null;
        try {
            ll_tab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
        }

        if (ll_tab == null) {
            return;
        }

        // Each tab gets width 0 and weight 1, so the tabs share the strip equally. Padding is
        // removed, and the two arguments are assigned to the margins as given, with no dp
        // conversion.
        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = leftDip;
            params.rightMargin = rightDip;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }


    /**
     * Sets the avatar badge only on CircleImageView. The id is taken from the avatar URL path. A
     * group id turns the badge on only for GroupTypeWecom groups. A user id turns it on only for
     * friend or normal contacts. Every parse failure turns it off.
     */
    public static void onLoadImage(String imageUrl, ImageView imageView) {
        if (!(imageView instanceof CircleImageView)) {
            return;
        }
        CircleImageView civ = (CircleImageView) imageView;
        if (TextUtils.isEmpty(imageUrl)) {
            civ.setShowSdy(false, 0);
            return;
        }
        if (imageUrl.contains("/avatar/group/")) {
            try {
                // For ".../avatar/group/123?v=1", the id is the text between the last '/' before
                // '?' and the '?', which gives 123. Without '?', indexOf returns -1 and substring
                // throws, and the catch block turns the badge off.
                int frist = imageUrl.indexOf("?");
                int startIndex = imageUrl.lastIndexOf("/", frist);
                int id = Integer.parseInt(imageUrl.substring(startIndex + 1, frist));
                Group group = GroupManager.getInstance().getGroup(id);
                if (group != null && group.getGroupType() == GroupType.GroupTypeWecom) {
                    civ.setShowSdy(true, 0, true);
                } else {
                    civ.setShowSdy(false, 0);
                }
                return;
            } catch (Exception e) {
                civ.setShowSdy(false, 0);
                return;
            }
        }
        String avatar;
        // The offsets 14 and 8 are the lengths of "/avatar/thumb/" and "/avatar/", so avatar
        // starts right after the prefix. The thumb prefix is checked first because it also
        // contains "/avatar/".
        if (imageUrl.contains("/avatar/thumb/")) {
            int start = imageUrl.indexOf("/avatar/thumb/");
            avatar = imageUrl.substring(start + 14);
        } else if (imageUrl.contains("/avatar/")) {
            int start = imageUrl.indexOf("/avatar/");
            avatar = imageUrl.substring(start + 8);
        } else {
            civ.setShowSdy(false, 0);
            return;
        }
        // The id ends at the first '/' or '?', whichever comes first, or at the end of the string.
        // For example, "456/a.jpg?t=1" gives "456". A separator at index 0 is ignored, and parsing
        // then fails on the rest.
        int frist = avatar.length();
        int slashIndex = avatar.indexOf("/");
        int questionIndex = avatar.indexOf("?");
        if (slashIndex > 0 && questionIndex > 0) {
            frist = slashIndex < questionIndex ? slashIndex : questionIndex;
        } else if (slashIndex > 0) {
            frist = slashIndex;
        } else if (questionIndex > 0) {
            frist = questionIndex;
        }
        String substring = avatar.substring(0, frist);
        try {
            int id = Integer.parseInt(substring);
            Contact contact = ContactManager.getInstance().getContact(id);
            if (contact != null && (contact.isNormal() || contact.isFriend())) {
                civ.setShowSdy(true, id);
            } else {
                civ.setShowSdy(false, 0);
            }
        } catch (Exception e) {
            civ.setShowSdy(false, 0);
        }

    }


    /**
     * The watermark is hidden when AppManager has no URL. Otherwise it is shown and loaded
     * remotely, with -1 passed for both size arguments.
     */
    public static void setLiveWatermarkImage(ImageView livingWatermarkIV) {
        String url = AppManager.getInstance().getLiveBGWatermarkUrl();
        if (StringUtils.isEmpty(url)) {
            livingWatermarkIV.setVisibility(View.GONE);
        } else {
            livingWatermarkIV.setVisibility(View.VISIBLE);
            ImageLoadApi.setRemoteImage(livingWatermarkIV.getContext(), url, livingWatermarkIV, -1, -1);
        }
    }
}
