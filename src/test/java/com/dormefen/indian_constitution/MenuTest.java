/*
 * Checks the shared options menu on three screens: Home, a lesson result for lesson 1 with score
 * 1, and the random quiz. Each item is clicked through the Robolectric shadow, and the intent it
 * started is inspected. About must open the about page, Notification the alerts list, Apps a
 * market view link, and Contact a chooser wrapping an email intent. The second test makes activity
 * resolution strict, so Contact and Apps, with no app to handle them, must show toasts instead.
 */
package com.dormefen.indian_constitution;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dormefen.indian_constitution.alerts.AlertListActivity;
import com.dormefen.indian_constitution.randomquiz.RandomQuizQuestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The options menu of Home, the lesson result and the random quiz, and the About screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Returns the intent the click started, or null if the item started nothing.
     */
    static Intent choose(Activity screen, int item) {
        shadowOf(screen).clickMenuItem(item);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Builds fresh activities on each call, each taken through create, start and resume by setup.
     */
    static Activity[] screens() {
        return new Activity[]{
                Robolectric.buildActivity(MainActivity.class).setup().get(),
                Robolectric.buildActivity(ResultActivity.class, new Intent().putExtra("lessonid", 1).putExtra("score", 1)).setup().get(),
                Robolectric.buildActivity(RandomQuizQuestionActivity.class).setup().get()};
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        Activity[] screens = screens();
        for (Activity screen : screens) {
            Intent about = choose(screen, R.id.about);
            assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
            assertEquals("about", about.getStringExtra("page"));
            assertEquals(AlertListActivity.class.getName(), choose(screen, R.id.notification).getComponent().getClassName());
            Intent apps = choose(screen, R.id.apps);
            assertEquals(Intent.ACTION_VIEW, apps.getAction());
            assertEquals("market", apps.getData().getScheme());
            // Contact starts a chooser, and the email intent itself sits in its EXTRA_INTENT
            // extra.
            Intent mail = choose(screen, R.id.contact).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("message/rfc822", mail.getType());
            assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        }

        // Reuses the intent from Home's About item, so the page extra it carries is what the About
        // screen reads.
        AboutActivity page = Robolectric.buildActivity(AboutActivity.class, choose(screens[0], R.id.about)).setup().get();
        assertEquals(page.getString(R.string.about_text), Screens.text(page.getWindow().getDecorView(), R.id.abouttext));
    }

    @Test
    public void contactAndAppsWithoutTheirAppsShowToasts() {
        Activity[] screens = screens();
        // With checkActivities on, starting an intent that no installed activity can handle fails,
        // as on a device without those apps. The test expects a toast instead of a started screen.
        shadowOf(screens[0].getApplication()).checkActivities(true);
        shadowOf(screens[0]).clickMenuItem(R.id.contact);
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
        for (Activity screen : screens) {
            // Counts toasts before each click, so every screen must add exactly one toast of its
            // own rather than leave an earlier one as the latest.
            int shown = ShadowToast.shownToastCount();
            shadowOf(screen).clickMenuItem(R.id.apps);
            assertEquals(shown + 1, ShadowToast.shownToastCount());
            assertEquals("There is no app store installed.", ShadowToast.getTextOfLatestToast());
        }
    }
}
