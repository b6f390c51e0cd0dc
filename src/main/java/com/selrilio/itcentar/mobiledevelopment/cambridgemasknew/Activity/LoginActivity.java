/*
 * Builds the phone-number login screen from two bundled JSON resources and starts verification.
 * init reads the country-name and country-code files, keyed by the same country keys, into one
 * list of CountryCode entries. It sorts the list by name, moves three countries to the top, and
 * shows it in a spinner. onItemSelected, gated by onTouch through checkSpinnerCountry, turns a
 * spinner choice into selectedCountry and the code shown beside the number. onClick saves the
 * number and code to the "settings" preferences and hands them to AsyncTaskVerify, or opens
 * sign-up.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity;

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

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener {

    // Instances
    private CheckWiFi checkWiFi = CheckWiFi.getInstance();

    private SharedPreferences sharedPreferences;

    private InputMethodManager inputManager;
    private Spinner spinnerCountryCode;
    private EditText editTextPhoneNumber;
    private TextView editTextCountryCode;

    // Variables
    private String errorMessage = "Looks like that number isn't on our system!";
    /**
     * Both objects are keyed by the same country key; a country becomes a list entry only when its
     * key has a value in both.
     */
    private JSONObject jsonObjectCountryName;
    private JSONObject jsonObjectCountryCode;

    // SelectCountry Sort ArrayList same way
    private ArrayList<CountryCode> arrayListCountryCode = new ArrayList<>();
    /**
     * Parallel to arrayListCountryCode by index, so a spinner position picks the entry at that
     * same position in both lists.
     */
    private ArrayList<String> arrayListCountryDisplayView = new ArrayList<>();

    /**
     * Stays null until the user picks a country, or the spinner shows one again after the screen is
     * recreated. While it is null, the send button does nothing.
     */
    private CountryCode selectedCountry = null;

    // JSON
    private String jsonCountry;
    private String jsonCountryCode;

    /**
     * Holds the simple class name "LoginActivity", written both in init and in every onResume.
     */
    public static String onBackPressedPositionLogin;

    /**
     * Set by a touch on the spinner and cleared after each selection callback. A selection of the
     * empty first entry that arrives without a touch therefore leaves selectedCountry and the code
     * field unchanged, such as the one the spinner reports when its adapter is first set.
     */
    boolean checkSpinnerCountry = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onBackPressedPositionLogin = getClass().getSimpleName();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void init() {

        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // This is the same "settings" file that MainSettingsActivity clears on log out.
        sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);

        onBackPressedPositionLogin = getClass().getSimpleName();

        Button sendVerifyCode = findViewById(R.id.activity_login_button_sendCode);
        sendVerifyCode.setOnClickListener(this);

        TextView textViewSignUpHere = findViewById(R.id.activity_login_textView_signUpHere);
        textViewSignUpHere.setOnClickListener(this);

        spinnerCountryCode = findViewById(R.id.activity_login_spinner_country);
        spinnerCountryCode.setOnItemSelectedListener(this);
        spinnerCountryCode.setOnTouchListener(this);

        editTextPhoneNumber = findViewById(R.id.activity_login_editText_phone);
        editTextCountryCode = findViewById(R.id.activity_login_editText_countryCode);

        // name_countries
        InputStream inputStreamCountryName = getResources().openRawResource(R.raw.name_countries);
        try {
            // The buffer is sized from available() and filled by a single read, so the whole raw
            // file is expected to arrive in one call.
            int sizeInputStreamCountryName = inputStreamCountryName.available();
            byte[] bufferCountryName = new byte[sizeInputStreamCountryName];

            inputStreamCountryName.read(bufferCountryName);
            inputStreamCountryName.close();

            // The bytes are decoded as UTF-8, so names outside ASCII survive into the JSON parser.
            jsonCountry = new String(bufferCountryName, "UTF-8");

        } catch (IOException e) {
            e.printStackTrace();
        }

        // code_country JSON file
        InputStream inputStreamCountryCode = getResources().openRawResource(R.raw.code_country);
        try {
            byte[] bufferCountryCode = new byte[inputStreamCountryCode.available()];

            inputStreamCountryCode.read(bufferCountryCode);
            inputStreamCountryCode.close();

            jsonCountryCode = new String(bufferCountryCode, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // Json data from InputStream
            jsonObjectCountryName = new JSONObject(jsonCountry);
            jsonObjectCountryCode = new JSONObject(jsonCountryCode);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // for first elements
        arrayListCountryCode.add(new CountryCode("", "", ""));

        // Country name and country code
        Iterator<String> iterator = jsonObjectCountryName.keys();

        // Convert jsonobject to array
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                // JSONObject.get throws JSONException when a key is missing, so a name key with no
                // code in the second file is silently left out of the list.
                arrayListCountryCode.add(new CountryCode(key, jsonObjectCountryName.get(key).toString(), jsonObjectCountryCode.get(key).toString()));
            } catch (JSONException ignored) {
            }
        }

        ArrayList<CountryCode> sortCountryList = new ArrayList<>(arrayListCountryCode);
        Comparator<CountryCode> comparator = new Comparator<CountryCode>() {
            @Override
            public int compare(CountryCode left, CountryCode right) {
                // sorting by country names.
                return left.getCountryValue().compareTo(right.getCountryValue());
            }
        };

        // Sorts by display name, not by key, so the order shown is alphabetical by country name.
        Collections.sort(sortCountryList, comparator);
        arrayListCountryCode = sortCountryList;

        // Move CN, GB and RU right after the empty first entry
        for (int i = 0; i < arrayListCountryCode.size(); i++) {
            // Each match is swapped into its fixed slot, and the entry that held that slot moves
            // to the match's old index. Example: if CN sits at index 20, it goes to index 1 and
            // the old index-1 entry goes to 20; the loop then moves on to index 21.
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
            // A name N with code 44 shows as "N (+44)"; the empty first entry shows as " (+)".
            arrayListCountryDisplayView.add(countryCode.getCountryValue() + " (+" + countryCode.getCountryCode() + ")");
        }

        ArrayAdapter<String> spinnerArrayAdapterCountry = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arrayListCountryDisplayView);
        spinnerArrayAdapterCountry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCountryCode.setAdapter(spinnerArrayAdapterCountry);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_login_button_sendCode:

                // Sending needs both a chosen country and a non-empty number; otherwise the tap
                // does nothing and shows no message.
                if (selectedCountry != null && editTextPhoneNumber.getText().length() > 0) {

                    // Hide Keyboard
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.put("phone_num", editTextPhoneNumber.getText().toString());
                        // The stored code gets a leading "+", so a code of "44" is sent and saved
                        // as "+44".
                        jsonObject.put("country_code", "+" + selectedCountry.getCountryCode());

                        // Put data in shared preferences
                        SharedPreferences.Editor editor = sharedPreferences.edit();

                        editor.putString("phone_num", jsonObject.getString("phone_num"));
                        editor.putString("country_code", jsonObject.getString("country_code"));

                        // Apply for sharedPreferences
                        editor.apply();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // AsyncTaskVerify runs only when check_net reports true; otherwise the user
                    // only sees the toast.
                    if (checkWiFi.check_net(this)) {
                        new AsyncTaskVerify(this, jsonObject).execute();
                    } else {
                        Toast.makeText(this, "Please enable network", Toast.LENGTH_SHORT).show();
                    }

                }

                break;
            case R.id.activity_login_textView_signUpHere:
                Intent intentSignUp = new Intent(this, SignUpActivity.class);
                // NEW_TASK with CLEAR_TASK starts sign-up in a fresh task, and NO_HISTORY keeps
                // SignUpActivity off the back stack once the user leaves it.
                intentSignUp.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentSignUp);
                // finishAffinity also finishes the activities below this one in the task that
                // share its affinity, so Back from sign-up does not return here.
                finishAffinity();
                finish();
                break;
        }
    }

    // onClickSpinner
    // When item selected from spinnerCountryCode
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // A country the spinner shows again after the screen is recreated counts as chosen too. The
        // empty first entry chooses no country.
        if (checkSpinnerCountry || position > 0) {
            selectedCountry = position > 0 ? arrayListCountryCode.get(position) : null;
            // Choosing the empty entry by touch clears selectedCountry and leaves just "+" in the
            // code field.
            editTextCountryCode.setText("+" + arrayListCountryCode.get(position).getCountryCode());
        }
        // Reset on every callback, so the next selection of the empty entry is ignored unless
        // another touch comes first.
        checkSpinnerCountry = false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.equals(spinnerCountryCode)) {
            checkSpinnerCountry = true;
        }
        // Returning false leaves the touch unconsumed, so the spinner still opens its drop-down as
        // usual.
        return false;
    }
}
