// Stand-in for the Android-PickerView library's IPickerViewData: an item that names its own wheel text.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
