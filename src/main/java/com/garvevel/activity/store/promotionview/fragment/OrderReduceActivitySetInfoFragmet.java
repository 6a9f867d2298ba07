/*
 * Shows the saved settings of a per-order full-reduction promotion without letting them be edited.
 * onCreateView reads the promotion, the store list and the user-level list from the arguments,
 * then inflates the layout once and runs initView and bindData in that order. initView attaches
 * FullReductionAdapter to the empty items list, and bindData later fills that list from the first
 * rule's ranges and notifies the adapter. Unlike the discount screen, the weekly days and times
 * are always shown, with no special case for a non-repeating rule.
 */
package com.garvevel.activity.store.promotionview.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.store.adapter.FullReductionAdapter;
import com.garvevel.activity.store.bean.ManjianMoneyBean;
import com.garvevel.activity.store.bean.PromotionUserBean;
import com.garvevel.activity.store.promotionview.CheckLogActivity;
import com.garvevel.activity.store.promotionview.bean.PromotionBean;
import com.garvevel.base.BaseFragment;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.ui.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * class OrderReduceActivitySetInfoFragmet
 * 描述：  查看每满减
 */
public class OrderReduceActivitySetInfoFragmet extends BaseFragment {

    private View rootView;
    private PromotionBean.DataBean promotionBean;
    private TextView startDateText, endDateText,cycleText,startTimeText,endTimeText,userText,orderText,storeText,remarkText;
    private RecyclerView recyclerView;
    private FullReductionAdapter itemAdapter;
    /**
     * The list the adapter was built on; rows are added here, not handed to a new adapter, so
     * notifyDataSetChanged is needed to show them.
     */
    ArrayList<ManjianMoneyBean> items = new ArrayList<>();
    /**
     * The first rule of the first day group; the loop times and the rows come only from it.
     */
    private PromotionBean.DataBean.RuleBeanX.RuleBean rule;
    private String weekName;
    private LinearLayout checkLogLayout;
    private List<StoreBean> storeList;
    private List<PromotionUserBean.DataBean> userList;



    /**
     * The keys "promotionBean", "stortList" and "userList" must match the caller's arguments
     * exactly; binding runs only with the first inflation, so items is filled once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        promotionBean = (PromotionBean.DataBean) getArguments().getSerializable("promotionBean");
        storeList = (List<StoreBean>) getArguments().getSerializable("stortList");
        userList = (List<PromotionUserBean.DataBean>) getArguments().getSerializable("userList");
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.act_order_reduce_acitivity_set_info, null);
            initView(rootView);
            bindData();
        }
        return rootView;
    }
    private void bindData(){
        // Requires at least one rule group holding at least one rule, or get(0) throws
        // IndexOutOfBoundsException.
        rule = promotionBean.getRule().get(0).getRule().get(0);
        startDateText.setText(DateUtils.getYMDFormat(promotionBean.getStartTime()));
        endDateText.setText(DateUtils.getYMDFormat(promotionBean.getEndTime()));
        StringBuffer sb = new StringBuffer();
        // One day name per rule group, separated by commas, e.g. days 6 and 7 give "周六,周日"; a day
        // outside 1–7 repeats the previous name.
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
        cycleText.setText(sb.toString());
        // The hour values get ":00" appended, e.g. an end_time of 22 shows as "22:00".
        startTimeText.setText(rule.getStart_time() + ":00");
        endTimeText.setText(rule.getEnd_time() + ":00");
        if(promotionBean.getRule().size()>0){
            if(promotionBean.getRule().get(0).getRule().size()>0){
                // Each range becomes one row with its value as manjian_money and its meet as
                // need_money, e.g. meet 100 with value 10 gives need "100" and reduce "10".
                List<PromotionBean.DataBean.RuleBeanX.RuleBean.RangeBean> range = promotionBean.getRule().get(0).getRule().get(0).getRange();
                for (int i = 0; i < range.size(); i++) {
                    ManjianMoneyBean manjianMoneyBean = new ManjianMoneyBean();
                    manjianMoneyBean.setManjian_money("" + range.get(i).getValue());
                    manjianMoneyBean.setNeed_money("" + range.get(i).getMeet());
                     items.add(manjianMoneyBean);
                }
                // The adapter was created in initView while items was still empty, so it must be
                // told about the new rows; then its delete-view flag is set to false for this
                // read-only screen.
                itemAdapter.notifyDataSetChanged();
                itemAdapter.setIsDeleteViewShow(false);
            }
        }
        remarkText.setText(promotionBean.getWords());
        // Shows the value of the user-level entry whose key equals the promotion's member level;
        // the last match wins, and with no match the text is left untouched.
        if(userList!=null&&userList.size()>0){
            for(int i=0;i<userList.size();i++){
                if(userList.get(i).getKey()==promotionBean.getMemberLevel()){
                    userText.setText(userList.get(i).getValue());
                }
            }
        }
        // Either the shared "all" string or the name of a matching store; when several stores
        // match, only the last match stays on screen.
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
        startDateText = (TextView) rootView.findViewById(R.id.tv_discount_loop_startDate);
        endDateText = (TextView) rootView.findViewById(R.id.tv_discount_loop_endDate);
        cycleText = (TextView) rootView.findViewById(R.id.tv_discount_loop_cycle);
        startTimeText = (TextView) rootView.findViewById(R.id.tv_discount_loop_startTime);
        endTimeText = (TextView) rootView.findViewById(R.id.tv_discount_loop_endTime);
        userText = (TextView) rootView.findViewById(R.id.tv_discount_user);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL));
        // Binds the adapter to the items field itself, which bindData later appends to.
        itemAdapter = new FullReductionAdapter(getActivity(),items);
        recyclerView.setAdapter(itemAdapter);
        orderText = (TextView) rootView.findViewById(R.id.tv_discount_loop_order);
        storeText =  (TextView) rootView.findViewById(R.id.tv_discount_loop_store);
        remarkText = (TextView) rootView.findViewById(R.id.et_remark);
        checkLogLayout = (LinearLayout) rootView.findViewById(R.id.check_log);
        // Opens CheckLogActivity for this promotion, passing its id under "promotion_id".
        checkLogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CheckLogActivity.class);
                intent.putExtra("promotion_id",promotionBean.getId());
                getActivity().startActivity(intent);
            }
        });

    }
}
