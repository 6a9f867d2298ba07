/*
 * Lists printers in a RecyclerView, each row showing the printer serial, a remark and a delete
 * control. The row layout and the delete control both report through one ItemActionListener set
 * with setOnItemClick. The delete control calls OnDeleteClick and the row calls OnItemClick, each
 * with the bind-time position. The list comes from the constructor or from setPrinterList.
 */
package com.garvevel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.activity.mine.listener.ItemActionListener;
import com.garvevel.bean.PrinterBean;
import com.garvevel.bianligou.R;
import com.garvevel.ui.view.TextViewFont;

import java.util.List;

public class PrinterAdapter extends RecyclerView.Adapter{

    Context context;
    LayoutInflater inflater;
    ItemActionListener listener;
    List<PrinterBean> printerList;

    public PrinterAdapter(Context context,List<PrinterBean> printerList) {
        this.context=context;
        this.inflater=LayoutInflater.from(context);
        this.printerList=printerList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PrinterViewHolder(inflater.inflate(R.layout.item_printer_list,parent,false));
    }


    /**
     * Replaces the list by reference without notifying, so a notify call is needed before the view
     * reflects the change.
     */
    public void setPrinterList(List<PrinterBean> printerList) {
        this.printerList = printerList;
    }

    class PrinterViewHolder extends RecyclerView.ViewHolder{
        LinearLayout itemLayout;
        TextView printerNumText;
        TextView printerRemarkText;
        /**
         * The delete control is cast to TextViewFont, so the view with this id in the row layout
         * must be of that type.
         */
        TextViewFont deleteButton;
        public PrinterViewHolder(View view) {
            super(view);
            itemLayout= (LinearLayout) view.findViewById(R.id.lin_item);
            printerNumText= (TextView) view.findViewById(R.id.tv_printerNum);
            printerRemarkText= (TextView) view.findViewById(R.id.tv_printerRemark);
            deleteButton= (TextViewFont) view.findViewById(R.id.tv_delete);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PrinterViewHolder printerViewHolder = (PrinterViewHolder) holder;
        PrinterBean bean=printerList.get(position);
        printerViewHolder.printerNumText.setText(bean.getPrinter_sn());
        printerViewHolder.printerRemarkText.setText(bean.getPrinter_remark());
        // Handlers are attached again on each bind, so a recycled row reports its current
        // position. Each handler checks for a null listener, so taps before setOnItemClick do
        // nothing.
        printerViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.OnDeleteClick(position);
                }
            }
        });
        printerViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener!=null){
                    listener.OnItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields 0 rows.
        return printerList!=null&&printerList.size()>0?printerList.size():0;
    }

    public void setOnItemClick(ItemActionListener itemActionListener){
        listener=itemActionListener;
    }
}
