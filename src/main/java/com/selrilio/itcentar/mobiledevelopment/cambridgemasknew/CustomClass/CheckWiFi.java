/*
 * Reports whether the device has an active network that is connected or connecting, through one
 * shared instance created eagerly when the class loads.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.CustomClass;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class CheckWiFi {

    private static final CheckWiFi ourInstance = new CheckWiFi();

    public static CheckWiFi getInstance() {
        return ourInstance;
    }

    /**
     * Returns true for any active network type, not only Wi-Fi, as long as it is connected or
     * connecting; a null active network, meaning no network, gives false.
     */
    public boolean check_net(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifiManager.getConnectionInfo();
            return true;
        }
        else
            return false;
    }

}
