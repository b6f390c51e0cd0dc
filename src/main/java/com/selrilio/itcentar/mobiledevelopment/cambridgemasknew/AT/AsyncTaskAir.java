/*
 * Runs one air-quality request per task instance: onPreExecute flags loading through the listener,
 * doInBackground sends the coordinates in the query string with the saved token, and onPostExecute
 * parses the JSON reply on the UI thread. On success the city, country, weather, forecasts, AQI
 * and pollutant objects go to the listener one callback at a time. A fail status, a transport
 * error or a parse error ends with loadNewData(false), with a toast on the first two.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.AT;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.CustomApplication;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Listener.OnAirListenerReadAnswer;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches air and weather data for one coordinate pair and hands each part to the listener on the
 * UI thread. The result text "Exception" marks a network failure or a failure status with no body.
 */
public class AsyncTaskAir extends AsyncTask<String, String, String> {

    private Activity activity;
    private CustomApplication application;
    private SharedPreferences sharedPreferences;
    private double lng, lat;

    /** Data to send server. */
    private JSONObject jsonObjectMessage;

    /** Interface listener */
    private OnAirListenerReadAnswer onAirListenerReadAnswer;

    /**
     * getApplication() must return a CustomApplication or the cast throws. Parameters come
     * latitude first, while the query string puts lon first.
     */
    public AsyncTaskAir(Activity activity, double latitude, double longitude, OnAirListenerReadAnswer onAirListenerReadAnswer){
        this.activity = activity;
        this.application = (CustomApplication) activity.getApplication();
        sharedPreferences = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
        this.lat = latitude;
        this.lng = longitude;
        this.onAirListenerReadAnswer = onAirListenerReadAnswer;
    }

    @Override
    protected void onPreExecute(){
        // Runs on the UI thread before the request. Only the failure branches below reset it; the
        // success branch leaves completion to the listener callbacks.
        onAirListenerReadAnswer.loadNewData(true);
        // Get data location to send server
        try {
            jsonObjectMessage = new JSONObject();
            jsonObjectMessage.put("lon", lng);
            jsonObjectMessage.put("lat", lat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        String result = "";
        try {
            // Coordinates use Java's double text form: lat 45.5 and lng 18.25 give
            // ?lon=18.25&lat=45.5, and very small values appear in exponent form such as 1.0E-4.
            URL url = new URL(application.getUrlHosting() + "/api/air?lon=" + lng + "&lat=" + lat);
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setRequestProperty("Content-Type", "application/json");
            // With no saved token the header holds only the prefix.
            conn.setRequestProperty("Authorization", "Token " + sharedPreferences.getString("token", ""));
            // With doOutput set, opening the output stream makes HttpURLConnection send a POST;
            // nothing is written, so the body is empty.
            conn.setDoOutput(true);
            conn.setDoInput(true);
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.flush();
            writer.close();
            conn.connect();
            // Non-200 responses are read from the error stream, so the server's JSON error body
            // still reaches onPostExecute. A read body ends in a newline and can never equal the
            // "Exception" marker. An empty body returns "" and fails JSON parsing below.
            return ServerRequest.read(conn);
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException, including a malformed URL or a failed connect, becomes this marker,
            // which onPostExecute compares exactly.
            result = "Exception";
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.e("requestAir", result);
        if(!result.equals("Exception")){
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A missing status key lands in the catch. A status other than success or fail
                // matches no branch, so no callback follows.
                if(jsonObject.getString("status").equals("success")){
                    // The payload sits under data.data. Each level is read with getString and
                    // parsed again, which works for nested objects because org.json returns their
                    // JSON text.
                    JSONObject jsonObjectData = new JSONObject(jsonObject.getString("data"));
                    JSONObject jsonObjectValue = new JSONObject(jsonObjectData.getString("data"));
                    // Set city
                    onAirListenerReadAnswer.onGetCity(jsonObjectValue.getString("city"));
                    // Set country
                    onAirListenerReadAnswer.onGetCountry(jsonObjectValue.getString("country"));
                    // Set current weather
                    JSONObject jsonObjectCurrent = new JSONObject(jsonObjectValue.getString("current"));
                    JSONObject jsonObjectWeather = new JSONObject(jsonObjectCurrent.getString("weather"));
                    // tp is required: if it is missing, city and country have already been
                    // delivered but every later callback is skipped.
                    onAirListenerReadAnswer.onChangeCurrentTemperature(jsonObjectWeather.getInt("tp"));
                    // Wind is optional and defaults to 0. Because ws is read first, a reply with
                    // ws 4 and no wd reports speed 4 and direction 0.
                    int windSpeed = 0, windDirection = 0;
                    try {
                        windSpeed = jsonObjectWeather.getInt("ws");
                        windDirection = jsonObjectWeather.getInt("wd");
                    } catch (JSONException ignored) { }
                    onAirListenerReadAnswer.onChangeCurrentWindSpeedInMeterInSecond(
                            windSpeed, windDirection);
                    // Set forecasts
                    JSONArray jsonArrayForecasts = new JSONArray(jsonObjectValue.getString("forecasts"));
                    onAirListenerReadAnswer.onBackForecastHoursDaysValue(jsonArrayForecasts);
                    // Set aqi
                    JSONObject jsonObjectPollution = new JSONObject(jsonObjectCurrent.getString("pollution"));
                    onAirListenerReadAnswer.onGetAqi(jsonObjectPollution.getInt("aqius"),
                            jsonObjectPollution.getInt("aqicn"));
                    // Pollutants are read in the order p1, p2, n2, s2, o3, co, and the first
                    // missing key stops the block. With n2 absent, P1 and P2 are set and the other
                    // four stay null. CO is passed to the listener before O3.
                    JSONObject jsonObjectP1 = null, jsonObjectP2 = null, jsonObjectNO2 = null,
                            jsonObjectSO2 = null, jsonObjectO3 = null, jsonObjectCO = null;
                    try{
                        jsonObjectP1 = new JSONObject(jsonObjectPollution.getString("p1"));
                        jsonObjectP2 = new JSONObject(jsonObjectPollution.getString("p2"));
                        jsonObjectNO2 = new JSONObject(jsonObjectPollution.getString("n2"));
                        jsonObjectSO2 = new JSONObject(jsonObjectPollution.getString("s2"));
                        jsonObjectO3 = new JSONObject(jsonObjectPollution.getString("o3"));
                        jsonObjectCO = new JSONObject(jsonObjectPollution.getString("co"));
                    } catch(JSONException ignored){ }
                    onAirListenerReadAnswer.onBackPollution(jsonObjectP1, jsonObjectP2,
                            jsonObjectNO2, jsonObjectSO2, jsonObjectCO, jsonObjectO3);
                } else if(jsonObject.getString("status").equals("fail")){
                    JSONObject jsonObjectData = new JSONObject(jsonObject.getString("data"));
                    // Codes 3032, 3033 and 3058 show the server's details text; any other code
                    // shows a generic prompt.
                    switch (jsonObjectData.getInt("err_code")){
                        case 3032:
                            Toast.makeText(activity, jsonObjectData.getString("details"), Toast.LENGTH_SHORT).show();
                            break;
                        case 3033:
                            Toast.makeText(activity, jsonObjectData.getString("details"), Toast.LENGTH_SHORT).show();
                            break;
                        case 3058:
                            Toast.makeText(activity, jsonObjectData.getString("details"), Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(activity, "Please try again", Toast.LENGTH_SHORT).show();
                            break;
                    }
                    onAirListenerReadAnswer.loadNewData(false);
                }
            } catch (JSONException e) {
                // Malformed or empty bodies and missing keys end here with no toast.
                e.printStackTrace();
                onAirListenerReadAnswer.loadNewData(false);
            }
        } else{
            Toast.makeText(activity, "New data is not loaded, try again later.", Toast.LENGTH_SHORT).show();
            onAirListenerReadAnswer.loadNewData(false);
        }
    }

    /**
     * A cancelled task skips onPostExecute, so it never calls loadNewData(false).
     */
    @Override
    protected void onCancelled(){
        super.onCancelled();
    }

}
