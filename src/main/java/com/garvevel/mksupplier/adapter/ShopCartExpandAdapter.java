/*
 * Drives an expandable cart list whose groups are stores, named by getMchComName, and whose
 * children are products, each with a checkbox, image, price, quantity, and minus, plus and delete
 * controls. Check and delete taps go to OnCheckGoodsListener as group and child positions.
 * Quantity changes from the buttons or the edit dialog go through updateCartCount, which posts the
 * new count as JSON together with the stored user id and token. The count is written into the
 * product bean only on a success answer; otherwise the old count is redrawn and a toast is shown.
 * Checks and counts are written into the caller's own beans, since the list reference is kept as
 * given.
 */
package com.garvevel.mksupplier.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.mksupplier.bean.SupShopCartBean;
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

import org.json.JSONObject;

public class ShopCartExpandAdapter extends BaseExpandableListAdapter {
    Context context;
    OnCheckGoodsListener goodsListener;
    List<SupShopCartBean> shopCarts;
    /**
     * Holds the last quantity set by any row's buttons or dialog. updateCartCount takes its
     * value when the request is sent and copies that into the product only when the server
     * answers.
     */
    int shopCount;

    public ShopCartExpandAdapter(Context context) {
        this.context = context;
    }

    public void setiOnCheckGoodsListener(OnCheckGoodsListener goodsListener) {
        this.goodsListener = goodsListener;
    }

    /**
     * Does not refresh the list; the caller must call notifyDataSetChanged after setting it.
     */
    public void setShopCartList(List<SupShopCartBean> shopCarts) {
        this.shopCarts = shopCarts;
    }

    @Override
    public int getGroupCount() {
        return (shopCarts != null && shopCarts.size() > 0) ? shopCarts.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A store whose product list is null or empty contributes no child rows.
        return (shopCarts.get(groupPosition).getProduct() != null && shopCarts.get(groupPosition).getProduct().size() > 0) ? shopCarts.get(groupPosition).getProduct().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return shopCarts.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return shopCarts.get(groupPosition).getProduct().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, and hasStableIds reports false, so the ids are not tied to
        // particular items.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_supplier_shopcart_group, null);
            groupHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }
        groupHolder.storeNameText.setText(shopCarts.get(groupPosition).getMchComName());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder childHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_supplier_shopcart_exview, null);
            childHolder = new ChildViewHolder(convertView);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }
        // Captured as final by the handlers set below. Every bind installs new handlers, so a
        // recycled row always acts on the product it currently shows.
        final SupShopCartBean.ProductBean product = shopCarts.get(groupPosition).getProduct().get(childPosition);

        // Set from the bean on every bind, because recycled rows would otherwise keep another
        // product's check state.
        if (product.isCheck()) {
            childHolder.checkBox.setChecked(true);
        } else {
            childHolder.checkBox.setChecked(false);
        }

        GlideImageLoader2.getLoadImg(context, product.getImg(), childHolder.goodsImage);
        childHolder.nameText.setText(product.getProductName());
        childHolder.priceText.setText("￥" + NumberUtils.get2Str(product.getPrice()));
        childHolder.amountText.setText(product.getShopCount() + "");
        // Flips the bean's flag only when a listener is set, reports the position, then redraws
        // all rows so the checkbox matches the bean.
        childHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodsListener != null) {
                    if (product.isCheck()) {
                        product.setCheck(false);
                    } else {
                        product.setCheck(true);
                    }
                    goodsListener.onCheck(groupPosition, childPosition);
                    notifyDataSetChanged();
                }
            }
        });

        // A final copy so the anonymous click handlers can read this row's views.
        final ChildViewHolder holder = childHolder;
        childHolder.decreaseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while the amount text is empty, which would otherwise fail to
                // parse.
                if (TextUtils.isEmpty(holder.amountText.getText().toString())) {
                    return;
                }
                // Decreases only while the count is above 1, so this button never sends less than
                // 1. A row showing 2 sends 1; a row showing 1 does nothing.
                if (Long.parseLong(holder.amountText.getText().toString().trim()) > 1) {
                    shopCount = Integer.parseInt(holder.amountText.getText().toString().trim());
                    shopCount--;
                    // Shows the new count immediately. If the request fails, revertCount redraws
                    // the text from the product's unchanged count.
                    holder.amountText.setText((shopCount) + "");

                    // The body is a JSON array holding one object with shop_id and shop_count as
                    // strings, so a count of 4 is sent as "4".
                    List<Map<String, String>> list = new ArrayList<>();
                    Map<String, String> param = new HashMap<>();
                    param.put("shop_id", product.getShopId() + "");
                    param.put("shop_count", shopCount + "");
                    list.add(param);
                    String json = new Gson().toJson(list);
                    updateCartCount(groupPosition, childPosition, json);
                }
            }
        });

        childHolder.increaseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(holder.amountText.getText().toString())) {
                    return;
                }
                // Increases only while the count is below the remaining inventory. With an
                // inventory of 5, a row showing 4 goes to 5 and a row showing 5 stays at 5.
                if (Integer.parseInt(holder.amountText.getText().toString().trim()) < product.getRemainInventory()) {
                    shopCount = Integer.parseInt(holder.amountText.getText().toString().trim());
                    shopCount++;
                    holder.amountText.setText((shopCount) + "");

                    List<Map<String, String>> list = new ArrayList<>();
                    Map<String, String> param = new HashMap<>();
                    param.put("shop_id", product.getShopId() + "");
                    param.put("shop_count", shopCount + "");
                    list.add(param);
                    String json = new Gson().toJson(list);
                    updateCartCount(groupPosition, childPosition, json);
                }
            }
        });

        childHolder.amountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog starts with the current amount; the cancel button does nothing
                // besides what EditDialog does itself.
                final EditDialog dialog = new EditDialog(context);
                dialog.builder().setEditText(holder.amountText.getText().toString())
                        .setLeftClick(context.getResources().getString(R.string.quxiao),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //取消不作处理
                                    }
                                }).setRightClick(context.getResources().getString(R.string.queding), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks run in order: empty input, then a value that is not positive,
                        // then a value above the inventory. Any failure shows a tip and leaves the
                        // dialog open. parseCount gives 0 for text such as "abc", so that text
                        // fails the second check.
                        if (TextUtils.isEmpty(dialog.getEditContent())) {
                            new ErrorTip(holder.checkBox, context.getResources().getString(R.string.qingshurushuliang));
                        } else if (parseCount(dialog.getEditContent()) <= 0) {
                            new ErrorTip(holder.checkBox, context.getResources().getString(R.string.shuliangbixudayu1));
                        } else if (parseCount(dialog.getEditContent()) > product.getRemainInventory()) {
                            new ErrorTip(holder.checkBox, context.getResources().getString(R.string.shangpinzuidakucun) + product.getRemainInventory());
                        } else {
                            // Unlike the buttons, this path leaves the amount text as it was; the
                            // new count appears only after a successful answer redraws the list.
                            shopCount = parseCount(dialog.getEditContent());
                            List<Map<String, String>> list = new ArrayList<>();
                            Map<String, String> param = new HashMap<>();
                            param.put("shop_id", product.getShopId() + "");
                            // Sends the text exactly as typed, which has already passed parseCount
                            // as a positive integer within the inventory.
                            param.put("shop_count", dialog.getEditContent());
                            list.add(param);
                            String json = new Gson().toJson(list);
                            updateCartCount(groupPosition, childPosition, json);
                            dialog.dismiss();
                        }
                    }
                }).show();
            }
        });

        childHolder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodsListener != null) {
                    // Deletion is left entirely to the listener; this adapter does not remove the
                    // product.
                    goodsListener.onDelete(groupPosition, childPosition);
                }
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupViewHolder {
        TextView storeNameText;

        public GroupViewHolder(View view) {
            storeNameText = (TextView) view.findViewById(R.id.tv_shope_cart_storeName);
        }
    }

    class ChildViewHolder {
        final CheckBox checkBox;
        ImageView goodsImage;
        TextView nameText;
        TextView priceText;
        TextViewFont decreaseText;
        TextViewFont increaseText;
        TextView deleteText;
        TextView amountText;

        public ChildViewHolder(View view) {
            checkBox = (CheckBox) view.findViewById(R.id.box_check);
            goodsImage = (ImageView) view.findViewById(R.id.iv_shop_cart_goodsPic);
            nameText = (TextView) view.findViewById(R.id.tv_shop_cart_goodsName);
            priceText = (TextView) view.findViewById(R.id.tv_shop_cart_goodsPrice);
            decreaseText = (TextViewFont) view.findViewById(R.id.tvDecrease);
            increaseText = (TextViewFont) view.findViewById(R.id.tvIncrease);
            deleteText = (TextView) view.findViewById(R.id.tv_delete);
            amountText = (TextView) view.findViewById(R.id.tv_amount);
        }
    }

    public interface OnCheckGoodsListener {
        void onCheck(int groupPosition, int childPosition);

        void onDelete(int groupPosition, int childPosition);
    }

    /**
     * Returns 0 for any text that is not a valid int, including text with surrounding spaces or
     * values beyond the int range. The dialog then rejects it as not positive.
     */
    private static int parseCount(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Redrawing resets every amount text from the beans, which undoes a count the buttons had
     * already displayed, and then shows a failure toast.
     */
    private void revertCount() {
        notifyDataSetChanged();
        Toast.makeText(context, "数量修改失败", Toast.LENGTH_SHORT).show();
    }

    //提交购物车商品数量，成功后更新本地数量并通知刷新
    private void updateCartCount(final int groupPosition, final int childPosition, String shopCounts) {
        // Copied into a local, because a click on another row before the answer arrives would
        // overwrite the shared field and change the count this answer stores.
        final int count = shopCount;
        HttpParams params = new HttpParams();
        // The user id and token come from PreferenceStore and are posted as form fields next to
        // the shop_counts JSON.
        params.put("userid", PreferenceStore.getInstance().getZhuanUserId());
        params.put("token", PreferenceStore.getInstance().getZhuanToken());
        params.put("shop_counts", shopCounts);
        OkGo.<String>post("https://api.shop.example/Supply/Cart/UpdateCartShopCount")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("设置购物车数量： " + response.body());
                            JSONObject json = new JSONObject(response.body());
                            // Only success == true updates the local count, refreshes the list and
                            // calls onCheck so the listener can recount. Any other answer
                            // redraws the rows from the stored counts and shows a message.
                            if (json.getBoolean("success")) {
                                // Writes into the same bean the row was bound from, so the
                                // following redraw shows the confirmed count.
                                shopCarts.get(groupPosition).getProduct().get(childPosition).setShopCount(count);
                                notifyDataSetChanged();
                                if (goodsListener != null) {
                                    // Lets the listener recompute totals that depend on the
                                    // changed quantity.
                                    goodsListener.onCheck(groupPosition, childPosition);
                                }
                            } else {
                                revertCount();
                            }
                        } catch (Exception e) {
                            // A body that is not JSON, or that has no boolean success field,
                            // throws here and is handled as a failure.
                            revertCount();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Network or HTTP errors also restore the displayed counts and show the
                        // toast.
                        revertCount();
                    }
                });
    }

}
