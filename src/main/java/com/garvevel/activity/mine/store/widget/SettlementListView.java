/*
 * Shows merchant settlement devices in a vertical RecyclerView, with an empty-state text and an
 * item click hook. The attribute-set constructor inflates the layout and builds a
 * SettlementListAdapter over the settlements list. setSettlementListData refills that list in
 * place and refreshes the adapter. setOnItemClick passes a listener through to the adapter.
 */
package com.garvevel.activity.mine.store.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.activity.mine.adapter.SettlementListAdapter;
import com.garvevel.activity.mine.store.bean.DeviceBean;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.bianligou.R;
import com.garvevel.ui.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户结算设备
 */

public class SettlementListView  extends LinearLayout  {

    /**
     * 商户结算列表
     */
    RecyclerView recyclerView;
    TextView emptyView;
    Context context;
    /**
     * 商户结算设备列表适配器
     */
    SettlementListAdapter adapter;
    /**
     * 商户结算设备列表
     */
    List<DeviceBean.DataBean> settlements =new ArrayList<>();

    public SettlementListView(Context context) {
        super(context);
    }

    public SettlementListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Only this constructor inflates the layout and creates the adapter; the other two leave
        // the views and the adapter unset.
        initView();
    }

    public SettlementListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void initView() {

        View rootView;
        rootView =  LayoutInflater.from(context).inflate(R.layout.layout_store_details_settlement_list_view, this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recy_settlement_list);
        emptyView = (TextView) rootView.findViewById(R.id.tv_empty);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL));
        recyclerView.setLayoutManager(layoutManager);

        // The adapter keeps this same list instance, so the list must be changed in place to stay
        // in step with the rows shown.
        adapter = new SettlementListAdapter(context,settlements);
        recyclerView.setAdapter(adapter);
    }

    /**
     * datas must be non-null. The list is cleared first, so an empty argument removes every row
     * and shows tv_empty, while a non-empty one is copied in and hides it.
     */
    public void setSettlementListData(List<DeviceBean.DataBean> datas){
        settlements.clear();
        if(datas.size()<=0){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            settlements.addAll(datas);
            emptyView.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * This needs the adapter built by initView, so it works only after the attribute-set
     * constructor has run.
     */
    public void setOnItemClick(OnItemClickListener l){
        adapter.setOnClickListener(l);
    }
}
