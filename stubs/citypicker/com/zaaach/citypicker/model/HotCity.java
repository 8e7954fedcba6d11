/*
 * Stand-in for the CityPicker library (no registry serves it): a city shown at the top of the list.
 */
package com.zaaach.citypicker.model;

public class HotCity extends City {

    public HotCity(String name, String province, String code) {
        super(name, province, code);
    }
}
