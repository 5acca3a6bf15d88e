/*
 * Callback that receives a changed date, passed as a String.
 */
package com.obdavel.perktv.helper;

public interface IDateChangedListener {
    void onDateChanged(String date);
}
