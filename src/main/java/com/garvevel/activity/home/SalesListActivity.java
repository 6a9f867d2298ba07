/*
 * Shows a ranked list of goods sales for a date range given by the caller. The list can be
 * filtered by an optional top-level goods class and sorted by amount or by volume. Each filter
 * change (class popup, sort popup, calendar result, empty-view reload) calls
 * presenter.getGoodsSalesRankList with the current startTime, endTime, goodsClassId and sortType
 * fields, so those four fields are the shared query state. The presenter answers through the
 * SalesListView callbacks: setGoodsList or loadEmptyList for rows, loadClassifySuccess for
 * classes, and loading and error hooks. Class data is fetched on the first tap of the class button
 * and kept for later taps.
 */
package com.garvevel.activity.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.garvevel.activity.goods.GoodsDetailsNewActivity;
import com.garvevel.activity.goods.bean.GoodsClassify;
import com.garvevel.activity.home.presenter.SalesListPresenter;
import com.garvevel.activity.home.view.SalesListView;
import com.garvevel.adapter.GoodsRankAdapter;
import com.garvevel.base.BaseActivity;
import com.garvevel.bean.GoodsRankBean;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.popup.GoodsClassPopup;
import com.garvevel.ui.popup.StringListPopup2;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：热销排行页面
 */
public class SalesListActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, SalesListView {

    /**
     * Created in initViews. Every query and the class fetch go through it, so it must exist before
     * any click listener can fire.
     */
    SalesListPresenter presenter;

    RadioButton menuRadio;
    RadioButton moneyRadio;
    RadioButton dateRadio;
    XRefreshView refreshView;
    RecyclerView recyclerView;
    Button reloadButton;

    LinearLayoutManager layoutManager;
    GoodsRankAdapter goodsRankAdapter;
    LoadingDialog loadingDialog;

    /**
     * Read from the launching intent's startTime and endTime extras and later replaced by the
     * calendar result. Both are sent unchanged with every rank query.
     */
    String startTime,endTime;

    //总分类列表
    List<GoodsClassify> allClassifies=new ArrayList<>();
    //顶级分类集合
    List<GoodsClassify> topClassifies=new ArrayList<>();
    //顶级分类ID
    String goodsClassId="";

    /**
     * Row data for goodsRankAdapter. Item clicks index into this list, so it has to hold the
     * adapter's rows in the same order.
     */
    List<GoodsRankBean> goodsList=new ArrayList<>();

    //排序类型:0：按金额排序  1：按销量排序
    String sortType="0";
    /**
     * Labels of the sort popup. Index 0 maps to sortType "0" and index 1 to "1" in the popup's
     * item handler.
     */
    List<String> sortLabels=new ArrayList<>();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sales_list);

        // initViews sets presenter, startTime and endTime, so it has to run before the first query
        // below.
        initViews();

        presenter.getGoodsSalesRankList(startTime,endTime,goodsClassId,sortType);
    }

    private void initViews(){

        // Built first because the empty view's reload button and all click handlers call it.
        presenter=new SalesListPresenter(this);

        menuRadio=(RadioButton) findViewById(R.id.radio_menu);
        menuRadio.setOnClickListener(this);
        moneyRadio=(RadioButton) findViewById(R.id.radio_money);
        moneyRadio.setOnClickListener(this);
        dateRadio=(RadioButton) findViewById(R.id.radio_date);
        dateRadio.setOnClickListener(this);
        refreshView=(XRefreshView) findViewById(R.id.xRefreshView);
        recyclerView=(RecyclerView) findViewById(R.id.recyclerView);

        layoutManager=new LinearLayoutManager(this);
        goodsRankAdapter=new GoodsRankAdapter(this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL, 3, getResources().getColor(R.color.background_color)));
        recyclerView.setAdapter(goodsRankAdapter);

        goodsRankAdapter.setOnItemClickListener(new GoodsRankAdapter.OnItemClickListener() {
            @Override public void onItemClick(int position) {
                try {
                    Intent intent = new Intent(SalesListActivity.this, GoodsDetailsNewActivity.class);
                    // Opens the details of the tapped row by its goodsId. An out-of-range position
                    // or an absent list only logs the exception.
                    intent.putExtra("goodsId", goodsList.get(position).getGoodsId());
                    startActivity(intent);
                }catch (Exception e){
                    LogUtils.e("异常="+e);
                }
            }
        });

        // Needs refreshView, found above, because it installs the empty view on it.
        initEmptyView();
        refreshView.enableEmptyView(true);
        // Pull-to-refresh and load-more are both off, so new rows only arrive through the filter
        // controls and the reload button.
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(false);

        sortLabels.add("按金额");
        sortLabels.add("按销量");

        startTime=getIntent().getStringExtra("startTime");
        endTime=getIntent().getStringExtra("endTime");
        // Shows the range as the start and end strings joined by a hyphen.
        dateRadio.setText(startTime+"-"+endTime);
    }


    @Override public void onClick(View v) {
        switch (v.getId()){
            //一级分类
            case R.id.radio_menu:
                // Classes are requested only while allClassifies is empty. Once
                // loadClassifySuccess fills it, later taps open the popup with no request.
                if (allClassifies.size()!=0){
                    showClassifyPopup();
                }else{
                    presenter.getGoodsClassify();
                }

                // Opening the class popup or the calendar resets the sort button's arrow to the
                // unselected down icon.
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_arrow_down_n);
                drawable.setBounds(0, 0, 48, 48);
                moneyRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                break;
                //排序方式
            case R.id.radio_money:
                // The sort button shows an up arrow while its popup is open. onDismiss swaps it
                // back to a down arrow.
                Drawable drawable1 = getResources().getDrawable(R.mipmap.icon_arrow_up_s);
                drawable1.setBounds(0, 0, 48, 48);
                moneyRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable1, null);
                new StringListPopup2(this, menuRadio,sortLabels)
                        .builder()
                        .setOnDismissListener(this)
                        .setPopupItemClick(new AdapterView.OnItemClickListener() {
                            @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // Position 0 selects sorting by amount ("0") and any other
                                // position selects volume ("1"). The list is then requeried with
                                // the new order and the current class and dates.
                                if (i==0){
                                    sortType="0";
                                    moneyRadio.setText("按金额");
                                }else{
                                    sortType="1";
                                    moneyRadio.setText("按销量");
                                }

                                presenter.getGoodsSalesRankList(startTime,endTime,goodsClassId,sortType);
                            }
                        })
                        .show();
                break;
                //时间周期
            case R.id.radio_date:

                Drawable drawable2 = getResources().getDrawable(R.mipmap.icon_arrow_down_n);
                drawable2.setBounds(0, 0, 48, 48);
                moneyRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable2, null);

                // Request code 1. The chosen range comes back in onActivityResult.
                startActivityForResult(new Intent(this,CalendarActivity.class),1);
                break;
        }
    }


    @Override public void showLoading() {
        // Each call creates a new dialog, and hideLoading only dismisses the one most recently
        // stored here.
        loadingDialog=new LoadingDialog(SalesListActivity.this);
        loadingDialog.show();
    }

    @Override public void hideLoading() {
        if (loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override public void showErrorMsg(String msg) {
        // Error text is shown as a tip anchored to the class button.
        new ErrorTip(menuRadio,msg);
    }

    private void initEmptyView() {
        View emptyView = View.inflate(this, R.layout.view_empty, null);
        reloadButton = (Button) emptyView.findViewById(R.id.btn_empty_reload);
        // The reload button on the empty view repeats the current query with all four filter
        // fields unchanged.
        refreshView.setEmptyView(emptyView);

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                presenter.getGoodsSalesRankList(startTime,endTime,goodsClassId,sortType);
            }
        });
    }

    @Override public void loadClassifySuccess(String classifyData) {
        // Both lists are cleared first, so a repeated load replaces the classes instead of
        // appending them.
        topClassifies.clear();
        allClassifies.clear();
        allClassifies.addAll(JSON.parseArray(classifyData,GoodsClassify.class));
        for (int i = 0; i < allClassifies.size(); i++) {
            // Classes with parent_id 0 are top-level and are the only ones offered in the popup.
            // For example, classes with parent ids 0, 5 and 0 give two popup entries.
            if (allClassifies.get(i).getParent_id()==0){
                topClassifies.add(allClassifies.get(i));
            }
        }

        // With no top-level class the popup is not shown, so the tap has no visible effect.
        if (topClassifies.size()>0){
            showClassifyPopup();
        }
    }

    @Override public void setGoodsList(String jsonData) {
        try {
            // This replaces the list reference instead of filling the old one. The empty view is
            // turned off only for a non-empty result, and a parse error clears the rows and shows
            // the empty view.
            goodsList = GsonUtils.jsonToArrayList(jsonData, GoodsRankBean.class);
            if (goodsList!=null&&goodsList.size()>0){
                refreshView.enableEmptyView(false);
            }
            goodsRankAdapter.setDatas(goodsList);
        } catch (Exception e) {
            LogUtils.e("异常="+e);
            goodsList = new ArrayList<>();
            goodsRankAdapter.setDatas(goodsList);
            refreshView.enableEmptyView(true);
        }
    }

    @Override public void loadEmptyList() {
        // Clears the current rows in place and shows the empty view. The adapter is only told to
        // redraw and is not handed a new list.
        if (goodsList!=null&&goodsList.size()>0){
            goodsList.clear();
        }

        goodsRankAdapter.notifyDataSetChanged();

        refreshView.enableEmptyView(true);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any request ending with RESULT_OK is read as a
        // calendar range from its startDate and endDate extras.
        if (resultCode==RESULT_OK){
            startTime = data.getExtras().getString("startDate");
            endTime = data.getExtras().getString("endDate");

            dateRadio.setText(startTime+"-"+endTime);
            presenter.getGoodsSalesRankList(startTime,endTime,goodsClassId,sortType);
        }
    }

    @Override public void onDismiss() {
        // The sort button gets the selected down arrow only if it is the checked button when the
        // popup closes.
        if (moneyRadio.isChecked()){
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_arrow_down_s);
            drawable.setBounds(0, 0, 48, 48);
            moneyRadio.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    private void showClassifyPopup() {
        new GoodsClassPopup(this, menuRadio)
                .builder()
                .setPopupListData(topClassifies)
                .setConfimrClick(new GoodsClassPopup.ConfirmListener() {
                    @Override public void onConfirm(int position) {
                        // The popup reports -1 for all classes, which clears goodsClassId so the
                        // query is not limited to one class. Any other position picks that
                        // top-level class; for example, position 2 sends the id of
                        // topClassifies.get(2) as a string.
                        if (position!=-1){
                            goodsClassId=""+topClassifies.get(position).getGoods_class_id();
                            menuRadio.setText(topClassifies.get(position).getClass_name());
                        }else{
                            menuRadio.setText(getResources().getString(R.string.quanbufenlei));
                            goodsClassId="";
                        }

                        presenter.getGoodsSalesRankList(startTime,endTime,goodsClassId,sortType);
                    }
                })
                .show();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Each cached list is cleared and then set to null when the screen is destroyed.
        if (goodsList!=null){
            goodsList.clear();
            goodsList=null;
        }

        if (topClassifies!=null){
            topClassifies.clear();
            topClassifies=null;
        }

        if (sortLabels!=null){
            sortLabels.clear();
            sortLabels=null;
        }

        if (allClassifies!=null){
            allClassifies.clear();
            allClassifies=null;
        }
    }
}
