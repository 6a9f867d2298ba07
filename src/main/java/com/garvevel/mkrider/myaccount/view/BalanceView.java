/*
 * View contract for the balance screen: LoadingView methods plus a setter for the balance data.
 */
package com.garvevel.mkrider.myaccount.view;

import com.garvevel.apilistener.LoadingView;

public interface BalanceView extends LoadingView{
    void setMyBalance(String data);
}
