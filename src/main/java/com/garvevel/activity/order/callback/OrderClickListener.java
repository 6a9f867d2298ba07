/*
 * Row actions from an order list, each passing the ids its handling needs.
 */
package com.garvevel.activity.order.callback;

public interface OrderClickListener {
    /**
     * A row tap, identified by its adapter position.
     */
    void onItemClick(int position);
    void onCallClick(String phoneNum);
    void onConfirmOrder(int orderId, String orderNumber, int confirmState, int brandId, int storeId);
    void onCompleteOrder(int OrderId, int Logistics, int OrderType);
    void onCancleOrder(int OrderId, int userId, int BrandId);
}
