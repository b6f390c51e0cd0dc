/*
 * Plain data holder for one point on the main screen: a time string plus integer air-quality, wind
 * and temperature readings. Because there is no constructor, each int starts at 0 and the time at
 * null until its setter is called.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Adapter.ModelClass;

public class MainScreenTemperaturePoint {

    /**
     * The time is stored exactly as given. Nothing here parses or formats it.
     */
    private String timeMeasureTemperature;
    /**
     * The two air-quality values are stored separately, and no conversion between them is done
     * here.
     */
    private int aqicn;
    private int aqius;
    private int wind;
    private int wsWind;
    private int weatherTemperature;

    public String getTimeMeasureTemperature() {
        return timeMeasureTemperature;
    }

    public void setTimeMeasureTemperature(String timeMeasureTemperature) {
        this.timeMeasureTemperature = timeMeasureTemperature;
    }

    public int getAqius() {
        return aqius;
    }

    public void setAqius(int aqius) {
        this.aqius = aqius;
    }

    public int getAqicn() {
        return aqicn;
    }

    public void setAqicn(int aqicn) {
        this.aqicn = aqicn;
    }

    public int getWind() {
        return wind;
    }

    public void setWind(int wind) {
        this.wind = wind;
    }

    public int getWsWind() {
        return wsWind;
    }

    public void setWsWind(int wsWind) {
        this.wsWind = wsWind;
    }

    public int getWeatherTemperature() {
        return weatherTemperature;
    }

    public void setWeatherTemperature(int weatherTemperature) {
        this.weatherTemperature = weatherTemperature;
    }

}
