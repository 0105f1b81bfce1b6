/*
 * Lists the PPT pages of a group's live session and handles taps on them. For each thumbnail,
 * onBindViewHolder loads a local file if one exists, or else the best remote URL. It shows a
 * checkbox, progress bar or failure icon depending on select-all mode and upload status, and
 * highlights the current page. While the group's live course is live, the current page comes from
 * the page data; otherwise it comes from the local LiveMediaController. In select-all mode a tap
 * toggles the checkbox and reports to the listener; otherwise a tap retries a failed upload or
 * switches the current page. The switch goes through GroupApi when live and is done locally
 * otherwise.
 */
package im.huoban.widget.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import im.huoban.R;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.manager.GroupManager;
import im.huoban.hbclient.manager.UploadManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Group;
import im.huoban.hbclient.model.normal.LivePpt;
import im.huoban.hbclient.network.http.GroupApi;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.helper.LiveHelper;
import im.huoban.widget.chat.LiveMediaController;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.toast.AppToast;

import java.util.List;

public class PptManagerViewAdapter extends RecyclerView.Adapter<PptManagerViewAdapter.PptManagerViewViewHolder> {
    private final LayoutInflater inflater;
    private List<LivePpt> data;
    /**
     * Position of the row last bound as highlighted, so a local page switch can redraw the old
     * highlight; it keeps its last value until another row is bound as highlighted.
     */
    private int selectPosition;
    private PptManagerViewAdapterListener listener;
    /**
     * Decides which group's course status and PPT view drive highlighting, and where retries and
     * page changes are sent; it stays 0 until setGroupId is called.
     */
    private int groupId;
    private boolean isSelectAll;
    /**
     * The adapter only reads this list to restore checkbox state on bind; taps report selection
     * changes through the listener instead of editing it.
     */
    private List<String> selectList;
    /**
     * Created on the first live page switch and reused for later ones.
     */
    private LoadingDialog loadingDialog;
    /**
     * A color resource id resolved through ResourceUtils.getColor, where 0 means no custom
     * background. It is read only when a holder is created, so it must be set before rows are laid
     * out.
     */
    private int pptItemBackgroundColor;

    public PptManagerViewAdapter(Context context, List<LivePpt> data, List<String> selectList) {
        this.data = data;
        this.selectList = selectList;
        inflater = LayoutInflater.from(context);
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setPptDialogAdapterListener(PptManagerViewAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the flag; rows already bound keep their old look until the adapter is notified.
     */
    public void setSelectAll(boolean selectAll) {
        isSelectAll = selectAll;
    }

    public void setPptItemBackgroundColor(int pptItemBackgroundColor) {
        this.pptItemBackgroundColor = pptItemBackgroundColor;
    }

    @Override
    public PptManagerViewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = inflater.inflate(R.layout.adapter_dialog_ppt_manager_item, parent, false);
        return new PptManagerViewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PptManagerViewViewHolder holder, int position) {
        LivePpt livePpt = data.get(position);
        //  设置缩略图和序号
        {
            holder.tvIndex.setText(String.valueOf(position + 1));
            if (FileUtils.isFileExists(livePpt.getLocalPath())) {
                // The tag remembers the path last loaded into this recycled ImageView, so
                // rebinding the same page does not reload the image.
                Object url = holder.ivPpt.getTag(R.id.emotion_pager_adapter_tag);
                if (!livePpt.getLocalPath().equals(url)) {
                    holder.ivPpt.setTag(R.id.emotion_pager_adapter_tag, livePpt.getLocalPath());
                    ImageLoadApi.setLocalImage(holder.ivPpt.getContext(), livePpt.getLocalPath(), holder.ivPpt, R.color.gray_eeeeee, R.color.gray_eeeeee);
                }
            } else {
                // Takes the first non-empty URL in the order original, middle, thumbnail. For
                // example, with no original info, an empty middle URL and a thumbnail URL, the
                // thumbnail URL is used.
                HttpDataStructure.HttpImage ppt = livePpt.getImageInfo();
                String imagePath = "";
                if (ppt != null && ppt.getOriginImageInfo() != null) {
                    imagePath = ppt.getOriginImageInfo().getUrl();
                }
                if (StringUtils.isEmpty(imagePath) && ppt != null && ppt.getMiddleImageInfo() != null) {
                    imagePath = ppt.getMiddleImageInfo().getUrl();
                }
                if (StringUtils.isEmpty(imagePath) && ppt != null && ppt.getThumbImageInfo() != null) {
                    imagePath = ppt.getThumbImageInfo().getUrl();
                }
                Object url = holder.ivPpt.getTag(R.id.emotion_pager_adapter_tag);
                if (imagePath != null && !imagePath.equals(url)) {
                    holder.ivPpt.setTag(R.id.emotion_pager_adapter_tag, imagePath);
                    ImageLoadApi.setRemoteImage(holder.ivPpt.getContext(), imagePath, holder.ivPpt, R.color.gray_eeeeee, R.color.gray_eeeeee);
                }
            }
        }
        //  设置其他信息
        {
            // All three indicators start hidden, so a recycled holder does not keep the previous
            // page's indicators.
            int checkBoxVisibility = View.GONE, failVisibility = View.GONE, progressBarVisibility = View.GONE;
            if (isSelectAll) {
                // In select-all mode an uploading page shows only a progress bar and cannot be
                // checked. Any other page gets a checkbox whose state is restored from selectList.
                if (livePpt.getUploadStatus() != LivePpt.PptUploadStatus.UPLOADING) {
                    holder.checkBox.setChecked(selectList.contains(livePpt.getFileId()));
                    checkBoxVisibility = View.VISIBLE;
                } else {
                    progressBarVisibility = View.VISIBLE;
                }
            } else {
                // Outside select-all mode, any status other than UPLOADING or SUCCESS shows the
                // failure icon, and tapping that icon retries the upload.
                switch (livePpt.getUploadStatus()) {
                    case UPLOADING:
                        progressBarVisibility = View.VISIBLE;
                        break;
                    case SUCCESS:
                        break;
                    default:
                        failVisibility = View.VISIBLE;
                        break;
                }
            }
            holder.checkBox.setVisibility(checkBoxVisibility);
            // The bound LivePpt travels on the checkbox tag, and the click handlers read the item
            // from there.
            holder.checkBox.setTag(livePpt);
            holder.ivFail.setVisibility(failVisibility);
            holder.progressBar.setVisibility(progressBarVisibility);
        }
        //  设置item背景色
        {
            boolean selectItem = false;
            Group group = GroupManager.getInstance().getGroup(groupId);
            // While the course is live, a page whose status is 1 is highlighted. Otherwise the
            // highlighted page is the one whose file id matches what the local PPT view is
            // showing.
            if (group != null && group.getLiveCourse() != null && group.getLiveCourse().getCourseStatus() == CommonProtocol.CommonLiveStatus.CommonLiveStatusLive) {
                if (livePpt.getStatus() == 1) {
                    selectItem = true;
                }
            } else {
                LiveMediaController view = LiveHelper.getInstance().getPptViewNullable(groupId);
                if (view != null) {
                    String fileId = view.getPptCurrentFileId();
                    if (!StringUtils.isEmpty(fileId) && fileId.equals(livePpt.getFileId())) {
                        selectItem = true;
                    }
                }
            }
            if (selectItem) {
                holder.flBase.setBackgroundColor(ResourceUtils.getColor(R.color.blue));
                // Recorded so that a later local page switch can redraw this row without its
                // highlight.
                selectPosition = position;
            } else {
                holder.flBase.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class PptManagerViewViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_ppt)
        ImageView ivPpt;
        @BindView(R.id.tv_index)
        TextView tvIndex;
        @BindView(R.id.iv_fail)
        ImageView ivFail;
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;
        @BindView(R.id.checkbox)
        CheckBox checkBox;
        @BindView(R.id.fl_base)
        FrameLayout flBase;

        public PptManagerViewViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The width is half of the shorter screen side minus a margin dimension, and the
            // height is 9/16 of the width. For example, a shorter side of 1080 and a margin of 42
            // give (1080-42)/2 = 519 wide and 519*9/16, or 291, high.
            int bestSize = (int) (Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()) - ResourceUtils.getDimension(R.dimen.normal_42)) / 2;
            ViewGroup.LayoutParams lp = ivPpt.getLayoutParams();
            lp.width = bestSize;
            lp.height = (int) (bestSize * 9f / 16f);
            ivPpt.setLayoutParams(lp);
            // Uses the adapter's pptItemBackgroundColor as it stands when this holder is created.
            if (pptItemBackgroundColor != 0) {
                ivPpt.setBackgroundColor(ResourceUtils.getColor(pptItemBackgroundColor));
            }
        }

        @OnClick({R.id.iv_ppt, R.id.iv_fail})
        public void onViewClicked(View view) {
            // The page comes from the checkbox tag set in onBindViewHolder, so clicks rely on that
            // bind step.
            LivePpt livePpt = (LivePpt) checkBox.getTag();
            switch (view.getId()) {
                case R.id.iv_fail:
                    UploadManager.getInstance().uploadPptItem(groupId, livePpt.getFileId());
                    break;
                case R.id.iv_ppt:
                    if (isSelectAll) {
                        // A hidden checkbox means the page is still uploading, so the tap is
                        // ignored.
                        if (checkBox.getVisibility() == View.GONE) {
                            return;
                        }
                        // The listener is told first and the checkbox flips afterwards; selectList
                        // itself is not touched here.
                        if (checkBox.isChecked()) {
                            if (listener != null) {
                                listener.unSelectPpt(livePpt.getFileId());
                            }
                            checkBox.setChecked(false);
                        } else {
                            if (listener != null) {
                                listener.selectPpt(livePpt.getFileId());
                            }
                            checkBox.setChecked(true);
                        }
                    } else {
                        // Only pages that finished uploading can become the current page.
                        if (livePpt.getUploadStatus() != LivePpt.PptUploadStatus.SUCCESS) {
                            return;
                        }
                        Group group = GroupManager.getInstance().getGroup(groupId);
                        // While live, the page change is a server request with a loading dialog
                        // shown. Success only closes the dialog. An error also shows the message
                        // and asks the listener to refresh the list.
                        if (group != null && group.getLiveCourse() != null && group.getLiveCourse().getCourseStatus() == CommonProtocol.CommonLiveStatus.CommonLiveStatusLive) {
                            if (loadingDialog == null) {
                                loadingDialog = LoadingDialog.build(view.getContext());
                            }
                            loadingDialog.setContent(ResourceUtils.getString(R.string.load_loading)).show();
                            GroupApi.changeLivePpt(groupId, livePpt.getFileId(), new HttpCallBack<HttpProtocol.HttpResponseBodyChangeLivePpt>() {
                                @Override
                                public void success(HttpProtocol.HttpResponseBodyChangeLivePpt httpDomain) {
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
                                    if (listener != null) {
                                        listener.refreshPptList();
                                    }
                                }
                            });
                        } else {
                            // When not live, the local PPT view switches pages. Then the
                            // previously highlighted row and this row are redrawn so that binding
                            // moves the highlight.
                            LiveMediaController view1 = LiveHelper.getInstance().getPptViewNullable(groupId);
                            if (view1 != null) {
                                view1.setPptCurrentPosition(livePpt.getFileId());
                            }
                            notifyItemChanged(selectPosition);
                            notifyItemChanged(getAdapterPosition());
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Returning true consumes the long press even in select-all mode, where it does nothing,
         * so it is not followed by a click.
         */
        @OnLongClick(R.id.iv_ppt)
        public boolean onViewLongClick(View view) {
            if (!isSelectAll) {
                if (listener != null) {
                    listener.itemLongClick(this);
                }
            }
            return true;
        }
    }

    /**
     * Implemented by the host. selectPpt and unSelectPpt receive the tapped page's file id,
     * itemLongClick receives the holder itself, and refreshPptList is called after a failed live
     * page change.
     */
    public interface PptManagerViewAdapterListener {
        public void selectPpt(String fileId);

        public void unSelectPpt(String fileId);

        public void itemLongClick(RecyclerView.ViewHolder holder);

        public void refreshPptList();
    }
}
