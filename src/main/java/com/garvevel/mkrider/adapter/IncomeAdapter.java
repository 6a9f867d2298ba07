/*
 * Lists a rider's income entries, one row per DeliverOrder, showing finish time, postage and order
 * number. Rows are inflated in onCreateViewHolder and bound in onBindViewHolder, which reads the
 * list passed to the constructor by reference. Any exception while binding, such as an unparsable
 * time, is logged and leaves the rest of that row unset.
 */
package com.garvevel.mkrider.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.mkrider.bean.DeliverOrder;
import com.garvevel.ui.log.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class IncomeAdapter extends RecyclerView.Adapter {
    Context context;
    LayoutInflater inflater;
    List<DeliverOrder> incomes = new ArrayList<>();

    public IncomeAdapter(Context context, List<DeliverOrder> bills) {
        this.context = context;
        this.incomes = bills;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return  new IncomeHolder(inflater.inflate(R.layout.item_rider_income,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            DeliverOrder bill = incomes.get(position);
            IncomeHolder incomeHolder = (IncomeHolder)holder;
            String createTime = bill.getFinish_time();
            // A value shaped like yyyy-MM-ddTHH:mm:ss gets its T replaced by a space so the
            // pattern below can parse it; a null finish time throws here.
            if(createTime.contains("T")){
                createTime = createTime.replace("T"," ");
            }
            // Parsing and reformatting with the same pattern normalises the text, and since parse
            // stops at the pattern's end, trailing parts such as fractional seconds are dropped
            // from the display.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            incomeHolder.timeText.setText(format.format(format.parse(createTime)));
            incomeHolder.priceText.setText(NumberUtils.get2Str(bill.getPostage()) + context.getResources().getString(R.string.yuan));
            incomeHolder.orderNumText.setText(context.getResources().getString(R.string.dingdanhao)+"："+bill.getOrder_num());
        } catch (Exception e) {
            LogUtils.e("异常="+e);
        }
    }

    @Override
    public int getItemCount() {
        return incomes.size();
    }

    class IncomeHolder extends RecyclerView.ViewHolder{
        TextView timeText;
        TextView priceText;
        TextView incomeTypeText;
        TextView orderNumText;

        public IncomeHolder(View itemView) {
            super(itemView);
            timeText = (TextView)itemView.findViewById(R.id.tv_time);
            priceText = (TextView)itemView.findViewById(R.id.tv_price);
            incomeTypeText = (TextView)itemView.findViewById(R.id.tv_income_type);
            orderNumText = (TextView)itemView.findViewById(R.id.tv_order_num);
        }
    }
}
