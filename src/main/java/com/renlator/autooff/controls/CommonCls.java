/*
 * Keeps the Wi-Fi and Bluetooth auto-off settings in default shared preferences and turns them
 * into one-shot alarms that start TimerService. Each setter writes its value and then calls
 * SetAlarm for its radio type. SetAlarm either schedules a wakeup alarm the stored number of
 * minutes ahead or cancels the pending alarm when the minutes are 0. When the alarm fires,
 * TimerService uses the CheckNeedToDisable methods to decide and the Turn methods to switch the
 * radio off, and the Turn methods report the event through ShowNotification.
 */
package com.renlator.autooff.controls;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.renlator.autooff.MyNotification;
import com.renlator.autooff.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CommonCls {
	
	/**
	 * Log tag used by every Log.v call in this package.
	 */
	static String MY_TAG = "com.renlator";
	
	/**
	 * Intent extra key that carries the timer type from SetAlarm to TimerService.
	 */
	static String TIMER_TYPE_NAME_STR = "TimerType";
	
	/**
	 * Timer type values; SetAlarm and TimerService act only on these two.
	 */
	static int  TIMER_TYPE_WIFI = 1;
	static int  TIMER_TYPE_BLUETOOTH = 2;

	public static boolean GetAutoOffWifiEnabled(Context context)
	{
		// Only a stored value of exactly 1 counts as enabled; the default of -1 for a missing key,
		// or any other number such as 0, gives false.
		boolean RetVal = false;
		
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);

		int OnOffValue = app_preferences.getInt("AutoOffWifiEnabled", -1);

		if (OnOffValue == 1)
		{
			RetVal = true;	
		}

		return RetVal;
	}

	public static void SetAutoOffWifiEnabled(Context context, int enable)
	{
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor editor = app_preferences.edit();

		editor.putInt("AutoOffWifiEnabled", enable);
		// commit writes synchronously, so SetAlarm below reads the value just stored.
		editor.commit();
		
		// Rescheduling here makes enabling or disabling take effect at once, using the stored
		// minutes.
		SetAlarm( context,TIMER_TYPE_WIFI);
	}
	
	/**
	 * Returns 0 when never set, which SetAlarm treats as no timer.
	 */
	public static int GetAutoOffWifiMinutes(Context context)
	{
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);

		return app_preferences.getInt("AutoOffWifiMinutes", 0);
	}
	
	public static void SetAutoOffWifiMinutes(Context context, int minutes)
	{
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor editor = app_preferences.edit();

		editor.putInt("AutoOffWifiMinutes", minutes);
		editor.commit();
		
		// A new minute value restarts the countdown from now.
		SetAlarm( context,TIMER_TYPE_WIFI);
	}
	
	public static boolean GetAutoOffBluetoothEnabled(Context context)
	{
		boolean RetVal = false;
		
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);

		int OnOffValue = app_preferences.getInt("AutoOffBluetoothEnabled", -1);

		if (OnOffValue == 1)
		{
			RetVal = true;	
		}

		return RetVal;
	}

	public static void SetAutoOffBluetoothEnabled(Context context, int enable)
	{
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor editor = app_preferences.edit();

		editor.putInt("AutoOffBluetoothEnabled", enable);
		editor.commit();
		
		SetAlarm( context,TIMER_TYPE_BLUETOOTH);
	}
	
	public static int GetAutoOffBluetoothMinutes(Context context)
	{
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);

		return app_preferences.getInt("AutoOffBluetoothMinutes", 0);
	}
	
	public static void SetAutoOffBluetoothMinutes(Context context, int minutes)
	{
		SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor editor = app_preferences.edit();

		editor.putInt("AutoOffBluetoothMinutes", minutes);
		editor.commit();
		
		SetAlarm( context,TIMER_TYPE_BLUETOOTH);
	}
	
	static void SetAlarm(Context context, int timerType){
		
		// Stays 0 for an unknown timer type, which leads to the cancel branch below.
		long updateTime = 0;
	    
	    AlarmManager mgr=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

	    Intent newIntent = new Intent(context, TimerService.class);
	    
	    if (timerType == TIMER_TYPE_WIFI) {
		 
		    newIntent.putExtra(TIMER_TYPE_NAME_STR, TIMER_TYPE_WIFI);   
				    
		    updateTime = GetAutoOffWifiMinutes(context);
	    }
	    else if (timerType == TIMER_TYPE_BLUETOOTH) {
		 
		    newIntent.putExtra(TIMER_TYPE_NAME_STR, TIMER_TYPE_BLUETOOTH);   
				    
		    updateTime = GetAutoOffBluetoothMinutes(context);
	    }
	    
		// The data URI includes the timer type, so the Wi-Fi and Bluetooth intents differ under
		// Intent.filterEquals (extras are not compared) and each type gets its own PendingIntent
		// even though both use request code 0.
		Uri data=Uri.withAppendedPath(Uri.parse("RenlaTor://AutoOnOff/ID/#" + timerType), 
                String.valueOf(timerType));
	    
	    newIntent.setData(data);
	    
	    // FLAG_UPDATE_CURRENT reuses this type's PendingIntent and refreshes its extras, so
	    // setting the alarm again replaces the earlier one instead of adding a second.
	    PendingIntent pendIntent=PendingIntent.getService(context, 0,
	                                               newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    
	    if (updateTime > 0){
	    	
	    	// For example, 15 minutes becomes 15 * 60 * 1000 = 900000 ms after the current time.
	    	updateTime *= 60; // Seconds
	    	updateTime *= 1000; // Milli seconds
	    	
	    	long currentTime=System.currentTimeMillis();
	    	
	    	currentTime=(currentTime + updateTime);

	    	// RTC_WAKEUP fires at wall-clock time even if the device is asleep; the alarm fires
	    	// once, so another event has to call SetAlarm again to restart it.
	    	mgr.set(AlarmManager.RTC_WAKEUP, currentTime,
	    		 pendIntent);
	    	
	    	Log.v(MY_TAG, "SetAlarm(Type:" + timerType + "): Alarm set for " + updateTime);
	    }
	    else //Cancel existing
	    {
	    	// Minutes of 0 or less cancel any pending alarm for this type.
	    	mgr.cancel(pendIntent);
	    }
	}
	
	public static void TurnWifiOnOff(Context context, boolean actionOnOff)
	{
		WifiManager m = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		m.setWifiEnabled(actionOnOff);
		
		ShowNotification(context, "Turned Wifi off");			
	}
	
	/**
	 * True only when Wi-Fi auto-off is enabled, Wi-Fi is switched on and the Wi-Fi network is not
	 * connected; a null service or null network info gives false.
	 */
	public static boolean CheckNeedToDisableWifi(Context context)
	{
		boolean retVal = false;
		
		if (GetAutoOffWifiEnabled(context)){
			
			ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (conMan != null){
				
				NetworkInfo networkInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				
				if (networkInfo != null) {
                    // We are not connecting to any wifi network
                    if (!networkInfo.isConnected()) {
                    	
                    	WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    	
                    	if ((wifi != null) && (wifi.isWifiEnabled())){
                    		retVal = true;	
                    	}                    	
                    } 
				}
			}			
		}
		return retVal;
	}
	
	/**
	 * True only when Bluetooth auto-off is enabled, the adapter is on and the health, headset and
	 * A2DP profiles all report disconnected; a connection on any one of them keeps Bluetooth on.
	 */
	public static boolean CheckNeedToDisableBluetooth(Context context){
		
		boolean retVal = false;
		
		if (GetAutoOffBluetoothEnabled(context)){
			
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

			int stateHealth  = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH);
			int stateHeadset = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
			int stateA2dp    = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
			
			if ((stateHealth  == BluetoothAdapter.STATE_DISCONNECTED) &&
				(stateHeadset == BluetoothAdapter.STATE_DISCONNECTED) &&
				(stateA2dp    == BluetoothAdapter.STATE_DISCONNECTED) &&
				(bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON)){
				
				retVal = true;
			}
			
		}
		
		return retVal;
	}
	
	public static void TurnBluetoothOnOff(Context context, boolean actionOnOff){
		
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
		bluetoothAdapter.disable();
		
		ShowNotification(context, "Turned Bluetooth off");			
	}
	
	/**
	 * Records the message with a timestamp in the event log, then optionally posts a status-bar
	 * notification and vibrates, each controlled by its own preference.
	 */
	public static void ShowNotification(Context context, String statusStr)
	{
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(context);

		// Status-bar notifications are on unless the user turned them off, while vibration below
		// is off unless the user turned it on.
		boolean showNotifications = prefs.getBoolean("show_statusbar_notifications",true);

		Calendar calNow = Calendar.getInstance();

		// The fixed US locale gives an English day and month name, the day of the month and a
		// 12-hour time with AM/PM.
		SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d, hh:mm a", Locale.US);

		String timeNowStr = sdf.format(calNow.getTime());

		// The log entry is stored even when status-bar notifications are turned off.
		NotificationCollCls.AddNotification(context, statusStr + " : " + timeNowStr);

		if (showNotifications)
		{
			NotificationManager mNotificationManager;

			mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

			CharSequence contentTitle = context.getString(R.string.app_name);

			long when = System.currentTimeMillis();

			CharSequence contentText = "Auto Off Notifications";

			// Tapping opens MyNotification, which shows the stored log; NEW_TASK is needed because
			// the context here can be a service or receiver rather than an activity.
			Intent notificationIntent = new Intent(context, MyNotification.class);

			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
			notificationBuilder.setContentTitle(contentTitle);
			notificationBuilder.setContentText(contentText);			
			notificationBuilder.setSmallIcon(R.drawable.ic_notification);
			notificationBuilder.setAutoCancel(true);
			notificationBuilder.setContentIntent(contentIntent);
			notificationBuilder.setColor(Color.parseColor("#3F51B5"));    
			notificationBuilder.setWhen(when);
			// Every post uses the single NOTIFICATION_ID and so replaces the previous one, which
			// keeps at most one entry in the status bar; MyNotification clears it by the same id.
			mNotificationManager.notify(NotificationCollCls.NOTIFICATION_ID, notificationBuilder.build());
		}

		boolean needVibrate = prefs.getBoolean("vibrate_when_turning_off",false);

		if (needVibrate)
		{

			// A vibration failure is only logged, so it does not interrupt the alarm handling that
			// called this method.
			try
			{
				Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

				// Vibrate for 100 milliseconds
				v.vibrate(100);  
			}
			catch (Exception ex)
			{
				Log.v(MY_TAG, "ShowNotification.getSystemService():" + "Exception: " + ex.getMessage());	
			}
		}		
	}

	
}
