/*
 * Turns each incoming push message into a stored alert row and a system notification that opens an
 * alert screen when tapped. onMessageReceived fills the instance fields from defaults or from the
 * data payload, then saveAlert writes those same fields to the database, and then sendNotification
 * builds the notification. saveAlert takes no arguments and reads the fields, so it must run after
 * they are assigned; sendNotification gets the text as arguments but still reads the
 * notificationId field.
 */
package com.dormefen.indian_constitution.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.common.data.DbConstants;
import com.common.data.helper.DatabaseHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dormefen.indian_constitution.R;
import com.dormefen.indian_constitution.alerts.AlertActivity;
import com.dormefen.indian_constitution.alerts.AlertListActivity;

import d.h.e.h;

import java.util.Date;

/**
 * Receives FCM messages, stores them as alerts and shows a notification for each.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Milliseconds since the epoch at receipt, cast to int later, so only the low 32 bits serve as
     * both the pending-intent request code and the notification id.
     */
    public long notificationId;
    public String title, message, notificationType, dated, link;
    /**
     * Resolved once, when the class is initialised, and shared by every saveAlert call.
     */
    public static final String databaseName = DbConstants.getDatabaseName();
    public SQLiteDatabase database;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Defaults, used when the message has no data payload.
        notificationId = new Date().getTime();
        title = getString(R.string.app_name);
        message = getString(R.string.default_noti);
        notificationType = "alert";
        dated = "";
        link = "";

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MIK", "Message data payload: " + remoteMessage.getData());
            // With a payload present, every field is overwritten by a map lookup, so a missing key
            // leaves that field null rather than its default.
            title = remoteMessage.getData().get("title");
            message = remoteMessage.getData().get("message");
            notificationType = remoteMessage.getData().get("type");
            dated = remoteMessage.getData().get("dated");
            link = remoteMessage.getData().get("link");
            Log.d("MIK", "Message Title: " + title);
            Log.d("MIK", "Message MSG: " + message);
            Log.d("MIK", "Message type: " + notificationType);
            Log.d("MIK", "Message dated: " + dated);
        }

        getApplicationContext().getSharedPreferences(
                getString(R.string.app_name) + "_prefs", Context.MODE_PRIVATE);

        // Runs before the notification is shown, so the alert is stored even if building or
        // posting the notification fails.
        saveAlert();

      sendNotification(title, message, notificationType, link, dated);


    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    public final void sendNotification(String messageTitle, String messageBody,
                                  String notificationType, String mLink, String messageDate) {

        // Each branch below replaces this intent, so this first value is never used.
        Intent intent = new Intent(this, AlertActivity.class);

        // Only "up" opens AlertActivity; every other type, a missing one included, opens
        // AlertListActivity.
        if ("up".equals(notificationType)) {
            intent = new Intent(this, AlertActivity.class);
        } else if ("alert".equals(notificationType) || "dailymsg".equals(notificationType)
                || "inspirational".equals(notificationType) || "other".equals(notificationType)) {
            intent = new Intent(this, AlertListActivity.class);
        } else {
            intent = new Intent(this, AlertListActivity.class);
        }
        intent.putExtra("title", messageTitle);
        intent.putExtra("message", messageBody);
        intent.putExtra("dated", messageDate);
        intent.putExtra("link", mLink);
        intent.putExtra("type", notificationType);
        // If the target activity is already in the task, the activities above it are cleared and
        // it is brought to the front instead of a new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Each alert's request code is its notification id, so it keeps its own extras, and
        // FLAG_ONE_SHOT lets each pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) notificationId /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Points at the raw resource named notisound in this app's package, and is passed to the
        // builder below.
        Uri soundUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/raw/notisound");
        h.e_2 notificationBuilder =
                new h.e_2(this /* Context */)
                        .e(R.drawable.ic_stat_name)
                        .a(3, 200, 200)
                        .b(messageTitle)

                        .c(messageBody)
                        .a((CharSequence) messageBody)
                        .d(2)
                        .a(true)
                        .c(getString(R.string.default_noti))
                        .a(soundUri) // sound URI
                        .a(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting with an id already in use replaces that notification, so two messages received
        // in the same millisecond leave only the later one showing.
        notificationManager.notify((int) notificationId /* ID of notification */, notificationBuilder.a());
    }

    public void saveAlert() {

        // Opens a database handle on every call, and the field keeps the most recent one.
        database = new DatabaseHelper(this, databaseName).openDatabase();
        ContentValues values = new ContentValues();
        // The column names match the intent extra keys used in sendNotification.
        values.put("title", title);
        values.put("message", message);
        values.put("link", link);
        values.put("type", notificationType);
        values.put("dated", dated);
        database.insert("alerts", null, values);
        Log.d("MIK", "SAVED : " + title);
    }
}
