/*
 * Builds a read-only list of a lesson's notes or questions. It reads every row for lessonid, in id
 * order, from the table that type names, and decodes the Base64 fields into one string per row. It
 * then closes the cursor and database and hands the strings to a plain ArrayAdapter. The qunumber
 * extra scrolls the list to that item, or to the top when it is absent.
 */
package com.dormefen.indian_constitution;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * A lesson's notes (type "extraqu") or questions (type "content"), their Base64 texts decoded: a
 * note with its answer, a question with its right option.
 */
public class QuestionListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listscreen);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle b = getIntent().getExtras();
        String type = b.getString("type");
        // The type extra is required; any value other than "extraqu" is treated as questions.
        boolean notes = type.equals("extraqu");
        getSupportActionBar().setTitle(notes ? R.string.notes : R.string.questions);

        MyPersonalData myPersonalData = new MyPersonalData(this);
        SQLiteDatabase database = myPersonalData.openDatabase(getApplicationContext());
        // type names the table: extraqu or content.
        Cursor rows = database.rawQuery("SELECT * FROM " + (notes ? "extraqu" : "content") + " WHERE lessonid=? ORDER BY _id",
                new String[]{String.valueOf(b.getInt("lessonid"))});
        List<CharSequence> items = new ArrayList<>();
        while (rows.moveToNext()) {
            String qu = myPersonalData.decodeBase64(rows.getString(rows.getColumnIndex("question")));
            if (notes) {
                items.add(qu + "\n" + myPersonalData.decodeBase64(rows.getString(rows.getColumnIndex("answer"))));
            } else {
                // ans is the row id followed by the right letter, e.g. "57c".
                String letter = rows.getString(rows.getColumnIndex("ans")).replace(rows.getString(0), "");
                // The letter picks the option column, e.g. "c" reads optc.
                String option = myPersonalData.decodeBase64(rows.getString(rows.getColumnIndex("opt" + letter)));
                // The position is zero-based, so the first question is numbered 1.
                items.add((rows.getPosition() + 1) + ". " + qu + "\nAnswer : " + letter.toUpperCase() + " " + option);
            }
        }
        rows.close();
        // Everything was copied into strings first, so the cursor and database can close before
        // the list is shown.
        database.close();

        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        list.setSelection(b.getInt("qunumber"));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
