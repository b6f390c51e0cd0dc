/*
 * Posts a prepared JSON login message over HTTPS and, on success, stores the returned session
 * fields in the "settings" SharedPreferences, where the other tasks read their token. A
 * non-cancelable progress dialog is shown in onPreExecute and dismissed first thing in
 * onPostExecute. After saving, it picks the next screen from the calling activity's simple class
 * name. A LoginActivity caller also creates the local primary user when none exists and goes to
 * MainScreenActivity; any other caller goes to SettingUpMaskActivity. Failures end in a toast,
 * except JSON parse errors, which are only printed.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.AT;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity.MainScreenActivity;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity.SettingUpMaskActivity;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.CustomApplication;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.CustomClass.MyProgressDialog;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.DB.DatabaseHelper;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance runs once, as AsyncTask allows, so a new one is needed per login attempt.
 */
public class AsyncTaskLogin extends AsyncTask<String, String, String> {

    private Activity activity;
    private MyProgressDialog progressDialog;
    private CustomApplication application;
    private SharedPreferences sharedPreferences;
    private DatabaseHelper databaseHelper;

    /** Data to send server. */
    private JSONObject jsonObjectMessage;

    /**
     * The activity's application must be a CustomApplication. The message is sent as-is.
     */
    public AsyncTaskLogin(Activity activity, JSONObject jsonObjectMessage){
        this.activity = activity;
        this.application = (CustomApplication) activity.getApplication();
        this.jsonObjectMessage = jsonObjectMessage;
        sharedPreferences = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
        databaseHelper = new DatabaseHelper(activity);
    }

    @Override
    protected void onPreExecute(){
        // The user cannot dismiss the dialog, so onPostExecute must close it, and it does so
        // before any branch.
        progressDialog = new MyProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        String result = "";
        try {
            URL url = new URL(application.getUrlHosting() + application.getRoutLogin());
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // Five-second limits apply. A timeout throws SocketTimeoutException, an IOException,
            // so it ends as the Exception marker.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(jsonObjectMessage.toString());
            writer.flush();
            writer.close();
            return ServerRequest.read(conn);
        } catch (IOException e) {
            e.printStackTrace();
            result = "Exception";
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The response carries the session token, so only its length is logged
        Log.e("requestLogin", "Response length: " + result.length());
        progressDialog.dismiss();
        if(!result.equals("Exception")){
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Every field is read before apply(), so a missing field throws before anything is
                // stored and the staged edits are dropped.
                if(jsonObject.getString("status").equals("success")){
                    JSONObject jsonObjectData = new JSONObject(jsonObject.getString("data"));
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("username", jsonObjectData.getString("username"));
                    editor.putInt("reg_step", jsonObjectData.getInt("reg_step"));
                    editor.putString("token", jsonObjectData.getString("token"));
                    editor.putString("name", jsonObjectData.getString("name"));
                    editor.putInt("timezone", jsonObjectData.getInt("timezone"));
                    editor.putString("language", jsonObjectData.getString("language"));
                    editor.putString("data_from", jsonObjectData.getString("data_from"));
                    editor.putInt("aqi_threshold", jsonObjectData.getInt("aqi_threshold"));
                    // Records which screen performed the login, by simple class name.
                    editor.putString("loginCurrentPosition", activity.getClass().getSimpleName());
                    editor.putBoolean("applicationLoginPrimaryUser", false);
                    editor.apply();
                    // Default target. Only LoginActivity replaces it, so any other caller,
                    // SignUpActivity included, goes to mask setup.
                    Intent intent = new Intent(activity, SettingUpMaskActivity.class);
                    if(activity.getClass().getSimpleName().equals("LoginActivity")){
                        // An existing local user is kept unchanged. Country code and phone number
                        // come from preferences, not the reply. A missing profile field throws
                        // after the session was already applied, so the user stays on this screen
                        // with preferences saved.
                        if(!databaseHelper.getExistUser()) {
                            // Profile not exist and insert it
                            databaseHelper.insertNewPrimaryUser(jsonObjectData.getString("username"),
                                    jsonObjectData.getString("name"), jsonObjectData.getString("first_name"), jsonObjectData.getString("last_name"), jsonObjectData.getString("gender"),
                                    jsonObjectData.getString("birthdate"), jsonObjectData.getInt("weight"), jsonObjectData.getInt("height"),
                                    jsonObjectData.getString("email"), sharedPreferences.getString("country_code", ""), sharedPreferences.getString("phone_num", ""),
                                    1);
                        }
                        // Save value in SharedPreferences register user
                        SharedPreferences.Editor editLoginParam = sharedPreferences.edit();
                        // Set only on the LoginActivity path.
                        editLoginParam.putBoolean("successLoginInApplication", true).apply();
                        intent = new Intent(activity, MainScreenActivity.class);
                    } else if(activity.getClass().getSimpleName().equals("SignUpActivity")){
                        intent = new Intent(activity, SettingUpMaskActivity.class);
                    }
                    // finish() removes the calling screen, so Back does not return to it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                } else if (jsonObject.getString("status").equals("fail")){
                    JSONObject jsonObjectData = new JSONObject(jsonObject.getString("data"));
                    if(jsonObjectData.getInt("err_code") == 3010){ // Verification code does not match.
                        Toast.makeText(activity, "Wrong verification code, resend new code.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "An error occurred, please try again.", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                // Parse errors only print a trace: the dialog is already gone and no toast is
                // shown.
                e.printStackTrace();
            }
        } else {
            Toast.makeText(activity, "An error occurred, please try again.", Toast.LENGTH_SHORT).show();
        }
    }

}
