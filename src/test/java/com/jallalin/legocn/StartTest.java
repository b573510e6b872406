/*
 * Follows app start through SplashAdActivity's consent dialog. Without stored consent, the splash
 * shows a dialog with two links. Agreeing stores consent, requests READ_PHONE_STATE, fetches the
 * ad config and starts CustomActivity; rejecting finishes the activity. Hosts.start empties the
 * served root, so in these tests the ad-config fetch finds nothing.
 */
package com.jallalin.legocn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jallalin.legocn.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host starts MyApplication and the launcher; consent decides the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Hosts.start();
    }

    @Test
    public void launcherShowsPrivacyDialogWithBothLinks() {
        Application app = RuntimeEnvironment.getApplication();
        // The test host builds the manifest's MyApplication and resolves the launcher intent to
        // SplashAdActivity.
        assertTrue(app instanceof MyApplication);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        assertEquals(SplashAdActivity.class.getName(), launcher.activityInfo.name);

        // No consent is stored at this point, so setup shows the consent dialog.
        SplashAdActivity activity = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.tv_content);
        assertTrue(content.getText().toString().contains(app.getString(R.string.privacy_policy_text)));
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // The content carries exactly two clickable links, and the second opens the use-protocol
        // page as intent data.
        assertEquals(2, links.length);
        links[1].onClick(content);
        assertEquals("http://static.example/services/useProtocols.html",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void agreeStoresConsentAndGoesOnThroughDeniedPermissionAndFailedFetch() throws Exception {
        // Starting with ads on lets the test see the failed fetch turn them off.
        Constants.isAdOpen = true;
        SplashAdActivity activity = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling before the check lets any work posted by the click run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SharedPreferencesUtil.getIsAgreeProtocol(activity));

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        // A denied permission still lets start go on.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // The permission request is recorded as a started activity. Consuming it here leaves
        // CustomActivity as the next one.
        shadowOf(activity).getNextStartedActivity(); // the permission request itself

        // Nothing is served at the ad-config path: ads go off and the game starts.
        Hosts.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The fetch did go out to the ad-config path, and the failed answer switched ads off.
        assertTrue(Hosts.server.requests.contains("GET /adconfig/1405_ad_config.json"));
        assertFalse(Constants.isAdOpen);
        assertEquals(CustomActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void comingBackToTheConsentDialogStillGoesOn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<SplashAdActivity> controller = Robolectric.buildActivity(SplashAdActivity.class).setup();
        // Cycling the activity while the dialog is open must start nothing. Agreeing on the latest
        // dialog afterwards still leads on to CustomActivity.
        controller.pause().stop().restart().start().resume();
        assertNull(shadowOf(controller.get()).peekNextStartedActivity());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Hosts.waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        assertEquals(CustomActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rejectClosesTheApp() {
        SplashAdActivity activity = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Rejecting finishes the splash and leaves consent unstored.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(SharedPreferencesUtil.getIsAgreeProtocol(activity));
    }

    @Test
    public void storedConsentShowsNoDialog() {
        // With consent stored, no dialog is ever created, not merely hidden.
        SharedPreferencesUtil.setIsAgreeProtocol(RuntimeEnvironment.getApplication(), true);
        Robolectric.buildActivity(SplashAdActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
