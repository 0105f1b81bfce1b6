/*
 * Shows a channel's avatar and name, with rows for searching its messages and for filing a
 * complaint, for the robot id passed in the intent. onCreate reads both ids, loads the channel
 * info from ChannelManager and fills the header; if no info is found the header stays unfilled and
 * the complaint row is hidden. The complaint row is shown only to a member of that channel whose
 * channel type is not Wecom, and its click reads the loaded info.
 */
package im.huoban.ui.contact.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.flutter.FlutterRouter;
import im.huoban.hbclient.manager.ChannelManager;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.theme.Theme;
import im.huoban.theme.Translate;
import im.huoban.ui.search.view.SearchMessageActivity;
import im.huoban.widget.image.CircleImageView;

public class ChannelInformationActivity extends BaseCompatActivity implements Translate {

	/**
	 * Intent keys; both ids default to -1 when absent.
	 */
	public static final String ROBOT_ID = "ROBOT_ID";
	/** 客户id */
	public static final String CUSTOMER_ID = "CUSTOMER_ID";
	@BindView(R.id.layout_relative_top)
	RelativeLayout mRelativeLayoutTop;
	@BindView(R.id.img_head)
	CircleImageView mImgHead;
	@BindView(R.id.tv_name)
	TextView mTvName;
	@BindView(R.id.tv_account)
	TextView mTvAccount;
	@BindView(R.id.tv_chat_details_search_message)
	TextView mTvSearch;
	@BindView(R.id.tv_chat_channel_details_complaint)
	TextView mTvComplaint;
	private HttpDataStructure.HttpChannelInfo mChannelInfo;
	private int mRobotId;
	private int mCustomerId;

	/**
	 * channelId is stored under ROBOT_ID and later used as the key for
	 * ChannelManager.getChannelInfo; customer is passed on only to the complaint page.
	 */
	public static void create(Context context, int channelId, int customer) {
		Intent i = new Intent(context, ChannelInformationActivity.class);
		i.putExtra(ROBOT_ID, channelId);
		i.putExtra(CUSTOMER_ID, customer);
		context.startActivity(i);
	}

	@Override
	public int getLayoutName() {
		return R.layout.activity_channel_information;
	}

	@Override
	protected boolean isTitleOverlap() {
		return true;
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		getActionBarView().hideDividerLine();
		mRobotId = getIntent().getIntExtra(ROBOT_ID, -1);
		mCustomerId = getIntent().getIntExtra(CUSTOMER_ID, -1);
		getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getActionBarView().getBackView().setImageResource(R.drawable.common_nav_btn_back_white_normal);
		// initData must run before the visibility check below, which reads mChannelInfo.
		initData();

		// All four tests must pass; a missing channel info hides the complaint row, so its click
		// handler never sees a null mChannelInfo.
		if (Account.getInstance().isChannelMember()
				&& mChannelInfo != null
				&& ChannelManager.getInstance().meIsChannelMemberInChannelId(mChannelInfo.getChannelId())
				&& mChannelInfo.getChannelType() != CommonProtocol.CommonCSChannelType.CommonCSChannelTypeWecom) {
			mTvComplaint.setVisibility(View.VISIBLE);
		} else {
			mTvComplaint.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initData() {
		mChannelInfo = ChannelManager.getInstance().getChannelInfo(mRobotId);
		setRobotInfo();
	}

	private void setRobotInfo() {
		if (mChannelInfo == null) {
			return;
		}
		// The title bar turns transparent only once channel info exists, so an unknown channel
		// keeps the default title background.
		getActionBarView().setTitleBackgroundColor(getResources().getColor(android.R.color.transparent));

		ImageLoadApi.setSingleAvatarImage(mChannelInfo.getAvatarUrl(), mImgHead);
		// Only Wecom channels change the avatar's setShowSdy state; others keep its default.
		if (mChannelInfo.getChannelType() == CommonProtocol.CommonCSChannelType.CommonCSChannelTypeWecom) {
			mImgHead.setShowSdy(true, 0, true);
		}
		mTvName.setText(mChannelInfo.getChannelName());

	}

	@Override
	public void translate() {
		Theme.translateTextView(mTvName);
		Theme.translateTextView(mTvAccount);
		Theme.translateTextView(mTvSearch);
		Theme.translateTextView(mTvComplaint);
		Theme.translateView(mImgHead);
	}

	/**
	 * Returns the decimal text of h, except that 10 to 15 become "a" to "f": 12 gives "c", 9 gives
	 * "9", 16 gives "16", -1 gives "-1".
	 */
	public String formattingH(int h) {
		String robotLevel = String.valueOf(h);
		switch (h) {
			case 10:
				robotLevel = "a";
				break;
			case 11:
				robotLevel = "b";
				break;
			case 12:
				robotLevel = "c";
				break;
			case 13:
				robotLevel = "d";
				break;
			case 14:
				robotLevel = "e";
				break;
			case 15:
				robotLevel = "f";
				break;
		}
		return robotLevel;
	}

	@OnClick({ R.id.tv_chat_details_search_message, R.id.tv_chat_channel_details_complaint })
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.tv_chat_details_search_message:
				// Search uses mRobotId from the intent, not mChannelInfo.
				SearchMessageActivity.create(this, mRobotId, 0, ConversationType.CHANNEL);
				break;
			case R.id.tv_chat_channel_details_complaint:
				// Reached only while the complaint row is visible, which onCreate allows only with
				// a non-null mChannelInfo.
				FlutterRouter.openComplaintChannelListPage(this, mChannelInfo.getChannelId(), mCustomerId, ConversationType.CHANNEL);
				break;
		}
	}
}
