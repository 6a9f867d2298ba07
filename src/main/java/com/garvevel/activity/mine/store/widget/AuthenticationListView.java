/*
 * Lists authentication devices in a RecyclerView with an empty-state text view. initViews inflates
 * the layout and gives AuthenticationAdapter the very dataList this view holds, so
 * setAuthenticationListData only has to clear, refill and notify. Only the constructor taking an
 * AttributeSet, the one XML inflation uses, runs initViews, and every setter depends on the views
 * it creates.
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

import com.garvevel.activity.mine.adapter.AuthenticationAdapter;
import com.garvevel.activity.mine.store.bean.DeviceBean;
import com.garvevel.apilistener.OnItemClickListener;
import com.garvevel.bianligou.R;
import com.garvevel.ui.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class AuthenticationListView extends LinearLayout{

    RecyclerView recyclerView;
    /**
     * Same instance the adapter reads; edits to it become visible after notifyDataSetChanged.
     */
    List<DeviceBean.DataBean> dataList=new ArrayList<>();
    AuthenticationAdapter adapter;
    Context context;
    TextView emptyView;

    public AuthenticationListView(Context context) {
        super(context);
    }

    public AuthenticationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initViews();
    }

    public AuthenticationListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }

    private void initViews(){
        View view= LayoutInflater.from(context).inflate(R.layout.layout_store_details_authentication_list_view,this);
        recyclerView=view.findViewById(R.id.recy_authentication_list);
        emptyView=view.findViewById(R.id.tv_empty);
        // Rows stack vertically in their natural order, not reversed.
        LinearLayoutManager lManage=new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL));
        recyclerView.setLayoutManager(lManage);
        adapter=new AuthenticationAdapter(context,dataList);
        recyclerView.setAdapter(adapter);
    }

    public void setAuthenticationListData(List<DeviceBean.DataBean> dataList){
        this.dataList.clear();
        // The argument must be non-null since size() is called on it. For an empty list the old
        // rows are still removed and the empty view is shown. For a non-empty list the rows are
        // copied in, so the caller's list stays separate from the adapter.
        if(dataList.size()<=0){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            this.dataList.addAll(dataList);
            emptyView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    public void setAuthenticationOnItemClick(OnItemClickListener listener){
        // Forwards the listener to the adapter that initViews created.
        adapter.setOnClickListener(listener);
    }
}
