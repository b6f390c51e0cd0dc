package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Listener;

/**
 * Callbacks for values read over Bluetooth, such as filter life and battery level.
 */
public interface OnBluetoothReadListener {

    void onChangeValueFilter(int filterLifeTimeRemainingPercentage, int give_advice_radial_value);

    void onChangeBattery(int value);

}
