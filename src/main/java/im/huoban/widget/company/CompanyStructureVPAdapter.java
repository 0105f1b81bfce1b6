/*
 * Shows one page per CompanyMemberList in a ViewPager, each page a vertical RecyclerView driven by
 * its own CompanyStructureTreeInfoAdapter. Style, online-state flag, choice mode, the six
 * selection lists and the click listener are held here. They are copied into each page adapter
 * when its page is created and again on every notifyDataSetChanged, so setters reach existing
 * pages only after that call. Live page adapters are kept by position and stay registered on
 * EventBus until destroyItem. Only the last page checks the online state of its visible members,
 * after a delay, cancelling any earlier pending check.
 */
package im.huoban.widget.company;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import im.huoban.R;
import im.huoban.hbclient.manager.ContactSettingManager;
import im.huoban.hbclient.model.normal.CompanyDepartment;
import im.huoban.hbclient.model.normal.CompanyMember;
import im.huoban.hbclient.model.other.CompanyMemberList;
import im.huoban.hblibrary.queue.MainThread;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.utils.WaterMarkUtils;
import im.huoban.widget.EmptyView;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 公司结构树分页适配器
 */
public class CompanyStructureVPAdapter extends PagerAdapter {

    private Context mContext;
    private List<CompanyMemberList> data;
    private boolean isShowUserOnlineState;

    private CompanyStructure.CompanyTreeType choiceType = CompanyStructure.CompanyTreeType.No_Select;
    private ArrayList<Integer> selectedIds = new ArrayList<>();
    private ArrayList<Integer> defaultSelectedIds = new ArrayList<>();
    private ArrayList<String> selectDepartmentIds = new ArrayList<>();
    private ArrayList<String> defaultSelectDepartmentIds = new ArrayList<>();
    private ArrayList<String> mDefaultSelectedCompanyIds = new ArrayList<>();
    private ArrayList<String> mSelectedCompanyIds = new ArrayList<>();

    /**
     * Page adapters keyed by pager position. Entries are added in instantiateItem and removed in
     * destroyItem, so only pages the pager currently holds are present.
     */
    private HashMap<Integer, CompanyStructureTreeInfoAdapter> adapters = new HashMap<>();
    private OnCompanyNodeClickListener listener;
    private boolean blackStyle;
    /**
     * Pending delayed online-state query. At most one is kept, because each new check disposes the
     * previous one.
     */
    private Disposable onlineStateDisposable;

    public CompanyStructureVPAdapter(Context context, List<CompanyMemberList> list) {
        this.data = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Besides letting the pager re-query getItemPosition, this pushes the current settings and
     * selection lists into each live page adapter and refreshes it. Pages created later pick the
     * settings up in instantiateItem.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        for (CompanyStructureTreeInfoAdapter adapter : adapters.values()) {
            adapter.setBlackStyle(blackStyle);
            adapter.setShowUserOnlineState(isShowUserOnlineState);
            adapter.setNeedChoice(choiceType);
            adapter.setCheckedList(selectedIds, defaultSelectedIds, selectDepartmentIds, defaultSelectDepartmentIds, mSelectedCompanyIds, mDefaultSelectedCompanyIds);
            adapter.setOnCompanyNodeClickListener(listener);
            adapter.notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View itemview = View.inflate(mContext, R.layout.item_company_structure_vp_item, null);
        // The list object and its position are tagged on the page so getItemPosition can later
        // tell whether this page still shows the same list at that position.
        itemview.setTag(R.id.tv_sign_tag, data.get(position));
        itemview.setTag(R.id.tv_sign_tag_left, position);
        RecyclerView recyclerView = itemview.findViewById(R.id.rv_company_tree_info);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 20);
        if (blackStyle) {
            WaterMarkUtils.setWaterMarkBackground(recyclerView, ResourceUtils.getColor(R.color.private_gray_222222));
            itemview.setBackgroundColor(ResourceUtils.getColor(R.color.private_gray_1b1b1b));
        } else {
            WaterMarkUtils.setWaterMarkBackground(recyclerView);
        }

        CompanyMemberList companyMemberList = data.get(position);
        // An empty list shows the empty placeholder. In black style the placeholder also gets the
        // dark image.
        if (companyMemberList.size() <= 0) {
            EmptyView emptyView = itemview.findViewById(R.id.ev_no_member);
            if (blackStyle) {
                emptyView.setBlackStyle(R.drawable.secret_blank_page_no_linkman_normal);
            }
            emptyView.setVisibility(View.VISIBLE);
        } else {
            View emptyView = itemview.findViewById(R.id.ev_no_member);
            emptyView.setVisibility(View.GONE);
        }

        CompanyStructureTreeInfoAdapter adapter = new CompanyStructureTreeInfoAdapter(mContext, companyMemberList);
        adapter.setBlackStyle(blackStyle);
        adapter.setShowUserOnlineState(isShowUserOnlineState);
        adapter.setNeedChoice(choiceType);
        adapter.setCheckedList(selectedIds, defaultSelectedIds, selectDepartmentIds, defaultSelectDepartmentIds, mSelectedCompanyIds, mDefaultSelectedCompanyIds);
        adapter.setOnCompanyNodeClickListener(listener);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        container.addView(itemview);
        // Replaces any adapter already stored for this position; destroyItem removes it again.
        adapters.put(position, adapter);
        // Polling is wired only to the last page, which is the one
        // getCompanyStructureTreeInfoAdapter returns. The first check is posted so it runs after
        // layout, when visible positions are known. Later checks run each time scrolling comes to
        // rest.
        if (position == getCount() - 1 && isShowUserOnlineState) {
            //只有显示最后一个数据源才去展示在线状态，初始化时
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        checkVisibilityUserOnlineState(manager, companyMemberList);
                    }
                }
            });
            recyclerView.post(() -> checkVisibilityUserOnlineState(manager, companyMemberList));
        }

        // The guard matters because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(adapter)) {
            EventBus.getDefault().register(adapter);
        }
        return itemview;
    }

    /**
     * 检测列表可视范围内的在线状态
     */
    private void checkVisibilityUserOnlineState(LinearLayoutManager layoutManager, CompanyMemberList memberList) {
        //取消之前的查询任务
        if (onlineStateDisposable != null && !onlineStateDisposable.isDisposed()) {
            onlineStateDisposable.dispose();
        }

        // Collects user ids of CompanyMember rows from the first to the last visible position and
        // skips other row types. Both positions are -1 when nothing is laid out; clamping turns
        // first = last = -1 into the range 0..0, and the size check keeps an empty list from being
        // read.
        final List<Integer> userIds = new ArrayList<>();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        first = first < 0 ? 0 : first;
        last = last < 0 ? 0 : last;
        for (int i = first; i <= last; i++) {
            if (i < memberList.size()) {
                Object item = memberList.get(i);
                if (item instanceof CompanyMember) {
                    userIds.add(((CompanyMember) item).getUserId());
                }
            }
        }
        // Nothing is queued when no member rows are visible. Otherwise the load runs after 1000
        // ms, unless the next check disposes it first.
        if (userIds.size() <= 0) return;
        onlineStateDisposable = MainThread.asyncDelay(() -> ContactSettingManager.getInstance().loadOnlineState(userIds), 1000);
    }

    /**
     * The page's adapter is unregistered from EventBus and forgotten before its view is detached,
     * so pages that are gone stop receiving events.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        int key = position;
        CompanyStructureTreeInfoAdapter adapter = adapters.get(key);
        adapters.remove(key);
        if (adapter != null && EventBus.getDefault().isRegistered(adapter)) {
            EventBus.getDefault().unregister(adapter);
        }
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public void setOnCompanyNodeClickListener(OnCompanyNodeClickListener listener) {
        this.listener = listener;
    }

    public void setShowUserOnlineState(boolean isShowUserOnlineState) {
        this.isShowUserOnlineState = isShowUserOnlineState;
    }

    public void setBlackStyle(boolean blackStyle) {
        this.blackStyle = blackStyle;
    }

    /**
     * Returns the last page's adapter, or null while that page is not instantiated.
     */
    public CompanyStructureTreeInfoAdapter getCompanyStructureTreeInfoAdapter() {
        return adapters.get(getCount() - 1);
    }

    /**
     * A page is kept only when the list at its tagged position is still the very same object; the
     * comparison is by identity, not equals. A shorter data list or a replaced list returns
     * POSITION_NONE, so the pager destroys and rebuilds that page. For example, replacing
     * data.get(2) with a new list rebuilds page 2 on the next notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        if (object instanceof View) {
            View paneView = (View) object;
            int position = (int) paneView.getTag(R.id.tv_sign_tag_left);
            if (data != null && data.size() > position) {
                CompanyMemberList obj = (CompanyMemberList) paneView.getTag(R.id.tv_sign_tag);
                if (obj == data.get(position)) {
                    return POSITION_UNCHANGED;
                }
            }
        }
        return POSITION_NONE;
    }

    /**
     * 设置是否可以选择
     */
    public void setNeedChoice(CompanyStructure.CompanyTreeType type) {
        this.choiceType = type;
    }

    /**
     * Stores the six lists by reference. They are pushed at once only into the last page's
     * adapter, and only if that page exists. Other live pages receive them on the next
     * notifyDataSetChanged.
     */
    public void setCheckedList(ArrayList<Integer> selectedIds, ArrayList<Integer> defaultSelectedIds, ArrayList<String> selectDepartmentIds, ArrayList<String> defaultSelectDepartmentIds, ArrayList<String> mSelectedCompanyIds, ArrayList<String> mDefaultSelectedCompanyIds) {
        this.selectedIds = selectedIds;
        this.defaultSelectedIds = defaultSelectedIds;
        this.selectDepartmentIds = selectDepartmentIds;
        this.defaultSelectDepartmentIds = defaultSelectDepartmentIds;
        this.mSelectedCompanyIds = mSelectedCompanyIds;
        this.mDefaultSelectedCompanyIds = mDefaultSelectedCompanyIds;
        CompanyStructureTreeInfoAdapter adapter = getCompanyStructureTreeInfoAdapter();
        if (adapter != null) {
            adapter.setCheckedList(selectedIds, defaultSelectedIds, selectDepartmentIds, defaultSelectDepartmentIds, mSelectedCompanyIds, mDefaultSelectedCompanyIds);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Set on every page adapter to receive node clicks, long presses and department checkbox taps.
     */
    public interface OnCompanyNodeClickListener {
        /**
         * 公司树节点点击事件
         */
        void onClick(Object item);

        /**
         * 公司树节点长按事件
         */
        boolean onLongClick(Object item);

        void onCheckBoxClick(CompanyDepartment item);
    }

}
