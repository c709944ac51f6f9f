package com.lanmerix.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.lanmerix.ew6.EW6Activity;

/**
 * Handler for progress messages: msg.what 0 shows, 1 hides, 2 sets the value from msg.obj.
 */
public class ecProgress extends Handler {
	
	protected static int unzipFile = 86;
	protected static EW6Activity mContext;
	
    public ecProgress(Activity context){
    	mContext = (EW6Activity) context;
    }
    
    public static void static_HideProgress() {
        Message message = new Message();
        message.what = 1;
        message.obj = 1;
    }

    public static void static_SetProgress(int value) {
        Message message = new Message();
        message.what = 2;
        message.obj = value;
    }

    public static void static_ShowProgress() {
        Message message = new Message();
        message.what = 0;
        message.obj = 0;
    }

    private void SetProgress(int value) {}

    private void ShowProgressDialog() {}

    public void HideProgressDialog() {}

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int msgWhat = msg.what;
        // msg.obj must be a non-null Integer for every message, even show and hide, or this line
        // throws.
        int msgObj = (Integer)msg.obj;
        // Other what values are ignored.
        switch (msgWhat) {
            case 0:
                ShowProgressDialog();
                break;
            case 1:
                HideProgressDialog();
                break;
            case 2:
                SetProgress(msgObj);
                break;
        }
    }
}
