/*
 * Connects a TagView to TagApi for adding tags, loading one tag's details, binding a tag, binding
 * a tag to a batch and deleting a tag. Adding and binding pass the caller's prepared HttpParams
 * straight through, while the other calls take ids. Success and failure results hide loading and
 * tell the view, and both binding calls report success through the same bindingSuccess call.
 */
package com.garvevel.activity.goods.goodstag.presenter;

import com.lzy.okgo.model.HttpParams;
import com.garvevel.activity.goods.goodstag.data.TagApi;
import com.garvevel.activity.goods.goodstag.view.TagView;
import com.garvevel.apilistener.LoadCallback;

public class TagPresenter {

    TagView view;
    TagApi api;

    public TagPresenter(TagView view) {
        this.view = view;
        api=new TagApi();
    }

    /**
     * The caller builds the full parameter set; this method adds nothing to it.
     */
    public void addTag(HttpParams params){
        view.showLoading();
        api.addTag(params, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.tagAddSuccess(data);
            }

            @Override
            public void loadFailed(String message) {
                view.hideLoading();
                view.showErrorMsg(message);
            }

            @Override
            public void loadEmpty() {

            }
        });
    }

    /**
     * tagId is passed on as an int, and the details reply reaches setTagData unchanged.
     */
    public void getTagDetailsData(int tagId){
        view.showLoading();
        api.getTagDetailsData(tagId, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setTagData(data);
            }

            @Override
            public void loadFailed(String message) {
                view.hideLoading();
                view.showErrorMsg(message);
            }

            @Override
            public void loadEmpty() {

            }
        });
    }

    public void bindingTag(HttpParams params){
        view.showLoading();
        api.bindingTag(params, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.bindingSuccess();
            }

            @Override
            public void loadFailed(String message) {
                view.hideLoading();
                view.showErrorMsg(message);
            }

            @Override
            public void loadEmpty() {

            }
        });
    }

    /**
     * An empty result counts as a failure here: loading is hidden and a fixed error message is
     * shown.
     */
    public void tagBindBatch(String batchId,int goodsId,int tagId){
        view.showLoading();
        api.tagBindBatch(batchId, goodsId, tagId, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.bindingSuccess();
            }

            @Override
            public void loadFailed(String message) {
                view.hideLoading();
                view.showErrorMsg(message);
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
                view.showErrorMsg("操作失败");
            }
        });
    }

    /**
     * No loading indicator is shown before this request, yet both outcomes call hideLoading after
     * the view is told. Success passes the reply data to deleteTagSuccess.
     */
    public void deleteTag(int id){
        api.deleteTag(id, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.deleteTagSuccess(data);
                view.hideLoading();
            }

            @Override
            public void loadFailed(String message) {
                view.showErrorMsg(message);
                view.hideLoading();
            }

            @Override
            public void loadEmpty() {

            }
        });
    }
}
