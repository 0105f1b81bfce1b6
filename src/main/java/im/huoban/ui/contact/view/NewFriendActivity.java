/*
 * Shows the new-friends list: a header entry, then stored friend requests plus phone-book contacts
 * turned into requests. initData builds that list on a background queue, marks address-book
 * entries and requests as read, and finds where entries older than three days begin. It hands the
 * result to the main thread, which replaces the shared noticeList and refreshes the adapter. Long
 * press deletes a request and adjusts that boundary index. Item clicks open profile, search, add
 * or WeChat invite screens, and contact events rebuild the list.
 */
package im.huoban.ui.contact.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.external.share.WeChatShareApi;
import im.huoban.hbclient.custom.CustomPackDataManager;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.manager.AddressBookManager;
import im.huoban.hbclient.manager.NoticeManager;
import im.huoban.hbclient.manager.QueueManager;
import im.huoban.hbclient.model.event.ContactEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.NoticeFriendRequest;
import im.huoban.hbclient.model.normal.PhoneAddressBook;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.listener.OnItemClickListener;
import im.huoban.ui.contact.adapter.NewFriendAdapter;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.dialog.MiddleListDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewFriendActivity extends BaseCompatActivity implements OnItemClickListener{

	@BindView(R.id.rv_new_friend) RecyclerView rvNewFriend;
	private NewFriendAdapter newFriendAdapter;
	private MiddleListDialog mListDialog;

	/**
	 * The adapter holds this same list, so it is changed only on the main thread, each time
	 * followed by notifyDataSetChanged.
	 */
	private List<Object> noticeList = new ArrayList<>();

	public static void create(Context context) {
		Intent intent = new Intent(context, NewFriendActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		initView();
		initListener();
		initData();
		register();
	}

	protected void initView() {
		setTitle(getResources().getString(R.string.new_friend_title));
		getActionBarView().showRightText();
		getActionBarView().getTvRight().setText(R.string.contact_status_add_friend);
		getActionBarView().setOnBackViewClickListener(v -> finish());
		getActionBarView().getTvRight().setOnClickListener(v -> FriendAddActivity.create(NewFriendActivity.this));

		rvNewFriend.setLayoutManager(new LinearLayoutManager(this));
		newFriendAdapter = new NewFriendAdapter(this, noticeList,CustomPackDataManager.getInstance().isWechatShareSupport());
		rvNewFriend.setAdapter(newFriendAdapter);
        WaterMarkUtils.setWaterMarkBackground(rvNewFriend);
	}

	private void initListener() {
		newFriendAdapter.setListener(this);
		List<String> mList = new ArrayList<>();
		mList.add(getString(R.string.animation_emotion_manager_delete));
		newFriendAdapter.setOnLongClickListener(obj -> {
			// Only NoticeFriendRequest rows can be deleted; the header and other entries ignore
			// long press.
			if(!(obj instanceof NoticeFriendRequest)){
				return;
			}
			if (mListDialog == null) {
				mListDialog = MiddleListDialog.build(this).setCanceledOnTouchOutside(true).setCancelable(true);
			}
			mListDialog.setContent(mList).show();
			mListDialog.setOnItemCLickListener((view, item, position)->{
					mListDialog.dismiss();
					// getThreeDayAfter is the adapter position of the first older entry. Deleting
					// a row above it shifts it up by one: removing index 2 when the boundary is 5
					// leaves 4. Deleting the boundary row when it is also the last row clears the
					// boundary to -1.
					int index =noticeList.indexOf(obj);
					int index2=newFriendAdapter.getThreeDayAfter();
					if(index < index2){
						newFriendAdapter.setThreeDayAfter(index2 -1);
					}else if(index == index2&&noticeList.size()-1==index){
						newFriendAdapter.setThreeDayAfter(-1);
					}
					noticeList.remove(obj);
					newFriendAdapter.notifyDataSetChanged();
					AppLogic.getContactLogic().removeFriendRequest(((NoticeFriendRequest)obj).getFriendId());
			});
		});
	}

	public void initData(){
		QueueManager.getInstance().getCommonQueue().async(() -> {
			NoticeManager noticeManager=NoticeManager.getInstance();
			AddressBookManager addressBookManager=AddressBookManager.getInstance();
			addressBookManager.updateAllRead();
			noticeManager.modifyNoticeFriendRequestRead();
			List<NoticeFriendRequest> noticeFriendRequestList = noticeManager.getAllFriendRequest();
			List<PhoneAddressBook> list = addressBookManager.getRegisterNotIgnorePhoneAddress();
			// Drops the account's own entry and any phone contact that already has a friend
			// request, so added rows never duplicate an existing request.
			Iterator<PhoneAddressBook> iterator=list.iterator();
			while(iterator.hasNext()){
				PhoneAddressBook book=iterator.next();
				if(Account.getInstance().isMe(book.getUserId())){
					iterator.remove();
					continue;
				}
				//已有好友请求的联系人不再添加
				for(NoticeFriendRequest r:noticeFriendRequestList){
					if(r.getFriendId()==book.getUserId()){
						iterator.remove();
						break;
					}
				}
			}
			// Each remaining phone contact becomes a read request stamped with the current time.
			// It is prepended to the list and also stored through NoticeManager.
			long now=System.currentTimeMillis();
			for(PhoneAddressBook book:list){
				NoticeFriendRequest noticeFriendRequest = new NoticeFriendRequest();
				noticeFriendRequest.setFriendId(book.getUserId());
				noticeFriendRequest.setRead(true);
				noticeFriendRequest.setRequestMessage("手机联系人: "+book.getName());
				noticeFriendRequest.setTimestamp(now);
				noticeFriendRequestList.add(0,noticeFriendRequest);
				NoticeManager.getInstance().add(noticeFriendRequest);
			}
			int tmpThreeDayAfter = -1;
			// Three days is 259,200,000 ms, which still fits in an int before widening. The first
			// index whose timestamp is older than that becomes the boundary; if none is older, it
			// stays -1.
			long threeDayAfter = now-3*24*60*60*1000;
			for (int i = 0; i < noticeFriendRequestList.size(); i++) {
				if (noticeFriendRequestList.get(i).getTimestamp() < threeDayAfter) {
					tmpThreeDayAfter = i;
					break;
				}
			}

			// Copied into an effectively final local so the main-thread lambda can capture it.
			int threeDayAfterPosition = tmpThreeDayAfter;
			addDisposable(MainThread.async(() -> {
				noticeList.clear();
				noticeList.addAll(noticeFriendRequestList);
				// The header goes at index 0, so the boundary shifts by one. A request at index 4
				// becomes position 5, and no boundary (-1) becomes 0.
				noticeList.add(0, NewFriendAdapter.HEAD_TYPE);
				newFriendAdapter.setThreeDayAfter(threeDayAfterPosition + 1); //多加了一个
				newFriendAdapter.notifyDataSetChanged();
			}));
		});
	}

	@Override
	public void onItemClick(View view, Object item) {
		if(item instanceof NoticeFriendRequest){
			NoticeFriendRequest noticeFriendRequest=(NoticeFriendRequest)item;
			ContactInformationActivity.create(this, noticeFriendRequest.getFriendId());
		}else if(item instanceof Integer){
			Integer type=(Integer)item;
			// Integer items are click codes from the adapter's action rows, not request entries.
			switch (type){
				case NewFriendAdapter.SEARCH_ITEM_CLICK:
					SearchAddressBookAndServerActivity.create(this);
				break;
				case NewFriendAdapter.ADD_FRIEND_ITEM_CLICK:
					AddFriendFromContactActivity.create(this);
				break;
				case NewFriendAdapter.INVITE_WEIXIN_ITEM_CLICK:
					WeChatShareApi.getInstance().addWeiXinFriend(this);
				break;
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onReceiveMessage(ContactEvent contactEvent){
		if(ContactEvent.EVENT_FRIEND_REQUEST_CHANGE == contactEvent.getEvent()){
			initData();
		}else if(contactEvent.getEvent()==ContactEvent.EVENT_CONTACT_INFO_CHANGE){
			List<Integer> list=new ArrayList<>();
			for(Object object:noticeList){
				if(object instanceof NoticeFriendRequest){
					list.add(((NoticeFriendRequest)object).getFriendId());
				}
			}
			if(contactEvent.match(list)){
				initData();
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the adapter release its own resources.
		if (newFriendAdapter != null) {
			newFriendAdapter.onDestroy();
		}
	}

	@Override
	public int getLayoutName() {
		return R.layout.activity_new_friend;
	}
}
