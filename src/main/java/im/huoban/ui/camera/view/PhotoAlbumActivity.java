/*
 * Shows local media in a three-column grid and lets the user pick one or several items, then send
 * them or open a preview. A caller uses create, which puts the MediaConfig in the static
 * MediaConfig.sMediaConfig; onDestroy clears that static again and posts PHOTO_ACTIVITY_DESTROY.
 * PhotoAlbumPresenter holds the data: the adapter is built from the presenter's current data,
 * check list and config, and the presenter calls back through IPhotoAlbumView to fill the folder
 * popup and refresh the grid. In onCreate the presenter must exist before anything reads it, the
 * adapter must exist before initListener attaches to it, and loading starts only once storage
 * permission is held. The "check_safe_password" extra switches to the private colour set and is
 * forwarded to the preview screens.
 */
package im.huoban.ui.camera.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.base.BaseRequestPermitActivity;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.other.MediaItem;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.camera.adapter.MultiItemPhotoAlbumAdapter;
import im.huoban.ui.camera.presenter.PhotoAlbumPresenter;
import im.huoban.widget.camera.FolderPopUpWindow;
import im.huoban.widget.camera.MediaConfig;
import im.huoban.widget.camera.MediaFolder;
import im.huoban.widget.toast.AppToast;

import java.util.List;

public class PhotoAlbumActivity extends BaseCompatActivity implements IPhotoAlbumView {


    /**
     * Event tag posted from onDestroy so other parts of the app learn this screen has closed.
     */
    public static final String PHOTO_ACTIVITY_DESTROY = "PHOTO_ACTIVITY_DESTROY";

    @BindView(R.id.rv_photo)
    RecyclerView rvPhoto;
    @BindView(R.id.layout_linear_folder)
    LinearLayout mLayoutLinearFolder;
    @BindView(R.id.tv_folder_name)
    TextView mTvFolderName;
    @BindView(R.id.btn_preview)
    TextView btnPreview;
    @BindView(R.id.rl_foot)
    RelativeLayout rlFoot;

    private PhotoAlbumPresenter presenter;
    private MultiItemPhotoAlbumAdapter adapter;//适配器
    private FolderPopUpWindow mFolderPopupWindow;//文件夹选择窗口
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    public static final int REQUEST_PERMISSION_STORAGE = 1;
    private boolean isPrivate;//是否是私密对话

    /**
     * The config travels in the static MediaConfig.sMediaConfig, not in the Intent, and stays
     * there until onDestroy clears it; "conversation_destroy" is added only when
     * check_safe_password is true.
     */
    public static void create(Activity activity, int requestCode, MediaConfig mediaConfig, boolean check_safe_password, int conversation_destroy) {
        Intent intent = new Intent(activity, PhotoAlbumActivity.class);
        MediaConfig.sMediaConfig = mediaConfig;
        intent.putExtra("check_safe_password", check_safe_password);
        intent.putExtra("external_user_id", mediaConfig.getExternalUserId());
        if (check_safe_password)
            intent.putExtra("conversation_destroy", conversation_destroy);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Must be set before refreshTitleAndFoot, which picks its colours from isPrivate.
        isPrivate = getIntent().getBooleanExtra("check_safe_password", false);
        // Created first because every later step reads the presenter's config, data or check list.
        presenter = new PhotoAlbumPresenter(this);
        refreshTitleAndFoot();
        // initRecView creates the adapter that initListener attaches its click listener to, so it
        // must run first.
        initRecView();
        initListener();
        createPopupFolderList();

        // Above JELLY_BEAN, data loads at once when write permission is held, otherwise after the
        // grant arrives in onRequestPermissionsResult; on JELLY_BEAN or lower nothing is loaded
        // here.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            // 检查权限
            if (!checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                // 没有,则申请
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                        REQUEST_PERMISSION_STORAGE);
            } else {
                presenter.loadDataSource();
            }
        }
        setTitle(getString(R.string.album));
        // Only multi-choice mode shows the send text; refreshTitleAndFoot hides it for single
        // choice.
        if (!presenter.getMediaConfig().isSingleChoices())
            getActionBarView().showRightText();
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (isPrivate) {
            mTvFolderName.setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
            mTvFolderName.setBackgroundResource(R.drawable.selector_private_item_click_bg);
            rlFoot.setBackgroundColor(getResources().getColor(R.color.private_gray_222222));
            btnPreview.setBackgroundResource(R.drawable.selector_private_item_click_bg);
        }
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_photo_album;
    }

    @Override
    public BaseRequestPermitActivity getActivity() {
        return this;
    }

    private void initListener() {
        mLayoutLinearFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrDismissPopFolder();
            }
        });

        // A String item starts the camera through the presenter, but only when storage permission
        // is already granted; a MediaItem image is sent at once or previewed, and any other
        // MediaItem opens the video preview.
        adapter.setOnMediaClickListener(new MultiItemPhotoAlbumAdapter.onMediaClickListener() {
            @Override
            public void onCheckBoxClicked() {
                refreshTitleAndFoot();
            }

            @Override
            public void onRootClicked(Object item, int mPosition) {
                if (item instanceof String) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                        // 检查权限
                        if (checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                            // 有权限,打开拍照
                            presenter.takePicFromCamera();
                        }
                    }
                } else if (item instanceof MediaItem) {
                    MediaItem mediaItem = (MediaItem) item;
                    if (mediaItem.isImage()) {
                        // Single choice without preview: the check list is replaced by this one
                        // item and sent immediately.
                        if (presenter.getMediaConfig().isSingleChoices() && !presenter.getMediaConfig().isSingleChoicesHasPreview()) {
                            //单选并且没有预览直接发送
                            presenter.getCheckList().clear();
                            presenter.getCheckList().add(mediaItem);
                            presenter.sendMedia();
                        } else
                        //跳转到预览
                        {
                            // The private flag and "conversation_destroy" (default 0) from this
                            // activity's Intent are forwarded to the preview.
                            presenter.startPreviewActivity(mediaItem, getIntent().getBooleanExtra("check_safe_password", false)
                                    , getIntent().getIntExtra("conversation_destroy", 0));
                        }
                    } else {
                        presenter.startVideoPreviewActivity(mediaItem, getIntent().getBooleanExtra("check_safe_password", false)
                                , getIntent().getIntExtra("conversation_destroy", 0));
                    }
                }
            }
        });

        getActionBarView().getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reachable only with at least one checked item, since refreshTitleAndFoot
                // disables the text when the count is 0.
                presenter.sendMedia();

            }
        });

        btnPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the preview with no clicked item; the button is enabled only when at least
                // one item is checked.
                presenter.startPreviewActivity(null, getIntent().getBooleanExtra("check_safe_password", false)
                        , getIntent().getIntExtra("conversation_destroy", 0));
            }
        });
    }

    @Override
    public void onImagesLoaded(List<MediaFolder> imageFolders) {
        mFolderPopupWindow.notifyDataSetChanged(imageFolders);

        if (imageFolders.size() > 0 && StringUtils.isEmpty(mTvFolderName.getText())) {
            MediaFolder imageFolder = imageFolders.get(0);
            if (imageFolder != null) {
                mTvFolderName.setText(imageFolder.getName());
            }
        }
    }

    @Override
    public void notifyItemInserted(int position) {
        adapter.notifyItemInserted(position);
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();

    }


    private void initRecView() {
        // Lets view type 0 keep up to 30 recycled views, so fewer grid cells have to be created
        // while scrolling.
        rvPhoto.getRecycledViewPool().setMaxRecycledViews(0, 30);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rvPhoto.setLayoutManager(layoutManager);
        adapter = new MultiItemPhotoAlbumAdapter(this, presenter.getCurrentData(), presenter.getCheckList(), presenter.getMediaConfig());
        rvPhoto.setAdapter(adapter);
    }

    /**
     * Rebuilds the send and preview labels from the check count; for example with 2 checked and a
     * maximum of 9 the send text gets "(2/9)" and the preview text "(2)", while with none checked
     * both stay plain and are disabled.
     */
    private void refreshTitleAndFoot() {
        boolean isSingleChoices = presenter.getMediaConfig().isSingleChoices();
        int checkCount = presenter.getCheckList().size();//获取选择集合的长度
        String actionBarTitle = presenter.getMediaConfig().getRightTitleText();
        // Falls back to the chat_footer_send string when the config gives no title.
        if (StringUtils.isEmpty(actionBarTitle))
            actionBarTitle = getString(R.string.chat_footer_send);
        String footTitle = getString(R.string.preview);
        if (checkCount > 0) {
            actionBarTitle = actionBarTitle + "(" + checkCount + "/" + presenter.getMediaConfig().getMaxChoicesCount() + ")";
            footTitle = footTitle + "(" + checkCount + ")";
        }
        getActionBarView().getTvRight().setText(actionBarTitle);
        btnPreview.setText(footTitle);
        getActionBarView().getTvRight().setEnabled(checkCount > 0);
        // Enabled text uses private_gray_eeeeee or gray_333333, disabled text private_gray_404040
        // or gray_cccccc, depending on isPrivate.
        getActionBarView().getTvRight().setTextColor(checkCount > 0 ? isPrivate ? getResources().getColor(R.color.private_gray_eeeeee) : getResources().getColor(R.color.gray_333333) : isPrivate ? getResources().getColor(R.color.private_gray_404040) : getResources().getColor(R.color.gray_cccccc));

        btnPreview.setEnabled(checkCount > 0);
        btnPreview.setTextColor(checkCount > 0 ? isPrivate ? getResources().getColor(R.color.private_gray_eeeeee) : getResources().getColor(R.color.gray_333333) : isPrivate ? getResources().getColor(R.color.private_gray_404040) : getResources().getColor(R.color.gray_cccccc));

        // Single choice hides both controls whatever the count.
        if (isSingleChoices) {
            getActionBarView().hideRightText();
            btnPreview.setVisibility(View.GONE);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_STORAGE) {
            // Only the first result is checked, matching the single permission requested in
            // onCreate.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                presenter.loadDataSource();
            } else {
                AppToast.toastMsg("权限被禁止，无法选择本地图片");
            }
        }
    }


    /**
     * 检查权限
     *
     * @param permission 权限
     * @return true -> 有此权限;  fale -> 无此权限
     */
    public boolean checkPermission(String permission) {
        return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 创建文件夹选择窗口
     */
    private void createPopupFolderList() {
        // The popup gets the same private flag as the rest of the screen.
        mFolderPopupWindow = new FolderPopUpWindow(this, getIntent().getBooleanExtra("check_safe_password", false));
        mFolderPopupWindow.setOnItemClickListener(new FolderPopUpWindow.OnItemClickListener() {
            @Override
            public void onItemClick(MediaFolder folder, int position) {
                // Choosing a folder marks it selected, shows its name, hands its path to the
                // presenter and redraws the grid before closing the popup.
                mFolderPopupWindow.setSelection(position);
                mTvFolderName.setText(folder.getName());
                presenter.setSelectFolderKey(folder.getPath());
                adapter.notifyDataSetChanged();
                showOrDismissPopFolder();
            }
        });
        mFolderPopupWindow.setMargin(rlFoot.getHeight());
    }

    /**
     * 显示或隐藏FolderPopWindown
     */
    private void showOrDismissPopFolder() {
        if (mFolderPopupWindow.isShowing()) {
            mFolderPopupWindow.dismiss();
        } else {
            mFolderPopupWindow.show(rlFoot);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request REQUEST_CODE_PREVIEW re-initialises the presenter first. Result RESULT_CODE_BACK then reloads the counters and
        // the adapter's check list, and result RESULT_CODE_SEND sends.
        if (requestCode == MediaConfig.REQUEST_CODE_PREVIEW) {
            presenter.initData();
            if (resultCode == MediaConfig.RESULT_CODE_BACK) {
                refreshTitleAndFoot();
                adapter.setCheckList(presenter.getCheckList());
                adapter.notifyDataSetChanged();
            } else if (resultCode == MediaConfig.RESULT_CODE_SEND) {
                presenter.sendMedia();
            }
        } else if (requestCode == MediaConfig.REQUEST_CODE_TAKE_TAKE_CAMERA_PIC) {   //拍完照片回来了
            // The camera result code and data go to the presenter unchecked.
            presenter.receiveCameraPic(resultCode, data);
        } else if (requestCode == MediaConfig.REQUEST_CODE_PREVIEW_VIDEO && resultCode == Activity.RESULT_OK) {
            //修改完照片回来了
            MediaItem mediaItem = (MediaItem) data.getSerializableExtra("MEDIA_MODEL");
            // The video preview returns the item in "MEDIA_MODEL"; it replaces the whole check
            // list and is sent at once.
            presenter.getMediaConfig().getCheckList().clear();
            presenter.getMediaConfig().getCheckList().add(mediaItem);
            presenter.sendMedia();
        }
    }

    @Override
    protected void onDestroy() {
        // The event is posted and the presenter released before the static config is cleared,
        // ending the hand-off begun in create.
        new ViewEvent(PHOTO_ACTIVITY_DESTROY).post();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        MediaConfig.sMediaConfig = null;
        super.onDestroy();
    }
}
