/*
 * Loads the tag list for one use value into a TagListView without any loading indicator. After
 * either outcome, recoveryView is called once the data or error message has been passed on.
 */
package com.garvevel.activity.goods.goodstag.presenter;

import com.garvevel.activity.goods.goodstag.data.TagListApi;
import com.garvevel.activity.goods.goodstag.view.TagListView;
import com.garvevel.apilistener.LoadCallback;

public class TagListPresenter {

    TagListApi api;
    TagListView view;

    public TagListPresenter(TagListView view) {
        this.view = view;
        api=new TagListApi();
    }

    public void getTagListData(String use){
        api.getTagListData(use, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.setTagListData(data);
                view.recoveryView();
            }

            @Override
            public void loadFailed(String message) {
                view.showErrorMsg(message);
                view.recoveryView();
            }

            @Override
            public void loadEmpty() {

            }
        });
    }
}
