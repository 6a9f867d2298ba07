/*
 * Collects the settings of a limited-time discount promotion of type_id 2, for creating a new one
 * or editing a passed-in one, and posts them over HTTP with a signed header. onCreate reads the
 * edited promotion, all promotions and the member levels from the Intent, fills the form through
 * fillPromotion and fillRangeType, and asks GoodIdPresenter for goods ids. On commit, buildParams
 * validates the views and rebuilds commitRules. checkConflict or checkNoConflict then tests the
 * new rules against existing promotions of the same type, and the flow either calls submit at once
 * or opens DiscountAddGoodsActivity, whose result resumes submission in onActivityResult.
 * commitRules, weekTags, discountRules, unGoodIds, storeId, memberLevel and state are shared
 * across these steps, so buildParams must run before any submission reads commitRules.
 */
package com.garvevel.activity.store.promotion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lvfq.pickerview.TimePickerView;
import com.lvfq.pickerview.view.WheelTime;
import com.lzy.okgo.model.HttpParams;
import com.garvevel.activity.mine.BindingStoreActivity;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.store.adapter.ProSectionAdapter;
import com.garvevel.activity.store.bean.ManjianMoneyBean;
import com.garvevel.activity.store.bean.PromotionUserBean;
import com.garvevel.activity.store.bean.WeekTagBean;
import com.garvevel.activity.store.bean.mCoupInformationBean;
import com.garvevel.activity.store.event.TagHolder;
import com.garvevel.activity.store.promotion.contract.GoodIdsView;
import com.garvevel.activity.store.promotion.presenter.GoodIdPresenter;
import com.garvevel.activity.store.promotionview.bean.PromotionBean;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.library.utils.KeyboardUtils;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.net.MonthPostHelper;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.popup.SharePopup;
import com.garvevel.ui.popup.TimePickerPopup;
import com.garvevel.ui.popup.UserListPopup;
import com.garvevel.ui.popup.WeekPickerPopup;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.XHttpHeaderUtils;
import com.garvevel.utils.DecimalInputFilter;
import com.garvevel.activity.store.widget.AmountDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 限时折扣活动 新建/修改
 */
public class DiscountAddActivity extends BaseActivity implements View.OnClickListener, GoodIdsView {
    private TitleBarView titleBar;
    /**
     * Null when the screen creates a new promotion. When set, its state, rules, dates, member
     * level and remark prefill the form, and its id is left out of existingPromotions.
     */
    private PromotionBean.DataBean promotion;//修改的数据对象
    /**
     * Read only in onCreate, where it is filtered into existingPromotions; it may be null if the
     * "all" extra is absent.
     */
    private List<PromotionBean.DataBean> allPromotions; //全部的活动数据
    /**
     * Sent as good_ids when the first tab is selected. "0" is the value sent for the second tab,
     * and onActivityResult overwrites this field with the "good_ids" string returned by the goods
     * picker.
     */
    private String goodIdsStr = "0";
    /**
     * First hour rule of the first weekday rule. Its start and end hours fill the loop time views,
     * and in the single-discount mode its first range fills countIntervalEdit. It stays null for a
     * new promotion.
     */
    private PromotionBean.DataBean.RuleBeanX.RuleBean rule; //第一个day_of_week的规则对象
    /**
     * The two radios are exclusive modes: moneyRadio sends range_type 2 with one discount typed in
     * countIntervalEdit, and numRadio sends range_type 1 with the threshold list held in
     * discountRules.
     */
    private RadioButton moneyRadio, numRadio;
    /**
     * Row that opens AmountDialog to add a threshold and discount pair; it is visible only while
     * numRadio is checked.
     */
    private LinearLayout addDiscountLayout;
    private RecyclerView recyclerView;
    private ProSectionAdapter adapter;
    /**
     * Holds countIntervalEdit; it is visible only while moneyRadio is checked.
     */
    private LinearLayout discountLayout;
    /**
     * Set by submit from state just before submitPromotion reads it, so it is only meaningful
     * during a submission.
     */
    private String url;
    /**
     * Parsed reply of GoodIdPresenter. Only its first data entry is read, to preselect goods when
     * the looping path opens the goods picker.
     */
    private mCoupInformationBean goodsInfo;
    /**
     * Member levels passed in by the caller. Each key is what is sent as member_level, and each
     * value is the label written into userView.
     */
    private List<PromotionUserBean.DataBean> userList;
    private List<Integer> goodIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up and given listeners before the promotion is read, because
        // fillPromotion writes straight into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_discount_time_limit_add);
        titleBar = findViewById(R.id.mTitle);
        tabLayout = findViewById(R.id.tabType);
        startDateView = findViewById(R.id.tv_discount_timeLimit_startDate);
        startDateView.setOnClickListener(this);
        // The start date defaults to today in yyyy-MM-dd, the earliest date buildParams accepts.
        // The end date starts empty and must be picked.
        startDateView.setText(dateFormat.format(new Date()));
        endDateView = findViewById(R.id.tv_discount_timeLimit_endDate);
        endDateView.setOnClickListener(this);
        commitButton = findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);
        loopCheckBox = findViewById(R.id.box_isLoop);
        loopCheckBox.setOnClickListener(this);
        loopLayout = findViewById(R.id.lin_loopDiecount);
        cycleView = findViewById(R.id.tv_discount_loop_cycle);
        cycleView.setOnClickListener(this);
        loopStartView = findViewById(R.id.tv_discount_loop_startTime);
        loopStartView.setOnClickListener(this);
        loopEndView = findViewById(R.id.tv_discount_loop_endTime);
        loopEndView.setOnClickListener(this);
        storeView = findViewById(R.id.tv_discount_store);
        userView = findViewById(R.id.tv_discount_user);
        storeView.setOnClickListener(this);
        userView.setOnClickListener(this);
        remarkEdit = findViewById(R.id.et_remark);
        countIntervalEdit = findViewById(R.id.et_count_Interval);
        // The input filter limits what can be typed as the single discount; buildParams still
        // rejects an empty or non-positive value.
        countIntervalEdit.setFilters(new InputFilter[]{new DecimalInputFilter(0, 1)});
        // The tab position decides the commit path: position 0 opens the goods picker, and
        // position 1 submits with good_ids "0". The button label follows the selection, but only
        // after a selection change, so the layout's own text applies until then.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab e) {
                if (e.getPosition() == 0) {
                    commitButton.setText(getResources().getString(R.string.xiayibuxuanzeshangpin));
                } else {
                    commitButton.setText(getResources().getString(R.string.wanchengchuangjian));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab e) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab e) {

            }
        });
        // Each of the three extras may be missing. A null bean means a new promotion and leaves
        // state at -1, which later selects the second URL in submit and omits promotion_id.
        promotion = (PromotionBean.DataBean) getIntent().getSerializableExtra("bean");
        allPromotions = (List<PromotionBean.DataBean>) getIntent().getSerializableExtra("all");
        userList = (List<PromotionUserBean.DataBean>) getIntent().getSerializableExtra("userList");
        discountLayout = findViewById(R.id.lin_discount);
        moneyRadio = findViewById(R.id.rb_money);
        numRadio = findViewById(R.id.rb_num);
        recyclerView = findViewById(R.id.recycle_discount);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        addDiscountLayout = findViewById(R.id.lin_add_discount);
        // The same discountRules list object is handed to the adapter, and every change made to it
        // in this class is followed by notifyDataSetChanged.
        adapter = new ProSectionAdapter(this, discountRules, moneyRadio, numRadio);
        recyclerView.setAdapter(adapter);
        // Each radio listener reapplies the whole mode, setting both drawables and swapping which
        // layout is visible. Whichever radio fires first, the screen ends in the same state for
        // the checked button.
        moneyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    moneyRadio.setButtonDrawable(R.drawable.box_select_s);
                    numRadio.setButtonDrawable(R.drawable.box_select_n);
                    addDiscountLayout.setVisibility(View.GONE);
                    discountLayout.setVisibility(View.VISIBLE);
                } else {
                    numRadio.setButtonDrawable(R.drawable.box_select_s);
                    moneyRadio.setButtonDrawable(R.drawable.box_select_n);
                    addDiscountLayout.setVisibility(View.VISIBLE);
                    discountLayout.setVisibility(View.GONE);
                }
            }
        });
        // Mirror of the moneyRadio listener. When numRadio becomes checked, the add-rule row is
        // shown and the single-discount layout is hidden.
        numRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    numRadio.setButtonDrawable(R.drawable.box_select_s);
                    moneyRadio.setButtonDrawable(R.drawable.box_select_n);
                    addDiscountLayout.setVisibility(View.VISIBLE);
                    discountLayout.setVisibility(View.GONE);
                } else {
                    moneyRadio.setButtonDrawable(R.drawable.box_select_s);
                    numRadio.setButtonDrawable(R.drawable.box_select_n);
                    addDiscountLayout.setVisibility(View.GONE);
                    discountLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Removes the rule at the adapter position the adapter reports. fillRangeType replaces the
        // adapter and attaches an equal listener, so this one only serves a new promotion.
        adapter.onDeleteListeners(new ProSectionAdapter.OnSectionDeleteListener() {
            @Override
            public void delete(int position) {
                discountRules.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        addDiscountLayout.setOnClickListener(this);
        // fillPromotion runs before existingPromotions is built; it reads only promotion, userList
        // and the views.
        if (promotion != null) {
            state = promotion.getState();
            fillPromotion();
        }
        // Keeps promotions with typeId 2, the same type_id this screen sends, whose state is not
        // 3, and drops the one being edited so it cannot clash with itself. Example: editing id 7
        // with others id 5 (type 2, state 1) and id 6 (type 2, state 3) leaves only id 5.
        if (allPromotions != null && allPromotions.size() > 0) {
            for (int i = 0; i < allPromotions.size(); i++) {
                if (allPromotions.get(i).getTypeId() == 2) {
                    //过滤停用的活动
                    if (allPromotions.get(i).getState() != 3) {
                        if (promotion != null) {
                            //修改活动不需要判断将要修改的活动内容
                            if (promotion.getId() != allPromotions.get(i).getId()) {
                                existingPromotions.add(allPromotions.get(i));
                            }
                        } else {
                            existingPromotions.add(allPromotions.get(i));
                        }
                    }
                }
            }
        }
        // Goods ids arrive asynchronously through getGoodIdsData, so goodsInfo may still be null
        // if commit is tapped before the presenter replies.
        new GoodIdPresenter(this).getGoodIdData();
    }

    /**
     * Copies the edited promotion into the views and into weekTags, memberLevel and rule, which
     * buildParams later reads as if the user had entered them. It needs at least one weekday rule
     * with at least one hour rule, because getRule().get(0).getRule().get(0) is read without a
     * size check.
     */
    private void fillPromotion() {
        List<Integer> goosIdArray = promotion.getGoosIdArray();
        StringBuffer goodIds = new StringBuffer();
        for (int i = 0; i < goosIdArray.size(); i++) {
            if (i == goosIdArray.size() - 1) {
                goodIds.append("");
            } else {
                goodIds.append(",");
            }
        }
        this.goodIdsStr = goodIds.toString();
        rule = promotion.getRule().get(0).getRule().get(0);
        // Both branches set a title and call fillRangeType; only the title resource differs,
        // chosen by whether state is 0.
        if (state == 0) {
            titleBar.setCenterText(getResources().getString(R.string.xiugaihuodong));
            fillRangeType();
        } else {
            titleBar.setCenterText(getResources().getString(R.string.chongqihuodong));
            fillRangeType();
        }
        startDateView.setText(DateUtils.getYMDFormat(promotion.getStartTime()));
        endDateView.setText(DateUtils.getYMDFormat(promotion.getEndTime()));
        // Finds the member level by key. With no match, userView keeps its layout text and
        // memberLevel stays 0, which checkNoConflict treats specially.
        if (userList != null && userList.size() > 0) {
            for (int i = 0; i < userList.size(); i++) {
                if (userList.get(i).getKey() == promotion.getMemberLevel()) {
                    userView.setText(userList.get(i).getValue());
                    memberLevel = userList.get(i).getKey();
                }
            }
        }
        //只有一条day_of_week为0的规则时表示不按周循环
        if (promotion.getRule().size() == 1 && promotion.getRule().get(0).getDay_of_week() == 0) {
            loopCheckBox.setChecked(false);
            loopLayout.setVisibility(View.GONE);
        } else {
            // Any shape other than a single day-0 rule counts as weekly looping. Each weekday rule
            // becomes a WeekTagBean with id 1 to 7 and the matching name Monday to Sunday, kept in
            // the order the rules arrive.
            loopCheckBox.setChecked(true);
            loopLayout.setVisibility(View.VISIBLE);
            StringBuffer weekString = new StringBuffer();
            for (int i = 0; i < promotion.getRule().size(); i++) {
                int day_of_week = promotion.getRule().get(i).getDay_of_week();
                WeekTagBean bean = new WeekTagBean();
                if (day_of_week == 1) {
                    bean.setId(1);
                    bean.setTagName("周一");
                } else if (day_of_week == 2) {
                    bean.setId(2);
                    bean.setTagName("周二");
                } else if (day_of_week == 3) {
                    bean.setId(3);
                    bean.setTagName("周三");
                } else if (day_of_week == 4) {
                    bean.setId(4);
                    bean.setTagName("周四");
                } else if (day_of_week == 5) {
                    bean.setId(5);
                    bean.setTagName("周五");
                } else if (day_of_week == 6) {
                    bean.setId(6);
                    bean.setTagName("周六");
                } else if (day_of_week == 7) {
                    bean.setId(7);
                    bean.setTagName("周日");
                }
                weekTags.add(bean);
            }
            // Joins the names with commas and no trailing comma. For example, rules for days 1 and
            // 3 give "周一,周三", which the week picker later receives as its preselection.
            for (int i = 0; i < weekTags.size(); i++) {
                if (i == weekTags.size() - 1) {
                    weekString.append(weekTags.get(i).getTagName());
                } else {
                    weekString.append(weekTags.get(i).getTagName() + ",");
                }
            }
            cycleView.setText(weekString.toString());
            // Hours are shown as bare integers, the same form buildParams parses back with
            // Integer.parseInt. Only the first weekday's hours are shown, since buildParams writes
            // one window for all days.
            loopStartView.setText(rule.getStart_time() + "");
            loopEndView.setText(rule.getEnd_time() + "");
        }
        // The remark is restored last, and submitPromotion sends it back trimmed as words.
        remarkEdit.setText(promotion.getWords());
    }

    /**
     * Restores the discount mode from rangeType: 1 selects the list mode under numRadio, and any
     * other value selects the single-discount mode under moneyRadio. Stored discounts are
     * fractions, so both branches multiply by 10 to show the typed form; for example, a stored
     * 0.85 shows as 8.5.
     */
    private void fillRangeType() {
        if (promotion.getRangeType() == 1) {
            numRadio.setChecked(true);
            moneyRadio.setChecked(false);
            numRadio.setButtonDrawable(R.drawable.box_select_s);
            moneyRadio.setButtonDrawable(R.drawable.box_select_n);
            // buildParams writes the same ranges for every weekday, so only the first weekday's
            // are read back.
            for (int i = 0; i < 1; i++) {
                for (int j = 0; j < promotion.getRule().get(i).getRule().size(); j++) {
                    for (int k = 0; k < promotion.getRule().get(i).getRule().get(j).getRange().size(); k++) {
                        ManjianMoneyBean manjianMoneyBean = new ManjianMoneyBean();
                        manjianMoneyBean.
                                setNeed_money(promotion.getRule().get(i).getRule().get(j).getRange().get(k).getMeet() + "");
                        // moneyRadio was unchecked a few lines above, so the else branch is the
                        // one taken here, and both the value and its display copy get the stored
                        // value times 10.
                        if (moneyRadio.isChecked()) {
                            manjianMoneyBean.
                                    setManjian_money(promotion.getRule().get(i).getRule().get(j).getRange().get(k).getValue() + "");
                        } else {
                            manjianMoneyBean.
                                    setManjian_money((promotion.getRule().get(i).getRule().get(j).getRange().get(k).getValue() * 10.0) + "");
                            manjianMoneyBean.setManjian_moneyshow(manjianMoneyBean.getManjian_money());
                        }
                        discountRules.add(manjianMoneyBean);
                        // Rebuilds the adapter after each added rule and attaches the delete
                        // callback again. The RecyclerView and the callback therefore both end on
                        // the adapter built after the last rule.
                        adapter = new ProSectionAdapter(this, discountRules, moneyRadio, numRadio);
                        recyclerView.setAdapter(adapter);
                        adapter.onDeleteListeners(new ProSectionAdapter.OnSectionDeleteListener() {
                            @Override
                            public void delete(int position) {
                                discountRules.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
            // The list mode shows the add-rule row and hides the single-discount input, matching
            // what the numRadio listener does.
            discountLayout.setVisibility(View.GONE);
            addDiscountLayout.setVisibility(View.VISIBLE);
        } else {
            numRadio.setChecked(false);
            moneyRadio.setChecked(true);
            numRadio.setButtonDrawable(R.drawable.box_select_n);
            moneyRadio.setButtonDrawable(R.drawable.box_select_s);
            discountLayout.setVisibility(View.VISIBLE);
            addDiscountLayout.setVisibility(View.GONE);
            // Only the first range's value is read. An empty range list leaves countIntervalEdit
            // blank, which buildParams then rejects.
            if (rule.getRange().size() > 0) {
                countIntervalEdit.setText(rule.getRange().get(0).getValue() * 10.0 + "");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The soft keyboard is closed before the date picker opens, and the same is done for
            // the hour pickers below.
            case R.id.tv_discount_timeLimit_startDate:
                KeyboardUtils.hideSoftInput(DiscountAddActivity.this, startDateView);
                showDatePicker(true);
                break;
            case R.id.tv_discount_timeLimit_endDate:
                KeyboardUtils.hideSoftInput(DiscountAddActivity.this, endDateView);
                showDatePicker(false);
                break;
            // A CheckBox has already toggled when onClick runs, so isChecked gives the new state.
            // Hiding the loop layout does not clear weekTags, but buildParams ignores them while
            // unchecked.
            case R.id.box_isLoop:
                if (loopCheckBox.isChecked()) {
                    loopLayout.setVisibility(View.VISIBLE);
                } else {
                    loopLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_discount_loop_cycle:
                // The current cycle text is passed as the preselection, so reopening the picker
                // shows the earlier choice.
                final WeekPickerPopup weekPopup = new WeekPickerPopup(DiscountAddActivity.this, cycleView);
                weekPopup.builder().setSelectTag(cycleView.getText().toString().trim()).setCommit(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // weekTags is replaced by the popup's list. An empty or null list leaves
                        // the text unchanged, while buildParams still sees whatever the popup
                        // returned.
                        weekTags = weekPopup.getWeekList();
                        if (weekTags != null && weekTags.size() > 0) {
                            StringBuffer bufferName = new StringBuffer();
                            for (int i = 0; i < weekTags.size(); i++) {
                                bufferName.append(weekTags.get(i).getTagName());
                                bufferName.append(",");
                            }
                            // A comma is appended after every name and the last character is cut
                            // off. For example, Monday and Friday become "周一,周五".
                            cycleView.setText(bufferName.toString().substring(0, bufferName.toString().length() - 1));
                        }
                    }
                }).show();
                break;
            case R.id.tv_discount_loop_startTime:
                KeyboardUtils.hideSoftInput(DiscountAddActivity.this, loopStartView);
                showHourPicker(true);
                break;
            case R.id.tv_discount_loop_endTime:
                KeyboardUtils.hideSoftInput(DiscountAddActivity.this, loopEndView);
                showHourPicker(false);
                break;
            // The dialog is set up by mode, with setDicolNum for moneyRadio and setNum for
            // numRadio. This row is only visible in numRadio mode, so the second branch is the one
            // normally reached.
            case R.id.lin_add_discount:
                final AmountDialog dialog = new AmountDialog(this).builder();
                dialog.setTitle("折扣设置");
                dialog.setDiscount("折扣");
                if (moneyRadio.isChecked()) {
                    dialog.setName("折扣金额");
                    dialog.setDicolNum();
                } else {
                    dialog.setName("折扣数量");
                    dialog.setNum();
                }
                dialog.show();
                dialog.setListener(new AmountDialog.AmountListener() {
                    @Override
                    public void sure(String str_money, String str_mji) {
                        // str_money becomes the threshold (need_money) and str_mji the discount as
                        // typed, for example "8.5". The display copy is set only outside the
                        // moneyRadio mode, as fillRangeType does.
                        ManjianMoneyBean manjianMoneyBean = new ManjianMoneyBean();
                        if (!moneyRadio.isChecked()) {
                            manjianMoneyBean.setNeed_money(str_money);
                            manjianMoneyBean.setManjian_money(str_mji);
                            manjianMoneyBean.setManjian_moneyshow(str_mji);
                        } else {
                            manjianMoneyBean.setNeed_money(str_money);
                            manjianMoneyBean.setManjian_money(str_mji);
                        }
                        // An entry already in the list with the same threshold and discount is
                        // removed before the new one is appended. Re-entering a pair therefore
                        // moves it to the end instead of adding a second copy.
                        for (int i = 0; i < discountRules.size(); i++) {
                            if (manjianMoneyBean.getManjian_money().equals(discountRules.get(i).getManjian_money()) &&
                                    manjianMoneyBean.getNeed_money().equals(discountRules.get(i).getNeed_money())) {
                                discountRules.remove(discountRules.get(i));
                            }
                        }
                        // Appending to the list and notifying the adapter is what makes the new
                        // pair part of the next buildParams call.
                        discountRules.add(manjianMoneyBean);
                        adapter.notifyDataSetChanged();
                    }
                });
                break;
            case R.id.tv_discount_user:
                // pos indexes userList, so the popup must be given the same list. The picked key
                // becomes memberLevel for both the request and checkNoConflict.
                UserListPopup userListPopup = new UserListPopup(this, userView);
                userListPopup.builder().setAdapterData(this, userList).setOnClick(new SharePopup.ShareSelectListener() {
                    @Override
                    public void getItemClick(int pos) {
                        userView.setText(userList.get(pos).getValue());
                        memberLevel = userList.get(pos).getKey();
                    }
                }).show();
                break;
            // buildParams validates the form and refills commitRules. A null result means an
            // ErrorTip was already raised, so nothing else runs.
            case R.id.btn_commit:
                HttpParams params = buildParams();
                if (params == null) {
                    return;
                }
                // Looping promotions are checked per weekday and hour window by checkConflict,
                // which reads the freshly built commitRules. Non-looping ones are checked by date
                // range and member level in checkNoConflict.
                if (loopCheckBox.isChecked()) {
                    if (checkConflict(commitRules)) {
                        if (tabLayout.getSelectedTabPosition() == 1) {
                            //全部商品 直接提交
                            submit(params);
                        } else {
                            // The picker receives the ids to preselect, the ids collected into
                            // unGoodIds, and state as "isFinish". It is started with request code
                            // 102, and onActivityResult resumes the submission when it returns
                            // result code 102.
                            Intent intent = new Intent(DiscountAddActivity.this, DiscountAddGoodsActivity.class);
                            if (goodsInfo != null && goodsInfo.getData().size() > 0) {
                                intent.putIntegerArrayListExtra("GoodsIds", (ArrayList<Integer>) goodsInfo.getData().get(0).getGoosIdArray());
                            }
                            intent.putIntegerArrayListExtra("UnGoodsIds", (ArrayList<Integer>) unGoodIds);
                            intent.putExtra("isFinish", state);
                            startActivityForResult(intent, 102);
                        }
                    } else {
                        // checkConflict returns false both after raising its own ErrorTip and
                        // after only collecting clashing goods into unGoodIds; this toast follows
                        // either case.
                        ToastUtils.showToast("选中的商品在同一时间内有其他类型活动");
                    }
                } else {
                    if (checkNoConflict()) {
                        if (tabLayout.getSelectedTabPosition() == 1) {
                            submit(params);
                        } else {
                            // On the non-looping path, the preselected goods come from the edited
                            // promotion rather than from the presenter's reply.
                            Intent intent = new Intent(DiscountAddActivity.this, DiscountAddGoodsActivity.class);
                            if (promotion != null) {
                                intent.putIntegerArrayListExtra("GoodsIds", (ArrayList<Integer>) promotion.getGoosIdArray());
                            }
                            intent.putIntegerArrayListExtra("UnGoodsIds", (ArrayList<Integer>) unGoodIds);
                            intent.putExtra("isFinish", state);
                            startActivityForResult(intent, 102);
                        }
                    }
                }
                break;
            case R.id.tv_discount_store:
                // Opens the store picker with type 101 and request code 0. The chosen store comes
                // back through the RESULT_OK branch of onActivityResult.
                Intent intent = new Intent(this, BindingStoreActivity.class);
                intent.putExtra("type", 101);
                startActivityForResult(intent, 0);
                break;
        }
    }

    /**
     * state 0, the only case in which promotion_id is also sent, picks the first URL. Any other
     * state, including -1 for a new promotion, picks the second.
     */
    private void submit(HttpParams params) {
        if (state == 0) {
            url = "https://gateway.shop-backend.example/v2/promo.api/updatepromotion";
        } else {
            url = "https://gateway.shop-backend.example/v2/promo.api/addpromotion";
        }
        submitPromotion();
    }

    /**
     * Builds its own HttpParams from the current views, with every value as a string, instead of
     * reusing those from buildParams. Only commitRules carries over from that step, so it must
     * already hold the rules for this submission.
     */
    private void submitPromotion() {
        showLoading();
        HttpParams params = new HttpParams();
        // good_ids follows the selected tab: goodIdsStr for position 0 and "0" for position 1. The
        // same choice is repeated in the signing map below.
        params.put("acced_type", "0");
        params.put("channel_id", "0");
        params.put("end_time", endDateView.getText().toString().trim());
        if (tabLayout.getSelectedTabPosition() == 0) {
            params.put("good_ids", goodIdsStr);
        } else {
            params.put("good_ids", "0");
        }
        params.put("member_level", memberLevel + "");
        params.put("name", "");
        if (moneyRadio.isChecked()) {
            params.put("range_type", "2");
        } else {
            params.put("range_type", "1");
        }
        params.put("start_time", startDateView.getText().toString().trim());
        if (storeId != null) {
            params.put("store_id", storeId);
        } else {
            params.put("store_id", "0");
        }
        params.put("type_id", "2");
        if (state == 0) {
            params.put("promotion_id", promotion.getId() + "");
        }
        params.put("words", remarkEdit.getText().toString().trim());
        params.put("rule_json", new Gson().toJson(commitRules));
        // The timestamp is in whole seconds; for example, 1234567 ms gives "1234". The same string
        // goes into the signing map and the header.
        String timeStamp = System.currentTimeMillis() / 1000 + "";
        String brandtoken = XHttpHeaderUtils.getBrandtoken(0);

        //签名所用的参数
        Map map = new HashMap();
        // The map mirrors every field put into params, plus brandtoken and timeStamp. The
        // signature is computed from this map alone, so any field added to or changed in params
        // must be changed here too for the two to match.
        map.put("brandtoken", brandtoken);
        map.put("timeStamp", timeStamp);
        map.put("acced_type", "0");
        map.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));
        map.put("channel_id", "0");
        map.put("end_time", endDateView.getText().toString().trim());
        if (tabLayout.getSelectedTabPosition() == 0) {
            map.put("good_ids", goodIdsStr);
        } else {
            map.put("good_ids", "0");
        }
        map.put("member_level", memberLevel + "");
        map.put("name", "");
        if (moneyRadio.isChecked()) {
            map.put("range_type", "2");
        } else {
            map.put("range_type", "1");
        }
        map.put("start_time", startDateView.getText().toString().trim());
        if (storeId != null) {
            map.put("store_id", storeId);
        } else {
            map.put("store_id", "0");
        }
        map.put("type_id", "2");
        if (state == 0) {
            map.put("promotion_id", promotion.getId() + "");
        }
        map.put("words", remarkEdit.getText().toString().trim());
        map.put("rule_json", new Gson().toJson(commitRules));
        // The signature is computed after all map entries are in place, so nothing may be added to
        // the map after this call.
        String sign = XHttpHeaderUtils.getSign(map);
        // The header carries the token, timestamp and signature computed above, and the body
        // carries params.
        Map<String, String> head = new HashMap<>();
        head.put("brandtoken", brandtoken);
        head.put("timeStamp", timeStamp);
        head.put("sign", sign);
        // MonthPostHelper.postMonth reports back through LoadCallback. Success and failure both
        // hide the loading view first.
        MonthPostHelper.postMonth(params, head, url, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                hideLoading();
                try {
                    // A body without a boolean "success" field throws JSONException, which is only
                    // printed, so the screen stays open with no message.
                    JSONObject jsonObject = new JSONObject(data);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        // On success the screen closes, and a TagHolder carrying "refresh" is
                        // posted through EventBus for any subscriber to react to.
                        showToast(getResources().getString(R.string.chenggong));
                        finish();
                        EventBus.getDefault().post(new TagHolder("refresh"));
                    } else {
                        // The "msg" field is shown if present and not null, otherwise "error".
                        // When both are absent, the failure shows nothing.
                        if (!jsonObject.isNull("msg") && jsonObject.has("msg")) {
                            ToastUtils.showToast(jsonObject.getString("msg"));
                        } else if (!jsonObject.isNull("error") && jsonObject.has("error")) {
                            ToastUtils.showToast(jsonObject.getString("error"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void loadFailed(String error) {
                // A transport failure shows the error string given by the helper.
                hideLoading();
                ToastUtils.showToast(error);
            }

            @Override
            public void loadEmpty() {

            }
        });
    }

    TimePickerView timePicker;
    TimePickerPopup hourPicker;
    /**
     * Selected weekdays, with ids 1 to 7. They are filled by fillPromotion or the week picker, and
     * buildParams turns each one into a CommitBean.
     */
    List<WeekTagBean> weekTags = new ArrayList<>();
    /**
     * Threshold and discount pairs of the list mode, with discounts kept as typed, for example
     * "8.5", until buildParams divides them by 10.
     */
    List<ManjianMoneyBean> discountRules = new ArrayList<>();
    /**
     * Rebuilt from scratch on each buildParams call. checkConflict reads it, and submitPromotion
     * serializes it as rule_json.
     */
    List<CommitBean> commitRules = new ArrayList<>();
    /**
     * Store returned by BindingStoreActivity; only its name and id are copied out.
     */
    StoreBean selectedStore;
    TabLayout tabLayout;
    Button commitButton;
    TextView startDateView;
    TextView endDateView;
    CheckBox loopCheckBox;
    LinearLayout loopLayout;
    TextView cycleView;
    TextView loopStartView;
    TextView loopEndView;
    TextView storeView;
    TextView userView;
    EditText remarkEdit;
    EditText countIntervalEdit;

    /**
     * Validates the form in a fixed order, raising an ErrorTip and returning null at the first
     * failure. On success it returns params and, as a side effect, refills commitRules, which the
     * commit path relies on even where the returned params are not used.
     */
    private HttpParams buildParams() {
        HttpParams params = null;
        if (TextUtils.isEmpty(startDateView.getText().toString().trim())) {
            new ErrorTip(startDateView, getResources().getString(R.string.qingshezhihuodongkaishishijian));
            return null;
        }
        // The start date may not be earlier than today, with both sides in yyyy-MM-dd as given to
        // DateUtils.isBeforeDate.
        if (DateUtils.isBeforeDate(startDateView.getText().toString().trim(), dateFormat.format(new Date()))) {
            new ErrorTip(startDateView, getResources().getString(R.string.kaishishijianbunengzaoyu));
            return null;
        }
        if (TextUtils.isEmpty(endDateView.getText().toString().trim())) {
            new ErrorTip(startDateView, getResources().getString(R.string.qingshezhihuodongjieshu));
            return null;
        }
        // The end date is then compared against the start date with the same
        // DateUtils.isBeforeDate check.
        if (DateUtils.isBeforeDate(endDateView.getText().toString().trim(), startDateView.getText().toString())) {
            new ErrorTip(startDateView, getResources().getString(R.string.kaishishijianbunengwanyu));
            return null;
        }
        // These checks run only when looping. Both hour views must be set and the end must be
        // strictly greater, so 8 and 8 fail while 8 and 9 pass.
        if (loopCheckBox.isChecked()) {
            if (weekTags == null || weekTags.size() == 0) {
                new ErrorTip(cycleView, getResources().getString(R.string.qingxuanzehuodongzhouqi));
                return null;
            }
            if (TextUtils.isEmpty(loopStartView.getText().toString().trim())) {
                new ErrorTip(cycleView, getResources().getString(R.string.qingshezhikaishishijian));
                return null;
            }
            if (TextUtils.isEmpty(loopEndView.getText().toString().trim())) {
                new ErrorTip(cycleView, getResources().getString(R.string.qingshezhidazheshijian));
                return null;
            }
            if (Integer.parseInt(loopEndView.getText().toString()) <=
                    Integer.parseInt(loopStartView.getText().toString())) {
                new ErrorTip(loopEndView, getResources().getString(R.string.jieshushijianbunengzaikaishishijianzhiqian));
                return null;
            }
        }
        // The list mode needs at least one pair. The single-discount mode needs a number greater
        // than zero, so "0" or "0.0" is rejected.
        if (numRadio.isChecked()) {
            if (discountRules == null || discountRules.size() <= 0) {
                new ErrorTip(startDateView, "请选择折扣类型");
                return null;
            } else {
                LogUtils.e("正常上传");
            }
        } else {
            if (TextUtils.isEmpty(countIntervalEdit.getText().toString().trim())) {
                new ErrorTip(startDateView, getResources().getString(R.string.qingshezhidazhe));
                return null;
            } else {
                if (Double.parseDouble(countIntervalEdit.getText().toString().trim()) <= 0) {
                    new ErrorTip(startDateView, getResources().getString(R.string.zhekouxudayu0));
                    return null;
                }
            }
        }
        // Values here are numbers, while submitPromotion puts the same fields as strings.
        params = new HttpParams();
        params.put("acced_type", 0);
        params.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));
        params.put("channel_id", 0);
        params.put("end_time", endDateView.getText().toString().trim());
        if (tabLayout.getSelectedTabPosition() == 0) {
            params.put("good_ids", goodIdsStr);
        } else {
            params.put("good_ids", 0);
        }
        params.put("member_level", memberLevel);
        params.put("name", "");
        if (moneyRadio.isChecked()) {
            params.put("range_type", 2);
        } else {
            params.put("range_type", 1);
        }
        params.put("start_time", startDateView.getText().toString().trim());
        if (storeId != null) {
            params.put("store_id", storeId);
        } else {
            params.put("store_id", 0);
        }
        params.put("type_id", 2);
        // promotion_id is added only for state 0, which is also when promotion is non-null, since
        // state stays -1 without one.
        if (state == 0) {
            params.put("promotion_id", promotion.getId());
        }
        params.put("words", remarkEdit.getText().toString().trim());
        params.toString();
        // Cleared so that repeated commit taps do not pile up rules from earlier attempts.
        commitRules.clear();
        if (loopCheckBox.isChecked()) {
            if (weekTags == null || weekTags.size() <= 0) {
                new ErrorTip(cycleView, getResources().getString(R.string.qingxuanzezhouqi));
                return null;
            }
            // One CommitBean per selected weekday, each with a single hour window and the same
            // ranges. Example: Monday and Friday from 8 to 12 with the pair ("2", "8.5") give two
            // beans, day 1 and day 5, each holding start 8, end 12 and one range with meet "2" and
            // value 0.85 as formatted by NumberUtils.get2Str.
            for (int i = 0; i < weekTags.size(); i++) {
                CommitBean bean = new CommitBean();
                bean.setDay_of_week(weekTags.get(i).getId());
                List<CommitBean.RuleBean> ruleList = new ArrayList<>();
                CommitBean.RuleBean ruleBean = new CommitBean.RuleBean();
                if (!TextUtils.isEmpty(loopStartView.getText().toString()) &&
                        !TextUtils.isEmpty(loopEndView.getText().toString())) {
                    ruleBean.setStart_time(Integer.parseInt(loopStartView.getText().toString().trim()));
                    ruleBean.setEnd_time(Integer.parseInt(loopEndView.getText().toString().trim()));
                } else {
                    new ErrorTip(startDateView, getResources().getString(R.string.qingshezhidazheshijianduan));
                }
                ruleList.add(ruleBean);
                List<CommitBean.RuleBean.RangeBean> rangeList = new ArrayList<>();
                // List mode: one range per pair, with the threshold sent unchanged and the
                // discount divided by 10.
                if (numRadio.isChecked()) {
                    for (int j = 0; j < discountRules.size(); j++) {
                        CommitBean.RuleBean.RangeBean rangeBean = new CommitBean.RuleBean.RangeBean();
                        rangeBean.setMeet(discountRules.get(j).getNeed_money());
                        // The discount typed by the user is divided by 10 before sending. For
                        // example, 8.5 becomes 0.85. fillRangeType multiplies the value by 10 to
                        // show it again.
                        rangeBean.setValue(NumberUtils.get2Str((Double.parseDouble(discountRules.get(j).getManjian_money()) / 10) + ""));
                        rangeList.add(rangeBean);
                    }
                } else {
                    // Single-discount mode: one range with meet "1" and the typed value divided by
                    // 10; for example, 9 is sent from 0.9.
                    CommitBean.RuleBean.RangeBean rangeBean = new CommitBean.RuleBean.RangeBean();
                    rangeBean.setMeet("1");
                    rangeBean.setValue(NumberUtils.get2Str((Double.parseDouble(countIntervalEdit.getText().toString()) / 10) + ""));
                    rangeList.add(rangeBean);
                }
                ruleBean.setRange(rangeList);
                bean.setRule(ruleList);
                commitRules.add(bean);
            }
        } else {
            // A non-looping promotion is one bean with day_of_week 0 and hours 0 to 24. This is
            // exactly the shape fillPromotion reads back as not looping.
            CommitBean bean = new CommitBean();
            bean.setDay_of_week(0);
            List<CommitBean.RuleBean> ruleList = new ArrayList<>();
            CommitBean.RuleBean ruleBean = new CommitBean.RuleBean();
            ruleBean.setStart_time(0);
            ruleBean.setEnd_time(24);
            ruleList.add(ruleBean);
            List<CommitBean.RuleBean.RangeBean> rangeList = new ArrayList<>();
            if (numRadio.isChecked()) {
                for (int j = 0; j < discountRules.size(); j++) {
                    CommitBean.RuleBean.RangeBean rangeBean = new CommitBean.RuleBean.RangeBean();
                    rangeBean.setMeet(discountRules.get(j).getNeed_money());
                    rangeBean.setValue(NumberUtils.get2Str((Double.parseDouble(discountRules.get(j).getManjian_money()) / 10) + ""));
                    rangeList.add(rangeBean);
                }
            } else {
                CommitBean.RuleBean.RangeBean rangeBean = new CommitBean.RuleBean.RangeBean();
                rangeBean.setMeet("1");
                rangeBean.setValue(NumberUtils.get2Str((Double.parseDouble(countIntervalEdit.getText().toString()) / 10) + ""));
                rangeList.add(rangeBean);
            }
            ruleBean.setRange(rangeList);
            bean.setRule(ruleList);
            commitRules.add(bean);
        }
        // rule_json is put last, after commitRules is complete, and carries the same list that
        // checkConflict and submitPromotion use.
        params.put("rule_json", new Gson().toJson(commitRules));
        return params;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK with data comes from the store picker and carries a "store" extra. A missing
        // store leaves the earlier choice in place.
        if (resultCode == Activity.RESULT_OK && data != null) {
            selectedStore = (StoreBean) data.getSerializableExtra("store");
            if (selectedStore != null) {
                storeView.setText(selectedStore.getStore_name());
                // storeId stays null until a store is picked, and then "0" is sent; the conflict
                // checks compare against this string.
                storeId = String.valueOf(selectedStore.getStore_id());
            }
        } else if (resultCode == 102) {
            goodIdsStr = data.getStringExtra("good_ids");
            HttpParams param = buildParams();
            submit(param);
        }
    }

    /**
     * Null means no store was picked; submitPromotion then sends "0", and the store-matching loops
     * in the conflict checks find no match.
     */
    String storeId;
    /**
     * -1 until a promotion is passed in. Value 0 selects the first URL in submit and adds
     * promotion_id.
     */
    private int state = -1;
    private List<PromotionBean.DataBean> existingPromotions = new ArrayList<>();//已存在的同类型活动（已过滤停用和当前修改的活动）
    /**
     * Appended by checkConflict and checkNoConflict, then passed to the goods picker as
     * "UnGoodsIds".
     */
    private List<Integer> unGoodIds = new ArrayList<>();//选择商品时需要置灰的商品id
    /**
     * 0 until a level is picked or restored. checkNoConflict treats an existing promotion with
     * level 0 as clashing with any level.
     */
    private int memberLevel = 0;
    /**
     * Creates a new year-month-day picker on each call. The chosen date is written to the start or
     * end view only if it passes its check; otherwise the view keeps its old text.
     */
    private void showDatePicker(final boolean isStart) {
        timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, WheelTime wheelTime) {
                try {
                    // A start date before today raises an ErrorTip instead of being set.
                    if (isStart) {
                        if (DateUtils.isBeforeDate(dateFormat.format(date), dateFormat.format(new Date()))) {
                            new ErrorTip(startDateView, getResources().getString(R.string.bunengzaoyudangqianshijian));
                        } else {
                            startDateView.setText(dateFormat.format(date));
                        }
                    } else {
                        // When not looping, the end date is checked against the start date with
                        // DateUtils.isBeforeTime. When looping, any end date is accepted here and
                        // buildParams compares the dates later. A start date that fails to parse
                        // throws, the exception is swallowed, and the end date is left unset.
                        if (!loopCheckBox.isChecked()) {
                            if (DateUtils.isBeforeTime(dateFormat.parse(startDateView.getText().toString()), date)) {
                                new ErrorTip(startDateView, getResources().getString(R.string.kaishishijianbunengwanyu));
                            } else {
                                endDateView.setText(dateFormat.format(date));
                            }
                        } else {
                            endDateView.setText(dateFormat.format(date));
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });
        timePicker.setCyclic(false);
        timePicker.setTextSize(14);
        timePicker.setTitle("请选择时间");
        timePicker.show();
    }

    /**
     * One pattern serves both display and comparison, so every date view holds yyyy-MM-dd text
     * that DateUtils and dateFormat.parse can read.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Opens an hour picker starting at hour 6 and writes the chosen hour as a bare integer. The
     * start hour is not checked here; buildParams compares it with the end hour.
     */
    private void showHourPicker(final boolean isStart) {
        hourPicker = new TimePickerPopup(DiscountAddActivity.this, cycleView);
        hourPicker.builder();
        hourPicker.setIsStart(isStart);
        if (isStart) {
            hourPicker.setTitle(getResources().getString(R.string.xuanzekaishishijian));
        } else {
            hourPicker.setTitle(getResources().getString(R.string.xuanzejieshushijian));
        }
        hourPicker.setCurrentHour(6);
        hourPicker.setSave(new TimePickerPopup.SaveClickListener() {
            @Override
            public void onClick(View view, int time) {
                try {
                    if (isStart) {
                        loopStartView.setText(time + "");
                    } else {
                        // The end hour must be strictly later than the start hour. If no start
                        // hour is set, parseInt throws, the exception is swallowed, and nothing is
                        // written, so the start must be chosen first.
                        if (Integer.parseInt(loopStartView.getText().toString().trim()) < time) {
                            loopEndView.setText(time + "");
                        } else {
                            new ErrorTip(loopEndView, getResources().getString(R.string.jieshushijianbixuwanyu));
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });
        hourPicker.show();
    }

    /**
     * Checks the weekly rules in rules against each existing promotion whose date range overlaps.
     * It returns false at once after an ErrorTip for blocking clashes, and otherwise sets
     * canCreate to false after collecting clashing goods into unGoodIds. True comes back only when
     * no weekday window clashes or no clash applies to this store.
     */
    private boolean checkConflict(List<CommitBean> rules) {
        boolean canCreate = true;
        if (existingPromotions.size() == 0) {
            canCreate = true;
            LogUtils.e("没有已存在活动  直接创建");
        } else {
            // The current dates are read again for every existing promotion; the existing dates
            // are converted by DateUtils.getDateFormat before the overlap test.
            for (int i = 0; i < existingPromotions.size(); i++) {
                String currentStartTime = startDateView.getText().toString();
                String currentEndTime = endDateView.getText().toString();
                String existStartTime = DateUtils.getDateFormat(existingPromotions.get(i).getStartTime());
                String existEndTime = DateUtils.getDateFormat(existingPromotions.get(i).getEndTime());
                // Only promotions whose date ranges overlap reach the weekday comparison; others
                // are skipped entirely.
                if (DateUtils.isOverlap(currentStartTime, currentEndTime, existStartTime, existEndTime)) {//时间交叉
                    List<PromotionBean.DataBean.RuleBeanX> oldRules = existingPromotions.get(i).getRule();
                    for (int j = 0; j < rules.size(); j++) {
                        for (int k = 0; k < oldRules.size(); k++) {
                            // Two hour windows on the same weekday clash if the new start lies in
                            // [old start, old end), or the new window starts before the old one
                            // and ends after the old start. For example, with an old window of
                            // 8–12, a new 10–14 is caught by the start test and a new 6–9 or 6–14
                            // by the second test. Only the first hour rule of each day is compared
                            // on both sides.
                            if (rules.get(j).getDay_of_week() == oldRules.get(k).getDay_of_week()) {
                                //已存在规则开始时间<=当前开始时间<已存在规则结束时间
                                if (oldRules.get(k).getRule().get(0).getStart_time() <= rules.get(j).getRule().get(0).getStart_time()
                                        && rules.get(j).getRule().get(0).getStart_time() < oldRules.get(k).getRule().get(0).getEnd_time()) {
                                    LogUtils.e("周期相同打印相同的周期数据： " + new Gson().toJson(rules.get(j)));
                                    LogUtils.e("周期相同打印相同的周期数据1： " + new Gson().toJson(oldRules.get(k)));
                                    LogUtils.e("已存在的活动数据：" + new Gson().toJson(existingPromotions.get(i)));
                                    // Order matters: an existing all-goods promotion blocks first,
                                    // and then a new promotion on the all-goods tab, before any
                                    // store or goods handling is reached.
                                    if (existingPromotions.get(i).isIsAllGood()) {
                                        new ErrorTip(cycleView, getResources().getString(R.string.dangqianriqifanweineiquanbu));
                                        return false;
                                    }
                                    if (tabLayout.getSelectedTabPosition() == 1) {
                                        new ErrorTip(cycleView, getResources().getString(R.string.dangqianriqifanweineibufen));
                                        return false;
                                    }
                                    //当前门店已经有了所有商品的活动，同时加入的新活动创建全部商品 包含全部门店
                                    if (existingPromotions.get(i).isIsAllGood() && existingPromotions.get(i).isIsAllStore()) {
                                        new ErrorTip(commitButton, "当前时间段已存在所有门店下所有商品的满减限购活动,请勿重复添加");
                                        return false;
                                    }
                                    //该门店下，已存在选择商品的活动，创建活动的时候选择全部商品
                                    if (tabLayout.getSelectedTabPosition() == 1 && storeId == null) {
                                        new ErrorTip(commitButton, "当前时段已有部分商品参加了满减限购活动，不能重复添加");
                                        return false;
                                    }
                                    //已存在活动  全部商品 并且只限本店 创建活动的时候  选择商品
                                    if (existingPromotions.get(i).isIsAllGood() && !existingPromotions.get(i).isIsAllStore()) {
                                        if (storeId == null) {
                                            new ErrorTip(commitButton, "已经有门店创建了该活动");
                                            return false;
                                        } else {
                                            for (int l = 0; l < existingPromotions.get(i).getStoreIdArray().size(); l++) {
                                                //先判断当前新创建活动是否为该店
                                                if (storeId.equals(String.valueOf(existingPromotions.get(i).getStoreIdArray().get(l)))) {
                                                    new ErrorTip(commitButton, "已经有门店创建了该活动");
                                                    return false;
                                                }
                                            }
                                        }
                                        canCreate = false;
                                    } else if (existingPromotions.get(i).isIsAllStore() && !existingPromotions.get(i).isIsAllGood()) {//已存在 所有门店  选择商品
                                        //当前选择全部商品提示，部分商品冲突
                                        if (tabLayout.getSelectedTabPosition() == 1) {
                                            new ErrorTip(commitButton, "已经有部分商品参加了该活动，不能再创建全部商品的活动");
                                            return false;
                                        }
                                        // An existing promotion covering all stores but only some
                                        // goods adds those goods to unGoodIds and makes the result
                                        // false.
                                        unGoodIds.addAll(existingPromotions.get(i).getGoosIdArray());
                                        canCreate = false;
                                    } else {
                                        // Any remaining case is limited to some stores and some
                                        // goods; its goods are added only when one of its store
                                        // ids equals storeId as a string.
                                        for (int l = 0; l < existingPromotions.get(i).getStoreIdArray().size(); l++) {
                                            //先判断当前新创建活动是否为该店 判断该店下的商品
                                            if (String.valueOf(existingPromotions.get(i).getStoreIdArray().get(l)).equals(storeId)) {
                                                unGoodIds.addAll(existingPromotions.get(i).getGoosIdArray());
                                                canCreate = false;
                                            }
                                        }
                                    }
                                }
                                //当前开始时间<已存在规则开始时间<当前结束时间
                                if (rules.get(j).getRule().get(0).getStart_time() < oldRules.get(k).getRule().get(0).getStart_time()
                                        && oldRules.get(k).getRule().get(0).getStart_time() < rules.get(j).getRule().get(0).getEnd_time()) {
                                    LogUtils.e("周期相同打印相同的周期数据： " + new Gson().toJson(rules.get(j)));
                                    LogUtils.e("周期相同打印相同的周期数据1： " + new Gson().toJson(oldRules.get(k)));
                                    LogUtils.e("已存在的活动数据：" + new Gson().toJson(existingPromotions.get(i)));
                                    // The second window test applies the same sequence of checks
                                    // as the first, so a pair can add the same goods twice when
                                    // both tests hold.
                                    if (existingPromotions.get(i).isIsAllGood()) {
                                        new ErrorTip(cycleView, getResources().getString(R.string.dangqianriqifanweineiquanbu));
                                        return false;
                                    }
                                    if (tabLayout.getSelectedTabPosition() == 1) {
                                        new ErrorTip(cycleView, getResources().getString(R.string.dangqianriqifanweineibufen));
                                        return false;
                                    }
                                    //当前门店已经有了所有商品的活动，同时加入的新活动创建全部商品 包含全部门店
                                    if (existingPromotions.get(i).isIsAllGood() && existingPromotions.get(i).isIsAllStore()) {
                                        new ErrorTip(commitButton, "当前时间段已存在所有门店下所有商品的满减限购活动,请勿重复添加");
                                        return false;
                                    }
                                    //该门店下，已存在选择商品的活动，创建活动的时候选择全部商品
                                    if (tabLayout.getSelectedTabPosition() == 1 && storeId == null) {
                                        new ErrorTip(commitButton, "当前时段已有部分商品参加了满减限购活动，不能重复添加");
                                        return false;
                                    }
                                    //已存在活动  全部商品 并且只限本店 创建活动的时候  选择商品
                                    if (existingPromotions.get(i).isIsAllGood() && !existingPromotions.get(i).isIsAllStore()) {
                                        if (storeId == null) {
                                            new ErrorTip(commitButton, "已经有门店创建了该活动");
                                            return false;
                                        } else {
                                            for (int l = 0; l < existingPromotions.get(i).getStoreIdArray().size(); l++) {
                                                //先判断当前新创建活动是否为该店
                                                if (storeId.equals(String.valueOf(existingPromotions.get(i).getStoreIdArray().get(l)))) {
                                                    new ErrorTip(commitButton, "已经有门店创建了该活动");
                                                    return false;
                                                }
                                            }
                                        }
                                        canCreate = false;
                                    } else if (existingPromotions.get(i).isIsAllStore() && !existingPromotions.get(i).isIsAllGood()) {//已存在 所有门店  选择商品
                                        //当前选择全部商品提示，部分商品冲突
                                        if (tabLayout.getSelectedTabPosition() == 1) {
                                            new ErrorTip(commitButton, "已经有部分商品参加了该活动，不能再创建全部商品的活动");
                                            return false;
                                        }
                                        unGoodIds.addAll(existingPromotions.get(i).getGoosIdArray());
                                        canCreate = false;
                                    } else {
                                        for (int l = 0; l < existingPromotions.get(i).getStoreIdArray().size(); l++) {
                                            //先判断当前新创建活动是否为该店 判断该店下的商品
                                            if (String.valueOf(existingPromotions.get(i).getStoreIdArray().get(l)).equals(storeId)) {
                                                unGoodIds.addAll(existingPromotions.get(i).getGoosIdArray());
                                                canCreate = false;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return canCreate;
    }

    /**
     * Conflict check for a non-looping promotion, comparing date ranges only and ignoring hours.
     * It returns false only after raising an ErrorTip. Otherwise it returns true, possibly after
     * adding clashing goods to unGoodIds so the goods picker can grey them out.
     */
    private boolean checkNoConflict() {
        boolean canCreate = true;
        if (existingPromotions.size() == 0) {
            canCreate = true;
            LogUtils.e("没有已存在活动  直接创建");
        } else {
            for (int i = 0; i < existingPromotions.size(); i++) {
                String currentStartTime = startDateView.getText().toString();
                String currentEndTime = endDateView.getText().toString();
                String existStartTime = DateUtils.getDateFormat(existingPromotions.get(i).getStartTime());
                String existEndTime = DateUtils.getDateFormat(existingPromotions.get(i).getEndTime());
                // The overlap result is computed up front because only the branch for a matching
                // member level uses it.
                boolean overlap = DateUtils.isOverlap(currentStartTime, currentEndTime,
                        existStartTime, existEndTime);
                // An existing promotion applies to the new one when its member level is 0 or equal
                // to memberLevel. For example, an existing level 0 clashes with a new level 3,
                // while an existing level 2 does not.
                if (existingPromotions.get(i).getMemberLevel() == 0 || existingPromotions.get(i).getMemberLevel() == memberLevel) {
                    if (overlap) {//已存在的活动时间内同类型活动 判断商品 可用
                        // An overlapping all-goods promotion blocks any new one, whichever tab is
                        // selected.
                        if (existingPromotions.get(i).isIsAllGood()) {//已存在活动全部商品
                            new ErrorTip(cycleView, "您已经创建了在" + existStartTime +
                                    "~" + existEndTime + "全部商品参加的此类活动，不可重复重建");
                            return false;
                        } else {//部分商品参加了活动
                            // A partial-goods clash blocks the all-goods tab; on the goods tab the
                            // clashing goods are instead gathered for greying out.
                            if (tabLayout.getSelectedTabPosition() == 1) {
                                new ErrorTip(cycleView, getResources().getString(R.string.dangqianshangpin));
                                return false;
                            } else {
                                //当前门店已经有了所有商品的活动，同时加入的新活动创建全部商品 包含全部门店
                                if (existingPromotions.get(i).isIsAllGood() && existingPromotions.get(i).isIsAllStore()) {
                                    new ErrorTip(commitButton, "当前时间段已存在所有门店下所有商品的满减限购活动,请勿重复添加");
                                    return false;
                                }
                                //该门店下，已存在选择商品的活动，创建活动的时候选择全部商品
                                if (tabLayout.getSelectedTabPosition() == 1 && storeId == null) {
                                    new ErrorTip(commitButton, "当前时段已有部分商品参加了满减限购活动，不能重复添加");
                                    return false;
                                }
                                //已存在活动  全部商品 并且只限本店 创建活动的时候  选择商品
                                if (existingPromotions.get(i).isIsAllGood() && !existingPromotions.get(i).isIsAllStore()) {
                                    if (storeId == null) {
                                        new ErrorTip(commitButton, "已经有门店创建了该活动");
                                        return false;
                                    } else {
                                        for (int l = 0; l < existingPromotions.get(i).getStoreIdArray().size(); l++) {
                                            //先判断当前新创建活动是否为该店
                                            if (storeId.equals(String.valueOf(existingPromotions.get(i).getStoreIdArray().get(l)))) {
                                                new ErrorTip(commitButton, "已经有门店创建了该活动");
                                                return false;
                                            }
                                        }
                                    }
                                } else if (existingPromotions.get(i).isIsAllStore() && !existingPromotions.get(i).isIsAllGood()) {//已存在 所有门店  选择商品
                                    //当前选择全部商品提示，部分商品冲突
                                    if (tabLayout.getSelectedTabPosition() == 1) {
                                        new ErrorTip(commitButton, "已经有部分商品参加了该活动，不能再创建全部商品的活动");
                                        return false;
                                    }
                                    // An existing promotion covering all stores adds its goods
                                    // whichever store is chosen.
                                    unGoodIds.addAll(existingPromotions.get(i).getGoosIdArray());
                                } else {
                                    for (int l = 0; l < existingPromotions.get(i).getStoreIdArray().size(); l++) {
                                        //先判断当前新创建活动是否为该店 判断该店下的商品
                                        if (String.valueOf(existingPromotions.get(i).getStoreIdArray().get(l)).equals(storeId)) {
                                            unGoodIds.addAll(existingPromotions.get(i).getGoosIdArray());
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // For a different member level, goods are still collected when the existing
                    // promotion lists the chosen store, whether or not the dates overlap.
                    for (int l = 0; l < existingPromotions.get(i).getStoreIdArray().size(); l++) {
                        //先判断当前新创建活动是否为该店 判断该店下的商品
                        if (String.valueOf(existingPromotions.get(i).getStoreIdArray().get(l)).equals(storeId)) {
                            unGoodIds.addAll(existingPromotions.get(i).getGoosIdArray());
                        }
                    }
                }
            }
        }
        // Stays true unless an early return was taken, since this method never sets canCreate to
        // false.
        return canCreate;
    }

    /**
     * Keeps the goods list returned by GoodIdPresenter. Only the first data entry is used; an
     * empty list leaves goodIds as it was.
     */
    @Override
    public void getGoodIdsData(String goodIdsData) {
        goodsInfo = GsonUtils.parseJsonWithGson(goodIdsData, mCoupInformationBean.class);
        // Guards against an unparsable reply (goodsInfo null) and an empty data list; getData()
        // itself is expected to be non-null.
        if (goodsInfo != null && goodsInfo.getData().size() > 0) {
            goodIds = goodsInfo.getData().get(0).getGoosIdArray();
        }
    }
}
