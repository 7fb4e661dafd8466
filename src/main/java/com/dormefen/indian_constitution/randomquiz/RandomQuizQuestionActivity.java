/*
 * Runs one step of a 20-question quiz. Each instance reads one random question from the content
 * table of the database opened by MyPersonalData, takes a single answer, and then starts either a
 * new instance of itself or the result screen. Progress moves between instances only through the
 * intent extras "qunumber" and "score", and remain, computed as 20 minus qunumber, marks the last
 * question. Tapping an option locks all four buttons, colours the chosen card and updates score.
 * After 500 ms the answer and explanation appear, with a Next button that starts the following
 * screen. The toolbar menu and back handling lead to home, about, alert list, email or app store
 * screens.
 */
package com.dormefen.indian_constitution.randomquiz;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dormefen.indian_constitution.AboutActivity;
import com.dormefen.indian_constitution.MainActivity;
import com.dormefen.indian_constitution.MyPersonalData;
import com.dormefen.indian_constitution.R;
import com.dormefen.indian_constitution.alerts.AlertListActivity;

public class RandomQuizQuestionActivity extends AppCompatActivity {

    ImageView  marks;
    TextView nextb, dated, totalqu, right_ans;
    CardView ca, cb, cc, cd;
    Button opta_view, optb_view, optc_view, optd_view;
    /**
     * Not assigned in this class, so it keeps the int default 0 in every intent that carries it.
     */
    int position;
    LinearLayout expbox;
    /**
     * No player is assigned in this class, so every null check around these skips playback and
     * release.
     */
    MediaPlayer mpnext, mpright, mpwrong;
    /**
     * Read from the voice table in onCreate; sounds are attempted only when it equals 1.
     */
    int voicestatus;
    String explanation;
    String id, qu, opta, optb, optc, optd, ans, img;
    /**
     * qunumber is the zero-based index of the question on screen and score the count of correct
     * answers so far; both arrive as extras and are passed on to the next screen.
     */
    int qunumber, score;

    /**
     * catid and subjectid are never assigned here and reach the home screen as 0; remain counts
     * the questions left, including the current one.
     */
    int catid, subjectid, qucount, qucountinquiz, remain;

    Toolbar toolbar;

    MyPersonalData myPersonalData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.randomquestion);


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Quiz");
        }
        myPersonalData = new MyPersonalData(this);
        FrameLayout frameLayout = findViewById(R.id.ad_view_container);
        // Loads a banner ad into the container frame, using the ad unit id from resources.
        myPersonalData.showAdaptiveBanner(this, frameLayout, getString(R.string.ad_unit_id));


        Bundle extras = getIntent().getExtras();
        // hasExtra is checked first, so extras is only read when the key exists; the first launch,
        // without extras, starts at question 0 with score 0.
        qunumber = getIntent().hasExtra("qunumber") ? extras.getInt("qunumber") : 0;
        score = getIntent().hasExtra("score") ? extras.getInt("score") : 0;


        // Fixed quiz length; it drives the "/20" label and the remain calculation.
        qucountinquiz = 20;
        TextView quno = findViewById(R.id.qunum);
        TextView quv = findViewById(R.id.qu);
        ImageView quimg = findViewById(R.id.qu_img);
        opta_view = findViewById(R.id.opta);
        optb_view = findViewById(R.id.optb);
        optc_view = findViewById(R.id.optc);
        optd_view = findViewById(R.id.optd);
        totalqu = findViewById(R.id.totalqu);
        dated = findViewById(R.id.dated);
        right_ans = findViewById(R.id.rightansinfo);
        expbox = findViewById(R.id.expbox);
        // The explanation box and the Next button stay hidden until showexp runs after an answer.
        expbox.setVisibility(View.GONE);
        nextb = findViewById(R.id.nextb);
        nextb.setVisibility(View.GONE);
        ca = findViewById(R.id.a);
        cb = findViewById(R.id.b);
        cc = findViewById(R.id.c);
        cd = findViewById(R.id.d);


        totalqu.setText("/" + qucountinquiz);

        SQLiteDatabase sqLiteDatabase = myPersonalData.openDatabase(getApplicationContext());

        // Takes the first row of the voice table; the result of moveToFirst is ignored, so the
        // table needs at least one row for getInt to succeed.
        Cursor rsvoice = sqLiteDatabase.rawQuery("SELECT status  FROM voice LIMIT 1", null);
        rsvoice.moveToFirst();
        voicestatus = rsvoice.getInt(0);
        rsvoice.close();

        qucount = 20;

        // Up to 20 random rows come back but only the first is read, so each screen draws its own
        // question and nothing stops an earlier question from coming up again. Columns used: 0 id,
        // 3 question, 4 image, 5 to 8 options, 9 answer, 10 explanation.
        Cursor rs = sqLiteDatabase.rawQuery("SELECT * from content WHERE content_type=\"qu\" ORDER BY RANDOM() LIMIT 20", null);
        rs.moveToFirst();
        id = rs.getString(0);
        // The question, the four options and the explanation go through decodeBase64 before
        // display; the id, answer and image columns are used as stored.
        qu = myPersonalData.decodeBase64(rs.getString(3));
        opta = myPersonalData.decodeBase64(rs.getString(5));
        optb = myPersonalData.decodeBase64(rs.getString(6));
        optc = myPersonalData.decodeBase64(rs.getString(7));
        optd = myPersonalData.decodeBase64(rs.getString(8));
        ans = rs.getString(9);
        explanation = myPersonalData.decodeBase64(rs.getString(10));
        img = rs.getString(4);
        // Removes every occurrence of the row id from the answer, leaving the option letter; for
        // example id "57" and stored "57b" give "b". replaceAll reads the id as a regular
        // expression.
        ans = ans.replaceAll(id, "");

        quv.setText(myPersonalData.showHtml(qu));

        Log.d("MIK", "explanation = " + rs.getString(10) + "  " + explanation);

        // These values mean there is no explanation; the raw column is also checked for "no"
        // before decoding matters.
        if (explanation.equals("nothing") ||
                explanation.equals("") ||
                explanation.equals("MA==") ||
                explanation.equals("\ufffd") ||
                explanation.equals("0") ||
                rs.getString(10).equals("no") ||
                explanation.equals("no") ||
                explanation.equals("'no'")

        ) {
            // Blanked so that showexp later shows an empty explanation rather than the
            // placeholder.
            explanation = "";
            expbox.setVisibility(View.GONE);
        }
        ans = ans.replaceAll(id, "");
        // Displayed 1-based: qunumber 0 shows "1".
        quno.setText("" + (qunumber + 1));
        opta_view.setText(myPersonalData.showHtml(opta));
        optb_view.setText(myPersonalData.showHtml(optb));
        optc_view.setText(myPersonalData.showHtml(optc));
        optd_view.setText(myPersonalData.showHtml(optd));

        // Placeholder image values hide the image view entirely.
        if (img.equals("") || img.equals("0") || img.equals(" ") || img.equals("no")) {
            quimg.setVisibility(View.GONE);
        } else {
            // A bare name becomes weblink() + "images/" + name + ".jpg"; a value already starting
            // with "http" is loaded as given.
            if (!img.startsWith("http")) {
                img = MyPersonalData.weblink() + "images/" + img + ".jpg";
            }
            if (!img.equals("") && !img.equals("null")) {
                quimg.setVisibility(View.VISIBLE);
                // Glide loads the URL into the view and caches it on disk with
                // DiskCacheStrategy.ALL.
                Glide.with(this)
                        .load(img).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                        .into(quimg);
            } else {
                quimg.setVisibility(View.GONE);
            }
        }
        // Closed only here because the explanation check above still reads column 10 from this
        // cursor.
        rs.close();

        // Example: qunumber 0 gives 20 and qunumber 19 gives 1, which is the value nextqu and
        // gonextdairect treat as the last question.
        remain = qucountinquiz - qunumber;
        Log.d("MIK value", qucountinquiz + " " + remain + " " + qunumber);

        // Weights split the progress bar between answered and remaining questions.
        LinearLayout.LayoutParams paramsDone = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, qunumber);
        LinearLayout.LayoutParams paramsRemain = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, remain);

        LinearLayout lldone = findViewById(R.id.done);
        LinearLayout llremain = findViewById(R.id.remain);

        // The done bar gets the remaining weight and the remain bar the answered weight; with
        // qunumber 5 the done bar weighs 15 and the remain bar 5.
        lldone.setLayoutParams(paramsRemain);
        llremain.setLayoutParams(paramsDone);

        marks = findViewById(R.id.marks);

        // All four buttons are disabled first, so only one answer counts per question. A right
        // answer turns the card green and adds 1 to score; a wrong one turns only the chosen card
        // red. Either way gonext runs 500 ms later.
        opta_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opta_view.setEnabled(false);
                optb_view.setEnabled(false);
                optc_view.setEnabled(false);
                optd_view.setEnabled(false);

                if (ans.equals("a")) {

                    ca.setCardBackgroundColor(getResources().getColor(R.color.green));
                    opta_view.setTextColor(getResources().getColor(R.color.primary_text));
                    opta_view.setEnabled(false);
                    optb_view.setEnabled(false);
                    optc_view.setEnabled(false);
                    optd_view.setEnabled(false);

                    score = score + 1;
                    marks.setVisibility(View.VISIBLE);
                    // The 500 ms delay lets the colour show before the answer box appears;
                    // optd_view only supplies the view's message queue for the post.
                    optd_view.postDelayed(gonext, 500);

                    if (voicestatus == 1) {
                        if (mpright != null) {
                            mpright.start();
                        }
                    }
                } else {
                    optd_view.postDelayed(gonext, 500);
                    marks.setVisibility(View.VISIBLE);

                    if (voicestatus == 1) {
                        if (mpwrong != null) {
                            mpwrong.start();
                        }
                    }

                    opta_view.setEnabled(false);
                    ca.setCardBackgroundColor(getResources().getColor(R.color.red));
                }
            }
        });

        // Same flow as option A, with "b" as the matching letter and card cb.
        optb_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opta_view.setEnabled(false);
                optb_view.setEnabled(false);
                optc_view.setEnabled(false);
                optd_view.setEnabled(false);

                if (ans.equals("b")) {

                    cb.setCardBackgroundColor(getResources().getColor(R.color.green));
                    optb_view.setTextColor(getResources().getColor(R.color.primary_text));
                    opta_view.setEnabled(false);
                    optb_view.setEnabled(false);
                    optc_view.setEnabled(false);
                    optd_view.setEnabled(false);
                    score = score + 1;
                    marks.setVisibility(View.VISIBLE);
                    optd_view.postDelayed(gonext, 500);

                    if (voicestatus == 1) {
                        if (mpright != null) {
                            mpright.start();
                        }
                    }
                } else {
                    optd_view.postDelayed(gonext, 500);
                    marks.setVisibility(View.VISIBLE);

                    if (voicestatus == 1) {
                        if (mpwrong != null) {
                            mpwrong.start();
                        }
                    }


                    optb_view.setEnabled(false);
                    cb.setCardBackgroundColor(getResources().getColor(R.color.red));

                }
            }
        });

        // Same flow as option A, with "c" as the matching letter and card cc.
        optc_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opta_view.setEnabled(false);
                optb_view.setEnabled(false);
                optc_view.setEnabled(false);
                optd_view.setEnabled(false);

                if (ans.equals("c")) {

                    cc.setCardBackgroundColor(getResources().getColor(R.color.green));
                    optc_view.setTextColor(getResources().getColor(R.color.primary_text));
                    opta_view.setEnabled(false);
                    optb_view.setEnabled(false);
                    optc_view.setEnabled(false);
                    optd_view.setEnabled(false);
                    score = score + 1;
                    marks.setVisibility(View.VISIBLE);
                    optd_view.postDelayed(gonext, 500);


                    if (voicestatus == 1) {
                        if (mpright != null) {
                            mpright.start();
                        }
                    }
                } else {
                    optd_view.postDelayed(gonext, 500);
                    marks.setVisibility(View.VISIBLE);

                    if (voicestatus == 1) {
                        if (mpwrong != null) {
                            mpwrong.start();
                        }
                    }
                    optc_view.setEnabled(false);
                    cc.setCardBackgroundColor(getResources().getColor(R.color.red));

                }
            }
        });

        // Same flow as option A, with "d" as the matching letter and card cd.
        optd_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                opta_view.setEnabled(false);
                optb_view.setEnabled(false);
                optc_view.setEnabled(false);
                optd_view.setEnabled(false);

                if (ans.equals("d")) {

                    cd.setCardBackgroundColor(getResources().getColor(R.color.green));
                    optd_view.setTextColor(getResources().getColor(R.color.primary_text));
                    opta_view.setEnabled(false);
                    optb_view.setEnabled(false);
                    optc_view.setEnabled(false);
                    optd_view.setEnabled(false);
                    score = score + 1;
                    marks.setVisibility(View.VISIBLE);
                    optd_view.postDelayed(gonext, 500);

                    if (voicestatus == 1) {
                        if (mpright != null) {
                            mpright.start();
                        }
                    }
                } else {
                    optd_view.postDelayed(gonext, 500);
                    marks.setVisibility(View.VISIBLE);

                    if (voicestatus == 1) {
                        if (mpwrong != null) {
                            mpwrong.start();
                        }
                    }
                    optd_view.setEnabled(false);
                    cd.setCardBackgroundColor(getResources().getColor(R.color.red));
                }
            }
        });


        Log.d("MIK score", score + "");

        // A completion listener that releases the player is attached only if it is playing at this
        // moment.
        if (mpright != null) {
            if (mpright.isPlaying()) {
                mpright.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mpright.release();
                    }
                });
            }
        }
        // Navigation to the next question or the results happens only from this button, which
        // showexp makes visible.
        nextb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gonextdairect();
            }
        });
    }

    /**
     * Posted by the option listeners so that nextqu runs on the UI thread after the delay.
     */
    Runnable gonext = this::nextqu;

    /**
     * The screen does not change here; it reveals the answer and explanation through showexp, and
     * moving on waits for the Next button and gonextdairect.
     */
    public void nextqu() {
        Intent intent;
        if (remain == 1) {
            intent = new Intent(RandomQuizQuestionActivity.this, QuizResultActivity.class);
            intent.putExtra("qucount", qucount);
            intent.putExtra("score", score);
        } else {
            intent = new Intent(RandomQuizQuestionActivity.this, RandomQuizQuestionActivity.class);
            intent.putExtra("qunumber", qunumber + 1);
        }
        intent.putExtra("score", score);
        intent.putExtra("position", position);
        if (explanation.equals("") || explanation.equals("nothing")) {
            explanation = "";
        }
        showexp(explanation, ans);
    }

    /**
     * When remain is 1 (qunumber 19), it opens QuizResultActivity with qucount 20 and the final
     * score. Otherwise it opens a new instance of this activity with qunumber + 1 and the current
     * score. This screen is not finished, so earlier questions stay in the task until gohomea
     * clears it.
     */
    public void gonextdairect() {
        Intent intent;
        if (remain == 1) {
            intent = new Intent(RandomQuizQuestionActivity.this, QuizResultActivity.class);
            intent.putExtra("qucount", qucount);
            intent.putExtra("score", score);
        } else {
            intent = new Intent(RandomQuizQuestionActivity.this, RandomQuizQuestionActivity.class);
            intent.putExtra("qunumber", qunumber + 1);
        }
        intent.putExtra("score", score);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * Maps the answer letter to its option text, and any value other than "a", "b" or "c" falls
     * through to option D. For right "b" the label reads "Answer : B" followed by optb on a new
     * line. The box is shown even when exp is empty.
     */
    public void showexp(String exp, String right) {
        String answer;
        switch (right) {
            case "a":
                answer = opta;
                break;
            case "b":
                answer = optb;
                break;
            case "c":
                answer = optc;
                break;
            default:
                answer = optd;
                break;
        }
            expbox.setVisibility(View.VISIBLE);
            String finalanswer = "Answer : " + right.toUpperCase() + " \n" + answer;
            right_ans.setText(finalanswer);
            TextView expl = findViewById(R.id.expl);
            expl.setText(exp);
            nextb.setVisibility(View.VISIBLE);

    }


    /**
     * The back key is consumed here and opens the confirmation dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitByBackKey();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Yes goes home through gohomea and finishes this screen; No only closes the dialog, and the
     * quiz continues.
     */
    protected void exitByBackKey() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.quiznoti))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        gohomea();
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Opens a chooser for email apps with the feedback address and subject filled in; a toast
     * reports when no app can handle it.
     */
    public void sendmaila() {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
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

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Stops and releases a player only if it is playing right now; any exception during release is
     * caught and ignored before the superclass call.
     */
    @Override
    public void onPause() {
        try {
            if (mpnext != null) {
                if (mpnext.isPlaying()) {
                    mpnext.stop();
                    mpnext.release();

                }
            }
            if (mpwrong != null) {
                if (mpwrong.isPlaying()) {
                    mpwrong.stop();
                    mpwrong.release();
                }
            }
            if (mpright != null) {
                if (mpright.isPlaying()) {
                    mpright.stop();
                    mpright.release();
                }
            }
        } catch (Exception e) {

        }
        super.onPause();
    }

    /**
     * Same release logic as onPause, run before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        try {
            if (mpnext != null) {
                if (mpnext.isPlaying()) {
                    mpnext.stop();
                    mpnext.release();

                }
            }
            if (mpwrong != null) {
                if (mpwrong.isPlaying()) {
                    mpwrong.stop();
                    mpwrong.release();

                }
            }
            if (mpright != null) {
                if (mpright.isPlaying()) {
                    mpright.stop();
                    mpright.release();
                }
            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    /**
     * Reached from the toolbar Up arrow; asks for the same confirmation as the back key.
     */
    protected void goback() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.quiznoti))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        gohomea();
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // otherwise do nothing
                    }
                })
                .show();
    }

    /**
     * Opens the store search through a market URI; a toast reports when no app handles it.
     */
    public void goappsa() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:sample_publisher"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There is no app store installed.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Each handled item returns true. The home item is the Up arrow, which goes through the
     * confirmation dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.notification:
                gonoti();
                return true;
            case R.id.about:
                goabout();
                return true;
            case R.id.contact:
                sendmaila();
                return true;
            case R.id.apps:
                goappsa();
                return true;
            case android.R.id.home:
                goback();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void goabout() {
        Intent intent = new Intent(RandomQuizQuestionActivity.this, AboutActivity.class);
        intent.putExtra("page", "about");
        startActivity(intent);
    }

    public void gonoti() {
        Intent intent = new Intent(RandomQuizQuestionActivity.this, AlertListActivity.class);
        startActivity(intent);

    }

    /**
     * NEW_TASK together with CLEAR_TASK clears the whole task, which drops every stacked question
     * screen before MainActivity starts. catid, subjectid and position are passed along as extras.
     */
    public void gohomea() {
        Intent intent = new Intent(RandomQuizQuestionActivity.this, MainActivity.class);
        intent.putExtra("catid", catid);
        intent.putExtra("subjectid", subjectid);
        intent.putExtra("position", position);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * This route goes home at once without the confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        gohomea();
    }
}
