/*
 * Shows one customer's header (avatar, name, balance, credits) and three tabbed panels for
 * details, membership and orders. All of them are filled by presenter callbacks after the details
 * are requested for the id in the launching intent. setBaseData stores the parsed customer in
 * customerBean, which the collapsing title and the edit button read later; both do nothing until
 * it is set. Editing opens CustomerNameEditActivity with request code 10, and a 101 result reloads
 * the details and makes finish return 101 to this screen's caller.
 */
package com.garvevel.activity.mine.customer;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevel.activity.mine.bean.CusBaseBean;
import com.garvevel.activity.mine.customer.view.CustomerDetailView;
import com.garvevel.activity.mine.customer.presenter.CustomerDetailPresenter;
import com.garvevel.activity.mine.customer.widget.CustomerView;
import com.garvevel.activity.mine.customer.widget.MemberView;
import com.garvevel.activity.store.storerecord.MemberInStoreListActivity;
import com.garvevel.adapter.OrderAdapter;
import com.garvevel.apilistener.AppBarStateChangeListener;
import com.garvevel.base.BaseActivity;
import com.garvevel.bean.CusOrderBean;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 客户详情
 */
public class CustomerDetailsActivity extends BaseActivity implements CustomerDetailView{

	TitleBarView titleBar;

	AppBarLayout appBarLayout;

	CustomerDetailPresenter presenter;
	TextView customerName;
	TextView integralNum;//积分
	TextView money;//余额
	ImageView headPhoto;
	CustomerView customerView;
	MemberView memberView;
	TabLayout tabLayout;
	RecyclerView recyclerView;
	OrderAdapter adapter;
	LoadingDialog loadingDialog;
	/**
	 * This one list instance is shared with OrderAdapter; setListData refills it in place instead
	 * of replacing it.
	 */
	List<CusOrderBean> orderList = new ArrayList<>();
	/**
	 * Set once a child edit reports a change; finish reads it to pass result 101 upward.
	 */
	boolean dataChanged = false;
	int customerId;
	CusBaseBean customerBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_customer_details);
		// A missing extra defaults to 0, and that 0 is then sent as the customer id.
		customerId = getIntent().getIntExtra("id", 0);
		titleBar = (TitleBarView) findViewById(R.id.tbtitle);
		appBarLayout = (AppBarLayout) findViewById(R.id.appbarlayout);
		presenter = new CustomerDetailPresenter(this);
		customerName = (TextView) findViewById(R.id.tv_customerName);
		integralNum = (TextView) findViewById(R.id.tv_integralNum);
		money = (TextView) findViewById(R.id.tv_money);
		headPhoto = (ImageView) findViewById(R.id.iv_headPhoto);
		customerView = (CustomerView) findViewById(R.id.customerBaseMsg);
		customerView.setInComeListener(new CustomerView.InComeListener() {
			@Override
			public void onComeClick() {
				Intent intent = new Intent(CustomerDetailsActivity.this, MemberInStoreListActivity.class);
				// Builds the filter for the in-store records screen: the customer's displayed name
				// (remark or nickname, read from the TextView), empty start and end dates, and
				// is_buy "0".
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("user", customerName.getText().toString().trim());
				map.put("start_date", "");
				map.put("end_date", "");
				map.put("is_buy", "0");
				intent.putExtra("map", map);
				intent.putExtra("isDetails", true);
				intent.putExtra("storeId", 0);
				intent.putExtra("open_user", customerId);
				startActivity(intent);
			}
		});
		memberView = (MemberView) findViewById(R.id.memberView);
		tabLayout = (TabLayout) findViewById(R.id.tab_customer);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new DividerItemDecoration(this,LinearLayoutManager.HORIZONTAL,35,getResources().getColor(R.color.background_line)));
		// With nested scrolling off, the RecyclerView does not dispatch nested scroll events to
		// its parent.
		recyclerView.setNestedScrollingEnabled(false);
		adapter = new OrderAdapter(this,orderList);
		recyclerView.setAdapter(adapter);
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Tab index 0, 1 or 2 makes exactly one panel visible; any other index leaves
				// visibility unchanged. Nothing here selects a tab at start, so the initial
				// visibility comes from the layout.
				switch (tab.getPosition()){
					case 0://详情
						customerView.setVisibility(View.VISIBLE);
						memberView.setVisibility(View.GONE);
						recyclerView.setVisibility(View.GONE);
						break;
					case 1://会员
						customerView.setVisibility(View.GONE);
						memberView.setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.GONE);
						break;
					case 2://订单
						customerView.setVisibility(View.GONE);
						memberView.setVisibility(View.GONE);
						recyclerView.setVisibility(View.VISIBLE);
						break;
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {

			@Override
			public void onStateChanged(AppBarLayout appBarLayout, State state) {
				// The name appears in the title only when the bar is fully collapsed, with remark
				// taking precedence over nickname as in the header. The expanded and intermediate
				// states clear the title.
				if (state == State.EXPANDED) {
					titleBar.setCenterText("");
				} else if (state == State.COLLAPSED) {
					if (customerBean != null) {
						if (!TextUtils.isEmpty(customerBean.getRemark())) {
							titleBar.setCenterText(customerBean.getRemark());
						} else {
							titleBar.setCenterText(customerBean.getNickname());
						}
					}
				} else {
					titleBar.setCenterText("");
				}
			}
		});
		titleBar.setRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored until the details have loaded. It passes id, display name and level, and
				// request code 10 is matched in onActivityResult.
				if (customerBean != null) {
					Intent intent = new Intent(CustomerDetailsActivity.this, CustomerNameEditActivity.class);
					try {
						intent.putExtra("id", customerBean.getUser_id());
						if (!TextUtils.isEmpty(customerBean.getRemark())) {
							intent.putExtra("name", customerBean.getRemark());
						} else {
							intent.putExtra("name", customerBean.getNickname());
						}
						intent.putExtra("level", customerBean.getUser_level());
					} catch (Exception e) {
						e.printStackTrace();
					}
					CustomerDetailsActivity.this.startActivityForResult(intent, 10);
				}
			}
		});
		presenter.getDetils(customerId);

	}

	@Override
	public void setBaseData(String data) {
		try {
			JSONObject object = new JSONObject(data);
			// JSONObject throws on malformed text, and the empty catch swallows it, leaving the
			// whole screen unchanged.
			customerBean = GsonUtils.parseJsonWithGson(object.toString(),CusBaseBean.class);
			if (!TextUtils.isEmpty(customerBean.getHead_img())) {
				GlideImageLoader2.getLoadCircleImg(this,customerBean.getHead_img(),headPhoto);
			} else {
				GlideImageLoader2.getLoadCircleImg(this,R.mipmap.icon_default_photo,headPhoto);
			}
			if (customerBean!=null){
				if (customerBean != null) {
					if (!TextUtils.isEmpty(customerBean.getRemark())) {
						customerName.setText(customerBean.getRemark());
					} else {
						customerName.setText(customerBean.getNickname());
					}
				}
				if (!TextUtils.isEmpty(customerBean.getBalance())){
					// Balance is formatted by NumberUtils.get2Str; an empty balance or credits
					// value leaves the previous text in place.
					money.setText(NumberUtils.get2Str(customerBean.getBalance()));
				}
				if (!TextUtils.isEmpty(customerBean.getCredits())) {
					integralNum.setText(customerBean.getCredits());
				}
				// A missing last visit becomes "" and a missing total becomes "0" before the
				// details panel receives them; the last argument is always empty.
				String time = !TextUtils.isEmpty(customerBean.getLast_time()) ? customerBean.getLast_time() : "";
				String totalAmount = !TextUtils.isEmpty(customerBean.getTotal_amount()) ? customerBean.getTotal_amount() : "0";
				customerView.setCustomerMsg(customerBean.getUser_level(),time,customerBean.getOrder_count(),totalAmount,"");
				String phone = !TextUtils.isEmpty(customerBean.getMobile())?customerBean.getMobile():"";
				memberView.setMemberData(customerBean.getNickname(),phone);
			}
		}catch (Exception e) {

		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Details are refetched on every return to the foreground, in addition to the reload in
		// onActivityResult.
		presenter.getDetils(customerId);
	}

	@Override
	public void setListData(final String listData) {
		try {
			// Calling toString on a null listData throws; the silent catch then leaves orderList
			// unchanged.
			LogUtils.e("列表数据： "+listData.toString());
				// Clearing and refilling the same instance keeps the adapter, which holds this
				// list, pointing at current data.
				orderList.clear();
				orderList.addAll(GsonUtils.getObjectList(listData,CusOrderBean.class));
				adapter.setOrderBeanList(orderList);
				adapter.notifyDataSetChanged();
		}catch (Exception e){

		}
	}

	@Override
	public void showLoading() {
		// A new dialog is created on every call, and hideLoading acts only on the most recent one.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
	}

	@Override
	public void hideLoading() {
		if (loadingDialog!=null&&loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}

	@Override
	public void showErrorMsg(String msg) {
		// The error tip is anchored to the tab layout.
		new ErrorTip(tabLayout,msg);
	}

	/**
	 * 界面关闭是判断是否更新数据
	 */
	@Override
	public void finish() {
		if (dataChanged){
			setResult(101);
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 101 from request 10 reloads the details and marks the data as changed.
		if (requestCode == 10&&resultCode==101){
			presenter.getDetils(customerId);
			dataChanged = true;
		}
	}
}
