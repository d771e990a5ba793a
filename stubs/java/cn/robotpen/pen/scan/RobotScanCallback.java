// Stand-in for the RobotPen smart-pen SDK (cn.robotpen, a Bluetooth device SDK not available
// here): scan results.
package cn.robotpen.pen.scan;

import android.bluetooth.BluetoothDevice;

public interface RobotScanCallback {
    void onResult(BluetoothDevice device, int rssi, boolean isRobotPen);

    void onFailed(int error);
}
