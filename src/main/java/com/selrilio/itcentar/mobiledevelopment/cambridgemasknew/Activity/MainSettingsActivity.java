/*
 * Runs the settings screen: a list of rows that either swap a settings fragment into the content
 * area, open the website, or log out. openFragment replaces the content with a fragment found or
 * created by tag and disables every row. positionCurrentFragment records which fragment is
 * showing, and onBackPressed reads it. Only its default branch enables the rows again. Log out
 * clears the shared "settings" preferences, calls onRemoveDB, and restarts at TutorialActivity in
 * a new task. onTouch only recolours rows while they are pressed and leaves the click to onClick.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.DB.DatabaseHelper;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.MainSettings.MainSettingsAccountFragment;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.MainSettings.MainSettingsAqiStandardFragment;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.MainSettings.MainSettingsNotificationFragment;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.MainSettings.MainSettingsSmartValueFragment;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.MainSettings.MainSettingsUnitSystemFragment;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.R;

public class MainSettingsActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {

    // Class
    private DatabaseHelper databaseHelper;
    private SharedPreferences sharedPreferences;

    private ConstraintLayout constraintLayoutNameLastName;
    private ConstraintLayout constraintLayoutSmartValue;
    private ConstraintLayout constraintLayoutNotifications;
    private ConstraintLayout constraintLayoutAqiStandard;
    private ConstraintLayout constraintLayoutUnitSystem;
    private ConstraintLayout constraintLayoutContactUs;

    private TextView textViewNameLastName;
    private TextView textViewSmartValue;
    private TextView textViewNotifications;
    private TextView textViewAqiStandard;
    private TextView textViewUnitSystem;
    private TextView textViewContactUs;
    private TextView textViewLogOut;

    // Position current fragment
    public static String positionCurrentFragment = "MainSettingsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_settings);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the shown-screen marker to "MainSettingsActivity" each time the activity resumes,
        // the same value the field starts with.
        positionCurrentFragment = getClass().getSimpleName();
    }

    @Override
    public void onBackPressed() {

        // The value is whatever tag was last written to positionCurrentFragment by this class or
        // by other code that sets the public field.
        switch (positionCurrentFragment) {
            case "MainSettingsSmartValvesSinglePersonFragment":
                // From the single-person screen, Back goes to the smart-valve list instead of
                // popping the stack, and the rows stay disabled.
                openFragment(new MainSettingsSmartValueFragment(), "MainSettingsSmartValueFragment");
                positionCurrentFragment = "MainSettingsSmartValueFragment";
                break;

            default:
                // The framework pops the fragment back stack if it has entries, or else finishes
                // the activity.
                super.onBackPressed();
                // Enables the rows again after openFragment disabled them. This branch is the only
                // place this class does so, so a fragment left by any other path keeps the rows
                // disabled.
                setEnableButton(true);
                break;
        }

    }

    private void init() {

        databaseHelper = new DatabaseHelper(this);
        // This is the same "settings" file that LoginActivity writes phone_num and country_code
        // to. Log out clears all of its keys.
        sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);

        // Name LastName
        constraintLayoutNameLastName = findViewById(R.id.activity_main_settings_constraintLayout_darthVader);
        constraintLayoutNameLastName.setOnClickListener(this);
        constraintLayoutNameLastName.setOnTouchListener(this);

        // Smart Value
        constraintLayoutSmartValue = findViewById(R.id.activity_main_settings_constraintLayout_smartValve);
        constraintLayoutSmartValue.setOnClickListener(this);
        constraintLayoutSmartValue.setOnTouchListener(this);

        // Notifications
        constraintLayoutNotifications = findViewById(R.id.activity_main_settings_constraintLayout_notifications);
        constraintLayoutNotifications.setOnClickListener(this);
        constraintLayoutNotifications.setOnTouchListener(this);

        // Aqi Standard
        constraintLayoutAqiStandard = findViewById(R.id.activity_main_settings_constraintLayout_aqi_standard);
        constraintLayoutAqiStandard.setOnClickListener(this);
        constraintLayoutAqiStandard.setOnTouchListener(this);

        // Unit System
        constraintLayoutUnitSystem = findViewById(R.id.activity_main_settings_constraintLayout_unit_system);
        constraintLayoutUnitSystem.setOnClickListener(this);
        constraintLayoutUnitSystem.setOnTouchListener(this);

        // Contact Us
        constraintLayoutContactUs = findViewById(R.id.activity_main_settings_constraintLayout_contactUS);
        constraintLayoutContactUs.setOnClickListener(this);
        constraintLayoutContactUs.setOnTouchListener(this);

        // Name LastName
        textViewNameLastName = findViewById(R.id.activity_main_settings_textView_darthVader);
        // The header row shows whatever getFirstCreatedUserName returns from the local database
        // when the screen is created; it is not refreshed later.
        textViewNameLastName.setText(databaseHelper.getFirstCreatedUserName());

        // Smart Value
        textViewSmartValue = findViewById(R.id.activity_main_settings_textView_smartValve);

        // Notifications
        textViewNotifications = findViewById(R.id.activity_main_settings_textView_notifications);

        // Aqi Standard
        textViewAqiStandard = findViewById(R.id.activity_main_settings_textView_aqi_standard);

        // Unit System
        textViewUnitSystem = findViewById(R.id.activity_main_settings_textView_unit_system);

        //Contact US
        textViewContactUs = findViewById(R.id.activity_main_settings_textView_contactUS);

        // LogOut
        textViewLogOut = findViewById(R.id.activity_main_settings_textView_logout);
        // The log-out text gets only a click listener, so onTouch never highlights it.
        textViewLogOut.setOnClickListener(this);

    }

    private void clickChangeColor(ConstraintLayout constraintLayout, boolean b) {
        // true gives the pressed colour #b3b3b3, and false gives plain white #ffffff with no
        // border drawable.
        if (b)
            constraintLayout.setBackgroundColor(Color.parseColor("#b3b3b3"));
        else
            constraintLayout.setBackgroundColor(Color.parseColor("#ffffff"));
    }

    /**
     * Covers the six rows and the log-out text, so none of them can be clicked while a fragment
     * covers the list.
     */
    private void setEnableButton(boolean b) {
        constraintLayoutNameLastName.setEnabled(b);
        constraintLayoutSmartValue.setEnabled(b);
        constraintLayoutNotifications.setEnabled(b);
        constraintLayoutAqiStandard.setEnabled(b);
        constraintLayoutUnitSystem.setEnabled(b);
        constraintLayoutContactUs.setEnabled(b);
        textViewLogOut.setEnabled(b);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_main_settings_constraintLayout_darthVader:

                openFragment(new MainSettingsAccountFragment(), "MainSettingsAccountFragment");
                // The marker is set after openFragment, so onBackPressed reads the tag of the
                // fragment now showing.
                positionCurrentFragment = "MainSettingsAccountFragment";

                break;
            case R.id.activity_main_settings_constraintLayout_smartValve:

                openFragment(new MainSettingsSmartValueFragment(), "MainSettingsSmartValueFragment");
                positionCurrentFragment = "MainSettingsSmartValueFragment";

                break;
            case R.id.activity_main_settings_constraintLayout_notifications:

                openFragment(new MainSettingsNotificationFragment(), "MainSettingsNotificationFragment");
                positionCurrentFragment = "MainSettingsNotificationFragment";

                break;
            case R.id.activity_main_settings_constraintLayout_contactUS:

                // Opens the site from the officialWebSite string through any app that handles
                // ACTION_VIEW. No fragment opens, so the rows stay enabled and the marker is
                // unchanged.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.officialWebSite))));

                break;
            case R.id.activity_main_settings_constraintLayout_aqi_standard:

                openFragment(new MainSettingsAqiStandardFragment(), "MainSettingsAqiStandardFragment");
                positionCurrentFragment = "MainSettingsAqiStandardFragment";

                break;
            case R.id.activity_main_settings_textView_logout:

                // Clears every key in the "settings" file, including the saved phone number and
                // country code.
                sharedPreferences.edit().clear().apply();

                databaseHelper.onRemoveDB();

                Intent intent = new Intent(this, TutorialActivity.class);
                // NEW_TASK with CLEAR_TASK drops every activity in the current task, so Back from
                // the tutorial cannot reach settings again.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();

                break;

            case R.id.activity_main_settings_constraintLayout_unit_system:

                openFragment(new MainSettingsUnitSystemFragment(), "MainSettingsUnitSystemFragment");
                positionCurrentFragment = "MainSettingsUnitSystemFragment";

                break;
        }
    }

    private void openFragment(Fragment fragment, String fragmentName) {

        FragmentTransaction fragmentTransactionInformation = getFragmentManager().beginTransaction();

        // The tag equals the name passed in, so each fragment class is looked up under one fixed
        // tag.
        Fragment backListFragment = getFragmentManager().findFragmentByTag(fragmentName);

        // The enter and exit animations must be set before replace is called, so they apply to it.
        fragmentTransactionInformation.setCustomAnimations(R.animator.in_from_right,
                R.animator.exit_to_left);

        if (backListFragment == null) {
            // Only a newly created fragment is added to the back stack under its name, so Back can
            // pop it and return to the list.
            fragmentTransactionInformation.replace(R.id.layout_empty_content_include_settings, fragment, fragmentName).addToBackStack(fragmentName).commit();
        } else {
            // An instance already held under the tag is shown again without a new back-stack
            // entry, and the new instance passed in is discarded.
            fragmentTransactionInformation.replace(R.id.layout_empty_content_include_settings, backListFragment, fragmentName).commit();
        }

        // Runs on both branches, so opening any fragment disables the rows until onBackPressed
        // enables them.
        setEnableButton(false);

    }

    // Highlights a settings row while it is pressed
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN greys the touched row. On ACTION_UP, the name, notification and AQI rows get
        // their bottom-border drawable back, while the smart-valve, unit-system and contact rows
        // turn plain white. Other actions, such as a move, leave the colour as it is.
        if (v.equals(constraintLayoutNameLastName) && event.getAction() == MotionEvent.ACTION_DOWN) {
            clickChangeColor(constraintLayoutNameLastName, true);
        } else if (v.equals(constraintLayoutNameLastName) && event.getAction() == MotionEvent.ACTION_UP) {
            constraintLayoutNameLastName.setBackgroundResource(R.drawable.settings_background_second_container_border_bottom);
        } else if (v.equals(constraintLayoutSmartValue) && event.getAction() == MotionEvent.ACTION_DOWN) {
            clickChangeColor(constraintLayoutSmartValue, true);
        } else if (v.equals(constraintLayoutSmartValue) && event.getAction() == MotionEvent.ACTION_UP) {
            clickChangeColor(constraintLayoutSmartValue, false);
        } else if (v.equals(constraintLayoutNotifications) && event.getAction() == MotionEvent.ACTION_DOWN) {
            clickChangeColor(constraintLayoutNotifications, true);
        } else if (v.equals(constraintLayoutNotifications) && event.getAction() == MotionEvent.ACTION_UP) {
            constraintLayoutNotifications.setBackgroundResource(R.drawable.settings_background_second_container_border_bottom);
        } else if (v.equals(constraintLayoutAqiStandard) && event.getAction() == MotionEvent.ACTION_DOWN) {
            clickChangeColor(constraintLayoutAqiStandard, true);
        } else if (v.equals(constraintLayoutAqiStandard) && event.getAction() == MotionEvent.ACTION_UP) {
            constraintLayoutAqiStandard.setBackgroundResource(R.drawable.settings_background_second_container_border_bottom);
        } else if (v.equals(constraintLayoutUnitSystem) && event.getAction() == MotionEvent.ACTION_DOWN) {
            clickChangeColor(constraintLayoutUnitSystem, true);
        } else if (v.equals(constraintLayoutUnitSystem) && event.getAction() == MotionEvent.ACTION_UP) {
            clickChangeColor(constraintLayoutUnitSystem, false);
        } else if (v.equals(constraintLayoutContactUs) && event.getAction() == MotionEvent.ACTION_DOWN) {
            clickChangeColor(constraintLayoutContactUs, true);
        } else if (v.equals(constraintLayoutContactUs) && event.getAction() == MotionEvent.ACTION_UP) {
            clickChangeColor(constraintLayoutContactUs, false);
        }
        // Returning false leaves the event unconsumed, so the row's click listener still fires
        // after the highlight.
        return false;
    }

}
