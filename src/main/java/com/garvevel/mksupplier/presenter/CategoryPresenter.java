/*
 * Fetches the category list for one category id through CategoryApi and passes each of the three
 * LoadCallback outcomes to the CategoryView, hiding the loading state after each one.
 */
package com.garvevel.mksupplier.presenter;

import com.garvevel.apilistener.LoadCallback;
import com.garvevel.mksupplier.api.CategoryApi;
import com.garvevel.mksupplier.view.CategoryView;

public class CategoryPresenter {
    CategoryView view;
    CategoryApi model = new CategoryApi();

    public CategoryPresenter(CategoryView view) {
        this.view = view;
    }


    /**
     * categoryId must not be null, because equals is called on it. The id "1" skips showLoading,
     * but every callback branch still calls hideLoading.
     */
    public void getSupCategoryList(final String categoryId){
        if (!categoryId.equals("1")){
            view.showLoading();
        }

        model.getCategoryList(categoryId, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.setCategoryData(categoryId,result);
                view.hideLoading();
            }

            @Override
            public void loadFailed(String msg) {
                view.showErrorMsg(msg);
                view.hideLoading();
            }

            @Override
            public void loadEmpty() {
                view.loadClassEmpty();
                view.hideLoading();
            }
        });
    }

}
