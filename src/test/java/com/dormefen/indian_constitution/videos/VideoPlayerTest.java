package com.dormefen.indian_constitution.videos;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The player takes its video id from the extra, short link or not, or from the link data. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    @Test
    public void videoIdComesFromExtraOrLink() {
        VideoFullActivityP player = Robolectric.buildActivity(VideoFullActivityP.class,
                new Intent().putExtra("vidid", "https://youtu.be/abc123")).setup().get();
        assertEquals("abc123", player.vidid);
        player = Robolectric.buildActivity(VideoFullActivityP.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/xyz789"))).setup().get();
        assertEquals("xyz789", player.vidid);
    }
}
