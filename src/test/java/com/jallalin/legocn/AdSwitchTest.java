/*
 * Drives SplashAdActivity past consent and permission so that only the ad-config answer decides
 * its path. startSplash serves a config at the fetched path, builds the activity and idles the
 * main looper until its dialog closes. Each test then reads Constants.isAdOpen and the activities
 * the splash started.
 */
package com.jallalin.legocn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.jallalin.legocn.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * With consent stored and the permission granted, the ad switch from the ad-config
 * host decides between the splash ad and going straight on to CustomActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSwitchTest {

    @Before
    public void setUp() throws Exception {
        Hosts.start();
        Application app = RuntimeEnvironment.getApplication();
        // Stored consent and the granted permission skip both the consent dialog and the
        // permission request, so setup goes straight on to the ad-config fetch.
        SharedPreferencesUtil.setIsAgreeProtocol(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private SplashAdActivity startSplash(String adConfig) throws Exception {
        Hosts.write("adconfig/1405_ad_config.json", adConfig);
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        // The fetch answers on another thread. waitFor idles the main looper until the latest
        // dialog is gone, and by then the splash has acted on the switch.
        Hosts.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return splash;
    }

    @Test
    public void onlyTheHuaweiEntryForThisVersionCounts() throws Exception {
        // Ads end up off, so the first entry is the one that is read. The other two, one with a
        // different channel and one with a different version, both say on and are ignored.
        ShadowActivity splash = shadowOf(startSplash("[{\"version\": 125, \"channel\": \"huawei\", \"adSwitch\": false},"
                + "{\"version\": 125, \"channel\": \"vivo\", \"adSwitch\": true},"
                + "{\"version\": 126, \"channel\": \"huawei\", \"adSwitch\": true}]"));
        assertFalse(Constants.isAdOpen);
        assertEquals(CustomActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adsOnShowTheSplashAdThenStartCustomActivityOnce() throws Exception {
        // An empty list has no matching entry, and in that case ads stay on.
        SplashAdActivity activity = startSplash("[]");
        ShadowActivity splash = shadowOf(activity);
        assertTrue(Constants.isAdOpen);
        assertNull(splash.getNextStartedActivity());

        // The blank splash ad is dismissed after its display; the 5 s timeout then changes nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(CustomActivity.class.getName(), splash.getNextStartedActivity().getComponent().getClassName());
        assertNull(splash.getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
