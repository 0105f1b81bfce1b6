/*
 * Shows the signed-in user's profile: name, account, phone, email, gender, region, signature,
 * avatar and QR-code rows, plus a list of companies. Values are read from the Account singleton in
 * initUserData. That runs at creation, on every resume and on a user-info event, so edits made in
 * the per-field screens opened from onClick show up on return. Rows that AppManager reports as
 * unsupported lose their arrow and clickability. Company rows come from CompanyManager and are
 * sorted. They are pushed into the list shared with the RecyclerView adapter whenever a company
 * event arrives.
 */
package im.huoban.ui.me.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.manager.AppManager;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.manager.SortManager;
import im.huoban.hbclient.model.event.CompanyEvent;
import im.huoban.hbclient.model.event.UserEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Company;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.me.adapter.PersonalCompanyAdapter;
import im.huoban.ui.qrcode.view.MyQRCodeActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnClickListener so that every editable row is routed through the single onClick
 * switch below, and Translate so that translate can apply theme styling to the row views.
 */
public class PersonalInformationActivity extends BaseCompatActivity implements View.OnClickListener, Translate {

    /**
     * View references assigned only in findView, so any method that touches them must run after
     * findView.
     */
    private LinearLayout     email;
    private RelativeLayout   code;
    private LinearLayout     remark;
    private TextView         tvEmail;
    private TextView         areaView;
    private ImageView        headView;
    private TextView         areaViewLeft;
    private TextView         nameView;
    private TextView         nameViewLeft;
    private RelativeLayout   sex;
    private TextView         sexViewLeft;
    private TextView         sexView;
    private RelativeLayout   name;
    private RelativeLayout   area;
    private LinearLayout     phone;
    private TextView         remarkView;
    private TextView         phoneViewLeft;
    private TextView         phoneView;
    private TextView         headViewLeft;
    private TextView         codeViewLet;
    private ImageView        codeViewRight;
    private TextView         remarkViewLeft;
    private LinearLayout     accountRoot;
    private LinearLayout     llPersonalInfoAccount;
    private RelativeLayout   relativeLayoutHead;
    private TextView         accountView;
    private View             accountLine;
    private View             phoneLine;
    private TextView         tvEmailLeft;
    private TextView         accountLeft;
    /**
     * Unlike the fields above, these three annotation-bound views are assigned by
     * PersonalInformationActivity_ViewBinding, not by findView.
     */
    @BindView(R.id.view_line_personal_name)
    View                     viewLinePersonalName;
    @BindView(R.id.tv_company)
    TextView                 tvCompany;
    private PersonalCompanyAdapter adapter;
    /**
     * List handed to the adapter in initView; setCompanyData clears and refills this same object
     * instead of reassigning the field.
     */
    private ArrayList<Company> companies = new ArrayList<>();
    @BindView(R.id.rv_company_member_info)
    RecyclerView             rvCompanyMemberInfo;

    public static void create(Context context) {
        context.startActivity(new Intent(context, PersonalInformationActivity.class));
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        setTitle(getString(R.string.personal_info));
        // findView must come first because initView, translate, initListener and initUserData all
        // dereference the fields it assigns.
        findView();
        initView();
        translate();
        initListener();
        initUserData();
        // initPackConfig runs after initListener because setOnClickListener makes a view clickable
        // again, and the reverse order would undo setClickable(false) on unsupported rows.
        initPackConfig();
        register();
        // setCompanyData needs the adapter created in initView, since it ends with
        // adapter.notifyDataSetChanged.
        setCompanyData();
    }

    private void initView() {
        rvCompanyMemberInfo.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvCompanyMemberInfo.setLayoutManager(layoutManager);
        adapter = new PersonalCompanyAdapter(this, companies);
        rvCompanyMemberInfo.setAdapter(adapter);
    }

    /**
     * For each profile feature that AppManager reports as unsupported, the row stays visible but
     * loses its arrow and its clickability. When adding friends is unsupported, the QR-code row
     * and the divider line are hidden entirely instead.
     */
    private void initPackConfig() {
        if (!AppManager.getInstance().isUserAvatarSupport()) {
            relativeLayoutHead.setClickable(false);
            findViewById(R.id.img_avatar_arrow).setVisibility(View.GONE);
        }

        if (!AppManager.getInstance().isUserNameSupport()) {
            // The name row has no arrow view to hide here; its indicator is removed by clearing
            // all of nameView's compound drawables.
            nameView.setCompoundDrawables(null, null, null, null);
            name.setClickable(false);
        }

        if (!AppManager.getInstance().isUserRegionSupport()) {
            findViewById(R.id.img_area_arrow).setVisibility(View.GONE);
            area.setClickable(false);
        }

        if (!AppManager.getInstance().isUserSexSupport()) {
            findViewById(R.id.img_sex_arrow).setVisibility(View.GONE);
            sex.setClickable(false);
        }

        if (!AppManager.getInstance().isUserSignatureSupport()) {
            findViewById(R.id.img_remark_arrow).setVisibility(View.GONE);
            remark.setClickable(false);
        }

        if (!AppManager.getInstance().isAddFriendSupport()) {
            code.setVisibility(View.GONE);
            viewLinePersonalName.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the list from CompanyManager and sorts it with SortManager when it is non-empty.
     * The tvCompany header is shown only when at least one company exists. An empty result hides
     * the header and still notifies the adapter.
     */
    private void setCompanyData() {
        companies.clear();
        companies.addAll(CompanyManager.getInstance().getCompanies());
        if (companies.size() > 0) {
            SortManager.sortCompany(companies);
        }
        if (companies.size() > 0) {
            tvCompany.setVisibility(View.VISIBLE);
        } else {
            tvCompany.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Looks up every non-annotated view field by id in the current layout.
     */
    protected void findView() {
        name = findViewById(R.id.rl_personal_information_name);
        phone = findViewById(R.id.ll_personal_information_phone);
        email = findViewById(R.id.ll_personal_information_email);
        accountRoot = findViewById(R.id.ll_personal_information_account);
        code = findViewById(R.id.rl_personal_information_code);
        sex = findViewById(R.id.rl_personal_information_sex);
        area = findViewById(R.id.rl_personal_information_area);
        remark = findViewById(R.id.rl_personal_information_remark);
        llPersonalInfoAccount = findViewById(R.id.ll_personal_info_account);

        nameView = findViewById(R.id.tv_name_right);
        nameViewLeft = findViewById(R.id.tv_name_left);
        accountLeft = findViewById(R.id.tv_account_left);
        accountView = findViewById(R.id.tv_account_right);
        accountLine = findViewById(R.id.account_line);
        phoneView = findViewById(R.id.tv_phone_right);
        phoneViewLeft = findViewById(R.id.tv_phone_left);
        phoneLine = findViewById(R.id.phone_line);
        tvEmail = findViewById(R.id.tv_email_right);
        tvEmailLeft = findViewById(R.id.tv_email_left);
        codeViewLet = findViewById(R.id.tv_code_left);
        codeViewRight = findViewById(R.id.iv_code_right);
        sexView = findViewById(R.id.tv_sex_right);
        sexViewLeft = findViewById(R.id.tv_sex_left);

        areaView = findViewById(R.id.tv_area_right);
        areaViewLeft = findViewById(R.id.tv_area_left);
        remarkView = findViewById(R.id.tv_remark_right);
        remarkViewLeft = findViewById(R.id.tv_remark_left);

        headView = findViewById(R.id.iv_head_right);
        headViewLeft = findViewById(R.id.tv_head_left);
        relativeLayoutHead = findViewById(R.id.layout_relative_head);
    }

    /**
     * Sets this activity as the click handler for the six editable rows; the action bar back
     * button simply finishes the activity.
     */
    private void initListener() {
        name.setOnClickListener(this);
        sex.setOnClickListener(this);
        area.setOnClickListener(this);
        remark.setOnClickListener(this);
        code.setOnClickListener(this);
        relativeLayoutHead.setOnClickListener(this);
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Refills every profile row from Account. The account, phone and email rows are shown only
     * when their value is non-empty. The divider lines and the enclosing block depend on which of
     * those three rows are present.
     */
    private void initUserData() {
        nameView.setText(Account.getInstance().getName());
        String phone = Account.getInstance().getPhoneNumber();
        String email = Account.getInstance().getEmail();
        String account = Account.getInstance().getAccount();

        boolean hasAccount = false;
        boolean hasPhone = false;
        boolean hasEmail = false;

        if (TextUtils.isEmpty(account)) {
            accountRoot.setVisibility(View.GONE);
        } else {
            hasAccount = true;
            accountRoot.setVisibility(View.VISIBLE);
            accountView.setText(account);
        }

        if (TextUtils.isEmpty(phone)) {
            this.phone.setVisibility(View.GONE);
        } else {
            hasPhone = true;
            phoneView.setText(phone);
            this.phone.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(email)) {
            this.email.setVisibility(View.GONE);
        } else {
            hasEmail = true;
            this.email.setVisibility(View.VISIBLE);
            tvEmail.setText(Account.getInstance().getEmail());
        }
        // A divider appears under the account row only if a phone or email row follows it, and
        // under the phone row only if the email row follows. Example: with account and email set
        // but phone empty, accountLine is visible and phoneLine is gone.
        if (hasAccount && (hasPhone || hasEmail)) {
            this.accountLine.setVisibility(View.VISIBLE);
        } else {
            this.accountLine.setVisibility(View.GONE);
        }
        if (hasPhone && hasEmail) {
            this.phoneLine.setVisibility(View.VISIBLE);
        } else {
            this.phoneLine.setVisibility(View.GONE);
        }
        // With none of account, phone or email, the whole block llPersonalInfoAccount is hidden.
        if (!hasAccount && !hasPhone && !hasEmail) {
            this.llPersonalInfoAccount.setVisibility(View.GONE);
        } else {
            this.llPersonalInfoAccount.setVisibility(View.VISIBLE);
        }

        // Any gender value other than male or female shows empty text.
        if (Account.getInstance().getGender() == CommonProtocol.CommonUserGender.CommonUserGenderMale) {
            sexView.setText(getString(R.string.personal_info_sex_man));
        } else if (Account.getInstance().getGender() == CommonProtocol.CommonUserGender.CommonUserGenderFemale) {
            sexView.setText(getString(R.string.personal_info_sex_women));
        } else {
            sexView.setText("");
        }

        areaView.setText(Account.getInstance().getRegion());
        remarkView.setText(Account.getInstance().getSignature());
        getHeadPhoto();
    }

    /**
     * Loads the thumbnail avatar URL from Account into headView through ImageLoadApi.
     */
    private void getHeadPhoto() {
        ImageLoadApi.setSingleAvatarImage(Account.getInstance().getThumbAvatarUrl(), headView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_personal_information_remark:
                PersonalSignatureActivity.create(this);
                break;
            case R.id.rl_personal_information_name:
                PersonalNameActivity.create(this);
                break;
            case R.id.rl_personal_information_area:
                PersonalAreaActivity.create(this);
                break;
            case R.id.rl_personal_information_sex:
                PersonalSexActivity.create(this);
                break;
            case R.id.layout_relative_head:
                PersonalHeaderActivity.create(this);
                break;
            case R.id.rl_personal_information_code:
                MyQRCodeActivity.create(this);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initUserData();
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_personal_information;
    }

    @Override
    public void translate() {
        Theme.translateView(headView);
        Theme.translateTextView(headViewLeft);
        Theme.translateTextView(nameView);
        Theme.translateTextView(nameViewLeft);
        Theme.translateTextView(tvEmail);
        Theme.translateTextView(tvEmailLeft);
        Theme.translateTextView(accountLeft);
        Theme.translateTextView(accountView);
        Theme.translateTextView(phoneView);
        Theme.translateTextView(phoneViewLeft);
        Theme.translateTextView(codeViewLet);
        Theme.translateView(codeViewRight);
        Theme.translateTextView(sexView);
        Theme.translateTextView(sexViewLeft);
        Theme.translateTextView(areaView);
        Theme.translateTextView(areaViewLeft);
        Theme.translateTextView(remarkView);
        Theme.translateTextView(remarkViewLeft);
        Theme.translateTextView(tvCompany);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(UserEvent event) {
        switch (event.getEvent()) {
            case UserEvent.USER_INFO_MODIFY:
                initUserData();
                break;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(CompanyEvent event) {
        switch (event.getEvent()) {
            case CompanyEvent.EVENT_COMPANY_INFO_CHANGE:
            case CompanyEvent.EVENT_COMPANY_BASE_INFO_CHANGE:
                setCompanyData();
                break;
        }
    }
}
