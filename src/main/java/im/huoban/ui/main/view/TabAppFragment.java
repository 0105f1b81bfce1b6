/*
 * Lists the apps of one tab, taken from a TabItemInfo, in a RecyclerView and opens an entry's link
 * in the in-app browser. setTabItemInfo has to be called before initView, because initData reads
 * itemInfo once there and sets no adapter when itemInfo or its show type is null. Each instance
 * makes a random event key, gives it to the adapter, and posts a ViewEvent with that key in
 * onDestroy.
 */
package im.huoban.ui.main.view;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseFragment;
import im.huoban.hbclient.model.enums.TabShowType;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.TabAppItemInfo;
import im.huoban.hbclient.model.normal.TabItemInfo;
import im.huoban.hblibrary.utils.RegexUtils;
import im.huoban.listener.OnItemClickListener;
import im.huoban.ui.browser.view.BrowserActivity;
import im.huoban.ui.main.adapter.TabAppListAdapter;

import java.util.Random;

/**
 * APP Tab 的应用列表页
 */
public class TabAppFragment extends BaseFragment implements OnItemClickListener {

    @BindView(R.id.rv_app_list)
    RecyclerView mRvAppList;

    private TabAppListAdapter appListAdapter;
    private TabItemInfo itemInfo;
    private String eventKey;

    @Override
    protected int getLayoutName() {
        return R.layout.fragment_tab_app;
    }

    @Override
    protected void initView(View view) {
        // The prefix plus a random int gives each fragment instance its own key, for example
        // "TabAppFragment_-1234".
        eventKey = "TabAppFragment_" + new Random().nextInt();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posts the event tied to this instance's key so whatever listens for that key can react
        // to the fragment going away.
        ViewEvent.getViewEvent(eventKey).post();
    }

    public void setTabItemInfo(TabItemInfo itemInfo) {
        this.itemInfo = itemInfo;
    }

    private void initData() {
        if (itemInfo != null && itemInfo.getAppShowType() != null) {
            // GRID and LIST differ only in the adapter's boolean argument (true for GRID); both
            // get a vertical LinearLayoutManager.
            if (itemInfo.getAppShowType() == TabShowType.GRID) {
                appListAdapter = new TabAppListAdapter(getContext(), itemInfo.getAppItems(), true);
            } else if (itemInfo.getAppShowType() == TabShowType.LIST) {
                appListAdapter = new TabAppListAdapter(getContext(), itemInfo.getAppItems(), false);
            }
            appListAdapter.setEventKey(eventKey);
            mRvAppList.setAdapter(appListAdapter);
            mRvAppList.setLayoutManager(new LinearLayoutManager(getContext()));
            appListAdapter.setOnItemClickListener(this);
            appListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View view, Object obj) {
        // A link opens only if it is non-empty and passes RegexUtils.isURL; anything else is
        // ignored silently.
        TabAppItemInfo info = (TabAppItemInfo) obj;
        if (info != null && !TextUtils.isEmpty(info.getLink()) && RegexUtils.isURL(info.getLink())) {
            BrowserActivity.create(getActivity(), info.getLink(), false);
        }

    }
}
