/*
 * Renders a search-list section header from a string whose suffix encodes an action. "_NO" gives
 * an expanded section with a collapse action (收起), "_YES" gives a collapsed section with a
 * view-all action and a count, and any other string gives a plain title. One listener, set through
 * setOnActionClickListener, serves both action views, and the tag initData puts on them identifies
 * the section.
 */
package im.huoban.ui.search.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import im.huoban.R;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.ViewLine;

public class SearchHeaderViewHolder extends SearchBaseViewHolder implements Translate {
    @BindView(R.id.catalog)
    TextView catalog;
    @BindView(R.id.tv_action)
    TextView tvAction;
    @BindView(R.id.iv_action)
    ImageView ivAction;
    @BindView(R.id.view_line)
    ViewLine viewLine;
    @BindView(R.id.v_margin_top)
    View vMarginTop;

    /**
     * Suffix markers parsed by initData: "_NO" marks an expanded section and "_YES" a collapsed
     * one.
     */
    private String history_HIDE_NO = "_NO";
    private String history_HIDE_YES = "_YES";

    public SearchHeaderViewHolder(View itemView, boolean isPrivateType) {
        super(itemView, isPrivateType);
        ButterKnife.bind(this, itemView);
        translate();

        // Private mode recolours the top margin, the title background and text, and the divider in
        // dark greys.
        if (isPrivateType) {
            vMarginTop.setBackgroundColor(ResourceUtils.getColor(R.color.private_gray_1b1b1b));
            catalog.setBackgroundColor(ResourceUtils.getColor(R.color.private_gray_222222));
            catalog.setTextColor(ResourceUtils.getColor(R.color.private_gray_666666));

            viewLine.setBlackStyle();
        }
    }


    @Override
    public void initData(Object data) {
        if (!(data instanceof String)) {
            return;
        }
        String catalogStr = (String) data;
        // Expanded: the suffix is stripped for display but the tag keeps the full string; for
        // example, "Groups_NO" shows "Groups" with the tag "Groups_NO".
        if (catalogStr.endsWith(history_HIDE_NO)) {
            catalog.setText(catalogStr.substring(0, catalogStr.length() - history_HIDE_NO.length()));
            tvAction.setTag(catalogStr);
            ivAction.setTag(catalogStr);
            tvAction.setVisibility(View.VISIBLE);
            ivAction.setVisibility(View.VISIBLE);
            tvAction.setText("收起");
            ivAction.setImageResource(R.drawable.icon_search_history_up);
        } else if (catalogStr.endsWith(history_HIDE_YES)) {
            // Collapsed: after "_YES" is stripped, the text after the last underscore is the
            // count. For example, "Groups_8_YES" shows "Groups" and "查看全部(8)" with the tag
            // "Groups". Without an underscore the count is empty and the whole text is the title.
            catalogStr = catalogStr.substring(0, catalogStr.length() - history_HIDE_YES.length());
            int index = catalogStr.lastIndexOf("_");
            String count = "";
            if (index != -1) {
                count = catalogStr.substring(index + 1);
                catalogStr = catalogStr.substring(0, index);
            }

            catalog.setText(catalogStr);
            tvAction.setTag(catalogStr);
            ivAction.setTag(catalogStr);
            tvAction.setVisibility(View.VISIBLE);
            ivAction.setVisibility(View.VISIBLE);
            tvAction.setText("查看全部(" + count + ")");
            ivAction.setImageResource(R.drawable.icon_search_history_down);
        }else {
            // Plain headers hide both action views, which a reused holder may have shown before.
            tvAction.setVisibility(View.GONE);
            ivAction.setVisibility(View.GONE);
            catalog.setText(catalogStr);
        }
    }

    @Override
    public void translate() {
        Theme.translateTextView(catalog);
    }


    public void setOnActionClickListener(View.OnClickListener listener) {
        tvAction.setOnClickListener(listener);
        ivAction.setOnClickListener(listener);
    }
}
