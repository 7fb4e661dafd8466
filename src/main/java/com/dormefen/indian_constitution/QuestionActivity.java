/*
 * Runs one step of a lesson quiz: it loads the lesson's 'qu' rows in id order and shows the row at
 * position qunumber with its four decoded options. The user picks once; a pick disables all
 * options, adds one to score when right, colours the cards, and reveals the answer, explanation
 * box and Next. Next starts a fresh instance for qunumber + 1, or ResultActivity after the last
 * question, carrying lessonid, catid and the updated score. It then finishes, so question screens
 * do not pile up on the back stack.
 */
package com.dormefen.indian_constitution;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

/**
 * One question of a lesson's quiz (extras lessonid, catid, qunumber and the running score). An
 * answer shows right or wrong and counts; Next opens the following question, or after the last
 * one ResultActivity with the score.
 */
public class QuestionActivity extends AppCompatActivity {
    /**
     * The option letters, in the order of the columns opta to optd and of the cards and buttons.
     * indexOf on the answer letter gives the right card, e.g. "c" gives 2.
     */
    static final String LETTERS = "abcd";

    int lessonid, catid, qunumber, score, qucount;
    String ans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.randomquestion);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle b = getIntent().getExtras();
        lessonid = b.getInt("lessonid");
        catid = b.getInt("catid");
        qunumber = b.getInt("qunumber");
        // Absent on the first question, where getInt yields 0, so the count starts at zero.
        score = b.getInt("score");

        MyPersonalData myPersonalData = new MyPersonalData(this);
        SQLiteDatabase database = myPersonalData.openDatabase(getApplicationContext());
        Cursor rs = database.rawQuery("SELECT * FROM content WHERE lessonid=? AND content_type='qu' ORDER BY _id",
                new String[]{String.valueOf(lessonid)});
        qucount = rs.getCount();
        // qunumber must lie within 0 to qucount-1, since the reads below assume the move
        // succeeded.
        rs.moveToPosition(qunumber);
        // Stripping the row id (column 0) from ans leaves just the right letter.
        ans = rs.getString(rs.getColumnIndex("ans")).replace(rs.getString(0), "");
        ((TextView) findViewById(R.id.qu)).setText(myPersonalData.showHtml(myPersonalData.decodeBase64(rs.getString(rs.getColumnIndex("question")))));
        ((TextView) findViewById(R.id.qunum)).setText(String.valueOf(qunumber + 1));
        ((TextView) findViewById(R.id.totalqu)).setText("/" + qucount);
        findViewById(R.id.qu_img).setVisibility(View.GONE);
        findViewById(R.id.expbox).setVisibility(View.GONE);
        findViewById(R.id.nextb).setVisibility(View.GONE);
        findViewById(R.id.nextb).setOnClickListener(v -> gonext());

        int[] cards = {R.id.a, R.id.b, R.id.c, R.id.d};
        int[] buttons = {R.id.opta, R.id.optb, R.id.optc, R.id.optd};
        String[] options = new String[4];
        for (int i = 0; i < 4; i++) {
            options[i] = myPersonalData.decodeBase64(rs.getString(rs.getColumnIndex("opt" + LETTERS.charAt(i))));
            Button option = findViewById(buttons[i]);
            option.setText(myPersonalData.showHtml(options[i]));
            // A copy made on each pass, because the lambda needs an effectively final index.
            int chosen = i;
            option.setOnClickListener(v -> {
                // Disabling every option lets each question score at most once.
                for (int button : buttons) {
                    findViewById(button).setEnabled(false);
                }
                int right = LETTERS.indexOf(ans);
                if (chosen == right) {
                    score = score + 1;
                } else {
                    ((CardView) findViewById(cards[chosen])).setCardBackgroundColor(getResources().getColor(R.color.red));
                }
                ((CardView) findViewById(cards[right])).setCardBackgroundColor(getResources().getColor(R.color.green));
                ((TextView) findViewById(R.id.rightansinfo)).setText("Answer : " + ans.toUpperCase() + " \n" + options[right]);
                findViewById(R.id.marks).setVisibility(View.VISIBLE);
                findViewById(R.id.expbox).setVisibility(View.VISIBLE);
                findViewById(R.id.nextb).setVisibility(View.VISIBLE);
            });
        }
        rs.close();
        database.close();
    }

    /** The next question of the lesson, or after the last one the lesson's result. */
    public void gonext() {
        Intent i;
        // With 3 questions, qunumber 1 goes on to index 2, and qunumber 2 goes to the result.
        if (qunumber + 1 < qucount) {
            i = new Intent(this, QuestionActivity.class);
            i.putExtra("qunumber", qunumber + 1);
        } else {
            i = new Intent(this, ResultActivity.class);
        }
        i.putExtra("lessonid", lessonid);
        i.putExtra("catid", catid);
        i.putExtra("score", score);
        startActivity(i);
        // Finishing replaces this screen with the next one.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
