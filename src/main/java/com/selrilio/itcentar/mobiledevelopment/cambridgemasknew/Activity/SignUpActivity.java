package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.AT.AsyncTaskVerify;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Adapter.ModelClass.CountryCode;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.CustomClass.CheckWiFi;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Phone sign-up. A country dialing code is picked from a spinner built from two raw JSON files,
 * then the phone number and code are sent for verification.
 */
public class SignUpActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener {

    private EditText editTextPhoneNumber;
    private TextView editTextCountryCode;
    /**
     * When this equals "SignUpEnterCodeFragment", back does nothing. It is set to this activity's
     * name in init and onResume.
     */
    public static String onBackPressedPositionSignUp;

    private InputMethodManager inputManager;
    private SharedPreferences sharedPreferences;
    //    variables for getting code from file .json
    private JSONObject jsonObjectCountryName;
    private JSONObject jsonObjectCountryCode;
    private String jsonCountry;
    private String jsonCountryCode;
    //    spinner
    private Spinner spinnerCountryCode;
    private ArrayList<CountryCode> arrayListCountryCode = new ArrayList<>();
    private ArrayList<String> arrayListCountryDisplayView = new ArrayList<>();

    private CheckWiFi checkWiFi = CheckWiFi.getInstance();

    private String errorMessage = "We already have that number on our system!";

    private CountryCode selectedCountry = null;
    /**
     * True only between a touch on the spinner and the next selection. This lets onItemSelected
     * ignore a selection of the empty first entry that the spinner reports without a touch, such
     * as the first one after the adapter is set.
     */
    boolean checkSpinnerCountry = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onBackPressedPositionSignUp = getClass().getSimpleName();
    }

    @Override
    public void onBackPressed() {
        switch (onBackPressedPositionSignUp) {
            case "SignUpEnterCodeFragment":
                break;
            default:
                super.onBackPressed();
                break;
        }
    }

    private void init() {
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
        onBackPressedPositionSignUp = getClass().getSimpleName();

        Button sendVerifyCode = findViewById(R.id.activity_sign_up_button_sendCode);
        sendVerifyCode.setOnClickListener(this);

        TextView textViewLoginHere = findViewById(R.id.activity_sign_up_textView_loginHere);
        textViewLoginHere.setOnClickListener(this);

        spinnerCountryCode = findViewById(R.id.activity_sign_up_spinner_country);
        spinnerCountryCode.setOnItemSelectedListener(this);
        spinnerCountryCode.setOnTouchListener(this);

        editTextPhoneNumber = findViewById(R.id.activity_sign_up_editText_phone);
        editTextCountryCode = findViewById(R.id.activity_sign_up_editText_countryCode);

//        spinner
        InputStream inputStreamCountryName = getResources().openRawResource(R.raw.name_countries);
        try
        {
//            get size input stream
            int sizeInputStreamCountryName = inputStreamCountryName.available();
//            buffer size input stream (buffer is array) (= size input stream)
            byte[] bufferCountryName = new byte[sizeInputStreamCountryName];
//            read all data and save to buffer
            inputStreamCountryName.read(bufferCountryName);
//            close stream and free memory
            inputStreamCountryName.close();
//            decode buffer as UTF-8 into the json string
            jsonCountry = new String(bufferCountryName, "UTF-8");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        InputStream inputStreamCountryCode = getResources().openRawResource(R.raw.code_country);
        try
        {
//            get size input stream
            int sizeInputStreamCountryCode = inputStreamCountryCode.available();
//            buffer size input stream (buffer is array) (= size input stream)
            byte[] bufferCountryCode = new byte[sizeInputStreamCountryCode];
//            read all data and save to buffer
            inputStreamCountryCode.read(bufferCountryCode);
//            close stream and free memory
            inputStreamCountryCode.close();
//            decode buffer as UTF-8 into the json string
            jsonCountryCode = new String(bufferCountryCode, "UTF-8");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        try {
            // Both raw files must parse as JSON objects keyed by the same country keys. The name
            // object drives the loop below, so it must be present.
            jsonObjectCountryName = new JSONObject(jsonCountry);
            jsonObjectCountryCode = new JSONObject(jsonCountryCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
//        empty first element, so no country is selected at start
        arrayListCountryCode.add(new CountryCode("","",""));

        // Keys come from the name file. A key with no entry in the code file throws JSONException,
        // and that country is left out.
        Iterator<String> iterator = jsonObjectCountryName.keys();
        while(iterator.hasNext())
        {
            String key = iterator.next();
            try {
//                getting data from json objects, and write to arraylist
                arrayListCountryCode.add(new CountryCode(key, jsonObjectCountryName.get(key).toString(), jsonObjectCountryCode.get(key).toString()));
            } catch (JSONException e) {
            }
        }
//        sort code
        ArrayList<CountryCode> sortCountryList = new ArrayList<>(arrayListCountryCode);
        // The empty first entry has an empty name, which sorts before any non-empty name, so it
        // stays at index 0.
        Comparator<CountryCode> comparator = new Comparator<CountryCode>() {
            @Override
            public int compare(CountryCode left, CountryCode right) {
                return left.getCountryValue().compareTo(right.getCountryValue());
            }
        };
//        sort
        Collections.sort(sortCountryList, comparator);
//        change on current object
        arrayListCountryCode = sortCountryList;
        // move China, United Kingdom and Russia right after the empty element
        for (int i = 0; i < arrayListCountryCode.size(); i++) {
            // Each swap puts the found country into slot 1, 2 or 3 and moves whatever sat there to
            // the found country's old place. The entries in slots 1–3 therefore leave alphabetical
            // order.
            switch (arrayListCountryCode.get(i).getCountryKey()) {
                case "CN":
                    Collections.swap(arrayListCountryCode, i, 1);
                    break;
                case "GB":
                    Collections.swap(arrayListCountryCode, i, 2);
                    break;
                case "RU":
                    Collections.swap(arrayListCountryCode, i, 3);
                    break;
            }
        }

        for (CountryCode countryCode : arrayListCountryCode) {
//          code for view: arrayListCountryDisplayView (+ code for view)
            arrayListCountryDisplayView.add(countryCode.getCountryValue() + " (+" +  countryCode.getCountryCode() + ")");
        }
//        set data spinner
        ArrayAdapter<String> spinnerArrayAdapterCountry = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arrayListCountryDisplayView);
        spinnerArrayAdapterCountry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCountryCode.setAdapter(spinnerArrayAdapterCountry);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_sign_up_button_sendCode:
//                send verify request to server
//                close keyboard
                if(selectedCountry != null && editTextPhoneNumber.getText().length() > 0 ) {
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("phone_num", editTextPhoneNumber.getText().toString());
                        jsonObject.put("country_code","+" + selectedCountry.getCountryCode());
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Saved before the network check, so the number and code are stored even
                        // when no request is sent.
                        editor.putString("phone_num", jsonObject.getString("phone_num"));
                        editor.putString("country_code", jsonObject.getString("country_code"));
                        editor.apply();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (checkWiFi.check_net(this)) {
                        new AsyncTaskVerify(this, jsonObject).execute();
                    }else {
                        Toast.makeText(this, "Please enable network", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.activity_sign_up_textView_loginHere:
                Intent intentLogin = new Intent(this, LoginActivity.class);
                // Clears the task so Login becomes the only activity. finishAffinity then closes
                // this task's activities.
                intentLogin.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentLogin);
                finishAffinity();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.equals(spinnerCountryCode)) {
            checkSpinnerCountry = true;
        }
        // Returning false lets the spinner still handle the touch and open its list.
        return false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Selections that follow a touch count, and so does a country the spinner shows again after
        // the screen is recreated. The empty first entry chooses no country. The flag is cleared
        // after every callback.
        if (checkSpinnerCountry || position > 0) {
            selectedCountry = position > 0 ? arrayListCountryCode.get(position) : null;
            // Shows the code with a leading plus, e.g. code "44" shows "+44".
            editTextCountryCode.setText("+" + arrayListCountryCode.get(position).getCountryCode());
        }

        checkSpinnerCountry = false;
    }
}
