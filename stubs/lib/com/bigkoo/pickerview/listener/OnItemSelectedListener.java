// Stand-in for Android-PickerView (com.bigkoo.pickerview): only the members this app calls.
package com.bigkoo.pickerview.listener;

/** Told the index a WheelView settles on after the user moves it. */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
