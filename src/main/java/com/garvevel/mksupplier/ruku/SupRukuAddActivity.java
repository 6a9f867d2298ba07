/*
 * Builds a stock-in entry pre-filled from an order passed in the intent and submits it through
 * WarehouseInPresenter. initView turns the intent's goods into GoodsInfo rows and sends the order
 * and the goods as JSON to getGoodsId. setDetailsData then fills in the supplier, the entry number
 * and each row's goods id by matching barcodes. Tapping a row opens SupRukuGoodsActivity, whose
 * result replaces that row and recomputes the total. The title bar's right button checks the
 * supplier, date and goods, asks for confirmation and sends the rows as a JSON array to
 * supAddRuku; addSuccess then opens RuKuListActivity and closes this screen.
 */
package com.garvevel.mksupplier.ruku;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lvfq.pickerview.TimePickerView;
import com.lvfq.pickerview.view.WheelTime;
import com.garvevel.activity.goods.adapter.GoodsInfoAdapter;
import com.garvevel.activity.goods.bean.GoodsInfo;
import com.garvevel.activity.goods.bean.RuKuDetailsBean;
import com.garvevel.activity.goods.ruku.RuKuListActivity;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.mksupplier.view.AddDetailsView;
import com.garvevel.mksupplier.bean.SupOrderDetailsBean;
import com.garvevel.mksupplier.presenter.WarehouseInPresenter;
import com.garvevel.ui.dialog.CommonDialog;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupRukuAddActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, AddDetailsView {


    TitleBarView titleBar;
    TextView supplierView;
    TextView dateView;
    EditText remarkEdit;
    EditText batchEdit;
    RecyclerView goodsRecyclerView;
    TextView totalMoneyView;
    LinearLayoutManager layoutManager;
    GoodsInfoAdapter goodsAdapter;


    /**
     * Rows shown by goodsAdapter and sent on submit; filled from the intent in initView and edited
     * in place by setDetailsData and onActivityResult.
     */
    List<GoodsInfo> goodsList = new ArrayList<>();

    LoadingDialog loadingDialog;
    WarehouseInPresenter presenter;

    TimePickerView timePicker;
    /**
     * Same pattern as the initial date text, so a picked date looks like the default one.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Row index recorded by onItemClick and read in onActivityResult to know which row the
     * returned goods replace.
     */
    int selectedPosition;
    /**
     * Filled by setDetailsData or by the supplier result for request 101; while it is empty,
     * submission is refused.
     */
    String supplierId;

    String orderId;
    EditText rukuSnEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_supplier_ruku_add);

        initView();
    }


    private void initView() {
        presenter = new WarehouseInPresenter(this);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        supplierView = (TextView) findViewById(R.id.tv_supplier);
        supplierView.setOnClickListener(this);
        dateView = (TextView) findViewById(R.id.tv_add_date);
        dateView.setOnClickListener(this);
        batchEdit = (EditText) findViewById(R.id.et_batch);
        // The batch number is not typed in; it is set below to the current time to the minute in
        // the yyyyMMddHHmm pattern.
        batchEdit.setEnabled(false);
        remarkEdit = (EditText) findViewById(R.id.et_remark);
        rukuSnEdit = (EditText) findViewById(R.id.et_rukuSn);
        goodsRecyclerView = (RecyclerView) findViewById(R.id.ruKuRecyclerView);
        totalMoneyView = (TextView) findViewById(R.id.tv_allMoney);
        layoutManager = new LinearLayoutManager(this);
        goodsRecyclerView.setLayoutManager(layoutManager);
        goodsRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.background_color)));
        goodsAdapter = new GoodsInfoAdapter(this);
        goodsAdapter.setiOnItemClickListener(this);
        goodsRecyclerView.setAdapter(goodsAdapter);
        goodsAdapter.setShowDelete(false);

        batchEdit.setText(formatNow("yyyyMMddHHmm"));
        dateView.setText(formatNow("yyyy-MM-dd"));




        titleBar.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order and only the first failure is shown; nothing is
                // sent until all pass and the dialog is confirmed.
                if (TextUtils.isEmpty(supplierId)) {
                    showErrorMsg("请选择供应商");
                } else if (TextUtils.isEmpty(dateView.getText().toString().trim())) {
                    showErrorMsg("请选择日期");
                } else if(goodsList.size() == 0){
                    showErrorMsg("请选择商品");
                } else {
                    new CommonDialog(SupRukuAddActivity.this).builder()
                            .setTitle("入库提示")
                            .setMessage("请认真核对入库信息，入库后将不可修改")
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .setPositiveButton("入库", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    List<Map<String,String>> goods = new ArrayList<>();
                                    for(GoodsInfo info : goodsList){
                                        Map<String,String> map = new HashMap<>();
                                        // Each row becomes a map of strings; the count is turned
                                        // into text by concatenation.
                                        map.put("goods_id",info.getGoodsId());
                                        map.put("in_price",info.getIn_price());
                                        map.put("in_count",""+info.getGoods_num());
                                        // expire_time is left out when empty, but rows built from
                                        // the order start with "true" here, and onActivityResult
                                        // only overwrites it with a non-empty value, so those rows
                                        // always include it.
                                        if(!TextUtils.isEmpty(info.getExpiry_time())) {
                                            map.put("expire_time", info.getExpiry_time());
                                        }
                                        goods.add(map);
                                    }

                                    // Sends orderId and the entry number from rukuSnEdit together
                                    // with the supplier, batch, date, remark and goods JSON.
                                    presenter.supAddRuku(supplierId,batchEdit.getText().toString().trim(),dateView.getText().toString().trim(),
                                            remarkEdit.getText().toString().trim(),new Gson().toJson(goods),orderId,rukuSnEdit.getText().toString().trim());
                                }
                            })
                            .show();

                }
            }
        });


        Intent intent = getIntent();
        // Unchecked cast of the serialized list; if the extra is missing the list is null and no
        // rows are added.
        List<SupOrderDetailsBean.OrderStoreChildListBean> list = (List<SupOrderDetailsBean.OrderStoreChildListBean>)getIntent().getSerializableExtra("goods");
        // The capitalized keys form the getGoodsId request body, and the merchant fields come
        // straight from the intent extras.
        Map<String,Object> params = new HashMap<>();
        orderId = intent.getStringExtra("orderId");
        params.put("OrderId",orderId);
        params.put("MchId",intent.getStringExtra("mchId"));
        params.put("ComName",intent.getStringExtra("mchName"));
        params.put("Linkman",intent.getStringExtra("linkMan"));
        params.put("Phone",intent.getStringExtra("phone"));


        if(list != null && list.size()>0) {
            // This local list shadows the field: the maps go into the request, while the GoodsInfo
            // rows go into this.goodsList.
            List<Map<String, Object>> goodsList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                GoodsInfo goodsInfo = new GoodsInfo();
                Map<String, Object> goods = new HashMap<>();
                goods.put("JsonInfo", list.get(i).getJsonInfo());
                goods.put("Img", list.get(i).getImg());
                goods.put("PropertyBarcode", "" + list.get(i).getPropertyBarcode());
                // The order line's total money serves both as MarketPrice in the request and as
                // the row's in_price.
                goods.put("MarketPrice", list.get(i).getTotalMoney());
                goodsList.add(goods);

                goodsInfo.setGoodsName(list.get(i).getJsonInfo());
                goodsInfo.setGoogsImg(list.get(i).getImg());
                // The barcode is the key that setDetailsData later matches against each goodsInfo
                // entry's goods_num.
                goodsInfo.setPropertyBarcode("" + list.get(i).getPropertyBarcode());
                goodsInfo.setIn_price(list.get(i).getTotalMoney());
                goodsInfo.setGoods_num("" + list.get(i).getProductCount());
                // The expiry field starts as "true", and onItemClick passes it on as the
                // always-valid flag.
                goodsInfo.setExpiry_time("true");
                this.goodsList.add(goodsInfo);
            }

            params.put("OrderStoreChildList", goodsList);
        }

        // The response arrives in setDetailsData, which supplies the goods ids that the rows built
        // here lack.
        presenter.getGoodsId(new Gson().toJson(params));
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_date:
                showDatePicker();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102 && resultCode == 102) {
            // SupRukuGoodsActivity hands back a RuKuDetailsBean.GoodsInfoBean; its fields go into the row
            RuKuDetailsBean.GoodsInfoBean bean = (RuKuDetailsBean.GoodsInfoBean) data.getSerializableExtra("goods");
            // Updates the row that onItemClick recorded in selectedPosition, then redraws the list
            // and recomputes the total.
            GoodsInfo goodsInfo = goodsList.get(selectedPosition);
            goodsInfo.setGoodsId(bean.getGoods_id());
            goodsInfo.setGoodsName(bean.getGoods_name());
            goodsInfo.setGoogsImg(bean.getGoods_img());
            goodsInfo.setIn_price(bean.getIn_price());
            goodsInfo.setGoods_num("" + bean.getRepertory_number());
            // An empty expiry from the editor keeps the row's previous value.
            if (!TextUtils.isEmpty(bean.getExpire_time())) goodsInfo.setExpiry_time(bean.getExpire_time());
            goodsList.set(selectedPosition,goodsInfo);
            goodsAdapter.setGoodsList(goodsList);
            goodsAdapter.notifyDataSetChanged();
            updateTotalMoney();
        }else if(requestCode == 101 && resultCode == 101){
            supplierView.setText(data.getStringExtra("supplierName"));
            supplierId = data.getStringExtra("supplierId");
        }
    }

    /**
     * Sums count times price over all rows, then formats the sum with NumberUtils.get2Str. For
     * example, counts 3 and 2 at prices "2.5" and "10" give 7.5 + 20 = 27.5. Every row needs an
     * integer count and a numeric price, or parsing throws.
     */
    private void updateTotalMoney() {
        double allMoney = 0;
        for (GoodsInfo goodsInfo : goodsList) {
            allMoney += Long.parseLong(goodsInfo.getGoods_num()) * Double.parseDouble(goodsInfo.getIn_price());
        }
        totalMoneyView.setText(NumberUtils.get2Str(allMoney));
    }


    @Override
    public void showLoading() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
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
        startActivity(RuKuListActivity.class);
        finish();
    }


    /**
     * Builds a new formatter on each call, because callers pass different patterns.
     */
    private String formatNow(String format) {

        SimpleDateFormat formatter = new SimpleDateFormat(format);

        Date curDate = new Date(System.currentTimeMillis());//获取当前时间

        return formatter.format(curDate);

    }

    /**
     * 日期选择器
     */
    private void showDatePicker() {
        timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, WheelTime wheelTime) {
                try {
                    // Keeps a date only when DateUtils.isBeforeTime returns true; otherwise an
                    // error tip shows and the text stays as it was. A thrown exception is
                    // swallowed with the same result.
                    if (DateUtils.isBeforeTime(date)) {
                        dateView.setText(dateFormat.format(date));
                    } else {
                        new ErrorTip(titleBar, "您必须选择今天之前的日期");
                    }
                } catch (Exception e) {

                }
            }
        });

        timePicker.setCyclic(false);
        timePicker.setTextSize(14);
        timePicker.setTitle("请选择时间");
        timePicker.show();
    }

    @Override
    public void setDetailsData(String data) {
        // Expects a "details" object and a "goodsInfo" array. A JSONException stops processing at
        // that point, so any fields already set stay set and the list is not redrawn.
        try {
            JSONObject object = new JSONObject(data);
            JSONObject details = object.getJSONObject("details");
            supplierView.setText(details.getString("supplier_name"));
            rukuSnEdit.setText(details.getString("order_id"));
            supplierId = details.getString("supplier_id");
            JSONArray goodsInfos = object.getJSONArray("goodsInfo");
            for(int i=0;i<goodsInfos.length();i++){
                JSONObject info = goodsInfos.getJSONObject(i);
                // Compares each goodsInfo entry with every row, and a row whose barcode equals the
                // entry's goods_num takes its goods_id. For example, goods_num "A1" fills the id
                // of every row with barcode "A1", while rows with no match keep their id unset.
                for(int j=0;j<goodsList.size();j++){
                    if(info.getString("goods_num").equals(goodsList.get(j).getPropertyBarcode())){
                        goodsList.get(j).setGoodsId(info.getString("goods_id"));
                    }
                }
            }
            goodsAdapter.setGoodsList(goodsList);
            goodsAdapter.notifyDataSetChanged();
            updateTotalMoney();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(int position) {
        // Remembered so that the result for request 102 replaces this row.
        this.selectedPosition = position;
        Intent intent = new Intent(this, SupRukuGoodsActivity.class);
        // SupRukuGoodsActivity edits a RuKuDetailsBean.GoodsInfoBean, so the row is handed over as one
        GoodsInfo row = goodsList.get(position);
        RuKuDetailsBean.GoodsInfoBean bean = new RuKuDetailsBean.GoodsInfoBean();
        bean.setGoods_id(row.getGoodsId());
        bean.setGoods_name(row.getGoodsName());
        bean.setGoods_img(row.getGoogsImg());
        bean.setPropertyBarcode(row.getPropertyBarcode());
        bean.setIn_price(row.getIn_price());
        // Throws if the row's count is not an integer string.
        bean.setRepertory_number(Long.parseLong(row.getGoods_num()));
        bean.setAlways_valid(row.getExpiry_time());
        intent.putExtra("goods", bean);
        startActivityForResult(intent, 102);
    }
}
