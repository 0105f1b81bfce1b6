/*
 * Lists every PasswordTimeSpaceType constant, stores the tapped one through UserSharedPreferences,
 * then closes the screen. Leaving with back changes nothing.
 */
package im.huoban.ui.me.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.model.enums.PasswordTimeSpaceType;
import im.huoban.hbclient.sharedpref.UserSharedPreferences;
import im.huoban.listener.OnItemClickListener;
import im.huoban.ui.me.adapter.PasswordTimeSpaceAdapter;

public class PasswordTimeSpaceActivity extends BaseCompatActivity implements OnItemClickListener {

    @BindView(R.id.rv_content)
    RecyclerView rvContent;

    /**
     * Static entry point from any Context; it adds a true boolean extra before starting.
     */
    public static void create(Context context) {
        Intent intent = new Intent(context, PasswordTimeSpaceActivity.class);
        intent.putExtra("check_safe_password", true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        setTitle(R.string.time_space_title);

        // There is one row per enum constant, in declaration order from values(). The adapter
        // reports taps back to onItemClick on this activity.
        PasswordTimeSpaceAdapter adapter = new PasswordTimeSpaceAdapter(this, PasswordTimeSpaceType.values());
        rvContent.setLayoutManager(new LinearLayoutManager(this));
        rvContent.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onItemClick(View view, Object obj) {
        // The instanceof check ignores taps whose payload is not a type, such as null. A valid tap
        // saves and finishes at once, with no confirmation.
        if (obj instanceof PasswordTimeSpaceType) {
            PasswordTimeSpaceType passwordTimeSpaceType = (PasswordTimeSpaceType) obj;
            UserSharedPreferences.getInstance().setPasswordTimeSpace(passwordTimeSpaceType);
            finish();
        }
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_password_space_time;
    }
}
