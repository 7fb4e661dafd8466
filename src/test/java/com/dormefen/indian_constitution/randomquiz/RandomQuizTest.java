/*
 * Exercises the random quiz screen, which draws a question from the content table of the shipped
 * database and shows its number out of 20. An answer colours the chosen card and reveals the
 * answer box, and Next starts either the following question or the result screen. Progress travels
 * in intent extras: qunumber counts answered questions and score counts right ones. keepOnly
 * deletes every other row so the draw is fixed. answer clicks an option, runs half a second of
 * main-looper time, then clicks Next.
 */
package com.dormefen.indian_constitution.randomquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.dormefen.indian_constitution.MainActivity;
import com.dormefen.indian_constitution.R;
import com.dormefen.indian_constitution.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The random quiz: 20 questions drawn from the shipped database, then its result. */
@RunWith(RobolectricTestRunner.class)
public class RandomQuizTest {
    /**
     * OPTIONS and CARDS share the order a to d, so letter - 'a' indexes both: 'a' gives 0 and 'd'
     * gives 3.
     */
    static final int[] OPTIONS = {R.id.opta, R.id.optb, R.id.optc, R.id.optd};
    static final int[] CARDS = {R.id.a, R.id.b, R.id.c, R.id.d};

    /** Leaves only that question in the database, so that the draw is known. */
    static void keepOnly(int contentId) {
        try (SQLiteDatabase db = Screens.db()) {
            // Deletes every row whose _id differs, so the random draw has only one row to pick.
            db.delete("content", "_id<>?", new String[]{String.valueOf(contentId)});
        }
    }

    static RandomQuizQuestionActivity start(Intent intent) {
        return Robolectric.buildActivity(RandomQuizQuestionActivity.class, intent).setup().get();
    }

    /** Answers with the letter's option and waits for the answer box; returns what Next starts. */
    static Intent answer(RandomQuizQuestionActivity quiz, char letter) {
        quiz.findViewById(OPTIONS[letter - 'a']).performClick();
        // The answer box appears after work posted to the main looper, which 500 ms of looper time
        // lets run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.expbox).getVisibility());
        quiz.findViewById(R.id.nextb).performClick();
        // Returns null if Next started nothing.
        return shadowOf(quiz).getNextStartedActivity();
    }

    static int cardColour(RandomQuizQuestionActivity quiz, char letter) {
        // The chosen card turns green for a right answer and red for a wrong one.
        return ((CardView) quiz.findViewById(CARDS[letter - 'a'])).getCardBackgroundColor().getDefaultColor();
    }

    @Test
    public void homeOpensQuizAndRightAnswerCounts() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.randomquiz).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(RandomQuizQuestionActivity.class.getName(), open.getComponent().getClassName());

        RandomQuizQuestionActivity quiz = start(open);
        View screen = quiz.getWindow().getDecorView();
        // An intent without extras starts at question 1.
        assertEquals("1", Screens.text(screen, R.id.qunum));
        assertEquals("/20", Screens.text(screen, R.id.totalqu));
        // A decoded question from the database, with the right letter left of its "id + letter" answer.
        assertTrue(Screens.text(screen, R.id.qu).endsWith("?"));
        // ans holds the right letter of the drawn question.
        assertTrue(quiz.ans.matches("[abcd]"));

        // A right first answer sends qunumber 1 and score 1 to the next question.
        Intent next = answer(quiz, quiz.ans.charAt(0));
        assertEquals(quiz.getResources().getColor(R.color.green), cardColour(quiz, quiz.ans.charAt(0)));
        assertEquals(RandomQuizQuestionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("qunumber", 0));
        assertEquals(1, next.getIntExtra("score", 0));
    }

    @Test
    public void wrongAnswerTurnsRedAndShowsTheRightOptionAndExplanation() {
        keepOnly(1);
        // Arrives as if four questions were already answered, three of them right.
        RandomQuizQuestionActivity quiz = start(new Intent().putExtra("qunumber", 4).putExtra("score", 3));
        View screen = quiz.getWindow().getDecorView();
        assertEquals("Who was the permanent President of the Constituent Assembly?", Screens.text(screen, R.id.qu));
        Intent next = answer(quiz, 'b');
        assertEquals(quiz.getResources().getColor(R.color.red), cardColour(quiz, 'b'));
        // The right option's letter in capitals, then a newline and the option's text.
        assertEquals("Answer : A \nDr. Rajendra Prasad", Screens.text(screen, R.id.rightansinfo));
        assertEquals("Dr. Rajendra Prasad was elected its permanent President on 11 December 1946.", Screens.text(screen, R.id.expl));
        // A wrong answer moves qunumber from 4 to 5 but keeps score at 3.
        assertEquals(5, next.getIntExtra("qunumber", 0));
        assertEquals(3, next.getIntExtra("score", 0));
    }

    @Test
    public void placeholderExplanationShowsEmpty() {
        keepOnly(3);
        RandomQuizQuestionActivity quiz = start(new Intent());
        answer(quiz, 'c');
        assertEquals("Answer : C \n26 January 1950", Screens.text(quiz.getWindow().getDecorView(), R.id.rightansinfo));
        // Question 3's stored explanation is a placeholder, which the screen shows as empty text.
        assertEquals("", Screens.text(quiz.getWindow().getDecorView(), R.id.expl));
    }

    @Test
    public void twentiethQuestionLeadsToTheResult() {
        keepOnly(1);
        // qunumber 19 makes this the twentieth answer. 'a' is right for question 1, so the result
        // gets qucount 20 and score 7 + 1 = 8.
        Intent result = answer(start(new Intent().putExtra("qunumber", 19).putExtra("score", 7)), 'a');
        assertEquals(QuizResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(20, result.getIntExtra("qucount", 0));
        assertEquals(8, result.getIntExtra("score", 0));

        QuizResultActivity done = Robolectric.buildActivity(QuizResultActivity.class, result).setup().get();
        // The result shows score, then a slash, then qucount.
        assertEquals("8 / 20", Screens.text(done.getWindow().getDecorView(), R.id.quizscore));
        done.findViewById(R.id.gohome).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backKeyAsksThenYesGoesHome() {
        RandomQuizQuestionActivity quiz = start(new Intent());
        // Pressing back asks for confirmation instead of leaving.
        quiz.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(quiz.getString(R.string.quiznoti), shadowOf(dialog).getMessage().toString());
        // Nothing starts until the dialog is answered.
        assertEquals(null, shadowOf(quiz).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the work of the yes button completes before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(quiz).getNextStartedActivity().getComponent().getClassName());
        assertTrue(quiz.isFinishing());
    }
}
