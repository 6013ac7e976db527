// Stand-in for the number picker library's ScrollableNumberPickerListener: a plain stand-in of this
// project, told the new value after the user steps the picker.
package com.michaelmuenzer.android.scrollablennumberpicker;

public interface ScrollableNumberPickerListener {

    void onNumberPicked(int value);
}
