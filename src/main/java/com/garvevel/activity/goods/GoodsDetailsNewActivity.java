/*
 * Shows one goods item's detail screen and its actions. onCreate registers with EventBus, and
 * initView wires the views, reads goodsId and type from the intent and asks GoodsDetailPresenter
 * for the details. The presenter answers through GoodsShelfView callbacks such as setGoodsData,
 * which parses JSON into the shared goods field and calls bindGoods to fill the views. Clicks call
 * the presenter or open other activities, and their success callbacks, results and MessageHolder
 * events reload the details. With type "SelectGoods", a binding layout replaces the bottom bar,
 * and confirm posts the goods with its default batch over EventBus.
 */
package com.garvevel.activity.goods;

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
import android.widget.TextView;

import com.garvevel.activity.goods.bean.BatchBean;
import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.activity.goods.bean.MessageBean;
import com.garvevel.activity.goods.bean.MessageHolder;
import com.garvevel.activity.goods.bean.TextMessage;
import com.garvevel.activity.goods.bean.GoodsWithBatch;
import com.garvevel.activity.goods.presenter.GoodsDetailPresenter;
import com.garvevel.activity.goods.callback.GoodsShelfView;
import com.garvevel.activity.goods.ruku.RuKuAddActivity;
import com.garvevel.activity.goods.ruku.RuKuDetailtailActivity;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TextViewFont;
import com.garvevel.ui.view.TitleBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 商品管理 ---》详情
 */
public class GoodsDetailsNewActivity extends BaseActivity implements View.OnClickListener,GoodsShelfView {

    TitleBarView titleBar;//标题栏
    TextView illegalView;//商品内容违规TextView

    RecyclerView recyclerView;//商品图片
    ImgAdapter imgAdapter;//商品图片适配器
    /**
     * Filled by bindGoods and handed to ImgAdapter as the same list object. It is also passed as
     * the "imgurl" extra to GoodsImgDetailsActivity.
     */
    List<String> imgUrls=new ArrayList<>();

    TextView nameView;//商品名
    TextView priceView;//商品价格
    TextView oldPriceView;//商品原价
    TextView classifyView;//商品分类
    LinearLayout stockLogLayout;//库存纪录
    TextView availableStockView;//可用库存
    TextView salesVolumeView;//销量
    TextView stockInCountView;//累计入库
    TextView kucunWarnDownView;//库存警告下限
    TextView kucunWarnUpView;//库存警告上限
    TextView salesAverageView;//销售均价
    TextView purchaseAverageView;//进货均价
    TextView allProfitView;//总利润
    TextView kucunAllMoneyView;//库存总额
    TextView salesAllMoneyView;//售价总额
    TextView supplierView;//供应商
    TextView goodsExplainView;//商品说明

    LinearLayout inventoryLayout;//盘点库存layout
    LinearLayout purchaseLayout;//入库layout
    LinearLayout shelvesLayout;//上下架layout
    LinearLayout editGoodsLayout;//编辑layout


    TextViewFont shelvesText;//上架
    TextViewFont unShelvesText;//不上架
    TextView shelvesView;//上下架textview
    LinearLayout bindingLayout;//层绑定选择商品布局
    LinearLayout bottomLayout;
    Button cancelButton;
    Button confirmButton;

    GoodsDetailPresenter goodsPresenter;//请求

    /**
     * Null until setGoodsData parses a successful response, and replaced on each reload; most
     * click handlers check it before use.
     */
    Goods goods;//商品对象

    /**
     * Taken from the "goodsId" extra; an absent extra gives 0.
     */
    int goodsId;//商品id
    String sourceType;//值为：SelectGoods是选择商品
    /**
     * Default batch stored by setBatchData; the confirm button posts nothing until it is non-null.
     */
    BatchBean batch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_details_new);
        // Needed for onEvent(MessageHolder) to be delivered; onDestroy unregisters it.
        EventBus.getDefault().register(GoodsDetailsNewActivity.this);
        initView();
    }

    private void initView(){
        titleBar=findViewById(R.id.titleBar);

        illegalView=findViewById(R.id.tv_illegal);

        recyclerView = findViewById(R.id.recyclerView);
        // Horizontal strip, so images scroll sideways.
        recyclerView.setLayoutManager(new LinearLayoutManager(GoodsDetailsNewActivity.this, LinearLayoutManager.HORIZONTAL, false));
        imgAdapter=new ImgAdapter();
        recyclerView.setAdapter(imgAdapter);

        nameView=findViewById(R.id.tv_goods_name);
        priceView=findViewById(R.id.tv_goods_price);
        oldPriceView=findViewById(R.id.tv_goods_old_price);
        classifyView=findViewById(R.id.tv_goods_classify);
        availableStockView=findViewById(R.id.tv_keyong_kucun);
        salesVolumeView=findViewById(R.id.tv_sales_volume);
        stockInCountView=findViewById(R.id.tv_ruku_count);
        kucunWarnDownView=findViewById(R.id.tv_kucun_warn_down);
        kucunWarnUpView=findViewById(R.id.tv_kucun_warn_up);
        salesAverageView=findViewById(R.id.tv_sales_average_price);
        purchaseAverageView=findViewById(R.id.tv_jinhuo_arerage_price);
        allProfitView=findViewById(R.id.tv_all_profit);
        kucunAllMoneyView=findViewById(R.id.tv_kucun_allMoney);
        salesAllMoneyView=findViewById(R.id.tv_sales_allMoney);
        supplierView=findViewById(R.id.tv_supplier);
        stockLogLayout=findViewById(R.id.lin_kun_stock_log);
        stockLogLayout.setOnClickListener(this);
        goodsExplainView=findViewById(R.id.tv_goods_explain);

        inventoryLayout=findViewById(R.id.lin_inventory);
        purchaseLayout=findViewById(R.id.lin_purchase);
        editGoodsLayout=findViewById(R.id.lin_edit_goods);
        shelvesLayout=findViewById(R.id.lin_shelves);
        shelvesText=findViewById(R.id.tvf_shelves);
        unShelvesText=findViewById(R.id.tvf_un_shelves);
        shelvesView=findViewById(R.id.tv_shelves);

        cancelButton=findViewById(R.id.btn_cancel);
        confirmButton=findViewById(R.id.btn_confirm);

        bindingLayout=findViewById(R.id.lin_binding);
        bottomLayout=findViewById(R.id.lin_bottom);

        inventoryLayout.setOnClickListener(this);
        purchaseLayout.setOnClickListener(this);
        editGoodsLayout.setOnClickListener(this);
        shelvesLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Toggles is_del: when it is 0 the request sends 1, otherwise it sends 0. setStateSuccess
        // then updates the title text and the local flag.
        titleBar.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(goods.getIs_del()==0){
                    goodsPresenter.setGoodsState(goods.getGoods_id()+"",1);
                }else{
                    goodsPresenter.setGoodsState(goods.getGoods_id()+"",0);
                }
            }
        });



        // Must exist before the details request below and before any click reaches a handler.
        goodsPresenter=new GoodsDetailPresenter(GoodsDetailsNewActivity.this);

        // Only an explicit -1 skips the request at the check below; a missing extra gives 0, which
        // still triggers it.
        goodsId=getIntent().getIntExtra("goodsId",0);
        sourceType=getIntent().getStringExtra("type");
        // The isEmpty check keeps a missing "type" extra from reaching equals on null. Any other
        // value shows the normal bottom bar.
        if(!TextUtils.isEmpty(sourceType)&&sourceType.equals("SelectGoods")){
            bindingLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            stockLogLayout.setVisibility(View.GONE);
        }else{
            bindingLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }

        if(goodsId!=-1){
            goodsPresenter.getNewGoodsDetails(goodsId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Goods with is_check false are blocked with the content-violation message. Otherwise
            // a shelved item is unshelved and anything else is shelved, and setGoodsShelveSuccess
            // reloads the details.
            case R.id.lin_shelves://上下架
                if(goods!=null){
                    if(!goods.is_check()){
                        showErrorMsg(getResources().getString(R.string.nindeshangpinneirongweigui));
                        return;
                    }

                    if(goods.getGoods_state()==Goods.GOODS_STATE_SHELVE){
                        goodsPresenter.setGoodsUnShelve(goodsId);
                    }else{
                        goodsPresenter.setGoodsShelve(goodsId);
                    }
                }else{
                    showErrorMsg(getResources().getString(R.string.qingchongxinhuoqushangpinxinxi));
                }
                break;
            case R.id.lin_purchase://入库
                if(goods!=null) {
                    // An empty goods_num only shows a prompt. Otherwise the presenter looks up the
                    // incoming price and answers through lastInGoodsPrice.
                    if (TextUtils.isEmpty(goods.getGoods_num())) {//条形码为空给提示
                        showErrorMsg(getResources().getString(R.string.qingxianbuqishangpinma));
                    } else {
                        goodsPresenter.selectGoodsInPrice(goods);
                    }
                }
                break;
            case R.id.lin_inventory://盘点
                openInventory();
                break;
            case R.id.lin_edit_goods:

                // Started without a result code, so edits show here only through the reloads
                // triggered by events or the other callbacks.
                Intent intent=new Intent(GoodsDetailsNewActivity.this,GoodsAddActivity.class);
                intent.putExtra("goodsId",goodsId);
                startActivity(intent);
                break;
            case R.id.btn_cancel://点击
                finish();
                break;
            case R.id.btn_confirm://点击
                // Without a loaded batch, it fetches the default batch and posts nothing, so the
                // user must confirm again.
                if(batch==null){
                    showErrorMsg(getResources().getString(R.string.zhengzaihuoqumorne));
                    if(goods!=null){
                        goodsPresenter.getDefaultBatch(goods.getGs1_num());
                    }
                    return;
                }
                // Posts the goods together with the batch, then an empty MessageBean, and closes
                // the screen.
                EventBus.getDefault().post(new GoodsWithBatch(goods,batch));
                EventBus.getDefault().post(new MessageBean(""));
                finish();
                break;
            // Opens GoodStockActivity with the whole goods object; without loaded goods the click
            // does nothing.
            case R.id.lin_kun_stock_log:
                if (goods != null) {
                    Intent intent2 = new Intent(GoodsDetailsNewActivity.this, GoodStockActivity.class);
                    intent2.putExtra("goods", goods);
                    startActivity(intent2);
                }
                break;
        }
    }

    /**
     * Created lazily by the first showLoading. The isShowing guards make repeated show or hide
     * calls no-ops.
     */
    LoadingDialog loadingDialog;
    @Override
    public void showLoading() {
        if(loadingDialog==null){
            loadingDialog=new LoadingDialog(this);
        }
        if(!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if(loadingDialog!=null){
            if(loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        // ErrorTip is anchored on allProfitView, which only serves as a view inside this layout.
        new ErrorTip(allProfitView,msg);
    }

    @Override
    public void setGoodsData(String data) {
        try {
            LogUtils.e("商品详情","------" + data+"我執行了");
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.getBoolean("success")) {
                final String json = jsonObject.getJSONObject("data").toString();
                goods= GsonUtils.parseJsonWithGson(json,Goods.class);
                LogUtils.e("商品详情","------" + goods);
                goods.setOrigin_price(goods.getOrigin_price());
                bindGoods();
            } else {
                showErrorMsg(jsonObject.getString("error"));
            }
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }
        // In SelectGoods mode, every detail load with goods available also fetches the default
        // batch for gs1_num. setBatchData stores it for the confirm button.
        if(goods!=null&&!TextUtils.isEmpty(sourceType)&&sourceType.equals("SelectGoods")){
            goodsPresenter.getDefaultBatch(goods.getGs1_num());
        }
    }

    @Override
    public void setGoodsShelveSuccess(String msg) {
        showErrorMsg(getResources().getString(R.string.caozuochenggong));
        goodsPresenter.getNewGoodsDetails(goodsId);
        EventBus.getDefault().post(new TextMessage(getResources().getString(R.string.bianjichenggong)));
    }

    @Override
    public void upGoodsRepertory(String msg) {
        showErrorMsg(getResources().getString(R.string.caozuochenggong));
        goodsPresenter.getNewGoodsDetails(goodsId);
        EventBus.getDefault().post(new TextMessage(getResources().getString(R.string.bianjichenggong)));
    }

    @Override
    public void lastInGoodsPrice(String price,Goods goods) {
        Intent intent=new Intent(GoodsDetailsNewActivity.this,RuKuDetailtailActivity.class);
        intent.putExtra("price",price);
        intent.putExtra("goods",goods);
        intent.putExtra("type","Hide");
        intent.putExtra("isGoodsAdd",true);
        startActivityForResult(intent,103);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==103&&resultCode==102){//进货添加
            data.getSerializableExtra("date");

            Intent intent=new Intent(GoodsDetailsNewActivity.this,RuKuAddActivity.class);
            intent.putExtra("goods",data.getSerializableExtra("date"));
            startActivity(intent);
            finish();
        }
        if (requestCode == 1 && resultCode == 108) {
            // This local value shadows the field, so the reload uses the returned id while later
            // reloads keep the field's id.
            int goodsId=data.getIntExtra("goodsId",0);
            if(goodsId!=-1){
                goodsPresenter.getNewGoodsDetails(goodsId);
            }
        }
    }

    @Override
    public void setStateSuccess(int state){
        goods.setIs_del(state);
        Intent intent = new Intent();
        intent.putExtra("class_id",goods.getGoods_class_id()+"");
        setResult(108, intent);

        if(state==0){
            titleBar.setRightText(getResources().getString(R.string.shanchu));
        }else{
            titleBar.setRightText(getResources().getString(R.string.huifu));
        }
    }


    @Override
    public void setBatchData(String data) {
        if(!TextUtils.isEmpty(data)){
            try {
                JSONObject jsonObject = new JSONObject(data);
                batch= GsonUtils.parseJsonWithGson(jsonObject.toString(),BatchBean.class);
            }catch (Exception e){

            }
        }
    }

    /**
     * Delivered on the main thread because it touches views. It shows the message, reloads the
     * details and posts an empty TextMessage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageHolder msg){
        showErrorMsg(msg.getMessage());
        goodsPresenter.getNewGoodsDetails(goodsId);
        EventBus.getDefault().post(new TextMessage(""));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(GoodsDetailsNewActivity.this);
        hideLoading();
        if(imgUrls!=null){
            imgUrls.clear();
            imgUrls=null;
        }
    }

    /**
     * Requires goods to be non-null; setGoodsData calls it only after a successful parse. The
     * violation banner shows checkRemark only when the remark is non-null.
     */
    private void bindGoods() {
        if(!goods.is_check()){
            illegalView.setVisibility(View.VISIBLE);
            if(goods.getCheckRemark()!=null){
                illegalView.setText(goods.getCheckRemark());
            }
        }else{
            illegalView.setVisibility(View.GONE);
        }

        if(goods.getIs_del()==0){
            titleBar.setRightText(getResources().getString(R.string.shanchu));
        }else{
            titleBar.setRightText(getResources().getString(R.string.huifu));
        }
        LogUtils.e("商品原价", ""+goods.getOrigin_price());
        nameView.setText(goods.getGoods_name());//名称
        // The original price is shown only when it differs from the current price. For example,
        // price 8 and origin 10 shows both values.
        if(goods.getGoods_price()==goods.getOrigin_price()){
            oldPriceView.setVisibility(View.INVISIBLE);
        }else{
            oldPriceView.setVisibility(View.VISIBLE);
            oldPriceView.setText("￥"+ NumberUtils.get2Str(goods.getOrigin_price()+""));
        }

        priceView.setText("￥"+NumberUtils.get2Str(goods.getGoods_price()+""));
        if(!TextUtils.isEmpty(goods.getGoods_class_name())){
            classifyView.setText(getResources().getString(R.string.fenlei)+"："+goods.getGoods_class_name());
        }else{
            classifyView.setText("");
        }
        if(!TextUtils.isEmpty(goods.getGoods_explain())){
            goodsExplainView.setText(goods.getGoods_explain());
        }else{
            goodsExplainView.setText("");
        }

        if(!TextUtils.isEmpty(goods.getSupplier_name())){
            supplierView.setText(goods.getSupplier_name());
        }else{
            supplierView.setText("");
        }
        availableStockView.setText(goods.getRepertory()+"");
        salesVolumeView.setText(goods.getGoods_sales()+"");
        stockInCountView.setText(goods.getPurchase_count()+"");
        // An empty limit leaves whatever text the view already had, so an earlier load's value can
        // remain after a reload.
        if(!TextUtils.isEmpty(goods.getLower_limit())){
            kucunWarnDownView.setText(goods.getLower_limit());
        }

        if(!TextUtils.isEmpty(goods.getUpper_limit())){
            kucunWarnUpView.setText(goods.getUpper_limit());
        }

        salesAverageView.setText("￥"+ NumberUtils.get2Str(goods.getSalesAverage())+"");
        purchaseAverageView.setText("￥"+ NumberUtils.get2Str(goods.getInComeAverage())+"");

        // Profit is (salesAverage − inComeAverage) × goods_sales, for example (5.5 − 3.5) × 10 =
        // 20. Both averages are strings, so a null or non-numeric value throws here, which skips
        // the shelf state and images below.
        double allProfits=(Double.parseDouble(goods.getSalesAverage())-Double.parseDouble(goods.getInComeAverage()))*goods.getGoods_sales();//总利润
        allProfitView.setText("￥"+ NumberUtils.get2Str(allProfits+""));

        // Stock value is inComeAverage × repertory, for example 3.5 × 4 = 14.
        double kucunAllMonyes=Double.parseDouble(goods.getInComeAverage())*goods.getRepertory();//库存价格
        kucunAllMoneyView.setText("￥"+ NumberUtils.get2Str(kucunAllMonyes+""));

        // Sale value is repertory × goods_price, for example 4 × 8 = 32.
        double salesAllMonyes=goods.getRepertory()*goods.getGoods_price();//销售总额
        salesAllMoneyView.setText("￥"+ NumberUtils.get2Str(salesAllMonyes+""));

        // A state matching neither constant leaves the shelf texts as they were.
        if(goods.getGoods_state()==Goods.GOODS_STATE_SHELVE){
            shelvesView.setText(getResources().getString(R.string.xiajia));
            unShelvesText.setVisibility(View.VISIBLE);
            shelvesText.setVisibility(View.GONE);
        }else if(goods.getGoods_state()==Goods.GOODS_STATE_UN_SHELVE){
            shelvesView.setText(getResources().getString(R.string.shangjia));
            shelvesText.setVisibility(View.VISIBLE);
            unShelvesText.setVisibility(View.GONE);
        }

        // Cleared first so a reload does not append duplicates. goods_img is split on commas, so
        // "a.jpg,b.jpg" gives two entries. setImgList runs only when the string is non-empty.
        imgUrls.clear();
        if(!TextUtils.isEmpty(goods.getGoods_img())){
            String[] strs=  goods.getGoods_img().split(",");
            if(strs.length>0){
                for(int i=0;i<strs.length;i++){
                    imgUrls.add(strs[i]);
                }
                imgAdapter.setImgList(imgUrls);
            }
        }
    }

    /**
     * With no images, getItemCount returns 1 and that item is bound with an empty URL, so one
     * placeholder is shown.
     */
    class ImgAdapter extends RecyclerView.Adapter{

        List<String> imgList;
        public void setImgList(List<String> imgList){
            this.imgList=imgList;
            notifyDataSetChanged();
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImgHolder(LayoutInflater.from(GoodsDetailsNewActivity.this).inflate(R.layout.item_goods_img,parent,false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ImgHolder holder1= (ImgHolder) holder;
            if(imgList!=null&&imgList.size()>0){
                GlideImageLoader2.getLoadRoundImg(GoodsDetailsNewActivity.this,imgList.get(position),holder1.imageView);
            }else{
                GlideImageLoader2.getLoadRoundImg(GoodsDetailsNewActivity.this,"",holder1.imageView);
            }
            holder1.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bounds check skips the placeholder item. The viewer receives the
                    // activity's imgUrls and the tapped index.
                    if(imgList!=null&&position<imgList.size()){
                        Intent intent=new Intent(GoodsDetailsNewActivity.this,GoodsImgDetailsActivity.class);
                        intent.putExtra("position",position);
                        intent.putExtra("imgurl", (Serializable) imgUrls);
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            if(imgList!=null&&imgList.size()>0){
                return imgList.size();
            }else{
                return 1;
            }
        }

        class ImgHolder extends RecyclerView.ViewHolder {

            ImageView imageView;
            public ImgHolder(View itemView) {
                super(itemView);
                imageView=itemView.findViewById(R.id.iv_img);

            }
        }
    }

    /**
     * Uses request code 1, which onActivityResult pairs with result 108 to reload. Without loaded
     * goods, only the refetch prompt appears.
     */
    private void openInventory(){//打开盘点页面
        if (goods != null) {
            Intent intent = new Intent(GoodsDetailsNewActivity.this, InventoryActivity.class);
            intent.putExtra("info", goods);
            startActivityForResult(intent, 1);
        } else {
            showErrorMsg(getResources().getString(R.string.qingchongxinhuoqushangpinxinxi));
        }
    }
}
