/*
 * Reads two sizes of the default display once, in the constructor: a physical size and a display
 * or window size, each obtained through a Display call chosen by the exact SDK level. It then
 * assigns them to width and height according to the current orientation and, for the iPhone_4
 * mode, replaces the screen size with a scaled emulation size. The getters only return these
 * stored values, and getScreenSizeOfDevice separately computes the diagonal in inches from
 * DisplayMetrics.
 */
package com.lanmerix.lib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

public class ecScreenProperty {



	/**
	 * Only iPhone_4 changes the computed sizes; every other value leaves them as measured.
	 */
	public enum DEVICE_EMULATE {iPhone_4, iPhone_5, iPhone_6, iPhone_6_Plus, Normal}

	private Activity mActivity = null;
	private int screen_width = 0;
	private int screen_height = 0;
	private int display_width = 0;
	private int display_height = 0;

	public ecScreenProperty(Activity activity , DEVICE_EMULATE device_emulate) {
		mActivity = activity;
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		Point physicalSize;
		Point displaySize;
		// The match is on the exact SDK constant, so any level above N_MR1 falls to default, which
		// does the same as N.
		switch (Build.VERSION.SDK_INT)
		{
			case Build.VERSION_CODES.BASE:
			case Build.VERSION_CODES.BASE_1_1:
			case Build.VERSION_CODES.CUPCAKE:
			case Build.VERSION_CODES.DONUT:
			case Build.VERSION_CODES.ECLAIR:
			case Build.VERSION_CODES.ECLAIR_0_1:
			case Build.VERSION_CODES.ECLAIR_MR1:
			case Build.VERSION_CODES.FROYO:
			case Build.VERSION_CODES.GINGERBREAD:
			case Build.VERSION_CODES.GINGERBREAD_MR1:
			case Build.VERSION_CODES.HONEYCOMB:
			case Build.VERSION_CODES.HONEYCOMB_MR1:
				physicalSize       = getPhysicalSize_from_API_1(display);
				displaySize        = physicalSize;
				break;

			case Build.VERSION_CODES.HONEYCOMB_MR2:
			case Build.VERSION_CODES.ICE_CREAM_SANDWICH:
			case Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
			case Build.VERSION_CODES.JELLY_BEAN:
				physicalSize       = getPhysicalSize_from_API_13(display);
				displaySize        = physicalSize;
				break;

			// From API 17 the physical size is the real display size, and the display size comes
			// from getSize, which leaves out system decoration areas.
			case Build.VERSION_CODES.JELLY_BEAN_MR1:
			case Build.VERSION_CODES.JELLY_BEAN_MR2:
				physicalSize       = getPhysicalSize_from_API_17(display);
				displaySize       = getDisplaySize_from_OS_14(display);
				break;

			case Build.VERSION_CODES.KITKAT:
			case Build.VERSION_CODES.KITKAT_WATCH:
			case Build.VERSION_CODES.LOLLIPOP:
			case Build.VERSION_CODES.LOLLIPOP_MR1:
			case Build.VERSION_CODES.M:
				physicalSize = getPhysicalSize_from_API_17(display);
				displaySize  = getDisplaySize_from_OS_19(display);
				break;

			case Build.VERSION_CODES.N:
			case Build.VERSION_CODES.N_MR1:
				physicalSize = getPhysicalSize_from_API_17(display);
				displaySize  = getWindowSize_from_API_24(display);
				break;

			default:
				physicalSize = getPhysicalSize_from_API_17(display);
				displaySize  = getWindowSize_from_API_24(display);
				break;
		}

		// Both branches put the longer side of the current orientation into width: a portrait
		// 1080x2340 gives width 2340 and height 1080. An orientation that is neither landscape nor
		// portrait leaves all four fields at 0.
		if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			System.out.println("screen orient is landscape");
			screen_width = physicalSize.x;
			screen_height= physicalSize.y;
			display_width  = displaySize.x;
			display_height  = displaySize.y;

		}else if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			System.out.println("screen orient is portrait");
			screen_width = physicalSize.y;
			screen_height= physicalSize.x;
			display_width  = displaySize.y;
			display_height  = displaySize.x;
		}

		switch (device_emulate)
		{
			// Height becomes 640 times the model scale unless the scale is 1.0, and width is
			// always 1.5 times height. For example, scale 1.35 gives 864x1296 (height x width),
			// and scale 1.0 with height 1080 gives width 1620.
			case iPhone_4:
			{
				float fScale = getInsideDeviceScale();
				if(fScale != 1.0f)
				{
					screen_height = (int)(640 * fScale);
				}
 				screen_width = (int)(screen_height * 1.5);
				break;

			}

			default:
				break;
		}




	}

	  public void GetEmulateSize()
      {

      }

	/**
	 * Returns a fixed scale for two specific model strings and 1.0 for every other model.
	 */
	protected float getInsideDeviceScale(){
		String model = Build.MODEL;
		System.out.println("model:" + model);
		if (model.equals("MI 3C"))
			return 1.35f;

        if (model.equals("m2 note"))
            return 1.25f;
        else
            return 1.00f;
	}

	/**
	 * These values are fixed at construction and are not updated when the device rotates.
	 */
	public int getScreenWidth(){
		return screen_width;
	}

	public int getScreenHeigth(){
		return  screen_height;
	}
	public int getDisplayWidth(){
		return display_width;
	}

	public int getDisplayHeigth(){
		return display_height;
	}
	/**
	 * Diagonal = sqrt((widthPixels/xdpi)^2 + (heightPixels/ydpi)^2). For example, 1080 px at 400
	 * dpi is 2.7 in and 2340 px at 400 dpi is 5.85 in, giving sqrt(7.29 + 34.22) ≈ 6.44 in.
	 */
	public float getScreenSizeOfDevice() {

		DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		System.out.println("screenPropty width:"+ width);

		int height = dm.heightPixels;
		System.out.println("screenPropty height:"+ height);

		// Dividing an int by a float gives a fractional result, so inches are not truncated.
		double x = Math.pow(width / dm.xdpi,2);
		System.out.println("screenPropty w_ppi:"+ dm.xdpi);

		double y = Math.pow(height / dm.ydpi, 2);
		System.out.println("screenPropty y_ppi:"+ dm.ydpi);
		double screenInches = Math.sqrt(x + y);// 屏幕尺寸

		return (float)screenInches;
	}

	/**
	 * getWidth and getHeight are the only size calls available on the oldest API levels.
	 */
	private Point getPhysicalSize_from_API_1(Display display) {
		System.out.println("getPhysicalSize_from_API_1");
		Point point = new Point();
		point.set(display.getWidth(), display.getHeight());
		return point;
	}

	private Point getPhysicalSize_from_API_13(Display display) {
		System.out.println("getPhysicalSize_from_API_13");
		Point point = new Point();
		display.getSize(point);
		return point;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private Point getPhysicalSize_from_API_17(Display display) {
		System.out.println("getPhysicalSize_from_API_17");
		Point point = new Point();
		display.getRealSize(point);
		return point;
	}

	private Point getDisplaySize_from_OS_14(Display display) {
		System.out.println("getDisplaySize_from_OS_14");
		Point point = new Point();
		display.getSize(point);
		return point;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private Point getDisplaySize_from_OS_19(Display display) {
		System.out.println("getDisplaySize_from_OS_19");
		Point point = new Point();
		display.getRealSize(point);
		return point;
	}

	@TargetApi(Build.VERSION_CODES.N)
	private Point getWindowSize_from_API_24(Display display) {
		System.out.println("getWindowSize_from_API_24");
		Point point = new Point();
		// In multi-window mode the metrics describe the app's part of the screen instead of the
		// whole physical display.
		if(mActivity.isInMultiWindowMode()) {
			DisplayMetrics dm = new DisplayMetrics();
			mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			point.set(dm.widthPixels, dm.heightPixels);
		}
		else  {
			display.getRealSize(point);
		}

		return point;
	}
}
