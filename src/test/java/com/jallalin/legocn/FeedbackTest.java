/*
 * Exercises the feedback flow end to end. open reaches FeedbackActivity through the intent that
 * CustomActivity.feedback starts, and fills in the email and content. Each test then picks photos
 * and submits, and checks what the local server stored or which toast appeared. Hosts.start
 * empties the served root first, so the first post lands under feedback/1.
 */
package com.jallalin.legocn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jallalin.legocn.adapter.PhotoAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

/**
 * The feedback screen, opened from the game, posting to the feedback host.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void setUp() throws Exception {
        Hosts.start();
    }

    private FeedbackActivity open(String content) {
        CustomActivity game = Robolectric.buildActivity(CustomActivity.class).setup().get();
        game.feedback();
        Intent intent = shadowOf(game).getNextStartedActivity();
        // Building FeedbackActivity from the intent that feedback() started gives it whatever
        // extras the game passes.
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_email)).setText("player@example.com");
        ((EditText) screen.findViewById(R.id.et_content)).setText(content);
        return screen;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void postsEmailContentVersionAndThePhotosLeft() throws Exception {
        FeedbackActivity screen = open("第三关卡住了");
        RecyclerView photos = screen.findViewById(R.id.rv_photo);
        for (String name : new String[]{"first", "second"}) {
            // The last child is the add tile. Clicking it asks for ACTION_PICK for a result, and
            // the returned file Uri adds a photo ahead of the tile.
            photos.getChildAt(photos.getChildCount() - 1).performClick();
            Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            File picked = new File(screen.getFilesDir(), name);
            Files.write(picked.toPath(), name.getBytes(StandardCharsets.UTF_8));
            shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            // Idling lets the adapter's update reach the RecyclerView before the next child
            // lookup.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, photos.getChildCount());

        // Clicking the first photo opens a delete dialog. Its OK removes that photo, so only the
        // second one is posted.
        photos.getChildAt(0).performClick();
        AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
        delete.findViewById(R.id.dialog_more_ok).performClick();
        screen.findViewById(R.id.btn_submit).performClick();

        // The answer to the post comes back on another thread, and a different alert dialog
        // appearing marks its arrival.
        Hosts.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != delete);
        File post = new File(Hosts.root, "feedback/1");
        assertEquals("player@example.com", read(new File(post, "email")));
        assertEquals("第三关卡住了", read(new File(post, "content")));
        // The versionCode field carries the dotted string 1.2.5, not a plain integer.
        assertEquals("1.2.5", read(new File(post, "versionCode")));
        assertEquals("second", read(new File(post, "pic1-image.jpg")));
        // There are exactly five entries. The remaining photo is numbered from 1, and nothing is
        // stored for the deleted one.
        assertEquals(Arrays.asList("content", "email", "pic1-image.jpg", "query", "versionCode"),
                Arrays.stream(post.list()).sorted().collect(Collectors.toList()));

        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyContentSendsNothing() throws Exception {
        // Content made only of whitespace counts as empty.
        FeedbackActivity screen = open("  ");
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals(screen.getString(R.string.feedback_content_empty), ShadowToast.getTextOfLatestToast());
        // The sleep gives any background request time to reach the server before the test checks
        // that no post arrived.
        Thread.sleep(300);
        assertFalse(Hosts.server.requests.contains("POST /painting/report.do"));
    }

    @Test
    public void failedPostShowsAToast() throws Exception {
        // Nothing listens on port 1, so the connection fails. pointAt also drops the request
        // helpers already built, so the new base URL takes effect.
        Hosts.pointAt("http://127.0.0.1:1/");
        FeedbackActivity screen = open("第三关卡住了");
        screen.findViewById(R.id.btn_submit).performClick();
        Hosts.waitFor(() -> screen.getString(R.string.feedback_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void photosUnderAHeaderBindAndDeleteTheirOwnFiles() {
        FrameLayout parent = new FrameLayout(Robolectric.buildActivity(Activity.class).get());
        PhotoAdapter adapter = new PhotoAdapter();
        adapter.setHeaderView(new View(parent.getContext()));
        File second = new File("second");
        adapter.addPhoto(new File("first"));
        adapter.addPhoto(second);
        // With a header at position 0, adapter position 2 is the second photo, and binding it must
        // not run past the file list.
        adapter.onBindViewHolder(adapter.onCreateViewHolder(parent, PhotoAdapter.TYPE_NORMAL), 2);
        // deletePhoto also takes an adapter position: position 1 is the first photo under the
        // header, and removing it leaves only second.
        adapter.deletePhoto(1);
        assertEquals(Collections.singletonList(second), adapter.getFiles());
    }
}
