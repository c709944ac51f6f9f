/*
 * Plays one background track from the app's assets with an optional SubRip subtitle, and tracks
 * pause state across app background and foreground changes. preloadBackgroundMusic must run first
 * to create the MediaPlayer. playBackgroundMusic then prepares it asynchronously, and the prepared
 * callback seeks to the start, plays and posts message 0 to this Handler so handleMessage attaches
 * the subtitle from R.raw.sub. Volume is held in fields so a player created later starts at the
 * last level, and two flags tell backgrounding pauses apart from user pauses.
 */
package com.lanmerix.lib;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanmerix.ew6.EW6Activity;
import com.lanmerix.ew6.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ecMusic extends Handler {
    private boolean mManualPaused = false;    //user manual pause mark
    private MediaPlayer mBackgroundMediaPlayer;
    /**
     * Set by pauseBackgroundMusic or onEnterBackground; cleared by resume, foreground resume, stop
     * and play.
     */
    private boolean mIsPaused;
    private float mLeftVolume;
    private float mRightVolume;
    private String mCurrentPath;
	private static final String TAG = "ecMusic";
    
    /**
     * The implicit Handler() constructor binds to the constructing thread's Looper, which must
     * exist; subtitle loading then runs on that thread.
     */
    ecMusic(){
    	initData();
    }
    
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void AddTimedTextSource(){	

		// Any failure here, including an empty path from getSubtitleFile, is caught and only
		// printed.
		try{
			String path = getSubtitleFile(R.raw.sub);
			mBackgroundMediaPlayer.addTimedTextSource(path, MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP);	
			
			final MediaPlayer.TrackInfo[] trackInfoArray = mBackgroundMediaPlayer.getTrackInfo();	
			if(trackInfoArray != null && trackInfoArray.length > 0){		
				for(int i=0; i<trackInfoArray.length; i++){
					MediaPlayer.TrackInfo info = trackInfoArray[i];
					// select every timed text track
					if(info.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT){
						mBackgroundMediaPlayer.selectTrack(i);
					}
				}
			}
			// The listener body is empty, so cues arrive but this class displays nothing.
			mBackgroundMediaPlayer.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
	
				@Override
				public void onTimedText(MediaPlayer mp, TimedText text) {
				}
				    });
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Closes each non-null stream separately so one failing close does not stop the rest.
     */
    private void closeStreams(Closeable... closeable) {
        if (closeable != null)
            for (Closeable current : closeable)
                if (current != null)
                    try {
                        current.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
    }

    private void copyFile(InputStream from, OutputStream to) throws IOException {
        byte[] buf = new byte[1024];
        int length;
        // Copies until read signals end of stream with -1; the caller closes both streams.
        while ((length = from.read(buf)) != -1)
            to.write(buf, 0, length);
    }
    
    /**
     * openFd needs the asset stored uncompressed in the package. On any failure the half-built
     * player is released and null is returned. The current volume fields are applied so a new
     * player keeps the last setting.
     */
    private MediaPlayer createMediaplayerFromAssets(String path) {
        MediaPlayer mediaPlayer = null;
		Context context = EW6Activity.GetContext();

        try {
	        AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd(path);

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(),
                    assetFileDescriptor.getLength());
            assetFileDescriptor.close();
            mediaPlayer.setVolume(mLeftVolume, mRightVolume);
        } catch (Exception e) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = null;
			Log.e(ecMusic.TAG, "error: " + e.getMessage(), e);
        }
        return mediaPlayer;
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private int findTrackIndexFor(int mediaTrackType, MediaPlayer.TrackInfo[] trackInfo)	{	
    	// Returns the first index whose track type matches, or -1 when none does.
    	int index = -1;	
    	
    	for(int i=0; i<trackInfo.length; i++)	{		
    		if(trackInfo[i].getTrackType() == mediaTrackType)	{			
    			return i;		
    		}	
    	}	
    	
    	return index;
    }
      
    /**
     * Copies a raw resource into the app's private files directory under its resource entry name.
     * An existing file there is returned without recopying, and an empty string is returned if the
     * copy fails.
     */
    private String getSubtitleFile(int resourceId) {
        String fileName = "";
		Context context = EW6Activity.GetContext();
        Resources resources = context.getResources();
        String entryName = resources.getResourceEntryName(resourceId);
        File subtitleFile = context.getFileStreamPath(entryName);
        if (subtitleFile.exists()) {
			ecLogUtil.ecLogDebug(ecMusic.TAG, "Subtitle already exists");
            return subtitleFile.getAbsolutePath();
        }else{
			ecLogUtil.ecLogDebug(ecMusic.TAG, "Subtitle does not exists, copy it from res/raw");
		}
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = context.getResources().openRawResource(resourceId);
            // Append is false, so any earlier content is overwritten.
            outputStream = new FileOutputStream(subtitleFile, false);
            copyFile(inputStream, outputStream);
            fileName = subtitleFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStreams(inputStream, outputStream);
        }
        return fileName;
    }
    
    /**
     * Resets volume to half, drops the player and path, and clears mIsPaused; mManualPaused keeps
     * its value.
     */
    private void initData() {
        mLeftVolume = 0.5f;
        mRightVolume = 0.5f;
        mBackgroundMediaPlayer = null;
        mIsPaused = false;
        mCurrentPath = null;
    }
    
    /**
     * Defers subtitle loading to handleMessage through the Handler queue, and skips it below
     * Lollipop.
     */
    protected void LoadSubtitle() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
        Message message = new Message();
        message.what = 0;  
        message.obj = 0;  
        sendMessage(message);
     }

    public void end() {
    	if(mBackgroundMediaPlayer != null){
            mBackgroundMediaPlayer.release();
    	}
        initData();
    }
   
    /**
     * Returns 0 without a player; otherwise the average, which equals the single level because
     * setBackgroundVolume keeps both channels equal.
     */
    float getBackgroundVolume() {
        if (mBackgroundMediaPlayer == null)
            return 0.0f;
        else
            return (mLeftVolume + mRightVolume) / 2;
    }
   
    @Override  
    public void handleMessage(Message msg) {  
    	super.handleMessage(msg); 
    	if(msg.what == 0){
    		AddTimedTextSource();
    	}        
    }  

    void onEnterBackground() {
        // pause the background music if it is playing
        try {
            if (mBackgroundMediaPlayer != null &&
                mBackgroundMediaPlayer.isPlaying()) {
                mBackgroundMediaPlayer.pause();
                mIsPaused = true;
            }   
        } catch (IllegalStateException e) {
            Log.e(TAG, "onEnterBackground, IllegalStateException was triggered!");
        }
    }

    void onEnterForeground() {
        // resume from the paused position unless the user paused manually
        try {
            // A pause from pauseBackgroundMusic leaves mManualPaused true and blocks this
            // automatic resume.
            if (!mManualPaused && mBackgroundMediaPlayer != null &&
                mIsPaused)
            {
                    mBackgroundMediaPlayer.start();
                    mIsPaused = false;
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "onEnterForeground, IllegalStateException was triggered!");
        }
    }
    
    /**
     * Marks the pause as manual, so onEnterForeground leaves it paused until resumeBackgroundMusic
     * or playBackgroundMusic.
     */
    void pauseBackgroundMusic() {
        if (mBackgroundMediaPlayer != null
                && mBackgroundMediaPlayer.isPlaying()) {
            mBackgroundMediaPlayer.pause();
            mIsPaused = true;
            mManualPaused = true;
        }
    }
  
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    void playBackgroundMusic(final boolean isLoop) {
        // Needs preloadBackgroundMusic first; with no player it only logs an error.
        if (mBackgroundMediaPlayer == null) {
            ecLogUtil.ecLogError(TAG, "playBackgroundMusic: background media player is null");
        } else {
            mBackgroundMediaPlayer.setLooping(isLoop);
    
            try {
            	// start the playback
                mBackgroundMediaPlayer.setOnPreparedListener(
                        new MediaPlayer.OnPreparedListener() {       
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mBackgroundMediaPlayer.seekTo(0);
                        mBackgroundMediaPlayer.start();
                        LoadSubtitle();
                    }       
                });
    
                // prepareAsync is legal only from MediaPlayer's initialized or stopped states, so
                // playing again while already prepared throws, and the catch below logs it; after
                // stopBackgroundMusic it can prepare again.
                mBackgroundMediaPlayer.prepareAsync();
                // The flags are cleared at once, before onPrepared has actually started playback.
                mIsPaused = false;
                mManualPaused = false;
            }
            catch (Exception e) {
                ecLogUtil.ecLogError(TAG, "playBackgroundMusic: error state");
            }
        }
    }
  
    /**
     * Keeps the existing player when the path is unchanged; otherwise it releases that player and
     * creates a new one. The path is recorded even when creation returns null, so repeating the
     * same path keeps the null player.
     */
    void preloadBackgroundMusic(String path) {
        // preload the music
        if ((mCurrentPath == null) || (!mCurrentPath.equals(path))) {
            // cleanup if we have one instance already
            if (mBackgroundMediaPlayer != null)
            	mBackgroundMediaPlayer.release();
            mBackgroundMediaPlayer = createMediaplayerFromAssets(path);
            mCurrentPath = path;
        }
    }
    
    void resumeBackgroundMusic()
    {
        // Clears both flags, so this also lifts a manual pause.
        if (mBackgroundMediaPlayer != null && mIsPaused) {
            mBackgroundMediaPlayer.start();
            mIsPaused = false;
            mManualPaused = false;
        }
    }
    
    void setBackgroundVolume(float volume) {
        // Clamps to 0..1, so 1.5 becomes 1.0 and -0.2 becomes 0.0; the value is stored even with
        // no player so the next one created uses it.
        if (volume < 0.0f) {
            volume = 0.0f;
        }
        
        if (volume > 1.0f) {
            volume = 1.0f;
        }
        
        mLeftVolume = mRightVolume = volume;
        if (mBackgroundMediaPlayer != null) {
            mBackgroundMediaPlayer.setVolume(mLeftVolume, mRightVolume);
        }
    }

    void stopBackgroundMusic() {
        if (mBackgroundMediaPlayer != null) {
            // mIsPaused is cleared, so resumeBackgroundMusic does nothing afterwards; only
            // playBackgroundMusic restarts it by preparing again.
            mBackgroundMediaPlayer.stop();
            mIsPaused = false;
        }
    }
}
