/*
 * Robolectric tests that drive the lesson screens against the shipped database. They cover the
 * lessons list of category 2 and the intents its buttons and rows send, and the decoded notes and
 * questions of lesson 3. They also run a three-question quiz on lesson 1, the result screen for
 * score 2, and the result of the last lesson. Two helpers keep each step short: start builds an
 * activity through setup, and next pops the next started intent and checks which screen it
 * targets.
 */
package com.dormefen.indian_constitution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.cardview.widget.CardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

/** Lessons, their notes and questions, the lesson quiz and its result, run from the screens. */
@RunWith(RobolectricTestRunner.class)
public class LessonFlowTest {

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup runs create, start, post-create, resume and visible, so list adapters already hold
        // the cursor from onResume.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent next(Activity activity, Class<?> expected) {
        // Returns and removes the oldest started intent, so successive calls see successive
        // launches.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void lessonsListTheirCountsAndOpenNotesQuestionsAndQuiz() {
        LessonsActivity lessons = start(LessonsActivity.class, new Intent().putExtra("catid", 2));
        assertEquals("अधिकार और कर्तव्य (Rights and Duties)", lessons.getSupportActionBar().getTitle());
        ListView list = lessons.findViewById(R.id.list);
        // Row 1 of category 2 is lesson 4, as the intents below confirm.
        View row = Screens.row(list, 1);
        assertEquals("2", Screens.text(row, R.id.sno));
        assertEquals("Fundamental Duties", Screens.text(row, R.id.catnameng));
        // Two notes and three questions; the expected text ends in two spaces.
        assertEquals("2 नोट्स + 3 प्रश्न  ", Screens.text(row, R.id.textDetail));

        row.findViewById(R.id.notess).performClick();
        Intent notes = next(lessons, QuestionListActivity.class);
        assertEquals("extraqu", notes.getStringExtra("type"));
        assertEquals(4, notes.getIntExtra("lessonid", 0));
        row.findViewById(R.id.questionss).performClick();
        assertEquals("content", next(lessons, QuestionListActivity.class).getStringExtra("type"));

        // A row tap sends the row id as lessonid, with catid and qunumber 0; the -1 default makes
        // a missing qunumber fail.
        shadowOf(list).performItemClick(1);
        Intent quiz = next(lessons, QuestionActivity.class);
        assertEquals(4, quiz.getIntExtra("lessonid", 0));
        assertEquals(2, quiz.getIntExtra("catid", 0));
        assertEquals(0, quiz.getIntExtra("qunumber", -1));
    }

    @Test
    public void notesAndQuestionsShowDecodedTexts() {
        QuestionListActivity notes = start(QuestionListActivity.class, new Intent().putExtra("lessonid", 3).putExtra("type", "extraqu"));
        ListView list = notes.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("What does Article 21 protect?\nLife and personal liberty", list.getAdapter().getItem(0).toString());

        QuestionListActivity questions = start(QuestionListActivity.class, new Intent().putExtra("lessonid", 3).putExtra("type", "content"));
        list = questions.findViewById(R.id.list);
        // Three questions; item 1 is numbered 2 and shows the upper-cased letter with its decoded
        // option.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("2. Which Article guarantees equality before the law?\nAnswer : B Article 14", list.getAdapter().getItem(1).toString());
    }

    /** Lesson 1 answered right, wrong, right: 2 of 3, and after the last question the result. */
    @Test
    public void quizCountsRightAnswersAndEndsInResult() {
        Intent intent = new Intent().putExtra("lessonid", 1).putExtra("catid", 1).putExtra("qunumber", 0);
        // The right answer to question 2 is B, so picking A there is the one wrong answer.
        int[] chosen = {R.id.opta, R.id.opta, R.id.optc};
        int[] cards = {R.id.a, R.id.a, R.id.c};
        for (int i = 0; i < 3; i++) {
            // Each pass starts a fresh screen from the intent the previous Next produced, so the
            // score travels in the extras.
            QuestionActivity question = start(QuestionActivity.class, intent);
            assertEquals((i + 1) + "", Screens.text(question.getWindow().getDecorView(), R.id.qunum));
            assertEquals(View.GONE, question.findViewById(R.id.nextb).getVisibility());
            question.findViewById(chosen[i]).performClick();
            // After one pick every option is disabled; optb stands for all of them.
            assertTrue(!question.findViewById(R.id.optb).isEnabled());
            // The chosen card turns green when right and red when wrong; on the wrong pick the
            // right card B is also coloured green.
            int colour = question.getResources().getColor(i == 1 ? R.color.red : R.color.green);
            assertEquals(colour, ((CardView) question.findViewById(cards[i])).getCardBackgroundColor().getDefaultColor());
            if (i == 1) {
                assertEquals("Answer : B \nDr. B. R. Ambedkar", Screens.text(question.getWindow().getDecorView(), R.id.rightansinfo));
            }
            question.findViewById(R.id.nextb).performClick();
            // Next on questions 1 and 2 opens the following question. On question 3, qunumber 2 +
            // 1 equals the count 3, so it opens the result.
            intent = next(question, i < 2 ? QuestionActivity.class : ResultActivity.class);
        }
        assertEquals(2, intent.getIntExtra("score", -1));
        assertEquals(1, intent.getIntExtra("lessonid", 0));
        assertEquals(1, intent.getIntExtra("catid", 0));
    }

    @Test
    public void resultShowsScoreSavesItAndLeadsOn() {
        ResultActivity result = start(ResultActivity.class, new Intent().putExtra("lessonid", 1).putExtra("catid", 1).putExtra("score", 2));
        View screen = result.getWindow().getDecorView();
        assertEquals("2", Screens.text(screen, R.id.percentView));
        assertEquals("संविधान सभा", Screens.text(screen, R.id.lessonName));
        assertEquals("(संविधान का परिचय (Introduction))", Screens.text(screen, R.id.catname));
        Circle circle = result.findViewById(R.id.circle);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Integer arithmetic: 66 * 360 = 23760, divided by 100 gives 237 degrees. The test expects
        // this after three seconds of main-looper time.
        assertEquals(66 * 360 / 100, circle.getAngle(), 0.01);

        // The score is checked in the lesson table itself.
        assertEquals(Arrays.asList("2"), Screens.column("SELECT score FROM lesson WHERE _id=1"));

        result.findViewById(R.id.buttonNext).performClick();
        assertEquals(2, next(result, QuestionActivity.class).getIntExtra("lessonid", 0));
        result.findViewById(R.id.retryButton).performClick();
        Intent repeat = next(result, QuestionActivity.class);
        assertEquals(1, repeat.getIntExtra("lessonid", 0));
        assertEquals(0, repeat.getIntExtra("qunumber", -1));
        // Up from the result goes to the category's lessons, not back to the quiz.
        shadowOf(result).clickMenuItem(android.R.id.home);
        assertEquals(1, next(result, LessonsActivity.class).getIntExtra("catid", 0));

        // The saved score shows as the lesson's progress: the done part gets weight 2 of 3.
        LessonsActivity lessons = start(LessonsActivity.class, new Intent().putExtra("catid", 1));
        View row = Screens.row(lessons.findViewById(R.id.list), 0);
        assertEquals(2f, ((LinearLayout.LayoutParams) row.findViewById(R.id.remain).getLayoutParams()).weight, 0);
        assertEquals(1f, ((LinearLayout.LayoutParams) row.findViewById(R.id.done).getLayoutParams()).weight, 0);
    }

    @Test
    public void nextIsHiddenOnTheLastLesson() {
        ResultActivity result = start(ResultActivity.class, new Intent().putExtra("lessonid", 5).putExtra("catid", 3).putExtra("score", 3));
        // Lesson 5 of category 3 is the last, so only Retry remains.
        assertEquals(View.GONE, result.findViewById(R.id.buttonNext).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.retryButton).getVisibility());
    }
}
