/*
 * Shows a "look more" row in search results whose text depends on the search type carried by a
 * SearchLookMore item, and hands that item back to the listener when tapped. initData stores the
 * item as the root view's tag and onViewClicked reads it back, so the listener fires only for rows
 * bound with a SearchLookMore.
 */
package im.huoban.ui.search.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.hbclient.model.other.SearchLookMore;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;

public class SearchLookMoreViewHolder extends SearchBaseViewHolder implements Translate {

    @BindView(R.id.ll_root_view)
    LinearLayout llRootView;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.look_more)
    TextView lookMore;

    /**
     * Search type codes compared with SearchLookMore.getSearchType; initData picks the row text by
     * them.
     */
    public static final int GROUP_LOOK_MORE = 0;
    public static final int COMPANY_MEMBER_LOOK_MORE = 1;
    public static final int CONTACT_LOOK_MORE = 2;
    public static final int MESSAGE_LOOK_MORE = 3;
    public static final int SERVICE_ACCOUNT_LOOK_MORE = 4;
    public static final int MESSAGE_SERVER_LOOK_MORE = 5;
    public static final int MESSAGE_SERVER_NO_RESULT_LOOK_MORE = 6;
    public static final int SERVICE_ACCOUNT_APP_LOOK_MORE = 7;// 服务号，企业号应用点击查看更多
    public static final int CHANNEL_LOOK_MORE = 8;

    public SearchLookMoreViewHolder(View itemView, boolean isPrivate) {
        super(itemView, isPrivate);
        ButterKnife.bind(this, itemView);
        translate();
    }

    @Override
    public void initData(Object data) {
        // Other data leaves the tag and text as they were.
        if (!(data instanceof SearchLookMore)) {
            return;
        }
        llRootView.setTag(data);
        int searchType = ((SearchLookMore) data).getSearchType();
        // 组 群
        if (searchType == GROUP_LOOK_MORE) {
            lookMore.setText(R.string.search_look_more_group);
        // 企业成员
        } else if (searchType == COMPANY_MEMBER_LOOK_MORE) {
            lookMore.setText(R.string.search_look_more_company_member);
        // 联系人
        } else if (searchType == CONTACT_LOOK_MORE) {
            lookMore.setText(R.string.search_look_more_friends);
        // 聊天记录
        } else if (searchType == MESSAGE_LOOK_MORE) {
            lookMore.setText(R.string.search_look_more_chat_record);
        // 服务号
        } else if (searchType == SERVICE_ACCOUNT_LOOK_MORE) {
            lookMore.setText(R.string.search_look_more_robots);
        // 服务器中的聊天记录
        } else if (searchType == MESSAGE_SERVER_LOOK_MORE) {
            lookMore.setText(R.string.search_message_look_more_width_server);
        // 服务器中的聊天记录未搜到结果
        } else if (searchType == MESSAGE_SERVER_NO_RESULT_LOOK_MORE) {
            lookMore.setText(R.string.search_message_no_result_width_server);
        } else if (searchType == SERVICE_ACCOUNT_APP_LOOK_MORE) {
            lookMore.setText(R.string.search_look_more_robots_app);
        } else if (searchType == CHANNEL_LOOK_MORE) {
            lookMore.setText(R.string.search_look_more_channel);
        }
    }

    @OnClick(R.id.ll_root_view)
    public void onViewClicked(View view) {
        Object tag = view.getTag();
        // Also drops taps on a holder whose tag was never set, such as one bound only with other
        // data.
        if (!(tag instanceof SearchLookMore)) {
            return;
        }
        // With no listener the tap does nothing.
        if (listener != null) {
            listener.onItemClick(view, tag);
        }
    }

    /**
     * Called once from the constructor, after binding, to theme the text and the search icon.
     */
    @Override
    public void translate() {
        Theme.translateTextView(lookMore);
        Theme.translateView(ivSearch);
    }
}
