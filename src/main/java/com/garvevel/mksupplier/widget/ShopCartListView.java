/*
 * Shows shopping-cart products as rows that each carry a checkbox, image, name, unit price and an
 * amount editor. A click on the checkbox writes the checked state into the product bean and fires
 * the optional CheckListener. An amount edit records the row and amount in shared fields, builds a
 * one-entry JSON payload and posts it to the cart-count endpoint. When a reply arrives,
 * setGoodsCount writes the new count into the bean only if the server reports success. It then
 * fires the listener so the caller can recompute totals. Callers must set the list and then call
 * notifyDataSetChanged so that row indexes match the list.
 */
package com.garvevel.mksupplier.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.mksupplier.bean.SupShopCartBean;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.AmountShopCartView;
import com.garvevel.utils.session.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShopCartListView extends LinearLayout{

    Context context;
    /**
     * Row click handlers read this field by index when they fire, so after setProductList a new
     * notifyDataSetChanged is needed to keep each row pointing at its own product.
     */
    List<SupShopCartBean.ProductBean> productList;
    /**
     * These two fields hold the latest quantity edit. setGoodsCount copies them when it posts, so
     * each reply applies its own edit.
     */
    int position;
    int selectedAmount = 0;

    public ShopCartListView(Context context) {
        super(context);
        this.context = context;
    }

    public ShopCartListView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        setOrientation(VERTICAL);
    }

    public ShopCartListView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    /**
     * Fired after each checkbox click, and after each cart-count reply whose body parses and has a
     * boolean "success", whether that value is true or false.
     */
    public interface CheckListener{
        void onCheckChange();
    }
    CheckListener checkListener;
    public void setiCheckListener(CheckListener checkListener) {
        this.checkListener = checkListener;
    }
    public void setProductList(List<SupShopCartBean.ProductBean> goodslist) {
        this.productList = goodslist;
    }

    /**
     * index is captured by both listeners below, so each row keeps updating the same productList
     * slot for as long as the row exists.
     */
    private View createItemView(final int index) {
        View view = View.inflate(context, R.layout.item_shopcart_goods_list, null);
        final CheckBox  cb =    view.findViewById(R.id.box_check);
        ImageView iv_shop_cart_goodsPic = (ImageView) view.findViewById(R.id.iv_shop_cart_goodsPic);
        TextView tv_shop_cart_goodsName = (TextView) view.findViewById(R.id.tv_shop_cart_goodsName);
        TextView tv_shop_cart_goodsPrice = (TextView) view.findViewById(R.id.tv_shop_cart_goodsPrice);
        AmountShopCartView et_stock_number = (AmountShopCartView) view.findViewById(R.id.et_stock_count);
        // Only a checked bean changes the box; otherwise the box keeps the state it was inflated
        // with.
        if(productList.get(index).isCheck())
            cb.setChecked(true);
        GlideImageLoader2.getLoadImg(context, productList.get(index).getImg(), iv_shop_cart_goodsPic);
        tv_shop_cart_goodsName.setText(productList.get(index).getProductName());
        tv_shop_cart_goodsPrice.setText("￥" + NumberUtils.get2Str(productList.get(index).getPrice()));

        // The remaining inventory is handed to the amount editor before the current count is set.
        et_stock_number.setGoods_storage(productList.get(index).getRemainInventory()); //库存
        et_stock_number.setAmount(productList.get(index).getShopCount() + ""); //数量
        et_stock_number.cleafFocus();

        // 复选框点击事件
        cb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box, so its current state is copied straight
                // into the bean.
                if(cb.isChecked())
                    productList.get(index).setCheck(true);
                else
                    productList.get(index).setCheck(false);
                if(checkListener != null)
                    checkListener.onCheckChange();
            }
        });
        // 商品数量改变事件
        et_stock_number.setOnAmountChangeListener(new AmountShopCartView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, String amount) {
                // An empty amount or "0" sends no request and leaves the bean unchanged.
                if(!TextUtils.isEmpty(amount) && !amount.equals("0")) {
                    position = index;
                    selectedAmount = Integer.parseInt(amount);
                    // For shop id 12 and amount 3, the payload is a JSON array with one object
                    // whose shop_id is "12" and shop_count is "3". Both values are sent as strings
                    // because the map holds strings.
                    List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("shop_id", productList.get(index).getShopId() + "");
                    map.put("shop_count", selectedAmount + "");
                    list.add(map);
                    Gson gson = new Gson();
                    String shopcountStr = gson.toJson(list);
                    setGoodsCount(shopcountStr);
                }
            }
        });
        return view;
    }

    /**
     * Each call inflates new rows, and their listeners are bound to the current list indexes.
     */
    public void notifyDataSetChanged(){
        // 每次先清空 视图
        removeAllViews();
        //如果列表项不存在则不做处理
        if(productList == null||productList.size()==0){
            return;
        }
        //取出子项
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        for(int i=0; i<productList.size(); i++){
            View itemview = createItemView(i);
            if(itemview != null)
                addView(itemview, i, params);//添加一个子项
            else
                throw new NullPointerException("listview item layout is null, please check getView()...");
        }
    }
    /*
     * 设置商品数量
     * /Supply/Cart/UpdateCartShopCount
     */
    public void setGoodsCount(String shopCountStr){
        final int pos = position;
        final int amt = selectedAmount;
        // The request carries the stored user id, the token and the JSON array as form fields.
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getZhuanUserId());
        params.put("token", PreferenceStore.getInstance().getZhuanToken());
        params.put("shop_counts", shopCountStr);
        // Only onSuccess is overridden, so the view reacts just to a response that was delivered.
        OkGo.<String>post("https://api.shop.example/Supply/Cart/UpdateCartShopCount").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.e("设置购物车数量： " + response.body());
                    // A body that fails to parse is logged by the catch, and the bean
                    // keeps its old count.
                    JSONObject object = new JSONObject(response.body());
                    // A missing or non-boolean "success" throws and lands in the catch. In that
                    // case neither the count nor the listener is touched.
                    boolean isSuccess = object.getBoolean("success");
                    if(isSuccess)  // 修改数量成功
                        productList.get(pos).setShopCount(amt);
                    // checkListener is optional, so it is only called when set.
                    if(checkListener != null)
                        checkListener.onCheckChange();
                } catch (Exception e) {
                    // Errors are only logged, and the bean keeps its previous shop count.
                    LogUtils.e("设置购物车数量失败： " + e);
                }
            }
        });
    }
}
