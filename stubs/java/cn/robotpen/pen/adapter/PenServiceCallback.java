// Stand-in for the RobotPen smart-pen SDK (cn.robotpen, a Bluetooth device SDK not available
// here): what the pen service reports to the app.
package cn.robotpen.pen.adapter;

public interface PenServiceCallback<T> {
    void onConnected(int deviceType);

    void onConnectFailed(int error);

    void onConnectError(int code, String message);

    /** state 0 means the tip is up. */
    void onPenPositionChanged(long time, int x, int y, int pressure, int state);

    void onDisconnected();

    void onServiceReady();

    void onPageChanged(int page, int total);

    void onPenModeChanged(int mode);

    void onDeviceName(String name);

    void onUpdateProgress(String device, int progress, int total);

    void onOfflineData(String device, byte[] data);

    void onVersion(String hardware, String firmware);

    void onRawData(byte[] data, boolean complete);

    void onBattery(int percent);

    void onOfflineNoteCount(int count);

    void onSyncProgress(int percent);

    void onKeyEvent(int key);

    void onError(int code);

    void onStateChanged(int state);
}
