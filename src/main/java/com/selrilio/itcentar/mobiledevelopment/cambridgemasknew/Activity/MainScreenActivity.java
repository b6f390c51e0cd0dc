/*
 * Runs the main screen: it finds and connects a Bluetooth LE device whose name matches the
 * expected one, shows its filter life and battery, and shows air quality and weather for the
 * phone's position. onCreate builds the views, database helper, preferences and Bluetooth adapter.
 * onResume restores the cached city, country and forecast, starts a 10-second scan and asks for a
 * position. onPause and onStop stop the scan, the GATT link, location updates and running server
 * tasks. Results arrive through listener callbacks from the GATT callback, AsyncTaskAir and
 * AsyncTaskCreateMask; those that change views post their work with runOnUiThread, and each server
 * reply about the filter schedules a disconnect 30 seconds later.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v13.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.AT.AsyncTaskAPNsXinge;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.AT.AsyncTaskAir;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.AT.AsyncTaskCreateMask;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Adapter.MainScreenTemperaturePointRecyclerViewAdapter;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Adapter.ModelClass.MainScreenTemperaturePoint;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Bluetooth.MyBluetoothGattCallback;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.CustomApplication;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.DB.DatabaseHelper;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Listener.OnAirListenerReadAnswer;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Listener.OnBackMaskFilter;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Listener.OnBluetoothReadListener;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.R;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object receives GATT readings, location updates, air and weather results and filter replies,
 * so the fields below are shared between these callbacks and the lifecycle methods.
 */
public class MainScreenActivity extends AppCompatActivity implements View.OnClickListener, OnBluetoothReadListener, LocationListener, OnAirListenerReadAnswer, OnBackMaskFilter {
    /**
     * Every device seen by the scan callback, keyed by device.hashCode(), so a device reported
     * again replaces its earlier entry; created in initBluetooth before any scan.
     */
    private SparseArray<BluetoothDevice> mDevices;                  //  Used for BLE
    /**
     * Set by the hours and days tabs in onClick and read by selectHoursOrDays to pick which four
     * points to draw.
     */
    private boolean hoursOfDays = false;                            // if this value true show days, if this value false show hours
    /**
     * Also saved in preferences under the same key as a string, so onResume can redraw the last
     * forecast before a new one arrives; setHours and setDays read fixed indices from it.
     */
    private JSONArray jsonArrayHoursDays = null;                    //  This jsonArray contains information about weather hours and days
    /**
     * Only the most recently started task is held here, and that is the one onPause and onStop
     * cancel.
     */
    private AsyncTaskCreateMask asyncTaskCreateMask = null;         //  This AsyncTask create profile for SmartValve on cloud server
    //  and send information about every change SmartValve and create usedMaskFilter on cloud server
    private AsyncTaskAir asyncTaskAir = null;                       //  This AsyncTask get information about weather and air pollution from cloud server
    /**
     * BLE
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;   //  return value for approval
    /**
     * Holds the expected device name and the device chosen by the scan, which the refresh button
     * reads again to reconnect.
     */
    private CustomApplication application;                             // application class
    private BluetoothAdapter bluetoothAdapter;                        // bluetooth adapter
    /**
     * Built during field initialization with this activity; initBluetooth also registers the
     * activity as its read listener.
     */
    private MyBluetoothGattCallback mGattCallback = new MyBluetoothGattCallback(this);  //Use this set off call on this activity this is class for connect, disconnect, read, write
    private SharedPreferences sharedPreferences;                    //  Get or save shortly value
    /**
     * Read from the database in onResume; while it is null the scan connects the first device
     * whose name matches.
     */
    private String primaryUserMacAddress = null;                    //  This variable containes primary user Mac address
    private boolean onResume = false;
    /**
     * Scan length in milliseconds: 10000 ms is 10 seconds.
     */
    private static final long SCAN_PERIOD = 10000;
    /**
     * Created while the activity is constructed on the main thread, so the delayed scan stop runs
     * on the main looper.
     */
    private Handler mHandlerScanner = new Handler();                  //Timer for stopping the bluetooth scan after SCAN_PERIOD
    /**
     * 30000 ms, the wait after a server reply before the GATT link is dropped.
     */
    private static final long DISCONNECTED_PERIOD = 30000;             //  disconnect period for bluetooth
    /**
     * Built once in init and reused, so removeCallbacks can cancel the exact instance that was
     * posted.
     */
    private Runnable runnableDisconnect;                                //  runnable disconnect for later remove
    private Handler mHandlerDisconnect = new Handler();                 //  disconnect period for bluetooth
    private DatabaseHelper databaseHelper;                           //  Getter and setter for database information
    /**
     * The GPS branch of getCurrentLocation runs only while this is null; onPause and onStop clear
     * it so GPS updates are requested again on the next resume.
     */
    private Location location = null;                               // current users location
    private ProgressBar progressBar;                                //  Progress bar
    /**
     * Null until getCurrentLocation first runs, which is why onPause and onStop check it before
     * removing updates.
     */
    private LocationManager locationManager;

    // flag for GPS status
    private boolean isGPSEnabled = false;

    // flag for network status
    private boolean isNetworkEnabled = false;
    /**
     * Default 0 until a position is read, and kept across pause, so a later refresh can send the
     * previous coordinates when no new position is read.
     */
    private double latitude;// location latitude
    private double longitude; // location longitude

    /**
     * Passed to requestLocationUpdates as the minimum movement in meters between updates.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
    /**
     * 1000 * 60 * 10 = 600000 ms, the minimum time between location updates.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 10; // 10 minute

    /**
     * Created from font assets in init; selectHoursOrDays swaps them between the hours and days
     * tabs, so they must exist before it first runs.
     */
    private Typeface typefaceBold;
    private Typeface typefaceLight;

    /**
     * Lets anonymous callbacks pass the activity as a Context where this would name the inner
     * class.
     */
    private Activity activity = this;
    //User persona constraint layout
    private ConstraintLayout constraintLayoutParent1;
    private ConstraintLayout constraintLayoutParent2;
    private ConstraintLayout constraintLayoutParent3;
    //Scroll view_user persona layout
    private ConstraintLayout constraintLayoutScroll1;
    private ConstraintLayout constraintLayoutScroll2;
    //Life
    private TextView textViewLifeMask;                                //  Text view mask life percent
    private ImageView imageViewLifeMask;                             //  Image view_mask image
    private TextView textViewLifeBattery;                                //  Text view battery percent
    private ImageView imageViewLifeBattery;
    //Hours and days
    private TextView textViewHours;
    private TextView textViewDays;
    //Two menu
    //        First line
    private TextView textView1LineUg;
    /**
     * onBackPollution fills the rows in this order: first P1, second O3, third CO, fourth P2,
     * fifth N2, sixth S2, each with a number, a color line and a range label.
     */
    private TextView textView1LineDescription;
    private TextView textView1LineNumber;
    //        Second line
    private TextView textView2LineDescription;
    private TextView textView2LineNumber;
    private TextView textView2LineUg;
    //        Third line
    private TextView textView3LineDescription;
    private TextView textView3LineNumber;
    private TextView textView3LineUg;
    //        Fourth line
    private TextView textView4LineDescription;
    private TextView textView4LineNumber;
    private TextView textView4LineUg;
    //        Fifth line
    private TextView textView5LineDescription;
    private TextView textView5LineNumber;
    private TextView textView5LineUg;
    //       Six line
    private TextView textView6LineDescription;
    private TextView textView6LineNumber;
    private TextView textView6LineUg;
    //Temperature recycle view
    private RecyclerView recyclerViewTemperaturePoint;
    private RecyclerView.Adapter recyclerViewAdapterTemperaturePoint;
    private RecyclerView.LayoutManager recyclerViewLayoutManagerTemperaturePoint;
    //Cloud
    private ImageView imageViewCloudCenter;
    /**
     * Labelled US AQI or CN AQI from the data_from preference in initLoadNewData.
     */
    private TextView textViewUsAQI;

    private ImageView imageViewTemperaturePoint1;
    private ImageView imageViewTemperaturePoint2;
    private ImageView imageViewTemperaturePoint3;
    private ImageView imageViewTemperaturePoint4;

    private ImageView imageViewWindPoint1;
    private ImageView imageViewWindPoint2;
    private ImageView imageViewWindPoint3;
    private ImageView imageViewWindPoint4;

    private ImageView imageViewColorPoint1;
    private ImageView imageViewColorPoint2;
    private ImageView imageViewColorPoint3;
    private ImageView imageViewColorPoint4;

    private TextView textView1PointTime;
    private TextView textView1PointWind;
    private TextView textView1PointTemperature;

    private TextView textView2PointTime;
    private TextView textView2PointWind;
    private TextView textView2PointTemperature;

    private TextView textView3PointTime;
    private TextView textView3PointWind;
    private TextView textView3PointTemperature;

    private TextView textView4PointTime;
    private TextView textView4PointWind;
    private TextView textView4PointTemperature;

    private ImageView imageViewSmallTemperature;
    private ImageView imageViewSmallWind;

    private TextView textViewSmallTemperature;
    private TextView textViewSmallWind;

    /**
     * The large AQI number; it shows "--" from init until onGetAqi supplies a value.
     */
    private TextView textViewCentralNumber;
    private TextView textViewCity;
    private TextView textViewCountry;

    /**
     * Hidden while data loads and swapped with progressBar by loadNewData and
     * onChangeCurrentTemperature.
     */
    private ImageView imageViewBtnRefresh;
    private ImageView imageViewArrowUp;
    private ImageView imageViewArrowDown;

    //Two menu color line
    private ImageView imageViewColorLine1;
    private ImageView imageViewColorLine2;
    private ImageView imageViewColorLine3;
    private ImageView imageViewColorLine4;
    private ImageView imageViewColorLine5;
    private ImageView imageViewColorLine6;

    /**
     * Start bluetooth
     */
    //LE
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // The work is posted to the UI thread so primaryUserMacAddress, the GATT callback and
            // the database are touched from the same thread as the lifecycle methods.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Every result is recorded here, whether or not it matches the expected name.
                    mDevices.put(device.hashCode(), device);
                    //Connect to the first matching device if no primary user mac is known yet
                    if (primaryUserMacAddress == null) {
                        if (device != null) {
                            // Only a device whose name equals the application's expected name is
                            // accepted; a device reporting a null name fails this equals test.
                            if (application.getDeviceName().equals(device.getName())) {
                                application.setBluetoothDevice(device);
                                // connectGatt with autoConnect false makes a direct connection
                                // attempt; the returned BluetoothGatt is handed to the callback,
                                // which later drops it through disconnectDevice.
                                mGattCallback.startListener(application.getBluetoothDevice().connectGatt(activity, false, mGattCallback.gattCallback));
                                //Stop scan
                                scanLeDevice(false);
                                // The stored date has day, month and year separated by spaces.
                                Format formatter = new SimpleDateFormat("dd MM yyyy");
                                // The address is saved as primary only while the preference
                                // applicationLoginPrimaryUser is false; the primaryUserMacAddress
                                // field is not set here and is next read from the database in
                                // onResume.
                                if (!sharedPreferences.getBoolean("applicationLoginPrimaryUser", false))
                                    databaseHelper.setUserPrimaryMac(application.getBluetoothDevice().getAddress(), formatter.format(new Date()));
                            }
                        }
                    }
                    // Once a primary address is known, only the device with that exact address is
                    // connected, even when other devices share the expected name.
                    if (application.getDeviceName().equals(device.getName())) {
                        if (device.getAddress().equals(primaryUserMacAddress)) {
                            application.setBluetoothDevice(device);
                            mGattCallback.startListener(application.getBluetoothDevice().connectGatt(activity, false, mGattCallback.gattCallback));
                            //Stop scan
                            scanLeDevice(false);
                        }
                    }
                }
            });
        }
    };

    /**
     * init runs first because initBluetooth and every later callback use the views, database
     * helper and preferences it sets up; checkEnableBluetooth then replaces the adapter with
     * BluetoothAdapter.getDefaultAdapter() and asks to turn Bluetooth on if it is off.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);
        init();
        initBluetooth();            //call this method for set off bluetooth
        checkEnableBluetooth();     //call this method for enable bluetooth if it not enabled
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cached city, country and AQI label are shown whether or not BLE is supported;
        // without BLE the scan, location request, forecast restore and token send are all skipped.
        initLoadNewData();
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "No Bluetooth LE   Support.", Toast.LENGTH_SHORT).show();
        } else {
            // The scan starts only when an adapter exists and is enabled, since scanLeDevice(true)
            // itself does not check for a null adapter.
            if (bluetoothAdapter != null) {
                if (bluetoothAdapter.isEnabled()) {
                    //call scan
                    scanLeDevice(true);
                }
            }
            //ask for permission on marshmallow
            if (checkLocationPermission()) {
                // checkLocationPermission returns true only when fine location is already granted;
                // otherwise it has started a request, and getCurrentLocation below checks the
                // permission again on its own.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                }
            }
            //If user exists load primary user mac address
            if (databaseHelper.getExistUser()) {
                // Scan results are handled on the UI thread, which is busy with this method until
                // it returns, so the first result already sees the address loaded here.
                primaryUserMacAddress = databaseHelper.getPrimaryUserMacBluetooth();
            }
            try {
                // The last forecast saved by onBackForecastHoursDaysValue is parsed and drawn at
                // once; a string that fails to parse is logged and the earlier points stay.
                if (sharedPreferences.getString("jsonArrayHoursDays", null) != null) {
                    jsonArrayHoursDays = new JSONArray(sharedPreferences.getString("jsonArrayHoursDays", null));
                    selectHoursOrDays();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // May start an AsyncTaskAir at once when a position, or coordinates from an earlier
            // one, are available.
            getCurrentLocation();
            onResume = true;
            // Runs on every resume, but sends only when a token is stored and notificationActive
            // is false.
            sendFirebaseToken();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pending disconnect is removed first, so it cannot fire against a connection opened
        // after resume. Then the link, the scan, location updates and both server tasks are stopped.
        mHandlerDisconnect.removeCallbacks(runnableDisconnect);
        mGattCallback.disconnectDevice();
        scanLeDevice(false);
        // Location updates end too. Forgetting the fix lets getCurrentLocation ask for GPS
        // updates again on resume.
        if (locationManager != null) {
            // removeUpdates unregisters this listener from both the GPS and network providers.
            locationManager.removeUpdates(this);
            location = null;
        }
        // cancel(true) allows the task's background thread to be interrupted; a task that has
        // already finished is not affected.
        if (asyncTaskCreateMask != null) {
            asyncTaskCreateMask.cancel(true);
        }
        if (asyncTaskAir != null) {
            asyncTaskAir.cancel(true);
        }
    }

    @Override
    protected void onStop() {
        // Runs the same teardown steps as onPause, in the same order.
        super.onStop();
        mHandlerDisconnect.removeCallbacks(runnableDisconnect);
        mGattCallback.disconnectDevice();
        scanLeDevice(false);
        // Location updates end too. Forgetting the fix lets getCurrentLocation ask for GPS
        // updates again on resume.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            location = null;
        }
        if (asyncTaskCreateMask != null) {
            asyncTaskCreateMask.cancel(true);
        }
        if (asyncTaskAir != null) {
            asyncTaskAir.cancel(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns true only if fine location is already granted. Otherwise it starts a request,
     * through an explanation dialog when the system says one should be shown, and returns false at
     * once; the answer arrives later in onRequestPermissionsResult under
     * MY_PERMISSIONS_REQUEST_LOCATION.
     */
    public boolean checkLocationPermission() {
        boolean flag;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.title_location_permission)
                        .setMessage(R.string.text_location_permission)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(MainScreenActivity.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .create()
                        .show();
            } else {
                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            // false even while the dialog or the system request is still open, because the answer
            // comes back asynchronously.
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only request code 99 is matched; any other code falls through the switch with no effect.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                    }

                }
                return;
            }
        }
    }

    // If bluetooth is not enabled phone asks user to turn it on
    private void checkEnableBluetooth() {
        // The adapter set by initBluetooth is replaced by the default adapter; when that is null a
        // dialog is shown whose Exit button only dismisses it, and the activity stays open.
        try {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                new AlertDialog.Builder(this)
                        .setTitle("Not compatible")
                        .setMessage("Your phone does not support Bluetooth")
                        .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        } catch (Exception e) {
            Log.e("bluetoothDevice", e.toString());
        }
        // Any exception from this step is swallowed, so startup continues.
        try {
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                int REQUEST_BLUETOOTH = 1;
                // The system shows its own dialog to turn Bluetooth on; request code 1 is returned
                // with its result.
                startActivityForResult(enableBT, REQUEST_BLUETOOTH);
            }
        } catch (Exception e) {
        }
    }

    //Select days or hours
    private void selectHoursOrDays() {
        // When called from init the forecast array is still null, so only the tab fonts and colors
        // change and setHours draws nothing.
        if (!hoursOfDays) {
            textViewDays.setTypeface(typefaceLight);
            textViewDays.setTextColor(Color.parseColor("#b3b3b3"));
            textViewHours.setTypeface(typefaceBold);
            textViewHours.setTextColor(Color.parseColor("#40b4e5"));
            setHours();
        } else {
            textViewHours.setTypeface(typefaceLight);
            textViewHours.setTextColor(Color.parseColor("#b3b3b3"));
            textViewDays.setTypeface(typefaceBold);
            textViewDays.setTextColor(Color.parseColor("#40b4e5"));
            setDays();
        }

    }

    /**
     * BLE
     */
    //Init bluetooth use this methods for set off bluetooth
    private void initBluetooth() {
        // mDevices must exist before the first scan because the scan callback writes to it; the
        // activity is then registered for GATT readings.
        mDevices = new SparseArray<BluetoothDevice>();
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager.getAdapter();
        mGattCallback.setOnBluetoothReadListener(this);
    }

    /* **************************************************
      Init all components.
     *****************************************************/
    private void init() {
        // Order matters: the typefaces and the hours and days views are set before
        // selectHoursOrDays, and the life views before the stored filter and battery values are
        // drawn.
        application = (CustomApplication) getApplication();
        databaseHelper = new DatabaseHelper(this);
        sharedPreferences = getSharedPreferences("settings", Context.MODE_PRIVATE);
        recyclerViewTemperaturePoint = findViewById(R.id.activity_main_screen_recyclerView_temperature_point);
        typefaceBold = Typeface.createFromAsset(getAssets(), "Fonts/DINPro-Bold.otf");
        typefaceLight = Typeface.createFromAsset(getAssets(), "Fonts/DINPro-Light.otf");
        textViewLifeMask = findViewById(R.id.activity_main_screen_textView_life_mask);
        textViewLifeBattery = findViewById(R.id.activity_main_screen_textView_life_battery);
        textViewUsAQI = findViewById(R.id.activity_main_screen_textView_us_aq);
        textViewSmallTemperature = findViewById(R.id.activity_main_screen_textView_temperatur);
        textViewSmallWind = findViewById(R.id.activity_main_screen_textView_wind);
        textViewCentralNumber = findViewById(R.id.activity_main_screen_textView_central_big_number);
        textViewCentralNumber.setTypeface(Typeface.createFromAsset(getAssets(), "Fonts/TT-Firs-ExtraLight.otf"));
        textViewCentralNumber.setText("--");
        textViewCity = findViewById(R.id.activity_main_screen_textView_city);
        textViewCountry = findViewById(R.id.activity_main_screen_textView_country);
        textViewHours = findViewById(R.id.activity_main_screen_textView_hours);
        textViewHours.setOnClickListener(this);
        textViewDays = findViewById(R.id.activity_main_screen_textView_days);
        textViewDays.setOnClickListener(this);
        selectHoursOrDays();
        //two menu
        textView1LineDescription = findViewById(R.id.activity_main_screen_textView_two_menu_weather_1_description);
        textView1LineNumber = findViewById(R.id.activity_main_screen_textView_two_menu_weather_1_number);
        textView1LineUg = findViewById(R.id.activity_main_screen_textView_two_menu_weather_1_gram);

        textView2LineDescription = findViewById(R.id.activity_main_screen_textView_two_menu_weather_2_description);
        textView2LineNumber = findViewById(R.id.activity_main_screen_textView_two_menu_weather_2_number);
        textView2LineUg = findViewById(R.id.activity_main_screen_textView_two_menu_weather_2_gram);

        textView3LineDescription = findViewById(R.id.activity_main_screen_textView_two_menu_weather_3_description);
        textView3LineNumber = findViewById(R.id.activity_main_screen_textView_two_menu_weather_3_number);
        textView3LineUg = findViewById(R.id.activity_main_screen_textView_two_menu_weather_3_gram);

        textView4LineDescription = findViewById(R.id.activity_main_screen_textView_two_menu_weather_4_description);
        textView4LineNumber = findViewById(R.id.activity_main_screen_textView_two_menu_weather_4_number);
        textView4LineUg = findViewById(R.id.activity_main_screen_textView_two_menu_weather_4_gram);

        textView5LineDescription = findViewById(R.id.activity_main_screen_textView_two_menu_weather_5_description);
        textView5LineNumber = findViewById(R.id.activity_main_screen_textView_two_menu_weather_5_number);
        textView5LineUg = findViewById(R.id.activity_main_screen_textView_two_menu_weather_5_gram);

        textView6LineDescription = findViewById(R.id.activity_main_screen_textView_two_menu_weather_6_description);
        textView6LineNumber = findViewById(R.id.activity_main_screen_textView_two_menu_weather_6_number);
        textView6LineUg = findViewById(R.id.activity_main_screen_textView_two_menu_weather_6_gram);
        //up line weather
        imageViewCloudCenter = findViewById(R.id.activity_main_screen_imageView_cloud);

        imageViewLifeMask = findViewById(R.id.activity_main_screen_imageView_life_mask);
        imageViewLifeBattery = findViewById(R.id.activity_main_screen_imageView_life_battery);
        imageViewSmallTemperature = findViewById(R.id.activity_main_screen_imageView_temperatur);
        imageViewSmallWind = findViewById(R.id.activity_main_screen_imageView_wind);
        ImageView imageViewBtnSettings = findViewById(R.id.activity_main_screen_imageView_btn_settings);
        imageViewBtnSettings.setOnClickListener(this);
        imageViewBtnRefresh = findViewById(R.id.activity_main_screen_imageView_btn_refresh);
        imageViewBtnRefresh.setOnClickListener(this);
        imageViewArrowUp = findViewById(R.id.activity_main_screen_imageView_arrow_up);
        imageViewArrowUp.setOnClickListener(this);
        imageViewArrowDown = findViewById(R.id.activity_main_screen_imageView_arrow_down);
        imageViewArrowDown.setOnClickListener(this);

        //Color line two menu
        imageViewColorLine1 = findViewById(R.id.activity_main_screen_imageView_two_menu_weather_1_color_line);
        imageViewColorLine2 = findViewById(R.id.activity_main_screen_imageView_two_menu_weather_2_color_line);
        imageViewColorLine3 = findViewById(R.id.activity_main_screen_imageView_two_menu_weather_3_color_line);
        imageViewColorLine4 = findViewById(R.id.activity_main_screen_imageView_two_menu_weather_4_color_line);
        imageViewColorLine5 = findViewById(R.id.activity_main_screen_imageView_two_menu_weather_5_color_line);
        imageViewColorLine6 = findViewById(R.id.activity_main_screen_imageView_two_menu_weather_6_color_line);

        //Constraint layout user persona
        constraintLayoutParent1 = findViewById(R.id.activity_main_screen_constraintLayout1_parent);
        constraintLayoutParent2 = findViewById(R.id.activity_main_screen_constraintLayout2_parent);
        constraintLayoutParent3 = findViewById(R.id.activity_main_screen_constraintLayout3_parent);

        constraintLayoutScroll1 = findViewById(R.id.activity_main_screen_scrollView_constraintLayout_1);
        constraintLayoutScroll2 = findViewById(R.id.activity_main_screen_scrollView_constraintLayout_2);

        //Progress bar
        progressBar = findViewById(R.id.activity_main_screen_progressBar);
        // Hidden until loadNewData(true) shows it in place of the refresh button.
        progressBar.setVisibility(View.GONE);


        // The last stored filter and battery values are drawn before any device connects, so the
        // screen is filled while scanning.
        setValueMaskFilter(databaseHelper.getPrimaryUserFilterLife());
        setBatteryState(databaseHelper.getPrimaryUserBatteryLife());

        // Drops the GATT link; posted 30 seconds after each server reply in
        // onBackAllValueServerMask and removed in onPause and onStop.
        runnableDisconnect = new Runnable() {
            @Override
            public void run() {
                mGattCallback.disconnectDevice();
            }
        };
    }

    //Load all new data saved
    private void initLoadNewData() {
        // City and country are the ones cached by onGetCity and onGetCountry, or "Unknown" before
        // the first lookup.
        textViewCity.setText(sharedPreferences.getString("lastCity", "Unknown"));
        textViewCountry.setText(sharedPreferences.getString("lastCountry", "Unknown"));
        // The data_from preference picks the AQI scale label; any value other than us or cn leaves
        // the label as it was.
        if (sharedPreferences.getString("data_from", "us").equals("us")) {
            textViewUsAQI.setText("US AQI");
        } else if (sharedPreferences.getString("data_from", "us").equals("cn")) {
            textViewUsAQI.setText("CN AQI");
        }
    }

    /* **************************************************
      Click listener events.
     *****************************************************/
    @Override
    public void onClick(View v) {
        // Clicks come from the settings, refresh and arrow icons and the hours and days tabs, all
        // registered in init.
        switch (v.getId()) {
            case R.id.activity_main_screen_imageView_btn_settings:
                startActivity(new Intent(MainScreenActivity.this, MainSettingsActivity.class));
                break;
            case R.id.activity_main_screen_imageView_btn_refresh:
                //Enable blth
                try {
                    // Bluetooth that is off is asked for; with it on, a scan looks for a mask not yet
                    // found. The location refresh runs either way.
                    if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivity(enableBtIntent);
                    } else if (application.getBluetoothDevice() == null) {
                        scanLeDevice(true);
                    }
                } catch (Exception e) {
                }
                // With a known device the link is dropped and reopened so fresh readings are sent;
                // right after a new scan starts the device is not set yet, so that click makes no
                // reconnect.
                if (application.getBluetoothDevice() != null) {
                    mGattCallback.disconnectDevice();
                    mGattCallback.startListener(application.getBluetoothDevice().connectGatt(this, false, mGattCallback.gattCallback));
                }
                getCurrentLocation();
                break;
            case R.id.activity_main_screen_imageView_arrow_up:
                // The two arrows switch between the two scroll pages, keeping one of them visible.
                constraintLayoutScroll1.setVisibility(View.VISIBLE);
                constraintLayoutScroll2.setVisibility(View.GONE);
                break;
            case R.id.activity_main_screen_imageView_arrow_down:
                constraintLayoutScroll2.setVisibility(View.VISIBLE);
                constraintLayoutScroll1.setVisibility(View.GONE);
                break;
            case R.id.activity_main_screen_textView_hours:
                // Switching tabs redraws from the stored forecast; no new request is made.
                hoursOfDays = false;
                selectHoursOrDays();
                break;
            case R.id.activity_main_screen_textView_days:
                hoursOfDays = true;
                selectHoursOrDays();
                break;
        }
    }

    /* **************************************************
      Connection to BLE device.
     *****************************************************/
    //BLE
    private void scanLeDevice(boolean enable) {
        // Callers start a scan only after checking that the adapter is enabled, because this
        // branch uses bluetoothAdapter without a null check.
        if (enable) {
            // A stop posted by an earlier scan is removed, so a scan started again inside the 10
            // seconds runs its full period.
            mHandlerScanner.removeCallbacksAndMessages(null);
            mHandlerScanner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bluetoothAdapter.stopLeScan(mLeScanCallback);
                }
            }, SCAN_PERIOD);
            //call a scan
            bluetoothAdapter.startLeScan(mLeScanCallback);
        } else if (bluetoothAdapter != null) {
            //Finish scanning
            bluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * This method change battery level if it changing in smart valve
     *
     * @param value -> Value of battery level on smart valve
     */
    @Override
    public void onChangeBattery(final int value) {
        // Readings come from the GATT callback; the database write and view update are posted to
        // the UI thread, and a failed write is ignored so the battery text still changes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    databaseHelper.updateUserPrimarySmartValveOnlyBattery(value);
                } catch (Exception e) {
                }
                setBatteryState(value);
            }
        });

    }

    /**
     * This method change battery image if it changing in smart valve
     *
     * @param value -> Value of battery level on smart valve
     */
    private void setBatteryState(int value) {
        // The text shows the raw value. The image is set only for 99 (shown with the 100 image), 1
        // (shown with the 0 image) and even values, by building the resource name
        // main_screen_percent_ plus the number; an odd value such as 57 sets the text to 57 % and
        // keeps the previous image.
        String valuePercent = String.valueOf(value) + " %";
        textViewLifeBattery.setText(valuePercent);
        if (value == 99) {
            // A resource URI built from package and name lets the drawable be chosen from a number
            // at run time.
            imageViewLifeBattery.setImageURI(Uri.parse("android.resource://com.selrilio.itcentar.mobiledevelopment.cambridgemasknew/drawable/main_screen_percent_" + String.valueOf(100)));
        } else if (value == 1) {
            imageViewLifeBattery.setImageURI(Uri.parse("android.resource://com.selrilio.itcentar.mobiledevelopment.cambridgemasknew/drawable/main_screen_percent_" + String.valueOf(0)));
        } else if (value % 2 == 0) {
            imageViewLifeBattery.setImageURI(Uri.parse("android.resource://com.selrilio.itcentar.mobiledevelopment.cambridgemasknew/drawable/main_screen_percent_" + String.valueOf(value)));
        }
    }

    /**
     * Runs on the caller's thread, not the UI thread: it stores the reading, then builds the usage
     * period sent to the server.
     */
    @Override
    public void onChangeValueFilter(int timestampInMin, int valueBreathsInMin) {
        Log.e("MASK", String.valueOf(timestampInMin) + "-" + String.valueOf(valueBreathsInMin));
        databaseHelper.setPrimaryUserValueMask(timestampInMin, valueBreathsInMin);
        Format formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //Get today date and time
        Date targetTime = new Date();
        // Get local string date today
        String firstDate = formatter.format(targetTime);
        Calendar cal = Calendar.getInstance();
        cal.setTime(targetTime);
        // Add minute to todays time
        cal.add(Calendar.MINUTE, timestampInMin == 0 ? 1 : timestampInMin);
        targetTime = cal.getTime();
        // On pass second time
        String secondDate = formatter.format(targetTime);

        try {
            //Make json object and prepare for create mask server
            JSONObject jsonObjectMain = new JSONObject();
            // With a null primary address the key is left out, because JSONObject.put with a null
            // value removes the mapping.
            jsonObjectMain.put("mask_uid", primaryUserMacAddress);
            jsonObjectMain.put("name", databaseHelper.getPrimaryUserName());

            JSONObject jsonObjectUsedTime = new JSONObject();
            jsonObjectUsedTime.put("start", firstDate);
            jsonObjectUsedTime.put("end", secondDate);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObjectUsedTime);
            jsonObjectMain.put("used_time_period", jsonArray);
            Log.e("MASK REQUEST", String.valueOf(jsonObjectMain));
            // The activity is passed both as context and as the listener for the reply; the new
            // task replaces the field, so only this one is cancelled on pause.
            asyncTaskCreateMask = new AsyncTaskCreateMask(this, jsonObjectMain, this);
            asyncTaskCreateMask.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param usedRate      Used rate on smart valve for today
     * @param estimateRate  Estimate rate on smart valve for today
     * @param estimateHours Estimate hours for today
     * @param wornHours     Worn hours today
     * @param avgAqiUs      Average Aqi us
     * @param avgAqiCn      Average Aqi cn
     */
    @Override
    public void onBackAllValueServerMask(final String usedRate, final String estimateRate, final int estimateHours, final String wornHours, final int avgAqiUs, final int avgAqiCn) {
        // Saves the server's figures, redraws filter life from usedRate, and restarts the
        // 30-second disconnect: removing the pending runnable first keeps only one disconnect
        // scheduled, so each reply pushes it back.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                databaseHelper.updateUserSmartValveData(usedRate, wornHours, avgAqiUs, avgAqiCn, estimateHours);
                setValueMaskFilter(Float.parseFloat(usedRate));
                mHandlerDisconnect.removeCallbacks(runnableDisconnect);
                mHandlerDisconnect.postDelayed(runnableDisconnect, DISCONNECTED_PERIOD);
            }
        });
    }

    /**
     * This method change mask life if it changing in smart valve
     *
     * @param valueFloat -> Value of mask life on smart valve
     */
    private void setValueMaskFilter(float valueFloat) {
        // valueFloat is treated as a fraction: the shown percent is 100 minus its value times 100,
        // truncated. Example: 0.5 gives 50.0, then 50 % and image main_screen_percent_50; an odd
        // percent keeps the previous image, while 99 and 1 use the 100 and 0 images as for the
        // battery.
        double value = valueFloat * 100;
        int percent = 100 - (int) value;
        String valuePercent = String.valueOf(percent) + " %";
        textViewLifeMask.setText(valuePercent);
        if (percent == 99) {
            imageViewLifeMask.setImageURI(Uri.parse("android.resource://com.selrilio.itcentar.mobiledevelopment.cambridgemasknew/drawable/main_screen_percent_" + String.valueOf(100)));
        } else if (percent == 1) {
            imageViewLifeMask.setImageURI(Uri.parse("android.resource://com.selrilio.itcentar.mobiledevelopment.cambridgemasknew/drawable/main_screen_percent_" + String.valueOf(0)));
        } else if (percent % 2 == 0) {
            imageViewLifeMask.setImageURI(Uri.parse("android.resource://com.selrilio.itcentar.mobiledevelopment.cambridgemasknew/drawable/main_screen_percent_" + String.valueOf(percent)));
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A position with exactly 0 latitude or longitude is ignored. Each accepted one starts a
        // new AsyncTaskAir and replaces the field, so onPause cancels only the newest task.
        if (location != null) {
            if (location.getLatitude() != 0 && location.getLongitude() != 0) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                asyncTaskAir = new AsyncTaskAir(this, latitude, longitude, this);
                asyncTaskAir.execute();
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    public void getCurrentLocation() {
        // The service and both provider flags are read again on each call, so a provider turned on
        // since the last call is used.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // getting GPS status
        isGPSEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        // getting network status
        isNetworkEnabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Nothing is requested when both providers are off; otherwise either fine or coarse
        // permission is enough to read them.
        if (isGPSEnabled || isNetworkEnabled) {
            // Get location from GPS Provider. Both providers are asked only with a location
            // permission.
            if (!(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                // GPS updates are requested only while no position is held, so repeated refreshes
                // do not register again until onPause or onStop clears location.
                if (isGPSEnabled) {
                    if (location == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }
                    }
                }
                // Get location from Network Provider
                if (isNetworkEnabled) {
                    // Network updates are requested on every call, and the network's last known
                    // position then replaces location even if GPS gave one; a null result leaves
                    // location null but keeps the earlier coordinates.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }
            }
            // As in onLocationChanged, no request is sent before a fix, while latitude and
            // longitude still hold their default 0.
            if (latitude != 0 && longitude != 0) {
                // This request may reuse coordinates from an earlier position, since latitude and
                // longitude are not cleared on pause; onLocationChanged starts another request
                // when a new position arrives.
                asyncTaskAir = new AsyncTaskAir(this, latitude, longitude, this);
                asyncTaskAir.execute();
            }
        }
    }

    @Override
    public void onGetCity(final String city) {
        // The city is also cached under lastCity for initLoadNewData on the next resume.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textViewCity.setText(city);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("lastCity", city).apply();
            }
        });
    }

    @Override
    public void onGetCountry(final String country) {
        // Cached under lastCountry for the next resume, like the city.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textViewCountry.setText(country);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("lastCountry", country).apply();
            }
        });
    }

    /**
     * @param aqius Get aqius parameter
     * @param aqicn Get aqicn parameter
     */
    @Override
    public void onGetAqi(final int aqius, final int aqicn) {
        // The number and cloud follow the data_from setting; with any value other than us or cn
        // neither changes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sharedPreferences.getString("data_from", "us").equals("us")) {
                    textViewCentralNumber.setText(String.valueOf(aqius));
                    changeColorCloud(imageViewCloudCenter, aqius);
                } else if (sharedPreferences.getString("data_from", "us").equals("cn")) {
                    textViewCentralNumber.setText(String.valueOf(aqicn));
                    changeColorCloud(imageViewCloudCenter, aqicn);
                }
            }

            //Change cloud color on activity
            private void changeColorCloud(ImageView imageView, int aqi) {
                // Bands: 0–50 green, 51–100 yellow, 101–150 orange, 151–200 red, 201–300 purple,
                // above 300 dark red; a negative AQI keeps the previous image. Example: 87 shows
                // the yellow cloud. The non-short-circuit & gives the same result as && here,
                // since both sides are plain comparisons.
                if ((aqi <= 50) & (aqi >= 0)) {
                    imageView.setImageResource(R.drawable.main_screen_cloud_green);
                } else if ((aqi <= 100) & (aqi >= 51)) {
                    imageView.setImageResource(R.drawable.main_screen_cloud_yellow);
                } else if ((aqi <= 150) & (aqi >= 101)) {
                    imageView.setImageResource(R.drawable.main_screen_cloud_orange);
                } else if ((aqi <= 200) & (aqi >= 151)) {
                    imageView.setImageResource(R.drawable.main_screen_cloud_red);
                } else if ((aqi <= 300) & (aqi >= 201)) {
                    imageView.setImageResource(R.drawable.main_screen_cloud_purple);
                } else if ((aqi > 300)) {
                    imageView.setImageResource(R.drawable.main_screen_cloud_dark_red);
                }
            }
        });
    }

    /**
     * @param tp Set temperature value
     */
    @Override
    public void onChangeCurrentTemperature(final int tp) {
        // A temperature reading ends the loading state: the progress bar is hidden and the refresh
        // button shown again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageViewBtnRefresh.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                String tmpFormat = null;
                if (sharedPreferences.getString("defaultUnitSystem", "C").equals("C")) {
                    tmpFormat = tp + "\u00B0C";
                } else if (sharedPreferences.getString("defaultUnitSystem", "C").equals("F")) {
                    // Fahrenheit is tp × 1.8 + 32, truncated toward zero by the int cast. Example:
                    // 20 gives 68 and -5 gives 23.
                    int farenheit = (int) ((tp * 1.8) + 32);
                    tmpFormat = farenheit + "\u00B0F";
                }
                textViewSmallTemperature.setText(tmpFormat);
            }
        });
    }

    @Override
    public void onChangeCurrentWindSpeedInMeterInSecond(final int ws, final int wd) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The speed is shown with the unit text "ms", and the wind icon is rotated by wd
                // degrees.
                String windFormat = ws + " ms";
                textViewSmallWind.setText(windFormat);
                imageViewSmallWind.setRotation(wd);


            }

            double convertMSinKmS(int ms) {
                return ms / 1000;
            }
        });
    }

    /**
     * This method toggles the refresh button and progress bar while new data is loading
     *
     * @param newData
     */
    @Override
    public void loadNewData(final boolean newData) {
        // true shows the progress bar in place of the refresh button; false restores the button.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (newData) {
                    imageViewBtnRefresh.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    imageViewBtnRefresh.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    //Create 4 points for 1 line load latest weather information
    public void setHours() {
        // Uses the first four forecast entries in order, each needing tp, ws, ts, wd, aqius and
        // aqicn. A missing key or fewer than four entries throws JSONException, which is logged,
        // and the recycler keeps its earlier points.
        if (jsonArrayHoursDays != null) {
            try {
                ArrayList<MainScreenTemperaturePoint> mainScreenTemperaturePoints;
                mainScreenTemperaturePoints = new ArrayList<>();
                for (int i = 0; i < 4; i++) {
                    MainScreenTemperaturePoint mainScreenTemperaturePoint = new MainScreenTemperaturePoint();
                    mainScreenTemperaturePoint.setWeatherTemperature(jsonArrayHoursDays.getJSONObject(i).getInt("tp"));
                    mainScreenTemperaturePoint.setWsWind(jsonArrayHoursDays.getJSONObject(i).getInt("ws"));
                    mainScreenTemperaturePoint.setTimeMeasureTemperature(jsonArrayHoursDays.getJSONObject(i).getString("ts"));
                    mainScreenTemperaturePoint.setWind(jsonArrayHoursDays.getJSONObject(i).getInt("wd"));
                    mainScreenTemperaturePoint.setAqius(jsonArrayHoursDays.getJSONObject(i).getInt("aqius"));
                    mainScreenTemperaturePoint.setAqicn(jsonArrayHoursDays.getJSONObject(i).getInt("aqicn"));
                    mainScreenTemperaturePoints.add(mainScreenTemperaturePoint);
                }
                loadRecyclerViewList(mainScreenTemperaturePoints, this, "hours");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //Create 4 points for 1 line load latest weather information
    public void setDays() {
        // Picks entries 0, 9, 17 and the last one, so the array needs at least 18 entries.
        // Example: with 24 entries the points come from 0, 9, 17 and 23. A shorter array or a
        // missing key throws JSONException, which is logged, and the previous points stay.
        if (jsonArrayHoursDays != null) {
            try {
                ArrayList<MainScreenTemperaturePoint> mainScreenTemperaturePoints;
                mainScreenTemperaturePoints = new ArrayList<>();
                JSONObject jsonObjectPointOne = jsonArrayHoursDays.getJSONObject(0);
                JSONObject jsonObjectPointTwo = jsonArrayHoursDays.getJSONObject(9);
                JSONObject jsonObjectPointThird = jsonArrayHoursDays.getJSONObject(17);
                JSONObject jsonObjectPointFourth = jsonArrayHoursDays.getJSONObject(jsonArrayHoursDays.length() - 1);
//              This is first point
                MainScreenTemperaturePoint mainScreenTemperaturePoint1 = new MainScreenTemperaturePoint();
                mainScreenTemperaturePoint1.setWeatherTemperature(jsonObjectPointOne.getInt("tp"));
                mainScreenTemperaturePoint1.setWsWind(jsonObjectPointOne.getInt("ws"));
                mainScreenTemperaturePoint1.setTimeMeasureTemperature(jsonObjectPointOne.getString("ts"));
                mainScreenTemperaturePoint1.setWind(jsonObjectPointOne.getInt("wd"));
                mainScreenTemperaturePoint1.setAqius(jsonObjectPointOne.getInt("aqius"));
                mainScreenTemperaturePoint1.setAqicn(jsonObjectPointOne.getInt("aqicn"));
                mainScreenTemperaturePoints.add(mainScreenTemperaturePoint1);
//              This is second point
                MainScreenTemperaturePoint mainScreenTemperaturePoint2 = new MainScreenTemperaturePoint();
                mainScreenTemperaturePoint2.setWeatherTemperature(jsonObjectPointTwo.getInt("tp"));
                mainScreenTemperaturePoint2.setWsWind(jsonObjectPointTwo.getInt("ws"));
                mainScreenTemperaturePoint2.setTimeMeasureTemperature(jsonObjectPointTwo.getString("ts"));
                mainScreenTemperaturePoint2.setWind(jsonObjectPointTwo.getInt("wd"));
                mainScreenTemperaturePoint2.setAqius(jsonObjectPointTwo.getInt("aqius"));
                mainScreenTemperaturePoint2.setAqicn(jsonObjectPointTwo.getInt("aqicn"));
                mainScreenTemperaturePoints.add(mainScreenTemperaturePoint2);
//              This is third point
                MainScreenTemperaturePoint mainScreenTemperaturePoint3 = new MainScreenTemperaturePoint();
                mainScreenTemperaturePoint3.setWeatherTemperature(jsonObjectPointThird.getInt("tp"));
                mainScreenTemperaturePoint3.setWsWind(jsonObjectPointThird.getInt("ws"));
                mainScreenTemperaturePoint3.setTimeMeasureTemperature(jsonObjectPointThird.getString("ts"));
                mainScreenTemperaturePoint3.setWind(jsonObjectPointThird.getInt("wd"));
                mainScreenTemperaturePoint3.setAqius(jsonObjectPointThird.getInt("aqius"));
                mainScreenTemperaturePoint3.setAqicn(jsonObjectPointThird.getInt("aqicn"));
                mainScreenTemperaturePoints.add(mainScreenTemperaturePoint3);
//              This is fourth point
                MainScreenTemperaturePoint mainScreenTemperaturePoint4 = new MainScreenTemperaturePoint();
                mainScreenTemperaturePoint4.setWeatherTemperature(jsonObjectPointFourth.getInt("tp"));
                mainScreenTemperaturePoint4.setWsWind(jsonObjectPointFourth.getInt("ws"));
                mainScreenTemperaturePoint4.setTimeMeasureTemperature(jsonObjectPointFourth.getString("ts"));
                mainScreenTemperaturePoint4.setWind(jsonObjectPointFourth.getInt("wd"));
                mainScreenTemperaturePoint4.setAqius(jsonObjectPointFourth.getInt("aqius"));
                mainScreenTemperaturePoint4.setAqicn(jsonObjectPointFourth.getInt("aqicn"));
                mainScreenTemperaturePoints.add(mainScreenTemperaturePoint4);
                loadRecyclerViewList(mainScreenTemperaturePoints, this, "days");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Load all item on activity back information from server
    private void loadRecyclerViewList(ArrayList<MainScreenTemperaturePoint> temperaturePoints, Activity activity, String selectOption) {
        // A new adapter and horizontal layout manager are built on each call; selectOption,
        // "hours" or "days", is passed to the adapter with the points.
        recyclerViewAdapterTemperaturePoint = new MainScreenTemperaturePointRecyclerViewAdapter(temperaturePoints, activity, selectOption);
        recyclerViewAdapterTemperaturePoint.notifyDataSetChanged();
        recyclerViewLayoutManagerTemperaturePoint = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewTemperaturePoint.setLayoutManager(recyclerViewLayoutManagerTemperaturePoint);
        recyclerViewTemperaturePoint.setHasFixedSize(true);
        recyclerViewTemperaturePoint.setAdapter(recyclerViewAdapterTemperaturePoint);
    }

    //Change circle color on activity points for days and hours
    private void changeColorCircle(ImageView imageView, int aqi) {
        // Same bands as the cloud: 0–50, 51–100, 101–150, 151–200, 201–300 and above 300, each
        // with its own point drawable; a negative value keeps the previous image.
        if ((aqi <= 50) & (aqi >= 0)) {
            imageView.setImageResource(R.drawable.main_screen_point_green);
        } else if ((aqi <= 100) & (aqi >= 51)) {
            imageView.setImageResource(R.drawable.main_screen_point_yellow);
        } else if ((aqi <= 150) & (aqi >= 101)) {
            imageView.setImageResource(R.drawable.main_screen_point_orange);
        } else if ((aqi <= 200) & (aqi >= 151)) {
            imageView.setImageResource(R.drawable.main_screen_point_red);
        } else if ((aqi <= 300) & (aqi >= 201)) {
            imageView.setImageResource(R.drawable.main_screen_point_purple);
        } else if ((aqi > 300)) {
            imageView.setImageResource(R.drawable.main_screen_point_red_dark);
        }
    }

    /**
     * @param date This method convert date to hours
     */
    //Hours
    private String convertDateToHours(String date) {

        // Parses date-time text and returns the hour with an AM/PM marker, so a time of 15:00:00
        // becomes 3 PM. Both formats use the default time zone, so the hour printed is the one
        // written in the string, and parse(String) ignores any text after the seconds.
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

    /**
     * Days
     */
    private String convertDateToNameDays(String date) {
        // Same parse as convertDateToHours, formatted with EEEE as the full weekday name in the
        // default locale.
        SimpleDateFormat existingUTCFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat requiredFormat = new SimpleDateFormat("EEEE");
        Date getDate = null;
        try {
            getDate = existingUTCFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return requiredFormat.format(getDate);
    }

    @Override
    public void onBackForecastHoursDaysValue(final JSONArray jsonArray) {
        // Keeps the array, saves it as a string for the next onResume, and redraws whichever tab
        // is selected.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                jsonArrayHoursDays = jsonArray;
                SharedPreferences.Editor editorWeather = sharedPreferences.edit();
                editorWeather.putString("jsonArrayHoursDays", jsonArray.toString()).apply();
                selectHoursOrDays();
            }
        });

    }

    /**
     * @param jsonObjectP1 P1 info
     * @param jsonObjectP2 P2 info
     * @param jsonObjectN2 N2 info
     * @param jsonObjectS2 S2 info
     * @param jsonObjectCO CO info
     * @param jsonObjectO3 O3 info
     */
    @Override
    public void onBackPollution(final JSONObject jsonObjectP1, final JSONObject jsonObjectP2, final JSONObject jsonObjectN2, final JSONObject jsonObjectS2,
                                final JSONObject jsonObjectCO, final JSONObject jsonObjectO3) {
        // Each pollutant object is handled on its own: a null object keeps its row unchanged, and
        // a missing aqius or aqicn key is logged and skips only that row.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (jsonObjectP1 != null) {
                    try {
                        // The number, color line and range text all use the AQI picked by
                        // data_from. Example: aqius 120 with data_from us gives 120, an orange
                        // line and Moderate.
                        textView1LineNumber.setText(String.valueOf(onBackDefaultValueUser(jsonObjectP1.getInt("aqius"), jsonObjectP1.getInt("aqicn"))));
                        changeColorLine(imageViewColorLine1, onBackDefaultValueUser(jsonObjectP1.getInt("aqius"), jsonObjectP1.getInt("aqicn")));
                        setTextRanges(textView1LineDescription, onBackDefaultValueUser(jsonObjectP1.getInt("aqius"), jsonObjectP1.getInt("aqicn")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (jsonObjectP2 != null) {
                    try {
                        textView4LineNumber.setText(String.valueOf(onBackDefaultValueUser(jsonObjectP2.getInt("aqius"), jsonObjectP2.getInt("aqicn"))));
                        changeColorLine(imageViewColorLine4, onBackDefaultValueUser(jsonObjectP2.getInt("aqius"), jsonObjectP2.getInt("aqicn")));
                        setTextRanges(textView4LineDescription, onBackDefaultValueUser(jsonObjectP2.getInt("aqius"), jsonObjectP2.getInt("aqicn")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (jsonObjectN2 != null) {
                    try {
                        textView5LineNumber.setText(String.valueOf(onBackDefaultValueUser(jsonObjectN2.getInt("aqius"), jsonObjectN2.getInt("aqicn"))));
                        changeColorLine(imageViewColorLine5, onBackDefaultValueUser(jsonObjectN2.getInt("aqius"), jsonObjectN2.getInt("aqicn")));
                        setTextRanges(textView5LineDescription, onBackDefaultValueUser(jsonObjectN2.getInt("aqius"), jsonObjectN2.getInt("aqicn")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (jsonObjectS2 != null) {
                    try {
                        textView6LineNumber.setText(String.valueOf(onBackDefaultValueUser(jsonObjectS2.getInt("aqius"), jsonObjectS2.getInt("aqicn"))));
                        changeColorLine(imageViewColorLine6, onBackDefaultValueUser(jsonObjectS2.getInt("aqius"), jsonObjectS2.getInt("aqicn")));
                        setTextRanges(textView6LineDescription, onBackDefaultValueUser(jsonObjectS2.getInt("aqius"), jsonObjectS2.getInt("aqicn")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (jsonObjectCO != null) {
                    try {
                        textView3LineNumber.setText(String.valueOf(onBackDefaultValueUser(jsonObjectCO.getInt("aqius"), jsonObjectCO.getInt("aqicn"))));
                        changeColorLine(imageViewColorLine3, onBackDefaultValueUser(jsonObjectCO.getInt("aqius"), jsonObjectCO.getInt("aqicn")));
                        setTextRanges(textView3LineDescription, onBackDefaultValueUser(jsonObjectCO.getInt("aqius"), jsonObjectCO.getInt("aqicn")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (jsonObjectO3 != null) {
                    try {
                        textView2LineNumber.setText(String.valueOf(onBackDefaultValueUser(jsonObjectO3.getInt("aqius"), jsonObjectO3.getInt("aqicn"))));
                        changeColorLine(imageViewColorLine2, onBackDefaultValueUser(jsonObjectO3.getInt("aqius"), jsonObjectO3.getInt("aqicn")));
                        setTextRanges(textView2LineDescription, onBackDefaultValueUser(jsonObjectO3.getInt("aqius"), jsonObjectO3.getInt("aqicn")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            //Change line color on activity line in two menu
            private void changeColorLine(ImageView imageView, int aqi) {
                // Same color bands as the cloud and forecast points, with line drawables; a
                // negative value keeps the previous image.
                if ((aqi <= 50) & (aqi >= 0)) {
                    imageView.setImageResource(R.drawable.main_screen_line_green);
                } else if ((aqi <= 100) & (aqi >= 51)) {
                    imageView.setImageResource(R.drawable.main_screen_line_yellow);
                } else if ((aqi <= 150) & (aqi >= 101)) {
                    imageView.setImageResource(R.drawable.main_screen_line_orange);
                } else if ((aqi <= 200) & (aqi >= 151)) {
                    imageView.setImageResource(R.drawable.main_screen_line_red);
                } else if ((aqi <= 300) & (aqi >= 201)) {
                    imageView.setImageResource(R.drawable.main_screen_line_purple);
                } else if ((aqi > 300)) {
                    imageView.setImageResource(R.drawable.main_screen_line_red_dark);
                }
            }

            //Set all text in description line in two menu
            private void setTextRanges(TextView textRanges, int aqi) {
                // These text bands are wider than the color bands: 0–50 Good, 51–150 Moderate,
                // 151–300 Unhealthy, 301–500 Hazardous, above 500 Beyond Index, so 120 has an
                // orange line but reads Moderate; a negative value keeps the previous text.
                if ((aqi <= 50) & (aqi >= 0)) {
                    textRanges.setText("Good");
                } else if ((aqi <= 150) & (aqi >= 51)) {
                    textRanges.setText("Moderate");
                } else if ((aqi <= 300) & (aqi >= 151)) {
                    textRanges.setText("Unhealthy");
                } else if ((aqi <= 500) & (aqi >= 301)) {
                    textRanges.setText("Hazardous");
                } else if ((aqi > 500)) {
                    textRanges.setText("Beyond Index");
                }
            }

            // Returns aqius for data_from us, aqicn for cn, and 0 for any other setting, which
            // then shows as 0, Good and a green line.
            private int onBackDefaultValueUser(int aqius, int aqicn) {
                int aqi = 0;
                if (sharedPreferences.getString("data_from", "us").equals("us")) {
                    aqi = aqius;
                } else if (sharedPreferences.getString("data_from", "us").equals("cn")) {
                    aqi = aqicn;
                }
                return aqi;
            }
        });
    }

    /**
     * This method Send firebase token for notification
     */
    private void sendFirebaseToken() {
        // Sends only when a token is stored and notificationActive is false; the task receives the
        // preferences together with the token.
        if (sharedPreferences.getString("notificationFireBaseToken", null) != null) {
            if (!sharedPreferences.getBoolean("notificationActive", false)) {
                new AsyncTaskAPNsXinge(sharedPreferences.getString("notificationFireBaseToken", null), sharedPreferences).execute();
            }
        }
    }
}
