/*
 * Holds app-wide configuration and state for the life of the process. This covers the HTTPS base
 * address and route paths that the request tasks concatenate, the expected Bluetooth device name,
 * and the currently selected Bluetooth device.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew;

import android.app.Application;
import android.bluetooth.BluetoothDevice;

public class CustomApplication extends Application {

    /** Name of the bluetooth device. */
    private final String DEVICE_NAME = "SmartMask";

    /** Instance bluetooth devices. */
    private BluetoothDevice bluetoothDevice = null;

    /** Private variables for communication for server. */
    private String urlHosting = "https://api.maskair.example:9000";
    /**
     * Routes begin and end with a slash and are appended directly to the base, which has no
     * trailing slash. AsyncTaskAir builds its own air path instead of using routAir.
     */
    private String routVerifyCode = "/api/verify_code/";
    private String routLogin = "/api/login/";
    private String routUpdateProfile = "/api/profile/";
    private String routCreateDeleteMask = "/api/mask/";
    private String routResetMask = "/api/mask/reset/";
    private String routAir = "/api/air/";
    private String routGetByCity = "/api/city_air/";
    private String routGetByLonAndLat = "/api/ll_air/";
    private String routPOSTAPNsXinge = "/api/apns_device/";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /** Functions get and set variables. */
    public String getUrlHosting(){
        return urlHosting;
    }

    public String getRoutLogin() {
        return routLogin;
    }

    public String getRoutVerifyCode() {
        return routVerifyCode;
    }

    public String getRoutCreateDeleteMask() {
        return routCreateDeleteMask;
    }

    public String getRoutUpdateProfile() {
        return routUpdateProfile;
    }

    public String getRoutResetMask() {
        return routResetMask;
    }

    public String getRoutAir() {
        return routAir;
    }

    public String getRoutGetByCity() {
        return routGetByCity;
    }

    public String getRoutGetByLonAndLat() {
        return routGetByLonAndLat;
    }

    /**
     * Null until setBluetoothDevice is called. Because the application object is shared, every
     * activity sees the same device.
     */
    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public String getRoutPOSTAPNsXinge() {
        return routPOSTAPNsXinge;
    }

    public String getDeviceName() {
        return DEVICE_NAME;
    }

    /** Set variables bluetooth device. */
    public void setBluetoothDevice(BluetoothDevice bluetoothDevice){
        // Passing null clears the shared selection.
        this.bluetoothDevice = bluetoothDevice;
    }

}
