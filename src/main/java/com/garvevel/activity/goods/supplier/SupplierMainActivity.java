/*
 * An activity whose onCreate only defers to BaseActivity and adds no layout or behaviour.
 */
package com.garvevel.activity.goods.supplier;

import android.os.Bundle;

import com.garvevel.base.BaseActivity;

public class SupplierMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
