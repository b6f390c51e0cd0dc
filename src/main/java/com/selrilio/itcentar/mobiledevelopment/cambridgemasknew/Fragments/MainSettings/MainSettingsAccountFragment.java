/*
 * Shows and edits the profile from the first-created user row that DatabaseHelper returns, and
 * sends the whole profile through AsyncTaskUpdateProfile when the screen stops with a changed
 * value. init reads the row once into fields and widgets. A tap on the birth date opens a
 * DatePickerDialog whose listener writes the new date to the "settings" preferences, and a tap on
 * gender flips between M and F. onStop compares the widgets with the values kept from init, and
 * onChangeData builds the JSON from widgets, preferences and the row, so the cursor must stay open
 * until onDestroyView closes it.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.MainSettings;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.AT.AsyncTaskUpdateProfile;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.DB.DatabaseHelper;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MainSettingsAccountFragment extends Fragment implements View.OnClickListener {

    /**
     * Variables
     */
    private SharedPreferences sharedPreferences;
    /**
     * Date the picker opens on, with a zero-based month as Calendar and DatePickerDialog use; set
     * to today in init, not to the stored birth date, and updated by each pick.
     */
    private int year_x;
    private int month_x;
    private int day_x;
    /**
     * The stored birth date as "dd MMM yyyy", or null when convertDate cannot parse it; onStop
     * then compares the shown date with "".
     */
    private String currentBirthday = null;
    /**
     * Gender that will be sent: read from the row in init and flipped by setGender, while the
     * row's own value stays the reference in onStop.
     */
    private String currentGender = "M";
    /**
     * name, email and mobile keep the row's values from init and are not updated after a send, so
     * a later onStop with the same edits sends again.
     */
    private String name = null;
    private String email = null;
    private String mobile = null;
    private int currentWeight = 0;
    private int currentHeight = 0;
    private DatabaseHelper databaseHelper;

    /**
     * Representing variables
     */
    private TextView textViewGender;
    private TextView textViewBirth;
    private EditText editTextName;
    private TextView textViewMobile;
    private EditText editTextEmail;
    private EditText editTextWeight;
    private EditText editTextHeight;

    /**
     * Database
     */
    private Cursor cursorUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settings_account, container, false);
        init(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The user row is read again when the view is made again.
        cursorUser.close();
        // In the fragment lifecycle onStop comes before onDestroyView, so the cursor is still open
        // when onStop and onChangeData read it.
        databaseHelper.close();
    }

    @Override
    public void onStop() {
        super.onStop();
         // Compares the widgets with the values captured in init. A change in mobile, email, name,
         // height, weight, gender or birthdate sends the profile. Height and weight are compared
         // as text, so an emptied field does not throw here.
         if(!textViewMobile.getText().toString().equals(mobile) || !email.equals(editTextEmail.getText().toString()) || !name.equals(editTextName.getText().toString())
                 || !String.valueOf(currentHeight).equals(editTextHeight.getText().toString()) || !String.valueOf(currentWeight).equals(editTextWeight.getText().toString())
                 || !currentGender.equals(cursorUser.getString(cursorUser.getColumnIndex("gender"))) || !textViewBirth.getText().toString().equals(currentBirthday == null ? "" : currentBirthday)){
             onChangeData();
         }
    }

    /**
     * Initialisation of variables and widgets
     * @param view
     */
    private void init(View view){
        databaseHelper = new DatabaseHelper(getActivity());
        sharedPreferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);

        /**
         * Date setup
         */
        cursorUser = databaseHelper.getFirstCreatedUserAllDataCursor();

        final Calendar calendar = Calendar.getInstance();
        year_x = calendar.get(Calendar.YEAR);
        month_x = calendar.get(Calendar.MONTH);
        day_x = calendar.get(Calendar.DAY_OF_MONTH);

        /**
         * View Components
         */
        textViewBirth = view.findViewById(R.id.fragment_settings_account_textView_dateOfBirth);
        textViewBirth.setOnClickListener(this);

        textViewGender = view.findViewById(R.id.fragment_settings_account_textView_gender);
        textViewGender.setOnClickListener(this);

        currentGender = cursorUser.getString(cursorUser.getColumnIndex("gender"));
        // A gender other than "M" or "F" leaves the layout's own text, and setGender then ignores
        // taps.
        if (currentGender.equals("M")){
            textViewGender.setText("Male");
        }else if (cursorUser.getString(cursorUser.getColumnIndex("gender")).equals("F")){
            textViewGender.setText("Female");
        }

        name = cursorUser.getString(cursorUser.getColumnIndex("name"));
        email = cursorUser.getString(cursorUser.getColumnIndex("email"));
        mobile = cursorUser.getString(cursorUser.getColumnIndex("mobile"));
        currentWeight = cursorUser.getInt(cursorUser.getColumnIndex("weight"));
        currentHeight = cursorUser.getInt(cursorUser.getColumnIndex("height"));

        editTextName = view.findViewById(R.id.fragment_settings_account_textView_name);
        editTextName.setText(name);
        textViewMobile = view.findViewById(R.id.fragment_settings_account_textView_mobTel);
        textViewMobile.setText(mobile);
        editTextEmail = view.findViewById(R.id.fragment_settings_account_textView_email);
        editTextEmail.setText(email);
        editTextWeight = view.findViewById(R.id.fragment_settings_account_textView_weight);
        editTextWeight.setText(String.valueOf(currentWeight));
        editTextHeight = view.findViewById(R.id.fragment_settings_account_textView_height);
        editTextHeight.setText(String.valueOf(currentHeight));

        // The stored value, or else the user row's, is read as yyyy-MM-dd: "1990-03-07" is shown as
        // "07 Mar 1990".
        currentBirthday = convertDate(sharedPreferences.getString("birthdate", cursorUser.getString(cursorUser.getColumnIndex("birth"))));

        textViewBirth.setText(currentBirthday);
    }

    /**
     * Change date format
     * @param date
     * @return
     */
    private String convertDate(String date){
        // Both formats use the default locale, so the month abbreviation follows the device
        // language. A string that does not match yyyy-MM-dd is logged and null is returned.
        SimpleDateFormat existingUTCFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat requiredFormat = new SimpleDateFormat("dd MMM yyyy");
        String mydate = null;
        try {
            Date getDate = existingUTCFormat.parse(date);
            mydate = requiredFormat.format(getDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mydate;
    }

    /**
     * Takes a one-based month from 1 to 12 and returns its English three-letter name; any other
     * number gives null. onDateSet adds one to the picker's zero-based month, so March (2) becomes
     * 3 and "Mar".
     */
    public String getMonthString(int monthInt){
        String month = null;
        switch (monthInt){
            case 1:
                month = "Jan";
                break;
            case 2:
                month = "Feb";
                break;
            case 3:
                month = "Mar";
                break;
            case 4:
                month = "Apr";
                break;
            case 5:
                month = "May";
                break;
            case 6:
                month = "Jun";
                break;
            case 7:
                month = "Jul";
                break;
            case 8:
                month = "Aug";
                break;
            case 9:
                month = "Sep";
                break;
            case 10:
                month = "Oct";
                break;
            case 11:
                month = "Nov";
                break;
            case 12:
                month = "Dec";
                break;

        }

        return month;
    }

    /**
     * Switches between two values
     * @param gender
     */
    private void setGender(String gender){
        // Flips the given value and shows the new one: "M" becomes "F" with "Female"; any other
        // value changes nothing.
        if (gender.equals("M")){
            currentGender = "F";
            textViewGender.setText("Female");

        }else if (gender.equals("F")) {
            textViewGender.setText("Male");
            currentGender = "M";
        }
    }

    /**
     * Kept in a field so every DatePickerDialog built in onClick shares this one listener.
     */
    private DatePickerDialog.OnDateSetListener dPickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            year_x = year;
            // DatePickerDialog expects a zero-based month
            month_x = monthOfYear;
            day_x = dayOfMonth;
            // The day is not padded: 7 March 1990 shows "7 Mar 1990", where init shows "07 Mar
            // 1990".
            textViewBirth.setText(String.valueOf(dayOfMonth) + " " + getMonthString(monthOfYear + 1) + " " + String.valueOf(year));
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Saved as yyyy-MM-dd, as init and setup Screen5 read and write it, e.g. "1990-03-07".
            // apply writes to disk asynchronously.
            editor.putString("birthdate", String.format("%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth)).apply();
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.fragment_settings_account_textView_dateOfBirth:
                // Opens on year_x, month_x and day_x, which are today's date until a date is
                // picked.
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), dPickerListener, year_x, month_x, day_x);
                dialog.show();
                break;
            case R.id.fragment_settings_account_textView_gender:
                setGender(currentGender);
                break;
        }
    }

    /**
     * Data was changed
     */
    private void onChangeData(){
        JSONObject jsonObject = new JSONObject();
        try {
            // Mixes three sources: the row gives _id, the first and last names and the
            // notification threshold; the widgets give name, email, height and weight; the
            // preferences give language, standard, updates and birth date. currentGender is sent
            // as toggled.
            jsonObject.put("_id", cursorUser.getInt(cursorUser.getColumnIndex("_id")));
            jsonObject.put("name", editTextName.getText().toString());
            jsonObject.put("language", sharedPreferences.getString("language", "en"));
            jsonObject.put("data_from", sharedPreferences.getString("data_from", "us"));
            jsonObject.put("first_name", cursorUser.getString(cursorUser.getColumnIndex("first_name")));
            jsonObject.put("last_name", cursorUser.getString(cursorUser.getColumnIndex("last_name")));
            jsonObject.put("email", editTextEmail.getText().toString());
            jsonObject.put("gender", currentGender);
            jsonObject.put("height", Integer.valueOf(editTextHeight.getText().toString()));
            jsonObject.put("weight", Integer.valueOf(editTextWeight.getText().toString()));
            jsonObject.put("keep_update", sharedPreferences.getString("keep_update", "True"));
            // The birth date the account screen or the setup saved, or else the one of the user row.
            jsonObject.put("birthdate", sharedPreferences.getString("birthdate", cursorUser.getString(cursorUser.getColumnIndex("birth"))));
            jsonObject.put("aqiThresholdNotification", cursorUser.getInt(cursorUser.getColumnIndex("aqiThresholdNotification")));

            // One request per call; nothing here waits for it or reads its result.
            new AsyncTaskUpdateProfile(getActivity(), jsonObject).execute();
        } catch (JSONException | NumberFormatException e) {
            // A height or weight that is not a number sends nothing.
            e.printStackTrace();
        }

    }
}
