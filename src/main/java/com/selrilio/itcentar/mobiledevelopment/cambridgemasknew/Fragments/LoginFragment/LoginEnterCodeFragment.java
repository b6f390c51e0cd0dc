/*
 * Handles the login step where the user enters the confirmation code for the phone number kept in
 * the "settings" preferences. A tap on the send button packs that number, its country code, the
 * typed code and the device's timezone offset into JSON, then starts AsyncTaskLogin when CheckWiFi
 * reports a network. A tap on the resend text packs only the number and country code and starts
 * AsyncTaskVerify. The preferences and the code field are set in init from onCreateView, before
 * any click listener exists, so onClick can rely on them.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.LoginFragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.AT.AsyncTaskLogin;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.AT.AsyncTaskVerify;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity.LoginActivity;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.CustomClass.CheckWiFi;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginEnterCodeFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so it holds the simple class name last set by onCreate of any instance; it is null
     * until the first onCreate runs.
     */
    public static String TAG;

    private SharedPreferences sharedPreferences;

    /**
     * Represents widgets
     */
    private EditText editTextCode;

    private CheckWiFi checkWiFi;

    /**
     * The CheckWiFi is taken from getInstance in the constructor, so it is ready before any
     * lifecycle call.
     */
    public LoginEnterCodeFragment(){
        checkWiFi = CheckWiFi.getInstance();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        // Records this screen's simple name in LoginActivity's static onBackPressedPositionLogin
        // each time the fragment is created.
        LoginActivity.onBackPressedPositionLogin = getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login_enter_code, container, false);
        init(view);
        return view;
    }

    /**
     * Initialisation of variables and widgets
     * @param view
     */
    private void init(View view){
        sharedPreferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);

        /**
         * Widgets
         */
        Button btnLoginSendCode = view.findViewById(R.id.fragment_login_enter_code_button_sendCode);
        btnLoginSendCode.setOnClickListener(this);

        TextView textViewResendCode = view.findViewById(R.id.fragment_login_enter_code_textView_resendCode);
        textViewResendCode.setOnClickListener(this);

        editTextCode = view.findViewById(R.id.fragment_login_enter_code_editText_code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fragment_login_enter_code_button_sendCode:
                /**
                 * Send confirmation code
                 */
                if (editTextCode.getText().length() > 0){
                    JSONObject jsonObject = new JSONObject();
                    Calendar mCalendar= new GregorianCalendar();
                    TimeZone mTimeZone = mCalendar.getTimeZone();
                    // getRawOffset gives the zone's standard offset in milliseconds, with daylight
                    // saving left out.
                    int mGMTOffset = mTimeZone.getRawOffset();

                    try {
                        jsonObject.putOpt("phone_num", sharedPreferences.getString("phone_num", ""));
                        jsonObject.putOpt("country_code", sharedPreferences.getString("country_code", ""));
                        jsonObject.putOpt("code", editTextCode.getText().toString());
                        // TimeUnit.convert truncates toward zero: an offset of +5:30 (19800000 ms)
                        // is sent as "5", and one of -3:30 as "-3".
                        jsonObject.putOpt("timezone", String.valueOf(TimeUnit.HOURS.convert(mGMTOffset, TimeUnit.MILLISECONDS)));
                        // The JSON is built first; without a network only a toast appears and the
                        // request is not kept for later.
                        if (checkWiFi.check_net(getActivity())){
                            new AsyncTaskLogin(getActivity(), jsonObject).execute();
                        }else {
                            Toast.makeText(getActivity(), "Please enable network", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;
            case R.id.fragment_login_enter_code_textView_resendCode:
                /**
                 * Resend confirmation code
                 */
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.putOpt("phone_num", sharedPreferences.getString("phone_num", ""));
                    jsonObject.putOpt("country_code", sharedPreferences.getString("country_code", ""));
                    // With the "" defaults both keys are put even when nothing is stored, so this
                    // check passes and the request goes out with empty values.
                    if (jsonObject.length() > 0){
                        new AsyncTaskVerify(getActivity(), jsonObject).execute();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
