/*
 * Lays out one page of chat "more" actions as a four-column vertical grid. Cell width comes from
 * the screen's shorter side, and vertical spacing from the height the caller passes in. The
 * computed sizes and paddings go to MorePanelAdapter along with the click listener.
 */
package im.huoban.widget.chat.more;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.huoban.R;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.widget.chat.adapter.MorePanelAdapter;

import java.util.List;

public class MorePanel extends LinearLayout {

    private AppPanelItemClickListener mListener;
    private List<MorePanelModel> mMorePanelModels;

    public MorePanel(Context context, List<MorePanelModel> morePanelModels, AppPanelItemClickListener listener, int height) {
        super(context);
        this.mListener = listener;
        this.mMorePanelModels = morePanelModels;
        inflate(context, R.layout.view_more_panel, this);
        initView(height);
    }

    /**
     * Worked example with a 1080 px shorter side, density 3 and height 700. Padding is 41, cell
     * width is (1080-82)/4 = 249, text height is 66 px, itemHeight is 249-82+66 = 233, and
     * verticalPadding is (700-466)/6 = 39. Each cell is 233+78 = 311 tall, so two rows plus the
     * top and bottom padding give 622+78 = 700.
     */
    private void initView(int height) {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_chat_more);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);

        DisplayMetrics displayMetrics = recyclerView.getResources().getDisplayMetrics();
        // Using the shorter side gives the same cell width in either orientation.
        int minWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        int padding = minWidth / 26;
        int twice = padding * 2;
        int width = (minWidth - twice) / 4;

        // 22 dp, converted to pixels, is added to each item's height.
        float textHeight = 22 * displayMetrics.density;

        int itemHeight = (int) (width - twice + textHeight);
        // Sized for exactly two rows: 2×itemHeight + 6×verticalPadding equals height, since each
        // cell holds two paddings and the grid adds two more.
        int verticalPadding = (height - itemHeight * 2) / 6;

        recyclerView.setPadding(padding, verticalPadding, padding, verticalPadding);

        int itemHorizontalPadding = padding;

        MorePanelAdapter morePanelAdapter = new MorePanelAdapter(getContext(), mMorePanelModels, width, itemHeight + verticalPadding * 2, verticalPadding, itemHorizontalPadding);
        morePanelAdapter.setOnItemClickListener(mListener);
        recyclerView.setAdapter(morePanelAdapter);
    }

    /**
     * MorePanel calls none of these methods itself; it only passes the listener to the adapter.
     */
    public interface AppPanelItemClickListener {

        void onSelectImageClick();

        void onTakingPictureClick();

        void onSelectVoiceClick();

        void onFileClick();

        void onCustomClick(String url, CommonProtocol.CommonExtButtonActionType mActionType);

        void onRemindClick();

        void onTaskClick();

        void onSelectHuobanOffice();

        void onSelectTransfer();

        void onSelectSecret();

        void onSelectAMap();

        void onSelectPersonalCard();

        void onFormClick();

        void onChannelTransferClick();

        void onChannelFinishClick();

        void onChannelInfoClick();

        void onChannelStatusClick();

        void onSendRedpacket();

        void onVoteClick();

        void onCollectionClick();

        void onInfoClick();
    }
}
