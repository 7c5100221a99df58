/*
 * Stand-in for PickerView 4.x (com.contrarywind:Android-PickerView), which no registry serves:
 * only the calls this app makes.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
