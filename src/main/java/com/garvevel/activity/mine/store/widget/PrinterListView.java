/*
 * Shows printers in a vertical RecyclerView, with a text that appears when there are none. The
 * attribute-set constructor, which layout inflation uses, inflates the layout into this view and
 * builds the adapter over the printers list. setPrinterListData then refills that same list in
 * place and tells the adapter to refresh.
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

import com.garvevel.activity.mine.adapter.PrinterListAdapter;
import com.garvevel.bean.PrinterBean;
import com.garvevel.bianligou.R;
import com.garvevel.ui.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 打印机列表
 */

public class PrinterListView  extends LinearLayout  {

    /**
     * 打印机列表
     */
    RecyclerView recyclerView;
    TextView emptyView;
    Context context;
    /**
     * 打印机列表适配器
     */
    PrinterListAdapter adapter;
    /**
     * 打印机数据
     */
    List<PrinterBean> printers = new ArrayList<>();


    public PrinterListView(Context context) {
        super(context);
    }

    public PrinterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Only this constructor inflates the layout and creates the adapter, so setPrinterListData
        // relies on the view having been created through it.
        initView();
    }

    public PrinterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void initView() {
        View rootView;
        // Passing this as the root attaches the inflated layout as children of this LinearLayout,
        // and the returned rootView is this view itself.
        rootView =  LayoutInflater.from(context).inflate(R.layout.layout_store_details_printer_list_view, this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recy_printer_list);
        emptyView = (TextView) rootView.findViewById(R.id.tv_empty);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL));
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is given the printers list itself, which is why updates clear and refill it
        // instead of assigning a new list.
        adapter = new PrinterListAdapter(context,printers);
        recyclerView.setAdapter(adapter);
    }

    /**
     * datas must be non-null since its size is read. An empty list clears the rows and shows
     * tv_empty; a list of, say, three printers is copied in and tv_empty is hidden.
     */
    public void setPrinterListData(List<PrinterBean> datas){
        printers.clear();
        if(datas.size()<=0){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            printers.addAll(datas);
            emptyView.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
    }

}
