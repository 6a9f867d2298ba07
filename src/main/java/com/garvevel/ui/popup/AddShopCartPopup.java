/*
 * Shows a full-screen bottom popup for adding one product to the cart, filled from a JSON string,
 * and tracks the chosen quantity. builder must run first: it inflates the layout, configures the
 * window, registers this object as the quantity listener and fills the product views; setCommit
 * and show then use the views it created. The quantity view reports each change to onAmountChange,
 * which stores it in stockCount and recomputes the total from unitPrice. The confirm handler reads
 * stockCount to refuse a zero quantity, and callers read the same value back through getKucunNum.
 */
package com.garvevel.ui.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.ui.view.AmountShopCartView;
import com.garvevel.ui.view.ErrorTip;

import org.json.JSONObject;

/**
 * 添加购物车
 */
public class AddShopCartPopup implements AmountShopCartView.OnAmountChangeListener {


    private Context context;
    private View anchorView;
    PopupWindow popupWindow;

    ImageView goodsImage;
    TextView goodsName;
    TextView salesPriceView;
    TextView priceView;
    TextView stockView;
    AmountShopCartView amountView;

    /**
     * Parsed from the JSON price field and multiplied by stockCount for the total line.
     */
    double unitPrice;
    /**
     * Chosen quantity; starts at 1 so confirm works before any change, and drops to 0 when the
     * amount field is cleared.
     */
    int stockCount = 1;

    TextView allCountView;
    TextView allPriceView;

    Button cancelButton;
    Button confirmButton;

    LinearLayout rootLayout;

    public AddShopCartPopup(Context context, View anchorView) {

        this.context = context;
        this.anchorView = anchorView;
    }

    public AddShopCartPopup builder(String goodsInfo) {

        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_add_shop_cart, null);
        goodsImage = (ImageView) contentView.findViewById(R.id.iv_goods_pic);
        goodsName = (TextView) contentView.findViewById(R.id.tv_goods_name);
        salesPriceView = (TextView) contentView.findViewById(R.id.tv_goods_sales_price);
        priceView = (TextView) contentView.findViewById(R.id.tv_goods_price);
        stockView = (TextView) contentView.findViewById(R.id.tv_goods_kucun);
        amountView = (AmountShopCartView) contentView.findViewById(R.id.et_stock_count);
        allCountView = (TextView) contentView.findViewById(R.id.tv_goods_allCount);
        allPriceView = (TextView) contentView.findViewById(R.id.tv_goods_allPrice);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        confirmButton = (Button) contentView.findViewById(R.id.btn_confirm);
        rootLayout = (LinearLayout) contentView.findViewById(R.id.lin_popup_root);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Outside touches do not dismiss, so the popup closes only through cancel or a successful
        // confirm.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.anim_popu);

        amountView.setOnAmountChangeListener(this);

        // A missing key or unparsable number jumps to the empty catch, leaving the views after the
        // failing step unfilled and unitPrice at 0.
        try {
            JSONObject obj = new JSONObject(goodsInfo);
            GlideImageLoader2.getLoadImg(context, obj.getString("img"), this.goodsImage);
            this.goodsName.setText(obj.getString("json_info"));
            this.salesPriceView.setText("￥" + NumberUtils.get2Str(obj.getString("price")));

            // The list price line copies the already formatted sales price text, so both lines
            // show the same value.
            this.priceView.setText(this.salesPriceView.getText().toString().trim());
            this.unitPrice = Double.parseDouble(obj.getString("price"));
            this.stockView.setText("库存：" + obj.getString("remain_inventory"));
            // Caps the quantity view at the remaining stock; remain_inventory must be an integer
            // string.
            this.amountView.setGoods_storage(Integer.parseInt(obj.getString("remain_inventory")));

            // The total starts as one unit's price, matching the initial stockCount of 1.
            this.allPriceView.setText(this.salesPriceView.getText().toString().trim());
        } catch (Exception e) {
        }


        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();
            }
        });
        return this;
    }

    /**
     * Call after builder, since it attaches to the confirm button created there.
     */
    public AddShopCartPopup setCommit(final View.OnClickListener listener) {

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero means the amount field was emptied; a tip is shown on the root layout and
                // the popup stays open.
                if (stockCount == 0) {
                    new ErrorTip(rootLayout, "请设置商品数量");
                } else {
                    // Dismisses before invoking the caller, which can then read getKucunNum for
                    // the amount.
                    popupWindow.dismiss();
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    public int getKucunNum() {

        return stockCount;
    }

    public AddShopCartPopup show() {
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        return this;
    }

    @Override
    public void onAmountChange(View view, String amount) {
        if (!TextUtils.isEmpty(amount)) {
            stockCount = Integer.parseInt(amount);

            allCountView.setText("共计" + stockCount + "件");

            allPriceView.setText("￥" + NumberUtils.get2Str(unitPrice * stockCount));
        } else {
            stockCount = 0;
        }
    }
}
