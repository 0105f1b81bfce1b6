/*
 * Shows a group's live PPT files as an overlay list where the user can select, delete, reorder and
 * upload them. refreshView rebuilds the shown list from the group cached in GroupManager. It runs
 * at init, on each show call and on every matching GroupEvent from EventBus, and it keeps only
 * selected file ids that are still listed. Selection is held as file ids in selectList, which is
 * handed to the adapter, and the adapter reports item clicks back through the listener methods at
 * the end of the class. A long press on an uploaded item outside full screen starts a drag, and
 * the new order is sent to the server when the drag ends. setGroupId should be called before
 * showing, and unregister when the view is discarded.
 */
package im.huoban.widget.chat;

import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.SortManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.GroupEvent;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.LivePpt;
import im.huoban.hbclient.network.http.GroupApi;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.ui.browser.view.BrowserActivity;
import im.huoban.widget.chat.adapter.PptManagerViewAdapter;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * PPT管理和上传PPT的浮层
 */

public class PptManagerView extends FrameLayout implements PptManagerViewAdapter.PptManagerViewAdapterListener {

    /**
     * The views below are injected by ButterKnife.bind in init, so they are null until init has
     * run; llBasePpt's screen bounds also decide whether a tap counts as outside the panel.
     */
    @BindView(R.id.ll_base_ppt)
    LinearLayout llBasePpt;
    @BindView(R.id.rv_ppt)
    RecyclerView rvPpt;
    @BindView(R.id.ll_base_select_all)
    LinearLayout llBaseSelectAll;
    @BindView(R.id.ll_not_ppt)
    LinearLayout llNotPpt;
    @BindView(R.id.ll_upload_ppt)
    LinearLayout llUploadPpt;
    @BindView(R.id.tv_look_course)
    TextView tvLookCourse;
    @BindView(R.id.iv_multiple_choice)
    ImageView ivMultipleChoice;
    @BindView(R.id.iv_select_all)
    ImageView ivSelectAll;
    @BindView(R.id.ll_delete)
    LinearLayout llDelete;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.tv_select_all)
    TextView tvSelectAll;
    @BindView(R.id.view_line)
    View viewLine;

    /**
     * Holds file ids, not positions; the instance is handed to the adapter constructor, and this
     * class only clears and refills it in place.
     */
    private List<String> selectList = new ArrayList<>();    //单个条目选中的列表
    /**
     * Refilled in place by refreshView and reordered in place by onMove during a drag; it is a
     * separate list from the group's own items, so swaps here do not touch the cached group.
     */
    private List<LivePpt> livePpts = new ArrayList<>();     //当前显示的PPT
    private PptManagerViewAdapter adapter;   //PPT列表的adapter
    private GridLayoutManager layoutManager;
    /**
     * Written by the touch listener on ACTION_DOWN and read by the click listener that follows the
     * same gesture.
     */
    private boolean clickPptOut;     //判断是否是点击了PPT区域外的空白处
    private LoadingDialog loadingDialog;
    private PptDialogCallback callback;
    /**
     * Stays 0 until setGroupId is called.
     */
    private int groupId;    //当前操作的群组id
    private boolean isFullScreen;   //当前是否是全屏
    private ItemTouchHelper itemTouchHelper;
    /**
     * While true, refreshView returns early, so a GroupEvent arriving mid-drag cannot clear and
     * refill livePpts under ItemTouchHelper; set in itemLongClick and reset in clearView.
     */
    private boolean startDrag;  //标记是否开始拖拽了
    /**
     * Adapter position when the drag began; clearView compares it with the final position to tell
     * whether the item moved and in which direction.
     */
    private int startPosition;      //拖拽开始的位置


    public PptManagerView(Context context) {
        super(context);
        init();
    }

    public PptManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PptManagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_ppt_manager, this);
        ButterKnife.bind(this);
        tvLookCourse.setHighlightColor(ResourceUtils.getColor(R.color.transparent));    // 设置点击后TextView的背景颜色
        tvLookCourse.setMovementMethod(LinkMovementMethod.getInstance());
        // Allows up to 20 recycled holders for view type 0 and caches 20 off-screen views,
        // matching the 20-item initial prefetch set below.
        rvPpt.getRecycledViewPool().setMaxRecycledViews(0, 20);
        // Without an item animator, the many notifyItemRangeChanged calls for selection changes
        // rebind items without the default change animation.
        rvPpt.setItemAnimator(null);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            rvPpt.setLayerType(View.LAYER_TYPE_SOFTWARE, null);   //低版本使用软件层绘制
        }
        rvPpt.setItemViewCacheSize(20);
        rvPpt.setNestedScrollingEnabled(false);
        // The two-column vertical grid is the chat layout; both full-screen modes switch it to a
        // single span.
        layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setInitialPrefetchItemCount(20); // 设置Recycle Initial_Prefetch_Item_Count
        layoutManager.setItemPrefetchEnabled(true);
        rvPpt.setLayoutManager(layoutManager);
        adapter = new PptManagerViewAdapter(getContext(), livePpts, selectList);
        adapter.setPptDialogAdapterListener(this);
        rvPpt.setAdapter(adapter);
        // If setGroupId has not run yet, groupId is 0, so this first build uses group 0 until a
        // show method refreshes it.
        refreshView();
        // The subscription lasts until unregister is called; nothing in this class calls it on
        // detach.
        EventBus.getDefault().register(this);

        //点击ppt区域外, 整个PPT消失
        setOnTouchListener((v, event) -> {
            // Compares raw screen coordinates with llBasePpt's rectangle on screen. For example,
            // with the panel at y 800 and height 1000, a tap at rawY 500 is above it, so
            // clickPptOut becomes true.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int[] location = new int[2];
                llBasePpt.getLocationOnScreen(location);
                if (event.getRawX() < location[0]
                        || event.getRawX() > (location[0] + llBasePpt.getWidth())
                        || event.getRawY() < location[1]
                        || event.getRawY() > (location[1] + llBasePpt.getHeight())) {
                    clickPptOut = true;
                } else {
                    clickPptOut = false;
                }
            }
            // Returning false leaves the touch unconsumed, so the click listener below can still
            // fire for the same gesture.
            return false;
        });
        setOnClickListener(v -> {
            // The flag is reset first so a later click inside the panel cannot reuse a stale
            // outside tap.
            if (clickPptOut) {
                clickPptOut = false;
                dismiss();
            }
        });

        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            // Drags are never started by ItemTouchHelper's own long press; itemLongClick starts
            // them explicitly after its own checks.
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            //当用户拖拽或者滑动Item的时返回Item可移动的方向
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                int adapterPosition = viewHolder.getAdapterPosition();
                // ACTION_STATE_IDLE is 0, so an invalid position yields no drag or swipe flags at
                // all.
                if (adapterPosition < 0 || adapterPosition >= livePpts.size()) {    //位置无效时不可拖拽
                    return ItemTouchHelper.ACTION_STATE_IDLE;
                }
                // Only uploaded items can be dragged, and the swipe flags are always 0, so swiping
                // never happens.
                if (livePpts.get(adapterPosition).getUploadStatus() != LivePpt.PptUploadStatus.SUCCESS) {
                    return makeMovementFlags(ItemTouchHelper.ACTION_STATE_IDLE, 0);      // 拖动未上传成功的条目, 不会有响应
                } else {
                    return makeMovementFlags(dragFlags, 0);
                }
            }

            //当Item被拖拽的时候被回调,
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                //得到当拖拽的viewHolder的Position
                int fromPosition = viewHolder.getAdapterPosition();
                //拿到当前拖拽到的item的Position
                int toPosition = target.getAdapterPosition();
                // Refusing a target that is not uploaded keeps a dragged item from passing over
                // pending or failed uploads.
                if (livePpts.get(toPosition).getUploadStatus() != LivePpt.PptUploadStatus.SUCCESS) {    // 移动到未上传成功的条目, 不会有响应
                    return false;
                }
                //交换数据
                if (fromPosition < toPosition) {    //向下移动
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(livePpts, i, i + 1);
                    }
                } else {    //向上移动
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(livePpts, i, i - 1);
                    }
                }
                adapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Runs once when the drag ends; startDrag is reset first so the refreshPptList
                // calls below are not ignored.
                startDrag = false;
                int adapterPosition = viewHolder.getAdapterPosition();
                if (adapterPosition < 0 || adapterPosition >= livePpts.size()) {    //位置无效时不处理
                    return;
                }
                LivePpt livePpt = livePpts.get(adapterPosition);
                //拖拽完成后 重新定义了区间内的位置
                if (startPosition < adapterPosition) {      //向下移动
                    // Rebinds every item between the start and end positions, since all of them
                    // shifted. Start 1 and end 3 rebind positions 1 to 3, a count of 3.
                    adapter.notifyItemRangeChanged(startPosition, adapterPosition - startPosition + 1);
                } else if (startPosition > adapterPosition) {   //向上移动
                    adapter.notifyItemRangeChanged(adapterPosition, startPosition - adapterPosition + 1);
                } else {
                    //没有移动, 不调用接口, 只刷新列表
                    refreshPptList();
                    return;
                }
                if (livePpt == null) {
                    return;
                }
                // The server receives the sort index of the item now directly after the moved one.
                // It stays 0 when the item was dropped last or when the next item is not uploaded.
                int sortIndex = 0;
                if ((adapterPosition + 1) < livePpts.size()) {  //(adapterPosition + 1)为移动位置的下一个条目
                    LivePpt nextLivePpt = livePpts.get(adapterPosition + 1);
                    if (nextLivePpt.getUploadStatus() == LivePpt.PptUploadStatus.SUCCESS) {
                        sortIndex = nextLivePpt.getSortIndex();
                    }
                }

                // Built lazily on the first move or delete and then reused by both.
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog.build(recyclerView.getContext());
                }
                loadingDialog.setContent(ResourceUtils.getString(R.string.load_loading)).show();
                // On success the local list already shows the new order, so nothing is rebuilt. On
                // error the list is rebuilt from the group in GroupManager, which the local swaps
                // never changed.
                GroupApi.moveLivePpt(groupId, livePpt.getFileId(), sortIndex, new HttpCallBack<HttpProtocol.HttpResponseBodyMoveLivePpt>() {
                    @Override
                    public void success(HttpProtocol.HttpResponseBodyMoveLivePpt body) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void error(HttpError httpError) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        AppToast.toastMsg(httpError.getErrorInfo());
                        //操作失败, 重新刷新PPT列表

                        refreshPptList();
                    }
                });
            }
        });
        itemTouchHelper.attachToRecyclerView(rvPpt);
    }

    public void setGroupId(int groupId) {
        // Does not refresh by itself; the next show call or a matching GroupEvent rebuilds the
        // list for the new id.
        this.groupId = groupId;
        adapter.setGroupId(groupId);
    }

    public void setCallback(PptDialogCallback callback) {
        this.callback = callback;
    }

    public void showChat() {
        // isFullScreen has to be set before refreshView, because it selects the sort mode passed
        // to SortManager.
        isFullScreen = false;
        refreshView();
        setVisibility(VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_bottom_enter);
        animation.setDuration(200);
        startAnimation(animation);
    }

    public void setPptItemBackground(int resId) {
        adapter.setPptItemBackgroundColor(resId);
    }

    /**
     * 聊天全屏竖屏展示ppt列表
     */
    public void showFullScreenPortrait() {
        // Portrait full screen shows a single horizontal row pinned to the bottom of the parent.
        isFullScreen = true;
        llBasePpt.setBackgroundColor(getResources().getColor(R.color.black_alpha_80));
        if (layoutManager.getSpanCount() != 1) {
            layoutManager.setSpanCount(1);
        }
        if (layoutManager.getOrientation() != GridLayoutManager.HORIZONTAL) {
            layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        }
        refreshFullScreenView();
        // w is the parent's height; the top padding set below pushes the list down so only a strip
        // of height w2 remains at the bottom.
        int w = ((ViewGroup) getParent()).getHeight();
        int width = (int) (Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()) - ResourceUtils.getDimension(R.dimen.normal_42));//选取屏幕宽或者高中的小值
        // The item height is a 16:9 frame of half the usable short side, plus normal_32. If width
        // is 1000 px and normal_32 is 32 px, integer division gives 500, then 500 * 9 / 16 =
        // 281.25, plus 32 is 313.25, so the top padding is w - 313.
        float w2 = (width / 2 * 9f / 16) + ResourceUtils.getDimension(R.dimen.normal_32);    //按半宽16:9计算条目高度
        int pw = (int) ResourceUtils.getDimension(R.dimen.normal_11);
        rvPpt.setPadding(0, pw, 0, pw);
        // dismiss relies on this non-zero top padding to pick the bottom exit animation.
        setPadding(0, w - (int) w2, 0, 0);
        refreshView();
        setVisibility(VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_bottom_enter);
        animation.setDuration(200);
        startAnimation(animation);
    }

    /**
     * 聊天全屏横屏展示ppt列表
     */
    public void showFullScreenLandscape() {
        isFullScreen = true;
        llBasePpt.setBackgroundColor(getResources().getColor(R.color.black_alpha_80));
        if (layoutManager.getSpanCount() != 1) {
            layoutManager.setSpanCount(1);
        }
        if (layoutManager.getOrientation() != GridLayoutManager.VERTICAL) {
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        }
        refreshFullScreenView();
        // Landscape full screen shows a single vertical column on the right; w is the parent's
        // width.
        int w = ((ViewGroup) getParent()).getWidth();
        float width = Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()) - ResourceUtils.getDimension(R.dimen.normal_42);//选取屏幕宽或者高中的小值
        // With width 1000 and normal_32 at 32, w2 is 532, so the left padding is w - 532.
        float w2 = (width / 2f) + ResourceUtils.getDimension(R.dimen.normal_32); // ppt放在右边, 宽度取一半
        int pw = (int) ResourceUtils.getDimension(R.dimen.normal_11);
        rvPpt.setPadding(pw, 0, pw, 0);
        // Top padding becomes 0 here, which makes dismiss use the right-side exit animation.
        setPadding(w - (int) w2, 0, 0, 0);
        refreshView();
        setVisibility(VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_ppt_right_enter);
        animation.setDuration(200);
        startAnimation(animation);
    }

    /**
     * Hides the selection, delete, upload and empty views; the refreshView call that follows can
     * still switch to the empty view when the group has no PPTs.
     */
    private void refreshFullScreenView() {
        llBaseSelectAll.setVisibility(GONE);
        llDelete.setVisibility(GONE);
        llUploadPpt.setVisibility(GONE);
        llNotPpt.setVisibility(GONE);
        rvPpt.setVisibility(VISIBLE);
    }

    public void dismiss() {
        Animation animation;
        // The exit animation is chosen only from top padding, so any mode that leaves it at 0
        // slides out to the right.
        if (getPaddingTop() != 0) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_bottom_exit);
        } else {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_dialog_ppt_right_exit);
        }
        animation.setDuration(200);
        startAnimation(animation);
        // The listener is attached after startAnimation, but the animation ends later, so
        // onAnimationEnd still runs.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Selection mode is left and the view hidden only at the end of the animation, so
                // isShow stays true while the view is sliding out.
                cancelSelect();
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    private void refreshView() {
        // A drag in progress is never interrupted; clearView rebuilds the list when the drag ends.
        if (startDrag) {    //拖拽时不刷新
            return;
        }
        Group group = GroupManager.getInstance().getGroup(groupId);
        livePpts.clear();
        if (group != null && !EmptyUtils.isEmpty(group.getLivePptItems())) {
            // Items are copied out of the cached group in the order SortManager returns for the
            // current mode.
            livePpts.addAll(SortManager.sortGroupPptItem(group.getLivePptItems(), !isFullScreen));
            llNotPpt.setVisibility(GONE);
            rvPpt.setVisibility(VISIBLE);
            ivMultipleChoice.setVisibility(VISIBLE);
        } else {
            // With no PPTs left, multi-select mode is left as well.
            cancelSelect();
            llNotPpt.setVisibility(VISIBLE);
            rvPpt.setVisibility(GONE);
            ivMultipleChoice.setVisibility(GONE);
            SpannableStringBuilder spStr = new SpannableStringBuilder(ResourceUtils.getString(R.string.dialog_ppt_upload_course));
            spStr.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    textPaint.setColor(ResourceUtils.getColor(R.color.blue));
                    textPaint.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View widget) {
                    lookCourse(widget.getContext());
                }
            }, spStr.length() - 4, spStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvLookCourse.setText(spStr);
        }
        // Prunes the selection to ids still shown, in list order. Selected {a, b} with a list now
        // holding b and c leaves {b}.
        List<String> list = new ArrayList<>(selectList);
        selectList.clear();
        for (LivePpt livePpt : livePpts) {
            if (list.contains(livePpt.getFileId())) {
                selectList.add(livePpt.getFileId());
            }
        }
        adapter.notifyDataSetChanged();
        refreshSelectAllView();
    }

    @OnClick({R.id.iv_close, R.id.iv_multiple_choice, R.id.ll_select_all, R.id.ll_delete, R.id.iv_query, R.id.tv_upload_ppt, R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_multiple_choice:
                llBaseSelectAll.setVisibility(VISIBLE);
                llUploadPpt.setVisibility(GONE);
                selectList.clear();
                // Entering selection mode always starts from an empty selection; cancelSelect
                // passes false to the same adapter flag.
                adapter.setSelectAll(true);
                adapter.notifyItemRangeChanged(0, livePpts.size());
                llDelete.setVisibility(VISIBLE);
                viewLine.setVisibility(VISIBLE);
                refreshSelectAllView();
                break;
            case R.id.ll_select_all:
                // Acts as a toggle by comparing counts. With an empty list both counts are 0, so
                // this branch runs and the icon shows as selected.
                if (selectList.size() == livePpts.size()) {  //全选之后再次点击就是全部本取消
                    selectList.clear();
                    adapter.notifyItemRangeChanged(0, livePpts.size());
                } else {   // 主动全选
                    for (LivePpt livePpt : livePpts) {
                        if (!selectList.contains(livePpt.getFileId())) {
                            selectList.add(livePpt.getFileId());
                        }
                    }
                    adapter.notifyItemRangeChanged(0, livePpts.size());
                }
                refreshSelectAllView();
                break;
            case R.id.ll_delete:
                // Uploaded items are deleted on the server; all others exist only in the cached
                // group and are removed locally.
                List<String> selectedList = new ArrayList<>();
                List<String> localDeleteList = new ArrayList<>();
                for (LivePpt livePpt : livePpts) {
                    if (selectList.contains(livePpt.getFileId())) {
                        if (livePpt.getUploadStatus() == LivePpt.PptUploadStatus.SUCCESS) {
                            selectedList.add(livePpt.getFileId());
                        } else {
                            localDeleteList.add(livePpt.getFileId());
                        }
                    }
                }
                if (selectedList.size() > 0) {
                    if (loadingDialog == null) {
                        loadingDialog = LoadingDialog.build(view.getContext());
                    }
                    loadingDialog.setContent(ResourceUtils.getString(R.string.collect_delete_loading)).show();
                    GroupApi.deleteLivePpt(groupId, selectedList, new HttpCallBack<HttpProtocol.HttpResponseBodyDeleteLivePpt>() {
                        @Override
                        public void success(HttpProtocol.HttpResponseBodyDeleteLivePpt body) {
                            // Local removals wait for the server to succeed; on error nothing is
                            // removed and the selection is kept. If there are no local-only items,
                            // nothing is rebuilt here, and the list changes only when refreshView
                            // next runs.
                            selectList.clear();
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            deleteLocalLivePpt(localDeleteList);
                        }

                        @Override
                        public void error(HttpError httpError) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            AppToast.toastMsg(httpError.getErrorInfo());
                        }
                    });
                } else {
                    // With no uploaded items selected, only local removal happens; with nothing
                    // selected this does nothing, and the delete button is disabled in that case.
                    deleteLocalLivePpt(localDeleteList);
                }
                break;
            case R.id.iv_query:
                lookCourse(view.getContext());
                break;
            case R.id.tv_upload_ppt:
                if (callback != null) {
                    callback.uploadPpt();
                }
                break;
            case R.id.tv_cancel:
                cancelSelect();
                break;
        }
    }

    private void deleteLocalLivePpt(List<String> deleteList) {
        if (deleteList.size() <= 0) {
            return;
        }
        Group group = GroupManager.getInstance().getGroup(groupId);
        // Removing through the iterator avoids a ConcurrentModificationException while walking the
        // group's own list; the group is then written back with addGroup.
        for (Iterator<LivePpt> iterator = group.getLivePptItems().iterator(); iterator.hasNext(); ) {
            if (deleteList.contains(iterator.next().getFileId())) {
                iterator.remove();
            }
        }
        GroupManager.getInstance().addGroup(group);
        // selectList is not cleared here; refreshView drops the removed ids from it.
        refreshPptList();
    }

    private void cancelSelect() {
        // Leaves selection mode and brings the upload bar back; selectList keeps its ids until the
        // next multi-choice click clears it.
        llBaseSelectAll.setVisibility(GONE);
        llUploadPpt.setVisibility(VISIBLE);
        adapter.setSelectAll(false);
        adapter.notifyItemRangeChanged(0, livePpts.size());
        llDelete.setVisibility(GONE);
        viewLine.setVisibility(GONE);
    }

    private void lookCourse(Context context) {
        // Opens the PPT course page URL from ServerConfig in the in-app browser.
        BrowserActivity.create(context, ServerConfig.getInstance().getPptInfoUrl(), false);
    }

    public void unregister() {
        // Guarded by isRegistered, so repeated calls do nothing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread so refreshView can touch views; events for other groups are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupEvent(GroupEvent event) {
        if (event.matchGroupPptChangeEvent(groupId)) {
            refreshView();
        }
    }

    private void refreshDeleteView() {
        // The delete button is enabled only while at least one file is selected.
        if (selectList.size() > 0) {
            ivDelete.setImageResource(R.drawable.message_btn_delet_normal);
            tvDelete.setTextColor(ResourceUtils.getColor(R.color.gray_888888));
            llDelete.setEnabled(true);
        } else {
            ivDelete.setImageResource(R.drawable.message_btn_delet_disabled);
            tvDelete.setTextColor(ResourceUtils.getColor(R.color.gray_cccccc));
            llDelete.setEnabled(false);
        }
    }

    private void refreshSelectAllView() {   //刷新当前条目全选和取消全选
        // Compares counts, not contents; this works because refreshView prunes selectList to shown
        // ids and selectPpt never adds a duplicate.
        if (selectList.size() == livePpts.size()) {
            ivSelectAll.setImageResource(R.drawable.message_btn_circle_selected);
        } else {
            ivSelectAll.setImageResource(R.drawable.message_btn_circle_normal);
        }
        refreshDeleteView();
    }

    @Override
    public void selectPpt(String fileId) {
        // Duplicate ids are ignored so the count comparison in refreshSelectAllView stays valid.
        if (!selectList.contains(fileId)) {
            selectList.add(fileId);
            refreshSelectAllView();
        }
    }

    @Override
    public void unSelectPpt(String fileId) {
        // Removing an id that is not selected changes nothing, but the icons are still refreshed.
        selectList.remove(fileId);
        refreshSelectAllView();
    }

    @Override
    public void itemLongClick(RecyclerView.ViewHolder viewHolder) {
        // In full screen, long press never starts a drag, matching the reorder rules in the
        // ItemTouchHelper callback.
        if (isFullScreen) { //全屏无法拖拽
            return;
        }
        int position = viewHolder.getAdapterPosition();
        if (position < 0 || position >= livePpts.size()
                || livePpts.get(position).getUploadStatus() != LivePpt.PptUploadStatus.SUCCESS) {
            return;
        }
        // startDrag is set before the drag begins, so refreshView stays blocked for the whole
        // gesture until clearView resets it.
        startDrag = true;
        startPosition = viewHolder.getAdapterPosition();
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void refreshPptList() {
        refreshView();
    }

    /**
     * Implemented by the host; only the tv_upload_ppt click calls it, and nothing happens if no
     * callback is set.
     */
    public interface PptDialogCallback {
        void uploadPpt();
    }
}
