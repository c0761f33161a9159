/*
 * Shows the subcategories of one category in a three-column grid. onCreate reads the category
 * passed in the intent, sets up a banner ad and the action bar, and requests that category's
 * subcategories when online. The answer arrives in onTaskCompleted, which parses it and hands the
 * list to setData.
 */
package com.dorveDex;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.api.ApiCall;
import com.api.ApiCore;
import com.welveRix.SubCatListAdapter;
import com.bean.CategoryBean;
import com.bean.SubCatBean;
import com.moreapps.listener.VolleyTaskCompleteListener;
import com.moreapps.utils.CommanUtils;
import com.util.FbAdmobAdsUtils;
import com.vallator.apps.stickerapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubCategoryListActivity extends AppCompatActivity implements VolleyTaskCompleteListener {
    ApiCall apiCall;
    CommanUtils commanUtils;

    @BindView(R.id.list)
    RecyclerView list;
    CategoryBean cat;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_cat_list);
        ButterKnife.bind(this);
        // The caller must put a CategoryBean under the key "bean"; without it cat is null and the
        // title and request below fail.
        cat = (CategoryBean) getIntent().getSerializableExtra("bean");
        FbAdmobAdsUtils util = new FbAdmobAdsUtils(this);
        util.initBannerView();
        util.showBannerFb();
        getSupportActionBar().setTitle(cat.name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        commanUtils = new CommanUtils(this);
        // 22 is the request code passed back to onTaskCompleted, which does not check it.
        apiCall = new ApiCall(this, this, 22);
        // Offline, no request is sent, and because this runs only in onCreate the grid stays empty
        // until the activity is recreated.
        if (commanUtils.isOnline(this)) {
            Map<String, String> params = new HashMap<>();
            params.put("category_id", cat.id);
            apiCall.GetData(ApiCore.GET_SUB_CATEGORY_BY_CAT_ID, params);
        } else {
            commanUtils.showToast(this, getString(R.string.loading));
        }
    }

    @Override
    public void onTaskCompleted(int requestCode, String result) {
        // Built fresh from the answer rather than reusing cat, so the grid reflects the server's
        // copy of the category.
        CategoryBean bean = new CategoryBean();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A false status leaves the screen unchanged; getBoolean throws if the key is missing,
            // which lands in the catch.
            boolean status = jsonObject.getBoolean("status");
            if (status) {
                JSONObject obj = jsonObject.getJSONObject("category");
                bean.id = obj.getString("id");
                bean.name = obj.getString("name");
                bean.image = obj.getString("image");
                // A missing subcategory array or a bad entry throws before setData runs, so the
                // grid is never filled.
                bean.subCatBeans = parseSubCategories(obj.getJSONArray("subcategory"));
                setData(bean);
            }

        } catch (JSONException e) {
            // Parse errors are only logged, and the user sees an empty list.
            e.printStackTrace();
        }


    }

    /**
     * The subcategories of an answer, here and on the home screen. One subcategory missing id, name
     * or image aborts the loop, so the caller shows nothing.
     */
    static ArrayList<SubCatBean> parseSubCategories(JSONArray array) throws JSONException {
        // Only id, name and image are read, so stickers stays null on each bean built here; an
        // empty array gives an empty list.
        ArrayList<SubCatBean> subCatBeans = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject subCateObj = array.getJSONObject(i);
            SubCatBean subBean = new SubCatBean();
            subBean.id = subCateObj.getString("id");
            subBean.name = subCateObj.getString("name");
            subBean.image = subCateObj.getString("image");
            subCatBeans.add(subBean);
        }
        return subCatBeans;
    }

    private void setData(CategoryBean bean) {
        // Each successful answer replaces the adapter, so a second answer redraws the grid rather
        // than adding to it.
        SubCatListAdapter adapter = new SubCatListAdapter(this, bean.subCatBeans);
        list.setAdapter(adapter);
        // Three columns scrolling vertically; for example, 7 subcategories fill rows of 3, 3 and
        // 1.
        GridLayoutManager manager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        list.setLayoutManager(manager);
    }
}
