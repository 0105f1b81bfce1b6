/*
 * Lets the user crop a local image and returns the cropped file's absolute path to the caller
 * under IMAGE_PATH with RESULT_OK. A caller starts it through one of the create overloads, which
 * put extras into the Intent. onCreate runs initData before initView, because the crop frame size
 * built in initView depends on the path, head flag and ratio that initData reads. That frame size
 * lives in focusWidth and focusHeight, shared by initView and the save click set up in
 * initListener. The image is loaded and the save listeners are installed only when the path names
 * an existing file.
 */
package im.huoban.ui.camera.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hblibrary.api.FileConfig;
import im.huoban.hblibrary.api.image.ImageLoadApi;
import im.huoban.hblibrary.utils.ScreenUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.widget.image.CropImageView;
import im.huoban.widget.toast.AppToast;

import java.io.File;

public class CropImageAlumActivity extends BaseCompatActivity {
    @BindView(R.id.civ_image)
    CropImageView civImageVidw;

    /**
     * Extra key used both for the source image path in the request and for the cropped file path
     * in the result.
     */
    public static final String IMAGE_PATH = "IMAGE_PATH";
    public static final String IS_HEAD = "IS_HEAD";
    /**
     * Extra key for a width/height ratio; initData reads -1 when it is absent, which initView
     * treats as no ratio.
     */
    public static final String ASPECT_RATIO = "ASPECT_RATIO";
    private String imagePath;
    private boolean isHead;
    private double aspectRatio;
    /**
     * Crop frame size in pixels, set in initView and passed to saveBitmapToFile so the saved image
     * has the frame's size.
     */
    private int focusWidth, focusHeight;

    /**
     * Starts the crop for a result with the image path, "external_user_id" and
     * "check_safe_password"; "conversation_destroy" is added only when check_safe_password is
     * true.
     */
    public static void create(Activity activity, int requestCode, boolean check_safe_password, String imagePath, int conversation_destroy, int externalUserId) {
        Intent intent = new Intent(activity, CropImageAlumActivity.class);
        intent.putExtra(IMAGE_PATH, imagePath);
        intent.putExtra("external_user_id", externalUserId);
        intent.putExtra("check_safe_password", check_safe_password);
        if (check_safe_password)
            intent.putExtra("conversation_destroy", conversation_destroy);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * With isHead true, initView makes a square frame as wide as the screen.
     */
    public static void create(Activity activity, int requestCode, String imagePath, boolean isHead) {
        Intent intent = new Intent(activity, CropImageAlumActivity.class);
        intent.putExtra(IMAGE_PATH, imagePath);
        intent.putExtra(IS_HEAD, isHead);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * aspectRatio is width divided by height; a value of zero or less falls back to a full-screen
     * frame.
     */
    public static void create(Activity activity, int requestCode, String imagePath, double aspectRatio) {
        Intent intent = new Intent(activity, CropImageAlumActivity.class);
        intent.putExtra(IMAGE_PATH, imagePath);
        intent.putExtra(ASPECT_RATIO, aspectRatio);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initData();
        initView();
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_shear_alum;
    }

    @Override
    protected boolean isTitleOverlap() {
        return true;
    }

    /**
     * On success the saved file's absolute path is returned under IMAGE_PATH with RESULT_OK and
     * the screen closes; on failure only a toast is shown and the screen stays open.
     */
    private void initListener() {
        getActionBarView().getTvRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                civImageVidw.saveBitmapToFile(new File(FileConfig.getPrivateImagePath()), focusWidth, focusHeight, true);
            }
        });

        civImageVidw.setOnBitmapSaveCompleteListener(new CropImageView.OnBitmapSaveCompleteListener() {
            @Override
            public void onBitmapSaveSuccess(File file) {
                Intent intent = new Intent();
                intent.putExtra(IMAGE_PATH, file.getAbsolutePath());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onBitmapSaveError(File file) {
                AppToast.toastMsg("保存文件失败");
            }
        });
    }

    private void initData() {
        imagePath = getIntent().getStringExtra(IMAGE_PATH);
        isHead = getIntent().getBooleanExtra(IS_HEAD, false);
        // -1 marks a missing ratio, so the aspectRatio > 0 test in initView skips it.
        aspectRatio = getIntent().getDoubleExtra(ASPECT_RATIO, -1);
    }

    private void initView() {
        setTitle(R.string.shear_pic);
        getActionBarView().showRightText();
        getActionBarView().getTvRight().setText(R.string.shear_use);
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        // isHead takes priority over any ratio; for example a 1080 pixel wide screen with
        // aspectRatio 1.5 gives focusHeight (int)(1080 / 1.5) = 720.
        if (isHead)
            focusWidth = focusHeight = screenWidth;
        else if (aspectRatio > 0) {
            focusWidth = screenWidth;
            focusHeight = (int) (screenWidth / aspectRatio);
        } else {
            focusWidth = screenWidth;
            focusHeight = screenHeight;
        }
        civImageVidw.setFocusWidth(focusWidth);
        civImageVidw.setFocusHeight(focusHeight);
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without a non-empty path to an existing file no image is loaded and initListener is not
        // called, so the right text does nothing.
        if (!StringUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
            ImageLoadApi.setLocalImage(this, imagePath, civImageVidw, 0, 0);
            initListener();
        }
    }
}
