package com.renlator.autooff;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The notification and vibration settings that CommonCls.ShowNotification reads from the default
 * shared preferences.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
