/*
 * Robolectric test of a cold start. It checks that the splash starts nothing at once, then starts
 * MainActivity and finishes after one second of main-looper time. It then builds Home from that
 * intent and checks its category list and the intent a row tap sends.
 */
package com.dormefen.indian_constitution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Launch as the launcher does: the splash, then Home with the shipped categories. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensHomeWithCategories() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The test requires the hand-off to wait for the looper; an immediate start would fail
        // this check.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println(Screens.describe(home));
        ListView list = home.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        // Laid out on the screen, not only in the adapter.
        assertEquals("संविधान का परिचय (Introduction)", Screens.text(list.getChildAt(0), R.id.catname));
        assertEquals("2अध्याय + 10 प्रश्न", Screens.text(Screens.row(list, 0), R.id.textDetail));

        // Position 1 is the second category, whose row id 2 MainActivity passes on as catid.
        shadowOf(list).performItemClick(1);
        Intent lessons = shadowOf(home).getNextStartedActivity();
        assertEquals(LessonsActivity.class.getName(), lessons.getComponent().getClassName());
        assertEquals(2, lessons.getIntExtra("catid", 0));
    }
}
