/*
 * Fills a BaseListAdapter-based list with goods-class rows, each showing a class name and a
 * thumbnail loaded through Glide. setClassList replaces the data and refreshes the list. getView
 * reuses row views by keeping a GoodsClassViewHolder in each view's tag, so the view lookups run
 * only when a row is first inflated.
 */
package com.garvevel.mksupplier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garvevel.base.BaseListAdapter;
import com.garvevel.bianligou.R;
import com.garvevel.mksupplier.bean.SupGoodsClassBean;

import java.util.List;

public class GoodsClassAdapter extends BaseListAdapter {
    List<SupGoodsClassBean> classList;
    Context activityContext;

    public GoodsClassAdapter(Context context) {
        super(context);
        this.activityContext = context;
    }

    @Override
    public int getCount() {
        return (classList != null && classList.size() > 0) ? classList.size() : 0;
    }

    public List<SupGoodsClassBean> getClassList() {
        return classList;
    }

    public void setClassList(List<SupGoodsClassBean> classList) {
        this.classList = classList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsClassViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so the root layout parameters of the row layout are not
            // resolved against the list.
            convertView = View.inflate(activityContext, R.layout.item_goods_class_second, null);
            viewHolder = new GoodsClassViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GoodsClassViewHolder) convertView.getTag();
        }
        // Rows are only filled when data exists; with an empty list getCount is zero and this
        // branch is not reached.
        if (getClassList() != null && getClassList().size() > 0) {
            viewHolder.nameText.setText(classList.get(position).getClassName());
            // Glide loads the image at 100 by 100 pixels with no animation and shows the icon_zhan
            // mipmap if loading fails. Loading into a recycled ImageView replaces any earlier
            // request on that view.
            Glide.with(activityContext).load(classList.get(position).getImgUrl())
                    .dontAnimate().override(100, 100).error(R.mipmap.icon_zhan)
                    .into(viewHolder.imageView);
        }

        return convertView;
    }

    class GoodsClassViewHolder {
        ImageView imageView;
        TextView nameText;

        public GoodsClassViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.img_classImg);
            nameText = (TextView) view.findViewById(R.id.tv_className);
        }
    }
}
