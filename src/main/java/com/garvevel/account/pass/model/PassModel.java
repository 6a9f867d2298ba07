package com.garvevel.account.pass.model;

import com.garvevel.activity.mine.mobilebind.model.BindMobileModel;

/**
 * 忘记密码的 Model 层
 */
public class PassModel extends BindMobileModel {

}
