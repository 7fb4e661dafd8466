/*
 * Handles incoming FCM data messages and token refreshes. Each payload field is read with a
 * default, and the message may be stored as an unread row in the alerts table. The "catnewdata"
 * flag is then set. Silent messages run a task instead of notifying: "removenoti" cancels a posted
 * notification and removes its stored alert. Other messages post a notification, with a large
 * picture loaded through Glide when a link is present. Every notification id comes from
 * notificationunique_value and is stored with the row, so a later silent "removenoti" can find it
 * by notiid.
 */
package com.dormefen.indian_constitution.alerts;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dormefen.indian_constitution.MyPersonalData;
import com.dormefen.indian_constitution.R;

/**
 * FCM message receiver: stores alerts, shows notifications and handles
 * silent tasks.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    MyPersonalData myPersonalData ;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MIK", "onMessageReceived: "+remoteMessage.getData());

        myPersonalData = new MyPersonalData(getApplicationContext()) ;
        String tdate = myPersonalData.todayDate("yyyyMMddHHmmss");

        String id="";
        if (remoteMessage.getData().get("_id")!=null){
            id = remoteMessage.getData().get("_id");
        }

        String title="";
        if (remoteMessage.getData().get("title")==null){
            title="";
        }else{
            title = remoteMessage.getData().get("title");
        }

        String message="";
        if (remoteMessage.getData().get("message")==null){
            message="";
        }else{
            message = remoteMessage.getData().get("message");
        }

        // With no "dated" field, the stored date becomes today's date in dd.MM.yyyy form.
        String dated= remoteMessage.getData().get("dated");
        if (dated==null){
            dated= myPersonalData.todayDate("dd.MM.yyyy");
        }

        String link="";
        if (remoteMessage.getData().get("link")==null){
            link="";
        }else{
            link = remoteMessage.getData().get("link");
        }

        String activity="";
        if (remoteMessage.getData().get("activity")==null){
            activity="";
        }else{
            activity = remoteMessage.getData().get("activity");
        }

        String extras="";
        if (remoteMessage.getData().get("extras")==null){
            extras="";
        }else{
            extras = remoteMessage.getData().get("extras");
        }

        // savedinfo defaults to "empty" and silentinfo to "false", so a payload missing both is
        // stored and notified.
        String savedinfo="empty";
        if (remoteMessage.getData().get("savedinfo")==null){
            savedinfo="empty";
        }else{
            savedinfo = remoteMessage.getData().get("savedinfo");
        }

        String silentinfo="false";
        if (remoteMessage.getData().get("silentinfo")==null){
            silentinfo="false";
        }else{
            silentinfo = remoteMessage.getData().get("silentinfo");
        }

        String task="";
        if (remoteMessage.getData().get("task")==null){
            task="";
        }else{
            task = remoteMessage.getData().get("task");
        }

        String notiid="";
        if (remoteMessage.getData().get("notiid")==null){
            notiid="";
        }else{
            notiid = remoteMessage.getData().get("notiid");
        }

        // This value is used both as the notification id and as the notiuniqueid column of the
        // saved row.
        int notiuniqueid = myPersonalData.notificationunique_value("notiid");

        // A row is saved only when savedinfo is not "false" and silentinfo is not "true". For
        // example, savedinfo "empty" with silentinfo "false" is saved, while silentinfo "true"
        // never is.
        if (savedinfo!=null && !savedinfo.equals("false")){
            if(silentinfo!=null && !silentinfo.equals("true")) {
                saveAlert(title, message, link, dated, activity, extras, savedinfo, notiid, notiuniqueid);
            }
        }

        // The flag is set for every message, whether it is silent, saved or neither.
        myPersonalData.storeSharedPref("catnewdata","1");

        if (silentinfo!=null && silentinfo.equals("true")){
            if(task!=null && !task.equals("")){
                if(task.equals("removenoti")){
                    {
                        SQLiteDatabase db = myPersonalData.openDatabase();
                        // If several rows share the notiid, the loop keeps the last one's
                        // notiuniqueid. If none match, uniqueid stays 0 and clearNotification
                        // receives 0.
                        Cursor notiuniquecursor = db.rawQuery("select notiuniqueid FROM alerts WHERE notiid=?", new String[]{notiid});
                        int uniqueid=0;
                        notiuniquecursor.moveToFirst();
                        while (!notiuniquecursor.isAfterLast()) {
                            uniqueid = notiuniquecursor.getInt(0);
                            notiuniquecursor.moveToNext();
                        }
                        notiuniquecursor.close();
                        myPersonalData.clearNotification(uniqueid);
                    }
                    myPersonalData.reemove_alert(notiid);
                }else if(task.equals("cleardata")){
                    // Nothing is done for this task.
                }
            }
        }else{
            // Every non-silent message is notified, whether or not it was saved.
            sendNotification(title, message, link, activity, extras, savedinfo, notiuniqueid);
        }
    }

    @Override
    public void onNewToken(String token) {
        myPersonalData = new MyPersonalData(getApplicationContext()) ;
        // The new token is stored under "uid" before checking for an email.
        myPersonalData.storeSharedPref("uid",token);
        String email = myPersonalData.readSharedPref("email");
        if (!email.equals("")){
            // The email is encoded with encodeBase64 before being passed on with the token.
            sendRegistrationToServer(token,myPersonalData.encodeBase64(email));
        }
    }

    /**
     * Broadcasts an "admin talk" message, both globally and locally,
     * on the main thread.
     */
    public void sendtalk_broadcast(Context context, String auth_id) {
        // Posting to the main looper lets this be called from any thread. The same intent then
        // goes out both as a global broadcast and through LocalBroadcastManager.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            Intent intent = new Intent("data_admintalk");
            intent.putExtra("umessage", auth_id);
            context.sendBroadcast(intent);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        });
    }

    private void sendNotification(String title, String messageBody, String link, String activity, String extras, String savedinfo, int notiuniqueid) {

        // Sound is attached only when the "notisound" preference is true. On Android 8 and later,
        // the channel's own settings decide the sound instead.
        boolean issound = myPersonalData.getBooleanDefaultPref("notisound") ;
        String channelId = getString(R.string.topic_firebase_msg);

        Uri notificationsoundUri = null ;
        if (issound){ notificationsoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);  }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel whose id already exists does not reset the user's settings for it, so
        // repeating this on each message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { notificationManager.createNotificationChannel(new NotificationChannel(channelId, getString(R.string.topic_firebase_msg), NotificationManager.IMPORTANCE_DEFAULT)); }

        // With a link, the notification is posted once Glide delivers the bitmap, or without a
        // picture when the load fails.
        if (!link.equals("")){
            // The lambda-free anonymous target needs an effectively final copy of the sound URI.
            final Uri finalNotificationsoundUri = notificationsoundUri;
            Glide.with(this).asBitmap().load(link).into(new CustomTarget<Bitmap>() {
                @Override public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // The pending intent is built only when the image load finishes, from the
                    // activity, extras and savedinfo fields.
                    PendingIntent intentPending = myPersonalData.getalert_pendingintent(activity,extras,savedinfo, getApplicationContext());
                    createNotification(notificationManager, channelId, title, messageBody, resource, finalNotificationsoundUri, intentPending, notiuniqueid);
                }
                @Override public void onLoadCleared(@Nullable Drawable placeholder) {}
                // When the image fails to load, the notification is still posted, just without a
                // picture.
                @Override public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    PendingIntent intentPending = myPersonalData.getalert_pendingintent(activity,extras,savedinfo, getApplicationContext());
                    createNotification(notificationManager, channelId, title, messageBody, null, finalNotificationsoundUri, intentPending, notiuniqueid);
                }
            });
        }else{
            PendingIntent intentPending = myPersonalData.getalert_pendingintent(activity,extras,savedinfo, getApplicationContext());
            createNotification(notificationManager, channelId, title, messageBody, null, notificationsoundUri, intentPending, notiuniqueid);
        }
    }

    public void createNotification(NotificationManager notificationManager, String channelId, String title, String messageBody, Bitmap channelbmp, Uri notificationsoundUri, PendingIntent intentPending, Integer notiuniqueid) {
        // With a bitmap, the picture serves as the large icon and the expanded picture.
        // bigLargeIcon(null) hides the large icon while expanded.
        if (channelbmp!=null){
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                    .setSmallIcon(R.drawable.ic_stat_ic_notification)
                    .setContentTitle(myPersonalData.showHtml(title))
                    .setContentText(myPersonalData.showHtml(messageBody))
                    .setAutoCancel(true)
                    .setLargeIcon(channelbmp)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(channelbmp).bigLargeIcon(null))
                    .setSound(notificationsoundUri)
                    .setContentIntent(intentPending);
            // A later notification with the same id replaces this one, and clearNotification can
            // cancel it by that id.
            notificationManager.notify(notiuniqueid, notificationBuilder.build());
        }else{
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                    .setSmallIcon(R.drawable.ic_stat_ic_notification)
                    .setContentTitle(myPersonalData.showHtml(title))
                    .setContentText(myPersonalData.showHtml(messageBody))
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle())
                    .setSound(notificationsoundUri)
                    .setContentIntent(intentPending);
            notificationManager.notify(notiuniqueid, notificationBuilder.build());
        }
    }

    public void saveAlert(String title, String detail, String link, String dated, String activity, String extras, String savedinfo, String notiid, int notiuniqueid) {
        // New rows get status "0" (unread); AlertActivity sets it to "1" when the alert is opened.
        SQLiteDatabase db = myPersonalData.openDatabase();
        ContentValues dataToInsert = new ContentValues();
        dataToInsert.put("title", title);
        dataToInsert.put("message", detail);
        dataToInsert.put("link", link);
        dataToInsert.put("dated", dated);
        dataToInsert.put("status", "0");
        dataToInsert.put("activity", activity);
        dataToInsert.put("extras", extras);
        dataToInsert.put("notiid", notiid);
        dataToInsert.put("notiuniqueid", notiuniqueid);
        // SQLiteDatabase.insert reports its own failures by returning -1; any other exception is
        // swallowed here, and the alert is then not stored.
        try { db.insert("alerts", null, dataToInsert); } catch (Exception ignored) {}
    }

    private void sendRegistrationToServer(String token, String email) {
    }
}
