/*
 * Lists the rows of the alerts table through AlertCursorAdapter and, on a tap, opens AlertActivity
 * with the tapped position as an offset. The database and its cursor live as long as the screen;
 * onDestroy detaches the cursor before closing the database.
 */
package com.dormefen.indian_constitution.alerts;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dormefen.indian_constitution.MyPersonalData;
import com.dormefen.indian_constitution.R;

/** Every stored alert, in the table's own order; row N opens AlertActivity at offset N. */
public class AlertListActivity extends AppCompatActivity {
    SQLiteDatabase database;
    AlertCursorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listscreen);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.alerts));

        database = new MyPersonalData(this).openDatabase(getApplicationContext());
        // No ORDER BY: AlertActivity's OFFSET reads the same order.
        adapter = new AlertCursorAdapter(this, R.layout.alert_row, database.rawQuery("SELECT * FROM alerts", null), 0);
        ListView list = findViewById(R.id.list);
        list.setAdapter(adapter);
        // The list position, not the row id, is passed, so both screens must read the table in the
        // same order.
        list.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(this, AlertActivity.class).putExtra("offset", position)));
    }

    @Override
    protected void onDestroy() {
        // changeCursor(null) closes the cursor while its database is still open.
        adapter.changeCursor(null);
        database.close();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
