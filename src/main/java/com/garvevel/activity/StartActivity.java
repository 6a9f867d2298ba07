/*
 * Launch screen that plays a one-second fade on the start image and then decides where to go. The
 * decision runs in the animation-end callback and reads login state, employee type and saved
 * account from PreferenceStore. For the mk100 build the stored isFirstIn flag must also be true,
 * otherwise the first-run guide is shown instead. Logged-in users get push registration, a home
 * screen chosen by employee type and, if an employee MD5 id is stored, the face-check service.
 * Users who are not logged in go to a login screen, and this activity finishes.
 */
package com.garvevel.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.garvevel.AppConfig;
import com.garvevel.account.login.LoginActivity;
import com.garvevel.account.login.LoginVerifyActivity;
import com.garvevel.activity.mytab.MainActivity;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.mkgoods.GoodsMainActivity;
import com.garvevel.mkrider.ridermain.RiderMainActivity;
import com.garvevel.mkshare.MkShareActivity;
import com.garvevel.service.CheckFaceService;
import com.garvevel.utils.PushUtil;
import com.garvevel.utils.session.PreferenceStore;

/**
 * App启动页面Activity
 *
 */
public class StartActivity extends BaseActivity {

    ImageView splashImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the decor view flags are set before the content view is
        // attached.
        applyFullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_start);
        splashImage = (ImageView) findViewById(R.id.iv_start);
        splashImage.setImageResource(R.mipmap.icon_start);
        startAnim();
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    protected void applyFullScreen() {
        // Versions strictly between Honeycomb and KitKat get a single flag value. KitKat and later
        // hide both the status and navigation bars in sticky immersive mode. Honeycomb and earlier
        // get no change.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    public void startAnim() {
        // Fades from 80% to full opacity over 1000 ms; all navigation waits for this animation to
        // end.
        AlphaAnimation anim = new AlphaAnimation(0.8f, 1.0f);
        anim.setDuration(1000);
        splashImage.startAnimation(anim);
        anim.setAnimationListener(new AnimationCallback());
    }

    private class AnimationCallback implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            splashImage.setBackgroundResource(R.mipmap.icon_start);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Only the mk100 build checks isFirstIn and routes employee type 4 to the share
            // screen; other builds skip the guide check and send type 4 to MainActivity like any
            // unlisted type.
            if(AppConfig.appName.equals("mk100")){
                if (PreferenceStore.getInstance().getBoolean("isFirstIn")) {
                    if (PreferenceStore.getInstance().isLogin()) {
                        PushUtil.registXGPush(PreferenceStore.getInstance().getPushTag());
                        // Type 0 and every unmatched type open MainActivity, type 3 opens the
                        // rider screen and type 2 opens the goods screen.
                        if (PreferenceStore.getInstance().getEmployeeType() == 0) {
                            startActivity(MainActivity.class);
                        } else if(PreferenceStore.getInstance().getEmployeeType() == 3){
                            startActivity(RiderMainActivity.class);
                        }else if(PreferenceStore.getInstance().getEmployeeType() == 2){
                            startActivity(GoodsMainActivity.class);
                        }else if(PreferenceStore.getInstance().getEmployeeType() == 4){
                            startActivity(MkShareActivity.class);
                        } else {
                            startActivity(MainActivity.class);
                        }
                        // The face-check service starts only when an employee MD5 id is stored,
                        // after the home screen has been started.
                        if (!TextUtils.isEmpty(PreferenceStore.getInstance().getEmployeeMd5Id())) {
                            Intent intent = new Intent(StartActivity.this, CheckFaceService.class);
                            startService(intent);
                        }
                    } else {
                        goToLoginScreen();
                        finish();
                    }
                } else {
                    // 第一次启动App
                    startSplash();
                }
            }else{
                if (PreferenceStore.getInstance().isLogin()) {
                    PushUtil.registXGPush(PreferenceStore.getInstance().getPushTag());
                    if (PreferenceStore.getInstance().getEmployeeType() == 0) {
                        startActivity(MainActivity.class);
                    } else if(PreferenceStore.getInstance().getEmployeeType() == 3){
                        startActivity(RiderMainActivity.class);
                    }else if(PreferenceStore.getInstance().getEmployeeType() == 2){
                        startActivity(GoodsMainActivity.class);
                    } else {
                        startActivity(MainActivity.class);
                    }
                    if (!TextUtils.isEmpty(PreferenceStore.getInstance().getEmployeeMd5Id())) {
                        Intent intent = new Intent(StartActivity.this, CheckFaceService.class);
                        startService(intent);
                    }
                } else {
                    goToLoginScreen();
                    finish();
                }
            }

        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    // 第一次进入应用
    public void startSplash() {
        splashImage.clearAnimation();
        startActivity(new Intent(this, SplashActivity.class));

        finish();
    }
    private void goToLoginScreen() {
        // A saved account name opens the password login with isReload set to true; without one,
        // the verification login screen opens.
        if(!TextUtils.isEmpty(PreferenceStore.getInstance().getString("account"))){
            Intent intent = new Intent(this,LoginActivity.class);
            intent.putExtra("isReload",true);
            startActivity(intent);
        }else{
            startActivity(LoginVerifyActivity.class);
        }

    }
}
