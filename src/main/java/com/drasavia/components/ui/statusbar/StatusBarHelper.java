/*
 * Changes an activity window's status bar: it lays content out beneath the bar, tints the bar with
 * a color and switches its icons between dark and light. Dark-icon switching tests the
 * manufacturer and the API level in separate checks. Each match goes through a numeric type code
 * to a MIUI reflection hook, a Meizu reflection hook or the standard light-status-bar flag, so a
 * Xiaomi device on API 23 or later gets both the vendor hook and the flag. Reflection failures are
 * caught and show up only as a false return, which the public methods ignore.
 */
package com.drasavia.components.ui.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Status bar color and icon mode helpers, with MIUI and Meizu specific hooks.
 */
public class StatusBarHelper {

    public static void makeStatusBarTransparent(Activity activity) {
        Window w = activity.getWindow();
        // Replaces every system UI visibility flag with LAYOUT_FULLSCREEN alone, so a
        // light-status-bar flag set earlier is cleared; call enableDarkStatusBarIcons after this,
        // not before.
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // setStatusBarColor exists only from API 21; on older releases only the layout flag is
        // applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public static void setStatusBarColorRes(Activity activity, int colorId) {
        int color = activity.getResources().getColor(colorId);
        setTranslucentStatusBarColor(activity, color);
    }

    public static void setTranslucentStatusBarColor(Activity activity, int color) {
        Window w = activity.getWindow();
        // The window paints the status bar with the color given to setStatusBarColor only while it
        // draws the system bar backgrounds itself.
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.setStatusBarColor(color);
        }
    }

    public static void enableDarkStatusBarIcons(Activity activity){
        // These are three independent checks rather than else-if, so more than one mode can be
        // applied on one device.
        if ("xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER)){
            applyDarkMode(activity, 1);
        }
        if ("meizu".equalsIgnoreCase(android.os.Build.MANUFACTURER)){
            applyDarkMode(activity, 2);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            applyDarkMode(activity, 3);
        }
    }

    public static void disableDarkStatusBarIcons(Activity activity){
        if ("xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER)){
            removeDarkMode(activity, 1);
        }
        if ("meizu".equalsIgnoreCase(android.os.Build.MANUFACTURER)){
            removeDarkMode(activity, 2);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            removeDarkMode(activity, 3);
        }
    }

    /**
     * @param darkmode 是否把状态栏文字及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    private static boolean setMiuiDarkMode(Window window, boolean darkmode){
        boolean ret = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                // This class exists only on MIUI builds; elsewhere Class.forName throws, the catch
                // swallows it and the method returns false.
                Class layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field  field        = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is ignored.
                int  darkModeFlag   = field.getInt(layoutParamsClass);
                Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体
                } else {
                    setExtraFlags.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                ret = true;
            } catch (Exception e) {
            }
        }
        return ret;
    }

    private static boolean setMeizuDarkMode(Window window, boolean darkmode){
        boolean ret = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag                = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags              = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The field is static, hence the null instance; meizuFlags, by contrast, is read
                // from this window's own params.
                int  bit       = darkFlag.getInt(null);
                int  value     = meizuFlags.getInt(lp);
                if (darkmode) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                // Writing the field changes only the params object; setAttributes hands it back to
                // the window so the change is applied.
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                ret = true;
            } catch (Exception e) {
            }
        }
        return ret;
    }



    /**
     * @param type     1:MIUI,2:Meizu,3:android6.0
     */
    private static boolean applyDarkMode(Activity activity, int type) {
        if (type == 1) {
            return setMiuiDarkMode(activity.getWindow(), true);
        } else if (type == 2) {
            return setMeizuDarkMode(activity.getWindow(), true);
        } else if (type == 3 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Adds this flag, keeping LAYOUT_FULLSCREEN and any others.
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Also returns true when nothing was applied, e.g. for type 3 below API 23 or for an
        // unknown type.
        return true;
    }




    /**
     * @param type     1:MIUI,2:Meizu,3:android6.0
     */
    private static void removeDarkMode(Activity activity, int type) {
        // Unlike applyDarkMode, type 3 here does not check the API level itself;
        // disableDarkStatusBarIcons checks it before calling.
        if (type == 1) {
            setMiuiDarkMode(activity.getWindow(), false);
        } else if (type == 2) {
            setMeizuDarkMode(activity.getWindow(), false);
        } else if (type == 3) {
            // Clears only the light-status-bar flag, keeping the others.
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }


}
