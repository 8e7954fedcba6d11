/*
 * Stand-in for the CityPicker library (no registry serves it): a dialog that lists the given hot
 * cities and hands the picked one to the listener. Only what the app calls is here.
 */
package com.zaaach.citypicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.HotCity;

import java.util.ArrayList;
import java.util.List;

public class CityPicker {
    private FragmentManager mFragmentManager;
    private List<HotCity> mHotCities = new ArrayList<>();
    private OnPickListener mOnPickListener;

    public static CityPicker getInstance() {
        return new CityPicker();
    }

    public CityPicker setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
        return this;
    }

    public CityPicker setHotCities(List<HotCity> hotCities) {
        mHotCities = hotCities;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener onPickListener) {
        mOnPickListener = onPickListener;
        return this;
    }

    public void show() {
        PickerDialog dialog = new PickerDialog();
        dialog.mPicker = this;
        dialog.show(mFragmentManager, "CityPicker");
    }

    public static class PickerDialog extends DialogFragment implements DialogInterface.OnClickListener {
        private CityPicker mPicker;

        /**
         * Lists only the given hot cities, as province and name, in a plain dialog. The library's
         * picker also shows its full city list, and this stub never calls onLocate.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            List<HotCity> cities = mPicker.mHotCities;
            String[] names = new String[cities.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = cities.get(i).getProvince() + " " + cities.get(i).getName();
            }
            return new AlertDialog.Builder(getActivity()).setTitle("选择城市").setItems(names, this).create();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (mPicker.mOnPickListener != null) {
                mPicker.mOnPickListener.onPick(which, mPicker.mHotCities.get(which));
            }
        }
    }
}
