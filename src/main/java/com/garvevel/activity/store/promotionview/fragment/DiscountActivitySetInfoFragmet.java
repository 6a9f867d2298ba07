/*
 * Shows the saved settings of a discount promotion without letting them be edited. onCreateView
 * reads the promotion, the store list and the user-level list from the arguments, then inflates
 * the layout once, runs initView and then bindData. initView decides from rangeType which radio
 * button is checked, and bindData depends on that choice: with the count radio it lists every
 * range of the first rule as a row, otherwise it shows one discount figure. Both branches also
 * fill in the dates, the weekly loop days and times, the member level, the remark and the stores.
 */
package com.garvevel.activity.store.promotionview.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.store.bean.ManjianMoneyBean;
import com.garvevel.activity.store.bean.PromotionUserBean;
import com.garvevel.activity.store.promotionview.CheckLogActivity;
import com.garvevel.activity.store.promotionview.adapter.RuleAdapter;
import com.garvevel.activity.store.promotionview.bean.PromotionBean;
import com.garvevel.base.BaseFragment;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.library.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * class DiscountActivitySetInfoFragmet
 * 描述：  查看每满减/打折
 */
public class DiscountActivitySetInfoFragmet extends BaseFragment {

    private View rootView;
    private PromotionBean.DataBean promotionBean;
    private TextView startDateText, endDateText, remarkText,loopCycleText,loopStartText,loopEndText,countText,userText,storeText;
    private CheckBox loopCheckBox;
    private LinearLayout loopLayout,checkLogLayout;
    private RadioButton moneyRadio, numRadio;

    /**
     * Rows for RuleAdapter, one per range of the first rule; filled only when the count radio is
     * checked.
     */
    ArrayList<ManjianMoneyBean> discountItems = new ArrayList<>();
    private LinearLayout addDiscountLayout;
    private LinearLayout discountLayout;
    private RecyclerView discountRecycler;
    /**
     * The first rule of the first day group; the loop times and the single discount value are read
     * only from it.
     */
    private PromotionBean.DataBean.RuleBeanX.RuleBean rule;
    /**
     * Holds the name for the day being appended; a day_of_week outside 1–7 leaves the previous
     * day's name in place.
     */
    private String weekName;
    private List<StoreBean> storeList;
    private List<PromotionUserBean.DataBean> userList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The keys "promotionBean", "stortList" and "userList" must match exactly what the caller
        // put into the arguments.
        promotionBean = (PromotionBean.DataBean) getArguments().getSerializable("promotionBean");
        storeList = (List<StoreBean>) getArguments().getSerializable("stortList");
        userList = (List<PromotionUserBean.DataBean>) getArguments().getSerializable("userList");
        // bindData runs only together with the first inflation, so discountItems is filled once
        // and not duplicated when the view is reused.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.act_discount_acitivity_set_info, null);
            initView(rootView);
            bindData();
        }
        return rootView;
    }

    private void bindData(){
        // Requires at least one rule group holding at least one rule; an empty list makes get(0)
        // throw IndexOutOfBoundsException.
        rule = promotionBean.getRule().get(0).getRule().get(0);
        startDateText.setText(DateUtils.getYMDFormat(promotionBean.getStartTime()));
        endDateText.setText(DateUtils.getYMDFormat(promotionBean.getEndTime()));
        // Shows the value of the user-level entry whose key equals the promotion's member level;
        // if several match the last one wins, and if none match the text stays as the layout set
        // it.
        if(userList!=null&&userList.size()>0){
            for(int i=0;i<userList.size();i++){
                if(userList.get(i).getKey()==promotionBean.getMemberLevel()){
                    userText.setText(userList.get(i).getValue());
                }
            }
        }
        // A single group with day_of_week 0 means the promotion does not repeat weekly, so the
        // loop section is hidden. Otherwise each group adds one day, e.g. groups with days 1, 3
        // and 5 give "周一,周三,周五".
        if (promotionBean.getRule().size() == 1&&promotionBean.getRule().get(0).getDay_of_week()==0) {
            loopCheckBox.setChecked(false);
            loopLayout.setVisibility(View.GONE);
        } else {
            loopCheckBox.setChecked(true);
            loopLayout.setVisibility(View.VISIBLE);
            StringBuffer sb = new StringBuffer();
            for(int i=0;i<promotionBean.getRule().size();i++){
                int day_of_week = promotionBean.getRule().get(i).getDay_of_week();
                if(day_of_week==1){
                    weekName = "周一";
                }else if(day_of_week==2){
                    weekName = "周二";
                }else if(day_of_week==3){
                    weekName = "周三";
                }else if(day_of_week==4){
                    weekName = "周四";
                }else if(day_of_week==5){
                    weekName = "周五";
                }else if(day_of_week==6){
                    weekName = "周六";
                }else if(day_of_week==7){
                    weekName = "周日";
                }
                if(i==promotionBean.getRule().size()-1){
                    sb.append(weekName);
                }else{
                    sb.append(weekName+",");
                }
            }
            loopCycleText.setText(sb.toString());
            // The hour values get ":00" appended, e.g. a start_time of 8 shows as "8:00".
            loopStartText.setText(rule.getStart_time() + ":00");
            loopEndText.setText(rule.getEnd_time() + ":00");
        }
        // numRadio is checked in initView only when rangeType is 1, so this branch depends on
        // initView having run first.
        if(numRadio.isChecked()){
            if(promotionBean.getRule().size()>0){
                if(promotionBean.getRule().get(0).getRule().size()>0){
                    // Each range becomes one row: its value goes to manjian_money and its meet to
                    // need_money, e.g. meet 100 with value 20 gives the strings "100" and "20".
                    List<PromotionBean.DataBean.RuleBeanX.RuleBean.RangeBean> range = promotionBean.getRule().get(0).getRule().get(0).getRange();
                    for (int i = 0; i < range.size(); i++) {
                        ManjianMoneyBean manjianMoneyBean = new ManjianMoneyBean();
                        manjianMoneyBean.setManjian_money("" + range.get(i).getValue());
                        manjianMoneyBean.setNeed_money("" + range.get(i).getMeet());
                        discountItems.add(manjianMoneyBean);
                    }
                }
                RuleAdapter itemAdapter = new RuleAdapter(getActivity(), discountItems);
                discountRecycler.setAdapter(itemAdapter);
                addDiscountLayout.setVisibility(View.VISIBLE);
            }

        }else{
            if (rule.getRange().size() > 0) {
                // Only the first range is used, and its value is multiplied by ten before
                // formatting, e.g. 0.85 becomes 8.5.
                countText.setText("" + NumberUtils.formatNumber(rule.getRange().get(0).getValue() * 10.00));
            }
        }
        remarkText.setText(promotionBean.getWords());
        // Either the shared "all" string or the name of a store whose id is in the promotion's
        // store id array; when several stores match, each overwrites the last and only the final
        // match is shown.
        if(promotionBean.isIsAllStore()){
            storeText.setText(getResources().getString(R.string.quanbu));
        }else{
            if(storeList!=null&&storeList.size()>0){
                for(int i=0;i<storeList.size();i++){
                    for(int j=0;j<promotionBean.getStoreIdArray().size();j++){
                        if( storeList.get(i).getStore_id()== promotionBean.getStoreIdArray().get(j)){
                            storeText.setText(storeList.get(i).getStore_name());
                        }
                    }
                }
            }

        }
    }


    private void initView(View rootView) {
        startDateText = (TextView) rootView.findViewById(R.id.tv_discount_timeLimit_startDate);
        endDateText = (TextView) rootView.findViewById(R.id.tv_discount_timeLimit_endDate);
        loopCheckBox = (CheckBox) rootView.findViewById(R.id.box_isLoop);
        // The loop checkbox only shows state on this screen, so it is disabled and the user cannot
        // toggle it.
        loopCheckBox.setEnabled(false);
        countText = (TextView) rootView.findViewById(R.id.tv_discount_count);
        userText = (TextView) rootView.findViewById(R.id.tv_discount_user);
        loopLayout = (LinearLayout) rootView.findViewById(R.id.lin_loopDiecount);
        loopCycleText = (TextView) rootView.findViewById(R.id.tv_discount_loop_cycle);
        loopStartText = (TextView) rootView.findViewById(R.id.tv_discount_loop_startTime);
        loopEndText = (TextView) rootView.findViewById(R.id.tv_discount_loop_endTime);
        userText = (TextView) rootView.findViewById(R.id.tv_discount_user);
        remarkText = (TextView) rootView.findViewById(R.id.et_remark);
        checkLogLayout = (LinearLayout) rootView.findViewById(R.id.check_log);
        storeText =  (TextView) rootView.findViewById(R.id.tv_discount_loop_store);
        // Opens CheckLogActivity for this promotion, passing its id under "promotion_id".
        checkLogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CheckLogActivity.class);
                intent.putExtra("promotion_id",promotionBean.getId());
                getActivity().startActivity(intent);
            }
        });
        moneyRadio = (RadioButton) rootView.findViewById(R.id.rb_money);
        numRadio = (RadioButton) rootView.findViewById(R.id.rb_num);
        addDiscountLayout = (LinearLayout) rootView.findViewById(R.id.lin_add_discount);
        discountLayout = (LinearLayout) rootView.findViewById(R.id.lin_discount);
        discountRecycler = (RecyclerView) rootView.findViewById(R.id.recycle_discount);
        discountRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // rangeType 1 checks the count radio and hides the single-discount section; any other
        // value checks the money radio and shows the rule list section. The button drawables are
        // swapped by hand so the selected and unselected looks follow the checked radio.
        if(promotionBean.getRangeType()==1){
            numRadio.setChecked(true);
            numRadio.setButtonDrawable(R.drawable.box_select_s);
            moneyRadio.setButtonDrawable(R.drawable.box_select_n);
            discountLayout.setVisibility(View.GONE);
        }else{
            moneyRadio.setChecked(true);
            numRadio.setButtonDrawable(R.drawable.box_select_n);
            moneyRadio.setButtonDrawable(R.drawable.box_select_s);
            addDiscountLayout.setVisibility(View.VISIBLE);
        }
    }

}
