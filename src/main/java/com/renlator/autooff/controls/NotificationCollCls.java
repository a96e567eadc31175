/*
 * Keeps a numbered log of event messages in default shared preferences and holds the id of the
 * single status-bar notification. AddNotification stores each message under "Notify:n" and updates
 * "TotalNotifyCount", which MyNotification reads back. ResetCount sets the count to 0, so later
 * messages are written again starting from "Notify:1".
 */
package com.renlator.autooff.controls;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class NotificationCollCls {
	
	public static final int NOTIFICATION_ID = 1;
	
	/**
	 * Number of the most recent message, shared by all callers in the process; AddNotification
	 * counts up from this in-memory value, not from the stored count.
	 */
	static int mMsgCount;

	public static void ResetCount(Context context){
		
		mMsgCount = 0;

		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor editor = app_preferences.edit();

		// Older "Notify:n" strings stay in preferences, but readers stop at this count, so they
		// are no longer shown.
		editor.putInt("TotalNotifyCount", mMsgCount);

		editor.commit();
	}
	
	public static void SetEventType(Context context, String evtTypeStr){

		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor editor = app_preferences.edit();

		editor.putString("EventType", evtTypeStr);

		editor.commit();

	}

	public static String GetEventType(Context context){
		
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);

		// Returns "" when no event type has been stored.
		return app_preferences.getString("EventType","");
	}
	
	public static void AddNotification(Context context, String strMsg){
		
		// Incremented before use, so numbering starts at 1: after a reset, the first message goes
		// to "Notify:1" and the count becomes 1.
		mMsgCount++;

		String tempStr = String.format("Notify:%d", mMsgCount);

		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor editor = app_preferences.edit();

		editor.putString(tempStr, strMsg);

		editor.putInt("TotalNotifyCount", mMsgCount);

		editor.commit();
	}
	
	public static void ClearNotification(Context context){

		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE); 

		mNotificationManager.cancel(NOTIFICATION_ID);
	}

}
