package standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the SmartMask device, through Robolectric's Bluetooth shadows. It shows up in the LE
 * scans that the app has started, under the name "SmartMask", and answers GATT: the battery
 * service 0x180F with its one-byte level 0x2A19, and the mask service, whose level characteristic
 * sends each reading as 6 bytes, little-endian: the minutes worn (uint32) and the breaths (uint16),
 * to each link that has switched its notifications on through its descriptor 0x2902.
 */
public class SmartMask {

    public static final String ADDRESS = "C0:FF:EE:00:00:01";
    static final UUID BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    static final UUID MASK_SERVICE = UUID.fromString("946cf00d-1104-494c-b729-c8e6d403b6c6");
    static final UUID MASK_LEVEL = UUID.fromString("946c0001-1104-494c-b729-c8e6d403b6c6");
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothDevice device;
    private final List<BluetoothGatt> links = new ArrayList<>();
    private int battery = 100;

    public SmartMask() {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        shadowOf(device).setName("SmartMask");
        shadowOf(device).setGattConnectionInterceptor(this::connect);
    }

    /** Answers every LE scan that is running, as its advertising would. */
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            scan.onLeScan(device, -60, new byte[0]);
        }
    }

    public void setBattery(int percent) {
        battery = percent;
    }

    /** Notifies every open link of one reading. */
    public void sendReading(int minutes, int breaths) {
        byte[] value = {(byte) minutes, (byte) (minutes >> 8), (byte) (minutes >> 16), (byte) (minutes >> 24), (byte) breaths, (byte) (breaths >> 8)};
        for (BluetoothGatt gatt : links) {
            if (shadowOf(gatt).isConnected() && Arrays.equals(shadowOf(gatt).getLatestWrittenBytes(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                BluetoothGattCharacteristic level = gatt.getService(MASK_SERVICE).getCharacteristic(MASK_LEVEL);
                level.setValue(value);
                shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, level);
            }
        }
    }

    public boolean isConnected() {
        for (BluetoothGatt gatt : links) {
            if (shadowOf(gatt).isConnected()) {
                return true;
            }
        }
        return false;
    }

    private void connect(BluetoothGatt gatt) {
        links.add(gatt);
        shadowOf(gatt).addDiscoverableService(service(gatt, BATTERY_SERVICE, BATTERY_LEVEL, new byte[]{(byte) battery}));
        BluetoothGattService mask = service(gatt, MASK_SERVICE, MASK_LEVEL, new byte[6]);
        mask.getCharacteristic(MASK_LEVEL).addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(mask);
        shadowOf(gatt).notifyConnection(ADDRESS);
    }

    private static BluetoothGattService service(BluetoothGatt gatt, UUID service, UUID characteristic, byte[] value) {
        BluetoothGattService gattService = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic level = new BluetoothGattCharacteristic(characteristic,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        level.setValue(value);
        gattService.addCharacteristic(level);
        shadowOf(gatt).allowCharacteristicNotification(level);
        return gattService;
    }
}
