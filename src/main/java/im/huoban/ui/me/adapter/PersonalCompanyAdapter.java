/*
 * Lists companies through CommonAdapter, with the adapter itself acting as the click listener for
 * every row. convert tags each row with its Company, so onClick can open the company info screen
 * for that company's id.
 */
package im.huoban.ui.me.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import im.huoban.R;
import im.huoban.hbclient.model.normal.Company;
import im.huoban.theme.Theme;
import im.huoban.ui.me.view.PersonalCompanyInfoActivity;
import im.huoban.widget.recyclerview.CommonAdapter;
import im.huoban.widget.recyclerview.base.ViewHolder;

import java.util.List;

public class PersonalCompanyAdapter extends CommonAdapter<Company> implements View.OnClickListener {

    private Context context;

    public PersonalCompanyAdapter(Context context, List<Company> items) {
        super(context, R.layout.adapter_personal_company_item, items);
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, Company company, final int position) {
        // onClick reads the Company back from this tag, so the listener and the tag must stay on
        // the same view.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(company);
        ((TextView) holder.getView(R.id.tv_company_name)).setText(company.getCompanyName());
        View lineDivider = holder.getView(R.id.line_divider);
        // The layout may lack line_divider, hence the null check; when the divider is present, it
        // is hidden on the last row.
        if (lineDivider != null) {
            lineDivider.setVisibility(position == getItemCount()-1 ? View.GONE : View.VISIBLE);
        }
     }

    @Override
    public void onClick(View v) {
        Company company = (Company) v.getTag();
        PersonalCompanyInfoActivity.create(context, company.getCompanyId());
    }

    @Override
    protected void translate(ViewHolder holder) {
        Theme.translateTextView((TextView) holder.getView(R.id.tv_company_name));
    }

}
