/*
 * Shows the about screen and fills its version label with the app's version name from AppUtils,
 * prefixed by a capital V.
 */
package com.garvevel.activity.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.AppUtils;

/**
 * 关于我们
 */

public class AboutActivity extends BaseActivity {
    TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mine_about);

        versionText = (TextView) findViewById(R.id.tv_appVersion);
        // For a version name of 1.2.0, the label reads V1.2.0.
        versionText.setText("V"+ AppUtils.getVersionName(this));


    }
}
