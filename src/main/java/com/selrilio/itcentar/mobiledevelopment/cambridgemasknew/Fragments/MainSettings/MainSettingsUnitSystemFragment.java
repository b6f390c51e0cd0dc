/*
 * Lets the user pick one of two unit options, stored as "C" or "F" under "defaultUnitSystem" in
 * the "settings" preferences. init hides both check images, reads the stored value, which is "C"
 * when unset, and calls selectItem. selectItem shows one image and writes the choice back. The
 * metric and imperial rows call it with true and false.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.MainSettings;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.R;

public class MainSettingsUnitSystemFragment extends Fragment implements View.OnClickListener {

    private ImageView imageViewMetric, imageViewImperial;
    private SharedPreferences sharedPreferences;
    /**
     * Holds the last value selectItem saved.
     */
    private String unitSystem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_settings_unit_system, container, false);

        init(view);

        return view;
    }

    private void init(View view) {

        sharedPreferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);

        // Find ConstraintLayout
        ConstraintLayout constraintLayoutMetric = view.findViewById(R.id.fragment_settings_unit_system_constrainLayout_metric);
        constraintLayoutMetric.setOnClickListener(this);
        ConstraintLayout constraintLayoutImperial = view.findViewById(R.id.fragment_settings_unit_system_constrainLayout_imperial);
        constraintLayoutImperial.setOnClickListener(this);

        // Find ImageView
        imageViewMetric = view.findViewById(R.id.fragment_settings_unit_system_imageView_metric);
        // Both marks start hidden so only the one chosen by selectItem shows; a stored value other
        // than "C" or "F" leaves both hidden and writes nothing.
        imageViewMetric.setVisibility(View.GONE);
        imageViewImperial = view.findViewById(R.id.fragment_settings_unit_system_imageView_imperial);
        imageViewImperial.setVisibility(View.GONE);

        // Set radio checked
        unitSystem = sharedPreferences.getString("defaultUnitSystem", "C");   // true - C
        if (unitSystem.equals("C")) {
            // selectItem also saves, so opening this screen rewrites the stored value, or stores
            // the "C" default if none was set.
            selectItem(true);
        } else if (unitSystem.equals("F")) {
            selectItem(false);
        }

    }

    /**
     * true selects metric ("C") and false selects imperial ("F"); the visible mark and the saved
     * value always change together.
     */
    private void selectItem(boolean item) {
        if (item) {
            imageViewImperial.setVisibility(View.GONE);
            imageViewMetric.setVisibility(View.VISIBLE);
            unitSystem = "C";
        } else {
            imageViewMetric.setVisibility(View.GONE);
            imageViewImperial.setVisibility(View.VISIBLE);
            unitSystem = "F";
        }

        // Save item into prefs
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // apply() writes to disk in the background and returns nothing, so a failed write goes
        // unreported.
        editor.putString("defaultUnitSystem", unitSystem).apply();

    }

    @Override
    public void onClick(View v) {

        // Both rows share this listener, so the view id decides the choice.
        switch (v.getId()) {

            case R.id.fragment_settings_unit_system_constrainLayout_metric:
                selectItem(true);
                break;

            case R.id.fragment_settings_unit_system_constrainLayout_imperial:
                selectItem(false);
                break;

        }

    }
}
