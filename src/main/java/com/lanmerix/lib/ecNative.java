/*
 * Exposes static entry points that forward music calls to one ecMusic and sound-effect calls to
 * one ecSound. It also has helpers to exit the game activity, open a URL and save graphics
 * capability data. Both players live in static fields set by the constructor, so an ecNative must
 * be constructed before any static method runs, and each construction replaces both players. The
 * lifecycle hooks are instance methods that pass background and foreground changes to both
 * players.
 */
package com.lanmerix.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import com.lanmerix.ew6.EW6Activity;

import java.util.Arrays;

public class ecNative
{
	private static ecMusic backgroundMusicPlayer;
    private static ecSound soundPlayer;

	/**
	 * Uses the same substring priority as ecDevice.GetCpuAbi; the result is saved in the graphics
	 * info.
	 */
	private static String GetCpuAbi(){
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
     * Assigns fresh players to the shared static fields; players from an earlier construction are
     * replaced without their end being called.
     */
    public ecNative() {
        backgroundMusicPlayer = new ecMusic();
        soundPlayer = new ecSound();
    }
    
    public static void JavaExit(){
    	EW6Activity.GetGameActivity().finish();
	}

	public static void end() {
    	backgroundMusicPlayer.end();
    	soundPlayer.end();
    }
    
    public static float getBackgroundMusicVolume() {
        return backgroundMusicPlayer.getBackgroundVolume();
    }

    public static float getEffectsVolume() {
        return soundPlayer.getEffectsVolume();
    }

    public static void pauseAllEffects() {
        soundPlayer.pauseAllEffects();
    }

    public static void pauseEffect(int streamID) {
        soundPlayer.pauseEffect(streamID);
    }

    public static void pauseBackgroundMusic() {
        backgroundMusicPlayer.pauseBackgroundMusic();
    }

    public static void playBackgroundMusic(boolean isLoop) {
        backgroundMusicPlayer.playBackgroundMusic(isLoop);
    }

    public static int playEffect(String path, boolean isLoop) {
        return soundPlayer.playEffect(path, isLoop);
    }

    public static void preloadBackgroundMusic(String path) {
        backgroundMusicPlayer.preloadBackgroundMusic(path);
    }
    
    public static void preloadEffect(String path) {
        soundPlayer.preloadEffect(path);
    }
    
    public static void resumeAllEffects() {
        soundPlayer.resumeAllEffects();
    }

    public static void resumeEffect(int streamID) {
        soundPlayer.resumeEffect(streamID);
    }

    public static void resumeBackgroundMusic() {
        backgroundMusicPlayer.resumeBackgroundMusic();
    }

    public static void setBackgroundMusicVolume(float volume) {
        backgroundMusicPlayer.setBackgroundVolume(volume);
    }

    public static void setEffectsVolume(float volume) {
        soundPlayer.setEffectsVolume(volume);
    }

    /**
     * Opens the URL with an ACTION_VIEW intent; a failure to start an activity, such as no app
     * able to handle the URL, is caught and printed.
     */
    public static void showWebsite(String strUrl){
    	Context context = EW6Activity.GetContext();
    	Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(strUrl));
        try{
        	context.startActivity(intent);
        }catch(Exception e){
        	e.printStackTrace();
        }
	}

	public static void stopAllEffects() {
        soundPlayer.stopAllEffects();
    }

    public static void stopEffect(int streamID) {
        soundPlayer.stopEffect(streamID);
    }

    public static void stopBackgroundMusic() {
        backgroundMusicPlayer.stopBackgroundMusic();
    }
    
    public static void unloadEffect(String path) {
        soundPlayer.unloadEffect(path);
    }
    
    public void onEnterBackground() {
        backgroundMusicPlayer.onEnterBackground();
        soundPlayer.onEnterBackground();
    }

    public void onEnterForeground() {
    	backgroundMusicPlayer.onEnterForeground();
    	soundPlayer.onEnterForeground();
    }

    
    /**
     * Saves the six given values unchanged into the private "graphicInfo" preferences, along with
     * the CPU ABI, a notch flag, the SDK level and the upper-cased brand. "info" set to true marks
     * that the data was written.
     */
    public static void writeGraphicInfo(int astc, int es3, int atc, int pvr, int dds, int pkm){

    	String cpu = GetCpuAbi();
    	Activity activity = EW6Activity.GetGameActivity();
    	
    	SharedPreferences settings = activity.getSharedPreferences("graphicInfo", Context.MODE_PRIVATE);
    	
    	SharedPreferences.Editor editor = settings.edit();
    	editor.putBoolean("info", true);
    	editor.putInt("astc", astc);
    	editor.putInt("es3", es3);
    	editor.putInt("atc", atc);
    	editor.putInt("pvr", pvr);
    	editor.putInt("dds", dds);
    	editor.putInt("pkm", pkm);
    	editor.putString("cpu", cpu);
    	boolean notch = false;
    	// Any positive value from GetScreenCutout counts as a notch.
    	if(EW6Activity.GetScreenCutout() > 0){
    		notch = true;
    	}
    	editor.putBoolean("notch", notch);
    	editor.putInt("os", android.os.Build.VERSION.SDK_INT);
    	editor.putString("brand", android.os.Build.BRAND.toUpperCase());
    	// apply writes to disk asynchronously: the values are visible in memory at once but may
    	// not yet be persisted.
    	editor.apply();

    }
}
