/*
 * Connects a Bluetooth smart pen to the app. init creates the pen adapter and a scanner that stops
 * scanning and connects to the first device it reports, and this class receives the adapter's
 * callbacks. Connection callbacks update penConnected and deviceId and are passed on to the
 * PenEventListener. Each pen position goes to the listener and then to drawPoint, which thins the
 * samples, maps pen coordinates onto the bound ScribbleView (optionally letterboxed) and replays
 * them as down, move and up strokes while showing a hint image at the pen tip. init must run
 * before the scan and connect methods, and release tears everything down.
 */
package com.cytato.scribble.service;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;

import cn.robotpen.model.PenPoint;
import cn.robotpen.pen.adapter.PenServiceCallback;
import cn.robotpen.pen.adapter.RobotPenAdapter;
import cn.robotpen.pen.scan.RobotScanCallback;
import cn.robotpen.pen.scan.RobotScannerCompat;

import com.orhanobut.logger.Logger;
import com.cytato.scribble.ScribbleView;
import com.cytato.scribble.entity.Size;

import java.io.File;

/**
 * 笔书写与绘制处理类
 * 1.如果设置了控制view,则会绘制到View中
 */
public class PenScribbleHandler implements PenServiceCallback<String> {
    private RobotPenAdapter penAdapter;
    private RobotScannerCompat scanner;
    private PenEventListener listener;
    /**
     * Letterboxed canvas from fitCanvas; it is cleared when the view size changes so the next
     * point recomputes it.
     */
    private Size canvasSize;
    private ScribbleView scribbleView;
    private ImageView hintView;//提示view
    private Handler handler;
    /**
     * Counts points skipped while the touch state stays the same; it stays within 0 to 8.
     */
    private volatile int sampleCounter = 0;
    private boolean penConnected = false;
    /**
     * Set from the onConnected result and reset to 0 on failure or disconnect; it is stamped on
     * every PenPoint.
     */
    private int deviceId = 0;
    private int penMode = 0;
    private boolean drawing = false;//是否绘制
    private boolean scaleToFit = false;//是否比例页面
    private boolean horizontal = false;//是否横屏
    private int lastX, lastY;//最近一次笔点坐标
    private boolean touchDown = false;//记录是否按下，按下状态，则后续都是作为按下来计算
    private int canvasWidth, canvasHeight;//画布的宽高
    private int hintWidth, hintHeight;//hintView的宽高
    /**
     * Handler(Callback) binds to the calling thread's Looper, so init must run on a thread that
     * has one, such as the main thread, which also owns the hint view it touches.
     */
    public void init(Context context) {
        deleteRemoteConfig();
        penAdapter = new RobotPenAdapter<>(context, this);
        penAdapter.init(null);
        scanner = new RobotScannerCompat(new RobotScanCallback() {
            // Scanning stops before connecting, so one scan leads to at most one connection
            // attempt for each reported device.
            @Override
            public void onResult(BluetoothDevice device, int rssi, boolean scanRecord) {
                //取消扫描
                stopScan();
                //连接设备
                String address = device.getAddress();
                Logger.d("扫描到设备，开始连接 address：" + address);
                try {
                    penAdapter.connect(address);
                } catch (RemoteException e) {
                    Logger.d("连接失败：" + e.getLocalizedMessage());
                }
            }

            @Override
            public void onFailed(int error) {
                Logger.d("扫描失败：" + error);
            }
        });
        //隐藏笔尖提示
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Message 1 is sent 200 ms after each drawn point; any other message is consumed
                // and ignored.
                if (msg.what == 1) {
                    if (hintView != null) {
                        hintView.setVisibility(View.INVISIBLE);
                    }
                }
                return true;
            }
        });
    }

    /**
     * 删除SDK遗留的远程配置文件
     */
    private void deleteRemoteConfig() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/cn.robotpen.app.core/"
                + ".remote.config";
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Returns false both when Bluetooth is off and when init has not run.
     */
    public boolean isBluetoothEnabled() {
        if (scanner != null) {
            return scanner.isBluetoothEnable();
        }
        Logger.e("检查蓝牙是否开启失败，请先初始化");
        return false;
    }

    /**
     * 连接设备
     *
     * @param address
     */
    public void connect(String address) {
        if (penAdapter != null) {
            try {
                penAdapter.connect(address);
            } catch (RemoteException e) {
                Logger.e("连接失败 msg:" + e.getLocalizedMessage());
            }
        } else {
            Logger.e("连接失败，请先初始化");
        }
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        if (penAdapter != null) {
            penAdapter.disConnect();
        } else {
            Logger.e("断开连接失败，请先初始化");
        }
    }

    /**
     * 开始扫描
     */
    public void startScan() {
        if (scanner != null) {
            scanner.startScan();
        } else {
            Logger.e("连接开始扫描失败，请先初始化");
        }
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        if (scanner != null) {
            scanner.stopScan();
        } else {
            Logger.e("连接停止扫描失败，请先初始化");
        }
    }

    /**
     * 设置扫描回调
     *
     * @param scanCallback
     */
    public void setScanCallback(RobotScanCallback scanCallback) {
        if (scanner != null) {
            scanner.setScanCallback(scanCallback);
        } else {
            Logger.e("设置扫描回调失败，请先初始化");
        }
    }

    /**
     * 设置事件监听
     *
     * @param listener
     */
    public void setListener(PenEventListener listener) {
        this.listener = listener;
    }

    /**
     * 设置绑定view
     * 笔迹绘制在这个view
     *
     * @param scribbleView
     */
    public void bindView(ScribbleView scribbleView, boolean drawing, boolean scaleToFit, boolean horizontal) {
        this.scribbleView = scribbleView;
        this.drawing = drawing;
        this.scaleToFit = scaleToFit;
        this.horizontal = horizontal;
    }

    /**
     * 覆盖物view
     *
     * @param hintView
     */
    public void setHintView(ImageView hintView) {
        this.hintView = hintView;
    }

    /**
     * 画布适屏显示，按照原始的画布宽高和设备宽高 ，计算出最后撑满屏幕的宽高
     *
     * @param pageSize   原始宽高
     * @param deviceSize 设备实际宽高
     */
    public Size fitCanvas(Size pageSize, Size deviceSize) {
        // Finds the largest rectangle with the device's aspect ratio that fits inside pageSize.
        // Example: page 1000x800 and device 500x300 give ratios 2 and 2.67; the smaller one, 2,
        // yields a 1000x600 canvas.
        Logger.d("原始画布宽高：" + pageSize.toString() + " ,设备宽高：" + deviceSize.toString()
                + " horizontal:" + horizontal);
        float pageSizeWidth = pageSize.getWidth();
        float pageSizeHeight = pageSize.getHeight();
        float deviceWidth = deviceSize.getWidth();
        float deviceHeight = deviceSize.getHeight();
        //获取缩放比例
        float widthRatio = pageSizeWidth / deviceWidth;// 宽比例
        float heightRatio = pageSizeHeight / deviceHeight;//高比例
        int canvasWidth, canvasHeight;
        // Scaling by the smaller ratio keeps both dimensions within the page size.
        if (widthRatio <= heightRatio) {//宽比例小，则用宽比例
            canvasWidth = (int) (deviceWidth * widthRatio);
            canvasHeight = (int) (deviceHeight * widthRatio);
            Logger.d("转换后画布宽高" + canvasWidth + "/" + canvasHeight + "widthRatio：" + widthRatio);
        } else {//高比例小，则用高比例
            canvasWidth = (int) (deviceWidth * heightRatio);
            canvasHeight = (int) (deviceHeight * heightRatio);
            Logger.d("转换后画布宽高" + canvasWidth + "/" + canvasHeight + "heightRatio：" + heightRatio);
        }
        return new Size(canvasWidth, canvasHeight);
    }

    public void setDrawing(boolean drawing) {
        this.drawing = drawing;
    }

    /**
     * Disconnects only if the last connection event was a success. stopScan runs before scanner is
     * nulled so that it still reaches the scanner. After this call the public methods log errors
     * instead of acting until init runs again.
     */
    public void release() {
        if (penAdapter != null) {
            if (penConnected)
                penAdapter.disConnect();
            penAdapter.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        stopScan();
        penAdapter = null;
        scanner = null;
        listener = null;
        canvasSize = null;
        scribbleView = null;
        hintView = null;
    }

    /**
     * The result is kept as deviceId and attached to every later PenPoint.
     */
    @Override
    public void onConnected(int result) {
        penConnected = true;
        deviceId = result;
        if (listener != null) {
            listener.onConnected(result);
        }
    }

    @Override
    public void onConnectFailed(int error) {
        penConnected = false;
        deviceId = 0;
        if (listener != null) {
            listener.onConnectFailed(error);
        }
    }

    /**
     * Reported to the listener as a connect failure with the code; the message text is dropped.
     */
    @Override
    public void onConnectError(int code, String message) {
        penConnected = false;
        deviceId = 0;
        if (listener != null) {
            listener.onConnectFailed(code);
        }
    }

    /**
     * While a finger touches the view, pen points are dropped entirely, and the listener does not
     * receive them either.
     */
    @Override
    public void onPenPositionChanged(long time, int x, int y, int pressure, int touch) {
        if (scribbleView != null && scribbleView.isTouching()) {//手指触摸则不进行绘制
            return;
        }
        PenPoint point = PenPoint.create(deviceId, x, y, pressure, (byte) touch);
        if (listener != null) {
            listener.onPoint(point);
        }
        //绘制
        drawPoint(point);
    }

    /**
     * 绘制到画布上
     *
     * @param point
     */
    private synchronized void drawPoint(PenPoint point) {
        // synchronized keeps the sampling counter, touch state and cached sizes consistent if
        // callbacks arrive on more than one thread.
        boolean isTouch = point.isTouching();
        int x = (int) point.getX();
        int y = (int) point.getY();
        //sampleCounter限制采样次数：按下状态未变化时，跳过部分笔点
        if ((touchDown && isTouch) || (!touchDown && !isTouch)) {
            // While the touch state is unchanged, eight points are skipped and the ninth is drawn;
            // for example, with the counter at 0, points 1 to 8 return and point 9 resets it to 0
            // and draws.
            if (sampleCounter < 8) {
                sampleCounter++;
                return;
            }
            sampleCounter = 0;
        }
        lastX = x;
        lastY = y;

        // touchDown changes only inside this branch, so with no bound view or with drawing off,
        // down and up transitions are not tracked.
        if (scribbleView != null && drawing) {
            //根据横竖屏转换坐标系
            point.setHorizontal(horizontal);
            //画布宽高变化时（重新绑定view或旋转）重新读取，并重新计算适屏画布
            if (canvasHeight != scribbleView.getHeight() || canvasWidth != scribbleView.getWidth()) {
                canvasHeight = scribbleView.getHeight();
                canvasWidth = scribbleView.getWidth();
                canvasSize = null;
            }
            float currentX;//当前绘点x
            float currentY;//当前绘点y
            //缩放自适应画布
            if (scaleToFit) {
                // Computed from the view size and the size the point reports, again whenever the
                // view size changes; release clears it too.
                if (canvasSize == null || canvasSize.getWidth() == 0 || canvasSize.getHeight() == 0) {
                    // pageSize is the view and deviceSize is the pen's reported area. A zero-sized
                    // result is recomputed on the next point.
                    canvasSize = fitCanvas(new Size(canvasWidth, canvasHeight), new Size((int) point.getDeviceWidth(), (int) point.getDeviceHeight()));
                }
                //居中，根据坐标原点计算得到偏移量缩放后的坐标点
                int offsetX = (canvasWidth - canvasSize.getWidth()) / 2;
                int offsetY = (canvasHeight - canvasSize.getHeight()) / 2;
                currentX = offsetX + point.getScaledX(canvasSize.getWidth());
                currentY = offsetY + point.getScaledY(canvasSize.getHeight());
            } else {
                // Without fitting, pen coordinates stretch to the full view, so the pen's aspect
                // ratio can be distorted.
                currentX = point.getScaledX(canvasWidth);
                currentY = point.getScaledY(canvasHeight);
            }
            //笔绘制，这里的x,y 是传进来后经过处理的
            Logger.d("====>绘制坐标点: absX:" + currentX + " absY:" + currentY);
            // Setting the counter to 8 makes the next point in the new state draw at once instead
            // of being skipped. Finger input is disabled for the length of the pen stroke.
            if (!touchDown && isTouch) {//按下
                touchDown = true;
                sampleCounter = 8;
                Logger.d("====>按下: absX:" + currentX + " absY:" + currentY);
                scribbleView.setTouchEnable(false);
                scribbleView.drawActionDown(currentX, currentY, false);
            } else if (touchDown && isTouch) {//移动
                Logger.d("====>移动: absX:" + currentX + " absY:" + currentY);
                scribbleView.drawActionMove(currentX, currentY, false);
            } else if (touchDown && !isTouch) {//抬起
                touchDown = false;
                sampleCounter = 8;
                Logger.d("====>抬起: absX:" + currentX + " absY:" + currentY);
                scribbleView.setTouchEnable(true);
                scribbleView.drawActionUp(currentX, currentY, false);
            } else {
                Logger.d("不绘制：" + currentX + "/" + currentY);
            }

            //笔尖提示
            if (hintView != null) {
                // Removing the pending hide restarts the 200 ms delay, so the hint stays visible
                // while points keep arriving.
                handler.removeMessages(1);
                hintView.setVisibility(View.VISIBLE);
                // Reads the hint size again while it is still 0, for example before layout, and
                // keeps it once it is non-zero.
                if (hintWidth == 0 || hintHeight == 0) {
                    hintHeight = hintView.getHeight();
                    hintWidth = hintView.getWidth();
                }
                // Centres the hint image on the drawn point.
                hintView.setX(currentX - hintWidth / 2);
                hintView.setY(currentY - hintHeight / 2);
                handler.sendEmptyMessageDelayed(1, 200L);
            }
        }


    }


    @Override
    public void onDisconnected() {
        penConnected = false;
        deviceId = 0;
        if (listener != null) {
            listener.onDisconnected();
        }
    }

    @Override
    public void onServiceReady() {

    }

    @Override
    public void onPageChanged(int page, int total) {

    }

    @Override
    public void onPenModeChanged(int mode) {
        // The mode is stored and passed on to the listener unchanged.
        penMode = mode;
        if (listener != null) {
            listener.onModeChanged(penMode);
        }
    }


    @Override
    public void onDeviceName(String name) {

    }

    @Override
    public void onUpdateProgress(String device, int progress, int total) {

    }

    @Override
    public void onOfflineData(String device, byte[] data) {

    }

    @Override
    public void onVersion(String hardware, String firmware) {

    }

    @Override
    public void onRawData(byte[] data, boolean complete) {

    }

    @Override
    public void onBattery(int percent) {

    }

    @Override
    public void onOfflineNoteCount(int count) {

    }

    @Override
    public void onSyncProgress(int percent) {

    }

    @Override
    public void onKeyEvent(int key) {

    }

    @Override
    public void onError(int code) {

    }

    @Override
    public void onStateChanged(int state) {

    }

    /**
     * 笔连接事件监听
     */
    public interface PenEventListener {
        /**
         * Receives connection events and every pen point that a finger touch does not drop, before
         * sampling thins them; onConnectFailed gets both connect-failure and connect-error codes.
         */
        void onConnected(int devCode);

        void onPoint(PenPoint point);

        void onConnectFailed(int error);

        void onModeChanged(int mode);

        void onDisconnected();
    }
}
