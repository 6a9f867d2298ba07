/*
 * Runs a form for creating, editing or restarting a type-1 buy-limit promotion, which caps the
 * item count per purchase interval in days. A "bean" extra switches the form to edit or restart
 * mode and fills it in. An "all" list is filtered into the other type-1 promotions the new one
 * must not clash with. On commit, buildParams validates the inputs and builds the rule, then the
 * conflict scan runs, then the form either opens the goods picker (tab 0) or submits at once.
 * Submission posts a signed request, and on success it broadcasts a refresh event and closes.
 */
package com.garvevel.activity.store.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lvfq.pickerview.TimePickerView;
import com.lvfq.pickerview.view.WheelTime;
import com.lzy.okgo.model.HttpParams;
import com.garvevel.activity.mine.BindingStoreActivity;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.store.bean.PromotionUserBean;
import com.garvevel.activity.store.bean.mCoupInformationBean;
import com.garvevel.activity.store.event.TagHolder;
import com.garvevel.activity.store.promotion.presenter.GoodIdPresenter;
import com.garvevel.activity.store.promotion.contract.GoodIdsView;
import com.garvevel.activity.store.promotionview.bean.PromotionBean;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.net.MonthPostHelper;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.library.utils.KeyboardUtils;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.popup.SharePopup;
import com.garvevel.ui.popup.UserListPopup;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements GoodIdsView so GoodIdPresenter can hand the goods-id response back to getGoodIdsData.
 */
public class BuyLimitAddActivity extends BaseActivity  implements View.OnClickListener, GoodIdsView{

    TabLayout tabLayout; //选择商品范围
    private TitleBarView titleBar;
    TextView startDateView;//活动开始时间
    TextView endDateView;//活动结束时间
    private TextView memberLevelView;//选择会员人群
    TextView storeView;//选择门店
    Button commitButton;//提交
    EditText remarkEdit;//备注
    EditText timeIntervalEdit;//购买间隔时间
    EditText countIntervalEdit;//限购数量

    TimePickerView timePicker;
    private List<PromotionUserBean.DataBean> memberLevels;
    /**
     * Sent as good_ids; starts as "0" and is replaced by the goods picker's "good_ids" result or
     * by fillFromBean.
     */
    private String goodIdsText="0";
    private PromotionBean.DataBean originalBean;
    /**
     * 0 selects the update endpoint and adds promotion_id; any other state taken from the bean
     * falls to the add endpoint.
     */
    private int state=-1;//活动状态，-1为新添加
    private List<Integer> goodIds;
    private List<PromotionBean.DataBean> allPromotions;
    /**
     * Same-type promotions to check for clashes; filled once in initViews and read on every
     * commit.
     */
    private List<PromotionBean.DataBean> otherPromotions=new ArrayList<>();
    /**
     * String form of the chosen store's id, "0" until a store comes back from the picker.
     */
    private String storeId="0";
    /**
     * Key of the chosen member level; 0 until one is picked or matched from the bean.
     */
    private int memberLevel=0;
    /**
     * Rebuilt by every buildParams call and serialized by submitPromotion, so buildParams must run
     * before each submit.
     */
    private List<CommitBean> commitBeans;
    private PromotionBean.DataBean.RuleBeanX.RuleBean selectedRule;
    /**
     * Null until the presenter answers; read on commit to preselect goods in the picker.
     */
    private mCoupInformationBean couponInfo;
    StoreBean store;
    /**
     * All dates are shown, compared and sent as yyyy-MM-dd text in this pattern.
     */
    SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
    String url;
    private GoodIdPresenter mPresenter;
    private String employeeId;
    private String employeeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_discount_buy_limit_add);

        // Runs after setContentView because it looks views up by id.
        initViews();
    }
    private void initViews(){

        Intent intent=getIntent();
        // Read before fillFromBean runs, because fillFromBean looks up the member level's label in
        // this list.
        memberLevels=(List<PromotionUserBean.DataBean>)intent.getSerializableExtra("userList");
        tabLayout=findViewById(R.id.tabType);
        titleBar=findViewById(R.id.mTitle);
        startDateView=findViewById(R.id.tv_discount_timeLimit_startDate);
        startDateView.setOnClickListener(this);
        // The start date defaults to today, so a fresh form already passes the start-date checks.
        startDateView.setText(format.format(new Date()));
        endDateView=findViewById(R.id.tv_discount_timeLimit_endDate);
        endDateView.setOnClickListener(this);
        memberLevelView=findViewById(R.id.tv_discount_user);
        memberLevelView.setOnClickListener(this);
        storeView=findViewById(R.id.tv_buyLimit_store);
        storeView.setOnClickListener(this);
        commitButton=findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);
        remarkEdit=findViewById(R.id.et_remark);
        timeIntervalEdit=findViewById(R.id.et_time_Interval);
        countIntervalEdit=findViewById(R.id.et_count_Interval);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 means the goods are chosen on a next screen; any other tab submits
                // directly with good_ids 0.
                if (tab.getPosition()==0){
                    commitButton.setText("下一步：选择商品");

                }else {
                    commitButton.setText("完成创建");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        originalBean=(PromotionBean.DataBean)getIntent().getSerializableExtra("bean");
        // A bean means edit or restart mode: its state decides the title and the endpoint, and its
        // values prefill the form.
        if (originalBean!=null){
            state=originalBean.getState();
            fillFromBean();
        }
        allPromotions=(List<PromotionBean.DataBean>)getIntent().getSerializableExtra("all");
        if (allPromotions!=null){
            if (allPromotions.size()>0){
                for (int i=0;i<allPromotions.size();i++){
                    // Keeps type-1 promotions whose state is not 3. In edit mode it skips the
                    // entry with the same id, so a promotion never clashes with itself.
                    if (allPromotions.get(i).getTypeId()==1&&allPromotions.get(i).getState()!=3) {
                        if (originalBean !=null){
                            if (allPromotions.get(i).getId()!=originalBean.getId()){
                                otherPromotions.add(allPromotions.get(i));
                            }

                        }else {
                            otherPromotions.add(allPromotions.get(i));
                        }

                    }

                }

            }
        }
        mPresenter= new GoodIdPresenter(this);
        // Asynchronous; the answer arrives in getGoodIdsData and sets couponInfo.
        mPresenter.getGoodIdData();
    }

    private void fillFromBean(){

        List<Integer> goosIdArray=originalBean.getGoosIdArray();
        StringBuffer buffer=new StringBuffer();
        for (int i=0;i<goosIdArray.size();i++){
            if (i==goosIdArray.size()-1){
                buffer.append("");
            }else {
                buffer.append(",");
            }
        }
        goodIdsText=buffer.toString();
        if (state==0){
            titleBar.setCenterText("修改活动");

        }else {
            titleBar.setCenterText("重启活动");
        }
        // The limit lives in the first range of the first rule of the first rule group, the same
        // shape buildParams writes.
        selectedRule=originalBean.getRule().get(0).getRule().get(0);
        startDateView.setText(DateUtils.getYMDFormat(originalBean.getStartTime()));
        endDateView.setText(DateUtils.getYMDFormat(originalBean.getEndTime()));
        if (selectedRule.getRange().size()>0){
            // value is the item count, cast to int so 3.0 shows as "3"; meet is the interval in
            // days.
            countIntervalEdit.setText("" + (int) selectedRule.getRange().get(0).getValue());
            timeIntervalEdit.setText(""+selectedRule.getRange().get(0).getMeet());
        }
        remarkEdit.setText(originalBean.getWords());
        // Matches the bean's member level to a list entry by key; if several match, the last one
        // wins.
        for (int i=0;i<memberLevels.size();i++){
            if (memberLevels.get(i).getKey()==originalBean.getMemberLevel()){
                memberLevelView.setText(memberLevels.get(i).getValue());
                memberLevel=memberLevels.get(i).getKey();
            }
        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_discount_timeLimit_startDate:
                // Hides the soft keyboard before the picker opens so it does not cover the wheel.
                KeyboardUtils.hideSoftInput(this,startDateView);
                showDatePicker(true);
                break;
            case R.id.tv_discount_timeLimit_endDate:
                KeyboardUtils.hideSoftInput(this,endDateView);
                showDatePicker(false);
                break;
            case R.id.tv_discount_user:

                // Picking an entry updates both the label and the memberLevel key that is sent on
                // submit.
                new UserListPopup(this,memberLevelView).builder().setAdapterData(this,memberLevels).setOnClick(new SharePopup.ShareSelectListener() {
                    @Override
                    public void getItemClick(int position) {
                        memberLevelView.setText(memberLevels.get(position).getValue());
                        memberLevel=memberLevels.get(position).getKey();
                    }
                }).show();

            break;
            case R.id.tv_buyLimit_store:
                // Type 101 is passed to the store picker; the chosen store returns through
                // onActivityResult on RESULT_OK.
                Intent intent=new Intent(this, BindingStoreActivity.class);
                intent.putExtra("type",101);
                startActivityForResult(intent,0);
                break;
            case R.id.btn_commit:
                // Validation runs first and may show a tip and return null; the conflict scan
                // below still runs and can show its own tip.
                HttpParams params=buildParams();
                // Collects goods ids already held by other promotions; they are passed to the
                // goods picker as ones to exclude.
                List<Integer> goos=new ArrayList<>();
                if (otherPromotions.size()>0){
                    for (int i=0;i<otherPromotions.size();i++) {
                        // True when this form's date range overlaps the other promotion's dates.
                        boolean flag=DateUtils.isOverlap(startDateView.getText().toString(),endDateView.getText().toString(),
                                DateUtils.getDateFormat(otherPromotions.get(i).getStartTime()), DateUtils.getDateFormat(otherPromotions.get(i).getEndTime()));
                        // A promotion for a different, specific member level never blocks. Its
                        // goods are excluded only if it covers the chosen store, whether or not
                        // the dates overlap.
                        if (otherPromotions.get(i).getMemberLevel() != 0 && otherPromotions.get(i).getMemberLevel() != memberLevel) {
                            for (int j = 0; j < otherPromotions.get(i).getStoreIdArray().size(); j++) {
                                if (String.valueOf(otherPromotions.get(i).getStoreIdArray().get(j)).equals(storeId)) {
                                    goos.addAll(otherPromotions.get(i).getGoosIdArray());
                                }
                            }

                        } else {
                            if (flag){
                                // An overlapping promotion over all goods in all stores blocks any
                                // new one.
                                if (otherPromotions.get(i).isIsAllGood()&&otherPromotions.get(i).isIsAllStore()){
                                    new ErrorTip(commitButton,"当前时间段已存在所有门店下所有商品的满减限购活动,请勿重复添加");
                                    return;
                                }
                                if (tabLayout.getSelectedTabPosition()==1&&storeId==null){
                                    new ErrorTip(commitButton,"当前时段已有部分商品参加了满减限购活动，不能重复添加");
                                    return;
                                }
                                // A promotion over all goods in some stores blocks only when the
                                // chosen store is in its list.
                                if (otherPromotions.get(i).isIsAllGood()&& !otherPromotions.get(i).isIsAllStore()){
                                    if (storeId==null){
                                        new ErrorTip(commitButton,"已经有门店创建了该活动");
                                        return;
                                    }
                                    for (int m=0;m<otherPromotions.get(i).getStoreIdArray().size();m++){
                                        if (storeId.equals(String.valueOf(otherPromotions.get(i).getStoreIdArray().get(m)))){
                                            new ErrorTip(commitButton,"已经有门店创建了该活动");
                                            return;
                                        }
                                    }

                                }else if (otherPromotions.get(i).isIsAllStore() && !otherPromotions.get(i).isIsAllGood()){
                                    if (tabLayout.getSelectedTabPosition()==1){
                                        new ErrorTip(commitButton,"已经有部分商品参加了该活动，不能再创建全部商品的活动");
                                        return;

                                    }
                                    goos.addAll(otherPromotions.get(i).getGoosIdArray());

                                }else if (!otherPromotions.get(i).isIsAllGood()&& !otherPromotions.get(i).isIsAllStore()){

                                    // A promotion over some goods in some stores only excludes its
                                    // goods, and only when it covers the chosen store.
                                    for (int j = 0; j < otherPromotions.get(i).getStoreIdArray().size(); j++) {
                                        if (String.valueOf(otherPromotions.get(i).getStoreIdArray().get(j)).equals(storeId)) {
                                            goos.addAll(otherPromotions.get(i).getGoosIdArray());
                                        }
                                    }
                                }

                            }


                        }

                    }

                }
                // Null params means a validation tip was already shown, so nothing is opened or
                // posted.
                if (params!=null){
                    if (tabLayout.getSelectedTabPosition()==0){
                        Intent intent1=new Intent(BuyLimitAddActivity.this, DiscountAddGoodsActivity.class);
                        if (couponInfo!=null) {
                            if (couponInfo.getData().size() > 0) {
                                // Preselects the goods from the first entry of the presenter's
                                // response, if there is one.
                                intent1.putIntegerArrayListExtra("GoodsIds", (ArrayList<Integer>) couponInfo.getData().get(0).getGoosIdArray());
                            }
                        }
                        intent1.putIntegerArrayListExtra("UnGoodsIds", (ArrayList<Integer>) goos);
                        // Passes the promotion state to the picker under "isFinish".
                        intent1.putExtra("isFinish", state);
                        // The picker's answer is handled in onActivityResult by its result code
                        // 102.
                        startActivityForResult(intent1, 102);
                    }else {
                       submitPromotion(params);
                    }

                }

                break;

        }
    }

    /**
     * Posts the promotion. The body is rebuilt from the current views, goodIdsText and
     * commitBeans, so the params argument does not shape the request.
     */
    private void  submitPromotion(HttpParams params){
        showLoading();
        if (state==0){
            url= "https://gateway.promo.example/v2/promo.api/updatepromotion";
        }else {
            url= "https://gateway.promo.example/v2/promo.api/addpromotion";
        }
        // Seconds since the epoch, e.g. 12345678 ms becomes "12345"; it is sent both in the
        // headers and in the signed map.
        String timeStamp=""+System.currentTimeMillis()/1000;
        String brand_token= XHttpHeaderUtils.getBrandtoken(0);
        // A missing employee id is sent as "0".
        if (TextUtils.isEmpty(PreferenceStore.getInstance().getEmployeeid())){
            employeeId="0";
        }else {
            employeeId=PreferenceStore.getInstance().getEmployeeid();

        }
        employeeName=PreferenceStore.getInstance().getString("employeeName");
        HttpParams params1=new HttpParams();
        params1.put("acced_type","0");
        params1.put("channel_id","0");
        params1.put("end_time",endDateView.getText().toString().trim());
        params1.put("good_ids",goodIdsText);
        params1.put("member_level","0");
        params1.put("name","");
        params1.put("range_type","1");
        params1.put("rule_json",new Gson().toJson(commitBeans));
        params1.put("start_time",startDateView.getText().toString().trim());
        params1.put("store_id",storeId);
        params1.put("type_id","1");
        params1.put("words",remarkEdit.getText().toString().trim());
        // Puts member_level a second time, after the "0" put above, with the selected level.
        params1.put("member_level",""+memberLevel);
        // Holds the body fields plus the employee, brand token and timestamp; it is used only to
        // compute the sign header.
        Map<String, String> Header1 = new HashMap<>();
        Header1.put("acced_type","0");
        Header1.put("channel_id","0");
        Header1.put("end_time",endDateView.getText().toString().trim());
        Header1.put("good_ids",goodIdsText);
        Header1.put("member_level","0");
        Header1.put("name","");
        Header1.put("range_type","1");
        Header1.put("rule_json",new Gson().toJson(commitBeans));
        Header1.put("start_time",startDateView.getText().toString().trim());
        Header1.put("store_id",storeId);
        Header1.put("type_id","1");
        Header1.put("words",remarkEdit.getText().toString().trim());
        Header1.put("employee_id", employeeId);
        Header1.put("employee_name", employeeName);
        Header1.put("brandtoken",brand_token);
        Header1.put("timeStamp",timeStamp);
        // HashMap put replaces the earlier "0", so the signature covers the selected member level.
        Header1.put("member_level",""+memberLevel);
        // Only the update request carries promotion_id, in both the body and the signed map.
        if (state==0){
            params1.put("promotion_id",""+originalBean.getId());
            Header1.put("promotion_id",""+originalBean.getId());
        }
        // The headers actually sent: the brand token, the same timestamp, the signature over
        // Header1 and the employee fields.
        Map<String, String> headers = new HashMap<>();
        headers.put("brandtoken",brand_token);
        headers.put("timeStamp",timeStamp);
        headers.put("sign",XHttpHeaderUtils.getSign(Header1));
        headers.put("employee_id", employeeId);
        headers.put("employee_name", employeeName);
        MonthPostHelper.postMonth(params1, headers, url, new LoadCallback() {
            @Override
            public void loadSuccess(String response) {

                try {
                    // Hidden before parsing, so the spinner goes away even if the response is not
                    // valid JSON.
                    hideLoading();
                    JSONObject obj=new JSONObject(response);
                    if (obj.getBoolean("success")){
                        showToast("成功");
                        // Other screens listening for the "refresh" tag reload before this one
                        // closes.
                        EventBus.getDefault().post(new TagHolder("refresh"));
                        finish();
                    }else {
                        // A non-null "msg" takes priority; "error" is shown only when "msg" is
                        // null or absent.
                        if (!obj.isNull("msg")){
                            if (obj.has("msg")) {
                                ToastUtils.showToast(obj.getString("msg"));
                            }
                        }else if (!obj.isNull("error")){
                            if (obj.has("error")){
                                ToastUtils.showToast(obj.getString("error"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void loadFailed(String error) {
                hideLoading();
                ToastUtils.showToast(error);
            }

            @Override
            public void loadEmpty() {
            }
        });
    }


    /**
     * Validates the form in order (start date, end date, count, interval) and stops at the first
     * failure with a tip and null. On success it builds the parameters and the rule list.
     */
    private HttpParams buildParams(){

        HttpParams params=null;
        if (TextUtils.isEmpty(startDateView.getText().toString().trim())){
             new ErrorTip(startDateView,"请设置活动开始时间");
             return null;
        }else {
            // Compares yyyy-MM-dd text against today, so today itself is allowed.
            if (DateUtils.isBeforeDate(startDateView.getText().toString().trim(),format.format(new Date()))){
                new ErrorTip(startDateView,"开始时间不能早于当前时间");
                return null;

            }
        }
        if (TextUtils.isEmpty(endDateView.getText().toString().trim())){
            new ErrorTip(startDateView,"请设置活动结束时间");
            return null;

        }else {
            // Rejects an end date that DateUtils reports as before the start date; the tip is
            // anchored to the start view.
            if (DateUtils.isBeforeDate(endDateView.getText().toString().trim(),startDateView.getText().toString())){
                new ErrorTip(startDateView,"开始时间不能晚于结束时间");
                return null;

            }
        }
        if (TextUtils.isEmpty(countIntervalEdit.getText().toString().trim())){
            new ErrorTip(startDateView,"请设置活动限购件数");
            return null;

        }else {
            // Parsed as a double, so "0.5" fails and "1" passes; the text itself is sent
            // unchanged.
            if (Double.parseDouble(countIntervalEdit.getText().toString().trim())<1){
                new ErrorTip(startDateView," 活动限购件数须大于等于1");
                return null;
            }
        }
        if (TextUtils.isEmpty(timeIntervalEdit.getText().toString().trim())){
            new ErrorTip(startDateView,"请设置购买间隔天数");
            return null;

        }else {
            if (Double.parseDouble(timeIntervalEdit.getText().toString().trim())<1){
                new ErrorTip(startDateView," 活动间隔天数须大于等于1");
                return null;
            }
            
        }
        params=new HttpParams();
        params.put("brandtoken",XHttpHeaderUtils.getBrandtoken(0));
        params.put("acced_type",0);
        params.put("channel_id",0);
        params.put("member_level",0);
        params.put("name","");
        // A missing employee id is sent as 0, matching submitPromotion.
        if (TextUtils.isEmpty(PreferenceStore.getInstance().getEmployeeid())){
            params.put("employee_id",0);
        }else {
            params.put("employee_id",PreferenceStore.getInstance().getEmployeeid());

        }
        params.put("employee_name",PreferenceStore.getInstance().getString("employeeName"));
        if (state==0){
            params.put("promotion_id",originalBean.getId());

        }
        params.put("type_id",1);
        params.put("range_type",1);
        params.put("words",remarkEdit.getText().toString().trim());
        // A null store id is sent as 0, meaning no store was chosen.
        if (storeId!=null) {
            params.put("store_id", storeId);
        }else {
            params.put("store_id",0);

        }
        // Only tab 0 sends the picked goods; the other tab sends 0.
        if (tabLayout.getSelectedTabPosition()==0){
            params.put("good_ids",goodIdsText);

        }else {
            params.put("good_ids",0);

        }

        params.put("start_time",startDateView.getText().toString().trim());
        params.put("end_time",endDateView.getText().toString().trim());
        // One day entry with day_of_week 0 and one rule from hour 0 to 24, so the limit applies
        // all day. Its single range holds meet = interval days and value = item count.
        commitBeans=new ArrayList<>();
        CommitBean bean=new CommitBean();
        bean.setDay_of_week(0);
        List<CommitBean.RuleBean> ruleBeanList=new ArrayList<>();
        CommitBean.RuleBean ruleBean=new CommitBean.RuleBean();
        ruleBean.setStart_time(0);
        ruleBean.setEnd_time(24);
        ruleBeanList.add(ruleBean);
        List<CommitBean.RuleBean.RangeBean> rangeBeans=new ArrayList<>();
        CommitBean.RuleBean.RangeBean rangeBean=new CommitBean.RuleBean.RangeBean();
        rangeBean.setMeet(timeIntervalEdit.getText().toString().trim());
        rangeBean.setValue(countIntervalEdit.getText().toString().trim());
        rangeBeans.add(rangeBean);
        ruleBean.setRange(rangeBeans);
        bean.setRule(ruleBeanList);
        commitBeans.add(bean);
        params.put("rule_json",new Gson().toJson(commitBeans));

        return params;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Store picker result: a non-null store updates both the label and storeId.
        if (resultCode==RESULT_OK&&data!=null){
             store=(StoreBean)data.getSerializableExtra("store");
            if (store!=null){
                storeView.setText(store.getStore_name());
                storeId=String.valueOf(store.getStore_id());
            }

        }else if (resultCode==102){
            goodIdsText=data.getStringExtra("good_ids");
          // buildParams is called again so commitBeans reflects the form before the post is built.
          submitPromotion(buildParams());
        }
    }
    private void showDatePicker(final boolean isStart){

        // A new picker is built on every tap; the listener writes to whichever date view isStart
        // selects.
        timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, WheelTime wheelTime) {
                try {
                    if (isStart){

                        // A start date before today is rejected with a tip and the old text stays.
                        if (DateUtils.isBeforeDate(format.format(date),format.format(new Date()))){
                            new ErrorTip(startDateView,"不能早于当前时间");

                        }else {
                            startDateView.setText(format.format(date));

                        }

                    }else {
                        // Parses the start text and shows the tip, leaving the end date as it was,
                        // whenever DateUtils.isBeforeTime(start, picked) returns true.
                        if (DateUtils.isBeforeTime(format.parse(startDateView.getText().toString()),date)){

                            new ErrorTip(startDateView,"开始时间不能晚于结束时间");
                        }else {
                            endDateView.setText(format.format(date));
                        }
                    }
                }catch (Exception e){

                }

            }
        });
        timePicker.setCyclic(false);
        timePicker.setTextSize(14);
        timePicker.setTitle("请选择时间");
        timePicker.show();

    }

    @Override
    public void getGoodIdsData(String goodIdsBodyListBean) {
        // Presenter callback: only the first data entry's goods ids are kept, and couponInfo stays
        // available for the goods picker.
        couponInfo= GsonUtils.parseJsonWithGson(goodIdsBodyListBean,mCoupInformationBean.class);
        if (couponInfo!=null && couponInfo.getData().size()>0){
            goodIds=couponInfo.getData().get(0).getGoosIdArray();
        }

    }
}
