/*
 * Screen for creating, editing or restarting a promotion made of spend tiers (meet and value
 * pairs), limited by a date range, a set of weekdays, a time window, a member level and an
 * optional store. onCreate wires the views. When the intent carries an existing promotion,
 * fillFromPromotion copies its dates, weekdays, time window and tiers into the text views and into
 * the shared discountList and weekList. Pickers and popups write their choices back into those
 * text views, and the commit step reads its values from the views rather than from separate
 * fields. On commit the form is validated in a fixed order and expanded into one rule entry per
 * weekday. It is then checked by checkOverlap against the other promotions of the same type,
 * signed and posted; on success a refresh event is sent and the screen closes.
 */
package com.garvevel.activity.store.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lvfq.pickerview.TimePickerView;
import com.lvfq.pickerview.view.WheelTime;
import com.lzy.okgo.model.HttpParams;
import com.garvevel.activity.mine.BindingStoreActivity;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.store.adapter.FullReductionAdapter;
import com.garvevel.activity.store.bean.ManjianMoneyBean;
import com.garvevel.activity.store.bean.PromotionUserBean;
import com.garvevel.activity.store.bean.WeekTagBean;
import com.garvevel.activity.store.event.TagHolder;
import com.garvevel.activity.store.promotionview.bean.PromotionBean;
import com.garvevel.activity.store.widget.FullReduceDialog;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.library.utils.KeyboardUtils;
import com.garvevel.net.MonthPostHelper;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.popup.ProductTypePopup;
import com.garvevel.ui.popup.SharePopup;
import com.garvevel.ui.popup.TimePickerPopup;
import com.garvevel.ui.popup.UserListPopup;
import com.garvevel.ui.popup.WeekPickerPopup;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.view.DividerItemDecoration;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.XHttpHeaderUtils;
import com.garvevel.utils.session.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Receives its own click events and the adapter's delete callback, so every user action on the
 * form passes through onClick or delete.
 */
public class OrderFullReduceAddActivity extends BaseActivity implements View.OnClickListener,FullReductionAdapter.OnDeleteClickListener {

    /**
     * Renders discountList; it holds the same list instance, so any change to discountList must be
     * followed by notifyDataSetChanged.
     */
    private FullReductionAdapter adapter;
    /**
     * Promotion passed in under "bean"; null means a new promotion is being created.
     */
    private PromotionBean.DataBean promotion;
    /**
     * First inner rule of the first day entry of the loaded promotion; supplies the start and end
     * time shown in the time fields.
     */
    private PromotionBean.DataBean.RuleBeanX.RuleBean rule;
    private TitleBarView titleBar;
    /**
     * Chosen just before posting: the update endpoint when state is 0, otherwise the add endpoint.
     */
    private String url;
    /**
     * Read from the intent extra "type_id" with -1 as the default; value 3 switches the layout and
     * the create title.
     */
    private int typeId;
    /**
     * Every promotion passed in under "all"; it is only used to fill existingPromotions.
     */
    private List<PromotionBean.DataBean> allPromotions;
    private TextView userView;
    /**
     * Member level choices passed in under "userList"; each entry pairs an int key, sent as
     * member_level, with display text.
     */
    private List<PromotionUserBean.DataBean> userList;
    /**
     * Stays null until a store is picked, and is then the picked store's id as a string; null is
     * sent as 0 and changes how checkOverlap decides.
     */
    private String storeId;

    TextView storeView;
    EditText remarkEdit;
    LinearLayout commitLayout;

    StoreBean store;
    TimePickerView timePicker;
    TimePickerPopup timeDialog;

    TextView startDateView;
    TextView endDateView;
    TextView cycleView;
    TextView startTimeView;
    TextView endTimeView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    LinearLayout addDiscountLayout;
    TextView orderTypeView;
    /**
     * Tier list shared with the adapter; need_money is the threshold and manjian_money the amount,
     * and each tier becomes one range entry on commit.
     */
    ArrayList<ManjianMoneyBean> discountList=new ArrayList<ManjianMoneyBean>();
    /**
     * Set to 2 or 1 by the order type popup; it is not put into any request in this class.
     */
    int orderType = 2;
    /**
     * Selected weekdays, each tag's id from 1 to 7. It is replaced as a whole by the cycle popup,
     * and commit emits one rule entry per element.
     */
    List<WeekTagBean> weekList=new ArrayList<>();
    /**
     * -1 for a new promotion, otherwise the loaded promotion's state; only 0 sends promotion_id
     * and uses the update endpoint, any other value posts as a new promotion.
     */
    private int state=-1;
    /**
     * Promotions of the same typeId whose state is not 3, minus the one being edited (matched by
     * id); checkOverlap compares the new rules against these.
     */
    private List<PromotionBean.DataBean> existingPromotions=new ArrayList<>();
    /**
     * Starts at 0, is set from the loaded promotion or the user popup, and is sent as
     * member_level.
     */
    int memberLevel = 0;
    /**
     * The one date pattern used for display, for comparison with today and for parsing the start
     * date back in the end date picker.
     */
    SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order_full_reduce_add);
        // Must be read before fillFromPromotion runs, because that method matches the promotion's
        // member level against this list.
        userList=(List<PromotionUserBean.DataBean>) getIntent().getSerializableExtra("userList");

        userView = findViewById(R.id.tv_discount_user);
        userView.setOnClickListener(this);

        titleBar = findViewById(R.id.mTitle);
        startDateView = findViewById(R.id.tv_discount_loop_startDate);
        // Both date fields start at today so commit has values even if the user never opens the
        // date picker.
        startDateView.setText(dateFormat.format(new Date()));
        startDateView.setOnClickListener(this);
        endDateView = findViewById(R.id.tv_discount_loop_endDate);
        endDateView.setText(dateFormat.format(new Date()));
        endDateView.setOnClickListener(this);
        cycleView = findViewById(R.id.tv_discount_loop_cycle);
        cycleView.setOnClickListener(this);
        startTimeView = findViewById(R.id.tv_discount_loop_startTime);
        startTimeView.setOnClickListener(this);
        endTimeView = findViewById(R.id.tv_discount_loop_endTime);
        endTimeView.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The divider is drawn between the vertically stacked tier rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));
        adapter = new FullReductionAdapter(this, discountList);
        adapter.setDeleteClickListener(this);
        recyclerView.setAdapter(adapter);
        addDiscountLayout = findViewById(R.id.lin_add_discount);
        addDiscountLayout.setOnClickListener(this);
        orderTypeView = findViewById(R.id.tv_discount_order_type);
        orderTypeView.setOnClickListener(this);
        storeView = findViewById(R.id.tv_order_full_reduce_store);
        storeView.setOnClickListener(this);
        remarkEdit = findViewById(R.id.et_remark);
        commitLayout = findViewById(R.id.lin_create_Commit);
        commitLayout.setOnClickListener(this);

        typeId=getIntent().getIntExtra("type_id",-1);

        LinearLayout payLin = findViewById(R.id.pay_lin);
        View showView = findViewById(R.id.show_view);
        // With typeId 3, pay_lin is hidden and show_view is shown; every other type gets the
        // reverse.
        if (typeId == 3) {
            payLin.setVisibility(View.GONE);
            showView.setVisibility(View.VISIBLE);
        } else {
            payLin.setVisibility(View.VISIBLE);
            showView.setVisibility(View.GONE);
        }

        promotion = (PromotionBean.DataBean) getIntent().getSerializableExtra("bean");
        allPromotions = (List<PromotionBean.DataBean>) getIntent().getSerializableExtra("all");

        // State is set before fillFromPromotion because that method picks the title from it.
        if (promotion != null) {
            state = promotion.getState();
            fillFromPromotion();
        }
        // Collects the promotions that may clash: same type, state not 3, and, when editing, not
        // the promotion itself, so an edit is never blocked by its own old rules.
        if (allPromotions!=null&&allPromotions.size()>0){
            for (int i = 0; i < allPromotions.size(); i++){
                if (allPromotions.get(i).getTypeId()== typeId&&allPromotions.get(i).getState()!=3){
                    if (promotion!=null){
                        if (promotion.getId()!=allPromotions.get(i).getId()){
                            existingPromotions.add(allPromotions.get(i));
                        }
                    }else {
                        existingPromotions.add(allPromotions.get(i));
                    }
                }
            }
        }

        // When a promotion was loaded, fillFromPromotion has already set the title, so only the
        // create titles are set here.
        if (promotion == null && typeId == 3) {
            titleBar.setCenterText(getResources().getString(R.string.chuangjianshangpinmanjian));
        } else if (promotion == null) {
            titleBar.setCenterText(getResources().getString(R.string.chuangjianshoudanmanjian));
        }
    }

    /**
     * Copies a loaded promotion into the form. It expects getRule() and the first entry's inner
     * rule list to be non-empty, since it reads both at index 0 before any size check.
     */
    private void fillFromPromotion() {
        // State 0 gets one title and every other state another; commit uses the same split between
        // update and add.
        if (state == 0) {
            titleBar.setCenterText(getResources().getString(R.string.xiugaihuodong));
        } else {
            titleBar.setCenterText(getResources().getString(R.string.chongqihuodong));
        }
        // The key that matches promotion.getMemberLevel() is copied into memberLevel together with
        // its display text. If nothing matches, memberLevel stays 0 and the user view keeps its
        // layout text.
        if (userList!=null&&userList.size()>0){
            for (int i=0;i<userList.size();i++){
                if (userList.get(i).getKey()==promotion.getMemberLevel()){
                    memberLevel=userList.get(i).getKey();
                    userView.setText(userList.get(i).getValue());
                }
            }
        }
        // The time window is taken only from the first day's first rule; commit writes the same
        // window into every weekday, so all entries are expected to match.
        rule = promotion.getRule().get(0).getRule().get(0);

        startDateView.setText(DateUtils.getYMDFormat(promotion.getStartTime()));
        endDateView.setText(DateUtils.getYMDFormat(promotion.getEndTime()));
        StringBuffer weekBuffer=new StringBuffer();

        // Builds weekList from the day entries; an entry with day_of_week 0 is skipped and adds no
        // weekday tag.
        for (int i=0;i<promotion.getRule().size();i++){
            int day_of_week = promotion.getRule().get(i).getDay_of_week();
            if (day_of_week == 0) {
                continue;
            }
            WeekTagBean tagBean=new WeekTagBean();

            // Maps 1 to 7 onto the tag id and a label, so the weekday popup and commit see the
            // same ids the server sent.
            if (day_of_week==1){
                tagBean.setId(1);
                tagBean.setTagName("周一");
            }else if (day_of_week==2){
                tagBean.setId(2);
                tagBean.setTagName("周二");
            }else if (day_of_week==3){
                tagBean.setId(3);
                tagBean.setTagName("周三");
            }else if (day_of_week==4){
                tagBean.setId(4);
                tagBean.setTagName("周四");
            }else if (day_of_week==5){
                tagBean.setId(5);
                tagBean.setTagName("周五");
            }else if (day_of_week==6){
                tagBean.setId(6);
                tagBean.setTagName("周六");
            }else if (day_of_week==7){
                tagBean.setId(7);
                tagBean.setTagName("周日");
            }

            weekList.add(tagBean);
        }
        // Joins the labels with commas and no trailing comma; days 1 and 3 give "周一,周三".
        for (int i = 0;i<weekList.size();i++){
            if (i==weekList.size()-1){
                weekBuffer.append(weekList.get(i).getTagName());
            }else {
                weekBuffer.append(weekList.get(i).getTagName()+",");
            }
        }

        // If no weekday was found the cycle text keeps its layout value, while weekList stays
        // empty, so commit will ask for a cycle.
        if (!TextUtils.isEmpty(weekBuffer.toString())){
            cycleView.setText(weekBuffer.toString());
        }

        startTimeView.setText(rule.getStart_time()+"");
        endTimeView.setText(rule.getEnd_time()+"");

        // Each server range becomes a tier: meet goes to need_money and value to manjian_money,
        // the reverse of how commit writes them back.
        if (promotion.getRule().size()>0){
            if (promotion.getRule().get(0).getRule().size()>0){
                List<PromotionBean.DataBean.RuleBeanX.RuleBean.RangeBean> range = promotion.getRule().get(0).getRule().get(0).getRange();
                for (int i=0;i<range.size();i++){
                    ManjianMoneyBean manBean=new ManjianMoneyBean();
                    manBean.setManjian_money(range.get(i).getValue()+"");
                    manBean.setNeed_money(range.get(i).getMeet()+"");
                    discountList.add(manBean);
                }
                adapter.notifyDataSetChanged();
            }
        }

        remarkEdit.setText(promotion.getWords());
    }

    @Override
    public void onClick(View v) {
        // Each case opens a picker or popup that writes its result back into a view; only the
        // commit case reads the whole form.
        switch (v.getId()){
            case R.id.tv_discount_user:
                UserListPopup popup = new UserListPopup(this,userView);
                // The popup lists userList; the chosen row sets both the shown text and
                // memberLevel.
                popup.builder()
                        .setAdapterData(this, userList)
                        .setOnClick(new SharePopup.ShareSelectListener() {
                            @Override
                            public void getItemClick(int position) {
                                userView.setText(userList.get(position).getValue());
                                memberLevel=userList.get(position).getKey();
                            }
                        })
                        .show();
                break;
            case R.id.tv_discount_loop_startDate:
                // The soft keyboard is hidden first, presumably so the remark keyboard does not
                // stay open over the picker.
                KeyboardUtils.hideSoftInput(this,startDateView);
                showDatePicker(true);
                break;
            case R.id.tv_discount_loop_endDate:
                KeyboardUtils.hideSoftInput(this,endDateView);
                showDatePicker(false);
                break;
            case R.id.tv_discount_loop_cycle:
                final WeekPickerPopup cyclePopup = new WeekPickerPopup(this,cycleView);
                // The popup is seeded with the current cycle text so already chosen days show as
                // selected.
                cyclePopup.builder()
                        .setSelectTag(cycleView.getText().toString().trim())
                        .setCommit(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // weekList is replaced by the popup's list even when it is empty or null;
                        // in that case the text is left as it was, but commit will still reject
                        // the form for lacking a cycle.
                        weekList=cyclePopup.getWeekList();
                        if (weekList!=null&&weekList.size()>0){
                            StringBuffer buffer=new StringBuffer();
                            for (int i=0;i<weekList.size();i++){
                                buffer.append(weekList.get(i).getTagName());
                                buffer.append(",");
                            }
                            // Drops the trailing comma added after the last tag.
                            cycleView.setText(buffer.toString().substring(0,buffer.toString().length()-1));
                        }
                    }
                }).show();
                break;
            case R.id.tv_discount_loop_startTime:
                KeyboardUtils.hideSoftInput(this,startTimeView);
                showTimePicker(true);
                break;
            case R.id.tv_discount_loop_endTime:
                KeyboardUtils.hideSoftInput(this,endTimeView);
                showTimePicker(false);
                break;
            case R.id.tv_discount_order_type:
                ProductTypePopup typePopup = new ProductTypePopup(this,orderTypeView);
                // "All" sets orderType 2 and the first-order option sets 1, each with its matching
                // label.
                typePopup.builder().allTypeClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        orderType=2;
                        orderTypeView.setText(getResources().getString(R.string.quanbu));
                    }
                }).firstTypeClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        orderTypeView.setText(getResources().getString(R.string.shoudan));
                        orderType=1;
                    }
                }).show();

                break;
            case R.id.lin_add_discount:
                // Each confirmed dialog appends a tier with man as the threshold and jian as the
                // amount; there is no ordering or duplicate check.
                FullReduceDialog dialog = new FullReduceDialog(this);
                dialog.builder().show();
                dialog.setListener(new FullReduceDialog.FullReduceListener() {
                    @Override
                    public void sure(String man,String jian) {
                        //这里调用添加的方法
                        ManjianMoneyBean manjianMoneyBean=new ManjianMoneyBean();
                        manjianMoneyBean.setNeed_money(man);
                        manjianMoneyBean.setManjian_money(jian);
                        discountList.add(manjianMoneyBean);
                        adapter.notifyDataSetChanged();
                    }
                });
                break;
            case R.id.tv_order_full_reduce_store:
                //指定门店
                Intent intent  = new Intent(this, BindingStoreActivity.class);
                // The result comes back through onActivityResult, which reads the "store" extra
                // without checking the request code.
                intent.putExtra("type",101);
                startActivityForResult(intent,0);
                break;
            case R.id.lin_create_Commit:
                //进行活动创建
                if (TextUtils.isEmpty(startDateView.getText().toString().trim())){
                    //请设置活动开始时间！
                    showMessage(getResources().getString(R.string.qingshezhihuodongkaishishijian));
                    return;
                }
                // Both sides are yyyy-MM-dd strings, so today is formatted with the same
                // dateFormat before comparing.
                if (DateUtils.isBeforeDate(startDateView.getText().toString().trim(),dateFormat.format(new Date()))){
                    //开始时间不能早于当前时间
                    showMessage(getResources().getString(R.string.kaishishijianbunengzaoyu));
                    return;
                }

                if (TextUtils.isEmpty(endDateView.getText().toString().trim())){
                    //请设置活动结束时间！
                    showMessage(getResources().getString(R.string.qingshezhihuodongjieshu));
                    return;
                }

                if (DateUtils.isBeforeDate(endDateView.getText().toString().trim(),startDateView.getText().toString())){
                    //开始时间不能晚于结束时间！
                    showMessage(getResources().getString(R.string.kaishishijianbunengwanyu));
                    return;
                }

                if (weekList==null||weekList.size()==0){
                    //请选择活动周期
                    showMessage(getResources().getString(R.string.qingxuanzehuodongzhouqi));
                    return;
                }

                if (TextUtils.isEmpty(startTimeView.getText().toString())){
                    //请选择满减时段
                    showMessage(getResources().getString(R.string.qingxuanzemanjianshiduan));
                    return;
                }

                if (TextUtils.isEmpty(endTimeView.getText().toString())){
                    //请选择满减时段结束
                    showMessage(getResources().getString(R.string.qingxuanzemanjianshiduanjieshu));
                    return;
                }
                // Times are compared as whole numbers parsed from the text, so a start of 9 and an
                // end of 9 fail here, and so do 10 and 9.
                if (Integer.parseInt(startTimeView.getText().toString())>= Integer.parseInt(endTimeView.getText().toString())){
                    //满减时间段结束时间必须晚于开始时间
                    showMessage(getResources().getString(R.string.manjianshijianduanjieshushijiajn));
                    return;
                }

                // Loading is shown before the later checks, so each later exit path has to hide it
                // again.
                showLoading();
                // This params object is filled here, while the request that is sent is built
                // separately as params1 further down.
                HttpParams params = new HttpParams();
                params.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));
                params.put("acced_type", 0);
                params.put("channel_id", 0);
                params.put("name", "");
                params.put("member_level", memberLevel);
                // An empty employee id is sent as 0 instead of an empty string.
                if (TextUtils.isEmpty(PreferenceStore.getInstance().getEmployeeid())){
                    params.put("employee_id", 0);
                }else {
                    params.put("employee_id", PreferenceStore.getInstance().getEmployeeid());
                }
                params.put("employee_name", PreferenceStore.getInstance().getString("employeeName"));
                // Only state 0 carries promotion_id; for other states the loaded promotion is
                // submitted as a new one.
                if (state == 0) {
                    params.put("promotion_id", promotion.getId());
                }

                params.put("type_id", typeId+"");
                params.put("range_type",2);
                params.put("words", remarkEdit.getText().toString().trim());
                if (storeId!=null){
                    params.put("store_id",storeId);
                }else {
                    params.put("store_id",0);
                }

                params.put("good_ids",0);
                params.put("start_time",startDateView.getText().toString().trim());
                params.put("end_time",endDateView.getText().toString().trim());
                // Expands the form into one entry per weekday, each holding a single rule with the
                // same time window and a copy of every tier. Three weekdays and two tiers give
                // three entries with two ranges each.
                List<CommitBean> listBeans=new ArrayList<>();
                if (weekList!=null&&weekList.size()>0){
                    for (int i=0;i<weekList.size();i++){
                        CommitBean commitBean=new CommitBean();
                        commitBean.setDay_of_week(weekList.get(i).getId());
                        List<CommitBean.RuleBean> ruleList=new ArrayList<>();
                        CommitBean.RuleBean ruleBean=new CommitBean.RuleBean();
                        ruleBean.setStart_time(Integer.parseInt(startTimeView.getText().toString().trim()));
                        ruleBean.setEnd_time(Integer.parseInt(endTimeView.getText().toString().trim()));
                        ruleList.add(ruleBean);
                        List<CommitBean.RuleBean.RangeBean> listRanges=new ArrayList<>();
                        for (int j=0;j<discountList.size();j++){
                            CommitBean.RuleBean.RangeBean bean=new CommitBean.RuleBean.RangeBean();
                            // need_money is written to meet and manjian_money to value, matching
                            // how fillFromPromotion read them.
                            bean.setMeet(discountList.get(j).getNeed_money());
                            bean.setValue(discountList.get(j).getManjian_money());
                            listRanges.add(bean);
                        }
                        ruleBean.setRange(listRanges);
                        commitBean.setRule(ruleList);
                        listBeans.add(commitBean);
                    }
                    params.put("rule_json", new Gson().toJson(listBeans));

                    // At least one tier is required.
                    if (discountList.size()>0){

                    }else {
                        //必须添加满减规则
                        new ErrorTip(endTimeView,getResources().getString(R.string.bixutianjiamanjianguize));
                        hideLoading();
                        return;
                    }

                    if (startDateView.getText().toString().trim().equals(endDateView.getText().toString().trim())&&startTimeView.getText().toString().trim().equals(endTimeView.getText().toString().trim())){
                        //开始时间和结束时间不能相同
                        new ErrorTip(endTimeView,getResources().getString(R.string.kaishishijianhejieshushijian));
                        return;
                    }

                    if (state == 0) {
                        url = "https://api.example/v2/promo.api/updatepromotion";
                    } else {
                        url = "https://api.example/v2/promo.api/addpromotion";
                    }

                    // checkOverlap returns false when a clash is found; only a true result leads
                    // to posting.
                    if (checkOverlap(listBeans)){

                        // The posted body repeats the fields above without brandtoken, which goes
                        // into the header instead.
                        HttpParams params1 = new HttpParams();
                        params1.put("acced_type", 0);
                        params1.put("channel_id", 0);
                        params1.put("name", "");
                        params1.put("member_level", memberLevel);
                        if (TextUtils.isEmpty(PreferenceStore.getInstance().getEmployeeid())){
                            params1.put("employee_id", 0);
                        }else {
                            params1.put("employee_id", PreferenceStore.getInstance().getEmployeeid());
                        }
                        params1.put("employee_name", PreferenceStore.getInstance().getString("employeeName"));
                        if (state == 0) {
                            params1.put("promotion_id", promotion.getId());
                        }
                        params1.put("type_id", typeId+"");
                        params1.put("range_type",2);
                        params1.put("words", remarkEdit.getText().toString().trim());
                        if (storeId!=null){
                            params1.put("store_id",storeId);
                        }else {
                            params1.put("store_id",0);
                        }
                        params1.put("good_ids",0);
                        params1.put("start_time",startDateView.getText().toString().trim());
                        params1.put("end_time",endDateView.getText().toString().trim());
                        params1.put("rule_json", new Gson().toJson(listBeans));

                        // The timestamp is in whole seconds; 12,345 ms gives "12". The same string
                        // goes into the signed map and the header.
                        long timestamp = System.currentTimeMillis()/1000;
                        String timeStamp=timestamp+"";
                        String stringbrandtoken = XHttpHeaderUtils.getBrandtoken(0);

                        // The sign is computed over every body field as a string plus brandtoken
                        // and timeStamp, so a field added to params1 but not here is left out of
                        // the sign.
                        Map<String,String> paramsSign=new HashMap<String,String>();
                        paramsSign.put("brandtoken",stringbrandtoken);
                        paramsSign.put("timeStamp",timeStamp);
                        paramsSign.put("acced_type","0");
                        paramsSign.put("channel_id","0");
                        paramsSign.put("name","");
                        paramsSign.put("member_level",memberLevel+"");
                        if (TextUtils.isEmpty(PreferenceStore.getInstance().getEmployeeid())){
                            paramsSign.put("employee_id","0");
                        }else {
                            paramsSign.put("employee_id", PreferenceStore.getInstance().getEmployeeid());
                        }
                        paramsSign.put("employee_name",PreferenceStore.getInstance().getString("employeeName"));
                        if (state == 0) {
                            paramsSign.put("promotion_id",promotion.getId()+"");
                        }

                        paramsSign.put("type_id",typeId+"");
                        paramsSign.put("range_type",2+"");
                        paramsSign.put("words",remarkEdit.getText().toString().trim());
                        if (storeId!=null){
                            paramsSign.put("store_id",storeId);
                        }else {
                            paramsSign.put("store_id",0+"");
                        }
                        paramsSign.put("good_ids",0+"");
                        paramsSign.put("start_time",startDateView.getText().toString().trim());
                        paramsSign.put("end_time",endDateView.getText().toString().trim());
                        // rule_json is serialized again from the same listBeans, so its text
                        // matches the body's rule_json.
                        paramsSign.put("rule_json",new Gson().toJson(listBeans));



                        Map<String, String> header=new HashMap<String, String>();
                        header.put("brandtoken",stringbrandtoken);
                        header.put("timeStamp",timeStamp);
                        // The header carries brandtoken, timeStamp and the sign made from
                        // paramsSign.
                        header.put("sign",XHttpHeaderUtils.getSign(paramsSign));

                        MonthPostHelper.postMonth(params1, header, url, new LoadCallback() {

                            @Override
                            public void loadSuccess(String result) {
                                try {
                                    //返回结果的最外层json对象
                                    hideLoading();
                                    JSONObject jsonObject=new JSONObject(result);
                                    // The reply is JSON with a boolean "success". On success the
                                    // refresh tag is posted on the default EventBus before finish,
                                    // so listeners can reload the list.
                                    if (jsonObject.getBoolean("success")){
                                        showToast(getResources().getString(R.string.chenggong));
                                        EventBus.getDefault().post(new TagHolder("refresh"));
                                        finish();
                                    }else {
                                        // On failure "msg" is preferred and "error" is the
                                        // fallback; if neither is present, no text is shown.
                                        if (!jsonObject.isNull("msg")&&jsonObject.has("msg")){
                                            ToastUtils.showToast(jsonObject.getString("msg"));
                                        }else if (!jsonObject.isNull("error")&&jsonObject.has("error")){
                                            ToastUtils.showToast(jsonObject.getString("error"));
                                        }
                                    }
                                }catch (Exception e){

                                }
                            }

                            @Override
                            public void loadFailed(String result) {
                                // Loading is hidden before the tip, and an empty failure text
                                // shows nothing.
                                hideLoading();
                                if (!TextUtils.isEmpty(result)){
                                    ToastUtils.showToast(result);
                                }
                            }

                            @Override
                            public void loadEmpty() {

                            }
                        });
                    }else {
                        hideLoading();
                        // Reached when checkOverlap found a clash; with no store picked,
                        // checkOverlap has already shown a tip of its own at the title bar.
                        new ErrorTip(commitLayout,getResources().getString(R.string.dangqianshijianduan));
                    }
                }else {
                    //请选择活动周期
                    new ErrorTip(cycleView,getResources().getString(R.string.qingxuanzezhouqi));
                    return;
                }

                break;
        }
    }

    /**
     * 过滤数据：与已有活动的时段冲突时返回 false
     */
    private boolean checkOverlap(List<CommitBean> list){
        boolean canCreate=false;
        LogUtils.e("筛选数据： "+new Gson().toJson(existingPromotions));
        for (int j=0;j<existingPromotions.size();j++) {
            // Compares the form's date range with the existing promotion's start and end after
            // both are formatted as dates.
            boolean overlap = DateUtils.isOverlap(startDateView.getText().toString(), endDateView.getText().toString(), DateUtils.getDateFormat(existingPromotions.get(j).getStartTime()), DateUtils.getDateFormat(existingPromotions.get(j).getEndTime()));
            if (existingPromotions.get(j).getMemberLevel() != 0 && existingPromotions.get(j).getMemberLevel() != memberLevel) {
                return true;
            }
            if (overlap){
                List<PromotionBean.DataBean.RuleBeanX> rules = existingPromotions.get(j).getRule();
                // With no store picked, the list is never empty at this point, so a date overlap
                // always shows the tip and returns false.
                if (storeId==null){
                    if (existingPromotions!=null&&existingPromotions.size()>0){
                        new ErrorTip(titleBar, "该门店下已有此类活动,请勿重复添加");
                        return canCreate;
                    }else {
                        return true;
                    }
                }else {
                    // Only store ids in the existing promotion that equal the picked storeId lead
                    // to a time check; other stores are skipped.
                    for (int k=0;k<existingPromotions.get(j).getStoreIdArray().size();k++){
                        if (!storeId.equals(String.valueOf(existingPromotions.get(j).getStoreIdArray().get(k)))){
                            continue;
                        }
                        // Each new weekday entry is checked against each existing day entry with
                        // the same day_of_week, using only the first rule on each side.
                        for (int i = 0; i < list.size(); i++) {
                            for (int m=0;m<rules.size();m++){
                                if (list.get(i).getDay_of_week() != rules.get(m).getDay_of_week()) {
                                    //周期不相同，直接就通过了
                                    continue;
                                }
                                // A clash is found when the new start falls inside the existing
                                // window, or the new window covers the existing one. With an
                                // existing window of 8 to 12, a start of 10 clashes, and a new
                                // window of 6 to 14 covers it.
                                if ((rules.get(m).getRule().get(0).getStart_time() <= list.get(i).getRule().get(0).getStart_time() && list.get(i).getRule().get(0).getStart_time() < rules.get(m).getRule().get(0).getEnd_time())
                                        || (list.get(i).getRule().get(0).getStart_time() <= rules.get(m).getRule().get(0).getStart_time() && rules.get(m).getRule().get(0).getEnd_time() <= list.get(i).getRule().get(0).getEnd_time())) {
                                    LogUtils.e("筛选数据： "+new Gson().toJson(existingPromotions));
                                    LogUtils.e("周期相同打印相同的周期数据： "+new Gson().toJson(list.get(i)));
                                    LogUtils.e("周期相同打印相同的周期数据1： "+new Gson().toJson(rules.get(m)));
                                    LogUtils.e("已存在的活动数据："+new Gson().toJson(existingPromotions.get(j)));
                                    return canCreate;
                                }
                                // A clash is also found when the new end falls inside the existing
                                // window: a new 6 to 9 against 8 to 12 clashes here. A new 12 to
                                // 14 passes all three tests, because the windows only touch.
                                if (rules.get(m).getRule().get(0).getStart_time() < list.get(i).getRule().get(0).getEnd_time() && list.get(i).getRule().get(0).getEnd_time() <= rules.get(m).getRule().get(0).getEnd_time()) {
                                    LogUtils.e("周期相同打印相同的周期数据： "+new Gson().toJson(list.get(i)));
                                    LogUtils.e("周期相同打印相同的周期数据1： "+new Gson().toJson(rules.get(m)));
                                    LogUtils.e("已存在的活动数据："+new Gson().toJson(existingPromotions.get(j)));
                                    LogUtils.e("筛选数据： "+new Gson().toJson(existingPromotions));
                                    return canCreate;
                                }
                            }
                        }
                    }
                }
            }
        }

        // True when no promotion produced a clash, including when existingPromotions is empty.
        return true;
    }

    /**
     * Every validation tip from this helper is anchored at the cycle view, whichever field failed.
     */
    private void showMessage(String str){
        new ErrorTip(cycleView,str);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a store, leaves the current store and storeId
        // unchanged.
        if (resultCode==RESULT_OK&&data!=null){
            store= (StoreBean) data.getSerializableExtra("store");
            if (store!=null){
                storeView.setText(store.getStore_name());
                // Stored as a string because it is sent and compared with the existing promotions'
                // store ids in string form.
                storeId= String.valueOf(store.getStore_id());
            }
        }
    }
    //选择时间弹窗
    private void showDatePicker(final boolean isStart){
        timePicker=new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, WheelTime time) {
                try {
                    if (isStart){
                        if (DateUtils.isLaterTime(date)){
                        startDateView.setText(dateFormat.format(date));
                        }else {
                            //不能早于当前时间
                            new ErrorTip(cycleView,getResources().getString(R.string.bunengzaoyudangqianshijian));
                        }
                    }else {
                        // The start text is parsed with the same yyyy-MM-dd format it was written
                        // in; a parse failure is caught and leaves the end date unchanged.
                        if (DateUtils.isBeforeTime(date, dateFormat.parse(startDateView.getText().toString()))){
                            endDateView.setText(dateFormat.format(date));
                        }else {
                            //开始时间不能晚于结束时间
                            new ErrorTip(cycleView,getResources().getString(R.string.kaishishijianbunengwanyu));
                        }
                    }
                }catch (Exception e){

                }

            }
        });
        timePicker.setCyclic(false);
        timePicker.setTextSize(14F);
        timePicker.setTitle(getResources().getString(R.string.qingxuanzeshijian));
        timePicker.show();
    }

    /**
     * The popup returns an int. The start time is taken as given, and the end time only when it is
     * strictly greater than the parsed start: with a start of 9, picking 8 or 9 shows a tip and
     * picking 10 sets it.
     */
    private void showTimePicker(final boolean isStart){
        timeDialog = new TimePickerPopup(this,cycleView);
        timeDialog.builder();
        timeDialog.setIsStart(isStart);
        if (isStart){
            timeDialog.setTitle(getResources().getString(R.string.xuanzekaishishijian));
        }else {
            timeDialog.setTitle(getResources().getString(R.string.xuanzejieshushijian));
        }
        // Every popup opens at 6, whichever field is being set.
        timeDialog.setCurrentHour(6);

        timeDialog.setSave(new TimePickerPopup.SaveClickListener() {
            @Override
            public void onClick(View view, int time) {
                try {
                    if (isStart){
                        startTimeView.setText(time + "");
                    }else {
                        // If no start time is set yet, parsing it throws and the exception is
                        // caught, so the end time cannot be set before the start time.
                        if (Integer.parseInt(startTimeView.getText().toString().trim())<time){
                            endTimeView.setText(time + "");
                        }else {
                            //时间段结束时间必须晚于开始时间
                            new ErrorTip(endTimeView,getResources().getString(R.string.jieshushijianbixuwanyu));
                        }
                    }
                }catch (Exception e){

                }

            }
        });
        timeDialog.show();
    }

    @Override
    public void delete(int position) {
        discountList.remove(position);
        adapter.notifyDataSetChanged();
    }
}
