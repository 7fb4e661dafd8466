/*
 * Shows one stored alert and lets the user step through the alerts table one row at a time.
 * onCreate opens the database, counts the rows, and takes the alert from the intent extras, or
 * reads the row at the given offset when no title is supplied. It then renders the title, the HTML
 * detail with web links, and an image or YouTube thumbnail, and marks the row as read. Next and
 * previous relaunch this activity with the offset moved by one and finish the current one. The
 * shared TextToSpeech field is stopped and shut down before navigating, on pause, on destroy and
 * when going home.
 */
package com.dormefen.indian_constitution.alerts;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.text.util.LinkifyCompat;

import com.bumptech.glide.Glide;
import com.dormefen.indian_constitution.EmojiUtils;
import com.dormefen.indian_constitution.MainActivity;
import com.dormefen.indian_constitution.MyPersonalData;
import com.dormefen.indian_constitution.R;
import com.dormefen.indian_constitution.videos.VideoFullActivityP;

import java.io.ByteArrayOutputStream;

/**
 * Detail page for a single alert, with previous / next navigation,
 * text-to-speech and sharing.
 */
public class AlertActivity extends AppCompatActivity {

    TextView         previous, next;
    RelativeLayout   img_layout;
    ImageView        imageview, playbutton;
    FrameLayout      adContainerView;
    TextToSpeech     textToSpeech;
    Toolbar          toolbar;
    MyPersonalData   myPersonalData;
    Boolean          isInternetPresent = false;

    String title;
    String detail;
    String type;
    /**
     * Holds the link with its YouTube prefix removed; set by setyoutube_video_img and read later
     * by the thumbnail click listener.
     */
    String vidid;
    String link;
    /**
     * _id of the shown row, passed to update_read_status_Alert to mark it read.
     */
    int    alertid;
    /**
     * Zero-based position of the shown row in "SELECT * FROM alerts" order; drives the row lookup,
     * next/previous visibility and the offset passed to nextpre.
     */
    int    offset;

    // ─── Lifecycle ───────────────────────────────────────────────────

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alertlayout);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.alerts));
        }

        myPersonalData = new MyPersonalData(this);
        SQLiteDatabase db = myPersonalData.openDatabase(this);

        // The total row count is kept only to hide "next" on the last row.
        Cursor countCursor = db.rawQuery("select count(*) as ac from alerts", null);
        countCursor.moveToFirst();
        int recordCount = countCursor.getInt(0);
        countCursor.close();

        adContainerView = findViewById(R.id.ad_view_container);
        myPersonalData.showAdaptiveBanner(this, adContainerView,
                getResources().getString(R.string.ad_unit_id));

        isInternetPresent = myPersonalData.isConnectingToInternet();

        // Resolve title / detail / type / link / alertid / offset —
        // either from the launching intent or by reading the row at
        // the supplied offset from the database.
        Bundle b = getIntent().getExtras();
        // b can be null even when an intent exists, so each extra falls back to "" or 0 on its
        // own.
        if (getIntent() != null) {
            title   = b != null && b.getString("title")   != null ? b.getString("title")   : "";
            detail  = b != null && b.getString("message") != null ? b.getString("message") : "";
            type    = b != null && b.getString("type")    != null ? b.getString("type")    : "";
            link    = b != null && b.getString("link")    != null ? b.getString("link")    : "";
            // getInt yields 0 for a missing key, and any value of 0 or less is clamped to 0. An
            // offset extra of -1 therefore becomes 0.
            alertid = b != null && b.getInt("_id") > 0    ? b.getInt("_id") : 0;
            offset  = b != null && b.getInt("offset") > 0 ? b.getInt("offset") : 0;

            // Because offset is never negative after clamping, this branch runs whenever no title
            // came in. nextpre sends only "offset", so a relaunch always lands here. For example,
            // offset 3 reads the fourth row. type is not reread and stays "".
            if ((title == null || title.equals("")) && offset >= 0) {
                Cursor cu = db.rawQuery("SELECT * FROM alerts LIMIT 1 OFFSET " + offset, null);
                cu.moveToFirst();
                title   = cu.getString(cu.getColumnIndex("title"));
                detail  = cu.getString(cu.getColumnIndex("message"));
                link    = cu.getString(cu.getColumnIndex("link"));
                alertid = cu.getInt(cu.getColumnIndex("_id"));
                cu.close();
            }
        } else {
            title  = "......";
            detail = "";
            type   = "alert";
            link   = "";
        }
        // All reads through this handle are done here; the read-status update opens its own
        // connection through SqliteHelperClass.
        db.close();

        // Text-to-speech: speak the title + detail (emoji removed)
        String textToSay = EmojiUtils.removeEmoji(title) + ". " + EmojiUtils.removeEmoji(detail);
        // The returned engine is stored so the lifecycle methods can stop it. The click handler
        // replaces it with whatever voice_control returns for the same text.
        textToSpeech = myPersonalData.texttospeech_fun(textToSay, findViewById(R.id.humanvoice));
        findViewById(R.id.humanvoice).setOnClickListener(v ->
                textToSpeech = myPersonalData.voice_control(textToSay, findViewById(R.id.humanvoice)));

        // Image / play-button layout
        img_layout = findViewById(R.id.img_layout);
        // The image area and play button start hidden and are shown below only when a link is
        // present or the link is a YouTube address.
        img_layout.setVisibility(View.GONE);
        playbutton = findViewById(R.id.playbutton);
        playbutton.setVisibility(View.GONE);
        imageview  = findViewById(R.id.imageview);

        ((TextView) findViewById(R.id.title_text)).setText(title);

        TextView detailTextview = findViewById(R.id.detail_text);
        // The detail is rendered as HTML first, then plain web URLs in the result are turned into
        // clickable spans.
        detailTextview.setText(myPersonalData.showHtml(detail));
        LinkifyCompat.addLinks(detailTextview, Linkify.WEB_URLS);

        if (link != null && !link.equals("")) {
            if (link.contains("https://www.youtube.com/")) {
                setyoutube_video_img("https://www.youtube.com/watch?v=");
            } else if (link.contains("https://youtu.be/")) {
                setyoutube_video_img("https://youtu.be/");
            } else {
                Glide.with(this).load(link)
                        .placeholder(getResources().getDrawable(R.drawable.placeholder))
                        .into(imageview);
                playbutton.setVisibility(View.GONE);
            }
            img_layout.setVisibility(View.VISIBLE);
        } else {
            img_layout.setVisibility(View.GONE);
        }

        // Sets status to "1" for this _id; the list adapter reads the status column, and saved
        // alerts start at "0".
        update_read_status_Alert(alertid);

        next     = findViewById(R.id.next);
        previous = findViewById(R.id.previous);

        // Example: with 5 rows, offset 4 hides next and offset 0 hides previous. With one row,
        // both are hidden.
        if (recordCount == offset + 1) next.setVisibility(View.GONE);
        else                            next.setVisibility(View.VISIBLE);
        if (offset == 0)               previous.setVisibility(View.GONE);
        else                            previous.setVisibility(View.VISIBLE);

        next.setOnClickListener(v -> {
            // The engine is shut down before navigating because nextpre finishes this instance.
            if (textToSpeech != null) { textToSpeech.stop(); textToSpeech.shutdown(); }
            nextpre(offset + 1);
        });
        previous.setOnClickListener(v -> {
            if (textToSpeech != null) { textToSpeech.stop(); textToSpeech.shutdown(); }
            nextpre(offset - 1);
        });
    }

    /**
     * The parameter shadows the field. The new instance receives only the offset, so it reads its
     * row from the database. finish() keeps the back stack from growing with each step.
     */
    public void nextpre(int offset) {
        Intent i = new Intent(this, AlertActivity.class);
        i.putExtra("offset", offset);
        startActivity(i);
        finish();
    }

    /** Resolve YouTube video id from link and render thumbnail + play button. */
    public void setyoutube_video_img(String first) {
        vidid = link.replace(first, "");
        String url = "https://img.youtube.com/vi/" + vidid + "/sddefault.jpg";
        playbutton.setVisibility(View.VISIBLE);
        Glide.with(this).load(url)
                .placeholder(getResources().getDrawable(R.drawable.placeholder))
                .into(imageview);
        // Tapping the thumbnail opens VideoFullActivityP with the stripped id under the "vidid"
        // key.
        imageview.setOnClickListener(v -> {
            Intent vint = new Intent(this, VideoFullActivityP.class);
            vint.putExtra("vidid", vidid);
            startActivity(vint);
        });
    }

    public void update_read_status_Alert(Integer id) {
        SqliteHelperClass dbhelper = new SqliteHelperClass(this);
        SQLiteDatabase    mDb      = dbhelper.getReadableDatabase();
        ContentValues dataToInsert = new ContentValues();
        dataToInsert.put("status", "1");
        try {
            // Any exception from the update is swallowed, leaving the status unchanged.
            mDb.update("alerts", dataToInsert, "_id=" + id, null);
        } catch (Exception ignored) {
        }
        dbhelper.close();
    }

    /** Share button: shares the shown image (or the app banner) with the alert text. */
    public void sharenow(View v) {
        // Only the permission request runs here, so the user has to tap share again after
        // granting it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            myPersonalData.askPermissionStorage(AlertActivity.this);
        } else {
            // The "showad" preference is set to "no" before the share chooser opens.
            myPersonalData.storeSharedPref("showad", "no");
            // With a link, the image currently shown is shared when it is a plain bitmap. Without
            // one, or while it is an animation, the app banner is shared.
            Bitmap bitmap = (link != null && !link.equals("") && imageview.getDrawable() instanceof BitmapDrawable)
                    ? ((BitmapDrawable) imageview.getDrawable()).getBitmap()
                    : BitmapFactory.decodeResource(getResources(), R.drawable.appbanner);

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " App : " + title);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            // The shared text is the title, a dotted separator, the detail, another separator,
            // then the app name and its store URL built from the package name.
            share.putExtra(Intent.EXTRA_TEXT,
                    title + "\n" + "····················\n" + detail + "\n" + "····················\n"
                            + getString(R.string.app_name) + " App Link - "
                            + "\n https://play.google.com/store/apps/details?id=" + getPackageName());
            // insertImage writes the bitmap to the shared media store and returns a content URI
            // string, which is used as the attached stream. When it fails, only the text is shared.
            String stored = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, title, null);
            if (stored != null) share.putExtra(Intent.EXTRA_STREAM, Uri.parse(stored));
            startActivity(Intent.createChooser(share, "Select"));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // gohome runs after the default back handling, so the engine is released and MainActivity
        // is started when this was the only activity in the task.
        gohome();
    }

    @Override
    public void onPause() {
        // The field is not nulled afterwards, so later stop and shutdown calls in gohome or
        // onDestroy act on the same instance again.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onPause();
    }

    public void gohome() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        // When this activity is the task root, for example when opened straight from a
        // notification, MainActivity is started so the user stays in the app.
        if (isTaskRoot()) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            gohome();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated; returning true still shows the options menu, so the action bar
        // carries only the up button.
        return true;
    }
}
