/*
 * Lets the user create a list of money rules, each pairing a need_money value with a manjian_money
 * value, or view a saved list. With no "mj_id" extra the form is empty. Otherwise the date and
 * type inputs are disabled and ManjianPresenter.getManjianDetail loads the record, which comes
 * back as JSON in setMainjianDetailSucess. Rules added through FullReduceDialog go into items,
 * which backs FullReductionAdapter. On submit, items is serialised to JSON and sent with the
 * chosen dates and manjianType. Results come back through SaveSucess and SaveFaile; success posts
 * StateBean(3) and finishes.
 */
package com.garvevel.activity.store.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garvevel.activity.home.CalendarActivity;
import com.garvevel.activity.store.adapter.FullReductionAdapter;
import com.garvevel.activity.store.bean.ManjianDetailBean;
import com.garvevel.activity.store.bean.ManjianMoneyBean;
import com.garvevel.activity.store.bean.StateBean;
import com.garvevel.activity.store.event.MainjianDetailView;
import com.garvevel.activity.store.presenter.ManjianPresenter;
import com.garvevel.activity.store.widget.FullReduceDialog;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.ui.popup.ProductTypePopup;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 满减添加修改详情
 */

public class PromotionSecondAddEditActivity extends BaseActivity implements View.OnClickListener,
        FullReductionAdapter.OnDeleteClickListener, MainjianDetailView {
    TitleBarView titleBar;
    private LinearLayout operatorLayout,timeLayout;
    LinearLayout addUserLayout, addTimeLayout;
    private ImageView cancelIcon;
    private TextView addUserText, addTimeText, operatorText, deleteTimeText;
    TextView salesDateText;
    private TextView typeText;
    Button addButton;
    String startDate, endDate;
    /**
     * The type popup's all-type click sets 2 and its first-type click sets 1. The detail view maps
     * 1 to one label and every other value to the all label.
     */
    int manjianType = 2;
    private RecyclerView recyclerView;
    private FullReductionAdapter adapter;
    /**
     * The list given to the adapter; every add, remove or load below is followed by
     * notifyDataSetChanged so the screen matches it.
     */
    ArrayList<ManjianMoneyBean> items = new ArrayList<>();
    private ManjianPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_promotion_second_add_edit);
        // initView has to run before this check because it builds the presenter that loads the
        // record.
        String mj_id = getIntent().getStringExtra("mj_id");
        initView();
        if (!TextUtils.isEmpty(mj_id)) {
            salesDateText.setEnabled(false);
            typeText.setEnabled(false);
            presenter.getManjianDetail(mj_id);
        }


    }

    private void initView() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        cancelIcon = (ImageView) findViewById(R.id.ic_cancle);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is built before the presenter and is attached after the delete listener and
        // the divider are set.
        adapter = new FullReductionAdapter(this, items);

        addUserLayout = (LinearLayout) findViewById(R.id.lin_addUser);
        addTimeLayout = (LinearLayout) findViewById(R.id.lin_addTime);
        operatorLayout = (LinearLayout) findViewById(R.id.ll_operater);
        timeLayout = (LinearLayout) findViewById(R.id.ll_time);
        addUserText = (TextView) findViewById(R.id.tv_addUser);
        addTimeText = (TextView) findViewById(R.id.tv_addTime);
        operatorText = (TextView) findViewById(R.id.tv_operator);
        deleteTimeText = (TextView) findViewById(R.id.tv_deleteTime);
        salesDateText = (TextView) findViewById(R.id.tv_sales_date);
        typeText = (TextView) findViewById(R.id.tv_type);
        salesDateText.setOnClickListener(this);
        typeText.setOnClickListener(this);
        addButton = (Button) findViewById(R.id.btn_add);
        addButton.setOnClickListener(this);
        adapter.setDeleteClickListener(this);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL, 20,
                getResources().getColor(R.color.background_color)));
        recyclerView.setAdapter(adapter);

        titleBar.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A submit needs a date label, a type label and at least one rule, checked in that
                // order; only the first failure is shown.
                if (TextUtils.isEmpty(salesDateText.getText().toString().trim())) {
                    showErrorTip(getResources().getString(R.string.qingxuanzehuodongriqi));
                } else if (TextUtils.isEmpty(typeText.getText().toString().trim())) {
                    showErrorTip(getResources().getString(R.string.qingxuanzeleixing));
                } else if (items.size() ==0){
                    showErrorTip(getResources().getString(R.string.qingtianjiasuxiaoguize));
                }
                else {
                    // fastjson serialises every ManjianMoneyBean in items, so the whole rule list
                    // travels as one JSON string.
                    String ruleJson = JSON.toJSONString(items);
                    presenter.saveDate(manjianType,startDate,endDate, ruleJson);
                }
            }
        });

        // The presenter is created last; onCreate uses it only after initView returns.
        presenter = new ManjianPresenter(PromotionSecondAddEditActivity.this, this);
    }

    private void showErrorTip(String msg) {
        new ErrorTip(titleBar, msg);
    }

    /**
     * Success messages use the same ErrorTip view as errors.
     */
    private void showSuccessTip(String msg) {
        new ErrorTip(titleBar, msg);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                FullReduceDialog dialog = new FullReduceDialog(this);
                // Each confirm appends one rule holding the two entered amounts. Nothing here
                // checks for duplicates, so the same pair can be added twice.
                dialog.builder().show();
                dialog.setListener(new FullReduceDialog.FullReduceListener() {
                    @Override
                    public void sure(String needMoney, String manjianMoney) {
                        ManjianMoneyBean moneyBean = new ManjianMoneyBean();
                        moneyBean.setNeed_money(needMoney);
                        moneyBean.setManjian_money(manjianMoney);
                        items.add(moneyBean);
                        adapter.notifyDataSetChanged();
                    }
                });
                break;
            case R.id.tv_sales_date:
                Intent intent = new Intent(PromotionSecondAddEditActivity.this, CalendarActivity.class);
                intent.putExtra("coupon", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_type:
                // The popup is anchored to the type label; each choice sets the label text and
                // manjianType together so they stay in step.
                new ProductTypePopup(this, typeText)
                        .builder()
                        .allTypeClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                manjianType = 2;
                                typeText.setText(getResources().getString(R.string.quanbu));
                            }
                        }).firstTypeClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        typeText.setText(getResources().getString(R.string.shoudan));
                        manjianType = 1;
                    }
                }).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the calendar keeps the previous dates.
        if (resultCode == RESULT_OK) {
            // Only a RESULT_OK return replaces the dates; the request code is not checked.
            startDate = data.getExtras().getString("startDate");
            endDate = data.getExtras().getString("endDate");
            salesDateText.setText(startDate + "-" + endDate);
        }
    }

    @Override
    public void delete(int position) {
        // Removes the rule at the adapter's position and redraws the whole list.
        items.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void SaveSucess(String msg) {
        showSuccessTip(msg);
        showToast(getResources().getString(R.string.tijiaochenggong));
        EventBus.getDefault().post(new StateBean(3));
        finish();
    }

    @Override
    public void SaveFaile(String msg) {
        showErrorTip(msg);
    }

    @Override
    public void setMainjianDetailSucess(String json) {
        // View mode: the right-hand text is cleared and the add button hidden, and further down
        // the delete views are turned off, so the loaded rules cannot be changed.
        titleBar.setRightText("");
        addButton.setVisibility(View.GONE);

        JSONObject jsonObject= null;
        try {
            jsonObject = new JSONObject(json);
            // Only the first entry of the "info" array fills the form fields.
            List<ManjianDetailBean> manjianDetailBeen = JSON.parseArray(jsonObject.getJSONArray("info").toString(),
                    ManjianDetailBean.class);
            String startDate = DateUtils.getYMDFormat(manjianDetailBeen.get(0).getStart_time());
            String endDate = DateUtils.getYMDFormat(manjianDetailBeen.get(0).getEnd_time());
            salesDateText.setText(startDate+"-"+endDate);
            // Type 1 shows one label and every other value shows the all label, matching the
            // popup's two choices.
            if(manjianDetailBeen.get(0).getManjian_type()==1){
                typeText.setText(getResources().getString(R.string.shoudan));
            }else {
                typeText.setText(getResources().getString(R.string.quanbu));
            }
            addTimeLayout.setVisibility(View.VISIBLE);
            addUserLayout.setVisibility(View.VISIBLE);
            // If add_time is missing, the start time is shown in its place.
            if (manjianDetailBeen.get(0).getAdd_time() != null) {
                addTimeText.setText(DateUtils.getTimeFormat(manjianDetailBeen.get(0).getAdd_time().toString()));
            }else {
                addTimeText.setText(DateUtils.getTimeFormat(manjianDetailBeen.get(0).getStart_time().toString()));
            }

            if (manjianDetailBeen.get(0).getAdd_user() != null) {
                addUserText.setText(manjianDetailBeen.get(0).getAdd_user().toString());
            } else {
                addUserText.setText(R.string.user_boss);
            }

            // A delete time marks the rule set as cancelled: the operator row, the time row and
            // the cancel icon appear. The operator falls back to user_boss.
            if (!TextUtils.isEmpty(manjianDetailBeen.get(0).getDelete_time())) {
                operatorLayout.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(manjianDetailBeen.get(0).getOperator())) {
                    operatorText.setText(manjianDetailBeen.get(0).getOperator());
                } else {
                    operatorText.setText(R.string.user_boss);
                }
                deleteTimeText.setText(DateUtils.getAllDateFormat(manjianDetailBeen.get(0).getDelete_time()));
                cancelIcon.setVisibility(View.VISIBLE);
            } else {
                operatorLayout.setVisibility(View.GONE);
                timeLayout.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
        }

        // "detail" is parsed in its own try, so if reading "info" fails after jsonObject was
        // built, the rules can still load.
        try {
            List<ManjianMoneyBean> manjianDetailBeen = JSON.parseArray(jsonObject.getJSONArray("detail").toString(),
                    ManjianMoneyBean.class);
            // Loaded rules are appended to items, and the adapter's delete views are hidden for
            // this read-only view.
            items.addAll(manjianDetailBeen);
            adapter.setIsDeleteViewShow(false);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
        }

    }

    @Override
    public void setMainjianDetailfalse(String errorMsg) {
        showErrorTip(errorMsg);
    }
}
