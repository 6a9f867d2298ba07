/*
 * Displays the rider's balance and links to the income details screen. On creation it asks
 * BalancePresenter for the balance, and setMyBalance writes the parsed value into balanceText.
 * Tapping the balance row opens BalanceDetailsActivity.
 */
package com.garvevel.mkrider.myaccount;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.mkrider.myaccount.presenter.BalancePresenter;
import com.garvevel.mkrider.myaccount.view.BalanceView;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.ErrorTip;

import org.json.JSONObject;

public class MyAccountActivity extends BaseActivity implements View.OnClickListener, BalanceView{

    RelativeLayout balanceLayout;
    TextView balanceText;

    BalancePresenter presenter;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_rider_my_account);
        initViews();
    }

    private void initViews() {

        balanceLayout = findViewById(R.id.rela_balance_details);
        balanceText = findViewById(R.id.tv_price);

        balanceLayout.setOnClickListener(this);

        presenter = new BalancePresenter(this);
        // The balance is requested only here, once per activity creation, so coming back from the
        // details screen does not by itself reload it.
        presenter.getMyBalance();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rela_balance_details:
                startActivity(BalanceDetailsActivity.class);
                break;
        }
    }

    @Override
    public void setMyBalance(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Reads a top-level numeric balance: {"balance":12.5} passes 12.5 to
            // NumberUtils.get2Str. A missing or non-numeric field throws and is only logged, and
            // the text keeps its previous value.
            balanceText.setText(NumberUtils.get2Str(jsonObject.getDouble("balance")));
        }catch (Exception e){
            LogUtils.e("异常="+e);
        }
    }

    @Override
    public void showLoading() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void showErrorMsg(String failed) {
        // The error tip is anchored to the balance text, since this screen keeps no title bar
        // field.
        new ErrorTip(balanceText, failed);
    }
}
