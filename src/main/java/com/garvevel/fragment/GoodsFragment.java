/*
 * A store app's goods home screen: it shows a grid of entries that open goods, purchase, tag,
 * category, supplier and print screens, plus stock and expiry warning counts. The layout is
 * inflated once and cached in rootView, and initViews wires every click to onClick. It then has
 * StorePresenter, with this fragment as its StoreView, request the warning counts and the store
 * list. Results come back through the StoreView callbacks: setGoodsWarnCount fills the two count
 * labels, and getStoreListData fills storeList, which decides where the print entry goes.
 */
package com.garvevel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvevel.AppConfig;
import com.garvevel.activity.goods.BlueToothListActivity;
import com.garvevel.activity.goods.GoodsAddActivity;
import com.garvevel.activity.goods.GoodsSettingActivity;
import com.garvevel.activity.goods.OverdueListActivity;
import com.garvevel.activity.goods.PriceWarningActivity;
import com.garvevel.activity.goods.StockWarnListActivity;
import com.garvevel.activity.goods.goodsclassify.GoodsClassifyManagerActivity;
import com.garvevel.activity.goods.goodstag.TagListActivity;
import com.garvevel.activity.goods.ruku.RuKuAddActivity;
import com.garvevel.activity.goods.ruku.RuKuListActivity;
import com.garvevel.activity.mine.SupplierActivity;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.mine.store.StoreListActivity;
import com.garvevel.base.BaseFragment;
import com.garvevel.bianligou.R;
import com.garvevel.fragment.presenter.StorePresenter;
import com.garvevel.fragment.view.StoreView;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.mkgoods.GoodsActivity;
import com.garvevel.mksupplier.address.SelectAddressActivity;
import com.garvevel.ui.dialog.CommonDialog;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TextViewFont;
import com.garvevel.utils.session.PreferenceStore;

import java.util.List;

import org.json.JSONObject;

public class GoodsFragment extends BaseFragment implements View.OnClickListener, StoreView {
    View rootView;
    RelativeLayout layoutStock;//库存预警
    RelativeLayout layoutOverdue;//过期预警

    TextView tvStockCount;
    TextView tvOverdueCount;
    LinearLayout linPurchase;//采购单管理
    LinearLayout linInventory;//库存管理
    LinearLayout linGoodsManager;//商品管理
    LinearLayout linGoodsSetting;//商品设置
    LinearLayout linTagManager;//标签管理
    LinearLayout linGoodsCategory;//商品分类管理
    LinearLayout linSupplier;//去进货
    LinearLayout linSupplierMag;//供货商管理
    TextViewFont tvPurchaseAdd;//添加采购单
    TextViewFont tvAddGoods;//添加商品
    TextViewFont tvAddTags;//添加标签
    TextViewFont tvAddCategory;//添加分类

    StorePresenter goodsPresenter;
    LoadingDialog loadingDialog;

    /**
     * Stays null until getStoreListData runs, so a print click before the store list arrives does
     * nothing.
     */
    private List<StoreBean> storeList;
    /**
     * The print branch in onClick proceeds only while this equals "print".
     */
    String printType = "print";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused, so initViews, and with it the presenter and its two
        // requests, runs once per fragment instance, not each time the view is recreated.
        if (rootView == null) {
            // Inflating with a null parent means the root's layout parameters are not resolved
            // against container.
            rootView = inflater.inflate(R.layout.frag_goods, null);
            initViews(rootView);
        }

        return rootView;
    }

    private void initViews(View rootView) {
        // Must be created before the requests at the end of this method, which use it.
        goodsPresenter = new StorePresenter(this);
        layoutStock = (RelativeLayout) rootView.findViewById(R.id.layout_stock);
        layoutStock.setOnClickListener(this);
        layoutOverdue = (RelativeLayout) rootView.findViewById(R.id.layout_overdue);
        layoutOverdue.setOnClickListener(this);

        tvStockCount = (TextView) rootView.findViewById(R.id.tv_stock_count);
        tvOverdueCount = (TextView) rootView.findViewById(R.id.tv_overdue_count);

        linPurchase = (LinearLayout) rootView.findViewById(R.id.lin_purchase);
        linPurchase.setOnClickListener(this);
        linInventory = (LinearLayout) rootView.findViewById(R.id.lin_inventory);
        linInventory.setOnClickListener(this);
        linGoodsManager = (LinearLayout) rootView.findViewById(R.id.lin_goods_manager);
        linGoodsManager.setOnClickListener(this);
        linGoodsSetting = (LinearLayout) rootView.findViewById(R.id.lin_goods_setting);
        linGoodsSetting.setOnClickListener(this);
        linTagManager = (LinearLayout) rootView.findViewById(R.id.lin_tag_manager);
        linTagManager.setOnClickListener(this);
        linGoodsCategory = (LinearLayout) rootView.findViewById(R.id.lin_goods_catgory);
        linGoodsCategory.setOnClickListener(this);
        // The print and price warning rows keep no field; they only need their click listener.
        rootView.findViewById(R.id.lin_goods_print).setOnClickListener(this);
        linSupplier = (LinearLayout) rootView.findViewById(R.id.lin_supplier);
        linSupplier.setOnClickListener(this);
        linSupplierMag = (LinearLayout) rootView.findViewById(R.id.lin_supplier_mag);
        linSupplierMag.setOnClickListener(this);
        tvAddGoods = (TextViewFont) rootView.findViewById(R.id.tv_add_goods);
        tvAddGoods.setOnClickListener(this);
        tvAddTags = (TextViewFont) rootView.findViewById(R.id.tv_add_tags);
        tvAddTags.setOnClickListener(this);
        tvAddCategory = (TextViewFont) rootView.findViewById(R.id.tv_add_category);
        tvAddCategory.setOnClickListener(this);
        tvPurchaseAdd = (TextViewFont) rootView.findViewById(R.id.tv_purchase_add);
        tvPurchaseAdd.setOnClickListener(this);
        rootView.findViewById(R.id.lin_pricewraing).setOnClickListener(this);

        // For the "cangmai" build the restock entry is hidden. The call is made on appName, so a
        // null appName would throw here.
        if (AppConfig.appName.equals("cangmai")) {
            linSupplier.setVisibility(View.GONE);
        }
        // Both requests go out together; their replies come back through setGoodsWarnCount and
        // getStoreListData, in no fixed order.
        goodsPresenter.getGoodsErrorCount();
        goodsPresenter.getStoreList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_purchase://采购单管理
                startActivity(RuKuListActivity.class);
                break;
            case R.id.lin_goods_catgory://分类管理
                startActivity(GoodsClassifyManagerActivity.class);
                break;
            case R.id.lin_goods_manager://商品管理
                startActivity(GoodsActivity.class);
                break;
            case R.id.tv_add_goods://添加商品
                startActivity(GoodsAddActivity.class);
                break;
            case R.id.lin_tag_manager://管理标签
                startActivity(TagListActivity.class);
                break;
            case R.id.lin_pricewraing://改价预警
                startActivity(PriceWarningActivity.class);
                break;
            // Counts are re-requested before the list opens, so the labels are current when the
            // user comes back.
            case R.id.layout_stock://库存预警
                goodsPresenter.getGoodsErrorCount();
                startActivity(StockWarnListActivity.class);
                break;
            case R.id.layout_overdue://过期预警
                goodsPresenter.getGoodsErrorCount();
                startActivity(OverdueListActivity.class);
                break;
            case R.id.tv_purchase_add://添加采购单
                // Opens the purchase order screen with the extra isAdd set to true.
                Intent intent = new Intent(getActivity(), RuKuAddActivity.class);
                intent.putExtra("isAdd", true);
                startActivity(intent);
                break;
            case R.id.lin_supplier://去进货
                // Without a "zhuan" login, a confirm dialog appears first: OK opens
                // SelectAddressActivity and Cancel just closes it. With that login the address
                // screen opens directly.
                if (!PreferenceStore.getInstance().isZhuanLogin()) {
                    CommonDialog dialog = new CommonDialog(getActivity()).builder()
                            .setTitle(getResources().getString(R.string.xitongtishi))
                            .setMessage(getResources().getString(R.string.caigoujinhuoyou))
                            .setPositiveButton(getResources().getString(R.string.queding), new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    startActivity(SelectAddressActivity.class);
                                }
                            }).setNegativeButton(getResources().getString(R.string.quxiao), new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                }
                            });
                    dialog.show();
                } else {
                    startActivity(SelectAddressActivity.class);
                }

                break;
            case R.id.lin_supplier_mag://供货商管理
                startActivity(SupplierActivity.class);
                break;
            case R.id.lin_goods_print://打印
                // The store count picks the target. With 3 stores, StoreListActivity opens with
                // type "print" so the user can choose one. With 1 store, BlueToothListActivity
                // gets that store directly. A null or empty list does nothing.
                if (storeList != null && storeList.size() > 0 && printType.equals("print")) {
                    if (storeList.size() > 1) {//门店数量大于1时
                        intent = new Intent(getActivity(), StoreListActivity.class);
                        intent.putExtra("type", "print");
                        startActivity(intent);
                    } else {
                        intent = new Intent(getActivity(), BlueToothListActivity.class);
                        intent.putExtra("store", storeList.get(0));
                        startActivity(intent);
                    }
                }
                break;
            case R.id.lin_goods_setting://商品设置
                startActivity(GoodsSettingActivity.class);
                break;
        }
    }

    @Override
    public void setGoodsWarnCount(String result) {
        // 解析数据
        try {
            // Expects a body shaped like
            // {"success":true,"data":{"expiry_count":n,"inventory_count":m}}. Malformed JSON or a
            // missing success or data key throws and is swallowed below, so the labels keep their
            // previous text.
            JSONObject json = new JSONObject(result);
            boolean success = json.getBoolean("success");
            if (success) {
                JSONObject data = json.getJSONObject("data");
                if (data != null) {
                    // optInt gives 0 when a key is missing or not numeric, so the label shows "0"
                    // rather than failing.
                    tvOverdueCount.setText((data.optInt("expiry_count") + ""));
                    tvStockCount.setText((data.optInt("inventory_count") + ""));
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void getStoreListData(String result) {
        // Replaces the whole list on each reply, so the print entry always works from the latest
        // store list.
        storeList = GsonUtils.getObjectList(result, StoreBean.class);
    }

    @Override
    public void showLoading() {
        // Each call makes a new dialog and keeps only the latest in loadingDialog, which
        // hideLoading dismisses.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // The null check lets hideLoading run before any showLoading without failing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        // The tip is anchored to the cached rootView, so it shows on this fragment's layout.
        new ErrorTip(rootView, msg);
    }
}
