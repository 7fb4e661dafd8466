package com.dormefen.indian_constitution;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dormefen.indian_constitution.adapter.LessonCursorAdapter;

/**
 * The lessons of one category (extra catid), with their notes and question counts and progress. A
 * lesson opens its quiz at the first question.
 */
public class LessonsActivity extends AppCompatActivity {
    // The columns LessonCursorAdapter binds: catid carries the lesson id, totalqu counts all the
    // lesson's content rows and totalall its 'qu' rows, the most its quiz can score.
    static final String LESSONS = "SELECT lesson._id, lesson._id AS catid, lesson_name AS catnamea,"
            + " lesson_name_eng AS catnameeng, score AS tscore,"
            + " (SELECT COUNT(*) FROM content WHERE content.lessonid=lesson._id) AS totalqu,"
            + " (SELECT COUNT(*) FROM content WHERE content.lessonid=lesson._id AND content_type='qu') AS totalall,"
            + " (SELECT COUNT(*) FROM extraqu WHERE extraqu.lessonid=lesson._id) AS totalextraqu"
            + " FROM lesson WHERE lesson.catid=? ORDER BY lesson._id";

    SQLiteDatabase database;
    LessonCursorAdapter adapter;
    int catid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listscreen);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        catid = getIntent().getIntExtra("catid", 0);
        database = new MyPersonalData(this).openDatabase(getApplicationContext());
        Cursor category = database.rawQuery("SELECT catname FROM category WHERE _id=?", new String[]{String.valueOf(catid)});
        if (category.moveToFirst()) {
            getSupportActionBar().setTitle(category.getString(0));
        }
        category.close();

        ListView list = findViewById(R.id.list);
        adapter = new LessonCursorAdapter(this, R.layout.lesson_row, null, 0);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent i = new Intent(this, QuestionActivity.class);
            i.putExtra("lessonid", (int) id);
            i.putExtra("catid", catid);
            i.putExtra("qunumber", 0);
            startActivity(i);
        });
    }

    /** Queried again on each return, so that a new score shows as progress. */
    @Override
    protected void onResume() {
        super.onResume();
        adapter.changeCursor(database.rawQuery(LESSONS, new String[]{String.valueOf(catid)}));
    }

    @Override
    protected void onDestroy() {
        adapter.changeCursor(null);
        database.close();
        super.onDestroy();
    }

    /** Up leads Home, whichever screen opened this one. */
    @Override
    public boolean onSupportNavigateUp() {
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        return true;
    }
}
