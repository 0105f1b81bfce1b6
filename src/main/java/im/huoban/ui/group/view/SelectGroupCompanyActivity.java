package im.huoban.ui.group.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.model.event.CompanyEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Company;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectGroupCompanyActivity extends BaseCompatActivity {

    /**
     * Intent extra key. A missing extra reads as group id 0.
     */
    private static final String GROUP_ID = "GROUP_ID";
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    private List<Company> companies = new ArrayList<>();
    private SelectGroupCompanyAdapter adapter;
    private int groupId;
    private DefaultDialog defaultDialog;

    public static void create(Context context, int groupId) {
        Intent intent = new Intent(context, SelectGroupCompanyActivity.class);
        intent.putExtra(GROUP_ID, groupId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        groupId = getIntent().getIntExtra(GROUP_ID, 0);
        // checkGroup has already called finish when the group is unknown or the current user is
        // not its owner. Returning here skips building the adapter and registering.
        if (checkGroup()){
            return;
        }
        getActionBarView().setOnBackViewClickListener(v->finish());
        setTitle(R.string.upgrade_group_company_title);
        adapter = new SelectGroupCompanyAdapter();
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        rvContent.setAdapter(adapter);
        refreshData();
        // Registration follows the adapter setup because onCompanyEvent calls refreshData, which
        // notifies the adapter.
        register();
        WaterMarkUtils.setWaterMarkBackground(rvContent);
    }

    private void refreshData() {
        companies.clear();
        companies.addAll(CompanyManager.getInstance().getCompanies());
        adapter.notifyDataSetChanged();
    }

    private boolean checkGroup() {
        Group group = GroupManager.getInstance().getGroup(groupId);
        if (group != null && group.getOwnerId() == Account.getInstance().getUserId()){
            return false;
        }
        finish();
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompanyEvent(CompanyEvent event){
        refreshData();
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_select_group_company;
    }

    /**
     * Rows are built in code. onBindViewHolder finds the name and divider by the ids set here.
     */
    public class SelectGroupCompanyAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout linearLayout = new LinearLayout(parent.getContext());
            linearLayout.setBackgroundResource(R.drawable.selector_item_click_bg_water_mark);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // A single listener serves every row; the company comes from the tag set in
            // onBindViewHolder.
            linearLayout.setOnClickListener(this);

            TextView textView = new TextView(parent.getContext());
            LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin16 = (int)ResourceUtils.getDimension(R.dimen.normal_16);
            int margin10 = (int)ResourceUtils.getDimension(R.dimen.normal_10);
            textViewParam.setMargins(margin16, margin10, margin16, margin10);
            textView.setLayoutParams(textViewParam);
            textView.setId(R.id.tv_name);
            textView.setTextColor(ResourceUtils.getColor(R.color.gray_111111));
            // COMPLEX_UNIT_PX because getDimension already returns pixels, so the size is not
            // scaled again.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(R.dimen.font_17));
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            linearLayout.addView(textView);

            View view = new View(parent.getContext());
            view.setId(R.id.view_line);
            view.setBackgroundResource(R.color.gray_e5e5e5);
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ResourceUtils.getDimension(R.dimen.divider_line_height));
            viewParams.setMargins(margin16, 0, 0, 0);
            view.setLayoutParams(viewParams);
            linearLayout.addView(view);
            return new RecyclerView.ViewHolder(linearLayout) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView textView = holder.itemView.findViewById(R.id.tv_name);
            View lineView = holder.itemView.findViewById(R.id.view_line);
            Company company = companies.get(position);

            textView.setText(company.getCompanyName());
            // The last row hides its divider. Every other row must turn it back on, because
            // holders are reused.
            if (position == getItemCount() - 1) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }
            holder.itemView.setTag(company);
        }

        @Override
        public int getItemCount() {
            return companies.size();
        }

        @Override
        public void onClick(View v) {
            // The dialog is built once and reused; its content and sure-listener are replaced on
            // each click.
            if (defaultDialog == null) {
                defaultDialog = DefaultDialog.build(SelectGroupCompanyActivity.this);
            }
            Company company = (Company) v.getTag();
            String content = StringUtils.format(R.string.upgrade_group_company_hint, company.getCompanyName());
            defaultDialog.setContent(content).setOnSureClickListener(view -> {
                defaultDialog.dismiss();
                showLoading();
                AppLogic.getGroupLogic().upgradeGroup(groupId, company.getCompanyId(), e -> {
                    dismissLoading();
                    // A null error means the upgrade succeeded and the screen closes. On error, a
                    // toast shows and the list stays open.
                    if (e != null) {
                        AppToast.toastMsg(e.getErrorInfo());
                    } else {
                        finish();
                    }
                });
            }).show();
        }
    }
}
