/*
 * Shows the log of auto-off events, usually opened from the status-bar notification that
 * CommonCls.ShowNotification posts. onCreate clears that notification, inflates the layout and
 * starts the banner ad. It then reads "TotalNotifyCount" and the matching "Notify:1", "Notify:2",
 * ... strings that NotificationCollCls.AddNotification stored, and places each one in one of nine
 * fixed text views. The ad view is kept in a field so the resume, pause and destroy callbacks can
 * pass those lifecycle events on to it.
 */
package com.renlator.autooff;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renlator.autooff.controls.NotificationCollCls;

public class MyNotification extends Activity {

	private AdView mAdView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		Context context = getApplicationContext();
		
		super.onCreate(savedInstanceState);

		// Removes the status-bar entry that led here, so it does not stay after the log has been
		// viewed.
		NotificationCollCls.ClearNotification(context);

		setContentView(R.layout.mynotificationlayout);

		configureAds();

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

		// Entries are numbered from 1 up to this count; a count of 0 means nothing has been
		// logged, and the loop is skipped.
		int count = settings.getInt("TotalNotifyCount", 0);

		for (int i=0; i < count  ; i++){

			int textBoxId = 0;

			// Maps entry index i to one of nine text views, so index 0 goes to TextView01 and
			// index 8 to TextView09; indexes of 9 and above have no mapped view.
			switch(i) {

			case 0:
				textBoxId = R.id.TextView01;					
				break;
			case 1:
				textBoxId = R.id.TextView02;					
				break;
			case 2:
				textBoxId = R.id.TextView03;					
				break;
			case 3:
				textBoxId = R.id.TextView04;					
				break;
			case 4:
				textBoxId = R.id.TextView05;					
				break;
			case 5:
				textBoxId = R.id.TextView06;					
				break;
			case 6:
				textBoxId = R.id.TextView07;					
				break;
			case 7:
				textBoxId = R.id.TextView08;					
				break;
			case 8:
				textBoxId = R.id.TextView09;					
				break;
			default:
				break;
			}

			TextView	TxtVw = findViewById(textBoxId);

			if (TxtVw != null){
				TxtVw.setVisibility(View.VISIBLE);

				// Stored keys start at 1, so i = 2 reads the "Notify:3" string.
				String tempStr = String.format("Notify:%d", (i+1));

				tempStr = settings.getString(tempStr,"");

				// An empty stored string leaves the view visible with whatever text the layout
				// gives it.
				if (tempStr.length() > 0){
					TxtVw.setText("-" + tempStr);
				}
			}
		}

	}
	
    private void configureAds() 
    {
    	
    	mAdView = findViewById(R.id.adView);
    	
    	mAdView.setVisibility(View.VISIBLE);
    	    		
        if (mAdView != null)
        {	
        	AdRequest adRequest = new AdRequest.Builder().build();
        	
	        if(adRequest != null)
	        {
	            // Comment out following line to disable Ads
	        	mAdView.loadAd(adRequest); 
	        }
        }
    } 
	
    @Override
    public void onStart() 
    {	
        super.onStart();
    }
 
    @Override
    public void onStop() 
    {
        super.onStop();	
    }
    
    @Override
    public void onResume() 
    {
        super.onResume();
        
        if (mAdView != null) { mAdView.resume(); }
    }

    @Override
    public void onPause() 
    {
    	if (mAdView != null) { mAdView.pause(); }
    	
        super.onPause();    
    }
 	
    @Override
    public void onDestroy() 
    {
        if (mAdView != null) { mAdView.destroy(); }
        
		super.onDestroy();  
    }	
	
}
