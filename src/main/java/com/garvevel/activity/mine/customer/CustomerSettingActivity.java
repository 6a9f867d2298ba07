/*
 * Edits member settings: a toggle for a ladder of spend-based levels, a toggle for a yearly VIP
 * membership with its fee, and a description. initData asks CustomerDataPresenter for the current
 * settings. getDataSuccess then copies the level rules into addedLevels, stores a copy in
 * GoodsHistoryStore under "addCustomerList" and sets both toggles. The add and edit popups and
 * swipe-delete change addedLevels and rewrite that stored copy. The save button validates the
 * stored copy, checking that the limits are contiguous and that the fee does not start with 0.
 * saveCustomer then sends the toggles, addedLevels, a one-entry yearly VIP list and the
 * description through UpdateCustomer. The stored list is removed when the activity starts and
 * again when it is destroyed.
 */
package com.garvevel.activity.mine.customer;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvevel.activity.mine.adapter.CustomerSettingAdapter;
import com.garvevel.activity.mine.bean.CustomerAddBean;
import com.garvevel.activity.mine.bean.CustomerSettingBean;
import com.garvevel.activity.mine.bean.CustomerYearVIPBean;
import com.garvevel.activity.mine.customer.presenter.CustomerDataPresenter;
import com.garvevel.activity.mine.customer.view.CustomerView2;
import com.garvevel.activity.mine.store.widget.StoreSettingPopup;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.popup.AddVipPopup;
import com.garvevel.ui.popup.ContactPopup;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.GoodsHistoryStore;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CustomerSettingActivity extends BaseActivity implements View.OnClickListener, CustomerView2 {


    private TitleBarView titleBar;
    private TextView yearMoneyText;
    private SwipeMenuRecyclerView recyclerView;
    private CheckBox growUpCheck;
    private CheckBox vipCheck;
    private LinearLayout addDiscountLayout;
    private View lineView;
    private EditText descriptionEdit;
    private RelativeLayout yearMoneyLayout;

    private CustomerSettingAdapter levelAdapter;
    /**
     * The server's level rules from the last data reply; they are used only to build addedLevels.
     */
    private List<CustomerSettingBean.DataBean.LevelRuleBean> levelRules;
    private CustomerDataPresenter presenter;
    /**
     * 滑动按钮
     */
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // Only one item is added, on the right side, so the click listener treats menu
            // position 0 as delete.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            // 添加右侧按钮
            SwipeMenuItem rightItem = new SwipeMenuItem(CustomerSettingActivity.this)
                    .setBackgroundColor(getResources().getColor(R.color.gray_text))
                    .setText(getResources().getString(R.string.shanchu))
                    .setTextColor(Color.RED)
                    .setTextSize(16)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            swipeRightMenu.addMenuItem(rightItem);
        }
    };

    /**
     * Kept as fields, so the last pair compared during save validation carries over into later
     * loop passes.
     */
    private double lowerValue;
    private double upperValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_setting);
        initView();
        initData();
    }

    /**
     * The working ladder shown by levelAdapter; on edit, a row's level is rebuilt from its index,
     * and on add it is set from the list size.
     */
    List<CustomerAddBean> addedLevels = new ArrayList<>();
    List<CustomerYearVIPBean> yearVipList = new ArrayList<>();
    /**
     * saveCustomer uses the id of the first entry, so saving does nothing until a data reply has
     * filled this list.
     */
    List<CustomerSettingBean.DataBean> customerData = new ArrayList<>();

    private void initView() {
        titleBar = (TitleBarView) findViewById(R.id.titlebar);
        yearMoneyText = (TextView) findViewById(R.id.tv_yearmoney);
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setSwipeMenuCreator(menuCreator); // 侧滑删除菜单的创建。
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener); // 菜单的点击监听。
        growUpCheck = (CheckBox) findViewById(R.id.che_growup);
        vipCheck = (CheckBox) findViewById(R.id.che_vip);
        addDiscountLayout = (LinearLayout) findViewById(R.id.lin_add_discount);
        addDiscountLayout.setOnClickListener(this);
        lineView = findViewById(R.id.view_line);
        descriptionEdit = (EditText) findViewById(R.id.ed_content);
        yearMoneyLayout = (RelativeLayout) findViewById(R.id.rel_yearmoney);
        yearMoneyLayout.setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        // A stored list left over from an earlier visit is dropped before the server data arrives
        // and rebuilds it.
        if (GoodsHistoryStore.getList(this, "addCustomerList") != null && GoodsHistoryStore.getList(this, "addCustomerList").size() > 0) {
            GoodsHistoryStore.remove(this, "addCustomerList");
        }
    }

    private void initData() {
        presenter = new CustomerDataPresenter(this);
        presenter.GetCustomer();
        levelAdapter = new CustomerSettingAdapter(this);
        recyclerView.setAdapter(levelAdapter);
        levelAdapter.setOnItemClickLitener(new CustomerSettingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // The row's name and limits are written under these keys, and CustomerType "1"
                // marks an edit, before the popup opens.
                GoodsHistoryStore.putString(CustomerSettingActivity.this, "CustomerName", addedLevels.get(position).getName());
                GoodsHistoryStore.putString(CustomerSettingActivity.this, "CustomerLostmoney", addedLevels.get(position).getLower_limit());
                GoodsHistoryStore.putString(CustomerSettingActivity.this, "CustomerHeighmoney", addedLevels.get(position).getUpper_limit());
                GoodsHistoryStore.putString(CustomerSettingActivity.this, "CustomerType", "1");// 1 为设置编辑会员等级 2为新增会员等级
                new AddVipPopup(CustomerSettingActivity.this, titleBar).builder()
                        .setTitle("编辑会员等级")
                        .setOnClick(new AddVipPopup.CustomerSaveListener() {
                            @Override
                            public void setOnSavaListener(String CustomerName, String CustomerLostmoney, String CustomerHeighmoney) {
                                CustomerAddBean bean = new CustomerAddBean();
                                bean.setLower_limit(CustomerLostmoney);
                                bean.setUpper_limit(CustomerHeighmoney);
                                // The level is rebuilt from the row index; for example, row 2
                                // becomes level "3".
                                bean.setLevel(position + 1 + "");
                                bean.setName(CustomerName);
                                addedLevels.get(position).setLower_limit(bean.getLower_limit());
                                addedLevels.get(position).setUpper_limit(bean.getUpper_limit());
                                addedLevels.get(position).setLevel(bean.getLevel());
                                addedLevels.get(position).setName(bean.getName());
                                // The stored copy is rewritten so that save validation sees the
                                // edited limits.
                                GoodsHistoryStore.putList(CustomerSettingActivity.this, "addCustomerList", addedLevels);
                                levelAdapter.setData(addedLevels);
                                levelAdapter.notifyDataSetChanged();
                            }
                        }).show();
            }
        });
        titleBar.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ContactPopup(CustomerSettingActivity.this, titleBar).builder()
                        .setTitle("规则说明")
                        .setContant("设置会员优惠可在促销管理中添加活动时选择用户为指定会员级别；\r\n积分规则：消费1元获取1积分，不足一元时不积分。\r\n年费VIP会员：用户通过购买年费会员享受最优会员折扣。")
                        .show();
            }
        });
        growUpCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Calling setChecked with the state it already has does not fire the listener
                // again; openLevel records the choice used on save.
                if (isChecked) {
                    growUpCheck.setChecked(true);
                    growUpCheck.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_box_open));
                    addDiscountLayout.setVisibility(View.VISIBLE);
                    lineView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    openLevel = true;

                } else {
                    openLevel = false;
                    growUpCheck.setChecked(false);
                    addDiscountLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    lineView.setVisibility(View.GONE);
                    growUpCheck.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_box_close));
                }
            }
        });

        // Same pattern as the level toggle: openYearVip records the choice, and the fee row is
        // shown or hidden.
        vipCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    vipCheck.setChecked(true);
                    openYearVip = true;
                    vipCheck.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_box_open));
                    yearMoneyLayout.setVisibility(View.VISIBLE);
                } else {
                    vipCheck.setChecked(false);
                    openYearVip = false;
                    vipCheck.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_box_close));
                    yearMoneyLayout.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * RecyclerView的Item的Menu点击监听。
     */
    SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // The menu is closed before the row is possibly removed.
            menuBridge.closeMenu();
            menuBridge.getDirection(); // 左侧还是右侧菜单。
            final int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            final int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            // Menu position 0 is the only item, which is delete.
            if (menuPosition == 0 && addedLevels != null && addedLevels.size() > 0) {
                // With three rows, swiping index 2 removes it; index 1 shows "start from the last
                // row"; index 0 shows "the first row cannot be deleted". A single row cannot be
                // deleted at all.
                if (addedLevels.size() >= 2) {  //>=2从最后一条开始由后至前依次删除
                    if (addedLevels != null && addedLevels.size() > 0) {
                        // The break at the end means the body runs at most once; the loop does no
                        // real iteration.
                        for (int i = 0; i < addedLevels.size(); i++) {
                            if (addedLevels.size() - 1 == adapterPosition) {
                                addedLevels.remove(adapterPosition);
                                // The stored copy is kept in step with the list so that save
                                // validation matches what is shown.
                                GoodsHistoryStore.putList(CustomerSettingActivity.this, "addCustomerList", addedLevels);
                                levelAdapter.notifyDataSetChanged();
                            } else {
                                if (adapterPosition == 0) {
                                    ToastUtils.showToast("第一条不可以进行删除操作");
                                } else {
                                    ToastUtils.showToast("请从最后一条开始删除");
                                }
                            }
                            break;
                        }
                    }
                } else {
                    ToastUtils.showToast("第一条不可以进行删除操作");
                }
            }
        }
    };

    /**
     * Set by the checkbox listeners and by getDataSuccess; they choose the validation branch on
     * save and are sent with the update.
     */
    private boolean openLevel;
    private boolean openYearVip;
    /**
     * Either the raw string from the fee popup or the server's cost; it goes into the yearly VIP
     * bean.
     */
    private String yearVipCost;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_yearmoney:  //年费VIP会员
                new StoreSettingPopup(CustomerSettingActivity.this, titleBar).builder()
                        .setTitle("VIP会员费用")
                        .setContentGONE()
                        .setSave(new StoreSettingPopup.MemberFeeSaveListener() {
                            @Override
                            public void onSaveClickListener(String str) {
                                // The label gets a suffix; the save check reads the first
                                // character of that label text.
                                yearVipCost = str;
                                yearMoneyText.setText(str + " 元/年");
                            }
                        })
                        .show();
                break;
            case R.id.btn_save:  //保存信息
                if (openYearVip && openLevel) {
                    // The fee is rejected when the label starts with "0". For example, "0.5 元/年"
                    // is refused and "10 元/年" passes.
                    if (yearMoneyText.getText().toString().substring(0, 1).equals("0")) {
                        ToastUtils.showToast("您输入的年费有误，年费必须大于1");
                    } else {
                        // The stored copy is validated, not addedLevels directly.
                        List<CustomerAddBean> level_rule = GoodsHistoryStore.getList(CustomerSettingActivity.this, "addCustomerList");
                        if (level_rule != null && level_rule.size() > 0) {
                            boolean stepValid = true;
                            // Walking from the end, each pair must satisfy lower(i-1) − upper(i-2)
                            // == 1. For example, 0–99 followed by 100–499 gives 100−99=1 and is
                            // valid, while 0–99 followed by 150–499 fails. At i=1 the read is
                            // skipped and the previous pair is compared again, which cannot change
                            // the result.
                            for (int i = level_rule.size(); i > 0; i--) {
                                //相邻两条：后一条的下限须比前一条的上限大1
                                if (level_rule.size() >= 2) {
                                    if (i - 2 >= 0 && i - 1 >= 0) {
                                        lowerValue = Double.parseDouble(level_rule.get(i - 1).getLower_limit());
                                        upperValue = Double.parseDouble(level_rule.get(i - 2).getUpper_limit());
                                    }
                                    if (lowerValue - upperValue != 1) {
                                        stepValid = false;
                                    }
                                }
                            }
                            if (stepValid) {
                                saveCustomer();
                            } else {
                                ToastUtils.showToast("您的会员级别阶梯错误，请按规定填写");
                            }
                        } else {
                            ToastUtils.showToast("请先添加会员级别");
                        }
                    }

                } else if (openLevel) {
                    List<CustomerAddBean> level_rule = GoodsHistoryStore.getList(CustomerSettingActivity.this, "addCustomerList");
                    if (level_rule != null && level_rule.size() > 0) {
                        boolean stepValid = true;
                        for (int i = level_rule.size(); i > 0; i--) {
                            //相邻两条：后一条的下限须比前一条的上限大1
                            if (level_rule.size() >= 2) {
                                if (i - 2 >= 0 && i - 1 >= 0) {
                                    lowerValue = Double.parseDouble(level_rule.get(i - 1).getLower_limit());
                                    upperValue = Double.parseDouble(level_rule.get(i - 2).getUpper_limit());
                                }
                                if (lowerValue - upperValue != 1) {
                                    stepValid = false;
                                }
                            }
                        }
                        if (stepValid) {
                            saveCustomer();
                        } else {
                            ToastUtils.showToast("您的会员级别阶梯错误，请按规定填写");
                        }
                    } else {
                        ToastUtils.showToast("请先添加会员级别");
                    }
                } else if (openYearVip) {
                    if (yearMoneyText.getText().toString().substring(0, 1).equals("0")) {
                        ToastUtils.showToast("您输入的年费有误，年费必须大于1");
                    } else {
                        saveCustomer();
                    }
                } else {
                    saveCustomer();
                }
                break;
            case R.id.lin_add_discount://新增制定会员等级
                // CustomerType "2" marks an add, in contrast to "1" for an edit.
                GoodsHistoryStore.putString(CustomerSettingActivity.this, "CustomerType", "2");// 1 为设置编辑会员等级 2为新增会员等级
                new AddVipPopup(CustomerSettingActivity.this, titleBar).builder()
                        .setTitle("设置会员等级")
                        .setOnClick(new AddVipPopup.CustomerSaveListener() {
                            @Override
                            public void setOnSavaListener(String CustomerName, String CustomerLostmoney, String CustomerHeighmoney) {
                                CustomerAddBean bean = new CustomerAddBean();
                                bean.setLower_limit(CustomerLostmoney);
                                bean.setUpper_limit(CustomerHeighmoney);
                                // The new level is the current size plus one; for example, with 3
                                // rows the new row becomes level "4".
                                bean.setLevel(addedLevels.size() + 1 + "");// 当前默认添加等级为List集合里最后一条
                                bean.setName(CustomerName);
                                addedLevels.add(bean);
                                // The old stored copy is removed before the updated list is
                                // written under the same key.
                                if (GoodsHistoryStore.getList(CustomerSettingActivity.this, "addCustomerList") != null && GoodsHistoryStore.getList(CustomerSettingActivity.this, "addCustomerList").size() > 0) {
                                    GoodsHistoryStore.remove(CustomerSettingActivity.this, "addCustomerList");
                                }
                                GoodsHistoryStore.putList(CustomerSettingActivity.this, "addCustomerList", addedLevels);
                                levelAdapter.setData(addedLevels);
                                levelAdapter.notifyDataSetChanged();
                            }
                        }).show();
                break;
            default:
                break;
        }
    }

    private void saveCustomer() {

        // Nothing is sent until the server data has loaded, because the update needs the id of the
        // first entry.
        if (customerData != null && customerData.size() > 0) {
            // Rebuilt on each save so that it holds exactly one entry, with the fixed level "101".
            if (yearVipList != null && yearVipList.size() > 0) {
                yearVipList.clear();
            }
            CustomerYearVIPBean bean = new CustomerYearVIPBean();
            bean.setCost(yearVipCost);
            bean.setLevel("101");
            bean.setName("年费VIP会员");
            yearVipList.add(bean);
            // Shown before the request; updateSuccess hides it.
            showLoading();
            presenter.UpdateCustomer(customerData.get(0).getId(), openLevel, addedLevels, openYearVip, yearVipList, descriptionEdit.getText().toString().trim());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (GoodsHistoryStore.getList(CustomerSettingActivity.this, "addCustomerList") != null && GoodsHistoryStore.getList(CustomerSettingActivity.this, "addCustomerList").size() > 0) {
            // The key is removed so that the next visit does not start with these levels.
            GoodsHistoryStore.getList(CustomerSettingActivity.this, "addCustomerList").clear();
            GoodsHistoryStore.remove(CustomerSettingActivity.this, "addCustomerList");
        }
    }

    @Override
    public void updateSuccess(String s) {
        // On success, the dialog is hidden, a toast is shown and the screen closes.
        hideLoading();
        ToastUtils.showToast("成功");
        finish();
    }

    @Override
    public void getListSuccess(String s) {

    }

    @Override
    public void getDataSuccess(String s) {
        // If the reply has no data object, only an error tip is shown and nothing else changes.
        CustomerSettingBean bean = GsonUtils.parseJsonWithGson(s, CustomerSettingBean.class);
        if (bean.getData() != null) {   //获取历史等级数据
            // Each reply appends an entry, but only the first entry is read anywhere.
            customerData.add(bean.getData());
            levelRules = customerData.get(0).getLevel_rule();
            if (levelRules != null && levelRules.size() > 0) {
                for (int i = 0; i < levelRules.size(); i++) {
                    CustomerAddBean addBean = new CustomerAddBean();
                    addBean.setLower_limit(levelRules.get(i).getLower_limit());
                    addBean.setUpper_limit(levelRules.get(i).getUpper_limit());
                    addBean.setLevel(levelRules.get(i).getLevel());
                    addBean.setName(levelRules.get(i).getName());
                    // The server rules are copied into CustomerAddBean objects so that the popups
                    // and validation can edit them.
                    addedLevels.add(addBean);
                }
            }
            // The stored copy matches the screen, so a save without edits still validates the
            // loaded ladder.
            GoodsHistoryStore.putList(this, "addCustomerList", addedLevels);
            levelAdapter.setData(addedLevels);
            levelAdapter.notifyDataSetChanged();

            //--------------------------- 会员升级开关 -------------------------------
            if (customerData.get(0).isOpen_level()) {
                growUpCheck.setChecked(true);
                openLevel = true;
                growUpCheck.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_box_open));
                addDiscountLayout.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                growUpCheck.setChecked(false);
                openLevel = false;
                addDiscountLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                growUpCheck.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_box_close));
            }
            //------------------------ 年费会员开关 ---------------------------------
            if (customerData.get(0).isOpen_year_vip()) {
                vipCheck.setChecked(true);
                openYearVip = true;
                vipCheck.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_box_open));
                yearMoneyLayout.setVisibility(View.VISIBLE);
            } else {
                vipCheck.setChecked(false);
                openYearVip = false;
                vipCheck.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_box_close));
                yearMoneyLayout.setVisibility(View.GONE);
            }
            // Requires getYear_vip_rule() to have at least one entry; that first cost fills both
            // yearVipCost and the label.
            yearVipCost = customerData.get(0).getYear_vip_rule().get(0).getCost() + "";
            yearMoneyText.setText(customerData.get(0).getYear_vip_rule().get(0).getCost() + " 元/年");
            // The description is filled only when the server sent a non-empty one, so the edit box
            // keeps its default otherwise.
            if (!TextUtils.isEmpty(customerData.get(0).getDescription())) {
                descriptionEdit.setText(customerData.get(0).getDescription());
            }
        } else {
            new ErrorTip(titleBar, "请求数据失败");
        }
    }
}
