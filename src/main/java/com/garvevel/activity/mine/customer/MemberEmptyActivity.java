/*
 * Shows the act_member_empty layout and nothing else; the screen has no logic, state or data
 * loading of its own.
 */
package com.garvevel.activity.mine.customer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garvevel.bianligou.R;

public class MemberEmptyActivity extends AppCompatActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_member_empty);
    }


}
