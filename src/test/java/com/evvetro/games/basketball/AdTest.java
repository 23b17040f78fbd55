/*
 * Checks the ad banner and the in-app ad browser under Robolectric, with the Loopback rule running
 * a score server around each test. The banner is followed as it moves between the menu's spacer
 * and the game's ad layer across pause, resume and destroy. A banner click is followed into the
 * browser activity. The browser is also started directly with JSON extras to check how it loads
 * pages and which links it hands to other apps.
 */
package com.evvetro.games.basketball;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import com.mobclix.android.sdk.MobclixBrowserActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AdTest {

    @Rule
    public final Loopback loopback = new Loopback();

    @Test
    public void bannerFollowsPauseAndResumeInMenuAndGame() {
        ActivityController<MenuSub> menuController = Robolectric.buildActivity(MenuSub.class).setup();
        MenuSub menu = menuController.get();
        RelativeLayout spacer = menu.findViewById(R.id.spacer);
        // While resumed, the banner hangs in the menu's spacer; pausing detaches it and resuming
        // puts it back in the same spacer.
        assertSame(spacer, menu.adBanner.banner.getParent());
        menuController.pause();
        assertNull(menu.adBanner.banner.getParent());
        menuController.resume();
        assertSame(spacer, menu.adBanner.banner.getParent());

        menu.findViewById(R.id.bPlayOffline).performClick();
        // The game screen is built from the exact intent the Play Offline click started, so it
        // runs with the extras the menu set.
        ActivityController<HomeSub> homeController = Robolectric.buildActivity(HomeSub.class, shadowOf(menu).getNextStartedActivity()).setup();
        HomeSub home = homeController.get();
        assertSame(home.adLayer, home.adBanner.banner.getParent());
        homeController.pause().resume();
        assertSame(home.adLayer, home.adBanner.banner.getParent());
        // One child after a pause and resume shows the banner was re-attached, not added a second
        // time.
        assertEquals(1, home.adLayer.getChildCount());
        homeController.pause().stop().destroy();
        // After destroy the banner keeps no click listener, so it no longer calls back into the
        // finished screen.
        assertFalse(home.adBanner.banner.hasOnClickListeners());
    }

    private static MobclixBrowserActivity browser(String json) {
        Intent intent = new Intent().putExtra(MobclixBrowserActivity.DATA, json);
        // The explicit component lets Robolectric build the browser activity from this intent.
        intent.setClassName("com.evvetro.games.basketball", MobclixBrowserActivity.class.getName());
        return Robolectric.buildActivity(MobclixBrowserActivity.class, intent).setup().get();
    }

    private static ViewGroup layout(MobclixBrowserActivity activity) {
        // The browser's own layout is the first child of the window's content frame.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void bannerClickOpensBrowserThatCloses() {
        MenuSub menu = Robolectric.buildActivity(MenuSub.class).setup().get();
        menu.adBanner.banner.performClick();
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertEquals(MobclixBrowserActivity.class.getName(), opened.getComponent().getClassName());

        MobclixBrowserActivity activity = Robolectric.buildActivity(MobclixBrowserActivity.class, opened).setup().get();
        ViewGroup layout = layout(activity);
        // The browser opened from a banner has two children, where one built from JSON has one;
        // clicking the second child finishes the activity.
        assertEquals(2, layout.getChildCount());
        layout.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void browserLoadsPagesAndHandsOnOtherLinks() {
        MobclixBrowserActivity activity = browser("{\"url\":\"http://ads.example/x\",\"cachedHTML\":\"<p>hi</p>\"}");
        ViewGroup layout = layout(activity);
        assertEquals(1, layout.getChildCount());
        WebView web = (WebView) layout.getChildAt(0);
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(web).getLastLoadDataWithBaseURL();
        assertEquals("http://ads.example/x", loaded.baseUrl);
        assertEquals("<p>hi</p>", loaded.data);

        // A market link is not loaded in the page but handed to Android as an ACTION_VIEW intent
        // with the same data.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=game");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=game", view.getDataString());

        // a link that no installed app handles leaves the page as it is
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, Robolectric starts only activities that resolve, so the
        // market intent goes nowhere; the client still reports the link as handled and the browser
        // stays open.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=game"));
        assertFalse(activity.isFinishing());

        // An https link stays inside the browser: the same web view loads it and no activity
        // starts.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://ads.example/next");
        assertEquals("https://ads.example/next", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Without cachedHTML the browser loads the url directly instead of loading data with a
        // base URL.
        WebView plain = (WebView) layout(browser("{\"url\":\"http://ads.example/y\"}")).getChildAt(0);
        assertEquals("http://ads.example/y", shadowOf(plain).getLastLoadedUrl());
    }
}
