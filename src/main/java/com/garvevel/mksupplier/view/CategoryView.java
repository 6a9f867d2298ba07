package com.garvevel.mksupplier.view;

import com.garvevel.apilistener.LoadingView;

public interface CategoryView extends LoadingView {
    /**
     * Categories and products come as two separate JSON strings.
     */
    void setCategoryData(String classJson,String productJson);
    void loadClassEmpty();
}
