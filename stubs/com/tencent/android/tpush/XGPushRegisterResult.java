/* Stand-in for the Tencent XG push SDK (a push service): a registration result, a plain bean. */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private String token;
    private String account;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + token + ", account=" + account + "]";
    }
}
