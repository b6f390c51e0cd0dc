/*
 * Runs a Bluetooth LE session with the mask. After connecting it discovers services, reads the
 * battery level, then reads the mask level and switches on its notifications at the device. Each
 * mask notification is decoded into a timestamp and a breath count and passed to a listener. The
 * outer object keeps the current BluetoothGatt, set by startListener or by service discovery, so
 * that disconnectDevice and closeDevice act on it. The listener must be set before any read
 * completes, because the callbacks call it directly.
 */
package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Listener.OnBluetoothReadListener;

import java.util.List;
import java.util.UUID;

public class MyBluetoothGattCallback {

    private static final String TAG = "MyBluetoothGattCallback";

    private Context context;
    private BluetoothGatt bluetoothGatt;

    //  UUID Battery
    private final UUID UUID_BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    private final UUID UUID_BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

    //  UUID Mask
    private final UUID UUID_MASK_SERVICE = UUID.fromString("946cf00d-1104-494c-b729-c8e6d403b6c6");
    private final UUID UUID_MASK_LEVEL = UUID.fromString("946c0001-1104-494c-b729-c8e6d403b6c6");
    //  UUID of the descriptor that switches a characteristic's notifications on at the device
    private final UUID UUID_CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private OnBluetoothReadListener bluetoothReadListener;

    public MyBluetoothGattCallback(Context context) {
        this.context = context;
    }

    public void setOnBluetoothReadListener(OnBluetoothReadListener bluetoothReadListener) {
        this.bluetoothReadListener = bluetoothReadListener;
    }

    /**
     * Only stores the gatt. Events arrive only if gattCallback was given to connectGatt.
     */
    public void startListener(BluetoothGatt bluetoothGatt) {
        this.bluetoothGatt = bluetoothGatt;
    }

    /**
     * disconnect keeps the gatt object so it can reconnect, while close releases it. After close,
     * a new connectGatt is needed.
     */
    public void disconnectDevice() {
        if (bluetoothGatt != null)
            bluetoothGatt.disconnect();
    }

    public void closeDevice() {
        if (bluetoothGatt != null)
            bluetoothGatt.close();
    }

    public BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Only the connected state triggers anything. Other states and the status code are
            // ignored.
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED:
                    gatt.discoverServices();
                    break;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Overwrites any gatt from startListener, so later disconnect or close act on the one
            // that reported services.
            bluetoothGatt = gatt;

            List<BluetoothGattService> services = gatt.getServices();

            for (BluetoothGattService s : services) {
                if (s.getUuid().equals(UUID_BATTERY_SERVICE)) {
                    for (BluetoothGattCharacteristic characteristic : s.getCharacteristics()) {
                        if (characteristic.getUuid().equals(UUID_BATTERY_LEVEL)) {
                            // This enables notifications locally only. Android runs one GATT
                            // request at a time, so a read issued while another is pending is not
                            // queued: the mask level is read once this read is answered.
                            gatt.setCharacteristicNotification(characteristic, true);
                            gatt.readCharacteristic(characteristic);
                        }
                    }
                }
                if (s.getUuid().equals(UUID_MASK_SERVICE)) {
                    for (BluetoothGattCharacteristic characteristic : s.getCharacteristics()) {
                        if (characteristic.getUuid().equals(UUID_MASK_LEVEL)) {
                            // Enabled locally here. The descriptor write that turns it on at the
                            // device waits until the mask read returns.
                            gatt.setCharacteristicNotification(characteristic, true);
                        }
                    }
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (characteristic.getUuid().equals(UUID_BATTERY_LEVEL)) {
                // The battery level is one unsigned byte at offset 0, so 0xFF reads as 255, not
                // -1.
                bluetoothReadListener.onChangeBattery(characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0));
                // The device must offer the mask service and characteristic, because the lookup
                // result is passed straight to the read.
                gatt.readCharacteristic(gatt.getService(UUID_MASK_SERVICE).getCharacteristic(UUID_MASK_LEVEL));
            } else if (characteristic.getUuid().equals(UUID_MASK_LEVEL)) {
                // Once the mask level is read, its notifications are switched on at the device.
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID_CLIENT_CHARACTERISTIC_CONFIG);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Payload layout: bytes 0-3 hold a little-endian timestamp and bytes 4-5 a
            // little-endian breath count, so at least six bytes are needed. For example, 10 00 00
            // 00 2C 01 gives timestamp 16 and breaths 0x2C + (0x01 << 8) = 44 + 256 = 300.
            if (characteristic.getUuid().equals(UUID_MASK_LEVEL)) {
                byte[] data = characteristic.getValue();
                int breaths = unsignedBytesToInt(data[4], data[5]);
                int timestamp = unsignedBytesToInt(data[0], data[1], data[2], data[3]);
                bluetoothReadListener.onChangeValueFilter(timestamp, breaths);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        }

        // Masking with 0xFF maps a negative Java byte into 0..255, so -1 becomes 255.
        private int unsignedByteToInt(byte b) {
            return b & 0xFF;
        }

        private int unsignedBytesToInt(byte b0, byte b1) {
            return unsignedByteToInt(b0) + (unsignedByteToInt(b1) << 8);
        }

        // When b3 is 0x80 or more, the shifted sum sets the int's sign bit and the result comes
        // out negative.
        private int unsignedBytesToInt(byte b0, byte b1, byte b2, byte b3) {
            return unsignedByteToInt(b0) + (unsignedByteToInt(b1) << 8) + (unsignedByteToInt(b2) << 16) + (unsignedByteToInt(b3) << 24);
        }
    };

}
