/*
 * Scans for a Bluetooth LE device advertising the exact name "SmartMask". When one is found, its
 * name is shown as an underlined, tappable label. Tapping the label or Next stores that device's
 * MAC in the database for the right user, sets connectMask and opens MainScreenActivity.
 * onCreateView obtains the adapter and creates mDevices. onResume then asks for Bluetooth to be
 * enabled, checks LE support, clears found devices, starts a scan and posts a one-shot follow-up
 * check. The matched device is kept in CustomApplication, and onClick branches on whether one is
 * stored there.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Fragments.SettingUpMask;

import android.app.Fragment;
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
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity.MainScreenActivity;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Activity.SettingUpMaskActivity;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.CustomApplication;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.DB.DatabaseHelper;
import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.R;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SettingUpMaskScreen7Fragment extends Fragment implements View.OnClickListener,
        BluetoothAdapter.LeScanCallback {

    /**
     * Scan length in milliseconds: 10 × 1000 = 10 seconds.
     */
    private static final long SCAN_PERIOD = 10 * 1000;

    private Button btnNext;
    private TextView textViewEmail;
    private TextView textViewSearch;
    private TextView textViewSite;
    private ProgressBar progressBarSearch;

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Keyed by device.hashCode(). It is only used to tell whether any match has been seen.
     */
    private SparseArray<BluetoothDevice> mDevices;

    /**
     * One handler queues the stop-after-SCAN_PERIOD tasks. The other holds runnableScan, so the
     * check can be removed without touching those tasks.
     */
    private android.os.Handler mHandlerScanner = new android.os.Handler();
    private android.os.Handler mHandlerScan = new android.os.Handler();

    // Keeps scanning only while no mask has been found
    private Runnable runnableScan = new Runnable() {
        @Override
        public void run() {
            // Runs once per resume, 2 ms after the first scan starts. If nothing has matched yet,
            // it calls scanLeDevice(true) again, which queues a second stop timer. Otherwise
            // scanLeDevice(false) stops scanning and resets the label.
            mScanning = mDevices.size() == 0;
            scanLeDevice(mScanning);
        }
    };

    private SharedPreferences sharedPreferences;
    private CustomApplication application;
    private DatabaseHelper databaseHelper;

    private static final String DEVICE_NAME = "SmartMask";
    private boolean mScanning;

    /**
     * Set to this fragment in onResume. The delayed stop task passes it to stopLeScan, so it
     * matches the object given to startLeScan.
     */
    private SettingUpMaskScreen7Fragment leScanCallback;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        SettingUpMaskActivity.onBackPressedPositionSettingUpMask = getClass().getSimpleName();
        leScanCallback = this;
        // The adapter is null when the device has no Bluetooth. The enable request is launched and
        // the code continues without waiting for the user's answer.
        if ((mBluetoothAdapter == null) || (!mBluetoothAdapter.isEnabled())) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivity(enableBtIntent);
        }

        // Without LE support, the hosting activity is finished and the method returns before any
        // scan starts.
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(getActivity(), "No Bluetooth LE   Support.", Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        } else {
            // Clears earlier matches so runnableScan only sees devices found during this resume.
            // mDevices exists because onCreateView runs before onResume.
            mDevices.clear();
            initBluetooth();

            mHandlerScan.postDelayed(runnableScan, 2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_up_mask_screen7, container, false);

        init(view);

        BluetoothManager btManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = btManager.getAdapter();
        mDevices = new SparseArray<BluetoothDevice>();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mHandlerScan.removeCallbacks(runnableScan);

    }

    private void initBluetooth() {
        BluetoothManager btManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = btManager.getAdapter();

        scanLeDevice(true);
    }

    private void init(View view) {
        btnNext = view.findViewById(R.id.fragment_setting_up_mask_screen7_button_next);
        // The button starts as "Refresh" and changeSearchTextViewInNameDevice relabels it "Next".
        // Both labels go through the same onClick case.
        btnNext.setText("Refresh");
        btnNext.setOnClickListener(this);

        progressBarSearch = view.findViewById(R.id.fragment_setting_up_mask_screen7_progressBar);

        textViewEmail = view.findViewById(R.id.fragment_setting_up_mask_screen7_textView_troubleshooting_email);
        textViewEmail.setOnClickListener(this);

        textViewSite = view.findViewById(R.id.fragment_setting_up_mask_screen7_textView_bottom_left);
        textViewSite.setOnClickListener(this);

        textViewSearch = view.findViewById(R.id.fragment_setting_up_mask_screen7_textView_searching);
        // The label stays disabled until a device name is shown, so it cannot be tapped before
        // then.
        textViewSearch.setEnabled(false);
        textViewSearch.setOnClickListener(this);

        application = (CustomApplication) getActivity().getApplication();
        sharedPreferences = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
        databaseHelper = new DatabaseHelper(getActivity());
    }

    private void changeSearchTextViewInNameDevice(String nameDevice) {
        progressBarSearch.setVisibility(View.GONE);
        // For example, a match shows "SmartMask" underlined at size 35 in #40b4e5, with the
        // progress bar hidden.
        textViewSearch.setTextColor(Color.parseColor("#40b4e5"));
        textViewSearch.setTextSize(35);

        SpannableString text = new SpannableString(nameDevice);
        text.setSpan(new UnderlineSpan(), 0, nameDevice.length(), 0);
        textViewSearch.setText(text);
        textViewSearch.setEnabled(true);
        btnNext.setText("Next");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_setting_up_mask_screen7_button_next:
                // Connects if the application holds any device. Otherwise it starts a new
                // 10-second scan.
                if (application.getBluetoothDevice() != null) {
                    connectBluetoothDevice();
                } else {
                    scanLeDevice(true);
                }
                break;
            case R.id.fragment_setting_up_mask_screen7_textView_bottom_left:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.officialWebSite))));
                break;
            case R.id.fragment_setting_up_mask_screen7_textView_searching:
                if (application.getBluetoothDevice() != null) {
                    connectBluetoothDevice();
                }
                break;
            case R.id.fragment_setting_up_mask_screen7_textView_troubleshooting_email:
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"help@support.example"});
                emailIntent.setType("text/plain");
                startActivity(emailIntent);
                break;
            default:
                break;
        }
    }

    private void connectBluetoothDevice() {
        // Dates are stored as day, month and year separated by spaces.
        Format dateFormat = new SimpleDateFormat("dd MM yyyy");

        // When the flag is false, the MAC goes to the primary user. Otherwise the most recently
        // added user gets the MAC and a name equal to its id, so id 3 is named "3".
        if (!sharedPreferences.getBoolean("applicationLoginPrimaryUser", false)) {
            databaseHelper.setUserPrimaryMac(application.getBluetoothDevice().getAddress(),
                    dateFormat.format(new Date()));
        } else {
            int _id = databaseHelper.getLastAddUserId();
            databaseHelper.setUserMac(_id,
                    application.getBluetoothDevice().getAddress(),
                    dateFormat.format(new Date()));
            databaseHelper.setUserName(_id, String.valueOf(_id));
        }
        // Marks the mask as connected before the main screen opens. finish() keeps the back button
        // from returning here.
        sharedPreferences.edit().putBoolean("connectMask", true).apply();
        startActivity(new Intent(getActivity(), MainScreenActivity.class));
        getActivity().finish();
    }

    private void scanLeDevice(final boolean enable) {
        if (enable) {
            // Each enable queues its own stop after SCAN_PERIOD. That task only clears mScanning
            // and stops the scan, and leaves the UI unchanged.
            mHandlerScanner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(leScanCallback);
                }
            }, SCAN_PERIOD);

            mScanning = true;
            mBluetoothAdapter.startLeScan(this);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(this);
            progressBarSearch.setVisibility(View.GONE);
            textViewSearch.setTextSize(14);
            textViewSearch.setText("Now search SmartMask");
        }
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Calling equals on the constant keeps a null device name from throwing. Only the exact
        // name "SmartMask" matches.
        if (DEVICE_NAME.equals(device.getName())) {
            // Repeated advertisements from the same device overwrite the same key. Each one also
            // re-stores the device and redraws the label.
            mDevices.put(device.hashCode(), device);
            application.setBluetoothDevice(device);
            changeSearchTextViewInNameDevice(device.getName());
        }
    }
}
