/*
 * Screen where the user types a code. The send button posts that code, the stored phone number and
 * country code, and the device's whole-hour time zone to AsyncTaskLogin. The resend link posts
 * only the phone number and country code to AsyncTaskVerify. init, run from onCreateView, wires
 * both views to onClick and loads the "settings" preferences, so clicks depend on it having run
 * first. onCreate records the class name in the static TAG and in
 * SignUpActivity.onBackPressedPositionSignUp.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.SignUpFragment;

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
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity.SignUpActivity;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.CustomClass.CheckWiFi;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpEnterCodeFragment extends Fragment implements View.OnClickListener {

    private CheckWiFi checkWiFi = CheckWiFi.getInstance();

    private EditText editTextCode;

    /**
     * Public and static, so every instance overwrites it with the same simple class name in
     * onCreate.
     */
    public static String TAG;

    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        // Stores this fragment's class name in a static field on SignUpActivity, so that field
        // holds the name of the most recently created fragment.
        SignUpActivity.onBackPressedPositionSignUp = getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        View view = inflater.inflate(R.layout.fragment_sign_up_enter_code, container, false);

        init(view);

        return view;
    }

    private void init(View view){

        // The phone number and country code used below are read from this file.
        sharedPreferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);

        Button btnSignUpSendCode = view.findViewById(R.id.fragment_sign_up_enter_code_button_sendCode);
        btnSignUpSendCode.setOnClickListener(this);

        TextView textViewResendCode = view.findViewById(R.id.fragment_sign_up_enter_code_textView_resendCode);
        textViewResendCode.setOnClickListener(this);
        
        editTextCode = view.findViewById(R.id.fragment_sign_up_enter_code_editText_code);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.fragment_sign_up_enter_code_button_sendCode:

                // An empty field does nothing at all: no request is sent and no message is shown.
                if(editTextCode.getText().length() > 0){
                    JSONObject jsonObject = new JSONObject();

                    Calendar mCalendar = new GregorianCalendar();
                    TimeZone mTimeZone = mCalendar.getTimeZone();
                    // getRawOffset ignores daylight saving, so this is the zone's standard offset
                    // in milliseconds.
                    int mGMTOffset = mTimeZone.getRawOffset();

                    try {
                        // Missing preferences give empty strings rather than null, so putOpt still
                        // adds both keys.
                        jsonObject.putOpt("phone_num", sharedPreferences.getString("phone_num", ""));
                        jsonObject.putOpt("country_code", sharedPreferences.getString("country_code", ""));
                        jsonObject.putOpt("code", editTextCode.getText().toString());
                        // HOURS.convert truncates toward zero: +5:30 is 19800000 ms and becomes
                        // "5", and -3:30 becomes "-3", so half-hour zones lose their minutes.
                        jsonObject.putOpt("timezone", String.valueOf(TimeUnit.HOURS.convert(mGMTOffset, TimeUnit.MILLISECONDS)));

                        // The network is checked only after the JSON is built; without a network a
                        // toast is shown and the code is not sent.
                        if(checkWiFi.check_net(getActivity())){
                            new AsyncTaskLogin(getActivity(), jsonObject).execute();
                        }else {
                            Toast.makeText(getActivity(), "Please enable network", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;

            case R.id.fragment_sign_up_enter_code_textView_resendCode:

                // The resend path reads the same two preference keys but makes no network check
                // before starting AsyncTaskVerify.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.putOpt("phone_num", sharedPreferences.getString("phone_num", ""));
                    jsonObject.putOpt("country_code", sharedPreferences.getString("country_code", ""));

                    if(jsonObject.length() > 0){
                        new AsyncTaskVerify(getActivity(), jsonObject).execute();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }
}
