package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.AT;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.CustomApplication;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the push token to the server with the session token of these preferences, and sets
 * "notificationActive" once the server has it. Otherwise the flag stays as it was, so the next try
 * sends it again.
 */
public class AsyncTaskAPNsXinge extends AsyncTask<String, String, String> {

    private SharedPreferences sharedPreferences;
    private String token;

    public AsyncTaskAPNsXinge(String token, SharedPreferences sharedPreferences){
        this.token = token;
        this.sharedPreferences = sharedPreferences;
    }

    @Override
    protected String doInBackground(String... params) {
        // The caller hands no context, so the host and route come from a plain CustomApplication.
        CustomApplication application = new CustomApplication();
        return ServerRequest.send(application.getUrlHosting() + application.getRoutPOSTAPNsXinge(), "POST",
                sharedPreferences.getString("token", ""), new JSONObject(Collections.singletonMap("registration_id", token)));
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if(new JSONObject(result).getString("status").equals("success")){
                sharedPreferences.edit().putBoolean("notificationActive", true).apply();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
