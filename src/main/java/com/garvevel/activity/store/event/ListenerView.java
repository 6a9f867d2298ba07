/*
 * Marker interface that adds nothing to the inherited LoadCallback methods.
 */
package com.garvevel.activity.store.event;

public interface ListenerView  extends com.garvevel.apilistener.LoadCallback {
}
