/*
 * Static helpers that read screen size and device class through BaseApplication.instance, so they
 * need that instance set before use. Width and height come from the resource DisplayMetrics;
 * content height subtracts a status bar height looked up by reflection with a fallback. The pad
 * and landscape flags are resource booleans, so they follow whatever resource qualifiers select
 * them.
 */
package com.bravano.vvportal.layout;

import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import cn.touchv.hdlg.t.R;

import com.bravano.vvportal.BaseApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ScreenUtil {
    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static DisplayMetrics getDisplayMetrics() {
        return BaseApplication.instance.getResources().getDisplayMetrics();
    }

    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    //获取当前应用的高度 屏幕高度减去状态栏高度
    public static int getContentHeight() {
        return getScreenHeight() - getStatusBarHeight();
    }

    //获取状态栏高度
    public static int getStatusBarHeight() {
        // Fallback in pixels, returned when any step of the reflective lookup throws.
        int result = 75;  // 默认为75
        try {
            // Reads the platform's internal status_bar_height resource id through reflection, then
            // resolves it to pixels with the app's resources.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resourceId = Integer.parseInt(field.get(obj).toString());
            result = BaseApplication.instance.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    //获取屏幕比例 大/小
    public static float getAspectRatio(int bottom) {

        //应用 使用高度
        int h = getScreenHeight() - bottom;
        int w = getScreenWidth();

        // Always divides the longer side by the shorter, so the result is at least 1. Example:
        // 2340 by 1080 gives about 2.17; equal sides give 1.
        return h > w ? 1.0f * h / w : 1.0f * w / h;
    }

    //获取手机比例 大/小
    public static float getScreenAspectRatio() {
        int h = getScreenHeight();
        int w = getScreenWidth();

        return h > w ? 1.0f * h / w : 1.0f * w / h;
    }

    //获取屏幕真实尺寸
    public static Point getRealScreenSize(WindowManager windowManager) {
        Point point = new Point();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // If the reflective call fails, the point stays (0, 0).
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            point.x = displayMetrics.widthPixels;
            point.y = displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return point;
    }

    //获取屏幕尺寸 inches
    public static double getScreenDiagonalInches() {
        DisplayMetrics displayMetrics = getDisplayMetrics();
        int sw = displayMetrics.widthPixels;
        int sh = displayMetrics.heightPixels;
        // Pixels over dots per inch give inches per axis, and the diagonal follows from
        // Pythagoras. Example: 1080 / 400 = 2.7 and 1920 / 400 = 4.8 give sqrt(7.29 + 23.04),
        // about 5.51.
        double x = Math.pow(sw / displayMetrics.xdpi, 2);
        double y = Math.pow(sh / displayMetrics.ydpi, 2);
        return Math.sqrt(x + y);
    }

    //是否是横屏
    public static boolean isLand() {
        return BaseApplication.instance.getResources().getBoolean(R.bool.is_land);
    }

    //是否是平板
    public static boolean isPad() {
        return BaseApplication.instance.getResources().getBoolean(R.bool.is_pad);
    }
}
