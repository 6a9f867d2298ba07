/*
 * Shows one tag's details and lets the user bind it to goods with a batch, or unbind it. The
 * screen starts either from a tag id, which is fetched at once, or from an RFID code, which is
 * first registered through addTag and then fetched with the id the server returns; both paths end
 * in setTagData and bindTagInfo. Binding opens ScanGoodsQRActivity, and the chosen goods arrive as
 * a GoodsWithBatch event: onEvent stores goods and batch and asks the presenter to bind, then
 * bindingSuccess draws them. Unbinding needs the TagVerification preference that
 * TagVerificationActivity sets. In onDestroy, dataChanged and result decide which screen opens
 * next or whether a ResultMessage is posted.
 */
package com.garvevel.activity.goods.goodstag;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.model.HttpParams;
import com.garvevel.activity.goods.bean.BatchBean;
import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.activity.goods.bean.GoodsWithBatch;
import com.garvevel.activity.goods.bean.ResultMessage;
import com.garvevel.activity.goods.bean.TagBean;
import com.garvevel.activity.goods.goodstag.presenter.TagPresenter;
import com.garvevel.activity.goods.goodstag.view.TagView;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.ui.dialog.CommonDialog;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.utils.session.AppConstants;
import com.garvevel.utils.session.PreferenceStore;
import com.garvevel.zxing.QRCodeActivity;
import com.garvevel.zxing.ScanGoodsQRActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class TagDetailsActivity extends BaseActivity implements View.OnClickListener, TagView {
    TextView tagView;
    ImageView tagImage;
    RelativeLayout bindingLayout;
    TextView closeView;
    TextView tagClassView;
    TextView goodsNameView;
    TextView goodsPriceView;
    TextView scanCodeView;
    TextView tagSurplusView;
    TextView tagUsedView;
    TextView tagAllView;
    RelativeLayout noUsedLayout;
    TextView cancelBindingView;
    TextView titleView;
    LinearLayout noBindingLayout;
    // 绑定商品成功后展示批次信息
    LinearLayout batchLayout;
    TextView batchNumView;
    TextView batchAddTimeView;
    TextView batchOverTimeView;


    TagPresenter tagPresenter;
    LoadingDialog loadingDialog;
    /**
     * Goods bound to the tag, 0 when none; the image and empty-area clicks only open the goods
     * scanner while it is 0, and deleteTagSuccess sets it back to 0.
     */
    int goodsId = 0;
    /**
     * Server id of the tag; 0 until onCreate reads it from the intent or tagAddSuccess sets it,
     * and onEvent refuses to bind while it is still 0.
     */
    int tagId = 0;
    String tagCode;
    /**
     * Caller named in the intent extra "type"; "QRCodeActivity" makes onDestroy open another
     * screen instead of posting an event.
     */
    String openType;
    /**
     * Set after an add, bind or unbind succeeds; onDestroy posts a ResultMessage only when this is
     * true and the caller was not QRCodeActivity.
     */
    boolean dataChanged = false;
    /**
     * Exit choice read in onDestroy: "scan" reopens QRCodeActivity, and anything else, including
     * this initial empty string, opens TagListActivity.
     */
    String result = "";
    TagBean tagBean;

    /**
     * Last goods chosen through onEvent; bindGoodsInfo reads it only after the server confirms the
     * binding, so it must be stored before tagBindBatch is called.
     */
    Goods goods;

    /**
     * Batch chosen together with goods in onEvent; bindGoodsInfo reads its id, add time and expiry
     * time.
     */
    BatchBean batch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tag_details);
        // Registration lets onEvent receive the GoodsWithBatch chosen in the goods scanner;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        tagView = (TextView) findViewById(R.id.tv_tag);
        closeView = (TextView) findViewById(R.id.tv_close);
        cancelBindingView = (TextView) findViewById(R.id.tv_cancel_binding);
        tagClassView = (TextView) findViewById(R.id.tv_tag_class);
        goodsNameView = (TextView) findViewById(R.id.tv_goods_name);
        goodsPriceView = (TextView) findViewById(R.id.tv_goods_price);
        scanCodeView = (TextView) findViewById(R.id.tv_scan_code);
        tagSurplusView = (TextView) findViewById(R.id.tv_tag_surplus);
        tagUsedView = (TextView) findViewById(R.id.tv_tag_used);
        tagAllView = (TextView) findViewById(R.id.tv_tag_all);
        bindingLayout = (RelativeLayout) findViewById(R.id.rela_binding);
        noUsedLayout = (RelativeLayout) findViewById(R.id.rela_no_used);
        noBindingLayout = (LinearLayout) findViewById(R.id.lin_no_binding);
        tagImage = (ImageView) findViewById(R.id.iv_tag_img);
        closeView.setOnClickListener(this);
        cancelBindingView.setOnClickListener(this);
        tagImage.setOnClickListener(this);
        scanCodeView.setOnClickListener(this);
        noBindingLayout.setOnClickListener(this);
        batchLayout = (LinearLayout) findViewById(R.id.ll_bind_tag_batch);
        batchNumView = (TextView) findViewById(R.id.tv_batch_num);
        batchAddTimeView = (TextView) findViewById(R.id.tv_batch_addTime);
        batchOverTimeView = (TextView) findViewById(R.id.tv_batch_overTime);
        tagPresenter = new TagPresenter(this);
        tagCode = getIntent().getStringExtra("tagCode");
        tagId = getIntent().getIntExtra("tagId", 0);
        openType = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(openType)) {
            // 判断跳转来源，更换底部txt
            if (openType.equals("QRCodeActivity")) {
                scanCodeView.setText(getResources().getString(R.string.jixusaomiao));
            } else if (openType.equals("TagListActivity")) {
                scanCodeView.setText(getResources().getString(R.string.guanbi));
            }
        }
        // An explicit tagId takes priority over a tagCode; with neither there is nothing to load,
        // so only an error tip is shown.
        if (tagId != 0) {
            tagPresenter.getTagDetailsData(tagId);
            titleView.setText(getResources().getString(R.string.biaoqianxiangqing));
        } else if (!TextUtils.isEmpty(tagCode)) {
            // 通过RFID添加标签
            titleView.setText(getResources().getString(R.string.tianjiabiaoqian));
            // The RFID path shows the unbound layout at once; the details, and with them any bound
            // state, arrive later through tagAddSuccess and setTagData.
            addTag();
            goodsNameView.setText(getResources().getString(R.string.qingxuanzecibiaoqian));
            bindingLayout.setVisibility(View.INVISIBLE);
            goodsPriceView.setVisibility(View.INVISIBLE);
            noBindingLayout.setVisibility(View.VISIBLE);
        } else {
            showErrorMsg(getResources().getString(R.string.qingchongxinsaomiao));
        }
    }

    /**
     * 标签数据刷新
     **/
    @Override
    public void setTagData(String jsonStr) {
        // A parse failure shows an error tip and leaves any earlier tagBean in place, and a null
        // result changes nothing on screen.
        try {
            tagBean = JSON.parseObject(jsonStr, TagBean.class);
            if (tagBean != null) {
                bindTagInfo();
            }
        } catch (Exception e) {
            showErrorMsg("数据异常");
            LogUtils.e("异常=" + e);
        }
    }

    /**
     * Draws tagBean onto the screen: usage counts, zero-padded group and class ids, class colour,
     * then either the unbound layout or the bound goods and batch. Any exception is only logged,
     * so views set before the failing step keep their new values and the rest keep their old ones.
     */
    private void bindTagInfo() {
        try {
            // 判断标签是否可用
            if ((tagBean.getTag_all_number() - tagBean.getTag_use_number()) <= 0) {
                // 标签已用完
                noUsedLayout.setVisibility(View.VISIBLE);
            } else {
                noUsedLayout.setVisibility(View.GONE);
            }
            // Ids are left-padded with zeros to the digit counts in AppConstants; if the count
            // were 4 and the id 7, the loop runs 4 - 1 = 3 times and shows 0007. An id that is
            // already that long or longer gets no padding, because the loop bound is zero or
            // negative.
            StringBuffer group = new StringBuffer();
            StringBuffer layer = new StringBuffer();
            for (int i = 0; i < AppConstants.tagGroupIdDigits - String.valueOf(tagBean.getTag_group_id()).length(); i++) {
                group.append("0");
            }
            group.append(String.valueOf(tagBean.getTag_group_id()));
            tagView.setText(group.toString());
            for (int i = 0; i < AppConstants.tagClassIdDigits - String.valueOf(tagBean.getTag_class_id()).length(); i++) {
                layer.append("0");
            }
            layer.append(String.valueOf(tagBean.getTag_class_id()));
            tagClassView.setText(layer.toString());
            // 背景色添加
            GradientDrawable myGrad = (GradientDrawable) tagClassView.getBackground();
            // tag_colour is expected without the leading #, so FF8800 becomes #FF8800; a value
            // that Color.parseColor rejects throws into the catch, and the counts and goods below
            // are then not updated.
            myGrad.setColor(Color.parseColor("#" + tagBean.getTag_colour()));
            // The remaining count is all minus used, floored at 0: with 10 in all and 12 used, it
            // shows "0" instead of -2.
            if ((tagBean.getTag_all_number() - tagBean.getTag_use_number()) > 0) {
                tagSurplusView.setText((tagBean.getTag_all_number() - tagBean.getTag_use_number()) + "");
            } else {
                tagSurplusView.setText("0");
            }
            tagAllView.setText(tagBean.getTag_all_number() + "");
            tagUsedView.setText(tagBean.getTag_use_number() + "");

            // 判断是否绑定商品
            if (tagBean.getGood_id() == 0) {
                // 未绑定商品信息
                goodsId = 0;
                bindingLayout.setVisibility(View.INVISIBLE);
                noBindingLayout.setVisibility(View.VISIBLE);
            } else {
                noBindingLayout.setVisibility(View.GONE);
                // 已绑定商品信息
                goodsId = tagBean.getGood_id();
                bindingLayout.setVisibility(View.VISIBLE);
                // An empty goods name falls back to the same prompt text that the unbound state
                // uses.
                if (!TextUtils.isEmpty(tagBean.getGoods_name())) {
                    goodsNameView.setText(tagBean.getGoods_name());
                } else {
                    goodsNameView.setText(getResources().getString(R.string.qingxuanzecibiaoqian));
                }
                if (!TextUtils.isEmpty(tagBean.getGoods_price())) {
                    goodsPriceView.setVisibility(View.VISIBLE);
                    // goods_price must be a numeric string; Double.valueOf throws on anything
                    // else, and the outer catch then skips the image and batch steps.
                    goodsPriceView.setText("￥" + NumberUtils.get2Str(Double.valueOf(tagBean.getGoods_price()).doubleValue()));
                } else {
                    goodsPriceView.setVisibility(View.INVISIBLE);
                }
                // 商品图片显示
                tagImage.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(tagBean.getGoods_img())) {
                    GlideImageLoader2.getLoadCircleImg(this, tagBean.getGoods_img(), tagImage);
                } else {
                    GlideImageLoader2.getLoadCircleImgLocal(this, R.mipmap.icon_zhan, tagImage);
                }

                // Batch rows appear only for tags that use batches; when expiry_time is empty, the
                // expiry row is not touched and keeps whatever text it had.
                if (tagBean.isUse_batch()) {
                    batchLayout.setVisibility(View.VISIBLE);
                    batchAddTimeView.setText(getResources().getString(R.string.shengchengriqi)+":"+ DateUtils.getDateFormat(tagBean.getCreation_time()));
                    batchNumView.setText(getResources().getString(R.string.pihao) + "：" + tagBean.getBatch_id());
                    if (!TextUtils.isEmpty(tagBean.getExpiry_time())) {
                        // An expiry time that contains the far-future sentinel date shows the
                        // long-term text instead of a formatted date.
                        if (tagBean.getExpiry_time().indexOf("9999-12-31") != -1) {
                            batchOverTimeView.setText(getResources().getString(R.string.changqiyouxiao));
                        } else {
                            batchOverTimeView.setText(DateUtils.getDateFormat(tagBean.getExpiry_time()) );
                        }
                    }
                } else {
                    batchLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }
    }

    @Override
    public void onClick(View v) {
        // Unbinding and binding both need a loaded tagBean and at least one remaining use;
        // tv_close and tv_scan_code only set result and then finish.
        switch (v.getId()) {
            case R.id.tv_close:
                result = "close";
                finish();
                break;
            case R.id.tv_cancel_binding:
                // 解绑
                if (tagBean == null){
                    showErrorMsg(getResources().getString(R.string.qingchongxinhuoqu));
                }else if ((tagBean!= null) && (tagBean.getTag_all_number() - tagBean.getTag_use_number()) > 0) {
                    // Unbinding is gated by a flag that TagVerificationActivity stores after a
                    // successful code check; without the flag, the user is sent there and must
                    // press unbind again afterwards.
                    if (PreferenceStore.getInstance().getBoolean("TagVerification")) {
                        // 已验证
                        showUnbindDialog();
                    } else {
                        // 未验证
                        startActivity(TagVerificationActivity.class);
                    }
                } else {
                    showErrorMsg(getResources().getString(R.string.bianqianyiyongwan));
                }
                break;
            case R.id.iv_tag_img:
            case R.id.lin_no_binding:
                if (tagBean == null){
                    showErrorMsg(getResources().getString(R.string.qingchongxinhuoqu));
                }else if (goodsId == 0) {
                    if ((tagBean!= null) && (tagBean.getTag_all_number() - tagBean.getTag_use_number()) > 0) {
                        // 标签可用
                        Intent intent = new Intent(this, ScanGoodsQRActivity.class);
                        // The scanner is started without a request code, so no activity result
                        // returns here; the chosen goods and batch are handled in onEvent.
                        intent.putExtra("type", "TagBindingGoods");
                        startActivity(intent);
                    } else {
                        showErrorMsg(getResources().getString(R.string.bianqianyiyongwan));
                    }
                }
                break;
            case R.id.tv_scan_code:
                // Only a QRCodeActivity caller gets "scan", which onDestroy turns into reopening
                // the scanner.
                if ("QRCodeActivity".equals(openType)) {
                    result = "scan";
                } else {
                    result = "close";
                }
                finish();
                break;
        }
    }

    /**
     * RFID添加标签
     */
    private void addTag() {
        // The intent's tagCode is sent as the rfid parameter, and tagAddSuccess continues the
        // flow.
        HttpParams httpParams = new HttpParams();
        httpParams.put("rfid", tagCode);
        tagPresenter.addTag(httpParams);
    }

    /**
     * RFID添加标签
     **/
    @Override
    public void tagAddSuccess(String jsonStr) {
        try {
            // Only the new id is read from the reply; it goes into tagId so that later bind and
            // unbind calls target this tag, and then the details are fetched. A reply without an
            // int id is only logged, and the screen stays unbound.
            JSONObject jsonObject = new JSONObject(jsonStr);
            tagId = jsonObject.getInt("id");
            tagPresenter.getTagDetailsData(tagId);
            dataChanged = true;
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }
    }

    /**
     * Runs on the main thread for each GoodsWithBatch posted while registered. It checks a goods
     * object, a non-zero goods id, a known tagId and a batch in that order, showing a tip for the
     * first missing piece; the bind request is sent only when all four are present.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GoodsWithBatch withBatch) {
        goods = withBatch.getGoods();
        batch = withBatch.getmBatch();
        if (goods != null) {
            int selectedGoodsId = goods.getGoods_id();
            if (selectedGoodsId == 0) {
                showErrorMsg(getResources().getString(R.string.qingchongxinxuanzeshangpin));
            } else if (tagId == 0) {
                showErrorMsg(getResources().getString(R.string.qingchongxinhuoqu));
            } else if (batch == null) {
                showErrorMsg(getResources().getString(R.string.qingchongxinhuoqupici));
            } else {
                tagPresenter.tagBindBatch(batch.getBatch_id(), selectedGoodsId, tagId);
            }
        } else {
            showErrorMsg(getResources().getString(R.string.qingchongxinxuanzeshangpin));
        }
    }

    /**
     * Draws the goods and batch stored by onEvent once the server accepts the binding; both fields
     * must be non-null here.
     */
    private void bindGoodsInfo() {
        goodsId = goods.getGoods_id();
        goodsNameView.setText(goods.getGoods_name());
        // 显示商品绑定信息
        goodsPriceView.setVisibility(View.VISIBLE);
        bindingLayout.setVisibility(View.VISIBLE);
        goodsPriceView.setText("￥" + NumberUtils.get2Str(Double.valueOf(goods.getGoods_price()).doubleValue()));
        tagImage.setVisibility(View.VISIBLE);
        // goods_img may hold several comma-separated URLs, and the first one is used, so
        // a.jpg,b.jpg loads a.jpg. A string made only of commas splits to an empty array and falls
        // back to the placeholder.
        if (!TextUtils.isEmpty(goods.getGoods_img())) {
            if (goods.getGoods_img().split(",").length > 0) {
                GlideImageLoader2.getLoadCircleImg(this, goods.getGoods_img().split(",")[0], tagImage);
            } else {
                GlideImageLoader2.getLoadCircleImgLocal(this, R.mipmap.icon_zhan, tagImage);
            }
        } else {
            GlideImageLoader2.getLoadCircleImgLocal(this, R.mipmap.icon_zhan, tagImage);
        }
        noBindingLayout.setVisibility(View.GONE);
        batchLayout.setVisibility(View.VISIBLE);
        batchNumView.setText(getResources().getString(R.string.pihao) + "：" + batch.getBatch_id());
        batchAddTimeView.setText(getResources().getString(R.string.shengchengriqi)+"："+DateUtils.getDateFormat(batch.getAdd_time()));
        // Here the sentinel check picks combined label-and-value texts, while bindTagInfo shows
        // the bare date.
        if (batch.getExpiry_time().indexOf("9999-12-31") != -1) {
            batchOverTimeView.setText(getResources().getString(R.string.guoqiriqi_changqiyouxiao));
        } else {
            batchOverTimeView.setText(getResources().getString(R.string.guoqiriqi) + "：" + DateUtils.getDateFormat(batch.getExpiry_time()));
        }
    }

    /**
     * 绑定商品 & 批次 信息
     ***/
    @Override
    public void bindingSuccess() {
        // 提示商品绑定成功
        bindGoodsInfo();
        // bindGoodsInfo runs before the tip and the flag; dataChanged makes onDestroy post a
        // ResultMessage for listeners such as TagListActivity.
        showErrorMsg(getResources().getString(R.string.bangdingchenggong));
        dataChanged = true;
    }

    private void showUnbindDialog() {
        // The negative button only closes the dialog; the positive one sends deleteTag for the
        // current tagId, and deleteTagSuccess handles the answer.
        new CommonDialog(this).builder().setTitle(getResources().getString(R.string.tishi)).setMessage(getResources().getString(R.string.jiebangqianqingqueren)).
                setNegativeButton(getResources().getString(R.string.quxiao), v -> {
                }).
                setPositiveButton(getResources().getString(R.string.queding), v -> {
                    tagPresenter.deleteTag(tagId);
                }).show();
    }

    /**
     * 解绑商品信息数据刷新
     */
    @Override
    public void deleteTagSuccess(String jsonStr) {
        // Resets the screen to the unbound state locally instead of refetching; tagBean stays as
        // it was, so its counts and batch flag only refresh on the next setTagData. Setting
        // goodsId to 0 re-enables the bind clicks.
        showErrorMsg(getResources().getString(R.string.jiebangchenggong));
        goodsId = 0;
        goods = null;
        goodsNameView.setText(getResources().getString(R.string.qingxuanzecibiaoqian));
        goodsPriceView.setVisibility(View.INVISIBLE);
        bindingLayout.setVisibility(View.INVISIBLE);
        noBindingLayout.setVisibility(View.VISIBLE);
        batchLayout.setVisibility(View.INVISIBLE);
        tagImage.setVisibility(View.GONE);
        dataChanged = true;
    }

    @Override
    public void showLoading() {
        // Each call creates a new dialog and keeps only the latest one in loadingDialog, which
        // hideLoading dismisses.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        // Tips are anchored to the title view.
        new ErrorTip(titleView, msg);
    }

    @Override
    protected void onDestroy() {
        // A QRCodeActivity caller is replaced by a new screen: the scanner when result is "scan",
        // otherwise the tag list, which also covers a system back press that leaves result empty.
        // Other callers only get a ResultMessage when data changed, and TagListActivity's onEvent
        // uses it to reload.
        if ("QRCodeActivity".equals(openType)) {
            if (result.equals("scan")) {
                startActivity(QRCodeActivity.class);
            } else {
                startActivity(TagListActivity.class);
            }
        } else {
            if (dataChanged) {
                EventBus.getDefault().post(new ResultMessage(""));
            }
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
