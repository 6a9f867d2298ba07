/*
 * Lists sales report entries per goods class in a RecyclerView. Each row shows the class name, the
 * money with a currency sign formatted by NumberUtils.get2Str, a percentage string and a color
 * swatch. The list comes from the constructor or from setRandList, and rows have no click
 * handling.
 */
package com.garvevel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvevel.bean.SalesBean;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NumberUtils;

import java.util.List;

public class SalesDataAdapter extends RecyclerView.Adapter {

    Context context;
    LayoutInflater inflater;
    List<SalesBean.SalesReportDataBean> salesList;


    public SalesDataAdapter(Context context, List<SalesBean.SalesReportDataBean> salesList) {
        this.context=context;
        this.salesList=salesList;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SalesDataViewHolder(inflater.inflate(R.layout.item_sales_data_list,parent,false));
    }

    /**
     * Swaps the list by reference without notifying, so callers must trigger a notify call for the
     * change to show.
     */
    public void setRandList(List<SalesBean.SalesReportDataBean> salesList) {
        this.salesList = salesList;
    }

    class SalesDataViewHolder extends RecyclerView.ViewHolder{
        TextView colorView;
        TextView goodsNameText;
        TextView salesMoneyText;
        TextView percentageText;
        public SalesDataViewHolder(View view) {
            super(view);
            // The color swatch is a TextView used only for its background.
            colorView= (TextView) view.findViewById(R.id.tv_color);
            goodsNameText= (TextView) view.findViewById(R.id.tv_goodsName);
            salesMoneyText= (TextView) view.findViewById(R.id.tv_salesMoney);
            percentageText= (TextView) view.findViewById(R.id.tv_percentage);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SalesDataViewHolder salesDataViewHolder = (SalesDataViewHolder) holder;
        SalesBean.SalesReportDataBean bean=salesList.get(position);
        salesDataViewHolder.goodsNameText.setText(bean.getGoodsClassName());
        salesDataViewHolder.salesMoneyText.setText("￥"+ NumberUtils.get2Str(bean.getGoodsMoney()));
        salesDataViewHolder.percentageText.setText(bean.getPercentage());
        // The value from getColor goes straight to setBackgroundColor, so it must be a packed
        // color int, not a resource id.
        salesDataViewHolder.colorView.setBackgroundColor(bean.getColor());
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows.
        return salesList!=null&&salesList.size()>0?salesList.size():0;
    }
}
