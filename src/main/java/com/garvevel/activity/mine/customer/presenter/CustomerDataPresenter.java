/*
 * Relays customer rule data between CustomerView2 and MemberRuleApi: reading the rule settings,
 * reading a list, and saving level and yearly-VIP rules. Each method passes a LoadCallback whose
 * success branch hands the raw JSON string to the matching view method. The failure and empty
 * branches call nothing on the view.
 */
package com.garvevel.activity.mine.customer.presenter;

import com.garvevel.activity.mine.bean.CustomerAddBean;
import com.garvevel.activity.mine.bean.CustomerYearVIPBean;
import com.garvevel.activity.mine.customer.model.MemberRuleApi;
import com.garvevel.activity.mine.customer.view.CustomerView2;
import com.garvevel.apilistener.LoadCallback;

import java.util.List;

public class CustomerDataPresenter {
    /**
     * Both fields are final and set in the constructor; each presenter creates and owns its own
     * MemberRuleApi.
     */
    private final CustomerView2 view;
    private final MemberRuleApi model;

    public CustomerDataPresenter(CustomerView2 view) {
        this.view = view;
        model = new MemberRuleApi();
    }

    /**
     * Passes all six arguments to the model unchanged and in the same order; the JSON from a
     * successful save goes to updateSuccess.
     */
    public void UpdateCustomer(int id,boolean openLevel,List<CustomerAddBean> levelRules,boolean openYearVip,List<CustomerYearVIPBean> yearVipRules,String description) {
        model.UpdateCustomer(id, openLevel, levelRules, openYearVip, yearVipRules, description, new LoadCallback() {

            @Override
            public void loadSuccess(String json) {
                view.updateSuccess(json);
            }

            @Override
            public void loadFailed(String errorMsg) {

            }

            @Override
            public void loadEmpty() {

            }
        });

    }

    public void GetCustomer() {
        model.GetCustomer(new LoadCallback() {

            @Override
            public void loadSuccess(String json) {
                view.getDataSuccess(json);
            }

            @Override
            public void loadFailed(String errorMsg) {

            }

            @Override
            public void loadEmpty() {

            }
        });
    }

    public void GetCustomerList() {
        model.GetCustomerList( new LoadCallback() {

            @Override
            public void loadSuccess(String json) {
                view.getListSuccess(json);
            }

            @Override
            public void loadFailed(String errorMsg) {

            }

            @Override
            public void loadEmpty() {

            }
        });
    }

}
