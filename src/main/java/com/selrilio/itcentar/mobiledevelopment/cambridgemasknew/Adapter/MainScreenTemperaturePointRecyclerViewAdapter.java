/*
 * Fills each forecast row from one entry of a list of temperature points: a temperature, an
 * air-quality colour dot, a time label, and the wind speed and direction. Each bind reads the
 * "settings" preferences again, so the unit system ("C" or "F") and the index source ("us" or
 * "cn") take effect on the next bind without rebuilding the adapter. The selectOption given at
 * construction chooses between an hour label and a weekday label. Both labels come from parsing
 * the point's timestamp with SimpleDateFormat. changeColorCircle maps the chosen index onto six
 * colour bands.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Adapter.ModelClass.MainScreenTemperaturePoint;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainScreenTemperaturePointRecyclerViewAdapter extends RecyclerView.Adapter<MainScreenTemperaturePointRecyclerViewAdapter.RecyclerViewHolder> {
    private ArrayList<MainScreenTemperaturePoint> arrayList = new ArrayList<>();

    private Activity activity;
    private boolean firstOpen = true;

    private SharedPreferences sharedPreferences;
    private String selectOption;

    // costructor
    public MainScreenTemperaturePointRecyclerViewAdapter(ArrayList<MainScreenTemperaturePoint> arrayList, Activity activity, String selectOption) {
        // Keeps the caller's list reference, so later changes to that list appear once the adapter
        // is notified.
        this.arrayList = arrayList;
        this.activity = activity;

        sharedPreferences = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);

        // Expected to be "hours" or "days"; any other value leaves the time label as the recycled
        // row last had it.
        this.selectOption = selectOption;
    }
    // costructor

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_temperature_point, parent, false);
        RecyclerViewHolder recyclerViewHolder = new RecyclerViewHolder(view, arrayList);
        return recyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        MainScreenTemperaturePoint temperaturePoint = arrayList.get(position);

        // A unit value other than "C" or "F" leaves the temperature text unchanged from the row's
        // previous binding.
        if (sharedPreferences.getString("defaultUnitSystem", "C").equals("C")) {
            holder.textView1PointTemperature.setText(String.valueOf(temperaturePoint.getWeatherTemperature()) + "\u00B0C");
        } else if (sharedPreferences.getString("defaultUnitSystem", "C").equals("F")) {
            // Converts Celsius to Fahrenheit as a double, so 20 shows as "68.0°F".
            holder.textView1PointTemperature.setText(String.valueOf((1.8 * temperaturePoint.getWeatherTemperature()) + 32) + "\u00B0F");
        }

        // "us" colours the dot from getAqius and "cn" from getAqicn; any other value leaves the
        // dot as it was.
        if (sharedPreferences.getString("data_from", "us").equals("us")) {
            changeColorCircle(holder.imageViewColorPoint1, temperaturePoint.getAqius());
        } else if (sharedPreferences.getString("data_from", "us").equals("cn")) {
            changeColorCircle(holder.imageViewColorPoint1, temperaturePoint.getAqicn());
        }

        if (selectOption.equals("hours")) {
            holder.textView1PointTime.setText(convertDateToHours(temperaturePoint.getTimeMeasureTemperature()));
        } else if (selectOption.equals("days")) {
            holder.textView1PointTime.setText(convertDateToNameDays(temperaturePoint.getTimeMeasureTemperature()));
        }

        // The raw speed value is shown with an "ms" suffix.
        holder.textView1PointWind.setText(String.valueOf(temperaturePoint.getWsWind()) + "ms");

        // The value is used as a rotation in degrees, so 90 turns the wind icon a quarter turn
        // clockwise.
        holder.imageViewWindPoint1.setRotation(temperaturePoint.getWind());
    }

    // return the size of your data set
    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    // inner class
    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        /**
         * The same list the adapter holds, passed in by onCreateViewHolder.
         */
        private ArrayList<MainScreenTemperaturePoint> arrayList;

        private TextView textView1PointTime;
        private TextView textView1PointTemperature;
        private TextView textView1PointWind;

        private ImageView imageViewColorPoint1;
        private ImageView imageViewWindPoint1;
        private ImageView imageViewTemperaturePoint1;

        RecyclerViewHolder(View view, ArrayList<MainScreenTemperaturePoint> arrayList) {
            super(view);

            this.arrayList = arrayList;

            textView1PointTime = view.findViewById(R.id.item_temperature_point_screen_textView_hours_weather_1_current_title);
            textView1PointTemperature = view.findViewById(R.id.item_temperature_point_screen_textView_hours_weather_1_temperature);
            textView1PointWind = view.findViewById(R.id.item_temperature_point_screen_textView_hours_weather_1_wind);

            imageViewColorPoint1 = view.findViewById(R.id.item_temperature_point_screen_imageView_hours_weather_1_color_point);
            imageViewWindPoint1 = view.findViewById(R.id.item_temperature_point_screen_imageView_hours_weather_1_wind);
            imageViewTemperaturePoint1 = view.findViewById(R.id.item_temperature_point_screen_imageView_hours_weather_1_temperature);
        }
    }
    // inner class

    // function convert date to hours
    private String convertDateToHours(String date) {
        // The input must match this pattern, for example with a time part of T14:00:00. The output
        // uses the default locale, so 14:00 becomes "2 PM" in English. A parse failure is only
        // logged with its stack trace.
        SimpleDateFormat existingUTCFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat requiredFormat = new SimpleDateFormat("h a");

        Date getDate = null;
        try {
            getDate = existingUTCFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return requiredFormat.format(getDate);
    }
    // function convert date to hours

    // function convert date to name days
    private String convertDateToNameDays(String date) {
        SimpleDateFormat existingUTCFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // "EEEE" gives the full weekday name in the default locale, such as "Monday".
        SimpleDateFormat requiredFormat = new SimpleDateFormat("EEEE");

        Date getDate = null;
        try {
            getDate = existingUTCFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return requiredFormat.format(getDate);
    }
    // function convert date to name days

    // function change color on circle for different if it's better or worse air
    private void changeColorCircle(ImageView imageView, int aqi) {
        // Depending on the air quality index, change the color of the circle

        if (aqi >= 0 & aqi <= 50) {
            // The bands are 0–50 green, 51–100 yellow, 101–150 orange, 151–200 red, 201–300
            // purple, and 301 and up dark red; for example, 120 lands in orange. A negative index
            // matches no branch and keeps the previous image. The single & evaluates both sides
            // but gives the same result as && here.
            imageView.setImageResource(R.drawable.main_screen_point_green);
        } else if (aqi >= 51 & aqi <= 100) {
            imageView.setImageResource(R.drawable.main_screen_point_yellow);
        } else if (aqi >= 101 & aqi <= 150) {
            imageView.setImageResource(R.drawable.main_screen_point_orange);
        } else if (aqi >= 151 & aqi <= 200) {
            imageView.setImageResource(R.drawable.main_screen_point_red);
        } else if (aqi >= 201 & aqi <= 300) {
            imageView.setImageResource(R.drawable.main_screen_point_purple);
        } else if (aqi >= 301) {
            imageView.setImageResource(R.drawable.main_screen_point_red_dark);
        }
    }
    // function change color on circle for different if it's better or worse air
}
