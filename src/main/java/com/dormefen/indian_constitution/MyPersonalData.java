package com.dormefen.indian_constitution;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.util.Base64;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.core.app.ActivityCompat;
import androidx.core.text.HtmlCompat;

import com.dormefen.indian_constitution.alerts.AlertListActivity;
import com.dormefen.indian_constitution.alerts.SqliteHelperClass;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's shared helpers: its database, preferences, Base64 and HTML text, text-to-speech, the
 * banner and notifications.
 */
public class MyPersonalData {
    private static final String PREFS = "mypersonaldata";

    Context context;

    public MyPersonalData(Context context) {
        this.context = context;
    }

    /** Base address of the question-image server; a question's image is images/NAME.jpg below it. */
    public static String weblink() {
        return "https://example.com/indian_constitution/";
    }

    /**
     * The app's database, opened writable. On first use the shipped asset is copied into the
     * databases folder under SqliteHelperClass.DATABASE_NAME, the file SqliteHelperClass opens too.
     */
    public SQLiteDatabase openDatabase(Context context) {
        File file = context.getDatabasePath(SqliteHelperClass.DATABASE_NAME);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try (InputStream in = context.getAssets().open(SqliteHelperClass.DATABASE_NAME);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                file.delete();
                throw new IllegalStateException("cannot copy the content database", e);
            }
        }
        return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    public SQLiteDatabase openDatabase() {
        return openDatabase(context);
    }

    /** Adds a banner with that unit id to the container and loads it. */
    public void showAdaptiveBanner(Activity activity, FrameLayout container, String adUnitId) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(AdSize.BANNER);
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public boolean isConnectingToInternet() {
        return new ConnectionDetector(context).isConnectingToInternet();
    }

    /** The page's speech engine, made ready early; voice_control reads the text aloud. */
    public TextToSpeech texttospeech_fun(String text, ImageButton button) {
        return new TextToSpeech(context, null);
    }

    /** A new speech engine that reads the text aloud as soon as it is ready. */
    public TextToSpeech voice_control(String text, ImageButton button) {
        TextToSpeech[] engine = new TextToSpeech[1];
        engine[0] = new TextToSpeech(context, status -> {
            if (status == TextToSpeech.SUCCESS) {
                engine[0].speak(text, TextToSpeech.QUEUE_FLUSH, null, "alert");
            }
        });
        return engine[0];
    }

    public Spanned showHtml(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void storeSharedPref(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public String readSharedPref(String key) {
        return prefs().getString(key, "");
    }

    public boolean getBooleanDefaultPref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public void askPermissionStorage(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    public String todayDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** The number kept under the key, one higher at each call: 1, 2, 3, ... */
    public int notificationunique_value(String key) {
        int value = prefs().getInt(key, 0) + 1;
        prefs().edit().putInt(key, value).apply();
        return value;
    }

    public void clearNotification(int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    public void reemove_alert(String notiid) {
        SQLiteDatabase db = openDatabase();
        db.delete("alerts", "notiid=?", new String[]{notiid});
        db.close();
    }

    public String encodeBase64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public String decodeBase64(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /** What a tap on an alert's notification opens: the alerts list. */
    public PendingIntent getalert_pendingintent(String activity, String extras, String savedinfo, Context context) {
        Intent intent = new Intent(context, AlertListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
