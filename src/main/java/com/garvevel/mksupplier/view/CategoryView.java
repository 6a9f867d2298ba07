package com.garvevel.mksupplier.view;

import com.garvevel.apilistener.LoadingView;

public interface CategoryView extends LoadingView {
    /**
     * The requested parent class id and the class list JSON.
     */
    void setCategoryData(String categoryId,String classJson);
    void loadClassEmpty();
}
