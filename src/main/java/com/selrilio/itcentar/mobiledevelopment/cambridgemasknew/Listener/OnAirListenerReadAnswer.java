package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Listener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callbacks for air-quality results: AQI, location, temperature, forecast, pollutant values and
 * wind speed.
 */
public interface OnAirListenerReadAnswer {

    void onGetAqi(int aqi, int index);
    void onGetCity(String city);
    void onGetCountry(String country);

    void onChangeCurrentTemperature(int temperature);

    void onBackForecastHoursDaysValue(JSONArray jsonArray);

    /**
     * One object per pollutant, in a fixed order: NO2, O3, PM2.5, PM10, SO2, CO.
     */
    void onBackPollution(JSONObject pollutionNo2, JSONObject pollutionO3, JSONObject pollutionPm2p5, JSONObject pollutionPm10, JSONObject pollutionSo2, JSONObject pollutionCo);

    void loadNewData(boolean newData);

    void onChangeCurrentWindSpeedInMeterInSecond(int currentWindSpeed, int nextWindSpeed);

}
