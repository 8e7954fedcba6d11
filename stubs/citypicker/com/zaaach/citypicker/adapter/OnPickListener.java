/*
 * Stand-in for the CityPicker library (no registry serves it): told of the picked city.
 */
package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

public interface OnPickListener {
    void onPick(int position, City data);

    void onLocate();
}
