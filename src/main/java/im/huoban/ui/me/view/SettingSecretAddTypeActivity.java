/*
 * Settings screen with switches for how others may find the user (by email or by phone) and how
 * they may add the user (from a group chat, by QR code, by card, or through a company). onCreate
 * sets the title and back action and makes this activity the listener of each switch. It hides the
 * company row when the user has no companies, then seeds each switch from the Account singleton
 * and runs theme text translation. Each later toggle is routed by view id to the matching setHttp
 * setter on Account.
 */
package im.huoban.ui.me.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.manager.CompanyManager;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.widget.switchbutton.SwitchButton;

public class SettingSecretAddTypeActivity extends
    BaseCompatActivity implements Translate,
    CompoundButton.OnCheckedChangeListener {

  @BindView(R.id.tv_search_type)
  TextView tvSearchType;
  @BindView(R.id.tv_search_by_email)
  TextView tvSearchByEmail;
  @BindView(R.id.sb_search_by_email)
  SwitchButton sbSearchByEmail;
  @BindView(R.id.tv_search_by_phone)
  TextView tvSearchByPhone;
  @BindView(R.id.sb_search_by_phone)
  SwitchButton sbSearchByPhone;
  @BindView(R.id.tv_add_type)
  TextView tvAddType;
  @BindView(R.id.tv_add_by_group)
  TextView tvAddByGroup;
  @BindView(R.id.sb_add_by_group)
  SwitchButton sbAddByGroup;
  @BindView(R.id.tv_add_by_qrcode)
  TextView tvAddByQrcode;
  @BindView(R.id.sb_add_by_qrcode)
  SwitchButton sbAddByQrcode;
  @BindView(R.id.tv_add_by_card)
  TextView tvAddByCard;
  @BindView(R.id.sb_add_by_card)
  SwitchButton sbAddByCard;
  @BindView(R.id.tv_add_by_company)
  TextView tvAddByCompany;
  @BindView(R.id.sb_add_by_company)
  SwitchButton sbAddByCompany;
  @BindView(R.id.line_add_by_company)
  ImageView lineAddByCompany;
  @BindView(R.id.layout_add_by_company)
  ViewGroup layoutAddByCompany;

  public static void create(Context context){
    context.startActivity(new Intent(context, SettingSecretAddTypeActivity.class));
  }

  @Override
  protected void onCreate() {
    super.onCreate();

    initView();

    // Runs after initView, so each switch already has this activity as its listener when its
    // starting state is set from Account.
    initData();

    translate();
  }

  private void initView() {
    setTitle(getString(R.string.setting_add_friend_type));
    getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    sbSearchByEmail.setOnCheckedChangeListener(this);
    sbSearchByPhone.setOnCheckedChangeListener(this);
    sbAddByGroup.setOnCheckedChangeListener(this);
    sbAddByQrcode.setOnCheckedChangeListener(this);
    sbAddByCard.setOnCheckedChangeListener(this);
    sbAddByCompany.setOnCheckedChangeListener(this);

    // The row is hidden only when CompanyManager reports an empty company list; its divider and
    // its layout are both hidden. The company switch is still bound, listened to and seeded in
    // initData.
    if(EmptyUtils.isEmpty(CompanyManager.getInstance().getCompanies())) {
      lineAddByCompany.setVisibility(View.GONE);
      layoutAddByCompany.setVisibility(View.GONE);
    }

  }

  private void initData() {
    Account account = Account.getInstance();
    sbSearchByEmail.initChecked(account.isSearchEmail());
    sbSearchByPhone.initChecked(account.isSearchPhoneNumber());
    sbAddByGroup.initChecked(account.isGroupChatAddFriend());
    sbAddByQrcode.initChecked(account.isQrcodeAddFriend());
    sbAddByCard.initChecked(account.isPersonalCardAddFriend());
    sbAddByCompany.initChecked(account.isCompanyAddFriend());
  }

  @Override
  public int getLayoutName() {
    return R.layout.activity_setting_secret_add_type;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // The switch is identified by its view id, and any id not listed here does nothing. For
    // example, turning sb_add_by_qrcode on calls setHttpQrcodeAddFriend(true).
    switch (buttonView.getId()) {
      case R.id.sb_search_by_email:
        Account.getInstance().setHttpSearchEmail(isChecked);
        break;
      case R.id.sb_search_by_phone:
        Account.getInstance().setHttpSearchPhoneNumber(isChecked);
        break;
      case R.id.sb_add_by_group:
        Account.getInstance().setHttpGroupChatAddFriend(isChecked);
        break;
      case R.id.sb_add_by_qrcode:
        Account.getInstance().setHttpQrcodeAddFriend(isChecked);
        break;
      case R.id.sb_add_by_card:
        Account.getInstance().setHttpPersonalCardAddFriend(isChecked);
        break;
      case R.id.sb_add_by_company:
        Account.getInstance().setHttpCompanyAddFriend(isChecked);
        break;
    }
  }

  @Override
  public void translate() {
    Theme.translateTextView(tvSearchType);
    Theme.translateTextView(tvSearchByEmail);
    Theme.translateTextView(tvSearchByPhone);
    Theme.translateTextView(tvAddType);
    Theme.translateTextView(tvAddByGroup);
    Theme.translateTextView(tvAddByQrcode);
    Theme.translateTextView(tvAddByCard);
    Theme.translateTextView(tvAddByCompany);
  }
}
