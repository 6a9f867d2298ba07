/*
 * Runs an Alipay payment through the SDK's PayTask on a background thread and reports the outcome
 * to a PayListener on the thread that created the helper. aliPay posts the raw result map to the
 * handler as message 1001. The handler wraps the map in PayResult and turns its status into a
 * success or failure callback. The context must be an Activity, and the helper must be built on a
 * thread with a Looper, because the no-argument Handler binds to the creating thread's looper.
 */
package com.garvevel.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class PayHelper {
    PayListener payListener;

    public void setiOnPayListener(PayListener payListener) {
        this.payListener = payListener;
    }

    public PayHelper(Context context) {
        this.context = context;
    }

    Context context;

    public void aliPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the payment flow ends, which is why it runs on a worker
                // thread; a non-Activity context makes this cast throw.
                PayTask alipay = new PayTask((Activity) context);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = Message.obtain();
                msg.what = 1001;
                msg.obj = result;
                // Passes the result back to the handler's thread, so the listener callbacks run
                // there and not on the worker.
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    // The map travels untyped in msg.obj, so this cast depends on the 1001 code
                    // being used only by aliPay.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // "9000" is Alipay's success status
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Without a listener, the outcome is dropped silently.
                        if (payListener != null) {
                            payListener.alipaySuccess();
                        }
                    } else {
                        if (payListener != null)
                            payListener.alipayFiled("支付失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public interface PayListener {
        void alipaySuccess();

        void alipayFiled(String msg);
    }
}
