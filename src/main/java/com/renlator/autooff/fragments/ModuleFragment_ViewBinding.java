/*
 * Connects ModuleFragment's annotated view fields to the views of an inflated layout and clears
 * them again. The constructor looks up each id in source and fails, naming the field, if a view is
 * missing or of the wrong type. unbind nulls those fields and the stored target, so the target
 * must not use its views afterwards.
 */
package com.renlator.autooff.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renlator.autooff.R;

public class ModuleFragment_ViewBinding <T extends ModuleFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ModuleFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mChkBox = Utils.findRequiredViewAsType(source, R.id.fragment_module_check, "field 'mChkBox'", CheckBox.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.fragment_module_seekbar, "field 'mSeekBar'", SeekBar.class);
    target.mTextViewMinutes = Utils.findRequiredViewAsType(source, R.id.fragment_module_minutes, "field 'mTextViewMinutes'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.fragment_module_description, "field 'mDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mChkBox = null;
    target.mSeekBar = null;
    target.mTextViewMinutes = null;
    target.mDescription = null;

    this.target = null;
  }
}
