/* Replacement for PickerView (lvfq fork, com.lvfq.pickerview, not served by any registry): called by a WheelView
 * when its current item changes, written from the app's calls. */
package com.lvfq.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
