/*
 * Binds a breadcrumb-style trail of names, one row per level. The first row has no arrow before
 * it, and the last row is drawn in blue when the trail has more than one entry. A black-style flag
 * chooses alternate text colours and arrow icons. Taps on a row report its position to the
 * listener given to setOnItemClickListener.
 */
package im.huoban.widget.company;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import im.huoban.R;
import im.huoban.theme.Theme;
import im.huoban.widget.recyclerview.CommonAdapter;
import im.huoban.widget.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 组织架构树
 */
public class CompanyStructureTreeAdapter extends CommonAdapter<String> {

    public CompanyStructureTreeAdapter(Context context, List<String> datas) {
        super(context, R.layout.item_company_tree_tiles, datas);
    }


    private boolean isBlackStyle;

    public void setBlackStyle(boolean blackStyle) {
        isBlackStyle = blackStyle;
    }

    @Override
    protected void convert(ViewHolder holder, String item, final int position) {
        ImageView iv_right = (ImageView) holder.getView(R.id.iv_right);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);

        iv_right.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // Both branches reset the text colour, so a recycled row last shown as the blue final
        // entry does not keep that colour.
        if (isBlackStyle) {
            tv_name.setTextColor(mContext.getResources().getColor(R.color.private_gray_999999));
            iv_right.setImageResource(R.drawable.secret_common_icon_right_arrow_normal);
        } else {
            tv_name.setTextColor(mContext.getResources().getColor(R.color.gray_666666));
            iv_right.setImageResource(R.drawable.contacts_enterprise_icon_right_arrow_gray_normal);
        }
        // Example: for three names, rows 1 and 2 show arrows and row 2 is blue; a single name gets
        // neither an arrow nor blue.
        if (getDatas().size() > 1) {
            if (position == getDatas().size() - 1) {
                tv_name.setTextColor(mContext.getResources().getColor(R.color.blue));
            }
        }
        tv_name.setText(item);

        // The handler captures this binding's position, so it is replaced each time the row is
        // rebound.
        holder.getView(R.id.ll_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }

    @Override
    protected void translate(ViewHolder holder) {
        super.translate(holder);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        Theme.translateTextView(tv_name);
        Theme.translateView(holder.getView(R.id.iv_right));
    }

    public interface onItemClickListener {
        void onItemClick(int position);
    }

    private onItemClickListener listener;

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        listener = onItemClickListener;
    }
}
