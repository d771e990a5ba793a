// Stand-in for the RobotPen smart-pen SDK (cn.robotpen, a Bluetooth device SDK not available
// here). Scans find no pen: with Bluetooth off or missing a scan fails with error 1, otherwise it
// ends after 10 s with no result.
package cn.robotpen.pen.scan;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

public class RobotScannerCompat {
    private final Handler main = new Handler(Looper.getMainLooper());
    private RobotScanCallback callback;
    private boolean scanning;

    public RobotScannerCompat(RobotScanCallback callback) {
        this.callback = callback;
    }

    public void setScanCallback(RobotScanCallback callback) {
        this.callback = callback;
    }

    public boolean isBluetoothEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void startScan() {
        if (!isBluetoothEnable()) {
            main.post(() -> callback.onFailed(1));
            return;
        }
        scanning = true;
        main.postDelayed(this::stopScan, 10000);
    }

    public void stopScan() {
        scanning = false;
        main.removeCallbacksAndMessages(null);
    }
}
