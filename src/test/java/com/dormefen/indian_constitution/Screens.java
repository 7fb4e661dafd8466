package com.dormefen.indian_constitution;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** Test helpers: what a screen shows, as text. */
public class Screens {

    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static int count(SQLiteDatabase db, String table) {
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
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
