/*
 * Lets a store edit its delivery settings. It asks the presenter for brand delivery info on
 * creation, and setBrandDelieverInfo parses the JSON into dispatchBean and fills the mode, fee,
 * starting-price, time and free-shipping rows. Tapping a row opens a popup; saving shows the new
 * value at once and sends it through a presenter setter. setStoreInfoSuccess copies the shown fee
 * and starting price back into dispatchBean, and setFreeDistriSuccess reloads the whole info, so
 * later popups start from the saved values.
 */
package com.garvevel.activity.store;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.activity.mine.store.widget.StoreSettingPopup;
import com.garvevel.activity.mine.store.widget.TimePickerPopup;
import com.garvevel.activity.store.event.StoreInfoView;
import com.garvevel.activity.store.presenter.StoreInfoPresenter;
import com.garvevel.base.BaseActivity;
import com.garvevel.bean.DispatchBean;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.popup.NoSendPayPopup;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.ui.view.dialog.ActionSheetDialog;
import com.garvevel.ui.view.ErrorTip;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 得到品牌配送信息
 * <p/>
 * 修改门店配送信息
 */
public class DispatchActivity extends BaseActivity implements View.OnClickListener, StoreInfoView {
    private LinearLayout deliveryModeLayout;
    private LinearLayout priceLayout;
    private LinearLayout timeLayout;
    private TitleBarView titleBar;

    private LinearLayout mkDeliveryLayout;

    private StoreInfoPresenter presenter;
    //门店配送模式
    private TextView deliveryModeText;
    //外卖配送费
    private TextView postageText;
    //品牌起送价
    private TextView startingPriceText;
    //外卖起送价
    private LinearLayout startingPriceLayout;
    //外卖配送时间
    private TextView deliveryTimeText;
    private TextView postageOffText;//满额包邮text
    private LoadingDialog loadingDialog;
    /**
     * Stays null until setBrandDelieverInfo parses a response. The fee and starting-price popups
     * return early while it is null, and it supplies their starting values.
     */
    private DispatchBean dispatchBean;

    //分别对应自提,自己配送,自己配送+自提的文字显示
    String[] deliveryModeNames = {"自提", "自己配送", "自己配送+自提"};

    //分别对应自提,自己配送,自己配送+自提的编码
    String[] deliveryModeCodes = {"1", "6", "1,6"};
    //默认开始时间小时和分钟
    int defaultStartHour = 8;
    /**
     * setBrandDelieverInfo puts the loaded minutes divided by ten into the current minute fields,
     * so ':30' gives 3, the same as this default.
     */
    int defaultStartMinute = 3;
    //默认结束时间小时和分钟
    int defaultEndHour = 8;
    int defaultEndMinute = 3;

    //当前开始时间小时和分钟
    int currentStartHour = defaultStartHour;
    /**
     * These are passed to the time picker as its initial selection. setBrandDelieverInfo replaces
     * them when the loaded start time is present.
     */
    int currentStartMinute = defaultStartMinute;
    //当前结束时间小时和分钟
    int currentEndHour = defaultEndHour;
    int currentEndMinute = defaultEndMinute;

    //满额包邮存的允许金额
    String freeDistributionPrice = "0";
    //满额包邮开关状态,奇数为打开,偶数为关闭
    private int postageOffState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch);
        initViews();
    }

    private void initViews() {
        presenter = new StoreInfoPresenter(this, this);
        // setBrandDelieverInfo writes to the text views found below, so its callback must not
        // arrive before this method finishes.
        presenter.GetBrandDelieverInfo();

        titleBar = (TitleBarView) findViewById(R.id.tbtitle);
        deliveryModeLayout = (LinearLayout) findViewById(R.id.lin_distribution_mode);
        priceLayout = (LinearLayout) findViewById(R.id.lin_distribution_price);
        timeLayout = (LinearLayout) findViewById(R.id.lin_distribution_time);
        mkDeliveryLayout = (LinearLayout) findViewById(R.id.lin_mk_distribution);

        deliveryModeLayout.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);

        deliveryModeText = (TextView) findViewById(R.id.tv_distribution_mode);
        postageText = (TextView) findViewById(R.id.tv_distribution_price);
        startingPriceText = (TextView) findViewById(R.id.tv_Starting_price);

        startingPriceLayout = (LinearLayout) findViewById(R.id.lin_mk_Starting_price);
        startingPriceLayout.setOnClickListener(this);

        deliveryTimeText = (TextView) findViewById(R.id.tv_distribution_time);

        // This row is looked up only to get its click; its value is shown in postageOffText.
        findViewById(R.id.lin_nosendpay).setOnClickListener(this);
        postageOffText = (TextView) findViewById(R.id.add_goods_et);
    }

    @Override
    public void onClick(View v) {
        // Each listed row id opens one popup; any other id does nothing.
        switch (v.getId()) {
            case R.id.lin_distribution_price://外卖运费
                showPostageDialog();
                break;
            case R.id.lin_distribution_mode://门店配送方式
                showModeDialog();
                break;
            case R.id.lin_distribution_time://门店配送时间
                showDeliveryTimeDialog();
                break;
            case R.id.lin_nosendpay://品牌满额包邮
                showFreeDistributionDialog();
                break;
            case R.id.lin_mk_Starting_price://起送价
                showStartPriceDialog();
                break;
        }
    }

    //设置包邮金额
    private void showFreeDistributionDialog() {
        // When info is loaded, the switch image and amount come from getPostageOff() and
        // getPostageOffLimit(), and the counter is reset to match. Before loading, the counter
        // keeps whatever value it last had.
        final NoSendPayPopup popup = new NoSendPayPopup(this, titleBar).builder();
        if (dispatchBean != null) {
            if (dispatchBean.getPostageOff() == 0) {
                postageOffState = 0;
                popup.setContentGONE();
                popup.setImag(R.mipmap.icon_box_close);

            } else {
                postageOffState = 1;
                popup.setImag(R.mipmap.icon_box_open);
                popup.setContentVISIBALE();
                popup.setAmount("" + dispatchBean.getPostageOffLimit());
            }
        }

        popup.switchBtn(new NoSendPayPopup.SwitchClickListener() {
            @Override
            public void SwitchClick() {
                // Each tap adds one, and the parity decides the state: odd means on, even means
                // off. The count continues from the value matching the popup's initial look (0 or
                // 1) when info is loaded, or otherwise from the last value.
                postageOffState = postageOffState + 1;
                if (postageOffState % 2 == 0) {
                    popup.setContentGONE();
                    popup.setImag(R.mipmap.icon_box_close);
                } else {
                    popup.setContentVISIBALE();
                    popup.setImag(R.mipmap.icon_box_open);
                }
            }
        });
        popup.setSave(new NoSendPayPopup.PayAmountListener() {
            @Override
            public void OnSava(String Money) {
                // The parity is reduced to 0 or 1 before sending. For example, opening with the
                // switch on (1) and tapping four times gives 5, which is odd and is sent as "1".
                if (postageOffState % 2 == 0) {
                    postageOffState = 0;
                } else {
                    postageOffState = 1;
                }

                // A null amount is sent as "0", while an empty string from the popup is sent
                // unchanged.
                if (Money != null) {
                    freeDistributionPrice = Money;
                } else {
                    freeDistributionPrice = "0";
                }
                presenter.setFreeDistribution(postageOffState + "", freeDistributionPrice);
            }
        });
        popup.show();

    }

    //设置门店配送模式
    private void showModeDialog() {
        // The tapped position indexes both deliveryModeNames and deliveryModeCodes, so the two
        // arrays must stay in the same order; e.g. position 2 shows '自己配送+自提' and sends "1,6".
        new ActionSheetDialog(this, titleBar).builder()
                .setData(deliveryModeNames).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //自己配送

                if (position == 1 || position == 2) {
                    mkDeliveryLayout.setVisibility(View.VISIBLE);
                } else {
                    mkDeliveryLayout.setVisibility(View.GONE);
                }
                deliveryModeText.setText(deliveryModeNames[position]);
                presenter.setStoreExpressType(deliveryModeCodes[position]);
            }
        }).show();
    }

    //设置门店配送费
    private void showPostageDialog() {
        if (dispatchBean == null) {
            return;
        }
        // The edit field starts from the loaded fee, which setStoreInfoSuccess updates after a
        // successful save.
        new StoreSettingPopup(this, titleBar).builder().setEditContent(dispatchBean.getPostage() + "")
                .setTitle(getResources().getString(R.string.peisongfei)).setSave(new StoreSettingPopup.SaveClickListener() {
                    @Override
                    public void onSaveClick(String editContent) {
                        // Empty input only shows an error, and neither the label nor the server is
                        // changed. Non-empty text is put on the label before the request is sent.
                        if (!TextUtils.isEmpty(editContent)) {
                            postageText.setText(editContent);
                            presenter.setMchPostage(editContent);
                        } else {
                            showErrorMsg(getResources().getString(R.string.qingshurupeisongfei));
                        }
                    }
                }).show();

    }


    //设置起送价
    private void showStartPriceDialog() {
        if (dispatchBean == null) {
            return;
        }
        // Same flow as the fee popup, except that the value comes from getStartingPrice() and
        // setContentGONE is applied to the popup.
        new StoreSettingPopup(this, titleBar).builder().setEditContent(dispatchBean.getStartingPrice() + "")
                .setTitle(getResources().getString(R.string.qisongjia)).setContentGONE()
                .setSave(new StoreSettingPopup.SaveClickListener() {
                    @Override
                    public void onSaveClick(String editContent) {
                        if (!TextUtils.isEmpty(editContent)) {
                            startingPriceText.setText(editContent);
                            presenter.setMchStartPrice(editContent);
                        } else {
                            showErrorMsg(getResources().getString(R.string.qingshuruqingsongjia));
                        }
                    }
                }).show();

    }

    //设置门店配送时间
    private void showDeliveryTimeDialog() {
        new TimePickerPopup(this, titleBar).builder().setTitle(getResources().getString(R.string.xuanzepeisongshijian))
                .setCurrentStartHour(currentStartHour).setCurrentStartMinute(currentStartMinute)
                .setCurrentEndHour(currentEndHour).setCurrentEndMinute(currentEndMinute).setSave(new TimePickerPopup.TimeSelectListener() {
            @Override
            public void onClick(View view, int startHour, int startMinute, int endHour, int endMinute) {
                // Minutes under 10 get a leading zero; hours are not padded. For example, 9:05 to
                // 18:00 shows '9:05-18:00' and is sent as '9:05' and '18:00'.
                StringBuffer sb1 = new StringBuffer();
                StringBuffer sb2 = new StringBuffer();
                if (startMinute < 10) {
                    sb1.append("0");
                    sb1.append(startMinute);
                } else {
                    sb1.append(startMinute);
                }

                if (endMinute < 10) {
                    sb2.append("0");
                    sb2.append(endMinute);
                } else {
                    sb2.append(endMinute);
                }
                deliveryTimeText.setText(startHour + ":" + sb1.toString() + "-" + endHour + ":" + sb2.toString());
                // The current* fields are not updated here, so reopening the picker starts again
                // from the loaded or default time.
                presenter.setStoreDeliveryTime(startHour + ":" + sb1.toString(), endHour + ":" + sb2.toString());


            }
        }).show();

    }

    @Override
    public void showLoading() {
        // Each call makes a new dialog and keeps only the latest one, so hideLoading can dismiss
        // only that one.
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
    public void setBrandDelieverInfo(String beanStr) {
        try {
            // A parse failure or a missing field throws into the catch below, which only logs it.
            // Fields updated before the failure keep their new values.
            dispatchBean = GsonUtils.parseJsonWithGson(beanStr, DispatchBean.class);
            // Only the first data entry is used, and only when it has a start time.
            if (dispatchBean.getData().size() > 0) {
                DispatchBean.DataBean mData = dispatchBean.getData().get(0);
                if (!TextUtils.isEmpty(mData.getDelivery_starttime())) {
                    deliveryTimeText.setText(mData.getDelivery_starttime() + "-" + mData.getDelivery_endtime());

                    // Times are split on ':'. The hour is used as is, but the minute is kept only
                    // when it is a multiple of ten, and is then divided by ten. For example,
                    // '08:30' gives hour 8 and minute 3, while '08:15' leaves the minute at its
                    // previous value.
                    String[] startTime = mData.getDelivery_starttime().split(":");
                    if (!TextUtils.isEmpty(startTime[0])) {
                        currentStartHour = Integer.valueOf(startTime[0]);
                    } else {
                        currentStartHour = 8;
                    }
                    if (!TextUtils.isEmpty(startTime[1])) {
                        if (Integer.valueOf(startTime[1]) % 10 == 0) {


                            currentStartMinute = Integer.valueOf(startTime[1]) / 10;

                        }
                    } else {
                        currentStartMinute = 3;
                    }
                    // The end time is parsed the same way and is expected to be present whenever
                    // the start time is.
                    String[] endTime = mData.getDelivery_endtime().split(":");
                    if (!TextUtils.isEmpty(endTime[0])) {
                        currentEndHour = Integer.valueOf(endTime[0]);


                    } else {
                        currentEndHour = 8;
                    }
                    if (!TextUtils.isEmpty(endTime[1])) {
                        if (Integer.valueOf(endTime[1]) % 10 == 0) {
                            currentEndMinute = Integer.valueOf(endTime[1]) / 10;
                        }
                    } else {
                        currentEndMinute = 3;
                    }
                }
            }

            // Exact codes are checked first, so '1' alone shows pickup. Combined strings such as
            // '1,6' fall through to the contains checks, which accept the codes in either order.
            // Nothing here hides mkDeliveryLayout, so a layout already shown stays visible after a
            // reload.
            if (!TextUtils.isEmpty(dispatchBean.getDeliveryType())) {
                String deleverTypev = dispatchBean.getDeliveryType();
                if (deleverTypev.equals("1")) {
                    deliveryModeText.setText("自提");
                } else if (deleverTypev.equals("6")) {

                    deliveryModeText.setText("自己配送");
                    mkDeliveryLayout.setVisibility(View.VISIBLE);
                } else if (deleverTypev.equals("7")) {

                    deliveryModeText.setText("平台配送");


                } else if (deleverTypev.contains("1") && deleverTypev.contains("6")) {
                    deliveryModeText.setText("自提+自己配送");
                    mkDeliveryLayout.setVisibility(View.VISIBLE);
                } else if (deleverTypev.contains("1") && deleverTypev.contains("7")) {

                    deliveryModeText.setText("自提+平台配送");


                }
            }
            // Both amounts are formatted with NumberUtils.get2Str for display; setStoreInfoSuccess
            // later parses this text back as a double.
            postageText.setText("" + NumberUtils.get2Str(dispatchBean.getPostage()));
            startingPriceText.setText(NumberUtils.get2Str(dispatchBean.getStartingPrice() + ""));
            // A limit of zero or less counts as off (state 2, even). A positive limit starts at 1.
            if (dispatchBean.getPostageOffLimit() <= 0) {
                postageOffState = 2;
                postageOffText.setText(getResources().getString(R.string.guanbi));
            }else{
                postageOffState=1;
                postageOffText.setText(dispatchBean.getPostageOffLimit() + "");
            }

        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }


    }

    @Override
    public void setStoreInfoSuccess() {
        showErrorMsg(getResources().getString(R.string.xiugaichenggong));
        // The labels hold the last saved or loaded values, so parsing them back keeps dispatchBean
        // in step and the next popup opens with them.
        if (!TextUtils.isEmpty(postageText.getText().toString().trim())) {
            dispatchBean.setPostage(Double.parseDouble(postageText.getText().toString().trim()));
        }
        if (!TextUtils.isEmpty(startingPriceText.getText().toString().trim())) {
            dispatchBean.setStartingPrice(Double.parseDouble(startingPriceText.getText().toString().trim()));
        }
    }

    @Override
    public void setFreeDistriSuccess(String resultStr) {

        try {
            // Only the 'success' boolean is read. A missing key or bad JSON lands in the catch,
            // and no tip is shown.
            JSONObject jsonObject = new JSONObject(resultStr);
            boolean success = jsonObject.getBoolean("success");

            if (success) {

                new ErrorTip(titleBar, getResources().getString(R.string.xiugaichenggong));
                // Reloading resets postageOffState and postageOffText from the returned values.
                presenter.GetBrandDelieverInfo();
            } else {
                new ErrorTip(titleBar, getResources().getString(R.string.shibai));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
