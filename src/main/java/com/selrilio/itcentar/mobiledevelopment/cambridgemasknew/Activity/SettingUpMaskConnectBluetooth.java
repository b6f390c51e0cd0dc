/*
 * Finds the mask over Bluetooth LE and links it to the current user. On each resume it clears the
 * found devices and scans for devices named SmartMask, and the scan stops after SCAN_PERIOD. A
 * match is stored in the shared application object, its name replaces the search text, and the
 * button label changes from Refresh to Next. Pressing Next, or tapping the device name, writes the
 * device address and today's date to the database, updates the login flags in the settings
 * preferences and opens the main screen. Two handlers share the scan work: one posts a follow-up
 * check shortly after resume, the other posts the delayed scan stop.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.CustomApplication;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.DB.DatabaseHelper;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.R;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SettingUpMaskConnectBluetooth extends AppCompatActivity implements View.OnClickListener {

    private Button btnNext;
    private TextView textViewEmail;
    private TextView textViewSite;
    private TextView textViewSearch;
    private ProgressBar progressBarSearch;
    private SharedPreferences sharedPreferences;
    private DatabaseHelper databaseHelper;

    private CustomApplication application;

    /**
     * Scan length in milliseconds. Each scanLeDevice(true) stops scanning 10000 ms (10 s) later,
     * unless a later call replaces the pending stop.
     */
    private static final long SCAN_PERIOD = 10000;
    /**
     * A device must advertise exactly this name to be accepted. Devices with another name, or with
     * no name, are ignored.
     */
    private static final String DEVICE_NAME = "SmartMask";

    /**
     * Set true when a scan starts and false when it stops. runnableScan also writes it before
     * passing it to scanLeDevice.
     */
    private boolean mScanning;
    /**
     * Runs only the delayed scan stop. scanLeDevice clears it before posting a new stop, so at
     * most one stop is pending.
     */
    private Handler mHandlerScanner = new Handler();
    private Handler mHandlerScan = new Handler();
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Holds the devices that matched DEVICE_NAME, keyed by hash code, so repeated advertisements
     * from one device overwrite a single entry. It is cleared on every resume.
     */
    private SparseArray<BluetoothDevice> mDevices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_up_mask_connect_bluetooth);
        init();

        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        mDevices = new SparseArray<BluetoothDevice>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A missing or disabled adapter only prompts the user to turn Bluetooth on. The code below
        // runs without waiting for the answer.
        if  (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivity(enableBtIntent);
        }

        if (!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "No Bluetooth LE   Support.", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            mDevices.clear();
            initBluetooth();
            // 2 ms after the first scan starts, runnableScan checks for matches. With none, it
            // calls scanLeDevice(true) again, which replaces the pending stop with a new one 10 s
            // from then.
            mHandlerScan.postDelayed(runnableScan, 2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending runnableScan and scan stop, and ends the scan, so none of them runs after
        // the activity is gone.
        mHandlerScan.removeCallbacks(runnableScan);
        mHandlerScanner.removeCallbacksAndMessages(null);
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_setting_up_mask_connect_button_next:
                // With a device already stored in the application object, the button acts as Next.
                // Otherwise it acts as Refresh and starts a new scan.
                if (application.getBluetoothDevice() != null) {
                    connectBluetoothDevice();
                }else {
                    scanLeDevice(true);
                }
                break;
            case R.id.activity_setting_up_mask_connect_textView_troubleshooting_email:
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"help@vendor.example"});
                emailIntent.setType("text/plain");
                startActivity(emailIntent);
                break;
            case R.id.activity_setting_up_mask_connect_textView_bottom_left:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.officialWebSite))));
                break;
            // The name view stays disabled until a match is shown, and it connects only when a
            // device is stored.
            case R.id.activity_setting_up_mask_connect_textView_searching:
                if (application.getBluetoothDevice() != null) {
                    connectBluetoothDevice();
                }
                break;
            default:
                break;
        }
    }

    private void init() {

        btnNext = findViewById(R.id.activity_setting_up_mask_connect_button_next);
        // The label stays Refresh until changeSearchTextViewInNameDevice switches it to Next.
        btnNext.setText("Refresh");
        btnNext.setOnClickListener(this);

        progressBarSearch = findViewById(R.id.activity_setting_up_mask_connect_progressBar);

        textViewEmail = findViewById(R.id.activity_setting_up_mask_connect_textView_troubleshooting_email);
        textViewEmail.setOnClickListener(this);

        textViewSite = findViewById(R.id.activity_setting_up_mask_connect_textView_bottom_left);
        textViewSite.setOnClickListener(this);

        textViewSearch = findViewById(R.id.activity_setting_up_mask_connect_textView_searching);
        textViewSearch.setEnabled(false);
        textViewSearch.setOnClickListener(this);

        application = (CustomApplication) getApplication();
        sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);
        databaseHelper = new DatabaseHelper(this);

        // Marks registration as done but not yet linked to a mask. connectBluetoothDevice sets
        // this back to false.
        sharedPreferences.edit().putBoolean("successRegisterInApplicationNotConnectWithMask", true).apply();
    }

    private void initBluetooth() {
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        scanLeDevice(true);
    }
    /**
     * Keeps scanning only while nothing has matched. A size of 0 gives scanLeDevice(true); any
     * match gives scanLeDevice(false), which stops the scan and replaces the search text with the
     * prompt.
     */
    private Runnable runnableScan = new Runnable() {
        @Override
        public void run() {
            mScanning = (mDevices.size() == 0);
            scanLeDevice(mScanning);
        }
    };

    private void changeSearchTextViewInNameDevice(String nameDevice) {
        progressBarSearch.setVisibility(View.GONE);
        textViewSearch.setTextColor(Color.parseColor("#40b4e5"));
        textViewSearch.setTextSize(35);
        SpannableString content = new SpannableString(nameDevice);
        // The underline spans every character of the name, for example 0 to 9 for SmartMask.
        content.setSpan(new UnderlineSpan(), 0, nameDevice.length(), 0);
        textViewSearch.setText(content);
        // Enabling the view lets a tap on the device name run connectBluetoothDevice.
        textViewSearch.setEnabled(true);

        btnNext.setText("Next");
    }

    private void connectBluetoothDevice() {
        // The date is stored as a two-digit day, a two-digit month and a four-digit year,
        // separated by spaces.
        Format formatter = new SimpleDateFormat("dd MM yyyy");

        // Without a logged-in primary user, the address is saved for the primary user. Otherwise
        // it goes to the last user added, whose name becomes its id as text; for example, id 3
        // gives the name "3".
        if (!sharedPreferences.getBoolean("applicationLoginPrimaryUser", false)) {
            databaseHelper.setUserPrimaryMac(application.getBluetoothDevice().getAddress(), formatter.format(new Date()));
        } else {
            int _id = databaseHelper.getLastAddUserId();
            databaseHelper.setUserMac(_id, application.getBluetoothDevice().getAddress(), formatter.format(new Date()));
            databaseHelper.setUserName(_id, String.valueOf(_id));
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Both flags share one editor. Each apply writes every change made so far, so both values
        // are saved.
        editor.putBoolean("successLoginInApplication", true).apply();
        editor.putBoolean("successRegisterInApplicationNotConnectWithMask", false).apply();

        startActivity(new Intent(SettingUpMaskConnectBluetooth.this, MainScreenActivity.class));
        // Finishing here keeps Back on the main screen from returning to this scan screen.
        finish();
    }


    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, int rssi,
                                     byte[] scanRecord) {

                    // onLeScan may be called off the main thread, so the view updates are posted
                    // to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Calling equals on the constant handles devices that report no name.
                            // Each match overwrites the stored device, so the last matching device
                            // is the one kept.
                            if(DEVICE_NAME.equals(device.getName())) {
                                mDevices.put(device.hashCode(), device);
                                application.setBluetoothDevice(device);
                                changeSearchTextViewInNameDevice(device.getName());
                            }
                        }
                    });
                }
            };

    /**
     * true starts a scan and schedules a stop after SCAN_PERIOD, in place of a stop an earlier call
     * posted. false stops at once and shows the search prompt.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {

            // stop scanning after the scan period
            mHandlerScanner.removeCallbacksAndMessages(null);
            mHandlerScanner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This delayed stop ends the scan without changing the views; the stop branch
                    // below also resets the search text.
                    mScanning = false;

                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                }
            }, SCAN_PERIOD);

            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            // The stop branch ends the scan at once and shows the search prompt in small text.
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            progressBarSearch.setVisibility(View.GONE);
            textViewSearch.setTextSize(14);
            textViewSearch.setText("Now search SmartMask");
        }
    }
}
