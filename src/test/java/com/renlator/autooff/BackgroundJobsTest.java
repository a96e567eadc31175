/*
 * Runs the background paths under Robolectric. Each test sets the module settings through
 * CommonCls, fires the pending alarm, and runs the TimerService it starts. It then checks the
 * radio state, the first history entry "Notify:1" and the notifications posted. Other tests send
 * system broadcasts and read the TimerType of the alarm they arm (1 for Wi-Fi, 2 for Bluetooth),
 * and check the notification, the history screen, the vibration preference and the history reset.
 * All tests share the default SharedPreferences, and setUp resets the history count first.
 */
package com.renlator.autooff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.renlator.autooff.controls.CommonCls;
import com.renlator.autooff.controls.NotificationCollCls;
import com.renlator.autooff.controls.TimerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

/** The timers, the receiver, the notification and the history, as Android starts them. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    /**
     * The fields wrap the same Application and the same default preferences that CommonCls reads
     * and writes, so asserts see its stored values.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private final WifiManager wifi = app.getSystemService(WifiManager.class);
    private final BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();

    @Before
    public void setUp() {
        // Restarts the history numbering, so the first entry written in any test is "Notify:1".
        NotificationCollCls.ResetCount(app);
    }

    /** Fires the pending alarm and runs the service that its PendingIntent starts. */
    private void fireAlarm() {
        // Robolectric only records the service that the alarm's PendingIntent starts, so the next
        // line takes that intent and runs TimerService by hand.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Intent started = shadowOf(app).getNextStartedService();
        // Calling startCommand(0, 1) delivers the intent as a first start with no flags.
        Robolectric.buildService(TimerService.class, started).create().startCommand(0, 1);
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private void connectWifi() {
        // Reports a connected TYPE_WIFI network, which the timer and the receiver treat as Wi-Fi
        // in use.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void wifiTimerTurnsIdleWifiOff() {
        CommonCls.SetAutoOffWifiEnabled(app, 1);
        CommonCls.SetAutoOffWifiMinutes(app, 5);
        // fireAlarm needs an alarm pending, so this relies on the setters above having armed one.
        fireAlarm();
        assertFalse(wifi.isWifiEnabled());
        // The entry is the message followed by " : " and more text, so only the prefix is
        // compared.
        assertTrue(prefs.getString("Notify:1", "").startsWith("Turned Wifi off : "));
        assertEquals(1, notifications().size());
    }

    @Test
    public void wifiTimerLeavesDisabledFeatureOrConnectedWifiAlone() {
        // The first firing has the feature flag unset, and the second has it on but Wi-Fi
        // connected; neither may turn Wi-Fi off or add history.
        CommonCls.SetAutoOffWifiMinutes(app, 5);
        fireAlarm();
        CommonCls.SetAutoOffWifiEnabled(app, 1);
        connectWifi();
        fireAlarm();
        assertTrue(wifi.isWifiEnabled());
        // A count of 0, not the -1 default, shows the key that setUp wrote and that no entry
        // followed.
        assertEquals(0, prefs.getInt("TotalNotifyCount", -1));
    }

    @Test
    public void bluetoothTimerTurnsIdleBluetoothOff() {
        shadowOf(bluetooth).setEnabled(true);
        CommonCls.SetAutoOffBluetoothEnabled(app, 1);
        CommonCls.SetAutoOffBluetoothMinutes(app, 5);
        fireAlarm();
        assertEquals(BluetoothAdapter.STATE_OFF, bluetooth.getState());
        assertTrue(prefs.getString("Notify:1", "").startsWith("Turned Bluetooth off : "));
        assertEquals(1, notifications().size());
    }

    @Test
    public void bluetoothTimerLeavesDisabledFeatureOrConnectedDeviceAlone() {
        shadowOf(bluetooth).setEnabled(true);
        CommonCls.SetAutoOffBluetoothMinutes(app, 5);
        fireAlarm();
        CommonCls.SetAutoOffBluetoothEnabled(app, 1);
        // A connected A2DP device counts as Bluetooth in use.
        shadowOf(bluetooth).setProfileConnectionState(BluetoothProfile.A2DP, BluetoothAdapter.STATE_CONNECTED);
        fireAlarm();
        assertEquals(BluetoothAdapter.STATE_ON, bluetooth.getState());
        assertEquals(0, prefs.getInt("TotalNotifyCount", -1));
    }

    /** Sends the broadcast to the manifest's receiver and gives the TimerType of the alarm it arms. */
    private int timerTypeArmedBy(String action) {
        app.sendBroadcast(new Intent(action));
        // Idling the main looper delivers the broadcast to the receiver before the alarms are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextScheduledAlarm also removes the alarm it returns, so each call sees only what
        // this broadcast armed, and 0 means nothing was armed.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        return alarm == null ? 0 : shadowOf(alarm.operation).getSavedIntent().getIntExtra("TimerType", 0);
    }

    @Test
    public void broadcastsRearmTheMatchingAlarm() {
        // Both modules are on with 5 minutes, so either kind of broadcast has a timer to arm.
        prefs.edit().putInt("AutoOffWifiEnabled", 1).putInt("AutoOffWifiMinutes", 5)
                .putInt("AutoOffBluetoothEnabled", 1).putInt("AutoOffBluetoothMinutes", 5).commit();
        // Bluetooth must be on for the Bluetooth broadcasts to arm type 2.
        shadowOf(bluetooth).setEnabled(true);
        assertEquals(1, timerTypeArmedBy(WifiManager.WIFI_STATE_CHANGED_ACTION));
        assertEquals(1, timerTypeArmedBy(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(2, timerTypeArmedBy(BluetoothAdapter.ACTION_STATE_CHANGED));
        assertEquals(2, timerTypeArmedBy(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED));
        connectWifi();
        // With Wi-Fi connected, the connectivity broadcast arms no timer.
        assertEquals(0, timerTypeArmedBy(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void notificationOpensTheHistory() {
        CommonCls.ShowNotification(app, "Turned Wifi off");
        CommonCls.ShowNotification(app, "Turned Bluetooth off");
        // Two events still leave one status-bar notification, which carries a fixed title and
        // text.
        assertEquals(1, notifications().size());
        Notification n = notifications().get(0);
        assertEquals("Auto Off", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Auto Off Notifications", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        // Opening the history through the notification's own intent clears that notification. The
        // history screen lists the two entries, each prefixed with "-", and hides the third,
        // unused line.
        MyNotification history = Robolectric.buildActivity(MyNotification.class, open).setup().get();
        assertTrue(notifications().isEmpty());
        assertTrue(((TextView) history.findViewById(R.id.TextView01)).getText().toString()
                .startsWith("-Turned Wifi off : "));
        assertTrue(((TextView) history.findViewById(R.id.TextView02)).getText().toString()
                .startsWith("-Turned Bluetooth off : "));
        assertEquals(View.GONE, history.findViewById(R.id.TextView03).getVisibility());
    }

    @Test
    public void notificationAndVibrationFollowTheirPrefs() {
        // With status-bar notifications off, the history entry is still written; vibration is off
        // by default.
        prefs.edit().putBoolean("show_statusbar_notifications", false).commit();
        CommonCls.ShowNotification(app, "Turned Wifi off");
        assertTrue(notifications().isEmpty());
        assertTrue(prefs.getString("Notify:1", "").startsWith("Turned Wifi off : "));
        assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());

        prefs.edit().putBoolean("vibrate_when_turning_off", true).commit();
        CommonCls.ShowNotification(app, "Turned Wifi off");
        // Once the vibrate preference is on, each notification vibrates for 100 ms.
        assertEquals(100, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void resetRestartsTheHistoryAndEventTypeIsKept() {
        NotificationCollCls.AddNotification(app, "first");
        NotificationCollCls.AddNotification(app, "second");
        // After the reset, the next entry overwrites "Notify:1" and the count starts again at 1.
        NotificationCollCls.ResetCount(app);
        NotificationCollCls.AddNotification(app, "third");
        assertEquals("third", prefs.getString("Notify:1", ""));
        assertEquals(1, prefs.getInt("TotalNotifyCount", 0));

        NotificationCollCls.SetEventType(app, "wifi");
        assertEquals("wifi", NotificationCollCls.GetEventType(app));
    }
}
