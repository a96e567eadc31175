/*
 * Handles each alarm started by CommonCls.SetAlarm. It reads the timer type extra, checks again
 * whether the matching radio should be turned off, switches it off if so, and then stops itself.
 * Both start callbacks run the same handler.
 */
package com.renlator.autooff.controls;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class TimerService extends Service {

	public TimerService() {
		super();
	}
	

	@Override
	public void onCreate() {
	}

	@Override
	public void onStart(Intent intent, int startId) {
		HandleTheCall(intent);

		// The work finishes synchronously before this point, so the service can stop right away.
		this.stopSelf();
	}


	void HandleTheCall(Intent intent) {

		if (intent != null){
			
			Bundle values=intent.getExtras();

			if (values != null){

				Context context = getApplicationContext();

				// Gives 0 when the extra is missing, which matches neither type, so nothing
				// happens.
				int timerType=values.getInt(CommonCls.TIMER_TYPE_NAME_STR);

				if (timerType == CommonCls.TIMER_TYPE_WIFI) {

					// Checking again at fire time leaves a radio alone if it connected or was
					// switched off during the countdown.
					if(CommonCls.CheckNeedToDisableWifi(context)){
						
						Log.v(CommonCls.MY_TAG, "TimerService:: Turning off Wifi");
						
						CommonCls.TurnWifiOnOff(context,false);	
					}
				}
				else if(timerType == CommonCls.TIMER_TYPE_BLUETOOTH){
					if(CommonCls.CheckNeedToDisableBluetooth(context)){
						
						Log.v(CommonCls.MY_TAG, "TimerService:: Turning off Bluetooth");
						
						CommonCls.TurnBluetoothOnOff(context,false);	
					}
				}

			}
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		HandleTheCall(intent);

		this.stopSelf();

		// The service is not restarted if it is killed; only a new alarm starts it again.
		return Service.START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
