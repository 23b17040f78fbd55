/*
 * Holds one Mobclix banner view built for the given activity; the screens add it to their layouts
 * and remove it again.
 */
package com.evvetro.games.basketball;

import android.app.Activity;

import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

public final class AdBanner 
{
	MobclixMMABannerXLAdView banner;
	public AdBanner(Activity done)
	{
		banner = new MobclixMMABannerXLAdView(done);
	}
}
