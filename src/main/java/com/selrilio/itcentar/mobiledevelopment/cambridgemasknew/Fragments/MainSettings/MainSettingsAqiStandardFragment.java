/*
 * Lets the user choose between the US and China standards, stored as "us" or "cn" under
 * "data_from" in the "settings" preferences. init reads the stored value, keeps it as originalVal
 * and marks the matching row through selectItem. selectItem shows one check image, hides the other
 * and writes the choice at once. When the screen stops with a choice different from originalVal,
 * onChangeData sends the whole profile through AsyncTaskUpdateProfile, taking every other field
 * from the first-created user row, whose cursor stays open until onDestroyView.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.MainSettings;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.AT.AsyncTaskUpdateProfile;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.DB.DatabaseHelper;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MainSettingsAqiStandardFragment extends Fragment implements View.OnClickListener {

    /**
     * Represents variables
     */
    private SharedPreferences sharedPreferences;

    /**
     * Representing widgets
     */
    private ImageView imageViewUs;
    private ImageView imageViewChina;

    /**
     * currentVal follows every tap; originalVal is the value read in init and is not reset after a
     * send, so each later onStop with a different choice sends again.
     */
    private String currentVal;
    private String originalVal;
    private Cursor cursorUser;
    private DatabaseHelper databaseHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settings_aqi_standard, container, false);
        init(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The user row is read again when the view is made again.
        cursorUser.close();
        // onStop comes before onDestroyView, so onChangeData can still read the cursor when it
        // runs.
        databaseHelper.close();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!originalVal.equals(currentVal)){
            onChangeData();
        }
    }

    /**
     * Initialisation of variables and widgets
     * @param view
     */
    private void init(View view){
        databaseHelper = new DatabaseHelper(getActivity());
        cursorUser = databaseHelper.getFirstCreatedUserAllDataCursor();

        sharedPreferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);

        /**
         * View Components
         */
        ConstraintLayout constraintLayoutUS = view.findViewById(R.id.fragment_settings_aqi_standard_constrainLayout_us);
        constraintLayoutUS.setOnClickListener(this);

        ConstraintLayout constraintLayoutChina = view.findViewById(R.id.fragment_settings_aqi_standard_constrainLayout_china);
        constraintLayoutChina.setOnClickListener(this);

        imageViewUs = view.findViewById(R.id.fragment_settings_aqi_standard_imageView_us);
        // Both marks start hidden; a stored value other than "us" or "cn" leaves them hidden and
        // stays in currentVal with no write.
        imageViewUs.setVisibility(View.GONE);

        imageViewChina = view.findViewById(R.id.fragment_settings_aqi_standard_imageView_china);
        imageViewChina.setVisibility(View.GONE);

        TextView textViewLearnMore = view.findViewById(R.id.fragment_settings_aqi_standard_textView_learnMore);
        textViewLearnMore.setOnClickListener(this);


        // With nothing stored the default "us" is used, and selectItem(true) then writes it to the
        // preferences.
        currentVal = sharedPreferences.getString("data_from", "us");
        originalVal = currentVal;
        if (currentVal.equals("us")){
            selectItem(true);
        }else if (currentVal.equals("cn")) {
            selectItem(false);
        }
    }

    /**
     * Marks the chosen standard and saves it
     * @param value true for US, false for China
     */
    private void selectItem(boolean value){
        if (value){
            imageViewChina.setVisibility(View.GONE);
            imageViewUs.setVisibility(View.VISIBLE);
            currentVal = "us";
        }else{
            imageViewUs.setVisibility(View.GONE);
            imageViewChina.setVisibility(View.VISIBLE);
            currentVal = "cn";
        }
        // Written on every call, including the one from init, so the preference already holds the
        // choice before onStop; onChangeData reads it back from there.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("data_from", currentVal).apply();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fragment_settings_aqi_standard_constrainLayout_china:
                selectItem(false);
                break;
            case R.id.fragment_settings_aqi_standard_constrainLayout_us:
                selectItem(true);
                break;
            case R.id.fragment_settings_aqi_standard_textView_learnMore:
                // Opens the link from the officialWebSite string in the app that handles
                // ACTION_VIEW for it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.officialWebSite))));
                break;
        }
    }

    /**
     * Sends the updated profile
     */
    private void onChangeData(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("_id", cursorUser.getInt(cursorUser.getColumnIndex("_id")));
            // Only language, data_from, keep_update and birthdate come from preferences; the other
            // fields are the row's values as read in init.
            jsonObject.put("name", cursorUser.getString(cursorUser.getColumnIndex("name")));
            jsonObject.put("language", sharedPreferences.getString("language", "en"));
            jsonObject.put("data_from", sharedPreferences.getString("data_from", "us"));
            jsonObject.put("first_name", cursorUser.getString(cursorUser.getColumnIndex("first_name")));
            jsonObject.put("last_name", cursorUser.getString(cursorUser.getColumnIndex("last_name")));
            jsonObject.put("email", cursorUser.getString(cursorUser.getColumnIndex("email")));
            jsonObject.put("gender", cursorUser.getString(cursorUser.getColumnIndex("gender")));
            jsonObject.put("height", cursorUser.getInt(cursorUser.getColumnIndex("height")));
            jsonObject.put("weight", cursorUser.getInt(cursorUser.getColumnIndex("weight")));
            jsonObject.put("keep_update", sharedPreferences.getString("keep_update", "True"));
            // The birth date the account screen or the setup saved, or else the one of the user row.
            jsonObject.put("birthdate", sharedPreferences.getString("birthdate", cursorUser.getString(cursorUser.getColumnIndex("birth"))));
            jsonObject.put("aqiThresholdNotification", cursorUser.getInt(cursorUser.getColumnIndex("aqiThresholdNotification")));

            new AsyncTaskUpdateProfile(getActivity(), jsonObject).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
