/*
 * Shows the user's saved animated emotions in a four-column grid, with an add tile at the head,
 * and lets the user add, reorder and delete them. Adding runs through a choice dialog, a
 * permission check, the camera or album screen, onActivityResult, an upload and then
 * Account.addEmotion; each success rebuilds the grid through notifyAllView. The action-bar right
 * text doubles as the edit-mode flag: reloadView reads it to toggle selection, the bottom bar and
 * the add tile. Move to top, move to bottom and delete send the adapter's selected ids to Account
 * and, on success, leave edit mode and reload. Dialogs are built on first use, reused, and
 * released in onDestroy.
 */
package im.huoban.ui.chat.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HasArgCallBack;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.Emotion;
import im.huoban.hbclient.model.other.MediaItem;
import im.huoban.hbclient.model.other.UploadResult;
import im.huoban.hbclient.network.updown.upload.UploadProgressListener;
import im.huoban.hbclient.network.updown.upload.Uploader;
import im.huoban.hblibrary.utils.FileUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.listener.ActionCall;
import im.huoban.ui.camera.view.CameraActivity;
import im.huoban.ui.camera.view.PhotoAlbumActivity;
import im.huoban.ui.chat.adapter.AnimationEmotionAdapter;
import im.huoban.widget.camera.MediaConfig;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.LoadingDialog;
import im.huoban.widget.dialog.MiddleListDialog;
import im.huoban.widget.dialog.listener.OnDialogItemClickListener;
import im.huoban.widget.dialog.listener.OnDialogSureClickListener;
import im.huoban.widget.toast.AppToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 动画表情管理页
 */
public class AnimationEmotionManagerActivity extends BaseCompatActivity implements AnimationEmotionAdapter.OnItemClickListener {

    //region 全局变量
    public static final int SPAN_COUNT = 4;

    /**
     * These views are filled by the binding class when the layout is bound; the three text views
     * are also the click targets routed to onViewClicked.
     */
    @BindView(R.id.rv_animation_emotion)
    RecyclerView mRvAnimationEmotion;
    @BindView(R.id.tv_animation_emotion_move_to_first)
    TextView mTvAnimationEmotionMoveToFirst;
    @BindView(R.id.tv_animation_emotion_move_to_end)
    TextView mTvAnimationEmotionMoveToEnd;
    @BindView(R.id.tv_animation_emotion_delete)
    TextView mTvAnimationEmotionDelete;
    @BindView(R.id.layout_linear_animation_emotion_bottom)
    LinearLayout mLayoutLinearAnimationEmotionBottom;

    /**
     * Grid items: outside edit mode index 0 holds the string marker for the add tile, followed by
     * Emotion objects. This list is handed to the adapter, so each change here is followed by a
     * notify call.
     */
    private List<Object> mData = new ArrayList<>();
    private AnimationEmotionAdapter mAdapter;
    /**
     * The dialogs are built on first use and reused; onDestroy dismisses them and sets them to
     * null.
     */
    private DefaultDialog mDefaultDialog;
    private LoadingDialog mLoadingDialog;
    private MiddleListDialog mMiddleListDialog;
    /**
     * Right action-bar text view; its current label (edit or cancel) is read back by reloadView as
     * the edit-mode state.
     */
    private TextView mTvRight;
    //endregion

    public static void create(Context context, boolean safePassword, int conversationDestroy) {
        // conversation_destroy is only put when safePassword is true, so readers fall back to 0
        // otherwise; both extras are passed on unchanged to the camera and album screens.
        Intent intent = new Intent(context, AnimationEmotionManagerActivity.class);
        intent.putExtra("check_safe_password", safePassword);
        if (safePassword) {
            intent.putExtra("conversation_destroy", conversationDestroy);
        }
        context.startActivity(intent);
    }

    //region Activity 生命周期
    @Override
    protected void onCreate() {
        super.onCreate();
        // initView must run before initListener, because initListener registers on mAdapter, which
        // initView creates.
        initView();
        initListener();
        if (isBlackStyle()) {
            mLayoutLinearAnimationEmotionBottom.setBackgroundColor(getResources().getColor(R.color.private_gray_222222));
        }
    }

    private void initView() {
        mTvRight = getActionBarView().getTvRight();
        mTvRight.setVisibility(View.VISIBLE);
        mTvRight.setText(getString(R.string.animation_emotion_manager_edit));
        if (isBlackStyle()) {
            mTvRight.setTextColor(getResources().getColor(R.color.private_gray_eeeeee));
        } else {
            mTvRight.setTextColor(getResources().getColor(R.color.gray_333333));
        }
        // RecyclerView
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, SPAN_COUNT);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRvAnimationEmotion.setLayoutManager(gridLayoutManager);
        mData.add(0, "ADD_ANIMATION_EMOTION");
        // notifyAllView clears the list and refills it with the marker plus every emotion from
        // Account, and sets the title count; mAdapter is still null here, so it skips the notify.
        notifyAllView();
        mAdapter = new AnimationEmotionAdapter(this, mData, isBlackStyle());
        // With no item animator, the add tile's insert and remove notifications apply without
        // animation.
        mRvAnimationEmotion.setItemAnimator(null);
        mRvAnimationEmotion.setAdapter(mAdapter);
        mRvAnimationEmotion.setWillNotDraw(false);
        // The page starts outside edit mode with the bottom bar hidden.
        setBottomBar(false);

    }

    private void initListener() {
        mAdapter.setOnItemClickListener(this);
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadView();
            }
        });
    }
    //endregion

    //region 编辑 || 完成
    private void reloadView() {
        String text = mTvRight.getText().toString();
        // isEdit is true when the label is not the cancel text: a tap in normal mode enters edit
        // mode, and a tap while cancel is shown leaves it.
        boolean isEdit = !getString(R.string.animation_emotion_manager_cancel).equals(text);
        mAdapter.setSelectState(isEdit);
        setBottomBar(isEdit);
        setTopButtons(isEdit);
        // Entering edit mode removes the add tile so that only emotions can be selected. Leaving
        // puts it back only when the head is an Emotion, so it is never doubled. With one emotion
        // E: [marker, E] becomes [E], then [marker, E]. With none: [marker] becomes [], and
        // leaving hits the empty branch, which restores [marker].
        if (mData.size() > 0) {
            if (isEdit) {
                Object object = mData.get(0);
                if (object != null && !(object instanceof Emotion)) {
                    mData.remove(0);
                    mAdapter.notifyItemRemoved(0);
                }
            } else {
                Object object = mData.get(0);
                if (object != null && object instanceof Emotion) {
                    mData.add(0, "ADD_ANIMATION_EMOTION");
                    mAdapter.notifyItemInserted(0);
                }
            }
        } else {
            mData.add(0, "ADD_ANIMATION_EMOTION");
            mAdapter.notifyItemInserted(0);
        }
        // Selections are dropped on every toggle, then a ViewEvent keyed
        // ANIMATION_EMOTION_NOTIFICATION_KEY is posted.
        mAdapter.clearSelectIds();
        new ViewEvent("ANIMATION_EMOTION_NOTIFICATION_KEY").post();
    }

    private void setTopButtons(boolean edit) {
        if (edit) {
            mTvRight.setText(getString(R.string.animation_emotion_manager_cancel));
        } else {
            mTvRight.setText(getString(R.string.animation_emotion_manager_edit));
        }
    }

    /**
     * With select true the bar is shown and styled from the adapter's current selection count;
     * with false it is only hidden.
     */
    private void setBottomBar(boolean select) {
        if (select) {
            List<String> selectIds = mAdapter.getSelectIds();
            int size = selectIds.size();
            String text;
            int textColorEnd;
            int textColorDelete;
            // Example: 3 selected ids give the delete label followed by "(3)" in full red, with
            // the move buttons in the normal gray. With none selected the label has no count and
            // all three buttons use faded colors.
            if (size > 0) {
                text = getString(R.string.animation_emotion_manager_delete) + "(%d)";
                text = String.format(text, size);
                textColorDelete = getResources().getColor(R.color.red_f74c31);
                if (isBlackStyle()) {
                    textColorEnd = getResources().getColor(R.color.private_gray_999999);
                } else {
                    textColorEnd = getResources().getColor(R.color.gray_666666);
                }
            } else {
                text = getString(R.string.animation_emotion_manager_delete);
                textColorDelete = getResources().getColor(R.color.red_alpha_60);
                if (isBlackStyle()) {
                    textColorEnd = getResources().getColor(R.color.private_gray_404040);
                } else {
                    textColorEnd = getResources().getColor(R.color.gray_cccccc);
                }
            }
            mTvAnimationEmotionDelete.setText(text);
            mTvAnimationEmotionDelete.setTextColor(textColorDelete);
            mTvAnimationEmotionMoveToFirst.setTextColor(textColorEnd);
            mTvAnimationEmotionMoveToEnd.setTextColor(textColorEnd);

            mLayoutLinearAnimationEmotionBottom.setVisibility(View.VISIBLE);
        } else {
            mLayoutLinearAnimationEmotionBottom.setVisibility(View.GONE);
        }
    }
    //endregion

    //region 添加动画表情相关
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes come from the base activity; other results pass through untouched.
        if (requestCode == REQUEST_CODE_LOAD_IMAGE || requestCode == REQUEST_CODE_TAKE_PICTURE) {
            // A null result intent ends here with no message.
            if (data == null) return;
            String originFilePath = null;
            if (requestCode == REQUEST_CODE_LOAD_IMAGE) {
                // For the album, the picked file is read from the shared MediaConfig.sMediaConfig
                // check list, not from the result intent. Only its first item is used, because
                // addLocalEmotion opens the album in single-choice mode.
                List<MediaItem> list = MediaConfig.sMediaConfig.getCheckList();
                File file = new File(list.get(0).getPath());
                if (!file.exists()) return;
                originFilePath = list.get(0).getPath();
            } else {
                // The camera result carries a MediaItem under the "RESULT" extra.
                MediaItem mediaItem = (MediaItem) data.getSerializableExtra("RESULT");
                if (mediaItem != null) {
                    originFilePath = mediaItem.getPath();
                }
            }
            // Both sources meet here: an empty path or a file that no longer exists shows the
            // add-error toast and stops before any upload.
            if (StringUtils.isEmpty(originFilePath) || !FileUtils.isFileExists(originFilePath)) {
                AppToast.toastMsg(R.string.animation_emotion_manager_add_emotion_error);
                return;
            }
            if (mLoadingDialog == null) mLoadingDialog = LoadingDialog.build(this);
            mLoadingDialog.setContent(getString(R.string.animation_emotion_manager_uploading)).show();
            // This final copy lets the upload listener read the path.
            final String finalOriginFilePath = originFilePath;
            // A random string serves as the upload mark. Progress is ignored, and the loading
            // dialog stays up until completion, failure or cancel.
            Uploader.getInstance().upload(StringUtils.getRandomString(), originFilePath, new UploadProgressListener() {
                @Override
                public void onProgress(String mark, long current, long total, long speed) {

                }

                @Override
                public void onCompleted(String mark, UploadResult result) {
                    Emotion emotion = new Emotion();
                    emotion.setLocalPath(finalOriginFilePath);
                    // The new emotion's order id is the current timestamp from TimeManager; URL,
                    // width and height come from the uploaded original image.
                    emotion.setOrderId(TimeManager.getInstance().getCurrentTimestamp());
                    emotion.setEmotionUrl(result.getOriginImage().getUrl());
                    emotion.setWidth(result.getOriginImage().getWidth());
                    emotion.setHeight(result.getOriginImage().getHeight());
                    File file = new File(finalOriginFilePath);
                    if (file.exists()) {
                        // Size is the local file length cast to int, and it is set only if the
                        // file still exists; otherwise the Emotion keeps its default.
                        emotion.setSize((int) file.length());
                    }
                    // The upload alone does not save the emotion: Account.addEmotion registers it.
                    // Only its success reloads the grid from Account and shows the success toast;
                    // an HttpError shows its info instead.
                    Account.getInstance().addEmotion(emotion, new HasArgCallBack<HttpError>() {
                        @Override
                        public void callback(HttpError error) {
                            if (error == null) {
                                notifyAllView();
                                if (mLoadingDialog != null) mLoadingDialog.dismiss();
                                AppToast.toastMsg(R.string.animation_emotion_manager_add_emotion_success);
                            } else {
                                if (mLoadingDialog != null) mLoadingDialog.dismiss();
                                AppToast.toastMsg(error.getErrorInfo());
                            }
                        }
                    });
                }

                @Override
                public void onFailed(String mark, String message) {
                    // Failure and cancel both close the loading dialog and toast, without touching
                    // the list.
                    if (mLoadingDialog != null) mLoadingDialog.dismiss();
                    AppToast.toastMsg(message);
                }

                @Override
                public void onCancel(String mark) {
                    if (mLoadingDialog != null) mLoadingDialog.dismiss();
                    AppToast.toastMsg("上传失败");
                }
            });
        }
    }

    private void notifyAllView() {
        // 添加 数据
        mData.clear();
        ArrayList<Emotion> emotions = Account.getInstance().getEmotions();
        mData.addAll(emotions);

        mData.add(0, "ADD_ANIMATION_EMOTION");
        // The adapter is null only during initView, before it is created.
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
        setTitle(String.format(getString(R.string.animation_emotion_manager_title), emotions.size()));
    }
    //endregion

    //region onAddEmotionClick / onSelectItemChange  点击回调
    @Override
    public void onAddEmotionClick() {
        if (mMiddleListDialog == null) {
            mMiddleListDialog = MiddleListDialog.build(this)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);
        }
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.take_picture));
        list.add(getString(R.string.from_album_choose));
        mMiddleListDialog.setContent(list)
                .setOnItemCLickListener(new OnDialogItemClickListener() {
                    @Override
                    public void onItemClick(View view, String content, int position) {
                        if (mMiddleListDialog != null) mMiddleListDialog.dismiss();
                        // Position 0 is the camera entry and any other position is the album,
                        // matching the order in which the two strings are added above.
                        if (position == 0) {
                            takeImage();
                        } else {
                            addLocalEmotion();
                        }
                    }
                })
                .show();
    }

    @Override
    public void onSelectItemChange() {
        // Each selection change restyles the bottom bar with the new count.
        setBottomBar(true);
    }
    //endregion

    //region onViewClicked -> 移至顶部 移至底部 删除
    @OnClick({R.id.tv_animation_emotion_move_to_first, R.id.tv_animation_emotion_delete, R.id.tv_animation_emotion_move_to_end})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_animation_emotion_move_to_first:
                topEmotion();
                break;
            case R.id.tv_animation_emotion_move_to_end:
                bottomEmotion();
                break;
            case R.id.tv_animation_emotion_delete:
                // Delete is the only action that asks for confirmation. The sure button dismisses
                // the dialog and then calls deleteEmotion, which reads the selection at that
                // moment.
                if (mDefaultDialog == null) {
                    mDefaultDialog = DefaultDialog.build(this)
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true);
                }
                mDefaultDialog.setContent(getString(R.string.animation_emotion_manager_delete_hint))
                        .setOnSureClickListener(new OnDialogSureClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mDefaultDialog != null)
                                    mDefaultDialog.dismiss();
                                deleteEmotion();
                            }
                        })
                        .show();
                break;
        }
    }
    //endregion

    //region 拍摄图片
    private void takeImage() {
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.CAMERA);
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Camera and storage permissions are checked together. The camera screen opens only when
        // the callback reports agree, carrying the safe-password extras this page received; its
        // result comes back under REQUEST_CODE_TAKE_PICTURE.
        checkPermissions(permissionList, 770, new ActionCall() {
            @Override
            public void action(boolean agree) {
                if (agree) {
                    CameraActivity.create(AnimationEmotionManagerActivity.this, REQUEST_CODE_TAKE_PICTURE,
                            "ACTION_JUST_PHOTO",
                            getIntent().getBooleanExtra("check_safe_password", false),
                            getIntent().getIntExtra("conversation_destroy", 0), 0);
                }
            }

            @Override
            public void onError(String msg) {
                AppToast.toastPermissionMsg(msg);
            }
        });
    }
    //endregion

    //region topEmotion 顶置   bottomEmotion 下沉   deleteEmotion 删除
    private void topEmotion() {
        List<String> selectIds = mAdapter.getSelectIds();
        // With nothing selected, no request is sent and no dialog is shown.
        if (selectIds.size() == 0) return;
        if (mLoadingDialog == null) mLoadingDialog = LoadingDialog.build(this);
        mLoadingDialog.setContent(getString(R.string.animation_emotion_manager_sticking)).show();
        // On success the page leaves edit mode (selection cleared, bar hidden, label back to
        // edit), and notifyAllView reloads the new order with the add tile. On error the selection
        // and edit mode stay as they were. The loading dialog is dismissed either way.
        Account.getInstance().topEmotions(selectIds, new HasArgCallBack<HttpError>() {
            @Override
            public void callback(HttpError error) {
                if (error == null) {
                    mAdapter.clearSelectIds();
                    mAdapter.setSelectState(false);
                    setBottomBar(false);
                    setTopButtons(false);
                    notifyAllView();
                } else {
                    AppToast.toastMsg(error.getErrorInfo());
                }
                if (mLoadingDialog != null) mLoadingDialog.dismiss();
            }
        });
    }

    private void bottomEmotion() {
        List<String> selectIds = mAdapter.getSelectIds();
        if (selectIds.size() == 0) return;
        if (mLoadingDialog == null) mLoadingDialog = LoadingDialog.build(this);
        // The loading text reuses the move-to-bottom button's own label.
        mLoadingDialog.setContent(mTvAnimationEmotionMoveToEnd.getText().toString()).show();
        // Follows the same success and error handling as topEmotion.
        Account.getInstance().bottomEmotions(selectIds, new HasArgCallBack<HttpError>() {
            @Override
            public void callback(HttpError error) {
                if (error == null) {
                    mAdapter.clearSelectIds();
                    mAdapter.setSelectState(false);
                    setBottomBar(false);
                    setTopButtons(false);
                    notifyAllView();
                } else {
                    AppToast.toastMsg(error.getErrorInfo());
                }
                if (mLoadingDialog != null) mLoadingDialog.dismiss();
            }
        });
    }

    private void deleteEmotion() {
        List<String> selectIds = mAdapter.getSelectIds();
        if (selectIds.size() == 0) return;
        if (mLoadingDialog == null) mLoadingDialog = LoadingDialog.build(this);
        mLoadingDialog.setContent(getString(R.string.animation_emotion_manager_removing)).show();
        // Follows the same success and error handling as topEmotion.
        Account.getInstance().deleteEmotion(selectIds, new HasArgCallBack<HttpError>() {
            @Override
            public void callback(HttpError error) {
                if (error == null) {
                    mAdapter.clearSelectIds();
                    mAdapter.setSelectState(false);
                    setBottomBar(false);
                    setTopButtons(false);
                    notifyAllView();
                } else {
                    AppToast.toastMsg(error.getErrorInfo());
                }
                if (mLoadingDialog != null) mLoadingDialog.dismiss();
            }
        });
    }
    //endregion

    //region PhotoAlbumActivity -> 添加 本地图片 -> 添加动画表情
    private void addLocalEmotion() {
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.CAMERA);
        checkPermissions(permissionList, 769, new ActionCall() {
            @Override
            public void action(boolean agree) {
                if (agree) {
                    // The album is limited to single photos: no camera tile, no video, no origin
                    // option, and single choice with preview. onActivityResult then reads that one
                    // choice from MediaConfig.sMediaConfig.
                    MediaConfig mediaConfig = new MediaConfig();
                    mediaConfig.setShowCamera(false);
                    mediaConfig.setShowVideo(false);
                    mediaConfig.setOrigin(false);
                    mediaConfig.setSingleChoices(true);
                    mediaConfig.setSingleChoicesHasPreview(true);
                    PhotoAlbumActivity.create(AnimationEmotionManagerActivity.this,
                            REQUEST_CODE_LOAD_IMAGE, mediaConfig,
                            getIntent().getBooleanExtra("check_safe_password", false),
                            getIntent().getIntExtra("conversation_destroy", 0));
                }
            }

            @Override
            public void onError(String msg) {
                AppToast.toastPermissionMsg(msg);
            }
        });
    }
    //endregion

    @Override
    protected void onDestroy() {
        // The destroy event is posted before the dialogs are released and before super.onDestroy
        // runs.
        new ViewEvent("ANIMATION_EMOTION_ADAPTER_DESTROY").post();
        if (mDefaultDialog != null) {
            mDefaultDialog.dismiss();
            mDefaultDialog = null;
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        if (mMiddleListDialog != null) {
            mMiddleListDialog.dismiss();
            mMiddleListDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_animation_emotion_manager;
    }
}
