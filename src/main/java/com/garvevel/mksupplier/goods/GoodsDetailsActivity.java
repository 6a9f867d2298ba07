/*
 * Loads one product, chosen by the goodsId and mapId extras, through GoodsPresenter, and acts as
 * its GoodsView so the presenter can hand back the raw JSON reply, error messages and cart
 * results. setGoodsDetails fills the text views, the HTML web view and the image banner. It also
 * stores mchId, scopeList and propertyJson, which the click handlers later read to open the shop,
 * the full area list and the add-to-cart popup. The cart badge starts from the count kept in
 * PreferenceStore and grows by each successful add.
 */
package com.garvevel.mksupplier.goods;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.library.utils.StringListUtils;
import com.garvevel.mksupplier.goods.presenter.GoodsPresenter;
import com.garvevel.mksupplier.goods.view.GoodsView;
import com.garvevel.mksupplier.shopcart.SupShopCartActivity;
import com.garvevel.mksupplier.shops.ShopDetailsActivity;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.popup.AddShopCartPopup;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.FlyBanner;
import com.garvevel.ui.view.MsgView;
import com.garvevel.utils.session.PreferenceStore;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描    述： 商品详情
 */
public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener, GoodsView {

    FlyBanner banner;
    ImageView noImageView;
    RelativeLayout shopCartLayout, inStoreLayout;
    TextView nameView, priceView, retailPriceView, postScopeView,allScopeView, postageView, deliveryView;
    WebView webView;
    Button addCartButton;

    GoodsPresenter presenter;
    LoadingDialog loadingDialog;
    MsgView shopCartCountView;

    String goodsId;
    String mapId;
    /**
     * Taken from mch_id in setGoodsDetails and passed as shopId when the shop row is tapped.
     */
    String mchId;
    /**
     * JSON of the first property entry. The add-to-cart button does nothing while this is empty or
     * null.
     */
    String propertyJson;
    /**
     * Scope names split on 、. The first two names feed the summary line, and the whole list is
     * sent to DistributionAreaActivity.
     */
    List<String> scopeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_supplier_goods_details);

        presenter = new GoodsPresenter(this);

        banner = findViewById(R.id.banner_1);
        noImageView = findViewById(R.id.iv_no_img);

        shopCartLayout = findViewById(R.id.layout_shopCart);
        shopCartLayout.setOnClickListener(this);
        inStoreLayout = findViewById(R.id.layout_InStore);
        inStoreLayout.setOnClickListener(this);
        nameView = findViewById(R.id.tv_goods_name);
        priceView = findViewById(R.id.tv_goods_price);
        retailPriceView = findViewById(R.id.tv_retail_price);
        postScopeView = findViewById(R.id.tv_post_scope);
        allScopeView = findViewById(R.id.tv_post_allscope);
        allScopeView.setOnClickListener(this);
        postageView = findViewById(R.id.tv_postage);
        deliveryView = findViewById(R.id.tv_post_delivery);
        webView = findViewById(R.id.mWebView);
        addCartButton = findViewById(R.id.btn_add_shopCart);
        addCartButton.setOnClickListener(this);

        goodsId = getIntent().getStringExtra("goodsId");
        mapId = getIntent().getStringExtra("mapId");
        presenter.getGoodsDetails(goodsId, mapId);

        shopCartCountView = findViewById(R.id.tv_shopCart_count);
        // The badge mirrors the count stored in PreferenceStore. A zero count hides it instead of
        // showing 0.
        if (PreferenceStore.getInstance().getShopCartCount() == 0) {
            shopCartCountView.setVisibility(View.GONE);
        } else {
            shopCartCountView.setVisibility(View.VISIBLE);
            shopCartCountView.setText(PreferenceStore.getInstance().getShopCartCount()+"");
        }

    }

    @Override
    public void showLoading() {
        // A new dialog is made on each call, and hideLoading can dismiss only the latest one held
        // in this field.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        new ErrorTip(nameView, msg);
    }

    @Override
    public void setGoodsDetails(String goodsDetails) {

        // Any missing key, bad JSON or empty array ends parsing here with an error message. Fields set
        // before that point keep their values.
        try {
            JSONObject object = new JSONObject(goodsDetails);

            // When success is false, nothing is updated and no error is shown.
            if (object.getBoolean("success")) {

                JSONObject data = object.getJSONObject("data");

                // Only the first element of product is read. An empty array throws and falls to
                // the catch.
                JSONObject product = data.getJSONArray("product").getJSONObject(0);
                nameView.setText(product.getString("product_name"));
                mchId = product.getString("mch_id");

                //配送范围
                String scopeCodeName = product.getString("scope_code_name");
                scopeList = StringListUtils.splistStringToList(product.getString("scope_code_name"), "、");
                // More than two names shortens the line to the first two plus 等. For A、B、C it
                // shows A、B等, while A、B is shown as given.
                if(scopeList != null && scopeList.size() > 2){
                    postScopeView.setText(getResources().getString(R.string.peisongfanwei)+ "："+scopeList.get(0) + "、" + scopeList.get(1) + "等");
                }else {
                    postScopeView.setText(getResources().getString(R.string.peisongfanwei)+ "：" + scopeCodeName);
                }

                //邮费
                if(product.getBoolean("product_ispostage")){
                    postageView.setText(getResources().getString(R.string.yunfeimaijiachengdan));
                }else {
                    postageView.setText(getResources().getString(R.string.yunfeimaijiachengdan_));
                }

                deliveryView.setText(getResources().getString(R.string.fahuodi)+"： " + product.getString("region_name"));
                // product_details is rendered as HTML with no base URL, so only absolute links and
                // image sources resolve.
                webView.loadDataWithBaseURL(null, product.getString("product_details"), "text/html", "UTF-8", null);

                List<String> imgList = StringListUtils.splistStringToList(product.getString("product_imgs"));
                // With no images the placeholder shows and the banner is left as it was.
                if (imgList.size() > 0){
                    noImageView.setVisibility(View.GONE);
                    banner.setImagesUrl(imgList);
                }else {
                    noImageView.setVisibility(View.VISIBLE);
                }

                // The first property supplies the price, the suggested retail price and the JSON
                // for the cart popup. With an empty array these keep their earlier values, so the
                // cart button stays inert.
                JSONArray property = data.getJSONArray("property");
                if (property != null && property.length() > 0){
                    JSONObject propertyObject = property.getJSONObject(0);
                    propertyJson = propertyObject.toString();
                    // Both prices go through NumberUtils.get2Str before display.
                    priceView.setText(NumberUtils.get2Str(propertyObject.getString("price")));
                    retailPriceView.setText("(建议零售价：￥" + NumberUtils.get2Str(propertyObject.getString("market_price")) + ")");
                }
            }
        } catch (Exception e){
            showErrorMsg("商品信息加载失败");
        }

    }

    /**
     * 添加购物车成功
     */
    @Override
    public void addShopCartSuccess(int cartCount) {
        // cartCount from the presenter is added to the stored total. The list and search screens
        // read the same PreferenceStore value, so their badges agree.
        PreferenceStore.getInstance().setShopCartCount(PreferenceStore.getInstance().getShopCartCount() + cartCount);
        shopCartCountView.setVisibility(View.VISIBLE);
        shopCartCountView.setText(PreferenceStore.getInstance().getShopCartCount()+"");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_post_allscope:
                Intent areaIntent = new Intent(this, DistributionAreaActivity.class);
                // Sent under "list", the key DistributionAreaActivity reads. It is null until
                // details have loaded.
                areaIntent.putExtra("list", (Serializable) scopeList);
                startActivity(areaIntent);
                break;
            case R.id.layout_InStore:
                //进入店铺
                Intent intent = new Intent(this, ShopDetailsActivity.class);
                // Uses the mchId stored by setGoodsDetails. Before that it is null.
                intent.putExtra("shopId", mchId);
                startActivity(intent);
                break;
            case R.id.layout_shopCart:
                //进入购物车
                startActivity(SupShopCartActivity.class);
                break;
            case R.id.btn_add_shopCart:
                //加入购物车
                if (TextUtils.isEmpty(propertyJson)) return;
                AddShopCartPopup popup = new AddShopCartPopup(this, addCartButton);
                // The popup is built from the stored property JSON. On commit, its getKucunNum
                // value is sent with this screen's mapId.
                popup.builder(propertyJson).setCommit(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.addShopCart(mapId, popup.getKucunNum());
                    }
                }).show();
                break;
        }
    }
}
