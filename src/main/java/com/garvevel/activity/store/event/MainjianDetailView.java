/*
 * Callbacks that give a view the raw string results of loading and saving a detail record, for
 * success and failure.
 */
package com.garvevel.activity.store.event;

public interface MainjianDetailView {
    void setMainjianDetailSucess(String data);

    void SaveFaile(String data);

    void SaveSucess(String data);

    void setMainjianDetailfalse(String data);
}
