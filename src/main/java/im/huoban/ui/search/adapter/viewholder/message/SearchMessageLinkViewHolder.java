/*
 * Fills one search-result row for a link-style chat message, choosing among three body kinds by
 * runtime type and highlighting the search keyword in the title and subtitle. setData first lets
 * the base holder bind its shared fields and then branches on the body. Shared-URL bodies go
 * through setShareWebUrlInfo, which picks one of four main-icon sources and then fills or hides
 * the source bar. Rows are reused for different messages, so each branch sets the visibility of
 * the icons, source bar and divider itself rather than relying on what an earlier message left.
 * For app-keyed shares, the source bar is set inside a ThirdPartyManager callback.
 */
package im.huoban.ui.search.adapter.viewholder.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.manager.ThirdPartyManager;
import im.huoban.hbclient.model.message.Message;
import im.huoban.hbclient.model.message.MessageBody;
import im.huoban.hbclient.model.message.normal.LiveCourseCardBody;
import im.huoban.hbclient.model.message.normal.ShareUrlBody;
import im.huoban.hbclient.model.message.normal.UrlWithButtonBody;
import im.huoban.hbclient.model.normal.ThirdParty;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.utils.UIUtil;
import im.huoban.widget.image.RoundAngleImageView;
import im.huoban.widget.search.SearchFormatTextView;

public class SearchMessageLinkViewHolder extends SearchMessageBaseViewHolder {

    @BindView(R.id.layout_linear_chat_link_source)
    LinearLayout llChatLinkSource;

    @BindView(R.id.iv_chat_link_source_icon)
    ImageView ivChatLinkSourceIcon;

    @BindView(R.id.tv_chat_link_source_name)
    TextView tvChatLinkSourceName;

    /**
     * Divider that always matches the source bar: every branch that shows or hides
     * llChatLinkSource sets this view to the same visibility.
     */
    @BindView(R.id.view_line)
    View viewLine;

    @BindView(R.id.tv_chat_link_sub_title)
    SearchFormatTextView tvChatLinkSubtitle;

    @BindView(R.id.iv_chat_link_icon)
    RoundAngleImageView ivChatLinkIcon;

    @BindView(R.id.tv_chat_link_title)
    SearchFormatTextView tvChatLinkTitle;

    /**
     * Text-based icon, used in place of ivChatLinkIcon only when a share carries an image icon
     * with a non-empty id; every branch shows exactly one of the two.
     */
    @BindView(R.id.tv_chat_link_icon)
    TextView mTvChatLinkIcon;

    public SearchMessageLinkViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(Message message, String keyword) {
        super.setData(message, keyword);
        // A body of any other type matches none of the branches, so the link views keep whatever
        // the previous bound message set.
        MessageBody body = message.getMessageBody();
        if (body instanceof ShareUrlBody) {
            ShareUrlBody data = (ShareUrlBody) body;
            setShareWebUrlInfo(data, tvChatLinkTitle, tvChatLinkSubtitle, keyword,llChatLinkSource,ivChatLinkSourceIcon,tvChatLinkSourceName);
        } else if (body instanceof UrlWithButtonBody) {
            UrlWithButtonBody data = (UrlWithButtonBody) body;
            tvChatLinkTitle.setText(data.getTitle(), keyword, false);
            tvChatLinkSubtitle.setText(data.getBody(), keyword, false);
            // Button-link cards show no source bar, divider or text icon, only the fixed default
            // link image.
            llChatLinkSource.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
            mTvChatLinkIcon.setVisibility(View.GONE);
            ivChatLinkIcon.setVisibility(View.VISIBLE);
            // 展示默认图片
            ImageLoadApi.setResIdImage(ivChatLinkIcon.getContext(), R.drawable.common_image_link_normal, ivChatLinkIcon);
        } else if (body instanceof LiveCourseCardBody) {
            // Live-course cards use the source bar as a fixed label: the name text is shown and
            // the source icon is hidden.
            llChatLinkSource.setVisibility(View.VISIBLE);
            tvChatLinkSourceName.setVisibility(View.VISIBLE);
            ivChatLinkSourceIcon.setVisibility(View.GONE);
            viewLine.setVisibility(View.VISIBLE);
            tvChatLinkSourceName.setText(R.string.chat_live_course);
            mTvChatLinkIcon.setVisibility(View.GONE);
            ivChatLinkIcon.setVisibility(View.VISIBLE);
            LiveCourseCardBody data = (LiveCourseCardBody) body;
            // The cover image is loaded from its remote URL, with the default link drawable as the
            // last argument.
            ImageLoadApi.setRemoteImage(ivChatLinkIcon.getContext(), data.getCoverUrl(), ivChatLinkIcon, 0, R.drawable.common_image_link_normal);
            tvChatLinkTitle.setText(data.getTitle(), keyword, false);
            // The subtitle is the start time: the date string from getLiveCourseDateTime is placed
            // into the chat_live_course_start_time template and then highlighted like the title.
            String startTime = DateUtils.getLiveCourseDateTime(data.getPreStartTimestamp());
            String time = StringUtils.format(R.string.chat_live_course_start_time, startTime);
            tvChatLinkSubtitle.setText(time, keyword, false);
        }
    }


    /**
     * Fills the title, subtitle, main icon and source bar for a shared URL. The three source-bar
     * parameters are final because the ThirdParty callback below captures them.
     */
    private void setShareWebUrlInfo(final ShareUrlBody data, SearchFormatTextView titleView,
                                    SearchFormatTextView subtitleView,
                                    String keyword,
                                    final LinearLayout appSourceLayout,
                                    final ImageView ivVerifyView,
                                    final TextView tvVerifyView) {
        titleView.setText(data.getTitle(), keyword, false);
        // TextUtils.isEmpty treats null as empty, so a missing or empty body falls back to showing
        // the raw URL, set without the keyword.
        if (!TextUtils.isEmpty(data.getBody())) {
            subtitleView.setText(data.getBody(), keyword, false);
            subtitleView.setText(data.getBody());
        } else {
            subtitleView.setText(data.getUrl());
        }

        // The source bar and divider start hidden; the app-key and source-name checks below may
        // show them again.
        appSourceLayout.setVisibility(View.GONE);
        viewLine.setVisibility(View.GONE);

        // Icon priority: a downloaded local file first, then a non-empty remote image URL, then a
        // text icon from getImageIcon with a non-empty id, and otherwise the fixed default link
        // drawable.
        if (data.isFileExist()) {
            mTvChatLinkIcon.setVisibility(View.GONE);
            ivChatLinkIcon.setVisibility(View.VISIBLE);
            ImageLoadApi.setLocalImage(ivChatLinkIcon.getContext(), data.getLocalPath(), ivChatLinkIcon, 0, R.drawable.common_image_link_normal);
        } else if (!StringUtils.isEmpty(data.getImageUrl())) {
            mTvChatLinkIcon.setVisibility(View.GONE);
            ivChatLinkIcon.setVisibility(View.VISIBLE);
            ImageLoadApi.setRemoteImage(ivChatLinkIcon.getContext(), data.getImageUrl(), ivChatLinkIcon,
                    R.drawable.common_image_link_normal, 0);
        } else if (data.getImageIcon() != null && !StringUtils.isEmpty(data.getImageIcon().getId())) {
            mTvChatLinkIcon.setVisibility(View.VISIBLE);
            ivChatLinkIcon.setVisibility(View.GONE);
            UIUtil.setHbOfficeTableSquareIcon(mTvChatLinkIcon, data.getImageIcon());
        } else {
            mTvChatLinkIcon.setVisibility(View.GONE);
            ivChatLinkIcon.setVisibility(View.VISIBLE);
            ivChatLinkIcon.setImageResource(R.drawable.common_image_link_normal);
        }

        // Source priority: an app key wins over a plain source name, and with neither the bar
        // stays hidden.
        if (!StringUtils.isEmpty(data.getAppKey())) {
            ThirdPartyManager.getInstance().getThirdParty(data.getAppKey(), new HasArgCallBack<ThirdParty>() {
                @Override
                public void callback(ThirdParty thirdParty) {
                    // A null lookup result hides the bar, so an app key with no matching
                    // ThirdParty shows no source.
                    if (thirdParty == null) {
                        appSourceLayout.setVisibility(View.GONE);
                        viewLine.setVisibility(View.GONE);
                    } else {
                        ImageLoadApi.setRemoteImage(ivVerifyView.getContext(), thirdParty.getIconRemoteUrl(), ivVerifyView,
                                0, R.drawable.common_image_link_normal);
                        tvVerifyView.setText(thirdParty.getAppName());
                        appSourceLayout.setVisibility(View.VISIBLE);
                        tvVerifyView.setVisibility(View.VISIBLE);
                        ivVerifyView.setVisibility(View.VISIBLE);
                        viewLine.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else if (!StringUtils.isEmpty(data.getSourceName())) {
            // Without an app key, the message's own source name and icon URL fill the bar
            // directly.
            viewLine.setVisibility(View.VISIBLE);
            appSourceLayout.setVisibility(View.VISIBLE);
            ImageLoadApi.setRemoteImage(ivVerifyView.getContext(), data.getSourceIconUrl(), ivVerifyView,
                    0, R.drawable.common_image_link_normal);
            tvVerifyView.setText(data.getSourceName());
            tvVerifyView.setVisibility(View.VISIBLE);
            ivVerifyView.setVisibility(View.VISIBLE);
        } else {
            appSourceLayout.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }

    }

    /**
     * Extends the base translate by passing this holder's titles, source name and both image views
     * to Theme; the divider, source layout and text icon are not passed.
     */
    @Override
    public void translate() {
        super.translate();
        Theme.translateTextView(tvChatLinkSourceName);
        Theme.translateTextView(tvChatLinkSubtitle);
        Theme.translateTextView(tvChatLinkTitle);
        Theme.translateView(ivChatLinkSourceIcon);
        Theme.translateView(ivChatLinkIcon);
    }
}
