/*
 * Menu screen subclass. On create it stores a version string in the "appPrefs" preferences. On
 * resume it places a banner ad inside the RelativeLayout with id spacer, and on pause it removes
 * the banner from that layout.
 */
package com.evvetro.games.basketball;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.evvetro.games.basketball.shared.Menu;

public class MenuSub extends Menu 
{
	/*
	 * if you change target game mode, CHANGE THIS
	 */
	public static String 	gameName = "basketball";
	public AdBanner 		adBanner = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// quick clean up stuff if you update the app
		SharedPreferences settings = getSharedPreferences("appPrefs", MODE_PRIVATE);
		// A missing key returns the supplied default, so a first launch also takes the branch
		// below.
		String version = settings.getString("version", "");
		
		// versionUpdated comes from the superclass. Setting it keeps this branch from running
		// again while it stays true.
		if(!versionUpdated && !version.equals("1.11"))
		{
			versionUpdated = true;
			
			SharedPreferences.Editor editor = settings.edit();
        	editor.putString("version", "1.11");
        	
        	// commit writes synchronously, so the next read of "version" sees the new value.
        	editor.commit();
		}
	}	
	
    @Override
    protected void onResume() 
    {        
        super.onResume();
        
        // The spacer view must be a RelativeLayout in the current content view, or this cast
        // throws.
        RelativeLayout mainLayout = (RelativeLayout) this.findViewById(R.id.spacer);
                       
        if(adBanner == null)
        	adBanner = new AdBanner(this);
        
        RelativeLayout.LayoutParams rlayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	// This add is paired with removeView in onPause, so the banner never still has a parent
    	// when it is added here.
    	mainLayout.addView(adBanner.banner, rlayout);
    	adBanner.banner.f();
    }
    
    @Override
    protected void onPause() 
    {
        super.onPause();
        
        RelativeLayout mainLayout = (RelativeLayout) this.findViewById(R.id.spacer);
        mainLayout.removeView(adBanner.banner);
        adBanner.banner.e();
    }

}
