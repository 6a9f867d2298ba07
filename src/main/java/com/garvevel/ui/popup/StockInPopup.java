/*
 * Collects stock-in details for one goods item in a full-screen popup. These are the purchase
 * price (entered as a unit or a total price), the quantity (through minus/plus buttons or typing)
 * and an optional expiry date, plus extra batch, date, quality and remarks rows once setVisible()
 * is called. builder(goods, price) must run first, since it inflates the layout, fills in the
 * name, image, reference price and price, and wires the listeners that keep repertoryNumber and
 * totalPriceMode in step with the screen. The setCommit() listener runs only after validation
 * passes and the popup is dismissed. The entry can then be read through getInPrice(),
 * getRepertory_number() and getExpire_time().
 */
package com.garvevel.ui.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.activity.goods.ruku.RuKuDetailtailActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.ui.view.AmountView;
import com.garvevel.ui.view.TextViewFont;
import com.garvevel.utils.DecimalInputFilter;

public class StockInPopup implements AmountView.OnAmountChangeListener {


    View                   anchor;
    PopupWindow            popupWindow;
    RelativeLayout         root;
    ImageView              goodsPic,productionArrow;

    ImageView companyIcon;
    ImageView backIcon;
    TextView               goodsNameView;
    TextViewFont           reduceView, increaseView;
    EditText               countEdit,priceEdit,batchNumberEdit,productionDateEdit,qualityDateEdit,remarksEdit;
    TextView               stockHintView;
    TextView               qualityCompanyView,priceLabel;
    TextView               expireDateView,titleView;
    Button                 commitButton;
    RadioGroup             priceGroup;
    RadioButton            unitPriceRadio,totalPriceRadio;
    ImageView              priceArrow;
    /**
     * Set only by setExpire_time with a non-empty value. Until then getExpire_time returns null,
     * whatever the date view shows.
     */
    boolean hasExpireTime;
    /**
     * Changed only by the price radio group. It starts false, so the entered price counts as a
     * unit price until the total option is picked.
     */
    boolean   totalPriceMode;//true总价
    /**
     * Current quantity, kept equal to the number in countEdit by the text watcher and the
     * minus/plus buttons. onAmountChange also sets it, without touching countEdit. The minus
     * button never takes it below zero.
     */
    long                   repertoryNumber = 0;
    Context                context;
    View batchNumberLine,productionDateLine,qualityDateLine,qualityCompanyLine,remarksLine,priceLine;
    LinearLayout batchNumberLayout,productionDateLayout,qualityDateLayout,qualityCompanyLayout,remarksLayout,priceLayout;
    /**
     * This field and the two names below are copied from the goods in builder() so setCommit can
     * pass them on without keeping the Goods object.
     */
    private String inComeAverage;
    private String goodsName;

    private String goodsImg;

    /**
     * Taken from the goods. When true, a successful commit also opens RuKuDetailtailActivity with
     * the goods details.
     */
    private boolean useBatch;

    public StockInPopup(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
    }

    /**
     * Looks up every view before creating the window, so all fields used by later methods are set
     * once this returns.
     */
    public StockInPopup builder(Goods goods, String price) {
        View layout = LayoutInflater.from(context).inflate(R.layout.popup_ruku_info, null);
        goodsPic = (ImageView) layout.findViewById(R.id.iv_goods_pic);
        priceLabel = (TextView)layout.findViewById(R.id.tv_price_info);
        goodsNameView = (TextView) layout.findViewById(R.id.tv_goods_name);
        stockHintView = (TextView) layout.findViewById(R.id.tv_goods_kucun);
        priceEdit = (EditText) layout.findViewById(R.id.et_stock_price);
        reduceView = (TextViewFont) layout.findViewById(R.id.tv_reduce);
        increaseView = (TextViewFont) layout.findViewById(R.id.tv_increase);
        countEdit = (EditText) layout.findViewById(R.id.et_ruku_Count);
        priceArrow = (ImageView)layout.findViewById(R.id.iv_price_arrow);
        priceGroup = (RadioGroup)layout.findViewById(R.id.rb_price);
        unitPriceRadio = (RadioButton)layout.findViewById(R.id.rb_unitPirce);
        totalPriceRadio = (RadioButton)layout.findViewById(R.id.rb_totalPrice);
        expireDateView = (TextView) layout.findViewById(R.id.tv_date);
        commitButton = (Button) layout.findViewById(R.id.btn_commit);
        root = (RelativeLayout) layout.findViewById(R.id.lin_popup_root);
        titleView = (TextView) layout.findViewById(R.id.tv_title);
        productionArrow = (ImageView) layout.findViewById(R.id.iv_production_arrow);
        companyIcon = (ImageView) layout.findViewById(R.id.iv_company);
        productionDateEdit = (EditText) layout.findViewById(R.id.et_production_date);
        qualityDateEdit = (EditText) layout.findViewById(R.id.et_quality_date);
        batchNumberEdit = layout.findViewById(R.id.et_batchNumber);
        remarksEdit = (EditText) layout.findViewById(R.id.et_remarks);
        qualityCompanyView = (TextView) layout.findViewById(R.id.tv_quality_company);
        batchNumberLine = layout.findViewById(R.id.line_batchNumber);
        productionDateLine = layout.findViewById(R.id.line_production_date);
        qualityCompanyLine = layout.findViewById(R.id.line_quality_company);
        qualityDateLine = layout.findViewById(R.id.line_quality_date);
        remarksLine = layout.findViewById(R.id.line_remarks);
        priceLine = layout.findViewById(R.id.line_price);
        batchNumberLayout = (LinearLayout) layout.findViewById(R.id.ll_batchNumber);
        productionDateLayout = (LinearLayout) layout.findViewById(R.id.ll_production_date);
        qualityCompanyLayout = (LinearLayout) layout.findViewById(R.id.ll_quality_company);
        qualityDateLayout = (LinearLayout) layout.findViewById(R.id.ll_quality_date);
        remarksLayout = (LinearLayout) layout.findViewById(R.id.ll_remarks);
        priceLayout = (LinearLayout) layout.findViewById(R.id.ll_price);
        backIcon = (ImageView)layout.findViewById(R.id.iv_back);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.anim_popu);
        // Moves the cursor to the end of the quantity field's initial text.
        countEdit.setSelection(countEdit.getText().toString().length());
        priceEdit.setFilters(new InputFilter[]{new DecimalInputFilter(200, 2)});
        // The price is filled in only when it is non-empty and not one of the zero spellings "0",
        // "0.0" or "0.00". For example "12.5" is shown after NumberUtils.get2Str, while "0.00"
        // leaves the field empty, so the commit check asks for a real price.
        if (!TextUtils.isEmpty(price) && !price.equals("0") & !price.equals("0.0") & !price.equals("0.00")) {
            priceEdit.setText(NumberUtils.get2Str(price));
        }
        // Places the cursor after any filled-in price, so typing appends to it.
        if (!TextUtils.isEmpty(priceEdit.getText().toString().trim())) {
            priceEdit.setSelection(priceEdit.getText().toString().trim().length());
        }
        useBatch = goods.isUse_batch();
        goodsImg = goods.getGoods_img();
        goodsName = goods.getGoods_name() + "";
        inComeAverage = goods.getInComeAverage();

        GlideImageLoader2.getLoadRoundImg(context, goods.getGoods_img(), goodsPic);


        goodsNameView.setText(goods.getGoods_name() + "");
        // Shows 0 as the reference purchase price when the goods has none.
        if(goods.getInComeAverage()!=null){
            stockHintView.setText("参考进货价：" + goods.getInComeAverage());
        }else {
            stockHintView.setText("参考进货价：" +0);
        }

        // The arrow toggles the unit/total choice group between visible and gone.
        priceArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(priceGroup.isShown()){
                    priceGroup.setVisibility(View.GONE);
                }else {
                    priceGroup.setVisibility(View.VISIBLE);
                }
            }
        });
        // Switching mode relabels the price field and sets totalPriceMode, which getInPrice uses
        // to decide whether to divide by the quantity. The number already entered is kept, so the
        // same figure is read under the new mode. The group hides itself after each choice.
        priceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rb_unitPirce){
                    priceLabel.setText("单价(元)：");
                    totalPriceMode = false;
                }
                if(checkedId == R.id.rb_totalPrice){
                    priceLabel.setText("总价(元)：");
                    totalPriceMode = true;
                }
                priceGroup.setVisibility(View.GONE);
            }
        });


        reduceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With repertoryNumber at 0 the button does nothing. Going from 1 sets the text
                // "0", which the watcher then clears to an empty field.
                if (repertoryNumber >= 1) {
                    repertoryNumber = repertoryNumber - 1;
                    countEdit.setText(repertoryNumber + "");
                }

            }
        });
        increaseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text triggers the watcher below, which parses the same value back
                // into repertoryNumber.
                repertoryNumber = repertoryNumber + 1;
                countEdit.setText(repertoryNumber + "");
            }
        });
        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // An empty field means a quantity of zero. A zero entry such as "0" or "00" is
                // cleared to an empty field, which re-enters this watcher with empty text. The
                // outer call then parses the zero text, so the count ends at 0 either way and the
                // cursor moves to the end of what remains.
                if (TextUtils.isEmpty(s.toString())) {
                    repertoryNumber = 0;
                }
                if (!TextUtils.isEmpty(s.toString())) {
                    if (s.toString().equals("0") || Long.parseLong(s.toString()) == 0) {
                        countEdit.setText("");
                    }
                    repertoryNumber = Long.parseLong(s.toString());
                    countEdit.setSelection(countEdit.getText().toString().length());
                }
            }
        });
        return this;
    }


    /**
     * Returns the unit price as a string. In unit mode this is the typed value. In total mode it
     * is the total divided by the current quantity and passed through NumberUtils.get2Str; for
     * example, total "10" with quantity 4 gives "2.5" before formatting. Returns null when the
     * price field is empty.
     */
    public String getInPrice() {
        if (!TextUtils.isEmpty(priceEdit.getText().toString().trim())) {
            if(totalPriceMode){//是总价
             return NumberUtils.get2Str(Double.parseDouble(priceEdit.getText().toString().trim())/repertoryNumber+"");
            }else {
                return priceEdit.getText().toString().trim();
            }

        } else {
            return null;
        }
    }

    /**
     * Returns the date view's text only after setExpire_time has stored a non-empty date, and null
     * otherwise.
     */
    public String getExpire_time() {
        if (hasExpireTime) {
            return expireDateView.getText().toString();
        } else {
            return null;
        }
    }
    public long getRepertory_number() {
        return repertoryNumber;
    }

    /**
     * Null or empty input is ignored, so an earlier date stays and hasExpireTime is never reset to
     * false.
     */
    public void setExpire_time(String expire_time) {
        if (!TextUtils.isEmpty(expire_time)) {
            expireDateView.setText(expire_time);
            hasExpireTime = true;
        }
    }

    /**
     * Validation runs in this order: an empty price, then a price below 0.01, then a zero
     * quantity. Each failure shows a toast and returns, leaving the popup open. Once all three
     * checks pass, the batch detail screen may be started, then the popup is dismissed, and only
     * then does the listener run, with a non-empty price and a non-zero quantity in place.
     */
    public StockInPopup setCommit(final View.OnClickListener listener) {
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(priceEdit.getText().toString().trim())) {
                    ToastUtils.showToastWithContext(context, "请输入进货价格");
                    return;
                } else if (Double.parseDouble(priceEdit.getText().toString().trim()) < 0.01) {
                    ToastUtils.showToastWithContext(context, "商品最低价格0.01");
                    return;
                } else if (repertoryNumber == 0) {
                    ToastUtils.showToastWithContext(context, "请设置商品数量");
                    return;
                }
                // For goods that use batches, the detail screen receives the name, image,
                // reference price, a type of "Hide" and the quantity exactly as typed in
                // countEdit.
                if(useBatch){
                    Intent intent = new Intent(context, RuKuDetailtailActivity.class);
                    intent.putExtra("goodsName", goodsName +"");
                    intent.putExtra("googsImg",goodsImg);
                    intent.putExtra("InComeAverage",inComeAverage);
                    intent.putExtra("type","Hide");
                    intent.putExtra("goodsNum",countEdit.getText().toString());
                    context.startActivity(intent);
                }

                popupWindow.dismiss();
                listener.onClick(v);
            }
        });
        return this;
    }

    /**
     * Only forwards clicks on the expiry date view. A chosen date counts only once it is passed
     * back through setExpire_time, which sets hasExpireTime.
     */
    public StockInPopup selectDate(final View.OnClickListener listener) {
        expireDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        return this;
    }

    /**
     * Shows the batch number, production date, quality date, quality company and remarks rows with
     * their divider lines, along with the title and back icon. It hides the price row and its
     * line. It must follow builder(), since the views are found there.
     */
    public StockInPopup setVisible(){
        remarksLine.setVisibility(View.VISIBLE);
        qualityDateLine.setVisibility(View.VISIBLE);
        qualityCompanyLine.setVisibility(View.VISIBLE);
        productionDateLine.setVisibility(View.VISIBLE);
        batchNumberLine.setVisibility(View.VISIBLE);
        remarksLayout.setVisibility(View.VISIBLE);
        qualityDateLayout.setVisibility(View.VISIBLE);
        qualityCompanyLayout.setVisibility(View.VISIBLE);
        productionDateLayout.setVisibility(View.VISIBLE);
        batchNumberLayout.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        backIcon.setVisibility(View.VISIBLE);
        priceLine.setVisibility(View.GONE);
        priceLayout.setVisibility(View.GONE);
        return this;
    }
    /**
     * Does nothing if the window is already showing, so repeated calls do not show the same window
     * twice.
     */
    public StockInPopup show() {
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
        return this;
    }

    /**
     * Returns false while builder() has not yet created the window, and otherwise mirrors
     * PopupWindow.isShowing().
     */
    public boolean isShow(){
        if(popupWindow!=null&&popupWindow.isShowing()){
            return true;
        }
        return false;
    }

    /**
     * Lets an AmountView set the quantity directly: empty text means 0, and any other text is
     * parsed as a long. countEdit is not updated here, so the field and the count can differ until
     * the next edit.
     */
    @Override
    public void onAmountChange(View view, String amount) {

        if (!TextUtils.isEmpty(amount)) {
            repertoryNumber = Long.parseLong(amount);
        } else {
            repertoryNumber = 0;
        }
    }

}
