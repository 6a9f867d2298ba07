/*
 * A base scanner screen: onCreate reads the "type" extra from the launching intent and creates a
 * ScanPresenter bound to this view. The ScanView result and error callbacks have empty bodies
 * here. showLoading and hideLoading manage a loading dialog, and showDialog shows one reusable
 * message dialog.
 */
package com.garvevel.zxing;

import android.os.Bundle;
import android.view.View;

import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.dialog.CommonDialog;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.zxing.presenter.ScanPresenter;
import com.garvevel.zxing.contract.ScanView;

public class BaseBarCodeActivity extends BaseActivity implements ScanView {

    public LoadingDialog pd;
    public String resultString;
    public ScanPresenter presenter;
    public String type;
    public CommonDialog baseDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        presenter = new ScanPresenter(this);
    }

    @Override
    public void showLoading() {
        // Each call creates a new dialog and overwrites pd, so hideLoading can dismiss only the
        // most recent one.
        pd = new LoadingDialog(this);
        pd.show();
    }

    @Override
    public void hideLoading() {
        if (pd != null && pd.isShowing()){
            pd.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String msg) {

    }

    @Override
    public void getGoodsData(String result) {

    }

    @Override
    public void setTagData(String result) {

    }

    @Override
    public void setLoginData(String result) {

    }

    @Override
    public void getGoodsDataFail() {

    }

    public void showDialog(String msg){
        // The dialog is built once; later calls only change its message and show it again. Its
        // confirm button's handler does nothing beyond the click.
        if(null == baseDialog){
            baseDialog = new CommonDialog(this).builder().setMessage(msg).setPositiveButton(getResources().getString(R.string.queding), new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });
            baseDialog.show();
        }else{
            baseDialog.setMessage(msg)
                    .show();
        }
    }
}
