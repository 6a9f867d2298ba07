/*
 * Callback that receives search results as one raw string.
 */
package com.garvevel.activity.goods.callback;

public interface SearchView {
    void getSearchData(String data);
}
