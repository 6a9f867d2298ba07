/*
 * Callbacks that report binding, tag addition and tag deletion outcomes, and deliver tag data as a
 * string.
 */
package com.garvevel.activity.goods.goodstag.view;

import com.garvevel.apilistener.LoadingView;

public interface TagView extends LoadingView {
    void bindingSuccess();
    void setTagData(String tagBeans);

    void tagAddSuccess(String successMsg);

    void deleteTagSuccess(String successMsg);
}
