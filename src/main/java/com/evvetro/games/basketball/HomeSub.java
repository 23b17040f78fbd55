/*
 * Adds a banner ad over the Home screen. On each resume it creates, once only, a full-screen
 * RelativeLayout overlay and the banner, then adds the banner at the bottom-right and calls f on
 * it. On pause it removes the view and calls e, so every resume adds a view that has no parent.
 * The Activity lifecycle always runs onResume before onPause, so both fields are set by the time
 * onPause uses them.
 */
package com.evvetro.games.basketball;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evvetro.games.basketball.shared.Home;

public class HomeSub extends Home 
{
	public AdBanner 		adBanner = null;
	public RelativeLayout 	adLayer = null;
		
	@Override
    protected void onPause() 
	{
        super.onPause();
        
        // The banner must come off here because onResume adds it again each time, and adding a
        // view that still has a parent throws.
        adLayer.removeView(adBanner.banner);
        adBanner.banner.e();
    }

	@Override
    protected void onDestroy() 
	{	
		super.onDestroy();
		
		adBanner.banner.i();
	}
	
	@Override
    protected void onResume() 
	{
        super.onResume();
                       
        if(adLayer == null)
        {
        	// The overlay goes on top of the existing content through addContentView and is kept
        	// across pause and resume cycles.
        	adLayer = new RelativeLayout(this);        	
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            this.addContentView(adLayer, lp);
        }
                
        if(adBanner == null)
        	adBanner = new AdBanner(this);
        
        // The banner is wrap-sized and pinned to the overlay's right and bottom edges.
        RelativeLayout.LayoutParams rlayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	rlayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	rlayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	adLayer.addView(adBanner.banner, rlayout);
    	adBanner.banner.f();
    }
}
