/*
 * Callbacks a view implements to receive member list entries, the total list count, a signal to
 * stop refreshing and error text.
 */
package com.garvevel.activity.store.event;

import com.garvevel.activity.store.bean.MemberInStoreListBean;

import java.util.List;

public interface MemberInStoreView extends com.garvevel.apilistener.LoadingView {
    void setMemberInStoreListData(List<MemberInStoreListBean.ListBean> listBeans);

    void stopXRefreshView();

    void setAllListCount(int allListCount);

    void showError(String msg);
}
