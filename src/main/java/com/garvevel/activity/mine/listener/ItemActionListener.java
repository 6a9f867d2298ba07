/*
 * Callback pair reporting a delete tap or an item tap by list position.
 */
package com.garvevel.activity.mine.listener;

/**
 * 管理列表的接口
 */

public interface ItemActionListener {
     void OnDeleteClick(int position);
     void OnItemClick(int position);
}
