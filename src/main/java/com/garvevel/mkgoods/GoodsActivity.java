/*
 * Shows a two-pane goods catalogue: goods classes on the left and the paged goods of the selected
 * class on the right, both loaded through GoodsListPresenter, which answers through setLeftData
 * and setGoodsData. initListeners requests the classes, setLeftData stores them and asks for the
 * goods of selectedClass, and setGoodsData either replaces or appends to goodsItems depending on
 * the refreshing flag. The page number, selected class, three filter strings and the refreshing
 * and loadingMore flags are shared by every load path. Filters come back from the screen activity
 * under request code 1. When started with the "isRuku" extra, the page hides the screen, download
 * and add controls and finishes with result 102 carrying the chosen goods.
 */
package com.garvevel.mkgoods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.garvevel.activity.goods.GoodsAddActivity;
import com.garvevel.activity.goods.GoodsDetailsNewActivity;
import com.garvevel.activity.goods.GoodsScreenActivity;
import com.garvevel.activity.goods.GoodsSearchActivity;
import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.activity.goods.bean.GoodsList;
import com.garvevel.activity.goods.bean.GoodsScreenBean;
import com.garvevel.activity.goods.bean.RuKuDetailsBean;
import com.garvevel.activity.goods.bean.ShowGoodsList;
import com.garvevel.activity.goods.bean.TextMessage;
import com.garvevel.activity.home.CalendarActivity;
import com.garvevel.base.BaseActivity;
import com.garvevel.bean.ClassBean;
import com.garvevel.bianligou.R;
import com.garvevel.fragment.presenter.GoodsListPresenter;
import com.garvevel.fragment.view.GoodsView;
import com.garvevel.library.utils.ApiConfig;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.mkgoods.adapter.ClassifyAdapter;
import com.garvevel.mkgoods.adapter.ShowGoodsListAdapter;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.popup.StockInPopup;
import com.garvevel.ui.view.DragFloatActionButton;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.MsgView;
import com.garvevel.utils.session.PreferenceStore;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品库的页面
 */
public class GoodsActivity extends BaseActivity implements View.OnClickListener, GoodsView {

    private RecyclerView leftRecycler,rightRecycler;
    private ClassifyAdapter leftAdapter;
    private ShowGoodsListAdapter rightAdapter;
    private Button reloadButton;
    LinearLayout leftLayout;
    XRefreshView refreshView;
    TextView screenText;
    TextView downloadText;
    MsgView msgTip;
    DragFloatActionButton fab;
    LinearLayout searchLayout;

    GoodsListPresenter presenter;
    LoadingDialog loadingDialog;

    GoodsScreenBean screenBean;
    StockInPopup inPriceDialog;
    List<GoodsList> goodsListItems=new ArrayList<>();
    /**
     * Value sent to setGodsTop: 0 when the tapped item is already on top, 1 when it is not.
     */
    int topState;
    /**
     * Read from the "isRuku" intent extra; when true, search is opened for a result and the
     * stock-in popup ends this page by returning the chosen goods.
     */
    boolean isRuKuMode=false;
    /**
     * 1-based page of the goods request: reset to 1 by a refresh, a class change or a filter
     * change, and incremented only by load more.
     */
    private int page=1;
    /**
     * Null until the screen activity returns a result; while any one is null, most loads send
     * state "-1" and stock "0" in their place.
     */
    String stockFilter,stateFilter,examineFilter;
    List<ClassBean.ListBean> classList=new ArrayList<>();
    /**
     * Rows shown on the right, handed to rightAdapter through setRightListData; positions reported
     * by the adapter's click callbacks index into this list.
     */
    List<ShowGoodsList.DataBean> goodsItems=new ArrayList<>();

    /**
     * Index into classList; it is kept when classList is reloaded, so the same position stays
     * selected.
     */
    int selectedClass =0;
    /**
     * Set by the refresh listener; setGoodsData reads them to decide whether to clear the list
     * first and which XRefreshView indicator to stop.
     */
    boolean refreshing,loadingMore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods);

        initViews();
        initListeners();

    }

    private void initViews() {
        try {
            // Sets the shared API version field to "1" before this page makes any request.
            ApiConfig.apiVersion="1";
            // Registers for EventBus so onEvent receives TextMessage posts; the matching
            // unregister is in onDestroy.
            EventBus.getDefault().register(this);
            leftLayout= (LinearLayout) findViewById(R.id.left_layout);
            leftLayout.setOnClickListener(this);
            refreshView = (XRefreshView) findViewById(R.id.swipe_ly);
            // Must come after refreshView is found, because it installs the empty view on it.
            initEmptyView();
            refreshView.setPullRefreshEnable(true);
            refreshView.setPullLoadEnable(true);
            refreshView.enableEmptyView(true);
            screenText= (TextView) findViewById(R.id.tv_screen);
            downloadText= (TextView) findViewById(R.id.tv_download);
            msgTip= (MsgView) findViewById(R.id.rtv_msg_tip);
            fab= (DragFloatActionButton) findViewById(R.id.fab);

            leftRecycler= (RecyclerView) findViewById(R.id.left_recyle);
            rightRecycler= (RecyclerView) findViewById(R.id.right_recyle);
            searchLayout= (LinearLayout) findViewById(R.id.lin_search);

            leftRecycler.setLayoutManager(new LinearLayoutManager(this));
            rightRecycler.setLayoutManager(new LinearLayoutManager(this));

            searchLayout.setOnClickListener(this);
            screenText.setOnClickListener(this);
            downloadText.setOnClickListener(this);
            fab.setOnClickListener(this);

            refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
                @Override
                public void onRefresh(boolean isPullDown) {
                    super.onRefresh(isPullDown);
                    // A pull refresh restarts at page 1; because refreshing is now true,
                    // setGoodsData clears goodsItems before adding the new rows.
                    page = 1;
                    refreshing=true;
                    if(classList!=null&&classList.size()>0){
                        if(stockFilter!=null&&stateFilter!=null&&examineFilter!=null){
                            presenter.showGoodsListData(""+classList.get(selectedClass).getGoods_class_id(),page,stateFilter,stockFilter,examineFilter);
                        }else{
                            // Without a full set of filters, state "-1" and stock "0" are sent,
                            // and examineFilter is passed as it is.
                            presenter.showGoodsListData(""+classList.get(selectedClass).getGoods_class_id(),page,"-1","0",examineFilter);
                        }
                    }
                }

                @Override
                public void onLoadMore(boolean isSilence) {
                    super.onLoadMore(isSilence);
                    loadingMore=true;
                    refreshing=false;
                    // A full page holds 20 rows, so a further page is requested only when the list
                    // has at least 20*page items. For example, on page 1 with 20 rows it asks for
                    // page 2; with 13 rows it just stops the load-more indicator.
                    if(goodsItems.size()>=20*page){
                        page++;
                        if(stockFilter!=null&&stateFilter!=null&&examineFilter!=null){
                            presenter.showGoodsListData(""+classList.get(selectedClass).getGoods_class_id(),page,stateFilter,stockFilter,examineFilter);
                        }else{
                            presenter.showGoodsListData(""+classList.get(selectedClass).getGoods_class_id(),page,"-1","0","");
                        }
                    }else{
                        refreshView.stopLoadMore();
                    }
                }
            });
            isRuKuMode=getIntent().getBooleanExtra("isRuku",false);
            if(isRuKuMode){
                screenText.setVisibility(View.GONE);
                fab.setVisibility(View.GONE);
                downloadText.setVisibility(View.GONE);
            }
        }catch (Exception e){
            LogUtils.e("异常="+e);
        }

    }

    private void initListeners() {
        // Needs initViews to have run first, because it attaches adapters to the recyclers found
        // there; it ends by requesting the classes.
        presenter=new GoodsListPresenter(this);
        leftAdapter = new ClassifyAdapter(this);
        leftRecycler.setAdapter(leftAdapter);
        rightAdapter=new ShowGoodsListAdapter(this);
        rightRecycler.setAdapter(rightAdapter);
        leftAdapter.setOnItemClickLitener(new ClassifyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // Switching class empties the right list, marks the new position on the left
                    // and loads page 1 of that class, which setGoodsData then appends to the empty
                    // list.
                    page=1;
                    if(goodsItems!=null&&goodsItems.size()>0){
                        goodsItems.clear();
                    }
                    rightAdapter.notifyDataSetChanged();
                    selectedClass = position;
                    leftAdapter.setLeftListData(classList,selectedClass);
                    if(classList!=null&&classList.size()>0){
                        leftAdapter.notifyDataSetChanged();
                    }
                    if(classList!=null&&classList.size()>0){
                        if(stockFilter!=null&&stateFilter!=null&&examineFilter!=null){
                            presenter.showGoodsListData(""+classList.get(selectedClass).getGoods_class_id(),page,stateFilter,stockFilter,examineFilter);
                        }else{
                            presenter.showGoodsListData(""+classList.get(selectedClass).getGoods_class_id(),page,"-1","0","");
                        }
                    }
                }catch (Exception e){
                    LogUtils.e("异常"+e.toString());
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        rightAdapter.setOnItemClickLitener(new ShowGoodsListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                    // Opened with request code 108; onActivityResult reloads the list with the
                    // class_id the detail page returns.
                    Intent intent=new Intent(GoodsActivity.this,GoodsDetailsNewActivity.class);
                    if(goodsItems!=null&&goodsItems.size()>0){
                        intent.putExtra("goodsId",goodsItems.get(position).getGoods_id());
                    }

                    startActivityForResult(intent,108);

            }
        });
        rightAdapter.OnSetUpDataListiner(new ShowGoodsListAdapter.SetUpDataListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Toggles the top flag of the tapped row; the change is sent to the presenter
                // while the list is only redrawn, not reloaded.
                if(goodsItems.get(position).isIs_top()){
                    topState=0;
                }else{
                    topState=1;
                }
                presenter.setGodsTop(goodsItems.get(position).getGoods_id(),topState);
                if(goodsItems!=null&&goodsItems.size()>0){
                    rightAdapter.notifyDataSetChanged();
                }
            }
        });
        rightAdapter.OnLowerframeListiner(new ShowGoodsListAdapter.LowerframeListener() {
            @Override
            public void onItemClick(View view, int position) {

                // A goods_state of 0 sends a shelve request; any other value sends an unshelve
                // request.
                if(goodsItems.get(position).getGoods_state()==0){
                    presenter.setGoodsShelve(goodsItems.get(position).getGoods_id());
                }else{
                    presenter.setGoodsUnShelve(goodsItems.get(position).getGoods_id());
                }
            }
        });
        // 拖动悬浮按钮时禁用下拉刷新，松开后恢复
        fab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:

                        refreshView.setEnabled(true);
                        break;
                    case MotionEvent.ACTION_MOVE:

                        refreshView.setEnabled(false);
                        break;
                }
                // Returning false leaves the event unconsumed, so the button still gets its own
                // drag and click handling.
                return false;
            }
        });

        presenter.getGoodsClassifyData();
    }
    /**
     * 页面各点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_search:
                Intent intent=new Intent(this, GoodsSearchActivity.class);
                // In stock-in mode search is opened for result 104, so a goods item picked there
                // can be passed back through this page.
                if(isRuKuMode){
                    intent.putExtra("isRuKu",true);
                    startActivityForResult(intent,104);
                }else {
                    startActivity(intent);
                }
                break;
            case R.id.left_layout:
                finish();
                break;
            case R.id.tv_screen:
                Intent screenintent=new Intent(GoodsActivity.this, GoodsScreenActivity.class);
                // Passes the current choices along, so the screen activity can show the filters
                // already applied.
                if(screenBean!=null){
                    screenintent.putExtra("GoodsScreen",screenBean);
                }
                startActivityForResult(screenintent,1);
                break;
            case R.id.tv_download:
                // The export request is sent with today's date formatted as year-month-day joined
                // by hyphens.
                SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
                presenter.downLoadGoodsList(format.format(new Date()));
                break;
            case R.id.fab:
                Intent intent2=new Intent(GoodsActivity.this, GoodsAddActivity.class);
                // Uses the same request code 1 as the screen activity, so its result is routed to
                // the same case in onActivityResult.
                startActivityForResult(intent2,1);
                break;
        }
    }

    /**
     *获取商品数据
     */
    @Override
    public void setGoodsData(String result) {

        // A count above zero hides the empty view and adds the rows; a count of zero shows the
        // empty view and leaves the current rows untouched.
        ShowGoodsList entity =GsonUtils.parseJsonWithGson(result, ShowGoodsList.class);
        try{
            if(entity.isSuccess()){
                if(entity.getCount()>0){
                    refreshView.enableEmptyView(false);
                    // Only a pull refresh replaces the list. Load more, and a class switch or a
                    // filter change (which empty the list themselves), append the new page to
                    // what is already there.
                    if(refreshing){
                        if(goodsItems!=null){
                            goodsItems.clear();
                        }
                    }

                    goodsItems.addAll(entity.getData());
                    // The adapter receives the shared list together with the name of the selected
                    // class.
                    rightAdapter.setRightListData(goodsItems,classList.get(selectedClass).getClass_name());
                    if(goodsItems!=null&&goodsItems.size()>0){
                        rightAdapter.notifyDataSetChanged();
                    }
                }else{
                    refreshView.enableEmptyView(true);
                }
            }
        }catch (Exception e){

        }


        if (refreshing) {

            refreshView.stopRefresh();
        }
        if (loadingMore) {

            refreshView.stopLoadMore();
        }
    }

    /**
     *获取左侧商品分类数据
     */
    @Override
    public void setLeftData(String result) {
        List<ClassBean.ListBean> ListBeen = GsonUtils.getObjectList(result, ClassBean.ListBean.class);
        // classList is set to null only in onDestroy, so a class result that arrives after that is
        // dropped.
        if(classList==null){
            return;
        }
        if(classList!=null){
            // The removal is announced before the clear, while the old size is still known.
            leftAdapter.notifyItemRangeRemoved(0,classList.size());
            classList.clear();
        }
        classList.addAll(ListBeen);
        leftAdapter.setLeftListData(classList,selectedClass);

        if(classList!=null&&classList.size()>0){
            leftAdapter.notifyDataSetChanged();
        }

        // 查询商品数据
        if(classList.size()>selectedClass){
            // This is reached only while selectedClass is still a valid index. For example, with 3
            // classes and selectedClass 4, no goods request is sent at all.
            if(stockFilter!=null&&stateFilter!=null&&examineFilter!=null){
                presenter.showGoodsListData(""+classList.get(selectedClass).getGoods_class_id(),page,stateFilter,stockFilter,examineFilter);
            }else{
                presenter.showGoodsListData(""+classList.get(selectedClass).getGoods_class_id(),page,"-1","0","");
            }
        }
    }

    private void initEmptyView(){
        // The reload button in the empty view calls startRefresh, which goes through onRefresh and
        // reloads page 1 with the current filters.
        View emptyView =View.inflate(this,R.layout.view_empty,null);
        reloadButton = (Button) emptyView.findViewById(R.id.btn_empty_reload);
        refreshView.setEmptyView(emptyView);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView.startRefresh();
            }
        });
    }

    /**
     * 商品上架成功
     */
    @Override
    public void setGoodsShelveSuccess(String msg) {
        // Shows a success message, then startRefresh runs onRefresh, which reloads the list from
        // page 1 and replaces it.
        showErrorMsg(getResources().getString(R.string.caozuochenggong));
        page=1;
        refreshView.startRefresh();
    }

    /**
     * 事件接收
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextMessage message) {
        // Any TextMessage clears both lists and fetches the classes again; setLeftData then
        // reloads the goods of the same selectedClass.
        if(classList!=null){
            classList.clear();
        }
        if(goodsItems!=null){
            goodsItems.clear();
        }

        presenter.getGoodsClassifyData();
    }

    @Override
    public void recoveryView() {

    }


    @Override
    public void lastInGoodsPrice(String price, final Goods goods) {
        // The popup is anchored on leftLayout. Its date button opens a single-date calendar under
        // request code 103, whose result fills the popup's expiry time.
        inPriceDialog=new StockInPopup(this,leftLayout);
        inPriceDialog.builder(goods,price).selectDate(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(GoodsActivity.this, CalendarActivity.class);
                    intent.putExtra("coupon",true);
                    intent.putExtra("isSingle",true);
                    startActivityForResult(intent,103);
            }
        }).setCommit(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the stock-in row from the goods and the popup's price, expiry and
                // quantity, returns it with result 102 and closes this page.
                RuKuDetailsBean.GoodsInfoBean bean=new RuKuDetailsBean.GoodsInfoBean();
                bean.setGoods_id(goods.getGoods_id()+"");
                bean.setGoods_img(goods.getGoods_img());
                bean.setGoods_name(goods.getGoods_name());
                bean.setIn_price(inPriceDialog.getInPrice());
                bean.setExpire_time(inPriceDialog.getExpire_time());
                bean.setRepertory_number(inPriceDialog.getRepertory_number());
                Intent intent=new Intent();
                intent.putExtra("goods",bean);
                GoodsActivity.this.setResult(102,intent);
                GoodsActivity.this.finish();
            }
        });
        // Only shows the popup when it is not already on screen.
        if(!inPriceDialog.isShow()){
            inPriceDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            //获取筛选的结果
            case 1:
                if(resultCode==RESULT_OK){
                    screenBean= (GoodsScreenBean) data.getSerializableExtra("GoodsScreen");
                    if(screenBean!=null){
                        stockFilter=screenBean.getStock();
                        stateFilter= screenBean.getState();
                        examineFilter=screenBean.getExamine();
                        // Counts the filters that are non-empty for the badge. For example, stock
                        // "1", state "" and examine null give a badge of 1, and a count of 0 hides
                        // the badge.
                        int countFilter=0;
                        if(!TextUtils.isEmpty(stockFilter)){
                            countFilter++;
                        }
                        if(!TextUtils.isEmpty(stateFilter)){
                            countFilter++;
                        }
                        if(!TextUtils.isEmpty(examineFilter)){
                            countFilter++;
                        }
                        if(countFilter!=0){
                            msgTip.setText(""+countFilter);
                            msgTip.setVisibility(View.VISIBLE);
                        }else{
                            msgTip.setVisibility(View.GONE);
                        }
                        // Unlike the other load paths, this one always sends the filters just
                        // returned, even if some are null. Like a class change, it empties the
                        // list first and starts again from page 1.
                        page=1;
                        goodsItems.clear();
                        rightAdapter.notifyDataSetChanged();
                        presenter.showGoodsListData(""+classList.get(selectedClass).getGoods_class_id(),page,stateFilter,stockFilter,examineFilter);
                    }
                }

                break;
            case 103:
                if(resultCode==RESULT_OK){
                    // The calendar's "date" string becomes the expiry time of the open stock-in
                    // popup.
                    inPriceDialog.setExpire_time(data.getStringExtra("date"));
                }
                break;
            case 104:
                // Search returns 102 when a goods item was chosen; that item is passed on
                // unchanged to this page's caller under the same code, and this page finishes.
                if(resultCode== 102){
                    Intent resultIntent=new Intent();
                    resultIntent.putExtra("goods",data.getSerializableExtra("goods"));
                    setResult(102,resultIntent);
                    GoodsActivity.this.finish();
                }
                break;
            case 108:
                // The detail page answers with 108. The list is not emptied here, so setGoodsData
                // appends the returned page, clearing first only if refreshing is still set.
                if(resultCode== 108){
                    if(data.getStringExtra("class_id")!=null&&classList!=null&&classList.size()>0){
                        if(stockFilter!=null&&stateFilter!=null&&examineFilter!=null){
                            presenter.showGoodsListData(""+data.getStringExtra("class_id"),page,stateFilter,stockFilter,examineFilter);
                        }else{
                            presenter.showGoodsListData(""+data.getStringExtra("class_id"),page,"-1","0","");
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts Umeng page tracking under a fixed page name; onPause ends it under the same name,
        // so the two must stay paired.
        MobclickAgent.onPageStart("GoodsManagerFragment"); //统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GoodsManagerFragment");
    }
    @Override
    public void showLoading() {
        // The loading dialog appears only when the "isFirstIn" preference is true, and each call
        // creates a new dialog.
        if(PreferenceStore.getInstance().getBoolean("isFirstIn")){
            loadingDialog=new LoadingDialog(this);
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // Dismisses only a dialog that exists and is showing, so calling it with no dialog open
        // does nothing.
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        // The message tip is anchored on the screen text view.
        new ErrorTip(screenText,msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both lists are set to null after the unregister, which makes setLeftData return early if
        // a result arrives late.
        EventBus.getDefault().unregister(this);
        if (classList != null) {
            classList.clear();
            classList = null;
        }

        if(goodsItems!=null){
            goodsItems.clear();
            goodsItems=null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
