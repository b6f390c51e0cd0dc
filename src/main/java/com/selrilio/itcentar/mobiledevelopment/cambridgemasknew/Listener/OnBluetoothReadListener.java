package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Listener;

/**
 * Callbacks for values read over Bluetooth: the mask's reading and the battery level.
 */
public interface OnBluetoothReadListener {

    void onChangeValueFilter(int timestampInMin, int valueBreathsInMin);

    void onChangeBattery(int value);

}
