/*
 * Lets the user pick a contact whose personal card will be sent, and hands the chosen user id back
 * to the caller through setResult before finishing. onCreate reads the friend id to leave out and
 * builds the views. It then loads friends on a background sort queue, builds a starred section
 * followed by an alphabetical list, and swaps the result into the adapter on the main thread. The
 * letter side bar scrolls to sections, and the full-screen search view queries SearchManager.
 * Tapping a company slides in a CompanyStructure panel; tapping a contact or member ends in
 * onSelectContact, while back closes the panel before closing the screen.
 */
package im.huoban.ui.chat.view;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.manager.ContactManager;
import im.huoban.hbclient.manager.ContactSettingManager;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.manager.SearchManager;
import im.huoban.hbclient.manager.SortManager;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Company;
import im.huoban.hbclient.model.normal.CompanyDepartment;
import im.huoban.hbclient.model.normal.CompanyMember;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.OnItemClickListener;
import im.huoban.ui.chat.adapter.PersonalCardSelectAdapter;
import im.huoban.ui.search.adapter.SearchAdapter;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.CTContactSideBar;
import im.huoban.widget.FullScreenSearchView;
import im.huoban.widget.company.CompanyStructure;

import java.util.ArrayList;
import java.util.List;

public class PersonalCardSelectActivity extends BaseCompatActivity implements CTContactSideBar.OnTouchingLetterChangedListener, OnItemClickListener, TextWatcher
			, PersonalCardSelectAdapter.OnItemClickListener, CompanyStructure.onMemberOnClickListener {
	@BindView(R.id.rv_personal_card_select)
	RecyclerView mRvPersonalCardSelect;
	@BindView(R.id.side_bar)
	CTContactSideBar mSideBar;
	@BindView(R.id.fssv_search_view)
	FullScreenSearchView mFssvSearchView;
	@BindView(R.id.company_structure)
	CompanyStructure companyStructure;


	/**
	 * User id left out of both the starred and alphabetical lists; it is 0 when the caller passed
	 * no FRIEND_ID extra.
	 */
	private int mRemoveFriendId;

	private PersonalCardSelectAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter: starred contacts first, then the filtered friends. It is
	 * only replaced on the main thread in initData, followed by notifyDataSetChanged.
	 */
	private List<Object> mData = new ArrayList<>();
	private LinearLayoutManager mManager;
	public static final String FRIEND_ID = "FRIEND_ID";
	public static final String USER_ID = "USER_ID";
	/**
	 * Result code sent with every successful selection; the caller finds the chosen id under
	 * USER_ID.
	 */
	public static final int RESULT_CODE_PERSONAL_CARD_SELECT = 0x01;

	@Override
	public int getLayoutName() {
		return R.layout.activity_personal_card_select;
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		this.mRemoveFriendId = getIntent().getIntExtra(FRIEND_ID,0);

		// initView must run before the style branch because it creates mSearchAdapter, which the
		// dark style configures.
		initView();
		if (isBlackStyle()) {
			mFssvSearchView.setBlackStyle();
			mSearchAdapter.setPrivate(true);
			WaterMarkUtils.setWaterMarkBackground(this.mRvPersonalCardSelect,getResources().getColor(R.color.private_gray_222222));
		} else {
			WaterMarkUtils.setWaterMarkBackground(this.mRvPersonalCardSelect);
		}
		initData();
	}

	private void initData() {
        // Runs off the main thread; a friend is kept only if it is not the signed-in account, not
        // a system account and not mRemoveFriendId.
        QueueManager.getInstance().getSortQueue().async(() -> {
            ArrayList<Contact> allFriends = ContactManager.getInstance().getAllFriends();
            List<Contact> tmp = new ArrayList<>();
            for (Contact allFriend : allFriends) {
                if (allFriend.getUserId() != Account.getInstance().getUserId() && !allFriend.isSystemAccount() && allFriend.getUserId() != mRemoveFriendId ) {
                    tmp.add(allFriend);
                }
            }

            // The returned section letters feed the side bar; the star marker is added to this
            // same list below.
            ArrayList<String> letterList = SortManager.sortContactWithLetters(tmp);
            List<Integer> starUserIds = ContactSettingManager.getInstance().getStarUserIds();
            List<Contact> starFriends = new ArrayList<>();
            for (Integer userId : starUserIds) {
                // Starred ids with no matching friend (getFriend returns null) are skipped, as are
                // system accounts and the removed friend.
                Contact friend = ContactManager.getInstance().getFriend(userId);
                if (friend != null && !friend.isSystemAccount() && friend.getUserId() != mRemoveFriendId) {
                    starFriends.add(friend);
                }
            }
            // The starred contacts are not removed from tmp, so a starred friend appears twice:
            // once in the star section and again under its letter.
            SortManager.sortContactWithLetters(starFriends);

            // The star marker goes at index 0 so it is the top entry of the side bar;
            // onTouchingLetterChanged maps it to row 0.
            if (starFriends.size() > 0) {
                letterList.add(0, "★");
            }
            // The adapter uses this count to know how many leading rows form the starred section;
            // e.g. 3 starred and 40 others gives rows 0–2 starred and 3–42 lettered.
            int starSize = starFriends.size();
            List<Object> personalSelectList = new ArrayList<>();
            personalSelectList.addAll(starFriends);
            personalSelectList.addAll(tmp);
			// The adapter and side bar are only touched here on the main thread, after the whole
			// list has been built in the background.
			addDisposable(MainThread.async(() -> {
				mData.clear();
				mData.addAll(personalSelectList);
				mSideBar.setLetters(letterList);
				mAdapter.setStarCount(starSize);
				mAdapter.notifyDataSetChanged();
			}));
        });

	}

	@Override
	protected boolean isTitleOverlap() {
		return true;
	}

	@Override
	protected int getTitleViewIndex() {
		return 0x01;
	}

	private void initView() {
		getActionBarView().setTitleText(R.string.personal_card_select);
		// The back arrow goes through activityFinish, so an open company panel is closed before
		// the screen finishes.
		getActionBarView().getBackView().setOnClickListener((v) -> activityFinish());
		getActionBarView().setSearchVisibility(View.VISIBLE);
		mFssvSearchView.setTriggerView(getActionBarView().getCcvSearch());
		// The search adapter shares mSearchFriends, which onTextChanged clears and refills on each
		// keystroke.
		mSearchAdapter = new SearchAdapter(this, mSearchFriends);
		mSearchAdapter.setOnItemClickListener(this);
		mFssvSearchView.addTextChangedListener( this);
		mFssvSearchView.getRvResult().setLayoutManager(new LinearLayoutManager(this));
		mFssvSearchView.getRvResult().setAdapter(mSearchAdapter);
		// Each time the search icon opens the search view, the previous query is cleared.
		getActionBarView().getCcvSearch().setOnClickListener((v) -> {
			mFssvSearchView.openSearchView();
			mFssvSearchView.clearQuery();
		});
		mAdapter = new PersonalCardSelectAdapter(this, mData, isBlackStyle());
		mAdapter.setOnItemClickListener(this);
		 mManager = new LinearLayoutManager(this);
		mRvPersonalCardSelect.setLayoutManager(mManager);
		mRvPersonalCardSelect.setAdapter(mAdapter);

		mSideBar.setOnTouchingLetterChangedListener(this);

		// The flag reported by the search view is mirrored onto the action bar's visibility.
		mFssvSearchView.setOnCloseChangeListener((visible) -> getActionBarView().setVisibility(visible ? View.VISIBLE : View.INVISIBLE));
		companyStructure.setOnMemberOnClickListener(this);
	}

	/**
	 * Every selection path ends here: puts the user id under USER_ID, sets
	 * RESULT_CODE_PERSONAL_CARD_SELECT and closes the screen.
	 */
	public void onSelectContact(int userId) {
		Intent data = new Intent();
		data.putExtra(USER_ID, userId);
		setResult(RESULT_CODE_PERSONAL_CARD_SELECT, data);
		finish();
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// The star marker jumps to the top. Any other entry uses its first character, e.g. "B"
		// looks up 'B'. A negative position means no row for that letter, and the touch is
		// ignored.
		if ("★".equals(s)){
			mManager.scrollToPositionWithOffset(0, 0);
		}else {
			char targetChar = s.charAt(0);
			int position = mAdapter.getPositionForSection(targetChar);
			if (position < 0) {
				return;
			}
			mManager.scrollToPositionWithOffset(position,0);
		}
	}

	@Override
	public void onClick(Object item) {
		// Member clicks from the company panel are routed into onItemClick with no view.
		onItemClick(null,item);
	}

	@Override
	public void onItemClick(final View view, Object item) {
		// A company opens its structure panel instead of finishing; members and contacts, from the
		// list or from search, return their user id.
		if (item instanceof Company) {
			Company company = (Company) item;
			companyStructure.setData(company);
			showCompanyStructure();
		} else if(item instanceof CompanyMember){
			onSelectContact(((CompanyMember) item).getUserId());
		} else if(item instanceof Contact){
			onSelectContact(((Contact) item).getUserId());
		}
	}

	@Override
	public void onMemberClick(CompanyMember member) {
		onSelectContact(member.getUserId());
	}

	/**
	 * Departments cannot be chosen as a card, so this callback does nothing.
	 */
	@Override
	public void onDepartmentCheck(CompanyDepartment department) {

	}

	// region 搜索相关
	private SearchAdapter mSearchAdapter;
	private List<Object> mSearchFriends = new ArrayList<>();

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The trimmed text is also given to the adapter as its search key, and the result list is
		// rebuilt from scratch. Integer.MAX_VALUE lets searchFriend return every match.
		final String searchKey = s.toString().trim();
		mSearchAdapter.setSearchKey(searchKey);
		mSearchFriends.clear();

		List<Object> dataList = SearchManager.getInstance().searchFriend(searchKey, false, Integer.MAX_VALUE);
		// An empty key still shows the result view, so clearing the query does not show the
		// empty-result screen.
		if (dataList.size() > 0 || StringUtils.isEmpty(searchKey)) {
			mSearchFriends.addAll(dataList);
			mFssvSearchView.showSearchResult();
		} else {
			mFssvSearchView.showSearchNoData();
		}

		mSearchAdapter.notifyDataSetChanged();
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
	// endregion 搜索相关

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null check guards against the view field already being cleared when the panel is torn
		// down.
		if(companyStructure != null){
			companyStructure.onDestroy();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key uses the same panel-first logic as the back arrow.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activityFinish();
		}
		return false;
	}

	/**
	 * Shared by the show and hide slide animations, and by the delay before the panel is set to
	 * GONE.
	 */
	private static final long DURATION_MILLS = 300;

	private void activityFinish() {
		// Back closes the company panel only while the panel is visible and search is closed;
		// otherwise the activity finishes.
		if (companyStructure.getVisibility() == View.VISIBLE && !mFssvSearchView.isOpen()) {
			hideCompanyStructure();
		}else{
			finish();
		}
	}

	private void showCompanyStructure() {
		// Slides in from one panel width to the right to its resting position, horizontally only.
		TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

		mShowAction.setDuration(DURATION_MILLS);
		companyStructure.setVisibility(View.VISIBLE);
		companyStructure.setAnimation(mShowAction);
		companyStructure.postDelayed(() -> {
		}, DURATION_MILLS);

	}

	private void hideCompanyStructure() {
		TranslateAnimation hiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

		hiddenAction.setDuration(DURATION_MILLS);
		companyStructure.setAnimation(hiddenAction);
		// GONE is set only after the animation's duration so the slide-out stays visible while it
		// plays.
		companyStructure.postDelayed(() -> {
			companyStructure.setVisibility(View.GONE);
		}, DURATION_MILLS);

	}

	/**
	 * Starts the picker for a result; the caller receives the selection in onActivityResult under
	 * requestCode. "conversation_destroy" is added only when checkSafePassword is true and then
	 * also carries friendId.
	 */
	public static void createForResult(Activity activity, int requestCode,
									   int friendId, boolean checkSafePassword) {
		Intent intent = new Intent(activity, PersonalCardSelectActivity.class);
		intent.putExtra(FRIEND_ID, friendId);
		intent.putExtra("check_safe_password",checkSafePassword);
		if(checkSafePassword){
			intent.putExtra("conversation_destroy",friendId);
		}
		activity.startActivityForResult(intent,requestCode);

	}
}
