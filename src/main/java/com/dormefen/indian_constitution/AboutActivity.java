/*
 * Shows a page with a toolbar whose Up arrow closes it. Only when the page extra equals "about"
 * are the title and body set. Because equals is called on the literal, a missing extra (null) just
 * skips the branch and leaves the layout's own text.
 */
package com.dormefen.indian_constitution;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/** An information page (extra page); "about" shows the app's about text. */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if ("about".equals(getIntent().getStringExtra("page"))) {
            getSupportActionBar().setTitle(R.string.about);
            ((TextView) findViewById(R.id.abouttext)).setText(R.string.about_text);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
