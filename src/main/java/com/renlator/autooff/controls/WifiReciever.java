/*
 * Restarts the auto-off countdown whenever a radio event suggests the radio may now be idle. For
 * Wi-Fi, being switched on or losing its connection calls SetAlarm; for Bluetooth, being switched
 * on or any change in connection state does. Each branch runs only when auto-off is enabled for
 * that radio, and TimerService makes the final decision when the alarm fires.
 */
package com.renlator.autooff.controls;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class WifiReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (CommonCls.GetAutoOffWifiEnabled(context)){
			
			if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) 
			{
				WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				
				if (wifi != null){
					
					// Only the enabled state schedules a timer; the enabling, disabling and
					// disabled states do nothing.
					switch (wifi.getWifiState()) {
						case WifiManager.WIFI_STATE_ENABLED:
							CommonCls.SetAlarm(context, CommonCls.TIMER_TYPE_WIFI);
							break;	
					}	
				}			  
			}
			else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
				CheckWifiStatus(context, intent);
			}
		}
		
		if (CommonCls.GetAutoOffBluetoothEnabled(context)){
			
			if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
			
				BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				   
				if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON){
					CommonCls.SetAlarm(context, CommonCls.TIMER_TYPE_BLUETOOTH);  
				}			
			}
			
			
			else if (intent.getAction().equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)){
				
				// Any connection change rearms the timer; if a device is still connected when it
				// fires, CheckNeedToDisableBluetooth keeps Bluetooth on.
				CommonCls.SetAlarm(context, CommonCls.TIMER_TYPE_BLUETOOTH);  	
			}

		}
	}
		
	void CheckWifiStatus(Context context, Intent intent){
		
		ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	
		if (conMan != null){
			
			NetworkInfo networkInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			// Only a known, unconnected Wi-Fi network starts the timer; connecting does not cancel
			// a pending alarm, because the check in TimerService handles that case.
			if (networkInfo != null && !networkInfo.isConnected()) {
				CommonCls.SetAlarm(context, CommonCls.TIMER_TYPE_WIFI);
			}			
		}
	}
}
