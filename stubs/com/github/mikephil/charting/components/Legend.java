/* Replacement for MPAndroidChart (v3.0 API, com.github.mikephil.charting, not served by any registry),
 * written from the app's calls: whether a chart draws its legend (a colour box and label per entry). */
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
