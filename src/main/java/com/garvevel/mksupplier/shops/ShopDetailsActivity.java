/*
 * Shows one supplier shop as two linked lists: product classes on the left and their goods on the
 * right, with a cart summary bar. onCreate builds the views, then asks ShopPresenter for the shop
 * named by the "shopId" extra. The presenter calls back setShopDetails with goods JSON and shop
 * JSON, and setData flattens the classes into goodsList while recording where each class starts.
 * Tapping a class scrolls the goods to that start index, and scrolling the goods highlights the
 * class of the first visible good. Cart count and money are read from PreferenceStore and redrawn
 * by onRefresh whenever goodsAdapter reports a cart change.
 */
package com.garvevel.mksupplier.shops;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.mksupplier.adapter.SupplierCartGoodsAdapter;
import com.garvevel.mksupplier.bean.SupShopBean;
import com.garvevel.mksupplier.bean.SupplierGoodsBean;
import com.garvevel.mksupplier.goods.SupplierSearchGoodsActivity;
import com.garvevel.mksupplier.order.SupConfirmOrderActivity;
import com.garvevel.mksupplier.presenter.ShopPresenter;
import com.garvevel.mksupplier.shopcart.SupShopCartActivity;
import com.garvevel.mksupplier.view.ShopDetailsView;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.MsgView;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.CommonUtil;
import com.garvevel.utils.session.PreferenceStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its own views, as the refresh callback for goodsAdapter and as
 * the ShopDetailsView that ShopPresenter drives.
 */
public class ShopDetailsActivity extends BaseActivity implements View.OnClickListener, SupplierCartGoodsAdapter.OnRefreshListener ,ShopDetailsView{
    ShopPresenter shopPresenter;
    TitleBarView titleBar;
    RelativeLayout cartLayout;
    ImageView storeImage;
    TextView storeNameText;
    TextView storeAreaText;
    Button linkStoreButton;
    LinearLayout searchLayout;
    MsgView countView;
    TextView shopCountText;
    TextView selectPriceText;
    Button balanceButton;
    RecyclerView firstRecyclerView;//分类
    RecyclerView secondRecyclerView;//商品
    LinearLayoutManager secondLayoutManager;
    ClassAdapter classAdapter;
    SupplierCartGoodsAdapter goodsAdapter;
    /**
     * Holds the same class beans as shopBean, so each entry's goods list is the one filled in
     * setShopDetails.
     */
    List<SupShopBean.ProductClassListBean> classList = new ArrayList<>();
    List<SupplierGoodsBean> goodsList = new ArrayList<>();
    /**
     * Parallel to classList: entry i is the index in goodsList of class i's first good, or -1 when
     * class i has no goods; classes with 3, 0 and 2 goods give 0, -1 and 3.
     */
    List<Integer> classStartPositions = new ArrayList<>();
    TextView goodsCountText;
    /**
     * Header above the goods list that shows the current class name and count; the scroll listener
     * moves it with setTranslationY.
     */
    LinearLayout topView;
    SupShopBean shopBean;
    int scrollPosition;
    /**
     * Last state reported by the goods list, read by onScrolled to ignore idle calls.
     */
    int scrollState;
    /**
     * Tag values read from goods item views by the scroll listener to decide how the header moves.
     */
    public static final int HAS_STICKY_VIEW = 2;
    public static final int NONE_STICKY_VIEW = 3;
    /**
     * selectedClassIndex is the highlighted row in classList; selectedClassId is the class id of
     * the good at the top, -1 until data arrives.
     */
    int selectedClassIndex = 0;
    int selectedClassId = -1;
    LoadingDialog loadingDialog;
    String shopId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_supplier_store_details);
        initViews();
        // getStringExtra returns null when the extra is missing, and that value is passed to the
        // presenter as is.
        shopId = getIntent().getStringExtra("shopId");
        shopPresenter.getShopDatas(shopId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lin_search://搜索商品
                startActivity(SupplierSearchGoodsActivity.class);
                break;
            case R.id.layout_shopCart://店铺购物车
                startActivity(SupShopCartActivity.class);
                break;
            case R.id.btn_link_store://联系店铺
                if (shopBean != null && !TextUtils.isEmpty(shopBean.getComPhone())){
                    CommonUtil.dialPhoneNumber(this,shopBean.getComPhone());
                }else
                    showErrorMsg("暂无店铺联系电话");
                break;
            case R.id.btn_toBalance://去结算
                // Does nothing when the cart list is null or empty; otherwise every product of
                // every cart entry is flattened into one list for checkout.
                if (goodsAdapter.getShopCartList()!=null&&goodsAdapter.getShopCartList().size()>0){
                    List goodsBeans = new ArrayList<>();
                    for (int i = 0; i < goodsAdapter.getShopCartList().size(); i++) {
                        for (int j = 0; j <goodsAdapter.getShopCartList().get(i).getProduct().size(); j++) {
                            goodsBeans.add(goodsAdapter.getShopCartList().get(i).getProduct().get(j));
                        }
                    }
                    if (goodsBeans.size()>0){
                        //组织结算商品数据跳转到确认订单
                        Intent intent = new Intent(this, SupConfirmOrderActivity.class);
                        // The cast works because goodsBeans is an ArrayList, which implements
                        // Serializable.
                        intent.putExtra("goods",(Serializable) goodsBeans);
                        startActivity(intent);
                    }else
                        showErrorMsg("请先选择商品");
                }
                break;
        }
    }

    @Override
    public void showLoading() {
        // Each call makes a new dialog and replaces the field, so hideLoading can only dismiss the
        // most recent one.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog!=null&&loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void showErrorMsg(String msg) {
        // The tip is anchored to the title bar.
        new ErrorTip(titleBar,msg);
    }

    @Override
    public void setShopDetails(String goodsData, String shopData) {
        try {
            // Goods and shop arrive as two separate JSON strings and are joined here by class id.
            final List<SupplierGoodsBean> shopCartGoodsBeen = GsonUtils.<SupplierGoodsBean>getObjectList(goodsData, SupplierGoodsBean.class);
            LogUtils.e("商品列表数据： " + new Gson().toJson(shopCartGoodsBeen));
            shopBean = GsonUtils.parseJsonWithGson(shopData, SupShopBean.class);
            // A good is attached to every class whose id equals its product type; a good that
            // matches no class is never added, so it never appears in either list.
            for (int i = 0; i <shopBean.getProductClassList().size() ; i++) {
                for (int j = 0; j <shopCartGoodsBeen.size() ; j++) {
                    if (shopBean.getProductClassList().get(i).getClassId()==shopCartGoodsBeen.get(j).getProductType()){
                       shopBean.getProductClassList().get(i).getGoodsList().add(shopCartGoodsBeen.get(j));
                    }
                }
            }
            // setData must run after the goods are attached, because it builds goodsList and
            // classStartPositions from each class's goods list.
            setData(shopBean.getProductClassList());
            GlideImageLoader2.getLoadImg(this, shopBean.getMchLogo(), storeImage);
            storeNameText.setText(shopBean.getComName());
            storeAreaText.setText(shopBean.getAddress());
            // The total money is stored under "shopCartMoney" and shown with the yen sign after
            // NumberUtils.get2Str formats it.
            selectPriceText.setText("￥" + NumberUtils.get2Str(PreferenceStore.getInstance().getString("shopCartMoney")));
            // Only the badge text is set here; its visibility was set in initViews and is updated
            // in onRefresh.
            countView.setText(PreferenceStore.getInstance().getShopCartCount() + "");
            if (shopCountText!=null)
                shopCountText.setText("购物车内共计" + PreferenceStore.getInstance().getShopCartCount() + "件商品");
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }
    }

    @Override
    public void onRefresh() {
        // Called by goodsAdapter after a cart change, because it was registered through
        // setiOnRefreshUi. The texts change here, and the badge is shown only for a count above 0.
        countView.setVisibility(PreferenceStore.getInstance().getShopCartCount() > 0 ? View.VISIBLE : View.GONE);
        countView.setText(PreferenceStore.getInstance().getShopCartCount() + "");
        selectPriceText.setText("￥" + NumberUtils.get2Str(PreferenceStore.getInstance().getString("shopCartMoney")));
        shopCountText.setText("购物车内共计" + PreferenceStore.getInstance().getShopCartCount() + "件商品");

    }

    private void initViews() {
        try {
            // The presenter is created here because onCreate calls it right after initViews.
            shopPresenter = new ShopPresenter(this);
            titleBar = (TitleBarView) findViewById(R.id.titleBar);
            cartLayout = (RelativeLayout) findViewById(R.id.layout_shopCart);
            cartLayout.setOnClickListener(this);
            storeImage = (ImageView) findViewById(R.id.iv_store_pic);
            storeNameText = (TextView) findViewById(R.id.tv_storeName);
            storeAreaText = (TextView) findViewById(R.id.tv_storeArea);
            linkStoreButton = (Button) findViewById(R.id.btn_link_store);
            linkStoreButton.setOnClickListener(this);
            linkStoreButton.setOnClickListener(this);
            searchLayout = (LinearLayout) findViewById(R.id.lin_search);
            searchLayout.setOnClickListener(this);
            countView = (MsgView) this.findViewById(R.id.tv_count);
            shopCountText = (TextView) findViewById(R.id.tv_shopCount);
            selectPriceText = (TextView) findViewById(R.id.tv_select_price);
            balanceButton = (Button) findViewById(R.id.btn_toBalance);
            balanceButton.setOnClickListener(this);

            // Sets the badge from the stored count before any shop data loads, hiding it when the
            // cart is empty.
            if (PreferenceStore.getInstance().getShopCartCount() > 0) {
                countView.setVisibility(View.VISIBLE);
                countView.setText(PreferenceStore.getInstance().getShopCartCount() + "");
            } else countView.setVisibility(View.GONE);
            firstRecyclerView = (RecyclerView) findViewById(R.id.recy_first);
            secondRecyclerView = (RecyclerView) findViewById(R.id.recy_second);
            goodsCountText = (TextView) findViewById(R.id.tv_goods_count);
            topView = (LinearLayout) findViewById(R.id.lin_top_view);
            new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            firstRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            classAdapter = new ClassAdapter();
            firstRecyclerView.setAdapter(classAdapter);
            // Kept in a field because the scroll listener and the class taps need
            // findFirstVisibleItemPosition and scrollToPositionWithOffset on it.
            secondLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            secondRecyclerView.setLayoutManager(secondLayoutManager);
            goodsAdapter = new SupplierCartGoodsAdapter(this);
            secondRecyclerView.setAdapter(goodsAdapter);
            // Registers this activity so the adapter can call onRefresh after a cart change.
            goodsAdapter.setiOnRefreshUi(this);
            secondRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    scrollState = newState;
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Skips onScrolled calls made while the list is idle, such as those that
                    // follow a jump from a class tap.
                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        return;
                    }
                    // Finds the goods item lying under the header's bottom edge, at its horizontal
                    // middle.
                    View stickyInfoView = recyclerView.findChildViewUnder(
                            topView.getMeasuredWidth() / 2, topView.getMeasuredHeight());
                    if (stickyInfoView != null && stickyInfoView.getTag() != null) {
                        int tag = (int) stickyInfoView.getTag();
                        // How far that item's top sits below the header's bottom; with a header 80
                        // high and an item top of 50 this is -30, so the header is pushed up by
                        // 30.
                        int dealtY = stickyInfoView.getTop() - topView.getMeasuredHeight();
                        // An item tagged HAS_STICKY_VIEW pushes the header up while its top is
                        // above 0, and the header resets once that top reaches 0 or less;
                        // NONE_STICKY_VIEW always resets it.
                        if (tag == HAS_STICKY_VIEW) {
                            if (stickyInfoView.getTop() > 0) {
                                topView.setTranslationY(dealtY);
                            } else {
                                topView.setTranslationY(0);
                            }
                        } else if (tag == NONE_STICKY_VIEW) {
                            topView.setTranslationY(0);
                        }
                    }
                    // Re-syncs the left list only when the class of the first visible good differs
                    // from the one already selected.
                    if (selectedClassId == -1 || selectedClassId != goodsList.get(secondLayoutManager.findFirstVisibleItemPosition()).getProductType()) {
                        for (int i = 0; i < classList.size(); i++) {
                            if (Integer.valueOf(classList.get(i).getClassId()) == goodsList.get(secondLayoutManager.findFirstVisibleItemPosition()).getProductType()) {
                                selectedClassId = goodsList.get(secondLayoutManager.findFirstVisibleItemPosition()).getProductType();
                                firstRecyclerView.smoothScrollToPosition(i);
                                // Both the new and the old row are redrawn, and the index is then
                                // updated so that onBindViewHolder paints the new highlight.
                                classAdapter.notifyItemChanged(i);
                                classAdapter.notifyItemChanged(selectedClassIndex);
                                selectedClassIndex = i;
                                // The header shows the class name with its goods count, for
                                // example "Drinks(12)".
                                goodsCountText.setText(classList.get(i).getClassName() + "(" + classList.get(i).getGoodsList().size() + ")");
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }


    }

    /**
     * Draws one row per entry of classList and highlights the row at selectedClassIndex.
     */
    public class ClassAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View goodsView;
            Context mContext = ShopDetailsActivity.this;
            goodsView = LayoutInflater.from(mContext).inflate(R.layout.item_left_recycle, parent, false);
            RecyclerView.ViewHolder viewHolder = new ClassViewHolder(goodsView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            try {
                final SupShopBean.ProductClassListBean classInfo = classList.get(position);
                ((ClassViewHolder) holder).titleText.setText(classInfo.getClassName() + "");
                // Unselected rows are grey text on a light background; the selected row is black
                // on white.
                if (selectedClassIndex != position) {
                    holder.itemView.setBackgroundColor(getResources().getColor(R.color.color_f9f9f9));
                    ((ClassViewHolder) holder).titleText.setTextColor(getResources().getColor(R.color.color_999));
                } else {
                    holder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
                    ((ClassViewHolder) holder).titleText.setTextColor(getResources().getColor(R.color.black));
                }
                ((ClassViewHolder) holder).titleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Redraws the old and the new row, then stores the new index for binding.
                        notifyItemChanged(selectedClassIndex);
                        notifyItemChanged(position);
                        selectedClassIndex = position;
                        scrollPosition = classStartPositions.get(position);
                        if (position < classStartPositions.size()) {
                            // A start index of -1 marks a class with no goods: the highlight moves
                            // but the goods list does not scroll.
                            if (scrollPosition != -1) {
                                // Offset 0 puts the class's first good at the very top of the
                                // goods list.
                                secondLayoutManager.scrollToPositionWithOffset(scrollPosition, 0);//scroll to top
                                goodsCountText.setText(classInfo.getClassName() + "(" + classInfo.getGoodsList().size() + ")");
                                // Setting the id here keeps the scroll listener from selecting a
                                // different class after the jump.
                                selectedClassId = goodsList.get(scrollPosition).getProductType();
                                LogUtils.e("分类id： " + selectedClassId);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                LogUtils.e("异常=" + e);
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the list is null or empty.
            return classList != null && classList.size() > 0 ? classList.size() : 0;
        }

        public class ClassViewHolder extends RecyclerView.ViewHolder {
            TextView titleText;

            public ClassViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.tv_goods_classify);
            }
        }
    }

    public void setData(List<SupShopBean.ProductClassListBean> goodsClassBeans) {
        try {
            // All three lists are cleared first so that a repeat call does not add to the old
            // data.
            classList.clear();
            classStartPositions.clear();
            goodsList.clear();
            classList.addAll(goodsClassBeans);
            if (classList.size() > 0){
                // Uses the current selectedClassIndex, 0 on first load, to set the header and the
                // selected class id.
                goodsCountText.setText(classList.get(selectedClassIndex).getClassName() + "(" + classList.get(selectedClassIndex).getGoodsList().size() + ")");
                selectedClassId = Integer.valueOf(classList.get(selectedClassIndex).getClassId());
            }
            // Appends each class's goods in class order; after appending, the class's start index
            // is the new size minus its own count, so classes of 3 then 2 goods start at 3 minus 3
            // equals 0 and 5 minus 2 equals 3.
            for (int i = 0; i < classList.size(); i++) {
                goodsList.addAll(classList.get(i).getGoodsList());
                if (classList.get(i).getGoodsList().size() > 0) {
                    // Marks the first good of each non-empty class.
                    classList.get(i).getGoodsList().get(0).setFirst(true);
                    classStartPositions.add(goodsList.size() - classList.get(i).getGoodsList().size());
                } else
                    classStartPositions.add(-1);
            }
            classAdapter.notifyDataSetChanged();
            // The adapter receives goodsList itself, the same list whose positions the scroll
            // listener and the class taps index.
            goodsAdapter.setGoodsBeanList(goodsList);
            goodsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }
    }

}
