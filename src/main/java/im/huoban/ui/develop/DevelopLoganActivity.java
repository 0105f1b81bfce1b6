package im.huoban.ui.develop;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.widget.toast.AppToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 开发者选项：log日志. Lists the days of the persistent log that LogUtils keeps (one file a day in the
 * "logan" folder under the app's files), newest first. The chosen days are sent as files through
 * the system share sheet.
 */
public class DevelopLoganActivity extends BaseCompatActivity {

    private static final String LOG_SUFFIX = ".log";

    @BindView(R.id.rv_content)
    RecyclerView mRvContent;

    private File mLoganDir;
    private final List<String> mDays = new ArrayList<>();
    private final List<String> mSelectDays = new ArrayList<>();

    public static void create(Context context) {
        context.startActivity(new Intent(context, DevelopLoganActivity.class));
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mLoganDir = new File(getFilesDir(), LogUtils.LOGAN_DIR);
        File[] files = mLoganDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(LOG_SUFFIX)) {
                    mDays.add(file.getName().substring(0, file.getName().length() - LOG_SUFFIX.length()));
                }
            }
        }
        // Day names are yyyy-MM-dd, so reverse string order is newest first.
        Collections.sort(mDays, Collections.reverseOrder());
        mRvContent.setLayoutManager(new LinearLayoutManager(this));
        mRvContent.setAdapter(new LoganAdapter(mDays, mSelectDays));
        if (mDays.isEmpty()) {
            AppToast.toastMsg("暂无日志");
        }
    }

    @Override
    protected void setTitleBar() {
        setTitle("log日志");
        getActionBarView().setOnBackViewClickListener(v -> finish());
        getActionBarView().setRightText(getString(R.string.chat_footer_send));
        getActionBarView().getTvRight().setOnClickListener(v -> shareSelected());
    }

    private void shareSelected() {
        if (mSelectDays.isEmpty()) {
            AppToast.toastMsg("请选择日志");
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (String day : mSelectDays) {
            File file = new File(mLoganDir, day + LOG_SUFFIX);
            if (file.isFile()) {
                uris.add(FileProvider.getUriForFile(this, getPackageName() + ".provider", file));
            }
        }
        if (uris.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("text/plain");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(Intent.createChooser(intent, null));
        } catch (ActivityNotFoundException e) {
            AppToast.toastMsg("没有可用的应用");
        }
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_develop_logan;
    }
}
