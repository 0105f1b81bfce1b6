package im.huoban.ui.me.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Company;
import im.huoban.hbclient.model.normal.CompanyMember;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;

/**
 * Shows the current user's profile in one company: name, sex, company, departments, position,
 * phone and company email. A row whose value is empty is hidden together with its divider.
 */
public class PersonalCompanyInfoActivity extends BaseCompatActivity implements Translate {

    private static final String EXTRA_COMPANY_ID = "EXTRA_COMPANY_ID";

    @BindView(R.id.tv_name_left)
    TextView tvNameLeft;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_sex_left)
    TextView tvSexLeft;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_company_left)
    TextView tvCompanyLeft;
    @BindView(R.id.tv_company)
    TextView tvCompany;
    @BindView(R.id.tv_section_left)
    TextView tvSectionLeft;
    @BindView(R.id.tv_section)
    TextView tvSection;
    @BindView(R.id.tv_work_left)
    TextView tvWorkLeft;
    @BindView(R.id.tv_work)
    TextView tvWork;
    @BindView(R.id.tv_phone_left)
    TextView tvPhoneLeft;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_company_email_left)
    TextView tvCompanyEmailLeft;
    @BindView(R.id.tv_company_email)
    TextView tvCompanyEmail;
    @BindView(R.id.ll_company_name)
    LinearLayout llCompanyName;
    @BindView(R.id.ll_company_sex)
    LinearLayout llCompanySex;
    @BindView(R.id.ll_company)
    LinearLayout llCompany;
    @BindView(R.id.ll_section)
    LinearLayout llSection;
    @BindView(R.id.ll_work)
    LinearLayout llWork;
    @BindView(R.id.ll_phone)
    LinearLayout llPhone;
    @BindView(R.id.ll_email)
    LinearLayout llEmail;
    @BindView(R.id.ll_name_line)
    LinearLayout llNameLine;
    @BindView(R.id.ll_company_line)
    LinearLayout llCompanyLine;
    @BindView(R.id.ll_section_line)
    LinearLayout llSectionLine;
    @BindView(R.id.ll_phone_line)
    LinearLayout llPhoneLine;

    public static void create(Context context, String companyId) {
        Intent intent = new Intent(context, PersonalCompanyInfoActivity.class);
        intent.putExtra(EXTRA_COMPANY_ID, companyId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        translate();
        getActionBarView().setOnBackViewClickListener(v -> finish());

        String companyId = getIntent().getStringExtra(EXTRA_COMPANY_ID);
        Company company = CompanyManager.getInstance().getCompanyById(companyId);
        CompanyMember member = CompanyManager.getInstance().getCompanyMember(companyId, Account.getInstance().getUserId());
        // Without the company or the user's membership in it there is nothing to show.
        if (company == null || member == null) {
            finish();
            return;
        }
        setTitle(company.getCompanyName());
        setData(company, member);
    }

    private void setData(Company company, CompanyMember member) {
        setRow(llCompanyName, llNameLine, tvName, member.getMemberName());

        String sex = null;
        if (member.getGender() == CommonProtocol.CommonUserGender.CommonUserGenderMale) {
            sex = getString(R.string.personal_info_sex_man);
        } else if (member.getGender() == CommonProtocol.CommonUserGender.CommonUserGenderFemale) {
            sex = getString(R.string.personal_info_sex_women);
        }
        setRow(llCompanySex, null, tvSex, sex);

        setRow(llCompany, llCompanyLine, tvCompany, company.getCompanyName());
        setRow(llSection, llSectionLine, tvSection, CompanyManager.getInstance().getManyDepartmentName(member));
        setRow(llWork, null, tvWork, member.getPosition());
        setRow(llPhone, llPhoneLine, tvPhone, member.getPhoneNumber());
        setRow(llEmail, null, tvCompanyEmail, member.getEmail());
    }

    /**
     * line may be null for rows that have no divider.
     */
    private void setRow(View row, View line, TextView valueView, String value) {
        boolean visible = !StringUtils.isEmpty(value);
        if (visible) {
            valueView.setText(value);
        }
        row.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (line != null) {
            line.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_personal_company_info;
    }

    @Override
    public void translate() {
        Theme.translateTextView(tvNameLeft);
        Theme.translateTextView(tvName);
        Theme.translateTextView(tvSexLeft);
        Theme.translateTextView(tvSex);
        Theme.translateTextView(tvCompanyLeft);
        Theme.translateTextView(tvCompany);
        Theme.translateTextView(tvSectionLeft);
        Theme.translateTextView(tvSection);
        Theme.translateTextView(tvWorkLeft);
        Theme.translateTextView(tvWork);
        Theme.translateTextView(tvPhoneLeft);
        Theme.translateTextView(tvPhone);
        Theme.translateTextView(tvCompanyEmailLeft);
        Theme.translateTextView(tvCompanyEmail);
    }
}
