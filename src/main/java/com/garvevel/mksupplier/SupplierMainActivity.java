/*
 * Supplier home screen: a RadioGroup drives a NoScrollViewPager holding four fragments, and
 * selecting a tab moves the pager and shows the back button only on the home tab. On creation it
 * loads the shopping cart and saves the total item count and total price to PreferenceStore. A new
 * intent carrying isPay true switches to the order tab.
 */
package com.garvevel.mksupplier;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.activity.mytab.adapter.TabPagerAdapter;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.mksupplier.bean.SupShopCartBean;
import com.garvevel.mksupplier.fragment.SupplierCategoryFragment;
import com.garvevel.mksupplier.fragment.SupplierHomeFragment;
import com.garvevel.mksupplier.fragment.SupplierMineFragment;
import com.garvevel.mksupplier.fragment.SupplierOrderFragment;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.NoScrollViewPager;
import com.garvevel.utils.session.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 供应商主页
 */
public class SupplierMainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

    RadioGroup tabGroup;
    NoScrollViewPager viewPager;
    ArrayList<Fragment> fragments;
    Button backButton;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_supplier_main);
        tabGroup = (RadioGroup) findViewById(R.id.rb_tab);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        fragmentManager = getSupportFragmentManager();
        // The order here fixes the page indices 0 to 3 that onCheckedChanged selects: home,
        // category, order, mine.
        fragments=new ArrayList<>();
        fragments.add(new SupplierHomeFragment());
        fragments.add(new SupplierCategoryFragment());
        fragments.add(new SupplierOrderFragment());
        fragments.add(new SupplierMineFragment());

        viewPager.setAdapter(new TabPagerAdapter(fragmentManager, fragments));
        // A limit of 4 covers the three pages beside the current one, so all fragments stay alive
        // while switching tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(0);
        // Checked before the listener is attached, so onCheckedChanged does not run for this first
        // selection and the back button keeps its layout visibility.
        tabGroup.check(R.id.rb_tab_home);
        tabGroup.setOnCheckedChangeListener(this);
        backButton= (Button) findViewById(R.id.btn_back_mk100);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getShopCartList();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // check fires onCheckedChanged, which moves the pager to index 2 and hides the back
        // button.
        if(intent.getBooleanExtra("isPay",false)){
            tabGroup.check(R.id.rb_tab_order);
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id not listed leaves the current page and the back button unchanged.
        switch (checkedId){
            case R.id.rb_tab_home:
                viewPager.setCurrentItem(0);
                backButton.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_tab_category:
                viewPager.setCurrentItem(1);
                backButton.setVisibility(View.GONE);
                break;
            case R.id.rb_tab_order:
                viewPager.setCurrentItem(2);
                backButton.setVisibility(View.GONE);
                break;
            case R.id.rb_tab_mine:
                viewPager.setCurrentItem(3);
                backButton.setVisibility(View.GONE);
                break;
        }
    }

    /*
  * 获取购物车数据
  * */
    public void getShopCartList() {
        // Uses the Zhuan user id and token, which are separate from the session values used
        // elsewhere.
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getZhuanUserId());
        params.put("token", PreferenceStore.getInstance().getZhuanToken());
        OkGo.<String>get("https://api.supply.example/Supply/Cart/GetShopCartList").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.e("获取购物车列表数据： " + response.getUrl());
                    JSONObject obj = new JSONObject(response.body());
                    if (obj.getBoolean("success")) {
                        JSONObject data = obj.getJSONObject("data");
                        List<SupShopCartBean> list = GsonUtils.getObjectList(data.getJSONArray("ShopList").toString(), SupShopCartBean.class);
                        // The count is the sum of shopCount, and the price is the sum of price
                        // times shopCount. Example: products at "2.50" x 2 and "10" x 1 give cout
                        // 3 and price 15.0, stored as the string "15.0".
                        double price = 0;
                        int cout = 0;
                        for (int i = 0; i < list.size(); i++) {
                            for (int j = 0; j < list.get(i).getProduct().size(); j++) {
                                cout = cout + list.get(i).getProduct().get(j).getShopCount();
                                // Prices arrive as strings; a non-numeric one throws
                                // NumberFormatException, the catch swallows it, and nothing is
                                // saved.
                                price += Double.parseDouble(list.get(i).getProduct().get(j).getPrice()) * list.get(i).getProduct().get(j).getShopCount();
                            }
                        }
                        // Saved only when success is true and parsing finishes; otherwise the
                        // previously stored count and money stay as they were.
                        PreferenceStore.getInstance().setShopCartCount(cout);
                        PreferenceStore.getInstance().setString("shopCartMoney", "" + price);
                    }
                } catch (Exception e) {
                }
            }

        });
    }
}
