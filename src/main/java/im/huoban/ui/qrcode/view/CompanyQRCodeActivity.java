/*
 * Shows the company QR code by placing a QrcodeFragment built with newInstanceCompany into
 * layout_container, under the company QR code title with a back button that finishes the activity.
 */
package im.huoban.ui.qrcode.view;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;

public class CompanyQRCodeActivity extends BaseCompatActivity {

  public static void create(Context context){
    context.startActivity(new Intent(context, CompanyQRCodeActivity.class));
  }

  @Override
  public int getLayoutName() {
    return R.layout.activity_qrcode;
  }

  @Override
  protected void onCreate() {
    super.onCreate();
    QrcodeFragment fragment = QrcodeFragment.newInstanceCompany();
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    fragmentTransaction.add(R.id.layout_container, fragment);
    // commitNow adds the fragment synchronously, so it is attached before onCreate returns.
    fragmentTransaction.commitNow();
  }

  @Override
  protected void setTitleBar() {
    setTitle(getString(R.string.title_company_qrcode));
    getActionBarView().setOnBackViewClickListener(v -> finish());
  }
}
