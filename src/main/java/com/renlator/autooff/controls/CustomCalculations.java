/*
 * Two view helpers: one swaps a module icon with a pop-in scale animation, and the other sizes a
 * view as a share of the screen height.
 */
package com.renlator.autooff.controls;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.renlator.autooff.R;

public class CustomCalculations {
	
	/**
	 * Position 1 picks the Bluetooth icon; every other position keeps the Wi-Fi icon.
	 */
	public static void animateFAB(int position, ImageView iv_ModIcon) {
        //Icon change animation
        Interpolator inter = new OvershootInterpolator(3.0f);

        int loResID = R.drawable.module_icon_wifi;

        if (position == 1){
        	loResID =  R.drawable.module_icon_bluetooth;
        }

        // Scales from 0 to full size around the view's center; the 3.0 overshoot tension makes the
        // icon grow past full size briefly before it settles, and fill-after keeps the final
        // scale.
        Animation anim = new ScaleAnimation(0, 1, 0, 1, iv_ModIcon.getWidth() / 2, iv_ModIcon.getHeight() / 2);
        anim.setFillAfter(true);
        anim.setInterpolator(inter);
        anim.setDuration(450);
        iv_ModIcon.startAnimation(anim);
        iv_ModIcon.setImageResource(loResID);
    }
	
	
	@SuppressWarnings("deprecation") 
	public static void setViewHeight(View view,Context context, double factor) //eg: factor 0.4 means 40% of the screen height will be occupied by the view
	{
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();    
		// For example, a factor of 0.4 on a display 1920 pixels high gives 768; the int cast drops
		// any fraction.
		view.getLayoutParams().height = (int) (display.getHeight() * factor);
	}

}
