/*
 * Result of a version check: an update to offer, or none.
 */
package com.garvevel.activity.mytab.model;

public interface UpdateCallback {
    void toUpdateVersion(boolean isMandatory, String msg, String url);

    void noUpdate();
}
