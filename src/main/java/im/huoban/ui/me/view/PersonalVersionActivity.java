/*
 * Shows the version update notes from CustomPackDataManager in a text view, with a back button
 * that closes the screen.
 */
package im.huoban.ui.me.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.custom.CustomPackDataManager;

public class PersonalVersionActivity extends BaseCompatActivity {
		
		private TextView	mTvContent;
		
		public static void create(Context context) {
				context.startActivity(new Intent(context, PersonalVersionActivity.class));
		}
		
		@Override
		protected void onCreate() {
				super.onCreate();
				initListener();
				// The text is read once when the screen is created, so later changes to the update
				// info appear only after the screen is opened again.
				mTvContent = (TextView) findViewById(R.id.tv_content);
				mTvContent.setText(CustomPackDataManager.getInstance().getVersionUpdateInfo());
		}
		
		private void initListener() {
				//返回监听
				getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
								finish();
						}
				});
		}
		
		@Override
		protected void setTitleBar() {
				setTitle(getString(R.string.about_version_desc));
		}
		
		@Override
		public int getLayoutName() {
				return R.layout.activity_personal_version;
		}
}
