/*
 * Posts a profile update with the saved session token and applies the reply according to the
 * calling activity's simple class name. From SettingUpMaskActivity it creates the local primary
 * user and refreshes session preferences when no user exists yet, then moves on to Bluetooth mask
 * setup in either case. From MainSettingsActivity it rewrites the local account row. That row
 * mixes values from the reply with the local id and notification threshold taken from the sent
 * message. A progress dialog covers the request; a fail status, a transport error or a JSON error
 * ends in a toast.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.AT;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity.SettingUpMaskConnectBluetooth;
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
 * Each instance runs once, as AsyncTask allows, so a new one is needed per update.
 */
public class AsyncTaskUpdateProfile extends AsyncTask<String, String, String> {

    private Activity activity;
    private MyProgressDialog progressDialog;
    private CustomApplication application;
    private SharedPreferences sharedPreferences;
    private DatabaseHelper databaseHelper;

    /** Data to send server. */
    private JSONObject jsonObjectMessage;

    /**
     * The message is the request body. For MainSettingsActivity it is also the source of _id and
     * aqiThresholdNotification once the reply arrives.
     */
    public AsyncTaskUpdateProfile(Activity activity, JSONObject jsonObjectMessage){
        this.activity = activity;
        this.application = (CustomApplication) activity.getApplication();
        this.jsonObjectMessage = jsonObjectMessage;
        sharedPreferences = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
        databaseHelper = new DatabaseHelper(activity);
    }

    @Override
    protected void onPreExecute(){
        // Non-cancelable, so the dismiss in onPostExecute is the only way it closes.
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
            URL url = new URL(application.getUrlHosting() + application.getRoutUpdateProfile());
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Uses the token stored by the login task. With none saved, the header carries only
            // the prefix.
            conn.setRequestProperty("Authorization", "Token " + sharedPreferences.getString("token", ""));
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // No timeouts are set here, so the platform defaults apply.
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            // The JSON text is written as UTF-8, matching the charset in Content-Type.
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
        Log.e("requestUpdateProfile", "Response length: " + result.length());
        progressDialog.dismiss();
        if(!result.equals("Exception")){
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A missing status key goes to the catch. A status that is neither success nor
                // fail shows nothing, though the dialog is already dismissed.
                if(jsonObject.getString("status").equals("success")){
                    JSONObject jsonObjectData = new JSONObject(jsonObject.getString("data"));
                    // Klasa koja se poziva SettingUpMaskActivity
                    if(activity.getClass().getSimpleName().equals("SettingUpMaskActivity")){
                        // Provjeravamo da li ne postoji korisnik, onda insertujemo
                        if(!databaseHelper.getExistUser()){
                            // All reply fields for this call are read before it runs, so a missing
                            // one throws before the row is written. If id or a later preference
                            // field is missing, the row exists but the preferences are not
                            // applied.
                            databaseHelper.insertNewPrimaryUser(jsonObjectData.getString("username"),
                                    jsonObjectData.getString("name"), jsonObjectData.getString("first_name"), jsonObjectData.getString("last_name"), jsonObjectData.getString("gender"),
                                    jsonObjectData.getString("birthdate"), jsonObjectData.getInt("weight"), jsonObjectData.getInt("height"),
                                    jsonObjectData.getString("email"), sharedPreferences.getString("country_code", ""), sharedPreferences.getString("phone_num", ""),
                                    1);
                            // Pravimo update sharedpreferences
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // Unlike the login task, this path also stores the numeric id and
                            // refreshes the token from the reply.
                            editor.putInt("id", jsonObjectData.getInt("id"));
                            editor.putString("reg_step", jsonObjectData.getString("reg_step"));
                            editor.putString("token", jsonObjectData.getString("token"));
                            editor.putString("timezone", jsonObjectData.getString("timezone"));
                            editor.putString("language", jsonObjectData.getString("language"));
                            editor.putString("data_from", jsonObjectData.getString("data_from"));
                            editor.putString("aqi_threshold", jsonObjectData.getString("aqi_threshold"));
                            editor.putBoolean("applicationLoginPrimaryUser", false);
                            editor.apply();
                        }
                        // Navigation happens whether or not a user was just inserted.
                        Intent intent = new Intent(activity, SettingUpMaskConnectBluetooth.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                    // Klasa koja se poziva MSA - profile
                    // samo update
                    if(activity.getClass().getSimpleName().equals("MainSettingsActivity")){
                        // The row is chosen by _id from the sent message, and the threshold also
                        // comes from the message. Name, contact and body fields come from the
                        // reply. A missing key in either throws and shows the generic toast.
                        databaseHelper.updateUserAccount(jsonObjectMessage.getInt("_id"), jsonObjectData.getString("name"),
                                jsonObjectData.getString("first_name"), jsonObjectData.getString("last_name"),
                                jsonObjectData.getString("gender"), jsonObjectData.getString("birthdate"), jsonObjectData.getInt("weight"),
                                jsonObjectData.getInt("height"), jsonObjectData.getString("email"), jsonObjectData.getString("phone_num"),
                                jsonObjectMessage.getInt("aqiThresholdNotification"));
                    }
                } else if(jsonObject.getString("status").equals("fail")){
                    JSONObject jsonObjectData = new JSONObject(jsonObject.getString("data"));
                    // Codes 3051, 3054 and 3055 show the server's details text; other codes show a
                    // generic message.
                    switch (jsonObjectData.getInt("err_code")){
                        case 3051:
                            Toast.makeText(activity, jsonObjectData.getString("details"), Toast.LENGTH_SHORT).show();
                            break;
                        case 3054:
                            Toast.makeText(activity, jsonObjectData.getString("details"), Toast.LENGTH_SHORT).show();
                            break;
                        case 3055:
                            Toast.makeText(activity, jsonObjectData.getString("details"), Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(activity, "An error occurred, please try again.", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            } catch (JSONException e) {
                // JSON errors end with the same toast as a failed request.
                e.printStackTrace();
                Toast.makeText(activity, "An error occurred, please try again.", Toast.LENGTH_SHORT).show();
            }
        } else{
            Toast.makeText(activity, "An error occurred, please try again.", Toast.LENGTH_SHORT).show();
        }
    }

}
