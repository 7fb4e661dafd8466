/*
 * Home screen: shows the categories from the app database with their counts and summed scores, and
 * opens a category's lessons on a tap. It also starts the random quiz, and its options menu leads
 * to feedback mail, alerts, the store listing and the about page. The database is opened once in
 * onCreate and kept in a field. onResume swaps a freshly queried cursor into the adapter, and
 * onDestroy drops that cursor before closing the database, so the adapter never holds a cursor
 * over a closed database.
 */
package com.dormefen.indian_constitution;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dormefen.indian_constitution.adapter.CatCursorAdapterNew;
import com.dormefen.indian_constitution.alerts.AlertListActivity;
import com.dormefen.indian_constitution.randomquiz.RandomQuizQuestionActivity;

/**
 * Home: the categories with their lesson, question and note counts and progress, and the way into
 * the random quiz.
 */
public class MainActivity extends AppCompatActivity {
    // Each category with the columns CatCursorAdapterNew binds.
    static final String CATEGORIES = "SELECT category._id, catname, catimg,"
            + " (SELECT COUNT(*) FROM lesson WHERE lesson.catid=category._id) AS totallesson,"
            + " (SELECT COUNT(*) FROM content INNER JOIN lesson ON content.lessonid=lesson._id"
            + " WHERE lesson.catid=category._id AND content.content_type='qu') AS totalqu,"
            + " (SELECT COUNT(*) FROM extraqu INNER JOIN lesson ON extraqu.lessonid=lesson._id"
            + " WHERE lesson.catid=category._id) AS totalextraqu,"
            + " (SELECT IFNULL(SUM(score), 0) FROM lesson WHERE lesson.catid=category._id) AS tscore"
            + " FROM category ORDER BY category._id";

    /**
     * Open from onCreate to onDestroy; every query in onResume runs on it.
     */
    SQLiteDatabase database;
    CatCursorAdapterNew adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        MyPersonalData myPersonalData = new MyPersonalData(this);
        myPersonalData.showAdaptiveBanner(this, findViewById(R.id.ad_view_container), getString(R.string.ad_unit_id));
        database = myPersonalData.openDatabase(getApplicationContext());

        ListView list = findViewById(R.id.list);
        // Built with no cursor; the first cursor arrives in onResume, which always follows
        // onCreate.
        adapter = new CatCursorAdapterNew(this, R.layout.category_row, null, 0);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent i = new Intent(this, LessonsActivity.class);
            // The row id is category._id, the first column of CATEGORIES, so the lessons screen
            // gets the category's key: tapping the second shipped row sends catid 2.
            i.putExtra("catid", (int) id);
            startActivity(i);
        });
        findViewById(R.id.randomquiz).setOnClickListener(v ->
                startActivity(new Intent(this, RandomQuizQuestionActivity.class)));
    }

    /** Queried again on each return, so that new lesson scores show as progress. */
    @Override
    protected void onResume() {
        super.onResume();
        // changeCursor closes the previous cursor, so repeated resumes do not leave old cursors
        // open.
        adapter.changeCursor(database.rawQuery(CATEGORIES, null));
    }

    @Override
    protected void onDestroy() {
        // Detaching first closes the last cursor while the database is still open.
        adapter.changeCursor(null);
        database.close();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true to consume the click; anything else falls through to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.contact:
                sendmaila();
                return true;
            case R.id.notification:
                startActivity(new Intent(this, AlertListActivity.class));
                return true;
            case R.id.apps:
                try {
                    // Opens the store's search for the publisher. With no app to handle the market
                    // scheme, the launch throws and a toast is shown instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:example_publisher")));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(this, "There is no app store installed.", Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.about:
                startActivity(new Intent(this, AboutActivity.class).putExtra("page", "about"));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Opens a mail chooser; without a mail app a toast says so. */
    public void sendmaila() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type asks the chooser for apps that handle mail messages.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback from " + getString(R.string.app_name));
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Please write your feedback here.......");
        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }
}
