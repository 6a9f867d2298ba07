/*
 * Renders a stock-movement history in which each GoodStockBean.DataBean row shows a typed label on
 * a colored badge, a quantity, the quantity moved, the related bill number, the time added and the
 * expiry date. The caller passes the list through setGoodStockData and must refresh the adapter
 * itself, since that setter does not notify. onBindViewHolder picks the label, the badge drawable
 * and which of to_keep or from_keep to show from the row's inventory type. It then fills the
 * remaining fields the same way for every type.
 */
package com.garvevel.activity.goods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garvevel.activity.goods.bean.GoodStockBean;
import com.garvevel.bianligou.R;
import com.garvevel.utils.ResourceUtils;

import java.util.List;

/**
 * <p>
 * Title:GoodStockAdapter.java
 * </p>
 */
public class GoodStockAdapter extends RecyclerView.Adapter<GoodStockViewHolder> {


    private final Context context;//上下文对象
    private List<GoodStockBean.DataBean> stockList;//列表数据

    public GoodStockAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list without calling notifyDataSetChanged; a null list makes
     * getItemCount report zero.
     */
    public void setGoodStockData(List<GoodStockBean.DataBean> stockList){
        this.stockList = stockList;
    }

    @Override
    public GoodStockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout_width and layout_height of the item root are
        // not resolved against the RecyclerView.
        return new GoodStockViewHolder(View.inflate(context, R.layout.item_goodstock_view,null));
    }

    @Override
    public void onBindViewHolder(GoodStockViewHolder holder, int position) {

        // One branch per inventory type. Types 1, 3, 5, 7, 11, 13 and 14 get the stock_state_blue
        // badge, and types 2, 4, 6, 8 and 12 get stock_state_yellow. Types 1, 3, 5, 6, 8, 12, 13
        // and 14 show to_keep, and types 2, 4, 7 and 11 show from_keep. Any other value, such as 9
        // or 10, matches no branch, so the badge and surplus text stay as the reused holder last
        // had them.
        if(stockList.get(position).getInventory_type()==1){
            holder.stockStateView.setText(context.getResources().getString(R.string.caigoudanruku));
            holder.surplusNumView.setText(context.getResources().getString(R.string.shengyushuliang)+" "+stockList.get(position).getTo_keep());
            holder.stockStateView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.stock_state_blue));
        }else if(stockList.get(position).getInventory_type()==2){
            holder.stockStateView.setText(context.getResources().getString(R.string.caigoudanzuofei));
            holder.surplusNumView.setText(context.getResources().getString(R.string.shengyushuliang)+" "+stockList.get(position).getFrom_keep());
            holder.stockStateView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.stock_state_yellow));
        }else if(stockList.get(position).getInventory_type()==3){
            holder.stockStateView.setText(context.getResources().getString(R.string.diaoboruku));
            holder.surplusNumView.setText(context.getResources().getString(R.string.shengyushuliang)+" "+stockList.get(position).getTo_keep());
            holder.stockStateView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.stock_state_blue));
        }else if(stockList.get(position).getInventory_type()==4){
            holder.stockStateView.setText(context.getResources().getString(R.string.diaobozuofei));
            holder.surplusNumView.setText(context.getResources().getString(R.string.shengyushuliang)+" "+stockList.get(position).getFrom_keep());
            holder.stockStateView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.stock_state_yellow));
        }else if(stockList.get(position).getInventory_type()==5){
            holder.stockStateView.setText(context.getResources().getString(R.string.pandoanruku));
            holder.surplusNumView.setText(context.getResources().getString(R.string.shengyushuliang)+" "+stockList.get(position).getTo_keep());
            holder.stockStateView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.stock_state_blue));
        }else if(stockList.get(position).getInventory_type()==6){
            // From type 6 on, labels are read through ResourceUtils.getStringText rather than
            // directly from getResources().
            holder.stockStateView.setText(ResourceUtils.getStringText(context,R.string.pandianrukuzuofei));
            holder.surplusNumView.setText(context.getResources().getString(R.string.shengyushuliang)+" "+stockList.get(position).getTo_keep());
            holder.stockStateView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.stock_state_yellow));
        }else if(stockList.get(position).getInventory_type()==7){
            holder.stockStateView.setText(ResourceUtils.getStringText(context,R.string.diaobochukudan));
            holder.surplusNumView.setText(context.getResources().getString(R.string.shengyushuliang)+" "+stockList.get(position).getFrom_keep());
            holder.stockStateView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.stock_state_blue));
        }else if(stockList.get(position).getInventory_type()==8){
            holder.stockStateView.setText(ResourceUtils.getStringText(context,R.string.diaobochukudanzuofei));
            holder.surplusNumView.setText(context.getResources().getString(R.string.shengyushuliang)+" "+stockList.get(position).getTo_keep());
            holder.stockStateView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.stock_state_yellow));
        }else if(stockList.get(position).getInventory_type()==11){
            holder.stockStateView.setText(ResourceUtils.getStringText(context,R.string.shangpindingdan));
            holder.surplusNumView.setText(context.getResources().getString(R.string.shengyushuliang)+" "+stockList.get(position).getFrom_keep());
            holder.stockStateView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.stock_state_blue));
        }else if(stockList.get(position).getInventory_type()==12){
            holder.stockStateView.setText(ResourceUtils.getStringText(context,R.string.shangpindingdanquxiao));
            holder.surplusNumView.setText(context.getResources().getString(R.string.shengyushuliang)+" "+stockList.get(position).getTo_keep());
            holder.stockStateView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.stock_state_yellow));
        }else if(stockList.get(position).getInventory_type()==13){
            // Types 13 and 14 use literal labels instead of string resources, and they write
            // to_keep into surplusNumView behind a literal prefix rather than the shengyushuliang
            // resource. Type 14 also puts a minus sign before the number, so a to_keep of 5 is
            // shown as -5 after the prefix.
            holder.stockStateView.setText("采购退货");
            holder.stockStateView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.stock_state_blue));
            holder.surplusNumView.setText("发生数量 "+stockList.get(position).getTo_keep());
        }else if(stockList.get(position).getInventory_type()==14){
            holder.stockStateView.setText("采购退货作废");
            holder.stockStateView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.stock_state_blue));
            holder.surplusNumView.setText("发生数量 -"+stockList.get(position).getTo_keep());
        }

        // These fields are set for every row whatever its type, so they never carry text over from
        // a reused holder.
        holder.happenNumView.setText(ResourceUtils.getStringText(context,R.string.fashengshuliang)+" "+stockList.get(position).getGoods_count());

        holder.relationNumView.setText(ResourceUtils.getStringText(context,R.string.guanliandanhao)+" "+stockList.get(position).getBill_number());

        holder.timerView.setText(stockList.get(position).getAdd_time());

        // Expects a non-null expiry, since equals is called on it directly. Only the exact string
        // 9999-12-31 00:00:00 gets the morenchangqiyouxiao text. Any other value must be at least
        // ten characters long, because only its first ten characters are shown: for a value in the
        // same form as that sentinel, this is the date part without the time.
        if(stockList.get(position).getExpiry_time().equals("9999-12-31 00:00:00")){
            holder.expirationView.setText(ResourceUtils.getStringText(context,R.string.guoqiriqi)+" "+ResourceUtils.getStringText(context,R.string.morenchangqiyouxiao));
        }else{
            holder.expirationView.setText(ResourceUtils.getStringText(context,R.string.guoqiriqi)+" "+stockList.get(position).getExpiry_time().substring(0, 10));
        }
    }


    @Override
    public int getItemCount() {
        // Zero when no list has been set or the list is empty.
        return stockList!=null&&stockList.size()>0? stockList.size():0;
    }
}
