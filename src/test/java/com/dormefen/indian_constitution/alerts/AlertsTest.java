/*
 * Drives the alerts feature through Robolectric: the list screen, the single-alert screen opened
 * by an offset into the stored alerts, and that screen's video, voice, share and delete actions.
 * Tests rely on the shipped database holding two alerts, Welcome then Constitution Day, and
 * addAlert appends a third at offset 2. Tests that trigger image loads either install LocalImages
 * to record web requests, or pump the main looper until a local file decodes. Glide is torn down
 * after each test so its registry and caches do not carry over.
 */
package com.dormefen.indian_constitution.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.dormefen.indian_constitution.LocalImages;
import com.dormefen.indian_constitution.R;
import com.dormefen.indian_constitution.Screens;
import com.dormefen.indian_constitution.videos.VideoFullActivityP;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;

/** The alerts list, the alert page and the video player. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    /** Stores a third alert, after the two shipped ones. */
    static void addAlert(String title, String message, String link) {
        // Status "0" stores the alert as unread, like the shipped ones. Opening an alert turns its
        // status to "1".
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("message", message);
        values.put("link", link);
        values.put("status", "0");
        try (SQLiteDatabase db = Screens.db()) {
            db.insert("alerts", null, values);
        }
    }

    /**
     * offset is the alert's position in stored order: 0 and 1 are the shipped alerts, and 2 is the
     * one addAlert adds.
     */
    static AlertActivity open(int offset) {
        return Robolectric.buildActivity(AlertActivity.class, new Intent().putExtra("offset", offset)).setup().get();
    }

    /**
     * Gives the class name of the next activity the screen started, and throws if it started none.
     */
    static String started(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @After
    public void resetImages() {
        // Glide is a process-wide singleton, so tearing it down drops the LocalImages loader and
        // any cached pictures before the next test.
        Glide.tearDown();
    }

    @Test
    public void listOpensTheSecondAlertWhichIsMarkedReadWithLinks() {
        AlertListActivity list = Robolectric.buildActivity(AlertListActivity.class).setup().get();
        assertEquals("Alerts", list.getSupportActionBar().getTitle());
        ListView rows = list.findViewById(R.id.list);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Constitution Day", Screens.text(Screens.row(rows, 1), R.id.title_text));
        // Clicking row 1 must pass that row's position, 1, to the alert screen as offset.
        shadowOf(rows).performItemClick(1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("offset", -1));

        AlertActivity alert = Robolectric.buildActivity(AlertActivity.class, intent).setup().get();
        assertEquals("Constitution Day", Screens.text(alert.getWindow().getDecorView(), R.id.title_text));
        CharSequence detail = ((TextView) alert.findViewById(R.id.detail_text)).getText();
        assertTrue(detail.toString().startsWith("India marks Constitution Day on 26 November."));
        // The detail text must carry a clickable link span, not just the address as plain text.
        assertEquals("https://legislative.gov.in/constitution-of-india", ((Spanned) detail).getSpans(0, detail.length(), URLSpan.class)[0].getURL());
        // Only the opened alert, the second by _id, changes its status from 0 to 1.
        assertEquals(Arrays.asList("0", "1"), Screens.column("SELECT status FROM alerts ORDER BY _id"));
    }

    @Test
    public void previousAndNextStopAtTheEnds() {
        AlertActivity first = open(0);
        assertEquals(View.GONE, first.findViewById(R.id.previous).getVisibility());
        first.findViewById(R.id.next).performClick();
        assertEquals(1, shadowOf(first).getNextStartedActivity().getIntExtra("offset", -1));
        // Moving to a neighbour finishes the current screen instead of stacking alert screens.
        assertTrue(first.isFinishing());

        AlertActivity last = open(1);
        // Offset 1 is the last alert because this test adds none.
        assertEquals(View.GONE, last.findViewById(R.id.next).getVisibility());
        last.findViewById(R.id.previous).performClick();
        assertEquals(0, shadowOf(last).getNextStartedActivity().getIntExtra("offset", -1));
    }

    @Test
    public void deleteAsksThenRemovesTheAlert() {
        AlertListActivity list = Robolectric.buildActivity(AlertListActivity.class).setup().get();
        // On list rows the shareit button deletes, but it asks first, so the count is still 2
        // while the dialog is open.
        Screens.row(list.findViewById(R.id.list), 0).findViewById(R.id.shareit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("2", Screens.column("SELECT COUNT(*) FROM alerts").get(0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work, so anything the positive button posted has finished
        // before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", Screens.column("SELECT COUNT(*) FROM alerts").get(0));
        // After the delete, the list relaunches itself.
        assertEquals(AlertListActivity.class.getName(), started(list));

        AlertListActivity again = Robolectric.buildActivity(AlertListActivity.class).setup().get();
        ListView rows = again.findViewById(R.id.list);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("Constitution Day", Screens.text(Screens.row(rows, 0), R.id.title_text));
    }

    @Test
    public void youtubeAlertShowsThumbnailAndOpensThePlayer() throws InterruptedException {
        LocalImages.install();
        // A short video link marks the alert as a video, and the thumbnail address is built from
        // its id, abc123.
        addAlert("Preamble video", "Watch it", "https://youtu.be/abc123");
        AlertActivity alert = open(2);
        assertEquals(View.VISIBLE, alert.findViewById(R.id.playbutton).getVisibility());
        // LocalImages fails the thumbnail load, so the test checks only that it was requested, not
        // that it showed.
        LocalImages.awaitRequest("https://img.youtube.com/vi/abc123/sddefault.jpg");
        alert.findViewById(R.id.imageview).performClick();
        Intent play = shadowOf(alert).getNextStartedActivity();
        assertEquals(VideoFullActivityP.class.getName(), play.getComponent().getClassName());
        // The player receives the bare id in vidid, not the whole link.
        assertEquals("abc123", play.getStringExtra("vidid"));

    }

    @Test
    public void readAloudSpeaksTitleAndDetailWithoutEmoji() {
        // Each escape pair is one emoji in UTF-16. Removing them leaves the spaces on both sides,
        // hence the double spaces expected below.
        addAlert("Quiz \uD83C\uDF89 time", "Try it \uD83D\uDC4D today", "");
        AlertActivity alert = open(2);
        alert.findViewById(R.id.humanvoice).performClick();
        ShadowTextToSpeech shadow = shadowOf(alert.textToSpeech);
        // Nothing is spoken until the engine reports that it is ready.
        assertEquals(null, shadow.getLastSpokenText());
        // Fires the init listener by hand, as the engine would. Only then are the title and detail
        // spoken, joined by a full stop and a space.
        shadow.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Quiz  time. Try it  today", shadow.getLastSpokenText());
    }

    @Test
    public void shareAsksForStorageThenSharesTheText() {
        AlertActivity alert = open(0);
        // Called directly rather than through a button, with a null view.
        alert.sharenow(null);
        // Without the storage permission, sharing first requests it and starts no chooser.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(alert).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(!Intent.ACTION_CHOOSER.equals(shadowOf(alert).getNextStartedActivity().getAction()));

        shadowOf(alert.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        alert.sharenow(null);
        // With the permission granted, sharing goes through a chooser that wraps the send intent.
        Intent chooser = shadowOf(alert).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text begins with the alert's title, Welcome, and a newline.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Welcome\n"));
        // The app banner, stored in the media store.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    /** A media store that takes no pictures, as on a full disk. */
    public static class FullStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Returning null from insert is how sharing sees that no picture could be stored.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void animatedPictureSharesTheBannerAndAFullStoreSharesTheTextAlone() throws Exception {
        // A one-frame GIF, which Glide shows as an animation.
        File gif = new File(RuntimeEnvironment.getApplication().getCacheDir(), "moving.gif");
        // Writes the picture into the cache directory, so the alert's link is a local path that
        // Glide loads without the network.
        Files.write(gif.toPath(), Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAICRAEAOw=="));
        addAlert("Animated", "It moves", gif.getPath());
        AlertActivity alert = open(2);
        ImageView image = alert.findViewById(R.id.imageview);
        // Waits, for up to 500 rounds, for Glide to decode the file on its background threads and
        // set the animated drawable on the main thread.
        for (int i = 0; i < 500 && !(image.getDrawable() instanceof GifDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(image.getDrawable() instanceof GifDrawable);
        shadowOf(alert.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        alert.sharenow(null);
        Intent share = shadowOf(alert).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Even with an animation showing, the share attaches a stream.
        assertTrue(share.hasExtra(Intent.EXTRA_STREAM));

        // Registers FullStore under the media store authority, so later inserts into the media
        // store return null.
        Robolectric.buildContentProvider(FullStore.class).create(MediaStore.AUTHORITY);
        alert.sharenow(null);
        share = shadowOf(alert).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // With no picture stored, sharing falls back to text alone, still headed by the alert's
        // title.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Animated\n"));
        assertFalse(share.hasExtra(Intent.EXTRA_STREAM));
    }
}
