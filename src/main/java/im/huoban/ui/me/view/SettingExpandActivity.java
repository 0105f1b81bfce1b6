/*
 * Lists the extended service accounts from the server, grouped into enabled and disabled ones, and
 * opens an account's information page on tap. initData fetches the accounts and builds one flat
 * list in which a header string comes before each non-empty group, so the adapter receives mixed
 * strings and ServiceAccount items. A main-thread ViewEvent about a changed disable status runs
 * the same fetch again to refresh the groups.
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
import im.huoban.hbclient.callback.HttpCallBack;
import im.huoban.hbclient.logic.impl.ContactLogicImpl;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.Contact;
import im.huoban.hbclient.model.normal.ServiceAccount;
import im.huoban.hbclient.network.http.MeApi;
import im.huoban.hbclient.protobuf.protocol.HttpDataStructure;
import im.huoban.hbclient.protobuf.protocol.HttpProtocol;
import im.huoban.hblibrary.utils.EmptyUtils;
import im.huoban.listener.OnItemClickListener;
import im.huoban.ui.contact.view.ServiceAccountInformationActivity;
import im.huoban.ui.me.adapter.SettingExpandAdapter;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingExpandActivity extends BaseCompatActivity implements OnItemClickListener {
    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;
    private SettingExpandAdapter mAdapter;

    public static void create(Context context) {
        context.startActivity(new Intent(context, SettingExpandActivity.class));
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        initData();
        register();
    }

    private void initView() {
        getActionBarView().setTitleText(R.string.setting_item_expand);
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingExpandActivity.this.finish();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mRecyclerView.setAdapter(mAdapter = new SettingExpandAdapter());
        mAdapter.setOnItemClickListener(this);
    }

    private void initData() {
        // The loading indicator is dismissed in both the success and error callbacks.
        showLoading();
        MeApi.getExtendServiceAccount(new HttpCallBack<HttpProtocol.HttpResponseBodyGetExtendServiceAccount>() {
            @Override
            public void success(HttpProtocol.HttpResponseBodyGetExtendServiceAccount o) {
                dismissLoading();
                if(o != null && o.getUsersList() != null){
                    List<ServiceAccount> enableList = new ArrayList<>();
                    List<ServiceAccount> disableList = new ArrayList<>();
                    for (HttpDataStructure.HttpUserInfo httpuser : o.getUsersList()){
                        // Each user is converted with false as the second argument; only results
                        // that are ServiceAccount instances are grouped.
                        Contact tmpcontact = ContactLogicImpl.convertHttpUserInfo(httpuser, false);
                        if(tmpcontact instanceof ServiceAccount) {
                            ServiceAccount sa = (ServiceAccount) tmpcontact;
                            if(sa.isDisableStatus()){
                                disableList.add(sa);
                            } else {
                                enableList.add(sa);
                            }
                        } else {
                            // If any user does not convert to a ServiceAccount, the callback
                            // returns here and the adapter keeps its previous data.
                            return;
                        }
                    }
                    // Example: enabled A and B with disabled C give [enabled header, A, B,
                    // disabled header, C]; an empty group adds neither header nor items.
                    List<Object> allList = new ArrayList<>();
                    if(!EmptyUtils.isEmpty(enableList)){
                        allList.add(getString(R.string.setting_expand_enable_acts));
                        allList.addAll(enableList);
                    }
                    if(!EmptyUtils.isEmpty(disableList)){
                        allList.add(getString(R.string.setting_expand_disable_acts));
                        allList.addAll(disableList);
                    }
                    mAdapter.setData(allList);
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void error(HttpError e) {
                dismissLoading();
                AppToast.toastMsg(e.getErrorInfo());
            }
        });
    }

    @Override
    public void onItemClick(View view, Object data) {
        // Header strings also reach this listener and are ignored here.
        if(data instanceof ServiceAccount){
            ServiceAccount account = (ServiceAccount) data;
            ServiceAccountInformationActivity.create(this, account.getUserId(), false, 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(ViewEvent event) {
        // Reloads the whole list, so a changed account moves into its new group.
        if ("EVENT_SERVICE_ACCOUNT_DISABLE_STATUS_CHANGE".equals(event.getViewEvent())) {
            // 禁用 / 取消禁用
            initData();
        }
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_setting_expand;
    }
}
