/*
 * Settings menu that opens category management or sort settings. The category row and the
 * add-category text both open GoodsClassifyManagerActivity, and the only difference is that the
 * text also sets the "isadd" extra to true. The sort row opens GoodsSortActivity.
 */
package com.garvevel.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.garvevel.activity.goods.goodsclassify.GoodsClassifyManagerActivity;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.view.TextViewFont;

/**
 * 商品设置
 */
public class GoodsSettingActivity extends BaseActivity implements View.OnClickListener {
    TextViewFont addCategoryText;
    LinearLayout categoryLayout;
    LinearLayout sortSetLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_setting);
        addCategoryText = (TextViewFont) findViewById(R.id.tv_add_category);
        addCategoryText.setOnClickListener(this);
        categoryLayout = (LinearLayout) findViewById(R.id.lin_goods_catgory);
        sortSetLayout = (LinearLayout) findViewById(R.id.lin_goods_sortSet);

        categoryLayout.setOnClickListener(this);
        sortSetLayout.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_goods_catgory:
                startActivity(GoodsClassifyManagerActivity.class);
                break;
            case R.id.tv_add_category:
                // An explicit Intent is built here instead of using the startActivity(Class)
                // helper, because an extra has to be attached.
                Intent intent = new Intent(this,GoodsClassifyManagerActivity.class);
                intent.putExtra("isadd",true);
                startActivity(intent);
                break;
            case R.id.lin_goods_sortSet:
                startActivity(GoodsSortActivity.class);
                break;
        }
    }
}
