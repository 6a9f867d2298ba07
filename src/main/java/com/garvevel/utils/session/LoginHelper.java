/*
 * Logs the user out by clearing the stored login flags and employee id, signing off analytics,
 * closing the tracked activities, unregistering the push tag and deleting the saved history list.
 */
package com.garvevel.utils.session;

import com.google.gson.Gson;
import com.garvevel.MyApplication;
import com.garvevel.base.ActivityStack;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.GoodsHistoryStore;
import com.garvevel.utils.PushUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录操作
 */

public class LoginHelper {


    public static void exitLogin() {

        PreferenceStore.getInstance().setIsLogin(false);
        PreferenceStore.getInstance().setIsZhuanLogin(false);
        MobclickAgent.onProfileSignOff();
        ActivityStack.removeAllActivity();
        //置空员工MD5ID
        PreferenceStore.getInstance().setEmployeeMd5Id("");

        // The push tag is still stored because logout does not clear it; a failure here is logged
        // and swallowed so the history cleanup below still runs.
        try {
            PushUtil.unRegistPush(PreferenceStore.getInstance().getPushTag());
        } catch (Exception e) {
            LogUtils.e("账号退出  反注册信鸽推送异常了"+new Gson().toJson(e));
        }

        if (GoodsHistoryStore.getList(MyApplication.getInstance(), "HistortList") != null) {
            GoodsHistoryStore.remove(MyApplication.getInstance(), "HistortList");
        }
    }
}
