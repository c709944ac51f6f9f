/*
 * Gathers device and environment facts: the CPU ABI family, kernel version text, whether a package
 * is installed, free memory and storage, the app data directory and a device-eligibility check.
 * The static helpers need only a Context or nothing at all. The instance methods read services and
 * assets through the Activity passed to the constructor, which must be non-null. Sizes come back
 * in different units: getAvailMemory returns formatted text, while getTotalMemory and the storage
 * methods return whole megabytes.
 */
package com.lanmerix.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.UUID;

public class ecDevice {
	
	private Activity mActivity;

    public ecDevice(Activity activity){
    	mActivity = activity;
    }

	/**
	 * Reduces the ABI list to one family name by testing substrings in a fixed priority, not by
	 * list position. x86_64 is tested before x86, and armeabi-v7a before armeabi, because each
	 * shorter name is contained in the longer one. On Lollipop and later, "[arm64-v8a,
	 * armeabi-v7a, armeabi]" yields "arm64-v8a".
	 */
	public static String GetCpuAbi() {
		String cpu;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cpu = Arrays.toString(Build.SUPPORTED_ABIS);
		}else{
			cpu = Build.CPU_ABI;
		}
		if(cpu.contains("x86_64")){
			return "x86_64";
		}else if(cpu.contains("x86")){
			return "x86";
		}else if(cpu.contains("arm64-v8a")){
			return "arm64-v8a";
		}else if(cpu.contains("armeabi-v7a")){
			return "armeabi-v7a";
		}else if(cpu.contains("armeabi")){
			return "armeabi";
		}else{
			return "unknown";
		}
	}

	/**
	 * Runs a shell to print /proc/version and joins its output lines with no separator; returns an
	 * empty string when the process cannot be started.
	 */
	public static String getKernelInfo(){
		Process process = null;
		StringBuilder sb = new StringBuilder();
		String[] cmd = {"/system/bin/sh","-c","cd /proc; cat version;"};  
        try {  
            process = Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {  
            e.printStackTrace();  
        }
		if(process == null){
			return sb.toString();
		}
		InputStream is = process.getInputStream();
		InputStreamReader ir = new InputStreamReader(is);  
		BufferedReader input = new BufferedReader(ir, 8192);  
		String line = "";  
		try {
			while ((line = input.readLine()) != null){  
				sb.append(line);  
			} 
			input.close();
		} catch (IOException e) {
				e.printStackTrace();
		}
		process.destroy();
		return sb.toString(); 
	}
	
	@SuppressWarnings("deprecation")
	private String getMyUUID(){  
	    final TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);  
	    String deviceId = "NoneDeviceId";

	    if(tm != null){
	    	deviceId = tm.getDeviceId();  
	    }
	      
	    String tmSerial = "NoneSimSerial";
	    if(tm != null){
	    	tmSerial = tm.getSimSerialNumber();
	    }

	    // Concatenating with an empty string turns a null Android ID into the text "null" before
	    // hashing.
	    String androidId = "" + Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);  
	    UUID deviceUuid = new UUID(androidId.hashCode(), ((long)deviceId.hashCode() << 32) | tmSerial.hashCode());  
	    return deviceUuid.toString();  
	}

	/**
	 * True only when the package manager returns info for the name; a NameNotFoundException is
	 * swallowed and gives false.
	 */
	public static boolean isAppInstall(Context context,String packageName){
		PackageInfo pInfo = null;
		try{
			pInfo = context.getPackageManager().getPackageInfo(packageName,0);
		}catch(PackageManager.NameNotFoundException e){
		}
		if(pInfo != null){
			return true;
		}
		return false;
	}
	
	/**
	 * Copies an asset to the given path in 1 KB chunks, creating or truncating the file; returns
	 * true only when every chunk was written, false after any IOException, and closes the streams
	 * either way.
	 */
	public boolean copyApkFromAssets(String fileName, String path) {
		boolean copyIsFinish = false;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = mActivity.getAssets().open(fileName);
			File file = new File(path);
			file.createNewFile();
			fos = new FileOutputStream(file);
			byte[] temp = new byte[1024];
			int i = 0;
			while ((i = is.read(temp)) > 0) {
				fos.write(temp, 0, i);
			}
			fos.close();
			is.close();
			copyIsFinish = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) fos.close();
				if (is != null) is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return copyIsFinish;
	}
	
	public String getAvailMemory() {//获取android当前可用内存大小

		ActivityManager am = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// Without an ActivityManager the MemoryInfo is never filled, and its default value is what
		// gets formatted.
		if(am != null){
			am.getMemoryInfo(mi);
		}
		
		return Formatter.formatFileSize(mActivity.getBaseContext(), mi.availMem);// 将获取的内存大小规格化
	}
	
	/**
	 * Looks up this app's own ApplicationInfo for its data directory; a lookup failure is rethrown
	 * as an unchecked RuntimeException.
	 */
	public String getDataDir() {
		PackageManager packageManager = mActivity.getApplication().getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = packageManager.getApplicationInfo(mActivity.getApplication().getPackageName(), 0);
		    return applicationInfo.dataDir;
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		    throw new RuntimeException("Unable to locate assets, aborting...");
		}
	}
	
	/**
	 * Returns the literal string "null", not a null reference, when external storage is not
	 * mounted, so callers must compare against that text.
	 */
	public String getSD_Dir(){
		boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if(sdCardExist){
			File file = Environment.getExternalStorageDirectory();
			return file.getPath();
		}
		return "null";
	}
	/**
	 * Free external storage in whole megabytes, or 0 when not mounted; getSystem_availSize does
	 * the same for the system root without a mount check.
	 */
	public int getSD_availSize(){
		boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if(sdCardExist){
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			long availBlocks = stat.getAvailableBlocks();
			// The product is taken in long and then truncated to int: 1,000,000 free blocks of
			// 4096 bytes give 4,096,000,000 bytes, which divide down to 3906 MB.
			int avail = (int) (availBlocks * blockSize / 1024 / 1024);
			System.out.println("block大小:"+ blockSize+",block数目:"+ totalBlocks+",总大小:"+ blockSize*totalBlocks/1024+"KB");
			System.out.println("可用的block数目：:"+ availBlocks+",剩余空间:"+ avail +"MB");
			return avail;
		}
		return 0;
	}
	public int getSystem_availSize(){
		File path = Environment.getRootDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		long availBlocks = stat.getAvailableBlocks();
		int avail = (int) (availBlocks * blockSize / 1024 / 1024);
		System.out.println("block大小:"+ blockSize+",block数目:"+ totalBlocks+",总大小:"+ blockSize*totalBlocks/1024+"KB");
		System.out.println("可用的block数目：:"+ availBlocks+",可用大小:"+ avail +"MB");
		return avail;
	}
	
	
	/**
	 * Reads only the first line of /proc/meminfo and takes its second whitespace-separated token
	 * as kB; an IOException yields 0.
	 */
	public long getTotalMemory() { 
		long initial_memory = 0; 
		try { 
			FileReader fr = new FileReader("/proc/meminfo"); 
			BufferedReader br = new BufferedReader(fr, 8192); 
			String line = br.readLine(); 
			String[] values= line.split("\\s+");
			for(int i=0;i<values.length;i++){
				ecLogUtil.ecLogInfo(line, values[i] + "\t");
			}
			// kB become bytes here and megabytes on return: "MemTotal: 3882924 kB" gives 3882924 *
			// 1024 bytes and then 3791 MB.
			initial_memory = Long.valueOf(values[1]) * 1024; 
			br.close(); 
		} 
		catch (IOException e) { e.printStackTrace(); } 
		return initial_memory/1024/1024; 
	}
	
	/**
	 * Decides in order: a fingerprint containing "vbox" passes, then any serial other than
	 * "unknown" or empty passes, then Marshmallow and later fail, and only older systems fall back
	 * to requiring a device ID.
	 */
	public boolean isDeviceSupport(){
		String serial = android.os.Build.SERIAL;
		if(android.os.Build.FINGERPRINT.contains("vbox")){
			return true;
		}
		// The empty branch lets a missing serial fall through to the later checks.
		if(serial.equals("unknown") || serial.equals("") || serial.isEmpty()){
			
		}else{
			return true;
		}
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return false;
		}
		boolean supported = true;
		String phoneID = null;
	    //获取当前手机的IMEI(国际移动设备识别码)	
		TelephonyManager telephonyMgr = (TelephonyManager)mActivity.getSystemService(Activity.TELEPHONY_SERVICE);	
		try	{		
		    if(telephonyMgr != null){			
			phoneID = telephonyMgr.getDeviceId();		
		    }
		    System.out.println("phoneID:"+phoneID);	}catch(Exception e)	{		
		    e.printStackTrace();	
		}
		// A missing TelephonyManager or an exception from getDeviceId leaves phoneID null and so
		// gives false.
		if(phoneID == null){
			supported = false;
		}
		return supported;
	}
}
