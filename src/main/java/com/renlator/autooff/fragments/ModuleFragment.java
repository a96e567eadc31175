/*
 * Shows one settings page for either the Wi-Fi or the Bluetooth auto-off feature, chosen by the
 * "fragmentType" argument, and keeps it in step with values read and written through CommonCls.
 * onCreateView inflates the layout and binds the views, then instantiateFields loads the stored
 * minutes and description and calls setListeners. setListeners applies the stored enabled state
 * and wires the checkbox and seek bar to save changes back. The static root view is shared by
 * every instance and supplies the Context for each storage call.
 */
package com.renlator.autooff.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlator.autooff.R;
import com.renlator.autooff.controls.CommonCls;

public class ModuleFragment extends Fragment {
    /**
     * Either TYPE_WIFI or TYPE_BT; any other value skips every storage read and write, leaving the
     * defaults on screen.
     */
    private int mCurrentType;

    // UI instantiation
    @BindView(R.id.fragment_module_check)
    CheckBox mChkBox;
    @BindView(R.id.fragment_module_seekbar)
    SeekBar mSeekBar;
    @BindView(R.id.fragment_module_minutes)
    TextView mTextViewMinutes;
    @BindView(R.id.fragment_module_description)
    TextView mDescription;

    /**
     * Static, so each new instance overwrites it; the listeners read its context only when an
     * event fires.
     */
    static ViewGroup root;

    public static final int TYPE_WIFI = 101;
    public static final int TYPE_BT = 102;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // getArguments() must not be null, so the fragment needs an arguments Bundle; a missing
        // key falls back to Wi-Fi.
        mCurrentType = getArguments().getInt("fragmentType", TYPE_WIFI);

        // Inflate the layout container
        root = (ViewGroup) inflater.inflate(R.layout.fragment_module, null);

        // Bind global UI variables
        ButterKnife.bind(this, root);

        // Must run after binding, since it writes straight into the bound views.
        instantiateFields();
        return root;

    }

    public void instantiateFields() {
        // Kept only when the type matches neither constant.
        int minutes = 5;

        if (mCurrentType == TYPE_WIFI) {
            minutes = CommonCls.GetAutoOffWifiMinutes(root.getContext());
            mDescription.setText("Once device is away from router and disconnected, AutoOff can turn off the wifi for you");
        } else if (mCurrentType == TYPE_BT) {
            minutes = CommonCls.GetAutoOffBluetoothMinutes(root.getContext());
            mDescription.setText("Once the bluetooth device is disconnected, AutoOff can turn off bluetooth for you.\nNote: If you have a bluetooth smartwatch, you may get disconnected!");
        }

        // setProgress clamps to 0..30 while the label shows the raw stored number, so a stored 45
        // gives a full bar labelled "45 m".
        mSeekBar.setMax(30);
        mSeekBar.setProgress(minutes);
        mTextViewMinutes.setText(minutes + " m");

        setListeners();
    }

    public void setListeners() {

        // By default, the feature is not enabled
        boolean bool_Enabled = false;

        if (mCurrentType == TYPE_WIFI)
            bool_Enabled = CommonCls.GetAutoOffWifiEnabled(root.getContext());
        else if (mCurrentType == TYPE_BT)
            bool_Enabled = CommonCls.GetAutoOffBluetoothEnabled(root.getContext());


        // The checkbox is only ever set to checked here; when disabled it keeps its layout state
        // and the minute controls are greyed out.
        if (bool_Enabled) {
            mChkBox.setChecked(true);
        } else {
            mSeekBar.setEnabled(false);
            mTextViewMinutes.setEnabled(false);
        }


        mChkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved as 1 for checked and 0 for unchecked.
                int val = 0;
                // Enable or disable feature based on the value
                if (mChkBox.isChecked()) {
                    mSeekBar.setEnabled(true);
                    mTextViewMinutes.setEnabled(true);
                    val = 1;
                } else {
                    mSeekBar.setEnabled(false);
                    mTextViewMinutes.setEnabled(false);
                }

                if (mCurrentType == TYPE_WIFI)
                    CommonCls.SetAutoOffWifiEnabled(root.getContext(), val);
                else if (mCurrentType == TYPE_BT)
                    CommonCls.SetAutoOffBluetoothEnabled(root.getContext(), val);


            }

        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Saves once per drag gesture, when the finger lifts, rather than on every step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mCurrentType == TYPE_WIFI)
                    CommonCls.SetAutoOffWifiMinutes(root.getContext(), seekBar.getProgress());
                else if (mCurrentType == TYPE_BT)
                    CommonCls.SetAutoOffBluetoothMinutes(root.getContext(), seekBar.getProgress());

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // The label follows the bar live while storage waits for onStopTrackingTouch; the
                // listener is attached after the initial setProgress, so that call does not pass
                // through here.
                mTextViewMinutes.setText(seekBar.getProgress() + " m");

            }
        });
    }

}
