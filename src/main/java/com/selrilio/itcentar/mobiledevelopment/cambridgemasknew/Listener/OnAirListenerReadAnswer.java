/*
 * Declares the callbacks an implementer receives for the air quality index, city, country, current
 * temperature, forecast entries, per-pollutant data, a new-data flag and wind.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Listener;

import org.json.JSONArray;
import org.json.JSONObject;

public interface OnAirListenerReadAnswer {

    /**
     * Both index values arrive together in one call, aqius first and aqicn second.
     */
    void onGetAqi(int aqius, int aqicn);
    void onGetCity(String city);
    void onGetCountry(String country);

    void onChangeCurrentTemperature(int temperature);

    void onBackForecastHoursDaysValue(JSONArray jsonArray);

    /**
     * One object per pollutant, in a fixed order: P1, P2, NO2, SO2, CO, O3.
     */
    void onBackPollution(JSONObject pollutionP1, JSONObject pollutionP2, JSONObject pollutionNo2, JSONObject pollutionSo2, JSONObject pollutionCo, JSONObject pollutionO3);

    void loadNewData(boolean newData);

    void onChangeCurrentWindSpeedInMeterInSecond(int windSpeed, int windDirection);

}
