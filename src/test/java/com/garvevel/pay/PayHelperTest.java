package com.garvevel.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.garvevel.testing.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** 支付宝支付 (P11): 支付宝替身默认答复未支付; 只有测试自己设定 9000 时才算支付成功. */
@RunWith(RobolectricTestRunner.class)
public class PayHelperTest {

    /**
     * Holds one entry per listener call: "paid", or the failure message.
     */
    private final List<String> outcome = new ArrayList<>();

    private void pay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayHelper helper = new PayHelper(activity);
        helper.setiOnPayListener(new PayHelper.PayListener() {
            @Override
            public void alipaySuccess() {
                outcome.add("paid");
            }

            @Override
            public void alipayFiled(String msg) {
                outcome.add(msg);
            }
        });
        helper.aliPay("app_id=2021000000000000&biz_content={\"out_trade_no\":\"S1001\",\"total_amount\":\"9.50\"}");
        // Runs the main looper until the listener has fired, for 10 s at most.
        App.until(() -> !outcome.isEmpty());
    }

    @Test
    public void aPaymentIsUnpaidHere() {
        pay();
        assertEquals("支付失败", outcome.get(0));
    }

    @Test
    public void status9000IsTakenAsPaid() {
        // This primes only the next pay call, so it must come before pay().
        PayTask.answerNextWith("9000");
        pay();
        assertEquals("paid", outcome.get(0));
    }
}
