/*
 * Shows the print-layout screen; tapping the lin_modle1 view closes this activity and returns to
 * the previous screen.
 */
package com.garvevel.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.garvevel.bianligou.R;

public class PrintModleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_print_modle);
        this.findViewById(R.id.lin_modle1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrintModleActivity.this.finish();
            }
        });
    }
}
