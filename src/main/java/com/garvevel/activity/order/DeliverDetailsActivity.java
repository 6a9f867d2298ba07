/*
 * Shows a courier's name and mobile number, taken from the DeliverBean passed in the deliver
 * intent extra.
 */
package com.garvevel.activity.order;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevel.activity.mine.bean.DeliverBean;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;

public class DeliverDetailsActivity extends BaseActivity {

    ImageView picView;
    TextView nameView;
    TextView mobileView;
    DeliverBean deliver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_deliver_details);
        picView = (ImageView) findViewById(R.id.iv_deliver_pic);
        nameView = (TextView) findViewById(R.id.tv_deliver_name);
        mobileView = (TextView) findViewById(R.id.tv_deliver_mobile);
        // The extra must have been put as a Serializable DeliverBean; when it is absent, both text
        // views keep whatever the layout defines.
        deliver = (DeliverBean) getIntent().getSerializableExtra("deliver");
        if(deliver!=null){
            mobileView.setText(deliver.getDeliver_mobile());
            nameView.setText(deliver.getDeliver_name());
        }
    }
}
