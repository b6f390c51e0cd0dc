package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.AT;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.CustomApplication;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Listener.OnBackMaskFilter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the mask's worn time to the server and hands the filter figures of the answer to the
 * listener. A fail answer or an unreachable server calls nothing.
 */
public class AsyncTaskCreateMask extends AsyncTask<String, String, String> {

    private CustomApplication application;
    private SharedPreferences sharedPreferences;
    private OnBackMaskFilter onBackMaskFilter;

    /** Data to send server. */
    private JSONObject jsonObjectMessage;

    public AsyncTaskCreateMask(Activity activity, JSONObject jsonObjectMessage, OnBackMaskFilter onBackMaskFilter){
        this.application = (CustomApplication) activity.getApplication();
        this.jsonObjectMessage = jsonObjectMessage;
        this.onBackMaskFilter = onBackMaskFilter;
        sharedPreferences = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    @Override
    protected String doInBackground(String... params) {
        return ServerRequest.send(application.getUrlHosting() + application.getRoutCreateDeleteMask(), "POST",
                sharedPreferences.getString("token", ""), jsonObjectMessage);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // The "Exception" marker does not parse, so it ends here like a fail answer.
            JSONObject jsonObject = new JSONObject(result);
            if(jsonObject.getString("status").equals("success")){
                JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                onBackMaskFilter.onBackAllValueServerMask(jsonObjectData.getString("used_rate"), jsonObjectData.getString("estimate_rate"),
                        jsonObjectData.getInt("estimate_hours"), jsonObjectData.getString("worn_hours"),
                        jsonObjectData.getInt("avg_aqi_us"), jsonObjectData.getInt("avg_aqi_cn"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
