/* Stand-in for com.contrarywind.listener.OnItemSelectedListener (Android-WheelView): the item a WheelView settled on. */
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
