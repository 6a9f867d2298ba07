/*
 * Shows a supplier order's goods as stacked rows inside a LinearLayout, without an adapter or view
 * recycling. The caller passes the list to setGoodsList and then calls notifyDataSetChanged. That
 * method drops every existing child and inflates one fresh row per item through createItemView.
 * The list is held by reference, so later edits to it appear only after another
 * notifyDataSetChanged.
 */
package com.garvevel.mksupplier.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.mksupplier.bean.SupplierOrderBean;
import com.garvevel.ui.glide.GlideImageLoader2;

import java.util.List;

public class GoodsListView extends LinearLayout {
    List<SupplierOrderBean.OrderStoreChildListBean> goodsList;
    Context context;

    public GoodsListView(Context context) {
        super(context);
        this.context = context;
    }

    public GoodsListView(Context context, AttributeSet attrs){
        super(context, attrs);
        setOrientation(VERTICAL);
        this.context = context;

    }

    public GoodsListView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    /**
     * Only stores the reference and builds no rows; nothing is drawn until notifyDataSetChanged
     * runs.
     */
    public void setGoodsList(List<SupplierOrderBean.OrderStoreChildListBean> goodslist) {
        this.goodsList = goodslist;
    }

    /**
     * Inflates with a null parent, so the row gets its width and height from the params that
     * notifyDataSetChanged passes to addView. position must be a valid index into goodsList.
     */
    private View createItemView(int position) {
        View view = View.inflate(context, R.layout.item_supplier_order_goods, null);
        LinearLayout root_view = (LinearLayout) view.findViewById(R.id.rootView);
        ImageView iv_goods_pic = (ImageView) view.findViewById(R.id.iv_goods_pic);
        TextView tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
        TextView tv_goods_price = (TextView) view.findViewById(R.id.tv_goods_price);
        TextView tv_goods_count = (TextView) view.findViewById(R.id.tv_goods_count);

        SupplierOrderBean.OrderStoreChildListBean bean = goodsList.get(position);
        GlideImageLoader2.getLoadImg(context, bean.getImg(), iv_goods_pic);
        tv_goods_name.setText(bean.getProductName());
        // The price shown is the item's total money, not a unit price, prefixed with the yuan
        // sign.
        tv_goods_price.setText("￥" + NumberUtils.get2Str(bean.getTotalMoney()));
        // A count of 3 is shown as "x 3".
        tv_goods_count.setText("x " + bean.getProductCount());
        return view;
    }

    /**
     * Rebuilds every row from scratch on each call, so its cost grows with list size. A null or
     * empty list leaves the view with no children.
     */
    public void notifyDataSetChanged(){
        // 每次先清空 视图
        removeAllViews();
        //如果列表项不存在则不做处理
        if(goodsList == null||goodsList.size()==0){
            return;
        }
        //取出子项
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Passing i as the insertion index keeps the rows in the same order as goodsList.
        for(int i=0; i<goodsList.size(); i++){
            View itemview = createItemView(i);
            if(itemview != null)
                addView(itemview, i, params);//添加一个子项
            else
                throw new NullPointerException("listview item layout is null, please check getView()...");
        }
    }
}
