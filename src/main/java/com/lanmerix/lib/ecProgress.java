/*
 * Shows, updates and hides one horizontal ProgressDialog through static calls that post messages
 * to this Handler. The dialog is therefore touched only on the thread whose Looper the handler was
 * built with. The constructor stores itself and the activity in static fields, so static calls
 * reach the most recently built instance and fail before any instance exists.
 */
package com.lanmerix.lib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.lanmerix.ew6.EW6Activity;

public class ecProgress extends Handler {
	
	protected static int unzipFile = 86;
	protected static EW6Activity mContext;
	private static ecProgress mHandler;
	private ProgressDialog mProgressDialog;
	
    public ecProgress(Activity activity){
    	mContext = (EW6Activity) activity;
    	mHandler = this;
    }
    
    public static void static_HideProgress() {
        Message message = new Message();
        message.what = 1;
        message.obj = 1;
        mHandler.sendMessage(message);
    }

    public static void static_SetProgress(int value) {
        Message message = new Message();
        message.what = 2;
        message.obj = value;
        mHandler.sendMessage(message);
    }

    public static void static_ShowProgress() {
        Message message = new Message();
        message.what = 0;
        message.obj = 0;
        mHandler.sendMessage(message);
    }

    /**
     * Ignored when no dialog is showing.
     */
    private void SetProgress(int value) {
        if (mProgressDialog != null) {
            mProgressDialog.setProgress(value);
        }
    }

    private void ShowProgressDialog() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.show();
    }

    public void HideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every sender sets an Integer obj, which this unboxing relies on; codes 0, 1 and 2 show,
        // hide and set progress.
        int msgObj = (Integer)msg.obj;
        switch (msg.what) {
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
