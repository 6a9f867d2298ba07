/*
 * Lists supplier goods with a quantity stepper on each row and keeps the server-side shopping cart
 * in step with the counts shown. Each row's SupplierGoodsBean holds the amount on display; the
 * plus button, minus button and amount editor send AddShopCart or UpdateCartShopCount requests,
 * and only on success change the bean's amount, reload the cart and rebind. loadShopCart is
 * started from the constructor and after every successful change. It replaces shopCartList, saves
 * the cart's total count and money in PreferenceStore and calls the refresh listener. Decreases
 * need the cart's shop_id and current count from shopCartList, so they are skipped while a reload
 * is pending or before any load has succeeded.
 */
package com.garvevel.mksupplier.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.MyApplication;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.mksupplier.bean.SupShopCartBean;
import com.garvevel.mksupplier.bean.SupplierGoodsBean;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.dialog.EditDialog;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TextViewFont;
import com.garvevel.utils.session.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SupplierCartGoodsAdapter extends RecyclerView.Adapter {

    LayoutInflater inflater;
    /**
     * The caller's list; beans are changed in place when amounts change, so the caller's own
     * objects see the new amounts.
     */
    List<SupplierGoodsBean> goodsBeanList;
    Context context;
    OnRefreshListener refreshListener;

    /**
     * Null until the first successful cart load, then replaced as a whole by each later successful
     * load. The decrease paths do nothing while it is null.
     */
    List<SupShopCartBean> shopCartList;

    /**
     * Returns the current reference; loadShopCart assigns a new list rather than changing this
     * one, so a caller holding an earlier reference keeps the older snapshot.
     */
    public List<SupShopCartBean> getShopCartList() {
        return shopCartList;
    }

    /**
     * The cart starts loading here, before a caller can register a listener through
     * setiOnRefreshUi; the listener is only called if it is set by the time the response is
     * handled.
     */
    public SupplierCartGoodsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        loadShopCart();
    }

    /**
     * Does not call notifyDataSetChanged; the caller must refresh the view after passing a new
     * list.
     */
    public void setGoodsBeanList(List<SupplierGoodsBean> list) {
        this.goodsBeanList = list;
    }

    /**
     * The listener runs after each successful cart reload, once the totals have been saved.
     */
    public void setiOnRefreshUi(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StoreGoodsViewHolder(inflater.inflate(R.layout.item_supplier_store_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        StoreGoodsViewHolder storeGoodsViewHolder = (StoreGoodsViewHolder) holder;

        final SupplierGoodsBean goodsBean = goodsBeanList.get(position);
        GlideImageLoader2.getLoadImg(context, goodsBean.getImg(), storeGoodsViewHolder.picImage);
        storeGoodsViewHolder.nameText.setText(goodsBean.getJsonInfo());
        storeGoodsViewHolder.scanCodeText.setText(goodsBean.getPropertyBarcode());
        storeGoodsViewHolder.priceText.setText(NumberUtils.get2Str(goodsBean.getPrice()));

        storeGoodsViewHolder.amountText.setText(goodsBean.getAmount() + "");
        // This adapter always hides the classify header of the shared row layout.
        storeGoodsViewHolder.layoutClassify.setVisibility(View.GONE);

        // The minus button shows only for a positive amount; a negative amount matches neither
        // branch and keeps whatever visibility the recycled view had last.
        if (goodsBean.getAmount() == 0) {
            storeGoodsViewHolder.decreaseButton.setVisibility(View.GONE);
        } else if (goodsBean.getAmount() > 0) {
            storeGoodsViewHolder.decreaseButton.setVisibility(View.VISIBLE);
        }

        // Adds exactly one unit through AddShopCart, using the bean's map id; the local amount
        // changes only on success, so a failed request leaves the row as it was. Example: amount 0
        // becomes 1 after success, and the rebind shows the minus button.
        storeGoodsViewHolder.increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addShopCart(goodsBean.getMapId() + "", 1, new LoadCallback() {
                    @Override
                    public void loadSuccess(String s) {
                        // The reload runs asynchronously; its response comes later and refreshes
                        // the cached cart and the saved totals.
                        loadShopCart();
                        goodsBeanList.get(position).setAmount(goodsBean.getAmount() + 1);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void loadFailed(String msg) {
                        ToastUtils.showToastWithContext(context, msg);
                    }

                    @Override
                    public void loadEmpty() {

                    }
                });
            }
        });

        storeGoodsViewHolder.decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tap is ignored, with no message, when there is nothing to remove, when the
                // cached cart may be stale because a reload is in flight, or when no cart has
                // loaded yet for the shop_id lookup.
                if (goodsBean.getAmount() > 0 && pendingCartLoads == 0 && shopCartList != null) {

                    // The lookup also fills cachedShopCount, which the lines below read; a product
                    // missing from the cart gives shop_id 0.
                    if (findShopIdByProductId(goodsBean.getProductId()) != 0) {
                        List<Map<String, String>> list = new ArrayList<>();
                        Map<String, String> map = new HashMap<>();
                        map.put("shop_id", "" + findShopIdByProductId(goodsBean.getProductId()));
                        // The new count is the cart's own count minus one, not the row amount
                        // minus one. Example: a cart count of 5 sends shop_count 4.
                        map.put("shop_count", "" + (getCachedShopCount() - 1));
                        list.add(map);
                        updateShopCount(new Gson().toJson(list), new LoadCallback() {
                            @Override
                            public void loadSuccess(String s) {
                                loadShopCart();
                                goodsBean.setAmount(goodsBean.getAmount() - 1);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void loadFailed(String msg) {
                                ToastUtils.showToastWithContext(context, msg);
                            }

                            @Override
                            public void loadEmpty() {

                            }
                        });
                    } else {
                        // The product is not in the cart, so no request is sent; only the local
                        // amount is reset to 0 and the rows rebind.
                        goodsBean.setAmount(0);
                        notifyDataSetChanged();
                    }

                }
            }
        });

        // Opens an EditDialog filled with the shown amount. Confirming validates the text, then
        // lowers the cart through UpdateCartShopCount or raises it through AddShopCart, by the
        // difference from the current amount.
        storeGoodsViewHolder.amountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditDialog editDialog = new EditDialog(context);
                editDialog.builder()
                        .setEditText(storeGoodsViewHolder.amountText.getText().toString())
                        .setLeftClick(context.getResources().getString(R.string.quxiao), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //取消修改
                            }
                        })
                        .setRightClick(context.getResources().getString(R.string.queding), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Checks run in order: empty, then not above zero, then above
                                // remaining inventory. Text that is not a valid int counts as 0,
                                // and remaining inventory is parsed the same way.
                                if (TextUtils.isEmpty(editDialog.getEditContent())) {
                                    new ErrorTip(storeGoodsViewHolder.amountText, context.getResources().getString(R.string.qingshurushuliang));
                                } else if (parseCount(editDialog.getEditContent(), 0) <= 0) {
                                    new ErrorTip(storeGoodsViewHolder.amountText, context.getResources().getString(R.string.shuliangbixudayu1));
                                } else if (parseCount(editDialog.getEditContent(), 0) > parseCount(goodsBean.getRemainInventory(), 0)) {
                                    new ErrorTip(storeGoodsViewHolder.amountText, context.getResources().getString(R.string.shangpinzuidakucun) + goodsBean.getRemainInventory());

                                } else {
                                    // Reaching this branch means the text parsed to a positive int
                                    // no larger than the remaining inventory, so the
                                    // Integer.parseInt below cannot throw.
                                    editDialog.dismiss();
                                    final int shopCount = Integer.parseInt(editDialog.getEditContent());
                                    // A positive differ means the new count is lower. Example:
                                    // amount 5 and entry 2 give differ 3, a decrease; entry 7
                                    // gives differ -2, which adds 2.
                                    int differ = goodsBean.getAmount() - shopCount;
                                    if (differ > 0) {

                                        // The dialog is already dismissed, so a skipped decrease
                                        // leaves the row unchanged and shows no feedback.
                                        if (pendingCartLoads > 0 || shopCartList == null) {
                                            return;
                                        }

                                        if (findShopIdByProductId(goodsBean.getProductId()) != 0) {
                                            List<Map<String, String>> list = new ArrayList<>();
                                            Map<String, String> map = new HashMap<>();
                                            map.put("shop_id", "" + findShopIdByProductId(goodsBean.getProductId()));
                                            // The difference is taken off the cart's own count.
                                            // Example: a cart count of 6 and differ 3 send
                                            // shop_count 3.
                                            map.put("shop_count", "" + (getCachedShopCount() - differ));
                                            list.add(map);
                                            updateShopCount(new Gson().toJson(list), new LoadCallback() {
                                                @Override
                                                public void loadSuccess(String s) {
                                                    loadShopCart();
                                                    goodsBean.setAmount(shopCount);
                                                    notifyDataSetChanged();
                                                }

                                                @Override
                                                public void loadFailed(String msg) {
                                                    ToastUtils.showToastWithContext(context, msg);
                                                }

                                                @Override
                                                public void loadEmpty() {

                                                }
                                            });
                                        } else {
                                            // As with the minus button, a product missing from the
                                            // cart only resets the local amount.
                                            goodsBean.setAmount(0);
                                            notifyDataSetChanged();
                                        }

                                    } else {

                                        // differ is zero or negative here; an unchanged count
                                        // sends no request.
                                        if (shopCount != goodsBean.getAmount()) {
                                            // -differ is positive here. Example: entering 7 over
                                            // an amount of 5 adds 2.
                                            addShopCart(goodsBean.getMapId() + "", -differ, new LoadCallback() {
                                                @Override
                                                public void loadSuccess(String s) {
                                                    loadShopCart();
                                                    goodsBean.setAmount(shopCount);
                                                    notifyDataSetChanged();
                                                }

                                                @Override
                                                public void loadFailed(String msg) {
                                                    ToastUtils.showToastWithContext(context, msg);
                                                }

                                                @Override
                                                public void loadEmpty() {

                                                }
                                            });
                                        }

                                        //商品增加 购物车增加商品数量

                                    }


                                }
                            }
                        }).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports no rows.
        return goodsBeanList != null && goodsBeanList.size() > 0 ? goodsBeanList.size() : 0;
    }

    class StoreGoodsViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layoutClassify;
        TextView classifyText;
        ImageView picImage;
        TextView nameText;
        TextView scanCodeText;
        TextView priceText;

        TextViewFont increaseButton;
        TextViewFont decreaseButton;
        TextView amountText;

        public StoreGoodsViewHolder(View itemView) {
            super(itemView);

            layoutClassify = (LinearLayout) itemView.findViewById(R.id.lin_goods_classify);
            classifyText = (TextView) itemView.findViewById(R.id.tv_goods_classify);
            picImage = (ImageView) itemView.findViewById(R.id.iv_goods_pic);
            nameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
            scanCodeText = (TextView) itemView.findViewById(R.id.tv_goods_scanCode);
            priceText = (TextView) itemView.findViewById(R.id.tv_goods_price);

            increaseButton = (TextViewFont) itemView.findViewById(R.id.tvIncrease);
            decreaseButton = (TextViewFont) itemView.findViewById(R.id.tvDecrease);
            amountText = (TextView) itemView.findViewById(R.id.tvAmount);
        }
    }

    /**
     * shop_count is a JSON array of {shop_id, shop_count} string maps, sent as shop_counts. A
     * network error, or a body that does not parse or lacks a key, is reported through loadFailed.
     */
    private void updateShopCount(String shop_count, final LoadCallback callback) {

        // The user id and token are read from PreferenceStore on each call, so the current login
        // values are sent.
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getZhuanUserId());
        params.put("token", PreferenceStore.getInstance().getZhuanToken());
        params.put("shop_counts", shop_count);

        OkGo.<String>post("https://api.supplier.example/Supply/Cart/UpdateCartShopCount").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.e("设置购物车数量： " + response.body());
                    JSONObject jobd = new JSONObject(response.body());

                    // On success the whole JSON text goes to loadSuccess, though the callers in
                    // this adapter do not read it.
                    if (jobd.getBoolean("success")) {
                        callback.loadSuccess(jobd.toString());
                    } else {
                        callback.loadFailed(jobd.getString("msg"));
                    }
                } catch (Exception e) {
                    callback.loadFailed("获取信息失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A request error gives the network message when there is no connection and a
                // generic message otherwise.
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                } else {
                    callback.loadFailed("获取信息失败");
                }
            }
        });
    }


    /**
     * Sends shop_count for property_map_id to AddShopCart; this adapter passes 1 from the plus
     * button and the entered count minus the current amount from the editor. Success calls
     * loadSuccess with an empty string, and a false success flag passes the server's msg to
     * loadFailed. A body that does not parse, a missing key or a request error reports a generic
     * failure, or the network message when there is no connection.
     */
    public void addShopCart(String property_map_id, int shop_count, final LoadCallback callback) {


        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getZhuanUserId());
        params.put("token", PreferenceStore.getInstance().getZhuanToken());
        params.put("property_map_id", property_map_id);
        params.put("shop_count", shop_count);

        OkGo.<String>post("https://api.supplier.example/Supply/Cart/AddShopCart").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.e("添加购物车： " + response.body());
                    JSONObject jobd = new JSONObject(response.body());

                    if (jobd.getBoolean("success")) {
                        callback.loadSuccess("");
                    } else {
                        callback.loadFailed(jobd.getString("msg"));
                    }
                } catch (Exception e) {
                    callback.loadFailed("获取信息失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                } else {
                    callback.loadFailed("获取信息失败");
                }
            }
        });
    }


    /**
     * Any exception while handling the response is swallowed and the listener is not called. The
     * totals are saved only if the whole summing loop completes, though shopCartList may already
     * have been replaced by then.
     */
    public void loadShopCart() {

        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getZhuanUserId());
        params.put("token", PreferenceStore.getInstance().getZhuanToken());

        // Counted before execute, so a tap that lands before the response sees the pending load
        // and skips its decrease.
        pendingCartLoads++;
        OkGo.<String>get("https://api.supplier.example/Supply/Cart/GetShopCartList").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                try {
                    // the query string carries the token, so it is left out of the log
                    String url = String.valueOf(response.getUrl());
                    int queryStart = url.indexOf('?');
                    LogUtils.e("获取购物车列表数据： " + (queryStart >= 0 ? url.substring(0, queryStart) : url));
                    JSONObject jobd = new JSONObject(response.body());
                    if (jobd.getBoolean("success")) {
                        JSONObject dataJObd = jobd.getJSONObject("data");
                        JSONArray jArry = dataJObd.getJSONArray("ShopList");

                        shopCartList = GsonUtils.getObjectList(jArry.toString(), SupShopCartBean.class);

                        // Only products with a positive shop count add to the totals. Example:
                        // prices "2.50" with count 2 and "1.00" with count 3 give shopCount 5 and
                        // carMoney 8.0.
                        double carMoney = 0;
                        int shopCount = 0;
                        for (int i = 0; i < shopCartList.size(); i++) {
                            for (int j = 0; j < shopCartList.get(i).getProduct().size(); j++) {
                                if (shopCartList.get(i).getProduct().get(j).getShopCount() > 0) {
                                    shopCount += shopCartList.get(i).getProduct().get(j).getShopCount();

                                    // The price arrives as a string; one that does not parse
                                    // throws into the catch, so nothing is saved and no refresh is
                                    // sent.
                                    double price = Double.parseDouble(shopCartList.get(i).getProduct().get(j).getPrice());

                                    carMoney += (price * shopCartList.get(i).getProduct().get(j).getShopCount());
                                }
                            }
                        }

                        //记录购物车数量
                        PreferenceStore.getInstance().setShopCartCount(shopCount);
                        // Saved as the double's plain string form, such as "8.0", without
                        // two-decimal formatting.
                        PreferenceStore.getInstance().setString("shopCartMoney", carMoney + "");

                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    }
                } catch (Exception e) {

                }
            }
            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and error, so this keeps the counter balanced
                // with the increment above.
                pendingCartLoads--;
            }
        });

    }


    // Also remembers the matched cart item's count for getCachedShopCount()
    private int findShopIdByProductId(int productId) {

        // Checks every product of every cart shop without stopping early, so when a product
        // appears more than once the last match sets both values. With no match it returns 0 and
        // leaves cachedShopCount unchanged. Callers must make sure shopCartList is non-null first.
        int shopId = 0;
        for (int i = 0; i < shopCartList.size(); i++) {
            for (int j = 0; j < shopCartList.get(i).getProduct().size(); j++) {
                if (shopCartList.get(i).getProduct().get(j).getProductId() == productId) {
                    shopId = shopCartList.get(i).getProduct().get(j).getShopId();
                    cachedShopCount = shopCartList.get(i).getProduct().get(j).getShopCount();
                }
            }
        }
        return shopId;
    }

    /**
     * Written only by findShopIdByProductId and read straight after that call, so it holds the
     * count of the product just looked up.
     */
    private int cachedShopCount = 0;

    private int getCachedShopCount() {
        return cachedShopCount;
    }

    /**
     * Number of cart reloads still in flight; cached counts are stale while it is above zero.
     */
    private int pendingCartLoads = 0;

    /**
     * Only NumberFormatException is caught; Integer.parseInt throws it for null as well, so a null
     * remaining inventory also gives the fallback.
     */
    private static int parseCount(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }


    /**
     * Implemented by the owner, which is called after each successful cart reload to redraw from
     * the saved totals.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

}
