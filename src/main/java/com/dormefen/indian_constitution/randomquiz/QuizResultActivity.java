package com.dormefen.indian_constitution.randomquiz;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dormefen.indian_constitution.MainActivity;
import com.dormefen.indian_constitution.R;

/** The random quiz's score out of its question count (extras score and qucount), with a way home. */
public class QuizResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quizresult);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Quiz");

        Bundle b = getIntent().getExtras();
        ((TextView) findViewById(R.id.quizscore)).setText(b.getInt("score") + " / " + b.getInt("qucount"));
        findViewById(R.id.gohome).setOnClickListener(v -> gohome());
    }

    /** Home as the only screen, without the chain of question screens below this one. */
    public void gohome() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        gohome();
    }
}
