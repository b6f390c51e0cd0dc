/*
 * Shows the stored details of one mask row, picked by the "_id" argument, and lets the user remove
 * that mask, mark it as primary or open the website. onCreate reads the id, and onCreateView calls
 * init, which opens a DatabaseHelper and a cursor for that row, fills the text views from named
 * columns and wires the click and touch listeners. The cursor and helper stay open while the view
 * exists and are closed in onDestroyView. Removal takes two taps: the remove row reveals yes/no
 * choices, and yes replaces this screen, deletes the row and starts a background delete by MAC
 * address. The touch handler only tints rows on press and release.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.MainSettings;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.AT.AsyncTaskDeleteMask;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity.MainSettingsActivity;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.DB.DatabaseHelper;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.R;

public class MainSettingsSmartValvesSinglePersonFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Row id taken from the fragment arguments in onCreate; every database call here uses it, and
     * it stays 0 until onCreate runs.
     */
    private int _id = 0;
    private DatabaseHelper databaseHelper;
    /**
     * Opened in init and closed in onDestroyView; init and the remove-yes case read columns
     * straight from it without moving it, so they rely on it already sitting on the row.
     */
    private Cursor cursorCurrentUser;
    private SharedPreferences sharedPreferences;
    private ConstraintLayout constraintLayoutRemove, constraintLayoutRenewFilter,
            constraintLayoutPrimaryStart;
    private TextView textViewTitle, textViewRemove, textViewRemoveYes,
            textViewRemoveNo, textViewRemoveQuestion, textViewFilterLife, textViewBatteryPercentage,
            textViewMaskAdd, textViewHoursWorn, textViewAverageAQI, textViewEstimateHours;
    private ImageView imageViewRightArrow, imageViewStar;
    /**
     * Copied from the "primaryUser" column; only the value 1 shows the star.
     */
    private int primaryUser = 0;

    // Mask detail fragment

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() returns null when no bundle was set, which makes this line throw; a
        // bundle without "_id" yields 0.
        _id = getArguments().getInt("_id");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_main_settings_smart_valv_single_person, container, false);

        init(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The row is read again when the view is made again.
        cursorCurrentUser.close();
        databaseHelper.close();
    }

    private void init(View view) {

        // Records this fragment's class name in the activity's static field each time the view is
        // built.
        MainSettingsActivity.positionCurrentFragment = this.getClass().getSimpleName();

        databaseHelper = new DatabaseHelper(getActivity());
        // Query for the single row with this id; every column shown below comes from it.
        cursorCurrentUser = databaseHelper.getUserId(_id);

        // The same "settings" preferences file that MainSettingsUnitSystemFragment writes to.
        sharedPreferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);

        // ConstraintLayout
        constraintLayoutRemove = view.findViewById(R.id.fragment_main_settings_smart_valves_single_person_constraintLayout_remove);
        constraintLayoutRemove.setOnClickListener(this);
        constraintLayoutRemove.setOnTouchListener(this);
        constraintLayoutRenewFilter = view.findViewById(R.id.fragment_main_settings_smart_valves_single_person_constraintLayout_renewFilter);
        constraintLayoutRenewFilter.setOnClickListener(this);
        constraintLayoutRenewFilter.setOnTouchListener(this);
        constraintLayoutPrimaryStart = view.findViewById(R.id.fragment_main_settings_smart_valves_single_person_constraintLayout_primaryStart);
        constraintLayoutPrimaryStart.setOnClickListener(this);
        constraintLayoutPrimaryStart.setOnTouchListener(this);

        // ImageView
        imageViewRightArrow = view.findViewById(R.id.fragment_main_settings_smart_valves_single_person_imageView_remove);
        imageViewStar = view.findViewById(R.id.fragment_main_settings_smart_valves_single_person_imageView_star);

        // TextView
        textViewTitle = view.findViewById(R.id.fragment_main_settings_smart_valves_single_person_textView_title);
        textViewRemove = view.findViewById(R.id.fragment_main_settings_smart_valves_single_person_textView_remove);
        textViewRemoveYes = view.findViewById(R.id.fragment_main_settings_smart_valves_single_person_textView_remove_yes);
        textViewRemoveNo = view.findViewById(R.id.fragment_main_settings_smart_valves_single_person_textView_remove_no);
        textViewRemoveQuestion = view.findViewById(R.id.fragment_main_settings_smart_valves_single_person_textView_remove_question);
        textViewFilterLife = view.findViewById(R.id.fragment_main_settings_smart_valves_single_person_textView_filterLife);
        textViewBatteryPercentage = view.findViewById(R.id.fragment_main_settings_smart_valves_single_person_textView_batteryPercentage);
        textViewMaskAdd = view.findViewById(R.id.fragment_main_settings_smart_valves_single_person_textView_maskAdd);
        textViewHoursWorn = view.findViewById(R.id.fragment_main_settings_smart_valves_single_person_textView_hoursWorn);
        textViewAverageAQI = view.findViewById(R.id.fragment_main_settings_smart_valves_single_person_textView_averageAQI);
        textViewEstimateHours = view.findViewById(R.id.fragment_main_settings_smart_valves_single_person_textView_estimateHours);

        // Sets data
        textViewTitle.setText(cursorCurrentUser.getString(cursorCurrentUser.getColumnIndex("name")));
        // filterLife is stored as text and parsed as a float, so a null or non-numeric value
        // throws here; setValueMaskFilter turns it into the percentage left.
        textViewFilterLife.setText(setValueMaskFilter(Float.parseFloat(cursorCurrentUser.getString(cursorCurrentUser.getColumnIndex("filterLife")))));
        textViewBatteryPercentage.setText(String.valueOf(cursorCurrentUser.getInt(cursorCurrentUser.getColumnIndex("batteryPercentage"))) + " %");
        textViewMaskAdd.setText(cursorCurrentUser.getString(cursorCurrentUser.getColumnIndex("dateMaskAdd")));
        // Column name "hoursWord" must match the database schema exactly as written.
        textViewHoursWorn.setText(cursorCurrentUser.getString(cursorCurrentUser.getColumnIndex("hoursWord")) + " hours");
        textViewEstimateHours.setText(String.valueOf(cursorCurrentUser.getInt(cursorCurrentUser.getColumnIndex("estimateHours"))) + " hours");
        // "data_from" picks the column, "us" when unset; any value other than "us" or "cn" leaves
        // the AQI text as the layout has it. The preference value itself is appended as the
        // suffix.
        if (sharedPreferences.getString("data_from", "us").equals("us")) {
            textViewAverageAQI.setText(String.valueOf(cursorCurrentUser.getInt(cursorCurrentUser.getColumnIndex("averageAqiUS"))) + " " + sharedPreferences.getString("data_from", "us"));
        } else if (sharedPreferences.getString("data_from", "us").equals("cn")) {
            textViewAverageAQI.setText(String.valueOf(cursorCurrentUser.getInt(cursorCurrentUser.getColumnIndex("averageAqiCN"))) + " " + sharedPreferences.getString("data_from", "us"));
        }

        // Get primaryUser from db
        primaryUser = cursorCurrentUser.getInt(cursorCurrentUser.getColumnIndex("primaryUser"));
        // Any value other than exactly 1 hides the star.
        if (primaryUser == 1) {
            imageViewStar.setVisibility(View.VISIBLE);
        } else {
            imageViewStar.setVisibility(View.GONE);
        }

        // Hide text view
        textViewRemoveQuestion.setVisibility(View.GONE);
        textViewRemoveYes.setOnClickListener(this);
        textViewRemoveYes.setVisibility(View.GONE);
        textViewRemoveNo.setOnClickListener(this);
        textViewRemoveNo.setVisibility(View.GONE);

        textViewRemoveYes.setEnabled(false);
        textViewRemoveNo.setEnabled(false);


    }

    // Set value for mask filter
    private String setValueMaskFilter(float valueFloat) {
        String result;
        // Remaining percent is 100 minus the used fraction times 100, truncated by the int cast:
        // 0.25 gives 100 - 25 = "75 %", and 0.333 gives 100 - 33 = "67 %".
        int value = 100;

        value -= (int) (value * valueFloat);
        result = String.valueOf(value);
        result += " %";

        return result;

    }

    /**
     * true paints the flat grey pressed colour; false restores the row's bordered drawable
     * background.
     */
    private void clickChangeColor(ConstraintLayout constraintLayout, boolean kind) {

        if (kind) {
            constraintLayout.setBackgroundColor(Color.parseColor("#b3b3b3"));

        } else {
            constraintLayout.setBackgroundResource(R.drawable.settings_background_second_container_border_bottom);

        }

    }

    @Override
    public void onClick(View v) {

        // Rows and confirmation texts share this listener, so each case is keyed by the view id.
        switch (v.getId()) {

            case R.id.fragment_main_settings_smart_valves_single_person_constraintLayout_remove:
                // The remove row is disabled while the question shows, so further taps don't fire
                // this case again until "no" re-enables it.
                constraintLayoutRemove.setEnabled(false);
                textViewRemove.setVisibility(View.GONE);
                imageViewRightArrow.setVisibility(View.GONE);
                textViewRemoveQuestion.setVisibility(View.VISIBLE);
                textViewRemoveYes.setVisibility(View.VISIBLE);
                textViewRemoveNo.setVisibility(View.VISIBLE);
                textViewRemoveYes.setEnabled(true);
                textViewRemoveNo.setEnabled(true);
                break;


            case R.id.fragment_main_settings_smart_valves_single_person_textView_remove_yes:
                // Switches screens first, then deletes the row by id, then passes the MAC address
                // read from the cursor opened in init to AsyncTaskDeleteMask.
                openFragment(new MainSettingsSmartValueFragment(), "MainSettingsSmartValueFragment");
                databaseHelper.removeUser(_id);

                // Delete mask by MAC address
                new AsyncTaskDeleteMask(getActivity(), cursorCurrentUser.getString(cursorCurrentUser.getColumnIndex("macAddress"))).execute();

                break;

            // Reverses the remove-row case and puts the row back in its state from init.
            case R.id.fragment_main_settings_smart_valves_single_person_textView_remove_no:
                textViewRemoveQuestion.setVisibility(View.GONE);
                textViewRemoveYes.setVisibility(View.GONE);
                textViewRemoveNo.setVisibility(View.GONE);
                textViewRemoveYes.setEnabled(false);
                textViewRemoveNo.setEnabled(false);
                constraintLayoutRemove.setEnabled(true);
                textViewRemove.setVisibility(View.VISIBLE);
                imageViewRightArrow.setVisibility(View.VISIBLE);
                break;

            case R.id.fragment_main_settings_smart_valves_single_person_constraintLayout_renewFilter:
                // Opens the officialWebSite string resource as a URL in whatever app handles
                // ACTION_VIEW; startActivity throws ActivityNotFoundException if none does.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.officialWebSite))));
                break;

            case R.id.fragment_main_settings_smart_valves_single_person_constraintLayout_primaryStart:

                // Update primaryUser into db
                databaseHelper.setPrimaryUser(_id);

                imageViewStar.setVisibility(View.VISIBLE);

                break;


        }

    }

    /**
     * Reuses a fragment already registered under the tag if there is one, without adding a back
     * stack entry; otherwise it shows the new instance and adds it to the back stack under the
     * same name.
     */
    private void openFragment(Fragment fragment, String fragmentName) {
        FragmentTransaction fragmentTransactionInformation = getFragmentManager().beginTransaction();
        Fragment backListFragment = getFragmentManager().findFragmentByTag(fragmentName);

        // The animations must be set before replace for them to apply to this transaction.
        fragmentTransactionInformation.setCustomAnimations(R.animator.in_from_right, R.animator.exit_to_left);

        if (backListFragment == null) {
            fragmentTransactionInformation.replace(R.id.layout_empty_content_include_settings, fragment, fragmentName).addToBackStack(fragmentName).commit();
        } else {
            fragmentTransactionInformation.replace(R.id.layout_empty_content_include_settings, backListFragment, fragmentName).commit();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Only ACTION_DOWN and ACTION_UP on the three rows change the tint. Returning false leaves
        // the event unconsumed, so the click listener still receives the tap.
        if (v.equals(constraintLayoutRemove) && event.getAction() == MotionEvent.ACTION_DOWN) {
            clickChangeColor(constraintLayoutRemove, true);
        } else if (v.equals(constraintLayoutRemove) && event.getAction() == MotionEvent.ACTION_UP) {
            clickChangeColor(constraintLayoutRemove, false);
        } else if (v.equals(constraintLayoutRenewFilter) && event.getAction() == MotionEvent.ACTION_DOWN) {
            clickChangeColor(constraintLayoutRenewFilter, true);
        } else if (v.equals(constraintLayoutRenewFilter) && event.getAction() == MotionEvent.ACTION_UP) {
            clickChangeColor(constraintLayoutRenewFilter, false);
        } else if (v.equals(constraintLayoutPrimaryStart) && event.getAction() == MotionEvent.ACTION_DOWN) {
            clickChangeColor(constraintLayoutPrimaryStart, true);
        } else if (v.equals(constraintLayoutPrimaryStart) && event.getAction() == MotionEvent.ACTION_UP) {
            clickChangeColor(constraintLayoutPrimaryStart, false);
        }

        return false;
    }

}
