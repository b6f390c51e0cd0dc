/*
 * Sends a DELETE for one mask, sent as "mask_uid", with the session token from the "settings"
 * preferences. A failure is shown to the user as a toast. A success shows nothing, and the answer
 * is otherwise unused.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.AT;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.CustomApplication;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Removes the mask with this address from the server.
 */
public class AsyncTaskDeleteMask extends AsyncTask<String, String, String> {

    private Activity activity;
    private CustomApplication application;
    private SharedPreferences sharedPreferences;
    private String mac;

    public AsyncTaskDeleteMask(Activity activity, String mac){
        this.activity = activity;
        this.application = (CustomApplication) activity.getApplication();
        this.mac = mac;
        // The token is read once, here. If none is saved, the default "" still goes out, as the
        // header "Token " with an empty value.
        sharedPreferences = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    @Override
    protected String doInBackground(String... params) {
        // The route is the same one AsyncTaskCreateMask posts to; only the method makes this a
        // deletion.
        return ServerRequest.send(application.getUrlHosting() + application.getRoutCreateDeleteMask(), "DELETE",
                sharedPreferences.getString("token", ""), new JSONObject(Collections.singletonMap("mask_uid", mac)));
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // ServerRequest.send returns the "Exception" marker when the server can't be reached or a
        // failure status has no body. That case gets the generic toast, and no parse is tried.
        if(!result.equals("Exception")){
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Only "fail" is shown. "success" or any other status ends quietly, and a missing
                // data.details falls into the catch.
                if(jsonObject.getString("status").equals("fail")){
                    Toast.makeText(activity, jsonObject.getJSONObject("data").getString("details"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(activity, "An error occurred, please try again.", Toast.LENGTH_SHORT).show();
        }
    }

}
