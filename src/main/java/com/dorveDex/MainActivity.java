/*
 * Loads the category catalogue once at creation and shows it. onCreate lays out the screen and
 * attaches the banner, and when a network is up it starts the all-categories request through
 * ApiCall. The response comes back to onTaskCompleted, which parses each category, hands its
 * subcategory array to SubCategoryListActivity.parseSubCategories, and only then sets the adapter
 * and layout manager on the bound list. Offline, only a toast appears and no request is made.
 */
package com.dorveDex;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.api.ApiCall;
import com.api.ApiCore;
import com.bean.CategoryBean;
import com.moreapps.listener.VolleyTaskCompleteListener;
import com.moreapps.utils.CommanUtils;
import com.util.FbAdmobAdsUtils;
import com.vallator.apps.stickerapp.R;
import com.welveRix.StickerCatListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher screen: every category from the server, each with its subcategories, in a list.
 */
public class MainActivity extends AppCompatActivity implements VolleyTaskCompleteListener {
    ApiCall apiCall;
    CommanUtils commanUtils;

    /**
     * Package-private because MainActivity_ViewBinding assigns it directly, and the tests read it
     * as well.
     */
    @BindView(R.id.list)
    RecyclerView list;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before the banner is added, since showBannerFb looks up
        // banner_container in it.
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        FbAdmobAdsUtils util = new FbAdmobAdsUtils(this);
        util.initBannerView();
        util.showBannerFb();
        commanUtils = new CommanUtils(this);
        // 11 is the service code handed back as requestCode, which onTaskCompleted does not check.
        apiCall = new ApiCall(this, this, 11);
        if (commanUtils.isOnline(this)) {
            apiCall.GetData(ApiCore.GET_ALL_CATEGORY, new HashMap<String, String>());
        } else {
            commanUtils.showToast(this, getString(R.string.loading));
        }
    }

    /**
     * When status is false or the JSON is malformed, nothing is shown.
     */
    @Override
    public void onTaskCompleted(int requestCode, String result) {
        ArrayList<CategoryBean> categories = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getBoolean("status")) {
                JSONArray array = jsonObject.getJSONArray("category");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject catObj = array.getJSONObject(i);
                    CategoryBean bean = new CategoryBean();
                    bean.id = catObj.getString("id");
                    bean.name = catObj.getString("name");
                    bean.image = catObj.getString("image");
                    bean.subCatBeans = SubCategoryListActivity.parseSubCategories(catObj.getJSONArray("subcategory"));
                    categories.add(bean);
                }
                // The adapter is set only after every category has parsed, so a JSONException in
                // any one of them leaves the list with no adapter at all.
                list.setAdapter(new StickerCatListAdapter(this, categories));
                list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
