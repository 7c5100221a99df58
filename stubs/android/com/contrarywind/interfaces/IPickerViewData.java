/*
 * Stand-in for PickerView 4.x (com.contrarywind:Android-PickerView), which no registry serves:
 * only the calls this app makes.
 */
package com.contrarywind.interfaces;

/**
 * An item that tells the picker the text it shows for it.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
