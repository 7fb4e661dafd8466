/*
 * Shows the outcome of a finished lesson quiz and records it. onCreate reads catid, lessonid and
 * score from the intent extras. It looks up the lesson name, category name and question count in
 * the local database, writes the score into that lesson's row, and animates a circle to the
 * score's share of the question count. Next opens QuestionActivity for lessonid + 1, and Repeat
 * reopens the same lesson; both start at question 0. The menu leads to feedback mail, alerts, the
 * store search, the about page or the category's lesson list. The banner ad follows the activity's
 * resume, pause and destroy calls.
 */
package com.dormefen.indian_constitution;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.dormefen.indian_constitution.alerts.AlertListActivity;

import java.util.Objects;

public class ResultActivity extends AppCompatActivity {
    Toolbar toolbar;
    Button buttonNext;
    Button retryButton;
    int score;
    int catid;
    int lessonid;
    String lessonname;
    String catname;
    int maxmarks;
    private AdView mAdView;
    InterstitialAd mInterstitialAd;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    MediaPlayer sahiPlayer;
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // requireNonNull turns a missing action bar into an immediate exception here, rather than
        // a later failure when the up arrow is set.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        MyPersonalData myPersonalData = new MyPersonalData(ResultActivity.this);
        mAdView = new AdView(ResultActivity.this);
        mAdView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
        mAdView.setAdSize(AdSize.BANNER);
        LinearLayout adContainer = findViewById(R.id.lone);
        LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The banner is added to the container before it is loaded, so the ad appears in that slot
        // once it arrives.
        adContainer.addView(mAdView,adParams);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        cd = new ConnectionDetector(getApplicationContext());
        isInternetPresent = cd.isConnectingToInternet();
        // The ad is always requested; only the container's visibility depends on the connection
        // check, and GONE removes it from the layout so it takes no space.
        if(isInternetPresent) {
            adContainer.setVisibility(View.VISIBLE);
        }
        else {
            adContainer.setVisibility(LinearLayout.GONE);
        }

        // The extras are used without a null check, so the activity must be started with catid,
        // lessonid and score set.
        Bundle b=getIntent().getExtras();
        catid = b.getInt("catid");
        lessonid = b.getInt("lessonid");
        score = b.getInt("score");

        // values carries only the score; it is applied to the lesson row near the end of onCreate,
        // after all reads from the database.
        ContentValues values=new ContentValues();

        values.put("score", score);
        sahiPlayer = MediaPlayer.create(this, R.raw.sahi);
        SQLiteDatabase  database = myPersonalData.openDatabase(getApplicationContext());
        // The query counts the content rows of type 'qu' for this lesson, and that count becomes
        // maxmarks. As an aggregate without GROUP BY it returns exactly one row, so moveToFirst
        // always has a row to read.
        String querylesson = "SELECT  lesson._id, lesson_name, category.catname, COUNT(content._id) FROM lesson INNER JOIN category ON lesson.catid=category._id  INNER JOIN content ON content.lessonid=lesson._id WHERE content.content_type='qu' AND lesson._id=" + lessonid;

        Cursor query_result = database.rawQuery(querylesson, null);
        query_result.moveToFirst();
        lessonname = query_result.getString(1);
        catname = query_result.getString(2);
        maxmarks = query_result.getInt(3);
        query_result.close();

        // The total number of lessons decides whether Next is offered.
        String querytlesson = "SELECT  COUNT(lesson._id) AS lessoncount FROM lesson";

        Cursor query_result1 = database.rawQuery(querytlesson, null);
        int tlesson = 0;
        query_result1.moveToFirst();
        tlesson = query_result1.getInt(0);
        query_result1.close();
        TextView scorex = findViewById(R.id.percentView);
        TextView lessonnamev = findViewById(R.id.lessonName);
        TextView catnamev = findViewById(R.id.catname);
        lessonnamev.setText(lessonname);
        catnamev.setText("("+catname+")");
        scorex.setText("" + score);
        // Integer arithmetic truncates the percentage: a score of 7 out of 10 gives 70, and 1 out
        // of 3 gives 33.
        int percent = 100*score/maxmarks;
        buttonNext = findViewById(R.id.buttonNext);
        retryButton = findViewById(R.id.retryButton);
        // The count is compared directly with the id. With 20 lessons, Next shows for lessonid 19
        // and is hidden for lessonid 20.
        if(tlesson>lessonid)
            buttonNext.setVisibility(LinearLayout.VISIBLE);
        else
            buttonNext.setVisibility(LinearLayout.GONE);
        retryButton.setText("Repeat");
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mInterstitialAd != null) {
                    mInterstitialAd.show(ResultActivity.this);
                } else {
                    // Opens the following lesson from its first question and keeps the same
                    // category id.
                    Intent i = new Intent(getBaseContext(), QuestionActivity.class);
                    i.putExtra("lessonid", lessonid + 1);
                    i.putExtra("catid", catid);
                    i.putExtra("qunumber", 0);
                    startActivity(i);

                }

            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts the same lesson from question 0.
                Intent i = new Intent(ResultActivity.this, QuestionActivity.class);
                i.putExtra("lessonid", lessonid);
                i.putExtra("catid", catid);
                i.putExtra("qunumber", 0);
                startActivity(i);
            }
        });

        // Every visit to this screen overwrites the lesson's stored score with the current one.
        // The database is closed only after this write.
        database.update("lesson", values, "_id=" + lessonid, null);
        database.close();

        Circle circle = findViewById(R.id.circle);

        // Converts the percentage to degrees of the circle: 70 percent gives 70 * 360 / 100 = 252,
        // and 33 percent gives 118 after truncation.
        int angle = percent * 360 / 100;
        CircleAnimation circleAnimation = new CircleAnimation(circle, angle);
        // The circle fills over three seconds.
        circleAnimation.setDuration(3000);
        circle.startAnimation(circleAnimation);
    }
    /**
     * The rfc822 type limits the chooser to mail apps. If nothing can handle the intent, a toast
     * is shown instead of letting the exception end the activity.
     */
    public void sendmaila() {
        String[] TO = {"feedback@mail.example"};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        emailIntent.setType("message/rfc822");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback from Hindi Grammar App");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Please write your feedback here.......");

        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        }
        catch (ActivityNotFoundException ex) {
            Toast.makeText(ResultActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The market scheme needs a store app to handle it. If none is installed, a toast is shown
     * instead.
     */
    public void goappsa() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:example_publisher"));
        try {
            startActivity(intent);
        }
        catch (ActivityNotFoundException ex) {
            Toast.makeText(ResultActivity.this, "There is no app store installed.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad is resumed only after the activity itself has resumed.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onPause() {
        // The ad is paused before the activity's own pause runs.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        // Frees the banner and the media player before the activity is torn down; the null checks
        // cover an onCreate that stopped early.
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (sahiPlayer != null) {
            sahiPlayer.release();
        }
        super.onDestroy();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true makes the inflated menu_main visible.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){

            // Each handled item returns true to consume the selection; any other id falls through
            // to the superclass.
            case R.id.contact:
                sendmaila();
                return true;
            case R.id.notification:
                gonoti();
                return true;
            case R.id.apps:

                goappsa();
                return true;
            case R.id.about:
                goabout();
                return true;
            // The up arrow starts a new LessonsActivity for this category instead of finishing.
            // The lesson list therefore reopens on the category the quiz belonged to.
            case android.R.id.home:
                Intent i = new Intent(this, LessonsActivity.class);
                i.putExtra("catid",catid);
                startActivity(i);
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    public void gonoti() {
        Intent intent = new Intent(this, AlertListActivity.class);
        startActivity(intent);
    }
    public void goabout(){
        Intent i = new Intent(ResultActivity.this, AboutActivity.class);
        // The page extra tells AboutActivity which page to show.
        i.putExtra("page", "about");
        startActivity(i);
    }
}
