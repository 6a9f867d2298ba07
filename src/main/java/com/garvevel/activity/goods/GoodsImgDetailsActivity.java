/*
 * Full-screen image viewer. It reads the "imgurl" list and starting "position" from the intent and
 * pages through the images with PhotoPagerAdapter. A "current/total" index updates on every page
 * change, and tapping the top bar closes the screen. onDestroy empties the received list.
 */
package com.garvevel.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvevel.activity.goods.adapter.PhotoPagerAdapter;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看图片
 */
public class GoodsImgDetailsActivity extends BaseActivity{

    ViewPagerFixed viewPager;//viewpagerfixed
    TextView pageIndexView;//显示图片的页数
    RelativeLayout topBar;
    int position;
    List<String> imgUrls=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_img_details);
        initViews();
    }

    private void initViews(){
        // All setup sits in one try block. A missing "imgurl" extra makes size() throw on null;
        // the exception is only logged, and the pager is left without an adapter or listeners.
        try{
            viewPager=findViewById(R.id.viewpager);
            topBar=findViewById(R.id.top_bar);
            pageIndexView=findViewById(R.id.tv_des);
            Intent intent=getIntent();
            position=intent.getIntExtra("position",0);
            imgUrls= (List<String>) intent.getSerializableExtra("imgurl");
            // Index is 1-based: position 0 of 3 images shows "1/3".
            pageIndexView.setText((position+1)+"/"+imgUrls.size());
            // The adapter is attached only when there is at least one image.
            if(imgUrls.size()>0){
                PhotoPagerAdapter adapter =new PhotoPagerAdapter(GoodsImgDetailsActivity.this,imgUrls);
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(position);
            }

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The parameter shadows the field, so the index follows the selected page
                    // while the field keeps the starting position.
                    pageIndexView.setText((position+1)+"/"+imgUrls.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            topBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }catch (Exception e){
            LogUtils.e("异常="+e);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(imgUrls!=null){
            imgUrls.clear();
            imgUrls=null;
        }
    }
}
