/*
 * Lets the user pick stock, sale-state and review filters for the goods list and hands them back
 * to the caller. initView reads a GoodsScreenBean from the "GoodsScreen" extra and uses it to
 * preselect labels and codes. Each row opens an action sheet, and a pick there updates both a
 * label and the matching code field. Confirm writes the three codes into the bean and returns it
 * with RESULT_OK under the same key.
 */
package com.garvevel.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.activity.goods.bean.GoodsScreenBean;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.ui.view.dialog.ActionSheetDialog;

/** 商品筛选界面*/
public class GoodsScreenActivity extends BaseActivity implements View.OnClickListener {

    TitleBarView titleBar;
    LinearLayout stockLayout;
    LinearLayout stateLayout;
    TextView stateText;
    TextView stockText;
    Button resetButton;
    Button confirmButton;
    /**
     * Each options array is shown in an action sheet, and the values array at the same index gives
     * the code stored on selection; for example, picking 已下架 (index 2) sets stateValue to "0".
     * Reordering one array without its partner breaks the mapping.
     */
    String[]stockOptions = new String[]{"不限","无库存","有库存"} ;
    String[]stockValues = new String[]{"0","0","1"} ;
    String[]stateOptions = new String[]{"不限","售卖中","已下架"} ;
    String[]stateValues = new String[]{"-1","1","0"} ;
    String[]examineOptions = new String[]{"不限","审核通过","审核失败"} ;
    String[]examineValues = new String[]{"","1","0"} ;

    /**
     * Filter received from the caller; it is null when none was passed, in which case confirm
     * creates a new one.
     */
    GoodsScreenBean screenBean;
    /**
     * These start at the same codes that reset restores: stock "0", state "-1", examine "".
     */
    String stockValue ="0";//库存设置
    String stateValue = "-1";//商品状态
    String examineValue = "";
    private TextView examineText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_screen);
        initView();
    }

    private void initView() {
        titleBar = (TitleBarView) findViewById(R.id.tbtitle);
        stockLayout = (LinearLayout) findViewById(R.id.lin_stock);
        stateLayout = (LinearLayout) findViewById(R.id.lin_state);
        stateText = (TextView) findViewById(R.id.tv_state);
        stockText = (TextView) findViewById(R.id.tv_stock);
        examineText = (TextView) findViewById(R.id.tv_lookstate);
        resetButton = (Button) findViewById(R.id.btn_reset);
        confirmButton = (Button) findViewById(R.id.btn_confirm);

        findViewById(R.id.lin_lookstate).setOnClickListener(this);
        stockLayout.setOnClickListener(this);
        stateLayout.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        //获取传递过来的过滤条件
        screenBean = (GoodsScreenBean) getIntent().getSerializableExtra("GoodsScreen");
        // Only the codes "1" and "0" change the preselection. An empty code shows the 不限 label,
        // and any other code leaves both the label and the default code untouched.
        if(screenBean != null){
            if(!TextUtils.isEmpty(screenBean.getState())){
                if(screenBean.getState().equals("1")){
                    stateText.setText(getResources().getString(R.string.yishangjia));
                    stateValue = "1";
                }else if(screenBean.getState().equals("0")){
                    stateText.setText(getResources().getString(R.string.yixiajia));
                    stateValue = "0";
                }
            }else{
                stateText.setText(getResources().getString(R.string.buxian));
            }
            if(!TextUtils.isEmpty(screenBean.getStock())){
                if(screenBean.getStock().equals("1")){
                    stockText.setText(getResources().getString(R.string.youkuchun));
                    stockValue = "1";
                }else if(screenBean.getStock().equals("0")){
                    stockText.setText(getResources().getString(R.string.wukuchun));
                    stockValue = "0";
                }
            }else{
                stockText.setText(getResources().getString(R.string.buxian));
            }
            // The examine labels here are literal strings matching the examineOptions entries
            // rather than string resources.
            if(!TextUtils.isEmpty(screenBean.getExamine())){
                if(screenBean.getExamine().equals("1")){
                    examineText.setText("审核通过");
                    examineValue = "1";
                }else if(screenBean.getExamine().equals("0")){
                    examineText.setText("审核失败");
                    examineValue = "0";
                }
            }else{
                examineText.setText(getResources().getString(R.string.buxian));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each row opens its own action sheet; reset and confirm work only on the stored codes.
        switch (v.getId()) {
            //库存设置
            case R.id.lin_stock:
                showStockDialog();
                break;
            //状态
            case R.id.lin_state:
                showStateDialog();
                break;
                //审核状态
            case R.id.lin_lookstate:
                showExamineDialog();
                break;

            //重置
            case R.id.btn_reset:
                // Reset restores the default codes and sets all three labels to empty text.
                stockValue ="0";//库存设置
                stateValue = "-1";//商品状态
                examineValue = "";
                stateText.setText("");
                stockText.setText("");
                examineText.setText("");
                break;
            //确认
            case R.id.btn_confirm:
                // The incoming bean is reused, so any other fields it carries are returned
                // unchanged; only state, stock and examine are overwritten.
                if(screenBean == null){
                    screenBean = new GoodsScreenBean();
                }
                screenBean.setState(stateValue);
                screenBean.setStock(stockValue);
                screenBean.setExamine(examineValue);
                Intent intent = new Intent();
                // The result goes back under the same "GoodsScreen" key that initView reads, so
                // the caller can pass it straight back in next time.
                intent.putExtra("GoodsScreen",screenBean);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }


    /**
     * The sheet is anchored at the title bar. Selecting position p sets the label to
     * examineOptions[p] and the code to examineValues[p]; for example, 审核失败 (p=2) gives "0", while
     * 不限 gives the empty code.
     */
    private void showExamineDialog(){
        new ActionSheetDialog(this,titleBar)
                .builder()
                .setData(examineOptions)
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        examineText.setText(examineOptions[position]);
                        examineValue = examineValues[position];
                    }
                })
                .show();
    }

    /**
     * Picking position p stores stockValues[p]; for example, 有库存 (p=2) stores "1".
     */
    private void showStockDialog(){
        new ActionSheetDialog(this,titleBar)
                .builder()
                .setData(stockOptions)
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        stockText.setText(stockOptions[position]);
                        stockValue = stockValues[position];
                    }
                })
                .show();
    }

    /**
     * Picking position p stores stateValues[p]; for example, 不限 (p=0) stores "-1" and 售卖中 (p=1)
     * stores "1".
     */
    private void showStateDialog(){
        new ActionSheetDialog(this,titleBar)
                .builder()
                .setData(stateOptions)
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        stateText.setText(stateOptions[position]);
                        stateValue = stateValues[position];
                    }
                })
                .show();
    }
}
