/*
 * Uses MainActivity as a user would. setUp stores 5 minutes for both modules and then builds the
 * activity through its whole lifecycle. One test turns the pager and checks the icon and the
 * header height. Another drives each module page's checkbox and slider, checking the stored
 * preferences, the minutes label and the one pending alarm. A third opens Settings from the menu,
 * changes both preferences and checks their effect when Wi-Fi is turned off.
 */
package com.renlator.autooff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renlator.autooff.controls.CommonCls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/** The main screen and the two module pages, used as a user does. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private MainActivity activity;

    @Before
    public void setUp() {
        // Written before the activity is built, so both pages start with "5 m" on the label.
        prefs.edit().putInt("AutoOffWifiMinutes", 5).putInt("AutoOffBluetoothMinutes", 5).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void turningThePageAnimatesTheModuleIcon() {
        ImageView icon = activity.findViewById(R.id.main_module_icon);
        assertEquals(R.drawable.module_icon_wifi, shadowOf(icon.getDrawable()).getCreatedFromResId());
        ((ViewPager) activity.findViewById(R.id.main_pager)).setCurrentItem(1);
        assertEquals(R.drawable.module_icon_bluetooth, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertTrue(icon.getAnimation() instanceof ScaleAnimation);

        // Checks the 0.3 header ratio against the display, for example 800 × 0.3 = 240.
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        assertEquals((int) (screenHeight * 0.3), activity.findViewById(R.id.main_header).getHeight());
    }

    /** The TimerType of the one pending alarm, or 0 when none is pending. */
    private int armedTimerType() {
        // Unlike getNextScheduledAlarm, getScheduledAlarms leaves the alarms pending, so repeated
        // checks see the same state.
        List<ShadowAlarmManager.ScheduledAlarm> pending = alarms.getScheduledAlarms();
        return pending.isEmpty() ? 0 : shadowOf(pending.get(0).operation).getSavedIntent().getIntExtra("TimerType", 0);
    }

    private void useModulePage(int position, String enabledKey, String minutesKey, int timerType) {
        View page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.main_pager + ":" + position).getView();
        CheckBox box = page.findViewById(R.id.fragment_module_check);
        SeekBar slider = page.findViewById(R.id.fragment_module_seekbar);
        TextView label = page.findViewById(R.id.fragment_module_minutes);
        assertEquals("5 m", label.getText().toString());
        // The slider stays disabled while the module is off.
        assertFalse(slider.isEnabled());

        // Checking the box stores 1, enables the slider and arms the module's alarm with its
        // TimerType.
        box.performClick();
        assertEquals(1, prefs.getInt(enabledKey, -1));
        assertTrue(slider.isEnabled());
        assertEquals(timerType, armedTimerType());

        slider.setProgress(7);
        // setProgress alone saves nothing; the value is stored only when the listener sees the
        // touch end, as it does when a finger lifts.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        assertEquals(7, prefs.getInt(minutesKey, -1));
        assertEquals("7 m", label.getText().toString());
        // Changing the minutes replaces the armed alarm rather than adding a second one.
        assertEquals(1, alarms.getScheduledAlarms().size());

        // A value of 0 minutes leaves no alarm pending.
        slider.setProgress(0);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        assertEquals(0, armedTimerType());

        box.performClick();
        // Unchecking stores 0 and disables both the slider and its label.
        assertEquals(0, prefs.getInt(enabledKey, -1));
        assertFalse(slider.isEnabled());
        assertFalse(label.isEnabled());
    }

    @Test
    public void wifiPageSetsTheWifiTimer() {
        useModulePage(0, "AutoOffWifiEnabled", "AutoOffWifiMinutes", 1);
    }

    @Test
    public void bluetoothPageSetsTheBluetoothTimer() {
        useModulePage(1, "AutoOffBluetoothEnabled", "AutoOffBluetoothMinutes", 2);
    }

    private static void clickEntry(ListView list, int position) {
        // performItemClick takes the row view, its position and its id, as a real tap on the list
        // would.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    @Test
    public void settingsFromTheMenuChangeNotificationAndVibration() {
        Menu menu = shadowOf(activity).getOptionsMenu();
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        clickEntry(settings.getListView(), 1);
        // The two clicks flip both preferences from their defaults, leaving vibration on and
        // status-bar notifications off.
        clickEntry(settings.getListView(), 0);

        // Turning Wi-Fi off goes through the notification path, so it shows the new preferences.
        CommonCls.TurnWifiOnOff(app, false);
        assertEquals(100, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }
}
