/*
 * Collects first name, last name and email plus two checkbox choices, and lets the user continue
 * only when the form is valid. A Handler-driven runnable re-checks the fields and the agree flag
 * every tick and writes the result into isValidForm and the Next button's state. onCheckedChanged
 * feeds the agree flag and the keep-update string into that check. onClick trusts isValidForm,
 * saves the entries to the "settings" preferences, and hands a profile JSON to
 * AsyncTaskUpdateProfile. init, called from onCreateView, creates the handler, so onResume depends
 * on onCreateView having run first.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.SettingUpMask;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.AT.AsyncTaskUpdateProfile;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity.SettingUpMaskActivity;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.DB.DatabaseHelper;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingUpMaskScreen6Fragment extends Fragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private Button buttonNext;
    private TextView textViewTermsOfService;
    private TextView textViewPrivacyPolicy;
    private TextView textViewSite;
    private CheckBox checkBoxAgree;
    private CheckBox checkBoxKeepMeUpdate;
    private EditText editTextFirstName;
    private EditText editTextLastName;
    private EditText editTextEmail;

    /**
     * Mirrors the agree checkbox and is one term of the validity check. It defaults to false, so
     * Next starts disabled.
     */
    private boolean enableNextButton = false;
    /**
     * Written only by the validation runnable, so it can lag the fields by one tick when onClick
     * reads it.
     */
    private boolean isValidForm = false;

    /**
     * Kept as the text "True" or "False", not a boolean, because that string is what gets stored
     * under keep_update and sent in the JSON.
     */
    private String checkKeepMeUpdate = "False";

    private android.os.Handler handler;
    private Runnable runnableCheckEnableNext;
    private SharedPreferences sharedPreferences;
    private DatabaseHelper databaseHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Publishes this screen's simple class name, "SettingUpMaskScreen6Fragment", in a static
        // field of SettingUpMaskActivity.
        SettingUpMaskActivity.onBackPressedPositionSettingUpMask = getClass().getSimpleName();
        // Preferences are fetched here, not in init, so onClick only works after onResume has run.
        sharedPreferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The validation loop that onPause stopped starts again, once.
        handler.removeCallbacks(runnableCheckEnableNext);
        handler.postDelayed(runnableCheckEnableNext, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_up_mask_screen6, container, false);

        init(view);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the loop while the screen is not in front. onResume re-posts it.
        handler.removeCallbacks(runnableCheckEnableNext);
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacks(runnableCheckEnableNext);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(runnableCheckEnableNext);
    }

    private void init(View view) {
        databaseHelper = new DatabaseHelper(getActivity());

        buttonNext = view.findViewById(R.id.fragment_setting_up_mask_screen6_button_next);
        buttonNext.setOnClickListener(this);
        textViewTermsOfService = view.findViewById(R.id.fragment_setting_up_mask_screen6_textView_termsOfService);
        textViewTermsOfService.setOnClickListener(this);
        textViewPrivacyPolicy = view.findViewById(R.id.fragment_setting_up_mask_screen6_textView_privacyPolicy);
        textViewPrivacyPolicy.setOnClickListener(this);
        textViewSite = view.findViewById(R.id.fragment_setting_up_mask_screen6_textView_bottom_left);
        textViewSite.setOnClickListener(this);

        editTextFirstName = view.findViewById(R.id.fragment_setting_up_mask_screen6_editText_firstName);
        editTextLastName = view.findViewById(R.id.fragment_setting_up_mask_screen6_editText_lastName);
        editTextEmail = view.findViewById(R.id.fragment_setting_up_mask_screen6_editText_email);

        checkBoxAgree = view.findViewById(R.id.fragment_setting_up_mask_screen6_checkBox_iAgree);
        checkBoxAgree.setOnCheckedChangeListener(this);
        checkBoxKeepMeUpdate = view.findViewById(R.id.fragment_setting_up_mask_screen6_checkBox_keepMeUpdate);
        checkBoxKeepMeUpdate.setOnCheckedChangeListener(this);

        // Re-validates the form continuously and toggles the Next button accordingly
        handler = new android.os.Handler();
        runnableCheckEnableNext = new Runnable() {
            @Override
            public void run() {
                // Each term must hold. For example, with agree checked, first name "Ann" and last
                // name "  ", the trimmed last name is empty, so the form is invalid and the
                // disabled background is shown.
                isValidForm = enableNextButton && isNotEmpty(editTextFirstName) && isNotEmpty(editTextLastName) && isValidEmail(editTextEmail);
                buttonNext.setEnabled(isValidForm);
                buttonNext.setBackgroundResource(isValidForm ? R.drawable.btn_send_ver_code
                        : R.drawable.btn_send_ver_code_disable);
                // The loop re-posts itself, so it runs about every millisecond until removed in
                // onPause, onStop or onDestroyView, and again from onResume. It touches buttonNext, so it must not outlive
                // the view.
                handler.postDelayed(runnableCheckEnableNext, 1);
            }
        };
        // Starts the loop. onResume removes it before posting it again, so only one copy is ever
        // queued.
        handler.postDelayed(runnableCheckEnableNext, 1);
    }

    public static boolean isValidEmail(EditText editText) {
        CharSequence target = editText.getText();
        return (target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    // Returns true when the field holds non-blank text
    private boolean isNotEmpty(EditText etText) {
        // Trims first, so a field holding only spaces counts as empty.
        return etText.getText().toString().trim().length() != 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_setting_up_mask_screen6_button_next:
                // A click does nothing unless the last loop tick found the form valid.
                if (isValidForm) {
                    // apply() updates the in-memory preferences at once and writes to disk later.
                    // That is why the getString calls below already see the new names and email.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("first_name", editTextFirstName.getText().toString());
                    editor.putString("last_name", editTextLastName.getText().toString());
                    editor.putString("email", editTextEmail.getText().toString());
                    editor.putString("keep_update", checkKeepMeUpdate).apply();

                    JSONObject jsonObject = new JSONObject();

                    try {
                        // Keys not written on this screen are read with fallback defaults. For
                        // example, a missing height becomes 0 and a missing gender becomes "M".
                        jsonObject.put("name", sharedPreferences.getString("name", "Unknown"));
                        jsonObject.put("language", sharedPreferences.getString("language", "en"));
                        jsonObject.put("data_from", sharedPreferences.getString("data_from", "us"));
                        jsonObject.put("first_name", sharedPreferences.getString("first_name", "Unknown"));
                        jsonObject.put("last_name", sharedPreferences.getString("last_name", "Unknown"));
                        jsonObject.put("email", sharedPreferences.getString("email", "unknown@unknown.com"));
                        jsonObject.put("gender", sharedPreferences.getString("gender", "M"));
                        jsonObject.put("height", sharedPreferences.getInt("height", 0));
                        jsonObject.put("weight", sharedPreferences.getInt("weight", 0));
                        jsonObject.put("birthdate", sharedPreferences.getString("birthdate", "1981-01-01"));
                        jsonObject.put("keep_update", sharedPreferences.getString("keep_update", "True"));
                        jsonObject.put("phone_num", sharedPreferences.getString("phone_num", ""));

                        Log.e("SettingUpMaskRequest", jsonObject.toString());

                        // The request is handed off with the activity. This method itself does not
                        // navigate.
                        new AsyncTaskUpdateProfile(getActivity(), jsonObject).execute();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.fragment_setting_up_mask_screen6_textView_bottom_left:
                // Each of the three link cases opens a URL taken from a string resource with
                // ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.officialWebSite))));
                break;
            case R.id.fragment_setting_up_mask_screen6_textView_privacyPolicy:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.cambridgemask_com_privacy_policy))));
                break;
            case R.id.fragment_setting_up_mask_screen6_textView_termsOfService:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.terms_of_service))));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.fragment_setting_up_mask_screen6_checkBox_iAgree:
                // Only updates the flag. The Next button reacts on the loop's next tick.
                enableNextButton = isChecked;
                break;
            case R.id.fragment_setting_up_mask_screen6_checkBox_keepMeUpdate:
                // Every toggle rewrites the string, so the value saved on Next is whatever the box
                // shows at that moment.
                if (isChecked) {
                    checkKeepMeUpdate = "True";
                } else {
                    checkKeepMeUpdate = "False";
                }
                break;
            default:
                break;
        }
    }
}
