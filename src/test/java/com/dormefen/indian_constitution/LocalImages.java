/*
 * Replaces Glide's loader for web addresses (GlideUrl to InputStream) with one that never
 * downloads. Each fetch records the address in the shared requested list and then reports a
 * failure. A test calls install first, which empties the list and swaps this loader into the
 * registry of the test application's Glide. It then calls awaitRequest, which pumps the main
 * looper until the expected address shows up. One object serves as both factory and loader,
 * because build returns this.
 */
package com.dormefen.indian_constitution;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test helper: Glide's web loads are recorded and fail at once, so no test reaches a server. */
public class LocalImages implements ModelLoaderFactory<GlideUrl, InputStream>, ModelLoader<GlideUrl, InputStream> {
    /**
     * Glide's fetch threads add to this list while the test thread reads it, hence a copy-on-write
     * list. It is static, so install must run first in each test that checks it, or addresses from
     * earlier tests remain.
     */
    public static final List<String> requested = new CopyOnWriteArrayList<>();

    public static void install() {
        requested.clear();
        // replace drops every loader registered for this model and data pair, so no other loader
        // can answer a web image load afterwards.
        Glide.get(RuntimeEnvironment.getApplication()).getRegistry().replace(GlideUrl.class, InputStream.class, new LocalImages());
    }

    /** Waits, up to five seconds, for Glide to ask for that address. */
    public static void awaitRequest(String url) throws InterruptedException {
        // Runs at most 500 rounds, each advancing the main looper 20 ms and sleeping 10 ms of real
        // time so Glide's background threads get a turn. It stops early once the address appears.
        for (int i = 0; i < 500 && !requested.contains(url); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(url + " not requested", requested.contains(url));
    }

    @NonNull
    @Override
    public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
        return this;
    }

    @Override
    public void teardown() {
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl url, int width, int height, @NonNull Options options) {
        return new LoadData<>(url, new DataFetcher<InputStream>() {
            @Override
            public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
                // The address is recorded before the failure, so a test can see the request even
                // though the image never loads.
                requested.add(url.toStringUrl());
                callback.onLoadFailed(new IOException("no network in tests"));
            }

            @Override
            public void cleanup() {
            }

            @Override
            public void cancel() {
            }

            @NonNull
            @Override
            public Class<InputStream> getDataClass() {
                return InputStream.class;
            }

            @NonNull
            @Override
            public DataSource getDataSource() {
                return DataSource.REMOTE;
            }
        });
    }

    @Override
    public boolean handles(@NonNull GlideUrl url) {
        // Claims every web address, so none falls through to a loader that would use the network.
        return true;
    }
}
