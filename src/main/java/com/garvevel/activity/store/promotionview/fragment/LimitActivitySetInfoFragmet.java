/*
 * Shows the saved settings of a time-limited promotion without letting them be edited.
 * onCreateView reads the promotion, the store list and the user-level list from the arguments,
 * then inflates the layout once and runs initView and bindData in that order. bindData reads
 * everything from the promotion's first rule and its first range, and fills in the dates, the
 * limit count, the interval, the remark, the store and the member level.
 */
package com.garvevel.activity.store.promotionview.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.store.bean.PromotionUserBean;
import com.garvevel.activity.store.promotionview.CheckLogActivity;
import com.garvevel.activity.store.promotionview.bean.PromotionBean;
import com.garvevel.base.BaseFragment;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;

import java.util.List;

/**
 * class LimitActivitySetInfoFragmet
 * 描述：  查看限时活动
 */
public class LimitActivitySetInfoFragmet extends BaseFragment {
    private View rootView;
    private LinearLayout checkLogLayout;
    private PromotionBean.DataBean promotionBean;
    private TextView startText, endText,countText,userText,storeText,intervalText,remarkText;

    /**
     * The first rule of the first day group, set at the start of bindData; the count and interval
     * come only from its first range.
     */
    private PromotionBean.DataBean.RuleBeanX.RuleBean rule;
    private List<StoreBean> storeList;
    private List<PromotionUserBean.DataBean> userList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The keys "promotionBean", "stortList" and "userList" must match the caller's arguments
        // exactly.
        promotionBean = (PromotionBean.DataBean) getArguments().getSerializable("promotionBean");
        storeList = (List<StoreBean>) getArguments().getSerializable("stortList");
        userList = (List<PromotionUserBean.DataBean>) getArguments().getSerializable("userList");
        // initView and bindData run only with the first inflation, so a reused view keeps its
        // already bound values.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.act_limit_acitivity_set_info, null);
            initView(rootView);
            bindData();
        }
        return rootView;
    }
    private void bindData(){
        // Requires at least one rule group holding at least one rule, or get(0) throws
        // IndexOutOfBoundsException.
        rule = promotionBean.getRule().get(0).getRule().get(0);
        startText.setText(DateUtils.getYMDFormat(promotionBean.getStartTime()));
        endText.setText(DateUtils.getYMDFormat(promotionBean.getEndTime()));
        if (rule.getRange().size() > 0) {
                // The value is cast to int, so any fraction is cut off, e.g. 2.9 shows as "2".
                countText.setText((int) (rule.getRange().get(0).getValue()) + ""); //限购商品数量
                intervalText.setText(rule.getRange().get(0).getMeet() + "");//时间间隔
        }
        remarkText.setText(promotionBean.getWords());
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
        // Shows the value of the user-level entry whose key equals the promotion's member level;
        // the last match wins, and with no match the text is left untouched.
        if(userList!=null&&userList.size()>0){
            for(int i=0;i<userList.size();i++){
                if(userList.get(i).getKey()==promotionBean.getMemberLevel()){
                    userText.setText(userList.get(i).getValue());
                }
            }
        }
    }
    private void initView(View rootView) {
        startText = (TextView) rootView.findViewById(R.id.tv_start_time);
        endText = (TextView) rootView.findViewById(R.id.tv_end_time);
        countText = (TextView) rootView.findViewById(R.id.tv_discount_count);
        intervalText = (TextView) rootView.findViewById(R.id.et_time_Interval);
        remarkText = (TextView) rootView.findViewById(R.id.et_remark);
        checkLogLayout = (LinearLayout) rootView.findViewById(R.id.check_log);
        userText = (TextView) rootView.findViewById(R.id.tv_discount_user);
        // Opens CheckLogActivity for this promotion, passing its id under "promotion_id".
        checkLogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CheckLogActivity.class);
                intent.putExtra("promotion_id",promotionBean.getId());
                getActivity().startActivity(intent);
            }
        });
        storeText =  (TextView) rootView.findViewById(R.id.tv_discount_loop_store);

    }
}
