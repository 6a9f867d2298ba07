/*
 * Displays the static act_member_instore_info layout, which the member detail screen opens from
 * its explanation icon.
 */
package com.garvevel.activity.store.storerecord;

import android.os.Bundle;

import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;

public class MemberInStoreInfoActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_member_instore_info);
    }
}
