/*
 * Shows one text row per GoodsClassify entry with its class name. The list is the caller's
 * reference, and the rows have no click handling.
 */
package com.garvevel.activity.goods.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvevel.activity.goods.bean.GoodsClassify;
import com.garvevel.bianligou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title:GoodsClassifyAdapter.java</p>
 */
public class GoodsClassifyAdapter extends RecyclerView.Adapter {

    List<GoodsClassify> classifyList = new ArrayList<>();
    Context context;

    public GoodsClassifyAdapter(Context context,List<GoodsClassify> classifyList) {
        this.classifyList = classifyList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClassifyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_expandablelistview_group,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The concatenation with an empty string below turns a null class name into the text null
        // instead of throwing.
        GoodsClassify goodsClassify = classifyList.get(position);

        ((ClassifyViewHolder)holder).nameView.setText(""+goodsClassify.getClass_name());
    }

    @Override
    public int getItemCount() {
        // Throws if the constructor received a null list.
        return classifyList.size();
    }

    public class ClassifyViewHolder extends RecyclerView.ViewHolder{

        TextView nameView;

        public ClassifyViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.tv_goods_classify);
        }
    }
}
