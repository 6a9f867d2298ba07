/*
 * Lists PrinterBean entries and shows only each printer's remark text, one TextView per row. The
 * list is passed in the constructor and is counted as empty when it is null.
 */
package com.garvevel.activity.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvevel.activity.mine.listener.ItemActionListener;
import com.garvevel.bean.PrinterBean;
import com.garvevel.bianligou.R;

import java.util.List;

public class PrinterListAdapter extends RecyclerView.Adapter {

    Context context;
    LayoutInflater inflater;
    List<PrinterBean> printers;
    ItemActionListener listener;

    public PrinterListAdapter(Context context, List<PrinterBean> printers) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.printers = printers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the item root's layout params are
        // kept.
        return new PrinterViewHolder(inflater.inflate(R.layout.item_store_details_printer_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        PrinterViewHolder viewHolder = (PrinterViewHolder) holder;
        PrinterBean bean = printers.get(position);
        // Only the remark field is shown; no other PrinterBean field reaches the view.
        viewHolder.remarkText.setText(bean.getPrinter_remark());
    }


    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows, so onBindViewHolder is never reached
        // without data.
        return printers != null && printers.size() > 0 ? printers.size() : 0;
    }

    class PrinterViewHolder extends RecyclerView.ViewHolder {
        TextView remarkText;


        public PrinterViewHolder(View itemView) {
            super(itemView);
            // Looked up once per inflated view and reused across rebinds.
            remarkText = itemView.findViewById(R.id.tv_printerRemark);
        }
    }

    public void setOnItemClick(ItemActionListener listener) {
        this.listener = listener;
    }
}
