/*
 * Renders an order's goods as a vertical stack of inflated rows, one per item, each showing the
 * goods name and an "X"-prefixed count; setData replaces all existing rows.
 */
package com.garvevel.activity.order.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.activity.order.bean.Order;
import com.garvevel.bianligou.R;

import java.util.List;

public class GoodsListView extends LinearLayout {

    /**
     * Kept from construction and used to inflate each row.
     */
    private Context context;

    public GoodsListView(Context context) {
        super(context);
        this.context = context;
    }

    public GoodsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Only this constructor, the one used when inflating from XML, sets vertical orientation.
        setOrientation(VERTICAL);
    }

    public GoodsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Returns null for a null bean; for a goods count of 2 the count text reads X2.
     */
    private View createGoodsView( Order.GoodsJsonBean goodsInfo) {
        View itemView=null;
            if (goodsInfo != null) {
                itemView = View.inflate(context, R.layout.view_goods_list, null);
                TextView tvName = (TextView) itemView.findViewById(R.id.tv_goodsName);
                TextView tvCount = (TextView) itemView.findViewById(R.id.tv_goodsCount);
                tvName.setText(goodsInfo.getGoodsName());
                tvCount.setText("X" + goodsInfo.getGoodsCount());
            }
        return itemView;
    }

    public void setData( List<Order.GoodsJsonBean> goodsList) {
        // A null or empty list returns without clearing, so rows from the previous call stay
        // visible.
        if (goodsList != null  && goodsList.size() > 0) {
            removeAllViews();
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < goodsList.size(); i++) {
                View itemView = createGoodsView( goodsList.get(i));
                // Rows are inserted at their list index with full width and wrap-content height.
                addView(itemView, i, layoutParams);
            }
        }
    }
}
