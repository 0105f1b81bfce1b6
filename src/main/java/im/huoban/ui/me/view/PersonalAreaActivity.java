package im.huoban.ui.me.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.other.CityModel;
import im.huoban.ui.me.adapter.PersonalAreaAdapter;
import im.huoban.widget.toast.AppToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 设置地区
 * <p>
 * Two levels: the provinces, then the cities of the province picked. A province with cities is
 * a CityModel row (with an arrow) and opens its cities; a row without cities is picked as it
 * is. The region saved is "province city", or the name alone for a row without cities.
 */
public class PersonalAreaActivity extends BaseCompatActivity {

    @BindView(R.id.rv_personal_area)
    RecyclerView rvPersonalArea;

    /**
     * Province name to its cities, in the order of the personal_area_regions array; a province
     * without cities maps to an empty list.
     */
    private final LinkedHashMap<String, List<String>> mRegions = new LinkedHashMap<>();
    private final List<Object> mAreas = new ArrayList<>();
    private PersonalAreaAdapter mAdapter;
    /**
     * The province whose cities are shown; null while the provinces are shown.
     */
    private String mProvince;

    public static void create(Context context) {
        context.startActivity(new Intent(context, PersonalAreaActivity.class));
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        readRegions();
        initView();
        showProvinces();
    }

    private void readRegions() {
        for (String entry : getResources().getStringArray(R.array.personal_area_regions)) {
            int split = entry.indexOf(':');
            List<String> cities = new ArrayList<>();
            if (split < 0) {
                mRegions.put(entry, cities);
                continue;
            }
            for (String city : entry.substring(split + 1).split(",")) {
                if (!city.trim().isEmpty()) {
                    cities.add(city.trim());
                }
            }
            mRegions.put(entry.substring(0, split), cities);
        }
    }

    private void initView() {
        getActionBarView().setOnBackViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rvPersonalArea.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PersonalAreaAdapter(this, mAreas);
        // The adapter puts the row's item on the clicked view's tag.
        mAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object item = v.getTag();
                if (item instanceof CityModel) {
                    showCities(((CityModel) item).getCityName());
                } else if (item instanceof String) {
                    String name = (String) item;
                    modifyRegion(mProvince == null ? name : mProvince + " " + name);
                }
            }
        });
        rvPersonalArea.setAdapter(mAdapter);
    }

    @Override
    protected void setTitleBar() {
        setTitle(getString(R.string.personal_area_title));
    }

    private void showProvinces() {
        mProvince = null;
        mAreas.clear();
        for (String province : mRegions.keySet()) {
            List<String> cities = mRegions.get(province);
            if (cities == null || cities.isEmpty()) {
                mAreas.add(province);
            } else {
                mAreas.add(new CityModel(province));
            }
        }
        mAdapter.notifyDataSetChanged();
        rvPersonalArea.scrollToPosition(0);
    }

    private void showCities(String province) {
        List<String> cities = mRegions.get(province);
        if (cities == null) {
            return;
        }
        mProvince = province;
        mAreas.clear();
        mAreas.addAll(cities);
        mAdapter.notifyDataSetChanged();
        rvPersonalArea.scrollToPosition(0);
    }

    @Override
    public void onBackPressed() {
        // Back from the cities returns to the provinces before it leaves the screen.
        if (mProvince != null) {
            showProvinces();
            return;
        }
        super.onBackPressed();
    }

    /**
     * The screen closes only once the server has taken the region; the account stores it then.
     */
    private void modifyRegion(String region) {
        showLoading(R.string.personal_area_loading);
        Account.getInstance().setMyRegion(region, httpError -> {
            dismissLoading();
            if (httpError == null) {
                finish();
            } else if (HttpError.NetError == httpError) {
                AppToast.toastMsg(R.string.personal_area_modify_failed);
            } else {
                AppToast.toastMsg(httpError.getErrorInfo());
            }
        });
    }

    @Override
    public int getLayoutName() {
        return R.layout.activity_personal_area;
    }
}
