/*
 * Shows background images in a three-column grid for one conversation. Images cached in
 * AppSharedPreferences appear first. Once the RecyclerView is laid out, the adapter is built with
 * its measured size, and a server request then replaces the list and refreshes the cache. The
 * private flag darkens the root view and is also passed to the adapter.
 */
package im.huoban.ui.me.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.logic.impl.AppLogic;
import im.huoban.hbclient.model.enums.ConversationType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.other.BackgroundImage;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.ui.me.adapter.SelectBackgroundAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectBackgroundActivity extends BaseCompatActivity {


    @BindView(R.id.ll_root)
    LinearLayout llRoot;
    @BindView(R.id.rv_select_background)
    RecyclerView rvSelectBackground;
    private List<BackgroundImage> imageUrls = new ArrayList<>();

    public static final String CONVERSATION_ID = "CONVERSATION_ID";
    public static final String CONVERSATION_TYPE = "CONVERSATION_TYPE";
    private int conversationId;
    private ConversationType conversationType;
    private SelectBackgroundAdapter adapter;

    public static void create(Context context, int conversationId, int conversationExternalUserId, ConversationType conversationType, boolean isPrivate) {
        Intent intent = new Intent(context, SelectBackgroundActivity.class);
        intent.putExtra("external_user_id", conversationExternalUserId);
        intent.putExtra(CONVERSATION_ID, conversationId);
        intent.putExtra(CONVERSATION_TYPE, conversationType);
        // The same extra marks the screen as private: onCreate reads it to choose the dark
        // background and to pass isPrivate to the adapter.
        intent.putExtra("check_safe_password",isPrivate);
        if (isPrivate) {
            // Only private conversations carry the conversation id under this extra.
            intent.putExtra("conversation_destroy", conversationId);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        Intent intent = getIntent();
        conversationId = intent.getIntExtra(CONVERSATION_ID, 0);
        // Null when the extra is missing; it is handed to the adapter unchanged.
        conversationType = (ConversationType) intent.getSerializableExtra(CONVERSATION_TYPE);
        boolean isPrivate = getIntent().getBooleanExtra("check_safe_password", false);
        if (isPrivate) {
            llRoot.setBackgroundColor(getResources().getColor(R.color.private_gray_1b1b1b));
        }
        initData(isPrivate);
        initListener();

    }

    private void initData(final boolean isPrivate) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this ,3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvSelectBackground.setLayoutManager(gridLayoutManager);
        List<BackgroundImage> backgroundImages = AppSharedPreferences.getInstance().getBackgroundImages();
        // A null or empty cache leaves the list empty until the server answers.
        if (backgroundImages != null && backgroundImages.size() > 0) {
            imageUrls.addAll(backgroundImages);
        }

        // Posting waits until the RecyclerView is measured, so the adapter gets its real width and
        // height instead of 0; getData runs only after the adapter is set, so the success callback
        // can notify it.
        rvSelectBackground.post(() -> {
            adapter = new SelectBackgroundAdapter(this, imageUrls,conversationId,conversationType,rvSelectBackground.getWidth(),rvSelectBackground.getHeight(),isPrivate);
            rvSelectBackground.setAdapter(adapter);
            getData();
        });
    }

    private void initListener() {
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectBackgroundActivity.this.finish();
            }
        });
    }

    @Override
    protected void setTitleBar() {
        setTitle(getString(R.string.select_background_pic));
    }
    
    private void getData() {
        
        AppLogic.getMeLogic().getBackgroundImages(new HttpCallBack<HttpProtocol.HttpResponseBodyGetBackgroundImages>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetBackgroundImages o) {
                // Cached entries are dropped and null images skipped; each kept entry holds the
                // original and thumbnail URLs.
                imageUrls.clear();
                for (HttpDataStructure.HttpBackgroundImage image : o.getBackgroundImagesList()) {
                    if (image != null) {
                        imageUrls.add(new BackgroundImage(image.getOriginalImageUrl(), image.getThumbImageUrl()));
                    }
                }

                // The cache and the adapter are updated only when at least one image arrived.
                if (imageUrls != null && imageUrls.size() > 0) {
                    AppSharedPreferences.getInstance().setBackgroundData(imageUrls);
                    adapter.notifyDataSetChanged();
                }
            }

            // Errors are ignored; whatever the list held stays on screen.
            @Override
            public void error(HttpError httpError) {

            }
        });
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_select_background;
    }

    @Override
    protected void onDestroy() {
        // The destroy event is posted before the adapter's own cleanup.
        new ViewEvent(SELECT_BACKGROUND_ADAPTER_DESTROY).post();
        if (adapter != null) {
            adapter.onDestroy();
        }
        super.onDestroy();
    }

    private static final String SELECT_BACKGROUND_ADAPTER_DESTROY = "SELECT_BACKGROUND_ADAPTER_DESTROY";
}
