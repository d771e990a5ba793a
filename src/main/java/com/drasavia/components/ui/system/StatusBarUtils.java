/*
 * Changes the activity window's status bar: whether content draws under it, its color, and whether
 * its icons and text are dark. The dark-icon methods dispatch by manufacturer and API level to
 * applyDarkIcons or clearDarkIcons, which pick a mechanism by an int type: 1 uses reflection on
 * MIUI window extra flags, 2 uses reflection on a Meizu LayoutParams field, and 3 uses the
 * LIGHT_STATUS_BAR system UI flag. A Xiaomi or Meizu device on API 23 or later runs two mechanisms
 * in turn. Reflection failures are swallowed and show only as a false result, which the public
 * methods drop.
 */
package com.drasavia.components.ui.system;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@SuppressWarnings({"WeakerAccess", "unused"})
public class StatusBarUtils {


    /**
     * 设置全透明的状态栏
     */
    public static void setTransparentStatusBar(Activity activity) {
        // LAYOUT_FULLSCREEN lets content lay out under the status bar, so together with the
        // transparent color the content shows through it.
        Window window = activity.getWindow();

        // setSystemUiVisibility replaces every system UI flag on the decor view, so this drops
        // flags set earlier.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // setStatusBarColor exists only from API 21; on older versions only the layout flag is
        // applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }


    /**
     * 设置状态栏颜色
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();

        // The window must draw system bar backgrounds itself, or the color set below is not shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(color);
        }

    }

    /**
     * 深色状态栏字体
     */
    public static void setDarkStatusIcons(Activity activity) {
        // The manufacturer checks ignore case and are separate ifs, not else-ifs, so the API 23
        // check below still runs on these devices.
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) { // 小米
            applyDarkIcons(activity, 1);
        }
        if ("meizu".equalsIgnoreCase(Build.MANUFACTURER)) { // 魅族
            applyDarkIcons(activity, 2);
        }

        //6.0 之后
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0
            // Adds LIGHT_STATUS_BAR to the current flags, so LAYOUT_FULLSCREEN set by
            // setTransparentStatusBar is kept.
            applyDarkIcons(activity, 3);
        }
    }


    /**
     * 清除深色状态栏字体
     */
    public static void clearDarkStatusIcons(Activity activity) {
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) { // 小米
            clearDarkIcons(activity, 1);
        }
        if ("meizu".equalsIgnoreCase(Build.MANUFACTURER)) { // 魅族
            clearDarkIcons(activity, 2);
        }

        //6.0 之后
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0
            // Clears only the dark icon flag, so LAYOUT_FULLSCREEN is kept.
            clearDarkIcons(activity, 3);
        }
    }

    /**
     * 修改小米手机状态栏文字图标颜色
     */
    private static boolean setMiuiDarkIcons(Window window, boolean darkFont) {
        // Stays false on a null window or if any reflective step throws; it is set true only after
        // the flag call succeeds.
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // The class is found by name at run time; on builds without it forName throws, and
                // the catch below turns that into a false result.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkFont) {
                    setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
                } else {
                    setExtraFlags.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {

            }

        }
        return result;
    }

    // Reads the int meizuFlags field from the window's LayoutParams, sets or clears the dark-icon
    // bit in it, and writes the params back to the window.
    private static boolean setMeizuDarkIcons(Window window, boolean darkIcons) {
        boolean result = false;

        if (window != null) {
            try {
                WindowManager.LayoutParams params = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // A null receiver works because the flag is read as a static field.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(params);
                if (darkIcons) {
                    value |= bit;
                } else {
                    // Clears just that bit, e.g. value 0b1010 with bit 0b0010 becomes 0b1000, so
                    // other Meizu flags are kept.
                    value &= ~bit;
                }
                meizuFlags.setInt(params, value);
                // Changing the params object alone is not enough; setAttributes hands the changed
                // params back to the window.
                window.setAttributes(params);
                result = true;
            } catch (Exception e) {

            }
        }

        return result;
    }


    private static boolean applyDarkIcons(Activity activity, int type) {
        // Starts true, so type 3 and any unknown type report success; only the reflection paths
        // can return false.
        boolean result = true;
        if (type == 1) {
            result = setMiuiDarkIcons(activity.getWindow(), true);
        } else if (type == 2) {
            result = setMeizuDarkIcons(activity.getWindow(), true);
        } else if (type == 3) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = activity.getWindow().getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        return result;
    }

    private static void clearDarkIcons(Activity activity, int type) {
        if (type == 1) {
            setMiuiDarkIcons(activity.getWindow(), false);
        } else if (type == 2) {
            setMeizuDarkIcons(activity.getWindow(), false);
        } else if (type == 3) {
            // This path has no API check of its own; it is reached only from clearDarkStatusIcons
            // under its API 23 check. For example, LAYOUT_FULLSCREEN | LIGHT_STATUS_BAR masked
            // here leaves LAYOUT_FULLSCREEN.
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
