/*
 * Feeds push data maps straight into the messaging service's onMessageReceived and onNewToken. It
 * then reads back the alerts table and the notifications recorded by the shadow
 * NotificationManager. Messages are stored as unread alerts unless savedinfo is false. Silent
 * messages carry a task instead of being shown, and a link makes the service load a picture
 * through Glide before posting. JUnit builds a new test instance per test, so each test gets a
 * fresh service and manager shadow from the field initialisers, and Glide is torn down afterwards.
 */
package com.dormefen.indian_constitution.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.dormefen.indian_constitution.MyPersonalData;
import com.dormefen.indian_constitution.Screens;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

/** Push messages handed to the messaging service, as Firebase would. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Built by Robolectric through its lifecycle rather than with new, so it has a context for the
     * database and notifications.
     */
    final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    final ShadowNotificationManager notifications = shadowOf((NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Expects an even count of arguments, each key followed by its value.
     */
    static RemoteMessage message(String... keysAndValues) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            builder.addData(keysAndValues[i], keysAndValues[i + 1]);
        }
        return builder.build();
    }

    @After
    public void resetImages() {
        Glide.tearDown();
    }

    @Test
    public void messageIsStoredUnreadAndNotifiedOpeningTheAlertsList() {
        service.onMessageReceived(message("title", "New lesson", "message", "Read <b>Article 21</b>", "notiid", "n1"));
        // Each row joins its columns with a bar, newest first. The new message sits above the two
        // shipped alerts, with status 0, notiid n1 and notiuniqueid 1; the shipped alerts'
        // notiuniqueid is 0.
        assertEquals(Arrays.asList("New lesson|0|n1|1", "Constitution Day|0|day|0", "Welcome|0|welcome|0"),
                Screens.column("SELECT title || '|' || status || '|' || notiid || '|' || notiuniqueid FROM alerts ORDER BY _id DESC"));
        // Notification id 1 matches the notiuniqueid stored for this message.
        Notification posted = notifications.getNotification(1);
        assertEquals("New lesson", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The HTML markup in the message is stripped from the notification text.
        assertEquals("Read Article 21", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens the alerts list.
        assertEquals(AlertListActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        service.onMessageReceived(message("title", "Second", "message", "Two", "notiid", "n2"));
        // The second message gets id 2, so it is posted alongside the first instead of replacing
        // it.
        assertEquals(2, notifications.size());
        assertEquals("Second", notifications.getNotification(2).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void unsavedMessageIsNotifiedButNotStored() {
        service.onMessageReceived(message("title", "Only news", "message", "Not kept", "savedinfo", "false"));
        assertEquals(1, notifications.size());
        // The count stays at the two shipped alerts.
        assertEquals("2", Screens.column("SELECT COUNT(*) FROM alerts").get(0));
    }

    @Test
    public void silentRemovenotiClearsTheNotificationAndDeletesTheAlert() {
        service.onMessageReceived(message("title", "Old", "message", "Gone soon", "notiid", "n7"));
        service.onMessageReceived(message("title", "Kept", "message", "Stays", "notiid", "n8"));
        // A silent message with task removenoti finds the alert by notiid, cancels its
        // notification (id 1 here) and deletes its row.
        service.onMessageReceived(message("silentinfo", "true", "task", "removenoti", "notiid", "n7"));
        assertEquals(null, notifications.getNotification(1));
        assertEquals("Kept", notifications.getNotification(2).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The silent message itself is neither stored nor notified.
        assertEquals(1, notifications.size());
        // The LIKE filter leaves out the shipped alerts, whose notiids are day and welcome.
        assertEquals(Arrays.asList("n8"), Screens.column("SELECT notiid FROM alerts WHERE notiid LIKE 'n%'"));
    }

    /**
     * Pumps the main looper in 20 ms steps with a real 10 ms pause, for at most 500 rounds, so
     * Glide can finish on its own threads. It returns without failing and leaves the check to the
     * caller.
     */
    void awaitNotifications(int count) throws InterruptedException {
        for (int i = 0; i < 500 && notifications.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    @Test
    public void linkedMessageIsNotifiedWithItsPictureOnceLoadedOrWithoutOneThatFails() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a 64 by 32 PNG into the cache directory, giving the message a local link that
            // Glide can load.
            Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        service.onMessageReceived(message("title", "With picture", "message", "See it", "link", picture.getPath()));
        // With a link, the notification waits for the picture, so nothing is posted yet.
        assertEquals(0, notifications.size());
        awaitNotifications(1);
        Notification posted = notifications.getNotification(1);
        assertEquals("With picture", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The loaded picture is attached in the big-picture extra.
        assertTrue(posted.extras.containsKey(Notification.EXTRA_PICTURE));

        // A path that does not exist makes the load fail, yet the notification is still posted,
        // without a picture.
        service.onMessageReceived(message("title", "Lost picture", "message", "Still told", "link", picture.getPath() + ".gone"));
        awaitNotifications(2);
        Notification plain = notifications.getNotification(2);
        assertEquals("Lost picture", plain.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertFalse(plain.extras.containsKey(Notification.EXTRA_PICTURE));
    }

    @Test
    public void newTokenIsKeptAsUid() {
        // The token is written to shared preferences under the key uid.
        service.onNewToken("token-123");
        assertEquals("token-123", new MyPersonalData(RuntimeEnvironment.getApplication()).readSharedPref("uid"));
    }
}
