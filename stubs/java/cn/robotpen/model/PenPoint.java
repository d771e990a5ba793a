// Stand-in for the RobotPen smart-pen SDK (cn.robotpen, a Bluetooth device SDK not available
// here): one point the pen reports, in the pen's own coordinates.
package cn.robotpen.model;

public class PenPoint {
    /** Writing area of the pen, in its own units. */
    private static final float DEVICE_WIDTH = 22600f;
    private static final float DEVICE_HEIGHT = 16650f;

    private final int deviceType;
    private float x;
    private float y;
    private final int pressure;
    private final byte state;
    private boolean horizontal;

    private PenPoint(int deviceType, float x, float y, int pressure, byte state) {
        this.deviceType = deviceType;
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.state = state;
    }

    public static PenPoint create(int deviceType, int x, int y, int pressure, byte state) {
        return new PenPoint(deviceType, x, y, pressure, state);
    }

    /** True while the pen tip is down. */
    public boolean isTouching() {
        return state != 0;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getDeviceWidth() {
        return horizontal ? DEVICE_HEIGHT : DEVICE_WIDTH;
    }

    public float getDeviceHeight() {
        return horizontal ? DEVICE_WIDTH : DEVICE_HEIGHT;
    }

    /** x scaled to a canvas width. */
    public float getScaledX(int width) {
        return x * width / getDeviceWidth();
    }

    /** y scaled to a canvas height. */
    public float getScaledY(int height) {
        return y * height / getDeviceHeight();
    }

    /**
     * Turns the coordinates for a pen held sideways (once; later calls keep the turn).
     */
    public void setHorizontal(boolean horizontal) {
        if (horizontal && !this.horizontal) {
            float oldX = x;
            x = DEVICE_HEIGHT - y;
            y = oldX;
        }
        this.horizontal = this.horizontal || horizontal;
    }
}
