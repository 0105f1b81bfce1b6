/*
 * Shows a card with a header and a QR code or link, filled in for a group, the signed-in account,
 * the company or an app download. Each show method sets the avatar or logo, the name, the subtitle
 * line and the hint. It then either renders a QR bitmap through createQrCode or swaps the image
 * for link text. On its first layout the view sizes the card to fit inside its margins at a
 * width-to-height ratio of 0.69. Group hints can carry clickable actions that are routed to
 * OnQrcodeClickListener, and getQrcodeImg renders the finished card into a bitmap.
 */
package im.huoban.widget.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.model.enums.GroupType;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.api.qrcode.QRCodeEncoder;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.ConvertUtils;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.ImageUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.utils.ScanCodeUtils;
import im.huoban.utils.UIUtil;
import im.huoban.widget.image.CircleImageView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 二维码View
 */

public class QrcodeView extends FrameLayout {

    @BindView(R.id.fl_line)
    FrameLayout flLine;
    @BindView(R.id.line_left)
    View lineLeft;
    @BindView(R.id.line_right)
    View lineRight;
    @BindView(R.id.img_head)
    CircleImageView imgHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.img_qrcode)
    ImageView imgQrcode;
    @BindView(R.id.tv_qrcode)
    TextView tvQrcode;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.ll_qrcode)
    LinearLayout llQrcode;
    /**
     * Receives the modify and open taps from the group hint; while null, those taps do nothing.
     */
    private OnQrcodeClickListener listener;

    /**
     * 群码/账号码 二维码
     */

    public QrcodeView(Context context) {
        super(context);
        init();
    }

    public QrcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QrcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflating must come before ButterKnife.bind, because the bound fields are looked up in the
     * inflated layout.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_qrcode, this);
        ButterKnife.bind(this);
        // Waits for the first layout so that getWidth and getHeight hold real sizes.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int parentWidth = getWidth();
                int parentHeight = getHeight();

                int canvasWidth = (int) (parentWidth - getResources().getDimension(R.dimen.normal_24) * 2);
                int canvasHeight = (int) (parentHeight - getResources().getDimension(R.dimen.normal_24) * 2);
                // The card is fitted to a 0.69 ratio: for an area of 1032x1200 the ratio 0.86 is
                // too wide, so the width becomes 1200*0.69 = 828; for 1032x1872 the ratio 0.55 is
                // too tall, so the height becomes (int)(1032/0.69) = 1495.
                if ((canvasWidth * 1f / canvasHeight) > 0.69f) {
                    canvasWidth = (int) (canvasHeight * 0.69f);
                } else {
                    canvasHeight = (int) (canvasWidth / 0.69f);
                }

                ViewGroup.LayoutParams layoutParams = llQrcode.getLayoutParams();
                // Builds FrameLayout params when the card has none yet; otherwise it resizes the
                // existing ones.
                if (layoutParams == null) {
                    layoutParams = new FrameLayout.LayoutParams(canvasWidth, canvasHeight);
                } else {
                    layoutParams.width = canvasWidth;
                    layoutParams.height = canvasHeight;
                }
                llQrcode.setLayoutParams(layoutParams);

                // Removed after the first pass so that later layouts do not resize the card again.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * 显示群二维码
     *
     * @param group        群
     * @param qrCodeString 二维码字符串
     * @param isQrCodeTime 二维码是否限制时间
     * @param endTime      二维码结束时间
     */
    public void showGroupQrcode(Group group, String qrCodeString, boolean isQrCodeTime, long endTime, boolean ifPrivate) {
        ImageLoadApi.setGroupAvatarImage(group.getAvatarUrl(), imgHead);

        tvName.setText(group.getGroupName());
        UIUtil.setGroupTypeIcon(group, tvName);

        tvCity.setVisibility(GONE);

        // true selects the QR-code wording for the closed-state hint rather than the link wording.
        showGroupHint(group, isQrCodeTime, endTime, true);

        createQrCode(qrCodeString);

        // When ifPrivate is false, the line backgrounds are left as they already are.
        if (ifPrivate) {
            flLine.setBackgroundResource(R.drawable.shape_private_qrcode_line_center);

            lineLeft.setBackgroundResource(R.drawable.shape_private_qrcode_line_left);

            lineRight.setBackgroundResource(R.drawable.shape_private_qrcode_line_right);
        }
    }

    /**
     * 显示群邀请链接
     *
     * @param group         群
     * @param inviteLinkUrl 邀请链接
     * @param isInviteTime  邀请链接是否限制时间
     * @param endTime       邀请链接结束时间
     */
    public void showGroupLink(Group group, String inviteLinkUrl, boolean isInviteTime, long endTime, boolean ifPrivate) {
        ImageLoadApi.setGroupAvatarImage(group.getAvatarUrl(), imgHead);

        tvName.setText(group.getGroupName());
        UIUtil.setGroupTypeIcon(group, tvName);

        tvCity.setVisibility(GONE);
        showGroupHint(group, isInviteTime, endTime, false);

        // The link text replaces the QR image; createQrCode makes the image visible again if a QR
        // is shown later.
        imgQrcode.setVisibility(GONE);
        tvQrcode.setText(inviteLinkUrl);
        tvQrcode.setVisibility(VISIBLE);

        if (ifPrivate) {
            flLine.setBackgroundResource(R.drawable.shape_private_qrcode_line_center);
            lineLeft.setBackgroundResource(R.drawable.shape_private_qrcode_line_left);
            lineRight.setBackgroundResource(R.drawable.shape_private_qrcode_line_right);
        }

    }

    /**
     * 显示账号二维码
     */
    public void showAccountQrcode() {
        Account account = Account.getInstance();
        ImageLoadApi.setSingleAvatarImage(account.getThumbAvatarUrl(), imgHead);
        tvName.setText(account.getName());

        // A missing region hides the subtitle line instead of showing it empty.
        if (StringUtils.isEmpty(account.getRegion())) {
            tvCity.setVisibility(GONE);
        } else {
            tvCity.setVisibility(VISIBLE);
            tvCity.setText(account.getRegion());
        }

        createQrCode(account.getQrCode());

        tvHint.setText(R.string.scan_qrcode_add_me);
    }

    /**
     * Builds the hint as spannable text. When the code is time-limited, it states the end time, or
     * the no-limit text when endTime is 0, and managers get a modify action. Otherwise it states
     * that the QR code or link is closed, and managers get an open action. Company and department
     * groups get an extra line.
     */
    private void showGroupHint(final Group group, boolean isQrCodeTime, long endTime, boolean showQrCode) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (isQrCodeTime) {
            if (endTime == 0) {
                builder.append(getResources().getString(R.string.group_qrcode_not_time));
            } else {
                builder.append(String.format(getResources().getString(R.string.group_qrcode_closed_time), DateUtils.getQrcodeAllDateTime(endTime)));
            }
            if (group.meIsManager()) {
                String modifyString = getResources().getString(R.string.group_qrcode_modify);
                builder.append(modifyString);
                // The span runs from one character past the start of the appended text to the end:
                // with "ABC" followed by a five-character string, the length is 8 and the span
                // covers indexes 4 to 8.
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (listener != null) {
                            listener.onModifyClick();
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ResourceUtils.getColor(R.color.blue));
                        ds.setUnderlineText(false);
                    }
                }, builder.length() - modifyString.length() + 1, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else {
            // showQrCode picks the QR-code or the invite-link wording for the closed state.
            builder.append(showQrCode ? getResources().getString(R.string.group_qrcode_closed) : getResources().getString(R.string.group_link_closed));
            if (group.meIsManager()) {
                String openString = getResources().getString(R.string.group_qrcode_open);
                builder.append(openString);
                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (listener != null) {
                            listener.onOpenClick();
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ResourceUtils.getColor(R.color.blue));
                        ds.setUnderlineText(false);
                    }
                }, builder.length() - openString.length() + 1, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        // Only company and department groups get the extra explanation line; other types get none.
        if (group.getGroupType() == GroupType.GroupTypeCompany) {
            builder.append("\n");
            builder.append(getResources().getString(R.string.group_qrcode_company));
        } else if (group.getGroupType() == GroupType.GroupTypeDepartment) {
            builder.append("\n");
            builder.append(getResources().getString(R.string.group_qrcode_department));
        }
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        tvHint.setMovementMethod(LinkMovementMethod.getInstance());
        tvHint.setText(builder);
    }

    /**
     * 显示企业二维码
     */
    public void showCompanyQrcode() {
        CustomPackDataManager customPackDataManager = CustomPackDataManager.getInstance();
        tvName.setText(customPackDataManager.getAppName());
        tvCity.setText(R.string.company_qrcode);
        tvCity.setVisibility(VISIBLE);
        tvHint.setText(R.string.company_qrcode_scan);

        ImageLoadApi.setResIdImage(AppUtils.getApp(), R.mipmap.logo, imgHead);

        String loginId = AppSharedPreferences.getInstance().getCompanyLoginId();
        // Falls back to the account's server id when no company login id is stored.
        String qrCodeContent = ScanCodeUtils.getCompanyQrCode(TextUtils.isEmpty(loginId) ? Account.getInstance().getServerId() : loginId);
        // When the content is empty, createQrCode is skipped, so whatever image was shown before
        // stays in place.
        if (!StringUtils.isEmpty(qrCodeContent)) {
            createQrCode(qrCodeContent);
        }
    }

    /**
     * 显示Android客户端下载二维码
     *
     * @param downloadAndroidUrl Android客户端下载链接
     */
    public void showAndroidAppDownloadQrcode(String downloadAndroidUrl) {
        CustomPackDataManager customPackDataManager = CustomPackDataManager.getInstance();
        tvName.setText(customPackDataManager.getAppName());
        tvCity.setVisibility(VISIBLE);
        tvCity.setText(R.string.download_os_android);
        tvHint.setText(StringUtils.format(R.string.download_qrcode_scan, customPackDataManager.getAppName()));

        ImageLoadApi.setResIdImage(AppUtils.getApp(), R.mipmap.logo, imgHead);
        createQrCode(downloadAndroidUrl);
    }

    /**
     * 显示IOS客户端下载二维码
     *
     * @param downloadIosUrl IOS客户端下载链接
     */
    public void showIOSAppDownloadQrcode(String downloadIosUrl) {
        CustomPackDataManager customPackDataManager = CustomPackDataManager.getInstance();
        tvName.setText(customPackDataManager.getAppName());
        tvCity.setVisibility(VISIBLE);
        tvCity.setText(R.string.download_os_ios);
        tvHint.setText(StringUtils.format(R.string.download_qrcode_scan, customPackDataManager.getAppName()));

        ImageLoadApi.setResIdImage(AppUtils.getApp(), R.mipmap.logo, imgHead);
        createQrCode(downloadIosUrl);
    }

    public void setOnQrcodeClickListener(OnQrcodeClickListener listener) {
        this.listener = listener;
    }

    /**
     * 生成二维码
     *
     * @param content 二维码内容
     */
    private void createQrCode(final String content) {
        // Empty content clears the image and never starts an encode.
        if (StringUtils.isEmpty(content)) {
            imgQrcode.setImageResource(0);
            return;
        }


        // Encoding runs on the computation scheduler and the bitmap is applied on the main thread.
        // The size is the screen width minus 128dp, black on the default background, with the
        // transparent logo passed in. Errors are only printed, so a failed encode leaves the
        // previous image.
        Observable.<Bitmap>create(emitter -> {
            emitter.onNext(QRCodeEncoder.syncEncodeQRCode(content, ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(128), Color.BLACK, ImageUtils.getBitmap(R.drawable.logo_transparent)));
            emitter.onComplete();

        })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(bitmap -> {
                    // Made visible here because showGroupLink may have hidden the image.
                    imgQrcode.setVisibility(VISIBLE);
                    imgQrcode.setImageBitmap(bitmap);
                }).subscribe(bitmap -> {
                }, Throwable::printStackTrace);
    }

    /**
     * Captures the whole card, header and hint included, not just the QR image.
     */
    public Bitmap getQrcodeImg() {
        return ScreenUtils.getViewBitmap(llQrcode, false);
    }

    /**
     * Callbacks for the actions in the group hint: onModifyClick comes from the time-limited
     * state, and onOpenClick comes from the closed state.
     */
    public interface OnQrcodeClickListener {
        void onModifyClick();

        void onOpenClick();
    }
}
