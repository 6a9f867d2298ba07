/*
 * Lists a store's promotions with type and state filters, paging, closing and links to the add and
 * edit screens for each promotion type. PromotionPresenter delivers type, state, promotion and
 * close results through the PromotionStateView callbacks. StoreListPresenter delivers stores
 * through LoadStoreList, and customer groups arrive in getListSuccess; both lists are handed to
 * the adapter and forwarded in intents. Each page response replaces allPromotionLists, and its
 * matching items are appended to promotionList, so every path that restarts at page 1 clears
 * promotionList first. Picking a type refilters allPromotionLists locally, while picking a state,
 * pulling down, closing a promotion or an EventBus "refresh" tag requests page 1 again.
 */
package com.garvevel.activity.store.promotionview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.store.adapter.PromotionAdapter;
import com.garvevel.activity.store.bean.PromotionUserBean;
import com.garvevel.activity.store.event.PromotionStateView;
import com.garvevel.activity.store.event.TagHolder;
import com.garvevel.activity.store.presenter.StoreListPresenter;
import com.garvevel.activity.store.promotion.BuyLimitAddActivity;
import com.garvevel.activity.store.promotion.DiscountAddActivity;
import com.garvevel.activity.store.promotion.FullDiscountCouponsActivity;
import com.garvevel.activity.store.promotion.OrderFullReduceAddActivity;
import com.garvevel.activity.store.promotion.contract.StoreListView;
import com.garvevel.activity.store.promotionview.bean.PromotionBean;
import com.garvevel.activity.store.promotionview.bean.PromotionStateBean;
import com.garvevel.activity.store.promotionview.bean.PromotionTypeBean;
import com.garvevel.activity.store.promotionview.presenter.PromotionPresenter;
import com.garvevel.activity.store.widget.DrawableTextView;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.popup.PromotionPopup;
import com.garvevel.ui.popup.StringListPopup2;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionActivity extends BaseActivity implements View.OnClickListener, PromotionAdapter.PromotionActionListener, PromotionAdapter.SetActivityListener, PromotionStateView, StoreListView {

    /**
     * Created in initViews; it issues every promotion, type, state, close and customer-group
     * request and reports back through this activity.
     */
    private PromotionPresenter presenter;
    private TextView typeText, stateText;
    private ImageView typeArrow, stateArrow;
    private LinearLayout typeLayout, stateLayout;
    private XRefreshView refreshView;
    private DrawableTextView createButton;
    private RecyclerView recyclerView;
    private PromotionAdapter adapter;
    /**
     * Rows the adapter shows; items are appended page by page until one of the reload paths clears
     * the list.
     */
    private List<PromotionBean.DataBean> promotionList = new ArrayList<>();
    /**
     * Holds only the items of the latest response, because setPromotionList replaces it. It is the
     * source for local type filtering and the load-more size check, and it is passed as the "all"
     * extra to the add and edit screens.
     */
    public List<PromotionBean.DataBean> allPromotionLists = new ArrayList<>();
    /**
     * -1 means no type filter; any other value is a PromotionTypeBean key.
     */
    private int selectedTypeId = -1;
    /**
     * -1 means all states; it starts at 1, so the first load shows only items whose state is 1.
     */
    private int selectedState = 1;
    /**
     * Once loaded, index 0 holds the synthetic "全部" entry with key -1, and the server's types
     * follow it.
     */
    private List<PromotionTypeBean> typeList = new ArrayList<>();
    /**
     * Null until the first state response arrives; the state popup adds its own "全部" row ahead of
     * these entries.
     */
    private List<PromotionStateBean> stateList;
    /**
     * isRefresh and isLoadMore record which pull action started the current request, so
     * setPromotionList stops the matching indicator.
     */
    boolean isRefresh;
    boolean isLoadMore;

    /**
     * The popups are built once on first use, and their item labels are fixed at that moment.
     */
    StringListPopup2 typePopup;
    PromotionPopup createPopup;
    StringListPopup2 statePopup;
    private LoadingDialog loadingDialog;
    /**
     * Filled by LoadStoreList and given to the adapter with every list update.
     */
    List<StoreBean> storeList = new ArrayList<>();
    private StoreListPresenter storePresenter;
    /**
     * 1-based page index; onLoadMore assumes a page size of 20.
     */
    int page = 1;
    //人群
    List<PromotionUserBean.DataBean> userList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion2);
        initViews();
        // loadData must run after initViews because it uses presenter, which initViews creates.
        loadData();
    }

    private void loadData() {
        storePresenter = new StoreListPresenter(this);
        storePresenter.getStoreList();
        //人群数据
        presenter.GetCustomerList();
    }

    private void initViews() {
        EventBus.getDefault().register(this);
        typeText = findViewById(R.id.tv_avtivity_type);
        stateText = findViewById(R.id.tv_activity_state);
        typeArrow = findViewById(R.id.iv_type);
        stateArrow = findViewById(R.id.iv_state);
        typeLayout = findViewById(R.id.ll_activity_type);
        // The EventBus registration above is paired with the unregister in onDestroy.
        typeLayout = findViewById(R.id.ll_activity_type);
        stateLayout = findViewById(R.id.ll_activity_state);
        typeLayout.setOnClickListener(this);
        stateLayout.setOnClickListener(this);

        createButton = findViewById(R.id.create_activity);
        createButton.setOnClickListener(this);


        recyclerView = findViewById(R.id.mRecycleView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        //设置分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL, 20, getResources().getColor(R.color.background_color)));
        // The adapter reports close requests to OverActivity and edit requests to resetOrUpdate
        // through the two listeners set below.
        adapter = new PromotionAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setOverListener(this);
        adapter.setSetListener(this);
        presenter = new PromotionPresenter(this, this);
        // Preloads types with tag "all" and states with show=false, so only the lists are stored
        // and no popup opens.
        presenter.getPromotionTypeList(false, "all");
        presenter.getPromotionStateList(false);
        refreshView = findViewById(R.id.xrefreshview);
        refreshView.setPullRefreshEnable(true);
        refreshView.setPullLoadEnable(true);
        refreshView.startRefresh();
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                isRefresh = true;
                isLoadMore = false;
                if (promotionList != null && promotionList.size() > 0) {
                    promotionList.clear();
                }
                // Pull-down restarts at page 1 and keeps selectedTypeId, but passes -1 as the
                // second filter; setPromotionList still applies selectedState to the result.
                page = 1;
                presenter.getPromotionList(selectedTypeId, -1, page);

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                isLoadMore = true;
                isRefresh = false;
                // The size of the latest response is compared with page*20. For example, page 1
                // returning 20 items gives 20 >= 20, so page 2 is requested, while 13 items stops
                // load-more.
                if (allPromotionLists.size() >= page * 20) {
                    page++;
                    presenter.getPromotionList(selectedTypeId, -1, page);
                } else {
                    refreshView.stopLoadMore();
                }


            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_activity_type:
                // If types have not arrived yet, they are requested with tag "top", and
                // setPromotionTypeList opens the popup when the data comes in.
                if (typeList == null || typeList.size() <= 0) {
                    presenter.getPromotionTypeList(true, "top");
                } else showTypePopup(typeList);
                break;
            case R.id.ll_activity_state:

                if (stateList == null || stateList.size() <= 0) {
                    // show=true makes setPromotionStateList open the state popup once the list
                    // arrives.
                    presenter.getPromotionStateList(true);
                } else showStatePopup();
                break;
            case R.id.create_activity:
                if (typeList == null || typeList.size() <= 0) {
                    // Tag "bottom" makes setPromotionTypeList open the create popup after the
                    // reload.
                    presenter.getPromotionTypeList(true, "bottom");
                } else showCreatePopup(typeList);
                break;
        }
    }

    @Override
    public void setPromotionTypeList(String json, String tag) {
        try {
            // A JSONException while reading "data" is thrown before the clear, so typeList keeps
            // its earlier contents.
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            List<PromotionTypeBean> list = JSON.parseArray(jsonArray.toString(), PromotionTypeBean.class);
            // Adding "全部" with key -1 at index 0 makes type popup position 0 mean "no filter", and
            // showCreatePopup skips this entry.
            PromotionTypeBean typeAll = new PromotionTypeBean();
            typeAll.setKey(-1);
            typeAll.setValue("全部");
            // Clearing first keeps typeList from growing on repeated loads.
            typeList.clear();
            typeList.add(typeAll);
            typeList.addAll(list);
            // Tag "all" only stores the list; "top" opens the filter popup and "bottom" opens the
            // create popup.
            if (!tag.equals("all")) {
                if (tag.equals("top")) {
                    showTypePopup(typeList);
                }
                if (tag.equals("bottom")) {
                    showCreatePopup(typeList);
                }
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public void setPromotionStateList(String json, boolean show) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            List<PromotionStateBean> list = JSON.parseArray(jsonArray.toString(), PromotionStateBean.class);
            // Replaced as a whole on each response.
            stateList = list;
            if (show) showStatePopup();
        } catch (JSONException e) {
        }
    }

    @Override
    public void setPromotionList(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            // Replaced by this response's items alone; the matching ones are then appended to
            // promotionList.
            allPromotionLists = JSON.parseArray(jsonArray.toString(), PromotionBean.DataBean.class);

            if ((selectedState == 1) && (selectedTypeId == -1)) {
                for (int i = 0; i < allPromotionLists.size(); i++) {
                    if (allPromotionLists.get(i).getState() == 1)
                        promotionList.add(allPromotionLists.get(i));

                }
            } else {
                // -1 marks an unset filter, so exactly one of these four checks matches. For
                // example, type 2 with state -1 keeps every item whose typeId is 2.
                if (selectedTypeId == -1 && selectedState == -1) {
                    promotionList.addAll(allPromotionLists);
                }
                if (selectedTypeId == -1 && selectedState != -1) {
                    for (int i = 0; i < allPromotionLists.size(); i++) {
                        if (allPromotionLists.get(i).getState() == selectedState) {
                            promotionList.add(allPromotionLists.get(i));
                        }
                    }
                }
                if (selectedTypeId != -1 && selectedState == -1) {
                    for (int i = 0; i < allPromotionLists.size(); i++) {
                        if (allPromotionLists.get(i).getTypeId() == selectedTypeId) {
                            promotionList.add(allPromotionLists.get(i));
                        }
                    }
                }
                if (selectedTypeId != -1 && selectedState != -1) {
                    for (int i = 0; i < allPromotionLists.size(); i++) {
                        if ((allPromotionLists.get(i).getState() == selectedState) && (allPromotionLists.get(i).getTypeId() == selectedTypeId)) {
                            promotionList.add(allPromotionLists.get(i));
                        }
                    }
                }
            }
            // The adapter receives the accumulated rows together with the current store and
            // customer-group lists.
            adapter.setListData(promotionList, storeList, userList);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
        }
        // These calls sit outside the try, so the pull indicators stop even when the body cannot
        // be parsed as JSON.
        if (isRefresh) {
            refreshView.stopRefresh();
        }
        if (isLoadMore) {
            refreshView.stopLoadMore();
        }
    }

    @Override
    public void setClosePromotion(String json) {
        if (promotionList != null && promotionList.size() > 0) {
            promotionList.clear();
        }
        // Both filters are sent as -1 and loading restarts at page 1. promotionList is cleared
        // first because the response is appended.
        page = 1;
        presenter.getPromotionList(-1, -1, page);
    }


    @Override
    public void getListSuccess(String json) {
        PromotionUserBean userBean = GsonUtils.parseJsonWithGson(json, PromotionUserBean.class);
        // Each success appends to userList; missing or empty data leaves it unchanged.
        if (userBean.getData() != null && userBean.getData().size() > 0) {
            userList.addAll(userBean.getData());
        }
    }

    @Override
    public void OverActivity(int id, int position) {
        // The server's reply arrives in setClosePromotion, which reloads from page 1.
        presenter.closePromotion(id);
    }

    @Override
    public void resetOrUpdate(PromotionBean.DataBean dataBean) {//修改
        // typeId chooses the edit screen. Types 3 and 5 share OrderFullReduceAddActivity and are
        // told apart by the "type_id" extra, and any other type opens nothing. Every intent
        // carries the promotion as "bean", the latest page as "all" and the customer groups.
        int type = dataBean.getTypeId();
        if (type == 1) {//限时限量
            Intent buyIntent = new Intent(this, BuyLimitAddActivity.class);
            buyIntent.putExtra("bean", dataBean);
            buyIntent.putExtra("all", (Serializable) allPromotionLists);
            buyIntent.putExtra("userList", (Serializable) userList);
            startActivity(buyIntent);
        } else if (type == 2) {//限时折扣
            Intent disIntent = new Intent(this, DiscountAddActivity.class);
            disIntent.putExtra("bean", dataBean);
            disIntent.putExtra("all", (Serializable) allPromotionLists);
            disIntent.putExtra("userList", (Serializable) userList);
            startActivity(disIntent);
        } else if (type == 3) {//满额立减
            Intent disIntent = new Intent(this, OrderFullReduceAddActivity.class);
            disIntent.putExtra("bean", dataBean);
            disIntent.putExtra("all", (Serializable) allPromotionLists);
            disIntent.putExtra("type_id", 3);
            disIntent.putExtra("userList", (Serializable) userList);
            startActivity(disIntent);
        } else if (type == 5) {//满额立减
            Intent disIntent = new Intent(this, OrderFullReduceAddActivity.class);
            disIntent.putExtra("bean", dataBean);
            disIntent.putExtra("all", (Serializable) allPromotionLists);
            disIntent.putExtra("type_id", 5);
            disIntent.putExtra("userList", (Serializable) userList);
            startActivity(disIntent);
        }
    }

    @Override
    public void setActivity() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(TagHolder tagHolder) {
        // EventBus calls this on the main thread; only the "refresh" tag triggers a reload from
        // page 1 with both filters at -1.
        if ("refresh".equals(tagHolder.getTag())) {
            // The removal range uses the size taken before the clear on the next line.
            adapter.notifyItemRangeRemoved(0, promotionList.size());
            promotionList.clear();
            page = 1;
            presenter.getPromotionList(-1, -1, page);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters what initViews registered, so the bus stops delivering to this activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showLoading() {
        // One dialog is created lazily and reused, and it is not shown a second time while it is
        // already visible.
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(this);
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void showErrorMsg(String e) {
        // The error tip is attached to the state filter label.
        new ErrorTip(stateText, e);
    }


    /*活动类型*/
    private void showTypePopup(List<PromotionTypeBean> typeList) {
        // Labels follow typeList order, so a popup position equals a typeList index, with position
        // 0 being "全部".
        List<String> typeStringList = new ArrayList<>();
        if (typeList != null && typeList.size() > 0) {
            for (int i = 0; i < typeList.size(); i++) {
                typeStringList.add(typeList.get(i).getValue());
            }
        }
        if (typePopup == null) {
            typePopup = new StringListPopup2(this, stateLayout, typeStringList).builder();
            typePopup.setPopupItemClick(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
                    // Type filtering is local against allPromotionLists and sends no request. For
                    // example, state 1 with type key 2 keeps only items that have both typeId 2
                    // and state 1.
                    promotionList.clear();
                    if (positon == 0) {
                        selectedTypeId = -1;
                        typeText.setText("活动类型");
                        typeText.setTextColor(getResources().getColor(R.color.text_content));
                        typeArrow.setImageResource(R.mipmap.icon_down_arrow_default);
                        if (selectedState == -1) {
                            promotionList.addAll(allPromotionLists);
                        } else {
                            for (int i = 0; i < allPromotionLists.size(); i++) {
                                if (allPromotionLists.get(i).getState() == selectedState)
                                    promotionList.add(allPromotionLists.get(i));
                            }
                        }
                        adapter.notifyDataSetChanged();

                    } else {
                        // The position indexes typeList directly because the labels were built in
                        // the same order.
                        selectedTypeId = typeList.get(positon).getKey();
                        typeText.setText(typeList.get(positon).getValue());
                        typeText.setTextColor(getResources().getColor(R.color.gallery_orange));
                        typeArrow.setImageResource(R.mipmap.icon_down_arrow_select);
                        if (selectedState == -1) {//全部状态
                            for (int i = 0; i < allPromotionLists.size(); i++) {
                                if (allPromotionLists.get(i).getTypeId() == selectedTypeId) {
                                    promotionList.add(allPromotionLists.get(i));
                                }
                            }
                        } else {
                            for (int i = 0; i < allPromotionLists.size(); i++) {
                                if (allPromotionLists.get(i).getTypeId() == selectedTypeId && allPromotionLists.get(i).getState() == selectedState) {
                                    promotionList.add(allPromotionLists.get(i));
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
        if (!typePopup.isShow())
            typePopup.show();
    }

    //添加活动
    private void showCreatePopup(List<PromotionTypeBean> typeList) {
        List<String> typeStringList = new ArrayList<>();
        if (typeList != null && typeList.size() > 0) {
            // Starting at 1 drops the "全部" entry, so create popup position 0 is the first server
            // type.
            for (int i = 1; i < typeList.size(); i++) {
                typeStringList.add(typeList.get(i).getValue());
            }
        }

        if (createPopup == null)
            createPopup = new PromotionPopup(this, createButton, typeStringList)
                    .builder()
                    .setPopupItemClick(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
                            // Positions map to screens by fixed index, not by typeList keys. 0
                            // opens buy-limit and 1 opens discount; 2 and 3 open the full-reduce
                            // screen with type_id 3 and 5, and 4 and 5 open the coupon screen with
                            // type_id 6 and 7. No "bean" extra is sent, unlike resetOrUpdate.
                            if (positon == 0) {
                                Intent buyIntent = new Intent(PromotionActivity.this, BuyLimitAddActivity.class);
                                buyIntent.putExtra("all", (Serializable) allPromotionLists);
                                buyIntent.putExtra("userList", (Serializable) userList);
                                startActivity(buyIntent);
                            } else if (positon == 1) {
                                Intent disIntent = new Intent(PromotionActivity.this, DiscountAddActivity.class);
                                disIntent.putExtra("all", (Serializable) allPromotionLists);
                                disIntent.putExtra("userList", (Serializable) userList);
                                startActivity(disIntent);
                            } else if (positon == 2) {
                                Intent disIntent = new Intent(PromotionActivity.this, OrderFullReduceAddActivity.class);
                                disIntent.putExtra("all", (Serializable) allPromotionLists);
                                disIntent.putExtra("userList", (Serializable) userList);
                                disIntent.putExtra("type_id", 3);
                                startActivity(disIntent);
                            } else if (positon == 3) {
                                Intent disIntent = new Intent(PromotionActivity.this, OrderFullReduceAddActivity.class);
                                disIntent.putExtra("type_id", 5);
                                disIntent.putExtra("all", (Serializable) allPromotionLists);
                                disIntent.putExtra("userList", (Serializable) userList);
                                startActivity(disIntent);
                            } else if (positon == 4) {
                                Intent disIntent = new Intent(PromotionActivity.this, FullDiscountCouponsActivity.class);
                                disIntent.putExtra("type_id", 6);
                                disIntent.putExtra("all", (Serializable) allPromotionLists);
                                disIntent.putExtra("userList", (Serializable) userList);
                                startActivity(disIntent);
                            } else if (positon == 5) {
                                Intent disIntent = new Intent(PromotionActivity.this, FullDiscountCouponsActivity.class);
                                disIntent.putExtra("type_id", 7);
                                disIntent.putExtra("all", (Serializable) allPromotionLists);
                                disIntent.putExtra("userList", (Serializable) userList);
                                startActivity(disIntent);
                            }

                        }
                    });

        if (!createPopup.isShow())
            createPopup.show();
    }


    /*状态*/
    private void showStatePopup() {
        // "全部" is prepended here, so popup position p > 0 maps to stateList index p-1; position 2,
        // for example, reads stateList.get(1). stateList must be non-null, which both callers
        // ensure before calling.
        ArrayList<String> stateStringList = new ArrayList<>();
        stateStringList.add("全部");
        for (int i = 0; i < stateList.size(); i++) {
            stateStringList.add(stateList.get(i).getValue());
        }
        if (statePopup == null) {
            statePopup = new StringListPopup2(this, typeLayout, stateStringList)
                    .builder()
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {

                        }
                    })
                    .setPopupItemClick(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (position == 0) {
                                selectedState = -1;
                                stateText.setText("活动状态");
                                stateText.setTextColor(getResources().getColor(R.color.text_content));
                                stateArrow.setImageResource(R.mipmap.icon_down_arrow_default);
                            } else {
                                selectedState = stateList.get(position - 1).getKey();
                                stateText.setText(stateList.get(position - 1).getValue());
                                stateText.setTextColor(getResources().getColor(R.color.gallery_orange));
                                stateArrow.setImageResource(R.mipmap.icon_down_arrow_select);
                            }
                            promotionList.clear();
                            // State changes go to the server starting again from page 1.
                            page = 1;
                            // Both selected filters go to the server, unlike pull-down, which
                            // sends -1 for the second one.
                            presenter.getPromotionList(selectedTypeId, selectedState, page);
                        }
                    });
        }
        if (!statePopup.isShow())
            statePopup.show();
    }

    @Override
    public void LoadStoreList(List<StoreBean> list) {
        // Stores are appended on every call, so a repeated load adds its stores again.
        for (StoreBean storeBean : list) {
            storeList.add(storeBean);
        }
    }


}
