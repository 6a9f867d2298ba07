/*
 * Shows and saves whether goods are sorted by name (0) or by sales (1), using two check boxes kept
 * mutually exclusive. onCreate calls loadSortSetting, which sends a GET with the user id, token
 * and brand id and checks the box for the returned mode. Each box click flips the other box and
 * calls saveSortSetting with the new mode. If the save reports failure or throws while handling
 * the response, restoreSortBoxes puts the boxes back to the other mode and shows a tip.
 */
package com.garvevel.activity.goods;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

public class GoodsSortActivity extends BaseActivity {
    CheckBox nameCheckBox;
    CheckBox salesCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_sort_set);
        loadSortSetting();
        nameCheckBox = (CheckBox) findViewById(R.id.box_name);
        salesCheckBox = (CheckBox) findViewById(R.id.box_sales);
        nameCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box, so isChecked is its new state. Checking
                // name selects mode 0, and unchecking it falls back to sales (1), so one box
                // always ends up checked.
                if (nameCheckBox.isChecked()) {
                    salesCheckBox.setChecked(false);
                    saveSortSetting(0);
                } else {
                    salesCheckBox.setChecked(true);
                    saveSortSetting(1);
                }
            }
        });
        salesCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the name box: checking sales saves 1, and unchecking it re-checks name
                // and saves 0.
                if (salesCheckBox.isChecked()) {
                    saveSortSetting(1);
                    nameCheckBox.setChecked(false);
                } else {
                    saveSortSetting(0);
                    nameCheckBox.setChecked(true);
                }
            }
        });
    }

    /**
     * 加载排序方式
     */
    private void loadSortSetting() {
        HttpParams httpParams = new HttpParams();
        httpParams.put("userid", PreferenceStore.getInstance().getUserId());
        httpParams.put("token", PreferenceStore.getInstance().getToken());
        httpParams.put("brandid", PreferenceStore.getInstance().getBrandId());
        OkGo.<String>get("https://api.store.example/api/Market/goods/GetGoodsSort").params(httpParams).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject result = new JSONObject(response.body());
                    // goods_sort 0 checks name and any other value checks sales; a false success
                    // or an exception leaves the boxes as the layout set them.
                    if (result.getBoolean("success")) {
                        int goods_sort = result.getInt("goods_sort");
                        if (goods_sort == 0) {
                            nameCheckBox.setChecked(true);
                            salesCheckBox.setChecked(false);
                        } else {
                            salesCheckBox.setChecked(true);
                            nameCheckBox.setChecked(false);
                        }
                    }

                } catch (Exception e) {

                }
                LogUtils.e("获取排序方式： " + response.getUrl());
            }
        });

    }

    /**
     * @param sort 0按名称进行排序
     *             1 按销量排序
     */
    private void saveSortSetting(final int sort) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("userid", PreferenceStore.getInstance().getUserId());
        httpParams.put("token", PreferenceStore.getInstance().getToken());
        httpParams.put("brandid", PreferenceStore.getInstance().getBrandId());
        // sort is final so the callback can pass it to restoreSortBoxes if the save fails.
        httpParams.put("sort", sort);
        OkGo.<String>get("https://api.store.example/api/Market/goods/SetGoodsSort")
                .params(httpParams)
                .execute(new StringCallback() {
                             @Override
                             public void onSuccess(Response<String> response) {
                                 try {
                                     LogUtils.e("设置商品排序方式： " + response.getUrl());
                                     JSONObject result = new JSONObject(response.body());
                                     // A success response shows its "error" field as the tip. Any
                                     // exception, whether from parsing or a missing key, takes the
                                     // revert path.
                                     if (result.getBoolean("success")) {
                                         new ErrorTip(nameCheckBox, result.getString("error"));
                                     } else {
                                         restoreSortBoxes(sort, result.optString("error", "设置排序方式失败"));
                                     }
                                 } catch (Exception e) {
                                     restoreSortBoxes(sort, "设置排序方式失败");
                                 }
                             }
                         }
                );
    }

    /**
     * Puts the boxes back to the mode that was in place before the unsaved change and shows the message.
     */
    private void restoreSortBoxes(int unsavedSort, String message) {
        // The restored mode is the opposite of the unsaved one: unsavedSort 0 re-checks sales, and
        // any other value re-checks name.
        nameCheckBox.setChecked(unsavedSort != 0);
        salesCheckBox.setChecked(unsavedSort == 0);
        new ErrorTip(nameCheckBox, message);
    }
}
