// Stand-in for the RobotPen smart-pen SDK (cn.robotpen, a Bluetooth device SDK not available
// here). No pen can be reached: a connect is answered as a failed one.
package cn.robotpen.pen.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class RobotPenAdapter<T> {
    private final PenServiceCallback<T> callback;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    public RobotPenAdapter(Context context, PenServiceCallback<T> callback) {
        this.callback = callback;
    }

    public boolean init(String name) {
        ready = true;
        main.post(callback::onServiceReady);
        return true;
    }

    public void connect(String address) throws RemoteException {
        if (!ready) {
            throw new RemoteException("pen service not started");
        }
        main.post(() -> callback.onConnectFailed(1));
    }

    public void disConnect() {
        main.post(callback::onDisconnected);
    }

    public void release() {
        ready = false;
    }
}
