/*
 * Measures the whole screen as a landscape size (the longer side as width) and reports it once,
 * with a cutout flag, through OnScreenInfoReadyListener. On API 28 and later, GetScreenInfo hooks
 * the decor view's window-insets callback, reads the DisplayCutout safe insets and the real
 * display size, and derives the flag from which edges have insets. Below API 28 it waits for the
 * first layout of the given RelativeLayout, uses its measured size, and gets the flag from
 * isScreenCutout, which probes brand-specific system hooks. screenWidth and screenHeight also act
 * as a latch: a report happens only while both are still zero or less.
 */
package com.lanmerix.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Locale;

public class ecScreenInfo {

    /**
     * Supplies the window, display and package manager for every query below.
     */
    private Activity mActivity;
    private String TAG = ecScreenInfo.class.getSimpleName();
    /**
     * Stays 0 until the first report; after that, later callbacks see a positive value and report
     * nothing.
     */
    private int screenWidth;    //整个屏幕渲染的宽度
    private int screenHeight;   //整个屏幕渲染的高度


    /**
     * Width is always at least height. nHasCutout is 0, 1 or 2 on API 28 and later, and only 0 or
     * 1 below that.
     */
    public interface OnScreenInfoReadyListener {
        void OnScreenInfoReady(int screenWidth, int screenHeight, int nHasCutout);
    }


    /**
     * Zero sizes arm the latch, so the first callback from GetScreenInfo reports.
     */
    public ecScreenInfo(Activity activity) {
        mActivity = activity;
        screenWidth = 0;
        screenHeight = 0;
    }

    //see whether the device has a cutout notch or not:
    @SuppressLint("PrivateApi")
    private boolean isScreenCutout() {
        // Only a 1 here yields true; an unknown brand, an API level of 28 or higher, or any failed
        // probe leaves 0.
        int screenCutout = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            String manufacturer = Build.BRAND.toUpperCase();
            ecLogUtil.ecLogInfo(TAG, "DeviceBrand:" + manufacturer);
            // The brand is upper-cased so the case labels match whatever case the device reports;
            // a brand with no case label skips every probe.
            switch (manufacturer) {
                case "HUAWEI":
                case "HONOR":
                    try {
                        // Reflective call to a static vendor method; if the class or method is
                        // missing, the exception is printed and the flag stays 0.
                        Class hwNotchSizeUtil = Class.forName("com.huawei.android.util.HwNotchSizeUtil");
                        Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
                        screenCutout = ((Boolean) get.invoke(hwNotchSizeUtil)) ? 1 : 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "XIAOMI":
                    String line = null;
                    BufferedReader input = null;
                    try {
                        // Runs getprop and reads only its first output line; exactly "1" counts as
                        // a cutout, and no output or an IOException leaves line null and the flag
                        // 0.
                        Process p = Runtime.getRuntime().exec("getprop " + "ro.miui.notch");
                        input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
                        line = input.readLine();
                        input.close();
                    } catch (IOException ex) {
                        ecLogUtil.ecLogError(TAG, "Unable to read sysprop " + "ro.miui.notch");
                    } finally {
                        // The reader is closed on the failure path too; a second close on a
                        // BufferedReader has no effect.
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException e) {
                                e.printStackTrace();

                            }
                        }
                    }
                    if (line != null)
                        screenCutout = line.equals("1") ? 1 : 0;
                    break;
                case "OPPO":
                    // Uses a plain package-manager feature query, so nothing here can throw from
                    // reflection.
                    if (mActivity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism"))
                        screenCutout = 1;
                    break;
                case "VIVO":
                    try {
                        // Calls a static method reflectively (hence the null receiver) with two
                        // integer feature flags; either one being true counts as a cutout, and any
                        // exception leaves 0.
                        Class cls = Class.forName("android.util.FtFeature");
                        Method getFeature = cls.getDeclaredMethod("isFeatureSupport", int.class);
                        boolean ret0 = (boolean) getFeature.invoke(null, 0x00000020);
                        boolean ret1 = (boolean) getFeature.invoke(null, 0x00000008);
                        System.out.println("notch:" + ret0 + ", rounded:" + ret1);
                        if (ret0 || ret1)
                            screenCutout = 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        String strHasCutout = (screenCutout == 1) ? "true" : "false";
        ecLogUtil.ecLogInfo(TAG, "isScreenCutout:" + strHasCutout);
        return (screenCutout == 1);
    }




    public void GetScreenInfo(final RelativeLayout relativeLayout, final OnScreenInfoReadyListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Replaces any insets listener already on the decor view. The callback can run on
            // every insets dispatch, but the latch lets only the first one with unset sizes
            // report.
            mActivity.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {

                    // 0 no cutout, 1 has cutout, 2 has cutouts on two opposite edges
                    int nHasCutout = 0;

                    int cutout_top = 0;
                    int cutout_bottom = 0;
                    int cutout_left = 0;
                    int cutout_right = 0;


                    // Null insets or a null cutout keep all four insets at 0, so nHasCutout stays
                    // 0.
                    if (insets != null) {
                        DisplayCutout cutout = insets.getDisplayCutout();
                        if (cutout != null) {
                            cutout_top = cutout.getSafeInsetTop();
                            cutout_bottom = cutout.getSafeInsetBottom();
                            cutout_left = cutout.getSafeInsetLeft();
                            cutout_right = cutout.getSafeInsetRight();
                            ecLogUtil.ecLogDebug(TAG, String.format(Locale.CHINA, "Cutout edge:[left:%d, top:%d,right:%d, bottom:%d]", cutout_left,
                                    cutout_top, cutout_right, cutout_bottom));

                            // For example, top=80 and the rest 0 gives 1; top=80 with bottom=80
                            // gives 2; right=90 alone gives 1.
                            if ((cutout_top > 0 || cutout_bottom > 0 || cutout_left > 0 || cutout_right > 0)) {
                                nHasCutout = 1; //刘海
                                if ((cutout_top > 0 && cutout_bottom > 0) || (cutout_left > 0 && cutout_right > 0)) {
                                    nHasCutout = 2;
                                }
                            }
                        }
                    }

                    Point realSize = new Point();
                    // Takes the full display size, not the view size, so the result does not
                    // depend on the layout passed in.
                    mActivity.getWindowManager().getDefaultDisplay().getRealSize(realSize);// 包括了状态栏、操作栏
                    int x = realSize.x;
                    int y = realSize.y;

                    if (screenWidth <= 0 && screenHeight <= 0) {
                        int temp;
                        // Swaps so the longer side becomes the width: a portrait 1080x2340 becomes
                        // 2340x1080.
                        if (y > x) {
                            temp = x;
                            x = y;
                            y = temp;
                        }
                        screenWidth = x;
                        screenHeight = y;
                        // With cutouts on opposite edges, only one inset is taken off the width:
                        // the right inset if the left/right pair exists, else the bottom inset.
                        // For example, 2340x1080 with left=80 and right=80 gives 2260; height is
                        // never reduced.
                        if (nHasCutout == 2) { //cutouts on two opposite edges
                            if ((cutout_left > 0) || (cutout_right > 0)) {
                                screenWidth -= cutout_right;
                            } else {
                                screenWidth -= cutout_bottom;
                            }
                        }

                        listener.OnScreenInfoReady(screenWidth, screenHeight, nHasCutout);
                    }

                    // The insets are passed back exactly as received.
                    return insets;
                }
            });


        } else {
            // Without cutout insets, the size comes from the layout once it has been measured.
            relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Detaches at once so the body runs a single time; before JELLY_BEAN only the
                    // older method name exists.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        relativeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        relativeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    // This is the layout's measured size, so it matches the screen only if the
                    // layout fills the window.
                    int x = relativeLayout.getMeasuredWidth();
                    int y = relativeLayout.getMeasuredHeight();

                    if (screenWidth <= 0 && screenHeight <= 0) {
                        int temp;
                        if (y > x) {
                            temp = x;
                            x = y;
                            y = temp;
                        }

                        screenWidth = x;
                        screenHeight = y;

                        // The cutout value here can only be 0 or 1.
                        listener.OnScreenInfoReady(screenWidth, screenHeight, isScreenCutout() ? 1 : 0);
                    }
                }
            });

        }

    }


    /**
     * Does nothing below API 28. On newer versions it sets SHORT_EDGES on the window attributes
     * and writes them back with setAttributes so the window may extend into cutouts on the short
     * edges.
     */
    public void SetDisplayCutoutMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = mActivity.getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            mActivity.getWindow().setAttributes(attributes);
        }
    }

}
