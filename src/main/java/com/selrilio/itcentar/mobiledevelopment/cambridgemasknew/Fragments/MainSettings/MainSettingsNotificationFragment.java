/*
 * Lets the user choose an air-quality notification threshold on a seek bar, with a value label
 * that follows the thumb. init reads the threshold from the first-created user's row, sets up the
 * bar and label, and installs a listener. While the user drags, the listener moves the label with
 * a ConstraintSet; on release it writes the threshold to the local database. In onStop, if the
 * value differs from the one loaded, onChangeData builds a JSON profile from the same cursor and
 * the shared preferences and sends it with AsyncTaskUpdateProfile. The cursor and the database
 * helper stay open from onCreateView until onDestroyView.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.MainSettings;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.AT.AsyncTaskUpdateProfile;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.DB.DatabaseHelper;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MainSettingsNotificationFragment extends Fragment {

    private SharedPreferences sharedPreferences;
    private DatabaseHelper databaseHelper;
    /**
     * This is a default only until the user row is read, because init overwrites both this field
     * and the last value.
     */
    private int progressSeekBar = 150;
    /**
     * Holds the value loaded from the database, so that onStop sends the profile only when the
     * threshold has changed.
     */
    private int progressSeekBarLastValue = progressSeekBar;

    private SeekBar seekBarAQI;
    private ConstraintLayout constrainLayout1;
    private ConstraintSet constraintSet;
    private TextView textViewProgressValue;
    /**
     * Kept open for the life of the view, because onChangeData reads the user's other columns from
     * it at stop time.
     */
    private Cursor cursorUser;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_settings_notification, container, false);
        init(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The user row is read again when the view is made again.
        cursorUser.close();
        databaseHelper.close();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The comparison is against the value read in init, so a drag that ends on the starting
        // value sends nothing to the server.
        if (progressSeekBarLastValue != progressSeekBar )
            onChangeData();
    }

    private void init(View view){
        databaseHelper = new DatabaseHelper(getActivity());
        cursorUser = databaseHelper.getFirstCreatedUserAllDataCursor();
        sharedPreferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);

        // get user progress
        progressSeekBar = cursorUser.getInt(cursorUser.getColumnIndex("aqiThresholdNotification"));
        // Sets the baseline for the change check in onStop.
        progressSeekBarLastValue = progressSeekBar;

        // setup seekBar
        seekBarAQI = view.findViewById(R.id.fragment_settings_notification_seekBar);
        seekBarAQI.setProgress(progressSeekBar);
        constrainLayout1 = view.findViewById(R.id.fragment_settings_notification_constrainLayout_1);

        // setup textView
        textViewProgressValue = view.findViewById(R.id.fragment_settings_notification_textView_seekBar_value);
        textViewProgressValue.setText(String.valueOf(progressSeekBar));
        constraintSet = new ConstraintSet();
        // Copies the layout's constraints; the listener edits only the label's horizontal bias in
        // this copy and applies it back.
        constraintSet.clone(constrainLayout1);
        // Stays hidden until a drag starts: onStartTrackingTouch shows it and onStopTrackingTouch
        // hides it again.
        textViewProgressValue.setVisibility(View.GONE);


        /**
        *   Set Listener onSeekBarChangeListener
        *   Change position value on the seek bar
        *
        */

        seekBarAQI.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Gives the thumb's pixel position as the width scaled by progress/max, minus the
                // thumb offset. For example, width 600, progress 150 and max 300 give 300, and
                // with an offset of 20 the result is 280. The multiplication comes before the
                // integer division so the fraction isn't truncated to zero.
                int coordinateTextValue = (seekBar.getMeasuredWidth() * seekBar.getProgress() / seekBar.getMax()) - seekBar.getThumbOffset();
                textViewProgressValue.setText(String.valueOf(progress));
                progressSeekBar = progress;

                // Near the start the thumb offset can make the coordinate zero or negative, so the
                // bias is clamped to 0 rather than going below it.
                if (coordinateTextValue <= 0)
                    constraintSet.setHorizontalBias(textViewProgressValue.getId(), 0);
                else {
                    // The bias is the position as a fraction of the width, so in the example above
                    // 280 / 600 gives about 0.47.
                    constraintSet.setHorizontalBias(textViewProgressValue.getId(), ((float) coordinateTextValue / seekBar.getMeasuredWidth()));
                }

                // set new positon on the seek bar
                constraintSet.applyTo(constrainLayout1);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                textViewProgressValue.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                textViewProgressValue.setVisibility(View.GONE);
                // The threshold is stored locally on every release, while the server update waits
                // until onStop.
                databaseHelper.updateUserAqiNotification(progressSeekBar);
            }
        });
    }


    //TODO: not used now
    private int calculateSeekBarProgress(int progress) {
        int returnProgress = 0;
        if ((progress <= 50) & ((progress == 0)))
            returnProgress = 50;
        else if ((progress <= 100) & ((progress >= 51)))
            returnProgress = 50;
        else if ((progress <= 150) & ((progress >= 101)))
            returnProgress = 100;
        else if ((progress <= 200) & ((progress >= 151)))
            returnProgress = 150;
        else if ((progress <= 250) & ((progress >= 201)))
            returnProgress = 200;
        else if ((progress <= 300) & ((progress >= 251)))
            returnProgress = 250;
        else if ((progress <= 350) & ((progress >= 300)))
            returnProgress = 300;
        return returnProgress;
    }

    private void onChangeData(){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("_id", cursorUser.getInt(cursorUser.getColumnIndex("_id")));
            jsonObject.put("name", cursorUser.getString(cursorUser.getColumnIndex("name")));
            // Language, data source and keep-update come from shared preferences, falling back to
            // "en", "us" and "True" when unset.
            jsonObject.put("language", sharedPreferences.getString("language", "en"));
            jsonObject.put("data_from",  sharedPreferences.getString("data_from", "us"));
            jsonObject.put("first_name",cursorUser.getString(cursorUser.getColumnIndex("first_name")));
            jsonObject.put("last_name", cursorUser.getString(cursorUser.getColumnIndex("last_name")));
            jsonObject.put("email", cursorUser.getString(cursorUser.getColumnIndex("email")));
            jsonObject.put("gender", cursorUser.getString(cursorUser.getColumnIndex("gender")));
            jsonObject.put("height", cursorUser.getInt(cursorUser.getColumnIndex("height")));
            jsonObject.put("weight", cursorUser.getInt(cursorUser.getColumnIndex("weight")));
            jsonObject.put("keep_update", sharedPreferences.getString("keep_update", "True"));
            // The birth date the account screen or the setup saved, or else the one of the user row.
            jsonObject.put("birthdate", sharedPreferences.getString("birthdate", cursorUser.getString(cursorUser.getColumnIndex("birth"))));
            // This is the only value taken from this screen; every other field comes from the
            // cursor or the preferences.
            jsonObject.put("aqiThresholdNotification", progressSeekBar);
            AsyncTaskUpdateProfile asyncTaskUpdateProfile = new AsyncTaskUpdateProfile(getActivity(), jsonObject);
            asyncTaskUpdateProfile.execute();
        }catch (JSONException e){
            // On a JSON error the trace is only printed, so no update is sent and the user is not
            // told.
            e.printStackTrace();
        }
    }
}
