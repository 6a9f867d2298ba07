/*
 * Shows a sales report for a date range given by the caller: a summary count and money, a pie
 * chart of money per goods class with a matching per-class list, and a ranking list. initViews
 * reads the dates and an optional pie colour list from the intent and requests the report at once.
 * setSalesReport then rebuilds the per-class rows, chart entries, colours and ranking. Changing
 * the date in the calendar or the class in the type dialog repeats presenter.getSalesReport with
 * the current startTime, endTime and goodsClassId. The class dialog is built from data given to
 * setGoodsClassifyData and opens only once that has produced top-level classes.
 */
package com.garvevel.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.github.mikephil.charting.utils.chart.ChartUtils;
import com.lvfq.pickerview.bean.TypeBean;
import com.garvevel.activity.goods.bean.GoodsClassify;
import com.garvevel.activity.home.presenter.SalesReportPresenter;
import com.garvevel.activity.home.view.SalesReportView;
import com.garvevel.adapter.SalesDataAdapter;
import com.garvevel.adapter.SalesRankingAdapter;
import com.garvevel.base.BaseActivity;
import com.garvevel.bean.SalesBean;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.picker.TypeSelectDialog;
import com.garvevel.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：销售报表
 */
public class SalesReportActivity extends BaseActivity implements View.OnClickListener, SalesReportView {

    SalesReportPresenter presenter;

    TextView categoryView;
    TextView timeView;

    RecyclerView salesListRecycler;

    TextView salesMoneyView;
    TextView salesVolumeView;
    PieChart pieChart;

    RecyclerView rankingRecycler;
    SalesRankingAdapter rankingAdapter;

    SalesDataAdapter salesAdapter;
    /**
     * The last parsed report. updatePieChart reads its summary for the centre text, so it has to
     * be set before that call.
     */
    SalesBean salesData;
    LoadingDialog loadingDialog;
    String startTime,endTime;

    /**
     * Handed to rankingAdapter at construction and replaced by the report's ranking list on each
     * load.
     */
    List<SalesBean.RankingBean> rankingList=new ArrayList<>();
    /**
     * Backing list of salesAdapter. It is cleared and refilled in place, so the adapter keeps
     * seeing the same list.
     */
    List<SalesBean.SalesReportDataBean> salesReportList=new ArrayList<>();


    //销售额，图表相关
    List<String> labels = new ArrayList<>();
    /**
     * Holds one entry per class row in row order, so slice i and colour i belong to row i.
     */
    List<PieEntry> pieEntries=new ArrayList<>();
    /**
     * The colours actually used for slices and rows, filled anew for each report.
     */
    ArrayList<Integer> colors=new ArrayList<>();
    //图表颜色数组，用来和热销排行列表颜色对应
    ArrayList<Integer> colorList=new ArrayList<>();

    //总分类列表
    List<GoodsClassify> allClassifies=new ArrayList<>();
    //顶级分类集合
    List<GoodsClassify> topClassifies =new ArrayList<>();
    //顶级分类ID
    String goodsClassId;

    String goodsMoney;

    /**
     * Entries of the class dialog: "全部" with id 0 first, then each top-level class with its id.
     */
    ArrayList<TypeBean> typeBeans=new ArrayList<>();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sales_report);
        initViews();
    }

    private void initViews(){
        presenter=new SalesReportPresenter(this);

        categoryView=(TextView) findViewById(R.id.tv_category);
        timeView=(TextView) findViewById(R.id.tv_time);
        timeView.setOnClickListener(this);
        categoryView.setOnClickListener(this);

        salesMoneyView=(TextView) findViewById(R.id.tv_salesMoney);
        salesVolumeView=(TextView) findViewById(R.id.tv_salesVolume);
        pieChart=(PieChart) findViewById(R.id.pichart_sales);
        rankingRecycler=(RecyclerView) findViewById(R.id.recyclerRanking);
        salesListRecycler=(RecyclerView) findViewById(R.id.recy_sale_list);

        // Nested scrolling is off on the ranking list, so the list is moved by its container
        // rather than scrolling on its own.
        rankingRecycler.setNestedScrollingEnabled(false);
        rankingRecycler.setLayoutManager(new LinearLayoutManager(this));
        rankingAdapter=new SalesRankingAdapter(this,rankingList);
        rankingRecycler.setAdapter(rankingAdapter);

        // initPieChart returns the configured chart, and the field is set to that result.
        pieChart= ChartUtils.initPieChart(pieChart);

        salesListRecycler.setLayoutManager(new LinearLayoutManager(this));
        salesAdapter=new SalesDataAdapter(this,salesReportList);
        salesListRecycler.setAdapter(salesAdapter);

        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");

        // Optional colours from the caller. This is null when the extra is absent, and then
        // colours are generated for each report.
        colorList= (ArrayList<Integer>) getIntent().getSerializableExtra("piechartColors");

        timeView.setText(startTime+"-"+endTime);
        goodsMoney=getIntent().getStringExtra("goodsMoney");
        // goodsClassId is still null here, so the first request carries no class. Picking "全部"
        // later sends an empty string instead.
        presenter.getSalesReport(startTime,endTime,goodsClassId);
    }

    @Override public void showLoading() {
        // Each call creates a new dialog, and only the last one stored here is dismissed by
        // hideLoading.
        loadingDialog=new LoadingDialog(SalesReportActivity.this);
        loadingDialog.show();
    }

    @Override public void hideLoading() {
        if (loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override public void showErrorMsg(String msg) {
        new ErrorTip(categoryView,msg);
    }

    @Override public void setSalesReport(String data) {
        try {
            // Old rows and colours are dropped before parsing. Any exception below is only logged
            // and leaves whatever was already updated on screen.
            salesReportList.clear();
            colors.clear();
            salesData=GsonUtils.parseJsonWithGson(data,SalesBean.class);
            // The summary figures are shown only when getSalesData() has an entry, and cleared
            // otherwise.
            if (salesData.getSalesData().size()>0){
                salesVolumeView.setText(salesData.getSalesData().get(0).getGoodsCount()+"");
                salesMoneyView.setText(salesData.getSalesData().get(0).getGoodsMoney());
            }else{
                salesVolumeView.setText("");
                salesMoneyView.setText("");
            }
            // The per-class rows come from getSalesReportData, and each one feeds one chart label
            // and entry below.
            salesReportList.addAll(salesData.getSalesReportData());

            labels.clear();
            pieEntries.clear();
            for (int i = 0; i < salesReportList.size(); i++) {
                labels.add(salesReportList.get(i).getGoodsClassName());
                // Each slice value is the class money cast to float, labelled with the class name.
                pieEntries.add(new PieEntry((float) salesReportList.get(i).getGoodsMoney(), labels.get(i)));
            }
            colors.clear();
            //传入的颜色数量与分类数一致时沿用，否则重新生成
            if (colorList!=null&&colorList.size()==labels.size()){
                // For example, with three classes a passed list of three colours is reused in
                // order, while a list of four or no list makes CommonUtil produce three new
                // colours. Each row takes the colour at its own index, so the list and the slices
                // match.
                colors.addAll(colorList);
                for (int i = 0; i < salesReportList.size(); i++) {
                    salesReportList.get(i).setColor(colors.get(i));
                }
            }else{
                colors.addAll(CommonUtil.getColors(labels.size()));
                for (int i = 0; i < salesReportList.size(); i++) {
                    salesReportList.get(i).setColor(colors.get(i));
                }
            }
            // The rows were changed in place (cleared, refilled, coloured), so a plain
            // data-changed notice is enough.
            salesAdapter.notifyDataSetChanged();

            updatePieChart();

            // The ranking list is replaced by reference and handed to the adapter before it
            // redraws.
            rankingList=salesData.getRanking();
            rankingAdapter.setRandList(rankingList);
            rankingAdapter.notifyDataSetChanged();
        }catch (Exception e){
            LogUtils.e("异常"+e);
        }
    }

    private void updatePieChart(){
        //获取饼图的占比数据
        if (pieEntries.size()<=0){
            // With no class rows the chart is cleared and nothing else is set on it.
            pieChart.clear();
        }else {
            // The legend is hidden, and the per-class list carries the same colours as the slices.
            pieChart.getLegend().setEnabled(false);
            PieDataSet dataSet = new PieDataSet(pieEntries, "");

            dataSet.setDrawIcons(false);
            dataSet.setSliceSpace(1f);
            dataSet.setSelectionShift(5f);
            dataSet.setDrawValues(true);
            // colors is in the same order as pieEntries, so slice i uses colour i.
            dataSet.setColors(colors);

            PieData data = new PieData(dataSet);
            // Values are shown as the plain float text; for example, 12.5 shows as "12.5" and 3 as
            // "3.0".
            data.setValueFormatter(new IValueFormatter() {
                @Override public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                        ViewPortHandler viewPortHandler) {
                    return String.valueOf(value);
                }
            });
            data.setValueTextSize(11f);
            data.setValueTextColor(Color.WHITE);

            // Centre text is set only when a summary entry exists; for example, money "88.00"
            // shows as "￥88.00".
            if (salesData.getSalesData().size()>0){
                pieChart.setDrawCenterText(true);
                pieChart.setCenterText("￥"+salesData.getSalesData().get(0).getGoodsMoney());
            }
            pieChart.setData(data);

            // Clears any highlighted slice before invalidate redraws the chart.
            pieChart.highlightValues(null);

            pieChart.invalidate();
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()){
            //时间选择
            case R.id.tv_time:
                startActivityForResult(new Intent(this,CalendarActivity.class),1);
                break;
            case R.id.tv_category:
                // Nothing opens until class data has arrived. typeBeans and topClassifies are
                // filled together in setGoodsClassifyData.
                if (topClassifies.size()!=0){
                    new TypeSelectDialog(this,categoryView)
                            .builder()
                            .setData(typeBeans)
                            .setTitle("选择分类")
                            .setSave(new TypeSelectDialog.OnSaveListener() {
                                @Override public void onClick(View v, int selectPos) {
                                    // The "全部" entry sends an empty class id, so the report covers
                                    // all classes. Any other entry sends its id as a string; for
                                    // example, id 7 becomes "7".
                                    if (typeBeans.get(selectPos).getName().equals("全部")){
                                        goodsClassId="";
                                    }else {
                                        goodsClassId=typeBeans.get(selectPos).getId()+"";
                                    }

                                    presenter.getSalesReport(startTime,endTime,goodsClassId);
                                }
                            })
                            .show();
                }
                break;
        }
    }

    @Override public void setGoodsClassifyData(String data) {
        try {
            allClassifies.clear();
            topClassifies.clear();
            typeBeans.clear();
            // All three lists are cleared first, so repeated loads do not duplicate entries. Only
            // classes with parent_id 0 are kept as top-level below.
            allClassifies.addAll(JSON.parseArray(data,GoodsClassify.class));

            for (int i = 0; i < allClassifies.size(); i++) {
                if (allClassifies.get(i).getParent_id()==0){
                    topClassifies.add(allClassifies.get(i));
                }
            }

            // Inserted at index 0, so the all-classes choice comes first and each class entry sits
            // one place after its topClassifies index.
            typeBeans.add(0,new TypeBean("全部",0));

            for (int i = 0; i < topClassifies.size(); i++) {
                typeBeans.add(new TypeBean(topClassifies.get(i).getClass_name(),topClassifies.get(i).getGoods_class_id()));
            }
        }catch (Exception e){
            LogUtils.e("异常="+e);
        }
    }


    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked. The range is read from the startDate and endDate
        // extras, and the report is reloaded with the current class.
        if (resultCode==RESULT_OK){
            startTime = data.getExtras().getString("startDate");
            endTime = data.getExtras().getString("endDate");
            timeView.setText(startTime+"-"+endTime);
            presenter.getSalesReport(startTime,endTime,goodsClassId);
        }
    }

    @Override protected void onDestroy() {
        // Clears and drops the cached lists, including the colour list received from the intent.
        super.onDestroy();
        if (rankingList!=null){
            rankingList.clear();
            rankingList=null;
        }

        if (salesReportList!=null){
            salesReportList.clear();
            salesReportList=null;
        }

        if (pieEntries!=null){
            pieEntries.clear();
            pieEntries=null;
        }

        if (colorList!=null){
            colorList.clear();
            colorList=null;
        }

        if (labels!=null){
            labels.clear();
            labels=null;
        }

        if (colors!=null){
            colors.clear();
            colors=null;
        }

        if (topClassifies!=null){
            topClassifies.clear();
            topClassifies=null;
        }

        if (typeBeans!=null){
            typeBeans.clear();
            typeBeans=null;
        }

        if (allClassifies!=null){
            allClassifies.clear();
            allClassifies=null;
        }
    }
}
