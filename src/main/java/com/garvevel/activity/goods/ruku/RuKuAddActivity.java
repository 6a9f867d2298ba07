/*
 * Builds a stock-in (入库) record from a supplier, a date, a batch, a remark and a list of goods,
 * then submits it through StockInPresenter. Goods reach goodsList in three ways: bulk picks from
 * RukuAddGoodsActivity (request 109), a scan that goes through a last-price lookup into
 * RuKuDetailtailActivity (105, then lastInGoodsPrice, then 103), or a GoodsInfo passed in the
 * launching intent. goodsList is the state that the adapter displays and that every running total
 * is computed from, as count times in_price. The presenter reports back through the StockInView
 * callbacks: setSupplier fills a default supplier, and addSuccess closes the screen.
 */
package com.garvevel.activity.goods.ruku;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lvfq.pickerview.TimePickerView;
import com.lvfq.pickerview.view.WheelTime;
import com.garvevel.activity.goods.adapter.GoodsInfoAdapter;
import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.activity.goods.bean.GoodsInfo;
import com.garvevel.activity.goods.ruku.presenter.StockInPresenter;
import com.garvevel.activity.goods.ruku.view.StockInView;
import com.garvevel.activity.mine.SupplierActivity;
import com.garvevel.activity.mine.bean.SupplierBean;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.ui.dialog.CommonDialog;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.zxing.ScanGoodsQRActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加入库
 */

public class RuKuAddActivity extends BaseActivity implements View.OnClickListener, GoodsInfoAdapter.OnGoodsRemoveListener, StockInView {

    /**
     * Anchor view for both ErrorTip messages, the one in showErrorMsg and the one in the date
     * picker.
     */
    TitleBarView titleBar;
    LoadingDialog loadingDialog;
    TextView supplierView;
    /**
     * Filled with the current time at init and disabled, so the user cannot edit the batch that is
     * submitted.
     */
    EditText batchView;
    TextView dateView;
    EditText rukuSnView;
    EditText remarkView;
    LinearLayout selectGoodsLayout;
    LinearLayout scanCodeLayout;
    RecyclerView goodsRecyclerView;
    TextView totalMoneyView;
    /**
     * Replaced by a new picker on each tap of the date field.
     */
    TimePickerView timePicker;

    /**
     * Set either from the first supplier the presenter returns or from the SupplierActivity
     * result. Submission is refused while it is empty.
     */
    String supplierId;

    StockInPresenter ruKuPresenter;

    GoodsInfoAdapter goodsAdapter;

    LinearLayoutManager layoutManager;

    /**
     * The list handed to the adapter and summed for the total. It is cleared and set to null in
     * onDestroy.
     */
    List<GoodsInfo> goodsList = new ArrayList<>();
    /**
     * Same pattern as the initial date text, so picked dates match the date shown at startup.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ruku_add);
        initViews();

    }

    private void initViews() {
        // The presenter is created before anything else because initViews ends by asking it for
        // suppliers.
        ruKuPresenter = new StockInPresenter(this);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);

        supplierView = (TextView) findViewById(R.id.tv_supplier);
        supplierView.setOnClickListener(this);

        dateView = (TextView) findViewById(R.id.tv_add_date);
        dateView.setOnClickListener(this);
        batchView = (EditText) findViewById(R.id.et_batch);
        batchView.setEnabled(false);
        rukuSnView = (EditText) findViewById(R.id.et_rukuSn);
        remarkView = (EditText) findViewById(R.id.et_remark);
        selectGoodsLayout = (LinearLayout) findViewById(R.id.lin_select_goods);
        selectGoodsLayout.setOnClickListener(this);
        scanCodeLayout = (LinearLayout) findViewById(R.id.lin_scan_code);
        scanCodeLayout.setOnClickListener(this);
        goodsRecyclerView = (RecyclerView) findViewById(R.id.ruKuRecyclerView);
        totalMoneyView = (TextView) findViewById(R.id.tv_allMoney);
        layoutManager = new LinearLayoutManager(this);
        goodsRecyclerView.setLayoutManager(layoutManager);
        goodsRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL,2,getResources().getColor(R.color.background_color)));
        goodsAdapter = new GoodsInfoAdapter(this);
        goodsRecyclerView.setAdapter(goodsAdapter);
        // Turns on the delete control, whose clicks arrive in onRemoveClick through the listener
        // set on the next line.
        goodsAdapter.setShowDelete(true);
        goodsAdapter.setOnGoodsRemoveClick(this);

        // The pattern keeps minutes, so a form opened at 09:30 gets a batch ending in "0930".
        batchView.setText(formatTime("yyyyMMddHHmm"));

        dateView.setText(formatTime("yyyy-MM-dd"));

        titleBar.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: supplier, then date, then at least one goods. The first
                // failure shows its message and nothing is sent.
                if(TextUtils.isEmpty(supplierId)){
                    showErrorMsg(getResources().getString(R.string.qingxuanzegongyingshang));
                    return;
                }
                String  date = dateView.getText().toString().trim();
                if(TextUtils.isEmpty(date)){
                    showErrorMsg(getResources().getString(R.string.select_date));
                    return;
                }
                if(goodsList.size()==0){
                    showErrorMsg(getResources().getString(R.string.qingxuanzeshangpin));
                    return;
                }

                // Asks for confirmation before submitting. The negative button's listener is
                // empty, and only the positive button sends the data.
                new CommonDialog(RuKuAddActivity.this).builder().setTitle(getResources().getString(R.string.wenxintishi)).
                        setMessage(getResources().getString(R.string.qingrenzhenheduicaigouxinxi)).
                        setNegativeButton(getResources().getString(R.string.quxiao),new View.OnClickListener(){
                            public void onClick(View view){}
                        }).setPositiveButton(getResources().getString(R.string.queding),new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Builds one map per goods entry, and the list of maps is serialized with
                        // Gson into the goods JSON parameter.
                        List<Map<String,Object>> list = new ArrayList<>();
                        for (GoodsInfo goods:goodsList){
                            Map<String,Object> map = new HashMap<String, Object>();
                            // Integer.valueOf and Double.valueOf parse string fields, so a
                            // non-numeric count or price throws here and nothing is submitted.
                            map.put("goods_count",Integer.valueOf(goods.getGoods_count()));
                            map.put("unit_price",Double.valueOf(goods.getIn_price()));
                            map.put("total_price",Double.valueOf(goods.getTotal_price()));
                            map.put("gs1_num",goods.getGs1_num());
                            map.put("expiry_time",goods.getExpiry_time());
                            // creation_time is sent only when non-empty, while shelf_life falls
                            // back to 1 when the entry has none.
                            if (!TextUtils.isEmpty(goods.getCreation_time())){
                                map.put("creation_time",goods.getCreation_time());
                            }if(!TextUtils.isEmpty(goods.getShelf_life())){
                                map.put("shelf_life",goods.getShelf_life());
                            }else {
                                map.put("shelf_life",1);
                            }
                            map.put("life_unit",goods.getLife_unit());
                            // The entry's getBathnumber value is sent under batch_source_str.
                            map.put("batch_source_str",goods.getBathnumber());
                            list.add(map);
                        }

                        // The argument order is batch, untrimmed remark, date, supplier id,
                        // supplier name and goods JSON. Success is reported through addSuccess.
                        ruKuPresenter.addRuKu(batchView.getText().toString().trim(),remarkView.getText().toString(),
                                dateView.getText().toString().trim(),supplierId,supplierView.getText().toString().trim(), new Gson().toJson(list));
                        }
                    }).show();
            }
        });

        // Goods handed in under "goods" become the starting entry. The list is cleared first so
        // this entry stands alone.
        GoodsInfo info = (GoodsInfo) getIntent().getSerializableExtra("goods");
        if(goodsList.size()>0) goodsList.clear();
        if(info!=null){
            addGoodsInfo(info);
        }

        Log.i("","长度: "+goodsList);
        // Default supplier request. If the user also picks one in SupplierActivity, whichever
        // result arrives later sets supplierId.
        ruKuPresenter.getSupplier();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_supplier:
                // Request 101 with isRuKu. The result is applied only when the result code is also
                // 101.
                Intent intent = new Intent(this,SupplierActivity.class);
                intent.putExtra("isRuKu",true);
                startActivityForResult(intent,101);
                break;
            case R.id.tv_add_date:
                showDatePicker();
                break;
            case R.id.lin_select_goods:
                // Ids already chosen are sent comma-joined with a trailing comma, for example ids
                // 5 and 8 give "5,8,".
                Intent selectGoodsIntent = new Intent(this,RukuAddGoodsActivity.class);
                if(goodsList!=null&&goodsList.size()>0){
                    StringBuilder builder = new StringBuilder();
                    for(int i=0;i<goodsList.size();i++){
                        builder.append(goodsList.get(i).getGoodsId()).append(",");
                    }
                    selectGoodsIntent.putExtra("goodsIds",builder.toString());
                }
                startActivityForResult(selectGoodsIntent,109);
                break;
            case R.id.lin_scan_code:
                Intent ruKuIntent = new Intent(this,ScanGoodsQRActivity.class);
                ruKuIntent.putExtra("type","rukuadd");
                // Scan request 105, tagged with type "rukuadd".
                startActivityForResult(ruKuIntent,105);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned list is appended to the existing entries, and the total is recomputed over
        // all of them.
        if (requestCode==109&&resultCode==109) {
            List<GoodsInfo> list = (List<GoodsInfo>) data.getSerializableExtra("goodsList");
            goodsList.addAll(list);
            goodsAdapter.setGoodsList(goodsList);
            goodsAdapter.notifyDataSetChanged();
            double totalMoney = 0 ;
            for (GoodsInfo info:goodsList){
                // Only entries with a non-empty count and price add to the sum, for example count
                // "3" at in_price "2.5" adds 7.5.
                if(!TextUtils.isEmpty(info.getGoods_count())&&!TextUtils.isEmpty(info.getPrice())){
                    totalMoney=totalMoney+Long.parseLong(info.getGoods_count())*Double.parseDouble(info.getIn_price());
                }
            }
            totalMoneyView.setText(NumberUtils.get2Str(totalMoney));
        }else if(requestCode==101&&resultCode==101){
            supplierView.setText(data.getStringExtra("supplierName"));
            supplierId = data.getStringExtra("supplierId");
        }else if(requestCode==105){
            if (data!=null){
                Goods goods = (Goods) data.getSerializableExtra("goods");
                //判断商品是否在列表已存在
                if(goodsList!=null&&goodsList.size()>0){
                    for (int i=0;i<goodsList.size();i++){
                        if(goodsList.get(i).getGoodsId().equals(goods.getGoods_id()+"")){
                            showErrorMsg(getResources().getString(R.string.gaishangpinyitianjia));
                            return;
                        }
                    }
                    // This total covers only the entries already listed, because the scanned goods
                    // is not added until the detail screen returns on request 103.
                    double totalMoney = 0 ;
                    for (GoodsInfo info:goodsList){
                        if(!TextUtils.isEmpty(info.getGoods_count())&&!TextUtils.isEmpty(info.getPrice())){
                            totalMoney=totalMoney+Long.parseLong(info.getGoods_count())*Double.parseDouble(info.getIn_price());
                        }
                    }
                    totalMoneyView.setText(NumberUtils.get2Str(totalMoney));
                    //查询商品上次入库价格
                    if(goods!=null){
                        // The presenter's answer arrives in lastInGoodsPrice, which opens the
                        // detail screen.
                        ruKuPresenter.selectGoodsInPrice(goods);
                    }
                } else {
                    //查询商品上次入库价格
                    if(goods!=null){
                        ruKuPresenter.selectGoodsInPrice(goods);
                    }
                }
            }
        }else if (requestCode==103&&resultCode==102){
            if(data!=null){
                GoodsInfo info = (GoodsInfo) data.getSerializableExtra("date");
                goodsList.add(info);
                double totalMoney = 0;
                for (GoodsInfo goodsInfo:goodsList){
                    // Every entry is parsed here with no empty check, so an empty count or
                    // in_price throws.
                    totalMoney=totalMoney+Long.parseLong(goodsInfo.getGoods_count())*Double.parseDouble(goodsInfo.getIn_price());
                }
                totalMoneyView.setText(NumberUtils.get2Str(totalMoney));
                goodsAdapter.setGoodsList(goodsList);
                goodsAdapter.notifyDataSetChanged();

            }

        }
    }

    /**
     * Appends one entry, refreshes the adapter and re-sums the whole list. For example, entries
     * 2×1.5 and 1×4 give 7.0, which is passed to get2Str.
     */
    private void addGoodsInfo(GoodsInfo goodsInfo) {
        goodsList.add(goodsInfo);
        goodsAdapter.setGoodsList(goodsList);
        goodsAdapter.notifyDataSetChanged();
        double totalMoney = 0;
        for (GoodsInfo goods:goodsList){
           totalMoney=totalMoney+Long.parseLong(goods.getGoods_count())*Double.parseDouble(goods.getIn_price());
        }
        totalMoneyView.setText(NumberUtils.get2Str(totalMoney));
    }

    @Override
    public void onRemoveClick(int position) {
        double totalMoney = 0;
        if(goodsList.size()>0){
            for(GoodsInfo info:goodsList){
                totalMoney=totalMoney+Long.parseLong(info.getGoods_count())*Double.parseDouble(info.getIn_price());
            }
            totalMoneyView.setText(NumberUtils.get2Str(totalMoney));
        }else {
            totalMoneyView.setText("");
        }

        totalMoney = totalMoney-Long.parseLong(goodsList.get(position).getGoods_count())*Double.parseDouble(goodsList.get(position).getIn_price());
        totalMoneyView.setText(NumberUtils.get2Str(totalMoney));
        goodsList.remove(position);
        goodsAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        // Each call creates a new dialog, and hideLoading dismisses only the most recent one.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        new ErrorTip(titleBar, msg);
    }

    @Override
    public void addSuccess() {
        showToast("添加成功");
        // With isAdd set, the screen opens the stock-in list. Otherwise it returns result code 101
        // to the caller before finishing.
        if(getIntent().getBooleanExtra("isAdd",false)){
            startActivity(RuKuListActivity.class);
        }else {
            setResult(101);
        }
        finish();
    }

    @Override
    public void setSupplier(List<SupplierBean> beans) {
        // A null or empty list leaves the supplier blank, so submission stays blocked until one is
        // picked.
        if (beans!=null&&beans.size()>0){
            supplierView.setText(beans.get(0).getSupplier_name());
            supplierId = beans.get(0).getSupplier_id()+"";
        }
    }

    /**
     * 上个商品最近入库价格
     */
    @Override
    public void lastInGoodsPrice(String price, Goods goods) {
        // Passes the last price, the goods, type "Show" and isGoodsAdd to the detail screen. Its
        // entry comes back on request 103 with result code 102.
        Intent intent = new Intent(this, RuKuDetailtailActivity.class);
        intent.putExtra("price",price);
        intent.putExtra("goods",goods);
        intent.putExtra("type","Show");
        intent.putExtra("isGoodsAdd",true);
        startActivityForResult(intent,103);
    }

    /**
     * 格式化时间
     */
    private String formatTime(String format){
        // Formats the current moment with a new formatter in the default locale and time zone.
        return new SimpleDateFormat(format).format(new Date());
    }

    /**
     * 选择日期
     */
    private void showDatePicker(){
        // The picker shows year, month and day only.
        timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, WheelTime wheelTime) {
                try{
                    // The date field changes only when DateUtils.isBeforeTime accepts the pick.
                    // Otherwise a tip is shown, and any exception is swallowed, leaving the
                    // previous date.
                    if(DateUtils.isBeforeTime(date)){
                        dateView.setText(dateFormat.format(date));
                    }else {
                        new ErrorTip(titleBar,getResources().getString(R.string.ninbixuxuanzejintianzhiqianderiqi));
                    }
                  }catch (Exception e){}
            }
        });
        timePicker.setCyclic(false);
        timePicker.setTextSize(14);
        timePicker.setTitle(getResources().getString(R.string.qingxuanzeshijian));
        timePicker.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the list and sets it to null when the screen is destroyed.
        if(goodsList!=null){
            goodsList.clear();
            goodsList=null;
        }
    }
}
