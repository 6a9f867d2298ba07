/*
 * Listener receiving brand-id lookup results: reply JSON or failure text.
 */
package com.garvevel.account.login.request;

public interface BrandIdCallback {
    /**
     * 根据userId  token 取 品牌id
     */
    void getBrandIdSuccess(String responseString);

    void getBrandIdFail(String responseString);
}
