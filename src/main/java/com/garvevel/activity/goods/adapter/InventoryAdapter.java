/*
 * Shows inventory batches in RecyclerView rows, each with an expiry date, the kept stock, an
 * editable quantity and minus, plus and delete controls. Data comes in through setData, and four
 * listener interfaces receive the taps. The quantity TextView and its current text are handed to
 * the listeners so they can change the number in place. The adapter itself never changes the
 * quantity or the list; when a row is bound again, the bean's changenum decides what the quantity
 * shows.
 */
package com.garvevel.activity.goods.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvevel.activity.goods.bean.InventoryBean;
import com.garvevel.bianligou.R;
import com.garvevel.ui.view.TextViewFont;

import java.util.ArrayList;
import java.util.List;

public class InventoryAdapter extends RecyclerView.Adapter<InventoryAdapter.InventoryViewHolder> {
    private Activity activity;
    /**
     * Starts as an empty list so getItemCount is zero before setData. setData may later set it to
     * null, which getItemCount also counts as zero.
     */
    private List<InventoryBean.DataBean> inventoryList = new ArrayList<>();
    private OnChangeListener changeListener;
    private OnDeleteListener deleteListener;
    private OnAddListener addListener;
    private OnRemoveListener removeListener;

    public InventoryAdapter(Activity activity) {
        this.activity = activity;
    }
    /**
     * Keeps the caller's list reference; RecyclerView sees the change only after a notify call.
     */
    public void setData(List<InventoryBean.DataBean> inventoryList) {
        this.inventoryList=inventoryList;
    }

    @Override
    public InventoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InventoryViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_inventory,parent,false));
    }

    @Override
    public void onBindViewHolder(final InventoryViewHolder holder, final int position) {
        // A fixed far-future timestamp marks stock with no expiry, and it is shown as 长期有效 instead
        // of a date.
        if ("9999-12-31 00:00:00".equals(inventoryList.get(position).getExpiry_time())){
            holder.expiryTime.setText("长期有效");
        }else if (inventoryList.get(position).getExpiry_time().length()>=10) {
            holder.expiryTime.setText(inventoryList.get(position).getExpiry_time().substring(0, 10));
        }else if (inventoryList.get(position).getExpiry_time().length()>=9) {
            holder.expiryTime.setText(inventoryList.get(position).getExpiry_time().substring(0, 9));
        }else if (inventoryList.get(position).getExpiry_time().length()>=8) {
            holder.expiryTime.setText(inventoryList.get(position).getExpiry_time().substring(0, 8));
        }else if (inventoryList.get(position).getExpiry_time().length()>=7) {
            holder.expiryTime.setText(inventoryList.get(position).getExpiry_time().substring(0, 7));
        }

        holder.stockNum.setText(inventoryList.get(position).getInventory_keep()+"");

        // The minus, plus and quantity handlers call their listeners directly, so
        // setonRemoveListener, setOnAddListener and setOnTextChageIngListener must all be called
        // before a row can be tapped.
        holder.reduceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the quantity view and the text it shows at tap time, so the listener sees
                // any value it wrote earlier rather than the bean's changenum.
                removeListener.onRemoveListener(position, holder.goodsNum,holder.goodsNum.getText().toString());

            }
        });

        holder.addIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addListener.onAddListener(position, holder.goodsNum,holder.goodsNum.getText().toString());

            }
        });

        holder.goodsNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeListener.onChange(position,holder.goodsNum.getText().toString(),holder.goodsNum);
            }

        });

        // A zero or negative changenum is shown as 0; for example, changenum -2 displays 0 and
        // changenum 5 displays 5.
        if (inventoryList.get(position).getChangenum()>0){
            holder.goodsNum.setText(inventoryList.get(position).getChangenum()+"");

        }else {
            holder.goodsNum.setText("0");

        }
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the bound position is reported; this adapter does not remove the row
                // itself.
                deleteListener.onDeleteListener(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give no rows.
        if (inventoryList!=null&&inventoryList.size()>0){
            return inventoryList.size();
        }
        return 0;
    }
    public void setOnTextChageIngListener(OnChangeListener changeListener) {
        this.changeListener=changeListener;
    }
    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener=deleteListener;
    }
    public void setOnAddListener(OnAddListener addListener) {
        this.addListener=addListener;
    }

    public void setonRemoveListener(OnRemoveListener removeListener) {
        this.removeListener=removeListener;
    }
    public interface OnChangeListener{
        void onChange(int Position, String number, TextView numView);
    }
    public interface OnDeleteListener{
        void onDeleteListener(int Position);
    }
    public interface OnAddListener{
        void onAddListener(int Position, TextView numView, String s);
    }
    public interface OnRemoveListener{
        void onRemoveListener(int position,TextView numView,String num);
    }
    /**
     * Caches the views of one item_inventory row, so onBindViewHolder does not have to search the
     * layout again.
     */
    public class InventoryViewHolder extends RecyclerView.ViewHolder{
       TextView expiryTime,batchNum,stockNum,goodsNum;
       ImageView reduceIcon,addIcon;
        RelativeLayout makeLayout;
        TextView makeTime;
       TextViewFont deleteView;
        public InventoryViewHolder(View itemView) {
            super(itemView);
            expiryTime=(TextView) itemView.findViewById(R.id.tv_end_time);
            batchNum=(TextView) itemView.findViewById(R.id.tv_batch_num);
            stockNum=(TextView) itemView.findViewById(R.id.tv_kucun_num);
            goodsNum=(TextView) itemView.findViewById(R.id.et_goods_num);
            reduceIcon=(ImageView) itemView.findViewById(R.id.iv_del);
            addIcon=(ImageView) itemView.findViewById(R.id.iv_add);
            makeLayout=(RelativeLayout) itemView.findViewById(R.id.make_rel);
            makeTime=(TextView) itemView.findViewById(R.id.tv_make_time);
            deleteView=(TextViewFont) itemView.findViewById(R.id.delete_iv);
        }
    }
}
