/*
 * Tests two CustomActivity features against the local server. share builds an ACTION_SEND intent
 * with a FileProvider content Uri, or shows the caller's message when the file is missing. On
 * start, the activity fetches the update config at UPDATE_PATH and offers an update dialog only
 * when the served version is higher; a second start on the same day does not ask again.
 */
package com.jallalin.legocn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * Share through the FileProvider, and the once-a-day update check.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareAndUpdateTest {

    /**
     * This is the same path that Hosts.pointAt appends to the base URL for the update check.
     */
    private static final String UPDATE_PATH = "data/version/app_config.json";

    @Before
    public void setUp() throws Exception {
        Hosts.start();
    }

    private CustomActivity start() {
        return Robolectric.buildActivity(CustomActivity.class).setup().get();
    }

    private CustomActivity startWithServerVersion(int version) throws Exception {
        Hosts.write(UPDATE_PATH, "{\"version\": " + version + ", \"url\": \"https://updates.example/legocn.apk\"}");
        return start();
    }

    private static AlertDialog updateDialog() throws InterruptedException {
        // The update config arrives on another thread, and any alert dialog appearing means the
        // offer was made.
        Hosts.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void sharesPictureAndVideoThroughTheFileProvider() throws Exception {
        CustomActivity activity = start();
        File picture = new File(activity.getFilesDir(), "shot.png");
        File video = new File(activity.getCacheDir(), "clip.mp4");
        Files.write(picture.toPath(), new byte[]{1});
        Files.write(video.toPath(), new byte[]{2});

        activity.share(true, picture.getPath(), "com.tencent.mm", "看我的作品", "文件不存在");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals("com.tencent.mm", share.getPackage());
        assertEquals("看我的作品", share.getStringExtra(Intent.EXTRA_TEXT));
        // Files under getFilesDir map to the files path of the provider authority, and files under
        // getCacheDir map to cache.
        assertEquals(Uri.parse("content://com.jallalin.legocn.fileprovider/files/shot.png"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));

        // An empty package string leaves the intent open to any app.
        activity.share(false, video.getPath(), "", "看我的视频", "文件不存在");
        share = shadowOf(activity).getNextStartedActivity();
        assertEquals("video/mp4", share.getType());
        assertNull(share.getPackage());
        assertEquals(Uri.parse("content://com.jallalin.legocn.fileprovider/cache/clip.mp4"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void missingFileShowsTheCallersMessageOnly() {
        CustomActivity activity = start();
        // A null package is accepted. With no file, the last argument is shown as a toast and
        // nothing starts.
        activity.share(true, new File(activity.getFilesDir(), "none.png").getPath(), null, "看我的作品", "文件不存在");
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void higherVersionOffersTheUpdateOnceADay() throws Exception {
        CustomActivity activity = startWithServerVersion(126);
        AlertDialog dialog = updateDialog();
        // OK opens the served url as the intent data and dismisses the dialog.
        dialog.findViewById(R.id.dialog_appupload_ok).performClick();
        assertEquals("https://updates.example/legocn.apk", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        // Started again the same day, it asks nothing.
        int asked = Hosts.server.requests.size();
        start();
        Thread.sleep(300);
        assertEquals(asked, Hosts.server.requests.size());
    }

    @Test
    public void cancelClosesTheUpdateDialog() throws Exception {
        CustomActivity activity = startWithServerVersion(126);
        AlertDialog dialog = updateDialog();
        dialog.findViewById(R.id.dialog_appupload_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sameVersionOffersNothing() throws Exception {
        // 125 is not above the installed version, so no offer is made.
        startWithServerVersion(125);
        // Waiting for the request, sleeping and then idling lets the answer reach the main thread
        // before the test checks that no dialog appeared.
        Hosts.waitFor(() -> !Hosts.server.requests.isEmpty());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
