/*
 * Shows a sales dashboard for a chosen date range. It displays totals, an order trend line chart,
 * a goods-class pie chart, a pie of vmall order status counts, and store and vmall visitor
 * figures. bindViews wires the widgets and listeners, then asks HomePresenter for data; replies
 * come back through the HomeView callbacks setHomeData, setGoodsSalesReportData, isHaveNewMsg and
 * the loading and error hooks. startDate and endDate hold the shared range: the tabs, the calendar
 * result and the initial values set it. The same pair is sent with every getHomeData call, the
 * detail and report screens and the Excel download.
 */
package com.garvevel.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.github.mikephil.charting.utils.chart.ChartUtils;
import com.garvevel.MyApplication;
import com.garvevel.activity.home.CalendarActivity;
import com.garvevel.activity.home.SalesListActivity;
import com.garvevel.activity.home.SalesReportActivity;
import com.garvevel.activity.mytab.MainActivity;
import com.garvevel.base.BaseFragment;
import com.garvevel.bean.HomeBean;
import com.garvevel.bianligou.R;
import com.garvevel.fragment.presenter.HomePresenter;
import com.garvevel.fragment.view.HomeView;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.mk100.activity.home.MessageActivity;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.popup.TipPopup;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.MsgView;
import com.garvevel.utils.CommonUtil;
import com.garvevel.utils.permission.PermissionCallback;
import com.garvevel.utils.permission.PermissionChecker;
import com.garvevel.utils.permission.PermissionRequest;
import com.garvevel.utils.session.PreferenceStore;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click listener, HomeView and permission callback, so presenter replies, button
 * taps and permission results all land on this instance and share its fields.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, HomeView, PermissionCallback {
    Calendar calendar = Calendar.getInstance();
    View rootView;
    HomePresenter presenter;
    TabLayout tabLayout;
    TextView tvTime, tvStoreSalesPrice, tvStoreDealRate, tvStoreSinglePrice, tvStorePassengerFlow;
    TextView tvWeiSalesPrice, tvWeiDealRate, tvWeiSinglePrice, tvWeiPassengerFlow, tvAllMoney, tvOrderCount, tvInComeAverage, tvQuestion;
    RadioGroup rgOrder;
    RadioButton rbOrderCount;
    LinearLayout llShowDetails;
    ImageButton ivMsgInfo;
    MsgView msgView;
    TextView tvShowSales, tvDownLoad;
    LoadingDialog loadingDialog;
    HomeBean homeBean;
    /**
     * Both lists start empty and are replaced by the lists from each parsed HomeBean; the line
     * chart is built from the first and the class pie from the second.
     */
    List<HomeBean.JiaoyiBean> jiaoyiList = new ArrayList<>();
    List<HomeBean.XiaoshouBean> xiaoshouList = new ArrayList<>();
    //折线图
    LineChart trendChart;
    //饼图
    PieChart pieChart, weiPieChart;
    /**
     * Both ends start at getPastDate(0), the same values tab position 0 sets, so the first request
     * made in bindViews matches the first tab.
     */
    String startDate = CommonUtil.getPastDate(0);
    String endDate = CommonUtil.getPastDate(0);
    //x轴上的标签
    List<String> dateLabels = new ArrayList<>();
    //订单数
    List<Entry> orderCountEntries = new ArrayList<>();
    //订单金额
    List<Entry> orderAmountEntries = new ArrayList<>();
    //商品分类
    List<String> classNames = new ArrayList<>();
    /**
     * Pie entries are rebuilt on each response; classPieEntries pairs by index with classNames.
     */
    List<PieEntry> classPieEntries = new ArrayList<>();
    List<PieEntry> vmallPieEntries = new ArrayList<>();
    /**
     * classColors is filled only in renderClassPie, so it stays empty until a non-empty class pie
     * has been drawn; onClick hands it to SalesReportActivity.
     */
    ArrayList<Integer> classColors = new ArrayList<>();
    ArrayList<Integer> vmallColors = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflated without a parent; if inflation or binding throws, the error is only logged
            // and rootView is returned as it stands, which is null if inflation failed on the
            // first call.
            rootView = inflater.inflate(R.layout.frag_home, null);
            bindViews(rootView);
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }
        return rootView;
    }

    private void bindViews(View view) {
        // The presenter is created before any listener is attached, since the tab, radio and click
        // handlers all call it; setUserVisibleHint checks it for null to know binding has run.
        presenter = new HomePresenter(this);
        tabLayout = (TabLayout) view.findViewById(R.id.tablayout_time);
        ivMsgInfo = (ImageButton) view.findViewById(R.id.iv_msgInfo);
        msgView = (MsgView) view.findViewById(R.id.tv_msg_info);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvTime.setText(startDate + "-" + endDate);
        tvStoreSalesPrice = (TextView) view.findViewById(R.id.tv_store_sales_price);
        tvStoreDealRate = (TextView) view.findViewById(R.id.tv_store_deal_rate);
        tvStoreSinglePrice = (TextView) view.findViewById(R.id.tv_store_single_price);
        tvStorePassengerFlow = (TextView) view.findViewById(R.id.tv_store_passenger_flow);
        tvWeiSalesPrice = (TextView) view.findViewById(R.id.tv_wei_sales_price);
        tvWeiDealRate = (TextView) view.findViewById(R.id.tv_wei_deal_rate);
        tvWeiSinglePrice = (TextView) view.findViewById(R.id.tv_wei_single_price);
        tvWeiPassengerFlow = (TextView) view.findViewById(R.id.tv_wei_passenger_flow);
        tvAllMoney = (TextView) view.findViewById(R.id.tv_allMoney);
        rgOrder = (RadioGroup) view.findViewById(R.id.rg_order);
        rbOrderCount = (RadioButton) view.findViewById(R.id.rb_order_count);
        tvOrderCount = (TextView) view.findViewById(R.id.tv_OrderCount);
        tvShowSales = (TextView) view.findViewById(R.id.tv_showSales);
        llShowDetails = (LinearLayout) view.findViewById(R.id.ll_show_details);
        tvDownLoad = (TextView) view.findViewById(R.id.tv_downLoad);
        trendChart = (LineChart) view.findViewById(R.id.linechart_trend);
        pieChart = (PieChart) view.findViewById(R.id.piechart);
        weiPieChart = (PieChart) view.findViewById(R.id.wei_piechart);
        tvInComeAverage = (TextView) view.findViewById(R.id.tv_inComeAverage);
        tvQuestion = (TextView) view.findViewById(R.id.tv_question);
        trendChart = ChartUtils.initChart(trendChart);
        //各商品分类销售额占比饼图初始化
        pieChart = ChartUtils.initPieChart(pieChart);
        //微店铺订单统计饼图初始化
        weiPieChart = ChartUtils.initPieChart(weiPieChart);
        llShowDetails.setOnClickListener(this);
        tvShowSales.setOnClickListener(this);
        ivMsgInfo.setOnClickListener(this);
        tvDownLoad.setOnClickListener(this);
        tvQuestion.setOnClickListener(this);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 0 to 3 set fixed ranges: 0 and 1 use a single day, while 2 and 3 run
                // from 6 or 30 days back up to today. Position 4 opens the date picker
                // instead.
                switch (tab.getPosition()) {
                    case 0:
                        startDate = CommonUtil.getPastDate(0);
                        endDate = CommonUtil.getPastDate(0);
                        tvTime.setText(startDate + "-" + endDate);
                        break;
                    case 1:
                        startDate = CommonUtil.getPastDate(1);
                        endDate = CommonUtil.getPastDate(1);
                        tvTime.setText(startDate + "-" + endDate);
                        break;
                    case 2:
                        startDate = CommonUtil.getPastDate(6);
                        // The end date is taken from the current time on each selection.
                        endDate = getTime(new Date());
                        tvTime.setText(startDate + "-" + endDate);
                        break;
                    case 3:
                        startDate = CommonUtil.getPastDate(30);
                        endDate = getTime(new Date());
                        tvTime.setText(startDate + "-" + endDate);
                        break;
                    case 4:
                        startActivityForResult(new Intent(getActivity(), CalendarActivity.class), 1);
                        break;

                    default:
                        break;
                }
                // Runs for every position, including 4, where the picker has only been opened and
                // the dates are still the previous ones; the picked range is requested again from
                // onActivityResult.
                presenter.getHomeData(startDate, endDate);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Tapping the tab that is already selected fires no onTabSelected, so position 4
            // reacts here instead, reopening the picker to choose another custom range.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tab.getPosition() == 4) {
                    startActivityForResult(new Intent(getActivity(), CalendarActivity.class), 1);
                }
            }
        });

        // Switching between count and amount redraws from the entries stored by the last
        // setHomeData, so no new request is made.
        rgOrder.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_order_count) {
                    setLineChart(orderCountEntries, getResources().getString(R.string.dingdanshu));
                } else {
                    setLineChart(orderAmountEntries, getResources().getString(R.string.dingdanjine));
                }
            }
        });

        // The first load and the message check run only after every view is bound, so the
        // presenter callbacks find all the fields they write to.
        presenter.getHomeData(startDate, endDate);
        presenter.checkNewMsg();
    }

    /**
     * Formats with the pattern yyyy.MM.dd, a new formatter on each call; tabs 2 and 3 use it for
     * the end date.
     */
    public String getTime(Date date) {
        SimpleDateFormat simpleDateFormat  =   new  SimpleDateFormat("yyyy.MM.dd");
        return simpleDateFormat.format(date);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the page end call in onPause so analytics time this page only while the
        // fragment is resumed.
        MobclickAgent.onPageStart("HomeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeFragment");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to request code 1, the CalendarActivity opened by tab 4, changes
        // the range, read from the extras startDate and endDate; a cancelled picker keeps the
        // previous dates and text.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    startDate = data.getExtras().getString("startDate");
                    endDate = data.getExtras().getString("endDate");
                    tvTime.setText(startDate + "-" + endDate);
                    presenter.getHomeData(startDate, endDate);
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showLoading() {
        // A dialog is shown only while the isFirstIn preference is true, otherwise loading runs
        // without one. Each call builds a new dialog and replaces the field, so hideLoading
        // dismisses only the most recent.
        if (PreferenceStore.getInstance().getBoolean("isFirstIn")) {
            loadingDialog = new LoadingDialog(getActivity());
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        // The error tip is anchored to the tab bar.
        new ErrorTip(tabLayout, msg);
    }

    @Override
    public void setHomeData(String data) {
        try {
            // Empty or null data leaves every view as it was; any parse or lookup exception is
            // only logged, and views already updated before it keep their new values.
            if (!TextUtils.isEmpty(data)) {
                Log.i("xiaoshouedu", "setHomeData: " + data);
                homeBean = GsonUtils.parseJsonWithGson(data, HomeBean.class);
                // An empty yingshou list shows zero totals, and the charts below are still updated.
                boolean hasYingshou = homeBean.getYingshou().size() > 0;
                // Only the first yingshou element is read; maney also becomes the class pie centre
                // text through formatMoney.
                double maney = hasYingshou ? homeBean.getYingshou().get(0).getXsMoney() : 0;
                double inComeAverage = hasYingshou ? homeBean.getYingshou().get(0).getInComeAverage() : 0;
                tvAllMoney.setText(NumberUtils.get2Str(maney));
                tvOrderCount.setText(hasYingshou ? homeBean.getYingshou().get(0).getXsOrder() + "" : "0");
                // Shows the difference of the two figures, e.g. maney 1500 and inComeAverage 300
                // give 1200, passed to get2Str.
                tvInComeAverage.setText(NumberUtils.get2Str(maney - inComeAverage));
                jiaoyiList = homeBean.getJiaoyi();
                xiaoshouList = homeBean.getXiaoshou();

                dateLabels.clear();
                // dateLabels, orderCountEntries and orderAmountEntries are built from the same
                // jiaoyiList in the same order, so an entry's x value i is also the index of its
                // label.
                for (int i = 0; i < jiaoyiList.size(); i++) {
                    dateLabels.add(jiaoyiList.get(i).getNewAddTime());
                }

                orderCountEntries.clear();
                for (int i = 0; i < jiaoyiList.size(); i++) {
                    // The value goes through String.valueOf and then Float.parseFloat, so whatever
                    // numeric type getOrderCount returns ends as a float y value.
                    orderCountEntries.add(new Entry(i, Float.parseFloat(String.valueOf(jiaoyiList.get(i).getOrderCount()))));
                }

                orderAmountEntries.clear();
                for (int i = 0; i < jiaoyiList.size(); i++) {
                    orderAmountEntries.add(new Entry(i, Float.parseFloat(String.valueOf(jiaoyiList.get(i).getOrderTotalAmount()))));
                }
                // RadioGroup.check does nothing when the count button is already checked, so its
                // listener may not fire; the explicit setLineChart below redraws the count series
                // either way.
                rgOrder.check(R.id.rb_order_count);
                setLineChart(orderCountEntries, getResources().getString(R.string.dingdanshu));

                classNames.clear();
                for (int i = 0; i < xiaoshouList.size(); i++) {
                    classNames.add(xiaoshouList.get(i).getGoodsClassName());
                }
                classPieEntries.clear();
                for (int i = 0; i < xiaoshouList.size(); i++) {
                    // Each slice takes getGoodsMoney cast to float and the class name at the same
                    // index.
                    classPieEntries.add(new PieEntry((float) xiaoshouList.get(i).getGoodsMoney(), classNames.get(i)));
                }
                renderClassPie(formatMoney(maney));
            }
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }
    }

    /**
     * Below 10000 the value is formatted as it is; from 10000 up it is divided by 10000 and the
     * wan string resource is appended, e.g. 25000 becomes 2.5 passed to get2Str, followed by that
     * suffix.
     */
    private String formatMoney(double totalMoney) {
        if (totalMoney < 10000) {
            return NumberUtils.get2Str(totalMoney + "");
        }
        double d = totalMoney / 10000;
        return NumberUtils.get2Str(d + "") + getResources().getString(R.string.wan);
    }

    @Override
    public void setGoodsSalesReportData(String data) {
        try {
            // Only the first element of the data array is read. An empty array leaves every store
            // and vmall view unchanged, and a missing key throws into the catch, which only logs.
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.getJSONArray("data").length() > 0) {
                JSONObject fundObj = new JSONObject(jsonObject.getJSONArray("data").get(0).toString());
                tvStoreSalesPrice.setText("" + NumberUtils.get2Str(fundObj.getDouble("MarketSales")));
                tvStorePassengerFlow.setText("" + fundObj.getInt("MarketVisitors"));
                // With zero visitors the division is skipped, and both rate and per-visitor price
                // show 00.00.
                if (fundObj.getInt("MarketVisitors") != 0) {
                    // The rate is finished count over visitors as a percentage, e.g. 30 finished
                    // of 120 visitors gives 25.0.
                    String str = NumberUtils.get2Str(fundObj.getInt("MarketFinishCount") * 100.0 / fundObj.getInt("MarketVisitors"));
                    // The formatted rate is clamped for display: 100 or more shows 100.00 (e.g.
                    // 150 finished of 100 visitors gives 150), and zero or below shows 00.00.
                    if (Double.valueOf(str) > 0.0 && Double.valueOf(str) < 100.0) {
                        tvStoreDealRate.setText("" + str);
                    } else if (Double.valueOf(str) >= 100.0) {
                        tvStoreDealRate.setText("100.00");
                    } else {
                        tvStoreDealRate.setText("00.00");
                    }
                    // The per-visitor amount is sales divided by visitors, e.g. 600 over 120 gives
                    // 5.0.
                    tvStoreSinglePrice.setText("" + NumberUtils.get2Str(fundObj.getDouble("MarketSales") / fundObj.getInt("MarketVisitors")));
                } else {
                    tvStoreDealRate.setText("00.00");
                    tvStoreSinglePrice.setText("00.00");
                }
                tvWeiSalesPrice.setText("" + NumberUtils.get2Str(fundObj.getDouble("VmallSales")));
                tvWeiPassengerFlow.setText("" + fundObj.getInt("VmallVisitors"));
                // Uses the same rate, clamp and per-visitor rules as the store block, but with the
                // Vmall keys.
                if (fundObj.getInt("VmallVisitors") != 0) {
                    String str = NumberUtils.get2Str(fundObj.getInt("VmallFinishCount") * 100.0 / fundObj.getInt("VmallVisitors"));
                    if (Double.valueOf(str) > 0.0 && Double.valueOf(str) < 100.0) {
                        tvWeiDealRate.setText("" + str);
                    } else if (Double.valueOf(str) >= 100.0) {
                        tvWeiDealRate.setText("100.00");
                    } else {
                        tvWeiDealRate.setText("00.00");
                    }
                    tvWeiSinglePrice.setText("" + NumberUtils.get2Str(fundObj.getDouble("VmallSales") / fundObj.getInt("VmallVisitors")));
                } else {
                    tvWeiDealRate.setText("00.00");
                    tvWeiSinglePrice.setText("00.00");
                }

                vmallPieEntries.clear();
                // Only statuses with a positive count get a slice, so a zero count leaves no empty
                // slice; if all four counts are zero, renderVmallPie clears the chart.
                if (fundObj.getInt("VmallFinishCount") > 0) {
                    vmallPieEntries.add(new PieEntry(fundObj.getInt("VmallFinishCount"), "已完成"));
                }
                if (fundObj.getInt("VmallUnconfirmedCount") > 0) {
                    vmallPieEntries.add(new PieEntry(fundObj.getInt("VmallUnconfirmedCount"), "待确认"));
                }
                if (fundObj.getInt("VmallTransitCount") > 0) {
                    vmallPieEntries.add(new PieEntry(fundObj.getInt("VmallTransitCount"), "配送中"));
                }
                if (fundObj.getInt("VmallCancelCount") > 0) {
                    vmallPieEntries.add(new PieEntry(fundObj.getInt("VmallCancelCount"), "已取消"));
                }
                renderVmallPie();
            }
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }
    }

    @Override
    public void isHaveNewMsg(boolean isHaveMsg) {
        // The badge follows the presenter's check; tapping the message icon in onClick also hides
        // it.
        if (isHaveMsg) {
            msgView.setVisibility(View.VISIBLE);
        } else {
            msgView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置折线图数据
     */
    public void setLineChart(List<Entry> entries, String title) {
        // An empty series, as when jiaoyiList is empty, clears the chart instead of drawing;
        // otherwise ChartUtils gets dateLabels for the x axis labels.
        if (entries.size() <= 0) {
            trendChart.clear();
            return;
        }
        ChartUtils.notifyDataSetChanged(getActivity(), title, trendChart, entries, dateLabels);
    }

    /**
     * 设置饼图数据
     */
    private void renderClassPie(String totalMoney) {
        // An empty class list clears the pie and returns before classColors is touched, so the
        // colours from the last drawn pie stay in the field.
        if (classPieEntries.size() <= 0) {
            pieChart.clear();
            return;
        }
        PieDataSet dataSet = new PieDataSet(classPieEntries, "");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(0f);//块之间的间隔
        dataSet.setSelectionShift(5f);//块凸出的距离，突出选中的块
        dataSet.setDrawValues(true);//设置绘制扇形块上的值（销售额的值）
        classColors.clear();
        // One colour is requested per slice, so the colour list matches the entries in length and
        // order.
        classColors.addAll(CommonUtil.getColors(classPieEntries.size()));

        dataSet.setColors(classColors);

        PieData data = new PieData(dataSet);
        //设置值的格式
        data.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Slice values are shown as the raw float text, e.g. 1234.5.
                return String.valueOf(value);
            }
        });
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);

        // Centre text is set only when yingshou has an element; with an empty yingshou the centre
        // text is not changed here.
        if (homeBean.getYingshou().size() > 0) {
            pieChart.setDrawCenterText(true);
            pieChart.setCenterText("￥" + totalMoney);
        }
        pieChart.setData(data);
        // Passing null removes any slice highlight left from the previous data.
        pieChart.highlightValues(null);

        pieChart.invalidate();
    }

    /**
     * 微商城订单统计饼图
     */
    private void renderVmallPie() {
        if (vmallPieEntries.size() <= 0) {
            weiPieChart.clear();
            return;
        }
        //是否显示entry的label
        weiPieChart.setDrawEntryLabels(true);

        PieDataSet dataSet = new PieDataSet(vmallPieEntries, "");

        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(0f);//块之间的间隔
        dataSet.setDrawValues(true);//设置绘制扇形块上的值

        vmallColors.clear();
        vmallColors.addAll(CommonUtil.getColors(vmallPieEntries.size()));
        dataSet.setColors(vmallColors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Counts are shown as whole numbers, e.g. 3.0 shows as 3.
                return String.valueOf((int) value);
            }
        });
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        weiPieChart.setDrawCenterText(true);
        weiPieChart.setCenterText(getResources().getString(R.string.weidiandingdantongji_));
        weiPieChart.setData(data);
        weiPieChart.highlightValues(null);

        weiPieChart.invalidate();
    }

    /******************************
     * 下载权限回调
     *************************/
    @Override
    public void onPermit(int requestCode, String... permission) {
        // Runs once storage access is granted and downloads for the current range; onCancel is
        // empty, so a refusal drops the download.
        presenter.downLoadExcel(startDate, endDate);
    }

    @Override
    public void onCancel(int requestCode, String... permission) {
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // After the platform callback, the result is forwarded to PermissionRequest, which is how
        // onPermit or onCancel gets called for the request sent from onClick.
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        //这一步必须要写哦
        PermissionRequest.onRequestPermissionResult(requestCode, permissions,
                grantResults);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_msgInfo:
                // Opening messages hides the badge at once and tells the presenter the news has
                // been read.
                startActivity(new Intent(getActivity(), MessageActivity.class));
                msgView.setVisibility(View.GONE);
                presenter.setNewReaded();
                break;
            case R.id.tv_question:
                // The help popup is anchored on the question text.
                new TipPopup(getActivity(), tvQuestion).builder().show();
                break;
            case R.id.ll_show_details:
                // The detail list receives the current range under the keys startTime and endTime.
                Intent intent = new Intent(getActivity(), SalesListActivity.class);
                intent.putExtra("startTime", startDate);
                intent.putExtra("endTime", endDate);
                startActivity(intent);
                break;
            case R.id.tv_downLoad:
                // Without a network only a toast is shown. Otherwise, when needRequestPermission
                // is true, storage read and write are requested with code 3 and the download waits
                // for onPermit; if not, the download starts directly.
                if (NetworkUtils.getNetWorkState(getActivity()) == NetworkUtils.NETWORK_NONE) {
                    ToastUtils.showToast(MyApplication.getInstance().getString(R.string.net_error_info));
                } else {
                    if (PermissionChecker.needRequestPermission()) {
                        PermissionRequest.with(this).requestCode(3).permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).callBack(this).send();
                    } else {
                        presenter.downLoadExcel(startDate, endDate);
                    }
                }
                break;
            case R.id.tv_showSales:
                // tvAllMoney is filled only by setHomeData, so an empty text means no data has
                // arrived yet, and an error tip is shown instead of opening the report.
                if (!TextUtils.isEmpty(tvAllMoney.getText().toString().trim())) {
                    Intent intent1 = new Intent(getActivity(), SalesReportActivity.class);
                    intent1.putExtra("startTime", startDate);
                    intent1.putExtra("endTime",endDate);
                    intent1.putExtra("goodsMoney",tvAllMoney.getText().toString().trim());
                    // The pie colours are sent only after the class pie has been drawn at least
                    // once, so the report can reuse the same colours.
                    if(classColors!=null && classColors.size()>0) {
                        intent1.putExtra("piechartColors", classColors);
                    }
                    startActivity(intent1);
                } else {
                    showErrorMsg(getResources().getString(R.string.qingnaixindengdaishujujiazaiwancheng));
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads when this fragment becomes visible while the static MainActivity.vpGuide pager
        // is on page 0; the presenter check skips calls that arrive before bindViews has run.
        if (MainActivity.vpGuide.getCurrentItem() == 0 && isVisibleToUser && presenter != null) {
            presenter.getHomeData(startDate, endDate);
        }

    }
}
