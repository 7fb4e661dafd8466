package com.dormefen.indian_constitution;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Test helpers: what a screen shows, as text. */
public class Screens {

    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The app's database, as the screens open it. */
    public static SQLiteDatabase db() {
        return new MyPersonalData(RuntimeEnvironment.getApplication()).openDatabase();
    }

    /** The first column of each row that the query gives, as text. */
    public static List<String> column(String sql) {
        try (SQLiteDatabase db = db(); Cursor c = db.rawQuery(sql, null)) {
            List<String> values = new ArrayList<>();
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
            return values;
        }
    }

    /** The toolbar title, then each row of the screen's list: its name and detail. */
    public static String describe(AppCompatActivity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getSupportActionBar().getTitle() + " ==\n");
        ListView list = activity.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            out.append(text(row, R.id.catname)).append(": ").append(text(row, R.id.textDetail)).append('\n');
        }
        return out.toString();
    }
}
