/*
 * Checks what CustomActivity reports back to the game for each ad call. The ad classes deliver
 * every callback through posts to the main looper, so each step is followed by idle. game() reads
 * the messages logged under the Unity tag, in the form object.method: argument.
 */
package com.jallalin.legocn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The ad calls the game makes on CustomActivity, and what the game hears back.
 */
@RunWith(RobolectricTestRunner.class)
public class GameAdsTest {

    private CustomActivity activity;

    @Before
    public void setUp() throws Exception {
        Hosts.start();
        activity = Robolectric.buildActivity(CustomActivity.class).setup().get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What UnitySendMessage gave the game, in order. */
    private List<String> game() {
        return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void rewardSendsItemIdAndAFreshAdServesTheNext() {
        activity.loadGDTAd();
        idle();
        // After the first reward, the shown ad cannot serve again. The second show with 8 succeeds
        // only because a fresh ad was loaded in the meantime.
        activity.showRewardAd("Game", "OnReward", 7);
        idle();
        activity.showRewardAd("Game", "OnReward", 8);
        idle();
        assertEquals(Arrays.asList("Game.OnReward: 7", "Game.OnReward: 8"), game());
    }

    @Test
    public void requestsBeforeLoadingGetError() {
        // Without loadGDTAd there is no ad to show, so both calls answer error.
        activity.showRewardAd("Game", "OnReward", 1);
        activity.showFullScreenAd("Game", "OnFull", 2);
        idle();
        assertEquals(Arrays.asList("Game.OnReward: error", "Game.OnFull: error"), game());
    }

    @Test
    public void expiredRewardAdSendsErrorAndReloads() {
        activity.loadGDTAd();
        idle();
        // A loaded ad is valid for 30 minutes of elapsedRealtime. Advancing by exactly that much
        // is already enough for it to count as expired.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(30));
        activity.showRewardAd("Game", "OnReward", 5);
        // The expired show answers error and starts a reload. The following idle completes the
        // reload, so the retry with the same id succeeds.
        idle();
        activity.showRewardAd("Game", "OnReward", 5);
        idle();
        assertEquals(Arrays.asList("Game.OnReward: error", "Game.OnReward: 5"), game());
    }

    @Test
    public void fullScreenAdSendsItemIdWhenClosed() {
        activity.loadGDTAd();
        idle();
        activity.showFullScreenAd("Game", "OnFull", 3);
        idle();
        // The item id is sent once the interstitial closes.
        assertEquals(Arrays.asList("Game.OnFull: 3"), game());
    }

    @Test
    public void bannerShowsAndHidesAtSixPointFourToOne() {
        activity.loadGDTAd();
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertEquals(UnifiedBannerView.class, banner.getClass());
        // The banner is added as the last content child. It stays hidden after loading until
        // showBannerAd is called.
        assertEquals(View.GONE, banner.getVisibility());
        activity.showBannerAd();
        assertEquals(View.VISIBLE, banner.getVisibility());
        activity.hideBannerAd();
        assertEquals(View.GONE, banner.getVisibility());
        // The default screen here is 320 px wide: 320 / 6.4 = 50.
        assertEquals(320, banner.getLayoutParams().width);
        assertEquals(50, activity.getBannerHeight());
    }
}
