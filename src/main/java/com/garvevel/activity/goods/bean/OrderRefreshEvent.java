package com.garvevel.activity.goods.bean;

/**
 * EventBus message: the order list should reload. It carries no data.
 */
public class OrderRefreshEvent {
}
