/*
 * Shows the print-settings screen by inflating its layout, and it adds no other behaviour to the
 * activity.
 */
package com.garvevel.activity.goods;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garvevel.bianligou.R;

public class PrintSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_setting);
    }
}
