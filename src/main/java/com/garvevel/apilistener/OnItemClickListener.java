/*
 * Receives the position of a clicked list item.
 */
package com.garvevel.apilistener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
